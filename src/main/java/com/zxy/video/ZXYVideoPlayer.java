/*
 * Coordinates playback for one Activity. It creates the VideoView and an IJKVideoModule, starts a
 * video in setVideoPath, loads it through dispatchPlay and load, and receives engine callbacks
 * (onPrepared, onBuffering, onComplete) that update the view and forward events to the
 * ToJsProgressListener and the optional PipVideoActivity. The shared flags prepared and started
 * gate play requests and the onStart event, and lastPos holds a seek that is deferred until
 * preparation. While playing, a main-thread Handler reposts progressRun every second to push
 * position and duration. Gesture methods adjust brightness, volume, seek and temporary speed; the
 * remaining methods relay page events.
 */
package com.zxy.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.aliyun.player.nativeclass.MediaInfo;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.NetUtils;
import com.zxy.studentapp.PipVideoActivity;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.bean.VideoRatioData;
import com.zxy.video.bean.VideoSize;
import com.zxy.video.ijkvideo.IJKVideoModule;
import com.zxy.video.impl.ToJsProgressListener;
import com.zxy.video.impl.VideoModule;
import com.zxy.video.views.GestureDialogManager;
import com.zxy.video.views.TimeFormater;
import com.zxy.video.views.VideoView;

import java.util.HashMap;
import java.util.List;

/**
 * 视频播放器: 在Activity上创建VideoView,通过VideoModule播放,并把播放状态和事件报告给ToJsProgressListener.
 * stateMachine的状态: 1暂停, 2播放, 7释放.
 */
public class ZXYVideoPlayer {
    public static final int STATE_PAUSE = 1;
    public static final int STATE_PLAY = 2;
    public static final int STATE_RELEASE = 7;
    /**
     * Progress is pushed once per second while playing.
     */
    private static final long PROGRESS_INTERVAL = 1000;
    /**
     * Each horizontal swipe step moves the pending seek target by one second.
     */
    private static final long GESTURE_SEEK_STEP = 1000;

    private final Activity activity;
    private final VideoView videoView;
    private final VideoModule videoModule;
    /**
     * Main-looper handler: progress ticks and load() calls made from other threads run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ToJsProgressListener progressListener;
    private PipVideoActivity pipActivity;
    private VideoInitBean videoInitBean;
    private MediaInfo mediaInfo;
    /**
     * True from onPrepared until the next load or release; play and seek requests made while it is
     * false are deferred.
     */
    private boolean prepared;
    /**
     * Set on the first play after a load, so onStart fires once per load while onPlay fires on
     * every play.
     */
    private boolean started;
    /**
     * Position to seek to once prepared; onPrepared clears it after use.
     */
    private long lastPos;
    /**
     * Seek target built up by swipe steps, seeded from the current position by initGesture.
     */
    private long gestureSeekPos;
    /**
     * Speed in effect before a long press; it is non-null only while a long-press speed is active.
     */
    private String speedBeforeLongPress;
    /**
     * User-chosen speed, reapplied by load() to every new source.
     */
    private String speed = "1.0x";

    /**
     * Reports progress and reschedules itself; removing it in stopProgress ends the loop.
     */
    private final Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * The view is created and linked back to this player before the engine is built; the engine is
     * always IJKVideoModule.
     */
    public ZXYVideoPlayer(Activity activity) {
        this.activity = activity;
        videoView = new VideoView(activity);
        videoView.setZxyVideoPlayer(this);
        videoModule = new IJKVideoModule(this);
    }

