package com.cn.elvitor.mfl.adapter;

import android.content.Context;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;

import java.util.ArrayList;

/**
 * 收藏的音频 (the player's playlist sheet): one row (rounded cover, title and author) per story.
 */
public class CollectRVAdapter extends HearRVAdapter {

	public CollectRVAdapter(Context context, ArrayList<PlayJXGridListEntity> datas) {
		super(context, datas);
		mLayout = R.layout.item_collect_rv;
	}
}
