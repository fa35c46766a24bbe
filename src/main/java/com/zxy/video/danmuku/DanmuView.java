/*
 * Builds a FrameLayout overlay holding two translucent white TextViews, both hidden at first. The
 * scrolling text moves left every 50 ms through a self-reposting Runnable and wraps back to the
 * right edge, while the marquee text jumps to a random spot every 3 s. Each display call cancels
 * its Runnable before restarting, so only one loop per text runs, and stop() cancels both loops
 * and hides the texts.
 */
package com.zxy.video.danmuku;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zxy.video.views.VideoView;

import java.util.Random;

/**
 * 视频上的滚动水印(danmu: 从右向左横穿视频)和跑马灯水印(marquee: 每3秒换一个位置)
 */
public class DanmuView {
    private static final long FRAME = 50;
    private static final long MARQUEE_MOVE = 3000;
    private final FrameLayout inflate;
    private final TextView danmuText;
    private final TextView marqueeText;
    private final Random random = new Random();

    private final Runnable danmuRun = new Runnable() {
        @Override
        public void run() {
            // Moves 4 dp per 50 ms frame, which is 12 px at density 3. Once the text is fully past
            // the left edge (x below minus its width), it restarts at the overlay's right edge.
            float x = danmuText.getTranslationX() - 4 * danmuText.getResources().getDisplayMetrics().density;
            if (x < -danmuText.getWidth()) {
                x = inflate.getWidth();
            }
            danmuText.setTranslationX(x);
            danmuText.postDelayed(this, FRAME);
        }
    };

    private final Runnable marqueeRun = new Runnable() {
        @Override
        public void run() {
            // The random offset keeps the text inside the overlay. max(1, ...) keeps nextInt's
            // bound positive when the text is as large as or larger than the overlay, which gives
            // offset 0.
            marqueeText.setTranslationX(random.nextInt(Math.max(1, inflate.getWidth() - marqueeText.getWidth())));
            marqueeText.setTranslationY(random.nextInt(Math.max(1, inflate.getHeight() - marqueeText.getHeight())));
            marqueeText.postDelayed(this, MARQUEE_MOVE);
        }
    };

    public DanmuView(VideoView root, Context context) {
        inflate = new FrameLayout(context);
        danmuText = text(context);
        marqueeText = text(context);
    }

    private TextView text(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setAlpha(0.4f);
        textView.setVisibility(View.GONE);
        inflate.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * 弹幕层,放在播放器控制层的最下面
     */
    public View getInflate() {
        return inflate;
    }

    public void displayDanmuOrNot(String text, boolean show) {
        danmuText.removeCallbacks(danmuRun);
        danmuText.setText(text);
        danmuText.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Starts at the right edge; before the overlay is laid out its width is 0, so the text
            // starts at the left.
            danmuText.setTranslationX(inflate.getWidth());
            danmuText.post(danmuRun);
        }
    }

    public void displayMarOrNot(String text, boolean show) {
        marqueeText.removeCallbacks(marqueeRun);
        marqueeText.setText(text);
        marqueeText.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            marqueeText.post(marqueeRun);
        }
    }

    /**
     * 旋转后从新的边界重新开始
     */
    public void onConfigurationChanged() {
        // Only positions reset here; any running loops keep going.
        danmuText.setTranslationX(inflate.getWidth());
        marqueeText.setTranslationX(0);
        marqueeText.setTranslationY(0);
    }

    public void stop() {
        danmuText.removeCallbacks(danmuRun);
        marqueeText.removeCallbacks(marqueeRun);
        danmuText.setVisibility(View.GONE);
        marqueeText.setVisibility(View.GONE);
    }
}
