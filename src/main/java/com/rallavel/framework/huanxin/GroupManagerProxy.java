/*
 * Builds filtered views of the group list the chat SDK keeps locally. getLocalAllGroup drops every
 * group whose ID matches the bar_huanxin_id of a Starbean saved in StarDatabase.
 * getLocalPrivateGroup keeps the non-public groups, and getStarbarGroupList keeps the public ones
 * among the getLocalAllGroup result. Each call reads the SDK and the database again and returns a
 * new list.
 */
package com.rallavel.framework.huanxin;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.group.bean.Starbean;
import com.rallavel.group.database.StarDatabase;

import java.util.ArrayList;
import java.util.List;

/**环信群代理类
 * 
 *ClassName:GroupManagerProxy
 */
public class GroupManagerProxy{
    private static final String TAG = "GroupManagerProxy";
	
    
    /**
     * 获取所有的本地群,过滤掉明星吧的群
     * @return
     */
    public static List<EMGroup> getLocalAllGroup(){
    	List<EMGroup> groupList= EMGroupManager.getInstance().getAllGroups();
    	
    	//获取我加过的所有明星吧的群
    	StarDatabase mdb = new StarDatabase();
    	List<Starbean> stbList=  mdb.loadBean();
    	ArrayList<String > beanList = new ArrayList<String>();
    	for (Starbean starbean : stbList) {
    		beanList.add(starbean.getBar_huanxin_id());
			Logdeal.D(TAG, "GroupManagerProxy::getLocalAllGroup---明星吧-"+starbean);
		}
    	
    	//去除明星吧的群,只留下普通的群
    	List<EMGroup> newgroupList = new ArrayList<EMGroup>();
    	
    	for (EMGroup bean : groupList) {
			// Matching is by exact group ID; with local groups A, B and C and one saved bean with
			// ID B, the result is A and C.
			if(!beanList.contains(bean.getGroupId())){
				Logdeal.D(TAG, "GroupManagerProxy::getLocalAllGroup--过滤掉明星吧后的群--"+bean.getGroupId()+bean.getGroupName()+bean);
				
				newgroupList.add(bean);
			}
		}
    	
		return newgroupList;
    }
    
    
    public static List<EMGroup> getLocalPrivateGroup(){
    	List<EMGroup> groupList= EMGroupManager.getInstance().getAllGroups();
    	
    	ArrayList<EMGroup> grouplist = new ArrayList<EMGroup>(groupList.size());
    	// An empty SDK list returns the empty list at once.
    	if(groupList.size()<=0){
    		return grouplist;
    	}
    	
    	for (EMGroup emGroup : groupList) {
			// Only groups whose isPublic() is false are kept.
			if(!emGroup.isPublic()){
				grouplist.add(emGroup);
			}
		}
    	return grouplist;
    }
    
    
    /**获取过滤掉明星吧后的本地群中的公开群
     * 
     * @return
     */
    public ArrayList<EMGroup> getStarbarGroupList(){
    	List<EMGroup> groupList= getLocalAllGroup();
    	
    	ArrayList<EMGroup> newgroupList = new ArrayList<EMGroup>(groupList.size());
    	
    	for (EMGroup bean : groupList) {
			if(bean.isPublic()){
				newgroupList.add(bean);
			}
		}
		return newgroupList;
    	
    }
	
}
