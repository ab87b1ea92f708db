/*
 * Binds one page of Song rows into a RecyclerView, showing each song's name, singer, an optional
 * like toggle, an optional remove button and a running number. Like and remove taps are passed by
 * position to the EventListener, and row taps go to the inherited item-click listener, so the
 * owner decides what a removal or a selection means. The page number is fixed at construction. The
 * enable flags and the listener are read again on every bind, so changing them affects rows only
 * after the next notify.
 */
package com.melronia.carbot.media.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.adapter.BpBaseAdapter;
import com.melronia.carbot.databinding.LayoutCustomPageListItemBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.LocalSongCommon;
import com.melronia.carbot.util.Log;

import java.util.List;

public class MusicListItemAdapter extends BpBaseAdapter<Song> {
    private  boolean enableRemove=true;
    private  boolean enableLike=true;
    private final int page;
    private EventListener eventListener;

    public void setEnableLike(boolean enableLike) {
        this.enableLike = enableLike;
    }

    public void enableRemove(boolean enable) {
        enableRemove = enable;
    }

    public int getPage() {
        return page;
    }

    public MusicListItemAdapter(List<Song> list, int page) {
        super(list);
        this.page = page;
        // Starts at -1 so that no row is drawn as selected until the owner sets an index.
        currentIndex = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_page_list_item,
                parent,
                false);
        return new VH(inflate);
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Song song = getItem(position);
        if(song==null){
            return;
        }
        VH vh = (VH)holder;
        vh.binding.textName.setText(song.getName());
        vh.binding.textSinger.setText(song.getSinger());

        vh.binding.imgLike.setVisibility(enableLike ? View.VISIBLE : View.GONE);
        if (enableLike) {
            // Like state is reloaded from the stored favourites on every bind, so a toggle made
            // elsewhere shows up when the row is rebound.
            song.setLike(LocalSongCommon.findFav(song));
            vh.binding.imgLike.setImageResource(song.isLike() ? R.drawable.icon_like : R.drawable.icon_unlike);
            vh.binding.imgLike.setOnClickListener(v -> {
                // toggleCollection returns the new state, which is written to the song and the
                // icon at once instead of waiting for a rebind.
                boolean isLike = LocalSongCommon.toggleCollection(song);
                song.setLike(isLike);
                vh.binding.imgLike.setImageResource(isLike ? R.drawable.icon_like : R.drawable.icon_unlike);
                if (eventListener != null) {
                    eventListener.onLikeChange(position);
                }
                E.onEventMedia(EventType.media_player_press_like_item,true,false);
            });
        }


        vh.binding.imgRemove.setVisibility(enableRemove ? View.VISIBLE : View.GONE);
        if (enableRemove) {
            vh.binding.imgRemove.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onRemoveSong(position);
                }
                E.onEventMedia(EventType.media_player_press_remove_item,true,false);
            });
        }
        vh.itemView.setOnClickListener(v -> {
            if(onItemClickListener!=null){
                onItemClickListener.onClickItem(position);
            }
            E.onEventMedia(EventType.media_player_press_item,true,false);
        });
        // Selection is by position within the page: with currentIndex 1, only the second row is
        // selected.
        vh.itemView.setSelected(position == currentIndex);
        // Rows before first get a blank, INVISIBLE number, so the number column keeps its width.
        // From first on, numbering restarts at 1: with first 2, position 4 shows "3".
        if (position >= first) {
            Log.i("MusicListItemAdapter","position="+position+" first="+first+"  "+(position+1-first));
            vh.binding.textNum.setText(String.valueOf(position + 1 - first));
            vh.binding.textNum.setVisibility(View.VISIBLE);
        } else {
            vh.binding.textNum.setText("");
            vh.binding.textNum.setVisibility(View.INVISIBLE);
        }
        // Forces each row to 77dp, the same row height MyListAdapter1 uses to work out how many
        // rows fit on a page.
        vh.binding.getRoot().getLayoutParams().height= SizeUtils.dp2px(77);

    }


    class VH extends RecyclerView.ViewHolder {
        LayoutCustomPageListItemBinding binding;

        public VH(View itemView) {
            super(itemView);
            binding = LayoutCustomPageListItemBinding.bind(itemView);

        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Callbacks receive the position within this page, not an index into the full song list.
     */
    public interface EventListener {
        void onRemoveSong(int position);

        void onLikeChange(int position );
    }
}
