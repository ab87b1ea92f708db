package com.melronia.carbot.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.wechat.bean.Person;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Chat list rows. page -1, left by the single-list constructor, means the adapter is not inside a
 * pager.
 */
public class WxMessageListAdapter extends BpListAdapter<Person> {
    private static final String TAG = "WxMessageListAdapter";
    private int page = -1;
    private boolean isShowAllCount;

    public WxMessageListAdapter(List<Person> list) {
        super(list);
    }

    public WxMessageListAdapter(List<Person> list, int page) {
        super(list);
        this.page = page;
    }

    public void showAllCount(boolean showAllCount) {
        this.isShowAllCount = showAllCount;
    }

    @Override
    public Person getItem(int position) {
        return super.getItem(position);
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_wx_message_item, parent, false);

        return new VH(inflate);
    }

    private void loadImg(final ImageView iv, Object path, int radius) {
        Glide.with(iv.getContext()).load(path)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(SizeUtils.dp2px(radius), 0)))
                .into(iv);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VH vh = (VH) holder;

        Person person = getItem(position);

        // A null item hides the row instead of binding it.
        if (person == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        vh.text_title.setText(person.getTitle());
        vh.img_icon.setTag(person.getTitle());

        Object path;
        // Picture order: imagePath with 4dp corners, else headImg with 1dp corners, else the
        // default avatar.
        int radius = 4;
        if (person.getImagePath() != null) {
            path = person.getImagePath();
        } else if (person.getHeadImg() != null) {
            path = person.getHeadImg();
            radius = 1;
        } else {
            path = R.drawable.default_avatar;
            Log.d(TAG, person.getTitle() + "头像为空");
        }
        loadImg(vh.img_icon, path, radius);

        vh.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClickItem(position);
            }
        });
        // The two badges never show together. text_count shows when count > 0 and either push is 1
        // or showAllCount is set; text_count1 shows when count > 0 otherwise. Only text_count gets
        // the number.
        vh.text_count.setVisibility(person.getCount() > 0 && (person.getPush() == 1 || isShowAllCount) ? View.VISIBLE : View.GONE);
        vh.text_count1.setVisibility(person.getCount() > 0 && (person.getPush() != 1 && !isShowAllCount) ? View.VISIBLE : View.GONE);
        if (person.getCount() > 0 && (person.getPush() == 1 || isShowAllCount)) {
            vh.text_count.setText(String.valueOf(person.getCount()));
        }

        // A title containing either string hides both badges, overriding the rule above.
        if (person.getTitle().contains("订阅号") || person.getTitle().contains("腾讯新闻")) {
            vh.text_count.setVisibility(View.GONE);
            vh.text_count1.setVisibility(View.GONE);
        }
        // Rows before first get no number and later rows count from 1: with first 2, position 2
        // shows "1" and position 5 shows "4".
        if (position >= first) {
            Log.i(TAG, "position=" + position + " first=" + first + "  " + (position + 1 - first));
            vh.text_item_no.setText((position + 1 - first) + "");
        } else {
            vh.text_item_no.setText("");
        }
        // An unpaged list uses the plain item background; a paged one uses the selector.
        if (page == -1) {
            vh.rel_items_wrapper.setBackgroundResource(R.drawable.bg_wx_item);
        } else {
            vh.rel_items_wrapper.setBackgroundResource(R.drawable.selector_list_item_bg);
        }
    }

    @Override
    public String getText(int position) {
        // Returns null for a missing item.
        Person item = getItem(position);

        if (item != null) {
            return item.getTitle();
        }
        return null;
    }

    public class VH extends CommVH {
        public ImageView img_icon;
        public TextView text_count, text_count1;
        public RelativeLayout rel_items_wrapper;

        public VH(View item) {
            super(item);
            img_icon = item.findViewById(R.id.img_icon);
            text_count = item.findViewById(R.id.text_count);
            text_count1 = item.findViewById(R.id.text_count1);
            rel_items_wrapper = item.findViewById(R.id.rel_items_wrapper);
        }

    }

}
