/*
 * Lists the contacts that match a spoken request, then dials one the user picks or auto-dials a
 * learned favourite. update reads the contacts and words from the intent, turns the words into a
 * toneless pinyin key and looks up QuickSearch records of type 3. A record whose final choice
 * names a listed contact schedules quickSearchRunnable, which goes through open and goCall like a
 * tap. Otherwise the voice multiple-choice prompt starts and the records for that key are
 * weakened. goCall dials contractsList[position] and, for manual choices, creates or strengthens
 * the record, saving it with LitePal and sending it through QuickSearch.updateQuickSearch.
 */
package com.melronia.carbot.call;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.melronia.carbot.base.MultipleListActivity;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.Contracts;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.List;

import org.litepal.LitePal;

public class CallListActivity extends MultipleListActivity<Contracts> {
    /**
     * Absolute index into contractsList, not the position on the current page; -1 until a contact
     * is chosen.
     */
    private int position = -1;
    private List<Contracts> contractsList;
    /**
     * True when a learned favourite matched the list; goCall then skips learning, since update
     * already counted the hit.
     */
    private boolean findChoose = false;
    /**
     * Set by goCall to a record found or created with fewer than 2 hits.
     */
    public static QuickSearch callQuickSearch;
    private String words;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("电话");
        update(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!intent.hasExtra("from_background")) {
            update(intent);
            setIntent(intent);
            dismissSearchLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baseHandler.removeCallbacks(quickSearchRunnable);
    }

