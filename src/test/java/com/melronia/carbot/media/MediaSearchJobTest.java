package com.melronia.carbot.media;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melronia.carbot.R;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.ui.MediaSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Media search, typed on the music tab and rerun on the FM tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class MediaSearchJobTest {
    @After
    public void stopApp() {
        MediaRig.stop();
    }

    @Test
    public void typedKeywordFindsSongsThenAlbumsOnFmTab() {
        MediaRig rig = MediaRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaSearchActivity.class).putExtra("type", "music"));
        EditText edit = rig.host.current().findViewById(R.id.edit_search);
        edit.setText("老街");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The music search service's host is unreachable here; the app's own service answers.
        assertTrue(rig.host.texts(), rig.shows("小雨", 15000));

        rig.host.tap("有声读物");
        assertTrue(rig.host.texts(), rig.shows("老街相声集", 3000));
    }

    private static MediaRig searchMusic(String keyword, String shown) {
        MediaRig rig = MediaRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaSearchActivity.class).putExtra("type", "music"));
        EditText edit = rig.host.current().findViewById(R.id.edit_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(rig.host.texts(), rig.shows(shown, 15000));
        return rig;
    }

    private static boolean playing(MediaRig rig, String name) {
        return rig.host.runUntil(() -> {
            Song song = MusicPlayerController.getInstance().getCurrentSong();
            return song != null && name.equals(song.getName());
        }, 3000);
    }

    /** "第一个" picks the first result. */
    @Test
    public void voicePicksFirstResult() {
        MediaRig rig = searchMusic("林间乐队", "夜航");

        MediaRig.cloudAnswers("第一个", "{\"page_turn\":[{\"type\":3,\"data\":\"1\"}]}");

        assertTrue(rig.spoken.toString(), playing(rig, "晴天小路"));
    }

    /** A song the service lists without pay flag or singer is found and plays. */
    @Test
    public void songWithoutPayFlagOrSingerPlays() {
        MediaRig rig = searchMusic("无名小调", "无名小调");

        rig.host.tap("无名小调");

        assertTrue(playing(rig, "无名小调"));
    }
}
