/*
 * Shows the in-memory bitmaps in mList as square grid cells, building a new ImageView on each call
 * instead of reusing convertView.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

/**
 * 显示本地位图的适配器类
 */
public class LybnewAdapter extends CustomBaseAdapter<Bitmap> {
      private Context context;
      private int width;
	public LybnewAdapter(ArrayList<Bitmap> list, Context context) {
		super(list, context);
		this.mList=list;
		this.context=context;
	}
	/**
	 * Replaces the list; this method does not notify the view.
	 */
	public void setmList(ArrayList<Bitmap> list) {
		mList = list;
	}
	/**
	 * Set this before display; until then cells measure 0.
	 */
	public void setPM(int width) {
		this.width = width;
	}
	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		ImageView img=new ImageView(context);
		
		// The side is width/4.5, truncated: width 1080 gives 240.
		int width1=(int) (width/4.5);
		img.setLayoutParams(new AbsListView.LayoutParams(width1, width1));
		// FIT_XY stretches the bitmap to the square, ignoring its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageBitmap(mList.get(position));
		return img;
	}
	
}
