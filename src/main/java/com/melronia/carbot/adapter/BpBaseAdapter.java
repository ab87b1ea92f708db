/*
 * Base RecyclerView adapter that keeps its own copy of the items, a cached item count and a
 * selected position, plus click listeners for subclasses to fire. setList and addList replace or
 * extend that copy and refresh the count, but they do not notify. Callers call
 * notifyDataSetChanged afterwards, as BaseListPagerAdapter does.
 */
package com.melronia.carbot.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BpBaseAdapter<T> extends RecyclerView.Adapter implements IBpAdapter<T> {
    private ClickListener clickListener;
    protected final List<T> mList = new ArrayList<>();
    protected int currentIndex;
    protected int first;
    protected OnItemClickListener onItemClickListener;
    /**
     * getItemCount returns this cached value, not mList.size(), so it changes only through the
     * constructor, setList and addList.
     */
    protected int count;
    protected int lastVisibleItemPosition;

    /**
     * Items are copied, so later changes to items do not reach this adapter. Null or empty
     * input gives count 0.
     */
    public BpBaseAdapter(List<T> items) {
        if(items != null && !items.isEmpty()) {
            this.mList.addAll(items);
        }
        this.count = mList != null ? mList.size() : 0;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClickItem(int index);
    }

    public interface ClickListener {
        void onClickItem(int index);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<T> getList(){
        // Returns the internal list itself; changes made through it are not reflected in count.
        return mList;
    }

    @Override
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public T getCurrentItem() {
        // Yields null when nothing is selected, since index -1 fails the range check in getItem.
        return getItem(this.currentIndex);
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < getItemCount() && mList != null ? mList.get(position) : null;
    }

    @Override
    public void setList(List<T> list) {
        this.mList.clear();
        if(list != null) {
            this.mList.addAll(list);
        }
        // A null list clears the items and sets count to 0.
        this.count = list != null ? list.size() : 0;
    }

    @Override
    public void addList(List<T> list) {
        if(!this.isEmptyList(list)) {
            this.mList.addAll(list);
        }

        this.count = mList != null ? mList.size() : 0;
    }

    private boolean isEmptyList(List<T> list) {
        return list == null || list.isEmpty();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setLastVisible(int lastVisibleItemPosition){
        this.lastVisibleItemPosition = lastVisibleItemPosition;
    }

    public int getLastVisible(){
        return this.lastVisibleItemPosition;
    }

    public String getText(int index){
        return null;
    }
}
