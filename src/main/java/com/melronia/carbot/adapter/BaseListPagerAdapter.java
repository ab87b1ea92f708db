/*
 * Splits one data list into fixed-size pages and shows each page as its own MyRecycleView inside a
 * ViewPager. resizeHeight or setNum sets how many rows fit on a page. updateRecycleViews then
 * computes the page count, builds or refreshes one recycler per page with that page's slice, and
 * drops any surplus pages. The selection is kept as a single index over the whole list:
 * setCurrentIndex maps it to a page and a slot and updates both the old and the new page, and row
 * clicks are turned back into whole-list indices. Subclasses supply each page's adapter and react
 * to picks in selectItem.
 */
package com.melronia.carbot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.view.MyRecycleView;

import java.util.List;
import java.util.Vector;

public abstract class BaseListPagerAdapter<T> extends PagerAdapter {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Shared with subclasses; reading a page slice locks on this list.
     */
    protected final List<T> mList;//所有数据来源
    /**
     * Holds one recycler per page, with list index equal to page number. Pages stay here after
     * destroyItem so they can be added to the pager again.
     */
    protected final Vector<MyRecycleView> recyclerViews = new Vector<>();
    private Context mContext;
    protected int itemHeight;//列表item 高度，在initParam方法中set
    protected int pageSize; //总页数
    protected int num;  //一页内要显示的数量
    private ViewGroup container;

    //页码指示器的高度，单位像素
    protected int pageNumberHeight;

    protected OnSelectItemListener onSelectItemListener;

    public BaseListPagerAdapter(Context context, List<T> dataList) {
        this.mList = dataList;
        this.mContext = context;
        // Only the heights are set here. num stays 0, so no pages exist until resizeHeight or
        // setNum is called.
        initParam();
    }

    public Context getContext() {
        return mContext;
    }

    public void setNum(int num) {
        this.num = num;
        updateRecycleViews();
    }

    public int getNum() {
        return num;
    }

    private void initParam() {
        itemHeight = SizeUtils.dp2px(77);
        pageNumberHeight = SizeUtils.dp2px(60);
    }

    public void resizeHeight(int height) {
        resizeHeight(height, pageNumberHeight);
    }

