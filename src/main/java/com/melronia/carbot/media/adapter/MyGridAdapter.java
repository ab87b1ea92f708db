/*
 * Feeds a grid of albums, each cell showing the album title and a cover loaded with Glide with
 * rounded corners. setAlbums only swaps the list, so the caller must still notify the grid before
 * it redraws.
 */
package com.melronia.carbot.media.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyGridAdapter extends BaseAdapter {

    private List<Album> mAlbums;

    /**
     * Size cached by the last getCount call. getItem checks positions against it, so getCount must
     * run after the list changes before items are read.
     */
    private int count;

    public MyGridAdapter(List<Album> mAlbums) {
        this.mAlbums = mAlbums;
    }

    public void setAlbums(List<Album> mAlbums) {
        this.mAlbums = mAlbums;
    }

    @Override
    public int getCount() {
        count = mAlbums != null ? mAlbums.size() : 0;
        return count;
    }

    @Override
    public Album getItem(int position) {
        return position >= 0 && position < count ? mAlbums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        Album item = getItem(position);
        // Falls back to the position as the id when no album is found at that position.
        return item != null ? item.getId() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled: a cell is inflated and its child views are cached in a VH tag only
        // when no convertView is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fm_index_list_item,
                    parent,
                    false);
            VH vh = new VH();
            vh.img_cover = convertView.findViewById(R.id.img_cover);
            vh.text_fm_name = convertView.findViewById(R.id.text_fm_name);
            convertView.setTag(vh);
        }
        VH vh = (VH)convertView.getTag();
        Album item = getItem(position);
        Glide.with(convertView)
                .load(item.getCoverUrlMiddle())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(SizeUtils.dp2px(6), 0)))
                .into(vh.img_cover);
        vh.text_fm_name.setText(item.getAlbumTitle());

        return convertView;
    }

    class VH {
        ImageView img_cover;
        TextView text_fm_name;
    }
}
