package com.cn.elvitor.mfl.tools;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtils {

	/** dp to pixels on this screen, rounded */
	public static int dp2Px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