    public void setProgressListener(ToJsProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setPipActivity(PipVideoActivity pipActivity) {
        this.pipActivity = pipActivity;
    }

    public PipVideoActivity getPipActivity() {
        return pipActivity;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public VideoModule getVideoModule() {
        return videoModule;
    }

    public VideoInitBean getVideoInitBean() {
        return videoInitBean;
    }

    /**
     * 媒体信息,准备完成后才有
     */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setLayout(boolean isCenter) {
        videoView.setLayout(isCenter);
    }

    public void setVisibility(int visibility) {
        videoView.setVisibility(visibility);
    }

    /**
     * The resume position is stored both here and in the view; startPlay reads it back from the
     * view.
     */
    public void setLastPos(long lastPos) {
        this.lastPos = lastPos;
        videoView.setLastPos(lastPos);
    }

    /**
     * 开始一个新视频: 默认播放sources的第一个地址,保存过的清晰度在sourceList中时播放该清晰度
     */
    public void setVideoPath(VideoInitBean videoInitBean) {
        this.videoInitBean = videoInitBean;
        // Requires at least one source; its src is the fallback path.
        String path = videoInitBean.getOptions().getSources().get(0).getSrc();
        // Saved quality id. The loop below swaps in the path of any entry whose def matches and
        // whose path is non-empty, and the last such entry wins.
        long def = LightCache.getInstance(activity).getLong("video_ratio_set");
        List<VideoRatioData> sourceList = videoInitBean.getSourceList();
        if (sourceList != null) {
            for (VideoRatioData data : sourceList) {
                if (data.getDef() == def && !TextUtils.isEmpty(data.getPath())) {
                    path = data.getPath();
                }
            }
            // 清晰度按钮显示正在播放的那一项(没有保存过清晰度时是sources的地址)
            for (VideoRatioData data : sourceList) {
                // If no entry has the chosen path, def keeps the saved value.
                if (path.equals(data.getPath())) {
                    def = data.getDef();
                }
            }
        }
        videoInitBean.setVideoCurrentUrl(path);
        // firstUse is true when nothing non-empty is stored under this user's speed key.
        videoInitBean.setFirstUse(TextUtils.isEmpty(LightCache.getInstance(activity).get(firstUseKey(videoInitBean.getOptions().getUserid()))));
        // Sampled before the old engine is released and the view is restarted below.
        boolean surfaceReady = videoView.videoViewIfInited();
        // A previous video is still loaded: stop its progress ticks and release the engine before
        // reuse.
        if (videoModule.playerIdinited()) {
            stopProgress();
            videoModule.release();
        }
        videoView.start(videoInitBean, def);
        videoView.setSpeedText();
        // 第一次由surfaceChanged开始播放,之后surface已在,直接开始
        if (surfaceReady) {
            dispatchPlay();
        }
    }

    /**
     * 网络地址在非wifi下先提示视频大小,本地文件直接加载
     */
    public void dispatchPlay() {
        // Any path not starting with http counts as local and loads at once; on Wi-Fi the decision
        // is left to videoView.judgeNetWork.
        String path = videoInitBean.getVideoCurrentUrl();
        if (!path.startsWith("http")) {
            load();
        } else if (NetUtils.isWifi(activity)) {
            videoView.judgeNetWork();
        } else {
            videoView.wifiTipDisplay(true);
        }
    }

    /**
     * 加载当前地址,从lastPos开始;其他线程调用时转到主线程
     */
    public void load() {
        // Reposts itself to the main looper and returns, so the body always runs on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::load);
            return;
        }
        // Resets per-load state so onStart fires again and seeks wait for the new onPrepared.
        prepared = false;
        started = false;
        mediaInfo = null;
        stopProgress();
        videoView.setComplete(false);
        videoView.prepareState();
        if (progressListener != null) {
            progressListener.onPrepare();
        }
        // Path and speed are set before load, so the new source starts at the chosen speed.
        videoModule.setCurrentPath(videoInitBean.getVideoCurrentUrl());
        videoModule.setVideoSpeed(speed);
        videoModule.load(videoView.getSurfaceView());
    }

    /**
     * 切换清晰度: 从VideoView保存的位置继续播放
     */
    public void startPlay(String path, int id) {
        videoInitBean.setVideoCurrentUrl(path);
        // lastPos comes from the view (see setLastPos), so onPrepared seeks the new quality to the
        // same point.
        lastPos = videoView.getLastPos();
        load();
    }

    public void onPrepared() {
        prepared = true;
        // Rebuilt from the duration on every prepare and set to null by load and release, so
        // getMediaInfo returns null in between.
        mediaInfo = new MediaInfo(videoModule.getDuration());
        videoView.preparedState();
        videoView.post(videoView.getGetVideoWHBusiness());
        // Applies the deferred seek: for example, lastPos 90000 seeks to that position and then
        // clears it, so a later prepare starts from 0.
        if (lastPos > 0) {
            videoModule.seekTo(lastPos);
            lastPos = 0;
        }
        reportProgress();
        // Autoplay may also have been set by a play request made before preparation; see
        // stateMachine.
        if (videoInitBean.getOptions().isAutoplay()) {
            stateMachine(STATE_PLAY);
        } else {
            videoView.pauseState();
        }
    }

    public void onBuffering(boolean isBuffering) {
        videoView.buffering(isBuffering);
        // When buffering ends during playback, the page is told that playback has resumed.
        if (!isBuffering && isPlaying() && progressListener != null) {
            progressListener.onPlaying();
        }
    }

    public void onSeekComplete() {
        reportProgress();
    }

    public void onVideoSizeChanged() {
        videoView.post(videoView.getGetVideoWHBusiness());
    }

    public void onComplete() {
        stopProgress();
        // Progress is pinned to duration/duration, for example 60000/60000, so the view and the
        // page both see the exact end.
        long duration = getDuration();
        videoView.setProgress(duration, duration);
        videoView.setComplete(true);
        videoView.pauseState();
        videoView.completeState();
        if (progressListener != null) {
            progressListener.onProgressCallback(duration, duration);
            progressListener.onComplete();
        }
        if (pipActivity != null) {
            pipActivity.onComplete();
        }
    }

    /**
     * 1暂停, 2播放(准备完成前只记下自动播放), 7释放
     */
    public void stateMachine(int state) {
        switch (state) {
            case STATE_PAUSE:
                videoModule.pause();
                stopProgress();
                videoView.pauseState();
                if (progressListener != null) {
                    progressListener.onPause();
                }
                if (pipActivity != null) {
                    pipActivity.onVideoPause();
                }
                break;
            case STATE_PLAY:
                // Before onPrepared, play only records autoplay, and onPrepared then starts
                // playback.
                if (!prepared) {
                    videoInitBean.getOptions().setAutoplay(true);
                    return;
                }
                videoModule.start();
                videoView.playState();
                if (progressListener != null) {
                    // onPlaying is sent here only if the engine already reports playing; otherwise
                    // a later onBuffering(false) sends it.
                    if (!started) {
                        progressListener.onStart();
                    }
                    progressListener.onPlay();
                    if (videoModule.isPlaying()) {
                        progressListener.onPlaying();
                    }
                }
                started = true;
                // Removed before posting, so repeated play calls never run two progress loops.
                handler.removeCallbacks(progressRun);
                handler.post(progressRun);
                if (pipActivity != null) {
                    pipActivity.onVideoStart();
                }
                break;
            case STATE_RELEASE:
                // Stops progress, clears prepared and frees the engine and the view; the view then
                // shows its released state.
                release();
                videoView.releaseState();
                break;
            default:
                break;
        }
    }

    public void release() {
        stopProgress();
        // After release, play and seek requests are deferred again because prepared is false.
        prepared = false;
        mediaInfo = null;
        videoModule.release();
        videoView.release();
    }

    private void stopProgress() {
        handler.removeCallbacks(progressRun);
    }

    private void reportProgress() {
        long position = getCurrentPosition();
        long duration = getDuration();
        videoView.setProgress(position, duration);
        if (progressListener != null) {
            progressListener.onProgressCallback(position, duration);
        }
    }

    /**
     * 立即刷新一次进度
     */
    public void progressflush() {
        reportProgress();
        if (progressListener != null) {
            progressListener.videoProgressFlush();
        }
    }

    public boolean playerIdinited() {
        return videoModule.playerIdinited();
    }

    public boolean isPlaying() {
        return videoModule.isPlaying();
    }

    public long getCurrentPosition() {
        return videoModule.getCurrentPosition();
    }

    public long getDuration() {
        return videoModule.getDuration();
    }

    public VideoSize getVideoSize() {
        return videoModule.getVideoSize();
    }

    public int getCurrentVideoWidth() {
        return videoModule.getCurrentVideoWidth();
    }

    public int getCurrentVideoHeight() {
        return videoModule.getCurrentVideoHeight();
    }

    public void seekTo(long position) {
        // Before preparation the seek is stored, and onPrepared applies it.
        if (!prepared) {
            lastPos = position;
            return;
        }
        videoModule.seekTo(position);
    }

    public void setDisplay(SurfaceView surfaceView) {
        videoModule.setDisplay(surfaceView);
    }

    public void setSurfaceDestroy(boolean isDestroyed) {
        videoModule.setSurfaceDestroy(isDestroyed);
    }

    public void setVolume(float left, float right) {
        videoModule.setVolume(left, right);
    }

    public void setVideoSpeed(String speed) {
        // Stored so later loads reuse it, and pushed to the current playback now.
        this.speed = speed;
        videoModule.setVideoSpeedPlay(speed);
    }

    public void zoomScreen(boolean isAdd) {
        videoModule.zoomScreen(isAdd);
    }

    /**
     * 记下该用户已用过倍速
     */
    public void setFistUse(boolean isFirstUse, String userid) {
        // Storing "1" (isFirstUse false) makes setVideoPath report firstUse as false for this
        // user; true stores an empty value, which reads back as first use.
        LightCache.getInstance(activity).set(firstUseKey(userid), isFirstUse ? "" : "1");
    }

    private static String firstUseKey(String userid) {
        // Per-user key: userid 42 gives speed_used_42.
        return "speed_used_" + userid;
    }

    /**
     * 0: 横屏视频在横竖屏之间切换; 1: 竖屏视频的全屏,由VideoView自己布局
     */
    public void fullScreen(int isFullScreen) {
        // Mode 0 flips the requested orientation away from the current one; the listener is told
        // for every mode.
        if (isFullScreen == 0) {
            boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (progressListener != null) {
            progressListener.fullScreen(isFullScreen);
        }
    }

    /**
     * 以画中画打开PipVideoActivity,由它接管视频视图
     */
    public void enterPipMode() {
        // Only the playing flag is passed in the intent.
        activity.startActivity(new Intent(activity, PipVideoActivity.class).putExtra("isPlaying", isPlaying()));
    }

    //---------------------------------------- 手势

    public void initGesture() {
        // Call at gesture start so swipe steps build up from the current playback position.
        gestureSeekPos = getCurrentPosition();
    }

    public void adjustBright(boolean isAdd, GestureDialogManager gestureDialogManager) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A negative screenBrightness means the window follows the system setting, and it is
        // treated as 0.5. Steps of 0.05 are clamped to [0.01, 1], so 0.98 plus a step gives 1.0,
        // shown as 100.
        float bright = params.screenBrightness < 0 ? 0.5f : params.screenBrightness;
        params.screenBrightness = Math.max(0.01f, Math.min(1f, bright + (isAdd ? 0.05f : -0.05f)));
        activity.getWindow().setAttributes(params);
        gestureDialogManager.showBrightnessDialog((int) (params.screenBrightness * 100));
    }

    public void adjustVolume(boolean isAdd, GestureDialogManager gestureDialogManager) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The music stream moves one step within [0, max]. The percent uses integer division, so
        // volume 7 of max 15 shows 46; a max of 0 shows 0.
        int volume = Math.max(0, Math.min(max, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + (isAdd ? 1 : -1)));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        gestureDialogManager.showVolumeDialog(max == 0 ? 0 : volume * 100 / max);
    }

