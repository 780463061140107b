/*
 * Lets the user write a guestbook message with images and post it for the stored user. Images
 * picked through the grid's multi-selector or pickPhoto are downscaled, recompressed and saved as
 * new local files listed in ysPath, with matching thumbnails shown in the grid. Submit either
 * posts the text alone or uploads the saved files one at a time, collecting each server-returned
 * id into lst2. handleMessage then starts the next upload or, after the last one, posts the
 * message with those ids joined by commas. uploadMethod, init_md5, pingjie and new_comment form a
 * slot-based variant that keeps one id per ImageView slot chosen by i.
 */
package com.rallavel.dating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.dating.adapter.LybnewAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.LogUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.utils.ImageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for back, submit, the three photo slots and the text box; taps on grid cells use
 * a separate listener set in initView.
 */
public class MessageBoardCommentActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "MessageBoardCommentActivity";
    /**
     * Result code for a camera shot, which onActivityResult decodes from takePhotoPath into the
     * first slot.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_SELECT_PHOTO = 2;
    private String Img_pd;
    private TextView submit;
    private Button btnBackcomment;
    private EditText edit;
    /**
     * Set in onCreate to a fixed file under the external DCIM folder, so each camera shot
     * overwrites the last.
     */
    private String takePhotoPath = "";
    private String photoPath = "";
    private ImageView photo;
    private ImageView photo2;
    private ImageView photo3;
    private Bitmap portraitBitmap = null; 
    /**
     * Read once when the activity object is built, so later changes to the stored login are not
     * seen by this screen's requests.
     */
    private String user_id=SharePerefData.getInstance().getUser_id();
    private String token=SharePerefData.getInstance().getToken();
    /**
     * Becomes true once getFile has opened a cursor, which tells onDestroy that actualimagecursor
     * needs closing.
     */
    private boolean IMAGE_SELECT=false;
    /**
     * Created on each submit and dismissed by whichever upload or post callback finishes the
     * attempt, but only if it is still showing.
     */
    private ProgressDialog dialog;
    /**
     * Text length captured at submit; new_comment_new reads it to decide whether to send the typed
     * content or an empty string.
     */
    private int length=0;
    /**
     * Slot number 1 to 3 set before pickPhoto; uploadMethod and init_md5 read it to choose the
     * ImageView and the md5 field.
     */
    private int i;
    /**
     * Holds the "data" value from the latest upload response; both upload callbacks overwrite it.
     */
    private String md5;
    /**
     * Per-slot ids filled by init_md5 and joined into md5_jh by pingjie for new_comment.
     */
    private String md5_1;
    private String md5_2;
    private String md5_3;
    private String md5_jh;
    private Cursor actualimagecursor;
    private GridView grdv;
    /**
     * Index into ysPath of the upload in progress; submit and each new selection reset it to 0.
     */
    private int num_lunxun=0;
    /**
     * Public and static so another screen can see that a post succeeded; it is only set to true
     * here, never cleared.
     */
    public static boolean IS_UPDATE=false;
    /**
     * Screen width in pixels from PM, passed to the grid adapter before it is attached.
     */
    private int width=0;
    private LybnewAdapter Grdvadp;
    /**
     * Bitmaps shown by the grid adapter; it starts with only the plus icon and is replaced by
     * thumbnails once a selection returns.
     */
    private ArrayList<Bitmap> BitmapList;
    private ArrayList<String> ysPath;
    /**
     * Current selection as file paths, passed back to the selector as its default list so
     * reopening it edits the same set.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    private int list_size=mSelectPath.size();
    private int start=0;
    /**
     * Server ids of the uploaded files, in upload order; pingjie_new joins them for the post.
     */
    private ArrayList<String> lst2=new ArrayList<String>();
    private boolean IMG_SUCCESS=false;
    /**
     * Sets takePhotoPath before the views exist, then hides the second and third slots so only the
     * first slot and the grid are visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_board_comment);
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM);
        this.takePhotoPath = new File(directory, "touguportrait.jpg").getPath();
        initView();
        photo2.setVisibility(View.GONE);
        photo3.setVisibility(View.GONE);
    }
    /**
     * PM runs first because the adapter needs the screen width before the grid shows it.
     */
    private void initView(){
    	PM();
    	BitmapList = new ArrayList<Bitmap>();
    	ysPath=new ArrayList<String>();//存储待上传图片本地地址
    	// The plus icon is the grid's only cell until a selection arrives, so the first tap on the
    	// grid opens the selector.
    	Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.jiahao);
    	BitmapList.add(bmp);
    	 Grdvadp=new LybnewAdapter(BitmapList, MessageBoardCommentActivity.this);
         Grdvadp.setPM(width);
        btnBackcomment=(Button)findViewById(R.id.btnBackcomment);
        btnBackcomment.setOnClickListener(this);
        submit=(TextView)findViewById(R.id.Tijiao);
        submit.setOnClickListener(this);
        photo=(ImageView)findViewById(R.id.select_photo);
        photo.setOnClickListener(this);
        photo2=(ImageView)findViewById(R.id.select_photo_2);
        photo2.setOnClickListener(this);
        photo3=(ImageView)findViewById(R.id.select_photo_3);
        photo3.setOnClickListener(this);
        edit=(EditText)findViewById(R.id.textBody);
        edit.setOnClickListener(this);
        grdv=(GridView)findViewById(R.id.grdv_fb);
        grdv.setAdapter(Grdvadp);
        // Any cell tap opens the multi-selector, whose result arrives in onActivityResult under
        // REQUEST_SELECT_PHOTO as a "select_result" path list.
        grdv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                            Intent intent = new Intent(MessageBoardCommentActivity.this, MultiImageSelectorActivity.class);

                                            // 是否显示拍摄图片
                                            intent.putExtra("show_camera", false);
                                            // 最大可选择图片数量
                                            intent.putExtra("max_select_count", 6);
                                            // 选择模式
                                            intent.putExtra("select_count_mode", 1);
                                            // 默认选择
                                            if(mSelectPath!=null && mSelectPath.size()>0){
                                                intent.putExtra("default_list", mSelectPath);
                                            }
                                            startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                                        }


                                    }
        );
 
    }
    /**
     * Hides the soft keyboard using the token of whatever view currently holds focus in the given
     * activity.
     */
    public static void hideKeyBoard(Activity aty) {
        InputMethodManager imm = (InputMethodManager) aty.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(aty.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Uses the default display's width in pixels, read through the window manager.
     */
    public void PM(){
    	WindowManager wm = this.getWindowManager();
    	width = wm.getDefaultDisplay().getWidth();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_photo:
            	this.i=1;
                pickPhoto();
                break;
            case R.id.btnBackcomment:
            	// The keyboard is hidden only when there is text, on the assumption that the text
            	// box still holds focus.
            	int length3=edit.getText().toString().length();
            	if(length3>0){
            	    hideKeyBoard(MessageBoardCommentActivity.this);
            	}
            	// Unsent text or images ready to upload trigger a confirmation before leaving;
            	// otherwise the screen closes at once.
            	if(this.IMG_SUCCESS ||length3>0 ){
            		  AlertDialog dialog = new AlertDialog.Builder(MessageBoardCommentActivity.this).setTitle("是否退出编辑")
                              .setNegativeButton("取消", null)
                              .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface arg0, int arg1) {
                                      MessageBoardCommentActivity.this.finish();
                                  }
                              }).create();
                      dialog.show();
            	}else{
            		this.finish();
            	}
                break;
            case R.id.Tijiao:
            	Log.e("y21", edit.getText().toString().length()+"--k"+this.IMG_SUCCESS);
            	// Stored in the field because new_comment_new reads it later, after the upload
            	// chain.
            	length=edit.getText().toString().length();
            		// Nothing to post, so the toast is shown and the break skips the progress
            		// dialog.
            		if(length==0 && !this.IMG_SUCCESS){
                		ToastUtils.getInstance().showToast("请输入内容或上传图片");
                		break;
                	}
                	// Text without images is posted directly; with images, the text waits until
                	// every upload is done and is sent by the final post.
                	if(length>0 && !this.IMG_SUCCESS){
            	    hideKeyBoard(this);
            	    new_comment_new(0);
            	}else if(this.IMG_SUCCESS){
            		if(length>0){
            			edit.setHint("");
            		}
            		// The chain restarts from the first file with no leftover ids from an earlier
            		// attempt, so a retry does not post duplicate ids.
            		num_lunxun=0;
            		lst2.clear();
            	    TX_SC_new(0);
            	}
                	// The request is already started when the dialog is created; its callbacks
                	// dismiss it only if it is showing.
                	dialog = new ProgressDialog(MessageBoardCommentActivity.this);
        	        dialog.setMessage("正在发布留言,请耐心等待...");
                    dialog.show();
                break;
            case R.id.select_photo_2:
            	this.i=2;
                pickPhoto();
                break;
            case R.id.select_photo_3:
            	this.i=3;
                pickPhoto();
                break;
            default:
                break;
        }
    }
    /**
     * Its result lands in the REQUEST_SELECT_PHOTO branch of onActivityResult, which builds a
     * one-item selection from the returned uri, so a slot pick replaces any grid selection.
     */
    private void pickPhoto()
    {
        // Single-image picker over the user's gallery. The slot chosen before the call stays in i.
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent,REQUEST_SELECT_PHOTO);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
            case REQUEST_TAKE_PHOTO:
                try {
                    // Decodes the camera file with the target size 100 by 100; any failure leaves
                    // portraitBitmap unchanged and the slot untouched.
                    this.portraitBitmap = ImageUtils.decodeFromFile(takePhotoPath,100,100,true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (this.portraitBitmap != null)
                {
                    photo.setImageBitmap(this.portraitBitmap);
                }
                break;
            default:
                break;
        }
        // Both the grid selector and pickPhoto use this request code, so both results arrive here:
        // the selector's as a "select_result" path list, pickPhoto's as the picked image's uri.
        if (requestCode==REQUEST_SELECT_PHOTO && resultCode==RESULT_OK){
        	 // Resets the upload index because ysPath is rebuilt below and the old indexes no
        	 // longer match it.
        	 num_lunxun=0;
        	 mSelectPath = data.getStringArrayListExtra("select_result");
        	 // The single-image picker returns no path list, only a content uri, which getFile
        	 // turns into a file path; a null path there fails inside the loop and is skipped.
        	 if(mSelectPath==null){
        		 mSelectPath=new ArrayList<String>();
        		 mSelectPath.add(getFile(data.getData()));
        	 }
             ysPath.clear();
         	if(mSelectPath.size()>0){
         		// Clearing also removes the plus icon, so after a selection every grid cell is a
         		// picked image.
         		BitmapList.clear();
         		 // An image that throws while being scaled or saved is skipped, so ysPath can hold
         		 // fewer entries than mSelectPath.
         		 for(int i=0;i<mSelectPath.size();i++){
         			 try {
                         String p = mSelectPath.get(i);
                         Bitmap b=getimage(p);
	                        File xpath=saveFile(b);
	                        ysPath.add(xpath.getPath());
                        
                        // The thumbnail is decoded from the saved file, so the grid shows the same
                        // recompressed image that will be uploaded.
                        Bitmap bitmap=BitmapFactory.decodeFile(xpath.getPath());
                        BitmapList.add(bitmap);
         			 } catch (Exception e) {
                         e.printStackTrace();
                     }
         		 }
         		 Grdvadp.setmList(BitmapList);
         		 Grdvadp.notifyDataSetChanged();
         	}
        	 // Set once a selection returns with at least one image ready to upload. It decides
        	 // whether back asks for confirmation and whether submit goes through the upload chain.
        	 IMG_SUCCESS=ysPath.size()>0;
        }
    }
    	/**
    	 * Reads msg.what as the index of the file whose upload just finished. With three files,
    	 * what 0 starts file 1, what 1 starts file 2, and what 2 is the last index, so the message
    	 * is posted with all three ids.
    	 */
    	@Override
    	public void handleMessage(Message msg) {
    		// 逐张上传，全部上传完后再提交留言
    		if(msg.what<ysPath.size()-1){
    			num_lunxun++;
	    		TX_SC_new(num_lunxun);
	    	}else{
	    		new_comment_new(1);
	    	}
    		super.handleMessage(msg);
    	}
    /**
     * Sends user_id and token in the query string and the file at ysPath index i as the multipart
     * body; exceptions such as a missing index are only printed, which ends the chain.
     */
    private void TX_SC_new(final int i){
    	try {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id",user_id);
	 	params.addQueryStringParameter("token",token);
	 	File Img_file = new File(ysPath.get(i));
	 	params.addBodyParameter("file",Img_file);
	 	final String url=getResources().getString(R.string.http_file);
	 	uploadMethod_new(params, url,i);
    	} catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call creates its own HttpUtils; k is the file index handed on to handleMessage once the
     * response is read.
     */
    public void uploadMethod_new(RequestParams params,final String uploadHost,final int k){
     	HttpUtils http = new HttpUtils();
     	http.send(HttpRequest.HttpMethod.POST,uploadHost,params,new RequestCallBack<String>() {
     		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
     		    Log.e("Onsuccess----XUtils","请求成功后返回的 md5值:: " + "  " + responseInfo.result);
    			JSONObject jsonObject;
    			try {
    				jsonObject=new JSONObject(responseInfo.result);
    				// The "data" value is kept as the id for this file; ids are appended in
    				// completion order, which matches ysPath order because the next upload starts
    				// only after this one.
    				md5=jsonObject.get("data").toString();
    				lst2.add(md5);
    				Log.e("IMG-UPLOAD", num_lunxun+"--这TMD表示第几张图上床OK");
    				// Hands control back to the activity with the finished index so the next step
    				// runs only after this upload has returned.
    				mHandler.sendEmptyMessage(k);
    			} catch (JSONException e1) {
    				e1.printStackTrace();
    				if(dialog!=null && dialog.isShowing()){
    		            try {
    		                dialog.dismiss();
    		            } catch (Exception e) {
    		                e.printStackTrace();
    		            }
    		        }
    			}
    		}
    		@Override
    		public void onFailure(HttpException error, String msg) {
    			LogUtils.i("POST请求失败======" + error.getExceptionCode() + "   " + msg);
    			Log.e("OnsFailure----XUtils", "POST请求失败======::原因-----  error--" + error + "-----msg:" + msg);
    			if(dialog!=null && dialog.isShowing()){
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    		}
    	});
    }
    /**
     * The argument is not read; whether content is sent depends on the length field captured at
     * submit.
     */
    public void new_comment_new(final int i){
		// Posts to the user's guestbook path built from the getUserInfo_1 base plus user_id.
		String url=CommUtils.getContext().getResources().getString(R.string.getUserInfo_1)+user_id+"/guestbook/";
     	HttpUtils http = new HttpUtils();
     	String content=edit.getText().toString();
     	if(length==0){
     		content="";
     	}
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("user_id",user_id);
     	params.addBodyParameter("token",token);
     	params.addBodyParameter("title","");
     	params.addBodyParameter("content",content);
     	// With no uploads the joined string is empty, so a text-only post sends an empty photo
     	// field.
     	String jh_md5=pingjie_new();
     	params.addBodyParameter("photo",jh_md5);
    	http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Only code 1000 counts as success; any other code keeps the screen open, with
                    // only the dialog closed by the finally block.
                    if (new JSONObject(responseInfo.result).getInt("code") == 1000) {
                    	ToastUtils.getInstance().showToast("发表成功!");
                    	IS_UPDATE=true;
                        fanhui();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                	if(dialog!=null && dialog.isShowing()){
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
    			
    		}
    		@Override
    		public void onFailure(HttpException error, String msg) {
    			if(dialog!=null && dialog.isShowing()){
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    		}
    	});
    }
    /**
     * Joins lst2 with commas and no spaces, e.g. ["a","b","c"] gives "a,b,c", one entry gives just
     * "a", and an empty list gives "".
     */
    private String pingjie_new(){
    	String dyh="";
    	if(lst2.size()>0){
    		for(int i=0;i<lst2.size();i++){
    			if(i==0){
    				dyh=lst2.get(0);
    			}else{
    				dyh+=",";
        			dyh+=lst2.get(i);
    			}
    			
    		}
    		return dyh;
    	}
    	return dyh;
		
     	
    }
    /**
     * Slot-based variant that opens its own progress dialog; here an argument of 0 sends empty
     * content, unlike new_comment_new, which looks at length.
     */
    public void new_comment(int i){
        dialog = new ProgressDialog(MessageBoardCommentActivity.this);
	    dialog.setMessage("正在上传图片,请稍候..");
	    dialog.show();
    	String url=CommUtils.getContext().getResources().getString(R.string.getUserInfo_1)+user_id+"/guestbook/";
     	HttpUtils http = new HttpUtils();
     	String content=edit.getText().toString();
     	if(i==0){
     		content="";
     	}
    	RequestParams params = new RequestParams();
    	params.addBodyParameter("user_id",user_id);
     	params.addBodyParameter("token",token);
     	params.addBodyParameter("title","");
     	params.addBodyParameter("content",content);
     	// Builds md5_jh from the slot ids before it is added as the photo field.
     	pingjie();
     	params.addBodyParameter("photo",md5_jh);
    	http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    if (new JSONObject(responseInfo.result).getInt("code") == 1000) {
                    	ToastUtils.getInstance().showToast("发表成功!");
                    	IS_UPDATE=true;
                        fanhui();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                	if(dialog!=null && dialog.isShowing()){
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
    			
    		}
    		@Override
    		public void onFailure(HttpException error, String msg) {
    			if(dialog!=null && dialog.isShowing()){
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    		}
    	});
    }
    public void fanhui(){
    	MessageBoardCommentActivity.this.finish();
    }
    /**
     * Joins the non-empty slot ids in slot order with commas, e.g. slots 1 and 3 set give md5_1
     * then "," then md5_3.
     */
    public void pingjie(){
    	if(md5_1!=null && !md5_1.equals("")){
     		md5_jh=md5_1;
     	}
     	if(md5_2!=null && !md5_2.equals("")){
     		md5_jh+=",";
     		md5_jh+=md5_2;
     	}
     	if(md5_3!=null && !md5_3.equals("")){
     		md5_jh+=",";
     		md5_jh+=md5_3;
     	}
    }
    /**
     * On success the id goes to the slot named by i and the uploaded bitmap is shown in that
     * slot's ImageView; a failure is only logged, leaving the slot unchanged.
     */
    public void uploadMethod(RequestParams params,final String uploadHost,final Bitmap bitmap){
     	HttpUtils http = new HttpUtils();
     	http.send(HttpRequest.HttpMethod.POST,uploadHost,params,new RequestCallBack<String>() {
     		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			Logdeal.E(TAG, "MessageBoardCommentActivity.uploadMethod(...)::onSuccess---请求成功后返回的 md5值::-" + responseInfo.result);
    			JSONObject jsonObject;
    			try {
    				jsonObject=new JSONObject(responseInfo.result);
    				md5=jsonObject.get("data").toString();
    				init_md5();
    				// Reads i when the response arrives, not when the upload began, so the slot
    				// chosen at that moment receives the image.
    				switch (i) {
    				case 1:
    					photo.setImageBitmap(bitmap);
    					break;
    				case 2:
    					photo2.setImageBitmap(bitmap);
    					break;
    				case 3:
    					photo3.setImageBitmap(bitmap);
    					break;
    				default:
    					break;
    				}
    				IMG_SUCCESS=true;
    			} catch (JSONException e1) {
    				e1.printStackTrace();
    			}
    		}
    		@Override
    		public void onFailure(HttpException error, String msg) {
    		    Logdeal.E(TAG, "MessageBoardCommentActivity.uploadMethod(.::onFailure----" + error + msg);
    		}
    	});
    }
    /**
     * Builds the same query and file body as TX_SC_new but for one slot image, reporting the
     * result through uploadMethod.
     */
    private void TX_SC(File Img_file,final Bitmap bitmap){
     	RequestParams params = new RequestParams();
     	params.addQueryStringParameter("user_id",user_id);
     	params.addQueryStringParameter("token",token);
     	params.addBodyParameter("file",Img_file);
     	final String url=getResources().getString(R.string.http_file);
     	uploadMethod(params, url,bitmap);
    }
    /**
     * Any i outside 1 to 3 stores nothing.
     */
    public void init_md5(){
     	if(i==1){
     		md5_1=md5;
     	}else if(i==2){
     		md5_2=md5;
     	}else if(i==3){
     		md5_3=md5;
     	}
     }
    /**
     * Looks up the DATA column for the uri and returns the path from its first row, or null if the
     * query or column lookup throws.
     */
    private String getFile(Uri uri){
    	String[] proj = {MediaStore.Images.Media.DATA};
    	actualimagecursor = null;
    	String img_path = null;
        try {
        	actualimagecursor  = managedQuery(uri, proj, null, null, null);
        	int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        	actualimagecursor.moveToFirst();
        	img_path = actualimagecursor.getString(actual_image_column_index);
        	// Set only after a successful read, so onDestroy closes the cursor only when one is
        	// known to be open.
        	IMAGE_SELECT=true;
		} catch (Exception e) {
			 e.printStackTrace();
		}
       return img_path;
    }
	private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set the decoder returns no bitmap and only fills outWidth and
        // outHeight, so the size is read without loading pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
        
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight; 
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // Scales the longer side towards 480 (landscape or square) or 800 (portrait). A 1920x1080
        // image gives 1920/480 = 4, a 1080x1920 image gives 1920/800 = 2 and a 1000x1000 one 2.
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // The decoder uses a power of two for inSampleSize and rounds other values down, so a
        // ratio of 3 decodes at half size.
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);
    }
	 /**
	  * Re-encodes as JPEG and lowers quality until the bytes fit in 100 KB, then decodes those
	  * bytes back into a new bitmap of the same pixel size.
	  */
	 private Bitmap compressImage(Bitmap image) {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	        int options = 100;
	        // The first pass repeats quality 100, then each pass lowers it by 10: a 250 KB image
	        // is tried at 100, 90, 80 and so on until it is 100 KB or less.
	        while ( baos.toByteArray().length / 1024>100) {
	            baos.reset();
	            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
	            options -= 10;
	        }
	        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
	        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
	        return bitmap;
	 }
	 /**
	  * Writes the bitmap as a JPEG at quality 80 under a fixed app data directory, named by
	  * getNowTime, and returns the new file for upload.
	  */
	 public File saveFile(Bitmap bm) throws IOException {
	     String path = "/storage/emulated/0/Android/data/com.rallavel.dating/";
	     File dirFile = new File(path);
	     if(!dirFile.exists()){
	     // mkdir creates only the last directory level, so this relies on its parent already
	     // existing.
	     dirFile.mkdir();
	     }
	     File myCaptureFile = new File(path + getNowTime()); 
	     BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
	     bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	     bos.flush();
	     bos.close();
	     return myCaptureFile;
	 }
	 /**
	  * Builds a name from month, day, hour, minute, second and milliseconds with no extension; SS
	  * gives at least two millisecond digits, so the name length can vary.
	  */
	 private String getNowTime() {
		 Date date = new Date(System.currentTimeMillis());
		 SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS"); 
		 return dateFormat.format(date);
	 }
   /**
    * Closes the cursor opened by getFile, if one was read, when the activity is destroyed.
    */
   @Override
    protected void onDestroy() {
        super.onDestroy();
        if(IMAGE_SELECT){
            actualimagecursor.close();
            IMAGE_SELECT=false;
        }
    }

}