    public void resizeHeight(int height, int pageNumberHeight) {
        Log.d(TAG, "resizeHeight:" + height);

        if (height == 0) {
            return;
        }

        if (mList == null) {
            return;
        }

        // Rows that fit below the page number bar, rounded down; for example, a 1200 px height, a
        // 180 px bar and 231 px rows give (1200 - 180) / 231 = 4.
        num = (height - pageNumberHeight) / itemHeight;

        // Pages are built only on the first sizing. Later sizes change num, but existing pages
        // keep their old slices until notifyDataSetChanged or setNum runs.
        if (recyclerViews.size() == 0) {
            updateRecycleViews();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(TAG, "instantiateItem:" + position);
        MyRecycleView view = null;
        this.container = container;
        if (position < recyclerViews.size()) {
            // 若position小于ViewList的大小，则从ViewList获取RecycleView
            view = recyclerViews.get(position);
            // A view can have only one parent, so the page is detached from wherever it still sits
            // before addView.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            container.addView(view);
        }
        if (null != view) {
            return view;
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        Log.d(TAG, "getItemPosition");
        // Makes the ViewPager drop and re-instantiate every page on notifyDataSetChanged, so
        // rebuilt or removed pages show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    protected List<T> getItemsByPage(int page) {
        if (mList == null || mList.isEmpty()) {
            return null;
        }

        if (this.num == 0) {
            return null;
        }

        synchronized (mList) {
            List<T> listOfpage = null;
            // Full pages take exactly num items and the last page takes the remainder; for
            // example, 10 items with num 4 give [0,4), [4,8) and [8,10). The result is a subList
            // view of mList, not a copy.
            if (page < pageSize - 1) {
                listOfpage = mList.subList(page * num, (page + 1) * num);
            } else {
                if (num * page < mList.size()) {
                    listOfpage = mList.subList(page * num, mList.size());
                }
            }

            return listOfpage;
        }
    }

    public int getHeight() {
        // Height of one full page of rows, without the page number bar.
        return itemHeight * num;
    }

    protected int currentPage;
    protected int currentIndex = -1;

    public void setCurrentIndex(int index) {
        int targetPage = currentPage;

        if (this.num != 0) {
            if (index != currentIndex) {
                // For example, with num 4, moving from index 5 to 9 clears slot 1 on page 1 and
                // selects slot 1 on page 2. With no selection yet, currentIndex is -1, and -1 % 4
                // is -1 in Java, so the clearing call matches no row.
                targetPage = index / this.num;
                int targetPageIndex = index % this.num;

                int currentPageIndex = currentIndex % this.num;
                Log.d(TAG, " currentPage:" + currentPage + "currentPageIndex:" + currentPageIndex);
                Log.d(TAG, " targetPage:" + targetPage + "targetPageIndex:" + targetPageIndex);

                update(currentPage, currentPageIndex, false);
                update(targetPage, targetPageIndex, true);
                currentIndex = index;
                currentPage = targetPage;
            }
        }
        Log.d(TAG, "setCurrentIndex=>index=" + currentIndex + " currentPage=" + currentPage);
    }

    private void update(int targetPage, int targetPageIndex, boolean isSelected) {
        int pageCount = recyclerViews.size();

        if (targetPage < pageCount) {
            MyRecycleView myRecycleView = recyclerViews.get(targetPage);

            int pageNum = myRecycleView.getChildCount();

            // The adapter's index is updated for future binds, and the visible child's selected
            // flag is set directly, so the change shows without a rebind. The child index is taken
            // as the in-page position.
            if (myRecycleView.getAdapter() != null) {
                BpBaseAdapter adapter = (BpBaseAdapter) myRecycleView.getAdapter();
                adapter.setCurrentIndex(isSelected ? targetPageIndex : -1);
            }

            if (targetPageIndex < pageNum) {
                if (myRecycleView.getChildAt(targetPageIndex) != null) {
                    myRecycleView.getChildAt(targetPageIndex).setSelected(isSelected);
                }
            } else {
                Log.d(TAG, "updateIndex: " + "out of pageNum,targetPageIndex=" + targetPageIndex + " pageNum=" + pageNum);
            }
        } else {
            Log.d(TAG, "updateIndex: " + "out of pageCount,target=" + targetPage + " pageCount=" + pageCount);
        }
    }

    public void updateItem(int position) {
        if (position < recyclerViews.size()) {
            MyRecycleView myRecycleView = recyclerViews.get(position);
            myRecycleView.getAdapter().notifyDataSetChanged();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position + 1);
    }

    @Override
    public int getCount() {
        return pageSize;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; it stays in recyclerViews for instantiateItem to add again.
        container.removeView((RecyclerView) object);
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    @Override
    public void notifyDataSetChanged() {
        Log.d(TAG, "notifyDataSetChanged");
        // Pages are rebuilt before the ViewPager is told, so its getCount call already sees the
        // new pageSize.
        updateRecycleViews();
        super.notifyDataSetChanged();
    }

    private synchronized void updateRecycleViews() {
        Log.d(TAG, "updateRecycleViews:");
        int size = mList.size();
        if (num == 0) {
            Log.d(TAG, "num is 0");
            return;
        }

        // Ceiling division: 10 items with num 4 give 2 + 1 = 3 pages.
        pageSize = size / num + (size % num > 0 ? 1 : 0);
        if (currentIndex >= 0) {
            // Recomputing the page keeps the same item selected after num changes; for example,
            // index 9 is on page 2 with num 4 and moves to page 3 with num 3.
            currentPage = currentIndex / num;
        }
        synchronized (recyclerViews) {
            for (int i = 0; i < pageSize; i++) {
                List<T> pageItems = getItemsByPage(i);
                int selectIndex;

                if (i == this.currentPage) {
                    selectIndex = this.currentIndex % num;
                }else{
                    selectIndex = -1;
                }

                // Existing pages get their new slice and selection and are redrawn; pages that
                // don't exist yet are created.
                if (i < recyclerViews.size()) {
                    MyRecycleView recycleView = recyclerViews.get(i);
                    BpBaseAdapter adapter = (BpBaseAdapter) recycleView.getAdapter();
                    if (adapter != null) {
                        adapter.setCurrentIndex(selectIndex);
                        adapter.setList(pageItems);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    MyRecycleView recycleView = addRecycleView(i, pageItems, selectIndex);
                    recyclerViews.add(recycleView);
                }
            }

            Log.d(TAG, "pageSize:" + pageSize + " recyclerViews size:" + recyclerViews.size());
            // Pages beyond the new count are dropped, for example after the list shrinks.
            if (pageSize < recyclerViews.size()) {
                try {
                    recyclerViews.removeAll(recyclerViews.subList(pageSize, recyclerViews.size()));
                } catch (Exception e) {
                    Log.d(TAG, "updateRecycleViews error:" + e.getMessage());
                }
            }
        }
        Log.d(TAG, "update recyclerViews size:" + recyclerViews.size());
    }

    private MyRecycleView addRecycleView(final int page, List<T> itemList, int selectIndex) {
        MyRecycleView recyclerView = new MyRecycleView(mContext);
        recyclerView.setTag(String.valueOf(page));

        BpBaseAdapter adapter = getRecycleViewAdapter(page, selectIndex, recyclerView, itemList);

        // Row clicks carry the in-page index; page 2, num 4 and row 1 give whole-list index 9. The
        // selection moves before selectItem runs, so the subclass sees the new index.
        adapter.setOnItemClickListener(index -> {
            int targetPageIndex = page * num + index;
            setCurrentIndex(targetPageIndex);
            selectItem(targetPageIndex);
        });

        return recyclerView;
    }

    /**
     * Other methods read the page adapter back through recyclerView.getAdapter() and cast it to
     * BpBaseAdapter. Selection and refresh therefore reach it only if it is attached to
     * recyclerView.
     */
    protected abstract BpBaseAdapter<T> getRecycleViewAdapter(int page, int selectIndex,
                                                              MyRecycleView recyclerView,
                                                              final List<T> itemList);

    /**
     * Called with the whole-list index after a row click, once the selection has already moved.
     */
    protected abstract void selectItem(int index);

    public interface OnSelectItemListener {
        void onSelectItem(int position);
    }
}
