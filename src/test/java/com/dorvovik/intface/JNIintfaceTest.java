/*
 * Runs JNIintface's entry points against a freshly launched AppActivity and checks the results
 * through Robolectric's shadows of the system services, the started intents and the callback log.
 * Each test gets its own launch from GameExample.start, with service shadows reset, so a revoked
 * permission or a changed task list in one test doesn't reach the next. Callbacks to the game are
 * read through GameExample.callbacks after settle has run the posted work.
 */
package com.dorvovik.intface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.amap.api.location.AMapLocation;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 to 16, called as the game calls them, with AppActivity launched. */
@RunWith(RobolectricTestRunner.class)
public class JNIintfaceTest {
	private AppActivity activity;
	private Context app;

	@Before
	public void start() throws Exception {
		activity = GameExample.start();
		app = RuntimeEnvironment.getApplication();
	}

	private Object service(String name) {
		return app.getSystemService(name);
	}

	@Test
	public void startHandsTheActivityToJNIintface() {
		// The private static field is read by reflection; AppActivity.onCreate sets it.
		assertSame(activity, ReflectionHelpers.getStaticField(JNIintface.class, "context"));
	}

	@Test
	public void phoneNumberIsTheSimsOrEmpty() {
		// Empty at first because start set the line number from an unset phone property.
		assertEquals("", JNIintface.GetPhoneNumber());
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setLine1Number("13800000000");
		assertEquals("13800000000", JNIintface.GetPhoneNumber());
		// Without the permission, the shadow throws SecurityException on read, and the result must
		// still be an empty string.
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals("", JNIintface.GetPhoneNumber());
	}

	@Test
	public void deviceIdentity() throws Exception {
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("860000000000001", JNIintface.getTestDeviceInfo(activity));
		// The machine ID joins the model and the device ID as model, then ",IMEI", then the ID.
		assertEquals(Build.MODEL + ",IMEI860000000000001", JNIintface.getMachineID());
		assertEquals(Build.MODEL, JNIintface.getAndroidModel());
		assertEquals(Build.MODEL, JNIintface.GetDeviceName());
	}

	@Test
	public void channelAndVersion() throws Exception {
		assertEquals("TAPTAP", JNIintface.getQuDaoID());
		assertEquals("1.0", JNIintface.getVersionName());
	}

	@Test
	public void filesAreCopiedAndDeleted() throws Exception {
		File dir = Files.createTempDirectory("game").toFile();
		File apk = new File(dir, "key.apk");
		Files.write(apk.toPath(), "data".getBytes());
		JNIintface.copyFile(apk.getPath(), dir + "/key2.apk");
		assertEquals("data", new String(Files.readAllBytes(new File(dir, "key2.apk").toPath())));
		// deleteFile reports whether a file was removed, so a second delete of the same path gives
		// false.
		assertTrue(JNIintface.deleteFile(dir + "/key2.apk"));
		assertFalse(JNIintface.deleteFile(dir + "/key2.apk"));
		assertTrue(JNIintface.getDownloadPath().endsWith("/Download"));
	}

	@Test
	public void deleteDirectoryDeletesTheKeysFilesAndThenTheEmptyFolder() throws Exception {
		File dir = Files.createTempDirectory("game").toFile();
		Files.write(new File(dir, "a_key").toPath(), new byte[1]);
		Files.write(new File(dir, "other").toPath(), new byte[1]);
		// With key "key", only a_key is removed; the folder still holds other, so the call answers
		// false.
		assertFalse(JNIintface.deleteDirectory(dir.getPath(), "key"));
		assertEquals(Collections.singletonList("other"), Arrays.asList(dir.list()));
		// Removing the last file lets the folder itself go, and only then does true come back; a
		// folder that no longer exists gives false.
		assertTrue(JNIintface.deleteDirectory(dir.getPath(), "other"));
		assertFalse(dir.exists());
		assertFalse(JNIintface.deleteDirectory(dir.getPath(), "other"));
	}

