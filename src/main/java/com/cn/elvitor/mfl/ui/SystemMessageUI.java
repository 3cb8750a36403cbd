/*
 * Shows a list of message categories (system, video, comment, activity) for the logged-in user,
 * each with its unread count and latest item. Each time the screen resumes, onResume calls
 * getData, which posts the user id to the server, parses one JSON reply into up to four list
 * entries and refreshes the adapter. It also records in UserInfoUtils whether any category still
 * has unread messages. Tapping a row opens the detail screen that matches the type tag stored on
 * that entry.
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
import com.cn.elvitor.mfl.DCLoadDialog;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.SysttemMessageAdapter;
import com.cn.elvitor.mfl.model.SysttemMessageEntity;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageUI extends DCBaseUI implements AdapterView.OnItemClickListener{
    private ListView mListView;

    private SysttemMessageAdapter mAdapter;
    /**
     * Backing list for the adapter; it is filled in place by getData and read by position in
     * onItemClick.
     */
    private ArrayList<SysttemMessageEntity>mList=new ArrayList<>();
    private String userId;//用户id
    private int isFirst=1;
    /**
     * Loading dialog shown for the length of each getData request and dismissed on both the error
     * and the response path.
     */
    private DCLoadDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_ui);
    }

    @Override
    public void initView() {
        QianDWHeader mHeader = getHeader();
        mHeader.rightLayout.setVisibility(View.GONE);
        mHeader.titleText.setText("消息");
        dialog=new DCLoadDialog(this);
        // Read once here; onResume uses this value, so a user who logs in later is only picked up
        // when initView runs again.
        userId=UserInfoUtils.getInstance().getUserId(this);
        mListView= (ListView) findViewById(R.id.list);
        mAdapter=new SysttemMessageAdapter(this);
        // After this, mList is only cleared and refilled in place and notifyDataSetChanged is
        // called; setData is not called again.
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected EditText getEdittext() {
        // This screen has no input field, so null is returned.
        return null;
    }

    /**
    * 获取消息推送列表
    * */
    private void getData(String userId){
        // Shown before the request starts; onError and onResponse both dismiss it, so it never
        // stays up after a reply.
        dialog.show();
        OkHttpUtils.post()
                .url("https://api.example:8080/app/apiContent/getInfoPushMenu_1.html")
                .addParams("userId", userId)
                .addParams("driveType", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                toast("请求失败");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // Empty bodies and the literal text "null" are ignored, which leaves the current
                // list and the message flag untouched.
                if(!response.equals("null")&&!TextUtils.isEmpty(response)){
                    // The old entries are removed before parsing, so repeated onResume calls
                    // replace the list instead of appending to it.
                    if(mList.size()!=0){
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject object=new JSONObject(response);
                        object.optString("errcode");
                        String details=object.optString("details");
                        object.optString("errmsg");
                        // details is read with optString and parsed again, which works whether the
                        // server sends it as a nested object or as a JSON string.
                        JSONObject jsonObj=new JSONObject(details);
                        // Each category sits in its own try block: if a section or its "first"
                        // object is missing, optJSONObject returns null, the next call throws, and
                        // only that category is left out, so the list can hold zero to four rows.
                        try{
                            SysttemMessageEntity sysEntity=new SysttemMessageEntity();
                            JSONObject sysCountObject=jsonObj.optJSONObject("SysCount");
                            JSONObject jsonObject=sysCountObject.optJSONObject("first");
                            sysEntity.setCount(sysCountObject.optString("count"));
                            sysEntity.setTime(jsonObject.optString("pubTime"));
                            sysEntity.setTitle(jsonObject.optString("title"));
                            sysEntity.setContent(jsonObject.optString("content"));
                            // The image and type tag are fixed per block; onItemClick relies on
                            // type "1" to "4" to choose the screen to open.
                            sysEntity.setImageId(R.mipmap.system_bg);
                            sysEntity.setType("1");
                            mList.add(sysEntity);
                        }catch (Exception e){

                        }
                        try{
                            SysttemMessageEntity videoEntity=new SysttemMessageEntity();
                            JSONObject videoObject=jsonObj.optJSONObject("ArticleCount");
                            JSONObject jsonObject=videoObject.optJSONObject("first");
                            videoEntity.setCount(videoObject.optString("count"));
                            videoEntity.setTime(jsonObject.optString("pubTime"));
                            videoEntity.setTitle(jsonObject.optString("title"));
                            videoEntity.setContent(jsonObject.optString("content"));
                            videoEntity.setImageId(R.mipmap.vidoe_bg);
                            videoEntity.setType("2");
                            mList.add(videoEntity);
                        }catch (Exception e){

                        }
                        try{
                            SysttemMessageEntity commentEntity=new SysttemMessageEntity();
                            JSONObject commentObject=jsonObj.optJSONObject("CommentCount");
                            JSONObject jsonObject=commentObject.optJSONObject("first");
                            commentEntity.setCount(commentObject.optString("count"));
                            commentEntity.setTime(jsonObject.optString("pubTime"));
                            commentEntity.setTitle(jsonObject.optString("title"));
                            commentEntity.setContent(jsonObject.optString("content"));
                            commentEntity.setImageId(R.mipmap.comment_bg);
                            commentEntity.setType("3");
                            mList.add(commentEntity);
                        }catch (Exception e){

                        }
                        try{
                            SysttemMessageEntity activityEntity=new SysttemMessageEntity();
                            JSONObject activityObject=jsonObj.optJSONObject("ActivityCount");
                            JSONObject jsonObject=activityObject.optJSONObject("first");
                            activityEntity.setCount(activityObject.optString("count"));
                            activityEntity.setTime(jsonObject.optString("pubTime"));
                            activityEntity.setTitle(jsonObject.optString("title"));
                            activityEntity.setContent(jsonObject.optString("content"));
                            activityEntity.setImageId(R.mipmap.acti_bg);
                            activityEntity.setType("4");
                            mList.add(activityEntity);
                        }catch (Exception e){

                        }
                        // Refreshing the adapter and updating the flag are handed to postUI
                        // together, after all four blocks have run.
                        postUI(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                // 1 means no unread messages and 2 means at least one; for counts
                                // "0", "3", "0" the second entry sets it to 2, and a missing count
                                // read as "" also counts as not "0".
                                int isMessage=1;
                                for(int i=0;i<mList.size();i++){
                                    if(!mList.get(i).getCount().equals("0")){
                                        isMessage=2;
                                    }
                                }
                                if(isMessage==2){
                                    UserInfoUtils.getInstance().setIsHaveMessage(2);
                                }else{
                                    // Reached when every entry has count "0" or the list is empty,
                                    // so the flag is reset rather than left at an old value.
                                    UserInfoUtils.getInstance().setIsHaveMessage(1);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // The position maps straight into mList, so the rows must be in the same order as the list
        // the adapter shows.
        String type=mList.get(position).getType();
        // Each type opens its own screen and passes the type on; any other value starts nothing.
        switch (type){
            case "1":
                intent  =new Intent(this,SystemMessageDetailsUI.class);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
            case "2":
                intent=new Intent(this,VideoRemindUI.class);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
            case "3":
                intent=new Intent(this,CommentUI.class);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
            case "4":
                intent=new Intent(this,ActivityUI.class);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests fresh data every time the screen comes back to the foreground, for example
        // after returning from a detail screen; without a stored user id only a toast is shown and
        // no request is sent.
        if(!TextUtils.isEmpty(userId)){
            getData(userId);
        }else{
            toast("未登陆！");
        }
    }
}
