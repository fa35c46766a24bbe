/*
 * Overlay shown when playback ends. init inflates the layout once, wires the next and replay
 * buttons to the VideoView, adds itself full size over it and hides. setText shows it on top with
 * the page's text, and hide removes it from sight. init must come before setText, since textView
 * is null until then.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zxy.videolib.R;

import org.json.JSONObject;

/**
 * 播放完成后的提示: 页面给出的文字,以及"播放下一个"和"重播"
 */
public class CompleteNoticeView extends LinearLayout {
    private TextView textView;

    public CompleteNoticeView(Context context) {
        super(context);
    }

    public void init(VideoView root) {
        // textView doubles as the inflated flag, so repeated init calls neither inflate nor add
        // the view again; they only hide it, and the buttons stay bound to the first root.
        if (textView == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.video_complete_notice, this);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(0xcc000000);
            textView = findViewById(R.id.complete_text);
            textView.setTextColor(Color.WHITE);
            findViewById(R.id.complete_next).setOnClickListener(v -> root.onCompletePlayNext());
            findViewById(R.id.complete_replay).setOnClickListener(v -> root.onCompleteReplay());
            root.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        setVisibility(GONE);
    }

    /**
     * {"text": 提示文字}
     */
    public void setText(JSONObject jsonObject) {
        // A missing "text" key gives empty text instead of an exception, and the overlay is shown
        // anyway.
        textView.setText(jsonObject.optString("text"));
        setVisibility(VISIBLE);
        // bringToFront keeps the overlay above views that were added to the VideoView after init.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
