/*
 * Adapter for ijkplayer's callbacks that forwards each event to one ZXYVideoPlayer method.
 * Buffering start and end info codes become onBuffering(true) and onBuffering(false). Buffering
 * percent and timed text are ignored.
 */
package com.zxy.video.ijkvideo;

import android.util.Log;

import com.zxy.video.ZXYVideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 把ijkplayer的回调转给ZXYVideoPlayer
 */
public class IJKPlayerListener implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnTimedTextListener {

    private final ZXYVideoPlayer videoPlayer;

    public IJKPlayerListener(ZXYVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        videoPlayer.onPrepared();
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            videoPlayer.onBuffering(true);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            videoPlayer.onBuffering(false);
        }
        // Returns true for every info code, whether handled or not.
        return true;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        videoPlayer.onSeekComplete();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // An error is logged and the buffering display is cleared; nothing else in the player is
        // reset. Returning true reports the error as handled.
        Log.e("IJKPlayerListener", "onError: " + what + " " + extra);
        videoPlayer.onBuffering(false);
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        videoPlayer.onComplete();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        // Width and height are not passed on; the player rereads the size through the view task it
        // posts.
        videoPlayer.onVideoSizeChanged();
    }

    @Override
    public void onTimedText(IMediaPlayer mp, String text) {
    }
}
