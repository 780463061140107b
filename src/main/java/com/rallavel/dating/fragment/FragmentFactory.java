/*
 * Creates fragments for integer positions 0 to 12 and caches them in a singleton. Each cached
 * fragment is held by a WeakReference, so once nothing else refers to it, it can be garbage
 * collected and a new one is built on the next request for that position.
 */
package com.rallavel.dating.fragment;

import android.util.SparseArray;

import com.rallavel.framework.log.Logdeal;

import java.lang.ref.WeakReference;

public class FragmentFactory
{
	private SparseArray<WeakReference<BaseFragment>> mSparseArray = new SparseArray<WeakReference<BaseFragment>>();

	private FragmentFactory()
	{}

	public static FragmentFactory getInstance()
	{
		return FragmentFactoryInner.inner;
	}

	/**
	 * Holder idiom: the single instance is created when getInstance first touches this class.
	 */
	private static class FragmentFactoryInner
	{
		public static FragmentFactory inner = new FragmentFactory();
	}

	public BaseFragment getFragment(int position)
	{
		WeakReference<BaseFragment> wFragment = mSparseArray.get(position);
		BaseFragment fragment = null;
		// The fragment is assigned inside the condition. A new one is built when the position has
		// no entry or its referent has been cleared; otherwise the cached fragment is returned.
		if ((wFragment == null) || ((fragment = wFragment.get()) == null))
		{
			// A position outside 0 to 12 matches no case, so fragment stays null, a weak reference
			// to null is stored, and null is returned.
			switch (position)
			{
				case 0:
					fragment = new NearbyFragment();
					break;
				case 1:
					fragment = new ChatAllHistoryFragment();
					break;
				case 2:
					fragment = new DiscoverFragment();
					break;
				case 3:
					fragment = new MoviesFragment();
					break;
				case 4:
					fragment= new MeFragment();
					break;
				case 5:
					fragment = new YinXunFragment();
					break;
				case 6:
					fragment = new PiaoFangFragment();
					break;
				case 7:
					fragment = new PaiHangFragment();
					break;
				case 8:
					fragment = new CollectionCinemaFragment();
					break;
				case 9:
					fragment = new CollectionMovieFragment();
					break;
				case 10:
					fragment = new TodayFragment();
					break;
				case 11:
					fragment = new HistoryFragment();
					break;
				case 12:
					fragment = new NewDtsFragment();
					break;
			}
			// Replaces any cleared entry for this position with a reference to the new fragment.
			mSparseArray.put(position, new WeakReference<BaseFragment>(fragment));
		} else
		{
			Logdeal.E("FragmentFactory:getFragment------------判断出当前存在Fragment " + fragment);
		}

		return fragment;
	}
}
