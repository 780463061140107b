/*
 * Settings screen. initView sends clicks from the back button, the account row and the logout
 * button to one onClick switch, and gives the mode switch a listener that only shows a toast.
 * Logout goes through App's logout callback, and only onSuccess acts: on the UI thread it clears
 * the current user, the stored token and user id, deletes every ContactDatabase row, opens
 * LoginActivity and finishes. onError and onProgress are empty, so a failed logout leaves the
 * screen and the stored session unchanged. goPrivacy takes a View, the signature Android needs for
 * an android:onClick handler.
 */
package com.rallavel.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.rallavel.dating.activity.LoginActivity;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.group.database.ContactDatabase;

public class SetActivity extends BaseActivity  implements View.OnClickListener {
	
	private Button btnBackSet,exitButton; 
	private LinearLayout account;		//个人信息，账号设置
	private TextView textView_Change;
	private Switch changeRoleSwitch;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Android only accepts window features before content is added, so this call must stay
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_set);
		initView();
    }
    private void initView() {
    	btnBackSet=(Button) findViewById(R.id.btnBackSet);
    	btnBackSet.setOnClickListener(this);
    	account=(LinearLayout) findViewById(R.id.account);
    	account.setOnClickListener(this);
    	
    	exitButton=(Button) findViewById(R.id.btn_activity_set);		//退出登录
    	exitButton.setOnClickListener(this);
    	
    	textView_Change= (TextView) findViewById(R.id.change_role);		//切换模式
    	changeRoleSwitch= (Switch) findViewById(R.id.switch1_model);
    	changeRoleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {        
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                // The checked state is concatenated into the text, for example "true点击了", and is
                // not saved anywhere.
                showToast(isChecked + "点击了");
            }
        });
    	
    }
    
    public void ChangeRole(View view){
    	
    }
	@Override
	public void onClick(View v) {
		// Only the account case assigns the intent before starting an activity.
		Intent intent=null;
		switch(v.getId()){
		case R.id.btnBackSet:			//退出设置页面
			finish();
			break;
		case R.id.account:				//跳转到账号页面
			
				 intent=new Intent(this,AccountActivity.class);

			startActivity(intent);
			break;
		
		case R.id.btn_activity_set:
			App.getInstance().logout(new EMCallBack() {
				
				@Override
				public void onSuccess() {
					 // runOnUiThread runs the block at once if already on the UI thread and
					 // otherwise posts it, so the view and activity calls below always happen on
					 // the UI thread.
					 runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The session is cleared before LoginActivity starts, so the login
							// screen opens with no current user, token or user id.
							App.getInstance().setCurUser(null);						
							SharePerefData.getInstance().setToken(null);
							SharePerefData.getInstance().setUser_id(null);
							ContactDatabase sql=new ContactDatabase();
							sql.deleteAllBean();
							startActivity(new Intent(CommUtils.getContext(), LoginActivity.class));
							finish();
						}
					});
				}
				
				@Override
				public void onProgress(int progress, String status) {
					
				}
				
				@Override
				public void onError(int code, String message) {
					
				}
			});
			break;
		}	
	}
	/**
	 * Opens the privacy screen on top of this one without finishing it.
	 */
	public void goPrivacy(View view){
		startActivity(new Intent(this, PrivacyActivity.class));
	}
}
