/*
 * Builds the video player's title bar and adds it to the hosting VideoView. Its back,
 * audio-switch, note, share and completion clicks go to callbacks on that view. init must run
 * first, because the other methods use the views it looks up, and several dereference them without
 * a null check. Visibility follows the VideoInitBean supplied by the root: showOrHide toggles the
 * whole bar, videoTitleViewChange and portFullScreen arrange the buttons for the screen mode, and
 * setBtnShowOrHide applies per-button options.
 */
package com.zxy.video.views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.view.CustomClickListener;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.videolib.R;

public class VideoTitleView {
    private VideoView root;
    private Context mContext;
    private float scale;
    private ImageView videoback;
    private ImageView videochangeaudio;
    private TextView videoCompleteView;
    private RelativeLayout mVideo_title;
    private ImageView share_btn;
    private TextView note_btn;
    private RelativeLayout mVideo_title_container;
    private QuickNoteNoticeView mQuickNoteNoticeView;

    public VideoTitleView(VideoView root,Context mContext){
        this.root=root;
        this.mContext=mContext;
        scale=mContext.getResources().getDisplayMetrics().density;
    }

    public void init(){
        // The layout is inflated without a parent, so its root layout attributes are ignored; the
        // finished view is attached to root only at the end of init.
        View video_title_layout= LayoutInflater.from(mContext).inflate(R.layout.video_title_layout,null);
        videochangeaudio=video_title_layout.findViewById(R.id.video_change_audio);
        note_btn=video_title_layout.findViewById(R.id.note_btn);
        share_btn=video_title_layout.findViewById(R.id.share_btn);
        videoCompleteView=video_title_layout.findViewById(R.id.video_complete_view);
        videoback=video_title_layout.findViewById(R.id.video_back);
        mVideo_title_container=video_title_layout.findViewById(R.id.video_title_container);
        note_btn.setOnClickListener((view)->root.onQuickNote());
        share_btn.setOnClickListener((view)->root.onShare());
        mVideo_title=video_title_layout.findViewById(R.id.video_title);
        // Clicks the listener classifies as fast go to onFastClick, which does nothing here, so
        // only single clicks reach the root callbacks; the audio and completion views use the same
        // pattern.
        videoback.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View view) {
                root.onTitleBack();
            }
            @Override
            protected void onFastClick(View view) {
            }
        });
        videochangeaudio.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View view) {
                root.onTitleAudioChange();
            }

            @Override
            protected void onFastClick(View view) {

            }
        });
        videoCompleteView.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View view) {
                root.onCompleteViewDisplay();
            }

            @Override
            protected void onFastClick(View view) {

            }
        });

        // The guard keeps a repeated init from adding a second notice view. The notice sits inside
        // the title container, so it hides along with that container, and it starts hidden until
        // showQuickNoticeView is called.
        if(mQuickNoteNoticeView==null){
            mQuickNoteNoticeView=new QuickNoteNoticeView(mContext);
            mVideo_title_container.addView(mQuickNoteNoticeView);
            mQuickNoteNoticeView.setVisibility(View.GONE);

        }
        root.addView(video_title_layout);
    }

    public QuickNoteNoticeView getQuickNoteNoticeView() {
        return mQuickNoteNoticeView;
    }

    /**
     * The container and the back button end up visible only when flag and the bean's course-route
     * flag are both true, and the orientation does not change that result. Unlike
     * videoTitleViewChange, this needs a non-null bean.
     */
    public void showOrHide(boolean flag,int configorientation){
        boolean courseRouteFlag=root.getVideoInitBean().isCourseRouteFlag();
        if(mVideo_title_container!=null){
            mVideo_title_container.setVisibility(courseRouteFlag&&flag?View.VISIBLE:View.GONE);
        }
        if((configorientation==Configuration.ORIENTATION_PORTRAIT)&&courseRouteFlag&&flag){
            videoback.setVisibility(View.VISIBLE);
        }else{
            videoback.setVisibility(flag&&courseRouteFlag?View.VISIBLE:View.GONE);
        }
    }

    /**
     * The first block presets the buttons, but the full-screen block after it sets back, audio and
     * share again on every path, so it decides the final state. Example: full screen with course
     * route, no audio and no audio-icon option shows back and share, removes audio, and sets share
     * and note right margins of 30 and 130 dp. Full screen without course route makes back
     * INVISIBLE, keeping its space, and removes share and audio. Not full screen shows back and
     * removes share and audio.
     */
    public void videoTitleViewChange(boolean isFullScreen) {
        VideoInitBean videoInitBean=root.getVideoInitBean();
        if(videoInitBean==null)
            return;
        if(videoback!=null)
            videoback.setVisibility(View.INVISIBLE);
        videochangeaudio.setVisibility(View.GONE);
        if (videoInitBean.isCourseRouteFlag()) {
            if(videoback!=null)
                videoback.setVisibility(View.VISIBLE);
            videochangeaudio.setVisibility(View.GONE);
            if(videoInitBean.isContainAudio()){
                if(isFullScreen){
                    videochangeaudio.setVisibility(View.VISIBLE);
                }
            }
            if (videoInitBean.getOptions() != null && videoInitBean.getOptions().isShowAudioIcon())
            {
                if(isFullScreen){
                    videochangeaudio.setVisibility(View.VISIBLE);
                }
            }
        }
        if (isFullScreen)
        {
            if(videoInitBean.isCourseRouteFlag()){
                share_btn.setVisibility(View.VISIBLE);
                videoback.setVisibility(View.VISIBLE);
                if(videoInitBean.isContainAudio()){
                    videochangeaudio.setVisibility(View.VISIBLE);
                }else if (videoInitBean.getOptions() != null && videoInitBean.getOptions().isShowAudioIcon()){
                    videochangeaudio.setVisibility(View.VISIBLE);
                }else {
                    videochangeaudio.setVisibility(View.GONE);
                    // These margins are set only in this branch and no other path restores them,
                    // so they stay after the screen mode changes.
                    RelativeLayout.LayoutParams shareParams=(RelativeLayout.LayoutParams)share_btn.getLayoutParams();
                    if(shareParams!=null){
                        shareParams.rightMargin=DisplayUtils.dip2px(mContext, 30);
                        share_btn.setLayoutParams(shareParams);
                    }
                    RelativeLayout.LayoutParams noteParams=(RelativeLayout.LayoutParams)note_btn.getLayoutParams();
                    if(noteParams!=null){
                        noteParams.rightMargin=DisplayUtils.dip2px(mContext, 130);
                        note_btn.setLayoutParams(noteParams);
                    }
                }
            }else{
                videoback.setVisibility(View.INVISIBLE);
                share_btn.setVisibility(View.GONE);
                videochangeaudio.setVisibility(View.GONE);
            }
        }else{
            videoback.setVisibility(View.VISIBLE);
            videochangeaudio.setVisibility(View.GONE);
            share_btn.setVisibility(View.GONE);
        }
    }

    /**
     * RelativeLayout rules accumulate on the same params, so each mode first removes the rules the
     * other mode adds. Portrait puts the notice under the note button, right-aligned with the
     * audio icon, with a 10-pixel top margin. Landscape aligns it with the note button's top and
     * centers it horizontally.
     */
    public void setOrientation(int orientation){
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)mQuickNoteNoticeView.getLayoutParams();
        if(orientation==Configuration.ORIENTATION_PORTRAIT){
            layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,R.id.video_change_audio);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.note_btn);
            layoutParams.topMargin=10;
        }else{
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.removeRule(RelativeLayout.ALIGN_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP,R.id.note_btn);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin=0;

        }
        mQuickNoteNoticeView.setLayoutParams(layoutParams);
    }

    public void setOrientation(boolean flag){

    }

    public void setVideoCompleteViewDisplay(boolean flag){

    }

    /**
     * The notice is positioned before it is shown, so it never appears with the previous
     * orientation's rules.
     */
    public void showQuickNoticeView(int orientation){
        setOrientation(orientation);
        mQuickNoteNoticeView.setVisibility(View.VISIBLE);
    }
    /**
     * Nothing changes when the bean or its options are null; the note button follows isShowSetBtn.
     */
    public void setBtnShowOrHide(VideoInitBean videoInitBean){
        if(videoInitBean!=null&&videoInitBean.getOptions()!=null){
            boolean isShowNote=videoInitBean.getOptions().isShowSetBtn();
            boolean isShowShare=videoInitBean.getOptions().isShowShareBtn();
            if(note_btn!=null){
                note_btn.setVisibility(isShowNote?View.VISIBLE:View.GONE);
            }
            if(share_btn!=null){
                share_btn.setVisibility(isShowShare?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * Both buttons become INVISIBLE in full screen, keeping their layout space, and VISIBLE
     * otherwise.
     */
    public void portFullScreen(boolean isFullScreen) {
        share_btn.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);
        videochangeaudio.setVisibility(!isFullScreen ? View.VISIBLE : View.INVISIBLE);
    }
}
