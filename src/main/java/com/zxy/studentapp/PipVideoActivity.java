/*
 * Hosts the shared video player in Android picture-in-picture. On each resume it builds PiP
 * parameters (three remote buttons and a clamped aspect ratio), asks the system to enter PiP and,
 * on success, moves the player's VideoView from its current parent into this activity. A broadcast
 * receiver registered on entering PiP turns button taps into play/pause toggles or 15-second seeks
 * on VideoPlugin.videoController.zxyVideoPlayer. State is shared through
 * GlobalConstants.isInPictureInPictureMode, the controller's pip-mode flag and the controller's
 * reference to this activity, which onDestroy clears. The public onVideoStart, onVideoPause and
 * onComplete refresh the buttons, and a phone-state listener pauses playback during a call.
 */
package com.zxy.studentapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.veldetra.utils.VideoPlugin;
import com.vhall.uilibs.util.handler.WeakHandler;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.Constants;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.views.VideoView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.N)
public class PipVideoActivity extends Activity {
    private static final String TAG = "PipVideoActivity";
    private MediaSessionCompat mSession;
    private VideoView mVideoView;
    private WeakHandler mWeakHandler = new WeakHandler();
    private final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";
    /**
     * Lets enterPiPMode send the user to the system PiP settings once; after that a refused PiP
     * request finishes the activity.
     */
    private boolean isFirstRequest = true;

    //画中画参数构建器
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;
    /**
     * Receiver for the PiP button broadcasts. mIsRegister records whether it is registered so that
     * onDestroy unregisters it only in that case, since unregisterReceiver throws for a receiver
     * that is not registered.
     */
    private BroadcastReceiver mReceiver;
    private boolean mIsRegister;
    private static final int PIP_PERMISION_REQUEST = 100001;

    private float scale;
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private boolean mInitPlaying;
    /**
     * Action and extra carried by the PendingIntents behind the PiP buttons. The receiver switches
     * on the CONTROL_TYPE values, and the REQUEST_TYPE values equal them pairwise (1 to 4), so
     * either set works in the extras.
     */
    public static final String ACTION_MEDIA_CONTROL = "media_control";
    public static final String EXTRA_CONTROL_TYPE = "control_type";
    public static final int CONTROL_TYPE_PLAY = 1;
    public static final int CONTROL_TYPE_PAUSE = 2;
    public static final int REQUEST_TYPE_PLAY = 1;
    public static final int REQUEST_TYPE_PAUSE = 2;
    public static final int CONTROL_TYPE_BACK = 3;
    public static final int CONTROL_TYPE_FORWARD = 4;
    public static final int REQUEST_TYPE_BACK = 3;
    public static final int REQUEST_TYPE_FORWARD = 4;
    /**
     * Initial playing state, read from the launching intent's isPlaying extra; it only decides
     * which middle icon initPictureInPictureActions shows first.
     */
    private boolean isPlaying = false;
    /**
     * True from onStop until the next onStart; its current value goes to the controller's
     * setIsPipMode on every mode change and in release().
     */
    public boolean mIsClose;


    /**
     * Full-size centred params, applied to the moved VideoView once PiP is active in place of the
     * params it was added with.
     */
    private FrameLayout.LayoutParams mNormalLayoutParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //创建电话管理服务，对电话状态进行监听
        mTelephonyManager = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
        myPhoneStateListener = new MyPhoneStateListener();
        // Listening starts before super.onCreate and is stopped with LISTEN_NONE in onDestroy.
        mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onCreate(savedInstanceState);
        isPlaying = getIntent().getBooleanExtra("isPlaying", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsClose = false;

    }


