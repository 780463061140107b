/*
 * Decodes a chat image message's picture off the UI thread, then wires the target ImageView for
 * viewing. doInBackground unpacks nine positional arguments and decodes a 160×160 bitmap.
 * onPostExecute shows and caches the bitmap and sets a click handler. The handler opens
 * ShowInvitationDialogActivity for messages flagged "message_movie" and ShowBigImage otherwise.
 * Both paths send a read receipt for an unacknowledged received message in one-to-one chat.
 */
package com.sydedex.utils.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.ImageUtils;
import com.sydedex.utils.CommonUtils;
import com.sydedex.utils.ImageCache;
import com.rallavel.dating.activity.ShowBigImage;
import com.rallavel.dating.dialogs.ShowInvitationDialogActivity;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.log.Logdeal;

import java.io.File;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private static final String TAG = "LoadImageTask";
	private ImageView iv = null;
	String localFullSizePath = null;
	String thumbnailPath = null;
	String remotePath = null;
	ChatType chatType;
	Activity activity;
	EMMessage message = null;
	private String otherIconString;
	private String userNickNameString;

	/**
	 * The argument order is fixed: thumbnail path, local full-size path, remote path, ChatType,
	 * ImageView, Activity, EMMessage, then the strings later sent as senderIcon and senderName.
	 * Fewer than nine arguments or a wrong type throws here.
	 */
	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		chatType = (ChatType) args[3];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];
		otherIconString = (String) args[7];
		userNickNameString = (String) args[8];

		File file = new File(thumbnailPath);
		Bitmap bitMap = null;
		// The thumbnail is tried first. Only a message with direct SEND falls back to the local
		// full-size file. A received message without a thumbnail yields null, which onPostExecute
		// handles.
		if (file.exists()) {
			bitMap = ImageUtils.decodeScaleImage(thumbnailPath, 160, 160);
		} else if (message.direct == Direct.SEND) {
			bitMap = ImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
		} else {
			Logdeal.D(TAG, "doInBackground null ");
		}

		return bitMap;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Bitmap image) {
		if (image != null) {
			iv.setImageBitmap(image);
			ImageCache.getInstance().put(thumbnailPath, image);
			iv.setClickable(true);
			iv.setTag(thumbnailPath);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logdeal.E("LoadImageTask", "LoadImageTask.onPostExecute(...).new OnClickListener() {...}::onClick----");
					if (thumbnailPath != null) {
						Intent intent = new Intent(activity, ShowBigImage.class);
						File file = new File(localFullSizePath);
						try {
							EMMessage clicked_message = message;
							// Reading the flag sits inside the outer try, so any exception it
							// throws lands in the final catch and opens the plain image viewer
							// instead.
							if (message.getBooleanAttribute("message_movie")) {
								// 邀请柬
								try {
									Logdeal.E("MessageAdapter::message.getBooleanAttribute(ConstantHuanXin.MESSAGE_MOVIE-----------" + message.getBooleanAttribute("message_movie"));
									Logdeal.E("MessageAdapter:: message.getStringAttribute(ConstantHuanXin.MOVE_PACKAGE_ID)-----------" + message.getStringAttribute("movieID"));
								} catch (EaseMobException e1) {
									e1.printStackTrace();
								}

								Intent toOpenPackageIntent = new Intent(CommUtils.getContext(), ShowInvitationDialogActivity.class);
								try {
									// Needed because the dialog is started from the application
									// context rather than from the activity.
									toOpenPackageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// Sent messages pass the stored invitation details, while
									// received ones pass only the movie id plus sender name and
									// icon. isYourself is static, so it keeps whichever value the
									// last click set.
									if (message.direct == Direct.SEND) {
										toOpenPackageIntent.putExtra("movieID", message.getStringAttribute("movieID"));
										toOpenPackageIntent.putExtra("datingTime", message.getStringAttribute("datingTime"));
										toOpenPackageIntent.putExtra("moveTitle", message.getStringAttribute("moveTitle"));
										toOpenPackageIntent.putExtra("motto", message.getStringAttribute("motto"));
										ShowInvitationDialogActivity.isYourself = true;
									} else {
										toOpenPackageIntent.putExtra("movieID", message.getStringAttribute("movieID"));
										toOpenPackageIntent.putExtra("senderName", userNickNameString);
										toOpenPackageIntent.putExtra("senderIcon", otherIconString);
										ShowInvitationDialogActivity.isYourself = false;
									}
									// 查看邀请柬的时候、如果是发出去的消息不用发送已读确认
									if (message != null && message.direct == Direct.RECEIVE && !message.isAcked
											&& message.getChatType() != ChatType.GroupChat && message.getChatType() != ChatType.ChatRoom) {
										// isAcked is set only after ackMessageRead returns, so a
										// throwing ack leaves the message unacknowledged.
										try {
											EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
											message.isAcked = true;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									CommUtils.getContext().startActivity(toOpenPackageIntent);
								} catch (EaseMobException e) {
									e.printStackTrace();
									handImage(intent, file);
								}
							}else {
								handImage(intent, file);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handImage(intent, file);
						}
					}
				}

				private void handImage(Intent intent, File file) {
					// 如果本地图片存在
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
					} else {
						intent.putExtra("remotepath", remotePath);
					}
					ChatType chatType = message.getChatType();
					// 查看大图片时候发送已读回执
					if (message != null && message.direct == Direct.RECEIVE && !message.isAcked
							&& message.getChatType() != ChatType.GroupChat && message.getChatType() != ChatType.ChatRoom) {
						// Here the flag is set before the ack call, so an ack that throws still
						// leaves isAcked true.
						message.isAcked = true;
						try {
							EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					activity.startActivity(intent);
				}
			});
		} else {
			Logdeal.D("LoadImageTask", "img == null exception no to do thing");
			// Without a bitmap, only a FAIL message on a connected network is handed to
			// asyncFetchMessage. That call runs on a new thread, off the UI thread where
			// onPostExecute runs. In every other case the view is left untouched.
			if (message.status == EMMessage.Status.FAIL) {
				if (CommonUtils.isNetWorkConnected(activity)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							EMChatManager.getInstance().asyncFetchMessage(message);
						}
					}).start();
				}
			}
		}
	}

}
