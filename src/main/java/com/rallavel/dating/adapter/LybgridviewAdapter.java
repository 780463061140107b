/*
 * Builds one image cell for each path in mList and loads it from the getFile base URL plus the
 * path. Every cell is sized by how many photos the list holds. The width comes in through the
 * constructor, and a fresh ImageView is created on each call.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

public class LybgridviewAdapter extends CustomBaseAdapter<String> {
	private LayoutInflater lf;
     private String url=CommUtils.getContext().getString(R.string.getFile);
     private int width;
     private  Context context;
	public LybgridviewAdapter(ArrayList<String> list, Context context,int width) {
		super(list, context);
		this.context=context;
		this.mList = list;
		this.width=width;
	}

	@Override
	public View getCustomView(int position, View convertView,
			ViewGroup parent) {
		// The size depends on the total count, not on position, so all cells in one list share a
		// size.
		int count = mList.size();
		ImageView imageView=new ImageView(context);
		// With width 1080, img_w is (int) 327.27, which is 327.
		int img_w=(int) (width/3.3);			
		switch (count) {
		// A single photo gets a larger side, width/2.5 (432 for width 1080), and is stretched with
		// FIT_XY.
		case 1:
			int j=(int) (width/2.5);
			imageView.setLayoutParams(new AbsListView.LayoutParams(j, j));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		// Two or three photos use img_w with FIT_XY, which stretches each image to fill the
		// square.
		case 2:
			imageView.setLayoutParams(new AbsListView.LayoutParams(img_w, img_w));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		case 3:
			imageView.setLayoutParams(new AbsListView.LayoutParams(img_w, img_w));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		// Four to six photos use img_w with CENTER_CROP, which keeps the aspect ratio and crops
		// the overflow.
		case 4:
			imageView.setLayoutParams(new AbsListView.LayoutParams(img_w, img_w));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		case 5:
			imageView.setLayoutParams(new AbsListView.LayoutParams(img_w, img_w));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		case 6:
			imageView.setLayoutParams(new AbsListView.LayoutParams(img_w, img_w));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		}
		// A count of zero or more than six matches no case, so the view gets no layout params from
		// this method.
		Bitmap_Util.setBitmap(CommUtils.getContext(), imageView, url+mList.get(position));
		return imageView;
	}
	
}
