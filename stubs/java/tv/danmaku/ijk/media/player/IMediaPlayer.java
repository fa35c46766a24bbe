package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Stand-in for ijkplayer's player interface (a native player): the calls and callbacks the app
 * uses. IjkMediaPlayer hands them on to android.media.MediaPlayer.
 */
public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void setDataSource(String path) throws java.io.IOException;

    void setDisplay(SurfaceHolder holder);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(float left, float right);

    ITrackInfo[] getTrackInfo();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * Timed text is passed on as a string, not ijkplayer's IjkTimedText.
     */
    void setOnTimedTextListener(OnTimedTextListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    interface OnTimedTextListener {
        void onTimedText(IMediaPlayer mp, String text);
    }
}
