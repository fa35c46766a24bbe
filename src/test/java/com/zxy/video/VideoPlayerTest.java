/*
 * Drives the video player through VideoPlugin actions and through its own views, with
 * Robolectric's ShadowMediaPlayer serving two registered clips of 10000 ms. Each test starts
 * MainActivity and sends a startup bean built by bean(). It then fires the surface callbacks so
 * the player can prepare, and moves the main looper clock with idle so playback, timers and
 * progress messages run. Messages to the page are kept as strings in page and matched with sent
 * and code. Each created MediaPlayer is kept in players. Tests that change static state such as
 * GlobalConstants or LightCache values set it back themselves.
 */
package com.zxy.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.watermask.WaterMask;
import com.sun.net.httpserver.HttpServer;
import com.veldetra.utils.VideoPlugin;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.PipVideoActivity;
import com.zxy.video.bean.AiDanmuBean;
import com.zxy.video.danmuku.ui.widget.DanmakuView;
import com.zxy.video.views.VideoView;
import com.zxy.videolib.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video player as the page drives it: VideoPlugin, VideoControllerImpl, ZXYVideoPlayer, VideoView. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Registered with ShadowMediaPlayer in start; bean() lists CLIP as definition 1 and CLIP_HD as
     * definition 2.
     */
    private static final String CLIP = "/media/clip.mp4";
    private static final String CLIP_HD = "/media/clip_hd.mp4";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final List<String> page = new ArrayList<>();
    /**
     * Filled by the create listener in creation order, so the last entry is the newest player,
     * such as the one made after a definition switch.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void start() {
        // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay, so preparing
        // completes on the next looper run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP_HD), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Builds the JSON the page sends to startup: autoplay from "2" seconds, one source, a course
     * rule with TIME_PLAY "1", and a sourceList of two definitions. options is inserted just
     * before the options object closes, so callers pass it starting with a comma, or "" for none.
     */
    private String bean(String options) {
        return "{\"options\":{\"autoplay\":true,\"start\":\"2\",\"sources\":[{\"src\":\"" + CLIP + "\"}],\"userid\":\"u1\","
                + "\"courseRule\":{\"processRule\":{\"TIME_PLAY\":\"1\"}}" + options + "},\"routeFlag\":true,"
                + "\"courseRouteFlag\":true,\"hostUrl\":\"http://127.0.0.1\",\"sourceList\":[{\"id\":1,\"def\":1,\"path\":\""
                + CLIP + "\"},{\"id\":2,\"def\":2,\"path\":\"" + CLIP_HD + "\"}]}";
    }

    /**
     * idle(0) runs what is already due on the main looper, so results posted there reach page
     * before exec returns.
     */
    private void exec(String action, String args) throws Exception {
        CordovaPlugin plugin = activity.appView.getPluginManager().getPlugin("VideoPlugin");
        plugin.execute(action, args, new CallbackContext("video", activity.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // Results that carry no string, such as JSON objects, are recorded in their
                // getMessage form.
                page.add(result.getStrMessage() != null ? result.getStrMessage() : result.getMessage());
            }
        });
        idle(0);
    }

    /** Starts a video the way the page does, with the device creating its surface. */
    private VideoView startup(String options) throws Exception {
        exec("startup", "[" + bean(options) + "]");
        VideoView view = VideoPlugin.videoController.zxyVideoPlayer.getVideoView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view.getSurfaceView()).getFakeSurfaceHolder();
        // The surface only exists once a callback fires, so each registered SurfaceHolder.Callback
        // is told of a 320x180 surface. The list is copied first so callbacks may register or
        // remove callbacks while it is being walked.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 180);
        }
        // 100 ms of clock lets preparation, the seek to the start time and autoplay run.
        idle(100);
        return view;
    }

    /**
     * idleFor moves Robolectric's clock forward and runs everything due; ShadowMediaPlayer's
     * playback position advances with it.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ZXYVideoPlayer player() {
        return VideoPlugin.videoController.zxyVideoPlayer;
    }

    private boolean sent(String message) {
        return page.contains(message);
    }

    /**
     * Produces the exact text the plugin sends, with no spaces and code before data; for example,
     * code(22, "2000&10000") gives {"code":22,"data":"2000&10000"}.
     */
    private static String code(int code, String data) {
        return "{\"code\":" + code + ",\"data\":\"" + data + "\"}";
    }

    /**
     * Sends one gesture. The first point is DOWN, the last UP and any between them MOVE, all with
     * the same down time, and 20 ms of clock passes after each event. With two points it is just
     * DOWN then UP.
     */
    private void touch(View view, float[]... points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points[i][0], points[i][1], 0));
            idle(20);
        }
    }

    /**
     * Seven evenly spaced points in six steps. For example, swipe(20, 10, 100, 10) gives x = 20,
     * 33.3, 46.7, 60, 73.3, 86.7, 100.
     */
    private float[][] swipe(float x1, float y1, float x2, float y2) {
        float[][] points = new float[7][];
        for (int i = 0; i < 7; i++) {
            points[i] = new float[]{x1 + (x2 - x1) * i / 6, y1 + (y2 - y1) * i / 6};
        }
        return points;
    }

    @Test
    public void startupShowsTheVideoAndPlaysFromStartTellingThePage() throws Exception {
        VideoView view = startup("");
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(player().isPlaying());
        // Codes 16, 20, 18 and 21 must each have been sent by the end of startup; sent checks only
        // presence, not order.
        for (int code : new int[]{16, 20, 18, 21}) {
            assertTrue("code " + code, sent(code(code, "")));
        }
        // Progress messages carry position&duration in ms, so a start of "2" seconds on this clip
        // gives "2000&10000".
        assertTrue(sent(code(22, "2000&10000")));
        assertEquals("标清", ((TextView) view.findViewById(R.id.ratio_btn)).getText());
        // 9000 ms more covers the 8000 ms left. The last progress is then "10000&10000", code 19
        // follows and the view reports itself complete.
        idle(9000);
        assertTrue(sent(code(22, "10000&10000")));
        assertTrue(sent(code(19, "")));
        assertTrue(view.isComplete());
    }

    @Test
    public void pageActionsDriveThePlayer() throws Exception {
        VideoView view = startup("");
        exec("pause", "[]");
        assertFalse(player().isPlaying());
        assertTrue(sent(code(17, "")));
        exec("play", "[]");
        assertTrue(player().isPlaying());
        exec("seekTo", "[\"5\"]");
        // seekTo takes seconds as a string, so "5" lands at 5000 ms. A non-number like "abc" ends
        // at 0; both are checked within 100 ms.
        assertEquals(5000, player().getCurrentPosition(), 100);
        exec("seekTo", "[\"abc\"]");
        assertEquals(0, player().getCurrentPosition(), 100);
        exec("hideUi", "[]");
        assertEquals(View.GONE, view.getVisibility());
        exec("showUi", "[]");
        assertEquals(View.VISIBLE, view.getVisibility());
        // initUi(false) gives the view a top margin above zero; initUi(true) sets it back to 0.
        exec("initUi", "[false]");
        assertTrue(((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin > 0);
        exec("initUi", "[true]");
        assertEquals(0, ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin);
        // release hides the view, leaves the player uninitialised and marks the VideoView
        // released.
        exec("release", "[]");
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(player().playerIdinited());
        assertTrue(view.isReleased);
    }

    @Test
    public void controlBarButtonsReachPlayerAndPage() throws Exception {
        VideoView view = startup(",\"isShowAudioIcon\":true,\"showShareBtn\":true,\"showSetBtn\":true");
        view.findViewById(R.id.play_btn).performClick();
        assertFalse(player().isPlaying());
        view.findViewById(R.id.big_play_btn).performClick();
        assertTrue(player().isPlaying());
        view.findViewById(R.id.volume_btn).performClick();
        // The volume button mutes the first MediaPlayer to 0, and the second click sets its volume
        // back to 1.
        assertEquals(0f, Shadow.<ShadowMediaPlayer>extract(players.get(0)).getLeftVolume(), 0);
        view.findViewById(R.id.volume_btn).performClick();
        assertEquals(1f, Shadow.<ShadowMediaPlayer>extract(players.get(0)).getLeftVolume(), 0);
        view.findViewById(R.id.video_back).performClick();
        assertTrue(sent(code(25, "")));
        view.findViewById(R.id.video_change_audio).performClick();
        assertTrue(sent(code(32, "")));
        view.findViewById(R.id.share_btn).performClick();
        assertTrue(sent(code(40, "")));
        view.findViewById(R.id.setting_btn).performClick();
        // The setting message carries a JSON object as data, so it is found by its prefix and
        // parsed; its videoRate is "1.0" here.
        JSONObject setting = new JSONObject(page.stream().filter(m -> m.startsWith("{\"code\":48")).findFirst().get());
        assertEquals(48, setting.getInt("code"));
        assertEquals("1.0", setting.getJSONObject("data").getString("videoRate"));
        view.findViewById(R.id.note_btn).performClick();
        // the page answers how many bookmarks it has
        shadowOf((android.webkit.WebView) activity.appView.getView()).getLastEvaluatedJavascriptCallback().onReceiveValue("0");
        // The code 41 message appears only after the page's answer "0" comes back through the
        // evaluateJavascript callback.
        assertTrue(page.stream().anyMatch(m -> m.startsWith("{\"code\":41,")));
        ViewGroup title = view.findViewById(R.id.video_title_container);
        assertEquals(View.VISIBLE, title.getChildAt(title.getChildCount() - 1).getVisibility());
        view.showOrHideCompleteNotice(new JSONObject("{\"text\":\"done\"}"));
        view.findViewById(R.id.complete_next).performClick();
        assertTrue(sent(code(49, "")));
        view.findViewById(R.id.complete_replay).performClick();
        assertTrue(sent(code(50, "")));

        // Fullscreen from portrait requests landscape orientation and tells the page with code 23
        // and data "0".
        view.findViewById(R.id.fullscreen_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(sent(code(23, "0")));
    }

    @Test
    public void lockInLandscapeLeavesOnlyTheLockButtonWhichUnlocks() throws Exception {
        VideoView view = startup("");
        // "+land" and configurationChange hand the activity a landscape configuration, as a device
        // rotation would; locking is checked in that state.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        View lock = view.findViewById(R.id.control_lock_btn);
        lock.performClick();
        assertTrue(lock.isShown());
        assertTrue(view.findViewById(R.id.lock_view).isShown());
        assertFalse(view.findViewById(R.id.layout_bottom).isShown());
        // Locking clears the static GlobalConstants.sIsCanRotate and unlocking sets it again, so
        // the lock also holds for code outside this view.
        assertFalse(GlobalConstants.sIsCanRotate);
        lock.performClick();
        assertTrue(view.findViewById(R.id.layout_bottom).isShown());
        assertFalse(view.findViewById(R.id.lock_view).isShown());
        assertTrue(GlobalConstants.sIsCanRotate);
    }

    @Test
    public void replayAfterTheEndAsksTheTokenThenLoads() throws Exception {
        // Answers "ok" at /token. The bean's hostUrl is rewritten to this server's port, so
        // requests the player makes to hostUrl reach it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write(new byte[]{'o', 'k'});
            exchange.close();
        });
        server.start();
        try {
            exec("startup", "[" + bean(",\"m3u8tokenUrl\":\"token\",\"attachmentId\":\"7\"")
                    .replace("http://127.0.0.1", "http://127.0.0.1:" + server.getAddress().getPort()) + "]");
            VideoView view = player().getVideoView();
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view.getSurfaceView()).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 180);
            }
            // 9000 ms reaches the end of the 10000 ms clip, which started at 2000 ms.
            idle(9000);
            assertTrue(view.isComplete());
            // Cleared so the code 16 checked below can only come from the replay.
            page.clear();
            view.findViewById(R.id.play_btn).performClick();
            // The token request answers on another thread, so each of up to 100 rounds sleeps real
            // time and then advances the looper until playback resumes.
            for (int i = 0; i < 100 && !player().isPlaying(); i++) {
                Thread.sleep(20);
                idle(20);
            }
            assertTrue(player().isPlaying());
            assertTrue(sent(code(16, "")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void seekBarDragSeeksAndPlays() throws Exception {
        VideoView view = startup("");
        exec("pause", "[]");
        View seekBar = view.findViewById(R.id.seek_bar);
        // A 200 px wide layout gives the bar bounds the touch positions can map onto.
        seekBar.layout(0, 0, 200, 20);
        touch(seekBar, swipe(20, 10, 100, 10));
        assertTrue(player().isPlaying());
        assertTrue(((android.widget.SeekBar) seekBar).getProgress() > 30);
        // After the drag the player plays again, and its position equals progress times 100 ms
        // within 300 ms, so each progress step is 100 ms of this 10000 ms clip.
        assertEquals(((android.widget.SeekBar) seekBar).getProgress() * 100, player().getCurrentPosition(), 300);
    }

    @Test
    public void wifiTipShowsTheSizeAndItsButtonLoads() throws Exception {
        // A source with an http URL and a size shows the network tip instead of loading; the
        // player stays uninitialised until the tip button is pressed.
        String url = "http://127.0.0.1/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        exec("startup", "[" + bean(",\"size\":5242880").replace(CLIP + "\"}]", url + "\"}]") + "]");
        VideoView view = player().getVideoView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 320, 180);
        }
        idle(100);
        assertFalse(player().playerIdinited());
        assertEquals(View.VISIBLE, view.findViewById(R.id.wifi_tip_wrapper).getVisibility());
        // 5242880 bytes is 5 × 1024 × 1024, shown as "5.0M".
        assertTrue(((TextView) view.findViewById(R.id.wifi_tip)).getText().toString().contains("5.0M"));
        view.findViewById(R.id.wifi_tip_btn).performClick();
        idle(100);
        assertTrue(player().isPlaying());
        assertEquals(View.GONE, view.findViewById(R.id.wifi_tip_wrapper).getVisibility());
    }

    @Test
    public void speedButtonFollowsTheRuleAndChoiceSetsTheSpeed() throws Exception {
        // With useNewRule and playSpeedSwitch 1, the speed button shows once in landscape; the
        // later startup with TIME_PLAY "0" and no useNewRule hides it.
        VideoView view = startup(",\"useNewRule\":true,\"courseRule\":{\"processRule\":{\"playSpeedSwitch\":1}}");
        view.setSpeedListView(Arrays.asList("1.0", "1.5", "2"), "1.0");
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.VISIBLE, view.findViewById(R.id.speed_btn).getVisibility());
        view.getVideoInitBean().setFirstUse(false);
        view.findViewById(R.id.speed_btn).performClick();
        TextView choice = findText(view, "1.5x");
        choice.performClick();
        assertEquals("1.5x", ((TextView) view.findViewById(R.id.speed_btn)).getText());
        // Picking 1.5x relabels the button but leaves GlobalConstants.initSpeed alone, while
        // setVideoSpeed("2") stores "2.0x" there. initSpeed is static, so it is set back to
        // "1.0x".
        assertEquals("1.0x", GlobalConstants.initSpeed);
        view.setVideoSpeed("2");
        assertEquals("2.0x", GlobalConstants.initSpeed);
        GlobalConstants.initSpeed = "1.0x";

        VideoView other = startup(",\"courseRule\":{\"processRule\":{\"TIME_PLAY\":\"0\"}}");
        assertEquals(View.GONE, other.findViewById(R.id.speed_btn).getVisibility());
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text exactly. It
     * returns null when none matches, which tests use to show that a line is gone.
     */
    private TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anotherDefinitionRestartsAtTheSamePosition() throws Exception {
        VideoView view = startup("");
        // After 1500 ms of playback, switching to definition 2 creates a new MediaPlayer on
        // CLIP_HD that resumes at the same position. The switch also stores 2 under
        // video_ratio_set and relabels the button. The stored value is set back to 0 at the end so
        // later tests start from definition 1.
        idle(1500);
        long position = player().getCurrentPosition();
        view.setVideoRatio(2);
        idle(100);
        MediaPlayer hd = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(CLIP_HD), Shadow.<ShadowMediaPlayer>extract(hd).getDataSource());
        assertEquals(position, player().getCurrentPosition(), 100);
        assertEquals(2, LightCache.getInstance(activity).getLong("video_ratio_set"));
        assertEquals("高清", ((TextView) view.findViewById(R.id.ratio_btn)).getText());
        LightCache.getInstance(activity).setLong("video_ratio_set", 0);
    }

    @Test
    public void subtitleLineOfThePositionShows() throws Exception {
        File srt = File.createTempFile("clip", ".srt");
        // One SRT cue running from 1 s to 4 s, with two text lines; playback starts at 2 s, so the
        // cue is already due.
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:04,000\n你好\nHello\n\n".getBytes("UTF-8"));
        VideoView view = startup(",\"subtitlePath\":\"" + srt.getPath() + "\"");
        assertEquals(View.VISIBLE, view.findViewById(R.id.subtitle_btn).getVisibility());
        // The file is read with real time passing, so each of up to 50 rounds sleeps and then
        // advances the clock until "Hello" shows.
        for (int i = 0; i < 50 && findText(view, "Hello") == null; i++) {
            Thread.sleep(20);
            idle(200);
        }
        assertNotNull(findText(view, "Hello"));
        // 2500 ms more moves past the cue's 4 s end, so its text is gone.
        idle(2500);
        assertEquals(null, findText(view, "Hello"));
        // A path of "0" hides the subtitle button.
        view.setSubtitlePath("0");
        assertEquals(View.GONE, view.findViewById(R.id.subtitle_btn).getVisibility());
    }

    @Test
    public void danmakuAppearOneASecondAndTheButtonTogglesThem() throws Exception {
        VideoView view = startup(",\"showBarrageBtn\":true");
        DanmakuView danmaku = view.findViewById(R.id.ai_danmu_view);
        AiDanmuBean bean = com.alritec.commonlib.utils.GsonInstance.getIntance().fromJson("{\"content\":\"why?\",\"num\":2}", AiDanmuBean.class);
        view.addDanmuData(new ArrayList<>(Arrays.asList(bean, bean)));
        // Two items added together show one after 2500 ms and both after another 1000 ms, so they
        // appear one a second; the button then toggles the danmaku view between GONE and VISIBLE.
        idle(2500);
        assertEquals(1, danmaku.getCurrentVisibleDanmakus().getCollection().size());
        idle(1000);
        assertEquals(2, danmaku.getCurrentVisibleDanmakus().getCollection().size());
        view.findViewById(R.id.ai_danmu_btn).performClick();
        assertEquals(View.GONE, danmaku.getVisibility());
        view.findViewById(R.id.ai_danmu_btn).performClick();
        assertEquals(View.VISIBLE, danmaku.getVisibility());
    }

    @Test
    public void thumbnailsShowWhileDragging() throws Exception {
        File dir = Files.createTempDirectory("thumbs").toFile();
        // A 16x9 PNG next to a WEBVTT file whose only cue maps 0 to 10 s to t.png, so every
        // position shows that image.
        Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new java.io.FileOutputStream(new File(dir, "t.png")));
        File vtt = new File(dir, "t.vtt");
        Files.write(vtt.toPath(), "WEBVTT\n\n00:00:00.000 --> 00:00:10.000\nt.png\n".getBytes("UTF-8"));
        VideoView view = startup(",\"webvttPath\":\"" + vtt.getPath() + "\"");
        exec("pause", "[]");
        // Real time passes so the thumbnail data can load before the drag starts.
        Thread.sleep(300);
        idle(10);
        view.onStartSeek();
        // Progress 45 out of 100 on the 10000 ms clip is 4500 ms, shown as "00:04" with the
        // part-second dropped.
        view.onProgressChanged(45);
        idle(10);
        View thumb = view.findViewById(R.id.thumb_view);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertNotNull(((ImageView) ((ViewGroup) thumb).getChildAt(0)).getDrawable());
        assertEquals("00:04", ((TextView) ((ViewGroup) thumb).getChildAt(1)).getText());
    }

    @Test
    public void thumbnailStaysInsideTheView() throws Exception {
        VideoView view = startup("");
        // Places a 200 px thumbnail over a 1000 px view, centred on the fraction and clamped to
        // 0..800. For example, 0.5 gives 500 − 100 = 400, 0.95 gives 850 clamped to 800, and 0.05
        // gives −50 clamped to 0.
        view.layout(0, 0, 1000, 500);
        View thumb = view.findViewById(R.id.thumb_view);
        thumb.getLayoutParams().width = 200;
        view.setThumbnailPosition(0, 0.05f);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) thumb.getLayoutParams()).leftMargin);
        view.setThumbnailPosition(0, 0.95f);
        assertEquals(800, ((ViewGroup.MarginLayoutParams) thumb.getLayoutParams()).leftMargin);
        view.setThumbnailPosition(0, 0.5f);
        assertEquals(400, ((ViewGroup.MarginLayoutParams) thumb.getLayoutParams()).leftMargin);
    }

    @Test
    public void gesturesChangeVolumeBrightnessProgressSpeedAndPlay() throws Exception {
        VideoView view = startup("");
        // The bottom bar's parent is the layer that takes gestures; laying it out at 320x180
        // matches the surface size given in startup.
        View layer = (View) view.findViewById(R.id.layout_bottom).getParent();
        layer.layout(0, 0, 320, 180);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An upward swipe near the left edge raises the music volume and one near the right edge
        // raises brightness above 0.5. A 200 px horizontal swipe seeks forward by more than 2000
        // ms.
        touch(layer, swipe(40, 100, 40, 10));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        touch(layer, swipe(280, 100, 280, 10));
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5f);
        long position = player().getCurrentPosition();
        touch(layer, swipe(60, 90, 260, 90));
        assertTrue(player().getCurrentPosition() > position + 2000);

        // Two DOWN/UP taps at the same point with 100 ms between them count as a double tap, which
        // pauses playback.
        float[] left = {40, 90};
        touch(layer, left, left);
        idle(100);
        touch(layer, left, left);
        assertFalse(player().isPlaying());
    }

    @Test
    public void pictureInPictureTakesThePlayerAndGivesItBack() throws Exception {
        VideoView view = startup("");
        // onPicInPic starts PipVideoActivity with isPlaying true; once that activity enters
        // picture-in-picture, the VideoView moves into its content view.
        view.onPicInPic();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isPlaying", false));
        ActivityController<PipVideoActivity> pip = Robolectric.buildActivity(PipVideoActivity.class, intent).setup();
        pip.get().onPictureInPictureModeChanged(true, pip.get().getResources().getConfiguration());
        assertSame(pip.get().findViewById(android.R.id.content), view.getParent());
        assertTrue(GlobalConstants.isInPictureInPictureMode);

        idle(3000);
        long position = player().getCurrentPosition();
        // A "media_control" broadcast with control_type 3 rewinds 15000 ms, clamped at 0; here
        // about 5100 ms − 15000 gives 0. control_type 1 toggles between pause and play.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("media_control").putExtra("control_type", 3));
        idle(0);
        assertEquals(Math.max(0, position - 15000), player().getCurrentPosition(), 100);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("media_control").putExtra("control_type", 1));
        idle(0);
        assertFalse(player().isPlaying());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("media_control").putExtra("control_type", 1));
        idle(0);
        assertTrue(player().isPlaying());

        ShadowTelephonyManager phone = Shadow.extract(activity.getSystemService(Context.TELEPHONY_SERVICE));
        // A ringing call pauses the player, and a return to idle resumes it.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player().isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player().isPlaying());

        // Leaving picture-in-picture moves the view back to MainActivity's content and finishes
        // the pip activity; the static isInPictureInPictureMode is cleared for later tests.
        pip.get().onPictureInPictureModeChanged(false, pip.get().getResources().getConfiguration());
        idle(0);
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        assertTrue(pip.get().isFinishing());
        GlobalConstants.isInPictureInPictureMode = false;
    }

    @Test
    public void leavingTheMainScreenEndsPictureInPictureOnItsNextResume() throws Exception {
        startup("").onPicInPic();
        ActivityController<PipVideoActivity> pip = Robolectric.buildActivity(PipVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        pip.get().onPictureInPictureModeChanged(true, pip.get().getResources().getConfiguration());
        // After userLeaving on MainActivity, with the flag cleared, the pip activity finishes on
        // its next resume.
        controller.userLeaving();
        GlobalConstants.isInPictureInPictureMode = false;
        pip.pause().resume();
        assertTrue(pip.get().isFinishing());
    }

    @Test
    public void watermarkTextAndImageShowOnTheVideo() throws Exception {
        File img = File.createTempFile("mark", ".png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(img));
        // WaterMask is a singleton whose init sets the text and image for players started
        // afterwards. It therefore runs before startup and is reset with empty values at the end.
        WaterMask.getInsatance().init("student 42", img.getPath(), activity);
        VideoView view = startup("");
        idle(0);
        TextView text = view.findViewById(R.id.mask_text);
        assertEquals("student 42", text.getText());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.mask_img).getVisibility());
        WaterMask.getInsatance().init("", "", activity);
    }

    @Test
    public void otherPublicCallsOnAStartedPlayer() throws Exception {
        VideoView view = startup("");
        view.setChapter("Chapter 2");
        assertEquals("Chapter 2", ((TextView) view.findViewById(R.id.chapter_title)).getText());
        view.setJumpTips();
        assertEquals(View.VISIBLE, view.findViewById(R.id.count_down_container).getVisibility());
        view.findViewById(R.id.count_down_btn).performClick();
        assertTrue(sent(code(29, "")));
        view.setContinuePlayPrompt(true);
        view.onH5DanmuBtnClick(true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ai_danmu_btn).getVisibility());
        view.allButtonClickStatus(false);
        // With every button disabled, the view intercepts touches itself.
        assertTrue(view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // Showing the quizzes brings the page's WebView to the top of the content view, and
        // closing them puts the VideoView back on top.
        view.showInteractiveQuizzes();
        idle(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.appView.getView(), content.getChildAt(content.getChildCount() - 1));
        view.closeInteractiveQuizzes();
        idle(0);
        assertSame(view, content.getChildAt(content.getChildCount() - 1));
        // Pausing the activity also pauses the danmaku view.
        view.isActivityPause(true);
        assertTrue(((DanmakuView) view.findViewById(R.id.ai_danmu_view)).isPaused());
    }
}
