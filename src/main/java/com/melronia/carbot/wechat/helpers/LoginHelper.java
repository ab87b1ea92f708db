/*
 * Tracks whether the user is logged in and the sender id issued by the remote login call. loginEI
 * sends the current user's profile as JSON through UploadAudio.weChatLogin and keeps the "_id"
 * from the reply. A null reply, a non-zero code or a JSON error schedules another attempt 2
 * seconds later, repeated while the logged-in flag stays true. logout resets the flag, empties the
 * message cache and record folders, and clears the stored user.
 */
package com.melronia.carbot.wechat.helpers;

import android.os.SystemClock;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.UploadAudio;
import com.melronia.carbot.wechat.bean.WechatBaseInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    private static final String TAG = "LoginHelper";

    private boolean mlogged;
    private WechatBaseInfo binfo;
    private FileHelper fhelper;
    private String senderId;

    protected LoginHelper(WechatBaseInfo binfo, FileHelper fhelper) {
        Log.d(TAG, "LoginHelper: init");
        this.binfo = binfo;
        this.fhelper = fhelper;
        mlogged = false;
    }

    public void logout() {
        if (mlogged) {
            Log.d(TAG, "logout");

            // The flag is cleared first so that a pending delayLoginEI retry sees it false and
            // does not log in again.
            setMlogged(false);
            fhelper.deleteDir(fhelper.msgCacheDir);
            fhelper.deleteDir(fhelper.recordPath);
            senderId = null;

            MainApp.getWechatManager().getBaseInfo().setUser(null);
        }
    }

    public void loginEI() {
        Log.d(TAG, "loginEI: 1");
        // Requires binfo to hold a user: user name, nickname and sex come from it, while the
        // location and head-image fields are sent empty.
        String sender_id = this.binfo.getUser().getUserName();
        File senderFile = new File(fhelper.headerPath.getAbsolutePath(), sender_id);
        JSONObject params = new JSONObject();
        try {
            params.put("NickName", this.binfo.getUser().getNickName());
            params.put("ei_user_id", Config.userid);
            params.put("sex", this.binfo.getUser().getSex());
            params.put("city", "");
            params.put("province", "");
            params.put("country", "");
            params.put("type", 0);
            params.put("HeadImg", "");
            params.put("HeadImgMd5", "");
            UploadAudio uploadUtil = new UploadAudio();
            Log.d(TAG, "UploadAudio: 4");
            String resp = uploadUtil.weChatLogin(params.toString());
            uploadUtil.close();
            if (resp == null) {
                delayLoginEI();
                return;
            }
            JSONObject result = new JSONObject(resp);
            // Success is code 0, and msg is itself a JSON string that is parsed again to read the
            // id.
            if (result.getInt("code") == 0) {
                JSONObject msg = new JSONObject(result.getString("msg"));
                setSenderId(msg.getString("_id"));
            } else {
                delayLoginEI();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            delayLoginEI();
        }
    }

    /**
     * Each failure starts one thread that sleeps 2000 ms, which SystemClock.sleep completes even
     * if interrupted. It then calls loginEI again only if still logged in.
     */
    private void delayLoginEI() {
        Log.d(TAG, "delayLoginEI: ");
        new Thread(() -> {
            SystemClock.sleep(2000);
            if (getMlogged()) loginEI();
        }).start();
    }

    public boolean getMlogged() {
        return mlogged;
    }

    public void setMlogged(boolean mlogged) {
        this.mlogged = mlogged;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
