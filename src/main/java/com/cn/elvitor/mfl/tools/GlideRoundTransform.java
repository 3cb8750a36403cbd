/*
 * Rounds all four corners of a Glide bitmap, with no margin, by calling
 * RoundedCornersTransformation.round.
 */
package com.cn.elvitor.mfl.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide圆角图片: rounds all four corners by the given dp
 */
public class GlideRoundTransform extends BitmapTransformation {

	private float radius;

	public GlideRoundTransform(Context context, int dp) {
		super(context);
		// Converts dp to px with the system display density: 5 dp at density 3 gives 15 px.
		radius = Resources.getSystem().getDisplayMetrics().density * dp;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return RoundedCornersTransformation.round(pool, toTransform, radius, 0, RoundedCornersTransformation.CornerType.ALL);
	}

	@Override
	public String getId() {
		// The radius is part of the id, so Glide keeps results for different radii apart.
		return getClass().getName() + radius;
	}
}
