/*
 * Runs the rating flow for one business item described by a JSON string: it asks the server
 * whether a score already exists, and it submits a new score. checkScoreBusiness hands its parsed
 * result to ScoreCallback. postScoreBusiness blocks double submission with isPosting and sends a
 * PUT or a POST by type. On success it re-runs the check, reports the average through
 * AvgScoreCallback and asks CancelPopCallback to close the popup. The two optional callbacks are
 * used only if they are set before the reply arrives.
 */
package com.alritec.commonlib.view.score;

import android.content.Context;

import com.google.gson.Gson;
import com.alritec.commonlib.R;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.ResourceUtils;
import com.alritec.commonlib.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class ScoreController {
    /**
     * Set when a submit starts and cleared in both the success and failure handlers, so taps
     * during a request are ignored.
     */
    private boolean isPosting = false;
    private final Gson gson = new Gson();
    private final ScoreBusiBean scoreBusiBean;
    private final Context context;
    private final ScoreCallback scoreCallback;
    private AvgScoreCallback avgScoreCallback;
    private CancelPopCallback cancelPopCallback;

    public ScoreController(String info, Context context, ScoreCallback scoreCallback) {
        // Parsed once here; every request takes its urls, id and type from this bean.
        scoreBusiBean = gson.fromJson(info, ScoreBusiBean.class);
        this.context = context;
        this.scoreCallback = scoreCallback;

    }

    public void setAvgScoreCallback(AvgScoreCallback avgScoreCallback) {
        this.avgScoreCallback = avgScoreCallback;
    }

    public void setCancelPopCallback(CancelPopCallback cancelPopCallback) {
        this.cancelPopCallback = cancelPopCallback;
    }

    /**
     * 查询业务是否申请过评分
     */
    public void checkScoreBusiness() {

        // GET on the score url plus a slash and the id, e.g. url .../item with id 7 gives
        // .../item/7.
        HttpUtils.getInsatance(context).getRequest(scoreBusiBean.getGetScoreUrl() + "/" + scoreBusiBean.getId(), new HttpUtils.HttpCallback() {
            // Failures are ignored, so scoreCallback is not called in that case.
            @Override
            public void failedCallback(String msg) {
            }

            @Override
            public void sucCallback(Response response) throws IOException {
                try {
                    // A null body or a parse error lands in the catch below and also skips
                    // scoreCallback.
                    String s = response.body().string();
                    ScoreResultBean bean = gson.fromJson(s, ScoreResultBean.class);
                    // isGet only means the body parsed to a bean; Gson yields null for an empty
                    // body, which reports false.
                    scoreCallback.callback(bean != null, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交评分
     */
    public void postScoreBusiness(int score) {
        // Zero means no rating was chosen, so it shows a toast and returns. ScorePopwindow passes
        // the rating times ten, so a 4.5 rating arrives here as 45.
        if (score == 0) {
            //请选择给应用的评分
            ToastUtils.show(context, ResourceUtils.getString(context, R.string.score_please_choose_score));
            return;
        }
        if (isPosting) return;
        isPosting = true;
        // Type 0 sends a PUT to url/id with id and score; types 1 and 2 POST to the bare url with
        // businessId and businessType instead.
        if (scoreBusiBean.getType() == 0) {
            Map<String, String> formData = new HashMap<>();
            formData.put("id", scoreBusiBean.getId());
            formData.put("score", score + "");

            HttpUtils.getInsatance(context).putRequest(scoreBusiBean.getPostScoreUrl() + "/" + scoreBusiBean.getId(), formData, new HttpUtils.HttpCallback() {
                @Override
                public void failedCallback(String msg) {
                    // Cleared first so a retry is possible after the popup closes.
                    isPosting = false;
                    if (cancelPopCallback != null) {
                        cancelPopCallback.cancelPop();
                    }
                    //发送失败
                    ToastUtils.showInMainThread(ResourceUtils.getString(context, R.string.score_score_failed), context);
                }

                @Override
                public void sucCallback(Response response) throws IOException {
                    isPosting = false;
                    // Re-querying makes scoreCallback deliver the stored score, which switches
                    // ScorePopwindow to its read-only mode.
                    checkScoreBusiness();
                    String s = response.body().string();
                    SubmitScoreBean submitScoreBean = GsonInstance.getIntance().fromJson(s, SubmitScoreBean.class);
                    if (avgScoreCallback != null) {
                        avgScoreCallback.callback(submitScoreBean != null ? submitScoreBean.getAvgScore() : 0);
                    }

                    if (cancelPopCallback != null) {
                        cancelPopCallback.cancelPop();
                    }
                    //评分成功
                    ToastUtils.showInMainThread(ResourceUtils.getString(context, R.string.score_score_suc), context);
                }
            });
        }
        if (scoreBusiBean.getType() == 1 || scoreBusiBean.getType() == 2) {
            Map<String, String> formData = new HashMap<>();
            formData.put("businessId", scoreBusiBean.getId());
            formData.put("score", score + "");
            formData.put("businessType", scoreBusiBean.getBusinessType() + "");
            // The url gets no id suffix here; the id travels in the businessId field.
            HttpUtils.getInsatance(context).simplePostRequest(scoreBusiBean.getPostScoreUrl(), formData, new HttpUtils.HttpCallback() {
                @Override
                public void failedCallback(String msg) {
                    isPosting = false;
                    if (cancelPopCallback != null) {
                        cancelPopCallback.cancelPop();
                    }
                    //发送失败
                    ToastUtils.showInMainThread(ResourceUtils.getString(context, R.string.score_score_failed), context);
                }

                @Override
                public void sucCallback(Response response) throws IOException {
                    isPosting = false;
                    checkScoreBusiness();
                    String s = response.body().string();
                    SubmitScoreBean submitScoreBean = GsonInstance.getIntance().fromJson(s, SubmitScoreBean.class);
                    if (avgScoreCallback != null) {
                        avgScoreCallback.callback(submitScoreBean != null ? submitScoreBean.getAvgScore() : 0);
                    }
                    // Only this branch wraps cancelPop, so an exception from the dismiss is
                    // printed and the success toast still shows.
                    try {
                        if (cancelPopCallback != null) {
                            cancelPopCallback.cancelPop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //评分成功
                    ToastUtils.showInMainThread(ResourceUtils.getString(context, R.string.score_score_suc), context);
                }
            });
        }
    }


    /**
     * isGet tells whether a bean was parsed; scoreResultBean is that bean.
     */
    public interface ScoreCallback {
        void callback(boolean isGet, ScoreResultBean scoreResultBean);
    }

    public interface AvgScoreCallback {
        void callback(int avg);
    }

    public interface CancelPopCallback {
        void cancelPop();
    }
}
