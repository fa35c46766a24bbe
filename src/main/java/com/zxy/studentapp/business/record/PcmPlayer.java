/*
 * Plays a raw PCM file in PcmHandler's sample rate and format on a caller-supplied Executor,
 * streaming it to an AudioTrack in chunks. Every play call marks itself with a new token object,
 * so a later play or a stop makes the earlier loop exit and suppresses its completion callback.
 */
package com.zxy.studentapp.business.record;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * 播放PcmHandler录制的PCM文件,播完后把文件名交给回调
 */
public class PcmPlayer {
    /**
     * Volatile so the playback thread sees a token change made by play or stop on another thread.
     */
    private volatile Object playing;

    public interface Callback {
        void onComplete(String fileName);
    }

    public void play(File file, Executor executor, Callback callback) {
        Object token = new Object();
        playing = token;
        executor.execute(() -> {
            int size = AudioTrack.getMinBufferSize(PcmHandler.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, PcmHandler.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024), AudioTrack.MODE_STREAM);
            track.play();
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[Math.max(size, 1024)];
                // Checked before every chunk, so stopping takes effect within one buffer.
                for (int n; playing == token && (n = in.read(buffer)) != -1; ) {
                    track.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                track.stop();
                track.release();
            }
            // Only playback that was neither replaced nor stopped reports completion, passing the
            // file name, e.g. a.pcm.
            if (playing == token) {
                callback.onComplete(file.getName());
            }
        });
    }

    public void stop() {
        playing = null;
    }
}
