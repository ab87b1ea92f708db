/*
 * Feeds a list widget with search suggestion rows from a list given at construction. Each row
 * shows the suggestion key as its name and, below it, the address or else the district.
 */
package com.melronia.carbot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.melronia.carbot.databinding.AdapterInputtipsBinding;

import java.util.List;

public class InputTipsAdapter extends BaseAdapter {

    private Context mContext;
    private List<SuggestionResult.SuggestionInfo> mListTips;

    public InputTipsAdapter(Context context, List<SuggestionResult.SuggestionInfo> listTips) {
        this.mContext = context;
        this.mListTips = listTips;
    }

    @Override
    public int getCount() {
        if (mListTips != null) {
            return mListTips.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mListTips != null) {
            return mListTips.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterInputtipsBinding b;
        // Inflation and view lookup happen once for each new row; reused rows get their binding
        // back from the tag.
        if (convertView == null) {
            b = AdapterInputtipsBinding.inflate(LayoutInflater.from(mContext), parent, false);
            convertView = b.getRoot();
            convertView.setTag(b);
        } else {
            b = (AdapterInputtipsBinding) convertView.getTag();
        }
        if (mListTips == null) {
            return convertView;
        }
        b.name.setText(mListTips.get(position).getKey());  //名称
        String address = mListTips.get(position).getAddress(); //地址
        String district = mListTips.get(position).getDistrict(); //区域
        // The address takes precedence over the district. The second line is hidden with GONE only
        // when both are null or empty, so the row shrinks to the name alone.
        if (address != null && !address.equals("")) {
            b.adress.setVisibility(View.VISIBLE);
            b.adress.setText(address);
        } else if (district != null && !district.equals("")) {
            b.adress.setVisibility(View.VISIBLE);
            b.adress.setText(district);
        } else {
            b.adress.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row slot rather than the suggestion.
        return position;
    }

}
