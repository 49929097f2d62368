/*
 * Gets the telephony service once in the constructor and reads the line number on every
 * getPhoneInfo call, so a permission change made later is seen.
 */
package com.dorvovik.intface;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取SIM卡的电话号码
 */
public class PhoneInfo {
	private TelephonyManager telephonyManager;

	public PhoneInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	//没有号码或没有权限时返回空串
	public String getPhoneInfo() {
		try {
			String number = telephonyManager.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}
}
