// Stand-in for Alibaba feedback's CustomHybirdActivity (com.alibaba.sdk.android.feedback.windvane): a plain page saying the feedback service is not available, with a back icon.
package com.alibaba.sdk.android.feedback.windvane;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

public class CustomHybirdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        ImageView back = new ImageView(this);
        if (FeedbackAPI.getBackIcon() != 0) {
            back.setImageResource(FeedbackAPI.getBackIcon());
        } else {
            back.setImageResource(android.R.drawable.ic_menu_revert);
        }
        back.setContentDescription("返回");
        back.setOnClickListener(v -> finish());
        root.addView(back, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        TextView title = new TextView(this);
        title.setText("意见反馈");
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(title);
        TextView note = new TextView(this);
        String user = FeedbackAPI.getUserNick() == null ? "" : FeedbackAPI.getUserNick();
        note.setText("反馈服务暂不可用\n" + user);
        note.setGravity(Gravity.CENTER_HORIZONTAL);
        note.setPadding(0, pad, 0, 0);
        root.addView(note);
        setContentView(root);
    }
}
