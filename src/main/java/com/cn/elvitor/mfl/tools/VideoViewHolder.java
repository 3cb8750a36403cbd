package com.cn.elvitor.mfl.tools;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.elvitor.mfl.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

/**
 * 带视频播放器的列表项: the row's player (nice_video_player), released when the row is recycled
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

	public NiceVideoPlayer mVideoPlayer;

	public VideoViewHolder(View itemView) {
		super(itemView);
		mVideoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.nice_video_player);
	}
}
