/*
 * Binds shared CommVH rows: it marks the row at currentIndex as selected and numbers rows counting
 * from first. Subclasses supply the view holders and the text.
 */
package com.melronia.carbot.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.util.Log;

import java.util.List;

public abstract class BpListAdapter<T> extends BpBaseAdapter<T> {

    private static final String TAG = "BpListAdapter";
    private int lastVisibleItemPosition;
    /**
     * This field and lastVisibleItemPosition hide the base class fields of the same name, and the
     * overridden getters and setters use these copies.
     */
    protected int first = 0;

    public BpListAdapter(List<T> items) {
        super(items);
    }

    @Override
    public void setFirst(int first) {
        this.first = first;
    }

    @Override
    public int getFirst() {
        return this.first;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        setItemCommUI(position, currentIndex, holder);
    }

    private void setItemCommUI(int position, int index, RecyclerView.ViewHolder holder) {
        CommVH vh = (CommVH) holder;
        // Selection is reapplied on every bind, so a recycled row never keeps a stale highlight.
        vh.itemView.setSelected(position == index);

        // Rows before first get no number; for example, first 2 makes position 5 show 4. INVISIBLE
        // keeps the number's space.
        if (position >= first) {
            Log.i(TAG, "position=" + position + " first=" + first + "  " +(position+1-first));
            vh.text_item_no.setText(""+ (position+1-first));
            vh.text_item_no.setVisibility(View.VISIBLE);
        } else {
            vh.text_item_no.setText("");
            vh.text_item_no.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLastVisible(int lastVisibleItemPosition){
        this.lastVisibleItemPosition = lastVisibleItemPosition;
    }

    @Override
    public int getLastVisible(){
        return this.lastVisibleItemPosition;
    }

    public abstract String getText(int position);
}
