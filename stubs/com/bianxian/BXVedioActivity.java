package com.bianxian;

import android.app.Activity;

import com.chuanshanjia.AdStandIn;

/**
 * Stand-in for the ad SDK's BXVedioActivity: see AdStandIn.
 */
public class BXVedioActivity extends AdStandIn {
	public static void CreateBXVedioActivity(Activity activity) {
		open(activity, BXVedioActivity.class);
	}
}
