/*
 * Draws the theme's list divider below and to the right of every RecyclerView item. getItemOffsets
 * reserves a strip on each item's right and bottom as thick as the drawable, at least 1 px. onDraw
 * paints the drawable into those strips.
 */
package com.cn.elvitor.mfl.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线: the system list divider below and right of each item
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private Drawable mDivider;

	public DividerGridItemDecoration(Context context) {
		android.content.res.TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
		mDivider = a.getDrawable(0);
		a.recycle();
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mDivider == null) {
			return;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int height = Math.max(mDivider.getIntrinsicHeight(), 1);
			// The bottom strip runs one thickness past the item's right edge, so it also fills the
			// corner where the two strips meet.
			mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + height, child.getBottom() + height);
			mDivider.draw(c);
			mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + height, child.getBottom());
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int height = mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 1);
		outRect.set(0, 0, height, height);
	}
}
