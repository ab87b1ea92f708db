/*
 * Page adapter for place results. Each row shows the title, the distance with the snippet, a
 * 1-based number within the page and the selected state. Row clicks report the in-page position to
 * onItemClickListener, which BaseListPagerAdapter turns into a whole-list index.
 */
package com.melronia.carbot.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.databinding.NaviListItemBinding;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;

import java.util.List;

public class BpNaviListItemAdapter extends BpBaseAdapter<BpPoiItem> {
    private final int page;

    public BpNaviListItemAdapter(List<BpPoiItem> ts, int page) {
        super(ts);
        // Starts with no row selected.
        currentIndex = -1;
        this.page = page;
    }

    public int getPage(){
        return this.page;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NaviListItemBinding b = NaviListItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new ViewHolder(b);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BpPoiItem item = getItem(position);
        if (item == null)
            return;

        ViewHolder vh = (ViewHolder) holder;
        vh.binding.name.setText(item.getTitle());
        // Distances under 1000 are printed in m and larger ones in km with one decimal; for
        // example, 850 gives 850m and 1234 gives 1.2km.
        vh.binding.address.setText((item.getDistance() < 1000 ? item.getDistance() + "m" : String.format("%.1f", (double) item.getDistance() / 1000.0) + "km") + " | " + item.getSnippet());

        vh.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClickItem(position);
            }
        });

        vh.binding.itemLayout.setSelected(position == currentIndex);
        // Numbering restarts at 1 on each page, because position counts within this page's slice.
        vh.binding.textNum.setText(String.valueOf(position + 1));
        // Fixed at 77 dp, the same row height BaseListPagerAdapter uses to work out how many rows
        // fit on a page.
        vh.binding.getRoot().getLayoutParams().height = SizeUtils.dp2px(77);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        NaviListItemBinding binding;

        public ViewHolder(NaviListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
