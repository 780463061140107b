/*
 * Hosts a three-tab movie page: checking a radio button puts the child fragment that
 * FragmentFactory returns for key 5, 6 or 7 into R.id.layout_fragment through the child
 * FragmentManager, and slides an ImageView cursor under the chosen tab. initView inflates the
 * layout only once; later calls detach and return the same view and move the cursor to match the
 * static Movies_number. initImageView must run before any move call, because move relies on the
 * cursor, offset and lineWidth that it sets up.
 */
package com.rallavel.dating.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallavel.dating.R;
import com.rallavel.dating.view.NoScrollViewPager;
import com.rallavel.framework.log.Logdeal;

public class MoviesFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener{
	private static final String TAG=MoviesFragment.class.getSimpleName();
	private View view;
	
	private RadioGroup rg_moviepage_title;
	private NoScrollViewPager vp_movies;
	private RadioButton btnYingxun,btnPiaofang,btnPaihang;
	/**
	 * Static, so the selected key is shared by every instance and survives view re-creation; 5, 6
	 * and 7 correspond to tabs 0, 1 and 2.
	 */
	private static int Movies_number = 5;
	private static final int TAB_COUNT = 3;	// tab 的数量

	private ImageView cursor = null;			//红色蓝色
	private static int offset = 0;			//下面这根绿色的线偏移量往后移动
	private static int lineWidth = 0;		//下面这根绿色的线的宽度
	/**
	 * Tab the cursor last moved to; the next animation starts from here.
	 */
	private int current_index = 0;
	private FragmentManager fm;
	private boolean IS_OPEN = false;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// 复用已有视图，先从原父布局中移除
		if(view != null) {
			Logdeal.D(TAG," initView  !!! mRoot= "+view+" "+view.getTag());
			System.out.println("NearbyFragment::initView---------"+"initView  !!! mRoot= "+view+" "+view.getTag());
			// The cached view may still be attached to its old parent; adding a view that already
			// has a parent throws an IllegalStateException, so the parent's children are removed
			// first.
			ViewGroup self = (ViewGroup) view.getParent();
			if(self != null) {
				self.removeAllViews();
			}
			updateRadio();
			return view;
		}
		view = inflater.inflate(R.layout.activity_movie, null);
		rg_moviepage_title = (RadioGroup) view.findViewById(R.id.rg_moviepage_title);
		btnYingxun = (RadioButton) view.findViewById(R.id.btnYingxun);
		btnPiaofang = (RadioButton) view.findViewById(R.id.btnPiaofang);
		btnPaihang = (RadioButton) view.findViewById(R.id.btnPaihang);
		Logdeal.D(TAG, "MoviesFragment:initView--------------初始化第一个视图");
		
		fm=getChildFragmentManager();
		initImageView();

		
			// The first tab is checked before the listener is registered, so onCheckedChanged does
			// not fire and the first child fragment is placed explicitly here.
			Movies_number=5;
			rg_moviepage_title.check(R.id.btnYingxun);
			replace(FragmentFactory.getInstance().getFragment(Movies_number));
		
		rg_moviepage_title.setOnCheckedChangeListener(this);
		Log.e(TAG, "影讯Fragment----------- 每次切换会走onCreateView,"+Movies_number);

		return view;
	}
	/**
	 * Maps key 5/6/7 to cursor tab 0/1/2; any other value leaves the cursor where it is.
	 */
	private void updateRadio(){
		switch (Movies_number) {
		case 5:
			move(0);
			break;
		case 6:
			move(1);
			
			break;
		case 7:
			move(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Logdeal.D(TAG, "onCheckedChanged --> ");
		switch (checkedId) {
		case R.id.btnYingxun:
			Movies_number=5;
			Logdeal.D(TAG, "onCheckedChanged --> 0 "+Movies_number);
			replace(FragmentFactory.getInstance().getFragment(Movies_number));
			move(0);
			
			break;
		case R.id.btnPiaofang:
			Movies_number=6;
			Logdeal.D(TAG, "onCheckedChanged --> 1 "+Movies_number);
			replace(FragmentFactory.getInstance().getFragment(Movies_number));
			move(1);
			
			break;
		case R.id.btnPaihang:
			Movies_number=7;
			Logdeal.D(TAG, "onCheckedChanged --> 2 "+Movies_number);
			replace(FragmentFactory.getInstance().getFragment(Movies_number));
			move(2);
			
			break;
		default:
			break;
		}
	}
	
	
	private void initImageView() {
		cursor = (ImageView) view.findViewById(R.id.movie_red_blue);
		lineWidth = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		Matrix matrix = new Matrix();

		// Puts the line at the right end of the first third: with screenW 1080 and lineWidth 60,
		// offset is 360 - 60 = 300.
		offset = (int) ((screenW / 3.0f - lineWidth));

		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		
		
		
	}

	public void move(int index) {
        Animation myAnim;

        // Equals one third of the screen width, i.e. the tab width; in the example 300 + 60 = 360,
        // so moving from tab 0 to tab 2 translates from 0 to 720 pixels.
        int one = offset + lineWidth;// 两个相邻页面的偏移量

        myAnim = new TranslateAnimation(one * current_index, one*index, 0, 0);

        // Keeps the cursor at its end position after the animation; without it the cursor would
        // jump back.
        myAnim.setFillAfter(true);
        myAnim.setDuration(300);
        cursor.startAnimation(myAnim);

        current_index = index;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.err.println();
	}
	
	public void replace(Fragment f) {
		Logdeal.D(TAG, "replace -->  "+f);
		// Skips the transaction when the fragment is already added, so the same instance is never
		// added twice.
		if (!f.isAdded()) {
			FragmentTransaction ft1 = fm.beginTransaction();
			ft1.replace(R.id.layout_fragment, f, f.getClass().getName());
			ft1.addToBackStack(null);
			// Each switch adds a back-stack entry; commitAllowingStateLoss still commits after the
			// host state has been saved, at the cost of the transaction not being restored.
			ft1.commitAllowingStateLoss();
		}
	}

}
