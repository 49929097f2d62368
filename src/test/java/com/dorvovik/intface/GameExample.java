/*
 * Drives the app from a JVM the way the native game would. start prepares a Robolectric device and
 * launches AppActivity, call invokes JNIintface statics by name, and settle runs the loopers,
 * opens the app's own started activities and returns every started intent. report prints what left
 * the app and any new callbacks, which callbacks reads back from the log. The other test classes
 * reuse these statics, so start must come first, and settle consumes the started-intent queue for
 * whoever calls it.
 */
package com.dorvovik.intface;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSystem;

/**
 * The start, as README.md runs it: launches AppActivity under Robolectric as Android does and
 * plays the game's part, calling the JNIintface methods named in -Dcall ("name arg arg; name"),
 * static, by name, with String arguments (a Context parameter gets the activity). It runs the
 * main looper, opens the app's own activities that a call started and prints each return value,
 * each intent sent outside the app and each callback that reached the native stand-in.
 * It plays the device too: the manifest's permissions granted, a stand-in WeChat app installed,
 * -Dphone= the SIM's number, -Dimei= its IMEI, -Dgps=lat,lon a GPS fix, -Dwechat=errCode
 * WeChat's answer to each request, and -Doffline the network lost after the calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	static final String WECHAT = "com.tencent.mm";
	/**
	 * Null means no GPS position. gps sets it, start clears it, and settle reads it on every
	 * round.
	 */
	static Location fix;
	/**
	 * Counts the callbacks already printed, so each report prints only the newer ones.
	 */
	private int shown;

	@Test
	public void play() throws Exception {
		AppActivity activity = start();
		String gps = System.getProperty("gps", "");
		if (!gps.isEmpty()) {
			// Expects exactly lat,lon, such as 30.5,120.25; a value without a comma fails on
			// latLon[1].
			String[] latLon = gps.split(",");
			gps(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
		}
		String answer = System.getProperty("wechat", "");
		final Application app = RuntimeEnvironment.getApplication();
		// the app may end the process, as installNewApk does: show what it sent before
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				Intent sent;
				while ((sent = shadowOf(app).getNextStartedActivity()) != null) {
					print("sent " + sent.toUri(0));
				}
				print("exit " + status);
			}
		});
		// A value like "ADApi 2 x; getNetWorkStuts" becomes ADApi("2", "x") and then
		// getNetWorkStuts(), and blank segments, such as after a trailing ;, are skipped.
		for (String call : System.getProperty("call", "").split(";")) {
			if (call.trim().isEmpty()) {
				continue;
			}
			String[] words = call.trim().split("\\s+");
			Object[] args = new Object[words.length - 1];
			System.arraycopy(words, 1, args, 0, args.length);
			try {
				print("call " + call.trim() + " -> " + call(activity, words[0], args));
			} catch (Exception e) {
				// invoke wraps the method's own exception in InvocationTargetException, so its
				// cause is printed, while a NoSuchMethodException has no cause and prints itself.
				print("call " + call.trim() + " threw " + (e.getCause() == null ? e : e.getCause()));
			}
			report(answer);
		}
		// Boolean.getBoolean is true only when the property's value is "true", ignoring case.
		if (Boolean.getBoolean("offline")) {
			// With no active network, the connectivity broadcast lets any registered
			// networkMonitoring see the "0" state.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			print("network lost");
			report(answer);
		}
		System.setSecurityManager(null);
	}

	/** Settles, prints what went outside the app (answering WeChat) and the new callbacks. */
	private void report(String answer) {
		for (Intent sent : settle()) {
			if (own(sent)) {
				continue;
			}
			print("sent " + sent.toUri(0));
			// Only intents aimed at the WeChat package are answered, and only when the wechat
			// property holds an errCode; implicit intents have no component and are skipped.
			if (!answer.isEmpty() && WECHAT.equals(sent.getComponent() == null ? null : sent.getComponent().getPackageName())) {
				Intent reply = answer(sent, Integer.parseInt(answer));
				print("reply " + reply.toUri(0));
				// Opening runs the entry activity's onCreate right away, so its callback is
				// already in the log read below.
				open(reply);
			}
		}
		List<String> callbacks = callbacks();
		// callbacks() returns the whole log each time, so starting at shown prints each entry
		// exactly once across reports.
		for (String callback : callbacks.subList(shown, callbacks.size())) {
			print("native " + callback);
		}
		shown = callbacks.size();
	}

	/** A line of its own, after whatever the app printed. */
	static void print(String line) {
		// The leading newline starts the line fresh even when the app's own output ended without
		// one.
		System.out.println("\n" + line);
	}

	/** Grants the manifest's permissions, installs the stand-in WeChat app and launches the start. */
	static AppActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(self.requestedPermissions);
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = WECHAT;
		// The signature comes from the SDK's own WX_APP_SIGNATURE field, so the installed package
		// passes the SDK's signature check.
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = WECHAT;
		wechat.applicationInfo.metaData = new Bundle();
		wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".Pay");
		shadowOf(app.getPackageManager()).installPackage(wechat);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// An unset phone or imei property gives null, and PhoneInfo then answers an empty number.
		shadowOf(phone).setLine1Number(System.getProperty("phone"));
		shadowOf(phone).setDeviceId(System.getProperty("imei"));
		ShadowLog.clear();
		fix = null;
		// setup runs the activity through create, start and resume, so JNIintface already holds it
		// when start returns.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// the start is the top of the device's one task
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		// With AppActivity on top, isApplicationBroughtToBackground reports the foreground until a
		// test replaces the task list.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		return activity;
	}

	/** Calls a JNIintface method by name, as the game does through JNI. */
	static Object call(Context context, String name, Object... words) throws Exception {
		// getMethods lists methods in no set order, so among overloads with the same count of
		// String parameters, whichever comes first wins.
		for (Method method : JNIintface.class.getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			int count = 0;
			for (Class<?> type : types) {
				count += type == String.class ? 1 : 0;
			}
			// Only String parameters are matched against the words, and every other parameter gets
			// the context: getTestDeviceInfo(Context) matches zero words.
			if (method.getName().equals(name) && count == words.length) {
				Object[] args = new Object[types.length];
				for (int i = 0, w = 0; i < types.length; i++) {
					args[i] = types[i] == String.class ? words[w++] : context;
				}
				// The null receiver limits this to static methods.
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs the loopers, opens the app's own activities that were started and returns all started, in order. */
	static List<Intent> settle() {
		List<Intent> started = new ArrayList<>();
		Application app = RuntimeEnvironment.getApplication();
		// Ten rounds let an activity opened in one round start others in the next, while stopping
		// chains that never quiet down.
		for (int idle = 0; idle < 10; idle++) {
			if (fix != null) {
				// Each round restamps the position with the current clocks, which move 40 s per
				// round, and hands over a copy so the listener never holds the object being
				// restamped.
				fix.setTime(ShadowSystem.currentTimeMillis());
				fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
				LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
				shadowOf(manager).simulateLocation(new Location(fix));
			}
			// Advancing the main clock 40 s lets delayed posts run within the round; the other
			// loopers are then drained without moving the clock further.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				shadowOf(looper).idle();
			}
			Intent intent;
			// getNextStartedActivity removes each intent, so a started activity is returned by
			// only one settle call.
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				started.add(intent);
				if (own(intent)) {
					print("open " + intent.getComponent().getClassName());
					open(intent);
				}
			}
			// the SDK reuses PendingIntents, whose extras Robolectric would merge
			ShadowPendingIntent.reset();
		}
		return started;
	}

	static boolean own(Intent intent) {
		return intent.getComponent() != null
				&& RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName());
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) {
		try {
			// The intent becomes the activity's getIntent(), and a class that isn't on the
			// classpath ends in IllegalStateException.
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The callbacks that reached the native stand-in, in order. */
	static List<String> callbacks() {
		List<String> list = new ArrayList<>();
		// Reads every entry logged under ShadowJNIintface.TAG, such as OffNetwork(0), oldest
		// first.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ShadowJNIintface.TAG)) {
			list.add(item.msg);
		}
		return list;
	}

	/** WeChat's reply with errCode to a request the SDK sent, as an intent to the app's entry activity. */
	static Intent answer(Intent request, int errCode) {
		// The SDK's command type decides the reply kind: login gets SendAuth.Resp, pay gets
		// PayResp, and anything else, including a missing extra read as 0, gets a share reply.
		int command = request.getIntExtra("_wxapi_command_type", 0);
		BaseResp resp = command == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp()
				: command == ConstantsAPI.COMMAND_PAY_BY_WX ? new PayResp() : new SendMessageToWX.Resp();
		resp.errCode = errCode;
		// Only a successful login carries a code, so a failed one reaches the game with an empty
		// code.
		if (resp instanceof SendAuth.Resp && errCode == BaseResp.ErrCode.ERR_OK) {
			((SendAuth.Resp) resp).code = "login-code";
		}
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				"com.sswkj.ChessGame.wxapi." + (resp instanceof PayResp ? "WXPayEntryActivity" : "WXEntryActivity"));
		intent.putExtras(bundle);
		// The token is set and the content, SDK version, package and checksum are copied from the
		// request, because handleIntent checks them before it calls onResp.
		intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		intent.putExtra(ConstantsAPI.CONTENT, request.getStringExtra(ConstantsAPI.CONTENT));
		intent.putExtra(ConstantsAPI.SDK_VERSION, request.getIntExtra(ConstantsAPI.SDK_VERSION, 0));
		intent.putExtra(ConstantsAPI.APP_PACKAGE, request.getStringExtra(ConstantsAPI.APP_PACKAGE));
		intent.putExtra(ConstantsAPI.CHECK_SUM, request.getByteArrayExtra(ConstantsAPI.CHECK_SUM));
		return intent;
	}

	/** From now on the device has a GPS fix at lat, lon, which settle() hands the location client. */
	static void gps(double lat, double lon) {
		// The position has no time yet; settle stamps one before each delivery.
		fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(5);
		Bundle extras = new Bundle();
		extras.putInt("satellites", 8);
		fix.setExtras(extras);
	}

}
