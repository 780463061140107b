/*
 * Binds a list of dating-show posts to list rows; each post is a map holding body, comment and
 * like counts, a photo md5 and a nested "user" map with nickname and portrait. The constructor
 * builds two rounded display option sets and initializes the shared Universal Image Loader
 * singleton. getView reuses rows through a view holder, fills the text, starts asynchronous loads
 * for the post photo and the avatar, and wires the row's clicks. Reply opens the comment screen
 * with the post id, like swaps the icon, and follow shows a toast. A static list makes each image
 * URL fade in only on its first completed load.
 */
package com.rallavel.nouse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.adapter.DefaultAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.widget.CircleImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DatingShowAdapter extends DefaultAdapter {

    private Context context;
    /**
     * Never null after construction: when CommUtils.isEmpty accepts the input, a new empty
     * ArrayList replaces it and the caller's list is no longer shared; otherwise the caller's list
     * is kept by reference and its size drives getCount.
     */
    private List<HashMap<String, Object>> list;
    /**
     * viewT and holder are overwritten on every getView call, so between calls they only hold
     * whichever row was bound last.
     */
    private View viewT;
    private DatingShowViewHolder holder;
    /**
     * One listener instance is passed to every displayImage call, for both the post photo and the
     * avatar.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;
    private DisplayImageOptions icon_options;
    private ImageLoaderConfiguration config;
    protected ImageLoader imageLoader;
    /**
     * One flag for the whole adapter, not one per row: a tap on any row's like icon flips it. It
     * starts false, so the first tap anywhere shows comment4.
     */
    private boolean showFlag;

    public DatingShowAdapter(Context context, List<HashMap<String, Object>> list) {
        this.context = context;
        if (CommUtils.isEmpty(list)) {
            this.list = new ArrayList<HashMap<String, Object>>();
        } else {
            this.list = list;
        }
        // Shows p1 while loading, p2 for an empty URI and p3 on failure, with corners rounded by a
        // radius of 20 px.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.p1)
                .showImageForEmptyUri(R.drawable.p2)
                .showImageOnFail(R.drawable.p3)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();// 创建配置过得DisplayImageOption对象

        // Used for avatars: qq_ serves as the loading, empty-URI and failure image alike.
        icon_options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.qq_)
                .showImageForEmptyUri(R.drawable.qq_)
                .showImageOnFail(R.drawable.qq_)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();// 创建配置过得DisplayImageOption对象

        // 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制),这个可以设定在APPLICATION里面,设置为全局的配置参数
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                CommUtils.getContext(), "imageloader/Cache");// 获取到缓存的目录地址
        // Three threads take tasks in LIFO order, so the most recently requested images load
        // first. The memory limit is 2 * 1024 * 1024 = 2,097,152 bytes, and images are downloaded
        // with 5 s connect and 30 s read timeouts.
        config = new ImageLoaderConfiguration.Builder(CommUtils.getContext())
                .memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
                .threadPoolSize(3)// 线程池内线程的数量
                .threadPriority(3)// 线程优先级
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                // You can pass your own memory cache implementation你可以通过自己的内存缓存实现
                .memoryCacheSize(2 * 1024 * 1024)// 内存缓存的最大值
                .discCacheSize(50 * 1024 * 1024)// sd卡(本地)缓存的最大值
                .discCacheFileNameGenerator(new Md5FileNameGenerator())// 将保存的时候的URI名称用MD5
                                                                       // 加密
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)// 可以缓存的文件数量
                .discCache(new UnlimitedDiskCache(cacheDir))// 自定义缓存路径, 这里设置的是不限制
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())// 默认的图片加载options
                .imageDownloader(
                        new BaseImageDownloader(CommUtils.getContext(), 5 * 1000,
                                30 * 1000)) // connectTimeout (5 s),
                                            // readTimeout (30 s)超时时间
                .writeDebugLogs()// 打印debug log
                .build();// 开始构建

        // 单例获得该对象，并用上面的配置初始化
        imageLoader = ImageLoader.getInstance();
        // Universal Image Loader applies init only while the singleton has no configuration;
        // adapters built later keep the first config and just log a warning.
        imageLoader.init(config);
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
        // The id is the position itself, so it does not stay with a post if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        // A null convertView means a new row is inflated and its holder is attached as the row's
        // tag; a recycled row hands back the holder stored there.
        if (convertView == null) {
            viewT = View.inflate(CommUtils.getContext(),
                    R.layout.item_discovery_datingshow, null);
            holder = new DatingShowViewHolder();
            initHolder(holder, viewT);
            viewT.setTag(holder);
        } else {
            viewT = convertView;
            holder = (DatingShowViewHolder) viewT.getTag();
        }
        
        // Each post must hold "user" as a HashMap and non-null "body", "comment_count",
        // "like_count" and "photo_md5", and the user needs "nickname" and "portrait"; a missing
        // value throws NullPointerException at its toString.
        final HashMap<String, Object> datingShowData = list.get(position);
        HashMap<String, Object> userData = (HashMap<String, Object>) datingShowData.get("user");
        
        //评论（回复）
        holder.Huifu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so a recycled row opens the post now at
                // its position. FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                // an Activity.
                Intent intent = new Intent(context,DatingShowCommentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The id is read from the list at click time, not at bind time.
                intent.putExtra("datingshowId", list.get(position).get("id").toString());
                context.startActivity(intent);
            }
        });
      //赞
        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: with the flag false a tap shows comment4 and sets it true; the next tap
                // shows zan and sets it back to false.
                if(showFlag){
                    ((ImageView) v).setImageResource(R.drawable.zan);
                    v.setVisibility(View.VISIBLE);
                    showFlag = false;
                }else{
                    ((ImageView) v).setImageResource(R.drawable.comment4);
                    v.setVisibility(View.VISIBLE);
                    showFlag = true;
                }
            }
        });
      //关注
        holder.followUp.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The toast shows the zero-based row position.
                ToastUtils.getInstance().showToast("点击了关注按钮"+position);
            }
        });

        holder.body.setText(StringUtils.setText(datingShowData.get("body").toString()));
        holder.userName.setText(StringUtils.setText(userData.get("nickname").toString()));
        holder.commentCount.setText(StringUtils.setText(datingShowData.get("comment_count").toString()));
        holder.likeCount.setText(StringUtils.setText(datingShowData.get("like_count").toString()));
        // The rank shown is the zero-based position, so the first row displays 0.
        holder.position.setText(StringUtils.setText(position));

        // The URL is the http_server string, then "getFile/?md5=", then the photo md5.
        String movieImgUrl = context.getResources().getString(
                R.string.http_server)
                + "getFile/?md5="
                + datingShowData.get("photo_md5").toString();
        // The tag is set on the image view, not on the row, so the row's holder tag stays in
        // place.
        holder.movieImg.setTag(movieImgUrl);
        imageLoader.displayImage(movieImgUrl, holder.movieImg, options,
                animateFirstListener);
        String userImgUrl = context.getResources().getString(
                R.string.http_server)
                + "getFile/?md5="
                + userData.get("portrait").toString();
        holder.userImg.setTag(userImgUrl);
        imageLoader.displayImage(userImgUrl, holder.userImg, icon_options,
                animateFirstListener);
        
      //按位置显示对应的图片（shaitoubiao）
        if(position == 1){
            // Position 1 gets shaitoubiao_3, position 2 gets shaitoubiao_2, and every other
            // position, including 0, gets shaitoubiao.
            holder.img.setImageResource(R.drawable.shaitoubiao_3);
        }else if(position == 2){
            holder.img.setImageResource(R.drawable.shaitoubiao_2);
        }else{
            holder.img.setImageResource(R.drawable.shaitoubiao);
        }
        
        
        return viewT;
    }
    
    
    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. The list is static,
     * so it is shared by all adapter instances and grows by one entry for each distinct URI.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * The synchronized wrapper makes each single contains or add call atomic.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            // A null bitmap leaves the view as it is and does not record the URI.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The first completion for URI U finds it absent, so the image fades in and U is
                // added. Later loads of U, such as from cache when a row is rebound, appear
                // without the fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }

    }

  
    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class DatingShowViewHolder{
        public TextView position;//第几名
        public ImageView img;//按位置显示不同的图片
        public CircleImageView userImg;//用户头像
        public TextView userName;//用户名
        public TextView body;//内容
        
        public ImageView movieImg;//显示图片
        public TextView likeCount;//赞的数量
        public TextView commentCount;//评论的数量
        public ImageView zan;//赞
        public LinearLayout Huifu;//评论
        public ImageView followUp;//关注
        
    }
    
    /**
     * 得到控件实例
     */
    private void initHolder(DatingShowViewHolder holder,View view){
        // The ids must exist in item_discovery_datingshow with these view types, or a cast fails
        // when a new row is inflated.
        holder.body = (TextView) view.findViewById(R.id.body);
        holder.commentCount = (TextView) view.findViewById(R.id.commentCount);
        holder.followUp = (ImageView) view.findViewById(R.id.followUp);
        holder.img = (ImageView) view.findViewById(R.id.img);
        holder.likeCount = (TextView) view.findViewById(R.id.likeCount);
        holder.Huifu = (LinearLayout) view.findViewById(R.id.Huifu);
        holder.movieImg = (ImageView) view.findViewById(R.id.movieImg);
        holder.zan = (ImageView) view.findViewById(R.id.zan);
        holder.userName = (TextView) view.findViewById(R.id.userName);
        holder.position = (TextView) view.findViewById(R.id.position);
        holder.userImg = (CircleImageView) view.findViewById(R.id.userImg);
        
    }
}
