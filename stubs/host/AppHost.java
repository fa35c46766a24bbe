/*
 * Runs the app under Robolectric as a single JUnit test, Session.run, started from main, and
 * drives it with commands read from standard input, printing what the app shows and sends back.
 * Session keeps its own stack of activity controllers in place of the system's task: open pushes a
 * screen for each intent the app starts, settle closes finished ones and hands their results to
 * the screen below, and device plays parts of the system such as surface creation,
 * picture-in-picture and screen rotation. PageShadow stands in for the web page and prints the
 * scripts sent to it. Every command is followed by settle, so the looper runs and screen changes
 * are followed before the next line is read.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The start runner: the host's part only. It runs the app in Robolectric from its manifest
 * launcher (with the real Application class) and takes the part of the person and of the web page:
 * it reads commands from standard input, taps, presses back, calls plugin actions the way the page's
 * cordova.exec does, and prints what the app sends back to the page.
 *
 * Commands: agree | decline | exec PLUGIN ACTION JSON-ARGS | tap ID [SPAN] | back | tree |
 * js NAME METHOD JSON-ARGS | swipe ID X,Y X,Y | press ID X,Y MS | doubletap ID X,Y |
 * call ring|idle | pip back|toggle|forward|leave | answer VALUE | scan TEXT |
 * put FILE | png FILE | permit yes|no | go URL | net wifi|mobile|none | home | launch |
 * sql DATABASE STATEMENT | log TAG | wait MS | quit
 */
