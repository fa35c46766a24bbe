/*
 * Drives AndUtilPlugin actions that open other screens or work with files, audio, downloads and
 * the live SDK. Setup is as in part 1, with three differences: exec always settles a fixed 100 ms,
 * native graphics are on so PDF pages can render, and camera, audio and storage are granted up
 * front. Most tests exec an action and take the Intent the plugin started. They build the target
 * activity from that Intent, act on it, then return a result with comeBack so the plugin's result
 * handling reaches the page. ArrayBuffer results are logged as "bytes n", so PCM chunks can be
 * counted and summed.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritec.commonlib.GlobalConstants;
import com.sun.net.httpserver.HttpServer;
import com.vhall.business.VhallSDK;
import com.vhall.vhss.netutils.Md5Encode;
import com.zbar.lib.CaptureActivity;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;
import com.zxy.studentapp.business.utils.AndroidUtilsController;
import com.zxy.studentapp.business.web.LocalWebViewActivity;
import com.zxy.studentapp.business.web.WebViewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** AndUtilPlugin's actions, part 2: the screens it opens and the services it drives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndUtilScreensTest {
    private MainActivity activity;
    private AndUtilPlugin plugin;
    private final List<String> page = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        plugin = (AndUtilPlugin) activity.appView.getPluginManager().getPlugin("AndUtilPlugin");
        // Granted before every test, so actions do not stop at a permission prompt; the scanner
        // test revokes the camera itself.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Unlike part 1, exec never waits for a result. It always settles about 100 ms, so an action
     * that answers later is caught by a settle call afterwards.
     */
    private void exec(String action, String args) throws Exception {
        plugin.execute(action, args, new CallbackContext(action, activity.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // ArrayBuffer messages travel Base64-encoded, so decoding gives the byte count; a
                // 4096-byte chunk is logged as "bytes 4096". Flag 0 is Base64.DEFAULT.
                page.add(result.getMessageType() == PluginResult.MESSAGE_TYPE_ARRAYBUFFER ? "bytes " + android.util.Base64.decode(result.getMessage(), 0).length
                        : result.getStrMessage() != null ? result.getStrMessage() : result.getMessage());
            }
        });
        settle(100);
    }

    private void settle(long millis) throws InterruptedException {
        // Each round sleeps so worker threads can run, then advances the main looper 20 ms. A wait
        // is rounded up to whole rounds: settle(50) runs three rounds, about 60 ms.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private String last() {
        return page.get(page.size() - 1);
    }

    /** The screen the page opened comes back with this result. */
    private Intent comeBack(int resultCode, Intent data) {
        // getNextStartedActivity removes the Intent, so each comeBack answers exactly one started
        // screen in order. The Intent is returned for further checks.
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, resultCode, data);
        return started;
    }

    @Test
    public void webPagesOpenAndReportTheirResult() throws Exception {
        // The static token is copied into the Intent extras and later sent as the WebView's
        // Authorization header.
        GlobalConstants.token = "tk";
        exec("webUrl", "[\"https://learn.example/a\",\"Course\"]");
        Intent web = shadowOf(activity).peekNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("tk", web.getStringExtra("token"));
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The WebView is the second child of the screen's root LinearLayout.
        WebView view = (WebView) ((LinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("tk", shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));
        // A request for the custom scheme URL finishes the screen with that URL as its result;
        // delivering that result sends the URL to the page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("zxy://course/9"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        assertTrue(screen.isFinishing());
        comeBack(Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("zxy://course/9", last());
        // A third argument replaces the token in the Intent. A cancelled return sends an empty
        // string to the page.
        exec("webUrl", "[\"https://learn.example/b\",\"B\",\"own\"]");
        assertEquals("own", comeBack(Activity.RESULT_CANCELED, null).getStringExtra("token"));
        assertEquals("", last());
        GlobalConstants.token = "";

        // The local HTML screen takes its title from resources, and a cancelled return sends "0".
        exec("openLocalHtml", "[\"/sdcard/a.html\"]");
        Intent local = comeBack(Activity.RESULT_CANCELED, null);
        assertEquals(LocalWebViewActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(activity.getString(R.string.local_html_title), local.getStringExtra("webTitle"));
        assertEquals("0", last());
    }

    /**
     * Builds a minimal EPUB: container.xml points to OPS/book.opf, whose manifest lists b before a
     * while its spine orders a then b. The reader must therefore follow the spine.
     */
    private File epub() throws Exception {
        File file = File.createTempFile("book", ".epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            String[][] entries = {
                    {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/book.opf\"/></rootfiles></container>"},
                    {"OPS/book.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                            + "<dc:title>Rivers</dc:title></metadata><manifest><item id=\"b\" href=\"text/b.html\"/><item id=\"a\" href=\"text/a.html\"/>"
                            + "</manifest><spine><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>"},
                    {"OPS/text/a.html", "<p>A</p>"}, {"OPS/text/b.html", "<p>B</p>"}};
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes("UTF-8"));
            }
        }
        return file;
    }

    @Test
    public void epubReaderShowsTheChaptersInReadingOrder() throws Exception {
        File book = epub();
        exec("setWaterMask", "[\"student 42\",\"\"]");
        // Opening a document sets the static jump flag that closing clears again.
        exec("docTurnTo", "[\"" + book.getPath() + "\"]");
        assertTrue(MainActivity.isJumpToAnotherActivity);
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        ActivityController<EpubMainActivity> reader = Robolectric.buildActivity(EpubMainActivity.class, intent).setup();
        LinearLayout root = (LinearLayout) ((ViewGroup) reader.get().findViewById(android.R.id.content)).getChildAt(0);
        // The reader's root holds the book title at index 0 and the chapter WebView at index 2.
        assertEquals("Rivers", ((TextView) root.getChildAt(0)).getText());
        WebView text = (WebView) root.getChildAt(2);
        assertTrue(shadowOf(text).getLastLoadedUrl().endsWith("OPS/text/a.html"));
        // Once the first chapter finishes loading, the reader loads a watermark script whose
        // argument is the text stored at the start of this test.
        shadowOf(text).getWebViewClient().onPageFinished(text, shadowOf(text).getLastLoadedUrl());
        assertTrue(shadowOf(text).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(text).getLastLoadedUrl().endsWith("(\"student 42\")"));
        // Opening also tells the main page through docResumeCallBack with the quoted file path.
        assertEquals("javascript:try {window.docResumeCallBack(" + JSONObject.quote(book.getPath()) + ");}catch(e){}",
                shadowOf((WebView) activity.appView.getView()).getLastLoadedUrl());

        // closeActivity finishes the reader from the plugin. The cancelled return sends "0" and
        // clears the jump flag.
        exec("closeActivity", "[]");
        assertTrue(reader.get().isFinishing());
        comeBack(Activity.RESULT_CANCELED, null);
        assertEquals("0", last());
        assertFalse(MainActivity.isJumpToAnotherActivity);

        List<File> order = EpubMainActivity.readingOrder(new File(reader.get().getCacheDir(), "epub/" + book.getName()), new String[1]);
        assertEquals("a.html", order.get(0).getName());
        assertEquals("b.html", order.get(1).getName());
    }

    @Test
    public void pdfReaderShowsEveryPage() throws Exception {
        // The file is placed where the plugin looks: the downloads folder, named after the URL's
        // last path segment without its query, so "doc.pdf?v=2" maps to "doc.pdf".
        File pdf = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "doc.pdf");
        com.tom_roush.pdfbox.android.PDFBoxResourceLoader.init(activity);
        try (com.tom_roush.pdfbox.pdmodel.PDDocument document = new com.tom_roush.pdfbox.pdmodel.PDDocument()) {
            document.addPage(new com.tom_roush.pdfbox.pdmodel.PDPage());
            document.addPage(new com.tom_roush.pdfbox.pdmodel.PDPage());
            document.save(pdf);
        }
        exec("pdfTurnTo", "[\"https://files.example/x/doc.pdf?v=2\",\"Notes\"]");
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(pdf.getPath(), intent.getStringExtra("path"));
        SimplePDFActivity reader = Robolectric.buildActivity(SimplePDFActivity.class, intent).setup().get();
        LinearLayout pages = (LinearLayout) ((ViewGroup) ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("Notes", ((TextView) pages.getChildAt(0)).getText());
        // Three children: the title, then one image for each of the two pages.
        assertEquals(3, pages.getChildCount());
        assertNotNull(((ImageView) pages.getChildAt(2)).getDrawable());
        comeBack(Activity.RESULT_CANCELED, null);
        assertEquals("0", last());
    }

    @Test
    public void scannerResultReachesThePage() throws Exception {
        exec("scanner", "[]");
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // decoded() sets the camera screen's result. The page receives JSON holding the text and
        // the result code, and RESULT_OK is -1.
        camera.decoded("ROOM-42");
        comeBack(shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        JSONObject result = new JSONObject(last());
        assertEquals("ROOM-42", result.getString("text"));
        assertEquals(String.valueOf(Activity.RESULT_OK), result.getString("code"));

        // without the camera it asks first, and scans once the person allows it
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        exec("scanner", "[]");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // a request Android cancelled (empty answer) does not ask again
        plugin.onRequestPermissionResult(3001, new String[0], new int[0]);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        plugin.onRequestPermissionResult(3001, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void apkIsDownloadedOnWifiAndOfferedForInstall() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves a 4-byte body so the saved file's length can be checked exactly.
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[]{'P', 'K', 3, 4});
            exchange.close();
        });
        server.start();
        try {
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
            // A connected Wi-Fi network is set as active so the downloader goes ahead.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            exec("apkDownloader", "[\"http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk\"]");
            Intent install = null;
            // Polls for up to 100 rounds of about 20 ms for the install Intent, which starts only
            // after the download completes.
            for (int i = 0; i < 100 && install == null; i++) {
                settle(20);
                install = shadowOf(activity).getNextStartedActivity();
            }
            // The install Intent carries the APK MIME type, and the file is saved in the downloads
            // folder under its URL name.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(4, new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk").length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void recordingWritesThePcmFileAndPlaysIt() throws Exception {
        // Every read sleeps 20 ms and then fills the whole request with byte 7, so recording
        // yields a steady stream of full chunks.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                java.util.Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        exec("requestRecordPermission", "[]");
        // With audio already granted, the permission request answers "3".
        assertEquals("3", last());
        exec("startPcmRecord", "[\"talk\"]");
        settle(200);
        exec("stopPcmRecord", "[]");
        settle(100);
        // After stop, the last result is an empty chunk, "bytes 0".
        assertEquals("bytes 0", last());
        // Sums every chunk sent to the page; the total must equal the length of pcm/talk.pcm under
        // the external cache folder.
        long recorded = page.stream().filter(m -> m.startsWith("bytes ")).mapToLong(m -> Long.parseLong(m.substring(6))).sum();
        File pcm = new File(activity.getExternalCacheDir(), "pcm/talk.pcm");
        assertTrue(recorded > 0);
        assertEquals(recorded, pcm.length());
        assertEquals(7, Files.readAllBytes(pcm.toPath())[0]);

        // playing reports to its own caller, not to the finished recording's
        List<Object> play = new ArrayList<>();
        // Playback reports to its own callback: "0" and then "2".
        plugin.execute("playPcmRecord", "[\"talk\"]", new CallbackContext("play", activity.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                play.add(result.getMessage());
            }
        });
        settle(300);
        assertEquals(List.of("0", "2"), play);
        exec("playPcmRecord", "[\"none\"]");
        assertEquals("file not exists!", last());
        // A name containing "../" must not produce a file outside the pcm folder.
        exec("startPcmRecord", "[\"../../outside\"]");
        assertFalse(new File(activity.getExternalCacheDir(), "../outside.pcm").exists());
        // deletePcmRecord removes the recorded file.
        exec("deletePcmRecord", "[\"talk\"]");
        settle(100);
        assertFalse(pcm.exists());
    }

    @Test
    public void vhallSignsSortedParametersAndStartsTheLiveSession() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("nick_name", "Tom");
        params.put("app_key", "k");
        params.put("package_name", "p");
        params.put("signature", "s");
        // getParam is private and static, so it is reached by reflection and invoked with a null
        // target.
        Method sign = AndroidUtilsController.class.getDeclaredMethod("getParam", HashMap.class);
        sign.setAccessible(true);
        sign.invoke(null, params);
        // sign is the MD5 of keys sorted with each value appended: app_key k, nick_name Tom,
        // package_name p, signature s. sign_special leaves out package_name and signature, and
        // both are then removed from the map.
        assertEquals(Md5Encode.getMD5("app_keyknick_nameTompackage_namepsignatures"), params.get("sign"));
        assertEquals(Md5Encode.getMD5("app_keyknick_nameTom"), params.get("sign_special"));
        assertFalse(params.containsKey("package_name") || params.containsKey("signature"));

        // Setting the token also initialises the live SDK.
        exec("setToken", "[\"t=abc\",\"\",\"\"]");
        assertTrue(VhallSDK.isInit());
        String detail = "{\"shareInfo\":\"[null,null,null,null,null]\",\"status\":1,\"needMobilePublish\":true,"
                + "\"webCastId\":\"room9\",\"backEndUrl\":\"http://127.0.0.1/\",\"globalCurrentUserInfo\":{\"id\":\"u7\",\"fullName\":\"Tom\"}}";
        // The action answers {"code":1} and opens a push session for room9 because
        // needMobilePublish is true.
        exec("vhallBusiness", "[" + JSONObject.quote(detail) + "]");
        assertEquals("{\"code\":1}", last());
        assertEquals("push room9", VhallSDK.getSession());
        // The broadcast screen is started; returning RESULT_OK from it sends code 16 to the page.
        Intent broadcast = comeBack(Activity.RESULT_OK, null);
        assertEquals("com.vhall.uilibs.broadcast.BroadcastActivity", broadcast.getComponent().getClassName());
        assertEquals("16", new JSONObject(last()).getString("code"));
        GlobalConstants.token = "";
    }

    @Test
    public void yeyingAndVideoDisplay() throws Exception {
        // startYeying shows a dialog.
        exec("startYeying", "[]");
        settle(50);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The video must start first so that the video_ijk view exists. videoDisplay false gives
        // it a positive top margin, and true sets the margin to 0.
        VideoPluginHelper.start(activity);
        exec("videoDisplay", "[false]");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.findViewById(com.zxy.videolib.R.id.video_ijk).getLayoutParams();
        assertTrue(params.topMargin > 0);
        exec("videoDisplay", "[true]");
        params = (ViewGroup.MarginLayoutParams) activity.findViewById(com.zxy.videolib.R.id.video_ijk).getLayoutParams();
        assertEquals(0, params.topMargin);
    }

    /** Starts a video the way the page does. */
    static class VideoPluginHelper {
        /**
         * Sends the startup action with one source and both route flags set, then idles the main
         * looper so the player view is attached before the test looks it up.
         */
        static void start(MainActivity activity) throws Exception {
            activity.appView.getPluginManager().getPlugin("VideoPlugin").execute("startup",
                    "[{\"options\":{\"sources\":[{\"src\":\"/v.mp4\"}]},\"routeFlag\":true,\"courseRouteFlag\":true}]",
                    new CallbackContext("video", activity.appView));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
