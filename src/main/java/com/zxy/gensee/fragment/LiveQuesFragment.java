/*
 * Question tab fragment: inflates live_ques_layout through InflaterUtils, keeps the view in
 * baseView and returns it as the fragment's view.
 */
package com.zxy.gensee.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alritec.commonlib.utils.InflaterUtils;
import com.zxy.gensee.R;

public class LiveQuesFragment extends LiveBaseFragment {
    View baseView;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseView = InflaterUtils.inflater(inflater, R.layout.live_ques_layout);
        // The view returned by super.onCreateView is ignored, and container is never passed to the
        // inflater.
        super.onCreateView(inflater, container, savedInstanceState);
        return baseView;
    }
}
