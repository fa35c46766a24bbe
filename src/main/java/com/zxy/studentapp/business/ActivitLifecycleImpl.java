/*
 * Tracks the most recently created or resumed activity when registered as application lifecycle
 * callbacks.
 */
package com.zxy.studentapp.business;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录当前处于前台的Activity
 */
public class ActivitLifecycleImpl implements Application.ActivityLifecycleCallbacks {
    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so an activity is reported before it reaches
        // onResume.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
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
        // Clears only if the destroyed activity is the tracked one, so destroying a background
        // activity keeps the foreground one; afterwards getCurrentActivity returns null until
        // another activity is created or resumed.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
