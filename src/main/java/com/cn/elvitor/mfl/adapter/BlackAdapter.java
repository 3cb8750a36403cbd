/*
 * Shows a list of users, each with a round head icon, a nickname and a button. A press of the
 * button posts the user id, token, that row's user id and blackFlag "0" to the server's
 * addUserBlacklist endpoint. When the reply's errcode is "1", the row's entity is removed from
 * mList and the whole list is redrawn. Rows are drawn from the entity that DCBaseAdapter passes to
 * getViewEx, but clicks and removals go through the mList given to the constructor. The two must
 * therefore hold the same rows in the same order.
 */
package com.cn.elvitor.mfl.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackAdapter extends DCBaseAdapter<MainBannerEntity> {
    /**
     * The list that button clicks index into and removals change. Position i here must be the
     * entity drawn at position i.
     */
    private ArrayList<MainBannerEntity> mList;
    /**
     * The user id and token are fixed at construction and sent with every request.
     */
    private String userId;
    private String token;

    public BlackAdapter(Activity context, ArrayList<MainBannerEntity> mList, String userId, String token) {
        super(context);
        this.mList = mList;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public View getViewEx(int position, View v, MainBannerEntity entity) {
        if (v == null || v.getTag() == null) {
            MyViewHolder holder = new MyViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_black, null);
            holder.img = (ImageView) v.findViewById(R.id.head);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.yc = (Button) v.findViewById(R.id.yc);
            v.setTag(holder);
        }
        MyViewHolder holder = (MyViewHolder) v.getTag();
        // Every bind sets a new button listener, which replaces the one left on a reused cell.
        bindData(holder,entity,position);
        return v;
    }

    private void bindData(MyViewHolder holder, MainBannerEntity entity, final int position) {
        String headIcon = entity.getHeadIcon();
        if (!TextUtils.isEmpty(headIcon)){
            Glide.with(mContext)
                    .load(headIcon)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(holder.img);
        }else {
            Glide.clear(holder.img);
            holder.img.setImageResource(R.mipmap.my_play);
        }
        holder.name.setText(entity.getNickName());

        // The position is captured at bind time, and mList is read only when the button is
        // pressed.
        holder.yc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDeleteData(userId, token, mList.get(position).getId(),"0", position);
            }
        });
    }

    /**
     * The entity is looked up before the request is sent, so the callback removes that same object
     * even if the list has changed by the time the answer arrives.
     */
    private void getDeleteData(final String userId, String token, String toUId, String blackFlag, final int position) {
        final MainBannerEntity entity = mList.get(position);
        OkHttpUtils
                .post()
                .url("https://flycity.example:8080/flycity/apiUser/addUserBlacklist.html")
                .addParams("userId", userId)
                .addParams("token", token)
                .addParams("toUId", toUId)
                .addParams("blackFlag", blackFlag)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body or the literal text "null" is skipped, and the list stays
                        // the same.
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // optString returns "" when errcode is absent, so a reply without
                                // it is not treated as success.
                                String errcode = object.optString("errcode");
                                object.optString("details");
                                object.optString("errmsg");
                                if (errcode.equals("1")) {
                                    // The row's entry is removed, not its index: another row
                                    // removed before this answer shifts the later rows up.
                                    // notifyDataSetChanged then rebinds every row, so each
                                    // button captures its new position.
                                    mList.remove(entity);
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is logged, and the row is kept.
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    private class MyViewHolder{
        ImageView img;
        TextView name;
        Button yc;
    }
}
