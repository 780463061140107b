/*
 * Shows message-board comments as rows with the author's avatar and nickname, the time, the text
 * and up to three attached photos. Every image is loaded from the getFile base URL followed by a
 * stored path. Child views are looked up once per inflated row and kept in its tag, so each bind
 * must reset whatever a recycled row last showed.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.bean.CinemaCommentBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 描述：留言板适配器
 */
public class CinemaCommentAdapter extends CustomBaseAdapter<CinemaCommentBean> {

    /**
     * Read once when the adapter is created; each avatar and photo path is appended to it.
     */
    private String url = CommUtils.getContext().getResources().getString(R.string.getFile);
    /**
     * Reused for each photo during binding and left holding the last photo view bound.
     */
    private ImageView img;

    public CinemaCommentAdapter(ArrayList<CinemaCommentBean> mList, Context mcontext) {
        super(mList, mcontext);
        this.mList = mList;
    }

    public void setmList(ArrayList<CinemaCommentBean> mList) {
        this.mList = mList;
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        ViewHold view = new ViewHold();
        // getUser() and getPhoto() must be non-null, since both are dereferenced without checks.
        CinemaCommentBean bean = mList.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discovery_lyb, null);
            view.tx = ((CircleImageView) convertView.findViewById(R.id.lyb_tx));//头像
            view.name = ((TextView) convertView.findViewById(R.id.lyb_name));//姓名
            view.time = ((TextView) convertView.findViewById(R.id.lyb_time));//时间
            view.pinglun = ((TextView) convertView.findViewById(R.id.lyb_pinglun));//评论数
            view.dianzan = ((TextView) convertView.findViewById(R.id.lyb_dianzan));//点赞数
            view.content = ((TextView) convertView.findViewById(R.id.lyb_content));//留言内容
            view.bt_pl = ((ImageView) convertView.findViewById(R.id.lyb_btpl));//评论
            view.bt_dz = ((ImageView) convertView.findViewById(R.id.lyb_btzan));//点赞
            view.img1 = ((ImageView) convertView.findViewById(R.id.lyb_img1)); //图片1
            view.img2 = ((ImageView) convertView.findViewById(R.id.lyb_img2)); //图片2
            view.img3 = ((ImageView) convertView.findViewById(R.id.lyb_img3)); //图片3
            view.linear=(LinearLayout) convertView.findViewById(R.id.lyb_linear);
            convertView.setTag(view);
        } else {
            view = (ViewHold) convertView.getTag();
        }

        Bitmap_Util.setBitmap(CommUtils.getContext(), view.tx, url + bean.getUser().getIcon());//用户头像
        view.name.setText(bean.getUser().getNickname());//名字
        view.time.setText(bean.getCreated());//时间
        view.content.setText(bean.getContent());//留言内容

        // The photo area is reset on every bind, shown and with all three images cleared, so a
        // recycled row keeps no other comment's pictures.
        view.linear.setVisibility(View.VISIBLE);
        view.img1.setImageDrawable(null);
        view.img2.setImageDrawable(null);
        view.img3.setImageDrawable(null);
        // Photo index 0, 1 and 2 map to the three slots, so two photos fill img1 and img2 and img3
        // stays cleared; a fourth or later photo is loaded into the new ImageView, which is not
        // attached to the row, so at most three appear.
        if (bean.getPhoto().size() > 0) {
            for (int i = 0; i < bean.getPhoto().size(); ++i) {
                img = new ImageView(CommUtils.getContext());
                switch (i) {
                    case 0:
                        img = view.img1;
                        break;
                    case 1:
                        img = view.img2;
                        break;
                    case 2:
                        img = view.img3;
                        break;
                }
                Bitmap_Util.setBitmap(CommUtils.getContext(), img, url + bean.getPhoto().get(i));//留言图片
            }
        }else{
            // A comment without photos hides the whole photo area.
            view.linear.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHold {
        TextView name, time, pinglun, dianzan, content;//姓名，时间，评论数，点赞数，留言内容
        CircleImageView tx;//头像
        ImageView bt_pl, bt_dz;//评论按钮，点赞按钮
        ImageView img1, img2, img3;//留言图片
        LinearLayout linear;//留言图片布局
    }

}
