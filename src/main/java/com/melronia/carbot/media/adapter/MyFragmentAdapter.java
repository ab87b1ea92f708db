/*
 * Supplies a fixed list of fragments to a ViewPager, resuming only the current page, and gives the
 * first two pages fixed titles.
 */
package com.melronia.carbot.media.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melronia.carbot.media.ui.fragment.BaseFragment;
import com.melronia.carbot.media.ui.fragment.MusicIndexFragment;

import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {

    private final String[] titles=new String[]{"音乐","有声读物"};
    private final List<BaseFragment> fragmentList;

    public MyFragmentAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentList=fragmentList;
    }

    @NonNull
    @Override
    public BaseFragment getItem(int position) {
        // An out-of-range position yields a new MusicIndexFragment instead of failing, though
        // getCount, being the list size, never leads to one.
        if(position>=0&&position<fragmentList.size()){
            return fragmentList.get(position) ;
        }
        return new MusicIndexFragment();
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the two fixed titles fall back to the default title from
        // FragmentPagerAdapter.
        if(position>=0&&position<titles.length){
            return titles[position];
        }
        return super.getPageTitle(position);
    }
}
