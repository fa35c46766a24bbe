/*
 * Recording runs on a HandlerThread created for each instance, so the blocking AudioRecord.read
 * never runs on the caller's thread; message 1 reposts itself after every read until message 2
 * clears the queue. The Companion helpers run file work on a caller-supplied Executor, and
 * saveToFile skips the empty end-of-recording array, so callback chunks can be passed straight to
 * it.
 */
package com.zxy.studentapp.business.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * 在自己的线程上录制PCM(16kHz,单声道,16位). 消息: 0开始, 1继续读取一段, 2停止;
 * 每读到一段交给回调,停止时回调一个空数组
 */
public class PcmHandler extends Handler {
    public static final int SAMPLE_RATE = 16000;
    public static final PcmHandler.Companion Companion = new Companion();
    private final Callback callback;
    private AudioRecord recorder;
    private byte[] buffer;

    public interface Callback {
        void onData(byte[] bytes);
    }

    public PcmHandler(Executor threadPool, Callback callback) {
        // super receives the looper of a freshly started HandlerThread, so every message is
        // handled on that thread.
        super(startThread());
        this.callback = callback;
    }

    /**
     * getLooper waits until the thread's looper exists, which is why the thread is started first.
     */
    private static Looper startThread() {
        HandlerThread thread = new HandlerThread("pcm-record");
        thread.start();
        return thread.getLooper();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Creates the recorder only if none exists.
                if (recorder == null) {
                    int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    // The read size is the platform minimum but at least 1024 bytes, and the
                    // recorder's internal buffer is twice that, e.g. a minimum of 1280 gives reads
                    // of 1280 and a buffer of 2560; a negative error result also ends up as 1024.
                    buffer = new byte[Math.max(size, 1024)];
                    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer.length * 2);
                    recorder.startRecording();
                }
                sendEmptyMessage(1);
                break;
            case 1:
                if (recorder != null) {
                    // Only positive counts are passed on, and each copy is trimmed to the bytes
                    // actually read, e.g. 640 read into a 1280 buffer gives a 640-byte array.
                    int read = recorder.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        callback.onData(Arrays.copyOf(buffer, read));
                    }
                    // Reposting 1 instead of looping here lets a queued 2 be handled between
                    // reads.
                    sendEmptyMessage(1);
                }
                break;
            case 2:
                // Removing pending 1 messages ends the read loop; the empty array is sent only
                // when a recorder was actually stopped.
                removeMessages(1);
                if (recorder != null) {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    callback.onData(new byte[0]);
                }
                break;
            default:
                break;
        }
    }

    public static class Companion {
        /**
         * 把一段录音追加到文件末尾
         */
        public void saveToFile(Executor executor, byte[] bytes, File file) {
            // The empty array marking the end of a recording is not written.
            if (bytes.length == 0) {
                return;
            }
            executor.execute(() -> {
                // Append mode adds each chunk at the end of the file; chunks stay in order only if
                // the executor runs tasks one at a time.
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    out.write(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        }

        /**
         * 删除目录中的所有文件
         */
        public void deleteDir(Executor executor, File dir) {
            executor.execute(() -> {
                // Deletes only direct entries; listFiles returns null for a missing or unreadable
                // folder, leaving nothing to do.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            });
        }
    }
}
