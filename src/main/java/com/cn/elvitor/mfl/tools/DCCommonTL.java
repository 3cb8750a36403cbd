/*
 * Stateless helpers: network type detection, pressed/normal button drawables, screen size, date
 * and time arithmetic on "yyyy-MM-dd HH:mm:ss" strings, BigDecimal-based float arithmetic,
 * display-string normalisation and full-width to half-width conversion. The methods do not call
 * one another, and they share no fields beyond the lazily created singleton, so any call order
 * works. Each date method builds its own SimpleDateFormat on every call.
 */
package com.cn.elvitor.mfl.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.cn.elvitor.mfl.DCApplication;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DCCommonTL {

	/**
	 * 网络类型
	 * 
	 */
	public enum ENetType {
		WIFI, 
		G2G3, 
		NONE, 

	}

	public DCCommonTL() {

	}

	private static DCCommonTL instance;

	/**
	 * Double-checked lazy creation of the shared instance. The public constructor can still make
	 * other instances, and these behave alike because the class holds no state.
	 */
	public static DCCommonTL getInstance() {
		if (instance == null) {
			synchronized (DCCommonTL.class) {
				if (instance == null) {
					instance = new DCCommonTL();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 三种网络状态
	 * 
	 * @return
	 */
	public ENetType checkNet() {
		ConnectivityManager manager = (ConnectivityManager) DCApplication
				.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取手机的联网状态（2g/3g）
		// a device without that radio has no NetworkInfo for it
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State m = mobile == null ? null : mobile.getState();
		// 获取手机的联网状态（wifi）
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State w = wifi == null ? null : wifi.getState();
		// Wi-Fi is tested first, so it wins when both networks are up. CONNECTING already counts
		// as available, and a null state from a missing radio matches neither test.
		if (w == NetworkInfo.State.CONNECTED || w == NetworkInfo.State.CONNECTING) {
			return ENetType.WIFI;
		} else if (m == NetworkInfo.State.CONNECTED || m == NetworkInfo.State.CONNECTING) {
			return ENetType.G2G3;
		}
		return ENetType.NONE;
	}

	/**
	 * 动态生成，按钮样式
	 * 
	 * @param normalID
	 * @param pressID
	 * @return
	 */
	public StateListDrawable getSeletorDrawable(int normalID, int pressID) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match. The pressed entry must
		// therefore be added before the empty state set, which matches every state and would
		// otherwise hide it.
		states.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_pressed }, DCApplication.getInstance()
				.getContext().getResources().getDrawable(pressID));
		states.addState(new int[] {}, DCApplication.getInstance().getContext()
				.getResources().getDrawable(normalID));
		return states;
	}

	/**
	 * 获取屏幕宽高
	 * 
	 * @param context
	 * @return
	 */
	public int[] getScreenDispaly(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return new int[] { width, height };
	}

	/**
	 * @Title: 计算时间
	 */
	public int getDaysForYearMonth(int number) {
		// Sums the lengths of `number` months starting with the current one, then subtracts
		// today's day of month plus one. On the 15th of a 31-day month followed by a 30-day month,
		// number 2 gives 31 + 30 - 15 - 1 = 45, and number 0 gives -16.
		int allDays = 0;
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");
		Calendar calendar = Calendar.getInstance();
		int yearEx = calendar.get(Calendar.YEAR);
		int monthEx = calendar.get(Calendar.MONTH) + 1;
		int days = calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < number; i++) {
			try {
				// The format is lenient by default, so a month past 12, such as year/13, rolls
				// into January of the next year and counting continues across the year boundary.
				calendar.setTime(simpleDate.parse(yearEx + "/" + monthEx));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			allDays += calendar.getActualMaximum(Calendar.DATE);
			monthEx++;
		}
		return allDays - days - 1;
	}

	/**
	 * @Title 计算两个时间的时间差
	 */
	public long[] getTimeForTwoDate(String fromDate, String toDate) {
		// Stays null, and is returned as null, when either string fails to parse.
		long[] ls = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			Date from = dateFormat.parse(fromDate);
			Date to = dateFormat.parse(toDate);
			long millis = to.getTime() - from.getTime();
			// Each unit is found by removing the larger units already counted, so 90,061,000 ms
			// gives 1 day, 1 hour, 1 minute and 1 second. Integer division truncates toward zero,
			// so every part is zero or negative when toDate is earlier.
			long day = millis / (24 * 60 * 60 * 1000);
			long hour = (millis / (60 * 60 * 1000) - day * 24);
			long min = ((millis / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (millis / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			ls = new long[4];
			ls[0] = day;
			ls[1] = hour;
			ls[2] = min;
			ls[3] = s;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ls;
	}


	/**
	 * @Title: 获取当前的时间
	 */
	public String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	/**
	 * 判断app是否再后台
	 * 
	 * @param context
	 * @return
	 */
	public boolean appIsBackRunning(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the single most recent task. The app counts as in the background when that
		// task's top activity belongs to another package, and an empty list reports false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 比较当前时间和后台返回时间
	 * 
	 * @param aEndTime
	 *            后台返回时间
	 * @return
	 */
	public boolean dateBeforeOrAfter(String aEndTime) {
		Date now, end;
		boolean result = false;

		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			end = df.parse(aEndTime);
			now = new Date();
			// An end time equal to now still returns true. Only a strictly past end returns false,
			// and so does a string that fails to parse.
			if (now.after(end)) {
				result = false;
			} else {
				result = true;
			}

		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 得到当前年
	 * 
	 * @return
	 */
	public int getNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 得到当前小时
	 * 
	 * @return
	 */
	public int getNowHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 得到当前分钟数
	 * 
	 * @return
	 */
	public int getNowMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	/**
	 * 获取系统当月当前日期
	 * 
	 * @return
	 */
	public int getNowDate() {
		return Calendar.getInstance().get(Calendar.DATE);
	}

	/**
	 * 获取当前日期，月.日
	 * 
	 * @return
	 */
	public String getNowDay() {
		Date startDt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		return sdf.format(startDt.getTime());
	}

	/**
	 * 得到指定天数的日期，开始时间是今天
	 * 
	 * @param day
	 *            指定的天数
	 * @param aOther
	 *            是否从后一天返回
	 * @return
	 */
	public ArrayList<String> getDayBetween(Integer day, boolean aOther) {
		ArrayList<String> list = new ArrayList<String>();
		Date startDt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		String s = sdf.format(startDt.getTime());
		try {
			// Round-tripping through "MM.dd" drops the year and the time of day. Counting
			// therefore starts at midnight in the formatter's default year, and the month lengths
			// used when stepping forward are that year's.
			startDt = sdf.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date(startDt.getTime()));
		int i = 0;
		if (aOther) {
			calendar.add(Calendar.DATE, 1);
		}
		// Adds `day` consecutive "MM.dd" strings, so day 3 without aOther yields today and the
		// next two days. A zero or negative count gives an empty list, and a null Integer throws
		// when unboxed.
		for (i = 0; i < day; i++) {
			String time = sdf.format(calendar.getTime());
			list.add(time);
			calendar.add(Calendar.DATE, 1);// 日期加一天
		}
		return list;
	}

	/**
	 * @Title 获取设备的ID
	 * @param aContext
	 * @return String 返回类型
	 */
	public String getDeviceId(Context aContext) {
		TelephonyManager tm = (TelephonyManager) aContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * @Title 时间转化
	 * @param beginTime
	 * @param endTime
	 * @param aContext
	 */
	public String choiceTime(String beginTime, String endTime, Context aContext) {
		Calendar c_begin = Calendar.getInstance();
		Calendar c_end = Calendar.getInstance();
		Date d_begin;
		Date d_end;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String allTime = "";
		try {
			d_begin = sdf.parse(beginTime);
			d_end = sdf.parse(endTime);

			c_begin.setTime(d_begin);
			c_end.setTime(d_end);
			// Builds "month-day beginHour-endHour" with unpadded numbers, taking month and day
			// from beginTime only, so month 3, day 5 and hours 9 and 11 give "3-5 9-11". An empty
			// string is returned if either time fails to parse.
			int month = (c_begin.get(Calendar.MONTH) + 1);
			int day = c_begin.get(Calendar.DATE);
			int begin = c_begin.get(Calendar.HOUR_OF_DAY);
			int end = c_end.get(Calendar.HOUR_OF_DAY);
			StringBuffer time = new StringBuffer();
			time.append(month).append("-").append(day).append(" ").append(begin)
					.append("-").append(end);
			allTime = time.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return allTime;
	}

	/**
	 * 提供精确的减法运算
	 */

	public float subtract(float value1, float value2) {
		// Float.toString turns each operand into its shortest decimal text, so the subtraction
		// runs on those decimals rather than on the binary float values. floatValue still rounds
		// the result to the nearest float.
		BigDecimal b1 = new BigDecimal(Float.toString(value1));
		BigDecimal b2 = new BigDecimal(Float.toString(value2));
		BigDecimal b3 = b1.subtract(b2);
		return b3.floatValue();
	}

	/**
	 * 提供精确的乘法运算
	 * @param aNum1
	 * @param aNum2
	 * @return float 返回类型
	 */
	public float mul(float aNum1, float aNum2) {
		BigDecimal num1 = new BigDecimal(Float.toString(aNum1));
		BigDecimal num2 = new BigDecimal(Float.toString(aNum2));
		BigDecimal b3 = num1.multiply(num2);
		return b3.floatValue();
	}

	/**
	 * 性别文字，目前总是返回空字符串
	 * 
	 * @param aSex
	 * @param aContext
	 * @return
	 */
	public String getGender(int aSex, Context aContext) {
		String gender = "";
		switch (aSex) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		default:
			break;
		}
		return gender;
	}

	public String getLevel(int level) {
		// Levels 1 to 6 map to fixed education labels, and any other value gives an empty string.
		String levelName = "";
		switch (level) {
		case 1:
			levelName = "文盲/半文盲";
			break;
		case 2:
			levelName = "小学";
			break;
		case 3:
			levelName = "初中";
			break;
		case 4:
			levelName = "高中";
			break;
		case 5:
			levelName = "大学专科";
			break;
		case 6:
			levelName = "大学本科及以上";
			break;

		default:
			break;
		}
		return levelName;
	}

	public boolean isActivityRunning(Activity activity) {
		if (activity == null) {
			return false;
		} else if (activity.isFinishing()) {
			return false;
		}
		return true;
	}

	/**
	 * @param aDate
	 *            字符串时间返回后台的出生时间
	 * @return 返回2012-09-09
	 */
	public String formatDate(String aDate) {
		Date date;
		String date_s = "";
		// Null or empty input yields a single space, whereas a parse failure leaves the empty
		// string.
		if (TextUtils.isEmpty(aDate)) {
			date_s = " ";
		} else {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd");
				// parse reads a leading "yyyy-MM-dd" and ignores anything after it, so a full
				// timestamp comes back as just its date part. Lenient parsing rolls out-of-range
				// months or days forward.
				date = sdf.parse(aDate);
				SimpleDateFormat s = new SimpleDateFormat(
						"yyyy-MM-dd");
				date_s = s.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date_s;
	}

	/**
	 * 比较字符串的null，如果是null返回""，如果不是，则返回原字符串
	 * @return String 返回类型
	 */
	public String comparisonNull(String aString, Context aContext) {
		String result = "";
		// The literal text "null", a null reference and an empty string all become "". Anything
		// else, whitespace included, is returned unchanged.
		if ("null".equals(aString)) {
			result = "";
		} else if (TextUtils.isEmpty(aString)) {
			result = "";
		} else {
			result = aString;
		}
		return result;
	}

	/**
	 * 为空显示
	 * @return String 返回类型
	 */
	public String comparisonNullOther(String aString, Context aContext) {
		String result = "";
		if ("null".equals(aString)) {
			result = "";
		} else if (TextUtils.isEmpty(aString)) {
			result = "";
		} else {
			result = aString;
		}
		return result;
	}

	// 全角字符转半角字符
	public  String ToDBC(String input) {

		char[] c = input.toCharArray();
		// The ideographic space 12288 becomes an ASCII space, and chars strictly between 65280 and
		// 65375 shift down by 65248 onto 33 to 126, so 65313 becomes 65, 'A'. A null input throws.
		for (int i = 0; i< c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}if (c[i]> 65280&& c[i]< 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

}
