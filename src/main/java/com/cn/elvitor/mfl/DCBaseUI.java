/*
 * Sets up every screen in the same order: setContentView binds the title header, wires its back
 * button to finish(), then calls initView(). Screens can register for HandlerManager messages by
 * key; those messages arrive on the main thread in baseUIMessage, and the keys are removed again
 * in onDestroy. onPause hides the soft keyboard for the screen's EditText.
 */
package com.cn.elvitor.mfl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.elvitor.mfl.tools.HandlerManager;

/**
 * Base of the screens: binds the title header (view_header) after setContentView, then calls
 * initView(); toasts, posts to the main thread and receives HandlerManager messages.
 */
public abstract class DCBaseUI extends AppCompatActivity {

	private QianDWHeader mHeader;

	/**
	 * Holds each key this screen registered, so that onDestroy can remove exactly those keys from
	 * HandlerManager.
	 */
	private final SparseArray<Handler> mHandlers = new SparseArray<Handler>();

	public abstract void initView();

	protected abstract EditText getEdittext();

	/**
	 * Subclasses must call this int-layout overload in onCreate, because initView() runs from
	 * inside it and the header fields must already be bound by then.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mHeader = new QianDWHeader(getWindow().getDecorView());
		// The back click is wired only when the layout has a header. leftImageBtn is then assumed
		// to exist as well, since it is used without its own null check.
		if (mHeader.leftLayout != null) {
			View.OnClickListener back = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};
			mHeader.leftLayout.setOnClickListener(back);
			mHeader.leftImageBtn.setOnClickListener(back);
		}
		initView();
	}

	public QianDWHeader getHeader() {
		return mHeader;
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void postUI(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	// 注册消息: HandlerManager.sendMessage(key, ...) then reaches baseUIMessage
	public void addHandler(int key) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				baseUIMessage(msg);
			}
		};
		mHandlers.put(key, handler);
		HandlerManager.getInstance().addHandler(key, handler);
	}

	public void baseUIMessage(Message msg) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Screens with no text input return null from getEdittext, and nothing is hidden for them.
		EditText editText = getEdittext();
		if (editText != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		// Walks the keys by index because SparseArray has no iterator. The local map itself needs
		// no clearing, since the activity is being destroyed.
		for (int i = 0; i < mHandlers.size(); i++) {
			HandlerManager.getInstance().deleteHandler(mHandlers.keyAt(i));
		}
		super.onDestroy();
	}

	/** The title header's views; a field is null where the layout has no header. */
	public static class QianDWHeader {
		public View leftLayout;
		public View leftImageBtn;
		public View rightLayout;
		public View rightImageBtn;
		public TextView titleText;
		public TextView rightText;

		public QianDWHeader(View root) {
			leftLayout = root.findViewById(R.id.header_left_layout);
			leftImageBtn = root.findViewById(R.id.header_left_btn);
			rightLayout = root.findViewById(R.id.header_right_layout);
			rightImageBtn = root.findViewById(R.id.header_right_btn);
			titleText = (TextView) root.findViewById(R.id.header_title);
			rightText = (TextView) root.findViewById(R.id.header_right_text);
		}
	}
}
