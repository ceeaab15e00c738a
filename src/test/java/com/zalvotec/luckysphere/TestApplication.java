package com.zalvotec.luckysphere;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;

/**
 * The tests' Application (robolectric.properties). Robolectric gives each test a new Application but
 * keeps statics: lifecycle's AndroidViewModelFactory holds the first test's Application, so every
 * AndroidViewModel after it would get that one's prefs and data dir. Drop it, as a new process would.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
