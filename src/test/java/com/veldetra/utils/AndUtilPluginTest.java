/*
 * Boots MainActivity under Robolectric and takes the AndUtilPlugin that Cordova's PluginManager
 * registered. It then calls execute with action names and JSON argument strings, as the page does.
 * Every result the plugin sends is appended to `page` as text. exec waits until a new entry
 * arrives or about 500 ms pass, idling the main looper between sleeps, because actions run off the
 * main thread and post UI work back. The assertions inspect window flags, static fields in
 * GlobalConstants and WindowManagerUtils, the database, and shadows of toasts, dialogs, popups and
 * the WebView. Tests that change static globals reset them at the end, since those outlive a test.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.WindowManagerUtils;
import com.alritec.commonlib.watermask.WaterMask;
import com.sun.net.httpserver.HttpServer;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.db.AppDatabase;
import com.zxy.studentapp.business.epub.util.JsText;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** AndUtilPlugin's actions, part 1, called as the page calls them through Cordova's PluginManager. */
@RunWith(RobolectricTestRunner.class)
public class AndUtilPluginTest {
    /**
     * Kept so that a test can drive the lifecycle, for example pause and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AndUtilPlugin plugin;
    private final List<String> page = new ArrayList<>();
    /**
     * Only the network test starts a server; stop() checks it for null.
     */
    private HttpServer server;

    @Before
    public void start() {
        // setup() runs create, start and resume, so appView and its plugins exist before any test
        // body.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The plugin is looked up under its registered service name; the cast fails if that name
        // maps to another class.
        plugin = (AndUtilPlugin) activity.appView.getPluginManager().getPlugin("AndUtilPlugin");
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Snapshots the page size, so the loop below stops at the first new result. An action that
     * answers nothing makes exec wait the full 50 × 10 ms, and a later test uses that to prove
     * silence.
     */
    private void exec(String action, String args) throws Exception {
        int before = page.size();
        plugin.execute(action, args, new CallbackContext(action, activity.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // Uses the string form when the result has one, and falls back to the raw message
                // for other result types.
                page.add(result.getStrMessage() != null ? result.getStrMessage() : result.getMessage());
            }
        });
        // the plugin runs the action on its own thread
        for (int i = 0; i < 50 && page.size() == before; i++) {
            Thread.sleep(10);
            idle();
        }
        // One more idle runs main-thread work that was queued after the result arrived, such as a
        // toast or a window change.
        idle();
    }

    private void idle() {
        // Advances the paused main looper's clock by 10 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private String last() {
        return page.get(page.size() - 1);
    }

    private WebView web() {
        return (WebView) activity.appView.getView();
    }