public class AppHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The web page: prints every javascript: URL and script the app sends it. */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (url != null && url.startsWith("javascript:")) {
                System.out.println("page <- " + url);
            }
            super.loadUrl(url);
        }

        /** What the page answers the scripts the app evaluates (the "answer" command). */
        static String answer = "null";

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Every script but Cordova's own callbacks gets the fixed text set by the answer
            // command, "null" until then, handed over at once on the calling thread; a real
            // WebView runs the script and passes its own result to the callback later, on the UI
            // thread.
            if (!script.startsWith("cordova.callbackFromNative")) {
                System.out.println("page <- javascript:" + script + " answers " + answer);
                if (callback != null) {
                    callback.onReceiveValue(answer);
                }
            }
            super.evaluateJavascript(script, callback);
        }
    }

    /** How long the media at a path lasts: -1 for a file that is not there. */
    static int mediaMillis(String path) {
        String local = path.startsWith("file://") ? path.substring(7) : path;
        if (!local.contains("://") && !new java.io.File(local).exists()) {
            return -1;
        }
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "r")) {
            byte[] header = new byte[44];
            file.readFully(header);
            java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(header).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // Unlike a real decoder, which reads each file's own duration, this takes a WAV file's
            // length from the header's byte rate at offset 28 and gives anything else a fixed
            // 60000 ms: 16 kHz 16-bit mono has a byte rate of 32000, so a 32044-byte file lasts
            // (32044 - 44) * 1000 / 32000 = 1000 ms.
            if (buffer.getInt(0) == 0x46464952 && buffer.getInt(8) == 0x45564157) {
                return (int) ((file.length() - 44) * 1000 / buffer.getInt(28));
            }
        } catch (Exception notWav) {
            // not a readable WAV file
        }
        return 60000;
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = PageShadow.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private int callbackId;
        private int toasts;
        /** Where the person is when the app is not in front: "other app", "home", or null. */
        private String away;
        /** The screen in the picture-in-picture window, which floats in a task of its own. */
        private ActivityController<? extends Activity> pipScreen;
        /** The system's permission dialog that is open, and the screen that asked. */
        private Intent permissionRequest;
        private Activity permissionAsker;
        private final List<ShadowMediaPlayer> players = new ArrayList<>();
        private final java.util.Set<View> surfaces = new java.util.HashSet<>();
        private final java.util.Set<Activity> inPip = new java.util.HashSet<>();

        @Test
        public void run() throws Exception {
            // The device's media decoder: WAV files last as their header says, other media one minute;
            // a file that is not there never prepares, and device() fails it as the platform does.
            Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                try {
                    int millis = mediaMillis((String) path.get(source));
                    return new ShadowMediaPlayer.MediaInfo(Math.max(millis, 0), millis < 0 ? -1 : 0);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
            Application app = RuntimeEnvironment.getApplication();
            // the device's microphone: silence, at the pace 16-bit mono 16 kHz audio comes in
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    try {
                        // At 32000 bytes a second, a read of 3200 bytes takes 100 ms, the time
                        // 1600 samples of 16 bits take to arrive at 16000 a second; a real
                        // AudioRecord fills the buffer with recorded sound rather than zeros.
                        Thread.sleep(size * 1000L / 32000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    java.util.Arrays.fill(data, offset, offset + size, (byte) 0);
                    return size;
                }
            });
            // the device has a web browser
            android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "org.example.browser";
            browser.activityInfo.name = "org.example.browser.Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT).addCategory(Intent.CATEGORY_BROWSABLE)
                    .setDataAndType(android.net.Uri.parse("http://"), null), browser);
            // the device's storage: 4 GiB, 2.4 GiB of it free
            ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1048576, 629145, 629145);
            launch();
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                }
                try {
                    command(line);
                } catch (Throwable e) {
                    System.out.println("error: " + e);
                }
                settle();
            }
        }

        private void command(String line) throws Exception {
            String[] part = line.split("\\s+", 4);
            switch (part[0]) {
                case "agree":
                    tap("tv_confirm", -1);
                    break;
                case "decline":
                    tap("tv_cancel", -1);
                    break;
                case "exec":
                    exec(part[1], part[2], part.length > 3 ? part[3] : "[]");
                    break;
                case "tap":
                    tap(part[1], part.length > 2 ? Integer.parseInt(part[2]) : -1);
                    break;
                case "back":
                    if ("home".equals(away)) {
                        System.out.println("the home screen: back does nothing");
                    } else if (away != null) {
                        away = null;
                        System.out.println("back from the other app");
                        stack.peek().restart().resume().visible();
                    } else {
                        // the back key goes to the window in front: a dialog, a pop-up or the screen
                        List<View> windows = roots();
                        View front = windows.get(windows.size() - 1);
                        front.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                        front.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                    }
                    break;
                case "tree":
                    for (View root : roots()) {
                        print(root, "");
                    }
                    break;
                case "png":
                    png(part[1]);
                    break;
                case "js":
                    js(part[1], part[2], part.length > 3 ? part[3] : "[]");
                    break;
                case "log":
                    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(part[1])) {
                        System.out.println("log " + item.tag + ": " + item.msg);
                    }
                    break;
                case "swipe":
                    swipe(part[1], part[2], part[3]);
                    break;
                case "press":
                    touch(part[1], part[2], Long.parseLong(part[3]));
                    break;
                case "doubletap":
                    touch(part[1], part[2], 50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    touch(part[1], part[2], 50);
                    break;
                case "call":
                    ((ShadowTelephonyManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(
                            android.content.Context.TELEPHONY_SERVICE))).setCallState(part[1].equals("ring")
                            ? android.telephony.TelephonyManager.CALL_STATE_RINGING : android.telephony.TelephonyManager.CALL_STATE_IDLE);
                    break;
                case "pip":
                    pip(part[1]);
                    break;
                case "scan":
                    ((com.zbar.lib.CaptureActivity) top()).decoded(line.substring(5));
                    break;
                case "put": {
                    // like adb push: a file onto the device, in the app's download folder
                    java.io.File from = new java.io.File(part[1]);
                    java.io.File to = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(
                            android.os.Environment.DIRECTORY_DOWNLOADS), from.getName());
                    java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    System.out.println("put " + to);
                    break;
                }
                case "go":
                    go(part[1]);
                    break;
                case "net": {
                    android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                            .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                    shadowOf(manager).setActiveNetworkInfo(part[1].equals("none") ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                            android.net.NetworkInfo.DetailedState.CONNECTED, part[1].equals("wifi") ? android.net.ConnectivityManager.TYPE_WIFI
                                    : android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
                    System.out.println("network: " + part[1]);
                    break;
                }
                case "home":
                    System.out.println("home: " + top().getClass().getSimpleName() + " left");
                    away = "home";
                    stack.peek().topActivityResumed(false).userLeaving().pause().stop();
                    break;
                case "sql": {
                    // as adb shell sqlite3 would: a statement on the app's database
                    android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                            RuntimeEnvironment.getApplication().getDatabasePath(part[1]).getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
                    db.execSQL(line.split("\\s+", 3)[2]);
                    db.close();
                    break;
                }
                case "launch":
                    launch();
                    break;
                case "answer":
                    PageShadow.answer = part[1];
                    break;
                case "permit":
                    permit(part[1].equals("yes"));
                    break;
                case "wait":
                    // app time and the app's own threads both move on
                    for (long left = Long.parseLong(part[1]); left > 0; left -= 100) {
                        Thread.sleep(Math.min(100, left));
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
                    }
                    break;
                default:
                    System.out.println("unknown command: " + part[0]);
            }
        }

        private View view(String idName) {
            for (View root : roots()) {
                View view = find(root, idName);
                if (view != null) {
                    return view;
                }
            }
            throw new IllegalArgumentException("no visible view with id " + idName);
        }

        /** A point given as fractions of the view's size, "x,y", in the view's coordinates. */
        private float[] point(View view, String at) {
            String[] xy = at.split(",");
            return new float[]{Float.parseFloat(xy[0]) * view.getWidth(), Float.parseFloat(xy[1]) * view.getHeight()};
        }

        private void event(View view, int action, long down, long time, float[] at) {
            MotionEvent event = MotionEvent.obtain(down, time, action, at[0], at[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }

        /** A finger down at one point, held for the given time, then lifted. */
        private void touch(String idName, String at, long millis) {
            View view = view(idName);
            long down = SystemClock.uptimeMillis();
            event(view, MotionEvent.ACTION_DOWN, down, down, point(view, at));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            event(view, MotionEvent.ACTION_UP, down, SystemClock.uptimeMillis(), point(view, at));
        }

        /** A finger drawn from one point to another in ten steps. */
        private void swipe(String idName, String from, String to) {
            View view = view(idName);
            float[] a = point(view, from);
            float[] b = point(view, to);
            long down = SystemClock.uptimeMillis();
            event(view, MotionEvent.ACTION_DOWN, down, down, a);
            for (int i = 1; i <= 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                event(view, MotionEvent.ACTION_MOVE, down, SystemClock.uptimeMillis(),
                        new float[]{a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10});
            }
            event(view, MotionEvent.ACTION_UP, down, SystemClock.uptimeMillis(), b);
        }

        /** The picture-in-picture window: its buttons (back, toggle, forward) or leaving it. */
        private void pip(String what) {
            if (what.equals("leave")) {
                System.out.println("picture-in-picture left");
                Activity pip = pipScreen != null ? pipScreen.get() : top();
                pip.onPictureInPictureModeChanged(false, pip.getResources().getConfiguration());
                return;
            }
            int type = what.equals("back") ? 3 : what.equals("forward") ? 4 : 1;
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("media_control").putExtra("control_type", type));
        }

        /** The device: surfaces get created, picture-in-picture starts, the screen turns as asked. */
        private void device() {
            for (View root : roots()) {
                surfaces(root);
            }
            Activity top = top();
            if (top != null && top.isInPictureInPictureMode() && inPip.add(top)) {
                System.out.println("picture-in-picture: " + top.getClass().getSimpleName());
                top.onPictureInPictureModeChanged(true, top.getResources().getConfiguration());
                if (stack.size() > 1) {
                    // the window floats in a task of its own; the screen under it comes back to the front
                    pipScreen = stack.pop();
                    pipScreen.topActivityResumed(false);
                    stack.peek().restart().resume().visible();
                    System.out.println("front: " + top().getClass().getSimpleName());
                    top = top();
                }
            }
            for (ShadowMediaPlayer player : players) {
                if (player.getState() == ShadowMediaPlayer.State.PREPARING && player.getMediaInfo().getPreparationDelay() < 0) {
                    System.out.println("media: the file is not there, it fails to prepare");
                    player.invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
                }
            }
            if (top != null) {
                int requested = top.getRequestedOrientation();
                boolean land = top.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if ((requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !land)
                        || (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && land)) {
                    RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
                    System.out.println("screen turned to " + (land ? "portrait" : "landscape"));
                    stack.peek().configurationChange();
                }
            }
        }

        private void surfaces(View view) {
            if (view instanceof SurfaceView && view.isShown() && view.getWidth() > 0 && surfaces.add(view)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    surfaces(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        /** The person answers the app's last permission request in the system dialog. */
        private void permit(boolean yes) {
            if (permissionRequest == null) {
                System.out.println("no permission request");
                return;
            }
            String[] names = permissionRequest.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (yes) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            }
            System.out.println("permission " + (yes ? "granted: " : "denied: ") + Arrays.toString(names));
            // the dialog's answer goes back as the system's permission screen returns it
            Intent request = permissionRequest;
            permissionRequest = null;
            shadowOf(permissionAsker).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }

        private Activity top() {
            return stack.isEmpty() ? null : stack.peek().get();
        }

        /** The web shell's page, in the screen in front or under it. */
        private org.apache.cordova.CordovaWebView cordovaWebView() throws Exception {
            Field field = org.apache.cordova.CordovaActivity.class.getDeclaredField("appView");
            field.setAccessible(true);
            for (ActivityController<? extends Activity> screen : stack) {
                if (screen.get() instanceof org.apache.cordova.CordovaActivity) {
                    return (org.apache.cordova.CordovaWebView) field.get(screen.get());
                }
            }
            throw new IllegalStateException("no web shell open");
        }

        /** cordova.exec from the page: the plugin Cordova's PluginManager holds runs the action. */
        private void exec(String service, String action, String rawArgs) throws Exception {
            org.apache.cordova.CordovaWebView webView = cordovaWebView();
            CordovaPlugin plugin = webView.getPluginManager().getPlugin(service);
            String id = service + (++callbackId);
            CallbackContext callback = new CallbackContext(id, webView) {
                @Override
                public void sendPluginResult(PluginResult result) {
                    if (isFinished()) {
                        // Cordova drops a result on a finished callback; the page never gets it
                        super.sendPluginResult(result);
                        return;
                    }
                    String message = result.getMessageType() == PluginResult.MESSAGE_TYPE_ARRAYBUFFER
                            ? "(" + android.util.Base64.decode(result.getMessage(), 0).length + " bytes)" : result.getMessage();
                    System.out.println("result " + getCallbackId() + " " + PluginResult.StatusMessages[result.getStatus()]
                            + (result.getKeepCallback() ? " keep " : " ") + message);
                    super.sendPluginResult(result);
                }
            };
            System.out.println("exec " + id + " returned " + plugin.execute(action, rawArgs, callback));
        }

        /** The front screen's page goes to a URL as a link in it would: the web view client decides first. */
        private void go(String url) {
            WebView view = page(top().getWindow().getDecorView());
            android.net.Uri uri = android.net.Uri.parse(url);
            // Every navigation is handed to the client as a GET of the main frame with a user
            // gesture, no redirect and no headers, whatever the URL; a real WebView reports how
            // the load actually came about.
            android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
                @Override
                public android.net.Uri getUrl() {
                    return uri;
                }

                @Override
                public boolean isForMainFrame() {
                    return true;
                }

                @Override
                public boolean isRedirect() {
                    return false;
                }

                @Override
                public boolean hasGesture() {
                    return true;
                }

                @Override
                public String getMethod() {
                    return "GET";
                }

                @Override
                public java.util.Map<String, String> getRequestHeaders() {
                    return new java.util.HashMap<>();
                }
            };
            if (shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request)) {
                System.out.println("the app took the navigation to " + url);
            } else {
                System.out.println("page: " + url);
                view.loadUrl(url);
                loaded(view, url);
            }
        }

        /** The page calls a JavaScript interface the app added to its web view: window.NAME.METHOD(args). */
        private void js(String name, String method, String jsonArgs) throws Exception {
            WebView page = (WebView) cordovaWebView().getView();
            Object target = shadowOf(page).getJavascriptInterface(name);
            JSONArray args = new JSONArray(jsonArgs);
            for (java.lang.reflect.Method candidate : target.getClass().getMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length()
                        && candidate.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    Object[] values = new Object[args.length()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = args.getString(i);
                    }
                    System.out.println("js returned " + candidate.invoke(target, values));
                    return;
                }
            }
            System.out.println("no JavaScript interface method " + name + "." + method);
        }

        private void tap(String idName, int span) {
            for (View root : roots()) {
                View view = find(root, idName);
                if (view == null) {
                    continue;
                }
                if (span >= 0) {
                    TextView text = (TextView) view;
                    ((Spannable) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[span].onClick(text);
                } else {
                    view.performClick();
                }
                return;
            }
            System.out.println("no visible view with id " + idName);
        }

        private View find(View view, String idName) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (idName.equals(idName(view))) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                    View found = find(((ViewGroup) view).getChildAt(i), idName);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private String idName(View view) {
            try {
                return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                return "";
            }
        }

        private void print(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            if (view instanceof com.zxy.video.danmuku.ui.widget.DanmakuView) {
                StringBuilder items = new StringBuilder(" danmaku:");
                for (com.zxy.video.danmuku.danmaku.model.BaseDanmaku item
                        : ((com.zxy.video.danmuku.ui.widget.DanmakuView) view).getCurrentVisibleDanmakus().getCollection()) {
                    items.append(" \"").append(item.text).append('"');
                }
                text = items.toString();
            }
            System.out.println(indent + view.getClass().getSimpleName() + " " + idName(view) + " [" + at[0] + "," + at[1]
                    + " " + view.getWidth() + "x" + view.getHeight() + "]" + text);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }

        /** The windows on screen, bottom first: the front screen, then its dialogs and pop-up windows. */
        @SuppressWarnings("unchecked")
        private List<View> roots() {
            try {
                Class<?> global = Class.forName("android.view.WindowManagerGlobal");
                Object instance = global.getMethod("getInstance").invoke(null);
                Field views = global.getDeclaredField("mViews");
                views.setAccessible(true);
                List<View> list = new ArrayList<>();
                Activity front = top();
                for (View view : (List<View>) views.get(instance)) {
                    Activity owner = owner(view);
                    if (view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE && (owner == null || owner == front)) {
                        list.add(view);
                    }
                }
                list.sort(Comparator.comparingInt(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type));
                return list;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The screen a window belongs to: its own window, or the screen a dialog or pop-up was made on. */
        private Activity owner(View root) {
            for (ActivityController<? extends Activity> screen : stack) {
                if (screen.get().getWindow().peekDecorView() == root) {
                    return screen.get();
                }
            }
            android.content.Context context = root.getContext();
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            return context instanceof Activity ? (Activity) context : null;
        }

        private void png(String file) throws Exception {
            if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode", "NATIVE"))) {
                System.out.println("png: Robolectric's native graphics are off, no picture");
                return;
            }
            View screen = top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View root : roots()) {
                // Robolectric does not place windows: a floating one goes where its gravity says.
                Rect at = new Rect();
                Gravity.apply(((WindowManager.LayoutParams) root.getLayoutParams()).gravity, root.getWidth(),
                        root.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), at);
                canvas.save();
                canvas.translate(at.left, at.top);
                root.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        /** Lets the app's threads and main looper run, then follows the screens it opened or closed. */
        private void settle() throws Exception {
            // Unlike a device, where the looper and the screens move on by themselves, app time
            // goes forward only here and in wait: ten rounds of 50 ms of looper time and 20 ms of
            // real time, so work posted for later than that shows only after a later command.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                device();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    open(next);
                }
                for (ActivityController<? extends Activity> screen : new ArrayList<>(stack)) {
                    if (screen.get().isFinishing()) {
                        close(screen);
                    }
                }
                if (pipScreen != null && pipScreen.get().isFinishing()) {
                    pipScreen.pause().stop().destroy();
                    System.out.println("closed: " + pipScreen.get().getClass().getSimpleName());
                    pipScreen = null;
                }
            }
        }

        /** The person starts the app from the launcher: a new start, or the app's screens back to the front. */
        private void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            if (stack.isEmpty()) {
                open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            } else if (away != null) {
                away = null;
                System.out.println("back to the app: " + top().getClass().getSimpleName());
                stack.peek().restart().resume().visible();
            }
        }

        @SuppressWarnings("unchecked")
        private void open(Intent intent) throws Exception {
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("intent for another app: " + intent);
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    // the system's permission dialog, answered with "permit"
                    permissionRequest = intent;
                    permissionAsker = top();
                } else if (!stack.isEmpty() && away == null) {
                    // another app's screen comes to the front
                    away = "other app";
                    stack.peek().topActivityResumed(false).pause().stop();
                }
                return;
            }
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty() && !top().isFinishing()) {
                stack.peek().topActivityResumed(false).pause().stop();
            }
            System.out.println("screen: " + type.getSimpleName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
            // the page the new screen loads starts and finishes loading
            WebView page = page(top().getWindow().getDecorView());
            if (page != null && shadowOf(page).getLastLoadedUrl() != null) {
                loaded(page, shadowOf(page).getLastLoadedUrl());
            }
        }

        /** The screen's web view, if it has one. */
        private WebView page(View view) {
            if (view instanceof WebView) {
                return (WebView) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                WebView page = page(((ViewGroup) view).getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
            return null;
        }

        /** A load runs as the web view runs it: its client hears it start, then finish. */
        private void loaded(WebView view, String url) {
            android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
            if (client != null) {
                client.onPageStarted(view, url, null);
                client.onPageFinished(view, url);
            }
        }

        private void close(ActivityController<? extends Activity> closing) {
            Activity finished = closing.get();
            boolean wasTop = closing == stack.peek();
            stack.remove(closing);
            (wasTop ? closing.pause().stop() : closing).destroy();
            System.out.println("closed: " + finished.getClass().getSimpleName());
            if (wasTop && !stack.isEmpty()) {
                try {
                    shadowOf(top()).receiveResult(finished.getIntent(),
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code
                }
                stack.peek().restart().resume().visible();
            }
            if (stack.isEmpty()) {
                System.out.println("app closed");
            }
        }
    }
}
