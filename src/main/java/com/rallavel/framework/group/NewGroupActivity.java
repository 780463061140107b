/*
 * Creates a chat group in several steps, starting with a name and an introduction, an optional
 * square avatar from the camera or gallery, and a list of picked members. A background task then
 * creates the group through createApplyGroup, and handler codes posted to mHandler run the
 * remaining steps on the main thread. Those steps are an optional avatar upload whose returned
 * value becomes md5 and the bean's icon, registering the group with the app's own server, saving
 * mCurrentBean to GroupDatabase, and returning the new group id to the caller. The fields
 * mCurrentGroup, Img_file, Img_name and md5 carry state from step to step, so the steps only work
 * in that order.
 */
package com.rallavel.framework.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.RequestParams;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.chat.EMGroup;
import com.rallavel.dating.R;
import com.rallavel.dating.activity.MyAlertDialog;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.framework.thread.BackgroundExecutor;
import com.rallavel.group.bean.Groupbean;
import com.rallavel.group.database.GroupDatabase;
import com.rallavel.widget.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 新建群聊天
 * 此页面,需要同时注册 im
 * 并且同步注册私服
 *
 */
public class NewGroupActivity extends BaseGroupActivity {
    //查看是否截到图
    private Bitmap bitmap_tx;

    private static final String TAG = "NewGroupActivity";
    /**
     * Second log tag; several calls in this class log under it instead of TAG.
     */
    private static final String TAG1 = "SelectPicActivity";

    //获取联系人
    private static final int SELECTCONTACT = 0;
    //创建私服群
    private static final int CREATEGROUP = 20151210;
    //环信群创建成功，上传群头像
    private static final int CREATEHXGROUP = 20151211;
    //隐藏进度框
    private static final int DISMISSDIALOG = 20151212;
    //完成并关闭页面
    private static final int DOFINISH = 20151213;

    /**
     * Request codes for the avatar flow; they must differ from SELECTCONTACT, because
     * onActivityResult tells the results apart only by this code.
     */
    protected static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    protected static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    protected static final int PHOTO_REQUEST_CUT = 3;// 结果

    private ProgressDialog mProgressDialog;
    private EditText mGroupNameEditText;
    private EditText mIntroductionEditText;

    /**
     * Read once when the activity instance is constructed, and sent with both server requests.
     */
    private String user_id = SharePerefData.getInstance().getUser_id();
    private String token = SharePerefData.getInstance().getToken();

    /**
     * Collects the uploaded icon value first and the group's other fields later, then is saved to
     * the local database.
     */
    private Groupbean mCurrentBean;
    /**
     * Set on the background thread and null until the SDK call returns a group; doFinish,
     * createGroupMyService and getmCurrentBean all dereference it.
     */
    private EMGroup mCurrentGroup;
    private GroupDatabase mDatabase;

    private CircleImageView mAddIcon;
    protected PopupWindow pw;
    /**
     * Full path of a cropped avatar that decoded successfully; while it is null, no upload happens
     * and the chain goes straight to CREATEGROUP.
     */
    private String Img_file;


    protected Uri photoUri;

    /**
     * Shared directory for camera output and crop output; startCamera and startPhoto create it
     * when it is missing.
     */
    public static final String SELECT_PHONE_PATH = "/sdcard/yyphone_1/selectPhone/";

    /**
     * Chosen before the camera or gallery opens; the crop writes to SELECT_PHONE_PATH + Img_name
     * and onActivityResult reads the same path back.
     */
    protected String Img_name;

