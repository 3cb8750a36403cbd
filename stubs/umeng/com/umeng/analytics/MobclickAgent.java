// Stand-in for Umeng's analytics MobclickAgent (an analytics service, not to be had here): does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** Would save the session's statistics before the process is killed. */
    public static void onKillProcess(Context context) {
    }
}
