// Stand-in for the share SDK's ShareAction (no registry serves it). open() shows the share board
// as a list of the platforms; picking one hands it to the board callback. share() sends nothing
// anywhere: it logs what would be shared and reports start and success to the listener on the main
// thread, so the app's follow-up (the share count) runs.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

	private final Activity mActivity;
	private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
	private ShareBoardlistener mBoardListener;
	private SHARE_MEDIA mPlatform;
	private UMShareListener mListener;
	private String mText;
	private BaseMediaObject mMedia;
	private AlertDialog mBoard;

	public ShareAction(Activity activity) {
		mActivity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		mDisplayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		mBoardListener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withMedia(BaseMediaObject media) {
		mMedia = media;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public void open() {
		String[] names = new String[mDisplayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = mDisplayList[i].name();
		}
		mBoard = new AlertDialog.Builder(mActivity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SHARE_MEDIA media = mDisplayList[which];
				if (mBoardListener != null) {
					mBoardListener.onclick(new SnsPlatform(media.name()), media);
				} else {
					setPlatform(media).share();
				}
			}
		}).create();
		mBoard.show();
	}

	public void close() {
		if (mBoard != null) {
			mBoard.dismiss();
		}
	}

	public void share() {
		final SHARE_MEDIA platform = mPlatform;
		final UMShareListener listener = mListener;
		Log.d("share", platform + ": " + (mMedia != null ? mMedia.toUrl() + " " + mMedia.getTitle() : mText));
		if (listener == null) {
			return;
		}
		listener.onStart(platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(platform);
			}
		});
	}
}
