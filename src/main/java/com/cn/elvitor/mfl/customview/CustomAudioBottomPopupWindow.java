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

/**
 * Bottom sheet listing audio entries for the owning PlayAudioUI. Picking a different entry
 * switches playback there and closes the sheet.
 */
public class CustomAudioBottomPopupWindow extends PopupWindow implements DefaultData {

    private final RecyclerView mRecycleView;
    private int mPosition = -1;
    private Context mContext;
    private View view;

    public CustomAudioBottomPopupWindow(PlayAudioUI mContext, final ArrayList<PlayJXGridListEntity> aList) {
        view = LayoutInflater.from(mContext).inflate(R.layout.popupwind_audio, null);
        mRecycleView = (RecyclerView) view.findViewById(R.id.rv);
        view.findViewById(R.id.gb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.addItemDecoration(new DividerGridItemDecoration(mContext));
        final CollectRVAdapter adapter = new CollectRVAdapter(mContext, aList);
        mRecycleView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new CollectRVAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The entry already playing (same stroysId) is ignored, and the sheet stays open.
                if (!mContext.mEntity.getStroysId().equals(aList.get(position).getStroysId())) {
                    // Stop the running track before play() loads the new address.
                    if (mContext.player != null && mContext.player.isPlaying()){
                        mContext.player.stop();
                    }
                    mContext.mEntity = aList.get(position);
                    mContext.play(mContext.mEntity.getMusicAddress());
                    mContext.mTitleTv.setText(mContext.mEntity.getTitle());
                    mContext.mPlayerCountTime.setText(mContext.mEntity.getMp3Time());
                    // Uses the first background image, when the entry has one.
                    if (mContext.mEntity.getmBGList().size() != 0) {
                        Glide.with(mContext).load(mContext.mEntity.getmBGList().get(0)).into(mContext.mTopImage);
                    }
                    mContext.mBFNumbsTv.setText(mContext.mEntity.getPlayCount());
                    mContext.mUpTv.setText(mContext.mEntity.getPraiseCount());
                    mContext.mShareTv.setText(mContext.mEntity.getShareCount());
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
                // Lifting a finger above the top of parent_layout dismisses the sheet. Returning
                // true consumes every touch on the root view.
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
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Half the display height, e.g. a 1920 px display gives a 960 px sheet.
        setHeight(height / 2);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);// 设置popwindowpopwindow出现和消失动画
    }
}
