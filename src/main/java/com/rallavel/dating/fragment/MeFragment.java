/*
 * Builds the "me" tab: it inflates a menu layout, wires every row to one click handler, and fills
 * the header from the user held by `App`. The header is refreshed on resume, on `initData` and
 * through `refrshData`. When there is no current user, placeholder texts are shown. `reload_user`
 * fetches the user's info over HTTP, hands the JSON to `App` according to the stored role flag,
 * and then redraws the header. Most rows open an activity only after a login check, and two
 * static-style helpers write a string to a fixed file and read a file back into a string.
 */
package com.rallavel.dating.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.HelpActivity;
import com.rallavel.dating.MessageboardActivity;
import com.rallavel.dating.MyDatingShowActivity;
import com.rallavel.dating.MyMoviePackageActivity;
import com.rallavel.dating.PersonalEditActivity;
import com.rallavel.dating.PersonalProfileActivity;
import com.rallavel.dating.R;
import com.rallavel.dating.SetActivity;
import com.rallavel.dating.utils.AuthorCheck;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.group.GroupHomeActivity;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.nouse.MyCinemaFriendActivity;
import com.rallavel.utils.HttpGetHelper;
import com.rallavel.widget.CircleImageView;
import com.rallavel.writers.MyWriteCampAcitivty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener, Refresh {

	private CircleImageView myIcon;

	private UserInfoBean curUser;
	/**
	 * 布局框
	 */
	private LinearLayout menuCinemafriend, info, yingbao, myCollection,
			mygroups, myWriteCamp, Messageboard, MyDatingShow, datingmall, Set,
			Help;
	/**
	 * 布局控制
	 */
	private TextView nickname, username, associated_user, fans_count;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_me, null);
		// 姓名
		nickname = (TextView) view.findViewById(R.id.nickname);
		username = (TextView) view.findViewById(R.id.username);
		myIcon = (CircleImageView) view.findViewById(R.id.myIcon_gr);
		associated_user = (TextView) view.findViewById(R.id.associated_user);
		fans_count = (TextView) view.findViewById(R.id.fans_count);
		info = (LinearLayout) view.findViewById(R.id.info);
		info.setOnClickListener(this);
		// 影友
		menuCinemafriend = (LinearLayout) view
				.findViewById(R.id.menuCinemafriend);
		menuCinemafriend.setOnClickListener(this);
		yingbao = (LinearLayout) view.findViewById(R.id.yingbao);
		yingbao.setOnClickListener(this);

		myCollection = (LinearLayout) view.findViewById(R.id.myCollection);
		// The collection and mall rows are hidden but keep their listener; their click cases only
		// show a toast.
		myCollection.setVisibility(View.GONE);
		myCollection.setOnClickListener(this);
		mygroups = (LinearLayout) view.findViewById(R.id.mygroups);
		mygroups.setOnClickListener(this);
		myWriteCamp = (LinearLayout) view.findViewById(R.id.myWriteCamp);
		myWriteCamp.setOnClickListener(this);
		Messageboard = (LinearLayout) view.findViewById(R.id.Messageboard);
		Messageboard.setOnClickListener(this);
		MyDatingShow = (LinearLayout) view.findViewById(R.id.MyDatingShow);
		MyDatingShow.setOnClickListener(this);
		datingmall = (LinearLayout) view.findViewById(R.id.datingmall);
		datingmall.setVisibility(View.GONE);
		datingmall.setOnClickListener(this);
		Set = (LinearLayout) view.findViewById(R.id.Set);
		Set.setOnClickListener(this);
		Help = (LinearLayout) view.findViewById(R.id.Help);
		Help.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing on every resume lets edits made in other activities show when the user returns
		// to this tab.
		initinfo();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public static void saveFile(String str) {
		// Writes to the fixed path `PersonalEditActivity.SELECT_PHONE_PATH` and creates the parent
		// directories and the file when it is missing. It replaces any earlier contents with the
		// string's bytes in the platform default charset. Any exception is printed and swallowed.
		String filePath = PersonalEditActivity.SELECT_PHONE_PATH;
		try {
			File mfile = new File(filePath, "");
			if (!mfile.exists()) {
				File dir = new File(mfile.getParent());
				dir.mkdirs();
				mfile.createNewFile();
			}
			FileOutputStream outStream = new FileOutputStream(mfile);
			outStream.write(str.getBytes());
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks and decodes it with the platform
	 * default charset. Any exception, such as a missing file, gives null, so callers must check
	 * for it.
	 */
	public String readFile(String strFilePath) {
		String path = strFilePath;
		try {
			File file = new File(path);
			FileInputStream inStream = new FileInputStream(file);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = inStream.read(buffer)) != -1) {
				stream.write(buffer, 0, length);
			}

			String s = stream.toString();
			stream.close();
			inStream.close();
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception ee) {
				ee.printStackTrace();
			}

		}
		return null;
	}

	/**
	 * 重新获取用户信息
	 */
	public void reload_user() {
		String token = SharePerefData.getInstance().getToken();
		String user_id = SharePerefData.getInstance().getUser_id();
		// The user id appears both in the path and as a query parameter, along with the stored
		// token.
		String url = CommUtils.getContext().getResources()
				.getString(R.string.getUserInfo_1)
				+ user_id + "/info/" + "?token=" + token + "&user_id=" + user_id;
		HttpGetHelper http = new HttpGetHelper();
		http.execute(url);
		http.setCallback(new HttpCallback() {

			@Override
			public void handleData(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String user_str = json.getJSONObject("data").toString();

					// With role flag 1, the "data" object's JSON text is stored through
					// `setRealId` and role 1 is selected; any other flag stores it through
					// `setSpyId` and selects role 0. `curUser` is then read back from `App`, so it
					// reflects whichever role was switched to.
					if (SharePerefData.getInstance().getRole_flag() == 1) {
						App.getInstance().setRealId(user_str);
						App.getInstance().switchRole(1);
					} else {
						App.getInstance().setSpyId(user_str);
						App.getInstance().switchRole(0);
					}

					curUser = App.getInstance().getCurUser();
					PersonalProfileActivity.ISUPDATE = false;
					initinfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		initinfo();
	}

	public void initinfo() {

		// `curUser` is refreshed only here and in `reload_user`. Click handlers that pass it on
		// use the value from the last redraw.
		if (App.getInstance().getCurUser() != null) {
			curUser = App.getInstance().getCurUser();
			// `StringUtils.setText` wraps every field shown, including the count values passed to
			// it.
			fans_count.setText(StringUtils.setText(curUser.getFans_count()));
			nickname.setText(StringUtils.setText(curUser.getNickname()));
			username.setText(StringUtils.setText("影号： " + curUser.getUid()));
			associated_user.setText(StringUtils.setText(curUser
					.getConcerned_count()));
			// The avatar URL is the configured file prefix joined with the user's icon value.
			String imgUrl = CommUtils
					.getContext()
					.getResources()
					.getString(R.string.getFile)
					+ curUser.getIcon();
			Bitmap_Util.setBitmap(CommUtils.getContext(), myIcon, imgUrl);
			String sex = curUser.getGender();
			// The border colour depends on the gender string: one colour for "0", another for "1",
			// and a third for any other value. Putting the literal first keeps a null gender from
			// throwing.
			if ("0".equals(sex)) {
				myIcon.setBorderColor(Color.parseColor("#db726c"));
			} else if ("1".equals(sex)) {
				myIcon.setBorderColor(Color.parseColor("#62b9d4"));
			} else {
				myIcon.setBorderColor(Color.parseColor("#DDDDDD"));
			}
		} else {
			// With no current user, the header shows fixed placeholder texts and the avatar bitmap
			// is cleared.
			fans_count.setText("0");
			nickname.setText("路人");
			username.setText("影约号:00001");
			associated_user.setText("0");
			myIcon.setImageBitmap(null);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info:
			// Every row except the two hidden ones and Help opens its activity only when
			// `AuthorCheck.isNOlogin` returns false for the host activity. Help opens with no
			// check.
			if (!AuthorCheck.isNOlogin(getActivity())) {
				Intent infoIntent = PersonalProfileActivity
						.getIntent(curUser);
				startActivity(infoIntent);
			}
			break;
		case R.id.menuCinemafriend:
			if (!AuthorCheck.isNOlogin(getActivity())) {
				Intent cinemafriendIntent = new Intent(CommUtils.getContext(),
						MyCinemaFriendActivity.class);
				startActivity(cinemafriendIntent);
			}
			break;
		case R.id.yingbao:
			if (!AuthorCheck.isNOlogin(getActivity())) {
				Intent yingbaoIntent = new Intent(CommUtils.getContext(),
						MyMoviePackageActivity.class);
				Bundle bundle = new Bundle();
				// The current user is passed to the movie-package screen as a serializable extra
				// under the key "user_3".
				bundle.putSerializable("user_3", curUser);
				yingbaoIntent.putExtras(bundle);
				startActivity(yingbaoIntent);
			}
			break;
		case R.id.mygroups:
			if (!AuthorCheck.isNOlogin(getActivity())) {
				Intent groupActivity = new Intent(CommUtils.getContext(),
						GroupHomeActivity.class);
				startActivity(groupActivity);
			}
			break;
		case R.id.myWriteCamp:
			if (!AuthorCheck.isNOlogin(getActivity())) {
				Intent myWriteCampActivity = new Intent(CommUtils.getContext(),
						MyWriteCampAcitivty.class);
				startActivity(myWriteCampActivity);
			}

			break;
		case R.id.Messageboard:
			if (!AuthorCheck.isNOlogin(getActivity())) {
				Intent Messageboard = new Intent(CommUtils.getContext(),
						MessageboardActivity.class);
				startActivity(Messageboard);
			}
			break;
		case R.id.MyDatingShow:
			if (!AuthorCheck.isNOlogin(getActivity())) {
				Intent MyDatingShow = new Intent(CommUtils.getContext(),
						MyDatingShowActivity.class);
				startActivity(MyDatingShow);
			}

			break;
		case R.id.datingmall:
			Toast.makeText(getActivity(), "敬请期待...", 500).show();
			break;
		case R.id.myCollection:
			ToastUtils.getInstance()
					.showToast("敬请期待...");

			break;
		case R.id.Set:
			if (!AuthorCheck.isNOlogin(getActivity())) {
				Intent set = new Intent(CommUtils.getContext(),
						SetActivity.class);
				startActivity(set);
			}
			break;
		case R.id.Help:
			Intent help = new Intent(CommUtils.getContext(),
					HelpActivity.class);
			startActivity(help);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示用户信息
	 *
	 */

	@Override
	public void refrshData() {
		// Called through the `Refresh` interface; it redraws the header from `App`'s current user
		// without a network request.
		initinfo();
	}

}