    @Test
    public void networkAnswersAndRequestsThroughHttpUtils() throws Exception {
        exec("netinfo", "[]");
        // netinfo answers "true" and getNetWorkState answers "0" on the default shadow network.
        assertEquals("true", last());
        exec("getNetWorkState", "[]");
        assertEquals("0", last());

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            // Echoes "METHOD path" as the body, and answers 401 only for the path "/denied".
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/denied") ? 401 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The action argument is a JSON string that contains JSON, so it is quoted once more. The
        // answer escapes "/" as "\/", which org.json does.
        exec("networkRequest", "[" + JSONObject.quote("{\"requestType\":\"get\",\"requestUrl\":\"" + base + "/list\"}") + "]");
        assertEquals("{\"value\":\"GET \\/list\",\"status\":\"success\"}", last());
        // a stored download record goes to the backend once its address is known
        AppDatabase.getInstance().getWritableDatabase().execSQL("DELETE FROM upload_download_info");
        AppDatabase.getInstance().getWritableDatabase().execSQL("INSERT INTO upload_download_info (info) VALUES (?)", new Object[]{"f1"});
        exec("setBackendUrl", "[\"" + base + "\"]");
        for (int i = 0; i < 100 && !new com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao(activity).getAll().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(new com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao(activity).getAll().isEmpty());
        // The relative "save" now resolves against the backend URL just set, giving "POST /save".
        exec("networkRequest", "[" + JSONObject.quote("{\"requestType\":\"post\",\"requestUrl\":\"save\",\"requestParams\":{\"a\":1}}") + "]");
        assertEquals("{\"value\":\"POST \\/save\",\"status\":\"success\"}", last());
        int answers = page.size();
        // An empty argument produces no result at all, so the page size stays the same.
        exec("networkRequest", "[\"\"]");
        assertEquals(answers, page.size());

        // A 401 answer reaches the page as a javascript: URL that calls nativeHttpFaildCallBack
        // with "401", wrapped in try/catch so a page without that function does not throw.
        exec("networkRequest", "[" + JSONObject.quote("{\"requestType\":\"get\",\"requestUrl\":\"denied\"}") + "]");
        idle();
        assertEquals("javascript:try {window.nativeHttpFaildCallBack('401');}catch(e){}", shadowOf(web()).getLastLoadedUrl());
        // Clears the static backend URL so later tests start without one.
        GlobalConstants.backendUrl = "";
    }

    @Test
    public void screenActions() throws Exception {
        // The arguments [true,2] give reverse landscape and [false,0] portrait; judgeOrientation
        // then reports "0" for portrait.
        exec("orientation", "[true,2]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        exec("orientation", "[false,0]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        exec("judgeOrientation", "[]");
        assertEquals("0", last());
        exec("fullScreen", "[true]");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Input state "1" selects SOFT_INPUT_ADJUST_PAN.
        exec("inputState", "[\"1\"]");
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, activity.getWindow().getAttributes().softInputMode);
        // enablePrevent sets FLAG_SECURE on the window and mirrors it in the static isSecure
        // field; false clears the field.
        exec("enablePrevent", "[true]");
        assertTrue(WindowManagerUtils.isSecure);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        exec("enablePrevent", "[false]");
        assertFalse(WindowManagerUtils.isSecure);
        // Mode 0 gives the content view a top padding, and getStatusHeight reports that padding in
        // dp. For example, 72 px at density 3 is reported as "24".
        exec("statusBarShowsHide", "[0]");
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content.getPaddingTop() > 0);
        exec("getStatusHeight", "[]");
        assertEquals(String.valueOf(Math.round(content.getPaddingTop() / activity.getResources().getDisplayMetrics().density)), last());

        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // A configuration change reaches the page without any exec: portrait sends "por".
        plugin.onConfigurationChanged(portrait);
        assertEquals("por", last());
    }

