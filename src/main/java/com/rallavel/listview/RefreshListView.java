/*
 * A ListView with a pull-down refresh header and a load-more footer, each hidden by a negative top
 * padding equal to its measured height. Touch moves drive a three-state header (pull, release,
 * refreshing) that calls OnDownPullRefresh when released past the threshold. Scroll callbacks
 * track when the last row is visible; once the list settles there, the view shows the footer and
 * calls OnLoadingMore. The owner ends each cycle with hideHeaderView or hideFootView, which
 * re-hide the view and reset the state so the next pull or load can fire.
 */
package com.rallavel.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavel.dating.R;

import java.text.SimpleDateFormat;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Static, so one setMAX_More call affects every instance; when true, reaching the bottom shows
	 * a toast instead of loading.
	 */
	public static boolean IS_MAX_MORE=false;
	public static boolean IS_MAX_MORE_2=false;
	public static boolean IS_MAX_MORE_3=false;

	private View headView, headView_1;
	private int headViewHight;
	private TextView tx_state, tx_time;
	private ImageView img_jt;
	private ProgressBar img_yx;
	private OnRefreshListener mOnRefreshListener;

	private final int XIALA_REFRESH = 0;// 下拉刷新
	private final int SONGKAI_REFRESH = 1;// 松开刷新
	private final int REFRESHING = 2;// 刷新中

	private int currentState = XIALA_REFRESH;
	/**
	 * Latest first visible position from onScroll; a pull only moves the header when this is 0,
	 * meaning the header row is at the top.
	 */
	private int firstItem;

	private RotateAnimation upAnimation;
	private RotateAnimation downAnimation;

	public void setMAX_More(boolean pd) {
		IS_MAX_MORE = pd;

	}

	// footView
	private View footView;
	private int footViewHight;
	/**
	 * Set when a load starts and cleared only by hideFootView, so repeated scroll stops at the
	 * bottom do not fire OnLoadingMore twice.
	 */
	private boolean isLoadingMore = false;// 是否正在加载更多
	private boolean isScrollBottom;// 是否滑动到底部

	// xml默认调用的构造方法
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initheadView();
		initfootView();
		// 绑定监听事件
		this.setOnScrollListener(this);
	}

	// 添加头部布局
	private void initheadView() {
		headView = LayoutInflater.from(getContext()).inflate(R.layout.lst_head,
				null);
		img_yx = (ProgressBar) headView.findViewById(R.id.img_jdt);
		img_jt = (ImageView) headView.findViewById(R.id.img_xljt);
		tx_state = (TextView) headView.findViewById(R.id.tx_1);
		tx_time = (TextView) headView.findViewById(R.id.tx_time);
		tx_time.setText("最后刷新时间： " + getTime());
		// Measuring with zero specs (unspecified) yields the layout's natural height, which the
		// padding below needs to hide it exactly.
		headView.measure(0, 0);
		headViewHight = headView.getMeasuredHeight();
		// 隐藏头部布局
		headView.setPadding(0, -headViewHight, 0, 0);

		// 初始化箭头动画
		initAnimation();
		// 添加顶部
		this.addHeaderView(headView);

	}

	public void initfootView() {
		// 添加底部布局
		footView = LayoutInflater.from(getContext()).inflate(R.layout.lst_foot,
				null);
		footView.measure(0, 0);
		footViewHight = footView.getMeasuredHeight();
		// 隐藏footView
		footView.setPadding(0, -footViewHight, 0, 0);
		// 添加底部
		this.addFooterView(footView);

	}

	public void initAnimation() {
		// 箭头向上动画
		upAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// The arrow turns from 0 to -180 degrees about its center, and fill-after keeps it
		// flipped; downAnimation turns it from -180 to -360 to bring it back.
		upAnimation.setDuration(500);
		upAnimation.setFillAfter(true);

		// 箭头向下动画
		downAnimation = new RotateAnimation(-180, -360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setDuration(500);
		downAnimation.setFillAfter(true);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
	}

	private int down_y;
	private int move_y;

	//主要用于下拉刷新，底部刷新交给onScrollStateChanged
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// 下拉
		case MotionEvent.ACTION_DOWN:
			down_y = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			move_y = (int) ev.getY();
			// The header follows the finger at half speed: with a 100px header and a 240px drag,
			// paddingY = -100 + 120 = 20, so it is fully shown and the state flips to release.
			int offSet = move_y - down_y;
			int paddingY = -headViewHight + (offSet / 2);
			// The second test holds once the drag is at least 2px down; smaller or upward moves
			// fall through to normal scrolling.
			if (firstItem == 0 && -headViewHight < paddingY) {// 顶部滑到头部
				if (paddingY > 0 && currentState == XIALA_REFRESH) {
					// 松开刷新状态
					Log.e("xx", "状态变为：：：松开刷新！！");
					currentState = SONGKAI_REFRESH;
					refreshHeaderView();
				} else if (paddingY < 0 && currentState == SONGKAI_REFRESH) {
					Log.e("xx", "状态变为：：：下啦刷新！！");
					currentState = XIALA_REFRESH;
					refreshHeaderView();
				}
				headView.setPadding(0, paddingY, 0, 0);
				// Consuming the move keeps the list from scrolling while the header is pulled; in
				// the refreshing state the header still moves but the state stays put.
				return true;// 当前事件处理结束
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing past the threshold pins the header open and starts a refresh, and
			// releasing short of it snaps the header back. A release while refreshing changes
			// nothing.
			if (currentState == SONGKAI_REFRESH) {
				// 设置new padding，使headView完全显示
				headView.setPadding(0, 0, 0, 0);
				// 刷新中
				currentState = REFRESHING;
				refreshHeaderView();
				if (mOnRefreshListener != null) {
					// 调用下拉刷新接口，回调...
					mOnRefreshListener.OnDownPullRefresh();
				}
			} else if (currentState == XIALA_REFRESH) {
				// 设置new padding，使headView完全隐藏
				headView.setPadding(0, -headViewHight, 0, 0);

			}
			break;
		}

		return super.onTouchEvent(ev);
	}

	public void refreshHeaderView() {// 刷新界面
		switch (currentState) {
		case XIALA_REFRESH:
			tx_state.setText("下啦刷新..");
			// 箭头向下动画
			img_jt.startAnimation(downAnimation);
			break;
		case SONGKAI_REFRESH:
			tx_state.setText("松开刷新..");
			// 箭头向上动画
			img_jt.startAnimation(upAnimation);
			break;
		case REFRESHING:
			tx_state.setText("正在刷新..");
			img_jt.clearAnimation();
			img_jt.setVisibility(View.GONE);
			img_yx.setVisibility(View.VISIBLE);
			break;
		}

	}

	// 获取系统当前时间
	public String getTime() {
		// 格式化时间类
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 获取当前系统时间毫秒值，格式化
		return sdf.format(System.currentTimeMillis());
	}

	/*
	 * 滚动状态改变时回调
	 * 
	 * @param State 当前滚动状态 0（Stationary）停留 2（Fling）滑动
	 * 1（TouchScroll）拖动
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int State) {
		// Loading is only considered once the list is idle or flinging, using the bottom flag that
		// onScroll last computed.
		if (State == SCROLL_STATE_IDLE || State == SCROLL_STATE_FLING) {
			if (isScrollBottom && isLoadingMore == false) {// 滑动到底部 并且 不是正在加载
				if (IS_MAX_MORE == true) {
					Toast.makeText(this.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				} else {
					isLoadingMore = true;
					footView.setPadding(0, 0, 0, 0);
					// 底部是不能完全显示的，去底部
					setSelection(this.getCount());
					if (mOnRefreshListener != null) {
						// 调用加载更多接口，回调
						mOnRefreshListener.OnLoadingMore();
					}
				}

			}
		}

	}

	/*
	 * 列表滚动后回调
	 * 
	 * firstVisibleItem 第一个可见项的位置
	 * 
	 * visibleItemCount 可见项的数量
	 * 
	 * totalItemCount 列表项总数
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
		// 无论是显示一屏还是多屏，只要 最后一个可视的index 等于 totalCount - 1，就代表滑动到底部
		if (getLastVisiblePosition() == totalItemCount - 1) {
			isScrollBottom = true;
		} else {
			isScrollBottom = false;
		}

	}

	// 绑定自定义接口
	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	// 隐藏头部布局
	public void hideHeaderView() {
		// Called by the owner after a refresh finishes; it restores the hidden header, the arrow
		// and the pull state so the next pull can trigger.
		headView.setPadding(0, -headViewHight, 0, 0);
		// 进入默认状态
		tx_state.setText("下啦刷新..");
		// 显示箭头
		img_jt.setVisibility(View.VISIBLE);
		img_yx.setVisibility(View.INVISIBLE);
		// 显示时间
		tx_time.setText("最后刷新时间： " + getTime());

		currentState = XIALA_REFRESH;
	}

	// 隐藏加载更多布局
	public void hideFootView() {
		// 重新隐藏底部
		footView.setPadding(0, -footViewHight, 0, 0);
		// 标记停止状态
		isLoadingMore = false;
	}
}
