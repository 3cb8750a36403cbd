// Stand-in for the share SDK's entry point (no registry serves it): no platform app answers here,
// so there is no result to hand on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
