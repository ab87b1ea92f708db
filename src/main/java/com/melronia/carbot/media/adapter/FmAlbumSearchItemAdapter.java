/*
 * Shows Album search results as fixed-height rows with the album title, its intro when non-empty,
 * and a number counted from the inherited first offset. Taps go to the inherited item click
 * listener. The like and remove icons only have their visibility set from two flags that are both
 * off by default, and no click handling is attached to them.
 */
package com.melronia.carbot.media.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.adapter.BpBaseAdapter;
import com.melronia.carbot.databinding.LayoutCustomPageListItemBinding;
import com.melronia.carbot.util.Log;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class FmAlbumSearchItemAdapter extends BpBaseAdapter<Album> {
    private boolean isShowLike = false;
    private boolean enableRemove = false;
    private final int page;

    private EventListener eventListener;

    public FmAlbumSearchItemAdapter(List<Album> dataList, int page) {
        super(dataList);
        // -1 means no row starts selected.
        currentIndex = -1;
        this.page = page;
    }

    public void enableRemove(boolean enableRemove) {
        this.enableRemove = enableRemove;
    }

    public void setShowLike(boolean showLike) {
        isShowLike = showLike;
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
        Album album = getItem(position);
        if (album == null) {
            return;
        }
        VH vh = (VH) holder;
        vh.binding.textName.setText(album.getAlbumTitle());
        // A null or empty intro hides the second line, so the row shows only the title.
        if (TextUtils.isEmpty(album.getAlbumIntro())) {
            vh.binding.textSinger.setVisibility(View.GONE);
        } else {
            vh.binding.textSinger.setText(album.getAlbumIntro());
            vh.binding.textSinger.setVisibility(View.VISIBLE);
        }
        vh.binding.imgLike.setVisibility(isShowLike ? View.VISIBLE : View.GONE);
        vh.binding.imgRemove.setVisibility(enableRemove ? View.VISIBLE : View.GONE);

        vh.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClickItem(position);
            }
        });

        // Selection is set again on every bind because the holder may be recycled from a selected
        // row.
        vh.itemView.setSelected(position == currentIndex);
        // With first = 3, position 3 shows 1 and position 7 shows 5. Rows before first show
        // nothing but keep their space.
        if (position >= first) {
            Log.i("FmAlbumListItemAdapter", "position=" + position + " first=" + first + "  " + (position + 1 - first));
            vh.binding.textNum.setText(String.valueOf(position + 1 - first));
            vh.binding.textNum.setVisibility(View.VISIBLE);
        } else {
            vh.binding.textNum.setText("");
            vh.binding.textNum.setVisibility(View.INVISIBLE);
        }

        // Each bind forces the row to 77 dp, whatever height the inflated layout had.
        vh.binding.getRoot().getLayoutParams().height = SizeUtils.dp2px(77);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        void onRemoveSong(int position);

        void onLikeChange(int position);
    }

    class VH extends RecyclerView.ViewHolder {
        LayoutCustomPageListItemBinding binding;

        public VH(@NonNull View itemView) {
            super(itemView);
            binding = LayoutCustomPageListItemBinding.bind(itemView);
        }
    }
}
