package com.melronia.carbot.wechat.bean;

/**
 * A message the user sends: its text, the recorded voice file (msgType 34 is a voice message sent
 * with a link to it), the match similarity, and the send state (3 sending, 4 failed, 5 sent).
 */
public class MessageInfo {
    private int type;
    private int msgType;
    private String content;
    private String filepath;
    private float similarity;
    private int sendState;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public float getSimilarity() {
        return similarity;
    }

    public void setSimilarity(float similarity) {
        this.similarity = similarity;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    @Override
    public String toString() {
        return "MessageInfo{" +
                "type=" + type +
                ", msgType=" + msgType +
                ", content='" + content + '\'' +
                ", filepath='" + filepath + '\'' +
                ", similarity=" + similarity +
                ", sendState=" + sendState +
                '}';
    }
}
