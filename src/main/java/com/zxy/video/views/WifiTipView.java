/*
 * Shows an overlay tip over the player containing the video's formatted size, and forwards presses
 * on its button to the root VideoView. init inflates the overlay, stretches it over the root and
 * attaches it. wifiTipDisplay does nothing until then, because the wrapper is still null.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zxy.videolib.R;

public class WifiTipView {
    private VideoView root;
    private float scale;
    private Context mContext;
    private RelativeLayout wifiControllerWrapper,wifiTipWrapper;
    private View  wifiTipBtn;
    private TextView wifiTipText;

    public WifiTipView(VideoView root,Context mContext){
        this.root=root;
        this.mContext=mContext;
        this.scale=mContext.getResources().getDisplayMetrics().density;
    }

    public void init(){
        FrameLayout.LayoutParams controllerParams=
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER
                );
        wifiControllerWrapper=(RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_wifi_tip_layout,null);
        wifiControllerWrapper.setLayoutParams(controllerParams);
        root.addView(wifiControllerWrapper);
        wifiTipWrapper=wifiControllerWrapper.findViewById(R.id.wifi_tip_wrapper);
        wifiTipBtn=wifiControllerWrapper.findViewById(R.id.wifi_tip_btn);
        wifiTipText=wifiControllerWrapper.findViewById(R.id.wifi_tip);
        wifiTipBtn.setOnClickListener(view->root.onWifiTipSet());
    }

    /**
     * videoLenSize is divided by 1024 twice, and the largest unit whose whole part is above zero
     * is used: 5242880 gives 5.0M, 2048 gives 2.0KB and 500 gives 500.0B. String.format uses the
     * default locale, so the decimal separator can vary.
     */
    public void wifiTipDisplay(boolean isDisplay, float videoLenSize) {
        if(wifiTipWrapper!=null){
            if(isDisplay){
                float kbSize=videoLenSize/1024;
                float mbSize=kbSize/1024;
                String temp;
                if((int)mbSize>0){
                    temp=String.format("%.1f",mbSize)+"M";
                }else if((int)kbSize>0){
                    temp=String.format("%.1f",kbSize)+"KB";
                }else{
                    temp=String.format("%.1f",videoLenSize)+"B";
                }
                try{
                    // "$" in the tip text is the placeholder for the formatted size
                    String videoSizeString=((String)mContext.getResources().getText(R.string.wifi_tip_str)).replace("$",temp);
                    SpannableString spanStr=new SpannableString(videoSizeString );
                    // The colour span covers the first place the size text appears. If it is not
                    // found, indexOf returns -1 and setSpan throws, and the catch leaves the tip
                    // at its previous visibility.
                    spanStr.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#42d2ad")),
                            videoSizeString.indexOf(temp),
                            videoSizeString.indexOf(temp)+temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    wifiTipText.setText(spanStr);

                    wifiTipWrapper.setVisibility(View.VISIBLE);
                }catch(Exception ex){

                }

            }else{
                wifiTipWrapper.setVisibility(View.GONE);
            }
        }
    }
}
