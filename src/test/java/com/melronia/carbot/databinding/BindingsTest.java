package com.melronia.carbot.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;

import androidx.appcompat.view.ContextThemeWrapper;

import com.melronia.carbot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bindings inflate from the real layouts; each bind() throws when a view it binds is missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingsTest {

    @Test
    public void screensInflateWithEveryBoundView() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

        ActivityLaunchBinding launch = ActivityLaunchBinding.inflate(inflater);
        assertSame(launch.getRoot(), launch.relRoot);
        assertNotNull(launch.relAuth.getRoot());

        ActivityMainpageBinding main = ActivityMainpageBinding.inflate(inflater);
        assertNotNull(main.viewPager);
        assertNotNull(main.tabLayout);

        ActivityChatPageBinding chat = ActivityChatPageBinding.inflate(inflater);
        assertNotNull(chat.getRoot());
    }
}
