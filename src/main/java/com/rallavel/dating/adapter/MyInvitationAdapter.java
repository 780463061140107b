/*
 * Shows invitation records as rows that pair an inviter with an invitee, each with a portrait,
 * name, age and gender marker, plus the date, the movie title and a fixed success status. Rows
 * come from mList and are inflated through the inflater that CustomBaseAdapter supplies.
 * getCustomView reuses rows through a ViewHold kept in the view's tag, and ViewHold's constructor
 * also applies one-time changes to the shared item_nearby layout. setGender maps a gender code to
 * an icon and a portrait border colour, and getImgUrl builds portrait URLs from the getFile string
 * resource.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.bean.Invitations;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

public class MyInvitationAdapter extends CustomBaseAdapter<Invitations> {
	private String imgUrl ;
	
	public MyInvitationAdapter(ArrayList<Invitations> list, Context context) {
		super(list, context);
	}

	/**set Gender bg*/	
	private void setGender(String gender , ImageView imageView , CircleImageView civ){
		// "0" gives the female icon with a reddish border and "1" the male icon with a blue
		// border; any other value, null included, clears the icon and uses a grey border, so a
		// recycled row never keeps the last row's marker.
		if("0".equals(gender)){//0 woman
			imageView.setImageResource(R.drawable.female);
			civ.setBorderColor(Color.parseColor("#db726c"));
		}else if("1".equals(gender)){//1 man
			imageView.setImageResource(R.drawable.male);
			civ.setBorderColor(Color.parseColor("#62b9d4"));
		}else{
			imageView.setImageBitmap(null);
			civ.setBorderColor(Color.parseColor("#DDDDDD"));
		}
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_nearby, null);
			viewHold = new ViewHold(convertView);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// The background is set again on every bind, not only at inflation.
		convertView.setBackgroundResource(R.drawable.back_item_red);
		Invitations invitatin = mList.get(position);
				
	      viewHold.timeTextView.setText(invitatin.getDatetime());									//datetime
		  // Status text and icon are the same for every record, whatever its data.
		  viewHold.statusTextView.setText("影约成功");
			viewHold.ivStatusIcon.setImageResource(R.drawable.inv_success);      
		
		   // The title is wrapped in 《》 only when it is non-null and non-empty, so "Up" becomes
		   // "《Up》"; otherwise the empty string clears any title left in a recycled row.
		   viewHold.movieTextView.setText(invitatin.getMovie_title()!=null&&!"".equals(invitatin.getMovie_title())
					? "《"+invitatin.getMovie_title()+"》" :"");	
		  Bitmap_Util.setBitmap(CommUtils.getContext() , viewHold.imageViewPortrait ,
		            getImgUrl(invitatin.getInviter_icon()));
	     viewHold.ivNameTextView.setText(invitatin.getInviter_name());						//forInviterName
		 // Colours the border of the same inviter portrait that was just loaded above.
		 setGender(invitatin.getInviter_gender() , viewHold.ivGender,  viewHold.imageViewPortrait);	
		 viewHold.tvAge.setText(invitatin.getInviter_age());								//Inviter age
		

		    // The invitee side repeats the inviter steps with the _ed views and the invitee
		    // fields.
		    viewHold.ivNameTextView_ed.setText(invitatin.getInvitee_name());				//Invitee_name
			
			Bitmap_Util.setBitmap(CommUtils.getContext() , viewHold.imageViewPortrait_ed , 
		    		getImgUrl(invitatin.getInvitee_icon()));
		    viewHold.tvAge_ed.setText(invitatin.getInvitee_age());							//Invitee age
		 setGender(invitatin.getInvitee_gender() , viewHold.ivGender_ed , viewHold.imageViewPortrait_ed);	
		return convertView;
	}

	/**get imgUrl @string/getFile*/
	private String getImgUrl(String iconMD5){
		// A null icon becomes the text "null" after the prefix, because Java string concatenation
		// turns null into that word.
		return CommUtils.getContext().getResources().getString(R.string.getFile)+iconMD5;
	}
	
	/**
	 * ViewHold
	 */
	class ViewHold {
		public TextView timeTextView;
		public TextView statusTextView;
		public ImageView ivStatusIcon;
		public TextView movieTextView;
		public CircleImageView imageViewPortrait;
		public TextView ivNameTextView;
		public ImageView ivGender		;
		public TextView tvAge	;
		
		public TextView ivNameTextView_ed;
		public CircleImageView imageViewPortrait_ed;
		public ImageView ivGender_ed;
		public TextView tvAge_ed	;
		
		/**
		 * Runs once per inflated row, so the grey time colour and the hidden tvTime view stay in
		 * place across reuse; the date is written into the view with id tvDistance.
		 */
		public ViewHold(View view) {

			timeTextView = (TextView) view.findViewById(R.id.tvDistance);
			timeTextView.setTextColor(Color.parseColor("#666666"));
			view.findViewById(R.id.tvTime).setVisibility(View.GONE);
			statusTextView = (TextView) view.findViewById(R.id.tvStatus);		
			ivStatusIcon = (ImageView) view.findViewById(R.id.ivStatusIcon);
			movieTextView = (TextView) view.findViewById(R.id.textView1_mood);
			imageViewPortrait = (CircleImageView) view.findViewById(R.id.imageViewPortrait);
			ivNameTextView = (TextView) view.findViewById(R.id.tvInviter_name);
			ivGender	 = (ImageView) view.findViewById(R.id.ivGender);
			tvAge = (TextView) view.findViewById(R.id.tvAge);
			
			imageViewPortrait_ed	 = (CircleImageView) view.findViewById(R.id.imageViewInviteePortrait);
			ivNameTextView_ed = (TextView) view.findViewById(R.id.tvInvitee);
			ivGender_ed= (ImageView) view.findViewById(R.id.ivGender2);
			tvAge_ed	= (TextView) view.findViewById(R.id.tvAge2);
			
			
		}
	}
	
}
