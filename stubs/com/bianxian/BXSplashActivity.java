package com.bianxian;

import android.app.Activity;

import com.chuanshanjia.AdStandIn;

/**
 * Stand-in for the ad SDK's BXSplashActivity: see AdStandIn.
 */
public class BXSplashActivity extends AdStandIn {
	public static void CreateBXSplashActivity(Activity activity) {
		open(activity, BXSplashActivity.class);
	}
}
