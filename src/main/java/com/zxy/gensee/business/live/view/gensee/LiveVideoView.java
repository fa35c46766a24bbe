/*
 * Inflates live_video into itself and exposes the GSVideoView that layout contains.
 */
package com.zxy.gensee.business.live.view.gensee;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.gensee.view.GSVideoView;
import com.zxy.gensee.R;

public class LiveVideoView extends RelativeLayout {

    private final GSVideoView mGsVideoView;

    public LiveVideoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.live_video,this,true);
        // The layout must hold a GSVideoView with id live_gs_rt_video: a missing id yields null,
        // and a view of another type throws ClassCastException.
        mGsVideoView = (GSVideoView) this.findViewById(R.id.live_gs_rt_video);
    }

    public GSVideoView getRtVedio(){
        return mGsVideoView;
    }

}
