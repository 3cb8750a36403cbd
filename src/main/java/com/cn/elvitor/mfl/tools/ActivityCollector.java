/*
 * Keeps a static list of activities so that finishAll can close every one of them together.
 */
package com.cn.elvitor.mfl.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集找回密码流程的界面, so that finishAll() closes them together
 */
public class ActivityCollector {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			// Activities already finishing are skipped.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing the list drops its references, so finished activities are not held here.
		activities.clear();
	}
}
