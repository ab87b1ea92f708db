/*
 * Splits one list into pages of num items and shows each page in a ViewPager as a vertical
 * RecyclerView whose row adapter is picked from the runtime type of the page's first element.
 * setNum must run before the pager asks for getCount, because it sets both the page length and the
 * page count. A row click on any page clears the selection on the page recorded in currentPage,
 * records the clicked page there, marks the clicked row and reports the row index to the
 * OnClickLister. When the pager redraws its items, getItemPosition refreshes the rows of
 * currentPage and clears any leftover selection on the other pages.
 */
package com.melronia.carbot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.amap.api.services.core.PoiItem;
import com.baidu.mapapi.search.core.PoiInfo;
import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.dao.Contracts;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;
import com.melronia.carbot.view.MyRecycleView;
import com.melronia.carbot.wechat.bean.Contact;

import java.util.List;

import skin.support.utils.SkinPreference;

public class MultipleListAdapter<T> extends PagerAdapter {

    private static final String TAG = "MultipleListAdapter";



    /**
     * Full item list; each page shows a subList view over a slice of it.
     */
    private List<T> mList;
    private Context mContext;
    /**
     * Number of pages, set only by setNum; it stays 0 until then, so the pager shows no pages.
     */
    private int pageSize;
    /**
     * Items per page, set by setNum and used both for slicing and for getHeight.
     */
    private int num;

    /**
     * Page that holds the selected row; it starts at 0 and changes only when a row is clicked.
     */
    private int currentPage;


    protected int currentIndex = -1;

    public MultipleListAdapter(Context context, List<T> mList) {
        this.mList = mList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return pageSize;
    }

