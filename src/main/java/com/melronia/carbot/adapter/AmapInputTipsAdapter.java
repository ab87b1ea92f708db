/*
 * Feeds a list widget with search tip rows from a list given at construction. Each row shows the
 * tip name and, below it, the address, falling back to the district. That second line is hidden
 * when both the address and the district are missing or empty.
 */
package com.melronia.carbot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.services.help.Tip;
import com.melronia.carbot.databinding.AdapterInputtipsBinding;

import java.util.List;

public class AmapInputTipsAdapter extends BaseAdapter {

    private Context mContext;
    private List<Tip> mListTips;

    public AmapInputTipsAdapter(Context context, List<Tip> listTips) {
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
        // The binding is created once for each new row and kept in the view's tag, so a reused
        // convertView skips inflation and view lookup.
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
        b.name.setText(mListTips.get(position).getName());  //名称
        String address = mListTips.get(position).getAddress(); //地址
        String district = mListTips.get(position).getDistrict(); //区域
        // Only one of the two strings is shown, and the address wins; for example, an empty
        // address with a district set shows the district. GONE frees the line's space when neither
        // exists.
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
        // Positions double as ids, so an id follows the row slot rather than the tip itself.
        return position;
    }

}
