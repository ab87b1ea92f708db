package com.melronia.carbot.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.melronia.carbot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The countdown dialog shows the title it is given with its content.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    @Test
    public void dialogWithOneButtonShowsItsTitle() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CustomDialog dialog = new CustomDialog(activity, "4");
        dialog.setPositiveButtonClickListener((d, which) -> d.dismiss());
        dialog.showDialog("温馨提示", "打开中，请注意前方", 0L, true);
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
    }
}
