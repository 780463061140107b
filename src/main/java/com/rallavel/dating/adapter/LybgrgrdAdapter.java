/*
 * Shows each image path in mList as a square grid cell, loading it from the getFile base URL plus
 * the path. A new ImageView is built on every call, and convertView is not reused.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

/**
 * 九宫格图片的适配器
 * 
 */
public class LybgrgrdAdapter extends CustomBaseAdapter<String> {
     private String url=CommUtils.getContext().getString(R.string.getFile);
     private  Context context;
     private int width;
	public LybgrgrdAdapter(ArrayList<String> list, Context context) {
		super(list, context);
		this.mList = list;
		this.context=context;
	}
	/**
	 * Call this before display; until then width is 0 and every cell gets zero size.
	 */
	public void setPM(int width) {
		this.width = width;
	}
	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// The side is a fifth of width, truncated: with width 1080, each cell is 216 by 216.
		int kd = width / 5;
		ImageView img=new ImageView(context);
		img.setLayoutParams(new AbsListView.LayoutParams(kd,kd));
		Bitmap_Util.setBitmap(CommUtils.getContext(), img, url+mList.get(position));
		return img;
	}
	
	

	
}
