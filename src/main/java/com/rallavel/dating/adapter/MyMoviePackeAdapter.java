/*
 * Lists invitations as rows showing the other party's name, the movie title and the date. It uses
 * the inflater and mList from CustomBaseAdapter and caches each row's views in a ViewHold stored
 * in the view's tag.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.bean.Invitations;
import com.rallavel.dating.R;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.application.App;

import java.util.ArrayList;

public class MyMoviePackeAdapter extends CustomBaseAdapter<Invitations> {


	public MyMoviePackeAdapter(ArrayList<Invitations> list, Context context) {
		super(list, context);

	}

	/**
	 * Holds the three text views, looked up once when a row is inflated.
	 */
	class ViewHold {
		TextView nameTextView;
		TextView movieTiTextView;
		TextView timeTextView;
		public ViewHold(View view) {
			nameTextView = (TextView) view.findViewById(R.id.tvUserName_item);
			movieTiTextView= (TextView) view.findViewById(R.id.tvMovie_item);
			timeTextView= (TextView) view.findViewById(R.id.tvTime_item);
		}
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_my_movie_package_list, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);

		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		Invitations invitations = mList.get(position);
		// Shows the other party: if the current user's id equals the inviter id, for example "7"
		// and "7", the invitee's name is shown, otherwise the inviter's. The current user and its
		// id must be non-null here, or the call throws NullPointerException.
		viewHold.nameTextView.setText(App.getInstance().getCurUser().getId().equals(invitations.getInviter_id()) ?  invitations.getInvitee_name() : invitations.getInviter_name());
		viewHold.movieTiTextView.setText(invitations.getMovie_title());
		viewHold.timeTextView.setText(invitations.getDatetime());
		return convertView;
	}
	

	

	
}
