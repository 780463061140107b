/*
 * Shows the discovery menu. initView binds each menu entry and registers this fragment as the
 * click listener for all of them. onClick then chooses by view id: most entries open their
 * activity only when the AuthorCheck login test passes, and the games entry shows a toast. The
 * fragment loads no data of its own.
 */
package com.rallavel.dating.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rallavel.dating.DatingShowActivity;
import com.rallavel.dating.NewsActivity;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.AuthorCheck;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.nearby.NearbyGroupsActivity;
import com.rallavel.framework.starbar.StarbarActivity;
import com.rallavel.nouse.LiuyanbanActivity;
import com.rallavel.writers.WriteCampAcitivty;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener
{
	private View menuStarBar;
	private View menuWiters;
	private View menuNews;
	private View menuLiuyanban;
	private View menuNearbyGroups;
	private View menuDatingShow;
	private View menuGames;
	private View menuActors;
	private LinearLayout linear;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_discovery, null);
		
		menuStarBar = (View) view.findViewById(R.id.menuStarBar);
		menuStarBar.setOnClickListener(this);
		menuLiuyanban=(View) view.findViewById(R.id.menuLiuyanban);
		menuLiuyanban.setOnClickListener(this);
		menuNearbyGroups=(View) view.findViewById(R.id.menuNearbyGroups);
		menuNearbyGroups.setOnClickListener(this);
		menuDatingShow=(View) view.findViewById(R.id.menuDatingShow);
		menuDatingShow.setOnClickListener(this);
		menuNews=(View) view.findViewById(R.id.menuNews);
		menuNews.setOnClickListener(this);
		menuWiters=(View) view.findViewById(R.id.menuWiters);
		menuWiters.setOnClickListener(this);
		// The actors entry has a listener, but onClick has no case for its id, so tapping it does
		// nothing.
		menuActors=(View) view.findViewById(R.id.menuActors);
		menuActors.setOnClickListener(this);
		menuGames=(View) view.findViewById(R.id.menuGames);
		menuGames.setOnClickListener(this);
		linear=(LinearLayout) view.findViewById(R.id.linear_datingshow);
		// The dating-show row shares a case with menuDatingShow, so both open the same screen.
		linear.setOnClickListener(this);
		return view;
	}

	/**
	 * Left empty because the menu is static and needs no data.
	 */
	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.linear_datingshow:
			case R.id.menuDatingShow:
				// When AuthorCheck.isNOlogin returns true, this fragment does nothing further; any
				// prompt to log in is left to AuthorCheck, which gets the host activity.
				if(AuthorCheck.isNOlogin(getActivity())){
					
				}else{
					// The Intent is built with the context from CommUtils rather than
					// getActivity(); startActivity is still called on the fragment.
					Intent datingShowIntent = new Intent(CommUtils.getContext(), DatingShowActivity.class);
					startActivity(datingShowIntent);
				}
				break;
			case R.id.menuStarBar:
				// The star bar, nearby groups, message board, writers and news entries below
				// follow the same rule: they open their activity only when the login check passes.
				if(AuthorCheck.isNOlogin(getActivity())){
					
				}else{
					Intent starBarIntent = new Intent(CommUtils.getContext(), StarbarActivity.class);
					startActivity(starBarIntent);
				}
				break;
			case R.id.menuNearbyGroups:
				if(AuthorCheck.isNOlogin(getActivity())){
					
				}else{
					Intent nearbyGroupsIntent = new Intent(CommUtils.getContext(), NearbyGroupsActivity.class);
					startActivity(nearbyGroupsIntent);
				}
				break;
			case R.id.menuLiuyanban:
				if(AuthorCheck.isNOlogin(getActivity())){
					
				}else{
					Intent In=new Intent(CommUtils.getContext(),LiuyanbanActivity.class);
					startActivity(In);
				}
				break;
			case R.id.menuWiters:
				if(AuthorCheck.isNOlogin(getActivity())){
					
				}else{
					Intent intent=new Intent(CommUtils.getContext(), WriteCampAcitivty.class);
					startActivity(intent);
				}
				break;
				
			case R.id.menuNews:
				if(AuthorCheck.isNOlogin(getActivity())){
					
				}else{
					Intent newsIntent = new Intent(CommUtils.getContext(), NewsActivity.class);
					startActivity(newsIntent);
				}
				break;
			// Games skips the login check and only shows a coming-soon toast.
			case R.id.menuGames:
				ToastUtils.getInstance().showToast("敬请期待！");
				break;
		}
	}

}
