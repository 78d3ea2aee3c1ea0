package com.sydato.android.app;

import android.app.Application;
import android.content.res.Resources;

/**
 * The application: gives code without a context of its own the app context and resources.
 */
public class GuidebookApplication extends Application {

    public static GuidebookApplication INSTANCE;
    public static Resources RESOURCES;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        RESOURCES = getResources();
    }
}
