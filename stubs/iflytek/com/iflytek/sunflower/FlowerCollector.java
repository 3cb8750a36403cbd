// Stand-in for the speech SDK's usage statistics (no registry serves it): records nothing.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

	public static void onEvent(Context context, String eventId) {
	}
}
