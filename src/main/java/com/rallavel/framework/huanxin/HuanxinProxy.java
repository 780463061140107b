/*
 * Wires the app's handlers into the chat SDK and takes them out again. initProxy registers, in
 * order, the message event interceptor, the contact listener, the connection listener and the
 * group change hub; destoryProxy removes the same four. The class is a lazily created singleton
 * that holds no other state.
 */
package com.rallavel.framework.huanxin;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.rallavel.framework.contact.MmsContactManager;
import com.rallavel.framework.group.ContactGroupHub;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.mms.MmsEmEventIntercept;
import com.rallavel.framework.newwork.EmMmsNetWork;

/**使用代理模式把环信相对应的监听器代理
 * 
 *ClassName:HuanxinProxy
 */
public class HuanxinProxy {
    
	private static HuanxinProxy  instance;
	
	private HuanxinProxy(){
		
	}
	
	public static HuanxinProxy getInstance(){
		if(instance == null){
			instance = new HuanxinProxy();
		}
		
		return instance;
	}
	
	
	public void initProxy(){
		registsEmEvent();
		registsContactManager();
		registsNetWorkManager();
		registsGroupHub();
	}
	
	
	
	public void registsEmEvent(){
		Logdeal.D("HuanxinProxy", "registsEmEvent");
		// Only new, offline, delivery-ack and read-ack events reach the interceptor, and
		// setAppInited is called after the listener is in place.
		EMChatManager.getInstance().registerEventListener(MmsEmEventIntercept.obtain(),
				 new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck , EMNotifierEvent.Event.EventReadAck  });
		//需要监听消息发送已送达事件则加上EMNotifierEvent.Event.EventDeliveryAck
		//需要监听消息已读事件则加上EMNotifierEvent.Event.EventReadAck
		EMChat.getInstance().setAppInited();
	}
	
	public void unregistsEmEvent(){
		Logdeal.D("HuanxinProxy", "unregistsEmEvent");
		// Removal passes the object obtain() returns now, so it matches only if that is the
		// instance registered before.
		EMChatManager.getInstance().unregisterEventListener(MmsEmEventIntercept.obtain());
	}
	
	public void registsContactManager(){
		EMContactManager.getInstance().setContactListener(MmsContactManager.obtain());
	}
	public void unregistsContactManager(){
		// The contact listener is cleared without naming it, unlike the other three removals.
		EMContactManager.getInstance().removeContactListener();
	}
	
	
	public void registsNetWorkManager(){
		EMChatManager.getInstance().addConnectionListener(EmMmsNetWork.obtain());
	}
	public void unregistsNetWorkManager(){
		EMChatManager.getInstance().removeConnectionListener(EmMmsNetWork.obtain());
	}
	
	
	public void registsGroupHub(){
		EMChatManager.getInstance().addGroupChangeListener(ContactGroupHub.getInstance());
	}
	
	public void unregistsGroupHub(){
		EMChatManager.getInstance().removeGroupChangeListener(ContactGroupHub.getInstance());
	}
	
	
	
	public void destoryProxy(){
		unregistsEmEvent();
		unregistsContactManager();
		unregistsNetWorkManager();
		unregistsGroupHub();
	}
	
}
