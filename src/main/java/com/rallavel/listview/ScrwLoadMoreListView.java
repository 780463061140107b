/*
 * A ListView with only the load-more footer, which is hidden by a negative top padding. Scroll
 * callbacks track when the last row is visible; when the list is then idle or flinging, the view
 * shows the footer and calls LoadMore on the registered LoadMoreListener. hideFootView re-hides
 * the footer and clears the loading flag, and must run before another load can start. The list
 * also measures itself at its full content height.
 */
package com.rallavel.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.rallavel.dating.R;

import java.text.SimpleDateFormat;

public class ScrwLoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Static and separate from RefreshListView's flag; setMAX_More sets it for every instance of
	 * this class.
	 */
	public static boolean IS_MAX_MORE = false;
	public static boolean IS_MAX_MORE_2 = false;
	public static boolean IS_MAX_MORE_3 = false;

	private LoadMoreListener mOnRefreshListener;

	private final int XIALA_REFRESH = 0;// 下拉刷新
	private final int SONGKAI_REFRESH = 1;// 松开刷新
	private final int REFRESHING = 2;// 刷新中

	private int currentState = XIALA_REFRESH;
	private int firstItem;

	@SuppressWarnings("unused")
	private RotateAnimation upAnimation;
	@SuppressWarnings("unused")
	private RotateAnimation downAnimation;

	public void setMAX_More(boolean pd) {
		IS_MAX_MORE = pd;

	}

	// footView
	private View footView;
	private int footViewHight;
	/**
	 * Guards against repeat LoadMore calls; only hideFootView clears it.
	 */
	private boolean isLoadingMore = false;// 是否正在加载更多
	private boolean isScrollBottom;// 是否滑动到底部

	// xml默认调用的构造方法
	public ScrwLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initfootView();
		// 绑定监听事件
		this.setOnScrollListener(this);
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

	// 解决嵌套scrollview或者listview 显示不全的问题
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a measure spec can encode lets the list measure every row
		// and report its full content height, so it can sit inside another scroll container.
		int expandHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandHeight);
	}

	public void initAnimation() {
		// 箭头向上动画
		upAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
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
		if (State == SCROLL_STATE_IDLE || State == SCROLL_STATE_FLING) {
			// Fires once per load: the bottom flag comes from onScroll, and isLoadingMore stays
			// true until hideFootView.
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
						mOnRefreshListener.LoadMore();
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
	public void setOnRefreshListener(LoadMoreListener listener) {
		// Only one listener is kept; a later call replaces it.
		mOnRefreshListener = listener;
	}

	// 隐藏加载更多布局
	public void hideFootView() {
		// 重新隐藏底部
		footView.setPadding(0, -footViewHight, 0, 0);
		// 标记停止状态
		isLoadingMore = false;

	}
}