    /**
     * 横向滑动每次前进或后退一秒,松手时(useadjustProgress)跳转
     */
    public void adjustProgress(boolean isAdd) {
        // Clamped to [0, duration]: at 59500 of 60000, a forward step gives 60000, not 60500.
        gestureSeekPos = Math.max(0, Math.min(getDuration(), gestureSeekPos + (isAdd ? GESTURE_SEEK_STEP : -GESTURE_SEEK_STEP)));
        // Only the label changes here; the actual seek happens in useadjustProgress.
        videoView.setStateViewText(TimeFormater.formatMs(gestureSeekPos) + "/" + TimeFormater.formatMs(getDuration()));
    }

    public void useadjustProgress(boolean end) {
        if (end) {
            // seekTo defers the jump if the video is not yet prepared.
            seekTo(gestureSeekPos);
        }
    }

    /**
     * 长按时临时倍速: 右侧2.0x, 左侧0.5x, 松手恢复
     */
    public void adjustSpeed(boolean isFaster) {
        // Saved only on the first call of a press, so repeated calls don't overwrite the original
        // speed with 2.0x.
        if (speedBeforeLongPress == null) {
            speedBeforeLongPress = speed;
        }
        String longPressSpeed = isFaster ? "2.0x" : "0.5x";
        // The engine speed changes, but the speed field keeps the user's choice.
        videoModule.setVideoSpeedPlay(longPressSpeed);
        videoView.setStateViewText(longPressSpeed);
    }

