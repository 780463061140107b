/*
 * Shows one article: its title, author name and icon, time, cover image and chapters. The article
 * id and author id arrive as intent extras from the writing-camp list. The edit button stays only
 * when the author id is absent or matches the logged-in user. loadData fetches chapter pages one
 * after another, and each reply fills the header views and appends its chapters to
 * WriteDetailsAdapter. goEdit hands the article id to NewStoryActivity and closes this screen.
 */
package com.rallavel.writers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.google.gson.Gson;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.listview.SimpleListView;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

public class WriteDetailsActivity extends BaseActivity {

	private static final String TAG = "WriteDetailsActivity";// 日志定义通用标签，方便查阅！
	/**
	 * Base address for files; cover and icon paths from the reply are appended to it.
	 */
	private String imgurl;

	private TextView				mWiterName, mTitleTextView, mCreateTime;
	private ImageView				mCoverImageView;
	/**
	 * Chapter page for the next request, raised by one for each further page the server announces.
	 */
	protected int					mCurPage	= 1;
	private CircleImageView			tx;
	private SimpleListView			mListView;
	private WriteDetailsAdapter		mWriteAdapter;
	private String					mCurArticleId;
	private Button					mButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imgurl = getString(R.string.getFile);
		this.setContentView(R.layout.activity_writedetail);
		initView();
		
	}
	
	private void initView() {

		mButton = (Button) findViewById(R.id.btn_goEdit);
		// only the author may edit the article
		if(getIntent().getStringExtra(WriteCampAcitivty.WRITER_ID_KEY)!=null&&!getIntent().getStringExtra(WriteCampAcitivty.WRITER_ID_KEY).equals(App.getInstance().getCurUser().getId())){
			// Reached only when a writer id was passed and differs from the current user's id; if
			// no id was passed, the button stays visible.
			mButton.setVisibility(View.GONE);
		}
		mTitleTextView = (TextView) findViewById(R.id.wrtd_title);
		mWiterName = (TextView) findViewById(R.id.wrtd_name);
		mCreateTime = (TextView) findViewById(R.id.wrtd_time);
		mCoverImageView = (ImageView) findViewById(R.id.wrtd_fengmian);
		tx = (CircleImageView) findViewById(R.id.wrtd_img);
		// Starts empty; chapters are added page by page in loadData.
		mWriteAdapter = new WriteDetailsAdapter(new ArrayList<ChaptersBean>(),
				CommUtils.getContext());
		mListView = (SimpleListView) findViewById(R.id.wrtd_lst);
		mListView.setDivider(null);
		mListView.setAdapter(mWriteAdapter);
		
		mCurArticleId = getIntent().getStringExtra("article_id");
		// No request is made for a null or empty id, so the views stay empty.
		if (mCurArticleId != null && !mCurArticleId.equals("")) {
			loadData();
		}

	}
	
	
	
	
	/**
	 * finish() removes this screen, so backing out of the editor does not return to these details.
	 */
	public void goEdit(View v) {
		startActivity(new Intent(WriteDetailsActivity.this,
				NewStoryActivity.class).putExtra("article_id", mCurArticleId));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only resets the counter; no new request starts here.
		mCurPage = 1;
	}

	/**
	 * Requests chapter page mCurPage of mCurArticleId. A successful reply can start the next
	 * page's request before it updates the views, so pages are fetched in sequence until
	 * has_more_chapter is no longer "1".
	 */
	private void loadData() {

		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String resString = new String(responseBody);
					Logdeal.D(TAG, TAG + "::loadData---" + "onSuccess-" + resString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resString);
						if (cjsonObject.isSuc()) {
							String data = cjsonObject.optString("data");
							ArticleDetailsBean articleDetailsBean = new Gson().fromJson(
									data, ArticleDetailsBean.class);
							ArticleDetailsBean mArticleDetailsBean;
							mArticleDetailsBean = new Gson().fromJson(
									data, ArticleDetailsBean.class);

							// chapters are paged; fetch the next page while more remain
							if (mArticleDetailsBean.getHas_more_chapter().equals("1")) {
								// For example, if the replies for pages 1 and 2 say "1" and page 3
								// does not, three requests run and the adapter ends with all three
								// pages' chapters in page order.
								mCurPage++;
								loadData();
							}
							String url_coverImage = imgurl
									+ mArticleDetailsBean.getCover() + "?size=1";
							String url_iconIamge = imgurl
									+ mArticleDetailsBean.getAuthor().getIcon();
							Logdeal.D(TAG, TAG + ".loadData()."
									+ "::onSuccess---" + "url_coverImage-"
									+ url_coverImage);
							Logdeal.D(TAG, TAG + ".loadData()."
									+ "::onSuccess---" + "url_iconIamge-"
									+ url_iconIamge);
							Bitmap_Util.setBitmap(CommUtils.getContext(),
									mCoverImageView, url_coverImage);
							Bitmap_Util.setBitmap(CommUtils.getContext(), tx,
									url_iconIamge);
							// Header views are rewritten by every page's reply with the same
							// article fields.
							mWiterName.setText(mArticleDetailsBean.getAuthor().getNickname());
							mCreateTime.setText(mArticleDetailsBean.getTime());
							mTitleTextView.setText(mArticleDetailsBean.getTitle());
							// Appends rather than replaces, which is how chapters from all pages
							// collect in one list.
							mWriteAdapter.addItemList(mArticleDetailsBean.getChapters());
							mWriteAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logdeal.D(
						TAG,
						TAG + ".loadData():"
								+ "onFailure----" + statusCode + error);

			}
		};
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// Keeps the query exactly as built, with the page added after the token part.
		asyncHttpClient.setURLEncodingEnabled(false);
		String url = getString(R.string.http_server_new)
				+ "article/" + mCurArticleId + "/" + SystemDataUtil.addTokenId_questionMark()
				+ "&page=" + mCurPage;

		// the token is left out of the log
		Logdeal.D(TAG, TAG + "::loadData--url--" + getString(R.string.http_server_new)
				+ "article/" + mCurArticleId + "/" + "&page=" + mCurPage);
		asyncHttpClient.get(url, responseHandler);
	}

}
