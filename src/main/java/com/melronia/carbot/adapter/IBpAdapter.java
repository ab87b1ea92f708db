/*
 * Contract for list adapters with one selected index and an item list that can be replaced or
 * extended.
 */
package com.melronia.carbot.adapter;

import java.util.List;

public interface IBpAdapter<T> {
    void setCurrentIndex(int index);

    int getCurrentIndex();

    T getCurrentItem();

    T getItem(int index);

    void setList(List<T> ts);

    void addList(List<T> ts);
}
