package com.melronia.carbot.media;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melronia.carbot.R;
import com.melronia.carbot.media.ui.MediaSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 35: media search, typed on the music tab and rerun on the FM tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class MediaSearchJobTest {
    @Test
    public void typedKeywordFindsSongsThenAlbumsOnFmTab() {
        MediaRig rig = MediaRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaSearchActivity.class).putExtra("type", "music"));
        EditText edit = rig.host.current().findViewById(R.id.edit_search);
        edit.setText("老街");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The music search service's host is unreachable here; the app's own service answers.
        assertTrue(rig.host.texts(), rig.shows("小雨", 15000));

        rig.tap("有声读物");
        assertTrue(rig.host.texts(), rig.shows("老街相声集", 3000));
    }
}
