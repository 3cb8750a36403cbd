/*
 * Lays out children left to right and starts a new row when the next child would pass the right
 * padding. onMeasure and onLayout use the same wrapping rule, so measured rows match laid-out
 * rows. GONE children are skipped and take up no space.
 */
package com.cn.elvitor.mfl.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: children left to right, wrapping to a new row when the width runs out
 */
public class YhFlowLayout extends ViewGroup {

	private int mHorizontalSpace;
	private int mVerticalSpace;

	public YhFlowLayout(Context context) {
		super(context);
	}

	public YhFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** gaps between children in a row, and between rows */
	public void setSpace(int horizontalSpace, int verticalSpace) {
		mHorizontalSpace = horizontalSpace;
		mVerticalSpace = verticalSpace;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so every child stays on a single row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int maxRight = bounded ? widthSize - getPaddingRight() : Integer.MAX_VALUE;
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// x > paddingLeft means the first child in a row never wraps, so a child wider than
			// the row sits alone on it. Example: width 300, no padding, gap 10, three 100-wide
			// children: x goes 0, 110, 220; the third needs 320 > 300 and wraps.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + mVerticalSpace;
				rowHeight = 0;
			}
			x += w + mHorizontalSpace;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			// Removes the trailing gap after the row's last child, so the reported width ends at
			// that child's right edge.
			usedWidth = Math.max(usedWidth, x - mHorizontalSpace);
		}
		int height = y + rowHeight + getPaddingBottom();
		// An EXACTLY width is kept as given; otherwise the width is the widest row plus padding.
		int width = bounded && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingRight();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// This must stay the same test as in onMeasure, or children would be placed on
			// different rows than the height was measured for.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + mVerticalSpace;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mHorizontalSpace;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
