package com.melronia.carbot.wechat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.text.TextUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.melronia.carbot.util.DateUtil;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MD5;
import com.melronia.carbot.util.NumberUtil;
import com.melronia.carbot.wechat.bean.NewInfo;
import com.melronia.carbot.wechat.bean.Page;
import com.melronia.carbot.wechat.bean.Person;
import com.melronia.carbot.wechat.head.CompareImageHash;
import com.melronia.carbot.wechat.head.ImageCacheHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxImageUtil {

    private static final String TAG = "WxImageUtil";

    public static boolean isDebug = false;

    public static final int LOGIN_HEAD_SIZE = 46 * 2;
    public static final int LOGIN_HEAD_TOP = 50 * 2 + 2;
    public static final int LOGIN_HEAD_LEFT = 47 * 2;


    private final int headSize = 20 * 2;
    private final int top = 0;
    private final int left = 0;
    private final int itemHeight = 20 * 2;

    private final List<Person> personList = new ArrayList<>();

    private PageDealThread pageDealThread;

    private final Map<String, List<Person>> personsMap = new HashMap<>();

    public final Map<String, Page> map = new HashMap<>();

    private ListChangeListener listChangeListener;

    public static float wx_msg_scale;

    public static float new_wx_scale;

    /**
     * Sorts rows with an isGzh() of 0 before those with 1, then rows with an unread count above
     * zero first, then higher push values first. Rows equal on all three keep their order, since
     * Collections.sort is stable.
     */
    private final Comparator<Person> comparator = (o1, o2) -> {
        int s1 = 0;
        int s2 = 0;
        if (o1.getCount() > 0) s1 = 1;
        if (o2.getCount() > 0) s2 = 1;
        if (o1.isGzh() < o2.isGzh()) return -1;
        if (o1.isGzh() > o2.isGzh()) return 1;
        if (s1 > s2) return -1;
        if (s1 < s2) return 1;
        if (o1.getPush() > o2.getPush()) return -1;
        if (o1.getPush() < o2.getPush()) return 1;
        return 0;
    };

    /**
     * This runs once, when the singleton is first created, so temporary heads from an earlier run
     * are removed before new ones are written.
     */
    private WxImageUtil() {
        clearTmpHead();
    }

    public void setListChangeListener(ListChangeListener listChangeListener) {
        this.listChangeListener = listChangeListener;
    }

    public void clearMap() {
        map.clear();
    }

    public static WxImageUtil getInstance() {
        return SingleInstance.wxImageUtil;
    }

    private static class SingleInstance {
        public static WxImageUtil wxImageUtil = new WxImageUtil();
    }

    public List<Person> getPersonList() {
        return personList;
    }

    public void dealPage(Page page) {
        if (TextUtils.isEmpty(page.getPage())) {
            Log.d(TAG, "页面页码为空");
            return;
        }

        if (page.getContacts() == null || page.getContacts().isEmpty()) {
            Log.d(TAG, "页面联系人为空");
            return;
        }
        // Parsing and reformatting the number makes the key match the "0" to "3" lookup in
        // dealPageMap. For example, "01" is stored as "1".
        long pageNo = NumberUtil.parseStringToLong(page.getPage());
        Log.d(TAG, "dealPage:" + pageNo);
        map.put(String.valueOf(pageNo), page);

        // A running thread is only flagged, so bursts of pages are merged into one pass after its
        // one-second wait.
        if (pageDealThread != null && pageDealThread.isRun()) {
            pageDealThread.setStat(1);
        } else {
            pageDealThread = new PageDealThread();
            pageDealThread.setStat(1);
            pageDealThread.startThread();
        }

    }

    public void getImageHead(byte[] bytes, List<NewInfo> list) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null || list == null || list.isEmpty()) {
            Log.d(TAG, bitmap == null ? "头像为空" : "");
            Log.d(TAG, list == null || list.isEmpty() ? "新消息列表为空" : "");
            return;
        }
        if (bitmap.getHeight() < headSize || bitmap.getWidth() < headSize) return;
        for (int i = 0; i < list.size(); i++) {
            NewInfo info = list.get(i);
            Person person = info.toPerson();
            Bitmap headBitmap = null;
            // Heads are stacked vertically, one headSize strip per entry. The last strip is
            // clipped to the height that remains. For example, with a height of 100, entry 2
            // starts at 80 and is 20 high.
            int t = top + i * headSize;
            if (t < bitmap.getHeight())
                headBitmap = Bitmap.createBitmap(bitmap, 0, t, headSize, (bitmap.getHeight() - t < headSize) ? bitmap.getHeight() - t : headSize);

            if (headBitmap != null) {
                cacheHead(person, headBitmap);
            } else {
                Log.d(TAG, "未获取到新消息的头像");
                dealImage(person);
            }
            info.setPath(person.getImagePath());
            WxUnReadTool.getInstance().addNews(person, false);
        }
        Log.d(TAG, list.toString());
    }

    private void dealPageMap(Map<String, Page> pageMap) {
        Log.d(TAG, "dealPageMap:" + pageMap.size());
        personList.clear();
        // Only page keys "0" to "3" are read. Other page numbers stay in the map but never reach
        // personList.
        for (int i = 0; i < 4; i++) {
            String key = String.valueOf(i);
            if (!pageMap.containsKey(key)) continue;
            List<Person> list;
            Page page = pageMap.get(key);
            // A page that has already been cropped reuses its cached person list, so its bitmap is
            // not decoded again on each pass.
            if (page.isDraw()) {
                list = personsMap.get(key);
            } else {
                list = getPersonHeadImg(page);
                if (list != null) {
                    personsMap.put(key, list);
                    page.setDraw(true);
                }
            }
            Log.d(TAG, "page:" + key + "=>" + (list != null ? list.toString() : "list empty"));
            if (list != null && !list.isEmpty()) {
                for (Person person : list) {
                    Person p = contains(personList, person);
                    if (p == null) {
                        person.setGzh(WxUnReadTool.getInstance().checkGzh(person.getTitle()) ? 1 : 0);
                        personList.add(person);
                    } else {
                        if (!TextUtils.isEmpty(person.getImagePath()))
                            p.setImagePath(person.getImagePath());
                        p.setCount(person.getCount());
                        p.setPush(person.getPush());
                    }
                }
            }
        }
        Log.d(TAG, "size:" + personList.size());
        Log.d(TAG, personList.toString());
        Collections.sort(personList, comparator);
        Log.d(TAG, personList.toString());
        if (listChangeListener != null)
            listChangeListener.onListChange(personList);
        // Saved after every merge, so the image cache reflects the list just passed to the
        // listener.
        ImageCacheHelper.getInstance().save();
    }

    public Person contains(List<Person> list, Person person) {
        String name = person.getTitle();
        Person find = null;
        // An exact title match keeps searching; a truncated ("...") match stops the search.
        for (Person p : list) {
            String s = p.getTitle();
            if (name.equals(s)) {
                find = p;
            } else if ((name.endsWith("...") && name.length() >= 4 && s.startsWith(name.substring(0, name.indexOf("...")))) || (s.endsWith("...") && s.length() >= 4 && name.startsWith(s.substring(0, s.indexOf("..."))))) {
                find = p;
                break;
            }
        }
        if (find == null) return null;
        // A title match alone is not enough. The two head hashes must also be at least 0.8
        // similar, or the person counts as new.
        float f = CompareImageHash.compare(person.getHeadPHash(), find.getHeadPHash());
        Log.d(TAG, "name:" + person.getTitle() + " findName:" + find.getTitle() + " sim:" + f + " count:" + find.getCount() + " count1:" + person.getCount());
        if (f < 0.8) {
            Log.d(TAG, "person hash:" + person.getHeadPHash());
            Log.d(TAG, "findPerson hash:" + find.getHeadPHash());
            find = null;
        }
        return find;
    }


    public static Bitmap getLoginHeadImg(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) return null;
        if (LOGIN_HEAD_TOP + LOGIN_HEAD_SIZE > bitmap.getHeight())
            return null;
        // This is a fixed 92px square at (94, 102). Only the height is checked before cropping.
        return Bitmap.createBitmap(bitmap, LOGIN_HEAD_LEFT, LOGIN_HEAD_TOP, LOGIN_HEAD_SIZE, LOGIN_HEAD_SIZE);
    }


    private List<Person> getPersonHeadImg(Page page) {
        if (page == null) return null;
        Bitmap pageBitmap = null;
        if (page.getPageImg() != null && page.getPageImg().length != 0)
            pageBitmap = BitmapFactory.decodeByteArray(page.getPageImg(), 0, page.getPageImg().length);
        List<Person> contacts = page.getContacts();
        Matrix matrix = new Matrix();
        if (pageBitmap != null) {
            // The scale is screen width over image width, or over the page id width when that is
            // non-zero. For example, 1080 / 540 = 2.0.
            wx_msg_scale = (float) ScreenUtils.getScreenWidth() / pageBitmap.getWidth();
            if (page.getPageId() != null && page.getPageId().getWidth() != 0)
                wx_msg_scale = (float) ScreenUtils.getScreenWidth() / page.getPageId().getWidth();
            matrix.setScale(wx_msg_scale, wx_msg_scale);
        } else Log.d(TAG, "收到图片为空");
        if (contacts != null && !contacts.isEmpty()) {
            int offset = 0;
            if (page.getPageId() != null) offset = page.getPageId().getOffsetX();
            for (int i = 0; i < contacts.size(); i++) {
                Person person = contacts.get(i);
                dealPerson(person, pageBitmap, offset);
                if (person.getCount() > 0) WxUnReadTool.getInstance().addNews(person, true);
            }
        }
        // Recycled only after every contact has been cropped, because each crop reads from this
        // bitmap.
        if (pageBitmap != null) pageBitmap.recycle();
        return contacts;
    }

    private void dealPerson(Person person, Bitmap pageBitmap, int offsetX) {
        Point xy = person.getItem_xy();
        Bitmap bitmap = null;
        if (pageBitmap != null && xy != null) {
            // the avatar starts 11px to the right of the item position
            int x = xy.x + 11 - offsetX;
            // If subtracting the page offset would push the crop left of the bitmap, the offset is
            // ignored.
            if (x < 0) x = xy.x + 11;
            int y = xy.y;
            // The crop must lie fully inside the page image. Otherwise the person gets no new head
            // file.
            if (y + headSize < pageBitmap.getHeight() && x + headSize <= pageBitmap.getWidth())
                bitmap = Bitmap.createBitmap(pageBitmap, x, y, headSize, headSize);
            else Log.d(TAG, "dealPerson error");
        }
        cacheHead(person, bitmap);
        dealImage(person);
    }

    private void dealImage(Person person) {
        ImageCacheHelper.DealImgRes res = ImageCacheHelper.getInstance().getHeadPath(person, !TextUtils.isEmpty(person.getImagePath()));
        if (res != null) {
            if (!TextUtils.isEmpty(res.getPath())) {
                // A replace overwrites the cached file at res.getPath() with the freshly cropped
                // image. Otherwise the person points to the cached file.
                if (res.isReplace()) {
                    FileUtil.replaceFile(person.getImagePath(), res.getPath());
                } else {
                    person.setImagePath(res.getPath());
                }
            }
            // A new head is moved from the temporary directory to the permanent one, named by
            // title and hash, before it is registered with the cache.
            if (res.isAdd() && person.getImagePath() != null && !TextUtils.isEmpty(person.getHeadPHash())) {
                String path = getCachePath(person, false);
                FileUtil.replaceFile(person.getImagePath(), path);
                person.setImagePath(path);
                ImageCacheHelper.getInstance().addNew(person);
            }
        }
    }


    private void cacheHead(Person person, Bitmap bitmap) {
        if (bitmap != null) {
            String path = getCachePath(person, true);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                // The bitmap is recycled only when it was written and a head hash exists.
                // Otherwise it stays usable for the caller.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    if (!TextUtils.isEmpty(person.getHeadPHash()))
                        bitmap.recycle();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d(TAG, "error:" + e.getMessage());
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            person.setImagePath(path);
        } else {
            Log.d(TAG, "cacheHead:" + person.getTitle() + "头像为空");
        }
    }

    private String getCachePath(Person person, boolean isTmp) {
        Log.d(TAG, "getCachePath:" + person.getTitle() + " isTmp:" + isTmp);
        try {
            // Without a head hash, the name uses hour plus minute. For example, 10:35 gives 45, so
            // the same title can reuse a file name within a day. Returns null if MD5 is
            // unavailable.
            int i = DateUtil.getHour() + DateUtil.getMinute();
            String s = TextUtils.isEmpty(person.getHeadPHash()) ? String.valueOf(i) : person.getHeadPHash();
            String path = (isTmp ? FileUtil.getTmpHeadImgDir() : FileUtil.getHeadImgDir()) + MD5.getMD5(person.getTitle() + s);
            Log.d(TAG, "path:" + path);
            return path;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void clearTmpHead() {
        Log.d(TAG, "clearTmpHead");
        File file = new File(FileUtil.getTmpHeadImgDir());
        if (!file.exists()) {
            Log.d(TAG, file.getAbsolutePath() + "不存在");
            return;
        }
        File[] files = file.listFiles();
        int i = 0, j = 0;
        if (files != null) {
            for (File f : files) {
                if (f.delete()) i++;
                else j++;
            }
        }
        Log.d(TAG, file.getAbsolutePath() + "删除文件夹:i=" + i + " j=" + j);
    }


    public interface ListChangeListener {
        void onListChange(List<Person> list);
    }

    public class PageDealThread extends Thread {

        private int stat = 0;
        private int waitCount = 0;
        public boolean isRun;

        public PageDealThread() {

        }

        public void setStat(int i) {
            stat = i;
        }

        public void startThread() {
            Log.d(TAG, "启动线程");
            isRun = true;
            start();
        }

        @Override
        public void run() {
            // stat 1 means pages are pending and 2 means they are processed. After a pass, the
            // thread sleeps 1s per idle check and exits once waitCount exceeds 6, roughly 7
            // seconds after the last page.
            while (isRun) {
                if (stat == 1) {
                    waitCount = 0;
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isRun) {
                        dealPageMap(map);
                        stat = 2;
                    }

                } else {
                    if (waitCount > 6) {
                        isRun = false;
                        Log.d(TAG, "退出线程");
                    } else {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        waitCount++;
                    }
                }
            }
        }

        public boolean isRun() {
            return isRun;
        }
    }

}
