/*
 * Binds FMItem entries into fixed-height rows showing a title, an optional progress line, a
 * subscribe toggle, an optional remove button and a number. Subscription state is read from
 * CollectionUtil at bind time and written back on tap. Like and remove taps are reported through
 * EventListener, and row taps go to the inherited item click listener. Both flags are read only
 * while binding, so rows already on screen pick up a change only when they are bound again.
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
import com.melronia.carbot.media.bean.FMItem;
import com.melronia.carbot.media.util.CollectionUtil;
import com.melronia.carbot.util.Log;

import java.util.List;

public class FmAlbumListItemAdapter extends BpBaseAdapter<FMItem> {
    private boolean isShowLike = true;
    private boolean enableRemove = false;
    /**
     * Set at construction and only exposed through getPage.
     */
    private final int page;

    private EventListener eventListener;

    public FmAlbumListItemAdapter(List<FMItem> dataList, int page) {
        super(dataList);
        // -1 leaves no row selected until a current index is set, since a position is never
        // negative.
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
        FMItem fmItem = getItem(position);
        if (fmItem == null) {
            return;
        }
        VH vh = (VH) holder;
        vh.binding.textName.setText(fmItem.getItemText());
        // A null or empty sub text hides the second line, so the row shows only its title;
        // otherwise the text is shown after a fixed prefix.
        if (TextUtils.isEmpty(fmItem.getItemSubText())) {
            vh.binding.textSinger.setVisibility(View.GONE);
        } else {
            vh.binding.textSinger.setVisibility(View.VISIBLE);
            vh.binding.textSinger.setText("播放到" + fmItem.getItemSubText());
        }
        vh.binding.imgLike.setVisibility(isShowLike ? View.VISIBLE : View.GONE);
        if (isShowLike) {
            // The collected state is re-read on every bind so the icon follows changes made
            // elsewhere, and it is cached on the item for the click handler below.
            boolean isLike = CollectionUtil.checkIsCollect(fmItem.getId());
            fmItem.setSub(isLike);
            vh.binding.imgLike.setImageResource(isLike ? R.drawable.icon_subscribe : R.drawable.icon_unsubscribe);
            vh.binding.imgLike.setOnClickListener(v -> {
                FMItem data = getItem(position);
                // The handler toggles from the item's cached flag, removing by id or adding the
                // whole item. It swaps the icon at once without a rebind, then flips the flag to
                // match.
                if (data.isSub()) {
                    CollectionUtil.unsubscribe(fmItem.getId());
                    vh.binding.imgLike.setImageResource(R.drawable.icon_unsubscribe);
                } else {
                    CollectionUtil.subscribe(fmItem);
                    vh.binding.imgLike.setImageResource(R.drawable.icon_subscribe);
                }

                data.setSub(!data.isSub());
                if (eventListener != null) {
                    eventListener.onLikeChange(position);
                }
            });
        }
        vh.binding.imgRemove.setVisibility(enableRemove ? View.VISIBLE : View.GONE);

        // Removal itself is left to the listener; this adapter only reports the bound position.
        if (enableRemove) {
            vh.binding.imgRemove.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onRemoveSong(position);
                }
            });
        }
        vh.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClickItem(position);
            }
        });

        vh.itemView.setSelected(position == currentIndex);
        // Numbering counts from the inherited first offset: with first = 2, position 2 shows 1 and
        // position 5 shows 4, while earlier rows keep their space but show no number.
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

    /**
     * Both callbacks receive the position captured when the row was bound.
     */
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
