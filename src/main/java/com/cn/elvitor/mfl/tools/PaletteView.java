package com.cn.elvitor.mfl.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 画板: draws the strokes of a finger with the pen colour and width, or rubs them out in eraser
 * mode; undo takes the last stroke back, clear empties the board, buildBitmap gives the picture on
 * a white ground. isSave is 1 while nothing is left unsaved and 0 after every change.
 */
public class PaletteView extends View {

	public enum Mode {
		DRAW, ERASER
	}

	/** 1: nothing unsaved (the screen may close without asking); 0: changed since the last save. */
	public int isSave = 1;

	private Mode mMode = Mode.DRAW;
	private int mPenColor = Color.BLACK;
	private int mPenSize = 8;
	private int mEraserSize = 10;

	/** Every finished stroke, oldest first, with the paint it was drawn with. */
	private final ArrayList<Path> mPaths = new ArrayList<Path>();
	private final ArrayList<Paint> mPaints = new ArrayList<Paint>();
	private Path mPath;
	private Paint mPaint;
	private float mLastX, mLastY;

	/** The strokes drawn so far; erasing clears its pixels, so the white ground shows there. */
	private Bitmap mBuffer;
	private Canvas mBufferCanvas;

	public PaletteView(Context context) {
		super(context);
	}

	public PaletteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setPenColor(int color) {
		mPenColor = color;
	}

	public void setPenRawSize(int size) {
		mPenSize = size;
	}

	public void setEraserSize(int size) {
		mEraserSize = size;
	}

	/** 撤销: takes the last stroke back. */
	public void undo() {
		if (mPaths.isEmpty()) {
			return;
		}
		mPaths.remove(mPaths.size() - 1);
		mPaints.remove(mPaints.size() - 1);
		redraw();
		isSave = 0;
	}

	/** 清除: empties the board. */
	public void clear() {
		if (mPaths.isEmpty()) {
			return;
		}
		mPaths.clear();
		mPaints.clear();
		redraw();
		isSave = 0;
	}

	/** The picture as it stands, on a white ground; null while the board has no size. */
	public Bitmap buildBitmap() {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (mBuffer != null) {
			canvas.drawBitmap(mBuffer, 0, 0, null);
		}
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		redraw();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (mBuffer != null) {
			canvas.drawBitmap(mBuffer, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPaint = newPaint();
				mPath = new Path();
				mPath.moveTo(x, y);
				// a tap leaves a dot
				mPath.lineTo(x + 0.1f, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPath != null) {
					mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mPath != null) {
					mPath.lineTo(x, y);
					mPaths.add(mPath);
					mPaints.add(mPaint);
					mPath = null;
					isSave = 0;
				}
				break;
		}
		mLastX = x;
		mLastY = y;
		redraw();
		return true;
	}

	private Paint newPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		if (mMode == Mode.ERASER) {
			paint.setStrokeWidth(mEraserSize);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			paint.setStrokeWidth(mPenSize);
			paint.setColor(mPenColor);
		}
		return paint;
	}

	/** Draws every stroke again on an empty buffer, the one under the finger last. */
	private void redraw() {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		if (mBuffer == null || mBuffer.getWidth() != getWidth() || mBuffer.getHeight() != getHeight()) {
			mBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			mBufferCanvas = new Canvas(mBuffer);
		}
		mBuffer.eraseColor(Color.TRANSPARENT);
		for (int i = 0; i < mPaths.size(); i++) {
			mBufferCanvas.drawPath(mPaths.get(i), mPaints.get(i));
		}
		if (mPath != null) {
			mBufferCanvas.drawPath(mPath, mPaint);
		}
		invalidate();
	}
}
