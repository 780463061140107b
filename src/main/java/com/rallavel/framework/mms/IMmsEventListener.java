/*
 * Callback contract for chat SDK events: new messages, conversation list changes and pending
 * offline messages.
 */
package com.rallavel.framework.mms;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;

public interface IMmsEventListener {

    /**
     * 新消息事件
     */
    void eventAddMessage(EMMessage msg);

    /**
     * 虚拟会话事件（一切依赖虚拟会话才能的到的事件）
     */
    void eventConversationListChanged(EMMessage event);

    /** 当前登录账号在服务器上有离线消息时会收到该事件 */
    void eventOfflineMessage(EMNotifierEvent event);
}
