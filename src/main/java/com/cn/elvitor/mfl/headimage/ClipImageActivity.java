/*
 * A crop screen for head images. The picture Uri from the intent is loaded into ClipViewLayout
 * with a frame shape taken from the "type" extra (default 1, a circle). Tapping 确定 saves the
 * frame's contents as a PNG in the cache directory and returns that file's Uri with RESULT_OK.
 */
package com.cn.elvitor.mfl.headimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪: shows the picture given as the intent's data under the clip frame (int extra "type": 1 a
 * circle); 确定 returns RESULT_OK with the Uri of the clipped PNG as the result's data
 */
public class ClipImageActivity extends DCBaseUI {

	private ClipViewLayout mClipViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);
	}

	@Override
	public void initView() {
		// Runs from DCBaseUI.setContentView, so activity_clip_image must include the header views;
		// they are used here without null checks.
		QianDWHeader header = getHeader();
		header.titleText.setText("移动和缩放");
		header.rightImageBtn.setVisibility(View.GONE);
		header.rightText.setText("确定");
		header.rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				generateUriAndReturn();
			}
		});
		mClipViewLayout = (ClipViewLayout) findViewById(R.id.clip_view_layout);
		mClipViewLayout.setClipType(getIntent().getIntExtra("type", 1));
		mClipViewLayout.setImageSrc(getIntent().getData());
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	/**
	 * 保存裁剪的图片并返回它的Uri
	 */
	private void generateUriAndReturn() {
		Bitmap bitmap = mClipViewLayout.clip();
		// When there is nothing to clip, the screen finishes without calling setResult, so the
		// caller receives RESULT_CANCELED.
		if (bitmap == null) {
			finish();
			return;
		}
		// A fixed file name, so each crop overwrites the previous one in the cache.
		File file = new File(getCacheDir(), "clip_head_img.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// On a write failure the screen stays open, so the user can try again.
			e.printStackTrace();
			toast("裁剪失败");
			return;
		}
		Intent intent = new Intent();
		intent.setData(Uri.fromFile(file));
		setResult(RESULT_OK, intent);
		finish();
	}
}
