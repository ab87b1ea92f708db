/*
 * Full-screen popup that lists four permission explanations in a ListView, with one skip button
 * whose clicks go to the caller's listener. The constructor first fills the item list and sets a
 * dismiss listener, then inflates the layout and attaches the adapter and the button listener.
 * Whenever the popup closes, the skip button is made clickable again.
 */
package com.melronia.carbot.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melronia.carbot.R;
import com.melronia.carbot.pop.adapter.FunctionItem;
import com.melronia.carbot.pop.adapter.FunctionItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class PermissionPopupWindow extends PopupWindow {

    private List<FunctionItem> items = new ArrayList<>();
    private Context mContext;
    private FunctionItemAdapter adapter;
    private Button btn;

    public PermissionPopupWindow(Context context, View.OnClickListener listener) {
        super(context);
        this.mContext = context;
        init();
        initView(listener);
    }

    private void init() {
        // Each item is built with the three-argument constructor, so its permission array stays
        // null. The order of the add calls below is the order of the rows on screen.
        FunctionItem navItem = new FunctionItem(R.drawable.p_nav_icon,
                "定位及导航", "将申请定位权限，获取您的位置信息");
        FunctionItem callItem = new FunctionItem(R.drawable.p_call_icon,
                "发起通话", "将申请通话权限，请您在驾驶中快速通话");
        FunctionItem micItem = new FunctionItem(R.drawable.p_radio_cion,
                "麦克风录音", "将申请麦克风权限，便于使用语音助手功能");
        FunctionItem contactsItem = new FunctionItem(R.drawable.p_contact_icon,
                "通讯录权限", "将申请通讯录权限，便于呼出时找到联系人");
        items.add(navItem);
        items.add(callItem);
        items.add(micItem);
        items.add(contactsItem);

        // btn is null-checked because this listener is registered in init, and init runs before
        // initView assigns the button.
        this.setOnDismissListener(() -> {
            if (btn != null) {
                btn.setClickable(true);
            }
        });
    }

    private void initView(View.OnClickListener listener) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.login_permission_list, null);
        ListView listView = contentView.findViewById(R.id.permission_list);
        adapter = new FunctionItemAdapter(items, mContext);
        listView.setAdapter(adapter);
        // The divider between rows is taken from a colour resource.
        listView.setDivider(mContext.getDrawable(R.color.divider));
        this.btn = contentView.findViewById(R.id.skip);
        btn.setOnClickListener(listener);
        setContentView(contentView);
        setOutsideTouchable(false);
        setFocusable(false);
        setBackgroundDrawable(null);
    }

    public void showPopup(View view) {
        // Because width and height are MATCH_PARENT, showing at the bottom of the given view
        // covers that window.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
