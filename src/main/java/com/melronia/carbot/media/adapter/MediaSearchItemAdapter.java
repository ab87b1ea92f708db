/*
 * Shows mixed search results, either Album or Song entries, in one raw-typed list, reading a title
 * and a second line from whichever type each item is. The row at currentIndex gets a playing
 * indicator whose image depends on isPlaying. setCurrentIndex stores the new index and the playing
 * flag, then asks RecyclerView to rebind the old and new rows so onBindViewHolder redraws both.
 */
package com.melronia.carbot.media.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.R;
import com.melronia.carbot.adapter.BpBaseAdapter;
import com.melronia.carbot.databinding.LayoutMediaSearchListItemBinding;
import com.melronia.carbot.media.bean.Song;
import com.bumptech.glide.Glide;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MediaSearchItemAdapter extends BpBaseAdapter {

    /**
     * Set only by setCurrentIndex and read when the current row is bound, choosing the animated
     * GIF over the still icon.
     */
    private boolean isPlaying;


    public MediaSearchItemAdapter(List dataList) {
        super(dataList);
        // -1 means no row shows the playing indicator until setCurrentIndex is called.
        currentIndex = -1;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_media_search_list_item,
                parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object data = getItem(position);
        if (data == null) {
            return;
        }
        // Items of any other type keep these empty strings, giving a row with a blank title and no
        // second line.
        String name = "";
        String singer = "";
        if(data instanceof Album){
            name = ((Album) data).getAlbumTitle();
            singer = ((Album) data).getAlbumIntro();
        }else if (data instanceof Song) {
            Song song = (Song) data;
            name = song.getName();
            singer = song.getSinger();
        }


        VH vh = (VH) holder;
        vh.binding.textName.setText(name);
        // The second line is hidden when empty, so an Album without an intro shows only its title.
        vh.binding.textSinger.setVisibility(TextUtils.isEmpty(singer) ? View.GONE : View.VISIBLE);
        vh.binding.textSinger.setText(singer);
        vh.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClickItem(position);
            }
        });

        // The indicator is hidden first because a recycled holder may still carry it from the
        // previous current row.
        vh.binding.imgPlaying.setVisibility(View.INVISIBLE);
        if (position == currentIndex) {
            vh.binding.imgPlaying.setVisibility(View.VISIBLE);
            // Glide replaces whatever image the holder had; asGif plays the animation while
            // playing, and the still icon is loaded when paused.
            if (isPlaying) {
                Glide.with(vh.binding.imgPlaying.getContext())
                        .asGif()
                        .load(R.drawable.music_playing)
                        .into(vh.binding.imgPlaying);
            } else {
                Glide.with(vh.binding.imgPlaying.getContext())
                        .load(R.drawable.icon_playing)
                        .into(vh.binding.imgPlaying);
            }
            vh.itemView.setSelected(true);
        } else {
            vh.itemView.setSelected(false);
        }
        // Numbers count from the inherited first offset; with first = 0, position 0 shows 1 and
        // position 4 shows 5.
        vh.binding.textNum.setText(String.valueOf(position + 1 - first));
    }

    /**
     * @param index 当前Index
     */
    public void setCurrentIndex(int index, RecyclerView recyclerView, boolean isPlaying) {
        // The old index is kept before super updates currentIndex, so both the row losing the
        // indicator and the row gaining it are rebound.
        int lastSelect = currentIndex;
        super.setCurrentIndex(index);
        this.isPlaying = isPlaying;
        notifyItemChanged(lastSelect);
        notifyItemChanged(currentIndex);
    }

    private void setView(RecyclerView recyclerView, int position, boolean selected, boolean isPlaying) {
        View currentView = recyclerView.getChildAt(position);
        if (currentView != null) {
            ImageView imgPlaying = currentView.findViewById(R.id.img_playing);
            TextView name = currentView.findViewById(R.id.text_name);
            TextView num = currentView.findViewById(R.id.text_num);
            if (imgPlaying != null) {
                if (selected) {
                    if (isPlaying) {
                        Glide.with(imgPlaying.getContext())
                                .asGif()
                                .load(R.drawable.music_playing)
                                .into(imgPlaying);
                    } else {
                        Glide.with(imgPlaying.getContext())
                                .load(R.drawable.icon_playing)
                                .into(imgPlaying);
                    }
                    imgPlaying.setVisibility(View.VISIBLE);
                } else {
                    imgPlaying.setVisibility(View.INVISIBLE);
                }
            }
            int color = SkinCompatResources.getColor(currentView.getContext(),
                    selected ? R.color.brandColor : R.color.textColorPrimary);
            if (name != null) {
                name.setTextColor(color);
            }
            if (num != null) {
                num.setTextColor(color);
            }
        }
    }

    public class VH extends RecyclerView.ViewHolder {
        LayoutMediaSearchListItemBinding binding;

        public VH(@NonNull View itemView) {
            super(itemView);
            binding = LayoutMediaSearchListItemBinding.bind(itemView);
        }
    }
}
