/*
 * Lists comments inside a CommentUI as RecyclerView rows. Each row shows the commenter's round
 * head icon and name, the time, the decoded comment text, and the cover of the commented video. It
 * also shows a colored "nickname：title" line and a nested list of replies drawn by
 * CommentListAdapter. The reply button opens a dialog; non-empty text from it is sent through
 * CommentUI.getSendSaysData with the current user's id and token, the video's article id and the
 * commenter's user id. Tapping the cover opens PlayVoidUI for that video.
 */
package com.cn.elvitor.mfl.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.customview.ListViewForScrollView;
import com.cn.elvitor.mfl.model.CommentEntity;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.DefaultData;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.cn.elvitor.mfl.ui.CommentUI;
import com.cn.elvitor.mfl.ui.PlayVoidUI;

import java.net.URLDecoder;
import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> implements DefaultData {
	private ArrayList<CommentEntity> mDatas;
	private LayoutInflater mInflater;
	/**
	 * Typed as CommentUI so that the reply dialog can call getSendSaysData. The same object serves
	 * as the Context for Glide and inflation, and as the Activity for the nested adapter.
	 */
	private CommentUI mContext;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	private OnItemClickLitener mOnItemClickLitener;

	public CommentAdapter(CommentUI context, ArrayList<CommentEntity> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		mContext = context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(mContext).inflate(
				R.layout.item_comment, parent, false));
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		String headIcon = mDatas.get(position).getHeadIcon();
		if (!TextUtils.isEmpty(headIcon)) {
			Glide.with(mContext)
					.load(headIcon)
					.bitmapTransform(new GlideCircleTransform(mContext))
					.into(holder.head);
		} else {
			Glide.clear(holder.head);
			holder.head.setImageResource(R.mipmap.my_play);
		}
		holder.name.setText(mDatas.get(position).getNickName());
		holder.time.setText(mDatas.get(position).getCommentTime());

		String comment = mDatas.get(position).getComment();
		try {
			// Comments are stored URL-encoded. Decoding turns %XX escapes and '+' back into
			// characters, so "a+b%21" shows as "a b!". A comment that does not decode (a stray
			// '%') shows as stored.
			holder.content.setText(URLDecoder.decode(comment, "UTF-8"));
		} catch (Exception e) {
			holder.content.setText(comment);
			e.printStackTrace();
		}

		// Every comment must have a non-null entity, because both the cover and the title are read
		// from it.
		String showPic = mDatas.get(position).getEntity().getShowPic();
		if (!TextUtils.isEmpty(showPic)) {
			Glide.with(mContext).load(showPic).into(holder.viedo_img);
		} else {
			Glide.clear(holder.viedo_img);
			holder.viedo_img.setImageResource(R.mipmap.my_play);
		}

		final MainBannerEntity entity = mDatas.get(position).getEntity();
		// If decoding the video title throws, title stays the title as stored.
		String title = entity.getName();
		try {
			title = URLDecoder.decode(entity.getName(), "UTF-8");
		}catch (Exception e){

		}
		// The nickname is wrapped in a color tag and followed by a full-width colon. The decoded
		// title comes after it in the default color.
		holder.viedo_title.setText(Html.fromHtml("<font color='#23b5cf'>" + entity.getNickName() + "：</font>" + title));

		// Each bind creates a new nested adapter that holds this comment's replies.
		CommentListAdapter adapter = new CommentListAdapter(mContext);
		adapter.setData(mDatas.get(position).getaList());
		holder.list.setAdapter(adapter);

		holder.hf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(position);
			}
		});
		holder.viedo_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PlayVoidUI.class);
				intent.putExtra("entity", entity);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	/**
	 * 评论的提示框
	 */
	private void showDialog(final int position) {
		// Inflated with a null parent, because the dialog owns the view.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.edit_layout, null);
		final EditText edit = (EditText) view.findViewById(R.id.edt);
		new AlertDialog.Builder(mContext, -1).setTitle("输入回复内容")
				.setView(view)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// Leading and trailing spaces are dropped. Input that is blank
								// after trimming closes the dialog without sending anything.
								String content = edit.getText().toString()
										.trim();
								if (!TextUtils.isEmpty(content)) {
									// The position is captured when the dialog opens. mDatas is
									// read only when the user confirms.
									mContext.getSendSaysData(UserInfoUtils.getInstance().getUserId(mContext),
											mDatas.get(position).getEntity().getArticleId(), UserInfoUtils.getInstance().getToken(mContext),
											mDatas.get(position).getUserId(), content);
								}
							}
						})
				.setNegativeButton("取消", null)
				.create().show();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
		Button hf;
		ImageView viedo_img;
		TextView viedo_title;
		ListViewForScrollView list;

		public MyViewHolder(View v) {
			super(v);
			head = (ImageView) v.findViewById(R.id.head_img);
			name = (TextView) v.findViewById(R.id.name);
			time = (TextView) v.findViewById(R.id.time);
			content = (TextView) v.findViewById(R.id.content);
			hf = (Button) v.findViewById(R.id.hf);
			viedo_img = (ImageView) v.findViewById(R.id.voide_img);
			viedo_title = (TextView) v.findViewById(R.id.voide_name);
			list = (ListViewForScrollView) v.findViewById(R.id.list);
		}
	}

	/**
	 * Nothing in this file calls either method of this interface.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}
}
