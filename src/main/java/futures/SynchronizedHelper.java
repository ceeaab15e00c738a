/*
 * Provides the same operations as the updater-based helper, using plain field writes and a lock on
 * the future itself. Each compare-and-set becomes a check and an assignment done while holding
 * that future's monitor.
 */
package futures;

import atomic.AbstractAtomicHelper;

public final class SynchronizedHelper extends AbstractAtomicHelper {

    public SynchronizedHelper() {
        super(null);
    }

    @Override
    public final void lazySetNext(Waiter waiter, Waiter next) {
        // A plain write is enough for visibility here because Waiter's thread and next fields are
        // volatile.
        waiter.next = next;
    }

    @Override
    public final void lazySetThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }

    @Override
    public final boolean casListeners(AbstractFuture abstractFuture, Listener expect, Listener update) {
        // There is no retry loop: holding the monitor makes comparison and assignment a single
        // step, so false means the field really differed from expect.
        synchronized (abstractFuture) {
            if (abstractFuture.listeners == expect) {
                abstractFuture.listeners = update;
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean casValue(AbstractFuture abstractFuture, Object expect, Object update) {
        synchronized (abstractFuture) {
            if (abstractFuture.value == expect) {
                abstractFuture.value = update;
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean casWaiters(AbstractFuture abstractFuture, Waiter expect, Waiter update) {
        synchronized (abstractFuture) {
            if (abstractFuture.waiters == expect) {
                abstractFuture.waiters = update;
                return true;
            }
            return false;
        }
    }
}
