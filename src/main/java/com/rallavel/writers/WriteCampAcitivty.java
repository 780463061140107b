/*
 * Lists writing-camp articles in a pull-to-refresh list, switches between "new" and "hot" by radio
 * button, pages on scroll, and deletes an article after a confirm dialog. Every list load goes
 * through loadData, which builds a GET request from mCurPage and mCurType. The refresh, load-more
 * and radio listeners set those fields before they call it. isLoading and mLoadSeq are shared by
 * all callbacks: the first blocks overlapping requests, and the second lets a newer request
 * silence an older one. Tapping a row opens WriteDetailsActivity with the article id and the
 * author id.
 */
package com.rallavel.writers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.google.gson.Gson;
import com.rallavel.dating.R;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

// 写作营
public class WriteCampAcitivty extends BaseActivity {
	protected static final String TAG = "WritCampAcitivty";
	/**
	 * Guards loadData: while it is true, a new request is skipped. It is cleared in either
	 * callback of the current request, and forced to false by a tab switch.
	 */
	private boolean isLoading = false;
	/**
	 * Incremented for each started request. Each handler keeps its own value and ignores its
	 * response if a later request has started since. For example, switching from "new" to "hot"
	 * during a load makes the "new" reply return early.
	 */
	private int mLoadSeq = 0;
	private RadioGroup mRadioGroup;
	private TextView mWriteCounTextView;
	private ReFlashListView mReFlashListView;// 列表控件
	private MyWriteCampAdapter myWritCampAdapter;
	private WriteDataBean writeDataBean;
	/**
	 * 1-based page sent to the server. It is raised before a load-more, set back to 1 on refresh
	 * or tab switch, and lowered again when a load-more fails.
	 */
	protected int mCurPage = 1;
	/**
	 * Either "new" or "hot", picked from the radio group and sent as the type parameter.
	 */
	private String mCurType = "new";
	public static final String WRITER_ID_KEY = "writer_name";// id
																// key用于区分是否是当前用户的写作文章！！！

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writcamp);

		initView();
		loadData(true);
	}

	/**
	 * When isClear is true the reply replaces the list contents; when false it is appended. The
	 * adapter is cleared only once a non-empty page arrives, so a refresh that returns nothing
	 * leaves the old rows in place.
	 */
	private void loadData(final boolean isClear) {

		if (!isLoading) {
			isLoading = true;
			final int requestSeq = ++mLoadSeq;
			ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (requestSeq != mLoadSeq) {
						return;
					}
					// Cleared before parsing, so a malformed reply does not leave loading stuck
					// on.
					isLoading = false;
					updateListViewStatus();
					if (responseBody != null) {
						String resString = new String(responseBody);
						Logdeal.D(TAG, "WritCampAcitivty.loadData()."
								+ "::onSuccess----" + resString);
						try {
							CJSONObject cjsonObject = new CJSONObject(resString);
							if (cjsonObject.isSuc()) {
								String tempString = cjsonObject.optString("data");
								writeDataBean = new Gson().fromJson(tempString,
										WriteDataBean.class);
								List<ArticlesBean> writeDataBeanList = writeDataBean
										.getArticles();
								if (writeDataBeanList.size() > 0) {
									if (isClear) {
										myWritCampAdapter.cleanAdatper();
									}
									for (ArticlesBean items : writeDataBeanList) {
										myWritCampAdapter.addItem(items);
										myWritCampAdapter.notifyDataSetChanged();
										Logdeal.D(
												TAG,
												"WritCampAcitivty.loadData():onSuccess"
														+ "---添加-" + items);
									}
								} else {
									// An empty page shows a no-data message on page 1 and an
									// end-of-list message on later pages.
									showToast(mCurPage == 1 ? "没有相关数据" : "已经加载完毕！");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					if (requestSeq != mLoadSeq) {
						return;
					}
					// Undoes the increment made by onLoad. For example, a failed page 3 goes back
					// to 2, so the next scroll asks for 3 again; a refresh stays at 1.
					if (!isClear) {
						mCurPage--;
					}
					isLoading = false;
					updateListViewStatus();
					Logdeal.D(TAG, "WritCampAcitivty.loadData()."
							+ "::onFailure----" + statusCode + error);
				}
			};
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			// Keeps the query exactly as built from the resource base address, the SystemDataUtil
			// token part, the page and the type.
			asyncHttpClient.setURLEncodingEnabled(false);
			String url = getString(R.string.http_server_new)
					+ "articles/" + SystemDataUtil.addTokenId_questionMark()
					+ "&page=" + mCurPage + "&type=" + mCurType;
			// the token is left out of the log
			Logdeal.D(TAG, "WritCampAcitivty::loadData---url-"
					+ getString(R.string.http_server_new) + "articles/"
					+ "&page=" + mCurPage + "&type=" + mCurType);
			asyncHttpClient.get(url, responseHandler);
		}

	}

	/**
	 * Stops both the load-more footer and the pull-refresh header, since a finished request may
	 * have come from either.
	 */
	protected void updateListViewStatus() {
		this.mReFlashListView.loadComplete();
		this.mReFlashListView.reflashComplete();

	}

	private void initView() {

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGruop_write);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Any checked id other than the new-articles button selects hot.
						mCurType = checkedId == R.id.radio_new_write ? "new"
								: "hot";
						mCurPage = 1;
						// Clears the flag so the reload runs even while an old request is pending;
						// the new sequence number then makes that old reply be dropped.
						isLoading = false;
						myWritCampAdapter.cleanAdatper();
						myWritCampAdapter.notifyDataSetChanged();
						loadData(true);
					}
				});

		mWriteCounTextView = (TextView) findViewById(R.id.textView_count_mywritcamp);

		mReFlashListView = (ReFlashListView) findViewById(R.id.list_mywritcamp);
		myWritCampAdapter = new MyWriteCampAdapter(new ArrayList<ArticlesBean>(),
				this);
		myWritCampAdapter
				.regeDeleteArticleListener(new MyWriteCampAdapter.DeleteArticleListener() {

					@Override
					public void onClick(final ArticlesBean articles,
							final int position) {
						String articleID = articles.getId();
						// Asks for confirmation before any delete request is sent.
						showIsDialog(articleID, position);

					}
				});
		mReFlashListView.setAdapter(myWritCampAdapter);
		mReFlashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position != 0) {
					// Adapter indexes are shifted by one for the header, so list position 1 is
					// adapter item 0.
					ArticlesBean articles = (ArticlesBean) myWritCampAdapter
							.getItem(position - 1);
					// The author id goes under WRITER_ID_KEY so the details screen can compare it
					// with the current user.
					startActivity(new Intent(WriteCampAcitivty.this,
							WriteDetailsActivity.class).putExtra(
							"article_id", articles.getId()).putExtra(
							WRITER_ID_KEY, articles.getAuthor().getId()));
				}
			}
		});

		mReFlashListView.setInterface(new IReflashListener() {
			@Override
			public void onReflash() {
				// While a load is running, the page is left alone and the loadData call below does
				// nothing.
				if (!isLoading) mCurPage = 1;
				loadData(true);
			}
		});

		mReFlashListView.setInterfaceload(new ILoadListener() {
			@Override
			public void onLoad() {
				if (!isLoading) {
					// Advances before the request; onFailure takes the page back if it cannot be
					// fetched.
					mCurPage++;
					loadData(false);
				}
			}
		});
	}

	public void newStory(View v) {
		// Opens the editor without an article id.
		startActivity(new Intent(WriteCampAcitivty.this, NewStoryActivity.class));
	}

	public void showIsDialog(final String articleID, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The button labelled as confirmation is registered as the negative button and runs the
		// delete. The button labelled cancel only closes the dialog.
		builder.setTitle("提示")
				.setMessage("删除之后无法撤销，确定嘛？")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								deleteMyWrite(articleID, position);
							}
						})
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface,
									int i) {
							}
						}).create().show();

	}

	/**
	 * Sends a DELETE for the article and, when the server reports success, removes the matching
	 * row and refreshes the list.
	 */
	public void deleteMyWrite(final String articleID, final int position) {

		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String resString = new String(responseBody);
					Logdeal.D(TAG, "MyWriteCampAcitivty::deleteMyWrite---"
							+ "onSuccess-" + resString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resString);
						if (cjsonObject.isSuc()) {
							showToast("删除成功！");
							// Looks the row up by id when the reply arrives, not by the tapped
							// position, so the right row goes even if paging or a refresh changed
							// the list meanwhile. A negative index means the row is already gone.
							int index = myWritCampAdapter.positionOf(articleID);
							if (index >= 0) {
								myWritCampAdapter.delItem(index);
							}
							myWritCampAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logdeal.D(TAG, "MyWriteCampAcitivty.deleteMyWrite(...)."
						+ ":onFailure----" + statusCode + error);

			}
		};
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = getString(R.string.http_server_new) + "article/"
				+ articleID + "/" + SystemDataUtil.addTokenId_questionMark();
		// the token is left out of the log
		Logdeal.D(TAG, "MyWriteCampAcitivty::deleteMyWrite--url--"
				+ getString(R.string.http_server_new) + "article/"
				+ articleID + "/");
		asyncHttpClient.delete(url, responseHandler);

	}

}
