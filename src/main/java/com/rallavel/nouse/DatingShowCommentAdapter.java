/*
 * Turns each comment map into a list row: the comment text, its created value, and a nested "user"
 * map with nickname and portrait. Rows are recycled through a view holder, and the avatar is
 * loaded asynchronously through the shared ImageLoader singleton.
 */
package com.rallavel.nouse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表的适配器
 *
 */
public class DatingShowCommentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> list;
    private View view;
    private CommentViewHolder holder;
    /**
     * The singleton must be initialized before getView runs, as DatingShowAdapter's constructor
     * does, or displayImage fails.
     */
    private ImageLoader loader = ImageLoader.getInstance();

    /**
     * A null list is replaced by a fresh ArrayList. Any other list is kept by reference, so
     * comments the caller adds later show.
     */
    public DatingShowCommentAdapter(Context context,
            ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<HashMap<String, Object>>();
        } else {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when nothing can be recycled; otherwise the holder comes from
        // the row's tag.
        if (convertView == null) {
            view = View.inflate(context,
                    R.layout.activity_dating_show_comment_list, null);
            holder = new CommentViewHolder();
            initHolder(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CommentViewHolder) view.getTag();
        }

        // A missing "comment", "created" or "user" value, or a user without "nickname" or
        // "portrait", throws NullPointerException here.
        HashMap<String, Object> commentDetail = list.get(position);
        holder.comment.setText(StringUtils.setText(commentDetail.get("comment")
                .toString()));
        holder.created.setText(StringUtils.setText(commentDetail.get("created")
                .toString()));
        // Unlike the other fields, the nickname is set directly without going through
        // StringUtils.setText.
        holder.nickname.setText(((HashMap<String, Object>) commentDetail
                .get("user")).get("nickname").toString());
        // The avatar URL is the getFile string followed by the portrait value.
        String url = CommUtils.getContext().getResources()
                .getString(R.string.getFile)
                + ((HashMap<String, Object>) commentDetail.get("user"))
                        .get("portrait").toString();
        loader.displayImage(url, holder.userImg);
        return view;
    }

    class CommentViewHolder {
        public CircleImageView userImg;
        public TextView nickname;
        public TextView comment;
        public TextView created;
    }

    private void initHolder(CommentViewHolder holder, View v) {
        // The ids must exist in activity_dating_show_comment_list with these view types.
        holder.comment = (TextView) v.findViewById(R.id.comment);
        holder.created = (TextView) v.findViewById(R.id.created);
        holder.nickname = (TextView) v.findViewById(R.id.nickname);
        holder.userImg = (CircleImageView) v.findViewById(R.id.userImg);
    }

}
