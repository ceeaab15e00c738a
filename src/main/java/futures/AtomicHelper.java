/*
 * Implements the atomic operations AbstractFuture relies on, using five caller-supplied
 * AtomicReferenceFieldUpdater instances. These cover a waiter's thread and next link, and a
 * future's waiters, listeners and value. The lazy setters publish Waiter fields with ordered
 * writes. The three compare-and-set methods update the future's fields and report failure only
 * once a different value is actually present.
 */
package futures;

import atomic.AbstractAtomicHelper;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicHelper extends AbstractAtomicHelper {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    /**
     * The arguments must be given in the order matching the field each updater targets, because
     * the methods use them without checking.
     */
    public AtomicHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        super(null);
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override // atomic.AbstractAtomicHelper
    public final void lazySetNext(Waiter waiter, Waiter next) {
        // lazySet is an ordered write without a full fence. It suits fields that other threads see
        // through a later volatile write or compare-and-set.
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override // atomic.AbstractAtomicHelper
    public final void lazySetThread(Waiter waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    @Override // atomic.AbstractAtomicHelper
    public final boolean casListeners(AbstractFuture abstractFuture, Listener expect, Listener update) {
        // The loop retries only while the field still holds expect. For example, with expect A and
        // the field holding B, it returns false after one attempt, so false always means another
        // thread stored a different listener.
        do {
            if (this.listenersUpdater.compareAndSet(abstractFuture, expect, update)) {
                return true;
            }
        } while (this.listenersUpdater.get(abstractFuture) == expect);
        return false;
    }

    @Override // atomic.AbstractAtomicHelper
    public final boolean casValue(AbstractFuture abstractFuture, Object expect, Object update) {
        // Same retry rule, applied to the value field, which can hold a pending FutureSetter
        // before the result replaces it.
        do {
            if (this.valueUpdater.compareAndSet(abstractFuture, expect, update)) {
                return true;
            }
        } while (this.valueUpdater.get(abstractFuture) == expect);
        return false;
    }

    @Override // atomic.AbstractAtomicHelper
    public final boolean casWaiters(AbstractFuture abstractFuture, Waiter expect, Waiter update) {
        do {
            if (this.waitersUpdater.compareAndSet(abstractFuture, expect, update)) {
                return true;
            }
        } while (this.waitersUpdater.get(abstractFuture) == expect);
        return false;
    }
}
