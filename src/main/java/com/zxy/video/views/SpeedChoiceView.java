/*
 * Side panel listing playback speeds. Tapping a row makes it the current speed, hides the panel,
 * passes the speed to root.onSpeedSet with false, and rebuilds the rows so the highlight moves.
 * setData takes the page's list and default speed and normalizes every entry so string comparisons
 * match, falling back to DEFAULT_SPEEDS when the list is empty. normalize is also used by
 * SpeedPopwindow, so both produce the same speed strings.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 倍速面板: 页面给出的倍速列表(没有时用默认列表),选中的倍速交给VideoView
 */
public class SpeedChoiceView extends LinearLayout {
    /**
     * These are already in normalized form, so contains and equals checks work against normalize
     * output.
     */
    public static final List<String> DEFAULT_SPEEDS = Arrays.asList("1.0x", "1.25x", "1.5x", "2.0x");
    private final VideoView root;
    private List<String> speeds = DEFAULT_SPEEDS;
    private String defSpeed = "1.0x";

    public SpeedChoiceView(VideoView root, Context context) {
        super(context);
        this.root = root;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
        setVisibility(GONE);
        root.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * "1.5"和"1.5x"都记为"1.5x"
     */
    public static String normalize(String speed) {
        // Strips x and X, parses a float and appends "x": "1.5" and "1.5X" give "1.5x", "2" gives
        // "2.0x". A non-numeric string throws NumberFormatException.
        return Float.parseFloat(speed.replace("x", "").replace("X", "")) + "x";
    }

    public void setData(List<String> speedList, String defSpeed) {
        List<String> list = new ArrayList<>();
        for (String speed : speedList) {
            list.add(normalize(speed));
        }
        // An empty list falls back to the defaults. defSpeed is normalized separately and may
        // match no row, in which case no row is highlighted.
        speeds = list.isEmpty() ? DEFAULT_SPEEDS : list;
        this.defSpeed = normalize(defSpeed);
        init();
    }

    public void init() {
        removeAllViews();
        for (String speed : speeds) {
            TextView item = new TextView(getContext());
            item.setText(speed);
            item.setTextColor(speed.equals(defSpeed) ? 0xff42d2ad : Color.WHITE);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            // Each listener captures its own row's speed; init() runs last so the rebuilt rows
            // highlight the new defSpeed.
            item.setOnClickListener(v -> {
                defSpeed = speed;
                setVisibility(GONE);
                root.onSpeedSet(speed, false);
                init();
            });
            addView(item);
        }
    }

    /**
     * 列表中有这个倍速时返回它,否则返回""
     */
    public String isContainsSpeedSelect(String speed) {
        // Expects a normalized speed: "1.5" does not match "1.5x".
        return speeds.contains(speed) ? speed : "";
    }

    public void resize() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void release() {
        // Only hides the panel; the rows and the chosen speed stay as they are.
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            bringToFront();
        }
    }
}
