/*
 * Binds chat contacts into numbered list rows that show the name and the head image. The image is
 * set at once and then loaded again through Glide with rounded corners. The row at currentIndex is
 * drawn as selected, and a row click passes the row index to onItemClickListener. The page number
 * passed to the constructor is stored for callers to read back.
 */
package com.melronia.carbot.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.databinding.WxListItemBinding;
import com.melronia.carbot.wechat.bean.Contact;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class WxListItemAdapter extends BpBaseAdapter<Contact> {

    private final int page;

    public WxListItemAdapter(List<Contact> list, int page) {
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
        WxListItemBinding binding = WxListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Contact item = getItem(position);

        if (item == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.binding.name.setText(item.getName());
        // Setting the bitmap directly shows the head immediately, before Glide finishes loading
        // the rounded version.
        viewHolder.binding.image.setImageBitmap(item.getHead());
        // Glide loads the same head with 12dp rounded corners and a margin of 0 and then replaces
        // the plain image in the view.
        Glide
                .with(viewHolder.binding.image.getContext())
                .load(item.getHead())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(SizeUtils.dp2px(12), 0)))
                .into(viewHolder.binding.image);
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The index passed is the row's position within this page, captured when the row
                // was bound.
                onItemClickListener.onClickItem(position);
            }
        });
        // The selected state follows currentIndex only after a rebind, so notifyDataSetChanged
        // must follow any change to it.
        viewHolder.binding.itemLayout.setSelected(position == currentIndex);
        viewHolder.binding.textNum.setText(String.valueOf(position + 1));
        // Row height is fixed at 77dp, the per-row height that MultipleListAdapter.getHeight
        // assumes.
        viewHolder.binding.getRoot().getLayoutParams().height = SizeUtils.dp2px(77);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        WxListItemBinding binding;

        public ViewHolder(@NonNull WxListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