    public void clearSpeedBusiness() {
        // Does nothing unless a long-press speed is active; otherwise it restores and clears the
        // saved speed.
        if (speedBeforeLongPress != null) {
            videoModule.setVideoSpeedPlay(speedBeforeLongPress);
            speedBeforeLongPress = null;
        }
    }

    public void doubleTip() {
        // Toggles based on the engine's current playing state.
        stateMachine(isPlaying() ? STATE_PAUSE : STATE_PLAY);
    }

    //---------------------------------------- 通知页面

    public void videoBack() {
        // Each relay does nothing when no listener is set.
        if (progressListener != null) progressListener.videoBack();
    }

    public void videoChangeAudio() {
        if (progressListener != null) progressListener.videoChangeAudio();
    }

    public void showDirectory() {
        if (progressListener != null) progressListener.showDirectory();
    }

    public void showSubtitle() {
        if (progressListener != null) progressListener.showSubtitle();
    }

    public void clickChapter() {
        if (progressListener != null) progressListener.clickChapter();
    }

    public void skipTips() {
        if (progressListener != null) progressListener.skipTips();
    }

    public void danmuClick(String flag) {
        if (progressListener != null) progressListener.danmuClick(flag);
    }

    public void videoTipCb(int tipTimeSecond) {
        if (progressListener != null) progressListener.videoTipTimeout(tipTimeSecond);
    }

    public void sendToJS(int flag, String str) {
        if (progressListener != null) progressListener.sendToJS(flag, str);
    }

    public void sendToJS(int flag, HashMap map) {
        if (progressListener != null) progressListener.sendToJS(flag, map);
    }
}
