/*
 * Checks strings against a mobile-number pattern and an e-mail pattern; null or empty input is
 * rejected before any matching.
 */
package com.cn.elvitor.mfl.tools;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号和邮箱格式校验
 */
public class PhoneUtils {

	/**
	 * Exactly 11 digits, starting with 1 and then a digit from 3 to 9.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isPhone(String phone) {
		return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
	}

	public static boolean isEmail(String email) {
		return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
	}
}
