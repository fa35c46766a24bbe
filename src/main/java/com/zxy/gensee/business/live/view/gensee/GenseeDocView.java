/*
 * Wraps a GSDocViewGx document view behind LiveDocImpl. The constructor builds the view and
 * attaches it to the given layout, and callers then reach it through getView and closeDoc.
 */
package com.zxy.gensee.business.live.view.gensee;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.view.GSDocViewGx;
import com.zxy.gensee.business.live.impl.LiveDocImpl;

public class GenseeDocView implements LiveDocImpl {
    private final RelativeLayout root;
    private final GSDocViewGx gsDocViewGx;

    public GenseeDocView(RelativeLayout root) {
        this.root = root;
        // The doc view is built from root's context, so root must be non-null. It is added with
        // MATCH_PARENT on both axes, so it fills root.
        gsDocViewGx = new GSDocViewGx(root.getContext());
        gsDocViewGx.setBackgroundColor(0xFFF3F3F3);
        gsDocViewGx.showAdaptViewWidthAlignTop();
        root.addView(gsDocViewGx, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getView() {
        return gsDocViewGx;
    }

    @Override
    public void closeDoc() {
        // Only the document is closed; the view stays attached to root.
        gsDocViewGx.closeDoc();
    }

}
