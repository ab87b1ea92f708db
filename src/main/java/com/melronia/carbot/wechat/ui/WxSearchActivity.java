/*
 * Lists the contacts and groups from the current WeChat search page and opens the chosen one in
 * ChatPageActivity. The page comes from RdpSocketUtil, and each avatar is cropped out of the page
 * screenshot. The spoken keyword in AudioService.WeChatSearchKeyword is turned into toneless
 * pinyin and matched against the names. A single clear match opens at once. Otherwise a
 * QuickSearch record stored with LitePal for that pinyin can open a contact after a delay, and
 * failing that a voice prompt asks which entry to open. Choices update the hit and cancel counts
 * that decide whether that pinyin opens the contact automatically next time.
 */
package com.melronia.carbot.wechat.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleListActivity;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.WeChatTriggerHelper;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.lbs.Utils;
import com.melronia.carbot.wechat.bean.Contact;
import com.melronia.carbot.wechat.bean.Page;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.iflytek.cloud.SpeechRecognizer;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.litepal.LitePal;

public class WxSearchActivity extends MultipleListActivity<Contact> {

    private Page page;
    private RdpSocketUtil rdpSocketUtil;
    /**
     * Entries shown in the list, with cropped heads. They are added in the same order as the
     * contactList built in updatePage (contacts first, then groups), so an index chosen there also
     * points at the right entry here.
     */
    private final ArrayList<Contact> contactData = new ArrayList<>();
    /**
     * Index into contactList chosen by the quick-search match. quickSearchRunnable reads it later.
     */
    private int position;
    /**
     * True while a quick-search auto-open is pending. It stops open() from counting that choice a
     * second time, because updatePage has already raised its hit count. open() and onForward clear
     * it.
     */
    private boolean findChoose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate, so the title, the observer and the page load below still
        // run.
        if (AudioService.WeChatSearchKeyword == null) {
            Log.d(TAG, "WeChatSearchKeyword null");
            finish();
        }
        setTitle("搜索微信好友");
        // The observer is bound to this activity's lifecycle. Before closing, it restores the wake
        // layout if the search loading view is showing and cancels any multi-turn talk.
        LiveEventBus.get("LD_KEY_MP_CLOSED", String.class)
                .observe(this, s -> {
                    Log.i(TAG, "LD_KEY_MP_CLOSED=>" + s);
                    if (isShowSearchLoading()) {
                        if (iatService != null) {
                            iatService.restoreWakeLayout();
                        }
                    }
                    if (MultipleTalk.getInstance().isEnterMultiple()) {
                        MultipleTalk.getInstance().cancelTalk();
                    }
                    finish();
                });
        rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
        page = rdpSocketUtil.getCurrentPage();
        updatePage(page);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that carry "from_background" leave the list as it is. Any other intent reloads
        // the current page, and if no entries result, the talk is cancelled and "not found" is
        // announced. contactData stays empty when the page has no screenshot or it fails to
        // decode, even if contacts exist.
        if (!intent.hasExtra("from_background")) {
            dismissSearchLoading();
            page = rdpSocketUtil.getCurrentPage();
            contactData.clear();
            updatePage(page);
            if (contactData.isEmpty()) {
                MultipleTalk.getInstance().cancelTalk();
                if (audioService != null) {
                    audioService.play(new AudioBroadcast(0, "没有找到你要搜索的联系人，请重试", -1));
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart calls enterWx and this pairs it with outWx. WeChat mode is left unless the new
        // foreground activity is one of wx_page_names and is not paused.
        if (MainApp.getCurrentActivity() == null) {
            return;
        }
        boolean enterWx = false;
        String name = MainApp.getCurrentActivity().getClass().getSimpleName();
        for (String s : RdpSocketUtil.wx_page_names) {
            if (s.equals(name)) {
                if (!MainApp.getCurrentActivity().isInPause()) {
                    enterWx = true;
                }
                break;
            }
        }
        if (!enterWx) {
            rdpSocketUtil.outWx();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        rdpSocketUtil.enterWx();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending auto-open so open() is not called after the activity is gone.
        baseHandler.removeCallbacks(quickSearchRunnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the user came from a chat page, that chat is reopened through a trigger. Otherwise
        // the back trigger "1" is sent.
        if (MainApp.getLastActivity().equals(ChatPageActivity.class)) {
            rdpSocketUtil.execTrigger(rdpSocketUtil.getTrigger().getWeChatOpenTrigger(ChatPageActivity.name));
        } else {
            rdpSocketUtil.execTrigger(rdpSocketUtil.getTrigger().getWeChatBackTrigger("1"));
        }
    }

    @Override
    protected void open(int position) {
        Log.d(TAG, "open: " + position);
        com.melronia.carbot.helper.E.onEvent(EventType.mt_wx_search_open, (System.currentTimeMillis() - MultipleTalk.getInstance().getStartTime()) / 1000f);
        // position is relative to the visible pager page. With getNum() = 4, pager item 1 and
        // position 2, finalIndex is 6. An index out of range opens nothing but still clears
        // findChoose.
        int finalIndex = position + binding.viewPager.getCurrentItem() * multipleListAdapter.getNum();
        if (finalIndex < contactData.size() && finalIndex >= 0) {
            Contact chooseContact = contactData.get(finalIndex);
            QuickSearch quickSearch = null;
            // A choice is recorded only when it was made by hand rather than by a pending quick
            // search, and only when there is a keyword.
            if (!findChoose && !TextUtils.isEmpty(AudioService.WeChatSearchKeyword)) {
                String searchKeyword = AudioService.WeChatSearchKeyword;
                // Keywords longer than 10 characters are cut to their first 4, so a 12-character
                // keyword is stored under the pinyin of its first 4 characters. updatePage applies
                // the same rule, so both build the same query key.
                if (searchKeyword.length() > 10) {
                    searchKeyword = searchKeyword.substring(0, 4);
                }
                String pinyinStr = null;
                try {
                    pinyinStr = PinyinHelper.convertToPinyinString(searchKeyword, "", PinyinFormat.WITHOUT_TONE);
                } catch (PinyinException e) {
                    e.printStackTrace();
                }
                // The length check uses the untrimmed keyword, so one-character keywords are never
                // recorded.
                if (pinyinStr != null && AudioService.WeChatSearchKeyword.length() >= 2) {
                    // A record is keyed by the keyword pinyin and by "name#headPhash" of the
                    // chosen entry. This file only reads and writes rows of type 1.
                    QuickSearch searchRecord = LitePal.where("query = ? and final_choose = ? and type = 1", pinyinStr, chooseContact.getName() + "#" + chooseContact.getHeadPhash())
                            .findFirst(QuickSearch.class);
                    if (searchRecord != null) {
                        searchRecord.setHit_count(searchRecord.getHit_count() + 1);
                        // Once the hit count passes 20, earlier cancels are forgotten.
                        if (searchRecord.getHit_count() > 20) {
                            searchRecord.setCancel_count(0);
                        }
                    } else {
                        searchRecord = new QuickSearch();
                        searchRecord.setQuery(pinyinStr);
                        searchRecord.setType(1);
                        searchRecord.setHit_count(1);
                        searchRecord.setCancel_count(0);
                        searchRecord.setFinal_choose(chooseContact.getName() + "#" + chooseContact.getHeadPhash());
                    }
                    // The third hit logs that the quick search was created. From then on the
                    // hit_count > 2 query in updatePage can select it. Below 3 hits, the record is
                    // handed to the chat page.
                    if (searchRecord.getHit_count() == 3) {
                        com.melronia.carbot.helper.E.onEvent(EventType.quick_search_create_wx);
                    } else if (searchRecord.getHit_count() < 3) {
                        // only passed on to the chat page while the quick search is not yet established
                        quickSearch = searchRecord;
                    }
                    // Stored as epoch seconds cast to int.
                    searchRecord.setLast_update((int) (System.currentTimeMillis() / 1000));
                    searchRecord.save();
                    QuickSearch.updateQuickSearch(cloudService, searchRecord);
                }
            }
            // Tells the remote WeChat to open this entry, passing its 1-based position and its
            // name.
            rdpSocketUtil.execTrigger(rdpSocketUtil.getTrigger().getPageTurnTrigger(3, finalIndex + 1, chooseContact.getName()));
            // For contacts marked doNotAsk, fromSearch is forced to false, so the multi-turn talk
            // is cancelled instead of being kept.
            if (chooseContact.getDoNotAsk() == 1) {
                WeChatTriggerHelper.fromSearch = false;
            }
            if (!WeChatTriggerHelper.fromSearch) {
                MultipleTalk.getInstance().cancelTalk();
            } else {
                MultipleTalk.getInstance().setEnterMultiple(false);
                if (IatService.interaction) {
                    IatService.getInstance().cancelWakeUp();
                }
            }
            Intent intent = new Intent(this, ChatPageActivity.class)
                    .putExtra("hash", chooseContact.getHeadPhash())
                    .putExtra("from_search", WeChatTriggerHelper.fromSearch);
            // A trailing "..." is cut from the title, so "Alice..." becomes "Alice". Because the
            // test is index > 0, a name that begins with "..." is kept whole.
            int index = chooseContact.getName().lastIndexOf("...");
            if (index > 0) {
                intent.putExtra("title", chooseContact.getName().substring(0, index));
            } else {
                intent.putExtra("title", chooseContact.getName());
            }
            if (quickSearch != null) {
                intent.putExtra("quick_search", quickSearch);
            }
            startActivity(intent);
            finish();
        }
        // Cleared on every path, so the next pick counts as a manual choice again.
        findChoose = false;
    }

    @Override
    protected void startMultiple() {
        Log.d(TAG, "startMultiple: " + multipleListAdapter.getCurrentPage());
        // Only the first getNum() entries, the first pager page, are saved as candidates. A single
        // entry gets a yes/no question; several get "which one?".
        MultipleTalk.getInstance().saveResult(contactData.subList(0, Math.min(multipleListAdapter.getNum(), contactData.size())));
        if (contactData.size() == 1) {
            MultipleTalk.getInstance().startWxSearch("是" + contactData.get(0).getName() + "吗？");
        } else {
            MultipleTalk.getInstance().startWxSearch("第几个？");
        }
    }

    private void updatePage(Page page) {
        Log.d(TAG, "updatePage: ");
        // Without a search page nothing is loaded and contactData keeps its current contents.
        if (page == null || page.getSearchPage() == null) {
            return;
        }
        List<Contact> contactList = new ArrayList<>();
        Log.d(TAG, "contactList size: " + page.getSearchPage().getContacts().size());
        // Contacts come before groups. This order fixes the indices used by open() and position.
        contactList.addAll(page.getSearchPage().getContacts());
        contactList.addAll(page.getSearchPage().getGroups());
        Log.d(TAG, "contactList size: " + contactList.size());
        // No results: WeChat is sent back and this screen closes before anything is shown.
        if (contactList.isEmpty()) {
            rdpSocketUtil.execTrigger(rdpSocketUtil.getTrigger().getWeChatBackTrigger("1"));
            finish();
            return;
        }
        if (page.getPageImg() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(page.getPageImg(), 0, page.getPageImg().length);
            if (bitmap != null) {
                ArrayList<String> list = MainApp.userWords.getWords("wx_contacts");
                if (list == null) {
                    list = new ArrayList<>();
                }
                boolean isDirty = false;
                for (int i = 0; i < contactList.size(); i++) {
                    Contact contact = contactList.get(i);
                    // headXY has the form "x:y". A 34x34 head is cropped only if x+34 < width and
                    // y+34 < height; for example "100:200" on a 1280x720 shot crops at (100,200).
                    // Otherwise the entry is still added with a null head.
                    String[] headXY = contact.getHeadXY().split(":");
                    Bitmap head = null;
                    if (headXY.length == 2 && (Integer.parseInt(headXY[0]) + 34) < bitmap.getWidth() && (Integer.parseInt(headXY[1]) + 34) < bitmap.getHeight()) {
                        head = Bitmap.createBitmap(bitmap, Integer.parseInt(headXY[0]), Integer.parseInt(headXY[1]), 34, 34);
                    }
                    contactData.add(new Contact(head, contact.getName(), contact.getHeadPhash(), contact.getDoNotAsk()));
                    // Names not yet in the "wx_contacts" user word list are appended, and isDirty
                    // marks that the list must be saved.
                    if (!list.contains(contact.getName())) {
                        list.add(contact.getName());
                        isDirty = true;
                    }
                }
                Log.d(TAG, "contactData size: " + contactData.size());
                if (isDirty) {
                    // The list is saved in memory and as the string set "wxContacts" in the
                    // SharedPreferences file named after Config.userid. The whole user word list
                    // is then pushed to the recognizer lexicon "userword"; the callback only logs
                    // the result.
                    MainApp.userWords.putWords("wx_contacts", list);
                    SharedPreferences userSharedPreferences = MainApp.getContext().getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userSharedPreferences.edit();
                    editor.putStringSet("wxContacts", new HashSet<>(list));
                    editor.apply();
                    SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
                    if (recognizer != null) {
                        recognizer.updateLexicon("userword", MainApp.userWords.toString(), (lexiconId, error) -> {
                            Log.d(TAG, "onLexiconUpdated: " + lexiconId + ", " + (error != null ? error.getPlainDescription(true) : "success"));
                        });
                    }
                }
            }
        }
        if (AudioService.WeChatSearchKeyword != null) {
            Log.d(TAG, "AudioService.WeChatSearchKeyword != null");
            // The list is shown before matching, so the prompt or the auto-open works on visible
            // entries.
            showList(contactData);
            position = 0;
            boolean isFind = false;
            String name = AudioService.WeChatSearchKeyword;
            String pinyin = null;
            try {
                pinyin = PinyinHelper.convertToPinyinString(name, "", PinyinFormat.WITHOUT_TONE);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
            // With a single result, it opens only if the keyword pinyin is an in-order subsequence
            // of the name pinyin and Utils.edit scores above 0.6; otherwise the user is asked. A
            // single entry with a null name falls through to the loop below.
            if (contactList.size() == 1 && contactList.get(0).getName() != null) {
                Log.d(TAG, "contactList.size() == 1");
                String contactName = contactList.get(0).getName();
                String namePinyin = null;
                try {
                    namePinyin = PinyinHelper.convertToPinyinString(contactName, "", PinyinFormat.WITHOUT_TONE);
                } catch (PinyinException e) {
                    e.printStackTrace();
                }
                if (pinyin != null && namePinyin != null && judgeContain(namePinyin.toLowerCase(), pinyin.toLowerCase()) &&
                        Utils.edit(namePinyin.toLowerCase(), pinyin.toLowerCase()) > 0.6) {
                    open(0);
                } else {
                    startMultiple();
                }
            } else {
                Log.d(TAG, "contactList.size() > 1");
                // An entry opens only if its name pinyin contains the keyword pinyin and no other
                // name does. For keyword "li" with "lilei" and "lina", neither opens and isFind
                // ends false.
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactList.get(i).getName() != null) {
                        String namePinyin = null;
                        try {
                            namePinyin = PinyinHelper.convertToPinyinString(contactList.get(i).getName(), "", PinyinFormat.WITHOUT_TONE);
                        } catch (PinyinException e) {
                            e.printStackTrace();
                        }
                        if (pinyin == null || namePinyin == null) {
                            continue;
                        }
                        if (namePinyin.toLowerCase().contains(pinyin.toLowerCase())) {
                            isFind = true;
                            // the match only counts if no other contact matches as well
                            for (int j = 0; j < contactList.size(); j++) {
                                if (j != i && contactList.get(j).getName() != null) {
                                    try {
                                        namePinyin = PinyinHelper.convertToPinyinString(contactList.get(j).getName(), "", PinyinFormat.WITHOUT_TONE);
                                    } catch (PinyinException e) {
                                        e.printStackTrace();
                                        namePinyin = null;
                                    }
                                    if (namePinyin != null && namePinyin.toLowerCase().contains(pinyin.toLowerCase())) {
                                        isFind = false;
                                        break;
                                    }
                                }
                            }
                            if (isFind) {
                                open(i);
                                break;
                            }
                        }
                    }
                }
                if (!isFind) {
                    Log.d(TAG, "not find");
                    if (!contactList.isEmpty()) {
                        Log.d(TAG, "!contactList.isEmpty()");
                        findChoose = false;
                        String searchKeyword = AudioService.WeChatSearchKeyword;
                        if (searchKeyword.length() > 10) {
                            searchKeyword = searchKeyword.substring(0, 4);
                        }
                        String pinyinStr = null;
                        try {
                            pinyinStr = PinyinHelper.convertToPinyinString(searchKeyword, "", PinyinFormat.WITHOUT_TONE);
                        } catch (PinyinException e) {
                            e.printStackTrace();
                        }
                        List<QuickSearch> quickSearchList = null;
                        // Skipped when AudioService.isSameTrigger is set. Only records with more
                        // than 2 hits and fewer than 10 cancels qualify, most hits first.
                        if (!AudioService.isSameTrigger) {
                            if (pinyinStr != null) {
                                quickSearchList = LitePal.where("query = ? and type = 1 and hit_count > 2 and cancel_count < 10", pinyinStr)
                                        .order("hit_count desc")
                                        .find(QuickSearch.class);
                            }
                            if (quickSearchList != null && !quickSearchList.isEmpty()) {
                                for (QuickSearch quickSearch : quickSearchList) {
                                    // For each record, min and index find the entry whose name
                                    // equals the stored name and whose head hash differs in the
                                    // fewest characters, compared over the shorter hash. min
                                    // starts at 255. A stored choice without a "#hash" part never
                                    // matches.
                                    int min = 255, index = -1;
                                    for (int i = 0; i < contactList.size(); i++) {
                                        String[] finalChoose = quickSearch.getFinal_choose().split("#");
                                        int count = 0;
                                        if (!finalChoose[0].equals(contactList.get(i).getName())) {
                                            continue;
                                        }
                                        if (finalChoose.length > 1) {
                                            // number of differing characters between the stored and the current head hash
                                            for (int j = 0; j < Math.min(finalChoose[1].length(), contactList.get(i).getHeadPhash().length()); j++) {
                                                if (finalChoose[1].charAt(j) != contactList.get(i).getHeadPhash().charAt(j)) {
                                                    count++;
                                                }
                                            }
                                            if (count < min) {
                                                min = count;
                                                index = i;
                                            }
                                        }
                                    }
                                    // The first record with a match that differs in fewer than 10
                                    // hash characters wins, and the loop stops.
                                    if (index != -1 && min < 10) {
                                        findChoose = true;
                                        int time = 0;
                                        // On the first automatic use (exactly 3 hits) the target
                                        // is announced and shown, and opening waits 4000 ms so the
                                        // user can speak again. Later uses open with no delay.
                                        if (quickSearch.getHit_count() == 3 && audioService != null) {
                                            audioService.play(new AudioBroadcast(0, "将自动打开" + contactList.get(index).getName() + "的聊天，不对请重(chong2)说一遍", -1));
                                            ToastUtils.showLong("将自动打开" + contactList.get(index).getName() + "的聊天，不对请重说一遍");
                                            time = 4000;
                                        }
                                        // position is absolute; quickSearchRunnable subtracts the
                                        // page offset because open() adds it back. For example,
                                        // position 6 with pager item 1 and getNum() 4 becomes
                                        // open(2), which resolves to 6 again.
                                        position = index;
                                        quickSearch.setHit_count(quickSearch.getHit_count() + 1);
                                        if (quickSearch.getHit_count() > 20) {
                                            quickSearch.setCancel_count(0);
                                        }
                                        quickSearch.setLast_update((int) (System.currentTimeMillis() / 1000));
                                        quickSearch.save();
                                        // The local save happens now, and the cloud update is
                                        // posted 500 ms later.
                                        baseHandler.postDelayed(() -> QuickSearch.updateQuickSearch(cloudService, quickSearch), 500);
                                        baseHandler.postDelayed(quickSearchRunnable, time);
                                        break;
                                    }
                                }
                            }
                        }
                        // With no auto-open, the user is prompted unless a multi-turn talk is
                        // already running. Every record for this query with more than 2 hits then
                        // drops back to 1 hit, so it must be earned again.
                        if (!findChoose) {
                            Log.d(TAG, "!findChoose");
                            if (!MultipleTalk.getInstance().isEnterMultiple()) {
                                startMultiple();
                            }
                            if (pinyinStr != null) {
                                quickSearchList = LitePal.where("query = ? and type = 1 and hit_count > 2", pinyinStr)
                                        .find(QuickSearch.class);
                            }
                            if (quickSearchList != null && !quickSearchList.isEmpty()) {
                                for (QuickSearch quickSearch : quickSearchList) {
                                    quickSearch.setHit_count(1);
                                    // The cancel count rises by one per miss and resets to 0 once
                                    // it is above 10. Records at 10 or more cancels are already
                                    // excluded from the auto-open query.
                                    if (quickSearch.getCancel_count() > 10) {
                                        quickSearch.setCancel_count(0);
                                    } else {
                                        quickSearch.setCancel_count(quickSearch.getCancel_count() + 1);
                                    }
                                    quickSearch.setLast_update((int) (System.currentTimeMillis() / 1000));
                                    quickSearch.save();
                                    baseHandler.postDelayed(() -> QuickSearch.updateQuickSearch(cloudService, quickSearch), 500);
                                }
                                com.melronia.carbot.helper.E.onEvent(EventType.quick_search_cancel_wx);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onAudioServiceConn() {
        // Runs when the audio service connects. An empty list with a keyword announces "not
        // found"; with no keyword the screen closes.
        if (contactData.isEmpty()) {
            if (AudioService.WeChatSearchKeyword != null) {
                MultipleTalk.getInstance().cancelTalk();
                audioService.play(new AudioBroadcast(0, "没有找到你要搜索的联系人，请重试", -1));
            } else {
                finish();
            }
        }
    }

    /**
     * Scheduled by updatePage after 0 or 4000 ms. onDestroy and onForward remove it, and open()
     * clears findChoose after it runs.
     */
    private final Runnable quickSearchRunnable = () -> {
        com.melronia.carbot.helper.E.onEvent(EventType.quick_search_exec_wx);
        open(position - binding.viewPager.getCurrentItem() * multipleListAdapter.getNum());
    };

    @Override
    public void onForward() {
        // Cancels a pending auto-open and clears findChoose, so the next open is recorded as a
        // manual choice.
        super.onForward();
        baseHandler.removeCallbacks(quickSearchRunnable);
        findChoose = false;
    }

    /**
     * 判断 s1 中是否按顺序含有 s2 的全部字符
     */
    public static boolean judgeContain(String s1, String s2) {
        // Empty input on either side, or s2 longer than s1, gives false.
        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2) || s2.length() > s1.length()) {
            return false;
        }

        // This is a greedy scan: each character of s2 is matched at the next equal character of s1
        // after the previous match. For s1 "zhangsan", s2 "zs" matches z at 0 and s at 5, giving
        // true. s2 "sz" finds s at 5, then no z after it, giving false.
        int j = 0;
        for (int i = 0; i < s2.length(); i++) {
            if (j == s1.length()) {
                return false;
            }
            while (s1.charAt(j) != s2.charAt(i)) {
                ++j;
                if (j == s1.length()) {
                    return false;
                }
            }
            ++j;
        }
        return true;
    }

}
