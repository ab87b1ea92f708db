/*
 * Page adapter for contacts. Each row shows the name and number, a 1-based number within its page
 * and the selected state, and a click reports the in-page position to onItemClickListener.
 */
package com.melronia.carbot.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.dao.Contracts;
import com.melronia.carbot.databinding.CallListItemBinding;

import java.util.List;

public class CallListItemAdapter extends BpBaseAdapter<Contracts> {

    private final int page;

    public CallListItemAdapter(List<Contracts> ts, int page) {
        super(ts);
        // No row is selected until setCurrentIndex is called.
        currentIndex = -1;
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CallListItemBinding b = CallListItemBinding.inflate(LayoutInflater.from(parent.getContext()),
                parent, false);
        return new ViewHolder(b);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Contracts item = getItem(position);
        if (item == null) return;
        ViewHolder vh = (ViewHolder) holder;
        vh.binding.name.setText(item.getName());
        vh.binding.number.setText(item.getNumber());

        // The listener captures the bound position; rebinding replaces it, so a recycled row
        // reports its current position.
        vh.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClickItem(position);
            }
        });

        vh.binding.itemLayout.setSelected(position == currentIndex);
        // Numbering restarts at 1 on each page, because position counts within this page's slice.
        vh.binding.textNum.setText(String.valueOf(position + 1));
        // Row height is fixed at 77 dp to match the row height BaseListPagerAdapter divides the
        // page height by.
        vh.binding.getRoot().getLayoutParams().height = SizeUtils.dp2px(77);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CallListItemBinding binding;

        public ViewHolder(CallListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
