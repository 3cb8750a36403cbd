/*
 * Shows a paged list of gifts a user has received, loaded over HTTP and drawn by a ReceiveAdapter
 * that shares this screen's backing list. initView compares the "userId" intent extra with the
 * logged-in user's id. It then calls getData, which sends the id as userId, or getZPData, which
 * sends the same id as articleId. Both callbacks parse the "details" array into ReceiveGiftEntity
 * objects, add them to mList and refresh the adapter. Tapping a row opens MyReceiveGiftUI with
 * that entity and the same user id.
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
import com.cn.elvitor.mfl.adapter.ReceiveAdapter;
import com.cn.elvitor.mfl.model.ReceiveGiftEntity;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveGiftUI extends DCBaseUI implements AdapterView.OnItemClickListener{

    /**
     * Page index sent with each request; nothing in this class changes it, so only page 1 (size
     * 10) is requested.
     */
    private int mPage=1;
    private ListView mListView;
    private ReceiveAdapter mAdapter;
    /**
     * Single list instance handed to the adapter in initView; both fetch methods mutate it in
     * place and then notify the adapter.
     */
    private ArrayList<ReceiveGiftEntity> mList = new ArrayList<>();
    /**
     * Id of the user whose gifts are listed, taken from the intent and forwarded to the detail
     * screen on tap.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_gift_ui);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        // Logged-in user's id, used only to decide between the own-gifts and other-user modes
        // below.
        String user = UserInfoUtils.getInstance().getUserId(this);
        userId = getIntent().getStringExtra("userId");
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        mAdapter = new ReceiveAdapter(this);
        // The adapter keeps this same list, so later adds and clears become visible once
        // notifyDataSetChanged runs.
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        // Own id takes the first branch; any other id takes the second, and both start with page 1
        // and isClear 1.
        if(userId.equals(user)){
            header.titleText.setText("我收到的礼物");
            getData(userId, mPage, 1);
        }else{
            header.titleText.setText("用户收到的礼物");
            getZPData(userId,mPage,1);
        }
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    /**
     * Posts the id as articleId with page and page size 10; isClear 1 replaces the current rows,
     * any other value appends to them.
     */
    private void getZPData(final String articleId,final int pageIndex,final int isClear) {
        OkHttpUtils
                .post()
                .url("https://api.example:8080/app/apiContent/giftArticleListGet2_1.html ")
                .addParams("articleId",articleId)
                .addParams("token",UserInfoUtils.getInstance().getToken(this))
                .addParams("pageIndex",pageIndex+"")
                .addParams("pageSize","10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }
                    @Override
                    public void onResponse(String response) {
                        // Empty bodies and the literal text "null" are ignored: no toast, no list
                        // change.
                        if (!response.equals("null")&&!TextUtils.isEmpty(response)){
                            try {
                                JSONObject jo = new JSONObject(response);
                                // "details" holds the array as text; a missing key yields an empty
                                // string, which the JSONArray constructor rejects with a
                                // JSONException.
                                response = jo.optString("details");
                                // Clearing happens after the outer object parses but before the
                                // array does, so an unparsable "details" leaves the list emptied.
                                if(mList.size()!=0&&isClear==1) {
                                    mList.clear();
                                }
                                JSONArray ja = new JSONArray(response);
                                for (int i = 0;i < ja.length();i++) {
                                    JSONObject itemObj = ja.optJSONObject(i);
                                    ReceiveGiftEntity entity = new ReceiveGiftEntity();
                                    // Each field is copied with optString, so a missing key
                                    // becomes an empty string rather than an error.
                                    entity.setToUId(itemObj.optString("toUId"));
                                    entity.setNickName(itemObj.optString("nickName"));
                                    entity.setItemId(itemObj.optString("itemId"));
                                    entity.setHeadIcon(itemObj.optString("headIcon"));
                                    entity.setId(itemObj.optString("id"));
                                    entity.setItemIcon(itemObj.optString("itemIcon"));
                                    entity.setGoodsName(itemObj.optString("goodsName"));
                                    entity.setCreateTime(itemObj.optString("createTime"));
                                    entity.setArticleId(itemObj.optString("articleId"));
                                    entity.setContent(itemObj.optString("content"));
                                    entity.setCount(itemObj.optString("count"));
                                    entity.setFromUId(itemObj.optString("fromUId"));
                                    entity.setType(itemObj.optString("type"));
                                    mList.add(entity);
                                }
                                // The adapter refresh goes through postUI rather than being called
                                // directly from the network callback.
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }catch (JSONException e){
                                // Parse failures are only printed; the user gets no message.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Same request and parsing as getZPData, but the id is sent under the userId parameter.
     */
    private void getData(final String userId, final int pageIndex, final int isClear){
        OkHttpUtils
                .post()
                .url("https://api.example:8080/app/apiContent/giftArticleListGet2_1.html")
                .addParams("userId",userId)
                .addParams("token",UserInfoUtils.getInstance().getToken(this))
                .addParams("pageIndex",pageIndex+"")
                .addParams("pageSize","10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败");
                    }
                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null")&&!TextUtils.isEmpty(response)){
                            try {
                                JSONObject jo = new JSONObject(response);
                                response = jo.optString("details");
                                if(mList.size()!=0&&isClear==1) {
                                    mList.clear();
                                }
                                JSONArray ja = new JSONArray(response);
                                for (int i = 0;i < ja.length();i++) {
                                    JSONObject itemObj = ja.optJSONObject(i);
                                    ReceiveGiftEntity entity = new ReceiveGiftEntity();
                                    entity.setToUId(itemObj.optString("toUId"));
                                    entity.setNickName(itemObj.optString("nickName"));
                                    entity.setItemId(itemObj.optString("itemId"));
                                    entity.setHeadIcon(itemObj.optString("headIcon"));
                                    entity.setId(itemObj.optString("id"));
                                    entity.setItemIcon(itemObj.optString("itemIcon"));
                                    entity.setGoodsName(itemObj.optString("goodsName"));
                                    entity.setCreateTime(itemObj.optString("createTime"));
                                    entity.setArticleId(itemObj.optString("articleId"));
                                    entity.setContent(itemObj.optString("content"));
                                    entity.setCount(itemObj.optString("count"));
                                    entity.setFromUId(itemObj.optString("fromUId"));
                                    entity.setType(itemObj.optString("type"));
                                    mList.add(entity);
                                }
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MyReceiveGiftUI.class);
        // position indexes mList directly, which matches the rows because the adapter was given
        // this same list.
        intent.putExtra("entity",mList.get(position));
        intent.putExtra("userId",userId);
        startActivity(intent);
    }
}
