/*
 * Gift-sending sheet with two balances, a grid of gifts, quantity buttons, a recharge button and a
 * send button. On construction it asks the host chosen by type to fill the balance views through
 * getData. Taps then set two pieces of state: mPosition for the chosen gift and count for the
 * quantity. Send multiplies the gift's price by count and compares the result with the balance
 * text shown on screen. When it fits, send passes the index and quantity to the host's getZSSend;
 * gift 0 is charged against mMDTv and every other gift against mJBTv.
 */
package com.cn.elvitor.mfl.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.AttenionRVAdapter;
import com.cn.elvitor.mfl.adapter.LWAdapter;
import com.cn.elvitor.mfl.model.LWEntity;
import com.cn.elvitor.mfl.tools.DefaultData;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.cn.elvitor.mfl.ui.CollectUI;
import com.cn.elvitor.mfl.ui.PayUI;
import com.cn.elvitor.mfl.ui.PlayVoidUI;
import com.cn.elvitor.mfl.ui.UserInfoUI;

import java.util.ArrayList;

/**
 * Gift picker sheet. type picks the host that loads balances and sends gifts: 1 is PlayVoidUI, 2
 * is UserInfoUI, 3 is CollectUI. aContext must be an instance of that class or the cast throws
 * ClassCastException. Any other type loads nothing, sends nothing, yet send still dismisses.
 */
public class CustomBottomPopupWindow extends PopupWindow implements DefaultData, View.OnClickListener {

    private RecyclerView mGrid;
    private View view;
    private final TextView mMDTv;
    private final LWAdapter lwAdapter;
    private final TextView mCZTv;
    /**
     * Index of the selected gift; -1 means none is picked yet, and send then shows a prompt
     * instead of sending.
     */
    private int mPosition = -1;
    private final TextView mZSTv;
    private Context mContext;
    private ArrayList<LWEntity> mList;
    private final TextView mOneTv;
    private final TextView mShiTv;
    private final TextView mJSJTv;
    private final TextView mWELTv;
    private final TextView mGDtV;
    /**
     * Gift quantity: 1 until a quantity button or the custom-amount dialog changes it, and 0 after
     * an empty or cancelled dialog, which send refuses.
     */
    private int count = 1;
    /**
     * Only the host matching type is assigned; with any other type all three stay null.
     */
    private PlayVoidUI playVoidUI;
    private UserInfoUI userInfoUI;
    private CollectUI collectUI;
    private final TextView mJBTv;

