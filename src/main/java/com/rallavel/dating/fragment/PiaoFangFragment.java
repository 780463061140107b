/*
 * Shows a box-office ranking list under a header of summary text, loaded from the book_rank
 * endpoint of http_server_new through AsyncHttpClient. initView inflates a new view on every call,
 * wires the history button and the RefreshListView callbacks to this fragment, then calls
 * initData, which loads page 1 only if dy_pf_list is empty. parseJson fills the header through
 * new_data and the rows from the data object. num and LOAD_MORE drive load-more, while pull-down
 * refresh only hides the header and requests nothing.
 */
package com.rallavel.dating.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.rallavel.bean.Box_officeBean;
import com.rallavel.bean.PF_Info_Bean;
import com.rallavel.dating.HistoryboxofficeActivity;
import com.rallavel.dating.R;
import com.rallavel.dating.adapter.PiaofangAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.listview.OnRefreshListener;
import com.rallavel.listview.RefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 票房
 */
public class PiaoFangFragment extends BaseFragment implements OnRefreshListener {
    private Box_officeBean dy_pf;
    private PF_Info_Bean piaofang;
    private RefreshListView listViewPiaofang;
    private PiaofangAdapter mPFAdapter;
    /**
     * The list the adapter shows. As a field it outlives each inflated view, so initData can reuse
     * it.
     */
    private ArrayList<Box_officeBean> dy_pf_list = new ArrayList<Box_officeBean>();
    /**
     * Never cleared in this class, so each parse appends its rows here, and dy_pf_list, rebuilt
     * from this list after its clear, holds every row parsed so far.
     */
    private ArrayList<Box_officeBean> list_more = new ArrayList<Box_officeBean>();
    private TextView box_time, box_number, shuoming;
    private Button btn_lishi;
    protected static final String TAG = "PiaoFangFragment";
    /**
     * Next page for load-more; after a full first page it becomes 2.
     */
    private int num = 1;
    private boolean LOAD_MORE = true;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Unlike the list fragments, this inflates a new view on each call; only the data fields
        // persist between calls.
        View view = inflater.inflate(R.layout.activity_movies_piaofang, null);
        listViewPiaofang = (RefreshListView) view
                .findViewById(R.id.listViewPiaofang);
        listViewPiaofang.setOnRefreshListener(this);
        box_time = (TextView) view.findViewById(R.id.box_time);
        box_number = (TextView) view.findViewById(R.id.box_number);
        shuoming = (TextView) view.findViewById(R.id.shuoming);
        btn_lishi = (Button) view.findViewById(R.id.lishi_yp);
        btn_lishi.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Started from the application context, which is not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is needed.
                Intent it=new Intent(CommUtils.getContext(), HistoryboxofficeActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommUtils.getContext().startActivity(it);
                
            }
        });
        mPFAdapter = new PiaofangAdapter(getActivity(), dy_pf_list);
        listViewPiaofang.setAdapter(mPFAdapter);
        
        initData();
        return view;
    }

    public void initData() {
        super.initData();
        // With data already loaded, the adapter is only told to redraw and no request is sent.
        if (dy_pf_list.size() > 0) {
            mPFAdapter.notifyDataSetChanged();
        } else {
            loadData(1);
        }
    }


    private void parseJson(String json_text) {
        String description = null, grail = null, time = null;
        try {
            piaofang = new PF_Info_Bean();
            JSONObject json = new JSONObject(json_text);
            // Only code 1000 is acted on; other codes leave the list unchanged.
            if (json.getInt("code") == 1000) {
                JSONObject obj = json.optJSONObject("data");
                // A missing data object is treated as the end of the data: paging stops, the
                // footer is hidden and a toast is shown.
                if (obj != null) {
                    JSONArray arr;
                    // dy_pf_list is emptied here and refilled from list_more further down, after
                    // this reply's rows have been appended there.
                    dy_pf_list.clear();
                    arr = obj.optJSONArray("book_rank");
                    description = obj.optString("description");
                    grail = obj.optString("grail");
                    time = obj.optString("time");
                    for (int i = 0; i < arr.length(); i++) {
                        dy_pf = new Box_officeBean();
                        dy_pf.setRealtime(arr.getJSONObject(i).optString(
                                "realtime"));
                        dy_pf.setPercentage(arr.getJSONObject(i).optString(
                                "percentage"));
                        dy_pf.setName(arr.getJSONObject(i).optString("name"));
                        dy_pf.setDispay_days(arr.getJSONObject(i).optString(
                                "dispay_days"));
                        dy_pf.setTotal(arr.getJSONObject(i).optString("total"));
                        list_more.add(dy_pf);
                    }
                    piaofang.setDescription(description);
                    piaofang.setGrail(grail);
                    piaofang.setTime(time);
                    piaofang.setDy_piaofang(list_more);
                    // new_data reads the piaofang bean filled just above, so it must run after the
                    // three setters.
                    new_data();
                    dy_pf_list.addAll(list_more);
                    // Example: 10 rows move num from 1 to 2, while 6 rows stop further loads.
                    if (arr.length() < 10) {
                        LOAD_MORE = false;
                    } else {
                        num++;
                    }
                    listViewPiaofang.hideFootView();
                    mPFAdapter.setmList(dy_pf_list);
                    mPFAdapter.notifyDataSetChanged();
                } else {
                    LOAD_MORE = false;
                    listViewPiaofang.hideFootView();
                    ToastUtils.getInstance().showToast("没有更多数据了!!");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadData(int page) {
        String req_url;
        // Page 1 uses the bare book_rank URL; later pages append a page query parameter.
        if (page == 1) {
            req_url = CommUtils.getContext().getResources()
                    .getString(R.string.http_server_new)
                    + "movie/book_rank/";
        } else {
            req_url = CommUtils.getContext().getResources()
                    .getString(R.string.http_server_new)
                    + "movie/book_rank/?page=" + page;
        }
        ResponseHandlerInterface handler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body,
                    Throwable error) {
                // Hiding the footer stops the load-more spinner. LOAD_MORE and num are left
                // unchanged, so the next load-more requests the same page again.
                listViewPiaofang.hideFootView();
                ToastUtils.getInstance().showToast("加载失败，请稍后重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // new String(body) decodes the bytes with the platform default charset, both for
                // the log and for parsing.
                Logdeal.D(TAG, " load Data  " + new String(body));
                parseJson(new String(body));

            }

        };
        AsyncHttpClient client = new AsyncHttpClient();
        // URL encoding is turned off so the query string in req_url is sent exactly as built.
        client.setURLEncodingEnabled(false);
        client.get(req_url, handler);

    }

    public void new_data() {
        // Copies grail, description and time from piaofang into the header, so piaofang must be
        // set before this is called.
        box_number.setText(piaofang.getGrail());
        shuoming.setText(piaofang.getDescription());
        box_time.setText(piaofang.getTime());
    }

    @Override
    public void OnDownPullRefresh() {
        // Pull-down only hides the header; no request is made, so the list is not reloaded.
        listViewPiaofang.hideHeaderView();
    }

    @Override
    public void OnLoadingMore() {
        // Requests page num, which parseJson advances after each full page.
        if (LOAD_MORE) {
            loadData(num);
        } else {
            listViewPiaofang.hideFootView();
            ToastUtils.getInstance().showToast("没有更多的数据了");
        }
    }

}
