/*
 * Builds and shows a full-screen bottom popup menu for sharing, bookmarking and scoring, and
 * passes each tap to a ShareController it creates. The popup is built only when
 * Constants.needShare is set. Otherwise a toast appears and the popup, wrapper and controller stay
 * null, which the forwarding methods check for. It registers itself as the controller's
 * UpdateCallback so the bookmark icon follows the server result.
 */
package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.score.ScorePopwindow;
import com.alritec.commonlib.view.share.Constants;
import com.zxy.studentapp.R;

public class SharePopupWindow implements View.OnClickListener, UpdateCallback {
	private Context context;
	private LinearLayout wrapper;
	private PopupWindow popupWindow;
	private View archor;
	private ShareController shareController;
	private ImageView iconcollect;

	/**
	 * The popup appears as soon as this constructor runs; hideSendHomework hides the
	 * send_function_wrapper section.
	 */
	public SharePopupWindow(Activity context, View archor,boolean hideSendHomework) {
		this.context = context;
		this.archor = archor;
		View inflate = null;
		if (Constants.needShare) {
			inflate = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
	
			wrapper = inflate.findViewById(R.id.wrapper);

			TextView exitBtn = inflate.findViewById(R.id.exit_btn);
			ImageView iconQqZone = inflate.findViewById(R.id.icon_qq_zone);
			ImageView iconWeibo = inflate.findViewById(R.id.icon_webo);
			ImageView iconWechat = inflate.findViewById(R.id.icon_wechat);
			ImageView iconWechatTrends = inflate.findViewById(R.id.icon_wechat_trends);

			ImageView iconScore = inflate.findViewById(R.id.icon_score);
			iconcollect = inflate.findViewById(R.id.icon_collect);

			inflate.findViewById(R.id.send_function_wrapper).setVisibility(hideSendHomework?View.GONE:View.VISIBLE);
			
			exitBtn.setOnClickListener(this);
			iconWeibo.setOnClickListener(this);
			iconWechat.setOnClickListener(this);
			iconWechatTrends.setOnClickListener(this);
			iconcollect.setOnClickListener(this);
			iconQqZone.setOnClickListener(this);
			iconScore.setOnClickListener(this);
		
			popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.setTouchable(true);
			popupWindow.showAtLocation(archor, Gravity.BOTTOM, 0, 0);
			shareController = new ShareController(context);
			shareController.setUpdateCallback(this);
		
			// Sets the bookmark icon from the current collectArgs before any tap.
			updataCollectView(shareController.isCollected());
			
			Animation translate_from_bottom = AnimationUtils.loadAnimation(context, R.anim.translate_from_bottom);
			wrapper.startAnimation(translate_from_bottom);
		} else {
			ToastUtils.show(context, context.getResources().getString(R.string.no_option));
	
		}
	}

	@Override
	public void onClick(View v) {
		// Icon taps map to share codes 17 to 20. The exit button has no case and falls straight
		// through to the dismissal below.
		switch (v.getId()) {
		case R.id.icon_wechat:
			shareController.dispatchShareBusiness(17);
			break;
		case R.id.icon_wechat_trends:
			shareController.dispatchShareBusiness(18);
			break;
		case R.id.icon_qq_zone:
			shareController.dispatchShareBusiness(19);
			break;
		case R.id.icon_webo:
			shareController.dispatchShareBusiness(20);
			break;
		case R.id.icon_collect:
			// Returns early so the popup stays open and the icon can change when the HTTP result
			// arrives.
			shareController.dispatchCollectBusiness();
			// 这里不隐藏弹框
			return;
		case R.id.icon_score: // 隐藏popwindow
			// Opens the score popup over the same anchor with scoreArgs as a string; this popup is
			// then dismissed.
			new ScorePopwindow(context, archor, Constants.scoreArgs.toString(), null);
			break;
		}

		if (popupWindow != null) {
			Animation translate_to_bottom = AnimationUtils.loadAnimation(context, R.anim.translate_to_bottom);
			wrapper.startAnimation(translate_to_bottom);
			// Dismisses 500 ms after starting the slide-down animation, so the popup stays visible
			// while the animation plays.
			wrapper.postDelayed(() -> {
				popupWindow.dismiss();
			}, 500);
		}
	}

	@Override
	public void updataCollectView(final boolean isCollected) {
		// Posted to the UI thread because the controller calls this from HTTP callbacks.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(() -> {
				if (isCollected) {
					iconcollect.setImageResource(R.drawable.icon_is_collected);
				} else {
					iconcollect.setImageResource(R.drawable.icon_collect);
				}
			});
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// shareController is null when needShare was false, so the forwarding is skipped.
		if (shareController != null) {
			shareController.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		if (shareController != null) {
			shareController.onNewIntent(intent);
		}
	}

}
