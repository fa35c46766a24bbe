/*
 * Inflates a full-window base layout over the activity's content and finds its big area. It then
 * lets a subclass fill that area. Everything runs inside the constructor.
 */
package com.zxy.gensee.business.live.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alritec.commonlib.utils.InflaterUtils;
import com.zxy.gensee.R;

/**
 * App业务视图
 */

public abstract class BaseAppBusinessView {
    protected Activity activity;
    protected View contentView ;
    private final RelativeLayout baseView;
    private final RelativeLayout videoView;

    public BaseAppBusinessView(Activity context){
        this.activity= context;
        baseView = (RelativeLayout) InflaterUtils.inflater(context,R.layout.app_business_base_layout);
        videoView = baseView.findViewById(R.id.app_live_big_area);
        // The base layout fills the window, added over the activity's existing content.
        context.addContentView(baseView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // This is called from the base constructor, before subclass field initializers run, so
        // overrides must not rely on subclass fields.
        addContentView(videoView);
    }

    /**
     * 提供界面
     */
    public View provideView(){
        // Returns null unless a subclass has assigned contentView.
        return contentView;
    }

    /**
     * 添加子view
     */
    protected abstract void addContentView(RelativeLayout videoView);
}
