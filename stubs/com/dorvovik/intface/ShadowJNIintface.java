package com.dorvovik.intface;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native library, which is not here: a Robolectric shadow of the
 * native callbacks that the Java code calls. Each logs its name and arguments under TAG.
 */
@Implements(JNIintface.class)
public class ShadowJNIintface {
	public static final String TAG = "native";

	private static void call(String name, String... args) {
		Log.i(TAG, name + "(" + String.join(", ", args) + ")");
	}

	@Implementation
	protected static void CopyString(String msg) {
		call("CopyString", msg);
	}

	@Implementation
	protected static void OffNetwork(String msg) {
		call("OffNetwork", msg);
	}

	@Implementation
	protected static void putDistanceInfo(String distance, String number) {
		call("putDistanceInfo", distance, number);
	}

	@Implementation
	protected static void putLoctionInfo(String longitude, String latitude, String address) {
		call("putLoctionInfo", longitude, latitude, address);
	}

	@Implementation
	protected static void CallWeChatLogin(String loginMsg) {
		call("CallWeChatLogin", loginMsg);
	}

	@Implementation
	protected static void WeChatApiCall(String backMsg, String OpenId) {
		call("WeChatApiCall", backMsg, OpenId);
	}

	@Implementation
	protected static void WeChatApiCallFail(String backMsg, String errMsg) {
		call("WeChatApiCallFail", backMsg, errMsg);
	}
}
