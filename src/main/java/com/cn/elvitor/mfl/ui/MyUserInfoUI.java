/*
 * Shows the signed-in user's profile and lets each field be edited one at a time. initView binds
 * the rows, fetches the profile with getData and loads a province/city/county tree from the
 * city.json asset. Each row's click opens a dialog whose result updates the label at once and
 * posts that single field through setUserInfoData. The avatar takes a longer path: popup,
 * permission check, camera or gallery, ClipImageActivity for cropping, then saveFile writes a PNG
 * and getImageData uploads it before the returned URL is saved as head_icon. The region dialogs
 * chain through shared fields (mAreiStr, position, aCityList, aXianList), so each level relies on
 * the level before it having set them.
 */
package com.cn.elvitor.mfl.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.headimage.CircleImageView;
import com.cn.elvitor.mfl.headimage.ClipImageActivity;
import com.cn.elvitor.mfl.headimage.ClipViewLayout;
import com.cn.elvitor.mfl.tools.GlideCircleTransform;
import com.cn.elvitor.mfl.tools.UserInfoUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class MyUserInfoUI extends DCBaseUI implements View.OnClickListener {

	private RelativeLayout mHeadLayout;
	private RelativeLayout mNCLayout;
	private RelativeLayout mIDLayout;
	private RelativeLayout mGXQMLayout;
	private RelativeLayout mXBLayout;
	private RelativeLayout mSRLayout;
	private RelativeLayout mXZLayout;
	private RelativeLayout mDQLayout;
	private RelativeLayout mSJHLayout;
	private RelativeLayout mWXHLayout;
	private CircleImageView mHeadImage;
	private TextView mNCTv;
	private TextView mIDTv;
	private TextView mGXQMTv;
	private TextView mXBTv;
	private TextView mSRTv;
	private TextView mXZTv;
	private TextView mDQTv;
	private TextView mSJHTv;
	private TextView mWXHTv;

	/**
	 * Set by gotoCamera just before the camera starts and read again in onActivityResult, so the
	 * capture result can only be clipped after that earlier call has set it.
	 */
	private File tempFile; //拍照的照片
	/**
	 * Set to 1 when the avatar row is tapped and forwarded unchanged to ClipImageActivity as its
	 * "type" extra.
	 */
	private int type;

	/**
	 * Fixed file name for the cropped avatar: saveFile overwrites the same file under /mfl/ each
	 * time, and the upload sends it under this name.
	 */
	private String headImageName = "user_head_img.png";
	private String filPath;


	//打开照相机
	private static final int REQUEST_CAPTURE = 1000;
	//打开图库
	private static final int REQUEST_PICK = 1001;
	//打开系统裁切头像
	private static final int REQUEST_CROP_PHOTO = 1002;
	//读写文件申请权限
	private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 1003;

	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1004;

	/**
	 * Filled from the "userInfo" preferences in initView; the network calls below fetch id and
	 * token through UserInfoUtils instead.
	 */
	private String token;
	private String userId;

	/**
	 * Profile values parsed by getData from the server's details object; they are written in the
	 * network callback and read on the UI thread through postUI.
	 */
	private String pSignature;
	private String uId;
	private String age;
	private String address;
	private String nickName;
	private String constellation;
	private String headIcon;
	private String sex;
	private String birthDate;
	private String phone;
	private String wechat;

	/**
	 * Full avatar URL built from the upload response, kept as a field so the UI-thread runnable
	 * and the head_icon update use the same value.
	 */
	private String mImageDetails;

	/**
	 * The three region collections share one index scheme: province i in mPList has its city names
	 * at mCList.get(i) and the counties of its city j at mAList.get(i).get(j).
	 */
	private ArrayList<String> mPList = new ArrayList<>(); //省集合
	private Map<Integer,ArrayList<String>> mCList = new HashMap<>(); // 市集合
	/**
	 * Built up across the chained region dialogs, each pick appending a space and a name, and
	 * cleared once a full address has been sent.
	 */
	private String mAreiStr = ""; // 地址字符串
	private Map<Integer,Map<Integer,ArrayList<String>>> mAList = new HashMap<>(); // 县集合

	/**
	 * Province index chosen in the first region dialog, kept so the city dialog can look up
	 * counties in mAList.
	 */
	private int position; // 省的位置
	/**
	 * City list of the chosen province and county list of the chosen city; each is set by one
	 * dialog level and read when the next level opens.
	 */
	private ArrayList<String> aCityList; // 市集合
	private ArrayList<String> aXianList; // 县集合
	/**
	 * Only sets the layout; the view lookups and data loading are in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_user_info_ui);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public void initView() {
		QianDWHeader header = getHeader();
		header.rightLayout.setVisibility(View.VISIBLE);
		header.rightImageBtn.setVisibility(View.GONE);
		header.titleText.setText("个人资料");
		header.rightText.setText("提交保存");
		header.rightLayout.setVisibility(View.GONE);

		//读取本地保存的用户信息
		SharedPreferences mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Both values default to an empty string when nothing was saved under these keys.
		userId = mSharedPreferences.getString("userId", "");
		token  = mSharedPreferences.getString("token", "");

		mHeadLayout = (RelativeLayout) findViewById(R.id.head_layout);
		mNCLayout   = (RelativeLayout) findViewById(R.id.nc_layout);
		mIDLayout   = (RelativeLayout) findViewById(R.id.id_layout);
		mGXQMLayout = (RelativeLayout) findViewById(R.id.gxqm_layout);
		mXBLayout   = (RelativeLayout) findViewById(R.id.xb_layout);
		mSRLayout   = (RelativeLayout) findViewById(R.id.sr_layout);
		mXZLayout   = (RelativeLayout) findViewById(R.id.xz_layout);
		mDQLayout   = (RelativeLayout) findViewById(R.id.dq_layout);
		mSJHLayout  = (RelativeLayout) findViewById(R.id.sjh_layout);
		mWXHLayout  = (RelativeLayout) findViewById(R.id.wxh_layout);


		mHeadLayout.setOnClickListener(this);
		mIDLayout.setOnClickListener(this);
		mGXQMLayout.setOnClickListener(this);
		mXBLayout.setOnClickListener(this);
		mSRLayout.setOnClickListener(this);
		mXZLayout.setOnClickListener(this);
		mDQLayout.setOnClickListener(this);
		mSJHLayout.setOnClickListener(this);
		mWXHLayout.setOnClickListener(this);
		mNCLayout.setOnClickListener(this);

		mHeadImage = (CircleImageView) findViewById(R.id.head_img);
		mNCTv      = (TextView) findViewById(R.id.nc);
		mIDTv      = (TextView) findViewById(R.id.id);
		mGXQMTv    = (TextView) findViewById(R.id.gxqm);
		mXBTv      = (TextView) findViewById(R.id.xb);
		mSRTv      = (TextView) findViewById(R.id.sr);
		mXZTv      = (TextView) findViewById(R.id.xz);
		mDQTv      = (TextView) findViewById(R.id.dq);
		mSJHTv     = (TextView) findViewById(R.id.sjh);
		mWXHTv     = (TextView) findViewById(R.id.wxh);
		/**
		 * 获取当前用户的资料
		 */
		getData(UserInfoUtils.getInstance().getUserId(this));

		/**
		 * 获取地区数据
		 */
		getCityData();

	}

	@Override
	public void onClick(View v) {
		// Each row maps to one edit action; rows without a case, such as the ID row, do nothing
		// when tapped.
		switch (v.getId()){
			case R.id.head_layout:
				//修改头像
				type = 1;
				uploadHeadImage();
				break;
			// The second argument of showDialog selects the label and server field; 1 is the
			// nickname, the only text field that is also stored locally.
			case R.id.nc_layout:
				//修改昵称
				showDialog("设置你的昵称",1);
				break;
			case R.id.gxqm_layout:
				//修改个性签名
				showDialog("设置你的个性签名",2);
				break;
			case R.id.xb_layout:
				//修改性别
				showSexDialog();
				break;
			case R.id.sr_layout:
				//修改生日
				showDateDialog();
				break;
			// Passing 1 starts the region chain at the province level.
			case R.id.dq_layout:
				//修改所在地区
				showAreiDialog(1);
				break;
			case R.id.sjh_layout:
				//修改手机号
				showDialog("设置你的手机号",4);
				break;
			case R.id.wxh_layout:
				//修改微信号
				showDialog("设置你的微信号",5);
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The camera request asked for two permissions in the order storage then camera, so both
		// the first and second results must be granted; any denial leaves the screen as it was.
		if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE){
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
				//写SD卡和相机权限都OK
				gotoCamera();
			}
		}else if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE){
			// Gallery access needs only the read permission, so a single granted result is enough.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				gotoPhoto();
			}
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadHeadImage(){
		// Builds a bottom popup with camera, gallery and cancel choices.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow,null);
		TextView btnCarema = (TextView) view.findViewById(R.id.btn_camera);
		TextView btnPhoto = (TextView) view.findViewById(R.id.btn_photo);
		TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
		View parent = LayoutInflater.from(this).inflate(R.layout.activity_main,null);
		final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM,0,0);
		// Dims the activity window to half opacity while the popup is open; the dismiss listener
		// restores full opacity, so every way of closing it, including an outside touch, undoes
		// the dimming.
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		//设置弹窗关闭时屏幕的亮度
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		btnCarema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With both permissions already held the camera opens directly; otherwise the
				// answer arrives in onRequestPermissionsResult, which opens the camera only if
				// both were granted.
				if (ContextCompat.checkSelfPermission(MyUserInfoUI.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&&ContextCompat.checkSelfPermission(MyUserInfoUI.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
					//写SD卡和相机权限都OK
					gotoCamera();

				}else {
					ActivityCompat.requestPermissions(
							MyUserInfoUI.this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
							WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
				}
				// The popup closes whichever branch ran; the flow continues from the permission
				// callback or from the camera result.
				popupWindow.dismiss();
			}
		});
		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ContextCompat.checkSelfPermission(MyUserInfoUI.this,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ){
					ActivityCompat.requestPermissions(
							MyUserInfoUI.this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							READ_EXTERNAL_STORAGE_REQUEST_CODE);
				}else {

					gotoPhoto();

				}

				popupWindow.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Returns an empty string for a null or empty path; otherwise creates any missing directories
	 * and returns the path unchanged, so callers can append a file name to it.
	 */
	private static String checkDirPath(String dirPath) {
		if (TextUtils.isEmpty(dirPath)) {
			return "";
		}

		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}

	/**
	 * 打开图库
	 */
	private void gotoPhoto() {
		Log.d("dev", "*****************打开图库********************");
		//跳转到调用系统图库
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The result comes back to onActivityResult as REQUEST_PICK, carrying the chosen image's
		// content URI.
		startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
	}

	/**
	 * 打开相机
	 */
	private void gotoCamera() {
		Log.d("dev", "*****************打开相机********************");
		//系统相机的action标识
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		//判断是否有可以拍照的应用
		if (intent.resolveActivity(getPackageManager()) != null) {
			// A new file named after the current time in milliseconds, such as 1500000000000.jpg,
			// is made under /image/ on external storage for each capture, so earlier shots are not
			// overwritten.
			tempFile = new File(checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"),
					System.currentTimeMillis() + ".jpg");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				//7.0及以上通过FileProvider共享文件
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(this, "com.cn.elvitor.mfl.fileProvider", tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			}
			//回调
			startActivityForResult(intent, REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The three request codes form one chain: capture or pick leads to the clip activity,
		// whose result arrives here as REQUEST_CROP_PHOTO and is then saved and uploaded.
		switch (requestCode) {
			//裁剪成功
			case REQUEST_CROP_PHOTO:
				if (resultCode == RESULT_OK) {
					Uri uri = intent.getData();
					if (uri != null) {
						// The crop result is resolved to a file path, decoded to a bitmap and
						// handed to saveFile, which writes and uploads it; an IO failure is only
						// logged.
						String cropImagePath = ClipViewLayout.getRealFilePathFromUri(getApplicationContext(), uri);
						Bitmap bitMap = BitmapFactory.decodeFile(cropImagePath);
						try {
							saveFile(bitMap);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
				break;
			//从相机中回来
			case REQUEST_CAPTURE:
				if (resultCode == RESULT_OK) {
					// The camera returns no data URI here; the photo sits in tempFile, where
					// EXTRA_OUTPUT told the camera to write it.
					gotoClipActivity(Uri.fromFile(tempFile));
				}
				break;
			//从图库中回来
			case REQUEST_PICK:
				if (resultCode == RESULT_OK) {
					// A cancelled pick skips this branch; a null URI is also ignored by
					// gotoClipActivity.
					Uri uri = intent.getData();
					gotoClipActivity(uri);
				}
				break;
			default:
				break;
		}
	}

	public void saveFile(Bitmap bm) throws IOException {
		// Writes to a fixed path, /mfl/user_head_img.png on external storage, replacing any
		// earlier avatar file.
		String path = Environment.getExternalStorageDirectory() + "/mfl/";
		File myCaptureFile = new File(checkDirPath(path) + headImageName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// PNG is lossless, so compress ignores the quality value 80.
		bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
		// The stream is flushed and closed before the upload so the file on disk is complete when
		// it is read.
		bos.flush();
		bos.close();
		//上传裁剪后的图片
		getImageData(myCaptureFile);
	}

	private void getImageData(File file){
		// Sends the file as a multipart POST with the user id, token, file name and folder "yhtx";
		// on success the server's details path is appended to the service base URL to form the
		// avatar URL.
		OkHttpUtils
				.post()
				.url("https://api.example:8080/service/file/fileUpload.html")
				.addParams("userId", UserInfoUtils.getInstance().getUserId(MyUserInfoUI.this))
				.addParams("token",UserInfoUtils.getInstance().getToken(MyUserInfoUI.this))
				.addParams("fileFileName",headImageName)
				.addParams("folder","yhtx")
				.addFile("file",headImageName,file)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				toast("失败");
			}

			@Override
			public void onResponse(String response) {
				// An empty body or the literal text "null" is dropped with no message.
				if (response.equals("null") || TextUtils.isEmpty(response)){
					return;
				}

				try {
					JSONObject object = new JSONObject(response);
					String errcode = object.optString("errcode");
					// errcode "1" means success; anything else, including a missing code, shows
					// the failure toast.
					if (!errcode.equals("1")) {
						toast("失败");
						return;
					}
					mImageDetails = "https://api.example:8080/service" + object.optString("details");

					// The Glide load and the head_icon update run on the UI thread;
					// setUserInfoData gets type 1 so a successful save also stores the URL
					// locally.
					postUI(new Runnable() {
						@Override
						public void run() {
							Glide.with(MyUserInfoUI.this)
									.load(mImageDetails)
									.bitmapTransform(new GlideCircleTransform(MyUserInfoUI.this))
									.into(mHeadImage);

							setUserInfoData("head_icon",mImageDetails,1);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		});
	}


	/**
	 * 裁剪(可拖动的裁剪框)
	 */
	public void gotoClipActivity(Uri uri) {
		// A null URI, such as a gallery result without data, ends the avatar flow here.
		if (uri == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, ClipImageActivity.class);
		// The clip activity's result comes back as REQUEST_CROP_PHOTO with the cropped image URI
		// in its data.
		intent.putExtra("type",type);
		intent.setData(uri);
		startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}

	private void showDialog(String title,final int type){
		View view = LayoutInflater.from(this).inflate(R.layout.edit_layout,null);
		final EditText edit = (EditText) view.findViewById(R.id.edt);
		// Trimmed input that is empty is ignored; otherwise the label updates at once, before the
		// server answers, and the matching field is sent.
		new AlertDialog.Builder(this,-1)
				.setTitle(title)
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String content = edit.getText().toString().trim();
						if (!TextUtils.isEmpty(content)){
							switch (type){
								case 1:
									mNCTv.setText(content);
									// Type 2 makes setUserInfoData store the nickname locally
									// after a successful save; the other text fields pass 0 and
									// are only sent.
									setUserInfoData("nick_name",content,2);
									break;
								case 2:
									mGXQMTv.setText(content);
									setUserInfoData("p_signature",content,0);
									break;
								case 3:
									mXZTv.setText(content);
									setUserInfoData("constellation",content,0);
									break;
								case 4:
									mSJHTv.setText(content);
									setUserInfoData("phone",content,0);
									break;
								case 5:
									mWXHTv.setText(content);
									setUserInfoData("wechat",content,0);
									break;
							}
						}

					}
				})
				.setNegativeButton("取消",null)
				.create().show();
	}

	/**
	 * 修改性别的dialog
	 */
	private void showSexDialog(){
		// Each item tap updates the label and sends the sex field immediately, so changing the
		// choice twice sends two requests; the confirm button only closes the dialog.
		final String[] sexItems = {"男","女"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this,-1);
		builder
				.setSingleChoiceItems(sexItems, R.layout.item_sex_chioce, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//选择的性别
						mXBTv.setText(sexItems[which]);
						setUserInfoData("sex",sexItems[which],0);
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
	}
	/**
	 * 修改生日的dialog
	 */
	private void showDateDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.time_chioce,null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp);
		new AlertDialog.Builder(this, -1)
				.setTitle("选择你的出生日期")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getMonth is zero-based, hence month+1: picking 5 March 1990 gives month
						// 2 and the text "1990-3-5", with no zero padding.
						int day = datePicker.getDayOfMonth();
						int year = datePicker.getYear();
						int month = datePicker.getMonth();
						mSRTv.setText(year+"-"+(month+1)+"-"+day);
						//设置星座
						mXZTv.setText(getAstro((month+1), day));
						setUserInfoData("birth_date",year+"-"+(month+1)+"-"+day,0);
						setUserInfoData("constellation",getAstro((month+1), day),0);
					}
				})
				.setNegativeButton("取消",null)
				.create().show();
	}

	/**
	 * The index starts at the month number and drops by one before that month's boundary day, so
	 * month must be 1 to 12. Example: 20 March gives boundary 21, so index 2, 双鱼座; 21 March keeps
	 * index 3, 白羊座. The thirteenth entry repeats 摩羯座 so late December works, e.g. 25 December
	 * against boundary 22 keeps index 12, while 10 January drops to index 0.
	 */
	private String getAstro(int month,int day) {
		String[] starArr = {"摩羯座","水瓶座","双鱼座","白羊座","金牛座","双子座",
				"巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座" };
		int index=month;
		// 所查询日期在分界日之前，索引-1，否则不变
		if(day<new int[]{ 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 }[month-1]){
			index=index-1;
		}
		return starArr[index] ;
	}

	/**
	 * 请求当前用户的资料
	 * @param fromUId
	 */
	private void getData(String fromUId){
		// The request parameters come from the stored id and token in UserInfoUtils, not from the
		// fromUId argument.
		OkHttpUtils
				.post()
				.url("https://api.example:8080/service/apiUser/userDetail.html")
				.addParams("fromUId",UserInfoUtils.getInstance().getUserId(this))
				.addParams("token",UserInfoUtils.getInstance().getToken(this))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				toast("请求失败");
			}

			@Override
			public void onResponse(String response) {
				// Empty or "null" bodies leave the labels as laid out.
				if (response.equals("null") || TextUtils.isEmpty(response)){
					return;
				}

				try {
					JSONObject object = new JSONObject(response);
					String errcode = object.optString("errcode");
					String details = object.optString("details");
					String errmsg = object.optString("errmsg");

					// details is itself a JSON object string, so it is parsed a second time; a
					// malformed value throws JSONException, caught below, and no label changes.
					JSONObject jsonObject = new JSONObject(details);
					pSignature = jsonObject.optString("PSignature");
					uId = jsonObject.optString("UId");
					age = jsonObject.optString("age");
					address = jsonObject.optString("address");
					nickName = jsonObject.optString("nickName");
					constellation = jsonObject.optString("constellation");
					headIcon = jsonObject.optString("headIcon");
					sex = jsonObject.optString("sex");
					birthDate = jsonObject.optString("birthDate");
					phone = jsonObject.optString("phone");
					wechat = jsonObject.optString("wechat");


					// Nickname and id are always written, even when empty; the other labels keep
					// their layout text unless the server gave a non-empty value.
					postUI(new Runnable() {
						@Override
						public void run() {
							//判断头像
							if (!TextUtils.isEmpty(headIcon)) {
								Glide.with(MyUserInfoUI.this)
										.load(headIcon)
										.bitmapTransform(new GlideCircleTransform(MyUserInfoUI.this))
										.into(mHeadImage);
							}
							mNCTv.setText(nickName);
							mIDTv.setText(uId);
							if (!TextUtils.isEmpty(pSignature)){
								mGXQMTv.setText(pSignature);
							}
							if (!TextUtils.isEmpty(sex)){
								mXBTv.setText(sex);

							}
							if (!TextUtils.isEmpty(constellation)){
								mXZTv.setText(constellation);
							}
							if (!TextUtils.isEmpty(address)) {
								mDQTv.setText(address);
							}
							if (!TextUtils.isEmpty(phone)) {
								mSJHTv.setText(phone);
							}
							if (!TextUtils.isEmpty(birthDate)) {
								// Keeps only the part before the first space, so a value
								// "1990-03-05 00:00:00" shows as "1990-03-05".
								String[] split = birthDate.split(" ");
								mSRTv.setText(split[0]);
							}
							if (!TextUtils.isEmpty(wechat)) {
								mWXHTv.setText(wechat);
							}
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		});
	}

	/**
	 * Stops at the first province named "国外", so it and every entry after it are left out; each
	 * kept province's cities and counties are stored under the same index i.
	 */
	private void getCityData(){
		try {
			JSONObject jsonObject = new JSONObject(getJson(this));
			JSONArray citylist = jsonObject.optJSONArray("citylist");
			for (int i = 0; i < citylist.length(); i++) {
				JSONObject provinceObj = citylist.optJSONObject(i);
				String province = provinceObj.optString("p");
				if (province.equals("国外")){
					return;
				}
				mPList.add(provinceObj.optString("p")); //拿到省
				JSONArray cityArray = provinceObj.optJSONArray("c");
				ArrayList<String> cityList = new ArrayList<>();
				Map<Integer,ArrayList<String>> countyLists = new HashMap<>();
				for (int j = 0; j < cityArray.length(); j++) {
					JSONObject cityObj = cityArray.optJSONObject(j);
					ArrayList<String> countyList = new ArrayList<>();
					// A city without an "a" array makes countyArray null, the length call throws,
					// and the catch stores the empty county list, so the city still appears and
					// picking it ends the chain.
					try {
						cityList.add(cityObj.optString("n")); //拿到市

						//加入县
						JSONArray countyArray = cityObj.optJSONArray("a");
						for (int x = 0; x < countyArray.length(); x++) {
							countyList.add(countyArray.optJSONObject(x).optString("s"));
						}
						countyLists.put(j,countyList);
					}catch (Exception e){
						e.printStackTrace();
						countyLists.put(j,countyList);
					}
				}
				mAList.put(i,countyLists); //按省的位置保存县集合
				mCList.put(i,cityList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the asset's lines with no separator; on a read error it returns what was read so far,
	 * which the JSON parse in getCityData may then reject.
	 */
	public String getJson(Context context) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			AssetManager assetManager = context.getAssets();
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open("city.json")));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * 地区的dialog
	 */
	private AlertDialog showAreiDialog(final int type){
		// Type 1 lists provinces, 2 the cities of the chosen province, 3 the counties of the
		// chosen city; each pick opens the next level by calling this method again with the next
		// type.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,-1);
		switch (type){
			case 1:
				//从省开始选择
				mAreiStr = "";
				final String[] provinces = new String[mPList.size()];
				if (mPList.size() != 0){
					for (int i = 0; i < mPList.size(); i++) {
						provinces[i] = mPList.get(i);
					}
					builder
							.setTitle("选择你所在的地区")
							.setItems(provinces, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Each pick prefixes a space, so a full address reads "
									// province city county" with a leading space.
									mAreiStr = mAreiStr + " " + provinces[which];
									//因为市和县是根据他们的所属的途径有关系,所以先保存上一次的items标记

									position = which; //保存省的Items的位置
									aCityList = mCList.get(which); //根据他们的Tag来选择市集合
									if (aCityList.size() != 0){
										showAreiDialog(2);
									}
								}
							});
				}
				break;
			case 2:
				//从市开始选择
				final String[] cities = new String[aCityList.size()];
				if (aCityList != null) {
					if (aCityList.size() != 0){
						for (int i = 0; i < aCityList.size(); i++) {
							cities[i] = aCityList.get(i);
						}
						builder
								.setTitle("选择你所在的地区")
								.setItems(cities, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mAreiStr = mAreiStr + " " + cities[which];
										// Counties are looked up by the province index saved at
										// the first level and this city's index.
										aXianList = mAList.get(position).get(which); //保存县
										mAList.get(position).get(which);
										//判断县
										if (aXianList != null){
											if (aXianList.size() != 0){
												showAreiDialog(3);
											}else{
												//添加最后一次的TextView
												mDQTv.setText(mAreiStr);
												//设置地区
												setUserInfoData("address", mAreiStr,0);
												mAreiStr="";
											}
										}else{
											//添加最后一次的TextView
											mDQTv.setText(mAreiStr);
											//设置地区
											setUserInfoData("address", mAreiStr,0);
											mAreiStr="";
										}

									}
								});
					}
				}
				break;
			case 3:
				final String[] counties = new String[aXianList.size()];
				if (aXianList != null) {
					if (aXianList.size() != 0){
						for (int i = 0; i < aXianList.size(); i++) {
							counties[i] = aXianList.get(i);
						}
						builder
								.setTitle("选择你所在的地区")
								.setItems(counties, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The county is the last level, so the finished address is
										// shown, sent and cleared for the next selection.
										mAreiStr = mAreiStr + " " + counties[which];
										//添加最后一次的TextView
										mDQTv.setText(mAreiStr);
										//设置地区
										setUserInfoData("address", mAreiStr,0);
										mAreiStr="";
									}
								});
					}
				}
				break;

		}
		// The dialog is created and shown for every type, even when no items were added.
		AlertDialog dlg = builder.create();
		dlg.show();
		return dlg;
	}

	/**
	 * Posts one field name and value to the update endpoint. Only when errcode is "1", type 1
	 * saves the value as the head icon and type 2 as the nickname in UserInfoUtils; type 0 stores
	 * nothing locally.
	 */
	private void setUserInfoData(final String fieldName, final String fieldValue, final int type){
		OkHttpUtils
				.post()
				.url("https://api.example:8080/service/apiUser/userDetailUpd.html")
				.addParams("userId",UserInfoUtils.getInstance().getUserId(MyUserInfoUI.this))
				.addParams("fieldName",fieldName)
				.addParams("fieldValue",fieldValue)
				.addParams("token",UserInfoUtils.getInstance().getToken(MyUserInfoUI.this))
				.build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				toast("请求失败");
			}

			@Override
			public void onResponse(String response) {
				if (response.equals("null") || TextUtils.isEmpty(response)){
					return;
				}

				try {
					JSONObject object = new JSONObject(response);
					final String errcode = object.optString("errcode");
					final String errmsg = object.optString("errmsg");

					postUI(new Runnable() {
						@Override
						public void run() {
							if (errcode.equals("1")){
								switch (type){
									case 1: //头像
										UserInfoUtils.getInstance().setHeadIcon(MyUserInfoUI.this,fieldValue);
										break;
									case 2: //昵称
										UserInfoUtils.getInstance().setNickName(MyUserInfoUI.this,fieldValue);
										break;
								}
							}
							// The server's errmsg is shown on success and failure alike.
							toast(errmsg);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


}
