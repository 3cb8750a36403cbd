/*
 * Shows a picture behind a fixed clip frame, with a translucent mask around it. One finger pans
 * and two fingers zoom. Both gestures change a single Matrix, which the ImageView draws with and
 * clip() reuses, so the saved crop matches what is on screen. The picture is downsampled on load
 * and refitted whenever the view's size changes.
 */
package com.cn.elvitor.mfl.headimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 头像裁剪: the picture under a fixed clip frame (a circle for type 1, else a square) in the middle;
 * one finger moves the picture, two fingers zoom it; clip() gives the part inside the frame
 */
public class ClipViewLayout extends FrameLayout {

	/**
	 * The decoded bitmap's longer side is kept at most this many pixels, which caps memory use.
	 */
	private static final int MAX_SIDE = 2048; // 解码的最大边长

	private ImageView mImageView;
	private ClipView mClipView;
	private final Matrix mMatrix = new Matrix();
	private Bitmap mBitmap;
	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public ClipViewLayout(Context context) {
		this(context, null);
	}

	public ClipViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mClipView = new ClipView(context);
		// Order matters: the ClipView is added second, so its mask draws over the picture.
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mClipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales around the pinch's focus point, so the spot between the fingers stays in
				// place.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				mImageView.setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setClipType(int type) {
		mClipView.mCircle = type == 1;
		mClipView.invalidate();
	}

	public void setImageSrc(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(uri, options);
			options.inSampleSize = 1;
			// inSampleSize doubles until the long side fits. A 5000-px side gives 5000 > 2048 → 2,
			// then 2500 > 2048 → 4, then 1250 fits, so the image decodes at 1250 px.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			mBitmap = decode(uri, options);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If decoding failed, mBitmap stays null. fitImage and clip() then do nothing.
		mImageView.setImageBitmap(mBitmap);
		fitImage();
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = getContext().getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 图片铺满裁剪框并居中
	 */
	private void fitImage() {
		// Before the first layout the width is 0, so the fit waits for onSizeChanged.
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		RectF frame = mClipView.getFrame(getWidth(), getHeight());
		// Taking the larger ratio makes the picture cover the whole frame. Example: a 300×300
		// frame and a 600×400 picture give max(0.5, 0.75) = 0.75, so the picture is drawn at
		// 450×300 and centred.
		float scale = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event. Panning is applied only while exactly one finger is
		// down.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					mImageView.setImageMatrix(mMatrix);
				}
				break;
			default:
				break;
		}
		// The last point is updated on every event, including ACTION_DOWN, so the first move
		// measures from where the finger landed.
		mLastX = event.getX();
		mLastY = event.getY();
		// Returning true claims the whole gesture, so the move events after the first touch keep
		// arriving here.
		return true;
	}

	/**
	 * 裁剪框里的图片
	 */
	public Bitmap clip() {
		if (mBitmap == null || getWidth() == 0) {
			return null;
		}
		RectF frame = mClipView.getFrame(getWidth(), getHeight());
		// The output covers the frame's square, even when the frame is drawn as a circle.
		// Translating by the frame's corner puts that corner at (0, 0) in the output.
		Bitmap out = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.translate(-frame.left, -frame.top);
		canvas.drawBitmap(mBitmap, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/**
	 * 由Uri得到文件路径: a file Uri's path, or the image's path a content Uri names
	 */
	public static String getRealFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme, or a file Uri, gives its path directly. A content Uri is looked up
		// through the DATA column. Any other scheme gives null.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (cursor != null) {
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				// If the query returns no rows or has no DATA column, the result is null.
				if (cursor.moveToFirst() && index > -1) {
					path = cursor.getString(index);
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 裁剪框: darkens all but the frame
	 */
	private static class ClipView extends View {

		private boolean mCircle = true;
		private final Paint mMask = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mPath = new Path();

		ClipView(Context context) {
			super(context);
			mMask.setColor(0xAA000000);
			mBorder.setColor(Color.WHITE);
			mBorder.setStyle(Paint.Style.STROKE);
			mBorder.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		RectF getFrame(int width, int height) {
			// The frame is a square with a 24 dp margin inside the view's shorter side. For
			// example, 1080×1920 at density 3 gives 1080 − 144 = 936 px.
			float side = Math.min(width, height) - 2 * 24 * getResources().getDisplayMetrics().density;
			return new RectF((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF frame = getFrame(getWidth(), getHeight());
			mPath.reset();
			// EVEN_ODD with the full rectangle plus the frame shape leaves the frame as a hole, so
			// the mask darkens only the area outside it.
			mPath.setFillType(Path.FillType.EVEN_ODD);
			mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			if (mCircle) {
				mPath.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW);
				canvas.drawPath(mPath, mMask);
				canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, mBorder);
			} else {
				mPath.addRect(frame, Path.Direction.CW);
				canvas.drawPath(mPath, mMask);
				canvas.drawRect(frame, mBorder);
			}
		}
	}
}
