/*
 * Glide transformation that paints a bitmap through a shader into a rounded rectangle inset by
 * margin px. It rounds either all four corners or only the top two. The static round method does
 * the drawing and is also used by GlideRoundTransform.
 */
package com.cn.elvitor.mfl.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide圆角图片: rounds all corners, or only the top ones, by radius px, inset by margin px
 */
public class RoundedCornersTransformation extends BitmapTransformation {

	public enum CornerType {
		ALL, TOP
	}

	private int mRadius;
	private int mMargin;
	private CornerType mCornerType;

	public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
		super(context);
		mRadius = radius;
		mMargin = margin;
		mCornerType = cornerType;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		return round(pool, toTransform, mRadius, mMargin, mCornerType);
	}

	/**
	 * The result keeps the source's width and height. The shader is not scaled, so the margin
	 * crops the picture's edges rather than shrinking the picture.
	 */
	static Bitmap round(BitmapPool pool, Bitmap source, float radius, int margin, CornerType cornerType) {
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		RectF rect = new RectF(margin, margin, width - margin, height - margin);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// For TOP, a plain rectangle radius tall, laid over the bottom of the rounded rect, fills
		// in its lower corners. With height 200, margin 0 and radius 20 it covers y from 180 to
		// 200.
		if (cornerType == CornerType.TOP) {
			// square off the bottom corners
			canvas.drawRect(new RectF(margin, rect.bottom - radius, rect.right, rect.bottom), paint);
		}
		return result;
	}

	@Override
	public String getId() {
		return getClass().getName() + mRadius + mMargin + mCornerType;
	}
}
