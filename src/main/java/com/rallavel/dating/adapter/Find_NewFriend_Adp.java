/*
 * Lists incoming friend entries. Each row shows a nickname, an avatar and one button whose state
 * comes from is_friend and from whether the row's hx_name equals the current user's Huanxin
 * username. Pressing the button opens a dialog for a verification message. A non-empty message is
 * sent with EMContactManager.addContact on a new thread, and the outcome goes back through
 * adp_handle to show a toast.
 */
package com.rallavel.dating.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.rallavel.bean.NewFriend_Bean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;

import java.util.List;

public class Find_NewFriend_Adp extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to the list show after the next
	 * notifyDataSetChanged.
	 */
	private List<NewFriend_Bean> list;
	private LayoutInflater lf;
	/**
	 * hx_name is overwritten on every bind; yzxx_hx holds the last confirmed message for the
	 * sending thread to read.
	 */
	private String hx_name,yzxx_hx;
	private Context context;
	private NewFriend_Bean newfriend;
	/**
	 * Current user's Huanxin username, read once at construction; the row with this name gets a
	 * disabled button.
	 */
	private String zj_id;
	public Find_NewFriend_Adp(Context context, List<NewFriend_Bean> list) {
		super();
		this.context = context;
		this.list = list;
		lf = LayoutInflater.from(context);
		zj_id = App.getInstance().getUser_2().getHuanxin().getUsername();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, so callers get the index back rather than the
		// NewFriend_Bean.
		return arg0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		ViewHold v = new ViewHold();
		if(arg1 == null){
			arg1 = LayoutInflater.from(context).inflate(R.layout.item_findfreind, null);
			v.mingzi = (TextView)arg1.findViewById(R.id.find_newfriend_mz);
			v.touxiang = (ImageView)arg1.findViewById(R.id.find_newfriend_tx);
			v.add_friend = (Button)arg1.findViewById(R.id.find_newfriend_ty);
			arg1.setTag(v);
		}else{
			v = (ViewHold)arg1.getTag();
		}

		hx_name = list.get(position).getHx_name();
		// the button must add this row's user, not the last one bound
		final String rowHxName = hx_name;
		String name = list.get(position).getNickname();
		v.mingzi.setText(name);
		// is_friend 0 enables the button and 1 disables it. Any other value leaves the enabled
		// state and label as the recycled view had them.
		if(list.get(position).getIs_friend() == 0){
			v.add_friend.setEnabled(true);
			v.add_friend.setText("同意");
		}else if(list.get(position).getIs_friend() == 1){
			v.add_friend.setEnabled(false);
			v.add_friend.setText("已添加");
		}

		// Checked after is_friend, so the own-row label and disabled state win over either friend
		// state.
		if(hx_name.equals(zj_id)){
			v.add_friend.setEnabled(false);
			v.add_friend.setText("本人");
		}
		String url = CommUtils.getContext().getResources().getString(R.string.getFile)+list.get(position).getIcon();
		Bitmap_Util.setBitmap(context, v.touxiang, url);
		v.add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = lf.inflate(R.layout.dialog_yz, null);
				final TextView txv = (TextView)view.findViewById(R.id.edit_yzxx);
				AlertDialog.Builder dlg = new AlertDialog.Builder(context);
				// The send handler sits on the negative button. The positive button has no
				// listener, so pressing it only dismisses the dialog.
				dlg.setView(view).setTitle("验证消息").setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						String yz = txv.getText().toString();
						// An empty message shows a toast and sends nothing; the dialog closes
						// either way.
						if(yz != null && !yz.equals("")){
							yzxx_hx = yz;
							// addContact runs on a new thread, and the outcome goes back through
							// adp_handle so the toast shows on the handler's looper. A plain new
							// Message has what 0 and gives the sent toast.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										EMContactManager.getInstance().addContact(rowHxName, yzxx_hx);
										adp_handle.sendMessage(new Message());
									} catch (EaseMobException e) {
										// A failed request is logged and reported to the user
										// through adp_handle.
										e.printStackTrace();
										adp_handle.sendEmptyMessage(1);
									}
								}
							}).start();
						}else{
							Toast.makeText(context, "验证信息不能为空!!", 1500).show();
						}
					}
				}).setPositiveButton("取消", null).create().show();
			}
		});
		return arg1;
	}

	/**
	 * Row views kept as the convertView tag, so recycled rows skip findViewById.
	 */
	class ViewHold {
		TextView mingzi, qianming;
		Button add_friend;
		ImageView touxiang;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter. A
	 * message with what == 1 shows the failure toast; any other shows the sent toast.
	 */
	Handler adp_handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ToastUtils.getInstance().showToast(msg.what == 1 ? "验证信息发送失败,请稍后重试" : "验证信息已发送,请稍候..", 1000);
		}
	};
}
