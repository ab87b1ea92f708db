/*
 * Splits a song list into pages, each page an item holding a nested RecyclerView that shows its
 * slice through a MusicListItemAdapter. setHeight must run first: it sets how many rows fit on a
 * page and so the page count. Until then there are no pages, and setCurrentIndex cannot work out
 * the page. Tapping a row turns the page and in-page position back into a list index, starts
 * playback there and moves the selection.
 */
package com.melronia.carbot.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.view.listener.OnItemTouchListener;

import java.util.List;

public class MyListAdapter1 extends RecyclerView.Adapter<MyListAdapter1.VH> {
    private static final String TAG="MyListAdapter";

    private List<Song> mList;
    private Context mContext;

    private int pageSize;
    private int num;
    private int height;
    private int currentPage;
    private int currentIndex;

    /**
     * With num 4, index 9 falls on page 2 (9/4), and onBindViewHolder then marks row 1 (9%4) on
     * that page. While num is 0, only the index is stored.
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        if(num!=0) {
            this.currentPage = index / num;
        }
        Log.d(TAG,"setCurrentIndex=>index="+index+" currentPage="+currentPage);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public MyListAdapter1(Context context, List<Song> list) {
        this.mList = list;
        this.mContext = context;
    }
    /**
     * Returns the page count. Rows per page are the height less 40dp of padding divided by a 77dp
     * row, and the page count rounds up. At 2px per dp, a 700px height gives (700-80)/154 = 4
     * rows, and 10 songs give 2 full pages plus 1, so 3 pages. If less than one row fits, num and
     * pageSize keep their previous values.
     */
    public int setHeight(int height) {
        int itemHeight = SizeUtils.dp2px(77);
        int pading=SizeUtils.dp2px(40);
        if(height - pading >= itemHeight) {
            num = (height - pading) / itemHeight;
            int size = mList.size();
            pageSize = size / num + (size % num > 0 ? 1 : 0);
        }
        return pageSize;
    }

    public int getHeight() {
        return SizeUtils.dp2px(77)*num ;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_list_item,
                parent,
                false);
        return new VH(inflate);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
       List<Song> list;
        // Every page but the last takes exactly num songs, and the last takes whatever remains, so
        // a short final page stops at the end of the list.
        if (position < getItemCount() - 1) {
            list = mList.subList(position * num, (position + 1) * num);
        } else {
            list = mList.subList(position * num, mList.size());
        }
        MusicListItemAdapter adapter;
        // A recycled holder reuses its nested adapter and only swaps in the new slice. Its layout
        // manager is set only once.
        if (holder.recyclerItemView.getAdapter() == null) {
            adapter = new MusicListItemAdapter(list,position);
            holder.recyclerItemView.setLayoutManager(new LinearLayoutManager(mContext));
            holder.recyclerItemView.setAdapter(adapter);
        } else {
            adapter =(MusicListItemAdapter) holder.recyclerItemView.getAdapter();
            adapter.setList(list);
        }
        if(position==currentPage){
            adapter.setCurrentIndex(currentIndex%num);
        }else {
            adapter.setCurrentIndex(-1);
        }
        adapter.notifyDataSetChanged();
        // The previous touch listener is removed first, so a rebound holder handles a tap once,
        // using the page it now shows.
        if (holder.touchListener != null) {
            holder.recyclerItemView.removeOnItemTouchListener(holder.touchListener);
        }
        holder.touchListener = new OnItemTouchListener(holder.recyclerItemView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int pos) {
                MyListAdapter1.this.currentPage= position;
                // For example, tapping row 2 on page 3 with 4 rows per page plays index 14.
                MyListAdapter1.this.currentIndex=position*MyListAdapter1.this.num+ pos;
                MusicPlayerController.getInstance().play(MyListAdapter1.this.currentIndex);
                adapter.setCurrentIndex(pos);
                adapter.notifyDataSetChanged();
            }
        };
        holder.recyclerItemView.addOnItemTouchListener(holder.touchListener);
    }

    @Override
    public int getItemCount() {
        return pageSize;
    }

    class VH extends RecyclerView.ViewHolder {
        RecyclerView recyclerItemView;
        OnItemTouchListener touchListener;

        public VH(View itemView) {
            super(itemView);
            recyclerItemView = itemView.findViewById(R.id.recycler_item);

        }
    }
}
