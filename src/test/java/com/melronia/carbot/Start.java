package com.melronia.carbot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the manifest's MainApp, then the launcher LaunchActivity, with the
 * stand-in servers, printing each screen and its texts. -Dcarbot.run=ms sets how long it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AppHost host = new AppHost().printing();
        host.launch(LaunchActivity.class);
        host.run(Long.getLong("carbot.run", 5000L));
        System.out.println("[screen] now " + host.current().getClass().getSimpleName() + ": " + host.texts());
    }
}
