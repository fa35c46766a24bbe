/*
 * Checks the video rules under Robolectric: when the speed button shows, how audio sources leave a
 * source list, how subtitles parse and follow the play position, which subtitle line the view
 * shows, and how the picture-in-picture ratio follows the video size. Inputs are JSON parsed into
 * VideoInitBean, subtitle text parsed by DefaultSubtitleEngine, or, for the ratio, real
 * MainActivity and PipVideoActivity screens.
 */
package com.zxy.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.util.Rational;
import android.view.View;

import com.alritec.commonlib.utils.GsonInstance;
import com.veldetra.utils.VideoPlugin;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.PipVideoActivity;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.subtitle.DefaultSubtitleEngine;
import com.zxy.video.subtitle.model.Subtitle;
import com.zxy.video.subtitle.widget.ENSimpleSubtitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

    /**
     * Wraps the given JSON as the options of a VideoInitBean, so each case states only the course
     * options and reads back isNeedSpeedBtn.
     */
    private static boolean speed(String options) {
        return GsonInstance.getIntance().fromJson("{\"options\":" + options + "}", VideoInitBean.class).isNeedSpeedBtn();
    }

    @Test
    public void speedButtonRule() {
        assertFalse(speed("{}"));
        assertFalse(speed("{\"courseRule\":{}}"));
        // old rule: only the exact text "1"
        assertTrue(speed("{\"courseRule\":{\"processRule\":{\"TIME_PLAY\":\"1\"}}}"));
        assertFalse(speed("{\"courseRule\":{\"processRule\":{\"TIME_PLAY\":\"1.0\"}}}"));
        // new rule: aloneSpeed decides under aloneSpeedSwitch 1, otherwise playSpeedSwitch
        String rule = "{\"useNewRule\":true,\"aloneSpeed\":%d,\"courseRule\":{\"processRule\":{\"aloneSpeedSwitch\":%d,\"playSpeedSwitch\":%d}}}";
        // With aloneSpeedSwitch 1, aloneSpeed 1 and 3 show the button and 2 hides it even with
        // playSpeedSwitch 1; with aloneSpeedSwitch 0 playSpeedSwitch decides, and here it is 0.
        assertTrue(speed(String.format(rule, 1, 1, 0)));
        assertFalse(speed(String.format(rule, 2, 1, 1)));
        assertTrue(speed(String.format(rule, 3, 1, 1)));
        assertFalse(speed(String.format(rule, 1, 0, 0)));
    }

    @Test
    public void audioSourcesAreTakenOutUnlessTheyAreAll() {
        VideoInitBean bean = GsonInstance.getIntance().fromJson(
                "{\"sourceList\":[{\"def\":1},{\"def\":4},{\"def\":2}]}", VideoInitBean.class);
        // The first call takes out the def 4 entry and sets the flag; a second call on the two
        // entries that remain finds none and clears it, so the flag tells only of the last call.
        bean.judgeContainAudio();
        assertTrue(bean.isContainAudio());
        assertEquals(2, bean.getSourceList().size());
        bean.judgeContainAudio();
        assertFalse(bean.isContainAudio());

        VideoInitBean audioOnly = GsonInstance.getIntance().fromJson("{\"sourceList\":[{\"def\":4}]}", VideoInitBean.class);
        audioOnly.judgeContainAudio();
        assertTrue(audioOnly.isContainAudio());
        assertEquals(1, audioOnly.getSourceList().size());
    }

    @Test
    public void subtitleFilesParseAndFollowThePosition() {
        // A byte-order mark, CRLF line ends and cues listed out of order are all accepted: the cue
        // numbered 1 comes back first, and its two text lines are joined with <br />.
        List<Subtitle> srt = DefaultSubtitleEngine.parse("\uFEFF2\r\n00:00:05,000 --> 00:00:06,500\r\nB\r\n\r\n"
                + "1\r\n00:00:01,000 --> 00:00:02,000\r\n中\r\nA\r\n");
        assertEquals(2, srt.size());
        assertEquals(1000, srt.get(0).start.mseconds);
        assertEquals("中<br />A", srt.get(0).content);
        assertEquals(6500, srt.get(1).end.mseconds);

        // Hours may be left out or be one digit, and settings after the end time are skipped:
        // 01:00.250 is 60250 ms, and 1:01:02.000 is 3600000 + 60000 + 2000 = 3662000.
        List<Subtitle> vtt = DefaultSubtitleEngine.parse("WEBVTT\n\n01:00.250 --> 1:01:02.000 line:90%\nlong\n");
        assertEquals(60250, vtt.get(0).start.mseconds);
        assertEquals(3662000, vtt.get(0).end.mseconds);

        // A cue covers its start but not its end: 5000 is B's start, while 2000 and 6500, the ends
        // of the two cues, find nothing.
        assertEquals("B", DefaultSubtitleEngine.find(srt, 5000).content);
        assertNull(DefaultSubtitleEngine.find(srt, 2000));
        assertNull(DefaultSubtitleEngine.find(srt, 6500));
    }

    @Test
    public void subtitleViewShowsTheSecondLineOnly() {
        ENSimpleSubtitleView view = new ENSimpleSubtitleView(RuntimeEnvironment.getApplication());
        Subtitle two = DefaultSubtitleEngine.parse("00:00:01.000 --> 00:00:02.000\n你好\nHello\n").get(0);
        view.onSubtitleChanged(two);
        assertEquals("Hello", view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        view.onSubtitleChanged(DefaultSubtitleEngine.parse("00:00:01.000 --> 00:00:02.000\nonly\n").get(0));
        assertEquals(View.GONE, view.getVisibility());
    }

    private Rational pipRatio(int width, int height) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getPlugin makes Cordova's PluginManager create the plugin if it is not there yet, before
        // the test writes its sized player into VideoPlugin.videoController.
        main.appView.getPluginManager().getPlugin("VideoPlugin");
        ZXYVideoPlayer player = new ZXYVideoPlayer(main) {
            @Override
            public int getCurrentVideoWidth() {
                return width;
            }

            @Override
            public int getCurrentVideoHeight() {
                return height;
            }
        };
        VideoPlugin.videoController.zxyVideoPlayer = player;
        PipVideoActivity pip = Robolectric.buildActivity(PipVideoActivity.class, new Intent()).create().get();
        pip.onVideoStart();
        Field builder = PipVideoActivity.class.getDeclaredField("mPictureInPictureParamsBuilder");
        builder.setAccessible(true);
        return ((PictureInPictureParams.Builder) builder.get(pip)).build().getAspectRatio();
    }

    @Test
    public void pictureInPictureRatioIsClampedBetweenHalfAndTwo() throws Exception {
        // 1920x1080 is 16:9 and stays; 3000x1000 is 3:1 and becomes 2:1; 400x1000 is 2:5 and
        // becomes 1:2; a size of 0x0 gives 2:1.
        assertEquals(new Rational(960, 540), pipRatio(1920, 1080));
        assertEquals(new Rational(1000, 500), pipRatio(3000, 1000));
        assertEquals(new Rational(250, 500), pipRatio(400, 1000));
        assertEquals(new Rational(10, 5), pipRatio(0, 0));
    }
}
