/*
 * Records whether a future was cancelled and an optional cause. The two shared instances are
 * created only when AbstractFuture does not generate causes.
 */
package futures;

public final class Cancellation {
    public static Cancellation CANCELLED;
    public static Cancellation UNCANCELLED;
    public final boolean cancelled;
    public final Throwable cause;

    static {
        // When causes are generated, both constants stay null, so code reading CANCELLED or
        // UNCANCELLED receives null.
        if (AbstractFuture.generateCancellationCauses) {
            UNCANCELLED = null;
            CANCELLED = null;
        } else {
            UNCANCELLED = new Cancellation(false, null);
            CANCELLED = new Cancellation(true, null);
        }
    }

    public Cancellation(boolean cancelled, Throwable cause) {
        this.cancelled = cancelled;
        this.cause = cause;
    }
}
