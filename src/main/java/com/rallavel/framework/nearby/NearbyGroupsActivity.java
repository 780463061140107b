/*
 * Shows a paged list of chat groups near the user, fetched from a server one page at a time.
 * Pull-to-refresh resets to page 1 and replaces the rows, while scrolling to the end advances the
 * page and appends rows. Every request goes through initData, whose response handler turns server
 * group records into list rows, adding member counts from the locally cached chat group. It then
 * ends the list's refresh or load animation and hides the progress dialog. An isLoading flag keeps
 * one request in flight, and the page counter is rolled back when a load-more request is refused,
 * fails, is rejected by the server or returns no groups.
 */
package com.rallavel.framework.nearby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.chat.EMGroup;
import com.google.gson.Gson;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.AuthorCheck;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.application.App;
import com.rallavel.framework.group.BaseGroupActivity;
import com.rallavel.framework.group.GroupServiceUtils;
import com.rallavel.framework.group.NewGroupActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NearbyGroupsActivity extends BaseGroupActivity implements
		OnClickListener {

	protected static final String TAG = "NearbyGroupsActivity";

	private InputMethodManager inputMethodManager;
	/**
	 * The back button flips this to its next child with a slide-in animation instead of finishing
	 * the activity.
	 */
	private ViewFlipper vfNearbyGroups;
	// 附近群列表
	private ReFlashListView listViewNearbyGroups;
	private NearbyGroupsAdapter mNearbyGroupsAdapter;
	// 是否正在加载数据
	private boolean isLoading = false;
	/**
	 * One-based page number sent to the server; onLoad raises it before requesting, and initData
	 * lowers it again when that request brings nothing new.
	 */
	private int mCurrentPage = 1;
	private ProgressDialog dialog;
	protected boolean isTouchedLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nearbygroups);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Created once and reused; it is shown for the first load and for refreshes, never for
		// load-more requests.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载附近的群...");
		// initView must come first, because the response handler and updateListViewState use the
		// list view and adapter it creates.
		initView();
		initData(false, false);
	}

	/**
	 * 加载群
	 * 
	 * @param isClear
	 * @param isLoadMore
	 */
	private void initData(final boolean isClear, final boolean isLoadMore) {
		// A call made while another request runs is dropped: a load-more undoes onLoad's
		// increment, and the list's pending indicator is ended so it does not keep spinning.
		if (isLoading) {
			if (isLoadMore) {
				mCurrentPage--;
			}
			updateListViewState(isLoadMore);
			return;
		}
		isLoading = true;
		if (!dialog.isShowing() && !isLoadMore) {
			dialog.show();
		}
		// Location and credentials are read on every call; the request sends longitude before
		// latitude, both as strings.
		final double lat = App.getInstance().getLat();
		final double lng = App.getInstance().getLng();
		final String user_id = SharePerefData.getInstance().getUser_id();
		final String token = SharePerefData.getInstance().getToken();

		ResponseHandlerInterface handler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int state, Header[] head, byte[] body,
					Throwable e) {
				Logdeal.E(TAG, "NearbyGroupsActivity.initData(...).:onFailure----"
								+ e);
				if (isLoadMore) {
					mCurrentPage--;
				}
				updateListViewState(isLoadMore);
				dimissDialog();
				isLoading=false;
			}

			@Override
			public void onSuccess(int state, Header[] head, byte[] body) {
				// A null body or an empty string ends the indicators but leaves the page counter
				// unchanged.
				if (body == null) {
					updateListViewState(isLoadMore);
					dimissDialog();
				} else {
					String result = new String(body);

					Logdeal.E(TAG, "NearbyGroupsActivity.initData(...).::onSuccess----"
									+ result);
					if (!result.isEmpty()) {
						try {
							// CJSONObject decides whether the server reported success, and only
							// then is the same text parsed again by Gson into NearyResult.
							CJSONObject jsonObject = new CJSONObject(result);
							if (jsonObject.isSuc()) {
								Gson gjon = new Gson();
								NearyResult resultList = gjon.fromJson(result,
										NearyResult.class);
								List<NearyGroupBean> data = resultList.getData();
								Logdeal.E(TAG, "NearbyGroupsActivity.initData(...).::onSuccess----"
												+ data.size());
								updateListViewState(isLoadMore);
								dimissDialog();
								if (data.size() > 0) {
									// Clearing happens only when groups came back, so a refresh
									// that returns none keeps the old rows.
									if (isClear) {
										mNearbyGroupsAdapter.cleanAdatper();
									}
									for (NearyGroupBean bean : data) {
										NearyGroupMemberBean groupMemberBean = new NearyGroupMemberBean();
										setMembersBean(bean, groupMemberBean);
										Logdeal.E(TAG, "NearbyGroupsActivity.initData(...).---"+ getLocalGroupMsg(bean.getHuanxin()));
										mNearbyGroupsAdapter
												.addItem(groupMemberBean);
										mNearbyGroupsAdapter
												.notifyDataSetChanged();
									}
									isLoading=false;
								} else {
									// For example, a load-more for page 3 that returns no groups
									// sets the page back to 2, so the next scroll asks for page 3
									// again.
									if (isLoadMore) {
										mCurrentPage--;
										ToastUtils.getInstance().showToast("已经加载完毕！");
									}
								}

							} else {
								if (isLoadMore) {
									mCurrentPage--;
								}
								updateListViewState(isLoadMore);
								dimissDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
							updateListViewState(isLoadMore);
							dimissDialog();
							isLoading = false;
						}
					} else {
						updateListViewState(isLoadMore);
						dimissDialog();
					}
				}

				isLoading = false;
			}

			// Copies the server fields into a row bean and takes the maximum, the member count and
			// the member list from the locally cached group with the same huanxin id; with no
			// cached group it uses 500, 0 and null.
			private void setMembersBean(NearyGroupBean bean,
					NearyGroupMemberBean groupMemberBean) {
				EMGroup localGruop = getLocalGroupMsg(bean.getHuanxin());
				if (localGruop != null) {
					groupMemberBean.setMaxUser(localGruop.getMaxUsers());
					groupMemberBean.setCountUser(localGruop.getMembers().size());
					groupMemberBean.setMembersList(localGruop.getMembers());
				} else {
					groupMemberBean.setMaxUser(500);
					groupMemberBean.setCountUser(0);
					groupMemberBean.setMembersList(null);
				}
				groupMemberBean.setCity(bean.getCity());
				groupMemberBean.setCreated(bean.getCreated());
				groupMemberBean.setDistance(bean.getDistance());
				groupMemberBean.setDistrict(bean.getDistrict());
				groupMemberBean.setHuanxin(bean.getHuanxin());
				groupMemberBean.setIcon(bean.getIcon());
				groupMemberBean.setId(bean.getId());
				groupMemberBean.setName(bean.getName());
				groupMemberBean.setOwner_id(bean.getOwner_id());
				groupMemberBean.setUser_limit(bean.getUser_limit());
				groupMemberBean.setDescription(bean.getDescription());
			};

		};
		GroupServiceUtils.getNearbyGroupWYService(user_id, token,
				String.valueOf(lng), String.valueOf(lat),
				String.valueOf(mCurrentPage), handler);
	}

	/**
	 * A load-more is ended on the list footer with loadComplete, and a first load or refresh on
	 * the header with reflashComplete.
	 */
	protected void updateListViewState(boolean isLoadmore) {
		if (isLoadmore) {
			listViewNearbyGroups.loadComplete();
		} else {
			listViewNearbyGroups.reflashComplete();
		}
	}

	/**
	 * Checks that the dialog exists and is showing, so every response path can call it, even after
	 * a load-more that never showed it.
	 */
	protected void dimissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void initView() {
		vfNearbyGroups = (ViewFlipper) findViewById(R.id.viewFlipperNearbyGroups);
		listViewNearbyGroups = (ReFlashListView) findViewById(R.id.listViewNearbyGroups);
		listViewNearbyGroups.setInterface(new IReflashListener() {

			@Override
			public void onReflash() {
				// Refresh always restarts from page 1 and asks initData to clear the existing
				// rows.
				mCurrentPage = 1;
				isTouchedLoading = true;
				initData(true, false);
			}
		});
		listViewNearbyGroups.setInterfaceload(new ILoadListener() {

			@Override
			public void onLoad() {
				// Raised before the request; initData lowers it again if the request is dropped or
				// yields nothing.
				mCurrentPage++;
				initData(false, true);
			}
		});
		mNearbyGroupsAdapter = new NearbyGroupsAdapter(this,
				new ArrayList<NearyGroupMemberBean>());
		listViewNearbyGroups.setAdapter(mNearbyGroupsAdapter);
		listViewNearbyGroups.setFocusable(true);
		listViewNearbyGroups.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logdeal.D(TAG, "NearbyGroupsActivity.initView().n:onItemClick--点击了--"
								+ position + "--------" + id);

				mNearbyGroupsAdapter.getCount();
				// position 0 is the list header, so items are shifted by one
				NearyGroupMemberBean item = (NearyGroupMemberBean) mNearbyGroupsAdapter
						.getItem(position - 1);
				Intent intent = NearbyGroupDetailActivity.getIntent(item);
				startActivity(intent);
			}
		});
		findViewById(R.id.btnBackNearbyGroups).setOnClickListener(this);
		TextView CreateGroup = (TextView) findViewById(R.id.CreateGroup);
		CreateGroup.setOnClickListener(this);

	}

	public void showNearbyGroupsDetail(View view) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.CreateGroup: // 创建群。。。。。
			// Group creation opens only when AuthorCheck.isNOlogin returns false for this
			// activity.
			if (!AuthorCheck.isNOlogin(NearbyGroupsActivity.this)) {
				Intent intent = new Intent(NearbyGroupsActivity.this,NewGroupActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.btnBackNearbyGroups:
			vfNearbyGroups.setInAnimation(this, R.anim.push_right_in);
			vfNearbyGroups.showNext();
			break;

		default:
			break;
		}
	}



}
