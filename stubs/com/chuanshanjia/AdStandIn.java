package com.chuanshanjia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the ad SDKs, which are not here: each ad activity is opened from the Activity
 * it is given, shows nothing and finishes.
 */
public class AdStandIn extends Activity {
	protected static void open(Activity from, Class<? extends Activity> ad) {
		from.startActivity(new Intent(from, ad));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
