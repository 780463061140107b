/*
 * Binds chapter beans to list rows, each showing a chapter's content and a "chapter n of total"
 * label. Row views are reused through a holder kept in the view's tag.
 */
package com.rallavel.writers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

public class ChapterAdapter extends CustomBaseAdapter<ChaptersBean> {

	public ChapterAdapter(ArrayList<ChaptersBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the layout_ params on the row's root in the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.item_chapter_newstory, null);
			holder = new ViewHolder();
			holder.contentTextView = (TextView) convertView.findViewById(R.id.tv_chapters);
			holder.chapterCount =(TextView) convertView.findViewById(R.id.tv_item_chapterCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChaptersBean bean = mList.get(position);
		holder.contentTextView.setText(bean.getContent());
		String format = "第%s章/共%s章";
		// The total comes from NewStoryActivity's static sAllchapter, not from this list's size;
		// for example, chapter_no "3" with a total of 12 gives 第3章/共12章.
		String chapteString =String.format(format, bean.getChapter_no(),NewStoryActivity.sAllchapter);
		holder.chapterCount.setText(chapteString);
		return convertView;
	}

	static class ViewHolder {
		TextView contentTextView;
		TextView chapterCount;
	}

}
