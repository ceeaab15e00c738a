/*
 * Declares measurement operations returning ListenableFuture: a status lookup, source registration
 * from a URI and input event, and trigger registration.
 */
package measurement;

import android.net.Uri;
import android.view.InputEvent;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class MeasurementFutures {
    public abstract ListenableFuture getApiStatus();

    public abstract ListenableFuture registerSource(Uri uri, InputEvent inputEvent);

    public abstract ListenableFuture registerTrigger(Uri uri);
}
