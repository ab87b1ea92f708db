/*
 * Holds the title and item number views of a list row, looked up once by id, for BpListAdapter to
 * fill.
 */
package com.melronia.carbot.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.R;

public class CommVH extends RecyclerView.ViewHolder {

    public TextView text_title;
    public TextView text_item_no;

    public CommVH(View view) {
        super(view);
        text_title = view.findViewById(R.id.text_title);
        text_item_no = view.findViewById(R.id.text_item_no);
    }
}
