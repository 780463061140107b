/*
 * Fetches the blacklist, contact list and group list from the chat SDK's server on a background
 * executor and tells registered HXSyncListener objects how each sync ended. Each list has its own
 * in-progress flag, which makes a second call return at once while one is running, and a synced
 * flag that readers can poll. Contact sync then looks up each contact's profile over HTTP and
 * stores it in ContactCache and ContactDatabase; group sync asks the app server for the user's
 * star bars and marks the joined ones in StarDatabase. Creating the singleton starts a timer that
 * runs contact and group sync at once and then hourly.
 */
package com.rallavel.framework.huanxin;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.starbar.StarResult;
import com.rallavel.framework.starbar.StarServiceBean;
import com.rallavel.framework.thread.AsyncHttpClientManager;
import com.rallavel.framework.thread.BackgroundExecutor;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;
import com.rallavel.group.database.ContactDatabase;
import com.rallavel.group.database.StarDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取所有和环信同步相关的元素
 * 
 *ClassName:HuanxinSyncManager
 */
public class HuanxinSyncManager {
	/**
	 * * 同步监听者
	 */
	public  interface HXSyncListener{
		/**
		 *success ture 成功，false失败
		 * 
		 */
		public void onSyncSucess(boolean success);
	} 
	
	protected static final String TAG = "HuanxinSyncManager";
	//定义一个定时器，间隔单位为秒
	private static final long TIME = 3600;
	protected static ScheduledExecutorService mScheduledExecutorService;
	private HuanxinSyncManager(){
		// The executor is static and replaced only when absent or shut down, so building the class
		// again does not add a second timer while the first still runs.
		if(mScheduledExecutorService == null ||  mScheduledExecutorService.isShutdown()){
			mScheduledExecutorService = Executors.newScheduledThreadPool(1);
			/**
			 * 定时每过一小时同步一次通讯录和群
			 */
			mScheduledExecutorService.scheduleAtFixedRate(
					new Runnable() {
						@Override
						public void run() {
							// Runs on the single timer thread: the first run has no delay, and
							// later ones follow every 3600 seconds.
							autoUpdateLocalData();
						}
					},0 , TIME , TimeUnit.SECONDS);
		}
	}
	
	/**
	 * Both calls only queue work and return; the in-progress flags turn a tick into a no-op for a
	 * list whose previous sync has not finished.
	 */
	protected void autoUpdateLocalData(){
		
		//同步通讯录
		asyncFetchContactsFromServer();
		//同步群
		asyncFetchGroupsFromServer();
	}
	
	
	/**
	 * Holder class: the JVM initializes it once, on the first getInstance call, which builds the
	 * instance and starts the timer.
	 */
	private static class HuanxinSyncManagerInner{
		public static HuanxinSyncManager Inner = new HuanxinSyncManager();
	}
	
	
	public static HuanxinSyncManager getInstance(){
		return HuanxinSyncManagerInner.Inner;
	}

/*****************************************黑名单同步相关*****************************************/	
	
	
	private CopyOnWriteArrayList<HXSyncListener> syncBlackListListeners = new CopyOnWriteArrayList<HXSyncListener>();
	
	/**
	 * Null and already registered listeners are ignored.
	 */
	public void addSyncBlackListListener(HXSyncListener syncBlackListListener) {
		if (syncBlackListListener == null) {
			return;
		}
		
		if (!syncBlackListListeners.contains(syncBlackListListener)) {
			syncBlackListListeners.add(syncBlackListListener);
		}
	}

	public void removeSyncBlackListListener(HXSyncListener listener) {
		if (listener == null) {
			return;
		}
		
		if (syncBlackListListeners.contains(listener)) {
			syncBlackListListeners.remove(listener);
		}
	}

	/**
	 * The first flag guards against overlapping fetches; the second records whether the last fetch
	 * succeeded while logged in.
	 */
	private AtomicBoolean isSyncingBlackListWithServer = new AtomicBoolean(false);
	private AtomicBoolean isBlackListSyncedWithServer = new AtomicBoolean(false);

	
	/**
	 * 对外提供的synchronized to SyncWithServer method for other classes
	 */
	public boolean isAsynFetchBlackListFromServer() {
		return isBlackListSyncedWithServer.get();
	}
	
