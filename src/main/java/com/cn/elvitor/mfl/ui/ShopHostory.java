/*
 * Paged purchase history: reads userId and token from the "userInfo" preferences, posts them to
 * the order-list endpoint at ten rows per page, and fills two shared lists from the reply. mList
 * holds one entry per purchased item and backs the list rows; mOutList holds one entry per order
 * with its total and time. Pulling down reloads page 1 and clears both lists, while pulling up
 * asks for the next page and appends it. Tapping a row opens ShopDetailsUI with that item and the
 * whole order list, so the detail screen can find the item's order.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.ShopHostoryAdapter;
import com.cn.elvitor.mfl.model.ShopHostoryEntity;
import com.cn.elvitor.mfl.model.ShopHostotyEntityOut;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopHostory extends DCBaseUI implements AdapterView.OnItemClickListener{


    private SwipyRefreshLayout mSwipLayout;
    private ShopHostoryAdapter mAdapter;
    private ListView mListView;
    private String userId,token;
    /**
     * Page last requested: 1 after the first load or a pull-down, raised by one on each pull-up.
     */
    private int mPage = 1;
    /**
     * Both lists belong to this screen and are handed to the adapter. They are changed in place
     * and then notifyDataSetChanged is called; they are never replaced.
     */
    private ArrayList<ShopHostoryEntity> mList = new ArrayList<>();
    private ArrayList<ShopHostotyEntityOut> mOutList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_hostory);
    }

    @Override
    public void initView() {

        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("消费记录");

        // Missing keys give empty strings, which are sent to the server as they are.
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");

        mSwipLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mSwipLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mSwipLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Example: after two pull-ups mPage is 3. A pull-down sets it back to 1 and passes
                // isClear 1, so the lists are emptied before page 1 is added.
                if (direction == SwipyRefreshLayoutDirection.TOP){
                    mPage = 1;
                    getData(userId,token,mPage,1);
                }else if (direction == SwipyRefreshLayoutDirection.BOTTOM){
                    // isClear 2 keeps the current rows, so page mPage is appended below them.
                    mPage = mPage+1;
                    getData(userId,token,mPage,2);
                }else {
                    mSwipLayout.setRefreshing(false);
                }
            }
        });

        mListView = (ListView) findViewById(R.id.list);
        // The adapter is built with the order list and then given the item list through setData.
        mAdapter = new ShopHostoryAdapter(this,mOutList);
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);


        // Initial load of page 1, with clearing.
        getData(userId,token,mPage,1);



    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**
     * isClear 1 empties the lists before the reply is added; any other value appends. Every path
     * that parses a reply or fails stops the refresh spinner.
     */
    private void getData(String userId,String token,int pageIndex,final int isClear){
        OkHttpUtils.post().url("https://api.server.example:8080/app/apiContent/userOrderListGet.html")
                .addParams("userId",userId)
                .addParams("token",token)
                .addParams("pageIndex",pageIndex+"")
                .addParams("pageSize","10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
                mSwipLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {

                // A reply that is empty or the literal text "null" is ignored, and the lists stay
                // as they were.
                if (response.equals("null")||TextUtils.isEmpty(response)){
                    return;
                }
                if (isClear == 1){
                    // mOutList is always emptied here, while mList is cleared, and the adapter
                    // told, only when it has rows.
                    mOutList.clear();
                    if (mList.size() != 0){
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }


                try {
                    JSONObject object = new JSONObject(response);
                    String errcode = object.optString("errcode");
                    final String details = object.optString("details");
                    String errmsg = object.optString("errmsg");
                    // details is a JSON string holding an object. If it is not valid JSON, the
                    // catch below stops the spinner and nothing is added. errcode and errmsg are
                    // read but not checked.
                    JSONObject jsonObject = new JSONObject(details);
                    JSONArray goodsArray = jsonObject.optJSONArray("orderGoodsList");
                    JSONArray orderArray = jsonObject.optJSONArray("orderList");

                    // Either array may be absent; optJSONArray then returns null and that loop is
                    // skipped.
                    if (orderArray != null)
                    for (int j = 0; j < orderArray.length(); j++) {
                        JSONObject orderObject = orderArray.optJSONObject(j);

                        ShopHostotyEntityOut entity = new ShopHostotyEntityOut();

                        entity.setOrderId(orderObject.optString("orderId"));
                        entity.setCreateTime(orderObject.optString("createTime"));
                        entity.setTotalPrice(orderObject.optString("totalPrice"));

                        mOutList.add(entity);
                    }


                    if (goodsArray != null)
                    for (int i = 0; i < goodsArray.length(); i++) {
                        JSONObject goodsObject = goodsArray.optJSONObject(i);
                        ShopHostoryEntity entity = new ShopHostoryEntity();

                        entity.setId(goodsObject.optString("id"));
                        entity.setName(goodsObject.optString("name"));
                        entity.setCount(goodsObject.optString("count"));
                        entity.setDescription(goodsObject.optString("description"));
                        entity.setDiscount(goodsObject.optString("discount"));
                        entity.setDiscountPrice(goodsObject.optString("discountPrice"));
                        entity.setGoodsId(goodsObject.optString("goodsId"));
                        entity.setIcon(goodsObject.optString("icon"));
                        entity.setOrderId(goodsObject.optString("orderId"));
                        entity.setPrice(goodsObject.optString("price"));
                        entity.setUnit(goodsObject.optString("unit"));


                        mList.add(entity);

                    }

                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            mSwipLayout.setRefreshing(false);
                        }
                    });
                } catch (JSONException e) {
                    mSwipLayout.setRefreshing(false);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,ShopDetailsUI.class);
        // position is used as an index into mList, the item list, so the row order must match that
        // list.
        intent.putExtra("entity",mList.get(position));
        intent.putExtra("list",mOutList);
        startActivity(intent);
    }
}
