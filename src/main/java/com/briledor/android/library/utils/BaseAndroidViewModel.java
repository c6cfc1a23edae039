/*
 * A screen calls registerLifecycle with its Lifecycle so the subclass lifecycle callbacks fire,
 * and calls unregisterLifecycle before that lifecycle is dropped. getApp exposes the Application
 * given to the constructor.
 */
package com.briledor.android.library.utils;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

/**
 * An AndroidViewModel that observes the lifecycle it is registered on, so that the
 * {@code @OnLifecycleEvent} methods of its subclasses run with that lifecycle.
 */
public class BaseAndroidViewModel extends AndroidViewModel implements LifecycleObserver {

    public BaseAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    @NonNull
    public Application getApp() {
        // getApplication is generic in AndroidViewModel; this fixes its return type to Application
        // for Java callers.
        return getApplication();
    }

    public void registerLifecycle(@NonNull Lifecycle lifecycle) {
        // With the androidx LifecycleRegistry, adding an observer that is already present does
        // nothing, so a repeated call does not double the callbacks.
        lifecycle.addObserver(this);
    }

    public void unregisterLifecycle(@NonNull Lifecycle lifecycle) {
        lifecycle.removeObserver(this);
    }

    /**
     * Receives the permission results of the screen that shows this model; nothing to do here.
     */
    public void handlePermissionsResult2(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
