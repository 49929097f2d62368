package com.chuanshanjia;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's BannerActivity: see AdStandIn.
 */
public class BannerActivity extends AdStandIn {
	public static void CreateBanner(Activity activity) {
		open(activity, BannerActivity.class);
	}
}
