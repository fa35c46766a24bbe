package com.aliyun.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Aliyun thumbnail helper. It reads a local WebVTT thumbnail track: each cue
 * gives a time range and an image file (relative to the track, optionally "#xywh=x,y,w,h" for a
 * sprite cell). prepare parses the track; requestBitmapAtPosition decodes the cue's image.
 * Listeners are called on the main thread.
 */
public class ThumbnailHelper {
    private static final Pattern CUE = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[.,](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[.,](\\d{3})");
    private final String path;
    private final List<long[]> times = new ArrayList<>();
    private final List<String> images = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPrepareListener onPrepareListener;
    private OnThumbnailGetListener onThumbnailGetListener;

    public ThumbnailHelper(String path) {
        this.path = path;
    }

    public void setOnPrepareListener(OnPrepareListener listener) {
        onPrepareListener = listener;
    }

    public void setOnThumbnailGetListener(OnThumbnailGetListener listener) {
        onThumbnailGetListener = listener;
    }

    public void prepare() {
        new Thread(() -> {
            boolean ok;
            try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = CUE.matcher(line);
                    if (m.find()) {
                        times.add(new long[]{millis(m, 1), millis(m, 5)});
                        images.add(reader.readLine().trim());
                    }
                }
                ok = !times.isEmpty();
            } catch (Exception e) {
                ok = false;
            }
            boolean success = ok;
            main.post(() -> {
                if (onPrepareListener != null) {
                    if (success) {
                        onPrepareListener.onPrepareSuccess();
                    } else {
                        onPrepareListener.onPrepareFail();
                    }
                }
            });
        }).start();
    }

    private static long millis(Matcher m, int group) {
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    public void requestBitmapAtPosition(long position) {
        for (int i = 0; i < times.size(); i++) {
            if (position >= times.get(i)[0] && position < times.get(i)[1]) {
                String[] image = images.get(i).split("#xywh=");
                Bitmap bitmap = BitmapFactory.decodeFile(new File(new File(path).getParentFile(), image[0]).getPath());
                if (bitmap != null && image.length > 1) {
                    String[] box = image[1].split(",");
                    bitmap = Bitmap.createBitmap(bitmap, Integer.parseInt(box[0]), Integer.parseInt(box[1]),
                            Integer.parseInt(box[2]), Integer.parseInt(box[3]));
                }
                Bitmap result = bitmap;
                main.post(() -> onThumbnailGetListener.onThumbnailGetSuccess(position, new ThumbnailBitmapInfo(result)));
                return;
            }
        }
        main.post(() -> onThumbnailGetListener.onThumbnailGetFail(position, "no thumbnail at " + position));
    }

    public interface OnPrepareListener {
        void onPrepareSuccess();

        void onPrepareFail();
    }

    public interface OnThumbnailGetListener {
        void onThumbnailGetSuccess(long position, ThumbnailBitmapInfo thumbnailBitmapInfo);

        void onThumbnailGetFail(long position, String reason);
    }
}
