/*
 * A lazily created singleton that holds the activities registered with addActivity.
 * finishAllActivity finishes each one not already finishing, then empties the list.
 */
package com.bm.jyg.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一组界面，操作完成后一起关闭
 */
public class ApplicationManager {
	private static ApplicationManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ApplicationManager getInstance() {
		if (instance == null) {
			instance = new ApplicationManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing the list lets the same instance collect a new group afterwards.
		activities.clear();
	}
}
