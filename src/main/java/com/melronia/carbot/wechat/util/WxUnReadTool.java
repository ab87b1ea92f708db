package com.melronia.carbot.wechat.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.wechat.bean.Person;
import com.melronia.carbot.wechat.ui.ChatPageActivity;
import com.melronia.carbot.wechat.ui.WxNewsListActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Keeps the chats with unread messages and the official accounts, and runs the pass that reads
 * the unread chats one by one: start(1) asks the remote side for its new messages (pack 1026);
 * the chats it reports come in through addNews, and its end (1027) through stopSearchNews and
 * checkPage, which opens the list of unread chats. Each chat opened from the list is taken off
 * it; when that chat closes, the list comes back with the chats still unread, until none is
 * left.
 */
public class WxUnReadTool {
    private static final String TAG = "WxUnReadTool";
    private static final String KEY_GZH = "wx_gzh";

    private final List<Person> news = new ArrayList<>();
    private final Set<String> gzhNames = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean searchingNews;
    private volatile boolean reading;

    private WxUnReadTool() {
        loadGzh();
    }

    public static WxUnReadTool getInstance() {
        return SingleInstance.wxUnReadTool;
    }

    private static class SingleInstance {
        public static WxUnReadTool wxUnReadTool = new WxUnReadTool();
    }

    /**
     * After a WeChat login: no unread chats known yet, no pass running.
     */
    public void init() {
        clearList();
        loadGzh();
    }

    /**
     * Mode 1 starts a pass over the unread chats; any other mode ends the one running.
     */
    public void start(int mode) {
        Log.d(TAG, "start: " + mode);
        if (mode != 1) {
            finish(false);
            return;
        }
        synchronized (news) {
            news.clear();
        }
        reading = true;
        RdpSocketUtil.getRdpSocketUtil().searchNewMessage();
    }

    /**
     * Ends the pass; with clear the unread chats are forgotten too.
     */
    public void finish(boolean clear) {
        Log.d(TAG, "finish: " + clear);
        reading = false;
        searchingNews = false;
        if (clear) {
            synchronized (news) {
                news.clear();
            }
        }
    }

    public void clearList() {
        finish(true);
    }

    public void startSearchNews() {
        searchingNews = true;
    }

    public void stopSearchNews() {
        searchingNews = false;
    }

    public boolean isSearchingNews() {
        return searchingNews;
    }

    /**
     * Adds a chat with unread messages, from the new-message page or (fromList) from the contact
     * list, or updates its count and head. Official accounts and chats without unread messages
     * are left out.
     */
    public void addNews(Person person, boolean fromList) {
        if (person == null || TextUtils.isEmpty(person.getTitle()) || person.getCount() <= 0
                || checkGzh(person.getTitle())) {
            return;
        }
        Log.d(TAG, "addNews: " + person.getTitle() + " count=" + person.getCount() + " fromList=" + fromList);
        synchronized (news) {
            for (Person known : news) {
                if (sameName(known.getTitle(), person.getTitle())) {
                    known.setCount(person.getCount());
                    if (!TextUtils.isEmpty(person.getImagePath())) {
                        known.setImagePath(person.getImagePath());
                    }
                    return;
                }
            }
            news.add(person);
        }
    }

    /**
     * The unread chats, in the order they were reported.
     */
    public List<Person> getNews() {
        synchronized (news) {
            return new ArrayList<>(news);
        }
    }

    public boolean checkGzh(String title) {
        synchronized (gzhNames) {
            for (String name : gzhNames) {
                if (sameName(name, title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks the chat as an official account, which is not read out; with save the mark is kept
     * across starts.
     */
    public void addGzh(String title, boolean save) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        removeNews(title);
        synchronized (gzhNames) {
            gzhNames.add(title);
            if (save) {
                JSONArray array = new JSONArray();
                for (String name : gzhNames) {
                    array.put(name);
                }
                CacheDiskUtils.getInstance().put(KEY_GZH, array);
            }
        }
    }

    /**
     * The chat is open, so it is read: it leaves the unread chats. When it is the chat page that
     * closes during a pass, the list of the chats still unread comes back.
     */
    public void openOne(String title) {
        removeNews(title);
        BaseActivity current = MainApp.getCurrentActivity();
        if (reading && current instanceof ChatPageActivity && current.isFinishing()) {
            handler.postDelayed(() -> checkPage(MainApp.getCurrentActivity(), true), 1000);
        }
    }

    /**
     * Shows the unread chats on the given screen: the list page refreshes, any other screen opens
     * it. With none left the pass ends, and with speakEmpty that is said.
     */
    public void checkPage(BaseActivity activity, boolean speakEmpty) {
        if (activity == null) {
            return;
        }
        List<Person> list = getNews();
        Log.d(TAG, "checkPage: " + list.size() + " in " + activity.getClass().getSimpleName());
        if (list.isEmpty()) {
            reading = false;
            if (speakEmpty && activity.getAudioService() != null) {
                activity.getAudioService().play(new AudioBroadcast(0, "没有更多新消息了", -1));
            }
            if (activity instanceof WxNewsListActivity) {
                activity.finish();
            }
            return;
        }
        if (activity instanceof WxNewsListActivity) {
            ((WxNewsListActivity) activity).showNews(list);
        } else {
            activity.startActivity(new Intent(activity, WxNewsListActivity.class));
        }
    }

    /**
     * True for the same chat name, also when one of them is cut short with "..." as WeChat does
     * with long names: "工作群..." and "工作群聊" match.
     */
    public static boolean sameName(String name1, String name2) {
        if (name1 == null || name2 == null) {
            return false;
        }
        name1 = name1.trim();
        name2 = name2.trim();
        if (name1.equals(name2)) {
            return true;
        }
        return isCutOf(name1, name2) || isCutOf(name2, name1);
    }

    private static boolean isCutOf(String cut, String name) {
        if (!cut.endsWith("...")) {
            return false;
        }
        String prefix = cut.substring(0, cut.length() - 3);
        return !prefix.isEmpty() && name.startsWith(prefix);
    }

    private void removeNews(String title) {
        synchronized (news) {
            Iterator<Person> iterator = news.iterator();
            while (iterator.hasNext()) {
                if (sameName(iterator.next().getTitle(), title)) {
                    iterator.remove();
                }
            }
        }
    }

    private void loadGzh() {
        JSONArray array = CacheDiskUtils.getInstance().getJSONArray(KEY_GZH, new JSONArray());
        synchronized (gzhNames) {
            gzhNames.clear();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    gzhNames.add(array.optString(i));
                }
            }
        }
    }
}
