/*
 * Builds and owns the player's control layer. init inflates video_con_layout, puts the danmaku
 * view beneath the controls, adds the wrapper full size to the VideoView, looks up every control
 * and forwards each click, seek and gesture to a VideoView callback. The VideoView drives the
 * layer back through the state methods (prepare, prepared, play, pause, release), progress updates
 * and visibility setters. Three flags link the setters to the handlers: canSkip blocks seeking,
 * isLock makes scroll, long press and double tap do nothing, and danmuOpen tracks the danmaku
 * toggle. init must run before any other method, since every view field is null until then.
 */
package com.zxy.video.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zxy.video.danmuku.ui.widget.DanmakuView;
import com.zxy.videolib.R;

/**
 * 播放器的控制层: 底部按钮栏、进度条、大播放按钮、锁屏、加载中、封面、水印、章节、跳过提示,
 * 以及控制层上的手势识别. 每个控件交给VideoView处理.
 */
public class VideoConView {
    private final VideoView root;
    private final Context mContext;
    /**
     * Set only at the end of init; callers can check it before touching the view fields.
     */
    public boolean isInit;
    /**
     * The countdown, skip-button and chapter views are public, so the VideoView can change them
     * directly; they are assigned in init.
     */
    public LinearLayout mCountDownContainer;
    public View mCountDownBtn;
    public View chapterContainer;
    public TextView mChapterTitle;

    private RelativeLayout controllerWrapper;
    private ImageView playBtn;
    private ImageView bigPlayBtn;
    private ImageView volumeBtn;
    private ImageView fullscreen;
    private ImageView lockScreen;
    private ImageView coverImg;
    private ImageView maskImg;
    private TextView maskText;
    private TextView ratioBtn;
    private TextView speedBtn;
    private TextView subtitleBtn;
    private TextView aiDanmuBtn;
    private TextView directoryBtn;
    private TextView pipBtn;
    private TextView currentTime;
    private TextView totalTime;
    private TextView completedView;
    private TextView loginNotice;
    private TextView pipTips;
    private SeekBar seekBar;
    private View loadingBar;
    private View lockView;
    private DanmakuView aiDanmuView;
    /**
     * Starts true, so seeking works until setCanSkip(false) is called.
     */
    private boolean canSkip = true;
    private boolean isLock;
    /**
     * Starts true; each click on the toggle flips it and shows the matching label.
     */
    private boolean danmuOpen = true;

    public VideoConView(VideoView root, Context mContext) {
        this.root = root;
        this.mContext = mContext;
    }