	@Test
	public void openURLAndLocationSettingsGoToOtherApps() {
		JNIintface.openURL("http://example.org/a");
		// The browser intent is implicit, so settle records it without opening it.
		Intent browser = GameExample.settle().get(0);
		JNIintface.OpenSystemScene("");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/a", browser.getDataString());
		// The settings screen is started for a result from the activity, so it is read from the
		// activity's shadow, not the application's.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void locationIsOpenWhileAProviderIs() {
		// "1" while either GPS or network is enabled, and "0" only with both off.
		assertEquals("1", JNIintface.GetSystemIsOpen(""));
		LocationManager location = (LocationManager) service(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		assertEquals("1", JNIintface.GetSystemIsOpen(""));
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertEquals("0", JNIintface.GetSystemIsOpen(""));
	}

	@Test
	public void networkState() {
		assertEquals("1", JNIintface.getNetWorkStuts());
		shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("0", JNIintface.getNetWorkStuts());
	}

	@Test
	public void monitorsTellALostNetworkAndLogTheBatteryUntilUnregistered() {
		// "0" registers the monitors and "1" unregisters them; both answer true.
		assertTrue(JNIintface.registerMonitor("0"));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Level 30 of scale 200 logs 30*100/200 = 15%.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
		GameExample.settle();
		assertEquals("battery:15%", ShadowLog.getLogsForTag("Battery").get(0).msg);
		// The network was still up, so this connectivity broadcast must not call the game.
		assertEquals(Collections.emptyList(), GameExample.callbacks());
		shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		GameExample.settle();
		// With no active network, the same broadcast now reports OffNetwork with the "0" state.
		assertEquals(Collections.singletonList("OffNetwork(0)"), GameExample.callbacks());
		assertTrue(JNIintface.registerMonitor("1"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void vibratorRunsNTimesAndIgnoresLessThanOneOrNoNumber() {
		// 0 is below one and x is not a number, so neither starts the vibrator and no pattern is
		// recorded.
		JNIintface.openVibrator("0");
		JNIintface.openVibrator("x");
		assertNull(shadowOf((android.os.Vibrator) service(Context.VIBRATOR_SERVICE)).getPattern());
		JNIintface.openVibrator("2");
		// Each repeat adds one 1000, 500 pair, so 2 gives four entries.
		assertArrayEquals(new long[] {1000, 500, 1000, 500}, shadowOf((android.os.Vibrator) service(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void appState() {
		// start put AppActivity on top of the only task, so the app counts as in the foreground.
		assertFalse(JNIintface.isApplicationBroughtToBackground(activity));
		assertEquals("AppActivity", JNIintface.getRunningActivityName(activity));
		assertEquals(app.getPackageName(), JNIintface.getAppProcessName());
		assertEquals("org.cocos2dx.cpp.AppActivity", JNIintface.getAppList().get(0).activityInfo.name);
		assertTrue(JNIintface.searchAppIsHave(app.getPackageName()));
		assertFalse(JNIintface.searchAppIsHave("com.other"));
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other", "com.other.Main");
		// Once another package's activity is on top of the task, the app counts as in the
		// background.
		shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		assertTrue(JNIintface.isApplicationBroughtToBackground(activity));
	}

	@Test
	public void installNewApkHandsTheApkToTheInstallerAndExits() {
		// The exit comes only when the looper runs, which is why the manager can be installed
		// after the call.
		JNIintface.installNewApk("/sdcard/Download", "game.apk");
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing stops System.exit and carries the status out of settle.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			GameExample.settle();
			throw new AssertionError("no exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The exception left settle before it drained the started activities, so the installer
		// intent is still queued.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("file:///sdcard/Download/game.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void pushAliasIsKept() {
		JNIintface.setJPushAlias("13800000000");
		// The alias is read back from the jpush shared preferences.
		assertEquals("13800000000", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
	}

	@Test
	public void clipboardTextGoesToCopyStringWhenShorterThan256() {
		assertTrue(JNIintface.setStringToClipboard("hi"));
		GameExample.settle();
		// Read at once, the result is empty; the text reaches the game only as a CopyString
		// callback after settle.
		assertEquals("", JNIintface.getStringToClipboard());
		GameExample.settle();
		char[] longText = new char[256];
		Arrays.fill(longText, 'a');
		JNIintface.setStringToClipboard(new String(longText));
		JNIintface.getStringToClipboard();
		GameExample.settle();
		// A 256-character text still lands on the clipboard but gives no callback, so the only
		// callback is the one for hi.
		assertEquals("a", ((ClipboardManager) service(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().subSequence(0, 1));
		assertEquals(Collections.singletonList("CopyString(hi)"), GameExample.callbacks());
	}

	@Test
	public void distanceNeedsFiveParts() {
		// Three parts are ignored; with five, the distance comes back with the fifth part, 7, as
		// its second argument.
		JNIintface.getDistanceAndAddress("30:120:31");
		JNIintface.getDistanceAndAddress("30:120:31:121:7");
		assertEquals(Collections.singletonList("putDistanceInfo(146647.203125, 7)"), GameExample.callbacks());
	}

	@Test
	public void locationComesFromAGpsFix() {
		JNIintface.searchLocation();
		assertNotNull(JNIintface.geocodeSearch);
		GameExample.gps(30.5, 120.25);
		JNIintface.startLoction("");
		GameExample.settle();
		// Longitude comes first in the callback: 120.25 from the position at 30.5, 120.25.
		assertTrue(GameExample.callbacks().get(0).startsWith("putLoctionInfo(120.25"));
	}

	@Test
	public void locationFailureIsLogged() {
		AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
		failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
		// Fed straight to the listener, a failed position is logged with its error code, 12 for
		// the permission failure, and never reaches the game.
		JNIintface.mLocationListener.onLocationChanged(failed);
		assertTrue(ShadowLog.getLogsForTag("AmapError").get(0).msg.startsWith("location Error, ErrCode:12,"));
		assertEquals(Collections.emptyList(), GameExample.callbacks());
	}
}
