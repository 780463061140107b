/*
 * Turns a list of comment maps into rows of the activity_movies_detail_list layout, filling
 * nickname, score, comment text and time, and loading a photo through Universal Image Loader. The
 * constructor builds the display options and a loader configuration and initialises the shared
 * ImageLoader singleton. getView then reuses rows through a MoviesDetailViewHolder kept as the
 * row's tag. A static listener fades an image in only on its first successful load, remembering
 * the URI so later loads of that URI show at once. The list passed in is shared with the caller,
 * not copied.
 */
package com.rallavel.nouse;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.adapter.DefaultAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.widget.CircleImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AssessAdapter extends DefaultAdapter {
	/**
	 * Rebound on every getView call, so these only ever hold the most recent row and its holder,
	 * never per-row state.
	 */
	private MoviesDetailViewHolder holder;
	private View view, viewT;
	private TextView username, movie_score, user_comment, comment_time;
	private ImageView zan;
	private CircleImageView userimage;
	/**
	 * Read by position in getCount, getItem and getView, so it must not shrink between a data
	 * change and notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> list;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options, icon_options;
	private Context context;

	private ImageLoaderConfiguration config;
	/**
	 * One instance serves every row; its remembered URIs are static, so they are shared across all
	 * adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public AssessAdapter(Context context, ListView lv,
			ArrayList<HashMap<String, Object>> listMovie) {
		this.context = context;
		// Only a missing list is replaced by one of its own; a given list, empty or not, is kept
		// by reference, so the caller's later changes show after notifyDataSetChanged.
		if (listMovie == null)
			list = new ArrayList<HashMap<String, Object>>();
		else
			list = listMovie;

		// Row photos show p1 while loading, p2 for an empty URI and p3 on failure, and are cached
		// both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.p1) // 加载中显示的图片
				.showImageForEmptyUri(R.drawable.p2) // URI不正确的显示的图片
				.showImageOnFail(R.drawable.p3) // 失败显示的图片
				.cacheInMemory(true) // 是否缓存内存
				.cacheOnDisc(true) // 是否缓存外存
				.build();
		// Uses the same qq_ drawable for the loading, empty-URI and failure states.
		icon_options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.qq_) // 加载中显示的图片
				.showImageForEmptyUri(R.drawable.qq_) // URI不正确的显示的图片
				.showImageOnFail(R.drawable.qq_) // 失败显示的图片
				.cacheInMemory(true) // 是否缓存内存
				.cacheOnDisc(true) // 是否缓存外存
				.build();

		// UniversalImageLoad
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				CommUtils.getContext(), "imageloader/Cache"); // 获取到缓存的目录地址
		// Loads run on 3 threads at priority NORM_PRIORITY - 2 (5 - 2 = 3). Memory cache is 2 *
		// 1024 * 1024 = 2,097,152 bytes and disk cache is 50 * 1024 * 1024 = 52,428,800 bytes,
		// with files named by the MD5 of their URI. LIFO order serves the newest request first,
		// such as rows just scrolled into view. Timeouts are 5,000 ms to connect and 30,000 ms to
		// read.
		config = new ImageLoaderConfiguration.Builder(CommUtils.getContext())
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// You can pass your own memory cache implementation你可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				// 缓存的文件数量
				.discCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(CommUtils.getContext(), 5 * 1000,
								30 * 1000)) // connectTimeout (5 s), readTimeout
											// (30 s)超时时间
				.writeDebugLogs() // Remove for release app
				.build();// 开始构建

		imageLoader = ImageLoader.getInstance();

		// ImageLoader is process-wide, and the library does not reapply init to an already
		// configured instance, so the first configuration built stays in effect.
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no row can be recycled, so a new one is inflated and its holder
		// is attached as the tag for later reuse.
		if (convertView == null) {
			viewT = View.inflate(CommUtils.getContext(),
					R.layout.activity_movies_detail_list, null);
			holder = new MoviesDetailViewHolder();
			initHolder(holder, viewT);
			viewT.setTag(holder);
		} else {
			viewT = convertView;
			holder = (MoviesDetailViewHolder) viewT.getTag();
		}
		// Each of comment, created, score, photo_md5 and user.nickname must be present and
		// non-null, or toString throws a NullPointerException out of getView. user must be a
		// HashMap, or the cast fails.
		HashMap<String, Object> movmap = list.get(position);
		holder.user_comment.setText(StringUtils.setText(movmap.get("comment")
				.toString()));
		holder.comment_time.setText(StringUtils.setText(movmap.get("created")
				.toString()));
		holder.movie_score.setText(StringUtils.setText(movmap.get("score")
				.toString()));
		HashMap<String, Object> userMap = (HashMap<String, Object>) movmap
				.get("user");
		holder.nickname.setText(StringUtils.setText(userMap.get("nickname")
				.toString()));
		// For example, a photo_md5 of ab12 gives the http_server_new string followed by
		// getFile/?md5=ab12.
		String movieImgaview = context.getResources().getString(
				R.string.http_server_new)
				+ "getFile/?md5="
				+ movmap.get("photo_md5").toString();
		// Records the URL this ImageView was last asked to show.
		holder.movieImgaview.setTag(movieImgaview);
		// The loader ties the request to this ImageView, so on a recycled row the newer request
		// replaces the earlier one.
		imageLoader.displayImage(movieImgaview, holder.movieImgaview, options,
				animateFirstListener);
		return viewT;
	}

	private void initHolder(MoviesDetailViewHolder holder, View view) {
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.movie_score = (TextView) view.findViewById(R.id.movie_score);
		holder.user_comment = (TextView) view.findViewById(R.id.user_comment);
		holder.comment_time = (TextView) view.findViewById(R.id.comment_time);
		holder.movieImgaview = (ImageView) view.findViewById(R.id.movieImgaview);
	}

	public class MoviesDetailViewHolder {

		public TextView nickname;
		public TextView movie_score;
		public TextView user_comment;
		public TextView comment_time;
		public ImageView movieImgaview;
		public TextView username;

	}

	/**
	 * Static, so it holds no reference to an adapter or Context.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Lives as long as the class and gains one entry for each new URI shown. The synchronized
		 * wrapper guards contains and add against concurrent callers.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped, so a failed load neither animates nor marks the URI as
			// shown.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, URI X fades in over 500 ms on its first load and is then recorded,
				// so scrolling back to X shows it without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500); // 淡入淡出
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
