package atomic;

import futures.AbstractFuture;
import futures.Listener;
import futures.Waiter;

/**
 * Compare-and-set on the fields of AbstractFuture and Waiter.
 */
public abstract class AbstractAtomicHelper {

    // The argument is unused; subclasses pass null.
    public AbstractAtomicHelper(Void unused) {}

    public abstract void lazySetNext(Waiter waiter, Waiter next);

    public abstract void lazySetThread(Waiter waiter, Thread thread);

    public abstract boolean casListeners(AbstractFuture abstractFuture, Listener expect, Listener update);

    public abstract boolean casValue(AbstractFuture abstractFuture, Object expect, Object update);

    public abstract boolean casWaiters(AbstractFuture abstractFuture, Waiter expect, Waiter update);
}
