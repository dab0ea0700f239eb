package com.galdetia.doraemon;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: it gives no native library folder, so SoLoader goes into
 * test mode before MainApplication sets up Fresco. Robolectric picks this class up by name.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        // This must run before super.onCreate(), which sets up Fresco.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
