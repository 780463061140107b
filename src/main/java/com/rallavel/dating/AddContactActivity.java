/*
 * Lets the signed-in user find another user by number, open the scan or phone-contact screens, and
 * send typed or stored phone numbers to the server. Submitting the search, from the keyboard or
 * the search text view, calls find_newfriend, which runs a GET lookup and shows a single result in
 * newfriend_lst or an alert. Each change to the search text posts the text as a JSON "number" body
 * through getContact. The reply goes through the Handler built in getHandler, which rebuilds list
 * from the shared map field. The handler field is assigned first in onCreate, before any listener
 * can send a request.
 */
package com.rallavel.dating;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.bean.NewFriend_Bean;
import com.rallavel.dating.adapter.Find_NewFriend_Adp;
import com.rallavel.dating.adapter.NewContactAdapter;
import com.rallavel.dating.qrcode.CustomCaptureActivity;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.DensityUtil;
import com.rallavel.utils.HttpGetHelper;
import com.rallavel.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements OnClickListener so the phone, scan and search text views share one onClick, which
 * dispatches on the view id.
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener {
    private NewContactAdapter adapter;
    private Find_NewFriend_Adp adp;
    private Button btnBack;
    private Button btnDoSearch;
    private TextView chazhao;
    /**
     * Backs NewContactAdapter; the text watcher shows layoutMobileContacts only while this list is
     * non-empty.
     */
    private ArrayList<HashMap<String, Object>> dspList;
    private EditText edSearch;
    private Handler handler;
    private HttpHelper helper;
    private LinearLayout layoutMobileContacts;
    private LinearLayout linear_add;
    private ListView lvMobileContact;
    private NewFriend_Bean newfriend;
    private ListView newfriend_lst;
    /**
     * Contacts columns read by name in queryLocalContacts: "data1" holds the phone number and
     * "display_name" the contact name.
     */
    private static final String[] PHONES_PROJECTION = {"display_name", "data1", "photo_id", "contact_id"};
    /**
     * Shared between queryLocalContacts, which replaces it for each matching contact, and the
     * handler, which appends this same object to list on each reply.
     */
    HashMap<String, Object> map;
    private ArrayList<HashMap<String, Object>> list;
    private String searchTxt = "";
    /**
     * Token and user id are read once, when the activity object is constructed, and go into every
     * lookup URL built later.
     */
    private String token = SharePerefData.getInstance().getToken();
    private String user_id = SharePerefData.getInstance().getUser_id();
    /**
     * Holds at most one lookup result, because it is cleared right before each successful result
     * is added.
     */
    private List<NewFriend_Bean> lst_nfriend = new ArrayList<>();
    private TextView myyh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the arrow is sized
        // to 10 by 15 dp, converted to pixels for this screen.
        Drawable dra = getResources().getDrawable(R.drawable.arrow);
        dra.setBounds(0, 0, DensityUtil.dip2px(this, 10.0f), DensityUtil.dip2px(this, 15.0f));
        this.handler = getHandler();
        setContentView(R.layout.activity_add_contact);
        this.myyh = (TextView) findViewById(R.id.tx_wdyh);
        this.edSearch = (EditText) findViewById(R.id.edSearch);
        this.chazhao = (TextView) findViewById(R.id.select);
        this.chazhao.setOnClickListener(this);
        this.linear_add = (LinearLayout) findViewById(R.id.linear_add);
        // Touching the container hides the soft keyboard when a view has focus; the touch counts
        // as consumed only when the keyboard was actually hidden.
        this.linear_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager imm = (InputMethodManager) AddContactActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = AddContactActivity.this.getCurrentFocus();
                return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        });
        // The number label is filled only when the App already holds a second user object;
        // otherwise it keeps its layout text.
        if (App.getInstance().getUser_2() != null) {
            this.myyh.setText("我的影号:" + App.getInstance().getUser_2().getUid());
        }
        TextView saotext = (TextView) findViewById(R.id.sao);
        TextView phonetext = (TextView) findViewById(R.id.phone);
        saotext.setCompoundDrawables(null, null, dra, null);
        phonetext.setCompoundDrawables(null, null, dra, null);
        saotext.setOnClickListener(this);
        phonetext.setOnClickListener(this);
        this.newfriend_lst = (ListView) findViewById(R.id.add_newfriend_1);
        this.lvMobileContact = (ListView) findViewById(R.id.listViewMobileContact);
        this.layoutMobileContacts = (LinearLayout) findViewById(R.id.layoutMobileContacts);
        this.dspList = new ArrayList<>();
        this.list = new ArrayList<>();
        this.adapter = new NewContactAdapter(this, this.dspList);
        this.lvMobileContact.setAdapter(this.adapter);
        this.btnBack = (Button) findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddContactActivity.this.finish();
            }
        });
        initEdSearch();
        // Runs for any editor action, not only search: empty text shows a toast, and any other
        // text goes to find_newfriend. Returning false lets the default IME handling continue.
        this.edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String num = AddContactActivity.this.edSearch.getText().toString();
                if (num == null || num.equals("")) {
                    ToastUtils.getInstance().showToast("影约号不能为空", 500);
                } else {
                    // 3 is the IME "search" action
                    if (actionId == 3) {
                        ((InputMethodManager) AddContactActivity.this.edSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AddContactActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    AddContactActivity.this.find_newfriend(num);
                }
                return false;
            }
        });
    }

    /**
     * Builds the GET URL from the getUserInfo_1 base plus "info_by_uid/" and runs it on
     * HttpGetHelper. For example, num "12 3" is sent as uid=12%203.
     */
    public void find_newfriend(String num) {
        // The typed number is URL-encoded; token and user id go into the query string as they are.
        String geturl = CommUtils.getContext().getResources().getString(R.string.getUserInfo_1) + "info_by_uid/?uid=" + Uri.encode(num) + "&token=" + this.token + "&user_id=" + this.user_id;
        HttpGetHelper http = new HttpGetHelper();
        http.setCallback(new HttpCallback() {
            @Override
            public void handleData(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    // Only code 1000 counts as found; any other code shows the not-found alert. A
                    // missing field in data throws JSONException, caught below, so nothing is
                    // shown at all.
                    if (json.getInt("code") == 1000) {
                        AddContactActivity.this.lst_nfriend.clear();
                        AddContactActivity.this.newfriend = new NewFriend_Bean();
                        JSONObject obj = json.getJSONObject("data");
                        AddContactActivity.this.newfriend.setNickname(obj.getString("nickname"));
                        AddContactActivity.this.newfriend.setId(obj.getString("id"));
                        AddContactActivity.this.newfriend.setIcon(obj.getString("icon"));
                        AddContactActivity.this.newfriend.setHx_name(obj.getString("hx_name"));
                        AddContactActivity.this.newfriend.setIs_friend(obj.getInt("is_friend"));
                        AddContactActivity.this.lst_nfriend.add(AddContactActivity.this.newfriend);
                        // A new adapter over the one-element list is set on each hit, replacing
                        // the previous result in the list view.
                        AddContactActivity.this.adp = new Find_NewFriend_Adp(AddContactActivity.this, AddContactActivity.this.lst_nfriend);
                        AddContactActivity.this.newfriend_lst.setAdapter(AddContactActivity.this.adp);
                    } else {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(AddContactActivity.this);
                        dlg.setTitle("添加影友");
                        dlg.setMessage("没有此用户!!");
                        dlg.setNegativeButton("确定", null);
                        dlg.create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        http.execute(geturl);
    }

    /**
     * Wires the search field: tapping clears it, and the text watcher switches padding, sends the
     * text to the server and toggles the contacts panel.
     */
    private void initEdSearch() {
        this.edSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which restores the wide
                // padding and hides the contacts panel.
                AddContactActivity.this.edSearch.setText("");
            }
        });
        this.edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        TextWatcher tw = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sends no request; the 120 dp left padding leaves room in the field,
                // and searchTxt is reset.
                if (s.length() <= 0) {
                    AddContactActivity.this.edSearch.setPadding(DensityUtil.dip2px(AddContactActivity.this, 120.0f), 0, 0, 0);
                    AddContactActivity.this.searchTxt = "";
                    AddContactActivity.this.layoutMobileContacts.setVisibility(View.GONE);
                    return;
                }
                AddContactActivity.this.searchTxt = AddContactActivity.this.edSearch.getText().toString();
                AddContactActivity.this.edSearch.setPadding(DensityUtil.dip2px(AddContactActivity.this, 5.0f), 0, 0, 0);
                // Each keystroke with text sends a request, but visibility below is decided from
                // dspList immediately, not from that reply.
                AddContactActivity.this.filterContacts(AddContactActivity.this.searchTxt);
                if (AddContactActivity.this.dspList.size() > 0) {
                    AddContactActivity.this.layoutMobileContacts.setVisibility(View.VISIBLE);
                    AddContactActivity.this.adapter.notifyDataSetChanged();
                    return;
                }
                AddContactActivity.this.layoutMobileContacts.setVisibility(View.GONE);
            }
        };
        this.edSearch.addTextChangedListener(tw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                Intent intent = new Intent(this, AddFriendActivity.class);
                startActivity(intent);
                return;
            case R.id.sao:
                Intent intentSao = new Intent(this, CustomCaptureActivity.class);
                startActivity(intentSao);
                return;
            // Same empty-text check as the editor action, so both search paths reject blank input
            // before any request.
            case R.id.select:
                String num = this.edSearch.getText().toString();
                if (num == null || num.equals("")) {
                    ToastUtils.getInstance().showToast("影约号不能为空", 500);
                    return;
                } else {
                    find_newfriend(num);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Walks every phone row and keeps numbers that end in 1 followed by ten digits, after any run
     * of '+', '-' or digits. For example, "+1-12345678901" matches and "1234" does not. Each match
     * is stored in map and sent through getContact with type 0.
     */
    private void queryLocalContacts() {
        ContentResolver resolver = getContentResolver();
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                // only numbers ending in an 11-digit mobile number starting with 1
                if (phoneNumber.matches("[\\+\\-\\d]*1{1}\\d{10}$")) {
                    String contactName = phoneCursor.getString(phoneCursor.getColumnIndex("display_name"));
                    // A new map per matching row replaces the field, so the handler later adds
                    // whichever contact was stored last.
                    this.map = new HashMap<>();
                    this.map.put("mobileno", phoneNumber);
                    this.map.put("contactname", contactName);
                    Math.random();
                    getContact(phoneNumber, 0);
                }
            }
            // The cursor is closed only after the whole loop; a query returning null skips
            // everything.
            phoneCursor.close();
        }
    }

    private void filterContacts(String number) {
        getContact(number, 1);
    }

    /**
     * Creates a fresh HttpHelper per call, replacing the helper field, and posts {"number":
     * phoneNumber} to the http_server base plus "getNearbyUsers/". For example, "138" is sent as
     * {"number":"138"}.
     */
    private void getContact(String phoneNumber, int searchType) {
        this.helper = new HttpHelper();
        this.helper.setCallback(new HttpCallback() {
            @Override
            public void handleData(String jsonstr) {
                // dispatchMessage calls handleMessage directly on the thread that runs this
                // callback instead of queuing the message.
                Message msg = new Message();
                msg.obj = jsonstr;
                AddContactActivity.this.handler.dispatchMessage(msg);
            }
        });
        String params = "";
        try {
            JSONStringer js = new JSONStringer();
            js.object().key("number").value(new StringBuilder(String.valueOf(phoneNumber)).toString());
            js.endObject();
            // If building the JSON fails, params stays empty and the request is still sent with an
            // empty body.
            params = js.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String url = getResources().getString(R.string.http_server) + "getNearbyUsers/";
        this.helper.execute(url, params);
    }

    /**
     * Each call returns a new Handler. On each reply it clears list first, then appends map only
     * if the reply parses and has an "isv" array, so a bad reply leaves list empty.
     */
    public Handler getHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    AddContactActivity.this.list.clear();
                    String jsonstr = (String) msg.obj;
                    // The array itself is discarded; the call serves only as a check, since a
                    // missing key throws and skips the add.
                    new JSONObject(jsonstr).getJSONArray("isv");
                    AddContactActivity.this.list.add(AddContactActivity.this.map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
