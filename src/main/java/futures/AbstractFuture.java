/*
 * Implements a lock-free future whose state lives in three volatile fields, value, listeners and
 * waiters, each changed by compare-and-set through the shared helper. set, setException and cancel
 * win a compare-and-set on value and then run complete. complete takes the waiter and listener
 * stacks, leaving end markers in place, unparks each blocked reader and hands each listener to its
 * executor. Readers enqueue in await and park until value holds a result, and getDoneValue turns
 * that result into a return value or an exception. setFuture stores a FutureSetter so that the
 * result comes from another future when that future finishes.
 */
package futures;

import atomic.AbstractAtomicHelper;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A lock-free future: value, listeners and waiters change only through helper's compare-and-set.
 * value is null while pending, a FutureSetter while it follows another future, and else the result
 * (NULL, a Failure, a Cancellation or the value itself).
 */
public abstract class AbstractFuture<V> implements ListenableFuture<V> {
    // Cancellation's static init reads this, so it must not depend on Cancellation itself.
    static final boolean generateCancellationCauses =
            Boolean.getBoolean("guava.concurrent.generate_cancellation_cause");
    /**
     * Chosen once in the static block below: the field-updater helper when all five updaters can
     * be built, otherwise the synchronized fallback.
     */
    static final AbstractAtomicHelper helper;
    /**
     * Stands for a null result, because a null value field means pending; getDoneValue maps it
     * back to null.
     */
    private static final Object NULL = new Object();
    /**
     * Runs a task on the calling thread, so a FutureSetter runs on whichever thread completes the
     * source.
     */
    private static final Executor DIRECT_EXECUTOR = Runnable::run;
    private static final Logger LOG = Logger.getLogger(AbstractFuture.class.getName());

