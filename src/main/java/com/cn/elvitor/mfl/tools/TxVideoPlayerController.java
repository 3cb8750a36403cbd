/*
 * Overlay controller for a NiceVideoPlayer. It inflates a cover image, a title, a length label and
 * a centre start button, and switches their visibility as the player reports state changes. The
 * start button starts playback; a click anywhere else on the controller pauses or resumes it.
 * reset returns the overlay to its idle look, and an error state calls it.
 */
package com.cn.elvitor.mfl.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;

import java.util.Locale;

/**
 * 视频控制器: cover image, title, length and a play button over the video; a tap on the playing
 * video pauses it, another resumes it.
 */
public class TxVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener {

	private ImageView mImage;
	private TextView mTitle;
	private TextView mLength;
	private ImageView mCenterStart;

	public TxVideoPlayerController(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tx_video_player_controller, this, true);
		mImage = (ImageView) findViewById(R.id.image);
		mTitle = (TextView) findViewById(R.id.title);
		mLength = (TextView) findViewById(R.id.length);
		mCenterStart = (ImageView) findViewById(R.id.center_start);
		mCenterStart.setOnClickListener(this);
		setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	// 视频时长 (ms)
	public void setLenght(long length) {
		// Formats milliseconds as minutes:seconds, so 125000 gives 02:05. Minutes do not wrap at
		// 60, so 3720000 gives 62:00.
		mLength.setText(String.format(Locale.CHINA, "%02d:%02d", length / 60000, length / 1000 % 60));
	}

	// 封面
	public ImageView imageView() {
		return mImage;
	}

	@Override
	public void onClick(View v) {
		if (v == mCenterStart) {
			mNiceVideoPlayer.start();
		} else {
			mNiceVideoPlayer.pauseOrResume();
		}
	}

	@Override
	protected void onPlayStateChanged(int playState) {
		// Preparing shows the cover without the button, and playing hides the whole overlay. Pause
		// or completion brings back only the start button; other states change nothing.
		switch (playState) {
			case NiceVideoPlayer.STATE_PREPARING:
				mImage.setVisibility(View.VISIBLE);
				mCenterStart.setVisibility(View.GONE);
				break;
			case NiceVideoPlayer.STATE_PLAYING:
				mImage.setVisibility(View.GONE);
				mCenterStart.setVisibility(View.GONE);
				mLength.setVisibility(View.GONE);
				break;
			case NiceVideoPlayer.STATE_PAUSED:
			case NiceVideoPlayer.STATE_COMPLETED:
				mCenterStart.setVisibility(View.VISIBLE);
				break;
			case NiceVideoPlayer.STATE_ERROR:
				reset();
				break;
		}
	}

	@Override
	protected void reset() {
		mImage.setVisibility(View.VISIBLE);
		mCenterStart.setVisibility(View.VISIBLE);
		mLength.setVisibility(View.VISIBLE);
	}
}
