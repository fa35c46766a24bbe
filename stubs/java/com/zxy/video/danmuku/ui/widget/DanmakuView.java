package com.zxy.video.danmuku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zxy.video.danmuku.controller.DrawHandler;
import com.zxy.video.danmuku.controller.IDanmakuView;
import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.video.danmuku.danmaku.model.DanmakuTimer;
import com.zxy.video.danmuku.danmaku.model.IDanmakus;
import com.zxy.video.danmuku.danmaku.model.android.DanmakuContext;
import com.zxy.video.danmuku.danmaku.model.android.Danmakus;
import com.zxy.video.danmuku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the bundled danmaku renderer's view (not rebuilt). It keeps its items, runs a
 * clock that stops while paused, scrolls each item right to left from its time on (3.8 s times
 * the scroll speed factor) on the context's lines, reports each item once as shown, and reports
 * taps on items.
 */
public class DanmakuView extends View implements IDanmakuView {
    private static final long SCROLL_MILLIS = 3800;
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final Set<BaseDanmaku> reported = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private DanmakuContext config;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long base;
    private long pausedAt;
    private long downTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timer.currMillisecond = getCurrentTime();
            if (callback != null) {
                callback.updateTimer(timer);
                for (BaseDanmaku danmaku : visible()) {
                    if (reported.add(danmaku)) {
                        callback.danmakuShown(danmaku);
                    }
                }
            }
            invalidate();
            postDelayed(this, 100);
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        IDanmakus first = parser.load(getResources().getDisplayMetrics().density);
        if (first != null) {
            items.addAll(first.getCollection());
        }
        prepared = true;
        post(() -> {
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * showFPS draws nothing in this stub, unlike the real view, which overlays a frame-rate
     * counter when asked.
     */
    public void showFPS(boolean show) {
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void start() {
        started = true;
        paused = false;
        base = SystemClock.uptimeMillis();
        removeCallbacks(tick);
        post(tick);
    }

    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - base;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        items.add(danmaku);
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener, float xOffset, float yOffset) {
        // The x and y offsets are ignored in this stub, so a tap must fall on an item's line; the
        // real view widens each item's hit area by these offsets.
        clickListener = listener;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
            removeCallbacks(tick);
        }
    }

    public void resume() {
        if (started && paused) {
            base += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            post(tick);
        }
    }

    public void release() {
        removeCallbacks(tick);
        items.clear();
        reported.clear();
        prepared = false;
        started = false;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** The items on screen now. */
    public IDanmakus getCurrentVisibleDanmakus() {
        return new Danmakus(visible());
    }

    private long scrollMillis() {
        return (long) (SCROLL_MILLIS * (config == null ? 1f : config.scrollSpeedFactor));
    }

    private List<BaseDanmaku> visible() {
        List<BaseDanmaku> list = new ArrayList<>();
        long now = getCurrentTime();
        for (BaseDanmaku danmaku : items) {
            if (started && danmaku.getTime() <= now && now < danmaku.getTime() + scrollMillis()) {
                list.add(danmaku);
            }
        }
        return list;
    }

    private float lineHeight() {
        return getHeight() / (float) Math.max(1, Math.min(config == null ? 1 : config.maximumLines, 10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = getCurrentTime();
        for (BaseDanmaku danmaku : visible()) {
            paint.setTextSize(danmaku.textSize * (config == null ? 1f : config.scaleTextSize));
            paint.setColor(danmaku.textColor);
            String text = String.valueOf(danmaku.text);
            float width = paint.measureText(text);
            float progress = (now - danmaku.getTime()) / (float) scrollMillis();
            int line = items.indexOf(danmaku) % Math.max(1, config == null ? 1 : config.maximumLines);
            canvas.drawText(text, getWidth() - (getWidth() + width) * progress, (line + 1) * lineHeight() - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        List<BaseDanmaku> hits = new ArrayList<>();
        int lines = Math.max(1, config == null ? 1 : config.maximumLines);
        for (BaseDanmaku danmaku : visible()) {
            int line = items.indexOf(danmaku) % lines;
            if (event.getY() >= line * lineHeight() && event.getY() < (line + 1) * lineHeight()) {
                hits.add(danmaku);
            }
        }
        if (hits.isEmpty()) {
            return clickListener.onViewClick(this);
        }
        return event.getEventTime() - downTime > 500
                ? clickListener.onDanmakuLongClick(new Danmakus(hits))
                : clickListener.onDanmakuClick(new Danmakus(hits));
    }
}
