/*
 * Shows each chapter's content text as one row, using mList and inflater from CustomBaseAdapter.
 */
package com.rallavel.writers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

 public class WriteDetailsAdapter extends CustomBaseAdapter<ChaptersBean>{
	 private Context context;

	public WriteDetailsAdapter(ArrayList<ChaptersBean> list, Context context) {
		super(list, context);
		this.mList = list;
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and their TextView is cached in the tag; a recycled view reuses
		// that holder, so only the text is set for each position.
		ViewHold v = new ViewHold();
		ChaptersBean writGetDummy = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wrtd_adp_1, null);
			v.tx = (TextView) convertView
					.findViewById(R.id.wrtd_adp_tx);
			convertView.setTag(v);
		}else{
			v = (ViewHold) convertView.getTag();
		}
		
		v.tx.setText(writGetDummy.getContent());

		return convertView;
	}
	
	class ViewHold {
		TextView tx;
	}
}
