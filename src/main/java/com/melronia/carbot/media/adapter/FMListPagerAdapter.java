/*
 * Splits a list of tracks into pages and gives each page a vertical list whose rows are bound by
 * FmListItemAdapter. Item selection goes to the listener inherited from the base class.
 */
package com.melronia.carbot.media.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melronia.carbot.adapter.BaseListPagerAdapter;
import com.melronia.carbot.adapter.BpBaseAdapter;
import com.melronia.carbot.view.MyRecycleView;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class FMListPagerAdapter extends BaseListPagerAdapter<Track> {

    public FMListPagerAdapter(Context context, List<Track> data) {
        super(context, data);
    }

    @Override
    protected BpBaseAdapter<Track> getRecycleViewAdapter(int pageIndex, int position, MyRecycleView recyclerView, List<Track> pageData) {
        // The row adapter keeps the page index, which it exposes through getPage, and is given
        // position as its current index before it is attached.
        FmListItemAdapter adapter = new FmListItemAdapter(pageData, pageIndex);
        adapter.setCurrentIndex(position);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);

        return adapter;
    }

    @Override
    protected void selectItem(int position) {
        // Selection is dropped silently when no listener is set.
        if (onSelectItemListener != null) {
            onSelectItemListener.onSelectItem(position);
        }
    }
}
