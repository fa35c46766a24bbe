/*
 * A video player panel that adds itself to the host activity's content view above or below the
 * app's web view, and hosts the playback surface, a subtitle layer, control bars, scrolling
 * comments (danmaku) and seek thumbnails. A ZXYVideoPlayer must be supplied through
 * setZxyVideoPlayer before start(), which builds the surface, subtitle layer and controls on its
 * first call and only resets them on later calls. Control views and gestures call the on* methods
 * here, which drive the player's state machine. The player reports back through the *State methods
 * and surface callbacks. Orientation, fullscreen, lock and picture-in-picture flags are shared by
 * most methods and decide which layout params and buttons apply. Work that may arrive off the UI
 * thread is posted with runOnUiThread or post.
 */
package com.zxy.video.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.thumbnail.ThumbnailBitmapInfo;
import com.aliyun.thumbnail.ThumbnailHelper;
import com.tencent.smtt.sdk.ValueCallback;
import com.vhall.uilibs.util.emoji.EmojiUtils;
import com.vhall.uilibs.util.emoji.KeyBoardManager;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.Constants;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.NetUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ResizeContentViewListener;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.bean.AiDanmuBean;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.bean.VideoRatioData;
import com.zxy.video.bean.VideoSize;
import com.zxy.video.danmuku.DanmuView;
import com.zxy.video.danmuku.controller.DrawHandler;
import com.zxy.video.danmuku.controller.IDanmakuView;
import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.video.danmuku.danmaku.model.DanmakuTimer;
import com.zxy.video.danmuku.danmaku.model.IDanmakus;
import com.zxy.video.danmuku.danmaku.model.android.DanmakuContext;
import com.zxy.video.danmuku.danmaku.model.android.Danmakus;
import com.zxy.video.danmuku.danmaku.model.android.SpannedCacheStuffer;
import com.zxy.video.danmuku.danmaku.parser.BaseDanmakuParser;
import com.zxy.video.danmuku.ui.widget.DanmakuView;
import com.zxy.video.impl.TouchListenerImpl;
import com.zxy.video.subtitle.model.Subtitle;
import com.zxy.video.subtitle.widget.ENSimpleSubtitleView;
import com.zxy.videolib.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import com.zxy.studentapp.MainActivity;
import org.apache.cordova.x5engine.X5WebView;
import org.json.JSONObject;

/**
 * Acts as the surface lifecycle callback for its own SurfaceView, as the receiver of watermark
 * image and text callbacks, and as the gesture listener for the control layer, so all three kinds
 * of event funnel into the player held here.
 */
