/*
 * Sends user feedback. The header's right-side action, labelled "发送", posts the logged-in user's
 * id and token, the text of the nr_et field and a type of "1" to the feedback endpoint. The reply
 * is parsed as a JSON object whose "details" array is read item by item into MainBannerEntity
 * objects that exist only inside the loop. A failed request shows a toast, and a parse error is
 * printed.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈
 */
public class FeedbackUI extends DCBaseUI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_ui);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        // The right slot shows text only because its image button is hidden. Clicks are handled on
        // the whole rightLayout.
        header.rightText.setText("发送");
        header.rightImageBtn.setVisibility(View.GONE);
        header.titleText.setText("用户反馈");
        header.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id, token and field text are all read at the moment of the click, so
                // each tap sends the current values. The text is sent exactly as typed.
                getData(UserInfoUtils.getInstance().getUserId(FeedbackUI.this), UserInfoUtils.getInstance().getToken(FeedbackUI.this),
                        ((EditText) findViewById(R.id.nr_et)).getText().toString(), "1");
            }
        });
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    private void getData(final String userId, final String token, final String content, final String type) {
        // All four values are sent as form parameters, and the reply is handled later in the
        // callback.
        OkHttpUtils.post().url("https://api.example:8080/app/apiFeedback/opinionAdd.html")
                .addParams("userId", userId)
                .addParams("token", token)
                .addParams("type", type)
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only shows a toast; nothing on the screen is reset.
                        toast("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body, or the literal text "null", ends handling here without
                        // any message to the user.
                        if (response.equals("null") || TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            String errcode = object.optString("errcode");
                            String details = object.optString("details");
                            String errmsg = object.optString("errmsg");
                            // details must hold a JSON array. Any other text throws JSONException,
                            // which the catch below prints.
                            JSONArray jsonArray = new JSONArray(details);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject itemObject = jsonArray.optJSONObject(i);
                                // A new entity is made on each pass. The item's UId goes into id,
                                // and its content goes into name.
                                MainBannerEntity entity = new MainBannerEntity();
                                entity.setId(itemObject.optString("UId"));
                                entity.setName(itemObject.optString("content"));
                                entity.setAreaId(itemObject.optString("areaId"));
                                entity.setCollectCount(itemObject.optString("collectCount"));
                                entity.setCommentCount(itemObject.optString("commentCount"));
                                entity.setUrl(itemObject.optString("adImg"));
                                entity.setHateCount(itemObject.optString("hateCount"));
                                entity.setHeadIcon(itemObject.optString("headIcon"));
                                entity.setNickName(itemObject.optString("nickName"));
                                entity.setPlayCount(itemObject.optString("playCount"));
                                entity.setPosition(itemObject.optString("position"));
                                entity.setPraiseCount(itemObject.optString("praiseCount"));
                                entity.setPubtime(itemObject.optString("pubtime"));
                                entity.setRuleSta(itemObject.optString("ruleSta"));
                                entity.setSequence(itemObject.optString("sequence"));
                                entity.setShareCount(itemObject.optString("shareCount"));
                                entity.setShowPic(itemObject.optString("showPic"));
                                entity.setStatus(itemObject.optString("status"));
                                entity.setTagIds(itemObject.optString("tagIds"));
                                entity.setTitle(itemObject.optString("title"));
                                entity.setVideoAddr(itemObject.optString("videoAddr"));
                                entity.setArticleId(itemObject.optString("articleId"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
