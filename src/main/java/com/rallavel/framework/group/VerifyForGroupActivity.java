/*
 * Sends a request to join a chat group. getStart builds the launching intent with the group id and
 * a members-only flag. send() then calls the chat SDK on a background thread, applying with a
 * message when the group is members-only and joining directly otherwise. The outcome is shown as a
 * toast on the UI thread.
 */
package com.rallavel.framework.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.thread.BackgroundExecutor;

/**
 * 验证活动
 */
public class VerifyForGroupActivity extends BaseActivity {

    private boolean isMembersOnly;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_verify);
        Intent intent = getIntent();
        // With no intent, isMembersOnly stays false and groupId stays null.
        if (intent != null) {
            isMembersOnly = intent.getBooleanExtra("isMembersOnly", false);
            groupId = intent.getStringExtra("groupId");
        }
    }

    public static Intent getStart(boolean isMembersOnly, String groupId) {
        // The intent is built on the application context from CommUtils, so callers need no
        // Activity to create it.
        Intent intent = new Intent(CommUtils.getContext(), VerifyForGroupActivity.class);
        intent.putExtra("isMembersOnly", isMembersOnly);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    public void send(View view) {
        // This toast appears as soon as the button is tapped, before the request has been sent or
        // has succeeded.
        MyDebugToast.getInstance().showToast("提交成功,等待群主验证");
        final String st1 = getResources().getString(R.string.Is_sending_a_request);
        final String st2 = getResources().getString(R.string.Request_to_join);
        final String st3 = getResources().getString(R.string.send_the_request_is);
        final String st4 = getResources().getString(R.string.Join_the_group_chat);
        final String st5 = getResources().getString(R.string.Failed_to_join_the_group_chat);
        final ProgressDialog pd = new ProgressDialog(this);

        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        BackgroundExecutor.obtain().execute(new Runnable() {

            @Override
            public void run() {

                try {
                    // Members-only groups get an application with st2 as its message; any other
                    // group is joined at once.
                    if (isMembersOnly) {
                        EMGroupManager.getInstance().applyJoinToGroup(groupId, st2);
                    } else {
                        EMGroupManager.getInstance().joinGroup(groupId);
                    }
                    // The dialog and toast must be handled on the UI thread, so they are posted
                    // back with runOnUiThread; the activity stays open afterwards.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            if (isMembersOnly) {
                                Toast.makeText(VerifyForGroupActivity.this, st3, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(VerifyForGroupActivity.this, st4, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (final EaseMobException e) {
                    e.printStackTrace();
                    // The failure toast appends the SDK exception's message to st5.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(VerifyForGroupActivity.this, st5 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    public void cancel(View view) {
        // Closes the page without sending any request.
        finish();
    }

}