    /**
     * The root argument shadows the field; all listeners and gesture handlers are bound to the
     * argument.
     */
    public void init(VideoView root, View danmuInflate, AIDanmuOnClickView aiDanmuOnClickView) {
        // Inflated with a null parent, so the layout params are supplied when the wrapper is added
        // to root.
        controllerWrapper = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_con_layout, null);
        // Index 0 puts the danmaku view first among the wrapper's children, so every control is
        // drawn above it.
        controllerWrapper.addView(danmuInflate, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        root.addView(controllerWrapper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        playBtn = controllerWrapper.findViewById(R.id.play_btn);
        bigPlayBtn = controllerWrapper.findViewById(R.id.big_play_btn);
        volumeBtn = controllerWrapper.findViewById(R.id.volume_btn);
        fullscreen = controllerWrapper.findViewById(R.id.fullscreen_btn);
        lockScreen = controllerWrapper.findViewById(R.id.control_lock_btn);
        coverImg = controllerWrapper.findViewById(R.id.cover_img);
        maskImg = controllerWrapper.findViewById(R.id.mask_img);
        maskText = controllerWrapper.findViewById(R.id.mask_text);
        ratioBtn = controllerWrapper.findViewById(R.id.ratio_btn);
        speedBtn = controllerWrapper.findViewById(R.id.speed_btn);
        subtitleBtn = controllerWrapper.findViewById(R.id.subtitle_btn);
        aiDanmuBtn = controllerWrapper.findViewById(R.id.ai_danmu_btn);
        directoryBtn = controllerWrapper.findViewById(R.id.directory_btn);
        pipBtn = controllerWrapper.findViewById(R.id.pip_btn);
        currentTime = controllerWrapper.findViewById(R.id.current_time);
        totalTime = controllerWrapper.findViewById(R.id.total_time);
        completedView = controllerWrapper.findViewById(R.id.completed_view);
        loginNotice = controllerWrapper.findViewById(R.id.login_notice);
        seekBar = controllerWrapper.findViewById(R.id.seek_bar);
        loadingBar = controllerWrapper.findViewById(R.id.loading_bar);
        lockView = controllerWrapper.findViewById(R.id.lock_view);
        aiDanmuView = controllerWrapper.findViewById(R.id.ai_danmu_view);
        mCountDownContainer = controllerWrapper.findViewById(R.id.count_down_container);
        mCountDownBtn = controllerWrapper.findViewById(R.id.count_down_btn);
        chapterContainer = controllerWrapper.findViewById(R.id.chapter_container);
        mChapterTitle = controllerWrapper.findViewById(R.id.chapter_title);

        playBtn.setOnClickListener(v -> root.onPlayBtn());
        bigPlayBtn.setOnClickListener(v -> root.onBigPlayBtn());
        volumeBtn.setOnClickListener(v -> root.onVolumeBtn());
        fullscreen.setOnClickListener(v -> root.onFullBtn());
        lockScreen.setOnClickListener(v -> root.onLockScreen());
        ratioBtn.setOnClickListener(v -> root.onRatioBtn());
        speedBtn.setOnClickListener(v -> root.onSpeedBtn());
        // true is passed so the subtitle button always asks the VideoView to open subtitles.
        subtitleBtn.setOnClickListener(v -> root.openSubtitle(true));
        directoryBtn.setOnClickListener(v -> root.onDirectory());
        controllerWrapper.findViewById(R.id.setting_btn).setOnClickListener(v -> root.onSetting());
        pipBtn.setOnClickListener(v -> root.onPicInPic());
        mCountDownBtn.setOnClickListener(v -> root.skipTips());
        chapterContainer.setOnClickListener(v -> root.clickChapter());
        aiDanmuBtn.setOnClickListener(v -> {
            // The label is switched before the VideoView is told the new state.
            danmuOpen = !danmuOpen;
            aiDanmuBtn.setText(danmuOpen ? R.string.danmu_on : R.string.danmu_off);
            root.onDanmuBtnClick(danmuOpen);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded; setProgress calls during playback also reach this
                // listener with fromUser false.
                if (fromUser) {
                    root.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                root.onStartSeek();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                root.onSeekTo();
            }
        });
        // Gesture setup attaches to controllerWrapper, so it must run after the wrapper is
        // inflated.
        initGesture(root);

        // pipTips goes straight onto the VideoView, not the wrapper, centered and hidden until a
        // caller shows it.
        pipTips = new TextView(mContext);
        pipTips.setGravity(Gravity.CENTER);
        pipTips.setBackgroundColor(0xcc000000);
        pipTips.setTextColor(0xffffffff);
        pipTips.setVisibility(View.GONE);
        root.addView(pipTips, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        isInit = true;
    }

    /**
     * 控制层的手势: 左/右半边上下滑动调音量/亮度,横向滑动调进度(不允许拖动时提示),长按倍速,双击播放/暂停,双指缩放
     */
    private void initGesture(VideoView root) {
        // A one-element array, so the listener objects and the touch lambda can share and change
        // the mode; 0 means the axis is not decided yet, and onDown resets it for each new touch.
        final int[] scrollMode = {0};
        final int vertical = 1;
        final int horizontal = 2;
        GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrollMode[0] = 0;
                root.gestureStart();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isLock || e1 == null) {
                    return false;
                }
                if (scrollMode[0] == 0) {
                    // The axis is fixed by the first scroll step of a gesture: |dx| 12 against
                    // |dy| 5 locks it to horizontal for the rest of the touch, even if the finger
                    // later moves vertically.
                    scrollMode[0] = Math.abs(distanceX) >= Math.abs(distanceY) ? horizontal : vertical;
                }
                if (scrollMode[0] == horizontal) {
                    // When seeking is blocked, horizontal drags call horizontalScrollQuit instead
                    // of moving the position.
                    if (canSkip) {
                        // distanceX is the previous x minus the current x, so a negative value
                        // means the finger moved right.
                        root.horizontalScroll(distanceX < 0);
                    } else {
                        root.horizontalScrollQuit();
                    }
                } else if (e1.getX() < controllerWrapper.getWidth() / 2f) {
                    // distanceY is the previous y minus the current y, so a positive value means
                    // the finger moved up.
                    root.leftVerticalScroll(distanceY > 0);
                } else {
                    root.rightVerticalScroll(distanceY > 0);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (isLock) {
                    return;
                }
                // Long presses use the same left and right split at half the wrapper's width.
                if (e.getX() < controllerWrapper.getWidth() / 2f) {
                    root.leftLongPress();
                } else {
                    root.rightLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!isLock) {
                    root.doubleTip();
                }
                // Returns true even when locked, so the double tap is consumed either way.
                return true;
            }
        });
        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Decided once, at the end of the pinch, from the factor of the last scale step:
                // above 1 means the fingers moved apart.
                root.zoomScreen(detector.getScaleFactor() > 1);
            }
        });
        // Every event goes to both detectors and then to root.onTouchJudge. Returning true claims
        // the whole touch stream, so the detectors receive every move and the final up.
        controllerWrapper.setOnTouchListener((v, event) -> {
            scaleDetector.onTouchEvent(event);
            detector.onTouchEvent(event);
            root.onTouchJudge(v, event);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A horizontal drag is committed on finger up or cancel only when seeking is
                // allowed; gestureEnd runs at the end of every gesture.
                if (scrollMode[0] == horizontal && canSkip) {
                    root.horizontalScrolled(true);
                }
                root.gestureEnd();
            }
            return true;
        });
    }

    public View getControllerWrapper() {
        return controllerWrapper;
    }

    public DanmakuView getAiDanmuView() {
        return aiDanmuView;
    }

    public TextView getAiDanmuBtn() {
        return aiDanmuBtn;
    }

    public TextView getDirectory() {
        return directoryBtn;
    }

    public TextView getSubtitle() {
        return subtitleBtn;
    }

    public TextView getPip() {
        return pipBtn;
    }

    public TextView getPipTips() {
        return pipTips;
    }

    public ImageView getFullscreen() {
        return fullscreen;
    }

    public ImageView getLockScreen() {
        return lockScreen;
    }

    public View getLockView() {
        return lockView;
    }

    public View getLoadingBar() {
        return loadingBar;
    }

    public TextView getRatioBtn() {
        return ratioBtn;
    }

    public TextView getSpeedBtn() {
        return speedBtn;
    }

    public View getThumbView() {
        // Looked up in the wrapper on every call rather than kept in a field.
        return controllerWrapper.findViewById(R.id.thumb_view);
    }

    /**
     * 进度条位置,0到100
     */
    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(float progress, float totalTime, boolean isComplete) {
        // progress and totalTime are milliseconds; the bar gets a percentage, so 30000 of 120000
        // gives 25. A totalTime of 0 or less sets the bar to 0 and avoids dividing by zero.
        seekBar.setProgress(totalTime > 0 ? (int) (progress * 100 / totalTime) : 0);
        currentTime.setText(TimeFormater.formatMs((long) progress));
        this.totalTime.setText(TimeFormater.formatMs((long) totalTime));
    }

    public void resetProgress() {
        setProgress(0, 0, false);
    }

    public void initState() {
        // Zero progress together with the paused look.
        resetProgress();
        pauseState();
    }

    public void prepareState() {
        // The spinner takes the big play button's place. preparedState only hides the spinner, so
        // the big button reappears only when pauseState runs.
        loadingBar.setVisibility(View.VISIBLE);
        bigPlayBtn.setVisibility(View.INVISIBLE);
    }

    public void preparedState() {
        loadingBar.setVisibility(View.GONE);
    }

    public void playState() {
        playBtn.setImageResource(R.drawable.big_pause_btn);
        bigPlayBtn.setImageResource(R.drawable.big_pause_btn);
    }

    public void pauseState() {
        // pauseState, also reached through initState and releaseState, is the only state method
        // that makes the big play button visible.
        playBtn.setImageResource(R.drawable.big_start_btn);
        bigPlayBtn.setImageResource(R.drawable.big_start_btn);
        bigPlayBtn.setVisibility(View.VISIBLE);
    }

    public void releaseState() {
        initState();
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * 封面图: 本地图片路径
     */
    public void statImgState(int visible, String coverPath) {
        // The file is decoded on the calling thread, and only when showing with a non-empty path;
        // hiding or an empty path leaves the previous bitmap in place.
        if (visible == View.VISIBLE && !TextUtils.isEmpty(coverPath)) {
            coverImg.setImageBitmap(BitmapFactory.decodeFile(coverPath));
        }
        coverImg.setVisibility(visible);
    }

    public void setMaskBitmap(Bitmap bitmap, float alpha) {
        maskImg.setImageBitmap(bitmap);
        maskImg.setAlpha(alpha);
        // A null bitmap hides the mask image; the alpha is applied to the view as a whole.
        maskImg.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    public void setMaskText(String text, float alpha) {
        maskText.setText(text);
        maskText.setAlpha(alpha);
        // Null or empty text hides the mask label.
        maskText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setSpeedText(String speed) {
        speedBtn.setText(speed);
    }

    public void setVolumeImageBitmap(Bitmap bitmap) {
        volumeBtn.setImageBitmap(bitmap);
    }

    public void setDefaultVolumebtnBitmap() {
        volumeBtn.setImageResource(R.drawable.volume);
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
        // Disabling the bar stops drags on it; the gesture path checks canSkip separately in
        // onScroll and on finger up.
        seekBar.setEnabled(canSkip);
    }

    public void setIsLock(boolean isLock) {
        // Only the gesture handlers in initGesture read this flag; button clicks still go through
        // while locked.
        this.isLock = isLock;
    }

    public void setDanmuBtnShow(boolean isShow) {
        aiDanmuBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setSubtitleShow(boolean isShow) {
        subtitleBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 试看时提示登录
     */
    public void setLoginNotice(boolean isPreview) {
        loginNotice.setVisibility(isPreview ? View.VISIBLE : View.GONE);
    }

    /**
     * 按播放规则显示倍速和清晰度按钮,按页面选项显示设置按钮
     */
    public void setBtnShowOrHide() {
        // Needs the init bean and its options to be loaded. The speed and ratio buttons appear
        // only in landscape, and the ratio button only when there is at least one source.
        controllerWrapper.findViewById(R.id.setting_btn).setVisibility(root.getVideoInitBean().getOptions().isShowSetBtn() ? View.VISIBLE : View.GONE);
        boolean landscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        speedBtn.setVisibility(landscape && root.getVideoInitBean().isNeedSpeedBtn() ? View.VISIBLE : View.GONE);
        ratioBtn.setVisibility(landscape && root.getVideoInitBean().getSourceList() != null
                && root.getVideoInitBean().getSourceList().size() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setchapterScreen() {
        // Adds 16dp of bottom padding; setChapterNormal removes it again.
        chapterContainer.setPadding(0, 0, 0, dp(16));
    }

    public void setChapterNormal() {
        chapterContainer.setPadding(0, 0, 0, 0);
    }

    private int dp(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * 上次学习到的位置和时间
     */
    public void updateCompletedProgress(long currentPos, String date) {
        // currentPos is in milliseconds and is formatted like "01:05", followed by a space and the
        // date exactly as given.
        completedView.setText(TimeFormater.formatMs(currentPos) + " " + date);
    }

    public void setCourseCompleteProgressView() {
        completedView.setVisibility(View.GONE);
    }

    public void onCompleteViewDisplay() {
        // Switches between VISIBLE and GONE; an INVISIBLE view becomes VISIBLE.
        completedView.setVisibility(completedView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * 上次学习位置只在竖屏显示
     */
    public void setVideoCompleteViewDisplay(boolean isPortrait) {
        // Only hides the view in landscape; switching back to portrait does not show it again
        // here.
        if (!isPortrait) {
            completedView.setVisibility(View.GONE);
        }
    }
}
