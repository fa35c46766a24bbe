/*
 * Covers PrivacyActivity's consent flow. On launch it shows a dialog unless the "agreement"
 * preference is already true. Confirming stores that flag, starts MainActivity and finishes;
 * cancelling finishes without storing anything. Dialogs are read back through
 * ShadowDialog.getLatestDialog and started intents through the activity's shadow. The link test
 * also checks that the dialog's two clickable spans open SystemWebViewActivity with a URL and
 * title, and that a tap following another one too closely is ignored.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zxy.studentapp.business.web.SystemWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Clearing before each test means every launch starts without consent unless the test stores
     * it first.
     */
    @Before
    public void clearConsent() {
        // SPUtils keeps its preferences across the tests of one sandbox.
        SPUtils.getInstance().clear();
    }

    /**
     * Returns the latest dialog shown, which is the one this launch produced; it is null when the
     * activity showed none.
     */
    private Dialog launch() {
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    private PrivacyActivity launchActivity() {
        return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    @Test
    public void agreeStoresConsentAndOpensMain() {
        PrivacyActivity activity = launchActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();

        assertTrue(SPUtils.getInstance().getBoolean("agreement", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineFinishesAndAsksAgainNextLaunch() {
        PrivacyActivity activity = launchActivity();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A fresh launch shows the dialog again because declining stored no consent.
        assertTrue(launch().isShowing());
    }

    @Test
    public void laterLaunchSkipsTheDialog() {
        SPUtils.getInstance().put("agreement", true);
        PrivacyActivity activity = launchActivity();

        // No dialog was shown at all in this test; the activity went straight on to MainActivity.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOpenTheWebScreenAndFastSecondTapIsDropped() {
        PrivacyActivity activity = launchActivity();
        TextView link = ShadowDialog.getLatestDialog().findViewById(R.id.tv_link);
        ClickableSpan[] spans = ((Spannable) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
        // Exactly two spans: the first opens the service agreement, the second the privacy policy.
        assertEquals(2, spans.length);
        // A device's uptime is never below 500 ms; Robolectric's clock starts near zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The first tap, one second into the clock, passes the tap-interval check and starts the
        // web screen with webUrl and webTitle extras.
        spans[0].onClick(link);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(SystemWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://www.learning.example/app-bpmti2/share/user-agreement.html", agreement.getStringExtra("webUrl"));
        assertEquals("服务协议", agreement.getStringExtra("webTitle"));

        // A tap on the other span with no clock advance is dropped and no intent starts, so the
        // interval check covers both links together.
        spans[1].onClick(link);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After 600 ms the same tap goes through, so the interval is at most 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        spans[1].onClick(link);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertNotNull(privacy);
        assertEquals("https://www.learning.example/app-bpmti2/share/user-privacy.html", privacy.getStringExtra("webUrl"));
        assertEquals("隐私政策", privacy.getStringExtra("webTitle"));
    }
}
