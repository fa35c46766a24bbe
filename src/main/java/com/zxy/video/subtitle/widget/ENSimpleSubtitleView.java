/*
 * Shows subtitles in a StrokeTextView subclass by wrapping a DefaultSubtitleEngine, which init
 * creates and registers this view with as both its prepared listener and its change listener. When
 * the engine reports that subtitles are ready, the view starts the engine. On each change callback
 * it renders the entry's HTML content, keeps only its second line, and sizes and pads that line
 * according to the full-screen flag. The last entry is cached so that toggling full screen
 * re-renders at once. The SubtitleEngine methods are forwarded to the wrapped engine, and
 * detaching from the window destroys it.
 */
package com.zxy.video.subtitle.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import com.alritec.commonlib.utils.DisplayUtils;
import com.zxy.video.impl.VideoModule;
import com.zxy.video.subtitle.DefaultSubtitleEngine;
import com.zxy.video.subtitle.SubtitleEngine;
import com.zxy.video.subtitle.model.Subtitle;
import com.zxy.videolib.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 异步加载字幕的组件
 **/

public class ENSimpleSubtitleView extends StrokeTextView implements SubtitleEngine,
        SubtitleEngine.OnSubtitleChangeListener, SubtitleEngine.OnSubtitlePreparedListener {

    /**
     * Set when a change carries no subtitle or a one-line entry, clearing what was shown.
     */
    private static final String EMPTY_TEXT      = "";

    /**
     * Created once per view in init; every SubtitleEngine call on this view is forwarded to it.
     */
    private SubtitleEngine mSubtitleEngine;

    public ENSimpleSubtitleView(Context context) {
        super(context);
        init();
    }

    public ENSimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ENSimpleSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mSubtitleEngine = new DefaultSubtitleEngine();
        mSubtitleEngine.setOnSubtitlePreparedListener(this);
        mSubtitleEngine.setOnSubtitleChangeListener(this);
    }

    /**
     * Starts the engine once it reports the subtitle list ready; the list itself is not kept here.
     */
    @Override
    public void onSubtitlePrepared(List<Subtitle> subtitle) {
        start();
    }

    /**
     * Selects 18 or 12 as the text size, the full or small style, and 72 or 24 dp side padding in
     * onSubtitleChanged.
     */
    private boolean isFullScreen = false;

    /**
     * Last non-null entry, re-rendered by setFullscreenSubtitle; a null change leaves it set.
     */
    private Subtitle lastSubtitle;

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        if (subtitle != null) {
            lastSubtitle = subtitle;
            // The markup is turned into styled text, then its plain string is split on newlines,
            // e.g. "Line one\nLine two" gives two parts and "Line two" is displayed.
            SpannableString msp = new SpannableString(Html.fromHtml(subtitle.content));
            String text = msp.toString();
            String[] split = text.split("\\n");
            // only the second line of a subtitle entry is shown
            if (split.length > 1) {
                setVisibility(VISIBLE);
                msp = new SpannableString(split[1]);
            } else {
                // With one line or none the view is hidden; msp still holds the whole text and is
                // set below, but it stays gone until a multi-line entry makes it visible.
                setText(EMPTY_TEXT);
                setVisibility(GONE);
            }
            // A fully transparent background over the whole text.
            BackgroundColorSpan bgSpan = new BackgroundColorSpan(Color.parseColor("#00000000"));
            msp.setSpan(bgSpan, 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag makes the size density-independent pixels rather than raw pixels.
            msp.setSpan(new AbsoluteSizeSpan(isFullScreen ? 18 : 12, true), 0, msp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isFullScreen) {
                setTextAppearance(getContext(), R.style.reed_hastin_full);
                setPadding(DisplayUtils.dip2px(getContext(), 72f), 0,
                        DisplayUtils.dip2px(getContext(), 72f),
                        DisplayUtils.dip2px(getContext(), 8f));
            } else {
                setTextAppearance(getContext(), R.style.reed_hastin_small);
                setPadding(DisplayUtils.dip2px(getContext(), 24f), 0,
                        DisplayUtils.dip2px(getContext(), 24f),
                        DisplayUtils.dip2px(getContext(), 8f));
            }
            setText(msp);
        } else {
            setText(EMPTY_TEXT);
        }
    }

    public static boolean isHasChinese(String text) {
        // Returns true as soon as any character falls in U+4E00 to U+9FA5; the pattern is compiled
        // on every call.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(text);
        if (m.find()) {
            return true;
        }
        return false;
    }

    @Override
    public void setSubtitlePath(String subtitlePath) {
        mSubtitleEngine.setSubtitlePath(subtitlePath);
    }

    public void setFullscreenSubtitle(boolean fullscreen) {
        isFullScreen = fullscreen;
        // Re-renders the cached entry at once; if none has arrived yet, the null path just clears
        // the text.
        onSubtitleChanged(lastSubtitle);
    }

    @Override
    public void reset() {
        mSubtitleEngine.reset();
    }

    @Override
    public void start() {
        mSubtitleEngine.start();
    }

    @Override
    public void pause() {
        mSubtitleEngine.pause();
    }

    @Override
    public void resume() {
        mSubtitleEngine.resume();
    }

    @Override
    public void stop() {
        mSubtitleEngine.stop();
    }

    @Override
    public void destroy() {
        mSubtitleEngine.destroy();
    }

    @Override
    public void bindToVideoModule(VideoModule videoModule) {
        mSubtitleEngine.bindToVideoModule(videoModule);
    }

    @Override
    public void setOnSubtitlePreparedListener(OnSubtitlePreparedListener onSubtitlePreparedListener) {
        // Passes the listener straight to the wrapped engine, where init registered this view for
        // its own rendering.
        mSubtitleEngine.setOnSubtitlePreparedListener(onSubtitlePreparedListener);
    }

    @Override
    public void setOnSubtitleChangeListener(OnSubtitleChangeListener onSubtitleChangeListener) {
        mSubtitleEngine.setOnSubtitleChangeListener(onSubtitleChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the engine when the view leaves the window, before the superclass handles the
        // detach.
        destroy();
        super.onDetachedFromWindow();
    }
}
