package com.melronia.carbot.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.VideoView;

import com.alibaba.sdk.android.feedback.windvane.CustomHybirdActivity;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.bluetooth.ManageDeviceActivity;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.setting.MyCarActivity;
import com.melronia.carbot.setting.MyPlaceActivity;
import com.melronia.carbot.setting.SettingActivity;
import com.melronia.carbot.setting.SkillCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The personal centre menu, log upload before feedback, tutorial videos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class PersonalCentreJobsTest {

    private static MainPageActivity personalCentre(AppHost host, String phone) {
        host.logIn(phone, "AA:BB:CC:DD:EE:10");
        MainPageActivity page = host.launch(MainPageActivity.class);
        page.findViewById(R.id.finish).performClick();
        page.findViewById(R.id.icon3).performClick();
        host.run(300);
        return page;
    }

    private static void openAndBack(AppHost host, Activity page, int id, Class<?> target) {
        page.findViewById(id).performClick();
        assertTrue(target.getSimpleName(), host.runUntil(() -> target.isInstance(host.current()), 1000));
        host.current().finish();
        host.run(200);
    }

    @Test
    public void personalCentreMenuOpensEachPage() {
        AppHost host = new AppHost();
        MainPageActivity page = personalCentre(host, "13800000010");
        openAndBack(host, page, R.id.img_setting, SettingActivity.class);
        openAndBack(host, page, R.id.manage_dev, ManageDeviceActivity.class);
        openAndBack(host, page, R.id.card1, MyCarActivity.class);
        openAndBack(host, page, R.id.card2, MyPlaceActivity.class);
        openAndBack(host, page, R.id.card4, SkillCenterActivity.class);

        // The wake demo plays in a dialog while wake listening stops.
        page.findViewById(R.id.card6).performClick();
        host.run(100);
        Dialog demo = ShadowDialog.getLatestDialog();
        assertTrue(demo.isShowing() && ShortcutFragment.showIntroVideo);
        demo.findViewById(R.id.close).performClick();
        host.run(100);
        assertFalse(demo.isShowing() || ShortcutFragment.showIntroVideo);
    }

    @Test
    public void feedbackFirstUploadsTheLogsThenOpensTheFeedbackPage() throws IOException {
        Global.isUploadLog = false;
        String phone = "13800000011";
        AppHost host = new AppHost();
        MainPageActivity page = personalCentre(host, phone);
        // A log file of an earlier run, besides the one being written.
        File logDir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "log");
        Files.write(new File(logDir, "20-01-01-08-00-00.log").toPath(), "earlier run\n".getBytes(StandardCharsets.UTF_8));

        page.findViewById(R.id.card3).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof LogUploadActivity, 1000));
        Activity upload = host.current();
        upload.findViewById(R.id.text_sure).performClick();
        assertTrue(host.runUntil(() -> upload.findViewById(R.id.text_upload_success).getVisibility() == View.VISIBLE, 10000));
        assertTrue(com.melronia.carbot.util.LogJobsTest.uploadedLogNames(phone).contains("20-01-01-08-00-00.log"));
        upload.findViewById(R.id.text_success_sure).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof CustomHybirdActivity, 1000));
        assertTrue(host.texts(), host.texts().contains("意见反馈"));
        host.current().finish();
        host.run(300);

        // Once uploaded, feedback opens at once.
        page.findViewById(R.id.card3).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof CustomHybirdActivity, 1000));
    }

    @Test
    public void tutorialBannerPlaysTheChosenVideo() {
        AppHost host = new AppHost();
        host.logIn("13800000012", "AA:BB:CC:DD:EE:12");
        MainPageActivity page = host.launch(MainPageActivity.class);
        page.findViewById(R.id.finish).performClick();
        page.findViewById(R.id.shortcut_banner).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof QuickStartActivity, 1000));
        Activity tutorial = host.current();

        tutorial.findViewById(R.id.quick_start_item21).performClick();
        VideoView video = tutorial.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.video_layout).getVisibility());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/static/video/wake_up_1.mp4"));
        assertTrue(video.isPlaying());
        // Back closes the video first, then the page.
        tutorial.onBackPressed();
        assertEquals(View.GONE, tutorial.findViewById(R.id.video_layout).getVisibility());
        tutorial.onBackPressed();
        assertTrue(host.runUntil(() -> host.current() instanceof MainPageActivity, 1000));
    }
}
