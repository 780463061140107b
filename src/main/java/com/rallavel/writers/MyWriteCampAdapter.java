/*
 * Binds ArticlesBean items to the rows of the writing list, reusing each row's views through a
 * ViewHolder kept in the view tag. Each bind clears and reloads the avatar and cover images, sets
 * the text fields, and shows a delete button only on articles whose author is the current user.
 * Taps on that button go to the single registered DeleteArticleListener. positionOf lets the
 * activity find a row by article id after a delete succeeds.
 */
package com.rallavel.writers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.application.App;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

public class MyWriteCampAdapter extends CustomBaseAdapter<ArticlesBean> {
 
	public MyWriteCampAdapter(ArrayList<ArticlesBean> list, Context context) {
		super(list, context);
	}

	protected static final String TAG = "MyWriteCampAdapter";

	@Override
	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		MyWriteCampAdapter.ViewHolder viewHolder = null;
		// A new row is inflated only when there is no recycled view; otherwise the ViewHolder
		// saved in the tag is reused, so the views are looked up once per row.
		if (convertView == null) {
			// 第一次打开,没有缓存的 convertView
			convertView = inflater.inflate(R.layout.item_mywritcamp,null);
			viewHolder = new ViewHolder(convertView);
			viewHolder.iConImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logdeal.D(TAG,"MyWriteCampAdapter.getCustomView(...):onClick----点击了"+ position);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			// 第1次打开以后,或者是刷新的时候,有缓存的 convertView
			viewHolder = (MyWriteCampAdapter.ViewHolder) convertView.getTag();
		}
		final ArticlesBean articlesBean = (ArticlesBean) mList.get(position);//单个文章

		String urlImage = CommUtils.getContext().getString(R.string.getFile);
		
		//设置用户头像
		viewHolder.iConImageView.setImageDrawable(null);
		// The icon is skipped both when it is null and when it is the literal text "null".
		if(articlesBean.getAuthor().getIcon()!=null && !articlesBean.getAuthor().getIcon().equals("null")){
			Bitmap_Util.setBitmap(CommUtils.getContext(), viewHolder.iConImageView, urlImage+articlesBean.getAuthor().getIcon());
		}
		//设置封面
		viewHolder.converImageView.setImageDrawable(null);
		if(articlesBean.getCover()!=null && !articlesBean.getCover().equals("null")){
			// The cover URL is the file base plus the cover name plus "?size=1".
			String url_conver = urlImage+articlesBean.getCover()+"?size=1";
			Logdeal.D(TAG, "MyWriteCampAdapter::getCustomView--url_conver--"+url_conver);
			Bitmap_Util.setBitmap(CommUtils.getContext(), viewHolder.converImageView, url_conver);
		}
		//删除
		if(articlesBean.getAuthor().getId().equals(App.getInstance().getCurUser().getId())){
			//设置可见
			viewHolder.deleteTextView.setVisibility(View.VISIBLE);
			// The click listener is set again on every bind, so a recycled row reports its current
			// article and position rather than those of an older one.
			viewHolder.deleteTextView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Logdeal.D(TAG,"MyWriteCampAdapter.getCustomView(...).:onClick---点击了删除按钮");
					if (listener!=null) {
						
						listener.onClick(articlesBean, position);
					}
				}
			});
		} else {
			//设置不可见
			viewHolder.deleteTextView.setVisibility(View.GONE);
		}
		viewHolder.nameTextView.setText(articlesBean.getAuthor().getNickname());//用户名
		viewHolder.stateTextView.setText(articlesBean.getTime());//发表时间
		//是否是草稿
		if(articlesBean.getStatus().equals("1")){
			viewHolder.finishTextView.setVisibility(View.GONE);
		} else {
			//草稿
			viewHolder.finishTextView.setVisibility(View.VISIBLE);
			viewHolder.finishTextView.setText("[草稿]");
		}
		//文章标题
		viewHolder.titleTextView.setText(articlesBean.getTitle());
		//文章简明
		String bodyString = articlesBean.getDigest();
		// A null digest shows as empty text; any other digest is trimmed before display.
		viewHolder.bodyTextView.setText(bodyString==null?"":bodyString.trim());
		//赞数量
		viewHolder.zanTextView.setText(articlesBean.getLikes());
		//收藏数量
		viewHolder.collecTextView.setText(articlesBean.getCollects());
		//评论数量
		viewHolder.commentTextView.setText(articlesBean.getComments());

		return convertView;
	}
	
	/**
	 * ViewHolder类存放一组View 
	 */
	static class ViewHolder{
		private CircleImageView iConImageView;
		private ImageView converImageView;
		private TextView nameTextView,stateTextView,finishTextView,titleTextView,bodyTextView,zanTextView,commentTextView,collecTextView,deleteTextView;

		public ViewHolder(View view) {
			iConImageView = (CircleImageView) view.findViewById(R.id.image_icon_itMywritcamp);//用户头像
			converImageView = (ImageView) view.findViewById(R.id.image_cover_itMywritcamp);//封面
			nameTextView = (TextView) view.findViewById(R.id.tv_name_itMywritcamp);//用户名
			stateTextView = (TextView) view.findViewById(R.id.tv_status_itMywritcamp);//发表时间
			finishTextView = (TextView) view.findViewById(R.id.tv_finishstatus);//是否是草稿
			titleTextView = (TextView) view.findViewById(R.id.tv_title_itMywrit);//文章标题
			bodyTextView = (TextView) view.findViewById(R.id.tv_mainbody);//文章内容简明
			zanTextView = (TextView) view.findViewById(R.id.tv_zanCount);//赞
			commentTextView = (TextView) view.findViewById(R.id.tv_comment);//评论
			collecTextView = (TextView) view.findViewById(R.id.tv_collect);//收藏
			deleteTextView = (TextView) view.findViewById(R.id.tv_delete_itMywritcamp);//删除发表的文章
		}
	}
	/**
	 * Only one listener is held, and each registration replaces the last; with none registered,
	 * delete taps only log.
	 */
	private DeleteArticleListener listener;
	public interface DeleteArticleListener {
		/**
		 * 点击了删除文章
		 * @param bean 要删除的文章
		 */
		void onClick(ArticlesBean bean ,int position);
	}
	public void regeDeleteArticleListener(DeleteArticleListener listener){
		this.listener = listener;
	}

	/** The row holding the article with this id, or -1. */
	public int positionOf(String articleID) {
		for (int i = 0; i < mList.size(); i++) {
			if (articleID.equals(mList.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}
}
