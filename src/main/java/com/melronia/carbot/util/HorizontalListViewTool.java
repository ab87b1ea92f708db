/*
 * Moves a ViewPager one page back or forward and speaks a tip instead when already at the first or
 * last page. findIndex maps a slot on the current page to a position in the whole data list.
 */
package com.melronia.carbot.util;

import androidx.viewpager.widget.ViewPager;

import com.melronia.carbot.R;
import com.melronia.carbot.adapter.BaseListPagerAdapter;
import com.melronia.carbot.base.MainApp;

public class HorizontalListViewTool {
    private final static String TAG = "HorizontalListViewTool";

    //上一页
    public static void prePage(ViewPager vp) {
        int index = vp.getCurrentItem();
        if (index > 0) {
            index--;
            vp.setCurrentItem(index);
        } else {
            //播放语音提示：当前已是首页
            SpeechControl.playText(MainApp.getContext().getResources().getString(R.string.first_page_tip));
        }
    }

    //下一页
    public static void nextPage(ViewPager vp, int num) {
        int index = vp.getCurrentItem();
        // num is the page count, so the last valid index is num - 1.
        if (index < num - 1) {
            index++;
            vp.setCurrentItem(index);
        } else {
            //播放语音提示：当前已是末页
            SpeechControl.playText(MainApp.getContext().getResources().getString(R.string.last_page_tip));
        }
    }

    //根据当前页码，计算选中的item在列表所有数据中的position，<0時為輸入參數出錯
    public static int findIndex(ViewPager vp, BaseListPagerAdapter adapter, int selectOne) {
        // A negative slot is returned unchanged and a slot at or past adapter.getNum() becomes -1,
        // so any negative result means bad input.
        if (selectOne < 0) {
            return selectOne;
        } else if (selectOne >= adapter.getNum()) {
            return -1;
        }
        // getNum() acts as the items-per-page stride: page 2, 6 per page and slot 3 give 2 * 6 + 3
        // = 15.
        selectOne = vp.getCurrentItem() * adapter.getNum() + selectOne;
        Log.d(TAG, "selectOne:" + selectOne);
        return selectOne;
    }
}
