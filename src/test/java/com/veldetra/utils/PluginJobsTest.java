/*
 * Runs the Cordova plugins that MainActivity registers by calling their execute methods directly,
 * as the page's bridge would. Every PluginResult they send goes into one shared list. Each test
 * starts a fresh MainActivity through Robolectric and looks a plugin up by its service name. It
 * then checks the collected results, the WebView's last loaded URL, or Robolectric shadows for
 * permissions and toasts. Plugins that answer from a worker thread are polled with waitForResults,
 * and tests that need a network use a local HttpServer on a free port.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zxy.paylib.pay.PayPlugin;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.business.db.AppDatabase;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The plugins of config.xml, run as the page runs them: through the plugin Cordova's PluginManager
 * holds in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginJobsTest {
    /**
     * Base64 PNG data sent as the image argument; the download test also compares the saved file's
     * length with this string's decoded byte count.
     */
    private static final String RED_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Every result sent through exec's callback lands here in arrival order; tests read it by
     * index and clear it between calls within one test.
     */
    private final List<PluginResult> results = new ArrayList<>();

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so appView and its
        // PluginManager exist before any exec call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Uses the plugin instance the PluginManager already holds, so the plugin's state matches the
     * running page; args must be a JSON array string. The anonymous CallbackContext appends each
     * result to results instead of sending it to the WebView.
     */
    private void exec(String service, String action, String args) throws Exception {
        CordovaPlugin plugin = activity.appView.getPluginManager().getPlugin(service);
        plugin.execute(action, args, new CallbackContext("cb", activity.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        });
    }

    /**
     * Polls up to 200 times at 10 ms, about two seconds, for results written from a plugin's
     * worker thread. It fails unless exactly count results arrived, so extra results fail too.
     */
    private void waitForResults(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }

    /**
     * The engine's view, cast so Robolectric's WebView shadow can report the last loaded URL.
     */
    private WebView page() {
        return (WebView) activity.appView.getView();
    }

    @Test
    public void canvas2ImageSavesTheImageAfterTheStorageCheck() throws Exception {
        // Without the storage permission the plugin sends no result; it requests
        // WRITE_EXTERNAL_STORAGE instead, which the next assertion reads back.
        exec("Canvas2ImagePlugin", "saveImageDataToLibrary", "[\"" + RED_PNG + "\"]");
        assertTrue(results.isEmpty());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        exec("Canvas2ImagePlugin", "saveImageDataToLibrary", "[\"" + RED_PNG + "\"]");
        // The success message is the saved file's path; the file must start with "c2i_" and sit
        // directly in the activity's files directory.
        File saved = new File(results.get(0).getStrMessage());
        assertTrue(saved.getName().startsWith("c2i_") && saved.exists());
        assertEquals(activity.getFilesDir(), saved.getParentFile());
    }

    @Test
    public void canvas2ImageErrorAnswers() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty string, text that is valid base64 but not an image, and an ftp URL each give
        // their own error message. The ftp case answers from a worker thread, hence
        // waitForResults.
        exec("Canvas2ImagePlugin", "saveImageDataToLibrary", "[\"\"]");
        assertEquals("Missing base64 string", results.get(0).getStrMessage());
        results.clear();
        exec("Canvas2ImagePlugin", "saveImageDataToLibrary", "[\"aGVsbG8=\"]");
        assertEquals("The image could not be decoded", results.get(0).getStrMessage());
        results.clear();
        exec("Canvas2ImagePlugin", "saveFileByUrl", "[\"ftp://host/a.png\"]");
        waitForResults(1);
        assertEquals("The image donwload failed", results.get(0).getStrMessage());
    }

    @Test
    public void canvas2ImageDownloadsIntoTheFilesDir() throws Exception {
        // Port 0 lets the OS pick a free port; the handler serves the decoded RED_PNG bytes at
        // /img/a.png.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/a.png", exchange -> {
            byte[] body = android.util.Base64.decode(RED_PNG, 0);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The URL carries the query "?v=1", yet the file is expected as "a.png", so the saved
            // name is the path's last segment without the query.
            exec("Canvas2ImagePlugin", "saveFileByUrl", "[\"http://127.0.0.1:" + server.getAddress().getPort() + "/img/a.png?v=1\"]");
            waitForResults(1);
            File saved = new File(results.get(0).getStrMessage());
            assertEquals("a.png", saved.getName());
            assertEquals(android.util.Base64.decode(RED_PNG, 0).length, saved.length());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void lifePluginTellsThePageOnStop() throws Exception {
        // lifeCycle keeps its callback open. Pausing and stopping the activity then sends "0" with
        // keepCallback set, so later lifecycle events can use the same callback.
        exec("LifePlugin", "lifeCycle", "[]");
        controller.pause().stop();
        assertEquals("0", results.get(0).getStrMessage());
        assertTrue(results.get(0).getKeepCallback());
    }

    @Test
    public void nativeCacheCopiesTheStoredObjectIntoLocalStorageOnce() {
        // The database outlives each test's app, as it outlives the app process.
        AppDatabase.getInstance().getWritableDatabase().execSQL("DELETE FROM storage");
        // One stored row of JSON; onPageFinished should turn it into a javascript: URL that copies
        // each key of that object into localStorage.
        AppDatabase.getInstance().getWritableDatabase()
                .execSQL("INSERT INTO storage (content) VALUES (?)", new Object[]{"{\"user\":\"tom\"}"});
        activity.appView.getPluginManager().postMessage("onPageFinished", "https://localhost/index.html");
        // The row is deleted before the assertions so that a failure leaves nothing in the table
        // for other tests.
        AppDatabase.getInstance().getWritableDatabase().execSQL("DELETE FROM storage");
        String script = shadowOf(page()).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("var origin = {\"user\":\"tom\"};"));
        assertTrue(script.contains("localStorage.setItem(i, origin[i]);"));

        // With the table already emptied, a second page finish injects nothing, so the last loaded
        // URL stays the page's own.
        page().loadUrl("https://localhost/other.html");
        activity.appView.getPluginManager().postMessage("onPageFinished", "https://localhost/other.html");
        assertEquals("https://localhost/other.html", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void nativeCacheSendsNothingWithNothingStored() {
        // With no stored row nothing is injected, and the start page is still the last loaded URL.
        activity.appView.getPluginManager().postMessage("onPageFinished", "https://localhost/index.html");
        assertEquals("https://localhost/index.html", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void livePluginSendsCodeAndData() throws Exception {
        // Any action keeps the callback that sendMessageToJS later answers through; the answer is
        // a JSON object with code and data fields.
        exec("LivePlugin", "anything", "[]");
        ((LivePlugin) activity.appView.getPluginManager().getPlugin("LivePlugin")).sendMessageToJS("7", "room");
        assertEquals("{\"code\":\"7\",\"data\":\"room\"}", results.get(0).getStrMessage());
    }

    @Test
    public void payPluginWechatNeedsTheAppAndAValidOrder() {
        // PayPlugin is built directly rather than looked up; its answers here show as toasts, not
        // plugin results.
        PayPlugin pay = new PayPlugin(activity);
        pay.sendPayment("{}", "weixin");
        assertEquals(activity.getString(com.example.paylib.R.string.please_install_wexin), ShadowToast.getTextOfLatestToast());

        // Setting the static wxAppInstalled flag gets sendPayment past the install check, so a
        // non-JSON order gives the order_error toast. finally clears the flag again for other
        // tests.
        WXAPIFactory.wxAppInstalled = true;
        try {
            pay.sendPayment("not json", "weixin");
            assertEquals(activity.getString(com.example.paylib.R.string.order_error), ShadowToast.getTextOfLatestToast());
        } finally {
            WXAPIFactory.wxAppInstalled = false;
        }
    }

    @Test
    public void payPluginIsThePagesJavascriptInterface() {
        // Idling the main looper runs work posted during startup, so the page's JavaScript
        // interfaces are in place before the shadow is asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page()).getJavascriptInterface("PayPlugin") instanceof PayPlugin);
    }
}
