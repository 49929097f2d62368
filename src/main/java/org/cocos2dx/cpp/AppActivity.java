/*
 * Hands the launched activity to JNIintface right after the engine's own onCreate. showAdver is a
 * static flag that others change through setShowAdver and read directly.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.dorvovik.intface.JNIintface;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏入口，把自己交给跨平台接口
 */
public class AppActivity extends Cocos2dxActivity {
	//锁屏后是否还要弹出广告
	public static boolean showAdver = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JNIintface.setContext(this);
	}

	public static void setShowAdver(boolean show) {
		showAdver = show;
	}
}