    @Test
    public void settingsActions() throws Exception {
        // The chosen locale is applied to the resources and also saved in shared preferences under
        // the same key name.
        exec("setLanguage", "[\"en\"]");
        assertEquals(Locale.ENGLISH, activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals("en", activity.getSharedPreferences("student_app_language", 0).getString("student_app_language", ""));

        // themeColor becomes the scanner color and navBg the background color; only these two are
        // checked.
        exec("transColor", "[" + JSONObject.quote("{\"themeColor\":\"#ff0000\",\"navBg\":\"#00ff00\",\"navIcon\":\"#0000ff\",\"navFont\":\"#111111\"}") + "]");
        assertEquals(Color.RED, GlobalConstants.DEFAULT_SCANNER_COLOR);
        assertEquals(Color.GREEN, GlobalConstants.DEFAULT_BG_COLOR);
        // Text that is not JSON resets both colors to their defaults, white and 0xff43d2ad.
        exec("transColor", "[\"not json\"]");
        assertEquals(Color.WHITE, GlobalConstants.DEFAULT_BG_COLOR);
        assertEquals(0xff43d2ad, GlobalConstants.DEFAULT_SCANNER_COLOR);

        // The text after the first "=" becomes the token, so "token=a=b" gives "a=b". The second
        // argument goes to LightCache under "muCompanyNameHeader" and the third to h5Version. Text
        // without "=" is used whole.
        exec("setToken", "[\"token=a=b\",\"acme\",\"3.1\"]");
        assertEquals("a=b", GlobalConstants.token);
        assertEquals("3.1", GlobalConstants.h5Version);
        assertEquals("acme", LightCache.getInstance(activity).get("muCompanyNameHeader"));
        exec("setToken", "[\"plain\",\"\",\"\"]");
        assertEquals("plain", GlobalConstants.token);
        GlobalConstants.token = "";

        // The watermark text is stored in the water_mask table. WaterMask is then reset with empty
        // values so later tests start blank.
        exec("setWaterMask", "[\"student 7\",\"\"]");
        try (android.database.Cursor row = AppDatabase.getInstance().getReadableDatabase().rawQuery("SELECT text FROM water_mask", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("student 7", row.getString(0));
        }
        WaterMask.getInsatance().init("", "", activity);
    }

    @Test
    public void permissionActionAsksAndAnswers() throws Exception {
        // This text appears in the explanation dialog shown while the system prompt is up.
        exec("showPermissionText", "[\"camera for scanning\"]");
        // Called without exec because the answer arrives only once onRequestPermissionResult is
        // called below.
        plugin.execute("permission", "[]", new CallbackContext("permission", activity.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                page.add(result.getStrMessage());
            }
        });
        Thread.sleep(100);
        idle();
        android.app.Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        assertEquals("camera for scanning", ((android.widget.TextView) ((ViewGroup) explanation.findViewById(android.R.id.content)).getChildAt(0)).getText());
        // Three permissions are requested at once: camera, audio and storage, the same three
        // granted further down.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // Request code 3002: a denial sends "0" and dismisses the explanation dialog; a grant
        // sends "1".
        plugin.onRequestPermissionResult(3002, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("0", last());
        assertFalse(explanation.isShowing());
        plugin.onRequestPermissionResult(3002, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("1", last());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With all three already granted, the action answers "1" directly.
        exec("permission", "[]");
        assertEquals("1", last());

        // getPermissionResult maps codes 11, 12 and 13 to fixed JSON holding the code and a
        // message.
        assertEquals("{\"code\":12,\"data\":\"授权失败，但是没有勾选禁止之后不再提示\"}", plugin.androidUtilsController.getPermissionResult(12));
        assertEquals("{\"code\":11,\"data\":\"授权成功\"}", plugin.androidUtilsController.getPermissionResult(11));
        assertEquals("{\"code\":13,\"data\":\"授权失败，勾选了禁止之后不再提示\"}", plugin.androidUtilsController.getPermissionResult(13));
    }

    @Test
    public void notificationStateAndSettings() throws Exception {
        exec("isOpenNotify", "[]");
        // Notifications count as enabled in this environment, so "1" is sent.
        assertEquals("1", last());
        exec("openNotify", "[]");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        int answers = page.size();
        // Pausing and resuming sends exactly one more result to the page.
        controller.pause().resume();
        assertEquals(answers + 1, page.size());
    }

    @Test
    public void popWindowSendsTheChosenButton() throws Exception {
        // The arguments are the message and then the left and right button labels; clicking
        // tip_left sends "0".
        plugin.execute("popWindow", "[\"Leave?\",\"No\",\"Yes\"]", new CallbackContext("pop", activity.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                page.add(result.getStrMessage());
            }
        });
        // The popup is shown from the plugin thread through the main looper, so the test sleeps
        // and then idles before looking for it.
        Thread.sleep(100);
        idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(com.alritec.commonlib.R.id.tip_left).performClick();
        assertEquals("0", last());
    }

    @Test
    public void photoIsCopiedIntoTheCameraFolder() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        exec("savePhotoToDICM", "[\"file://" + photo.getPath() + "\"]");
        idle();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                .listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertEquals(3, saved[0].length());
        assertEquals(activity.getString(R.string.save_photo_suc), ShadowToast.getTextOfLatestToast());
        // A path that does not exist shows the empty-photo toast instead of saving.
        exec("savePhotoToDICM", "[\"/no/such.png\"]");
        idle();
        assertEquals(activity.getString(R.string.save_photo_empty), ShadowToast.getTextOfLatestToast());

        exec("sdSize", "[]");
        JSONObject sizes = new JSONObject(last());
        // Only the presence of the three size keys is checked, since their values depend on the
        // host.
        assertTrue(sizes.has("sdUsefulSize") && sizes.has("sdUsedSize") && sizes.has("downloadSize"));
    }

    @Test
    public void appActionsAndPageEvents() throws Exception {
        // The watermark script must be a javascript: URL with content after the scheme.
        assertTrue(JsText.jsMainMask.startsWith("javascript:") && JsText.jsMainMask.length() > "javascript:".length());

        // Once the activity loses top-resumed state, the listener evaluates the named function as
        // "onLeave()" in the WebView.
        exec("setOnTopResumeListener", "[true,\"onLeave\"]");
        controller.topActivityResumed(false);
        assertEquals("onLeave()", shadowOf(web()).getLastEvaluatedJavascript());

        exec("getCurrentRunningForeground", "[]");
        // The foreground answer comes after a delay, so the test waits 2.2 s before it expects
        // "0".
        Thread.sleep(2200);
        idle();
        assertEquals("0", last());
        exec("exitApp", "[]");
        // exitApp finishes MainActivity.
        assertTrue(activity.isFinishing());
    }
}
