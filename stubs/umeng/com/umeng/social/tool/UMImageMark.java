// Stand-in for the share SDK's image watermark (no registry serves it): keeps the mark and where it
// goes; the app builds one and attaches it to nothing.
package com.umeng.social.tool;

import android.graphics.Bitmap;

public class UMImageMark {

	private int mGravity;
	private Bitmap mMarkBitmap;

	public void setGravity(int gravity) {
		mGravity = gravity;
	}

	public void setMarkBitmap(Bitmap markBitmap) {
		mMarkBitmap = markBitmap;
	}
}
