package com.chuanshanjia;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's FullScreenVideoActivity: see AdStandIn.
 */
public class FullScreenVideoActivity extends AdStandIn {
	public static void CreateVideoActivity(Activity activity) {
		open(activity, FullScreenVideoActivity.class);
	}
}
