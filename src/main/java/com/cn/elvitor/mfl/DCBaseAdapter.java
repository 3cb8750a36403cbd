package com.cn.elvitor.mfl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: shows the list handed to setData (kept, not copied, so that the
 * screen's changes show after notifyDataSetChanged), one row each through getViewEx.
 */
public abstract class DCBaseAdapter<T> extends BaseAdapter {

	protected Activity mContext;

	private List<T> mDatas = new ArrayList<T>();

	public DCBaseAdapter(Activity context) {
		mContext = context;
	}

	public void setData(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	public abstract View getViewEx(int position, View v, T t);

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewEx(position, convertView, mDatas.get(position));
	}
}
