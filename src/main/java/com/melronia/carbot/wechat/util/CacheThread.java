package com.melronia.carbot.wechat.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Pair;

import com.melronia.carbot.config.Config;
import com.melronia.carbot.util.DateUtil;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.wechat.bean.Person;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 缓存未识别的数据
 * 缓存头像截图
 */
public class CacheThread extends Thread {
    /**
     * Single shared instance. A finished Thread cannot be started again, so a closed one is
     * replaced rather than reused.
     */
    private static CacheThread thread ;
    // 0:未启动 1:已启动 2：暂停 3：已结束
    private int stat = 0 ;
    /**
     * Bounded to 50 entries. add drops the oldest entry instead of blocking the caller.
     */
    private BlockingQueue<Object> queue ;

    private CacheThread() {
        queue = new ArrayBlockingQueue<Object>(50);
    }

    public static CacheThread getInstance() {
        // Also replaces a closed instance, so callers always get a thread that can still run.
        if (thread == null || thread.isClose()) {
            thread = new CacheThread();
        }
        return thread;
    }

    public boolean isClose() {
        return stat == 3 ;
    }

    public void closeThread() {
        this.stat = 3 ;
    }

    public void pauseThread() {
        this.stat = 2 ;
    }

    public void resumeThread() {
        this.stat = 1 ;
    }

    private void startThread() {
        // add calls this only while stat is 0, so start() runs at most once per instance.
        if (stat == 0 || stat == 3) {
            stat = 1;
            this.start();
        }
    }

    /**
     * The first add starts the worker. When the queue holds 50 items, the oldest is removed so the
     * newest 50 are kept. Objects other than Person or Pair are taken later and ignored.
     */
    public void add(Object cache) {
        if (stat == 0) {
            startThread();
        }
        if (queue != null) {
            if (queue.size() >= 50) {
                queue.remove();
            }
            queue.offer(cache);
        }
    }

    @Override
    public void run() {
        while (true) {
            if (stat == 1) {
                try {
                    if (queue != null) {
                        // Blocks while the queue is empty. A pause or close is seen only after the
                        // next item arrives.
                        Object ch = queue.take();// 会阻塞
                        if (ch instanceof Person) {
                            savePerson((Person)ch);
                        } else if (ch instanceof android.util.Pair) {
                            // Only the bitmap is written. The first value is just logged as the
                            // contact name.
                            android.util.Pair<String, Bitmap> pair = (android.util.Pair<String, Bitmap>) (ch);
                            Log.d(CacheThread.class.getSimpleName(), "联系人：" + pair.first);
                            saveBitmap(pair.second);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    // Saves at most about one item per second.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (stat == 3) {
                return;
            } else {
                try {
                    // Not started or paused: state is checked again every 3 seconds.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private String getFileDir() {
        // One folder per user per hour. For example, 14:05 on 3 March gives the folder 030314.
        String dir = FileUtil.getTmpDir() +"/.nomedia/" + Config.userid + "/" + DateUtil.format("MMddHH")+ "/";
        File file = new File(dir);
        if (!file.exists()) {
            boolean mk = file.mkdirs();
            Log.d(CacheThread.class.getSimpleName(), "创建文件夹：" + dir + mk);
        }
        return dir;
    }
    private void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            String path =  getFileDir() + DateUtil.format("MMddHHmmss") + ".jpg";
            Log.d(CacheThread.class.getSimpleName(), "缓存联系人列表图片：" + path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    private void savePerson(Person person) {
        // A null person or a null title saves nothing.
        if (person == null ) {
            return;
        }
        String title = person.getTitle();
        if (title == null) {
            Log.d(CacheThread.class.getSimpleName(), "title为空");
            return;
        }
        // Removes punctuation and spaces so the title can be used in a file name.
        String regex= "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#\ufffd \ue009\uf8f5￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";
        String fileName = title.replaceAll(regex,"");
        Point xy = person.getItem_xy();
        if (xy != null) {
            // For example, title Tom at (120, 480) gives Tom_120X480_, then a.jpg for the head and
            // b.jpg for the result.
            fileName +="_" + xy.x +"X" + xy.y+ "_";
            Log.d(CacheThread.class.getSimpleName(), "缓存联系人位置："+ DateUtil.format("MMddHHmm") +" " + fileName);
        }

        String dir = getFileDir();
        try {
            if (person.getHeadImg() != null) {
                person.getHeadImg().compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(dir + fileName +"a.jpg"));
            }
            if (person.getResultImg() != null && person.getResultImg().get() != null) {
                person.getResultImg().get().compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(dir + fileName  + "b.jpg"));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