    @Override
    public int getItemPosition(Object object) {
        // The object is the view returned by instantiateItem, whose tag is its page index as a
        // string.
        RecyclerView recyclerView = (RecyclerView) object;
        String tag = (String) recyclerView.getTag();
        BpBaseAdapter pageAdapter = (BpBaseAdapter) recyclerView.getAdapter();
        if (pageAdapter != null) {

            // The selected page is redrawn so its marked row shows; other pages are redrawn only
            // if they still hold a selection.
            if (String.valueOf(currentPage).equals(tag)) {
                pageAdapter.notifyDataSetChanged();
            } else {
                if (pageAdapter.getCurrentIndex() != -1) {
                    pageAdapter.setCurrentIndex(-1);
                    pageAdapter.notifyDataSetChanged();
                }
            }


        }

        // The default result tells the pager to keep the existing page views rather than rebuild
        // them.
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based: page 0 is titled "1".
        return String.valueOf(position + 1);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MyRecycleView myRecycleView = new MyRecycleView(mContext);

        // The "night" skin gets the dark background; any other skin name gets the light one.
        if (SkinPreference.getInstance().getSkinName().equals("night")) {
            myRecycleView.setBackgroundResource(R.color.mainpage_bottom_bg_night);
        } else {
            myRecycleView.setBackgroundResource(R.color.mainpage_bottom_bg);
        }

        // getItemPosition reads this tag back to match a page against currentPage.
        myRecycleView.setTag(String.valueOf(position));

        List<T> list;
        // Full pages take exactly num items and the last page takes the rest: with 23 items and
        // num 5 there are 5 pages, and page 4 gets items 20 to 22.
        if (position < getCount() - 1) {
            list = mList.subList(position * num, (position + 1) * num);
        } else {
            list = mList.subList(position * num, mList.size());
        }
        // Pages are never empty when built through setNum, so get(0) is safe; a page whose first
        // element matches none of the branches gets no adapter.
        if (list.get(0) instanceof PoiItem || list.get(0) instanceof PoiInfo || list.get(0) instanceof BpPoiItem) {
            BpBaseAdapter poiAdapter;
            if (myRecycleView.getAdapter() == null) {
                if (list.get(0) instanceof PoiItem) {
                    poiAdapter = new NaviListItemAdapter((List<PoiItem>) list, position);
                } else if (list.get(0) instanceof PoiInfo) {
                    poiAdapter = new NaviBdListItemAdapter((List<PoiInfo>) list, position);
                } else {
                    poiAdapter = new BpNaviListItemAdapter((List<BpPoiItem>) list, position);
                }

                myRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                myRecycleView.setAdapter(poiAdapter);

                BpBaseAdapter clickedAdapter = poiAdapter;
                // The lambda captures this page's position and the container so it can find the
                // previously selected page later.
                poiAdapter.setOnItemClickListener(currentIndex -> {

                    // Takes the container child at index currentPage as the previously selected
                    // page, and skips it when the index is out of range or is the clicked page
                    // itself.
                    if (this.currentPage >= 0 && this.currentPage < container.getChildCount()) {
                        if (position != this.currentPage) {
                            RecyclerView childAt = (RecyclerView) container.getChildAt(this.currentPage);
                            BpBaseAdapter adapter1 = (BpBaseAdapter) childAt.getAdapter();
                            if (adapter1 != null) {
                                adapter1.setCurrentIndex(-1);
                                adapter1.notifyDataSetChanged();
                            }

                        }
                    }
                    this.currentPage = position;
                    clickedAdapter.setCurrentIndex(currentIndex);
                    clickedAdapter.notifyDataSetChanged();
                    // The listener is called without a null check, so setOnClickLister must be
                    // called before any row can be clicked.
                    onClickLister.onClick(currentIndex);

                });
            } else {
                poiAdapter = (BpBaseAdapter) myRecycleView.getAdapter();
                poiAdapter.setList((List) list);
            }

            poiAdapter.notifyDataSetChanged();
        } else if (list.get(0) instanceof Contact) {
            WxListItemAdapter wxListItemAdapter;
            if (myRecycleView.getAdapter() == null) {
                wxListItemAdapter = new WxListItemAdapter((List<Contact>) list, position);
                myRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                myRecycleView.setAdapter(wxListItemAdapter);

                WxListItemAdapter clickedAdapter = wxListItemAdapter;
                wxListItemAdapter.setOnItemClickListener(currentIndex -> {

                    if (this.currentPage >= 0 && this.currentPage < container.getChildCount()) {
                        if (position != this.currentPage) {
                            RecyclerView childAt = (RecyclerView) container.getChildAt(this.currentPage);
                            WxListItemAdapter adapter1 = (WxListItemAdapter) childAt.getAdapter();
                            if (adapter1 != null) {
                                adapter1.setCurrentIndex(-1);
                                adapter1.notifyDataSetChanged();
                            }

                        }
                    }
                    this.currentPage = position;
                    clickedAdapter.setCurrentIndex(currentIndex);
                    clickedAdapter.notifyDataSetChanged();
                    onClickLister.onClick(currentIndex);

                });
            } else {
                wxListItemAdapter = (WxListItemAdapter) myRecycleView.getAdapter();
                wxListItemAdapter.setList((List) list);
            }

            wxListItemAdapter.notifyDataSetChanged();
        } else if (list.get(0) instanceof Contracts) {
            CallListItemAdapter callAdapter;
            if (myRecycleView.getAdapter() == null) {
                callAdapter = new CallListItemAdapter((List<Contracts>) list, position);
                myRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                myRecycleView.setAdapter(callAdapter);

                CallListItemAdapter clickedAdapter = callAdapter;
                callAdapter.setOnItemClickListener(currentIndex -> {

                    if (this.currentPage >= 0 && this.currentPage < container.getChildCount()) {
                        if (position != this.currentPage) {
                            RecyclerView childAt = (RecyclerView) container.getChildAt(this.currentPage);
                            CallListItemAdapter adapter1 = (CallListItemAdapter) childAt.getAdapter();
                            if (adapter1 != null) {
                                adapter1.setCurrentIndex(-1);
                                adapter1.notifyDataSetChanged();
                            }

                        }
                    }
                    this.currentPage = position;
                    clickedAdapter.setCurrentIndex(currentIndex);
                    clickedAdapter.notifyDataSetChanged();
                    onClickLister.onClick(currentIndex);

                });
            } else {
                callAdapter = (CallListItemAdapter) myRecycleView.getAdapter();
                callAdapter.setList((List) list);
            }

            callAdapter.notifyDataSetChanged();
        }

        // The view itself is the page key, which isViewFromObject checks by identity.
        container.addView(myRecycleView);
        return myRecycleView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RecyclerView) object);
    }


    /**
     * Takes the ceiling of size over num: 23 items with num 5 give 4 + 1 = 5 pages, and 20 items
     * give 4. A num of 0 throws ArithmeticException. Pages that are already built keep their old
     * slices.
     */
    public void setNum(int num) {
        this.num = num;
        int size = mList.size();
        pageSize = size / num + (size % num > 0 ? 1 : 0);

    }

    public int getNum() {
        return num;
    }

    /**
     * Pixel height for num rows, using the same 77dp that the row adapters set on each row.
     */
    public int getHeight() {
        return SizeUtils.dp2px(77) * num;
    }


    public void setOnClickLister(OnClickLister onClickLister) {
        this.onClickLister = onClickLister;
    }

    private OnClickLister onClickLister;

    public interface OnClickLister {
        void onClick(int position);
    }

}