	/**
	 * The flag is checked and set inside this synchronized method, so among callers of these
	 * methods only one fetch is queued at a time. The worker clears it when the server call
	 * returns or throws EaseMobException.
	 */
	public synchronized void asyncFetchBlackListFromServer(final EMValueCallBack<List<String>> callback) {
		if (isSyncingBlackListWithServer.get()) {
			return;
		}
		
		isSyncingBlackListWithServer.set(true);
		BackgroundExecutor.obtain().execute(new Runnable(){
			@Override
			public void run() {
				try {
					List<String> usernames = EMContactManager.getInstance().getBlackListUsernamesFromServer();
					// It is cleared before the login check, so a fetch that returns after logout
					// still lets the next call start.
					isSyncingBlackListWithServer.set(false);
					// The synced flag and the callback are touched only while still logged in.
					if(EMChat.getInstance().isLoggedIn()){
						isBlackListSyncedWithServer.set(true);

						if (callback != null) {
							callback.onSuccess(usernames);
						}
					}
				} catch (EaseMobException e) {
					// On failure the synced flag drops back to false and the SDK error code
					// reaches the callback.
					isBlackListSyncedWithServer.set(false);
					isSyncingBlackListWithServer.set(false);
					e.printStackTrace();
					if (callback != null) {
						callback.onError(e.getErrorCode(), e.toString());
					}
				}
			}
		});
	}


    /**
     * The default callback saves the names through EMContactManager.saveBlackList before notifying
     * listeners with true, and an error notifies them with false. When the fetch succeeds after
     * logout, neither happens.
     */
    public synchronized void asyncFetchBlackListFromServer() {
        asyncFetchBlackListFromServer(new EMValueCallBack<List<String>>(){
            @Override
            public void onSuccess(List<String> value) {
                EMContactManager.getInstance().saveBlackList(value);
                notifyBlackListSyncListener(true);
            }

            @Override
            public void onError(int error, String errorMsg) {
            	notifyBlackListSyncListener(false);
            	
            }
        });
    }
	
    
	/**
	 * CopyOnWriteArrayList iterates a snapshot, so a listener may remove itself inside
	 * onSyncSucess without breaking the loop.
	 */
	protected void notifyBlackListSyncListener(boolean success) {
		for (HXSyncListener listener : syncBlackListListeners) {
			listener.onSyncSucess(success);
		}
	}
	
	
	
	/*****************************************通讯录同步相关*****************************************/	
	/**
	 * 联系人同步--
	 */
	private CopyOnWriteArrayList<HXSyncListener> syncContactListListeners = new CopyOnWriteArrayList<HXSyncListener>();
	private AtomicBoolean isSyncingContactListWithServer = new AtomicBoolean(false);
	private AtomicBoolean isContactingSycedWithServer = new AtomicBoolean(false);//这个非同步状态
	/**
	 * Unlike the blacklist methods, these add without null or duplicate checks, so a listener
	 * added twice is notified twice.
	 */
	public void addSyncContactList(HXSyncListener syncContactListListener) {
		syncContactListListeners.add(syncContactListListener);
	}
	public void removeSyncContactList(HXSyncListener listener) {
		syncContactListListeners.remove(listener);
	}

	protected void notifyContactListListener(boolean success) {
		for (HXSyncListener listener : syncContactListListeners) {
			listener.onSyncSucess(success);
		}
	}
	/**
	 * 对外提供的synchronized to SyncWithServer method for other classes
	 */
	public boolean isContactingSycedWithServer() {
		return isContactingSycedWithServer.get();
	}
	
