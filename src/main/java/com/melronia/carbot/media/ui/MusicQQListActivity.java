/*
 * Declares a list activity over Song items that adds nothing to ListBaseActivity.
 */
package com.melronia.carbot.media.ui;

import com.melronia.carbot.base.ListBaseActivity;
import com.melronia.carbot.media.bean.Song;

public class MusicQQListActivity extends ListBaseActivity<Song> {
}
