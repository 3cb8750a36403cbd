/*
 * Keeps a time string in a static field, starting empty in each process, so every instance sees
 * the latest setTime value. It also persists an int under key "time" in the private "TimeInfo"
 * preferences, which reads back as 0 when never set.
 */
package com.cn.elvitor.mfl.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class GiftTimeUtils {
	private static GiftTimeUtils instance;
	private static String mTime = "";
	public static GiftTimeUtils getInstance() {
		if(instance==null){
			synchronized (DBUtils.class) {
				if(instance==null){
					instance = new GiftTimeUtils();
				}
			}
		}
		return instance;
	}

	public GiftTimeUtils() {
		
	}
	public void setTime(String time) {
		mTime = time;

	}

	public String getTime() {
		return mTime;
	}
	
	public void setIsFirst(Context context, int isFirst) {
		// commit writes synchronously.
		SharedPreferences mSharedPreferences = context.getSharedPreferences("TimeInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("time", isFirst);
		editor.commit();
	}
	
	public int getIsFirst(Context context) {
		return context.getSharedPreferences("TimeInfo", Context.MODE_PRIVATE).getInt(
				"time", 0);
	}
}
