package com.cn.elvitor.mfl;

import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;

import com.cn.elvitor.mfl.tools.GiftTimeUtils;

/**
 * The application: gives the app-wide context to the tools and runs the gift countdown.
 */
public class DCApplication extends Application {

	private static DCApplication instance;

	private CountDownTimer countDownTimer;

	public static DCApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public Context getContext() {
		return getApplicationContext();
	}

	// 倒计时: counts the gift time down in GiftTimeUtils, as MainActivity.djsData does
	public void djsData(long time) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				GiftTimeUtils.getInstance().setTime("" + millisUntilFinished);
			}

			@Override
			public void onFinish() {
			}
		};
		countDownTimer.start();
	}
}
