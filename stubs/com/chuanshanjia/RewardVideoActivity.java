package com.chuanshanjia;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's reward video: see AdStandIn. A cached video opens on showAd().
 */
public class RewardVideoActivity extends AdStandIn {
	private static Activity from;

	public static void CreateRewardVideoActivity(Activity activity, boolean cache) {
		from = activity;
		if (!cache) {
			showAd();
		}
	}

	public static void showAd() {
		open(from, RewardVideoActivity.class);
	}
}
