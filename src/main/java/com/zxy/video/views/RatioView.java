/*
 * Side panel that lists the VideoView's quality sources and records the chosen one. init rebuilds
 * one row per source from root.getVideoInitBean(), highlights the row whose def equals current and
 * pushes its name to the VideoView's ratio button. choose saves the def in LightCache under
 * "video_ratio_set", hides the panel, rebuilds it and reports the source to root.onRatioSet. Names
 * come from the page-supplied JSON first, then a resource array, then the number itself.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.LightCache;
import com.zxy.video.bean.VideoRatioData;
import com.zxy.videolib.R;

import org.json.JSONObject;

/**
 * 清晰度面板: 列出VideoInitBean的sourceList,选中的清晰度保存在"video_ratio_set"
 */
public class RatioView extends LinearLayout {
    private final VideoView root;
    /**
     * Empty until setData, so name() uses the resource names or the number.
     */
    private JSONObject names = new JSONObject();
    /**
     * Def of the selected source; setData reuses it to rebuild the rows with new names.
     */
    private long current;

    public RatioView(VideoView root, Context context) {
        super(context);
        this.root = root;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xcc000000);
        setVisibility(GONE);
        root.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * 清晰度的名称: {"清晰度编号": "名称"}
     */
    public void setData(JSONObject names) {
        this.names = names;
        init(current);
    }

    public void init(long def) {
        current = def;
        removeAllViews();
        // With no bean or no source list the panel stays empty instead of failing.
        if (root.getVideoInitBean() == null || root.getVideoInitBean().getSourceList() == null) {
            return;
        }
        for (VideoRatioData data : root.getVideoInitBean().getSourceList()) {
            TextView item = new TextView(getContext());
            item.setText(name(data.getDef()));
            item.setTextColor(data.getDef() == current ? 0xff42d2ad : Color.WHITE);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(v -> choose(data));
            addView(item);
            // Only a source matching current updates the button text; when none matches, the
            // button keeps its previous text.
            if (data.getDef() == current) {
                root.setRatioText(name(data.getDef()));
            }
        }
    }

    private String name(int def) {
        String[] defaults = getResources().getStringArray(R.array.video_ratio_names);
        // Lookup order is names[def], then defaults[def - 1] for def 1 to length, then the number.
        // With a 3-entry array and no JSON names, def 2 gives defaults[1] and def 5 gives "5".
        return names.optString(String.valueOf(def), def > 0 && def <= defaults.length ? defaults[def - 1] : String.valueOf(def));
    }

    private void choose(VideoRatioData data) {
        // The choice is saved before the rows are rebuilt and before the VideoView is notified.
        LightCache.getInstance(getContext()).setLong("video_ratio_set", data.getDef());
        setVisibility(GONE);
        init(data.getDef());
        root.setRatioText(name(data.getDef()));
        root.onRatioSet(data);
    }

    /**
     * 选择编号为ratio的清晰度
     */
    public void setRatio(int ratio) {
        // Needs a loaded bean with a source list; a ratio with no matching def changes nothing.
        for (VideoRatioData data : root.getVideoInitBean().getSourceList()) {
            if (data.getDef() == ratio) {
                choose(data);
                return;
            }
        }
    }

    public void resize() {
        // Sets the same end-aligned, full-height params as the constructor, so the panel lays out
        // again inside the VideoView.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the panel always raises it above its sibling views in the VideoView.
        if (visibility == VISIBLE) {
            bringToFront();
        }
    }
}