	/**
	 * Same single-flight pattern as the blacklist fetch, with the names supplied by
	 * getContactUserNames.
	 */
	public synchronized void asyncFetchContactsFromServer(final EMValueCallBack<List<String>> callback) {
		if (isSyncingContactListWithServer.get()) {
			return;
		}
		
		isSyncingContactListWithServer.set(true);
		BackgroundExecutor.obtain().execute(new Runnable(){
			@Override
			public void run() {
				try {
					List<String> usernames = EMContactManager.getInstance().getContactUserNames();
					isSyncingContactListWithServer.set(false);
					if(EMChat.getInstance().isLoggedIn()){

						isContactingSycedWithServer.set(true);//这个非同步状态 被初始化，
						if (callback != null) {
							callback.onSuccess(usernames);
						}
					}
				} catch (EaseMobException e) {
					isSyncingContactListWithServer.set(false);
					// Unlike the blacklist and group paths, the synced flag becomes true on
					// failure as well as on success.
					isContactingSycedWithServer.set(true);//这个非同步状态 被初始化，为了能在发现人部分显示
					e.printStackTrace();
					if (callback != null) {
						callback.onError(e.getErrorCode(), e.toString());
					}
				}
			}
		});
	}

	private ContactDatabase mDatabase = new ContactDatabase();
    /**
     * The default callback only logs errors, so contact listeners hear nothing when the name fetch
     * fails; on success it starts one profile request per name.
     */
    public synchronized void asyncFetchContactsFromServer() {
        asyncFetchContactsFromServer(new EMValueCallBack<List<String>>(){
        	
        	 @Override
             public void onError(int state, String msg) {
        		 Logdeal.D(TAG, "asyncFetchContactsFromServer--> onError"+state+" "+msg); 
        	 }
        	 
            @Override
            public void onSuccess(final List<String > usernames) {
            	Logdeal.E(TAG, "HuanxinSyncManager.asyncFetchContactsFromServer().::onSuccess---usernames.size()-"+usernames.size());
            	// The shared client comes from AsyncHttpClientManager on first use and stays in
            	// the client field for later syncs.
            	if(client == null)
            		client = AsyncHttpClientManager.getInstance();
            	
            	client.setURLEncodingEnabled(false);
            	// The resource string gets a %s/ suffix and is formatted with each name, so for
            	// user alice the request goes to the resource URL followed by alice/.
            	String url = CommUtils.getContext().getResources().getString(R.string.hx_get)+"%s/";
                // One counter is shared by every handler in this batch, and each response, whether
                // success or failure, increments it once.
                final AtomicInteger batchCount = new AtomicInteger(0);
            	
            	for (final String user : usernames) {
					
					try {
						final String currentName = user;
	                	String _url = String.format(url, user);
	                	
	                	ResponseHandlerInterface hanler = new AsyncHttpResponseHandler(){
	                		@Override
	                		public void onFailure(int state, Header[] head,
	                				byte[] body, Throwable e) {
	                			Logdeal.E(TAG, "HuanxinSyncManager.asyncFetchContactsFromServer().--get_info_by_huanxin--:onFailure----"+currentName+e);
	                			checkNotifiy(batchCount.incrementAndGet(), usernames);
	                		}
	                		
	                		@Override
	                		public void onSuccess(int state, Header[] head,
	                				byte[] body) {
	                			Logdeal.E(TAG, "HuanxinSyncManager.asyncFetchContactsFromServer().--get_info_by_huanxin--:onSuccess----"+currentName);
	                			
	                			 try {
									CJSONObject json = new CJSONObject(new String(body));
									if(json.isSuc()){
										JSONObject obj = json.optJSONObject("data");
										if(obj != null){
											String nickname = obj.optString("nickname");
											String icon = obj.optString("icon");
											String kingID = obj.optString("user_id");
											
											// optString renders a JSON null as the text null, so
											// this check skips contacts whose user_id is null.
											if(kingID != null && !"null".equals(kingID)){
												saveContactDatabase(nickname, icon, currentName, kingID);
											}
											
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
	                			 
	                			 // The response is counted after the parse whatever its outcome,
	                			 // so a bad body or a failed isSuc check still moves the batch
	                			 // toward completion.
	                			 checkNotifiy(batchCount.incrementAndGet(), usernames);
	                		}
	                		
	                		private void checkNotifiy(int count,List<String> usernames){
	                			Logdeal.E(TAG, "HuanxinSyncManager.asyncFetchContactsFromServer().onSuccess(...:checkNotifiy----"+count+" "+usernames.size()); 
	                			// Listeners are notified with true when the count equals the
	                			// number of names; with three names the third response brings the
	                			// count to 3. An empty name list sends no request and notifies
	                			// nobody.
	                			if(count == usernames.size()){
	                				notifyContactListListener(true);
	                			}
	                		}
	                		// The cache always receives the new bean. The database gets an insert
	                		// through ContactCache.putDatabase when no row exists for the chat ID;
	                		// otherwise the four fields of the existing row are overwritten and
	                		// the row is updated.
	                		private void saveContactDatabase(String nickname,String icon,String huanxin,String kingvId){
	                			Logdeal.E(TAG, "HuanxinSyncManager.asyncFetchContactsFromServer()..onSuccess(...).::saveContactDatabase----"+nickname+" icon "+icon+" "+huanxin); 
	                			Contactbean bean = new Contactbean();
								bean.setNickname(nickname);
								bean.setHuanxin(huanxin);
								bean.setIcon(icon);
								bean.setKingvId(kingvId);
								ContactCache.getInstance().putCache(bean);
	                			
	                			Contactbean contactBean = mDatabase.getContactBean(huanxin);
	                			if(contactBean == null){
	                				ContactCache.getInstance().putDatabase(bean);
	                			}else{
	                				contactBean.setNickname(nickname);
	                				contactBean.setIcon(icon);
	                				contactBean.setHuanxin(huanxin);
	                				contactBean.setKingvId(kingvId);
	                				mDatabase.updateBean(contactBean);
	                			}
	                			
	                			
	                		}
	                	};
	                	Logdeal.E(TAG, "HuanxinSyncManager.asyncFetchContactsFromServer().----get_info_by_huanxin------url-"+_url);
	                	// Exceptions while building or sending one request are printed, and the
	                	// loop continues with the next name.
	                	client.getRunMain(_url,hanler);
	                	
					} catch (Exception e) {
						e.printStackTrace();
					}

                	
				}
            	
            	
            }
        });
    }

	private  AsyncHttpClient client;

	
	
	
	/*****************************************群列表同步相关*****************************************/
	/**
	 * 群聊同步相关
	 */
	private CopyOnWriteArrayList<HXSyncListener>  syncGrouptListListeners = new CopyOnWriteArrayList<HXSyncListener>();
	/**
	 * The first flag marks a group fetch in progress; the second records whether the last fetch
	 * succeeded while logged in, and isSyncGroupListener reads it.
	 */
	private AtomicBoolean isSyncingGroupListWithServer = new AtomicBoolean(false);
	private AtomicBoolean isGroupingSycedWithServer = new AtomicBoolean(false);

	public void addGroupSyncListener(HXSyncListener linstener){
		syncGrouptListListeners.add(linstener);
	}
	
	public void removeGroupSyncListener(HXSyncListener linstener){
		syncGrouptListListeners.remove(linstener);
	}
	
	public boolean isSyncGroupListener(){
		return isGroupingSycedWithServer.get();
	}
	
	
	protected void notifySyncGroupListener(boolean success) {
		for (HXSyncListener listener : syncGrouptListListeners) {
			listener.onSyncSucess(success);
		}
	}
	
	
	/**
	 * Same single-flight pattern. After a logged-in success the callback runs first, then
	 * SyncUpdateStarContact on the same worker thread.
	 */
	public synchronized void asyncFetchGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
		if (isSyncingGroupListWithServer.get()) {
			return;
		}
		
		isSyncingGroupListWithServer.set(true);
		BackgroundExecutor.obtain().execute(new Runnable(){
			@Override
			public void run() {
				List<EMGroup> groups=null;
				try {
					
					groups = EMGroupManager.getInstance().getGroupsFromServer();
					Logdeal.D(TAG, "HuanxinSyncManager.asyncFetchGroupsFromServer::run---从环信数据库得到的群  -----"+groups.size());
					isSyncingGroupListWithServer.set(false);
					// Only while logged in is the synced flag set and the star bar update started.
					if(EMChat.getInstance().isLoggedIn()){
						isGroupingSycedWithServer.set(true);
						
						if (callback != null) {
							callback.onSuccess(groups);
						}
						SyncUpdateStarContact(groups);
					}
				} catch (EaseMobException e) {
					// A failure clears both flags and passes the SDK error code to the callback,
					// and the star bar update is not attempted.
					isSyncingGroupListWithServer.set(false);
					isGroupingSycedWithServer.set(false);
					if (callback != null) {
						callback.onError(e.getErrorCode(), e.toString());
					}
				}
				
			}

			
		});
	}
	
	
/**这是给我加背的明星吧更新列表,用群组获取到的明星吧更新我之前加过的
 * 用来更新环信群组明星吧的，数据库我已经加过的明星吧
 * @param groups
 */
	protected void SyncUpdateStarContact(List<EMGroup> groups) {
			
		// Collects the IDs of every group the server returned. With no groups the request is still
		// sent, but no star bar can match.
		ArrayList<String> allGroupID = new ArrayList<String>();
		
		if(groups.size()>0){
			for (EMGroup emGroup : groups) {
				Logdeal.E(TAG, "HuanxinSyncManager::SyncUpdateStarContact-从环信数据库-获取我加的所有群--"+emGroup.getGroupId()+" name "+emGroup.getGroupName());
				allGroupID.add(emGroup.getGroupId());
			}
		}
		final ArrayList<String> allGroup = allGroupID;
		
		final StarDatabase database = new StarDatabase();
		// The request goes to the http_host resource plus api/my_new_starbar/ and whatever
		// SystemDataUtil.addTokenId_questionMark appends.
		String strURL = CommUtils.getContext().getString(R.string.http_host);
		ResponseHandlerInterface handler = new AsyncHttpResponseHandler(){
			
			@Override
			public void onFailure(int state, Header[] head, byte[] body,
					Throwable e) {
				Logdeal.E(TAG, "HuanxinSyncManager.SyncUpdateStarContact(...).{...}::onFailure----"+state+e);
			}
			
			
			@Override
			public void onSuccess(int state, Header[] head, byte[] body) {
				if(body!= null){
					String result = new String(body); 
					// An empty body ends handling silently, as does a failed isSuc check; parse
					// errors are printed.
					if(result.isEmpty()){return;}
					try {
						CJSONObject jsonObject = new CJSONObject(result);
						if(jsonObject.isSuc()){
							Gson gjon = new Gson();
							// The body is parsed twice: by CJSONObject for the success check, then
							// by Gson into StarResult for the bar list.
							StarResult resultJson = gjon.fromJson(result, StarResult.class);
							
							final List<StarServiceBean> data = resultJson.getData();
							Logdeal.E(TAG, "HuanxinSyncManager.SyncUpdateStarContact(...).{...}::onSuccess----"+data.size());
							
							if(data.size() > 0){
								for (StarServiceBean starServiceBean : data) {
									Logdeal.E(TAG,"HuanxinSyncManager.SyncUpdateStarContact(...)::onSuccess----"+starServiceBean);
									// Only bars whose chat group ID is among the joined groups are
									// marked through updateStarBeanAdd. With joined groups G1 and
									// G2 and returned bars G2 and G3, only G2 is updated.
									if(allGroup.contains(starServiceBean.getBar_huanxin_id())){
										Logdeal.E(TAG, "HuanxinSyncManager.SyncUpdateStarContact(...).::onSuccess----initData 明星吧的   数据库 "+starServiceBean);
										String huanxin = starServiceBean.getBar_huanxin_id();
										database.updateStarBeanAdd(huanxin);
									}
								}
								
							}
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		// Each call uses a fresh client, separate from the shared contact-sync client.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		
		client.getRunMain(strURL + "api/my_new_starbar/"+SystemDataUtil.addTokenId_questionMark(), handler);
		
		
	} 
	
	
	


    /**
     * The default group callback notifies group listeners with true or false; nobody is notified
     * when the fetch succeeds after logout.
     */
    public synchronized void asyncFetchGroupsFromServer() {
        asyncFetchGroupsFromServer(new EMValueCallBack<List<EMGroup>>(){
        	
        	 @Override
             public void onError(int state, String msg) {
            	 notifySyncGroupListener(false);
        	 }
        	 
            @Override
            public void onSuccess(List<EMGroup> value) {

            	notifySyncGroupListener(true);

            }
        });
    }
	
}
