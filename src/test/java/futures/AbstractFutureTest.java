/*
 * Tests AbstractFuture through an empty subclass. After setFuture, the target must complete, fail
 * or cancel as its source does and wake a get blocked on it, and cancelling the target must cancel
 * the source. Each listener runs exactly once in registration order, including one added after
 * completion.
 */
package futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class AbstractFutureTest {

    private static final class TestFuture<V> extends AbstractFuture<V> {}

    /**
     * The 10 s timeout turns a get that is never woken into a test failure instead of a hung run.
     */
    @Test(timeout = 10000)
    public void setFutureCompletesWithSourceAndWakesBlockedGet() throws Exception {
        TestFuture<String> source = new TestFuture<>();
        TestFuture<String> future = new TestFuture<>();
        future.setFuture(source);
        // A short timed get that times out proves setFuture alone leaves the target pending while
        // the source is.
        assertThrows(TimeoutException.class, () -> future.get(10, TimeUnit.MILLISECONDS));

        AtomicReference<Object> result = new AtomicReference<>();
        // The waiter stores either the value or the exception in result, so a failed get shows up
        // in the assertion instead of dying with the thread.
        Thread waiter = new Thread(() -> {
            try {
                result.set(future.get());
            } catch (Exception e) {
                result.set(e);
            }
        });
        waiter.start();
        // Spinning until the waiter is WAITING makes set happen while get is blocked, so the
        // wake-up path is tested rather than a get that finds the future already done.
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(1);
        }
        source.set("done");
        // Joining orders the waiter's write to result before the read in the assertion below.
        waiter.join();

        assertEquals("done", result.get());
        assertTrue(future.isDone());
    }

    @Test
    public void listenersAddedBeforeAndAfterCompletionRunOnceInOrder() {
        TestFuture<String> future = new TestFuture<>();
        List<String> runs = new ArrayList<>();
        // Runnable::run as the executor runs each listener inline on the calling thread, so runs
        // fills in a fixed order with nothing to drain.
        future.addListener(() -> runs.add("first"), Runnable::run);
        future.addListener(() -> runs.add("second"), Runnable::run);
        future.set("value");
        // The second set is ignored and must not rerun the listeners, which the exact three-item
        // list checks.
        future.set("again");
        future.addListener(() -> runs.add("after"), Runnable::run);

        assertEquals(Arrays.asList("first", "second", "after"), runs);
    }

    @Test
    public void cancellationPassesBetweenSourceAndFuture() {
        TestFuture<String> source = new TestFuture<>();
        TestFuture<String> future = new TestFuture<>();
        future.setFuture(source);
        // A cancelled source must leave the target cancelled, so its get throws
        // CancellationException rather than ExecutionException.
        source.cancel(false);
        assertTrue(future.isCancelled());
        assertThrows(CancellationException.class, future::get);

        TestFuture<String> pending = new TestFuture<>();
        TestFuture<String> follower = new TestFuture<>();
        follower.setFuture(pending);
        follower.cancel(true);
        assertTrue(pending.isCancelled());
    }

    @Test
    public void sourceExceptionReachesGetAsExecutionException() {
        TestFuture<String> source = new TestFuture<>();
        TestFuture<String> future = new TestFuture<>();
        future.setFuture(source);
        IllegalStateException failure = new IllegalStateException("failed");
        source.setException(failure);

        ExecutionException thrown = assertThrows(ExecutionException.class, future::get);
        // assertSame checks that the cause is the very exception object given to the source, not a
        // copy or a wrapper.
        assertSame(failure, thrown.getCause());
    }
}
