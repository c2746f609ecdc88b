/*
 * Application subclass whose only work is the one-time FastSave setup. It has to be the manifest's
 * application class for that setup to run.
 */
package dev.andro.edgelighting.notification;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Every screen reads FastSave, so it is set up once for the process before any of them starts.
 */
public class EdgeLightingApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
