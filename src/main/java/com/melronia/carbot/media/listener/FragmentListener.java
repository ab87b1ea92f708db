/*
 * Callbacks for switching to a fragment type, going back, showing a titled list or a titled album
 * list, and showing or dismissing a loading indicator.
 */
package com.melronia.carbot.media.listener;

import com.melronia.carbot.media.ui.fragment.MediaBaseFragment;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public interface FragmentListener {
    void changeToFragment(MediaBaseFragment.FragmentType clazz);

    void onPageBack();

    void showList(String title);

    void updateFmList(String title, List<Album> albums);

    void showLoading();

    void dismissLoading();
}
