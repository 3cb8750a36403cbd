/*
 * Holds process-wide constants: numeric result codes, fixed JSON result strings, and string keys
 * for stored user and app values. A few members are mutable statics that any class can read or
 * overwrite. The Canvas accessors wrap a private static field, so a single Canvas reference is
 * shared by every caller.
 */
package com.cn.elvitor.mfl.tools;

import android.graphics.Canvas;

public class Constans {
	/**
	 * The positive codes sit beside HTTP_OK, and the negative ones below can never clash with an
	 * HTTP status.
	 */
	public static final int FAIL_OTHER = 209;
	public static final int ACCOUNT_IS_EXIT = 201;
	
	public static final int HTTP_OK = 200;
	public static final int HTTP_CODE_FAIL = 205;
	
	public static final int HTTP_FAILED = -1;
	public static final int HTTP_TIMEOUT = -2;
	public static final int HTTP_NOE_NET = -3;

	/**
	 * These are the same literals as DBUtils.FAILED and DBUtils.SUCESS, so results from either
	 * class compare equal as text.
	 */
	public static final String FAILED = "{\"result\":\"-1\"}";
	public static final String SUCESS = "{\"result\":\"0\"}";
	/**
	 * 微信
	 */
	public final static String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Unlike APP_ID this is not final, so it can be reassigned at run time.
	 */
	public static String mAppid = "YOUR_QQ_APP_ID";
	public static final String USER_NAME = "user_name";
	public static final String USER_ID = "user_id";
	/**
	 * 激光推送ID 
	 */
	public static final String USER_REG_ID = "user_reg_id";
	public static final String GETUI_ID = "cons_getui_id";
	public static final String USER_PHONE = "user_phone";
	public static final String USER_REAL_NAME = "user_real_name";
	public static final String USER_ZG_ID = "user_zg_id";
	public static final String USER_AREA = "user_area";
	public static final String USER_ROLE = "user_role";
	public static final String USER_GENDER = "user_gender";
	public static final String USER_TYPE = "user_type";
	public static final String DEPARTMENTID = "departmentid";
	public static final String USER_MESSAGE_COUNT = "user_message_count";
	public static final String USER_MESSAGE_ID_CARD_COUNT = "message_id_card_cound";
	/**
	 * 首次登陆
	 */
	public static final String WELECOM_ISFIRST = "welecom_isfirst";
	
	public final static int PHOTORESOULT = 3;// 结果
	public static String IMAGE_MASTER_CROP = "camera_result_temp";
	/**
	 * 二维码最大扫描次数
	 */
	public static final int QRCODE_MAX = 3;
	
	
	public static final String CONS_CATCH_DATA = "cons_catch_data";
	public static final String CONS_SHARE_DB_USER_ID = "cons_share_db_user_id";
	/**
	 *动画
	 */
	public static final String LOGIN_START = "login_start";

	/**
	 * DB_OK and NOCOLLECT share the value 0, so the int alone does not show which meaning applies.
	 */
	public static final int DB_OK = 0;
	/**
	 * 没收藏
	 */
	public static final int NOCOLLECT = 0;
	/**
	 * 已收藏
	 */
	public static final int YESCOLLECT = 1;
	 /**
     * 代运营待发货
     */
    public static final String DFH = "cons_dfh";
    
    /**
     * 代运营待审核
     */
    public static final String DSH = "cons_dsh";
    
    /**
     * 代运营待评价
     */
    public static final String DPJ = "cons_dpj";

    
    /**
     * 代运营退货
     */
    public static final String TH = "cons_th";
    
    public static final String FDF = "cons_fdf";

    /**
     * 播放音乐
     */
    public static int playPosition = -1;

    /**
     * Null until setCanvas runs; getCanvas returns whatever was set last, with no synchronization.
     */
    private static Canvas canvas;

	public static Canvas getCanvas() {
		return canvas;
	}

	public static void setCanvas(Canvas canvas) {
		Constans.canvas = canvas;
	}
}
