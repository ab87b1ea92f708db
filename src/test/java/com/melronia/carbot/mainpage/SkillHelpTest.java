package com.melronia.carbot.mainpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import androidx.viewpager2.widget.ViewPager2;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.setting.SkillCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Voice-skill help on the main page's second tab and in the skill centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class SkillHelpTest {

    private static void choose(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void skillTabAndSkillCentreShowTheCommandsOfTheChosenCategory() {
        AppHost host = new AppHost();
        host.logIn("13800000009", "AA:BB:CC:DD:EE:09");
        MainPageActivity page = host.launch(MainPageActivity.class);

        ((ViewPager2) page.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        host.run(300);
        assertFalse(host.texts(), host.texts().contains("播放音乐"));
        choose(page.findViewById(R.id.grid), 2);
        host.run(300);
        assertTrue(host.texts(), host.texts().contains("“播放音乐”"));

        // "More skills" on the help mask opens the skill centre.
        page.findViewById(R.id.more_skill).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof SkillCenterActivity, 1000));
        choose(host.current().findViewById(R.id.grid), 3);
        host.run(300);
        assertTrue(host.texts(), host.texts().contains("“讲个笑话吧”"));
    }
}
