/*
 * Queues outgoing messages per contact and sends them one at a time from a background loop.
 * sendMessage appends to a per-username Vector and adds the username to keyList on first use. The
 * loop is started by start and runs while isLive is set and the login helper reports logged in; it
 * works on the first key's list. A voice message has its text passed through createMessageInfo,
 * gets a window id that is cached per contact, and has its trimmed WAV uploaded with JSON
 * metadata. nextProcess then sets the send state, posts the MessageData on the EventBus, dequeues
 * it and starts the next pass.
 */
package com.melronia.carbot.wechat.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MD5;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.UploadAudio;
import com.melronia.carbot.wechat.bean.MessageInfo;
import com.melronia.carbot.wechat.bean.MsgType;
import com.melronia.carbot.wechat.bean.User;
import com.melronia.carbot.wechat.bean.WebContact;
import com.melronia.carbot.wechat.bean.WindowId;
import com.melronia.carbot.wechat.helpers.FileHelper;
import com.melronia.carbot.wechat.helpers.LoginHelper;
import com.melronia.carbot.wechat.helpers.WechatManager;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatMessageSender {
    private static final String TAG = "WechatMessageSender";
    /**
     * Single instance, created by init on first use.
     */
    private static WechatMessageSender wechatMessageSender = null;
    /**
     * Five minutes in ms (300000); entries in newChats and newChatsNoResponse older than this are
     * pruned when they are counted.
     */
    private static final long IntervalTime = 5*60*1000;

    private WechatManager wechatManager;
    private FileHelper fileHelper;
    private LoginHelper loginHelper;
    private User user;

    /**
     * Set by start and cleared by stop or by sendCheck on logout; the loop reads it once per pass.
     */
    private boolean isLive = false;

    /**
     * Guards the reads and resets of curMessageList that the worker threads make.
     */
    private final Integer lock = 0;

    /**
     * Pending messages per username, kept in step with keyList: sendMessage adds to both,
     * nextProcess removes from both, and logout clears both.
     */
    private HashMap<String, Vector<MessageData>> messageListMap = new HashMap<>();
    /**
     * Window ids fetched by getWechatWindowId, cached per username and cleared on logout.
     */
    private HashMap<String, WindowId> windowIdMap = new HashMap<>();
    /**
     * Order in which contacts are served; index 0 is the current contact, and moveKeyList sends it
     * to the back after a retry.
     */
    private List<String> keyList = new ArrayList<>();

    /**
     * Username to time of its last voice send; it feeds the recent-chat counts taken in
     * dealWithMessage.
     */
    private HashMap<String, Long> newChats = new HashMap<>();
    private HashMap<String, Long> newChatsNoResponse = new HashMap<>();

    private WechatMessageSender(Context context) {
        wechatManager = MainApp.getWechatManager();
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context and return the
     * same instance.
     */
    public static WechatMessageSender init(Context context) {
        if (wechatMessageSender == null) wechatMessageSender = new WechatMessageSender(context);
        return  wechatMessageSender;
    }

    /**
     * Must run after login so that the helpers and the user can be read; it resets both
     * recent-chat maps before the loop begins.
     */
    public void start(){
        loginHelper = wechatManager.getLoginHelper();
        fileHelper = wechatManager.getFileHelper();

        user = MainApp.getWechatManager().getBaseInfo().getUser();

        if (newChats != null) {
            newChats.clear();
        }
        if (newChatsNoResponse != null) {
            newChatsNoResponse.clear();
        }

        // The send loop runs off the caller's thread until stop() or logout.
        isLive = true;
        new Thread(() -> sendCheck()).start();
    }

    public void stop() {
        // Only clears the flag; the loop sees it at its next sendCheck, which then drops the
        // queues.
        isLive = false;
    }

    public boolean isLive() {
        return isLive;
    }

    /**
     * sendTime is stamped at enqueue, and nextProcess stops retrying a failed voice message once
     * 20 s have passed since then.
     */
    public synchronized void sendMessage(MessageInfo messageInfo , WebContact contact) {
        MessageData messageData = new MessageData();
        messageData.contact = contact;
        messageData.messageInfo = messageInfo;
        messageData.content = messageInfo.getContent();
        messageData.sendTime = System.currentTimeMillis();

        // A new username goes to the end of keyList, so contacts are first served in the order
        // they were first queued, and each contact's messages keep insertion order.
        if (messageListMap.containsKey(contact.getUserName())) {
            messageListMap.get(contact.getUserName()).add(messageData);
        } else {
            Vector<MessageData> list = new Vector<>();
            list.add(messageData);
            keyList.add(contact.getUserName());
            messageListMap.put(contact.getUserName(), list);
        }
    }

    /**
     * The list being worked on; it is the same Vector stored in messageListMap, so removing its
     * head also shrinks the queued list.
     */
    private Vector<MessageData> curMessageList;

    /**
     * Counts usernames recorded within IntervalTime and deletes older ones, collecting them first
     * so the key set is not changed while it is being iterated.
     */
    private synchronized int newChatsCountNoResponse() {
        int count = 0;
        List<String> curDelList = new ArrayList<>();
        if (newChatsNoResponse != null) {
            long curTime = SystemClock.currentThreadTimeMillis();
            for (String userName : newChatsNoResponse.keySet()) {
                // Example: an entry stored at 1000 is counted while the clock reads up to 301000
                // and is deleted after that.
                if (curTime - newChatsNoResponse.get(userName) <= IntervalTime) {
                    count++;
                } else {
                    curDelList.add(userName);
                }
            }
            for (int i=0;i<curDelList.size();i++) {
                newChatsNoResponse.remove(curDelList.get(i));
            }
        }
        return count;
    }

    /**
     * Overwrites any earlier timestamp for the username, so repeated sends keep one entry.
     */
    private synchronized void addNewChatNoResponse(String userName) {
        if (newChatsNoResponse != null) {
            long curTime = SystemClock.currentThreadTimeMillis();
            newChatsNoResponse.put(userName, curTime);
        }
    }


    /**
     * Counts and prunes newChats in the same way newChatsCountNoResponse does for its map.
     */
    synchronized int newChatsCount() {
        int count = 0;
        List<String> curDelList = new ArrayList<>();
        if (newChats != null) {
            long curTime = SystemClock.currentThreadTimeMillis();
            for (String userName : newChats.keySet()) {
                if (curTime - newChats.get(userName) <= IntervalTime) {
                    count++;
                } else {
                    curDelList.add(userName);
                }
            }
            for (int i=0;i<curDelList.size();i++) {
                newChats.remove(curDelList.get(i));
            }
        }
        return count;
    }

    private synchronized void addNewChat(String userName) {
        if (newChats != null) {
            long curTime = SystemClock.currentThreadTimeMillis();
            newChats.put(userName, curTime);
        }
    }

    /**
     * Each pass runs on a new thread. When nothing is queued it sleeps 1 s and calls itself, which
     * starts another thread, so the stack does not grow. When stopped or logged out, all queued
     * messages are dropped without posting any event.
     */
    private synchronized void sendCheck() {
        if (isLive && loginHelper.getMlogged()) {
            new Thread(() -> {
                MessageData msg = null;
                // Resumes the head of the current list, or loads the first key's list when none is
                // active; the message is only peeked here, and nextProcess removes it after
                // handling.
                synchronized (lock) {
                    if (curMessageList == null || curMessageList.isEmpty()) {
                        curMessageList = getNextMessageList();
                        if (curMessageList != null && !curMessageList.isEmpty()) {
                            msg = curMessageList.get(0);
                        }
                    } else {
                        msg = curMessageList.get(0);
                    }
                }

                if (msg == null) {
                    SystemClock.sleep(1000);
                    sendCheck();
                    return;
                }
                // dealWithMessage normally ends in nextProcess, which calls sendCheck to carry the
                // loop on.
                dealWithMessage(msg);
            }).start();
        } else {
            Log.d(TAG, "sendCheck: logout");
            synchronized (lock) {
                curMessageList = null;
            }
            messageListMap.clear();
            windowIdMap.clear();
            keyList.clear();
            isLive = false;
        }

    }

    /**
     * Returns the queue of keyList's first username, or null when nothing is queued; keyList is
     * not rotated here.
     */
    private synchronized Vector<MessageData> getNextMessageList() {
        Vector<MessageData> result = null;
        if (!keyList.isEmpty()) {
            String key = keyList.get(0);
            result = messageListMap.get(key);
        }

        return result;
    }

    /**
     * Moves the head username to the back so that other contacts are tried before a retry; with a
     * single key the order is unchanged.
     */
    private void moveKeyList() {
        if (keyList != null && !keyList.isEmpty()) {
            String key = keyList.get(0);
            keyList.remove(key);
            keyList.add(key);
        }
    }

    /**
     * Every message gets a window-id lookup, but only VOICE messages are uploaded; all others are
     * marked sent as soon as the lookup has run.
     */
    private synchronized void dealWithMessage(MessageData messageData) {
        String uri = null;
        MessageInfo mf = messageData.messageInfo;
        WebContact contact = messageData.contact;
        String newUserName = contact.getUserName();
        if (user == null) {
            user = MainApp.getWechatManager().getBaseInfo().getUser();
        }

        // Window presence and both recent-chat counts are read before createMessageInfo records
        // this contact, so the counts leave this message out.
        WindowId windowId = windowIdMap.get(newUserName);
        boolean windowIdNotNull = windowId != null;
        int newChatsCount = newChatsCount();
        int newChatsCountNoResponse = newChatsCountNoResponse();

        // 由用户id、sender id、联系人信息和时间戳的 md5 取第 8 到 24 位，作为链接的一部分
        Log.d(TAG, "msgT " + mf.getType());
        if(mf.getMsgType()== MsgType.VOICE) {
            try {
                // The contact fields are Base64-encoded as in the window title, and the current
                // time in ms is appended so that each voice message hashes differently.
                String baseUrl = Config.userid + "_" + loginHelper.getSenderId() + "_" +  Base64.encodeToString((contact.getNickName() + contact.getProvince() + contact.getCity() + contact.getSex()).getBytes(), 0);
                String link = baseUrl + System.currentTimeMillis();

                uri = MD5.getMD5(link).substring(8, 24);
                Log.d(TAG, "uri=>" + uri);

                //创建一条新的消息
                String url = "https://c.example" + "/" + uri;
                createMessageInfo(messageData, url, newChatsCountNoResponse, newChatsCount, 0, windowIdNotNull);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, e.getMessage());
            }
        }

        // A failed lookup is only logged here; for voice messages, a null result is handled in the
        // branch below.
        WindowId chatInfo = getWechatWindowId(messageData.contact);
        if (chatInfo == null || chatInfo.windowId == null){
            Log.d(TAG, "dealWithMessage: 获取窗口Id失败");
        }

        if (mf.getMsgType()== MsgType.VOICE) {
            Log.d(TAG, "dealWithMessage: voice");
            // The metadata always carries content and similarity; how the chat is identified
            // depends on the flag checked below.
            JSONObject msg_metadata = new JSONObject();
            JSONObject recv_user = new JSONObject();
            try {
                msg_metadata.put("content", mf.getContent());
                msg_metadata.put("similarity", mf.getSimilarity());
                if (!TextUtils.isEmpty(uri)) {
                    msg_metadata.put("uri", uri);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // flag 1 means a head image file existed when the window id was made; the window
                // id alone then identifies the chat, and otherwise the full contact details are
                // sent with it.
                if (chatInfo != null && chatInfo.flag ==1) {
                    Log.d(TAG, "dealWithMessage: 1");
                    msg_metadata.put("window_id", chatInfo.windowId);
                }
                else {
                    Log.d(TAG, "dealWithMessage: 2");
                    recv_user.put("NickName", contact.getNickName());
                    recv_user.put("sex", contact.getSex());
                    recv_user.put("province", contact.getProvince());
                    recv_user.put("country", "");
                    recv_user.put("city", contact.getCity());
                    recv_user.put("HeadImg", "");
                    recv_user.put("HeadImgMd5", MD5.getMD5(""));

                    // Built like the window title in getWechatWindowId, but with the digest of an
                    // empty image, which matches what that method hashes when no head image file
                    // exists.
                    String title = Config.userid + "_" + loginHelper.getSenderId() + "_" + MD5.getMD5("") + Base64.encodeToString((contact.getNickName() + contact.getProvince() + contact.getCity() + contact.getSex()).getBytes(), 0);
                    if (chatInfo == null) {
                        Log.d(TAG, "dealWithMessage: 3");
                        nextProcess(false);
                        return;
                    }
                    msg_metadata.put("window_id", chatInfo.windowId);
                    msg_metadata.put("master_user_id", Config.userid);
                    if (loginHelper.getSenderId() == null) {
                        Log.d(TAG, "dealWithMessage: 4");
                        nextProcess(false);
                        return;
                    }
                    msg_metadata.put("sender_id", loginHelper.getSenderId());
                    msg_metadata.put("recv_user", recv_user);
                    msg_metadata.put("windowns_title", title);
                }
            } catch (JSONException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            long starttime = SystemClock.currentThreadTimeMillis();
            Log.d(TAG, "run: starttime window " + starttime);
            UploadAudio uploadAudio = new UploadAudio();
            Log.d(TAG, "UploadAudio: 2");

            String filePath = mf.getFilepath();
            // An empty path fails for good, because nextProcess marks a failed message with no
            // file path as an error instead of retrying it.
            if (TextUtils.isEmpty(filePath)){
                Log.d(TAG, "run: 生成文件失败");
                nextProcess(false);
                return;
            }
            File wavFile = new File(filePath);
            Log.d(TAG, "run: " + wavFile.getAbsolutePath());
            if (wavFile.exists()) {
                try {
                    // cut drops the head and tail of the recording; for 67200 audio bytes or fewer
                    // it returns null, which is passed to the upload as it is.
                    byte[] cut = WavUtils.cut(wavFile);
                    String audioResult = uploadAudio.uploadAudio(msg_metadata.toString(), cut);
                    uploadAudio.close();
                    // A null result waits 1 s before nextProcess(false), which retries the message
                    // until 20 s after enqueue.
                    if (audioResult == null) {
                        Log.e(TAG, "run: uploadAudio fail");
                        SystemClock.sleep(1000);
                        nextProcess(false);
                        return;
                    }
                    JSONObject json_url = new JSONObject(audioResult);
                    Log.d(TAG, "run: 耗时" + (SystemClock.currentThreadTimeMillis() - starttime) + "url:" + json_url.toString());

                    // The reply's msg field is itself a JSON string, so it is parsed a second time
                    // to read uri.
                    String msg_metadata_url = json_url.getString("msg");
                    String urlstr = new JSONObject(msg_metadata_url).getString("uri");
                    Log.d(TAG, "run: url" + urlstr);
                    String clearString = clearString(urlstr);
                    nextProcess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    nextProcess(false);
                    return;
                }
            } else {
                Log.d(TAG, "file not exits");
                wavFile.getParentFile().mkdirs();
                nextProcess(false);
                return;
            }
        } else {
            nextProcess(true);
        }
    }

    /**
     * Unless MainApp.forbidLink is set, appends the sign and link using the user's remark name
     * when set, or else the nickname. It replaces the original message's content, so the posted
     * event carries the signed text. It then records the contact in both recent-chat maps; the
     * queue advances once the voice is uploaded.
     */
    private synchronized void createMessageInfo(MessageData messageData, String url, int newChatsCountNoResponse, int newChatsCount, int serviceType, boolean isRegisterWindowContacts) {
        MessageInfo messageInfo = messageData.messageInfo;

        MessageInfo replyInfo = new MessageInfo();
        replyInfo.setType(1);

        MessageSign messageSign = new MessageSign();
        String content = messageData.content;
        if (!MainApp.forbidLink) {
            if (TextUtils.isEmpty(user.getRemarkName())) {
                content = messageSign.append_message_sign(messageData.content, messageData.contact.getUserName(), url, user.getNickName(), isRegisterWindowContacts);
            } else {
                content = messageSign.append_message_sign(messageData.content, messageData.contact.getUserName(), url, user.getRemarkName(), isRegisterWindowContacts);
            }
        }
        Log.e(TAG, "MessageEventBus: content " + content);
        replyInfo.setContent(content);
        messageInfo.setContent(content);

        addNewChatNoResponse(messageData.contact.getUserName());

        addNewChat(messageData.contact.getUserName());
    }

    /**
     * Returns the cached entry if there is one. Otherwise it sends the contact details, the Base64
     * head image and a title to weChatWindow and caches the window id from the reply. It returns
     * null without caching when the sender id is missing, the request returns null or the reply
     * can't be parsed, so the next call asks again.
     */
    private WindowId getWechatWindowId(WebContact webContact) {
        String key = webContact.getUserName();
        WindowId chatInfo;
        if (windowIdMap.get(key) != null) {
            chatInfo = windowIdMap.get(key);
            return chatInfo;
        }

        chatInfo = new WindowId();
        chatInfo.windowId = null;

        File filepath = new File(MainApp.getWechatManager().getFileHelper().headerPath.getAbsolutePath(), webContact.getUserName());
        JSONObject json = new JSONObject();
        JSONObject recv_user = new JSONObject();
        Log.d(TAG, "run: filepath->" +filepath.getAbsolutePath());
        try {
            String imgdata = "";
            // A non-empty head image file named after the username in headerPath sets flag 1 and
            // is sent as Base64 without padding; otherwise flag is 0 and the image is empty.
            if (filepath.exists() && filepath.isFile() && filepath.length() > 0) {
                byte[] filebytes = FileHelper.getFileBytes(filepath);
                imgdata = Base64.encodeToString(filebytes, Base64.NO_PADDING);

                chatInfo.flag = 1;
            }
            else {
                chatInfo.flag = 0;
            }
            // Usernames containing "@@" are sent as group chats.
            if (webContact.getUserName().contains("@@")) {
                json.put("group", 1);
            } else {
                json.put("group", 0);
            }
            json.put("master_user_id", Config.userid);
            if (loginHelper.getSenderId() != null) {
                json.put("sender_id", loginHelper.getSenderId());
            }
            else {
                SpeechControl.log("微信发送", "获取sender Id失败", 1);
                return null;
            }
            json.put("windows_title", Config.userid+"_"+loginHelper.getSenderId() + "_" + MD5.getMD5(imgdata) + Base64.encodeToString((webContact.getNickName()+webContact.getProvince()+webContact.getCity()+webContact.getSex()).getBytes(), 0));

            recv_user.put("NickName", webContact.getNickName());
            recv_user.put("sex", webContact.getSex());
            recv_user.put("province", webContact.getProvince());
            recv_user.put("country", "");
            recv_user.put("city", webContact.getCity());
            recv_user.put("HeadImg", imgdata);
            recv_user.put("HeadImgMd5", MD5.getMD5(imgdata));
            json.put("recv_user", recv_user);

            long starttime = SystemClock.currentThreadTimeMillis();
            Log.d(TAG, "run: starttime window " + starttime);
            UploadAudio uploadAudio = new UploadAudio();
            Log.d(TAG, "UploadAudio: 3");
            String result_windid = uploadAudio.weChatWindow(json.toString());
            uploadAudio.close();
            if (result_windid == null) {
                return null;
            }
            JSONObject json_windid = new JSONObject(result_windid);

            // The reply's msg field is a nested JSON string, so window_id is read from a second
            // parse.
            JSONObject jsonObject = new JSONObject(json_windid.getString("msg"));
            chatInfo.windowId = jsonObject.getString("window_id");
            windowIdMap.put(key, chatInfo);
            Log.d(TAG, "run: 耗时" + (SystemClock.currentThreadTimeMillis() - starttime));
        } catch (JSONException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        return chatInfo;
    }

    /**
     * On success, or on a failure with no file path or at least 20 s after enqueue, it sets the
     * state, posts the MessageData, dequeues it and deletes the contact's key once its list is
     * empty. Any other failure leaves the message queued, clears curMessageList and rotates
     * keyList before the next pass. Example: a failure 5 s after enqueue is retried, while one at
     * 25 s is posted as an error.
     */
    private synchronized void nextProcess(boolean isSuccess) {
        if (curMessageList != null && curMessageList.size() > 0) {
            MessageData messageData = curMessageList.get(0);
            WebContact contact = messageData.contact;
            MessageInfo messageInfo = messageData.messageInfo;
            if (isSuccess) {
                messageInfo.setSendState(Constants.CHAT_ITEM_SEND_SUCCESS);
            } else {
                if (TextUtils.isEmpty(messageInfo.getFilepath()) || (System.currentTimeMillis() - messageData.sendTime >= 20000)) {
                    messageInfo.setSendState(Constants.CHAT_ITEM_SEND_ERROR);
                } else {
                    synchronized (lock) {
                        curMessageList = null;
                    }
                    moveKeyList();
                    sendCheck();
                    return;
                }
            }
            EventBus.getDefault().post(messageData);
            synchronized (lock) {
                curMessageList.remove(0);
            }
            if (curMessageList.isEmpty()) {
                // keyList.get(0) is the current contact here, because curMessageList was taken
                // from the first key and keyList only rotates after curMessageList has been
                // cleared.
                messageListMap.remove(keyList.get(0));
                keyList.remove(0);
            }
        }
        // Each call carries the loop on, even when there was no current list.
        sendCheck();
    }

    /**
     * Returns a copy with every backslash removed, so a\/b becomes a/b.
     */
    private String clearString(String str){
        StringBuilder resultStr = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (!(""+str.charAt(i)).equals("\\")) {
                resultStr.append(str.charAt(i));
            }
         }
        return resultStr.toString();
    }
}
