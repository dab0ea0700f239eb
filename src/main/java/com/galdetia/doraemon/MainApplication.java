/*
 * Application object that forces light mode, initialises Fresco with downsampling, and registers a
 * lifecycle listener. For each created activity, that listener reports the activity to analytics
 * and hands it to PermissionManager. The low-memory hooks clear Fresco's in-memory image caches,
 * so images are fetched again when next shown.
 */
package com.galdetia.doraemon;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.permission.PermissionManager;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class MainApplication extends androidx.multidex.MultiDexApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate so the night mode is fixed before any activity is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this);
        builder.setDownsampleEnabled(true);
        // Downsampling lets Fresco decode large images at a reduced size; Fresco must be
        // initialised before any SimpleDraweeView, such as the course cover in CourseListAdapter,
        // loads an image.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, builder.build());
        // lifecycleCallbacks is an instance field set during construction, so it is already
        // non-null when onCreate runs.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each created activity becomes PermissionManager's current target, which BaseActivity
            // relies on when it forwards permission results to the requester.
            AnalyticsManager.getInstance().trackActivity(activity);
            PermissionManager.getInstance().init(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        // Registers the callback passed in by the caller.
        super.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        // Likewise unregisters the callback the caller passed.
        super.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
    }

    @Override
    public void onTrimMemory(int maxMemory) {
        super.onTrimMemory(maxMemory);
        // Caches are cleared only at TRIM_MEMORY_MODERATE or higher, such as TRIM_MEMORY_COMPLETE;
        // lighter levels like TRIM_MEMORY_BACKGROUND or TRIM_MEMORY_UI_HIDDEN keep them.
        if (maxMemory >= TRIM_MEMORY_MODERATE) {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        }
    }
}
