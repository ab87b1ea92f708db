/*
 * Binds Baidu PoiInfo search results into numbered list rows that show the name, the distance and
 * the address. The row at currentIndex is drawn as selected, and a row click passes the row index
 * to onItemClickListener. The page number passed to the constructor is stored for callers to read
 * back.
 */
package com.melronia.carbot.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.databinding.NaviListItemBinding;

import java.util.List;

public class NaviBdListItemAdapter extends BpBaseAdapter<PoiInfo> {

    private final int page;

    public NaviBdListItemAdapter(List<PoiInfo> list, int page) {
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
        PoiInfo item = getItem(position);

        if (item == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.binding.name.setText(item.getName());
        // A distance under 1000 is shown as whole meters, such as 850 → "850m"; a larger one is
        // shown in km with one decimal, such as 1234 → "1.2km", using the default locale's decimal
        // separator, followed by " | " and the address.
        viewHolder.binding.address.setText((item.getDistance() < 1000 ? item.getDistance() + "m" : String.format("%.1f", item.getDistance() / 1000d) + "km") + " | " + item.getAddress());
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The row index is captured at bind time, so the listener reports the row's index
                // within this page.
                onItemClickListener.onClickItem(position);
            }
        });
        // The selected state is only refreshed when the row is rebound, so changing currentIndex
        // needs a notifyDataSetChanged.
        viewHolder.binding.itemLayout.setSelected(position == currentIndex);
        viewHolder.binding.textNum.setText(String.valueOf(position + 1));
        // A fixed 77dp row height keeps pages the size that MultipleListAdapter.getHeight expects.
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
