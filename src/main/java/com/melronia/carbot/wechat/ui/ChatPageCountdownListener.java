/*
 * Drives the chat page's send countdown: each tick shows the remaining seconds, and on finish it
 * hides the countdown, sends the message and resets the page's ask state.
 */
package com.melronia.carbot.wechat.ui;

import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.util.TimeCount;

class ChatPageCountdownListener implements TimeCount.TimeCountListener {
    final ChatPageActivity chatPage;

    ChatPageCountdownListener(ChatPageActivity chatPage) {
        this.chatPage = chatPage;
    }

    @Override
    public void onFinish() {
        chatPage.hideExecuteLayout();
        // The canceled-send event is logged only when a cancel was flagged and a trigger was
        // received, and the flag is then cleared.
        if (chatPage.isCancelTrigger && chatPage.receiveTrigger != null) {
            E.onEvent(EventType.wx_send_after_canceled);
            chatPage.isCancelTrigger = false;
        }
        chatPage.sendMessage();
        chatPage.askSend = false;
        chatPage.askCount = 0;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds to the nearest second, so 2400 ms shows 2 and 2600 ms shows 3.
        chatPage.binding.executeTimeCount.setText("（" + Math.round(millisUntilFinished / 1000.f) + "秒后）");
    }
}
