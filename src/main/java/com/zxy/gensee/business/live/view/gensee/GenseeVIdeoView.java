/*
 * Wraps a GSVideoView behind LiveVideoImpl. The constructor adds it to root, filling both axes,
 * and the other methods forward to it. release detaches it from that same root.
 */
package com.zxy.gensee.business.live.view.gensee;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.view.GSVideoView;
import com.zxy.gensee.business.live.impl.LiveVideoImpl;

public class GenseeVIdeoView implements LiveVideoImpl {
    private final RelativeLayout root;
    private final GSVideoView gsVideoView;

    public GenseeVIdeoView(RelativeLayout root) {
        this.root = root;
        gsVideoView = new GSVideoView(root.getContext());
        root.addView(gsVideoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setRenderMode(int type) {
        // type is used as an ordinal of GSVideoView.RenderMode, so it must lie between 0 and
        // values().length - 1, or the array lookup throws.
        gsVideoView.setRenderMode(GSVideoView.RenderMode.values()[type]);
    }

    @Override
    public void renderDefault() {
        gsVideoView.renderDefault();
    }

    @Override
    public void setVisibility(int type) {
        // type takes View visibility constants such as View.VISIBLE or View.GONE.
        gsVideoView.setVisibility(type);
    }

    @Override
    public int getVisibility() {
        return gsVideoView.getVisibility();
    }

    @Override
    public void release() {
        root.removeView(gsVideoView);
    }

    @Override
    public View getView() {
        return gsVideoView;
    }
}
