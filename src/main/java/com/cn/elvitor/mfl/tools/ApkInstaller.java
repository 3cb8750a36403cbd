package com.cn.elvitor.mfl.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装程序: tells the user that the speech component is missing (PlayLookUI), and hands a
 * downloaded APK file to the system installer (the update service).
 */
public class ApkInstaller {

	private Context mContext;

	public ApkInstaller(Context context) {
		mContext = context;
	}

	/** 语音组件未安装: the component cannot be fetched from here, so the user is told. */
	public void install() {
		new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("未安装语音组件，暂时无法朗读")
				.setPositiveButton("知道了", null)
				.show();
	}

	/** 安装下载好的安装包 */
	public void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}
}
