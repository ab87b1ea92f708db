/*
 * Builds the song list for each page of a paged list. For every page it creates a
 * MusicListItemAdapter with a vertical LinearLayoutManager, marks the current item, and wires
 * removal so that both the page list and the player queue drop the song. Selection is passed
 * straight on to the inherited select listener.
 */
package com.melronia.carbot.media.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melronia.carbot.adapter.BaseListPagerAdapter;
import com.melronia.carbot.adapter.BpBaseAdapter;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.view.MyRecycleView;

import java.util.List;

public class MusicListPagerAdapter extends BaseListPagerAdapter<Song> {

    public MusicListPagerAdapter(Context context, List<Song> list) {
        super(context, list);
    }

    @Override
    protected BpBaseAdapter<Song> getRecycleViewAdapter(int page, int currentPage, MyRecycleView recycleView, List<Song> list) {
        MusicListItemAdapter adapter = new MusicListItemAdapter(list, page);
        adapter.setCurrentIndex(currentPage);
        recycleView.setLayoutManager(new LinearLayoutManager(recycleView.getContext()));
        recycleView.setAdapter(adapter);
        adapter.setEventListener(new MusicListItemAdapter.EventListener() {
            @Override
            public void onRemoveSong(int position) {
                List<Song> list = adapter.getList();
                // The song is removed from the page's own list and the adapter refreshed before
                // the player removes the song by its global index.
                list.remove(position);
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                Log.d(TAG, "onRemoveSong");
                // Converts the in-page position to a queue index: page 2 with num 5 and position 3
                // gives 13. This relies on num being the same rows-per-page count that was used to
                // cut the pages.
                int realIndex=page*num+position;
                MusicPlayerController.getInstance().removeSong(realIndex,true);
            }

            @Override
            public void onLikeChange(int position) {

            }
        });
        return adapter;
    }

    @Override
    protected void selectItem(int position) {
        if (onSelectItemListener != null) {
            onSelectItemListener.onSelectItem(position);
        }
    }
}
