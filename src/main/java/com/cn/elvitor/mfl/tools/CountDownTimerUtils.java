package com.cn.elvitor.mfl.tools;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时: the button is disabled and shows the seconds left, then is enabled again
 */
public class CountDownTimerUtils extends CountDownTimer {

	private Button mButton;

	public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mButton = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setEnabled(false);
		mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		mButton.setText("重新获取验证码");
		mButton.setEnabled(true);
	}
}