public class VideoView extends FrameLayout
        implements SurfaceHolder.Callback,IWaterMask,TouchListenerImpl {

    private static final String TAG = "VideoView";
    private Context mContext;

    /**
     * Screen density, used to turn dp margins into pixels with (scale * dp) + 0.5f rounding; at
     * density 3, 64 dp becomes 192 px.
     */
    private float scale;
    /**
     * Refreshed in initVideoView and onConfigurationChanged; its widthPixels sets the 16:9 and 3:5
     * panel heights.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    //浮点类型视频比例
    private float videoSize;

    /**
     * Layout params of the countdown container, read on each orientation change so its
     * horizontal-centre rule can be switched before they are applied back.
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Pending auto-hide task for the control bars; each path that schedules or cancels it removes
     * the old one first, so at most one hide is queued.
     */
    private Runnable timeRun = null;

    //是否竖屏视频
    private boolean isPorVideo = false;

    //竖屏全屏
    private boolean isPorFull = false;
    /**
     * Surface width for a portrait video, computed by getVideoWHBusiness and applied by
     * porNormalSurface.
     */
    private int porVideoWidth;
    private TimerTask task;
    private SurfaceView surfaceView;
    private FrameLayout.LayoutParams verticalFullScreenParams;
    private FrameLayout.LayoutParams normalLayoutParams;
    private FrameLayout.LayoutParams centerLayoutParams;
    private FrameLayout.LayoutParams porVideoLayoutParams;
    private FrameLayout.LayoutParams landLayoutParams;
    /**
     * Set by release() and cleared by start(); surfaceChanged checks it so a released player is
     * not started again by a late surface change.
     */
    public boolean isReleased = false;
    private boolean noVolume = false;
    private boolean isComplete = false;
    /**
     * Marks that a horizontal drag changed the position during the current gesture; dragEnd reads
     * it and then clears it.
     */
    private boolean dragFlag = false;
    int count = 0;
    /**
     * Position in ms remembered before speed, ratio or reload changes, so the player can resume
     * from it.
     */
    private long lastPos;
    /**
     * Cancelled in release(); a cancelled Timer cannot schedule again, so this view's timer is
     * single-use.
     */
    private final Timer timer = new Timer();
    private VideoInitBean videoInitBean;
    /**
     * Last orientation seen by onConfigurationChanged, starting as portrait; most landscape-only
     * behaviour checks this instead of querying the configuration.
     */
    public int configorientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Chooses the centred portrait layout (200 dp down) over the normal one; setLayout keeps
     * isCourse as its opposite.
     */
    private boolean isCenter;
    private boolean isCourse;

    /**
     * Sizes the surface to the video's shape once the player knows the video size, returning early
     * if there is no surface or no size yet. For 720x1280 on a 1080 px wide portrait screen the
     * width is 0.5625 * 1080 * 3 / 5 = 364 px, centred at full height. Landscape video simply
     * fills the panel.
     */
    private Runnable getVideoWHBusiness = new Runnable() {
        @Override
        public void run() {

            if (surfaceView == null) {
                return;
            }
            VideoSize videoSize = zxyVideoPlayer.getVideoSize();
            if (videoSize == null)
                return;
            int resultWidth = videoSize.getWidth();
            int resultHeight =  videoSize.getHeight();
            if (resultWidth < resultHeight) {
                isPorVideo = true;
                int width;
                if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)
                {
                    // In landscape the panel spans the screen height, so the portrait video's
                    // width is scaled from that height.
                    width = (int) ((resultWidth / (float) resultHeight) * PhoneUtils.getScreenHeight(mContext));
                }else {
                    // In portrait the 3/5 factor matches the 3:5 panel height used by the
                    // non-course layout.
                    width = (int) ((resultWidth / (float) resultHeight) * PhoneUtils.getScreenWidth(mContext) * 3.0f / 5.0f);
                }

                porVideoWidth = width;
                porNormalSurface();
            } else {
                isPorVideo = false;
                porFullSurface();
            }
        }
    };

    /**
     * Helper views built once in initVideoView with this view as their host; their contents are
     * filled later by createControllerView.
     */
    private VideoTitleView videoTitleView;
    private ENSimpleSubtitleView mSubtitleView;
    public View mWebview;

    private VideoConView videoConView;
    private DanmuView danmuView;

    private CompleteNoticeView mCompleteNotice;
    public VideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public VideoInitBean getVideoInitBean() {
        return videoInitBean;
    }

    /**
     * Remembers the current position before changing speed. With shouldSavePersistently the speed
     * also becomes the global default that setSpeedText looks up later.
     */
    public void onSpeedSet(String speed, boolean shouldSavePersistently){
        if (shouldSavePersistently){
            GlobalConstants.initSpeed = speed;
        }
        lastPos = zxyVideoPlayer.getCurrentPosition();
        videoConView.setSpeedText(speed);
        zxyVideoPlayer.setVideoSpeed(speed);
    }

    /**
     * Looks up the global default speed in the speed list. The button shows it only when the speed
     * button is enabled, the speed is in the list and the route flag is set; otherwise it falls
     * back to "1.0x". The text change is posted to the UI thread.
     */
    public void setSpeedText(){
        String containsSpeed = speedChoiceView.isContainsSpeedSelect(GlobalConstants.initSpeed);
        ((Activity) mContext).runOnUiThread(() -> {
            if (videoInitBean.isNeedSpeedBtn() && !TextUtils.isEmpty(containsSpeed) && videoInitBean.isRouteFlag()) {
                videoConView.getSpeedBtn().setText(containsSpeed);
            } else{
                videoConView.getSpeedBtn().setText("1.0x");
            }
        });
    }

    /**
     * Reapplies whatever the speed button shows as the player speed without saving it as the
     * default; an empty label changes nothing.
     */
    public void setCurSpeed() {
        String speed = (String) videoConView.getSpeedBtn().getText();
        if (!TextUtils.isEmpty(speed)) onSpeedSet(speed, false);
    }

    public void setLastPos(long lastPos) {
        this.lastPos = lastPos;
    }

    public void setZxyVideoPlayer(ZXYVideoPlayer zxyVideoPlayer) {
        this.zxyVideoPlayer = zxyVideoPlayer;
    }

    /**
     * Thumbnail preview state: the helper is rebuilt in preparedState, the success flag gates
     * every bitmap request, and inSeek suppresses progress updates while the bar is dragged.
     */
    private MediaInfo mAliyunMediaInfo;
    private ThumbnailHelper mThumbnailHelper;
    private boolean mThumbnailPrepareSuccess;
    private ThumbnailView mThumbnailView;
    private boolean inSeek;
    private int mSeekToCurrentPlayerPosition;
    /**
     * Expects zxyVideoPlayer to be set already, since subtitle binding and later callbacks use it.
     * The first call creates the surface, subtitle layer and controls, in that order, so the
     * controls sit above the video. Later calls reset the completion views and give the surface
     * back full-size centred params, undoing any narrowing done for a portrait video.
     */
    public void start(VideoInitBean videoInitBean,long def) {
        this.videoInitBean = videoInitBean;
        if (surfaceView == null) {
            createSurfaceView();
            createSubtitleViewIfNull();
            createControllerView();
        } else {
            videoConView.setCourseCompleteProgressView();
            hideCompleteNotice();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            surfaceView.setLayoutParams(layoutParams);
        }
        // The lock button is hidden when playback starts in landscape.
        if(configorientation == Configuration.ORIENTATION_LANDSCAPE){
            videoConView.getLockScreen().setVisibility(GONE);
        }
        videoConView.getPip().setVisibility(videoInitBean.isCourseRouteFlag() && !videoInitBean.getOptions().isHidePipBtnFlag() ? View.VISIBLE : GONE);
        videoConView.setLoginNotice(videoInitBean.getOptions().isIfOpenPreview());
        videoConView.setBtnShowOrHide();
        videoTitleView.setBtnShowOrHide(videoInitBean);
        videoSize = videoInitBean.getOptions().getSize();

        // Reset before the new video's size is known; getVideoWHBusiness sets it again once
        // dimensions are available.
        isPorVideo = false;
        speedChoiceView.init();
        if (videoInitBean.isRouteFlag()) {
            if (videoInitBean.isCourseRouteFlag()) {
                // Course pages use a 16:9 panel with no top margin: 1080 px wide gives 1080 / 16 *
                // 9 = 603 px, the integer division dropping the remainder. Other routed pages use
                // 3:5 (648 px) below a 64 dp margin.
                normalLayoutParams.height = ((displayMetrics.widthPixels / 16) * 9);
                normalLayoutParams.topMargin = (int) ((scale * 0) + 0.5f);
            } else {
                normalLayoutParams.height = ((displayMetrics.widthPixels / 5) * 3);
                normalLayoutParams.topMargin = (int) ((scale * 64) + 0.5f);
            }
            setLayoutParams(normalLayoutParams);
        }

        // The panel is made visible and the portrait title and completion views are enabled before
        // the ratio list is set to the default passed in as def.
        setVisibility(VISIBLE);
        videoTitleView.videoTitleViewChange(true);
        videoTitleView.setVideoCompleteViewDisplay(true);
        ratioView.init(def);
        WaterMask.getInsatance().videoDisplayOrNot(this);
        isReleased = false;
        // Seeking is allowed unless dragging is disabled, and then only when skipStatus is 0 or
        // finishStatus is 2 or 4; for example, skipStatus 1 with finishStatus 2 still allows it.
        int skipStatus = videoInitBean.getOptions().getSkipStatus();
        int finishStatus = videoInitBean.getOptions().getFinishStatus();
        boolean noAllowPlayChange = videoInitBean.getOptions().isDisableDragProgress();
        if (videoConView != null) {
            boolean canSkip = !noAllowPlayChange && (skipStatus == 0 || finishStatus == 2 || finishStatus == 4);
            videoConView.setCanSkip(canSkip);
            if (videoConView.mCountDownBtn != null) {
                videoConView.mCountDownBtn.setVisibility(canSkip ? VISIBLE : GONE);
            }
            videoConView.setDanmuBtnShow(videoInitBean.getOptions().isShowBarrageBtn() && !isPorVideo);
            if (mSubtitleView != null) {
                // With a subtitle path, the view is cleared with an empty Subtitle, bound to the
                // player's video module and then loaded, so old lines don't linger. Without one,
                // the subtitle button is hidden.
                if (!TextUtils.isEmpty(videoInitBean.getOptions().getSubtitlePath())) {
                    videoConView.setSubtitleShow(true);
                    mSubtitleView.onSubtitleChanged(new Subtitle());
                    mSubtitleView.bindToVideoModule(zxyVideoPlayer.getVideoModule());
                    mSubtitleView.setSubtitlePath(videoInitBean.getOptions().getSubtitlePath());
                    Log.e("TAG", "start: TrackUrl: " + videoInitBean.getOptions().getSubtitlePath());
                } else {
                    videoConView.setSubtitleShow(false);
                }
            }
        }
    }

    /**
     * Player driving playback; set from outside through setZxyVideoPlayer and used by almost every
     * method, so it must be set before any control or surface callback arrives.
     */
    private ZXYVideoPlayer zxyVideoPlayer;
    private RatioView ratioView;
    private SpeedChoiceView speedChoiceView;
    private LanguageChoiceView languageChoiceView;
    /**
     * Pending auto-hide for the quick-note notice, replaced each time a new note notice is shown.
     */
    private Runnable mHideQuickNoteNoticeRun;
    private WifiTipView wifiTipView;
    private Toast mToast;
    private String mTitle;

    /**
     * The context must be a MainActivity, because it is cast to one for its web view and its
     * back listener. The view adds itself to the activity's content at 16:9 of the screen width.
     * Control views are built here, but their contents are only filled by createControllerView on
     * the first start().
     */
    private void initVideoView(Context context) {
        gestureDialogManager = new GestureDialogManager((Activity) context);
        mContext = context;
        mWebview = ((MainActivity)context).appView.getView();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        scale = context.getResources().getDisplayMetrics().density;
        verticalFullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        verticalFullScreenParams.topMargin = (int) ((scale * 0) + 0.5f);
        // Default portrait layout: full width, 16:9 height, no top margin.
        normalLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ((displayMetrics.widthPixels / 16) * 9));
        normalLayoutParams.topMargin = (int) ((scale * 0) + 0.5f);
        // 中间位置
        centerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ((displayMetrics.widthPixels / 16) * 9));
        // Centred variant placed 200 dp down, used when setLayout or videoDisplay asks for it.
        centerLayoutParams.topMargin = (int) ((scale * 200) + 0.5f);
        landLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        porVideoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        porVideoLayoutParams.topMargin = (int) ((scale * 0) + 0.5f);

        // A fixed id lets other code find this panel in the activity's view tree.
        setId(R.id.video_ijk);

        // 添加竖屏布局，默认按竖屏显示
        ((ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content)).addView(this, normalLayoutParams);
        // Opaque black backing so letterboxed areas around a narrowed surface stay dark.
        this.setBackgroundColor(Color.argb(255, 0, 0, 0));

        // Helper views are built with this panel as host; their contents are filled by
        // createControllerView on the first start().
        speedChoiceView = new SpeedChoiceView(this, mContext);
        languageChoiceView = new LanguageChoiceView(this, mContext);
        ratioView = new RatioView(this, context);

        videoTitleView = new VideoTitleView(this, mContext);
        wifiTipView = new WifiTipView(this, mContext);
        videoConView = new VideoConView(this, mContext);//视频底部布局
        mCompleteNotice = new CompleteNoticeView(mContext);
        // 网页返回时移除画中画视图
        ((MainActivity) mContext).setOnWebviewGoBackListener(() -> {
            if (mPipView != null){
                ((ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content)).removeView(mPipView);
            }
        });
    }

    /**
     * True while the completion notice is on screen.
     */
    public boolean getIsShowCompleteNotice() {
        return mCompleteNotice.getVisibility() == VISIBLE;
    }

    /**
     * Looks the thumbnail view up inside the controller wrapper, so it only works after
     * videoConView.init has inflated that layout; createControllerView keeps that order.
     */
    private void initThumbnailView() {
        mThumbnailView = videoConView.getControllerWrapper().findViewById(R.id.thumb_view);
        mThumbnailView.setVisibility(GONE);
        hideThumbnailView();
    }

    /**
     * The notice text comes from JSON and is set on the UI thread, since this may be called from
     * elsewhere.
     */
    public void showOrHideCompleteNotice(JSONObject jsonObject) {
        ((Activity) mContext).runOnUiThread(() -> mCompleteNotice.setText(jsonObject));
    }

    /**
     * The path "0" means subtitles are off; any other value shows the button and loads that path
     * on the UI thread.
     */
    public void setSubtitlePath(String path){
        if("0".equals(path)){
            videoConView.setSubtitleShow(false);

        }else {
            videoConView.setSubtitleShow(true);
            ((Activity)mContext).runOnUiThread(()->{
                mSubtitleView.setSubtitlePath(path);
            });
        }
    }
    /**
     * Applies the centred or normal params only in portrait; in landscape the full-screen params
     * stay until the next orientation change, which reads isCenter to pick the portrait layout.
     */
    public void setLayout(boolean isCenter) {
        this.isCenter = isCenter;
        isCourse = !isCenter;
        if(mContext.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            if (this.isCenter) {
                setLayoutParams(centerLayoutParams);
            } else {
                setLayoutParams(normalLayoutParams);
            }
        }
        if(this.surfaceView != null) {
            this.surfaceView.setVisibility(VISIBLE);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
    private AIDanmuOnClickView mAiDanmuOnClickView;
    //弹幕
    private DanmakuView aiDanmuView;
    private DanmakuContext mDanmuContext;
    private BaseDanmakuParser mParser;
    /**
     * Order matters: the danmu view is created first because its inflated layout is passed into
     * videoConView.init, the thumbnail view is looked up only after that init, and the comment
     * view is taken from the controller before the comment engine is set up.
     */
    private void createControllerView() {
        if (danmuView == null) danmuView = new DanmuView(this, mContext);
        if (mAiDanmuOnClickView == null) mAiDanmuOnClickView = new AIDanmuOnClickView(mContext);
        mAiDanmuOnClickView.init(this);
        videoConView.init(this, danmuView.getInflate(),mAiDanmuOnClickView);
        initThumbnailView();
        videoTitleView.init();
        mCompleteNotice.init(this);
        wifiTipView.init();
        if (aiDanmuView == null) {
            aiDanmuView = videoConView.getAiDanmuView();
        }
        initAIDanmu();
    }

    boolean isIntercept;
    /**
     * Sets up the scrolling comment engine with at most 3 lines of right-to-left comments, no
     * overlap, no duplicate merging, slower scrolling and 0.8 text scale. The parser yields an
     * empty set, so comments arrive only through addDanmu. Playback of comments starts from the
     * prepared callback.
     */
    private void initAIDanmu(){
        //初始化弹幕引擎相关组件
        //创建弹幕引擎控制类实例
        mDanmuContext = DanmakuContext.create();
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>(); //设置弹幕最大显示行数
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>(); //设置弹幕是否重叠，从右到左滚动类，不重叠
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, false);
        mDanmuContext.
            setDanmakuStyle(2, 3.0f)
                .setDuplicateMergingEnabled(false) //不合并重复弹幕
                .setScrollSpeedFactor(3f)//越大弹幕滚动的速度就越慢
                .setScaleTextSize(0.8f) //缩放字体大小
                .setCacheStuffer(new SpannedCacheStuffer(), null)
                .setMaximumLines(maxLinesPair)//设置弹幕类型最大显示行数
                .preventOverlapping(overlappingEnablePair);//设置是否禁止重叠，null则表示不设置
        //弹幕解析器,返回IDanmakus
        mParser = new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
        //弹幕显示或者动画刷新回调接口
        aiDanmuView.setCallback(new DrawHandler.Callback() {
            //当数据准备完成的时候调用该方法
            @Override
            public void prepared() {
                // Comments start drawing only once the engine reports it is prepared.
                aiDanmuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        //准备弹幕
        aiDanmuView.prepare(mParser, mDanmuContext);
        /*
         * 是否显示DebugInfo的信息(就是屏幕左上角显示的当前视频和弹幕的一些信息)
         */
        aiDanmuView.showFPS(false);
        /*
         * 是否开启弹幕的缓存优化
         */
        aiDanmuView.enableDanmakuDrawingCache(true);

    }

    /**
     * Queue of pending comments; addDanmuRunnable takes one from the front each second.
     */
    ArrayList<AiDanmuBean> mAiDanmuBeansList = new ArrayList<>();
    private int aiDanmuIndex = 0;
    /**
     * Builds one right-to-left comment from the bean and schedules it 2400 ms after the view's
     * current time. Text size is 25 * (density - 0.6): at density 3 that is 60. Returns early if
     * the factory gives nothing or the view is missing. The click listener is set again on each
     * call with a 20 px touch tolerance.
     */
    public void addDanmu(AiDanmuBean danmu) {
        BaseDanmaku danmaku = mDanmuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || aiDanmuView == null) {
            return;
        }
        // Emoji are turned into images, sized by whether the screen is in portrait.
        danmaku.text = EmojiUtils.getEmojiText(mContext,danmu.getContent(),configorientation == Configuration.ORIENTATION_PORTRAIT);
        danmaku.padding = 5;
        danmaku.num = danmu.getNum();   //数目计数器
        danmaku.askTime = danmu.getAskTime();
        danmaku.id = danmu.getId();
        danmaku.isHighlight = danmu.isHighlight();
        danmaku.priority = 0;  //优先显示，是否可被其他的同屏弹幕复写
        danmaku.isLive = true;
        danmaku.setTime(aiDanmuView.getCurrentTime() + 2400);
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmaku.borderColor = Color.TRANSPARENT;
        aiDanmuView.addDanmaku(danmaku);
        aiDanmuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(IDanmakus danmakus) {
                BaseDanmaku pause = null;
                // The stream API needs Android 7.0; on older versions pause stays null and a click
                // does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pause = danmakus.getCollection().stream().findFirst().orElse(null);
                }
                if (pause != null){
                    mAiDanmuOnClickView.setData(pause, configorientation == Configuration.ORIENTATION_PORTRAIT);
                }
                // Returning false leaves the click unconsumed for the view.
                return false;
            }
            @Override
            public boolean onDanmakuLongClick(IDanmakus danmakus) {
                // 长按隐藏控制栏并展示弹幕详情
                videoTitleView.showOrHide(false, configorientation);
                videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);
                videoConView.getControllerWrapper().findViewById(R.id.big_play_btn).setVisibility(View.INVISIBLE);
                videoConView.getControllerWrapper().findViewById(R.id.progress_container).setVisibility(View.INVISIBLE);
                BaseDanmaku pause = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pause = danmakus.getCollection().stream().findFirst().orElse(null);
                }
                if (pause != null){
                    mAiDanmuOnClickView.setData(pause, configorientation == Configuration.ORIENTATION_PORTRAIT);
                }
                return false;
            }

            @Override
            public boolean onViewClick(IDanmakuView view) {
                return false;
            }
        },20f,20f);
    }

    /**
     * Builds a red right-to-left comment that mixes an image and text, at priority 1 and 1200 ms
     * ahead of the view's current time.
     */
    private void addDanmaKuShowTextAndImage(boolean islive) {
        BaseDanmaku danmaku = mDanmuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        Drawable drawable = getResources().getDrawable(R.drawable.zxy_ratingbar_star);
        drawable.setBounds(0, 0, 100, 100);
        danmaku.text = createSpannable(drawable);
        danmaku.padding = 5;
        danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = islive;
        danmaku.setTime(aiDanmuView.getCurrentTime() + 1200);
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.RED;
        danmaku.textShadowColor = Color.TRANSPARENT;  // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致运行效率降低
        danmaku.underlineColor = Color.GREEN;
        aiDanmuView.addDanmaku(danmaku);
    }

    /**
     * The image span replaces the six placeholder characters of "bitmap" with the drawable, the
     * literal text is appended after it, and a background colour span covers the whole string,
     * both image and text.
     */
    private SpannableStringBuilder createSpannable(Drawable drawable) {
        String text = "bitmap";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ImageSpan span = new ImageSpan(drawable);
        spannableStringBuilder.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("图文混排");
        spannableStringBuilder.setSpan(
                new BackgroundColorSpan(Color.parseColor("#8A2233B1")),
                0,
                spannableStringBuilder.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Adds a full-size layer on top of earlier children (index -1 appends) to hold the subtitle
     * view. The subtitle view is white text with a 2 dp black stroke, at most two lines ending in
     * an ellipsis, pinned to the bottom centre.
     */
    private void createSubtitleViewIfNull() {
        RelativeLayout subtitleLayout = new RelativeLayout(mContext);
        addView(subtitleLayout, -1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (mSubtitleView == null) {
            mSubtitleView = new ENSimpleSubtitleView(mContext);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
            mSubtitleView.setLayoutParams(lp);
            mSubtitleView.setGravity(Gravity.BOTTOM|Gravity.CENTER);
            mSubtitleView.setTextColor(0xffffffff);
            mSubtitleView.setTextSize(DisplayUtils.sp2px(mContext, 16f));
            mSubtitleView.setStrokeWidth(DisplayUtils.dip2px(mContext, 2f));
            mSubtitleView.setStrokeColor(0xff000000);
            mSubtitleView.setMaxLines(2);
            mSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleLayout.addView(mSubtitleView, lp);
        }
    }


    /**
     * The surface exists only after the first start(), so this tells callers whether the panel has
     * been initialised.
     */
    public boolean videoViewIfInited() {
        return surfaceView != null;
    }

    /**
     * 设置进度
     *
     * @param progress 新进度
     */
    public void setProgress(float progress, float totalTime) {
        // While the user drags the bar, player progress updates are dropped so the thumb doesn't
        // jump back.
        if (inSeek) {
            return;
        }
        ((Activity)mContext).runOnUiThread(() -> videoConView.setProgress(progress, totalTime,isComplete));
    }

    /**
     * A transparent background is set on the surface and this view is registered for its
     * lifecycle, so surfaceChanged can start or rebind the player.
     */
    private void createSurfaceView() {
        surfaceView = new SurfaceView(mContext);
        surfaceView.setBackgroundColor(0);
        surfaceView.getHolder().addCallback(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(lp);
        this.addView(surfaceView);
    }

    /**
     * 重置进度
     */
    public void resetProgress() {
        videoConView.resetProgress();
    }


    /**
     * 初始化状态
     */
    public void initState() {
        videoConView.initState();
    }

    /**
     * 播放状态
     */
    public void playState() {
        // Clears completion, rebuilds thumbnails through preparedState, toggles the control bars
        // through optionBtn, hides the cover image, and resumes comments only if they were paused
        // and are on screen.
        setComplete(false);
        preparedState();
        videoConView.playState();
        optionBtn(this);
        videoConView.statImgState(View.GONE, null);
        if (aiDanmuView != null && aiDanmuView.isPaused() && aiDanmuView.isShown()) {
            aiDanmuView.resume();
        }
    }
    public void startImgState(int visible,String coverPath) {
        videoConView.statImgState(visible, coverPath);
    }

    /**
     * 数据准备成功
     */
    public void preparedState() {
        mThumbnailPrepareSuccess = false;
        if (videoConView.isInit) {
            videoConView.preparedState();
            if (mThumbnailView != null) {
                mThumbnailView.setThumbnailPicture(null);
            }
        }
        if (zxyVideoPlayer.getMediaInfo() == null) {
            return;
        }
        if (videoInitBean.getOptions() != null && !TextUtils.isEmpty(videoInitBean.getOptions().getWebvttPath())) {
            mThumbnailHelper = new ThumbnailHelper(videoInitBean.getOptions().getWebvttPath());
            mThumbnailHelper.setOnPrepareListener(new ThumbnailHelper.OnPrepareListener() {
                @Override
                public void onPrepareSuccess() {
                    mThumbnailPrepareSuccess = true;
                }

                @Override
                public void onPrepareFail() {
                    mThumbnailPrepareSuccess = false;
                }
            });
            mThumbnailHelper.prepare();
            mThumbnailHelper.setOnThumbnailGetListener(new ThumbnailHelper.OnThumbnailGetListener() {

                @Override
                public void onThumbnailGetSuccess(long position, ThumbnailBitmapInfo thumbnailBitmapInfo) {
                    if (thumbnailBitmapInfo == null || thumbnailBitmapInfo.getThumbnailBitmap() == null) {
                        return;
                    }
                    Bitmap bitmap = thumbnailBitmapInfo.getThumbnailBitmap();
                    mThumbnailView.setTime(TimeFormater.formatMs(position));
                    mThumbnailView.setThumbnailPicture(bitmap);
                }

                @Override
                public void onThumbnailGetFail(long position, String reason) {
                }
            });
        }
    }

    public void prepareState() {
        videoConView.prepareState();
    }

    /**
     * 暂停状态
     */
    public void pauseState() {
        // Besides pausing visible comments, the pending auto-hide is cancelled so the controls
        // stay up while paused.
        preparedState();
        videoConView.pauseState();
        if (aiDanmuView != null && !aiDanmuView.isPaused() && aiDanmuView.isShown()) {
            aiDanmuView.pause();
        }
        if (timeRun != null)
            removeCallbacks(timeRun);
    }

    /**
     * 撤消状态
     */
    public void releaseState() {
        // Clears the surface and resets the lock and fullscreen buttons after the controller
        // releases.
        videoConView.releaseState();
        clearScreen();
    }

    /**
     * 完成状态
     */
    public void completeState() {
        // A portrait video shown full-panel is returned, on a posted step, to the centred or
        // normal layout with a narrowed surface, and the fullscreen icon is reset.
        videoConView.getThumbView().setVisibility(GONE);
        if (isPorVideo && isPorFull) {
            this.post(() -> {
                if (isCenter) {
                    setLayoutParams(centerLayoutParams);
                } else {
                    setLayoutParams(normalLayoutParams);
                }
                porNormalSurface();
                isPorFull = false;
                videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));
            });
        }
    }

    public long getLastPos() {
        return lastPos;
    }

    public void setVolumebtnBitmap() {
        videoConView.setDefaultVolumebtnBitmap();
    }

    /**
     * 刷新timer
     */
    public void progressflush() {
        zxyVideoPlayer.progressflush();
    }

    //-----------------------------------面板响应
    public void onRatioSet(VideoRatioData videoRatioData) {
        // Saves the position, takes the new ratio's size value and restarts playback from that
        // ratio's path and id.
        lastPos = zxyVideoPlayer.getCurrentPosition();
        videoSize = videoRatioData.getSize();
        zxyVideoPlayer.startPlay(videoRatioData.getPath(), videoRatioData.getId());
    }

    public void setRatioText(String text) {
        videoConView.getRatioBtn().setText(text);
    }

    /**
     * 标题栏返回
     */
    public void onTitleBack() {
        // Back order: remove any picture-in-picture overlay, then leave portrait-video full panel,
        // then leave vertical full screen (restoring params and buttons), and only otherwise hand
        // back to the player.
        if (mPipView != null){
            ((ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content)).removeView(mPipView);
        }
        if (isPorFull) {
            videoConView.getFullscreen().performClick();
        } else if (isVerticalFull){
            setLayoutParams(normalLayoutParams);
            videoConView.getPip().setVisibility(View.VISIBLE);
            isVerticalFull = !isVerticalFull;
            zxyVideoPlayer.fullScreen(1);
            videoConView.getDirectory().setVisibility(GONE);
            videoConView.getAiDanmuBtn().setVisibility(GONE);
            videoTitleView.portFullScreen(isVerticalFull);
        } else{
            zxyVideoPlayer.videoBack();
        }
    }

    /**
     * In portrait-video full panel the first press only exits it through the fullscreen button.
     */
    public void onTitleAudioChange() {
        if (isPorFull) {
            videoConView.getFullscreen().performClick();
        } else {
            zxyVideoPlayer.videoChangeAudio();
        }
    }
    public void showSubtitle(){
        if(mSubtitleView != null){
            mSubtitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In landscape the web view is brought forward and the player handles subtitles there; in
     * portrait only the subtitle button's state changes.
     */
    public  void openSubtitle(boolean isShow){
        if(configorientation == Configuration.ORIENTATION_LANDSCAPE){
            webviewToFront(true);
            zxyVideoPlayer.showSubtitle();
        }else{
            videoConView.setSubtitleShow(isShow);
        }
    }

    public void hideSubtitle(){
        if(mSubtitleView != null){
            mSubtitleView.setVisibility(View.GONE);
        }
    }


    //------------------------------------下图都属于回调

    /**
     * 设置水印图片
     *
     * @param bitmap
     * @param alpha
     */
    @Override
    public void imgCallBack(final Bitmap bitmap, final float alpha) {
        ((Activity)mContext).runOnUiThread(() -> {
            videoConView.setMaskBitmap(bitmap, alpha);
        });
    }

    /**
     * 设置透明文本相关属性
     *
     * @param text
     * @param alpha
     */
    @Override
    public void textCallBack(final String text, final float alpha) {
        ((Activity)mContext).runOnUiThread(() -> {
            videoConView.setMaskText(text, alpha);
        });
    }

    @Override
    public void danmuCallBack(String danmuId, String marqueeId, boolean danmuShow, boolean marqueeShow) {
        // Shows or hides the comment and marquee overlays by their ids.
        danmuView.displayDanmuOrNot(danmuId, danmuShow);
        danmuView.displayMarOrNot(marqueeId, marqueeShow);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "surfaceCreated:");

    }

    /**
     * surface大小变化时,播放器未初始化则开始播放,否则重新绑定显示
     * @param holder
     * @param format
     * @param width
     * @param height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "surfaceChanged: width : "+ width +" height : " + height);
        // The first size change starts playback unless the panel was released; later ones rebind
        // the player to the surface, for example after it was recreated.
        if (!zxyVideoPlayer.playerIdinited() && !isReleased) {
            zxyVideoPlayer.dispatchPlay();
        } else {
            zxyVideoPlayer.setDisplay(surfaceView);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "surfaceDestroyed: "  + " : " );
        // Tells the player its surface is gone so it won't draw into it until rebound.
        zxyVideoPlayer.setSurfaceDestroy(true);
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public void judgeNetWork() {
        if (NetUtils.isConnected(mContext)) {
            // Loads 200 ms later when there is a connection; without one a long toast is shown
            // instead.
            this.postDelayed(() -> zxyVideoPlayer.load(), 200);
        } else {
            Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout is left alone while in picture-in-picture.
        if (GlobalConstants.isInPictureInPictureMode) return;
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The centred params are rebuilt and the normal height recalculated, since the screen
        // width changed with rotation.
        centerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ((displayMetrics.widthPixels / 16) * 9));
        centerLayoutParams.topMargin = (int) ((scale * 200) + 0.5f);
        if (videoInitBean.isRouteFlag()) {
            if (videoInitBean.isCourseRouteFlag()) {
                normalLayoutParams.height = ((displayMetrics.widthPixels / 16) * 9);
                normalLayoutParams.topMargin = (int) ((scale * 0) + 0.5f);
            } else {
                normalLayoutParams.height = ((displayMetrics.widthPixels / 5) * 3);
                normalLayoutParams.topMargin = (int) ((scale * 64) + 0.5f);
            }
        }
        // 屏幕方向变化后隐藏软键盘
        configorientation = newConfig.orientation;
        // Any soft keyboard is hidden after rotation.
        InputMethodManager inputMethodManager =
                (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View localView = ((Activity) mContext).getCurrentFocus();
        if (localView != null) {
            inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The countdown container is centred horizontally in landscape; addRule with 0 removes the
        // rule in portrait.
        if (videoConView.mCountDownContainer != null) {
            mLayoutParams = (RelativeLayout.LayoutParams) videoConView.mCountDownContainer.getLayoutParams();
        }

        // Landscape uses full-screen params, the exit-fullscreen icon, full-screen window flags
        // and landscape buttons, and hides the picture-in-picture button.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLayoutParams(landLayoutParams);
            videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge_exit));
            // 进入全屏
            fullScreen((Activity) mContext);
            if (videoConView.getPip() != null)
                videoConView.getPip().setVisibility(GONE);
            if (mLayoutParams != null)
                mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            videoConView.setchapterScreen();
        } else {
            if (mLayoutParams != null)
                mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            // The picture-in-picture button comes back only on course routes that don't hide it.
            if (videoConView.getPip() != null && !videoInitBean.getOptions().isHidePipBtnFlag() && videoInitBean.isCourseRouteFlag() )
                videoConView.getPip().setVisibility(VISIBLE);
            if (isCenter) {
                setLayoutParams(centerLayoutParams);
            } else {
                setLayoutParams(normalLayoutParams);
            }
            videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));

            // 退出全屏
            smallScreen((Activity) mContext);
            videoConView.setChapterNormal();

        }
        if (videoConView.mCountDownContainer != null && mLayoutParams != null){
            videoConView.mCountDownContainer.setLayoutParams(mLayoutParams);
        }
        videoTitleView.setOrientation(newConfig.orientation);
        videoTitleView.videoTitleViewChange(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? true : false);
        videoTitleView.setVideoCompleteViewDisplay(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? true : false);
        ratioView.resize();
        videoConView.setVideoCompleteViewDisplay(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? true : false);
        speedChoiceView.resize();
        // Posted so the surface is resized after the new layout pass, when the video size is
        // available.
        this.post(getVideoWHBusiness);

        if (danmuView != null) {
            danmuView.onConfigurationChanged();
        }

        // Set by onPicInPic in landscape, so picture-in-picture is entered after this rotation
        // completes.
        if (nextToPip) {
            zxyVideoPlayer.enterPipMode();
            nextToPip = false;
        }
        // 弹幕区域高度为视图的一半
        if (videoConView != null)
            this.post(()->{
                ViewGroup.LayoutParams aiDanmuViewLayoutParams = videoConView.getAiDanmuView().getLayoutParams();
                aiDanmuViewLayoutParams.height = getHeight() / 2 ;
                videoConView.getAiDanmuView().setLayoutParams(aiDanmuViewLayoutParams);
            });
    }

    public Runnable getGetVideoWHBusiness() {
        return getVideoWHBusiness;
    }

    /**
     * Stops comments, subtitles and the timer, marks the panel released and clears the queued
     * comments and their pending runnable. start() clears the released flag again.
     */
    public void release() {
        mIsShowChapter = false;
        if (danmuView != null) {
            danmuView.stop();
        }
        if(mSubtitleView != null){
            mSubtitleView.destroy();
        }
        isReleased = true;
        timer.cancel();
        speedChoiceView.release();
        if (videoConView.isInit) {
            videoConView.statImgState(View.GONE, null);
        }
        if (aiDanmuView != null) {
            aiDanmuView.release();
            mAiDanmuBeansList.clear();
            removeCallbacks(addDanmuRunnable);
        }
    }

    /**
     * Toggles the control bars and does nothing while loading or in picture-in-picture. When the
     * bottom bar is visible, everything is hidden at once. Otherwise the bars are shown (the lock
     * only in landscape, chapters only when a chapter is set) and hidden again after 5 s. The old
     * hide task is always removed first.
     */
    private void optionBtn(View v) {
        if (videoConView.getLoadingBar().getVisibility() == View.VISIBLE) {
            return;
        }
        if (GlobalConstants.isInPictureInPictureMode) return;
        videoConView.getControllerWrapper().setVisibility(View.VISIBLE);
        if (ratioView != null)
            ratioView.setVisibility(GONE);
        if (timeRun != null)
            v.removeCallbacks(timeRun);
        if (videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE) {
            videoConView.getControllerWrapper().findViewById(R.id.control_lock_btn).setVisibility(View.INVISIBLE);
            videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);
            if (!GlobalConstants.isInPictureInPictureMode) {
                videoConView.getControllerWrapper().findViewById(R.id.progress_container).setVisibility(View.INVISIBLE);
                videoConView.chapterContainer.setVisibility(INVISIBLE);
            }
            videoConView.getControllerWrapper().findViewById(R.id.big_play_btn).setVisibility(View.INVISIBLE);
            videoTitleView.showOrHide(false, configorientation);
        } else {
            if (configorientation == Configuration.ORIENTATION_LANDSCAPE){
                videoConView.getControllerWrapper().findViewById(R.id.control_lock_btn).setVisibility(View.VISIBLE);
            }
            videoTitleView.showOrHide(true, configorientation);
            videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
            videoConView.getControllerWrapper().findViewById(R.id.big_play_btn).setVisibility(View.VISIBLE);
            videoConView.getControllerWrapper().findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            if (mIsShowChapter && !GlobalConstants.isInPictureInPictureMode)
                videoConView.chapterContainer.setVisibility(View.VISIBLE);
            v.postDelayed(timeRun = () -> {
                videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);
                videoConView.getControllerWrapper().findViewById(R.id.big_play_btn).setVisibility(View.INVISIBLE);
                videoTitleView.showOrHide(false, configorientation);
                if (!GlobalConstants.isInPictureInPictureMode) {
                    videoConView.getControllerWrapper().findViewById(R.id.progress_container).setVisibility(View.INVISIBLE);
                    videoConView.chapterContainer.setVisibility(INVISIBLE);
                }
            },  5000);
        }

    }

    /**
     * Posted so the full-size centred surface params apply after any pending layout.
     */
    private void porFullSurface() {
        this.post(() -> {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            surfaceView.setLayoutParams(layoutParams);
        });


    }

    /**
     * isShow picks the normal layout, otherwise the centred one, and sets isCenter to match.
     */
    public void videoDisplay(boolean isShow) {
        isCenter = !isShow;
        if (isShow) {
            setLayoutParams(normalLayoutParams);
        } else {
            setLayoutParams(centerLayoutParams);
        }
    }


    /**
     * 全屏显示播放器
     *
     * @param pActivity
     */
    protected void fullScreen(Activity pActivity) {
        //横屏时webView背景设为透明
        if (mWebview != null) {
            mWebview.setBackgroundColor(Color.TRANSPARENT);
        }
        if (videoConView.getRatioBtn() != null) {
            videoConView.getSpeedBtn().setVisibility(videoInitBean.isNeedSpeedBtn() || !videoInitBean.isRouteFlag() ? VISIBLE : GONE);
            videoConView.getLockScreen().setVisibility(VISIBLE);
            videoConView.getLockScreen().setImageResource(R.drawable.alivc_unlock);
            ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (!videoInitBean.getVideoCurrentUrl().startsWith("http"))
                return;
            if (!isCourse) {
                return;
            }
            videoConView.getRatioBtn().setVisibility(VISIBLE);
            setFullscreenSubtitle(true);
            if (videoConView != null && videoConView.getDirectory() != null
                    && videoInitBean.getOptions().isShowSetBtn())
                videoConView.getDirectory().setVisibility(View.VISIBLE);
            if (videoConView != null && videoConView.getSubtitle() != null
                    && !TextUtils.isEmpty(videoInitBean.getOptions().getSubtitlePath()))
                videoConView.getSubtitle().setVisibility(View.VISIBLE);
            if (videoConView != null && videoConView.getAiDanmuBtn() != null
                    && videoInitBean.getOptions().isShowBarrageBtn())
                videoConView.getAiDanmuBtn().setVisibility(View.VISIBLE);
        }
    }


    /**
     * The surface keeps full height at porVideoWidth and is centred, leaving black bars at the
     * sides.
     */
    private void porNormalSurface() {
        this.post(() -> {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(porVideoWidth, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            surfaceView.setLayoutParams(layoutParams);
        });
    }

    /**
     * 恢复竖屏视图
     *
     * @param pActivity
     */
    protected void smallScreen(Activity pActivity) {
        //竖屏时webView背景设为白色
        if (mWebview != null) {
            mWebview.setBackgroundColor(Color.WHITE);
        }
        this.bringVideoToFront();
        if (videoConView.getRatioBtn() != null) {
            videoConView.getRatioBtn().setVisibility(GONE);
            videoConView.getSpeedBtn().setVisibility(GONE);
        }
        if (ratioView != null) {
            ratioView.setVisibility(GONE);
        }
        if (speedChoiceView != null) {
            speedChoiceView.setVisibility(GONE);
        }
        if (speedPopwindow !=null){
            speedPopwindow.dismiss();
        }
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (videoConView != null && videoConView.getLockScreen() != null && !mIsScreenLock) {
            videoConView.getLockScreen().setVisibility(GONE);
        }
        if (videoConView != null && videoConView.getDirectory() != null)
            videoConView.getDirectory().setVisibility(GONE);

        if (videoConView != null && videoConView.getSubtitle() != null)
            videoConView.getSubtitle().setVisibility(GONE);
        if (videoConView != null && videoConView.getAiDanmuBtn() != null)
            videoConView.getAiDanmuBtn().setVisibility(GONE);

        setFullscreenSubtitle(false);
    }

    /**
     * Tracks the in-place full panel for portrait videos; onFullBtn toggles it, and back and
     * clearScreen clear it.
     */
    boolean isVerticalFull = false;
    /**
     * Paints the surface transparent through a locked canvas, so the last frame doesn't stay on
     * screen, then hides the surface and resets lock state, rotation permission and the
     * fullscreen-only buttons.
     */
    private void clearScreen() {
        if (surfaceView == null)
            return;

        Canvas aCanvas = surfaceView.getHolder().lockCanvas(null);
        if (aCanvas != null) {
            // 清空画布
            aCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceView.getHolder().unlockCanvasAndPost(aCanvas);
        }
        surfaceView.setVisibility(View.GONE);
        videoConView.getLockScreen().setVisibility(View.GONE);
        videoConView.getLockView().setVisibility(View.GONE);
        mIsScreenLock = false;
        GlobalConstants.sIsCanRotate = true;
        videoConView.setIsLock(mIsScreenLock);
        isVerticalFull = false;
        videoConView.getDirectory().setVisibility(View.GONE);
        videoConView.getAiDanmuBtn().setVisibility(View.GONE);
        videoConView.getSubtitle().setVisibility(View.GONE);
    }
    //--------------------------------面板响应

    public void onWifiTipSet() {
        // The user accepted playback on a non-wifi network, so loading starts and the tip is
        // hidden.
        zxyVideoPlayer.load();
        wifiTipDisplay(false);
    }

    public void wifiTipDisplay(boolean isPlay) {
        wifiTipView.wifiTipDisplay(isPlay, videoSize);
    }
    /**
     * After completion, a token request to the host URL plus the token path is made before
     * reloading. A slash is added only when the host lacks one, so "a/b" becomes "a/b/" followed
     * by the path. The global header is cleared after the request, on success or failure. Without
     * a URL, an attachment id or a connection, it reloads directly. Otherwise it pauses while
     * playing and, with autoplay set, plays while paused.
     */
    public void onPlayBtn() {
        if (isComplete) {
            String hostUrl = videoInitBean.getHostUrl();
            String url = (hostUrl.endsWith("/") ? hostUrl : hostUrl.concat("/")).concat(videoInitBean.getOptions().getM3u8tokenUrl());
            GlobalConstants.muCompanyNameHeader = videoInitBean.getOptions().getMuCompanyNameHeader();
            String attachmentId = videoInitBean.getOptions().getAttachmentId();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(attachmentId) && NetUtils.isConnected(mContext)) {
                HttpUtils.getInsatance(mContext).getRequest(url + "?attachmentId=" + attachmentId, new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        Log.d("m3u8Token", response.body().string());
                        zxyVideoPlayer.load();
                        // The header is cleared in both callbacks, so it applies only to this
                        // request.
                        GlobalConstants.muCompanyNameHeader = "";
                    }
                    @Override
                    public void failedCallback(String errMsg) {
                        zxyVideoPlayer.load();
                        GlobalConstants.muCompanyNameHeader = "";
                    }
                });
            } else {
                zxyVideoPlayer.load();
            }
        } else {
            if (zxyVideoPlayer.isPlaying()) {
                zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PAUSE);
            } else {
                // Autoplay is set before the play state, so the player treats the start as wanted.
                zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
                zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PLAY);
            }
        }

    }

    /**
     * Same reload-after-completion flow as onPlayBtn; only the play/pause branch is tested in the
     * other order.
     */
    public void onBigPlayBtn() {
        if (isComplete) {
            String hostUrl = videoInitBean.getHostUrl();
            String url = (hostUrl.endsWith("/") ? hostUrl : hostUrl.concat("/")).concat(videoInitBean.getOptions().getM3u8tokenUrl());
            GlobalConstants.muCompanyNameHeader = videoInitBean.getOptions().getMuCompanyNameHeader();
            String attachmentId = videoInitBean.getOptions().getAttachmentId();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(attachmentId) && NetUtils.isConnected(mContext)) {
                HttpUtils.getInsatance(mContext).getRequest(url + "?attachmentId=" + attachmentId, new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response response) throws IOException {
                        Log.d("m3u8Token", response.body().string());
                        zxyVideoPlayer.load();
                        GlobalConstants.muCompanyNameHeader = "";
                    }
                    @Override
                    public void failedCallback(String errMsg) {
                        zxyVideoPlayer.load();
                        GlobalConstants.muCompanyNameHeader = "";
                    }
                });
            } else {
                zxyVideoPlayer.load();
            }
        } else {
            if (!zxyVideoPlayer.isPlaying()) {
                zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
                zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PLAY);
            } else {
                zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PAUSE);
            }
        }
    }

    public void onFullBtn() {
        // A portrait video toggles an in-place full panel (porVideoLayoutParams, transparent web
        // view, comment and directory buttons) and calls fullScreen(1); a landscape video calls
        // fullScreen(0) instead.
        if ((zxyVideoPlayer.getCurrentVideoWidth() < zxyVideoPlayer.getCurrentVideoHeight())) {
            videoTitleView.portFullScreen(!isVerticalFull);
            if (!isVerticalFull) {
                if (mWebview != null) {
                    mWebview.setBackgroundColor(Color.TRANSPARENT);
                }
                setLayoutParams(porVideoLayoutParams);
                videoConView.getPip().setVisibility(View.GONE);
                if (videoConView != null && videoConView.getAiDanmuBtn() != null
                        && videoInitBean.getOptions().isShowBarrageBtn())
                    videoConView.getAiDanmuBtn().setVisibility(View.VISIBLE);
                videoConView.getDirectory().setVisibility(VISIBLE);
            } else {
                if (mWebview != null) {
                    mWebview.setBackgroundColor(Color.WHITE);
                }
                setLayoutParams(normalLayoutParams);
                videoConView.getPip().setVisibility(View.VISIBLE);
                videoConView.getAiDanmuBtn().setVisibility(View.GONE);
                videoConView.getDirectory().setVisibility(GONE);
            }
            zxyVideoPlayer.fullScreen(1);
            isVerticalFull = !isVerticalFull;
        } else {
            videoConView.getAiDanmuBtn().setVisibility(View.GONE);
            zxyVideoPlayer.fullScreen(0);
        }
    }

    public void setFullscreenSubtitle(boolean isFull) {
        if (mSubtitleView != null) {
            // Switches between the full and small subtitle styles and tells the subtitle view
            // which mode it is in.
            mSubtitleView.setTextAppearance(getContext(),
                    isFull ? R.style.reed_hastin_full: R.style.reed_hastin_small);
            mSubtitleView.setFullscreenSubtitle(isFull);
        }
    }
    public void onVolumeBtn() {
        // Flips between full volume and mute and swaps the icon to match.
        if (noVolume) {
            zxyVideoPlayer.setVolume(1, 1);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.volume);
            videoConView.setVolumeImageBitmap(bitmap);
        } else {
            zxyVideoPlayer.setVolume(0, 0);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_volume);
            videoConView.setVolumeImageBitmap(bitmap);
        }
        noVolume = !noVolume;
    }

    /**
     * Ends a drag with the seek bar's percentage of the duration; for example, 25 of 600000 ms is
     * 150000 ms. After completion the player is reloaded from that position through lastPos,
     * because a seek alone is not used there. Otherwise it seeks and plays.
     */
    public void onSeekTo() {
        inSeek = false;
        if (isComplete) {
            setLastPos((long) ((videoConView.getProgress() / 100.0f) * zxyVideoPlayer.getDuration()));
            zxyVideoPlayer.load();
        } else {
            zxyVideoPlayer.seekTo((long) ((videoConView.getProgress() / 100.0f) * zxyVideoPlayer.getDuration()));
            zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PLAY);
        }
        // The thumbnail preview shown by onStartSeek is closed when the drag ends.
        if (mThumbnailView != null && mThumbnailView.isShown()) {
            hideThumbnailView();
        }
    }

    // 根据事件拖动进度条, 因为webview不一样,所以不提取到VideoCon出来
    public void onSeekTo(long progress) {
        // Takes a position in ms; after completion it reloads from there instead of seeking.
        if (isComplete) {
            setLastPos(progress);
            zxyVideoPlayer.load();
        } else {
            zxyVideoPlayer.seekTo(progress);
            zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PLAY);
        }
    }

    public void onRatioBtn() {
        if (speedChoiceView != null) {
            speedChoiceView.setVisibility(View.GONE);
        }
        // The ratio panel opens only when there are sources to choose from; the speed panel is
        // closed first.
        if (getVideoInitBean().getSourceList().size() > 0) {
            ratioView.setVisibility(View.VISIBLE);
        }
    }

    /** 最新的倍速面板 */
    private SpeedPopwindow speedPopwindow;
    public void onSpeedBtn() {
        // On first use a one-time speed popup is shown and the player records that it was seen for
        // this user id; afterwards the speed list panel opens.
        if (videoInitBean.isFirstUse()) {
            videoInitBean.setFirstUse(false);
            zxyVideoPlayer.setFistUse(false,videoInitBean.getOptions().getUserid());
            speedPopwindow =  new SpeedPopwindow(mContext,((Activity)mContext).getWindow().getDecorView());
        } else {
            speedChoiceView.setVisibility(View.VISIBLE);
        }
    }

    public void onTouchJudge(View v, MotionEvent event) {
        // A finger lift toggles the controls; any touch closes the ratio, speed and comment-detail
        // panels; a press reports 1 to the player.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            optionBtn(v);
        }
        if (ratioView != null)
            ratioView.setVisibility(View.GONE);
        if (speedChoiceView != null)
            speedChoiceView.setVisibility(View.GONE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            zxyVideoPlayer.videoTipCb(1);
        }
        if (mAiDanmuOnClickView != null && mAiDanmuOnClickView.isShowing()){
            mAiDanmuOnClickView.dismiss();
        }
    }
    private GestureDialogManager gestureDialogManager;
    private StateChangeView stateChangeView;
    private boolean mIsScreenLock;//锁屏
    private boolean mIsShowChapter;


    //---------------------------------------- 调音量^^; 屏幕调亮度^^; 快进或快退进度^^;

    /**
     * 右边上下滑动屏幕调节屏幕亮度
     *
     * @param isAdd
     */
    @Override
    public void rightVerticalScroll(boolean isAdd) {
        // Brightness, volume and seek adjustment are handed to the player together with the dialog
        // manager that shows the level dialogs.
        zxyVideoPlayer.adjustBright(isAdd,gestureDialogManager);
    }

    /**
     * 左边上下滑动屏幕调节音量
     *
     * @param isAdd
     */
    @Override
    public void leftVerticalScroll(boolean isAdd) {
        zxyVideoPlayer.adjustVolume(isAdd, gestureDialogManager);
    }

    /**
     * 左右滑动屏幕调节进度
     *
     * @param isAdd
     */
    @Override
    public void horizontalScroll(boolean isAdd) {
        // Recorded so dragEnd knows to resume playback.
        dragFlag = true;
        zxyVideoPlayer.adjustProgress(isAdd);
    }

    @Override
    public void horizontalScrolled(boolean end) {
        zxyVideoPlayer.useadjustProgress(end);
    }

    @Override
    public void horizontalScrollQuit() {
        // Shows the built-in text first and replaces it with a cached localised string when one
        // exists.
        setStateViewText(mContext.getResources().getString(R.string.gensture_progress_quit));
        String quitString = LightCache.getInstance(mContext).get("zxy.105041");
        if (!TextUtils.isEmpty(quitString))
            setStateViewText(quitString);
    }


    /** 右边长按手势触发执行的回调函数 */
    @Override
    public void rightLongPress() {
        // Long presses on either side change speed only when the speed button is enabled.
        if (videoInitBean.isNeedSpeedBtn()){
            zxyVideoPlayer.adjustSpeed(true);
        }
    }

    /** 左边长按手势触发执行的回调函数 */
    @Override
    public void leftLongPress() {
        if (videoInitBean.isNeedSpeedBtn()) {
            zxyVideoPlayer.adjustSpeed(false);
        }
    }

    @Override
    public void zoomScreen(boolean isAdd) {
        zxyVideoPlayer.zoomScreen(isAdd);
    }

    /** 双击屏幕播放/暂停回调 */
    @Override
    public void doubleTip() {
        // Autoplay is set so a double-tap that starts playback counts as wanted.
        zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
        zxyVideoPlayer.doubleTip();
    }

    /** 开始手势操作 */
    @Override
    public void gestureStart() {
        zxyVideoPlayer.initGesture();
    }

    //手势结束操作
    @Override
    public void gestureEnd() {
        // Clears every gesture overlay, stops any temporary speed, resumes playback after a drag
        // and hides the thumbnail.
        if (stateChangeView != null) {
            stateChangeView.remove();
            stateChangeView = null;
        }
        gestureDialogManager.dismissBrightnessDialog();
        gestureDialogManager.dismissVolumeDialog();
        zxyVideoPlayer.clearSpeedBusiness();
        dragEnd();
        hideThumbnailView();
    }

    //进度条业务
    private void dragEnd() {
        // Playback resumes after a drag only if it isn't complete and isn't already playing.
        if (dragFlag && !isComplete) {
            if (!zxyVideoPlayer.isPlaying()) {
                zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PLAY);
            }
        }
        dragFlag = false;
    }


    public void setStateViewText(String text) {
        // The state overlay is created lazily and removed again in gestureEnd.
        if (stateChangeView == null) {
            stateChangeView = new StateChangeView(mContext, VideoView.this);
        }
        stateChangeView.setText(text);
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void buffering(boolean isBuffering) {
        // The loading bar is the same view that optionBtn checks to ignore taps while buffering.
        this.videoConView.getLoadingBar().setVisibility(isBuffering ? VISIBLE : GONE);
    }

    public void onCompleteViewDisplay() {
        videoConView.onCompleteViewDisplay();
    }

    public void updateCompletedProgress(long currentPos, String date) {
        videoConView.updateCompletedProgress(currentPos,date);
    }

    /**
     * 锁屏
     */
    public void onLockScreen() {
        // Locking disables rotation globally and hides the bars, title and chapters; unlocking
        // restores them. In portrait the lock button is hidden either way.
        mIsScreenLock = !mIsScreenLock;
        GlobalConstants.sIsCanRotate = !mIsScreenLock;
        videoConView.getLockScreen().setImageResource(mIsScreenLock ? R.drawable.alivc_lock : R.drawable.alivc_unlock);
        if (configorientation == Configuration.ORIENTATION_PORTRAIT) {
            videoConView.getLockScreen().setVisibility(View.GONE);
        }
        videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(mIsScreenLock ? View.GONE : View.VISIBLE);
        videoConView.getControllerWrapper().findViewById(R.id.big_play_btn).setVisibility(mIsScreenLock ? View.GONE : View.VISIBLE);

        videoTitleView.showOrHide(mIsScreenLock, configorientation);

        videoConView.getControllerWrapper().findViewById(R.id.progress_container).setVisibility(mIsScreenLock ? View.GONE : View.VISIBLE);
        videoConView.chapterContainer.setVisibility(mIsScreenLock ? INVISIBLE : VISIBLE);
        this.findViewById(R.id.video_title).setVisibility(mIsScreenLock ? View.GONE : View.VISIBLE);

        videoConView.getLockView().setVisibility(mIsScreenLock ? View.VISIBLE : View.GONE);
        videoConView.setIsLock(mIsScreenLock);
    }

    public void onDirectory() {
        zxyVideoPlayer.showDirectory();
        // The directory is shown by the page, so the web view is brought forward when the video
        // covers it.
        if (configorientation == Configuration.ORIENTATION_LANDSCAPE || isVerticalFull)
            webviewToFront(true);
    }

    public void webviewToFront(boolean isFront) {
        // The countdown tip is hidden whenever the stacking order changes. Both steps run on the
        // UI thread and pick the web view or this panel to raise.
        if (videoConView.mCountDownContainer != null)
            ((Activity)mContext).runOnUiThread(() -> {
                videoConView.mCountDownContainer.setVisibility(View.GONE);
            });
        ((Activity) mContext).runOnUiThread(isFront? mWebview::bringToFront : this::bringToFront);
    }

    public void bringVideoToFront() {
        webviewToFront(false);
    }

    private boolean nextToPip;

    public void onPicInPic() {
        // In portrait picture-in-picture starts at once; in landscape the player leaves full
        // screen first and onConfigurationChanged enters picture-in-picture after rotating.
        if (configorientation == Configuration.ORIENTATION_PORTRAIT) {
            zxyVideoPlayer.enterPipMode();
            nextToPip = false;
        } else {
            zxyVideoPlayer.fullScreen(0);
            nextToPip = true;
        }
    }

    public void onStartSeek() {
        // Blocks progress updates from the player and shows the thumbnail, if one is ready.
        inSeek = true;
        showThumbnailView();
    }

    public void onProgressChanged(int progress) {
        if (inSeek) {
            // Progress is a 0–100 bar value; 40 on a 600000 ms video requests the thumbnail at
            // 240000 ms.
            float percent = progress * 0.01f;
            setThumbnailPosition((long) (zxyVideoPlayer.getDuration() * percent), percent);
        }
    }

    /**
     * Centres the thumbnail on the thumb position but clamps it within the panel. With a 1080 px
     * panel and a 300 px thumbnail: 0.1 gives 108, below 150, so margin 0; 0.5 gives 540 - 150 =
     * 390; 0.95 gives 1026, above 930, so 780. Then it asks for the bitmap.
     */
    public void setThumbnailPosition(long addProgress, float per) {
        int layoutWidth = this.getWidth();
        if (mThumbnailView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mThumbnailView.getLayoutParams();
        int thumbnailWidth = lp.width;
        int realLeft;
        int halfThumbnailWidth = thumbnailWidth / 2;
        realLeft = (int) (layoutWidth * per);
        if (realLeft < halfThumbnailWidth) {
            lp.leftMargin = 0;
        } else if(realLeft > layoutWidth - halfThumbnailWidth){
            lp.leftMargin = layoutWidth - halfThumbnailWidth * 2 ;
        } else {
            lp.leftMargin = realLeft  - halfThumbnailWidth;
        }
        mThumbnailView.setLayoutParams(lp);
        requestBitmapByPosition(addProgress);
    }

    public void addSubViewByCenter(ThumbnailView thumbnailView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(thumbnailView, layoutParams);
    }

    private void requestBitmapByPosition(long position) {
        // Requests are skipped until the helper has prepared successfully.
        if (mThumbnailHelper != null && mThumbnailPrepareSuccess) {
            mThumbnailHelper.requestBitmapAtPosition(position);
        }
    }

    private void hideThumbnailView() {
        if (mThumbnailView != null) {
            mThumbnailView.hideThumbnailView();
        }
    }

    public void showThumbnailView() {
        //hide control view and show bitmap
        if (!mThumbnailPrepareSuccess) {
            return;
        }
        //先把自动隐藏的消息去掉，防止中途消失
        if (timeRun != null)
            removeCallbacks(timeRun);

        if (mThumbnailView != null) {
            mThumbnailView.showThumbnailView();
        }
    }

    /**
     * 快速笔记：把当前播放位置发送给网页
     */
    public void onQuickNote() {
        ((X5WebView) mWebview).evaluateJavascript("document.querySelectorAll('.ql-bookmark').length", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if(zxyVideoPlayer == null) return;
                long currentPosition = zxyVideoPlayer.getCurrentPosition();
                String time = TimeFormater.formatMs(currentPosition);
                zxyVideoPlayer.sendToJS(41, currentPosition/1000+"");
                // The script result is the count as a string, which parseInt reads.
                if (!TextUtils.isEmpty(s) && Integer.parseInt(s) < 10) {
                    videoTitleView.showQuickNoticeView(configorientation);
                    videoTitleView.getQuickNoteNoticeView().setTime(time, () -> {
                        if (isVerticalFull){
                            onFullBtn();
                        }
                        zxyVideoPlayer.sendToJS(51, "");
                        removeCallbacks(mHideQuickNoteNoticeRun);
                        videoTitleView.getQuickNoteNoticeView().setVisibility(GONE);
                        if (configorientation == Configuration.ORIENTATION_LANDSCAPE)
                            webviewToFront(true);
                    });
                    // The previous hide is removed before the 5 s auto-hide is posted again, so
                    // rapid notes don't hide early.
                    videoTitleView.getQuickNoteNoticeView().removeCallbacks(mHideQuickNoteNoticeRun);
                    mHideQuickNoteNoticeRun = () -> videoTitleView.getQuickNoteNoticeView().setVisibility(GONE);
                    videoTitleView.getQuickNoteNoticeView().postDelayed(mHideQuickNoteNoticeRun, 5000);
                }else {  // Toast 提示到顶
                    String bookMarkTip = LightCache.getInstance(getContext()).get("zxy.261343958758723584");
                    if (!TextUtils.isEmpty(bookMarkTip)){
                        // The previous toast is cancelled first so only one is on screen.
                        if (mToast != null){
                            mToast.cancel();
                            mToast = null;
                        }
                        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.toast_view, null);
                        mToast = new Toast(mContext);
                        mToast.setView(toastView);
                        mToast.setGravity(Gravity.CENTER,0,0);
                        TextView toastText = mToast.getView().findViewById(R.id.toast_text);
                        toastText.setText(bookMarkTip);
                        mToast.show();
                    }
                }
            }
        });
    }

    /**
     * 全屏或者竖屏分享按钮
     */
    public void onShare() {
        if (zxyVideoPlayer!=null) zxyVideoPlayer.sendToJS(40,"");
    }
    public void onSetting() {
        if (zxyVideoPlayer!=null){
            HashMap<String, Object> map = new HashMap<>();
            // The speed is sent without its suffix, "1.5x" becoming "1.5", together with the
            // cached ratio setting.
            map.put("videoRate",GlobalConstants.initSpeed.replace("x",""));
            map.put("videoDef", LightCache.getInstance(mContext).getLong("video_ratio_set"));
            zxyVideoPlayer.sendToJS(48, map);
            if (configorientation == Configuration.ORIENTATION_LANDSCAPE || isVerticalFull)
            webviewToFront(true);
        }
    }

    public void hideCompleteNotice() {
        if (mCompleteNotice != null) {
            ((Activity) mContext).runOnUiThread(() -> {
                mCompleteNotice.hide();
            });
        }
    }

    public void setVideoRatio(int ratio){
        // Nothing changes when the cached ratio already matches; otherwise the position is saved
        // before the ratio view switches.
        if (LightCache.getInstance(mContext).getLong("video_ratio_set") ==ratio) return;
        lastPos = zxyVideoPlayer.getCurrentPosition();
        if (ratioView != null) {
            ((Activity) mContext).runOnUiThread(()-> {
                ratioView.setRatio(ratio);
            });
        }
    }

    public void setVideoSpeed(String newSpeed) {
        // Normalises the text through a float, so "1.50" becomes "1.5x", and saves it as the
        // default.
        onSpeedSet(Float.parseFloat(newSpeed)+"x", true);
    }

    public void onCompletePlayNext() {
        zxyVideoPlayer.sendToJS(49, "");
        hideCompleteNotice();
    }

    public void onCompleteReplay() {
        zxyVideoPlayer.sendToJS(50, "");
        hideCompleteNotice();
    }

    public void setPlayerConfig(JSONObject selectDef) {
        if (selectDef != null)
            ratioView.setData(selectDef);
    }

    public void setSpeedListView(List<String> speedList, String defSpeed) {
        speedChoiceView.setData(speedList, defSpeed);
    }
    public boolean getVideoConviewIsInit () {
        return videoConView.isInit;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isIntercept;
    }

    public void allButtonClickStatus(boolean isClickable) {
        isIntercept = !isClickable;
    }

    private Runnable pipTimeRun;
    /**
     * Entering picture-in-picture hides the bars and title and pins the progress bar to the
     * bottom. Leaving removes the overlay, hides the bars after 6 s, and moves this panel back to
     * the top of the content with normal params. Off the course detail page the panel stays
     * invisible. The navigation bar is adjusted only if the panel is visible.
     */
    public void setIsPipMode(boolean isInPictureInPictureMode, boolean isPause) {
        if (timeRun != null)
            removeCallbacks(timeRun);
        ((Activity)mContext).runOnUiThread(() -> {
            videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(isInPictureInPictureMode ? View.INVISIBLE : View.VISIBLE);
            videoConView.getControllerWrapper().findViewById(R.id.big_play_btn).setVisibility(isInPictureInPictureMode ? View.INVISIBLE : View.VISIBLE);
            videoConView.getControllerWrapper().findViewById(R.id.progress_container).setVisibility(isInPictureInPictureMode ? View.VISIBLE : View.INVISIBLE);
            videoConView.chapterContainer.setVisibility(isInPictureInPictureMode ? GONE : VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (videoConView.getControllerWrapper().findViewById(R.id.progress_container)).getLayoutParams();
            if (isInPictureInPictureMode) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            videoConView.getControllerWrapper().findViewById(R.id.progress_container).setLayoutParams(params);
            this.findViewById(R.id.video_title).setVisibility(isInPictureInPictureMode ? View.INVISIBLE : View.VISIBLE);
            int type = 0;
            String url = ((X5WebView) mWebview).getUrl();
            if (isInPictureInPictureMode) {
                this.removeCallbacks(pipTimeRun);
            } else {
                if (mPipView != null)
                    ((ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content)).removeView(mPipView);
                videoConView.getPipTips().setVisibility(View.GONE);
                this.postDelayed(pipTimeRun = () -> {
                    if (!GlobalConstants.isInPictureInPictureMode) {
                        videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);
                        videoConView.getControllerWrapper().findViewById(R.id.big_play_btn).setVisibility(View.INVISIBLE);
                        videoConView.getControllerWrapper().findViewById(R.id.progress_container).setVisibility(View.INVISIBLE);
                        videoConView.chapterContainer.setVisibility(INVISIBLE);
                        videoTitleView.showOrHide(false, configorientation);
                    }
                }, 6000);
                // A view can have only one parent, so it is removed before being added back.
                ViewGroup parent = (ViewGroup) this.getParent();
                if (parent != null) {
                    parent.removeView(this);
                }

                if (!TextUtils.isEmpty(url) && !url.contains("/study/course/detail") && videoInitBean.isCourseRouteFlag()) {
                    this.setVisibility(INVISIBLE);
                }

                ((ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content)).addView(this, normalLayoutParams);

                type = 1;
            }
            if (KeyBoardManager.hasNavigationBar(mContext) && getVisibility() == View.VISIBLE) {
                PhoneUtils.navigationGestureEnabled(mContext);
                if (type == 0) {
                    PhoneUtils.immersivePip((Activity) mContext);
                } else {
                    PhoneUtils.disImmersive((Activity) mContext);
                }
            }
        });
    }

    private View mPipView;
    /**
     * The overlay is inflated once and its back button removes it and runs the normal back flow.
     * It is removed before being added, so repeated calls never add it twice.
     */
    public void addPipView() {
        ((Activity) mContext).runOnUiThread(() -> {
            if (mPipView == null) {
                mPipView = LayoutInflater.from(mContext).inflate(R.layout.pip_video_view, null);
                mPipView.findViewById(R.id.video_back).setOnClickListener(v -> {
                    ((ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content)).removeView(mPipView);
                    this.onTitleBack();
                });
            }
            ((ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content)).removeView(mPipView);
            ((ViewGroup) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content)).addView(mPipView, normalLayoutParams);
        });
    }

    /**
     * Returns the web view, not a child of this panel.
     */
    public View getChildAt() {
        return mWebview;
    }

    public void showPipTips(String msg) {
        String url = ((X5WebView) mWebview).getUrl();
        // Tips are skipped on the course detail page unless a quiz is showing, and whenever
        // picture-in-picture is off.
        if (!TextUtils.isEmpty(url) && url.contains("/study/course/detail") && !Constants.sIsInteractiveQuizzesShowing) return;
        if (!GlobalConstants.isInPictureInPictureMode) return;

        Rect rect = new Rect();
        ((ViewGroup) getParent()).getWindowVisibleDisplayFrame(rect);

        // 获取可见区域的宽高
        int screenWidth = rect.right - rect.left;
        int screenHeight = rect.bottom - rect.top;
        TextView pipTips = videoConView.getPipTips();
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) pipTips.getLayoutParams();
        // The tip takes 3/4 of the visible width and half the height, so 1080x2000 gives 810x1000,
        // centred.
        param.width = screenWidth / 4 * 3;
        param.height = screenHeight / 2;
        param.gravity = Gravity.CENTER;
        pipTips.setLayoutParams(param);
        pipTips.setText(msg);
        pipTips.setVisibility(View.VISIBLE);
    }

    public void setContinuePlayPrompt(boolean isShow) {
        ((Activity)mContext).runOnUiThread(()-> mCompleteNotice.setVisibility(isShow ? VISIBLE : GONE));
    }

    public void isCourseDetail(String url) {
        // Decides from the web view's current URL, not the argument: the overlay is shown on the
        // course detail page and hidden elsewhere.
        if (!GlobalConstants.isInPictureInPictureMode) return;
        ((Activity)mContext).runOnUiThread(()->{
            if (((X5WebView) mWebview).getUrl().contains("/study/course/detail")) {
                if (mPipView != null && mPipView.getVisibility() == INVISIBLE) {
                    mPipView.setVisibility(VISIBLE);
                }
            } else {
                if (mPipView != null && mPipView.getVisibility() == VISIBLE) {
                    mPipView.setVisibility(INVISIBLE);
                }
            }
        });

    }
    /**
     * Takes one queued comment, shows it and reposts itself 1 s later, stopping when the queue is
     * empty. If the view isn't prepared, for example after release, it prepares it again.
     */
    public Runnable addDanmuRunnable = new Runnable() {
        @Override
        public void run() {
            if(mAiDanmuBeansList.size() <= 0) return;
            AiDanmuBean aiDanmuBean = mAiDanmuBeansList.remove(0);
            addDanmu(aiDanmuBean);
            postDelayed(addDanmuRunnable, 1000);
            if (aiDanmuView != null && !aiDanmuView.isPrepared()){
                aiDanmuView.prepare(mParser, mDanmuContext);
                /*
                 * 是否显示DebugInfo的信息(就是屏幕左上角显示的当前视频和弹幕的一些信息)
                 */
                aiDanmuView.showFPS(false);
                /*
                 * 是否开启弹幕的缓存优化
                 */
                aiDanmuView.enableDanmakuDrawingCache(true);
            }
        }
    };

    public void setJumpTips() {
        // The jump tip is not shown while in picture-in-picture.
        if (!GlobalConstants.isInPictureInPictureMode)
            videoConView.mCountDownContainer.setVisibility(VISIBLE);
    }
    public void skipTips() {
        // Hides the tip and lets the player perform the skip.
        videoConView.mCountDownContainer.setVisibility(GONE);
        zxyVideoPlayer.skipTips();
    }

    public void skipJumpTips() {
        videoConView.mCountDownContainer.setVisibility(GONE);
    }

    public void clickChapter() {
        zxyVideoPlayer.clickChapter();
        if (configorientation == Configuration.ORIENTATION_LANDSCAPE) webviewToFront(true);
    }

    private Runnable chapterRun;
    /**
     * An empty title, or no title view, turns chapter display off. Otherwise the title is set, the
     * flag keeps it eligible for optionBtn, and the container hides after 5 s, with any earlier
     * hide cancelled.
     */
    public void setChapter(String title) {
        if (videoConView.mChapterTitle == null || TextUtils.isEmpty(title)){
            mIsShowChapter = false;
            videoConView.chapterContainer.setVisibility(View.GONE);
            return;
        }
        videoConView.mChapterTitle.setText(title);
        mIsShowChapter = true;
        removeCallbacks(chapterRun);
        this.postDelayed(chapterRun = () -> videoConView.chapterContainer.setVisibility(View.GONE), 5000);
    }
    // 显示互动习题
    public void showInteractiveQuizzes() {
        ((Activity)mContext).runOnUiThread(mWebview::bringToFront);
        // The page is raised to show the quiz, and its status-bar adjustment depends on
        // orientation.
        if (configorientation == Configuration.ORIENTATION_LANDSCAPE)
            ResizeContentViewListener.getInstance((Activity) mContext).statusHeightAdjust(true);
        else
            ResizeContentViewListener.getInstance((Activity) mContext).statusHeightAdjust(false);
    }

    // 关闭互动习题时,要判断是不是pip模式,进入前台
    public void closeInteractiveQuizzes() {
        Log.e("closeInteractiveQuizzes", "(VideoView.java:1654) --->" + GlobalConstants.isInPictureInPictureMode);
        // In picture-in-picture the overlay is raised; otherwise the video panel is.
        if (GlobalConstants.isInPictureInPictureMode) {
            ((Activity)mContext).runOnUiThread(mPipView::bringToFront);
        } else {
            this.bringVideoToFront();
        }
    }

    public void isActivityPause(boolean isPause) {
        // On resume in landscape with a quiz open, the status-bar adjustment is applied again.
        if (!isPause && Constants.sIsInteractiveQuizzesShowing && configorientation == Configuration.ORIENTATION_LANDSCAPE) {
            ResizeContentViewListener.getInstance((Activity) mContext).statusHeightAdjust(true);
        }
        if (isPause) {
            // Comments pause with the activity and resume only if they were prepared and paused.
            if (aiDanmuView != null && aiDanmuView.isPrepared()){
                aiDanmuView.pause();
            }
        }else{
            if (aiDanmuView != null && aiDanmuView.isPrepared() && aiDanmuView.isPaused()){
                aiDanmuView.resume();
            }
        }
    }

    public void onQuestion(HashMap<String, Object> map) {
        zxyVideoPlayer.sendToJS(71, map);
    }
    public void addDanmuData(ArrayList<AiDanmuBean> aiDanmuBeans){
        //添加弹幕使用
        mAiDanmuBeansList.addAll(aiDanmuBeans);
        removeCallbacks(addDanmuRunnable);
        this.post(addDanmuRunnable);
    }
    public void onDanmuBtnClick(boolean isOpen) {
        // In landscape or for a portrait video the page handles comments, so a fragment like
        // "openFlag":1 is sent to it; otherwise the native comment view is shown or hidden and its
        // feed restarted or stopped.
        if (configorientation == Configuration.ORIENTATION_LANDSCAPE
                || isPorVideo) {
            String message = "\"openFlag\":" + (isOpen ? 1 : 0);
            zxyVideoPlayer.danmuClick(message);
            return;
        }
        if (!isOpen){
            removeCallbacks(addDanmuRunnable);
            aiDanmuView.hide();
        }else {
            aiDanmuView.show();
            removeCallbacks(addDanmuRunnable);
            this.post(addDanmuRunnable);
        }
    }

    public void onH5DanmuBtnClick(boolean isShow) {
        // The page asks for this, so the button's visibility follows too, and the native view and
        // its feed are turned on or off.
        videoConView.setDanmuBtnShow(isShow);
        if (!isShow){
            removeCallbacks(addDanmuRunnable);
            aiDanmuView.hide();
        }else {
            aiDanmuView.show();
            removeCallbacks(addDanmuRunnable);
            this.post(addDanmuRunnable);
        }
    }
}
