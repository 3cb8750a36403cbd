/*
 * Lets the user type a keyword or tap a suggested tag, and in both cases opens SearchFinishUI with
 * the keyword in the "name" extra. When a login is stored in the "userInfo" preferences, initView
 * fetches a list from the server. getSearchData collects each entry's nickName into mList, and
 * displayUI turns every string into a tappable tag in the flow layout. Without a login no tags are
 * fetched, and only typed searches work.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.customview.YhFlowLayout;
import com.cn.elvitor.mfl.tools.DisplayUtils;
import com.cn.elvitor.mfl.tools.DrawableUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索内容
 */
public class SearchUI extends DCBaseUI {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ui);
    }

    private EditText mSearchEt;
    private YhFlowLayout mBQLayout;
    /**
     * Tag texts, filled by getSearchData and read by displayUI.
     */
    private ArrayList<String> mList = new ArrayList<String>();

    @Override
    public void initView() {
        // Tapping qx_tv closes the screen.
        findViewById(R.id.qx_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mBQLayout = (YhFlowLayout) findViewById(R.id.bq_layout);
        // Only the keyboard's search action is handled. It is consumed even when the trimmed
        // keyword is empty, in which case nothing opens. Other actions return false, so default
        // handling proceeds.
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean res = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mSearchEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        Intent intent = new Intent(SearchUI.this, SearchFinishUI.class);
                        intent.putExtra("name", keyword);
                        startActivity(intent);
                    }
                    res = true;
                }
                return res;
            }
        });
        SharedPreferences mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        String userId = mSharedPreferences.getString("userId", "");
        String token = mSharedPreferences.getString("token", "");
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            getSearchData(userId, token);
        }
    }

    /**
     * Builds one TextView per string in mList and appends it to the flow layout, so a second call
     * would add duplicate tags. The layout's spacing and padding are set inside the loop with the
     * same 10 dp values on each pass; with an empty list they are not set at all.
     */
    private void displayUI() {
        for (int i = 0; i < mList.size(); i++) {
            final TextView textView = new TextView(SearchUI.this);
            textView.setText(mList.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            int paddingy = DisplayUtils.dp2Px(SearchUI.this, 10);
            int paddingx = DisplayUtils.dp2Px(SearchUI.this, 10);
            mBQLayout.setSpace(DisplayUtils.dp2Px(SearchUI.this, 10), DisplayUtils.dp2Px(SearchUI.this, 10));
            mBQLayout.setPadding(DisplayUtils.dp2Px(SearchUI.this, 10), DisplayUtils.dp2Px(SearchUI.this, 10), DisplayUtils.dp2Px(SearchUI.this, 10), DisplayUtils.dp2Px(SearchUI.this, 10));
            textView.setPadding(paddingx, paddingy, paddingx, paddingy);
            // setOnClickListener below makes the view clickable again, so the tag still responds
            // to taps.
            textView.setClickable(false);
            int shape = GradientDrawable.RECTANGLE;
            int radius = DisplayUtils.dp2Px(SearchUI.this, 4);
            int strokeWeight = DisplayUtils.dp2Px(SearchUI.this, 1);
            int normalStrokeColor = getResources().getColor(R.color.white);
            int pressedStrokeColor = getResources().getColor(R.color.white);
            // normalBg has a white fill and pressedBg a top_bg fill, both with a white stroke.
            // getSelector combines the two, and the text colour selector is built from top_bg and
            // white.
            GradientDrawable normalBg = DrawableUtils.getShape(shape, radius, strokeWeight,
                    normalStrokeColor, Color.WHITE);
            GradientDrawable pressedBg = DrawableUtils.getShape(shape, radius, strokeWeight,
                    pressedStrokeColor, getResources().getColor(R.color.top_bg));
            StateListDrawable selector = DrawableUtils.getSelector(normalBg, pressedBg);
            textView.setBackgroundDrawable(selector);
            ColorStateList colorStateList = DrawableUtils.getColorSelector(getResources().getColor(R.color.top_bg), getResources().getColor(R.color.white));
            textView.setTextColor(colorStateList);
            // Tapping a tag copies its text into the search box and opens the results directly,
            // without going through the editor action.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String keyword = textView.getText().toString();
                    mSearchEt.setText(keyword);
                    Intent intent = new Intent(SearchUI.this, SearchFinishUI.class);
                    intent.putExtra("name", keyword);
                    startActivity(intent);
                }
            });
            mBQLayout.addView(textView);

        }
    }

    /**
     * Fetches the tag list with the stored login. Each element's nickName is appended to mList,
     * then displayUI runs through postUI. errcode is ignored, and an empty or literal "null" reply
     * is skipped. A missing or empty details value makes the JSONArray constructor throw
     * JSONException, which is only logged, so no tags appear.
     */
    private void getSearchData(String userId, String token) {
        OkHttpUtils
                .post()
                .url("https://api.example:8080/app/apiUser/userHotList.html")
                .addParams("userId", userId)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        toast("请求失败！");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.equals("null") && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                object.optString("errcode");
                                String details = object.optString("details");
                                JSONArray jsonArray = new JSONArray(details);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                                    mList.add(jsonObj.optString("nickName"));
                                }
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayUI();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 当前界面不需要
     */
    @Override
    protected EditText getEdittext() {
        return null;
    }
}