    public CustomBottomPopupWindow(Context aContext, ArrayList<LWEntity> aList, int type) {
        view = LayoutInflater.from(aContext).inflate(R.layout.play_lw_pop, null);
        mContext = aContext;
        switch (type) {
            case 1:
                playVoidUI = (PlayVoidUI) aContext;
                break;
            case 2:
                userInfoUI = (UserInfoUI) aContext;
                break;
            case 3:
                collectUI = (CollectUI) aContext;
                break;
        }
        mList = aList;
        mGrid = (RecyclerView) view.findViewById(R.id.grid);
        mMDTv = (TextView) view.findViewById(R.id.md_tv);
        mJBTv = (TextView) view.findViewById(R.id.jb_tv);
        mCZTv = (TextView) view.findViewById(R.id.cz);
        // Recharge opens PayUI and passes the gold balance text, exactly as displayed, under the
        // "ye" extra.
        mCZTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(aContext, PayUI.class);
                intent.putExtra("ye", mJBTv.getText().toString());
                mContext.startActivity(intent);
            }
        });
        // The host receives both balance views and fills them. Send later parses their current
        // text, so non-integer text there makes Integer.parseInt throw NumberFormatException.
        switch (type) {
            case 1:
                playVoidUI.getData(UserInfoUtils.getInstance().getUserId(mContext), mJBTv, mMDTv);
                break;
            case 2:
                userInfoUI.getData(UserInfoUtils.getInstance().getUserId(mContext), mJBTv, mMDTv);
                break;
            case 3:
                collectUI.getData(UserInfoUtils.getInstance().getUserId(mContext), mJBTv, mMDTv);
                break;
        }
        // Two rows laid out horizontally, so the gift grid scrolls sideways.
        mGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        mZSTv = (TextView) view.findViewById(R.id.zs);
        lwAdapter = new LWAdapter(aContext, aList);
        mGrid.setAdapter(lwAdapter);

        lwAdapter.setOnItemClickLitener(new AttenionRVAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The index is stored for send and handed to the adapter; notifyDataSetChanged
                // rebinds all items so the new selection is drawn.
                mPosition = position;
                lwAdapter.setSelection(position);
                lwAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        mZSTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: a gift must be chosen, the quantity must be non-zero,
                // and the total must fit the matching balance.
                if (mPosition < 0) {
                    Toast.makeText(aContext, "请先选择礼品！", Toast.LENGTH_SHORT).show();
                } else {
                    if (count == 0) {
                        Toast.makeText(aContext, "礼物数量不能小于0！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mPosition == 0) {
                            // Gift 0 is paid from the mMDTv balance. For example, a price of 10
                            // with count 10 costs 100. That is sent when mMDTv shows 100 or more
                            // and refused with a toast when it shows 99.
                            if (Integer.parseInt(mList.get(mPosition).getPrice()) * count <= Integer.parseInt(mMDTv.getText().toString())) {
                                switch (type) {
                                    case 1:
                                        playVoidUI.getZSSend(mPosition, count);
                                        break;
                                    case 2:
                                        userInfoUI.getZSSend(mPosition, count);
                                        break;
                                    case 3:
                                        collectUI.getZSSend(mPosition, count);
                                        break;
                                }
                                dismiss();
                            } else {
                                Toast.makeText(mContext, "你的萌币余额不足！", Toast.LENGTH_SHORT).show();
                            }
                        } else if (mPosition > 0) {
                            // Any other gift is paid from the mJBTv balance, using the same price
                            // times count rule.
                            if (Integer.parseInt(mList.get(mPosition).getPrice()) * count <= Integer.parseInt(mJBTv.getText().toString())) {
                                switch (type) {
                                    case 1:
                                        playVoidUI.getZSSend(mPosition, count);
                                        break;
                                    case 2:
                                        userInfoUI.getZSSend(mPosition, count);
                                        break;
                                    case 3:
                                        collectUI.getZSSend(mPosition, count);
                                        break;
                                }
                                dismiss();
                            } else {
                                Toast.makeText(mContext, "你的金币余额不足！", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                }

            }
        });
        setOutsideTouchable(true);
        // Tapping above the top of parent_layout, measured in the root view's coordinates, closes
        // the sheet when the finger lifts; every touch on the root is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.parent_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Five quantity buttons share this class's onClick; the first four carry their number as
        // label text.
        mOneTv = (TextView) view.findViewById(R.id.one);
        mShiTv = (TextView) view.findViewById(R.id.shi);
        mJSJTv = (TextView) view.findViewById(R.id.jsj);
        mWELTv = (TextView) view.findViewById(R.id.wel);
        mGDtV = (TextView) view.findViewById(R.id.gd);
        mOneTv.setOnClickListener(this);
        mShiTv.setOnClickListener(this);
        mJSJTv.setOnClickListener(this);
        mWELTv.setOnClickListener(this);
        mGDtV.setOnClickListener(this);

        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);// 设置popwindowpopwindow出现和消失动画
    }


    @Override
    public void onClick(View v) {
        // Every button is first reset to its unselected background and top_bg text color. The
        // switch then highlights only the tapped one, so exactly one looks selected.
        mOneTv.setBackgroundResource(R.drawable.custom_sl_bg);
        mOneTv.setTextColor(mContext.getResources().getColor(R.color.top_bg));

        mShiTv.setBackgroundResource(R.drawable.custom_shi_bg);
        mShiTv.setTextColor(mContext.getResources().getColor(R.color.top_bg));

        mJSJTv.setBackgroundResource(R.drawable.custom_shi_bg);
        mJSJTv.setTextColor(mContext.getResources().getColor(R.color.top_bg));

        mWELTv.setBackgroundResource(R.drawable.custom_shi_bg);
        mWELTv.setTextColor(mContext.getResources().getColor(R.color.top_bg));

        mGDtV.setBackgroundResource(R.drawable.custom_gd_bg);
        mGDtV.setTextColor(mContext.getResources().getColor(R.color.top_bg));
        switch (v.getId()) {
            case R.id.one:
                // The quantity comes from the button's label, so changing a label in the layout
                // changes the amount sent; a non-integer label makes parseInt throw.
                count = Integer.parseInt(mOneTv.getText().toString());
                mOneTv.setBackgroundResource(R.drawable.custom_sl_click);
                mOneTv.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case R.id.shi:
                count = Integer.parseInt(mShiTv.getText().toString());
                mShiTv.setBackgroundResource(R.drawable.custom_shi_click);
                mShiTv.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case R.id.jsj:
                count = Integer.parseInt(mJSJTv.getText().toString());
                mJSJTv.setBackgroundResource(R.drawable.custom_shi_click);
                mJSJTv.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case R.id.wel:
                count = Integer.parseInt(mWELTv.getText().toString());
                mWELTv.setBackgroundResource(R.drawable.custom_shi_click);
                mWELTv.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case R.id.gd:
                // showDialog returns at once, and the gd highlight is applied now. count changes
                // only later, when a dialog button is pressed, and keeps its previous value until
                // then.
                showDialog();
                mGDtV.setBackgroundResource(R.drawable.custom_gd_click);
                mGDtV.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
        }
    }

    private void showDialog() {
        // Each call inflates a fresh input view, so an earlier entry is not carried over.
        View view = LayoutInflater.from(mContext).inflate(R.layout.lw_edt, null);
        final EditText edit = (EditText) view.findViewById(R.id.edt);
        new AlertDialog.Builder(mContext, -1).setTitle("输入礼物数量").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = edit.getText().toString();
                // An empty entry sets count to 0, which blocks send with the quantity toast until
                // another button sets it again. Digits such as 25 give count 25, and other text
                // makes parseInt throw.
                if (!TextUtils.isEmpty(content)) {
                    count = Integer.parseInt(content);
                } else {
                    count = 0;
                }

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling also sets count to 0, so the earlier quantity is not kept and send
                // refuses until a new quantity is picked.
                count = 0;
            }
        }).create().show();
    }
}
