/*
 * Exercises small classes one call at a time. The calls cover the static share state that
 * Constants.packageShareInfo sets and handler routing in ShareCallBackContext. They also cover
 * MediaPlayBean's default getters, inflation of the gensee fragments and BaseAppBusinessView,
 * AlertUtil's buttons, and X5CrashReport passing calls to the WebView it wraps. Each test builds
 * what it needs directly in Robolectric, without MainActivity.
 */
package com.zxy.studentapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.alritec.commonlib.view.share.Constants;
import com.zxy.gensee.business.live.view.BaseAppBusinessView;
import com.zxy.gensee.fragment.LiveChatFragment;
import com.zxy.gensee.fragment.LiveQuesFragment;
import com.zxy.gensee.utils.AlertUtil;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.share.ShareCallBack;
import com.zxy.studentapp.business.share.ShareCallBackContext;
import com.zxy.studentapp.common.bean.MediaPlayBean;

import org.apache.cordova.PluginResult;
import org.apache.cordova.x5engine.X5CrashReport;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeafClassesTest {

    @Test
    public void shareIsNeededWhileAnyChannelIsGiven() throws Exception {
        // Only the fifth argument is given. needShare becomes true, that object is kept as
        // scoreArgs, and wechatArgs has no value at index 0.
        Constants.packageShareInfo(null, null, null, null, new JSONObject("{\"s\":1}"));
        assertTrue(Constants.needShare);
        assertEquals(1, Constants.scoreArgs.getInt("s"));
        assertTrue(Constants.wechatArgs.isNull(0));
        // With every argument null, needShare goes back to false, so the flag is worked out again
        // on each call rather than only ever set.
        Constants.packageShareInfo(null, null, null, null, null);
        assertFalse(Constants.needShare);
    }

    @Test
    public void shareResultsGoToTheHandlerItsFlagNames() {
        List<String> calls = new ArrayList<>();
        ShareCallBack callBack = new ShareCallBack() {
            @Override
            public void handleIsInstalled(PluginResult pluginResult, int sharecode) {
                calls.add("installed " + sharecode + " " + pluginResult.getStrMessage());
            }

            @Override
            public void handleShare(PluginResult pluginResult, int sharecode) {
                calls.add("share " + sharecode + " " + pluginResult.getStrMessage());
            }
        };
        // The boolean picks the handler: true goes to handleIsInstalled, false to handleShare. The
        // int given comes back as sharecode, and both success and error reach the chosen handler
        // with their message.
        new ShareCallBackContext("a", null, callBack, 17, true).success("yes");
        new ShareCallBackContext("b", null, callBack, 18, false).error("no");
        assertEquals(List.of("installed 17 yes", "share 18 no"), calls);
    }

    @Test
    public void mediaPlayBeanGettersFallBackToDefaults() {
        MediaPlayBean bean = new MediaPlayBean();
        // A bean with no title returns the common_pause_no string from the given context; time
        // defaults to "00:00:00" and suspend data to "0".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_pause_no),
                bean.getMediaTitle(RuntimeEnvironment.getApplication()));
        assertEquals("00:00:00", bean.getTime());
        assertEquals("0", bean.getSuspenddata());
        bean.setMediaTitle("Lesson");
        assertEquals("Lesson", bean.getMediaTitle(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void genseeViewsInflateTheirLayouts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches both fragments synchronously, so their views exist on the next line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LiveChatFragment(), "chat")
                .add(android.R.id.content, new LiveQuesFragment(), "ques").commitNow();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("chat").getView());

        List<RelativeLayout> areas = new ArrayList<>();
        // The anonymous subclass records what the constructor passes to addContentView; the first
        // area recorded must carry the app_live_big_area id.
        new BaseAppBusinessView(activity) {
            @Override
            protected void addContentView(RelativeLayout videoView) {
                areas.add(videoView);
            }
        };
        assertEquals(com.zxy.gensee.R.id.app_live_big_area, areas.get(0).getId());
    }

    @Test
    public void alertUtilAddsTheButtonsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A positive listener with null for the other leaves the positive button labelled
        // gensee_sure and the negative button GONE.
        AlertDialog dialog = AlertUtil.showDialog(activity, "msg", (d, w) -> { }, null);
        // The dialog must be shown before getButton returns its buttons.
        dialog.show();
        assertEquals(activity.getString(R.string.gensee_sure), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void x5CrashReportHandsCallsToTheX5WebView() {
        com.tencent.smtt.sdk.WebView webView = new com.tencent.smtt.sdk.WebView(RuntimeEnvironment.getApplication());
        // The report forwards both ways: a setting made through it shows on the WebView, and a
        // property set on the WebView reads back through it.
        X5CrashReport report = new X5CrashReport(webView);
        report.setJavaScriptEnabled(true);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        webView.setContentDescription("page");
        assertEquals("page", report.getContentDescription());
    }
}
