/*
 * Pages a list of Person entries through BaseListPagerAdapter. Each page shows a
 * WxMessageListAdapter with all counts shown, and selected items are forwarded to
 * onSelectItemListener when one is set.
 */
package com.melronia.carbot.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melronia.carbot.view.MyRecycleView;
import com.melronia.carbot.wechat.bean.Person;

import java.util.List;

public class WxNewsPagerAdapter extends BaseListPagerAdapter<Person> {


    public WxNewsPagerAdapter(Context context, List<Person> list) {
        super(context, list);
    }

    @Override
    protected BpBaseAdapter<Person> getRecycleViewAdapter(int position, int currentIndex, MyRecycleView recycleView, List<Person> subList) {
        WxMessageListAdapter wxMessageListAdapter = new WxMessageListAdapter(subList, position);
        wxMessageListAdapter.showAllCount(true);
        wxMessageListAdapter.setCurrentIndex(currentIndex);
        recycleView.setLayoutManager(new LinearLayoutManager(recycleView.getContext()));
        recycleView.setAdapter(wxMessageListAdapter);
        return wxMessageListAdapter;
    }

    @Override
    protected void selectItem(int position) {
        // The listener is optional, so with none set a selection is simply ignored.
        if (onSelectItemListener != null) {
            onSelectItemListener.onSelectItem(position);
        }
    }


}
