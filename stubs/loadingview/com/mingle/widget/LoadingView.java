// Stand-in for the LoadingView widget library (no registry serves it): a plain view that shows a
// loading text while a screen waits for its data.
package com.mingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LoadingView extends TextView {

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		if (getText().length() == 0) {
			setText("加载中…");
		}
	}
}
