/*
 * Unlike the real setAlias, no alias reaches a push server; it is only kept in the local jpush
 * preferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push service, which is not here: keeps the alias on the device and logs it.
 * The callback is not called.
 */
public class JPushInterface {
	public static void setAlias(Context context, String alias, Object callback) {
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
		Log.i("JPush", "alias:" + alias);
	}
}
