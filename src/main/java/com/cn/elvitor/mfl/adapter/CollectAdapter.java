/*
 * Shows collected videos as RecyclerView cards. Each card sizes a NiceVideoPlayer to 16:9 at the
 * screen width and gives it a TxVideoPlayerController that carries the title and cover. The card
 * also fills in the author, time, title, comment count and praise count. Clicks on the collect
 * button and the share button call back into the owning CollectUI. A click on the comment count
 * opens PlayVoidUI, and a click on the head opens UserInfoUI, each with the entity as an extra. A
 * click on the praise count posts a praise request and, when the errcode is "1", shows the count
 * plus one.
 */
package com.cn.elvitor.mfl.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.DefaultData;
import com.cn.elvitor.mfl.tools.TxVideoPlayerController;
import com.cn.elvitor.mfl.tools.VideoViewHolder;
import com.cn.elvitor.mfl.ui.CollectUI;
import com.cn.elvitor.mfl.ui.PlayVoidUI;
import com.cn.elvitor.mfl.ui.UserInfoUI;
import com.squareup.okhttp.Request;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.MyViewHlder> implements DefaultData{

	private String userId;
	private Context mContext;
	private ArrayList<MainBannerEntity> mVideoList;
	private String token;
	private CollectUI collectUI;

	public CollectAdapter(Context mContext, ArrayList<MainBannerEntity> mVideoList, String userId,
						  String token, CollectUI collectUI) {
		this.mContext = mContext;
		this.mVideoList = mVideoList;
		this.userId = userId;
		this.token = token;
		this.collectUI = collectUI;
	}

	@Override
	public MyViewHlder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_collect, parent, false);
		return new MyViewHlder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHlder holder, final int position) {
		// The play-count view is hidden on every bind.
		holder.bf_numbs.setVisibility(View.GONE);
		final MainBannerEntity video = mVideoList.get(position);
		//设置视频控制器，显示标题、封面
		TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
		ViewGroup.LayoutParams params = holder.mVideoPlayer.getLayoutParams();
		int screenWidth = holder.mVideoPlayer.getResources().getDisplayMetrics().widthPixels;
		params.width = screenWidth;
		// The height is the width scaled by 9/16 and truncated. For example, 1080 px wide gives
		// 607.5, which becomes 607.
		params.height = (int) (screenWidth * 9f / 16);
		holder.mVideoPlayer.setLayoutParams(params);
		controller.setTitle(video.getName());
		Glide.with(holder.mVideoPlayer.getContext())
				.load(video.getShowPic())
				.crossFade()
				.into(controller.imageView());
		holder.mVideoPlayer.setUp(video.getVideoAddr(), null);
		holder.mVideoPlayer.setController(controller);

		holder.name.setText(video.getNickName());
		holder.time.setText(video.getPubtime());
		holder.content.setText(video.getName());
		// The counts are Strings, so setText shows them as text and not as resource ids.
		holder.pl.setText(video.getCommentCount());
		holder.up.setText(video.getPraiseCount());

		holder.numbs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CollectUI receives the position and the button, and handles what happens next.
				collectUI.setPosition(position,holder.numbs);
			}
		});
		holder.up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current count is read back from the view, so after a successful praise the
				// next click starts from the raised number. Text that is not an integer throws
				// NumberFormatException here.
				getUpData(userId, video.getArticleId(),token,holder,Integer.parseInt(holder.up.getText().toString()));
			}
		});

		holder.pl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PlayVoidUI.class);
				intent.putExtra("entity",video);
				mContext.startActivity(intent);
			}
		});

		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserInfoUI.class);
				intent.putExtra("type","1");
				// This reads the list at click time by the captured position, whereas the comment
				// click uses the entity captured at bind time.
				intent.putExtra("entity",mVideoList.get(position));
				mContext.startActivity(intent);
			}
		});

		holder.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The article id is stored on CollectUI's articleId field before showMenuDialog
				// runs. The dialog also receives the same id as an argument.
				collectUI.articleId = mVideoList.get(position).getArticleId();
				collectUI.showMenuDialog(video.getArticleId(),position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mVideoList.size();
	}

	/**
	 * Keeps a card's views, found once when the card is inflated.
	 */
	class MyViewHlder extends VideoViewHolder{
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
		ImageButton numbs;
		TextView pl;
		TextView up;
		ImageButton share;
		NiceVideoPlayer mVideoPlayer;
		TextView bf_numbs;

		public MyViewHlder(View v) {
			super(v);
			head = (ImageView) v.findViewById(R.id.head);
			name = (TextView) v.findViewById(R.id.name);
			time = (TextView) v.findViewById(R.id.time);
			content = (TextView) v.findViewById(R.id.content);
			numbs = (ImageButton) v.findViewById(R.id.numbs);
			pl = (TextView) v.findViewById(R.id.pl);
			up = (TextView) v.findViewById(R.id.dz);
			share = (ImageButton) v.findViewById(R.id.fx);
			mVideoPlayer = (NiceVideoPlayer) v.findViewById(R.id.nice_video_player);
			bf_numbs = (TextView) v.findViewById(R.id.bf_numbs);
		}
	}

	/**
	 * The argument up is the count shown before the request. On success the view shows up+1, so 12
	 * becomes "13". The entity's own praise count is not changed, so binding the card again shows
	 * the entity's value.
	 */
	private void getUpData(String userId, String articleId, String token, final MyViewHlder hold
			, final int up) {
		OkHttpUtils
				.post()
				.url("https://flycity.example:8080/flycity/apiContent/articlePraise.html")
				.addParams("userId", userId)
				.addParams("articleId", articleId)
				.addParams("token", token)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// A failed request shows a toast, and the count is left as it was.
						Toast.makeText(mContext, "请求失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						if (!response.equals("null") && !TextUtils.isEmpty(response)){
							try {
								JSONObject object = new JSONObject(response);
								String errcode = object.optString("errcode");
								object.optString("details");
								String errmsg = object.optString("errmsg");
								// Any other errcode, including a missing one (read as ""), shows
								// the server's errmsg in a toast.
								if (errcode.equals("1")){
									hold.up.setText((up+1)+"");
								}else {
									Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