    @Override
    protected void open(int position) {
        Log.d(TAG, "open: " + position);
        MultipleTalk.getInstance().cancelTalk();
        // Turns the page-relative position into an absolute index: with 4 items per page, item 2
        // on page 1 becomes 2 + 1 * 4 = 6.
        this.position = position + binding.viewPager.getCurrentItem() * multipleListAdapter.getNum();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            goCall();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 102);
        }
    }

    @Override
    protected void startMultiple() {
        // Only the first page is offered to the voice choice: 7 contacts with 4 per page saves
        // contacts 0 to 3.
        MultipleTalk.getInstance().saveResult(contractsList.subList(0, Math.min(multipleListAdapter.getNum(), contractsList.size())));
        MultipleTalk.getInstance().startCall("哪一个？");
    }

    private void update(Intent intent) {
        contractsList = intent.getParcelableArrayListExtra("contacts");
        words = intent.getStringExtra("words");
        // With no contacts nothing is shown or learned, though words has already been replaced.
        if (contractsList == null || contractsList.isEmpty()) return;
        showList(contractsList);
        findChoose = false;
        String quick_search_query = null;
        try {
            // The key is the words in pinyin without tones or separators; a conversion error
            // leaves it null, and both lookups are skipped.
            quick_search_query = PinyinHelper.convertToPinyinString(words, "", PinyinFormat.WITHOUT_TONE);
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        // When AudioService.isSameTrigger is set, auto-selection is skipped and the list always
        // takes the multiple-choice path.
        if (!AudioService.isSameTrigger) {
            // Candidates were chosen more than once and cancelled fewer than 10 times, most hits
            // first, so the first match below is the strongest favourite.
            List<QuickSearch> quickSearchList = quick_search_query != null
                    ? LitePal.where("query = ? and type = 3 and hit_count > 1 and cancel_count < 10", quick_search_query)
                            .order("hit_count desc").find(QuickSearch.class)
                    : null;
            if (quickSearchList != null && !quickSearchList.isEmpty()) {
                for (QuickSearch quickSearch : quickSearchList) {
                    for (int i = 0; i < contractsList.size(); i++) {
                        if (quickSearch.getFinal_choose().equals(contractsList.get(i).getName())) { // 如果包含最爱选项
                            findChoose = true;
                            int delay = 0;
                            // At 2 hits, the first time a record qualifies, the choice is
                            // announced and the call is delayed 4000 ms so the user can speak
                            // again; later matches dial at once.
                            if (quickSearch.getHit_count() == 2 && audioService != null) {
                                audioService.play(new AudioBroadcast(0, "将自动打电话给" + quickSearch.getFinal_choose() + "，不对请重(chong2)说一遍", -1));
                                ToastUtils.showLong("将自动打电话给" + quickSearch.getFinal_choose() + "，不对请重说一遍");
                                delay = 4000;
                            }
                            position = i;
                            quickSearch.setHit_count(quickSearch.getHit_count() + 1);
                            if (quickSearch.getHit_count() > 20) quickSearch.setCancel_count(0);
                            quickSearch.setLast_update((int) (System.currentTimeMillis() / 1000));
                            quickSearch.save();
                            // Saved locally now, then uploaded through cloudService 500 ms later.
                            baseHandler.postDelayed(() -> QuickSearch.updateQuickSearch(cloudService, quickSearch), 500);
                            baseHandler.postDelayed(quickSearchRunnable, delay);
                            break;
                        }
                    }
                    if (findChoose) break;
                }
            }
        }
        if (!findChoose) { // 多选面板
            startMultiple();
            List<QuickSearch> quickSearchList = quick_search_query != null
                    ? LitePal.where("query = ? and type = 3 and hit_count > 1", quick_search_query).find(QuickSearch.class)
                    : null;
            if (quickSearchList != null && !quickSearchList.isEmpty()) {
                for (QuickSearch quickSearch : quickSearchList) {
                    // Each stored record that was not used drops back to 1 hit, so it stops
                    // qualifying until chosen again. Its cancel count rises, and wraps to 0 once
                    // above 10: 3 becomes 4, 11 becomes 0.
                    quickSearch.setHit_count(1);
                    if (quickSearch.getCancel_count() > 10) quickSearch.setCancel_count(0);
                    else quickSearch.setCancel_count(quickSearch.getCancel_count() + 1);
                    quickSearch.setLast_update((int) (System.currentTimeMillis() / 1000));
                    quickSearch.save();
                    baseHandler.postDelayed(() -> QuickSearch.updateQuickSearch(cloudService, quickSearch), 500);
                }
                E.onEvent(EventType.quick_search_cancel_call);
            }
        }
    }

    /**
     * Subtracts the page offset because open adds it back, leaving position unchanged: position 6
     * on page 1 with 4 per page is passed as 2.
     */
    private final Runnable quickSearchRunnable = () -> {
        E.onEvent(EventType.quick_search_exec_call);
        open(position - binding.viewPager.getCurrentItem() * multipleListAdapter.getNum());
    };

    /**
     * A null number only shows a toast and the activity stays open.
     */
    private void goCall() {
        String number = contractsList.get(position).getNumber();
        String name = contractsList.get(position).getName();
        if (number == null) {
            ToastUtils.showLong("号码有误");
            return;
        }
        if (bluetoothService != null) bluetoothService.closeClassicBle();
        if (audioService != null) {
            if (!TextUtils.isEmpty(name)) {
                audioService.play(new AudioBroadcast(0, "正在拨打" + name + "的电话", -1));
            } else {
                audioService.play(new AudioBroadcast(0, "拨打中", -1));
            }
        }
        Log.d(TAG, "goCall: " + number);
        Uri call = Uri.parse("tel:" + number);
        Intent intentPhone = new Intent(Intent.ACTION_CALL).setData(call);
        startActivity(intentPhone);
        Log.d(TAG, "goCall: startActivity");
        // 添加到快速搜索
        if (!findChoose && !TextUtils.isEmpty(words) && words.length() >= 2) {
            String quick_search_query = null;
            try {
                quick_search_query = PinyinHelper.convertToPinyinString(words, "", PinyinFormat.WITHOUT_TONE);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
            if (quick_search_query != null) {
                // The name is stored as the final choice, or the number when the name is empty;
                // update later compares final_choose with contact names.
                if (!TextUtils.isEmpty(name)) number = name;
                QuickSearch quickSearch = LitePal.where("query = ? and final_choose = ? and type = 3", quick_search_query, number)
                        .findFirst(QuickSearch.class);
                if (quickSearch != null) {
                    quickSearch.setHit_count(quickSearch.getHit_count() + 1);
                    if (quickSearch.getHit_count() > 20) quickSearch.setCancel_count(0);
                } else {
                    quickSearch = new QuickSearch();
                    quickSearch.setQuery(quick_search_query);
                    quickSearch.setType(3);
                    quickSearch.setHit_count(1);
                    quickSearch.setCancel_count(0);
                    quickSearch.setFinal_choose(number);
                }
                // Reaching 2 hits is when the record first passes the hit_count > 1 filter in
                // update.
                if (quickSearch.getHit_count() == 2) {
                    E.onEvent(EventType.quick_search_create_call);
                } else if (quickSearch.getHit_count() < 2) {
                    callQuickSearch = quickSearch;
                }
                quickSearch.setLast_update((int) (System.currentTimeMillis() / 1000));
                quickSearch.save();
                QuickSearch.updateQuickSearch(cloudService, quickSearch);
            }
        }
        findChoose = false;
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case 102:
                // Only the first result decides; an empty result array does nothing.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        goCall();
                    } else {
                        showPermissionTipDialog("拨打电话");
                    }
                }
                break;
        }
    }

    @Override
    public void onForward() {
        super.onForward();
        baseHandler.removeCallbacks(quickSearchRunnable);
        findChoose = false;
    }
}
