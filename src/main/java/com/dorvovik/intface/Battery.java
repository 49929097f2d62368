/*
 * Logs the battery charge from a broadcast as a whole percent, level*100/scale with integer
 * division, so level 30 of scale 200 gives battery:15%.
 */
package com.dorvovik.intface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * 电池电量监控
 */
public class Battery extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		Log.d("Battery", "battery:" + (level * 100 / scale) + "%");
	}
}
