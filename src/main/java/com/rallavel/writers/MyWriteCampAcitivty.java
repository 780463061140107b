/*
 * Loads the current user's articles from the server one page at a time, shows them in a
 * pull-to-refresh list through MyWriteCampAdapter, and lets the user delete one after a
 * confirmation dialog. The pull-down and load-more listeners set mCurrentPage, then call loadData,
 * which builds the request URL from that page. The shared isLoading flag keeps only one page
 * request in flight at a time. Delete taps come back from the adapter's listener and go through
 * showIsDialog and then deleteMyWrite, which removes the matching row once the server reports
 * success.
 */
package com.rallavel.writers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class MyWriteCampAcitivty extends BaseActivity{

	protected static final String TAG = "MyWritCampAcitivty";
	
	// 用户名
	private TextView mNameTextView;
	// 发表文章数量
	private TextView mWriteCounTextView;
	// 写作营适配器
	private MyWriteCampAdapter myWritCampAdapter;
	// 刷新列表
	private ReFlashListView mReFlashListView;
	// 当前页码
	protected int mCurrentPage = 1;
	/**
	 * True from the moment a page request is sent until its success or failure callback runs;
	 * while it is set, loadData sends nothing and the two list listeners leave mCurrentPage
	 * unchanged.
	 */
	private boolean isLoading = false;

	/**
	 * Replaced with the parsed data object on each successful page load.
	 */
	protected WriteDataBean writeDataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywritcamp);
		initView();
		loadData(true);
	}
	/**
	 * loadData
	 * 加载我的写作数据
	 * @param isClear
	 */
	@SuppressWarnings("deprecation")
	private void loadData(final boolean isClear) {
		// While a request is in flight, a second call only closes the list's refresh and load
		// indicators and returns, so a repeated gesture never sends a duplicate request.
		if (isLoading) {
			updateListViewStatus();
			return;
		} else
			isLoading = true;

		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The flag and indicators are reset before parsing, so a null body or a JSON error
				// still ends the loading state.
				isLoading = false;
				updateListViewStatus();
				if (responseBody == null)return;
				String resString = new String(responseBody);
				Logdeal.D(TAG, "MyWritCampAcitivty.loadData().::onSuccess----" + resString);

				try {
					CJSONObject cjsonObject = new CJSONObject(resString);
					if (cjsonObject.isSuc()) {
						String tempString = cjsonObject.optString("data");
						Gson gson = new Gson();
						writeDataBean = gson.fromJson(tempString,WriteDataBean.class );
						//文章数量
						if (writeDataBean.getCount() != 0) {
							mWriteCounTextView.setText("共写了"+writeDataBean.getCount()+"篇故事");
						}
						 List<ArticlesBean> writeDataBeanList = writeDataBean.getArticles();
						// A refresh clears the adapter even when the new page is empty.
						if (isClear) {
							myWritCampAdapter.cleanAdatper();
							myWritCampAdapter.notifyDataSetChanged();
						}
						// An empty page adds nothing; the toast then depends on the page, e.g.
						// page 1 reports no data while page 3 reports that everything is loaded.
						if (writeDataBeanList.size() > 0) {
							for (ArticlesBean articlesBean : writeDataBeanList) {
								myWritCampAdapter.addItem(articlesBean);
								myWritCampAdapter.notifyDataSetChanged();
								Logdeal.D(TAG, "MyWritCampAcitivty.loadData():onSuccess---添加-"+ articlesBean);
							}
						} else {
							showToast(mCurrentPage == 1 ? "没有相关数据" : "已经加载完毕！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				isLoading = false;
				// Only a failed load-more steps the page back, e.g. from 3 to 2, so the next
				// load-more asks for page 3 again; a refresh stays on page 1.
				if (!isClear && mCurrentPage > 1) {
					mCurrentPage--;
				}
				updateListViewStatus();
				Logdeal.D(TAG, "MyWritCampAcitivty.loadData().::onFailure----" + statusCode + error);
			}

		};
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setURLEncodingEnabled(false);
		// The page goes last as "&page=N", e.g. "&page=2" for the second load.
		String url = getString(R.string.http_server_new) + "user/" + App.getInstance().getCurUser().getId() + "/articles/" 
					+ SystemDataUtil.addTokenId_questionMark()+ "&page="+mCurrentPage;

		Logdeal.D(TAG, "MyWritCampAcitivty::loadData---url-" + url);
		asyncHttpClient.get(url, responseHandler);
	}

	/**
	 * 更新列表状态
	 */
	public void updateListViewStatus() {
		// 刷新完成
		mReFlashListView.loadComplete();
		mReFlashListView.reflashComplete();
	}
	private void initView() {
		// 设置用户名
		mNameTextView = (TextView) findViewById(R.id.tv_name_mywrite);
		mNameTextView.setText(App.getInstance().getCurUser().getNickname());
		// 写的文章数量
		mWriteCounTextView = (TextView) findViewById(R.id.textView_count_mywritcamp);
		// 刷新列表
		mReFlashListView = (ReFlashListView) findViewById(R.id.list_mywritcamp);
		myWritCampAdapter = new MyWriteCampAdapter(new ArrayList<ArticlesBean>(),	this);
		//点击删除发表的文章
		myWritCampAdapter.regeDeleteArticleListener(new MyWriteCampAdapter.DeleteArticleListener(){
			@Override
			public void onClick(ArticlesBean bean, int position) {
				String articleID = bean.getId();
				showIsDialog(articleID,position);
			}
		});
		mReFlashListView.setAdapter(myWritCampAdapter);
		//设置点击监听
		mReFlashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// List positions are one ahead of adapter indexes: position 0 opens nothing, and
				// position 1 opens adapter item 0.
				if (position != 0) {
					ArticlesBean bean = (ArticlesBean) myWritCampAdapter.getItem(position - 1);
					startActivity(new Intent(MyWriteCampAcitivty.this,WriteDetailsActivity.class)
					.putExtra("article_id", bean.getId()));
				}
			}
		});
		// 设置下拉刷新接口
		mReFlashListView.setInterface(new IReflashListener() {
			@Override
			public void onReflash() {
				// The page is reset or advanced only when no request is running, because loadData
				// will reject this call anyway and the page must match the request that is still
				// pending.
				if (!isLoading) mCurrentPage = 1;
				loadData(true);
			}
		});
		// 设置加载更多接口
		mReFlashListView.setInterfaceload(new ILoadListener() {
			@Override
			public void onLoad() {
				if (!isLoading) mCurrentPage++;
				loadData(false);
			}
		});
	}
	
	/**
	 * 删除发表的文章提示框
	 * 
	 * @param articleID
	 * 
	 * @param position
	 */
	public void showIsDialog(final String articleID,final int position) {
		// The button in the negative slot carries the confirm label and runs the delete; the one
		// in the positive slot carries the cancel label and does nothing.
		new AlertDialog.Builder(MyWriteCampAcitivty.this)
				.setTitle("提示")
				.setMessage("删除之后无法撤销，确定嘛？")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								deleteMyWrite(articleID,position);
							}
						})
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
							}
						}).create().show();

	}
	/**
	 * 删除文章
	 * 
	 * @param articleID
	 */
	public void deleteMyWrite(final String articleID,final int position) {

		// On success the row holding this article is removed; on
		// failure the list is left as it is.
		com.android.http.client.ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String resString = new String(responseBody);
					Logdeal.D(
							TAG,
							"MyWriteCampAcitivty::deleteMyWrite---onSuccess-"
									+ resString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resString);
						if (cjsonObject.isSuc()) {
							showToast("删除成功！");
							//从列表中删除item
							int index = myWritCampAdapter.positionOf(articleID);
							if (index >= 0) {
								myWritCampAdapter.delItem(index);
							}
							//更新adapter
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
				Logdeal.D( TAG,
								"MyWriteCampAcitivty.deleteMyWrite(...).:onFailure----"
										+ statusCode + error);
			}
		};
		com.android.http.client.AsyncHttpClient asyncHttpClient = new com.android.http.client.AsyncHttpClient();
		String url = getString(R.string.http_server_new) + "article/"+ articleID + "/" + SystemDataUtil.addTokenId_questionMark();
		Logdeal.D(TAG, "MyWriteCampAcitivty::deleteMyWrite--url--" + url);
		asyncHttpClient.delete(url, responseHandler);
	}

	//写新文章
	public void newStory(View view){
		startActivity(new Intent(MyWriteCampAcitivty.this, NewStoryActivity.class));
	}

}
