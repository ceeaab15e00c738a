package com.zalvotec.luckysphere;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import androidx.lifecycle.LiveData;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Generic helpers for the Robolectric tests. */
final class TestSupport {

    private TestSupport() {
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                fail("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Writes a profile into prefs "UserProfile" as MainActivity saves it (birthDate yyyy-MM-dd). */
    static void storeProfile(String name, String birthDate) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE).edit()
                .putString("name", name).putString("birthDate", birthDate).commit();
    }

    /** Observes the LiveData for good and returns a holder of its latest value. */
    static <T> AtomicReference<T> observe(LiveData<T> liveData) {
        AtomicReference<T> latest = new AtomicReference<>();
        liveData.observeForever(latest::set);
        return latest;
    }
}
