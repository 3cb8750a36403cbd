/*
 * Bottom sheet that lists audio entries and switches the hosting PlayAudioUI to the entry the user
 * taps. The constructor inflates the layout and binds the entries to a vertical RecyclerView
 * through CollectRVAdapter. It closes in three ways: the gb view, a tap above the content panel,
 * or a completed switch. Switching writes straight into the host's public fields (mEntity, player,
 * the text views and the top image) and starts playback through its play method. The host
 * therefore needs those views set up and a non-null mEntity before any item is tapped.
 */
package com.cn.elvitor.mfl.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.CollectRVAdapter;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;
import com.cn.elvitor.mfl.tools.DefaultData;
import com.cn.elvitor.mfl.tools.DividerGridItemDecoration;
import com.cn.elvitor.mfl.ui.PlayAudioUI;

import java.util.ArrayList;

public class CustomAudioBottomPopupWindow extends PopupWindow implements DefaultData {

    private final RecyclerView mRecycleView;
    private int mPosition = -1;
    private Context mContext;
    private View view;

    public CustomAudioBottomPopupWindow(PlayAudioUI activity, final ArrayList<PlayJXGridListEntity> list) {
        view = LayoutInflater.from(activity).inflate(R.layout.popupwind_audio, null);
        mRecycleView = (RecyclerView) view.findViewById(R.id.rv);
        // The gb view only closes the sheet; nothing on the host changes.
        view.findViewById(R.id.gb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.addItemDecoration(new DividerGridItemDecoration(activity));
        final CollectRVAdapter adapter = new CollectRVAdapter(activity, list);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new CollectRVAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The entry already playing (same stroysId) is ignored, and the sheet stays open.
                if (!activity.mEntity.getStroysId().equals(list.get(position).getStroysId())) {
                    // Stops the host's current playback only when a player exists and is playing,
                    // before the chosen address is handed to play.
                    if (activity.player != null && activity.player.isPlaying()){
                        activity.player.stop();
                    }
                    // mEntity is replaced first so that every line below reads the newly chosen
                    // entry, and the next tap compares against it.
                    activity.mEntity = list.get(position);
                    activity.play(activity.mEntity.getMusicAddress());
                    activity.mTitleTv.setText(activity.mEntity.getTitle());
                    activity.mPlayerCountTime.setText(activity.mEntity.getMp3Time());
                    // Uses the first background image, when the entry has one.
                    if (activity.mEntity.getmBGList().size() != 0) {
                        Glide.with(activity).load(activity.mEntity.getmBGList().get(0)).into(activity.mTopImage);
                    }
                    activity.mBFNumbsTv.setText(activity.mEntity.getPlayCount());
                    activity.mUpTv.setText(activity.mEntity.getPraiseCount());
                    activity.mShareTv.setText(activity.mEntity.getShareCount());
                    dismiss();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch y is relative to the root view, and the top of parent_layout marks where
                // the visible panel begins. With that top at 300, lifting a finger at y 120
                // dismisses the sheet, while y 450 keeps it open. Returning true consumes every
                // event the root receives, including down and move.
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
        setContentView(view);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The sheet takes half the display height across the full width, for example 960 pixels on
        // a display 1920 pixels tall.
        setHeight(height / 2);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the window take key input, so the back key can dismiss it as well as
        // outside touches.
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);// 设置popwindowpopwindow出现和消失动画
    }
}
