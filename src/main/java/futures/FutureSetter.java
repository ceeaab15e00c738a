/*
 * Copies a source future's outcome into a target AbstractFuture while the target's value field
 * still holds this setter as a placeholder.
 */
package futures;

import com.google.common.util.concurrent.ListenableFuture;

public final class FutureSetter implements Runnable {
    public final AbstractFuture future;
    public final ListenableFuture source;

    public FutureSetter(AbstractFuture abstractFuture, ListenableFuture listenableFuture) {
        this.future = abstractFuture;
        this.source = listenableFuture;
    }

    @Override
    public final void run() {
        AbstractFuture abstractFuture = this.future;
        // If the value no longer refers to this setter, something else already replaced it, so
        // nothing is copied.
        if (abstractFuture.value != this) {
            return;
        }
        Object futureValue = AbstractFuture.getFutureValue(this.source);
        // Only one writer can swap the setter out, and complete runs only after a successful swap.
        if (AbstractFuture.helper.casValue(abstractFuture, this, futureValue)) {
            AbstractFuture.complete(abstractFuture);
        }
    }
}
