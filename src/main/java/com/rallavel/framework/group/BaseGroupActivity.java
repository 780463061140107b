/*
 * Activity base for group screens that wraps the chat SDK's EMGroupManager. The helpers that
 * create, add, invite, remove, exit and rename call the SDK on the caller's thread. They log any
 * EaseMobException instead of throwing, so the caller sees a null result or no effect. The read
 * helpers take groups from the local store or the server, and getServerAndSave copies a server
 * group into the local store. The IGroupChangeListener callbacks are empty defaults for
 * subclasses, and nothing in this class registers them anywhere.
 */
package com.rallavel.framework.group;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.huanxin.GroupManagerProxy;
import com.rallavel.framework.log.Logdeal;

import java.util.ArrayList;
import java.util.List;

public class BaseGroupActivity extends BaseActivity implements IGroupChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

    }

    /**
     * Copies the local group list into a new ArrayList and logs each group's name and id at error
     * level. The caller gets its own list object to modify.
     */
    public ArrayList<EMGroup> getGroupList() {
        List<EMGroup> grouplist = GroupManagerProxy.getLocalAllGroup();
        ArrayList<EMGroup> groups = new ArrayList<EMGroup>(grouplist.size());
        for (EMGroup group : grouplist) {
            Logdeal.E("BaseGroupActivity",
                    "BaseGroupActivity::getGroupList----" + group.getGroupName() + "  "
                            + group.getGroupId());
            groups.add(group);
        }
        return groups;
    }

    /**
     * Keeps only groups whose isPublic() returns true, in the order of the local list.
     */
    public ArrayList<EMGroup> getStarbarGroupList() {
        List<EMGroup> grouplist = GroupManagerProxy.getLocalAllGroup();
        ArrayList<EMGroup> groups = new ArrayList<EMGroup>(grouplist.size());
        for (EMGroup group : grouplist) {
            if (group.isPublic()) {// 依据 可以自动加入的好友群类型，只有两种：自由加入 ，管理员申请 ；PrivateCHATGROUP
                                   // 、PublicJoinApplyCHATGROUP
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * create public group
     * 
     * 返回非空和NULL，因为创建群需要用到ID，所以请等待结果。
     */
    public EMGroup createGroup(String groupName, String des, String[] members, boolean isopen,
            int max) {
        EMGroup group = null;
        try {
            // The SDK call returns the created group to the caller. On failure the exception is
            // logged and null is returned, so callers must check for null before reading the group
            // id.
            group = EMGroupManager.getInstance().createPublicGroup(groupName, des, members, isopen,
                    max);
        } catch (EaseMobException e) {
            e.printStackTrace();
            showException("createGroup  public group >> fail", e);
        }
        return group;
    }

    public EMGroup createAutoAddGroup(String groupName, String des, String[] members) {
        // Calls createGroup with isopen true and max 200. createApplyGroup below differs only in
        // passing false.
        return createGroup(groupName, des, members, true, 200);
    }

    public EMGroup createApplyGroup(String groupName, String des, String[] members) {
        return createGroup(groupName, des, members, false, 200);
    }

    /**
     * create no public group
     */
    public EMGroup createPrivateGroup(String groupName, String des, String[] members,
            boolean invite, int max) {
        // Same error handling as createGroup: a failure is logged and null is returned.
        EMGroup group = null;
        try {
            group = EMGroupManager.getInstance().createPrivateGroup(groupName, des, members, invite,
                    max);
        } catch (EaseMobException e) {
            e.printStackTrace();
            showException("createPrivateGroup >> fail", e);
        }
        return group;
    }

    public EMGroup createAllowInviteGroup(String groupName, String des, String[] members) {
        // Private-group shortcuts that pass invite true or false with max 200.
        return createPrivateGroup(groupName, des, members, true, 200);
    }

    public EMGroup createNotAllowInviteGroup(String groupName, String des, String[] members) {
        return createPrivateGroup(groupName, des, members, false, 200);
    }

    /**
     * add user to group
     */
    public void addUserToGroup(String groupId, String[] newmembers) {
        // A failure is only logged; the caller cannot tell whether the members were added.
        try {
            EMGroupManager.getInstance().addUsersToGroup(groupId, newmembers);
        } catch (EaseMobException e) {
            e.printStackTrace();
            showException("addUserToGroup >> fail", e);
        }
    }

    /**
     * invite user
     */
    public void inviteGroup(String groupId, String[] newmembers) {
        try {
            // Passes null as the third argument of inviteUser.
            EMGroupManager.getInstance().inviteUser(groupId, newmembers, null);
        } catch (EaseMobException e) {
            e.printStackTrace();
            showException("inviteGroup >> fail", e);
        }
    }

    /**
     * delete user from group
     */
    public void delUserFromGroup(String groupId, String username) {
        try {
            EMGroupManager.getInstance().removeUserFromGroup(groupId, username);
        } catch (EaseMobException e) {
            e.printStackTrace();
            showException("delUserFromGroup >> fail", e);
        }
    }

    /**
     * Calls only exitFromGroup, unlike exitAndDeleteGroup below. In both, errors are logged and
     * not rethrown.
     */
    public void autoExitGroup(String groupId) {
        try {
            EMGroupManager.getInstance().exitFromGroup(groupId);
        } catch (EaseMobException e) {
            e.printStackTrace();
            showException("autoExitGroup >> fail", e);
        }
    }

    public void exitAndDeleteGroup(String groupId) {
        try {
            EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
        } catch (EaseMobException e) {
            e.printStackTrace();
            showException("exitAndDeleteGroup >> fail", e);
        }
    }

    public void changeGroupName(String groupId, String groupName) {
        try {
            EMGroupManager.getInstance().changeGroupName(groupId, groupName);
        } catch (EaseMobException e) {
            e.printStackTrace();
            showException("changeGroupName >> fail", e);
        }
    }

    public EMGroup getLocalGroupMsg(String groupid) {
        // Reads the locally stored group without contacting the server.
        return EMGroupManager.getInstance().getGroup(groupid);
    }

    /**
     * @param groupsid array
     */
    public ArrayList<EMGroup> getLoaclGoupArrayList(ArrayList<String> groupsid) {
        // Produces one entry per id, in the same order, including whatever getLocalGroupMsg
        // returns for ids that are not stored locally. A null argument list throws.
        ArrayList<EMGroup> groups = new ArrayList<EMGroup>();
        for (String string : groupsid) {
            groups.add(getLocalGroupMsg(string));
        }
        return groups;
    }

    public EMGroup getServerGroupMsg(String groupid) {
        EMGroup group = null;
        try {
            // This failure is only printed, not passed to showException, and the method returns
            // null.
            group = EMGroupManager.getInstance().getGroupFromServer(groupid);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        return group;
    }

    public void saveServerToLocal(EMGroup emgroup) {
        EMGroupManager.getInstance().createOrUpdateLocalGroup(emgroup);
    }

    public void getServerAndSave(String groupid) {
        EMGroup emgroup = null;
        emgroup = getServerGroupMsg(groupid);
        // The local copy is written only when the server fetch succeeded, so a failed fetch leaves
        // local data unchanged.
        if (emgroup != null) {
            EMGroupManager.getInstance().createOrUpdateLocalGroup(emgroup);
        }
    }

    public List<String> getMembers(String groupid) {
        // Uses the local copy. If getGroup returns null for an unknown id, the next line throws a
        // NullPointerException; getMemberOwner does the same.
        EMGroup emgroup = EMGroupManager.getInstance().getGroup(groupid);
        return emgroup.getMembers();
    }

    public String getMemberOwner(String groupid) {
        EMGroup emgroup = EMGroupManager.getInstance().getGroup(groupid);
        return emgroup.getOwner();
    }

    /**
     * Single failure path for the write helpers: it logs at debug level under the
     * BaseGroupActivity tag, together with the exception.
     */
    private void showException(String string, EaseMobException message) {
        Logdeal.D("BaseGroupActivity", string, message);
    }

    /**
     * The group-change callbacks from here on do nothing except onGroupDestroy, which logs.
     * Subclasses override the ones they need.
     */
    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

    }

    @Override
    public void onApplicationReceived(String groupId, String groupName, String applyer,
            String reason) {

    }

    @Override
    public void onApplicationAccept(String groupId, String groupName, String accepter) {

    }

    @Override
    public void onInvitationAccpted(String groupId, String inviter, String reason) {

    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {

    }

    @Override
    public void onUserRemoved(String groupId, String groupName) {

    }

    @Override
    public void onGroupDestroy(String groupId, String groupName) {
        Logdeal.D("BaseGroupActivity", "onGroupDestroy");
    }

    @Override
    public void onApplicationDeclined(String groupId, String groupName, String decliner,
            String reason) {

    }

}
