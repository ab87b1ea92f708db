/*
 * Binds Track entries into numbered, title-only rows of the shared custom list layout and marks
 * the row at currentIndex as selected. A tap first notifies the inherited item click listener and
 * then reports a media press event through E.
 */
package com.melronia.carbot.media.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.adapter.BpBaseAdapter;
import com.melronia.carbot.databinding.LayoutCustomPageListItemBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class FmListItemAdapter extends BpBaseAdapter<Track> {
    private final int page;

    public FmListItemAdapter(List<Track> dataList, int page) {
        super(dataList);
        // -1 keeps every row unselected until a current index is set.
        currentIndex = -1;
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_page_list_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Track song = getItem(position);
        if (song == null) {
            return;
        }
        VH vh = (VH) holder;
        vh.binding.textName.setText(song.getTrackTitle());
        // The subtitle, like and remove views of the shared layout are hidden because a track row
        // shows only its title.
        vh.binding.textSinger.setVisibility(View.GONE);
        vh.binding.imgLike.setVisibility(View.GONE);
        vh.binding.imgRemove.setVisibility(View.GONE);
        vh.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClickItem(position);
            }
            // The event is sent even when no click listener is set.
            E.onEventMedia(EventType.media_player_press_item, false, true);
        });

        // Both branches are needed because a recycled holder keeps its earlier selected state.
        if (position == currentIndex) {
            vh.itemView.setSelected(true);
        } else {
            vh.itemView.setSelected(false);
        }
        // Numbers start at 1 for position 0, with no first offset as in the album adapters.
        vh.binding.textNum.setText(String.valueOf(position + 1));

        // The forced 77 dp height matches the other adapters built on this layout.
        vh.binding.getRoot().getLayoutParams().height = SizeUtils.dp2px(77);
    }

    class VH extends RecyclerView.ViewHolder {
        LayoutCustomPageListItemBinding binding;

        public VH(@NonNull View itemView) {
            super(itemView);
            binding = LayoutCustomPageListItemBinding.bind(itemView);
        }
    }
}
