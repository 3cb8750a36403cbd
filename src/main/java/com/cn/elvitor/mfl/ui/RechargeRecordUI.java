/*
 * Lists the logged-in user's recharge orders ten per page, with pull-down refresh and pull-up
 * loading through a SwipyRefreshLayout. initView reads userId and token once, wires the refresh
 * listener and loads page 1. Each getData call posts the page index, then parses the "details"
 * array into RechargeRecordEntity rows in the shared mList. It either replaces or appends rows,
 * notifies the adapter and stops the refresh indicator. Tapping a row opens
 * RechargeRecordDetailsUI with that entity.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.RechargeRecordAdapter;
import com.cn.elvitor.mfl.model.RechargeRecordEntity;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class RechargeRecordUI extends DCBaseUI implements AdapterView.OnItemClickListener{

    /**
     * Current page: reset to 1 by a top pull and incremented by a bottom pull before each request.
     */
    private int mPage=1;
    /**
     * Cached in initView and reused by every getData call.
     */
    private String userId;
    private String token;
    private ListView mListView;
    private SwipyRefreshLayout mSwipLayout;
    private RechargeRecordAdapter mAdapter;
    private ArrayList<RechargeRecordEntity> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_ui);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("充值记录");
        userId = UserInfoUtils.getInstance().getUserId(this);
        token = UserInfoUtils.getInstance().getToken(this);
        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Top pull reloads from page 1 and replaces the list; bottom pull fetches the next
                // page and appends.
                if (direction==SwipyRefreshLayoutDirection.TOP) {
                    // The request starts only after a 2000 ms delay, with the indicator shown
                    // meanwhile.
                    mSwipLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 在刷新数据前会调用这里，可以重新设置参数之类的
                            mPage=1;
                            getData(mPage,1);
                        }
                    },2000);
                }else if (direction==SwipyRefreshLayoutDirection.BOTTOM){
                    mSwipLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 在刷新数据前会调用这里，可以重新设置参数之类的
                            mPage++;
                            getData(mPage,2);
                        }
                    },2000);
                } else {
                    // Any other direction just hides the indicator without a request.
                    mSwipLayout.setRefreshing(false);
                }
            }
        });
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mAdapter = new RechargeRecordAdapter(this);
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        // First load: page 1, replacing the (empty) list.
        getData(mPage,1);
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**
     * isClear 1 empties mList before adding the new rows; any other value appends, which is how
     * paging accumulates.
     */
    private void getData(int pageIndex, final int isClear) {
        OkHttpUtils
                .post()
                .url("https://api.example:8080/app/pay/wxpay/payOrderListGet.html")
                .addParams("userId",userId)
                .addParams("token",token)
                .addParams("pageIndex",pageIndex+"")
                .addParams("pageSize","10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                        // The indicator is stopped on network errors so the user can pull again.
                        mSwipLayout.setRefreshing(false);
                    }
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null")&&!TextUtils.isEmpty(response)){
                            try {
                                // The clear and its notify run before the body is parsed, so a
                                // body that then fails to parse leaves the list empty.
                                if(mList.size()!=0&&isClear==1) {
                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                JSONObject object = new JSONObject(response);
                                String errcode = object.optString("errcode");
                                response = object.optString("details");
                                String errmsg = object.optString("errmsg");
                                // "details" holds the array as text; a missing key gives an empty
                                // string that fails to parse and lands in the catch.
                                JSONArray ja = new JSONArray(response);
                                for (int i = 0;i < ja.length();i++) {
                                    JSONObject jo = ja.optJSONObject(i);
                                    RechargeRecordEntity entity = new RechargeRecordEntity();
                                    // Fields are copied as strings with optString; missing keys
                                    // become empty strings.
                                    entity.setUId(jo.optString("UId"));
                                    entity.setBankCardNumber(jo.optString("bankCardNumber"));
                                    entity.setBankName(jo.optString("bankName"));
                                    entity.setBankNumber(jo.optString("bankNumber"));
                                    entity.setBankPaycode(jo.optString("bankPaycode"));
                                    entity.setBankReceipt(jo.optString("bankReceipt"));
                                    entity.setCreateTime(jo.optString("createTime"));
                                    entity.setMoneyCount(jo.optString("moneyCount"));
                                    entity.setOrderId(jo.optString("orderId"));
                                    entity.setPayTime(jo.optString("payTime"));
                                    entity.setPaytype(jo.optString("paytype"));
                                    entity.setRmbCount(jo.optString("rmbCount"));
                                    entity.setStatus(jo.optString("status"));
                                    mList.add(entity);
                                }
                                // Refresh and indicator stop are done together through postUI
                                // after all rows are added.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                        mSwipLayout.setRefreshing(false);
                                    }
                                });
                            }catch (JSONException e){
                                e.printStackTrace();
                                // Parse failures stop the indicator but show no message.
                                mSwipLayout.setRefreshing(false);
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RechargeRecordDetailsUI.class);
        // The entity is read back in RechargeRecordDetailsUI with getSerializableExtra and a cast.
        intent.putExtra("entity",mList.get(position));
        startActivity(intent);
    }
}
