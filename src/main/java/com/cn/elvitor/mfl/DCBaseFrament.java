package com.cn.elvitor.mfl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Base of the fragments: createView() makes the view, then the title header is bound and
 * initView() is called.
 */
public abstract class DCBaseFrament extends Fragment {

	private QianDWHeader mHeader;

	public abstract void initView();

	protected abstract EditText getEdittext();

	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createView(inflater, container, savedInstanceState);
		mHeader = new QianDWHeader(view);
		initView();
		return view;
	}

	public QianDWHeader getHeader() {
		return mHeader;
	}

	public void toast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void postUI(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** The title header's views; a field is null where the layout has no header. */
	public static class QianDWHeader extends DCBaseUI.QianDWHeader {
		public QianDWHeader(View root) {
			super(root);
		}
	}
}