    /**
     * Called from every onResume. Building the actions also creates
     * mPictureInPictureParamsBuilder, so below API 26 the activity finishes instead. On success
     * the shared VideoView is removed from its old parent before addContentView, since a view that
     * already has a parent cannot be added again.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void enterPiPMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initPictureInPictureActions();
        } else {
            finish();
            return;
        }
        //进入
        if (enterPictureInPictureMode(mPictureInPictureParamsBuilder.build())) {
            mVideoView = VideoPlugin.videoController.zxyVideoPlayer.getVideoView();
            mVideoView.addPipView();
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
            mNormalLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addContentView(mVideoView, mVideoView.getLayoutParams());

        } else {
            // Trace: the first refusal opens the system PiP settings for this package. When the
            // user comes back, onResume calls this again with isFirstRequest false, and a second
            // refusal clears the global flag and finishes.
            if (!isFirstRequest) {
                GlobalConstants.isInPictureInPictureMode = false;
                PipVideoActivity.this.finish();
                return;
            }
            isFirstRequest = false;
            try {
                startActivityForResult(new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.parse("package:" + getPackageName())), PIP_PERMISION_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
                GlobalConstants.isInPictureInPictureMode = false;
                PipVideoActivity.this.finish();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Entering PiP drives the player and registers the control receiver. Leaving PiP pauses the
     * player if it is playing, then finishes.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The controller and the global flag are updated first, on entering and on leaving, before
        // the view or the player is touched.
        VideoPlugin.videoController.setIsPipMode(isInPictureInPictureMode, mIsClose, mIsLeave);
        GlobalConstants.isInPictureInPictureMode = isInPictureInPictureMode;
        if (isInPictureInPictureMode) {
            mVideoView.setLayoutParams(mNormalLayoutParams);
            // Re-issues the player's current state through stateMachine: a player that is not
            // playing gets STATE_PAUSE, and a playing one gets autoplay forced on and STATE_PLAY.
            if (!VideoPlugin.videoController.zxyVideoPlayer.isPlaying()) {
                VideoPlugin.videoController.zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PAUSE);
            } else {
                VideoPlugin.videoController.zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
                VideoPlugin.videoController.zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PLAY);
            }
            //接收画中画控制按钮的广播
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only media_control broadcasts are handled.
                    if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }
                    // Buttons do nothing while Constants.sIsInteractiveQuizzesShowing is set. In
                    // each case below they also do nothing once the video view reports completion.
                    if (Constants.sIsInteractiveQuizzesShowing) {
                        return;
                    }
                    int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    // Play and pause share one branch. The extra does not choose the direction;
                    // the player's current isPlaying() does, so every tap toggles.
                    switch (controlType) {
                        case CONTROL_TYPE_PLAY:
                        case CONTROL_TYPE_PAUSE:
                            try {
                                if (VideoPlugin.videoController.zxyVideoPlayer.getVideoView().isComplete()) {
                                    return;
                                }
                                if (VideoPlugin.videoController.zxyVideoPlayer.isPlaying()) {
                                    VideoPlugin.videoController.zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PAUSE);
                                } else {
                                    VideoPlugin.videoController.zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
                                    VideoPlugin.videoController.zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PLAY);
                                }

                            } catch (Exception e) {
                                // Player errors are only logged, so a failing call does not escape
                                // onReceive.
                                e.printStackTrace();
                            }
                            break;
                        case CONTROL_TYPE_FORWARD:
                            try {
                                if (VideoPlugin.videoController.zxyVideoPlayer.getVideoView().isComplete()) {
                                    return;
                                }
                                // Adds 15 000 ms to the current position.
                                VideoPlugin.videoController.zxyVideoPlayer.seekTo(VideoPlugin.videoController.zxyVideoPlayer.getCurrentPosition() + 15 * 1000L);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONTROL_TYPE_BACK:
                            try {
                                if (VideoPlugin.videoController.zxyVideoPlayer.getVideoView().isComplete()) {
                                    return;
                                }
                                // Subtracts 15 000 ms and does not clamp the result here: at 10
                                // 000 ms the value passed to seekTo is -5 000.
                                VideoPlugin.videoController.zxyVideoPlayer.seekTo(VideoPlugin.videoController.zxyVideoPlayer.getCurrentPosition() - 15 * 1000L);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            //设置你要过滤的内容，ACTION
            intentFilter.addAction(ACTION_MEDIA_CONTROL);
            //动态注册Broadcast Receiver
            registerReceiver(mReceiver, intentFilter);
            mIsRegister = true;
            // Gives the controller this activity; onDestroy resets it to null.
            VideoPlugin.videoController.setPipActivity(PipVideoActivity.this);
        } else {
            // When PiP ends, a playing video is paused and this activity finishes; onDestroy then
            // does the cleanup.
            if (VideoPlugin.videoController.zxyVideoPlayer.isPlaying()) {
                VideoPlugin.videoController.zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PAUSE);
            }
            finish();

        }
    }


    /**
     * Ends PiP from outside. It clears the global flag and mIsLeave, reports non-PiP to the
     * controller with the current mIsClose, and finishes. The overload below differs only in
     * taking isClose from the caller.
     */
    public void release() {
        GlobalConstants.isInPictureInPictureMode = false;
        mIsLeave = false;
        VideoPlugin.videoController.setIsPipMode(false, mIsClose, mIsLeave);
        finish();
    }

