/*
 * Binds local Song entries into rows with name, singer, a favourite toggle and a playing indicator
 * for the row at currentIndex. Favourite state comes from LocalSongCommon on each bind and is
 * flipped through it on tap. setCurrentIndex restyles the old and new rows in place through
 * setView, touching only attached views. It then stores the new index so later binds draw the same
 * state.
 */
package com.melronia.carbot.media.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.R;
import com.melronia.carbot.adapter.BpBaseAdapter;
import com.melronia.carbot.databinding.MediaListItemBinding;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.LocalSongCommon;
import com.bumptech.glide.Glide;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 本地音乐资源适配器
 */
public class MusicIndexAdapter extends BpBaseAdapter<Song> {

    /**
     * Read at bind time; when false the heart is hidden and no favourite lookup is made.
     */
    private boolean enableLike = true;

    public MusicIndexAdapter(List<Song> dataList) {
        super(dataList);
        // -1 means no row is current, which setCurrentIndex also treats as nothing to restyle.
        currentIndex = -1;
    }

    public void setEnableLike(boolean enable) {
        enableLike = enable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_list_item,
                parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Song song = getItem(position);
        if (song == null) {
            return;
        }
        VH vh = (VH) holder;
        vh.binding.textName.setText(song.getName());
        vh.binding.textSinger.setText(song.getSinger());
        vh.binding.imgLike.setVisibility(enableLike ? View.VISIBLE : View.GONE);
        if (enableLike) {
            // The favourite flag on the song is refreshed from LocalSongCommon on every bind, so
            // it follows changes made elsewhere.
            song.setLike(LocalSongCommon.findFav(song));
            vh.binding.imgLike.setImageResource(song.isLike() ? R.drawable.icon_like : R.drawable.icon_unlike);
            vh.binding.imgLike.setOnClickListener(v -> {
                // toggleCollection returns the new state, which is written to the song and the
                // icon without waiting for a rebind.
                boolean faved = LocalSongCommon.toggleCollection(song);
                song.setLike(faved);
                vh.binding.imgLike.setImageResource(faved ? R.drawable.icon_like : R.drawable.icon_unlike);
            });
        }

        vh.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClickItem(position);
            }
        });
        // The indicator and the line are reset to invisible before the current-row check, so a
        // recycled holder drops the styling of an earlier current row.
        vh.binding.imgPlaying.setVisibility(View.INVISIBLE);
        vh.binding.viewLine.setVisibility(View.INVISIBLE);
        if (position == currentIndex) {
            vh.binding.imgPlaying.setVisibility(View.VISIBLE);
            vh.binding.viewLine.setVisibility(View.VISIBLE);
            vh.itemView.setSelected(true);
            // Colours come through SkinCompatResources so the active skin's brand and primary
            // colours apply.
            vh.binding.textName.setTextColor(SkinCompatResources.getColor(vh.itemView.getContext(), R.color.brandColor));
        } else {
            vh.itemView.setSelected(false);
            vh.binding.textName.setTextColor(SkinCompatResources.getColor(vh.itemView.getContext(), R.color.textColorPrimary));
        }

        // The divider is hidden only under the last row: with 5 songs, only position 4 has none.
        vh.binding.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * @param index 当前Index
     */
    public void setCurrentIndex(int index, RecyclerView recyclerView, boolean isPlaying) {
        // This runs before super.setCurrentIndex, so currentIndex is still the previous row here.
        // That row is restyled as unselected before the new one is styled as selected. Both checks
        // skip -1; rows that are not attached are skipped in setView.
        if (currentIndex != -1) {
            setView(recyclerView, currentIndex, false, isPlaying);
        }
        if (index != -1) {
            setView(recyclerView, index, true, isPlaying);
        }
        super.setCurrentIndex(index);
    }

    private void setView(RecyclerView recyclerView, int position, boolean selected, boolean isPlaying) {
        // Looking up the holder by adapter position gives null for rows that are scrolled off or
        // not laid out, and then nothing changes here; onBindViewHolder styles those rows when
        // they appear.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        View currentView = holder != null ? holder.itemView : null;
        if (currentView != null) {
            ImageView imgPlaying = currentView.findViewById(R.id.img_playing);
            // The view with this id must be a TextView or a subclass, because the assignment casts
            // it and fails otherwise.
            TextView view_line = currentView.findViewById(R.id.view_line);
            TextView name = currentView.findViewById(R.id.text_name);
            if (imgPlaying != null) {
                // The selected row gets the animated GIF while playing and the still icon when
                // paused; an unselected row only has its indicator hidden.
                if (selected) {
                    if (isPlaying) {
                        Glide.with(recyclerView.getContext())
                                .asGif()
                                .load(R.drawable.music_playing)
                                .into(imgPlaying);
                    } else {
                        Glide.with(recyclerView.getContext())
                                .load(R.drawable.icon_playing)
                                .into(imgPlaying);
                    }
                    imgPlaying.setVisibility(View.VISIBLE);
                } else {
                    imgPlaying.setVisibility(View.INVISIBLE);
                }
            }

            if (view_line != null) {
                if (selected) {
                    view_line.setVisibility(View.VISIBLE);
                } else {
                    view_line.setVisibility(View.INVISIBLE);
                }
            }

            // These are the same two skin colours that onBindViewHolder uses for selected and
            // unselected names.
            if (name != null) {
                if (selected) {
                    name.setTextColor(SkinCompatResources.getColor(name.getContext(), R.color.brandColor));
                } else {
                    name.setTextColor(SkinCompatResources.getColor(name.getContext(), R.color.textColorPrimary));
                }
            }
        }
    }

    public class VH extends RecyclerView.ViewHolder {
        MediaListItemBinding binding;

        public VH(@NonNull View itemView) {
            super(itemView);
            binding = MediaListItemBinding.bind(itemView);
        }
    }
}
