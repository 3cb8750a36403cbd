/*
 * Lets the user record or pick a video, uploads it together with a thumbnail, and then publishes a
 * post that references both uploads. initView launches the camera or the video picker according to
 * the "type" extra. onActivityResult resolves the file path, builds a 210x210 thumbnail, and calls
 * saveFile, which writes the thumbnail and uploads it through getImageData. It also calls getData,
 * which uploads the video. Each upload stores a server URL in a field. The category rows set
 * tagId. The publish button calls getFBData only once mVideoDetails has been filled; it does not
 * check mImageDetails.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.DCLoadDialog;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeVoidUI extends DCBaseUI implements View.OnClickListener {

	private RelativeLayout mCYLayout;
	private RelativeLayout mHWLayout;
	private RelativeLayout mMBLayout;
	private RelativeLayout mQTLayout;
	private Button mBtn;
	private TextView mCYTv, mHWTv, mMBTv, mQTTv, mFLTv;
	private EditText mEt;
	/**
	 * Local file path of the chosen video, read from the media store's DATA column.
	 */
	private String filPath;
	private ImageView mHeadImage;
	/**
	 * The same name is used for the thumbnail file on disk and for the uploaded file name.
	 */
	private String headImageName = "head.png";
	private DCLoadDialog dialog;
	/**
	 * Each is the fixed server base plus the "details" value of the upload response. Both stay
	 * null until the matching upload succeeds.
	 */
	private String mImageDetails, mVideoDetails;
	/**
	 * Defaults to the first category, so publishing without tapping a category row sends "1".
	 */
	private String tagId = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_void_ui);
	}

	@Override
	public void initView() {
		String type = getIntent().getStringExtra("type");
		// "1" records a new video and "2" picks an existing one; any other value starts neither.
		// Both use request code 1, which onActivityResult does not check.
		if (type.equals("1")) {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// A quality value of 1 asks the camera for high quality, per the MediaStore extra's
			// documented values.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, 1);
		} else if (type.equals("2")) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 1);
		}
		QianDWHeader header = getHeader();
		header.rightLayout.setVisibility(View.GONE);
		header.titleText.setText("视频发布");
		mHeadImage = (ImageView) findViewById(R.id.head);
		mFLTv = (TextView) findViewById(R.id.fl);
		mCYTv = (TextView) findViewById(R.id.cy);
		mHWTv = (TextView) findViewById(R.id.hw);
		mMBTv = (TextView) findViewById(R.id.mb);
		mQTTv = (TextView) findViewById(R.id.qt);
		mEt = (EditText) findViewById(R.id.et);
		dialog = new DCLoadDialog(this);
		mCYLayout = (RelativeLayout) findViewById(R.id.cy_layout);
		mHWLayout = (RelativeLayout) findViewById(R.id.hw_layout);
		mMBLayout = (RelativeLayout) findViewById(R.id.mb_layout);
		mQTLayout = (RelativeLayout) findViewById(R.id.qt_layout);
		mBtn = (Button) findViewById(R.id.button);
		mCYLayout.setOnClickListener(this);
		mHWLayout.setOnClickListener(this);
		mMBLayout.setOnClickListener(this);
		mQTLayout.setOnClickListener(this);
		mBtn.setOnClickListener(this);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("test", "onActivityResult() requestCode:" + requestCode
				+ ",resultCode:" + resultCode + ",data:" + data);

		// A result without an intent, such as a cancelled capture, closes the screen. An intent
		// with no URI, or a query with no row, leaves the screen open with nothing uploaded.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// Resolve the file path of the chosen video
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Video.Media.DATA }, null,
						null, null);
				if (cursor != null && cursor.moveToFirst()) {
					filPath = cursor.getString(0);
					Log.d("test", filPath);
					final File file = new File(filPath);

					Bitmap bm = ThumbnailUtils.createVideoThumbnail(filPath, MediaStore.Video.Thumbnails.MINI_KIND);
					// Scales and center-crops the frame to exactly 210 by 210 pixels for the
					// preview and the thumbnail upload.
					bm = ThumbnailUtils.extractThumbnail(bm, 210, 210);
					try {
						// saveFile also starts the thumbnail upload and catches its own exceptions
						// internally.
						saveFile(bm);
					} catch (IOException e) {
						e.printStackTrace();
					}
					mHeadImage.setImageBitmap(bm);
					// The video upload starts right after the thumbnail upload, and the two
					// requests run independently.
					getData(file, filPath);
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * Sends a multipart POST with the user id, the token and folder "videos", using the full path
	 * as the file name. The errcode in the response is read but not acted on.
	 */
	private void getData(final File file, final String fileFileName) {
		OkHttpUtils
				.post()
				.url("https://upload.example:8080/app/file/fileUpload.html")
				.addParams("userId", UserInfoUtils.getInstance().getUserId(this))
				.addParams("fileFileName", fileFileName)
				.addParams("token", UserInfoUtils.getInstance().getToken(this))
				.addParams("folder", "videos").addFile("file", fileFileName, file)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						toast("连接服务器失败！请重试");
					}

					@Override
					public void onResponse(String response) {
						// A response that is empty or the text "null" leaves mVideoDetails unset,
						// so the publish button keeps showing its wait message.
						if (!response.equals("null")
								&& !TextUtils.isEmpty(response)) {
							try {
								JSONObject object = new JSONObject(response);
								object.optString("errcode");
								mVideoDetails = "https://upload.example:8080/app"
										+ object.optString("details");
							} catch (JSONException e) {
								postUI(new Runnable() {

									@Override
									public void run() {
									}
								});
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each category row copies its label into mFLTv and sets tagId: cy gives 1, mb 2, hw 3 and
		// qt 4.
		switch (v.getId()) {
		case R.id.cy_layout:
			tagId = "1";
			mFLTv.setText(mCYTv.getText().toString());
			break;
		case R.id.mb_layout:
			mFLTv.setText(mMBTv.getText().toString());
			tagId = "2";
			break;
		case R.id.hw_layout:
			mFLTv.setText(mHWTv.getText().toString());
			tagId = "3";
			break;
		case R.id.qt_layout:
			mFLTv.setText(mQTTv.getText().toString());
			tagId = "4";
			break;
		case R.id.button:
			// Tapping publish before the video upload has answered only shows a toast, and no
			// request is sent.
			if (!TextUtils.isEmpty(mVideoDetails)) {
				getFBData(tagId);
			} else {
				toast("正在加载视频所需内容,请稍后再试!");
			}
			break;
		default:
			break;
		}
	}

	private void getFBData(String tagsId) {
		// The loading dialog is dismissed in both callbacks, so it is closed whether the request
		// fails or returns.
		dialog.show();
		String content = mEt.getText().toString();
		// Blank input is replaced by a fixed placeholder text, so the content parameter is never
		// empty.
		if (TextUtils.isEmpty(content)) {
			content = "说点什么吧";
		}
		OkHttpUtils
				.post()
				.url("https://upload.example:8080/app/apiContent/articleSend.html")
				.addParams("userId", UserInfoUtils.getInstance().getUserId(this))
				.addParams("videoAddress", mVideoDetails).addParams("content", content)
				.addParams("token", UserInfoUtils.getInstance().getToken(this))
				.addParams("tagsId", tagsId).addParams("showPic", mImageDetails)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						toast("连接服务器失败！请重试");
						dialog.dismiss();
					}

					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						if (!response.equals("null")
								&& !TextUtils.isEmpty(response)) {
							try {
								JSONObject object = new JSONObject(response);
								final String errcode = object
										.optString("errcode");
								object.optString("details");
								postUI(new Runnable() {

									@Override
									public void run() {
										// Only an errcode of "1" counts as success and closes the
										// screen. Any other value shows a failure toast and keeps
										// the form so the user can retry.
										if (errcode.equals("1")) {
											toast("发布成功！");
											dialog.dismiss();
											finish();
										} else {
											toast("发布失败！请重试");
										}
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
								toast("服务器异常！");
							}
						}
					}
				});
	}

	/**
	 * Uploads the saved thumbnail into folder "spsyt"; a usable response fills mImageDetails,
	 * which getFBData sends as showPic.
	 */
	private void getImageData(final File file) {
		OkHttpUtils
				.post()
				.url("https://upload.example:8080/app/file/fileUpload.html")
				.addParams("userId", UserInfoUtils.getInstance().getUserId(this))
				.addParams("token", UserInfoUtils.getInstance().getToken(this))
				.addParams("fileFileName", headImageName)
				.addParams("folder", "spsyt")
				.addFile("file", headImageName, file).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						toast("连接服务器失败！请重试");
					}

					@Override
					public void onResponse(String response) {
						if (!response.equals("null")
								&& !TextUtils.isEmpty(response)) {
							try {
								JSONObject object = new JSONObject(response);
								object.optString("errcode");
								mImageDetails = "https://upload.example:8080/app"
										+ object.optString("details");
								postUI(new Runnable() {

									@Override
									public void run() {
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Writes the thumbnail as head.png into an "mfl" folder on external storage, replacing any
	 * earlier file, and then uploads it. PNG is lossless, so the quality value 80 has no effect.
	 * Any exception is caught inside, which skips the upload without notice and means the declared
	 * IOException never reaches the caller.
	 */
	public void saveFile(Bitmap bm) throws IOException {
		try {
			String path = Environment.getExternalStorageDirectory() + "/mfl/";
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File myCaptureFile = new File(path + headImageName);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
			bos.close();
			getImageData(myCaptureFile);
		} catch (Exception e) {
		}
	}
}
