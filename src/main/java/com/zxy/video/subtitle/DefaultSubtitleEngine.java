/*
 * Loads subtitle text on a background thread, parses it into Subtitle entries sorted by start, and
 * hands the list to the main thread. loadId discards results from loads overtaken by a later
 * setSubtitlePath or destroy. While started, a main-looper Runnable polls the bound VideoModule's
 * position every 200 ms, finds the covering entry and notifies the change listener only when it
 * differs from the last one. stop, pause and reset cancel polling, reset and setSubtitlePath also
 * clear the list, and polling yields nothing until bindToVideoModule is called.
 */
package com.zxy.video.subtitle;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zxy.video.impl.VideoModule;
import com.zxy.video.subtitle.model.Subtitle;
import com.zxy.video.subtitle.model.Time;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取本地路径或网络地址的SRT/WebVTT字幕,每200ms按播放位置给出当前字幕
 */
public class DefaultSubtitleEngine implements SubtitleEngine {
    private static final long REFRESH = 200;
    /**
     * Matches a timing line with optional hours, then minutes and seconds, with . or , before
     * three digits, for example 00:01:02,500 --> 00:01:04.000 or 01:02.500 --> 01:04.000.
     */
    private static final Pattern TIMING = Pattern.compile(
            "((?:\\d+:)?\\d{1,2}:\\d{2}[.,]\\d{3})\\s*-->\\s*((?:\\d+:)?\\d{1,2}:\\d{2}[.,]\\d{3})");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Subtitle> subtitles = new ArrayList<>();
    private VideoModule videoModule;
    private OnSubtitlePreparedListener preparedListener;
    private OnSubtitleChangeListener changeListener;
    /**
     * Last entry sent to the listener, compared by reference so an unchanged cue is not sent
     * again.
     */
    private Subtitle current;
    private int loadId;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (videoModule != null) {
                Subtitle subtitle = find(subtitles, videoModule.getCurrentPosition());
                // Leaving a cue fires once with null; after that, null compared with null fires
                // nothing.
                if (subtitle != current) {
                    current = subtitle;
                    if (changeListener != null) {
                        changeListener.onSubtitleChanged(subtitle);
                    }
                }
            }
            handler.postDelayed(this, REFRESH);
        }
    };

    @Override
    public void setSubtitlePath(String path) {
        // Old state is cleared first, so until the new parse arrives, find sees an empty list and
        // returns null.
        stop();
        subtitles = new ArrayList<>();
        int id = ++loadId;
        new Thread(() -> {
            // Any path starting with http is fetched as a URL (https too); anything else is opened
            // as a file. The whole content is read into memory and decoded as UTF-8.
            try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                List<Subtitle> parsed = parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
                handler.post(() -> {
                    // A newer load or destroy happened in the meantime, so this result is dropped.
                    if (id != loadId) {
                        return;
                    }
                    subtitles = parsed;
                    if (preparedListener != null) {
                        preparedListener.onSubtitlePrepared(parsed);
                    }
                });
            } catch (Exception e) {
                // Failures are only logged: the list stays empty and no prepared callback fires.
                Log.e("DefaultSubtitleEngine", "load " + path + ": " + e);
            }
        }).start();
    }

    /**
     * 解析SRT或WebVTT: 每个字幕块是一行时间"开始 --> 结束"和其后直到空行的文字,多行文字以<br />相连(内容按HTML显示)
     */
    public static List<Subtitle> parse(String text) {
        List<Subtitle> list = new ArrayList<>();
        // Strips the BOM and carriage returns so CRLF text splits into clean lines.
        String[] lines = text.replace("\uFEFF", "").replace("\r", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = TIMING.matcher(lines[i]);
            // Non-timing lines such as cue numbers, the WEBVTT header or stray text are skipped.
            if (!matcher.find()) {
                continue;
            }
            Subtitle subtitle = new Subtitle();
            subtitle.start = new Time(millis(matcher.group(1)));
            subtitle.end = new Time(millis(matcher.group(2)));
            StringBuilder content = new StringBuilder();
            // Collects the following non-blank lines, so "Hello" then "world" becomes "Hello<br
            // />world". Advancing i means text lines are never retested as timing lines.
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                content.append(content.length() > 0 ? "<br />" : "").append(lines[++i]);
            }
            subtitle.content = content.toString();
            list.add(subtitle);
        }
        // Sorted by start, so for overlapping cues find's linear scan returns the one that starts
        // earliest.
        Collections.sort(list, (a, b) -> Long.compare(a.start.mseconds, b.start.mseconds));
        return list;
    }

    private static long millis(String time) {
        // For 01:02:03,450 the parts are 01, 02, 03 and 450, so seconds = (1*60+2)*60+3 = 3723 and
        // the result is 3723450. The last part is used as milliseconds as is, which the
        // three-digit regex guarantees.
        String[] parts = time.replace(',', '.').split("[:.]");
        long ms = Long.parseLong(parts[parts.length - 1]);
        long seconds = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            seconds = seconds * 60 + Long.parseLong(parts[i]);
        }
        return seconds * 1000 + ms;
    }

    /**
     * 开始时间<=position<结束时间的字幕,没有时为null
     */
    public static Subtitle find(List<Subtitle> subtitles, long position) {
        for (Subtitle subtitle : subtitles) {
            // The end is exclusive, so at exactly the end time the next cue, or null, applies.
            if (subtitle.start.mseconds <= position && position < subtitle.end.mseconds) {
                return subtitle;
            }
        }
        return null;
    }

    @Override
    public void reset() {
        stop();
        subtitles = new ArrayList<>();
    }

    @Override
    public void start() {
        // Removed before posting, so repeated start calls never run two polling loops.
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    @Override
    public void pause() {
        handler.removeCallbacks(refresh);
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void stop() {
        handler.removeCallbacks(refresh);
        // Cleared so the first poll after a restart reports the current cue even if it has not
        // changed.
        current = null;
    }

    @Override
    public void destroy() {
        reset();
        // Bumps loadId so a load still in progress cannot refill the list after destroy.
        loadId++;
    }

    @Override
    public void bindToVideoModule(VideoModule videoModule) {
        this.videoModule = videoModule;
    }

    @Override
    public void setOnSubtitlePreparedListener(OnSubtitlePreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSubtitleChangeListener(OnSubtitleChangeListener listener) {
        changeListener = listener;
    }
}