    static {
        AbstractAtomicHelper atomicHelper;
        // newUpdater throws if a named field is missing or has the wrong type; any Throwable here
        // selects the lock-based helper instead.
        try {
            atomicHelper = new AtomicHelper(
                    AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Thread.class, "thread"),
                    AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Waiter.class, "next"),
                    AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Waiter.class, "waiters"),
                    AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Listener.class, "listeners"),
                    AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Object.class, "value"));
        } catch (Throwable t) {
            atomicHelper = new SynchronizedHelper();
        }
        helper = atomicHelper;
    }

    volatile Object value;
    /**
     * Newest-first stack of listeners; it becomes Listener.TOMBSTONE once complete has taken it.
     */
    volatile Listener listeners;
    /**
     * Stack of readers blocked in await; it becomes Waiter.SENTINEL once complete has taken it,
     * which stops further enqueueing.
     */
    volatile Waiter waiters;

    /**
     * Wraps the exception so that a failure is never mistaken for a successful result that happens
     * to be a Throwable.
     */
    private static final class Failure {
        final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    protected boolean set(V value) {
        // Expecting null means only a pending future can be set; a future that is done or is
        // following another future returns false.
        return complete(null, value == null ? NULL : value);
    }

    protected boolean setException(Throwable throwable) {
        return complete(null, new Failure(throwable));
    }

    /**
     * Makes this future follow future: it completes with future's result once that one is done.
     */
    protected boolean setFuture(ListenableFuture<? extends V> future) {
        // A source that is already done is read right away, so no listener is needed.
        if (future.isDone()) {
            return complete(null, getFutureValue(future));
        }
        FutureSetter setter = new FutureSetter(this, future);
        // Only a pending future takes the setter, and the listener is attached only after the
        // setter is visible in value.
        if (helper.casValue(this, null, setter)) {
            future.addListener(setter, DIRECT_EXECUTOR);
            return true;
        }
        // The compare-and-set was lost; if this future was cancelled meanwhile, the cancellation
        // is passed on to the source with the same interrupt flag.
        Object localValue = value;
        if (localValue instanceof Cancellation) {
            future.cancel(((Cancellation) localValue).cancelled);
        }
        return false;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        Object localValue = value;
        // A future that is following another one can still be cancelled, so this loop retries
        // while value is null or a FutureSetter and stops once another thread has finished it.
        while (localValue == null || localValue instanceof FutureSetter) {
            // With cause generation off, one of two shared instances is reused instead of
            // allocating a new exception on each call.
            Object cancellation = generateCancellationCauses
                    ? new Cancellation(mayInterruptIfRunning, new CancellationException("Future.cancel() was called."))
                    : (mayInterruptIfRunning ? Cancellation.CANCELLED : Cancellation.UNCANCELLED);
            if (helper.casValue(this, localValue, cancellation)) {
                complete(this);
                if (localValue instanceof FutureSetter) {
                    ((FutureSetter) localValue).source.cancel(mayInterruptIfRunning);
                }
                return true;
            }
            // Another thread changed value, so it is read again and the loop retries unless the
            // future is now done.
            localValue = value;
        }
        return false;
    }

    @Override
    public boolean isCancelled() {
        return value instanceof Cancellation;
    }

    @Override
    public boolean isDone() {
        // A pending FutureSetter does not count as done.
        return isDone(value);
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return getDoneValue(await(false, 0L));
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // await signals a timeout by returning null, a value that no done future can hold because
        // null means pending.
        Object localValue = await(true, unit.toNanos(timeout));
        if (localValue == null) {
            throw new TimeoutException("Waited " + timeout + " " + unit);
        }
        return getDoneValue(localValue);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        // Pushes the listener onto the stack unless the tombstone shows that complete has already
        // drained it; each failed compare-and-set reads the head again and retries.
        Listener oldHead = listeners;
        if (oldHead != Listener.TOMBSTONE) {
            Listener node = new Listener(listener, executor);
            do {
                node.next = oldHead;
                if (helper.casListeners(this, oldHead, node)) {
                    return;
                }
                oldHead = listeners;
            } while (oldHead != Listener.TOMBSTONE);
        }
        // Already done: the listener runs at once.
        execute(listener, executor);
    }

    /**
     * Returns the result of a done future as a value for AbstractFuture.value.
     */
    static Object getFutureValue(ListenableFuture future) {
        // Cancellation is read before get, so a cancelled source with cause generation off yields
        // the shared non-interrupting cancellation without calling get.
        boolean cancelled = future.isCancelled();
        if (cancelled && !generateCancellationCauses) {
            return Cancellation.UNCANCELLED;
        }
        boolean interrupted = false;
        try {
            // The source is already done, so get is retried after an interrupt, and the interrupt
            // flag is restored in finally.
            while (true) {
                try {
                    Object result = future.get();
                    return result == null ? NULL : result;
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } catch (ExecutionException e) {
            return new Failure(e.getCause());
        } catch (CancellationException e) {
            // A CancellationException from a source that was not seen as cancelled before get is
            // stored as a failure.
            return cancelled ? new Cancellation(false, e) : new Failure(e);
        } catch (Throwable t) {
            return new Failure(t);
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Wakes every waiter of future, then runs each of its listeners once, in the order they were added.
     */
    static void complete(AbstractFuture future) {
        Waiter waiter;
        do {
            // Swapping in SENTINEL takes the whole list and also stops await from enqueueing; the
            // swap is retried while concurrent pushes or removals change the head.
            waiter = future.waiters;
        } while (!helper.casWaiters(future, waiter, Waiter.SENTINEL));
        for (; waiter != null; waiter = waiter.next) {
            Thread thread = waiter.thread;
            if (thread != null) {
                // Clearing thread marks the node as served, so removeWaiter unlinks it and this
                // thread is not unparked a second time.
                waiter.thread = null;
                LockSupport.unpark(thread);
            }
        }
        Listener head;
        do {
            // Leaving TOMBSTONE in place makes later addListener calls run their task directly.
            head = future.listeners;
        } while (!helper.casListeners(future, head, Listener.TOMBSTONE));
        Listener reversed = null;
        // Reverses the stack in place to restore adding order: listeners added as A, B, C form
        // C→B→A and run as A, B, C.
        while (head != null) {
            Listener next = head.next;
            head.next = reversed;
            reversed = head;
            head = next;
        }
        for (; reversed != null; reversed = reversed.next) {
            execute(reversed.task, reversed.executor);
        }
    }

    /**
     * Only the thread whose compare-and-set wins runs the completion, so waiters and listeners are
     * processed once.
     */
    private boolean complete(Object expect, Object update) {
        if (helper.casValue(this, expect, update)) {
            complete(this);
            return true;
        }
        return false;
    }

    private static boolean isDone(Object localValue) {
        return localValue != null && !(localValue instanceof FutureSetter);
    }

    /**
     * An executor's RuntimeException is logged and swallowed so that the remaining listeners still
     * run.
     */
    private static void execute(Runnable task, Executor executor) {
        try {
            executor.execute(task);
        } catch (RuntimeException e) {
            LOG.log(Level.SEVERE, "Listener " + task + " failed on " + executor, e);
        }
    }

    /**
     * Blocks until this future is done and returns its value, or null once a timed wait runs out.
     */
    private Object await(boolean timed, long nanos) throws InterruptedException {
        // The deadline is fixed once, so nanos shrinks across wake-ups: with a 100 ms timeout and
        // a wake-up after 40 ms, the next park lasts about 60 ms.
        long deadline = timed ? System.nanoTime() + nanos : 0L;
        Waiter node = null;
        while (true) {
            // The node is unlinked before throwing so that complete no longer tries to unpark this
            // thread.
            if (Thread.interrupted()) {
                removeWaiter(node);
                throw new InterruptedException();
            }
            Object localValue = value;
            if (isDone(localValue)) {
                return localValue;
            }
            if (timed && (nanos = deadline - System.nanoTime()) <= 0L) {
                removeWaiter(node);
                return null;
            }
            // The first pass only enqueues a node; the loop then checks value again before
            // parking, so a completion that happens around the push is not missed.
            if (node == null) {
                Waiter oldHead = waiters;
                if (oldHead == Waiter.SENTINEL) {
                    // complete() has begun, so value is final.
                    return value;
                }
                Waiter newNode = new Waiter();
                helper.lazySetNext(newNode, oldHead);
                // A lost compare-and-set leaves node null, and the next pass retries with a fresh
                // head.
                if (helper.casWaiters(this, oldHead, newNode)) {
                    node = newNode;
                }
            } else if (timed) {
                // Park may return early or without cause; the loop checks interrupt, value and
                // deadline again.
                LockSupport.parkNanos(this, nanos);
            } else {
                LockSupport.park(this);
            }
        }
    }

    /**
     * Unlinks node and every other waiter whose thread has left.
     */
    private void removeWaiter(Waiter node) {
        // A null node means this thread never enqueued, so there is nothing to unlink.
        if (node == null) {
            return;
        }
        // Clearing thread marks the node dead; the walk below unlinks every node that has no
        // thread.
        node.thread = null;
        restart:
        while (true) {
            Waiter pred = null;
            Waiter curr = waiters;
            if (curr == Waiter.SENTINEL) {
                return;
            }
            while (curr != null) {
                Waiter succ = curr.next;
                if (curr.thread != null) {
                    pred = curr;
                } else if (pred != null) {
                    // Bypasses a dead node; if pred itself died meanwhile, the new link may be
                    // lost, so the walk restarts from the head.
                    pred.next = succ;
                    if (pred.thread == null) {
                        continue restart;
                    }
                } else if (!helper.casWaiters(this, curr, succ)) {
                    continue restart;
                }
                curr = succ;
            }
            return;
        }
    }

    @SuppressWarnings("unchecked")
    private V getDoneValue(Object localValue) throws ExecutionException {
        if (localValue instanceof Cancellation) {
            // Each call builds a new CancellationException, chained to the stored cause.
            CancellationException exception = new CancellationException("Task was cancelled.");
            exception.initCause(((Cancellation) localValue).cause);
            throw exception;
        }
        if (localValue instanceof Failure) {
            throw new ExecutionException(((Failure) localValue).exception);
        }
        // NULL maps back to null; anything else is the stored value, cast unchecked.
        return localValue == NULL ? null : (V) localValue;
    }
}
