package com.chuanshanjia;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's SplashActivity: see AdStandIn.
 */
public class SplashActivity extends AdStandIn {
	public static void loadSplashAd(Activity activity) {
		open(activity, SplashActivity.class);
	}
}
