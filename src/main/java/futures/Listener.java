package futures;

import java.util.concurrent.Executor;

public final class Listener {
    /**
     * Marks the listener stack of a completed future; no listener is added after it.
     */
    public static final Listener TOMBSTONE = new Listener(null, null);
    public final Runnable task;
    public final Executor executor;
    public Listener next;

    public Listener(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
