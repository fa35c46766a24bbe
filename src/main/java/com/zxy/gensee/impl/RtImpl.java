/*
 * Receives room callbacks from the RtSimpleImpl base and turns them into UI feedback on the
 * Activity supplied by PlayerInter. onRoomJoin records the joining user through setSelf and toasts
 * the outcome, and onRelease toasts a reason and then finishes that Activity. Both post their work
 * through runOnUiThread, so PlayerInter.getContext must return a live Activity whenever a callback
 * fires. Apart from onJoin, the other video and room overrides only log or forward to super.
 */
package com.zxy.gensee.impl;

import android.content.Context;

import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.zxy.gensee.R;
import com.zxy.gensee.inter.PlayerInter;
import com.zxy.gensee.utils.AlertUtil;

public class RtImpl extends RtSimpleImpl {

    private final String TAG = "RtImpl";
    /**
     * Set once by the constructor and dereferenced by every callback, so a null playerInter fails
     * at the first callback that uses it.
     */
    private PlayerInter mPlayerInter = null;

    public RtImpl(PlayerInter playerInter) {
        mPlayerInter = playerInter;
    }

    @Override
    public Context onGetContext() {
        // Returns the Activity's base context rather than the Activity itself.
        return mPlayerInter.getContext().getBaseContext();
    }

    @Override
    protected void onVideoStart() {
        GenseeLog.d(TAG, "onVideoStart");
    }

    @Override
    protected void onVideoEnd() {
        GenseeLog.d(TAG, "onVideoEnd");

    }

    @Override
    public void onVideoCameraClosed() {
        super.onVideoCameraClosed();
    }

    @Override
    public void onVideoCameraOpened() {
        super.onVideoCameraOpened();
    }

    @Override
    public void onVideoActived(UserInfo user, boolean bActived) {
        super.onVideoActived(user, bActived);
    }

    /**
     * The empty body replaces the inherited onJoin, so the superclass handler never runs for this
     * event.
     */
    @Override
    public void onJoin(boolean result) {

    }

    @Override
    public void onRoomJoin(final int result, UserInfo self, boolean svrFailover) {
        super.onRoomJoin(result, self, svrFailover);
        // 保存成员自己的信息
        mPlayerInter.setSelf(self);

        GenseeLog.d(TAG, "onRoomJoin");
        mPlayerInter.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays null for code 0, which shows its own toast, so the check below skips a
                // second one.
                String content = null;
                // Codes 1 to 6 each pick one fixed string resource.
                switch (result) {
                    case 0:
                        // Join room successfully. 成功加入房间
                        AlertUtil.toast(mPlayerInter.getContext(),
                                mPlayerInter.getContext().getResources().getString(R.string.join_suc));
                        break;
                    case 1:
                        // Failed to join room. 加入房间失败
                        content = mPlayerInter.getContext().getResources().getString(R.string.join_failed);
                        break;
                    case 2:
                        // 用户已经被锁定,不能加入到房间
                        content = mPlayerInter.getContext().getResources().getString(R.string.time_lock);
                        break;
                    case 3:
                        // Needs to wait for the approval from the host
                        // before being able to join to the room.
                        content = mPlayerInter.getContext().getResources().getString(R.string.teacher_join);
                        break;
                    case 4:
                        // The room is full.
                        // 房间人满了
                        content = mPlayerInter.getContext().getResources().getString(R.string.people_enough);
                        break;
                    case 5:
                        // Password error
                        // 密码错误
                        content = mPlayerInter.getContext().getResources().getString(R.string.code_not_match);
                        break;
                    case 6:
                        // Clock limit
                        // 时钟限额
                        content = mPlayerInter.getContext().getResources().getString(R.string.time_over);
                        break;
                    default:
                        // Unknown codes build the text around the number: for example, result 7
                        // gives other_code, then "7", then call_manager.
                        content = mPlayerInter.getContext().getResources().getString(R.string.other_code) + result +
                                mPlayerInter.getContext().getResources().getString(R.string.call_manager);
                        break;
                }
                if (content != null) {
                    //app toast
                    AlertUtil.toast(mPlayerInter.getContext(), content);
                }
            }
        });

    }

    @Override
    public void onRoomPublish(State state) {
        super.onRoomPublish(state);
    }

    @Override
    protected void onRelease(final int reason) {
        mPlayerInter.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // already_get_out is the default text and is kept for any reason outside 0 to 3.
                String content = mPlayerInter.getContext().getResources().getString(R.string.already_get_out);
                switch (reason) {
                    case 0:
                        content = mPlayerInter.getContext().getResources().getString(R.string.exit_suc);
                        break;
                    case 1:
                        content = mPlayerInter.getContext().getResources().getString(R.string.get_out);
                        break;
                    case 2:
                        content = mPlayerInter.getContext().getResources().getString(R.string.time_useless);
                        break;
                    case 3:
                        content = mPlayerInter.getContext().getResources().getString(R.string.shut_down);
                        break;
                    default:
                        break;
                }
                AlertUtil.toast(mPlayerInter.getContext(), content);
                // The Activity is finished after every release, whatever the reason.
                mPlayerInter.getContext().finish();
            }
        });

    }

    @Override
    public void onRoomLeave(int reason) {
        super.onRoomLeave(reason);
    }
}
