package futures;

public final class Waiter {
    /**
     * Marker instance created without capturing any thread.
     */
    public static final Waiter SENTINEL = new Waiter(0);
    public volatile Thread thread;
    public volatile Waiter next;

    public Waiter() {
        // Binds the waiter to the thread that constructs it.
        AbstractFuture.helper.lazySetThread(this, Thread.currentThread());
    }

    // Creates a waiter without binding it to the current thread.
    public Waiter(int ignored) {}
}
