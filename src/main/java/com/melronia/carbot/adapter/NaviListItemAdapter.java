/*
 * Binds AMap PoiItem search results into numbered list rows that show the title, the distance, the
 * area name and the snippet. The row at currentIndex is drawn as selected, and a row click passes
 * the row index to onItemClickListener. The page number passed to the constructor is stored for
 * callers to read back.
 */
package com.melronia.carbot.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.databinding.NaviListItemBinding;

import java.util.List;

public class NaviListItemAdapter extends BpBaseAdapter<PoiItem> {

    private final int page;

    public NaviListItemAdapter(List<PoiItem> list, int page) {
        super(list);
        currentIndex = -1;
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NaviListItemBinding binding = NaviListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PoiItem item = getItem(position);

        if (item == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.binding.name.setText(item.getTitle());
        // Below 1000 the distance is whole meters, such as 420 → "420m"; otherwise it is km with
        // one decimal, such as 2560 → "2.6km". After " | " the area name and the snippet are
        // joined with no separator.
        viewHolder.binding.address.setText((item.getDistance() < 1000 ? item.getDistance() + "m" : String.format("%.1f", item.getDistance() / 1000d) + "km") + " | " + item.getAdName() + item.getSnippet());
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The row index is captured at bind time and refers to the position within this
                // page's list.
                onItemClickListener.onClickItem(position);
            }
        });
        // The selection mark only updates on rebind, so callers must notify after changing
        // currentIndex.
        viewHolder.binding.itemLayout.setSelected(position == currentIndex);
        viewHolder.binding.textNum.setText(String.valueOf(position + 1));
        // Row height is fixed at 77dp to match the page height computed by MultipleListAdapter.
        viewHolder.binding.getRoot().getLayoutParams().height = SizeUtils.dp2px(77);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        NaviListItemBinding binding;

        public ViewHolder(@NonNull NaviListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
