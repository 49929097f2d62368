/*
 * On every broadcast, rereads the network state through JNIintface and passes it to OffNetwork
 * only when it is "0". Other states are ignored.
 */
package com.dorvovik.intface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化监控，断网时通知游戏
 */
public class networkMonitoring extends BroadcastReceiver {
	public static BroadcastReceiver WifiStreng = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String status = JNIintface.getNetWorkStuts();
		if ("0".equals(status)) {
			JNIintface.OffNetwork(status);
		}
	}
}
