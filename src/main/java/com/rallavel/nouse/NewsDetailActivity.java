/*
 * Shows one entertainment news item passed in through the launching Intent, renders its HTML body
 * with inline images, and lets the user like it and post comments to the server. onCreate reads
 * the extras, builds the views, then loads the comment list, and a successful comment reloads that
 * list. Like and comment results are written into one result Intent with setResult, so the caller
 * can refresh the row it identified by the "number" extra. Images in the HTML come from an on-disk
 * cache, or are fetched in the background and swapped into placeholders.
 */
package com.rallavel.nouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rallavel.bean.EntertainmentCommentsBean;
import com.rallavel.bean.GossipBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.R;
import com.rallavel.dating.adapter.YuleCommentsAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.ScrwLoadMoreListView;
import com.rallavel.utils.FileUtil;
import com.rallavel.utils.HttpGetHelper;
import com.rallavel.utils.NetWork;
import com.rallavel.widget.PasteEditText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rallavel.framework.log.Logdeal;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
	
	protected static final String TAG = "NewsDetailActivity";
	private WebView webview;
	private String url;
	private Button btnBackNewsDetail,btn_send;
	/**
	 * The user id and token are read once when the activity is constructed and are sent with every
	 * request below.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();
	private TextView dz_num,pinglun_num_3,mContentView;
	private PasteEditText tx_content;
	private ImageView bt_dz;
	private GossipBean bean;
	/**
	 * number is sent back unchanged in the result. hc_state and dz_number hold the last like
	 * result, pl_num holds the last comment count, and liked is the like state passed in by the
	 * caller.
	 */
	private int number,hc_state,dz_number,pl_num,liked;
	private String commentText;
	private Resources resources = CommUtils.getContext().getResources();
	private RelativeLayout relative_news;
	private LinearLayout linear_news;
	private ScrwLoadMoreListView lst;
	private ArrayList<EntertainmentCommentsBean> list;
	/**
	 * A successful comment or like sets its flag just before calling hc_data, which copies the
	 * matching values into the result Intent and then clears both flags.
	 */
	private boolean PINGLUN_OK =false;
	private boolean DZ_OK =false;
	private boolean SUCCESS =false;
	private Intent it_hc;
	private YuleCommentsAdapter adp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		accept();
		initView();
		http_load();
	}

	/**
	 * This must run before initView and the requests, because they all read bean. Without the
	 * "News_movie" extra, bean is null and the activity fails here.
	 */
	private void accept() {
		number = getIntent().getIntExtra("number", 0);
		liked = getIntent().getIntExtra("dz_status", 0);
		bean = (GossipBean) getIntent().getExtras().getSerializable("News_movie");
		// The content field holds the article HTML, not an address.
		url = bean.getContent();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void initView() {
		it_hc = new Intent();
		btnBackNewsDetail = (Button) findViewById(R.id.btnBackNewsDetail);
		btnBackNewsDetail.setOnClickListener(this);
		pinglun_num_3 = (TextView) findViewById(R.id.pinglun_num_3);
		pinglun_num_3.setText("("+bean.getComment_count()+")");
		dz_num = (TextView) findViewById(R.id.dianzan_num);
		dz_num.setText(bean.getLike_count()+"");
		bt_dz = (ImageView) findViewById(R.id.news_dz_7);
		// Only the liked state needs a different icon; otherwise the layout's own background
		// stays.
		if (liked == 1) {
			Drawable drawable = resources.getDrawable(R.drawable.zan_ok_1);
			bt_dz.setBackground(drawable);
		}
		bt_dz.setOnClickListener(this);
		mContentView = (TextView) findViewById(R.id.webview);
		mContentView.setMovementMethod(LinkMovementMethod.getInstance());
		Drawable defaultDr = getResources().getDrawable(R.drawable.ic_launcher);
		// Image tags in the HTML are resolved through this getter. It caches files under the
		// "/rallavel" folder of external storage and shows the launcher icon until a download
		// finishes.
		HtmlImageGetter imgGetter = new HtmlImageGetter(mContentView, "/rallavel",defaultDr);
		Logdeal.D(TAG, "initView "+ url);
		// Html.fromHtml calls the getter synchronously for each image while parsing, so cached
		// images appear at once and uncached ones start as placeholders.
		mContentView.setText(Html.fromHtml(url, imgGetter, null));
		
		tx_content = (PasteEditText) findViewById(R.id.yule_pl_text1);
		btn_send = (Button) findViewById(R.id.yule_pl_fasong);
		btn_send.setOnClickListener(this);
		
		// Touching the article hides the soft keyboard. The touch is consumed only when a view has
		// focus and the keyboard was actually hidden; otherwise it reaches the TextView, so
		// LinkMovementMethod can still handle link taps.
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) NewsDetailActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = NewsDetailActivity.this.getCurrentFocus();
				return focus != null && imm.hideSoftInputFromWindow( focus
						.getWindowToken(), 0);
			}
		});
		
		relative_news = (RelativeLayout) findViewById(R.id.relative_news);
		// Touches on the surrounding layout hide the keyboard in the same way.
		relative_news.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) NewsDetailActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = NewsDetailActivity.this.getCurrentFocus();
				return focus != null && imm.hideSoftInputFromWindow( focus
						.getWindowToken(), 0);
			}
		});
		
		lst = (ScrwLoadMoreListView) findViewById(R.id.listyule_pl);
		// The adapter gets this list and http_load refills the same instance, so the activity and
		// the adapter share one list.
		list = new ArrayList<EntertainmentCommentsBean>();
		adp = new YuleCommentsAdapter(list, CommUtils.getContext());
		lst.setAdapter(adp);
		
	}
	
	/**
	 * Posts commentText, which yanzhen fills in before calling this. The URL is the user-info base
	 * string plus the user id, "/entertainmentnews/", the news id and "/comment/", the same path
	 * http_load reads from.
	 */
	public void http_pl() {
			String uri = CommUtils.getContext().getResources().getString(R.string.getUserInfo_1)+ user_id+ "/entertainmentnews/"+bean.getId()+"/comment/";
			HttpUtils httpUtils = new HttpUtils();

			RequestParams params = new RequestParams();
			params.addBodyParameter("content", commentText);
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("token", token);
			httpUtils.send(HttpRequest.HttpMethod.POST, uri, params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.getInstance().showToast("评论失败");
					Log.e("评论失败鸟~~", arg0+"----------"+arg1);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject jsonall = new JSONObject(arg0.result);
						int errcode = jsonall.getInt("code");
						// 1000 is the success code in every response handled here. Any other code,
						// or a body that does not parse, gives the failure toast and leaves the
						// typed text in place.
						if (errcode == 1000) {
							JSONObject json = jsonall.getJSONObject("data");
							pl_num = json.getInt("comments_count");
							pinglun_num_3.setText(pl_num+"");
							ToastUtils.getInstance().showToast("评论成功!");
							tx_content.setText("");
							hideKeyBoard(NewsDetailActivity.this);
							// The flag must be set before hc_data, because hc_data adds pl_num
							// only while it is true. The list is then fetched again so the new
							// comment appears.
							PINGLUN_OK =true;
							hc_data();
							http_load();
						} else {
							ToastUtils.getInstance().showToast("评论失败");
						}
					} catch (JSONException e) {
						ToastUtils.getInstance().showToast("评论失败");
						e.printStackTrace();
					}
				}
			});
	}
	
	  /**
	   * Toggles the like for this item. The server answers with "liked" or "canceled like" plus
	   * the new total, and the icon, count and result Intent follow that answer, not the icon's
	   * current look.
	   */
	  public void http_dz() {
		  String uri = CommUtils.getContext().getResources().getString(R.string.yule_dz)+bean.getId()+"/";
		  HttpUtils http = new HttpUtils();
		  RequestParams param = new RequestParams();
		  param.addBodyParameter("user_id", user_id);
		  param.addBodyParameter("token", token);
		  http.send(HttpRequest.HttpMethod.POST, uri, param, new RequestCallBack<String>() {

		   @Override
		   public void onFailure(HttpException arg0, String arg1) {
			   Log.e("点赞失败了!!", arg1+"~~");
		   }

		   @SuppressLint("NewApi")
		@Override
		   public void onSuccess(ResponseInfo<String> arg0) {
		 try {
		 JSONObject jsonall = new JSONObject(arg0.result);
		 int code = jsonall.getInt("code");
		 if (code == 1000) {
			 JSONObject json = jsonall.getJSONObject("data");
			 String like = json.getString("result");
			 dz_number = json.getInt("like_count");
			 dz_num.setText(dz_number+"");
			 // Any other result string leaves the icon and hc_state unchanged, yet DZ_OK is still
			 // set, so the previous hc_state is reported.
			 if (like.equals("canceled like")) {
				 hc_state = 0;
				 Drawable drawable = resources.getDrawable(R.drawable.comment4);
				 bt_dz.setBackground(drawable);
			  } else if (like.equals("liked")) {
				  hc_state = 1;
				  Drawable drawable = resources.getDrawable(R.drawable.zan_ok_1);
				  bt_dz.setBackground(drawable);
			   }
			 DZ_OK = true;
			 hc_data();
		 	}
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		  }
		  });
		  }
	  
	    /**
	     * Fills the single it_hc Intent created in initView and sets it as the result again.
	     * Extras from earlier calls stay on it. Example: a comment returning comments_count 5 adds
	     * pl_num 5; a later like returning like_count 12 and "liked" adds dz_num 12 and dz_status
	     * 1, and pl_num 5 remains.
	     */
	    public void hc_data() {
    	if (PINGLUN_OK) {
		    it_hc.putExtra("pl_num", pl_num);
		}
		if (DZ_OK) {
			it_hc.putExtra("dz_num", dz_number);
			it_hc.putExtra("dz_status", hc_state);
		}
		// number is included on every call so the caller can match the result to the item it
		// opened.
		it_hc.putExtra("number", number);
		PINGLUN_OK =false;
		DZ_OK =false;
		// Result code 1 is set only after a successful comment or like; if the user leaves without
		// either, no result is set here.
		NewsDetailActivity.this.setResult(1, it_hc);
	
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackNewsDetail:
			this.finish();
			break;
		case R.id.news_dz_7:
			http_dz();
			break;
		case R.id.yule_pl_fasong:
			yanzhen();
			break;
		default:
			break;
		}
	}

	

	/**
	 * Fetches every comment from the same endpoint as http_pl through HttpGetHelper and replaces
	 * the displayed list. On a code other than 1000, or on bad JSON, the current list stays as it
	 * is.
	 */
	public void http_load() {
		String uri = CommUtils.getContext().getResources().getString(R.string.getUserInfo_1)+ user_id+ "/entertainmentnews/"+bean.getId()+"/comment/";
		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {
			@Override
			public void handleData(String str) {
				try {
					JSONObject jsonall = new JSONObject(str);
					int errcode = jsonall.getInt("code");
					if (errcode == 1000) {
						JSONArray json = jsonall.getJSONArray("data");
						// Clearing first keeps the reload after each post from duplicating
						// entries; an empty "data" array empties the list.
						list.clear();
						for (int i = 0; i < json.length(); i++) {
							EntertainmentCommentsBean bean = new EntertainmentCommentsBean();
							bean.setId(json.getJSONObject(i).getInt("id"));
							String user = json.getJSONObject(i).getString("user");
							// The "user" field is read as a JSON string and mapped onto
							// UserInfoBean by Gson, matching keys to field names.
							UserInfoBean infobean = new Gson().fromJson(user, UserInfoBean.class);
							bean.setUser(infobean);
							bean.setCreated(json.getJSONObject(i).getString("created"));
							bean.setContent(json.getJSONObject(i).getString("content"));
							list.add(bean);
						}
						adp.setmList(list);
						adp.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		http.execute(uri);
	}

	/**
	 * An empty comment box shows a toast and sends nothing. Whitespace-only text is not empty, so
	 * it is sent.
	 */
	public void yanzhen() {
		commentText = tx_content.getText().toString();
		if (commentText.isEmpty()) {
			ToastUtils.getInstance().showToast("评论内容不能为空!");
		} else {
			http_pl();
		}
	}
	
	/**
	 * Takes the window token from the activity's currently focused view.
	 */
	public void hideKeyBoard(Activity activity){
		   InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		       imm.hideSoftInputFromWindow(activity.getCurrentFocus()
		                .getWindowToken(),
		              InputMethodManager.HIDE_NOT_ALWAYS);
		   
		      }

	/**
	 * Resolves each image source to a local file named from the source's hash. It returns either
	 * the cached image or a placeholder that a background task fills in later.
	 */
	public class HtmlImageGetter implements Html.ImageGetter {
		private TextView _htmlText;
		private String _imgPath;
		private Drawable _defaultDrawable;
		private String TAG = "HtmlImageGetter";

		public HtmlImageGetter(TextView htmlText, String imgPath,
				Drawable defaultDrawable) {
			_htmlText = htmlText;
			_imgPath = imgPath;
			_defaultDrawable = defaultDrawable;
		}

		// Images are cached on external storage; uncached ones are downloaded in the background
		@Override
		public Drawable getDrawable(String source) {

			// Example: for a source ending in ".jpg", the file is the external storage directory
			// plus "/rallavel/", the source's hashCode and ".jpg". The extension is whatever
			// follows the last dot.
			String imgKey = String.valueOf(source.hashCode());
			String path = Environment.getExternalStorageDirectory() + _imgPath; 

			// The folder is created on every lookup, so it exists before both the existence check
			// and the later save.
			FileUtil.createPath(path); 
			String[] ss = source.split("\\.");
			String imgX = ss[ss.length - 1];
			imgKey = path + "/" + imgKey + "." + imgX;

			// A cached file that fails to decode falls through to a fresh download, which saves to
			// the same path.
			if (FileUtil.exists(imgKey)) {
				Drawable imageDrawable = FileUtil.getImageDrawable(imgKey);
				if (imageDrawable != null) {
					imageDrawable.setBounds(0, 0,
							imageDrawable.getIntrinsicWidth(),
							imageDrawable.getIntrinsicHeight());
					return imageDrawable;
				}
				Log.v(TAG, "load img:" + imgKey + ":null");
			}
			URLDrawable urlDrawable = new URLDrawable(_defaultDrawable);
			AsyncThread task = new AsyncThread(urlDrawable);
			// The first argument tells the task where to save the image, and the second where to
			// download it from.
			task.execute(imgKey, source); 

			return urlDrawable;
		}

		/**
		 * Downloads one image off the UI thread, saves it under imgKey, and decodes it from that
		 * file. A null stream or an undecodable file yields the default drawable.
		 */
		private class AsyncThread extends AsyncTask<String, Integer, Drawable> {
			private URLDrawable _drawable;
			private String imgKey;

			public AsyncThread(URLDrawable drawable) {
				_drawable = drawable;
			}

			@Override
			protected Drawable doInBackground(String... params) {
				imgKey = params[0];
				InputStream inps = NetWork.getInputStream(params[1]);
				if (inps == null) {
					return _defaultDrawable;
				} else {
					FileUtil.saveFile(imgKey, inps); 
					Drawable drawable = Drawable.createFromPath(imgKey);
					return drawable != null ? drawable : _defaultDrawable;
				}
			}

			@Override
			public void onProgressUpdate(Integer... values) {
			}

			@Override
			protected void onPostExecute(Drawable result) {
				// This runs on the UI thread. Swapping the inner drawable also resizes the
				// placeholder's bounds to the image's intrinsic size.
				_drawable.setDrawable(result);
				// Setting the same Spanned text again makes the TextView re-measure and redraw
				// with the new image size, without parsing the HTML again.
				_htmlText.setText(_htmlText.getText());
			}
		}
		/**
		 * The placeholder returned to Html holds a replaceable inner drawable and copies that
		 * drawable's intrinsic size into its own bounds, so the image span has a size both before
		 * and after the swap.
		 */
		public class URLDrawable extends BitmapDrawable {
			private Drawable drawable;

			public URLDrawable(Drawable defaultDraw) {
				setDrawable(defaultDraw);
			}

			@SuppressWarnings("deprecation")
			private void setDrawable(Drawable ndrawable) {
				drawable = ndrawable;
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				this.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}

			@Override
			public void draw(Canvas canvas) {
				// Drawing is handed entirely to the inner drawable; the BitmapDrawable base is
				// never given a bitmap.
				drawable.draw(canvas);
			}
		}
	}
}
