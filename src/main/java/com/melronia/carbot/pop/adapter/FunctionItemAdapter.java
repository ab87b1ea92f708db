/*
 * Binds a list of FunctionItem rows to a ListView, where each row shows the item's icon, title and
 * tip. The adapter keeps the caller's list rather than a copy, so getCount and getView always read
 * that list's current contents. Row views are recycled through a ViewHolder stored in each
 * inflated view's tag.
 */
package com.melronia.carbot.pop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melronia.carbot.R;

import java.util.List;

public class FunctionItemAdapter extends BaseAdapter {
    private List<FunctionItem> mData;
    private Context mContext;

    public List<FunctionItem> getData() {
        return mData;
    }

    public FunctionItemAdapter(List<FunctionItem> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated against parent with attachToRoot false. It gets the parent's
            // layout params but is not attached, because the ListView adds it itself.
            contentView = LayoutInflater.from(mContext).
                    inflate(R.layout.login_permission_list_item, parent, false);
            viewHolder.image = contentView.findViewById(R.id.function_item_image);
            viewHolder.text = contentView.findViewById(R.id.function_item_text);
            viewHolder.tip = contentView.findViewById(R.id.function_item_tip);
            contentView.setTag(viewHolder);
        } else {
            // A recycled view was created by this method, so its tag is always a ViewHolder and
            // the cast holds.
            viewHolder = ViewHolder.class.cast(contentView.getTag());
        }
        // All three fields are rewritten on every call, so a recycled row never keeps the content
        // of the item it showed before.
        viewHolder.image.setImageResource(mData.get(position).getFunctionItemImage());
        viewHolder.text.setText(mData.get(position).getFunctionItemText());
        viewHolder.tip.setText(mData.get(position).getFunctionItemTip());
        return contentView;
    }

    private class ViewHolder {
        ImageView image;
        TextView text;
        TextView tip;
    }
}
