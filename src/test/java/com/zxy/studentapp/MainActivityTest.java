/*
 * Starts MainActivity through Robolectric and checks the state it comes up in: the application's
 * current-activity tracking, an X5WebView as the engine view, the start page URL and the
 * registered plugin services. Service names go into a TreeSet so duplicates collapse. containsAll
 * then requires only that each expected name is present, so other plugins in the list do not fail
 * the test.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.apache.cordova.PluginEntry;
import org.apache.cordova.x5engine.X5WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void comesUpWithThePageAndThePluginsOfConfigXml() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // ActivitLifecycleImpl, registered by ZXYApplication, tracks the screen in front.
        assertSame(activity, ((ZXYApplication) activity.getApplication()).getCurrentActivity());
        assertTrue(activity.appView.getView() instanceof X5WebView);
        assertEquals("https://localhost/index.html",
                shadowOf((WebView) activity.appView.getView()).getLastLoadedUrl());
        TreeSet<String> services = new TreeSet<>();
        for (PluginEntry entry : activity.appView.getPluginManager().getPluginEntries()) {
            services.add(entry.service);
        }
        assertTrue(services.containsAll(Arrays.asList("AndUtilPlugin", "Canvas2ImagePlugin",
                "FaceDetectPlugin", "FileTransfer", "JPushPlugin", "LifePlugin", "LivePlugin",
                "MediaPlugin", "NativeCachePlugin", "VideoPlugin")));
    }
}
