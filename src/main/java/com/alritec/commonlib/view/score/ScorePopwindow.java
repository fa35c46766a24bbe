/*
 * Shows a full-screen rating popup over the anchor view and wires it to a ScoreController built
 * from the same info string. Construction starts the existing-score check at once. Until callback
 * runs, the submit button only shows a toast and closes the popup. If a stored score comes back,
 * the popup becomes a read-only view of it. The context must be an Activity, because the UI
 * updates and the dismiss go through runOnUiThread.
 */
package com.alritec.commonlib.view.score;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.MotionRatingbar;

public class ScorePopwindow implements ScoreController.ScoreCallback {

    private RelativeLayout scorecontent;
    private TextView scoreleftbtn;
    private TextView scorerightbtn;
    private TextView scoredigtal;
    private View line;
    private TextView title;
    private MotionRatingbar ratingbar;
    /**
     * Set by callback on any check reply, whether or not a score was found; it gates submission.
     */
    private boolean mIsGet = false;
    private Context context;
    private final ScoreController scoreController;
    private boolean isScan = false;

    public ScorePopwindow(Context context, View archor, String info, ScoreController.AvgScoreCallback avgScoreCallback) {
        this.context = context;
        View scoreLayout = LayoutInflater.from(context).inflate(R.layout.share_score_layout, null);
        scorerightbtn = scoreLayout.findViewById(R.id.score_right_btn);
        scoreleftbtn = scoreLayout.findViewById(R.id.score_left_btn);
        scorecontent = scoreLayout.findViewById(R.id.score_content);
        scoredigtal = scoreLayout.findViewById(R.id.score_digtal);
        ratingbar = scoreLayout.findViewById(R.id.ratingbar);
        line = scoreLayout.findViewById(R.id.line);
        title = scoreLayout.findViewById(R.id.title);
        scoreController = new ScoreController(info, context, this);
        // The check starts before the popup is shown, so callback can arrive at any point after
        // this line.
        scoreController.checkScoreBusiness();
        PopupWindow popScoreLayout = new PopupWindow(scoreLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popScoreLayout.setOutsideTouchable(true);
        popScoreLayout.setAnimationStyle(R.style.PopupAnimation);
        popScoreLayout.setTouchable(true);
        popScoreLayout.showAtLocation(archor, Gravity.CENTER, 0, 0);
        scoreleftbtn.setOnClickListener((v) -> {
            popScoreLayout.dismiss();
        });
        scorerightbtn.setOnClickListener((v) -> {
            if (!mIsGet) {
                ToastUtils.show(context, "未获取到数据,请稍后重试", Toast.LENGTH_SHORT);
                popScoreLayout.dismiss();
                return;
            }
            if (!isScan) {
                scoreController.setAvgScoreCallback(avgScoreCallback);
                // The dismiss is posted to the UI thread so it runs there, whatever thread calls
                // cancelPop.
                scoreController.setCancelPopCallback(new ScoreController.CancelPopCallback() {
                    @Override
                    public void cancelPop() {
                        ((Activity) context).runOnUiThread(popScoreLayout::dismiss);
                    }
                });
                // The rating is scaled by ten and truncated to int, e.g. 4.5 becomes 45; a rating
                // of 0 is rejected by postScoreBusiness with a toast.
                scoreController.postScoreBusiness((int) (ratingbar.getRating() * 10));
            } else {
                popScoreLayout.dismiss();
            }
        });
        ratingbar.setRatingBarChangeCallback((score) -> {
            // Shows the rating times ten, e.g. 3.5 displays as "35.0".
            scoredigtal.setText(String.valueOf(score * 10.0f));
        });
    }

    @Override
    public void callback(final boolean isGet, final ScoreResultBean scoreResultBean) {
        ((Activity) context).runOnUiThread(() -> {
            mIsGet = true;
            if (isGet) {
                if (scoreResultBean == null) return;
                final int score = scoreResultBean.getScore();
                title.setText(R.string.score_scan_score_title);
                ratingbar.setScore(score);
                ratingbar.setMotion(false);
                // A literal ".0" is appended to match the live display format, e.g. 45 shows as
                // "45.0".
                scoredigtal.setText(score + ".0");
                // Hides the cancel button and freezes the rating bar; with isScan set, the right
                // button now only closes the popup.
                scoreleftbtn.setVisibility(View.GONE);
                isScan = true;
            }
        });
    }


    public interface CancelPopCallback {
        void cancelPop();
    }
}
