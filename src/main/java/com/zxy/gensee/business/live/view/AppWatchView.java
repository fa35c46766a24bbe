/*
 * Builds the live-watching screen by putting the SDK video view into the big area that the base
 * class provides.
 */
package com.zxy.gensee.business.live.view;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.zxy.gensee.business.live.controller.SDKChooser;

/**
 * 观看直播
 */

public class AppWatchView extends BaseAppBusinessView {

    public AppWatchView(Activity context) {
        super(context);
    }

    @Override
    protected void addContentView(RelativeLayout videoView) {
        // Hands the big-area container to the shared SDKChooser instance, with the flag set to
        // true.
        SDKChooser.getInstance().getVideoView(videoView,true);
    }
}
