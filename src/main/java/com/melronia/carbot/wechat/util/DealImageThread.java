package com.melronia.carbot.wechat.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MD5;
import com.melronia.carbot.wechat.bean.Person;
import com.melronia.carbot.wechat.head.ImageCacheHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 处理头像：缩放并裁剪圆角
 * 仅开启一个线程 1：开启 2：关闭
 */
public class DealImageThread extends Thread {
    /**
     * One-shot worker. addList calls start(), so a second addList on the same instance throws
     * IllegalThreadStateException.
     */
    private List<Person> list ;
    private final String TAG =  "DealImageThread";
    private Callback callback ;
    private int stat ; // 1 开启 2 取消
    public DealImageThread() {}
    public void addList(List<Person> list, Callback callback) {
        this.list = list ;
        this.callback = callback ;
        stat = 1 ; // 开启
        start();
    }
    public void stopThread() {
        stat = 2 ;
    }
    /**
     * 异步处理数据
     */
    @Override
    public void run() {
        if (list == null) {
            return;
        }
        for (Person p : list) {
            // setPerson returns early unless isDeal is set, so a person with no result image is
            // changed only when isDeal is also true.
            if ((p.getResultImg() == null || p.isDeal()) && p.getSourceHead() != null) {
                setPerson(p) ;
                // Stop is checked only after each handled person, so the current image always
                // finishes first.
                if (stat != 1) {
                    // 退出
                    Log.d(TAG,toString() + " thread exit");
                    break;
                }
            } else {
                Log.d(TAG,toString() + " thread continue");
            }
        }

        if (callback != null) {
            // After a stop, neither the callback nor the cache save runs, even if every person was
            // handled.
            if (stat == 1) {
                callback.onComplete(list);
                Log.d(TAG, toString() + " thread complete");
                // 保存本地联系人头像缓存
                ImageCacheHelper.getInstance().save();
            }
        }
    }

    public interface Callback {
        void onComplete(List<Person> list);
    }

    public void setPerson(Person person) {
        if (person == null || !person.isDeal()) {
            return ;
        }
        Bitmap bitmap = loadImage(person);
        if (bitmap != null) {
            person.setResultImg(new SoftReference<Bitmap>(bitmap));
        }
    }

    private String getCachePath(Person person) {
        Point xy = person.getItem_xy();
        if (xy == null) {
            return null;
        }
        try {
            // The hash includes the current time, so each call gives a new name. The file name is
            // the hash plus _120X480 for a position of (120, 480).
            String titleHash =  MD5.getMD5(person.getTitle() + System.currentTimeMillis());

            File dir = new File(MainApp.getContext().getCacheDir() + "/head_img/");
            if (!dir.exists()) {

                boolean mkdir = dir.mkdirs();
                Log.d(TAG, "创建文件夹:" + dir.getAbsolutePath() + " " + mkdir);
            }
            String name_new = titleHash + "_" + xy.x+"X" + xy.y;
            File file = new File(dir.getAbsolutePath() + "/" + name_new);
            if (!file.exists()) {
                // 删除相同的图片
                for (File f : dir.listFiles()) {
                    String name = f.getName();
                    // Deletes at most one file whose name starts with this hash.
                    if (name.startsWith(titleHash)) {
                       boolean delete =  f.delete();
                        Log.d(TAG, "删除文件" + name + " " + delete);
                        break;
                    }
                }
            }

            return file.getAbsolutePath();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
    /** 处理图片 | 处理后的图片暂存
     */
    private Bitmap loadImage(Person person) {
        Bitmap bitmap = person.getSourceHead();
        long time = System.currentTimeMillis();

        ImageTool tool = new ImageTool();
        Log.d(TAG + toString(), "deal before:" + person.getTitle());
        // Scales by 4 before rounding. For example, a 40x40 head becomes 160x160.
        tool.setDestWidth(bitmap.getWidth() * 4);
        tool.setDestHeight(bitmap.getHeight() * 4);
        // 默认圆角
        Bitmap result = getRoundedCornerBitmap(tool.filter(bitmap, null), 15);
        person.setResultImg(new SoftReference<Bitmap>(result));


        // 缓存聊天头像
        if (person.getCount() == 0) {
            String path;
            if (!TextUtils.isEmpty(person.getImagePath())) {
                path = person.getImagePath();
            } else {
                path = getCachePath(person);
            }
            if (path != null) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(path);
                    // PNG keeps the transparent corners. JPEG has no alpha.
                    result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ImageCacheHelper.getInstance().addNew(person, path);
            }
        }

        Log.d(TAG + toString(), "deal after:" + person.getTitle());
        Log.d(TAG, "处理图像耗时：" + (System.currentTimeMillis() - time) + "ms");
        return result;
    }
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Starts fully transparent so the corners outside the rounded rect stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the opaque rounded rect was drawn. The rect's grey
        // tone never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