    /**
     * Icon value taken from the upload response's "data" and passed to server registration; it
     * stays null when no avatar was chosen.
     */
    private String md5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        //群名称
        mGroupNameEditText = (EditText) findViewById(R.id.et_group_name);
        //群简介
        mIntroductionEditText = (EditText) findViewById(R.id.et_group_memo);
        //群头像
        mAddIcon = (CircleImageView) findViewById(R.id.circle_groupicon);
        //添加群头像
        mAddIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPhotoDialog(v);
            }
        });

        mCurrentBean = new Groupbean();
        mDatabase = new GroupDatabase();

        Logdeal.D(TAG1, TAG + " " + user_id);
    }

    /**
     * Both fields must be non-empty before member picking starts; otherwise MyAlertDialog shows
     * the matching message and nothing else happens.
     */
    public void save(View v) {
        String toast_empty = getResources().getString(R.string.Group_name_cannot_be_empty);

        String name = mGroupNameEditText.getText().toString();
        String introduction = mIntroductionEditText.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Intent intent = new Intent(this, MyAlertDialog.class);
            intent.putExtra("msg", toast_empty);
            startActivity(intent);
        } else if (TextUtils.isEmpty(introduction)) {
            Intent intent = new Intent(this, MyAlertDialog.class);
            intent.putExtra("msg", getString(R.string.group_declare_cannot_be_empty));
            startActivity(intent);
        } else {
            // 选择群成员界面调整为选择联系人
            startActivityForResult(new Intent(this, GroupPickContactsActivity.class).putExtra("groupName", name), SELECTCONTACT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One switch handles both the avatar results and the member picker result, keyed by
        // request code.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Some camera apps return a result intent and others return null with the photo
                // already at EXTRA_OUTPUT, so photoUri is the fallback; 160 is the crop's side
                // length in pixels.
                if (data != null) {
                    startPhotoZoom(data.getData(), 160);
                } else if (data == null && photoUri != null) {
                    startPhotoZoom(photoUri, 160);
                }

                break;
            case PHOTO_REQUEST_GALLERY:
                // Goes on to cropping whenever a result intent is present; resultCode is not
                // checked here.
                if (data != null) {
                    startPhotoZoom(data.getData(), 160);
                }
                break;
            // A cancelled crop changes nothing; if the file is absent or unreadable, decodeFile
            // returns null and the icon already shown is kept.
            case PHOTO_REQUEST_CUT:
                if (resultCode == RESULT_OK) {
                    bitmap_tx = BitmapFactory.decodeFile(SELECT_PHONE_PATH + Img_name);
                    if (bitmap_tx != null) {
                        Img_file = SELECT_PHONE_PATH + Img_name;
                        mAddIcon.setImageBitmap(bitmap_tx);
                    }
                }
                // The chooser popup is closed once a crop returns, whatever its result.
                dismissPhoto();
                break;
            case SELECTCONTACT:
                // A non-OK result from the picker makes createGroupToHXService do nothing, so the
                // page stays open.
                createGroupToHXService(resultCode, data);
                break;
            default:
                break;

        }
    }

    /**
     * 上传群头像到私服上
     *
     */
    private void groupImageToMyServer() {

        // Cleared first; it is set again only when the server reports success.
        md5 = null;

        ResponseHandlerInterface response_upImg = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                Logdeal.D(TAG, "NewGroupActivity.groupImageToMyServer()." +
                        ":向影约服务器上传群头像onFailure----" + (body != null ? new String(body) : ""), error);
                // On failure the chain stops here; the dialog is hidden and the page stays open,
                // so the user can tap save again.
                dismissProgressDialog();
                showToast(R.string.group_create_fail);
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] body) {
                Logdeal.D(TAG, "NewGroupActivity.groupImageToMyServer().向影约服务器上传群头像::onSuccess----" + new String(body));
                // A null or empty body matches no branch, so the progress dialog stays up and no
                // later step is posted.
                if (body != null) {
                    String result = new String(body);
                    if (!result.isEmpty()) {
                        try {
                            CJSONObject object = new CJSONObject(result);
                            // On success the "data" value becomes the icon, and CREATEGROUP moves
                            // on to server registration.
                            if (object.isSuc()) {
                                md5 = object.get("data").toString();
                                mCurrentBean.setIcon(md5);
                                mHandler.sendEmptyMessage(CREATEGROUP);
                            } else {
                                dismissProgressDialog();
                                showToast(R.string.group_create_fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showToast(R.string.group_create_fail);
                        }
                    }
                }
            }
        };
        // Multipart POST of user_id, token and the image file to the upload endpoint defined in
        // GroupServiceUtils.
        String path = GroupServiceUtils.FILE;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("token", token);
        // If the file cannot be found, the exception is only printed and the request is still
        // posted without a file part.
        try {
            params.put("file", new File(Img_file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(path, params, response_upImg);
    }

    /**
     * 用环信服务创建群
     *
     * @param resultCode
     * @param data
     */
    private void createGroupToHXService(int resultCode, final Intent data) { //创建群
        // Any result other than RESULT_OK returns without creating anything.
        if (resultCode == RESULT_OK) {
            String st1 = getResources().getString(R.string.Is_to_create_a_group_chat);
            // This dialog stays up until DISMISSDIALOG, a failure callback or DOFINISH hides it;
            // touching outside does not cancel it.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(st1);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            // createApplyGroup runs off the main thread, and its outcome reaches the UI only
            // through the codes posted to mHandler.
            BackgroundExecutor.obtain().execute(new Runnable() {
                @Override
                public void run() {

                    // The name is trimmed but the description is not; the member ids come from the
                    // picker's "newmembers" extra.
                    String groupName = mGroupNameEditText.getText().toString().trim();
                    String desc = mIntroductionEditText.getText().toString();
                    String[] members = data.getStringArrayExtra("newmembers");
                    mCurrentGroup = createApplyGroup(groupName, desc, members);

                    // A null group counts as failure: the dialog is hidden and the page stays
                    // open.
                    if (mCurrentGroup == null) {
                        mHandler.sendEmptyMessage(DISMISSDIALOG);//隐藏当前菊花
                        Logdeal.D(TAG, TAG + ".createGroupToHXService" + "向环信创建群失败----");
                        showToast(R.string.group_create_fail);
                    } else {// 创建群组成功

                        // This starts the chain of avatar upload (skipped when no avatar was
                        // chosen), then the server record, then finishing; each step needs the
                        // previous one's result (mCurrentGroup, then md5).
                        mHandler.sendEmptyMessage(Img_file == null ? CREATEGROUP : CREATEHXGROUP);
                        Logdeal.D(TAG, TAG + ".createGroupToHXService(...)." + "向环信创建群成功----" + mCurrentGroup.getGroupId() + mCurrentGroup.getGroupName());
                        showToast(R.string.group_create_suc);
                    }
                }
            });

        }
    }

    private void doFinish() {
        // mCurrentGroup is non-null here because DOFINISH is posted only after the SDK step and
        // server registration have both succeeded.
        String groupId = mCurrentGroup.getGroupId();
        Logdeal.D(TAG1, "doFinish");
        // The caller receives the new group id in the result intent built by
        // GroupHomeActivity.createResult.
        setResult(RESULT_OK, GroupHomeActivity.createResult(groupId));
        finish();
    }

    protected void dismissProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden, so every failure path can
        // call it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void back(View view) {
        finish();
    }

    protected void showPhotoDialog(View view) {

        Logdeal.D(TAG1, "showPhotoDialog --> index ");
        // Any popup still showing is closed first, so repeated taps do not stack popups.
        dismissPhoto();

        int[] location = new int[2];

        View my_photo_dialog = View.inflate(CommUtils.getContext(), R.layout.main_person_choose, null);

        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The popup is sized to the full display width and height.
        pw = new PopupWindow(my_photo_dialog, width, height);

        //点击子界面外面，子界面隐藏
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.getLocationInWindow(location);
        pw.setOutsideTouchable(true);
        // The window position of the tapped view is passed as the x/y offsets for bottom-center
        // gravity.
        pw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, location[0], location[1]);

        my_photo_dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startCamera(SELECT_PHONE_PATH);
            }
        });
        my_photo_dialog.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPhoto();
            }
        });
        my_photo_dialog.findViewById(R.id.tv_Cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPhoto();
            }
        });
    }

    protected void startCamera(String tempUrl) {

        // Callers pass SELECT_PHONE_PATH as tempUrl, so the photo and the later crop output share
        // one file, SELECT_PHONE_PATH + Img_name, and the crop overwrites the photo.
        File file = new File(SELECT_PHONE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A fresh name is chosen on every capture, so each attempt writes to a new file.
        Img_name = getNowTime() + ".png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        photoUri = Uri.fromFile(new File(tempUrl, Img_name));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    protected void startPhoto() {
        // The name is picked now; the crop step writes the chosen image under it in
        // SELECT_PHONE_PATH, which is created here if absent.
        File file = new File(SELECT_PHONE_PATH);
        // The name is fixed before the gallery opens because startPhotoZoom reads Img_name once
        // the pick returns.
        if (!file.exists()) {
            file.mkdirs();
        }
        Img_name = getNowTime() + ".png";
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    protected void dismissPhoto() {
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }
    }

    protected String getNowTime() {
        Date date = new Date(System.currentTimeMillis());
        // Pattern gives month, day, hour, minute, second, then milliseconds padded to at least two
        // digits with no year; 5 ms becomes "05" and 123 ms becomes "123".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");

        String str = dateFormat.format(date);
        return str;
    }

    /**
     * Asks a crop activity for a 1:1 crop of size × size pixels, saved as PNG to SELECT_PHONE_PATH
     * + Img_name instead of being returned in the intent; Img_name must already be set.
     */
    protected void startPhotoZoom(Uri uri, int size) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SELECT_PHONE_PATH, Img_name)));// 保存到文件，return-data为false时使用
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString()); // 输出图片的格式

        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Each code runs one step of the creation chain on the main thread; unknown codes go only
        // to the superclass.
        switch (msg.what) {
            case CREATEGROUP:
                // Reached directly when no avatar was chosen, with md5 still null, or after a
                // successful upload.
                createGroupMyService();
                break;
            case CREATEHXGROUP:
                // Reached only after the SDK group exists and an avatar file is set.
                groupImageToMyServer();
                break;
            case DISMISSDIALOG:
                dismissProgressDialog();
                break;
            case DOFINISH:
                dismissProgressDialog();
                doFinish();
                break;
        }
    }


    /**
     * 将群加到私服上
     */

    private void createGroupMyService() {

        // On a successful reply, the bean is filled, saved locally and DOFINISH closes the page;
        // registration sends two empty strings, md5 as the icon, longitude then latitude as
        // strings, and the SDK group's id, name and description.
        ResponseHandlerInterface response = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                String bodyText = body != null ? new String(body) : "";
                Logdeal.D(TAG1, "createGroupMyService --> fail " + statusCode + " " + bodyText, error);
                Logdeal.D(TAG, TAG + ".createGroupMyService()." + "向影约服务器创建群::onFailure----" + statusCode + " " + bodyText, error);
                dismissProgressDialog();
                showToast(R.string.group_create_fail);
            }

            @Override
            public void onSuccess(int code, Header[] headers, byte[] body) {
                Logdeal.D(TAG, TAG + ".createGroupMyService()." + "向影约服务器创建群::onSuccess----" + new String(body));
                // A null or empty body matches no branch, so the dialog stays up and the page
                // stays open.
                if (body != null) {
                    String result = new String(body);
                    if (!result.isEmpty()) {
                        try {
                            CJSONObject object = new CJSONObject(result);
                            if (object.isSuc()) {
                                // Must run before saveBean, since it copies the group fields into
                                // the bean; the icon was already set during the upload step.
                                getmCurrentBean();
                                mDatabase.saveBean(mCurrentBean);
                                mHandler.sendEmptyMessage(DOFINISH);
                            } else {
                                dismissProgressDialog();
                                showToast(R.string.group_create_fail);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showToast(R.string.group_create_fail);
                        }
                    }
                }
            }
        };

        //向私服加入群信息和创建者信息
        GroupServiceUtils.addGroupWYService(user_id, token, mCurrentGroup.getGroupName(), "", "", md5, String.valueOf(App.getInstance().getLng()), String.valueOf(App.getInstance().getLat()), mCurrentGroup.getGroupId(), mCurrentGroup.getDescription(), response);
    }

    //将所有信息存到mCurrentBean中
    private void getmCurrentBean() {
        // City and district are saved blank; the SDK group id goes into the huanxin field, and the
        // coordinates are read from App at save time.
        Logdeal.D(TAG1, "hxbeanToService " + mCurrentBean.getIcon());
        mCurrentBean.setCity("");
        mCurrentBean.setDistrict("");
        mCurrentBean.setHuanxin(mCurrentGroup.getGroupId());
        mCurrentBean.setName(mCurrentGroup.getGroupName());
        mCurrentBean.setDescription(mCurrentGroup.getDescription());
        mCurrentBean.setLatitude(String.valueOf(App.getInstance().getLat()));
        mCurrentBean.setLongitude(String.valueOf(App.getInstance().getLng()));
    }


}
