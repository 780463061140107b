package com.rallavel.dating.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab fragments. onCreateView returns initView; initData then runs once, unless
 * initView already ran it (a subclass initData that calls super.initData() is seen doing so).
 */
public abstract class BaseFragment extends Fragment {

	private boolean dataInited;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dataInited = false;
		View view = initView(inflater, container, savedInstanceState);
		if (!dataInited) {
			initData();
		}
		return view;
	}

	public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public void initData() {
		dataInited = true;
	}
}
