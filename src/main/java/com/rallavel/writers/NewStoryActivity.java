/*
 * Loads one story by its article id and lets the user edit, delete chapters and publish it.
 * loadData fetches the article details page by page. It fills the cover, the title and the chapter
 * adapter, and stores the cover, title and published flag that editText, publish and goPublish
 * read later. Clicking a chapter opens the chapter editor. A long press shows a delete panel for
 * that row. Every instance registers a weak reference in App's newStoryList, so end() can finish
 * all open story screens at once.
 */
package com.rallavel.writers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.RequestParams;
import com.android.http.client.ResponseHandlerInterface;
import com.google.gson.Gson;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.listview.SimpleListView;
import com.rallavel.widget.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class NewStoryActivity extends BaseActivity {
	private ImageView mConverImageView;
	private TextView mTitleTextView;
	private TextView mNameTextView;
	private CircleImageView mIconImageView;
	private SimpleListView mSimpleListView;
	/**
	 * Taken from the "article_id" intent extra; when it is null or empty, no details are loaded.
	 */
	private String mCurArticleId;
	private ChapterAdapter mChapterAdapter;
	/**
	 * Stays null until a details response arrives; editText and publish refuse to go on while it
	 * is null.
	 */
	private String mCurArtCover;
	/**
	 * Starts as the R.id.test view; after a long press it points at the delete panel inside the
	 * pressed row, and it is hidden again on resume and after a successful delete.
	 */
	protected LinearLayout layout;
	private String mCurArtTitle;
	private String imageUrl;
	protected static final String TAG = "NewStoryActivity";
	/**
	 * True when the server status is "1"; it picks the success toast and decides whether goPublish
	 * sends a status field.
	 */
	private boolean mIsPublished = false;
	/**
	 * Static, so the chapter count string from the most recent load is shared by all instances.
	 */
	public static String sAllchapter;
	// Intent extra key telling MyWriteCampAcitivty to show the published list
	public static final String GO_PUBLISHED_KEY = "goPublished";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newstory);
		// A weak reference lets end() reach this screen without keeping a finished activity alive
		// through the application object.
		App.getInstance().newStoryList.add(new WeakReference<Activity>(this));
		// Prefix for the cover and user icon URLs.
		imageUrl = getString(R.string.http_file);
		// initView must run first, because the load callback writes into mChapterAdapter and the
		// views it creates.
		initView();
		initData();
	}

	private void initData() {
		mCurArticleId = getIntent().getStringExtra("article_id");
		if (mCurArticleId != null && !"".equals(mCurArticleId))
			loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides any delete panel left visible by a long press before leaving the screen.
		if (layout != null)
			layout.setVisibility(View.INVISIBLE);

	}

	/**
	 * Page number sent with each details request; it starts at 1 per instance and grows by one
	 * each time the server reports more chapters.
	 */
	private int mCurPage = 1;

	@Override
	public void onLeftBack(View view) {
		// Back does not just finish this screen; end() finishes every live story screen, this one
		// included.
		end();
	}

	/**
	 * Finishes every NewStoryActivity instance that is still alive.
	 */
	private void end() {
		Logdeal.D(TAG, "NewStoryActivity::onLeftBack----"
				+ App.getInstance().newStoryList.size());
		// Entries are only finished, never removed, so the list keeps its cleared references.
		for (WeakReference<Activity> wactivity : App.getInstance().newStoryList) {
			Activity activity = wactivity.get();
			if (activity != null && activity instanceof NewStoryActivity) {
				activity.finish();

			}
		}
	}

	@Override
	public void onBackPressed() {
		end();
	}

	private void loadData() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String resString = new String(arg2);
					Logdeal.D(TAG,
							"NewStoryActivity.initData().new AsyncHttpResponseHandler() {...}::onSuccess----"
									+ resString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resString);
						if (cjsonObject.isSuc()) {
							String data = cjsonObject.optString("data");
							Gson gson = new Gson();
							ArticleDetailsBean articleBean = gson.fromJson(data,
									ArticleDetailsBean.class);
							// Only the exact string "1" counts as published.
							mIsPublished = articleBean.getStatus().equals("1");
							mCurArtCover = articleBean.getCover();
							mCurArtTitle = articleBean.getTitle();
							sAllchapter=articleBean.getChapters_count();
							// The next page is requested before this page's chapters are added.
							// For example, if page 1 reports more, mCurPage becomes 2, a request
							// with page=2 is sent, and page 1's chapters are then appended. Each
							// later page is appended when its own response arrives.
							if (articleBean.getHas_more_chapter().equals("1")) {
								mCurPage++;
								loadData();
							}
							List<ChaptersBean> chapterList = articleBean
									.getChapters();
							// Cover URL is the file prefix, the cover value and a fixed query
							// suffix.
							String url_conver = imageUrl
									+ articleBean.getCover() + "?size=1";
							Logdeal.D(TAG,
									"NewStoryActivity.loadData().::onSuccess----url_conver--"
											+ url_conver);
							Bitmap_Util.setBitmap(NewStoryActivity.this,
									mConverImageView, url_conver);
							mTitleTextView.setText(articleBean.getTitle());
							if (chapterList.size() > 0) {
								Logdeal.D(
										TAG,
										"NewStoryActivity.loadData().:onSuccess----到底的章节长度"
												+ chapterList.size());
								// Chapters are appended to the adapter, and it is notified after
								// each one.
								for (ChaptersBean chapterBean : chapterList) {
									mChapterAdapter.addItem(chapterBean);
									mChapterAdapter.notifyDataSetChanged();
									Logdeal.D(
											TAG,
											"NewStoryActivity.loadData().::onSuccess---添加了-");
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logdeal.D(TAG, "NewStoryActivity.initData()."
						+ "::onFailure----" + arg0 + arg3);
			}
		};
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// The URL below is sent as built, without the client encoding it.
		asyncHttpClient.setURLEncodingEnabled(false);
		// Server base, then "article/<id>/", then the token query from SystemDataUtil, then the
		// page number.
		String url = getString(R.string.http_server_new)
				+ "article/" + mCurArticleId + "/"
				+ SystemDataUtil.addTokenId_questionMark() + "&page="
				+ mCurPage;
		Logdeal.D(TAG, "NewStoryActivity::initData----url" + url);
		asyncHttpClient.get(url, responseHandler);
	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.test);
		mConverImageView = (ImageView) findViewById(R.id.imageView1_newstory);
		mTitleTextView = (TextView) findViewById(R.id.textView1_title_newstory);
		// A caller may pass the cover bytes and title, so they show at once, before the network
		// load replaces them.
		if (getIntent().getByteArrayExtra("bitmapByte") != null) {
			byte[] bitmapbyte = getIntent().getByteArrayExtra("bitmapByte");
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapbyte, 0,
					bitmapbyte.length);
			mConverImageView.setImageBitmap(bitmap);
			mTitleTextView.setText(getIntent().getStringExtra("titleString"));
		}

		mNameTextView = (TextView) findViewById(R.id.tv_name_newstory);
		mIconImageView = (CircleImageView) findViewById(R.id.circleicon_newsrory);
		mSimpleListView = (SimpleListView) findViewById(R.id.SimpleListView_newstory);

		mSimpleListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter index is taken from the row id, not from position.
						mChoosedPositon = (int) id;
						ChaptersBean chaptersBean = (ChaptersBean) mChapterAdapter
								.getItem(mChoosedPositon);
						Logdeal.D(TAG,
								"NewStoryActivity.initView().:onItemClick--点击了--"
										+ mChoosedPositon + chaptersBean);
						// The chapter editor gets the article id, the chapter id and the chapter
						// text.
						startActivity(new Intent(NewStoryActivity.this,
								EditTextActivity.class)
								.putExtra("article_id", mCurArticleId)
								.putExtra("id", chaptersBean.getId())
								.putExtra("chapter_content",
										chaptersBean.getContent()));
					}
				});
		mSimpleListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						mChoosedPositon = (int) id;
						// Hides the previously shown panel, or the initial test view, so only the
						// newly pressed row's panel is visible.
						layout.setVisibility(View.INVISIBLE);
						// Passing the pressed row as the convert view gives back that row, so its
						// own delete panel can be found.
						View itemViewB = mChapterAdapter.getView(
								(int) id, view, parent);
						layout = (LinearLayout) itemViewB
								.findViewById(R.id.linear_delet_itemchapter);
						layout.setVisibility(View.VISIBLE);
						// Returning true consumes the long press, so no click follows it.
						return true;
					}
				});
		mChapterAdapter = new ChapterAdapter(new ArrayList<ChaptersBean>(),
				this);
		mSimpleListView.setAdapter(mChapterAdapter);
		Bitmap_Util.setBitmap(this, mIconImageView, imageUrl
				+ App.getInstance().getCurUser().getIcon());
		mNameTextView.setText(App.getInstance().getCurUser().getNickname());
	}

	/**
	 * Set by click and long press, and read by the move and delete handlers; it defaults to 0.
	 */
	protected int mChoosedPositon;

	public void chapterUp(View view) {
		// Only shows a toast at index 0; no move is performed.
		if (mChoosedPositon == 0) {
			showToast("不能向上移动啦");
		}
	}

	public void chapterDown(View view) {
		// Warns at index 0 or at the last index; with 5 chapters, index 4 is the last.
		if (mChoosedPositon == 0
				|| mChoosedPositon == mChapterAdapter.getCount() - 1) {
			showToast("不能向下移动啦");
		}
	}

	public void chapterDelete(View view) {
		// The positive slot holds the cancel label and does nothing; the negative slot holds the
		// confirm label and performs the delete.
		new AlertDialog.Builder(this)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deletChapter(mChoosedPositon);
					}
				}).setTitle("提示").setMessage("确定要删除章节吗？").create().show();
	}

	/**
	 * position is final so the response callback removes the same row it asked about.
	 */
	protected void deletChapter(final int position) {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String resString = new String(arg2);
					Logdeal.D(TAG,
							"NewStoryActivity.deletChapter(...).::onSuccess----"
									+ resString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resString);
						if (cjsonObject.isSuc()) {
							// The panel and the row are changed only after the server reports
							// success.
							layout.setVisibility(View.INVISIBLE);
							mChapterAdapter.delItem(position);
							mChapterAdapter.notifyDataSetChanged();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logdeal.D(TAG, "NewStoryActivity.deletChapter(...)."
						+ "::onFailure----" + arg0 + arg3);
			}
		};
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// The chapter is looked up before sending, because the URL needs its id.
		ChaptersBean chaptersBean = (ChaptersBean) mChapterAdapter
				.getItem(position);
		String url = getString(R.string.http_server_new)
				+ "chapter/" + chaptersBean.getId() + "/"
				+ SystemDataUtil.addTokenId_questionMark();
		Logdeal.D(TAG, "NewStoryActivity::deletChapter----" + url);
		// Sent as an HTTP DELETE on the chapter resource.
		asyncHttpClient.delete(url, responseHandler);
	}

	/**
	 * The title and cover passed here are null if details have not loaded yet.
	 */
	public void editCover(View view) {
		startActivity(new Intent(NewStoryActivity.this,
				EditCoverActivity.class).putExtra("article_id", mCurArticleId)
				.putExtra("titleString", mCurArtTitle)
				.putExtra("converConfig", mCurArtCover));
	}

	public void editText(View view) {
		// A null cover means no details response has set one.
		if (mCurArtCover == null)
			showToast("还未编写封面内容呢~~~");
		else
			startActivity(new Intent(NewStoryActivity.this,
					EditTextActivity.class).putExtra("article_id",
					mCurArticleId));
	}

	public void publish(View view) {
		if (mCurArtCover == null)
			showToast("还未编写封面内容呢~~~");
		else {
			// Publishing needs at least one chapter in the adapter.
			if (mChapterAdapter.getCount() == 0)
				showToast("还未添加章节呢！");
			else {
				// Positive opens a preview of the article; negative sends the publish request.
				new AlertDialog.Builder(this)
						.setPositiveButton("预览",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(new Intent(
												NewStoryActivity.this,
												WriteDetailsActivity.class)
												.putExtra("article_id",
														mCurArticleId));
									}
								})
						.setNegativeButton("发布",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										goPublish();
									}
								}).setTitle("提示").setMessage("确定发布故事吗？")
						.create().show();
			}
		}
	}

	private void goPublish() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String resString = new String(arg2);
					Logdeal.D(TAG, "NewStoryActivity::goPublish---onSuccess-"
							+ resString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resString);
						if (cjsonObject.isSuc()) {
							// The wording depends on whether the article was published before this
							// request.
							showToast(mIsPublished ? "修改成功啦" : "发布成功啦！");
							// Opens the writing camp on its published list, then closes all story
							// screens.
							startActivity(new Intent(NewStoryActivity.this,
									MyWriteCampAcitivty.class).putExtra(
									GO_PUBLISHED_KEY, true));
							end();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logdeal.D(TAG, "NewStoryActivity.goPublish()." + ":onFailure----"
						+ arg0 + arg3);
			}
		};
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = getString(R.string.http_server_new)
				+ "article/" + mCurArticleId + "/"
				+ SystemDataUtil.addTokenId_questionMark();
		RequestParams params = new RequestParams();
		params.put("title", mCurArtTitle);
		params.put("cover", mCurArtCover);
		// status "1" is sent only for an article that is not yet published; an already published
		// one is updated with its title and cover.
		if (!mIsPublished) {
			params.put("status", "1");
		}

		Logdeal.D(TAG, "NewStoryActivity::goPublish---url-" + url + params);
		// Sent as an HTTP PUT to the article resource with form parameters.
		asyncHttpClient.put(url, params, responseHandler);
	}
}
