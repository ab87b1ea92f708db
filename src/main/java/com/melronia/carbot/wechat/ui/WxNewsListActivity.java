package com.melronia.carbot.wechat.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.melronia.carbot.adapter.MultipleListAdapter;
import com.melronia.carbot.adapter.WxNewsPagerAdapter;
import com.melronia.carbot.base.MultipleListActivity;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.wechat.bean.Person;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.melronia.carbot.wechat.util.WxUnReadTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chats with unread messages found by WxUnReadTool, PAGE_NUM a page, each with its unread
 * count. A chat is opened by tap, by name or by its number on the page, and the list closes; it
 * comes back through WxUnReadTool while chats are left.
 * The rows come from WxNewsPagerAdapter. MultipleListActivity's voice paging reads its
 * multipleListAdapter's page size and count, so one over the same list and page size is kept
 * beside it without being shown.
 */
public class WxNewsListActivity extends MultipleListActivity<Person> {
    private static final int PAGE_NUM = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("微信新消息");
        LiveEventBus.get("ld_key_update_news_view", String.class)
                .observe(this, s -> WxUnReadTool.getInstance().checkPage(this, true));
        WxUnReadTool.getInstance().checkPage(this, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WxUnReadTool.getInstance().checkPage(this, true);
    }

    /**
     * Shows the chats and asks which one to open. Callable from any thread.
     */
    public void showNews(List<Person> news) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            list = news;
            multipleListAdapter = new MultipleListAdapter<>(this, news);
            multipleListAdapter.setNum(PAGE_NUM);
            WxNewsPagerAdapter newsPagerAdapter = new WxNewsPagerAdapter(this, news);
            newsPagerAdapter.setNum(PAGE_NUM);
            newsPagerAdapter.setOnSelectItemListener(this::openNews);
            binding.viewPager.setAdapter(newsPagerAdapter);
            binding.viewPager.getLayoutParams().height = newsPagerAdapter.getHeight();
            binding.pageIndex.setPage(1, newsPagerAdapter.getCount());
            startMultiple();
        });
    }

    /**
     * position is on the page shown.
     */
    @Override
    protected void open(int position) {
        openNews(position + binding.viewPager.getCurrentItem() * PAGE_NUM);
    }

    @Override
    protected void startMultiple() {
        if (list == null || list.isEmpty()) {
            return;
        }
        int page = binding.viewPager.getCurrentItem();
        List<Person> shown = list.subList(page * PAGE_NUM, Math.min((page + 1) * PAGE_NUM, list.size()));
        MultipleTalk.getInstance().saveResult(shown);
        String tip = list.size() == 1
                ? "收到" + list.get(0).getTitle() + "的新消息，打开吗？"
                : "有" + list.size() + "个聊天有新消息，打开第几个？";
        MultipleTalk.getInstance().startReadWxNewsMessage(null, tip);
    }

    /**
     * Opens the chat on the remote side and its chat page; index is in the whole list.
     */
    private void openNews(int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        Person person = list.get(index);
        String name = person.getTitle();
        Log.d(TAG, "openNews: " + index + " " + name);
        MultipleTalk.getInstance().cancelTalk();
        try {
            RdpSocketUtil.getRdpSocketUtil().dealNewMessageOperate(new JSONObject()
                    .put("name", name).put("close", 0).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, ChatPageActivity.class)
                .putExtra("hash", person.getHeadPHash());
        // A name cut short with "..." is given without it.
        int cut = name.lastIndexOf("...");
        intent.putExtra("title", cut > 0 ? name.substring(0, cut) : name);
        startActivity(intent);
        finish();
    }
}
