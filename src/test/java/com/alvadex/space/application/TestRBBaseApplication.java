package com.alvadex.space.application;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses "Test" + the manifest's application class when it exists: Fresco's SoLoader
 * cannot find native libraries there, so it runs in its test mode.
 */
public class TestRBBaseApplication extends RBBaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
