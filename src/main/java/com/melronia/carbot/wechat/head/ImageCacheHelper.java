/*
 * Caches head images per person title, in buckets keyed by the MD5.getMD5 value of the title, each
 * entry holding an image path, a hash string, a hit count and a time. getInstance returns one
 * shared instance and loads the JSON cache file once an app context exists. getHeadPath picks a
 * cached image by hash similarity and count, addNew stores an image unless a similar one is
 * already in its bucket, and save writes entries back on a background thread. The public methods
 * and doSave lock the instance, and map access is also guarded by mapLock.
 */
package com.melronia.carbot.wechat.head;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MD5;
import com.melronia.carbot.wechat.bean.Person;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCacheHelper {
    private static final String TAG = "ImageCacheHelper";
    /**
     * Maps a title digest to its candidate images; only init creates it, so it stays unset until
     * getInstance has run init.
     */
    private Map<String, Vector<UserHeadCache>> map;
    private boolean isInit;
    /**
     * Similarity must be strictly above this to count as the same image. For 64-character hashes
     * that means at least 61 equal positions, since 60/64 is 0.9375 and 61/64 is about 0.953.
     */
    private final float sim = 0.95f;
    private static final int MAX_COUNT = 20;
    private final Integer mapLock = 1;

    /**
     * Expects a JSON object mapping each title digest to an array of objects with count, path,
     * title, hash and an optional time that defaults to 0. A missing file leaves the map empty. On
     * a JSONException the buckets read before the error are kept and isInit is still set, so the
     * file is not read again.
     */
    private void init() {
        Log.d(tag, "init");
        map = new HashMap<>();
        File file = new File(getHeadConfigPath());
        if (file.exists()) {
            String j_all = FileUtil.readFile(file);
            try {
                JSONObject jsonObject = new JSONObject(j_all);
                Iterator<String> keyi = jsonObject.keys();
                while (keyi.hasNext()) {
                    String md5 = keyi.next();
                    JSONArray jsonArray = jsonObject.getJSONArray(md5);
                    Vector<UserHeadCache> list = new Vector<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j_cache = jsonArray.getJSONObject(i);
                        UserHeadCache cache = new UserHeadCache();
                        cache.setCount(j_cache.getInt("count"));
                        cache.setFilepath(j_cache.getString("path"));
                        cache.setTitle(j_cache.getString("title"));
                        cache.setHeadPHash(j_cache.getString("hash"));
                        cache.setTime(j_cache.optInt("time", 0));
                        list.add(cache);
                    }
                    map.put(md5, list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        isInit = true;
    }

    /**
     * 获取缓存头像路径
     */
    public synchronized DealImgRes getHeadPath(Person person, boolean canBeEmpty) {
        Log.d(tag, "getHeadPath:" + person.getTitle());
        // A new image is to be added only when hashes are compared and the person's count is 0;
        // any similar cached entry found below turns this off.
        boolean isAdd = canBeEmpty && person.getCount() == 0;
        boolean is_replace = false;
        String path = null;
        try {
            String md5 = MD5.getMD5(person.getTitle());
            synchronized (mapLock) {
                Vector<UserHeadCache> vector = map.get(md5);
                if (vector != null && !vector.isEmpty()) {
                    // Sorting in place puts the highest count first, with ties broken by the
                    // newest time, so vector.get(0) in the other branch is the most used image.
                    Collections.sort(vector, cacheComparator);
                    UserHeadCache match = null;
                    if (canBeEmpty) {
                        for (UserHeadCache userHeadCache : vector) {
                            float res = CompareImageHash.compare(userHeadCache.getHeadPHash(), person.getHeadPHash());
                            Log.d(tag, "匹配相似度：" + res + " " + userHeadCache.getCount());
                            // Every similar entry, not just the first, gets its time refreshed and
                            // its count raised by one, capped at MAX_COUNT.
                            if (res > sim) {
                                is_replace = person.getCount() == 0;
                                isAdd = false;
                                userHeadCache.setTime(System.currentTimeMillis());
                                userHeadCache.setCount(Math.min(userHeadCache.getCount() + 1, MAX_COUNT));
                            }
                            // The match is the entry with the highest count after these
                            // increments, chosen by count alone and not by similarity; on equal
                            // counts the earlier one in sorted order is kept.
                            if (match == null) {
                                match = userHeadCache;
                            } else if (match.getCount() < userHeadCache.getCount()) {
                                match = userHeadCache;
                            }
                        }
                        // Entries seen 3 times or fewer are not returned: a best count of 3 yields
                        // a null path, while a count of 4 returns its file.
                        if (match != null && match.getCount() <= 3) {
                            Log.d(TAG, "当前头像次数小于4次");
                            match = null;
                        }
                    } else {
                        Log.d(tag, "获取到头像为空");
                        match = vector.get(0);
                    }
                    if (match != null) {
                        path = match.getFilepath();
                        Log.d(tag, "path:" + path + " count:" + match.getCount());
                    }
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        Log.d(tag, "isAdd：" + isAdd + " is_replace:" + is_replace);
        return new DealImgRes(path, isAdd, is_replace);
    }

    // higher count first, then the more recent one
    private final Comparator<UserHeadCache> cacheComparator = (o1, o2) -> {
        if (o1 != null && o2 != null) {
            if (o1.getCount() > o2.getCount()) {
                return -1;
            } else if (o1.getCount() < o2.getCount()) {
                return 1;
            } else if (o1.getTime() > o2.getTime()) {
                return -1;
            }
            return 1;
        }
        return 0;
    };

    private String tag = getClass().getSimpleName();


    public synchronized void addNew(Person person) {
        addNew(person, null);
    }

    /**
     * A new entry starts with count 1 and the current time, and is added only if no entry in the
     * same bucket scores above sim. Because doSave skips count-1 entries, the image reaches disk
     * only after getHeadPath has matched it at least once.
     */
    public synchronized void addNew(Person person, String path) {
        if (path == null) {
            path = person.getImagePath();
        }
        Log.d(tag, "addNew:" + person.getTitle() + " " + path);
        try {
            String md5 = MD5.getMD5(person.getTitle());
            synchronized (mapLock) {
                Vector<UserHeadCache> vector = map.get(md5);
                if (vector == null) {
                    vector = new Vector<>();
                }
                UserHeadCache newCache = new UserHeadCache();
                newCache.setTitle(person.getTitle());
                newCache.setFilepath(path);
                newCache.setHeadPHash(person.getHeadPHash());
                newCache.setCount(1);
                newCache.setTime(System.currentTimeMillis());
                boolean exist = false;
                for (UserHeadCache cache : vector) {
                    float s=CompareImageHash.compare(cache.getHeadPHash(), person.getHeadPHash());
                    Log.d(tag,"addNew 匹配相似度：" +s+" "+ cache.getCount());
                    if (s > sim) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    vector.add(newCache);
                    map.put(md5, vector);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; each call starts its own thread, and doSave's instance lock makes the
     * writes run one after another.
     */
    public void save() {
        new Thread() {
            @Override
            public void run() {
                doSave();
            }
        }.start();
    }

    private synchronized void doSave() {
        Log.d(tag, "save");
        File file = new File(getHeadConfigPath());
        Set<String> keys = map.keySet();
        JSONObject jsonObject = new JSONObject();
        synchronized (mapLock) {
            try {
                for (String key : keys) {
                    List<UserHeadCache> list = map.get(key);
                    if (list == null) {
                        continue;
                    }
                    JSONArray jsonArray = new JSONArray();
                    for (UserHeadCache cache : list) {
                        // Entries with a count of 1 or less are dropped, yet the title key is
                        // still written, with an empty array if nothing remains.
                        if (cache.getCount() <= 1) {
                            continue;
                        }
                        JSONObject j = new JSONObject();
                        j.put("title", cache.getTitle());
                        j.put("path", cache.getFilepath());
                        j.put("hash", cache.getHeadPHash());
                        j.put("count", cache.getCount());
                        j.put("time", cache.getTime());
                        jsonArray.put(j);
                    }
                    jsonObject.put(key, jsonArray);
                }
                FileUtil.saveFile(file, jsonObject.toString(), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Holder class: the JVM creates the instance once, on first use of SingleInstance, without
     * extra locking.
     */
    private static class SingleInstance {
        private static ImageCacheHelper helper = new ImageCacheHelper();
    }

    public static ImageCacheHelper getInstance() {
        // Loading waits until MainApp has a context, since getHeadConfigPath needs its cache
        // directory; after init has run the check skips reloading.
        if (!SingleInstance.helper.isInit && MainApp.getContext() != null) {
            SingleInstance.helper.init();
        }
        return SingleInstance.helper;
    }

    private ImageCacheHelper() {
    }

    /**
     * Returns the cache directory plus "/config/wx_user_head.data", creating the config directory
     * first when it is absent.
     */
    private String getHeadConfigPath() {
        String path = MainApp.getContext().getCacheDir() + "/config/";
        File dir = new File(path);
        if (!dir.exists()) {
            boolean b = dir.mkdirs();
            Log.d("create dir result " + b);
        }
        path += "wx_user_head.data";
        return path;
    }


    /**
     * Result of getHeadPath: a path to use or null, whether the caller should add the person's
     * image, and whether a similar entry matched a person whose count is 0.
     */
    public static class DealImgRes {
        String path;
        boolean isAdd, isReplace;

        public DealImgRes(String path, boolean add, boolean isReplace) {
            this.path = path;
            isAdd = add;
            this.isReplace = isReplace;
        }

        public boolean isAdd() {
            return isAdd;
        }

        public String getPath() {
            return path;
        }

        public boolean isReplace() {
            return isReplace;
        }
    }
}
