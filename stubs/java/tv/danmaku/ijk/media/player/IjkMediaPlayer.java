package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Stand-in for ijkplayer's native player: every call is handed on to android.media.MediaPlayer.
 * The ijk options and log level have no MediaPlayer counterpart.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaPlayer player = new MediaPlayer();
    private float speed = 1f;
    private boolean prepared;

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    /**
     * A speed given before preparation reaches MediaPlayer only through the wrapper installed by
     * setOnPreparedListener.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        // starting a player that is already playing changes nothing
        if (!player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {
        prepared = false;
        player.reset();
    }

    @Override
    public void release() {
        prepared = false;
        player.release();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        // Narrowed to int, since MediaPlayer.seekTo takes int milliseconds.
        player.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Stays 0 until the prepared listener has fired, because prepared is set only there.
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    /** The video track, described by the size MediaPlayer reports; none before the size is known. */
    @Override
    public ITrackInfo[] getTrackInfo() {
        int width = player.getVideoWidth();
        int height = player.getVideoHeight();
        if (width <= 0 || height <= 0) {
            return new ITrackInfo[0];
        }
        // At most one track is listed, with no audio tracks, unlike ijkplayer.
        return new ITrackInfo[]{() -> name -> "width".equals(name) ? width : "height".equals(name) ? height : 0};
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (speed != 1f) {
                // A prepared MediaPlayer given a non-zero speed begins playing.
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            }
            listener.onPrepared(this);
        });
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        player.setOnTimedTextListener((mp, text) -> listener.onTimedText(this, text == null ? null : text.getText()));
    }
}
