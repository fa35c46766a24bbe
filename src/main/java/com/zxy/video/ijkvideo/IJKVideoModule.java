/*
 * Adapts an IjkMediaPlayer to the VideoModule interface: load builds a fresh player with fixed
 * options and the stored speed, hooks one IJKPlayerListener to all of its events, and prepares it
 * asynchronously on the given surface. At the same time, a MediaMetadataRetriever opened on the
 * same path on a pool thread reads the media duration. When the surface is destroyed, saveBitmap
 * uses that duration to grab the current frame, and setDisplay later paints it back onto the new
 * surface. setCurrentPath must be called before load, and most playback calls do nothing while no
 * player exists.
 */
package com.zxy.video.ijkvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.aliyun.player.nativeclass.MediaInfo;
import com.alritec.commonlib.utils.ZXYThreadPools;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.bean.VideoSize;
import com.zxy.video.impl.VideoModule;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IJKVideoModule implements VideoModule {

    private IMediaPlayer mMediaPlayer = null;
    /**
     * Speed labels use the "Nx" form that the speed setters turn into floats; the first entry is
     * the default.
     */
    private String[] speedDatas = {"1.0x", "1.5x", "2.0x"};
    /**
     * Applied only when createPlayer builds a new player, so setVideoSpeed alone does not change
     * current playback.
     */
    private String initSpeed = speedDatas[0];
    private MediaMetadataRetriever mRetriever;
    /**
     * Comment: Used to save the frame when the SurfaceView is destroyed, so it can be drawn back
     * onto the SurfaceView later.
     */
    private Bitmap mSavetemp;//用来在SurfaceView销毁时保存之后重新刷新到SurfaceView上
    private String mPath;
    /**
     * Duration text from the retriever, in milliseconds; it stays null until the background part
     * of load succeeds.
     */
    private String mTimeString;
    /**
     * Cache of the last size read from the track info, returned when no track info is available;
     * cleared by release.
     */
    private VideoSize videoSize;

    private IJKPlayerListener ijkPlayerListener;


    /**
     * The listener is built once and attached again to every player that createPlayer makes.
     */
    public IJKVideoModule(ZXYVideoPlayer videoPlayer) {
        ijkPlayerListener = new IJKPlayerListener(videoPlayer);
    }

    @Override
    public void setCurrentPath(String path) {
        mPath = path;
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            // Reset comes before release so the native player stops playback before its resources
            // are freed.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRetriever != null) {
            // In the Android API, MediaMetadataRetriever.release can throw IOException; it is
            // caught here so the saved frame is still recycled afterwards.
            try { mRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            mRetriever = null;
        }

        if (mSavetemp != null) {
            mSavetemp.recycle();
            mSavetemp = null;
        }
        videoSize = null;
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    @Override
    public void setDisplay(SurfaceView surfaceView) {
        if (mMediaPlayer != null) {
            //取出上一次暂停的桢显示
            mMediaPlayer.setDisplay(surfaceView.getHolder());
            // Does nothing if no frame was saved by an earlier surface destruction.
            reDraw(surfaceView);

        }
    }

    /**
     * 将保存的桢取出重画SurfaceView
     */
    private void reDraw(final SurfaceView surfaceView) {

        // Runs off the caller's thread; lockCanvas may return null if the surface is not ready,
        // and the catch in getNewBitmap absorbs the resulting exception.
        ZXYThreadPools.getInstance().submit(() -> {
            Log.e("videoview", "reDraw: " + mSavetemp);

            //  取出上一次暂停的桢显示
            if (mSavetemp != null) {
                getNewBitmap(mSavetemp, surfaceView);
            }

        });
    }


    /**
     * 保存当前桢信息
     */
    private void saveBitmap() {

        ZXYThreadPools.getInstance().submit(() -> {

            try {
                // Skipped when load never created a retriever, for example when the player was
                // released.
                if (mRetriever == null)
                    return;
                if (mSavetemp != null) {
                    mSavetemp.recycle();
                    mSavetemp = null;
                }
                long curPosition;
                // Maps the player position onto the retriever's time base in microseconds.
                // Example: mTimeString "60000", position 30000, duration 60000 gives
                // 60000*1000*30000/60000 = 30,000,000 µs.
                if (getDuration() > 0 && !TextUtils.isEmpty(mTimeString)) {

                    curPosition = ((Long.parseLong(mTimeString) * 1000) * getCurrentPosition()) / getDuration()
                    ;

                } else {
                    // Without a known duration, the millisecond position is converted to
                    // microseconds directly.
                    curPosition = getCurrentPosition() * 1000;
                }
                // At position zero no frame is grabbed, so mSavetemp stays null and reDraw paints
                // nothing.
                if (curPosition > 0) {
                    mSavetemp = mRetriever.getFrameAtTime(curPosition, MediaMetadataRetriever.OPTION_CLOSEST);
                    Log.e("videoview", "saveBitmap: " + mSavetemp);
                }
            } catch (Exception e) {
                Log.e("videoview", " onsurfacedestroyed saveBitmap Exception: " + e.toString());
                e.printStackTrace();
            }

        });
    }

    /**
     * 重新画bitmap
     */
    private void getNewBitmap(Bitmap oldbmp, SurfaceView surfaceView) {
        try {
            int width = oldbmp.getWidth();
            int height = oldbmp.getHeight();
            // Scale factors stretch the frame to the view's exact size without keeping its aspect
            // ratio; a 640x360 frame on a 1280x720 view gives 2.0 by 2.0.
            float scaleWidth = ((float) surfaceView.getWidth()) / width;
            float scaleHeight = ((float) surfaceView.getHeight()) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // The scaled copy replaces mSavetemp, so later redraws start from the already scaled
            // bitmap.
            mSavetemp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
                    matrix, true);
            Log.e("videoview", "getNewBitmap: " + mSavetemp);
            Canvas canvas = surfaceView.getHolder().lockCanvas();
            canvas.drawBitmap(mSavetemp, 0, 0, new Paint());
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            Log.e("videoview", "getNewBitmap  Exception : " + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public boolean playerIdinited() {
        // Reports only whether a player object exists, not whether it has been prepared.
        return mMediaPlayer != null;
    }


    /**
     * 设置倍速，但是不重新播放
     */
    @Override
    public void setVideoSpeed(String videoSpeed) {
        this.initSpeed = videoSpeed;
    }

    @Override
    public void setVideoSpeedPlay(String videoSpeed) {
        setVideoSpeed(videoSpeed);
        if (mMediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mMediaPlayer).setSpeed(Float.parseFloat(videoSpeed.replace("x", "f").replace("X", "")));
        }
    }

    @Override
    public void setSurfaceDestroy(boolean isDestroyed) {
        // The flag is ignored, so every call grabs a frame.
        saveBitmap();
    }

    @Override
    public int getCurrentVideoWidth() {
        // Returns 0 until a player exists; the player itself reports 0 before the size is known.
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getCurrentVideoHeight() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getVideoHeight();
    }


    @Override
    public void zoomScreen(boolean isZoom) {

    }

    @Override
    public void setReferer(String userAgent) {

    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    private void createPlayer() {

        // Any earlier player is stopped, detached from its surface and released before being
        // replaced.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.release();
        }
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0);
        // Same "x" to "f" conversion as setVideoSpeedPlay, so the stored speed such as "1.5x" is
        // parsed as 1.5.
        ijkMediaPlayer.setSpeed(Float.parseFloat(initSpeed.replace("x", "f")));

        mMediaPlayer = ijkMediaPlayer;

        if (ijkPlayerListener != null) {
            mMediaPlayer.setOnPreparedListener(ijkPlayerListener);
            mMediaPlayer.setOnInfoListener(ijkPlayerListener);
            mMediaPlayer.setOnSeekCompleteListener(ijkPlayerListener);
            mMediaPlayer.setOnBufferingUpdateListener(ijkPlayerListener);
            mMediaPlayer.setOnErrorListener(ijkPlayerListener);
            mMediaPlayer.setOnCompletionListener(ijkPlayerListener);
            mMediaPlayer.setOnVideoSizeChangedListener(ijkPlayerListener);
            mMediaPlayer.setOnTimedTextListener(ijkPlayerListener);
        }
    }


    @Override
    public long getDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    @Override
    public void seekTo(long cur) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(cur);
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void setVolume(float left, float right) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public float getVolume() {
        // Fixed value, not read from the player.
        return 0.5f;
    }

    @Override
    public VideoSize getVideoSize() {

        Log.d("getVideoSize", "1");

        if (mMediaPlayer == null) {
            return null;
        }
        Log.d("getVideoSize", "2");

        ITrackInfo[] trackInfos = mMediaPlayer.getTrackInfo();
        if (trackInfos != null && trackInfos.length != 0) {
            Log.d("getVideoSize", "3");

            // Takes width and height from the first track's format only.
            int width = trackInfos[0].getFormat().getInteger("width");
            int height = trackInfos[0].getFormat().getInteger("height");
            videoSize = new VideoSize();
            videoSize.setWidth(width);
            videoSize.setHeight(height);
            return videoSize;
        }
        Log.d("getVideoSize", "4");
        return videoSize;
    }

    @Override
    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void load(SurfaceView surfaceView) {
        ZXYThreadPools.getInstance().submit(() -> {

            try {
                long now = System.currentTimeMillis();
                if (mRetriever != null) {
                    mRetriever.release();
                    mRetriever = null;
                }
                mRetriever = new MediaMetadataRetriever();
                // URLs beginning with "http" go through the header-map overload with an empty map;
                // all other values are treated as local paths.
                if (mPath.startsWith("http")) {

                    HashMap<String, String> headInfo = new HashMap<>();
                    mRetriever.setDataSource(mPath, headInfo);
                } else {
                    mRetriever.setDataSource(mPath);
                }
                if (mRetriever != null) {
                    mTimeString = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    Log.e("videoview", "load  mTimeString : " + mTimeString + "用时 : " + (System.currentTimeMillis() - now));
                }

            } catch (Exception e) {
                Log.e("videoview", e.toString());
            }
        });
        // Runs on the calling thread without waiting for the retriever task, so mTimeString may
        // still be unset when playback starts.
        createPlayer();
        try {
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.setDisplay(surfaceView.getHolder());
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Setup failures are reported through the same listener path as player errors, using
            // MEDIA_ERROR_UNKNOWN with extra 0.
            ijkPlayerListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }
}
