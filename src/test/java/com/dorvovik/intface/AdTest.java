/*
 * Checks which ad activity each JNIintface ad entry point starts by draining the started intents
 * after every call. Each drain consumes them, so every assertion sees only what the call just
 * before it started.
 */
package com.dorvovik.intface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the ad activity that opens for each call. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
	@Before
	public void start() throws Exception {
		// Each test gets a fresh launch, and isPlayingAdver is static, so it would otherwise keep
		// the value a previous test left.
		GameExample.start();
		JNIintface.isPlayingAdver = false;
	}

	/**
	 * For a class outside the component's package, getShortClassName returns the full name, which
	 * is why the expected names are fully qualified.
	 */
	private static List<String> opened() {
		List<String> names = new ArrayList<>();
		for (Intent intent : GameExample.settle()) {
			names.add(intent.getComponent().getShortClassName());
		}
		return names;
	}

	@Test
	public void adApiOpensEachTypesAd() {
		JNIintface.ADApi("2", "");
		assertEquals(Arrays.asList("com.chuanshanjia.BannerActivity"), opened());
		JNIintface.ADApi("3", "");
		assertEquals(Arrays.asList("com.chuanshanjia.InteractionActivity"), opened());
		JNIintface.ADApi("5", "");
		assertEquals(Arrays.asList("com.chuanshanjia.RewardVideoActivity"), opened());
	}

	@Test
	public void splashTypeCachesTheRewardVideoUntilLoadEnd() {
		// Type 1 shows the splash first, and the reward video opens only when ADALoadEnd reports
		// that loading finished.
		JNIintface.ADApi("1", "");
		assertEquals(Arrays.asList("com.chuanshanjia.SplashActivity"), opened());
		JNIintface.ADALoadEnd();
		assertEquals(Arrays.asList("com.chuanshanjia.RewardVideoActivity"), opened());
	}

	@Test
	public void unknownTypeOpensNothing() {
		// 7 matches neither ad table, so neither path starts anything.
		JNIintface.ADApi("7", "");
		JNIintface.BXADApi("7", "");
		assertEquals(Collections.emptyList(), opened());
	}

	@Test
	public void bxVideoOpensOnEveryOtherCall() {
		// Types 1 and 4 open at once; type 5 alternates, with the first call opening nothing and
		// the second opening the video.
		JNIintface.BXADApi("1", "");
		assertEquals(Arrays.asList("com.bianxian.BXSplashActivity"), opened());
		JNIintface.BXADApi("4", "");
		assertEquals(Arrays.asList("com.bianxian.BXVedioActivity"), opened());
		JNIintface.BXADApi("5", "");
		assertEquals(Collections.emptyList(), opened());
		JNIintface.BXADApi("5", "");
		assertEquals(Arrays.asList("com.bianxian.BXVedioActivity"), opened());
	}

	@Test
	public void afterLockTheFullScreenVideoOpensOnlyWhenNotLocked() {
		KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		// While restricted input mode is on, the screen counts as locked: no ad opens and the flag
		// stays true for a later try. Once unlocked, the full-screen video opens and the flag is
		// cleared.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		AppActivity.setShowAdver(true);
		JNIintface.showAdverAfterLock();
		assertEquals(Collections.emptyList(), opened());
		assertTrue(AppActivity.showAdver);
		shadowOf(keyguard).setinRestrictedInputMode(false);
		JNIintface.showAdverAfterLock();
		assertEquals(Arrays.asList("com.chuanshanjia.FullScreenVideoActivity"), opened());
		assertFalse(AppActivity.showAdver);
	}
}
