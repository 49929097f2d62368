package com.chuanshanjia;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's InteractionActivity: see AdStandIn.
 */
public class InteractionActivity extends AdStandIn {
	public static void CreateInteractionActivity(Activity activity) {
		open(activity, InteractionActivity.class);
	}
}