    public void release(boolean isClose) {
        GlobalConstants.isInPictureInPictureMode = false;
        mIsLeave = false;
        VideoPlugin.videoController.setIsPipMode(false, isClose, mIsLeave);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsClose = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After onMainActivityUserLeaveHint has set mIsLeave, a resume that finds PiP inactive
        // ends the activity instead of requesting PiP again.
        if (mIsLeave && !GlobalConstants.isInPictureInPictureMode) {
            release();
            return;
        }
        enterPiPMode();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroy() {
        if (mTelephonyManager != null && myPhoneStateListener != null) {
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mIsRegister) {
            unregisterReceiver(mReceiver);
            mIsRegister = false;
            mReceiver = null;
        }
        VideoPlugin.videoController.setPipActivity(null);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initPictureInPictureActions() {
        // A playing video gets the pause icon in the middle slot and a paused one the start icon.
        // Both icons send a toggle, because the receiver treats play and pause alike.
        if (isPlaying) {
            mInitPlaying = true;
            updatePictureInPictureActions(R.drawable.big_pause_btn, "", REQUEST_TYPE_PLAY, CONTROL_TYPE_PLAY);
        } else {
            mInitPlaying = false;
            updatePictureInPictureActions(R.drawable.big_start_btn, "", REQUEST_TYPE_PAUSE, CONTROL_TYPE_PAUSE);
        }
    }

    /**
     * Rebuilds all three PiP buttons in the order back, middle (given icon and extra), forward. It
     * then recomputes the aspect ratio and pushes the params with setPictureInPictureParams. It
     * does nothing below API 26; the builder is created on first use and kept.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void updatePictureInPictureActions(int iconId, String title, int controlType, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (mPictureInPictureParamsBuilder == null) {
            mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
        }
        final ArrayList<RemoteAction> actions = new ArrayList<>();
        // Each PendingIntent has its own request code (4 for back, 3 for forward, 1 or 2 for the
        // middle). Intents that differ only in extras would otherwise resolve to one shared
        // PendingIntent, and every button would send the same control type.
        PendingIntent backPendingIntent = PendingIntent.getBroadcast(this, CONTROL_TYPE_FORWARD, new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, REQUEST_TYPE_BACK), 0);
        actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.backup), "", "", backPendingIntent));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType), 0);
        actions.add(new RemoteAction(Icon.createWithResource(this, iconId), title, title, pendingIntent));
        PendingIntent forwardPendingIntent = PendingIntent.getBroadcast(this, CONTROL_TYPE_BACK, new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, REQUEST_TYPE_FORWARD), 0);
        actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.forward), "", "", forwardPendingIntent));

        mPictureInPictureParamsBuilder.setActions(actions);
        // Halving keeps the ratio up to integer rounding. A dimension below 2, including an
        // unknown 0, halves to 0 and takes the 10:5 (2:1) fallback.
        int width = VideoPlugin.videoController.zxyVideoPlayer.getCurrentVideoWidth() / 2;
        int height = VideoPlugin.videoController.zxyVideoPlayer.getCurrentVideoHeight() / 2;
        Rational rational;
        if (width == 0 || height == 0) {
            rational = new Rational(10, 5);
        } else {
            final BigDecimal bigDecimalwidth = new BigDecimal(width);
            final BigDecimal bigDecimalheight = new BigDecimal(height);
            // The ratio is rounded to two decimals and clamped to [0.5, 2], because a ratio
            // outside the platform's allowed PiP range makes the PiP calls throw
            // IllegalArgumentException. Example: 1920x1080 halves to 960x540 with ratio 1.78 and
            // is kept as 960:540. 3840x1080 halves to 1920x540 with ratio 3.56 and becomes
            // 1080:540. 540x1920 halves to 270x960 with ratio 0.28 and becomes 480:960.
            double ratio = bigDecimalwidth.divide(bigDecimalheight,2, RoundingMode.HALF_UP).doubleValue();
            if (ratio >= 2) {
                rational = new Rational(height * 2, height);
            } else if (ratio < 0.5) {
                rational = new Rational((int) (height * 0.5), height);
            } else {
                rational = new Rational(width, height);
            }
        }
        mPictureInPictureParamsBuilder.setAspectRatio(rational);
        setPictureInPictureParams(mPictureInPictureParamsBuilder.build());


    }

    /**
     * Removes every PiP button by setting an empty action list. It applies the same clamp as
     * updatePictureInPictureActions, but to the full, unhalved video size; onComplete uses it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void clearPictureInPictureActions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (mPictureInPictureParamsBuilder == null) {
            mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
        }
        final ArrayList<RemoteAction> actions = new ArrayList<>();

        mPictureInPictureParamsBuilder.setActions(actions);
        Rational rational;
        int width = VideoPlugin.videoController.zxyVideoPlayer.getCurrentVideoWidth();
        int height = VideoPlugin.videoController.zxyVideoPlayer.getCurrentVideoHeight();
        if (width == 0 || height == 0) {
            rational = new Rational(10, 5);
        } else {
            final BigDecimal bigDecimalwidth = new BigDecimal(width);
            final BigDecimal bigDecimalheight = new BigDecimal(height);
            double ratio = bigDecimalwidth.divide(bigDecimalheight,2, RoundingMode.HALF_UP).doubleValue();
            if (ratio >= 2) {
                rational = new Rational(height * 2, height);
            } else if (ratio < 0.5) {
                rational = new Rational((int) (height * 0.5), height);
            } else {
                rational = new Rational(width, height);
            }
        }
        mPictureInPictureParamsBuilder.setAspectRatio(rational);

        setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
    }


    /**
     * Keeps the screen on while playing and switches the middle button to the pause icon;
     * onVideoPause undoes both. Each call rebuilds the full PiP params, including the aspect
     * ratio.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onVideoStart() {
        Log.e("onVideoStart", "(PipVideoActivity.java:380) --->");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updatePictureInPictureActions(R.drawable.big_pause_btn, "", REQUEST_TYPE_PLAY, CONTROL_TYPE_PLAY);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onVideoPause() {
        Log.e("onVideoPause", "(PipVideoActivity.java:386) --->");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updatePictureInPictureActions(R.drawable.big_start_btn, "", REQUEST_TYPE_PAUSE, CONTROL_TYPE_PAUSE);
    }

    public void hidePlay() {
    }
    //注册电话状态监听器
    private TelephonyManager mTelephonyManager;
    private MyPhoneStateListener myPhoneStateListener;

    /**
     * Set only when the phone listener itself paused playback, so the end of a call never resumes
     * a video the user had paused.
     */
    boolean isPhonePause;

    //电话状态监听器
    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Example: a playing video and a ringing call cause a pause and set the flag. OFFHOOK
            // then finds nothing playing and does nothing. IDLE clears the flag and sends
            // STATE_PLAY.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //没电话或者挂断的状态
                    if (isPhonePause) {
                        isPhonePause = false;
                        VideoPlugin.videoController.zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PLAY);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //来电话或者接听状态
                    if (VideoPlugin.videoController.zxyVideoPlayer.isPlaying()) {
                        isPhonePause = true;
                        VideoPlugin.videoController.zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PAUSE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set by onMainActivityUserLeaveHint and cleared by both release overloads; onResume reads it
     * and setIsPipMode receives it.
     */
    private boolean mIsLeave;

    public void onMainActivityUserLeaveHint() {
        mIsLeave = true;
    }

    /**
     * At the end of the video the screen may sleep again and the PiP buttons are removed, in line
     * with the receiver ignoring taps on a completed view.
     */
    public void onComplete() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearPictureInPictureActions();
    }

    private long lastForwardOrBackTime;
    //电话监听

    PhoneStateListener listener = new PhoneStateListener() {
        //来电状态的改变
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 挂断
                    System.out.println("挂断");
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 响铃
                    System.out.println("响铃:来电号码" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接听
                    System.out.println("接听");
                    break;
            }
        }
    };
}
