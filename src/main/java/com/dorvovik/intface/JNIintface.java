/*
 * Bridges the Cocos2d-x native layer to Android services through static methods. Native code calls
 * in to read device, network, package and location data, and to launch ads, WeChat screens,
 * vibration and APK installs; results come back through the native callbacks declared near the
 * end. Every entry point relies on the static context stored by setContext, so that must run
 * first. Work that needs the handler's thread is posted as a Message tagged with a HANDLER_ code
 * and run in handleMessage. Location and clipboard reads are asynchronous: they return at once and
 * deliver data later through putLoctionInfo and CopyString.
 */
package com.dorvovik.intface;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.AppOpsManagerCompat;
import android.text.ClipboardManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bianxian.BXSplashActivity;
import com.bianxian.BXVedioActivity;
import com.chuanshanjia.BannerActivity;
import com.chuanshanjia.FullScreenVideoActivity;
import com.chuanshanjia.InteractionActivity;
import com.chuanshanjia.RewardVideoActivity;
import com.chuanshanjia.SplashActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

/**
 * 用于跨平台调用的java接口
 */

public class JNIintface {
	// 用于打开微信执行登陆
	public final static int HANDLER_LOGIN_CANCLE = 1;
	/**
	 * Message codes for the shared handler; each value must stay distinct, since handleMessage
	 * dispatches on msg.what alone.
	 */
	public final static int HANDLER_LOGINWECHAT = 2;
	public final static int HANDLER_INSTALLAPK = 3;
	private final static  int HANDLER_CLIPBOARD= 20;
	private final static  int HANDLER_GETCOPYSTRING= 21;

	private final static int HANDLER_STARTDRAWVIDEO= 22;
	private final static int HANDLER_STARTAD_SPLASHACTIVITY= 23;

	private final static int  HANDLER_IS_SCREENON = 25;

	////////////////
	private final static String PACKAGE_HEAD_NAME = "com.dorvovik";
	////////////////////



	//判断显示的广告
	public static boolean isPlayingAdver = false;
	//网络监控
	static networkMonitoring network = new networkMonitoring();
	// 电池电量监控
	static Battery battery = new Battery();
	//定位
	public static AMapLocationClient mLocationClient = null;
	/**
	 * Holds the options for the current mLocationClient; startLoction replaces it on every call.
	 */
	public static AMapLocationClientOption mLocationOption = null;
	//换取地址的信息
	public static GeocodeSearch geocodeSearch = null;

	/**
	 * Set only by setContext; most methods dereference it without a null check. The ad, settings
	 * and splash paths cast it to Activity, so it must be an Activity there or a
	 * ClassCastException follows.
	 */
	private static Context context;
	/**
	 * A no-argument Handler binds to the Looper of the thread that first initializes this class,
	 * so every posted message below runs on that thread, not on the native caller's thread.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

		   if(msg.what == HANDLER_LOGIN_CANCLE && WeChatActivity.weChatActivity != null){
			   WeChatActivity.number = 0;
			   WeChatActivity.weChatActivity.finish();
		   }
		   else if(msg.what == HANDLER_INSTALLAPK){
			   // Rebuilds the path from the two bundle strings that installNewApk stored, e.g.
			   // "/sdcard/Download" and "game.apk" give "/sdcard/Download/game.apk".
			   String path = msg.getData().getString("mSavePath")+"/"
					   +  msg.getData().getString("mstrApkName");
			   Intent intent = new Intent(Intent.ACTION_VIEW);
			   intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			   context.startActivity(intent);
			   // Ends the process immediately after handing the APK to the installer, so nothing
			   // queued after this message runs.
			   System.exit(0);
		   }
		   else if (msg.what == HANDLER_CLIPBOARD ){
			   System.out.println(msg.getData().getString("url"));
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(msg.getData().getString("url"));
			}
		   else if (msg.what == HANDLER_GETCOPYSTRING){
			   // Reads only a plain-text primary clip, takes its first item, and forwards it to
			   // native CopyString; getStringToClipboard has already returned "" by then.
			   android.content.ClipboardManager clip = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clip.hasPrimaryClip()){
					ClipData clipData = clip.getPrimaryClip();
					if (clipData != null && clip.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ){
						String resultString = clipData.getItemAt(0).getText().toString();
						//过长的视为不合法的消息
						if (resultString.length() < 256){
							CopyString(resultString);
						}
					}
				}
		   } else if( msg.what == HANDLER_STARTDRAWVIDEO){
			   RewardVideoActivity.showAd();
		   }
		   else if (msg.what == HANDLER_STARTAD_SPLASHACTIVITY){
			   //加载广告
			   SplashActivity.loadSplashAd((Activity)context);
		   }
		   else if ( msg.what ==  HANDLER_IS_SCREENON ){//监听到是开屏事件就弹出全屏视频广告
			   //判断是否是锁屏界面
			   if(!isSceenOn(context)){
				   AppActivity.setShowAdver(false);
				   FullScreenVideoActivity.CreateVideoActivity((Activity)context);
			   }
		   }
		}
	};
	// 获取电话号码的类
	public static PhoneInfo siminfo = null;

	// 初始化接口
	public static void setContext(Context m_context,boolean isInpt){
		// isInpt only controls an extra console print; the stored state is the same either way.
		setContext(m_context);
		if(isInpt)
		{
			System.out.println("\ufffd\ufffd\u0427\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd"+isInpt);
		}
	}

	// 初始化接口
	public static void setContext(Context m_context){
		context = m_context;
		// Creates a fresh PhoneInfo for every new context, so GetPhoneNumber always reads through
		// the latest one.
		siminfo = new PhoneInfo(context);
	}

	//返回电话号码信息
	public static String GetPhoneNumber(){
		// Returns an empty string until setContext has run.
		if(siminfo!=null)
			return siminfo.getPhoneInfo();

		return "";
	}

	//测试设备信息
	public static String getTestDeviceInfo(Context context){
		// Returns "" when context is null or the device-id lookup throws; callers cannot tell
		// these cases apart.
		String ret = "";
		try {
			if(context != null) {
				ret = DeviceConfig.getImei(context);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 获取机型型号
	 */
	public static String getAndroidModel(){
		String model = "";
		try {
			model = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	//获取机器名
	public static String getMachineID(){
		String ret = "";
		try {
			if(context != null) {
				// Produces the model and the library's device id joined as "MODEL,IMEI<id>", e.g.
				// a model "X1" gives "X1,IMEI" followed by the id.
				ret = Build.MODEL + ",IMEI" + DeviceConfig.getDeviceIdForGeneral(context);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	//渠道号固定返回TAPTAP，元数据仅被读取
	public static String getQuDaoID(){
		String WalleID = "TAPTAP";
		try {
			// Throws, and only prints the trace, when the manifest has no meta-data bundle; the
			// returned value is the fixed string either way.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appInfo.metaData.getString("UMENG");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return WalleID;
	}



	/**
	 * Propagates NameNotFoundException to the caller instead of returning a default.
	 */
	public static String getVersionName()  throws PackageManager.NameNotFoundException {
        System.out.println("enter android java getVersionName");
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0); 
		String ret = packInfo.versionName;
		
		System.out.println(packageName+" " +ret);
		return ret;
	}
	
	public static boolean deleteDirectory(String dir, String key){
		//如果dir不以文件分割符结尾，自动添加文件分割符
		if(!dir.endsWith(File.separator))
		dir = dir + File.separator;
		
		// Only files directly inside dir are examined; subdirectories are neither searched nor
		// removed.
		File dirFile = new File(dir);
		
		//如果dir对应的文件不存在，或者不是一个目录，则退出
		if((!dirFile.exists()) || (!dirFile.isDirectory())){
			return false;
		}
		
		boolean flag = true;
		
		//删除文件夹下路径包含key的文件
		File[] files = dirFile.listFiles();
		// Example: dir "/a/b", key "apk". "/a/b/x.apk" is deleted and "/a/b/y.txt" kept, so the
		// final dirFile.delete() fails on a non-empty directory and the method returns false.
		for(int i=0; i<files.length; i++){
			
			//删除子文件
			if(files[i].isFile()){
				String path = files[i].getAbsolutePath();
				
				if(path.indexOf(key) != -1){
					 // Stops at the first file that cannot be deleted, leaving later matches in
					 // place.
					 flag = deleteFile(path);
					 
					 //如果删除失败，则退出
					 if(!flag)
						 break;
				}
			}
		}
		if (!flag)
			return false;
		//删除当前目录
		return dirFile.delete();
	}
	
	public static boolean deleteFile(String filePath){
		File file = new File(filePath);
		
		//如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if(file.isFile() && file.exists()){
			// Returns false for directories and missing paths without touching them.
			return file.delete();
		}
		
		return false;
	}
	
	//利用系统方法访问浏览器
	public static void openURL(String str){
		try {
			// Any parse or activity-not-found failure is printed and swallowed, so the caller gets
			// no signal.
			Uri uri = Uri.parse(str);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//打开系统界面
	public static void OpenSystemScene(String str){
		try {
			System.out.print("OpenSystemScene start:");
			// The str argument is ignored; this always opens the location source settings with
			// request code 0 on the context cast to Activity.
			Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			((Activity)context).startActivityForResult(viewIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 测试GPS是否打开;
	public static String GetSystemIsOpen(String str){
		try {
			Log.d("GetSystemIsOpen:",str);
			LocationManager locationManager =  (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Returns "0" when both the GPS and network providers are off, or when the
			// fine-location op reports MODE_IGNORED; any other op result, including -1 from
			// checkOp, counts as enabled.
			boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			//判断是否存在provider
			if (!gps&&!network){
				return "0";
			}
			//判断定位权限是否被忽略(op 2为精确定位，结果1为MODE_IGNORED)
			if(AppOpsManager.MODE_IGNORED ==  checkOp(context, 2, "android:fine_location"))
			{
				return "0";
			}

			return "1";
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * Calls AppOpsManager.checkOp(int, int, String) by reflection with the calling uid; if that
	 * throws, API 23+ falls back to AppOpsManagerCompat.noteOp. Below API 19, or on failure below
	 * API 23, it returns -1.
	 */
	public static int checkOp(Context context, int op, String opStr) {
		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.KITKAT) {
			Object object = context.getSystemService(Context.APP_OPS_SERVICE);
			Class c = object.getClass();
			try {
				Class[] cArg = new Class[3];
				cArg[0] = int.class;
				cArg[1] = int.class;
				cArg[2] = String.class;

				Method lMethod = c.getDeclaredMethod("checkOp", cArg);
				// Binder.getCallingUid() equals this app's own uid when the call does not come
				// from a binder transaction.
				return (Integer) lMethod.invoke(object, op, Binder.getCallingUid(), context.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
			}

			//反射失败时的兜底
			if (version >= Build.VERSION_CODES.M){
				return AppOpsManagerCompat.noteOp(context, opStr, context.getApplicationInfo().uid, context.getPackageName());
			}
		}
		return -1;
	}

	//获取网络状态
	public static String getNetWorkStuts(){
		boolean flag = false;
	 
		 ConnectivityManager connectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Returns "1" only when an active network exists and reports available; no active
	        // network gives "0".
	        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	        if (info != null && info.isAvailable()) {
	            flag = true;
	        } 
		    
		return flag ? "1" : "0";
	}

	/**
	 * "0" registers the network and battery receivers; any other integer unregisters them. Call
	 * with "0" before any other value, since unregistering a receiver that was never registered
	 * throws IllegalArgumentException. Non-numeric input throws NumberFormatException.
	 */
	public static boolean registerMonitor(String in){
		if(Integer.parseInt(in) == 0){
			context.registerReceiver(network, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			context.registerReceiver(battery, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
		else{
			context.unregisterReceiver(network);
			context.unregisterReceiver(battery);
			if(networkMonitoring.WifiStreng != null)
				context.unregisterReceiver(networkMonitoring.WifiStreng);
			// Clearing the static receiver reference keeps a later unregister call from trying to
			// remove it twice.
			networkMonitoring.WifiStreng =  null;
		}
		
		return true;
	}
	
	/*** *
	 * 复制单个文件
	 * * @param oldPath String 原文件路径 如：c:/fqf.txt
	 * * @param newPath String 复制后路径 如：f:/fqf.txt
	 */
	public static void copyFile(String oldPath, String newPath) {
	    try { 
	        File oldfile = new File(oldPath);
	        if (oldfile.exists()) { //文件存在时
	            // Try-with-resources closes both streams even if a read or write fails. A missing
	            // source file makes the whole call a no-op.
	            try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
	                 FileOutputStream fs = new FileOutputStream(newPath)) {
	            byte[] buffer = new byte[99999];
	            int length;
	            int size= 0;
	            // Copies in chunks of up to 99999 bytes and prints the running total after each
	            // chunk.
	            while ( (length = inStream.read(buffer)) != -1) {
					size += length;
					System.out.println(size);
	                fs.write(buffer, 0, length); } } }
	    } catch (Exception e) { 
	        e.printStackTrace();

	    }
	}

	//微信分享
	public static void WeChatApi(String type, String data, String shareType){
		// Sets the ad flag, so the next BXADApi video request (type 4 or 5) clears it and returns
		// without showing anything.
		isPlayingAdver = true;

		System.out.print("wechat data:"+data+";wechat shareType:"+shareType);

		// Resets WeChatActivity.number before every launch; loginWechat and the cancel handler
		// reset it the same way.
		WeChatActivity.number = 0;
		Intent weChatIntent = new Intent(context, WeChatActivity.class);
		weChatIntent.putExtra("type", type);
		weChatIntent.putExtra("buff", data);
		weChatIntent.putExtra("shareType", shareType);
		context.startActivity(weChatIntent);
	}

	//判断是否为锁屏模式
	public static boolean isSceenOn(Context context){
		// Despite the method name, the result is true while the keyguard restricts input, i.e.
		// while the lock screen is up.
		boolean isLocked = ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
		System.out.println("111111111111 666666"+ isLocked);
		return isLocked;
	}

	public static void showAdverAfterLock(){
		Message msg = new Message();
		msg.what = HANDLER_IS_SCREENON;
		// The one-second delay lets the lock state settle before the handler checks it.
		handler.sendMessageDelayed(msg,1000);
	}

	//接入广告平台
	public static void ADApi( String type,String str){
		System.out.print("111111 ADApi type:"+ type+";str:"+str);

		// Type strings map to ad kinds: 1 caches a reward video and loads the splash ad, 2 shows a
		// banner, 3 an interstitial, 5 a reward video without caching, and anything else is
		// ignored. Non-numeric types throw NumberFormatException; str is only logged.
		switch (Integer.parseInt(type)){
			case 2:{//开放式Banner
				BannerActivity.CreateBanner((Activity)context);
			}break;
			case 5:{//开屏奖励视频
				RewardVideoActivity.CreateRewardVideoActivity((Activity)context,false);
			}break;
			case 3:{//插屏广告
				InteractionActivity.CreateInteractionActivity((Activity)context);
			}break;
			case 1:{//开屏广告 开奖励视频并缓存视频
				RewardVideoActivity.CreateRewardVideoActivity((Activity)context,true);
				//加载开屏广告
				Message msg = new Message();
				msg.what = HANDLER_STARTAD_SPLASHACTIVITY;
				// The splash load goes through the handler so it runs on the handler's thread
				// after the reward video has been created.
				handler.sendMessage(msg);
			}break;
			default:{

			}break;
		}
	}


	//变现广告数据
	public static void BXADApi( String type,String str){
		// Cases 4 and 5 behave the same. Starting with the flag false, the first call sets it and
		// shows a video, the second clears it and shows nothing, and the third shows again.
		switch (Integer.parseInt(type)){
			case 1:{//开屏广告
				BXSplashActivity.CreateBXSplashActivity((Activity)context);
			}break;
			case 5:{//视频广告
				System.out.print("11111111 isPlayingAdver");
				if (isPlayingAdver)
				{
					isPlayingAdver = false;
					return;
				}

				System.out.print("11111111 isPlayingAdver = true");
				isPlayingAdver = true;
				BXVedioActivity.CreateBXVedioActivity((Activity)context);
			}break;
			case 4:{//视频广告
				System.out.print("11111111 isPlayingAdver");
				if (isPlayingAdver)
				{
					isPlayingAdver = false;
					return;
				}

				System.out.print("11111111 isPlayingAdver = true");
				isPlayingAdver = true;
				//开启广告
				BXVedioActivity.CreateBXVedioActivity((Activity)context);
			}break;
			default:{

			}break;
		}
	}

	/**
	 * Called when an ad has finished loading; it posts the reward-video show to the handler.
	 */
	public static void ADALoadEnd(){
		Message msg = new Message();
		msg.what = HANDLER_STARTDRAWVIDEO;
		handler.sendMessage(msg);
	}

	/**
	 * Implemented in the native library and bound by JNI; calling any of these before that library
	 * is loaded throws UnsatisfiedLinkError.
	 */
	public static native void sendThirdUserInfo (String info1 ,String info2,String info3,String info4,String info5,String info6);
	//native函数调用部分

	//安卓支付回调
	public static native void CallPayEnd(String msg);
	//拷贝粘贴
	public static native void CopyString(String msg);

	public static native void BeginVedio(String msg);
	///闭包视频播放结束
	public static native void VedioBack(String msg);

	public static  native void CalloffHook(String  msg);

	public static native void OffNetwork(String msg);

	//distance ,number
	public static native void putDistanceInfo(String distance, String number);
	//longitude, latitude, address
	public static native void putLoctionInfo(String longitude, String latitude, String address);

	///移动媒体 领取返回数据
	public static native void putMobilePhoneStarts(String phoneNumber,String startSums, String GXAccountPhoneName);

	//微信登陆回调
	public static native void CallWeChatLogin(String loginMsg);

	//微信分享回调
	public static native void WeChatApiCall(String backMsg, String OpenId);

	//微信分享失败回调
	public static native void WeChatApiCallFail(String backMsg, String errMsg);

	/**
	 * Returns "1" or "0" as a string so the native side can read it without boolean conversion.
	 */
	public static String isInstallWeChat() {
		return WXAPIFactory.createWXAPI(context, WeChatActivity.APP_ID).isWXAppInstalled() ? "1" : "0";
	}

	///////////////////////////////////////////微信登陆及分享部分

	public static boolean longinCancle(){

		// The handler only finishes WeChatActivity when its static instance is non-null; a true
		// return means just that the message was posted.
		if (context == null) {
			return false;
		}
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_CANCLE;
		handler.sendMessage(msg);

		return true;
	}

	//手机震动
	public static void openVibrator(String toDo){
		if(context == null)
		{
			return;
		}
		try
		{
			// Example: "3" builds [1000,500,1000,500,1000,500]. Android treats the first value as
			// an off delay, so this gives three 500 ms pulses, each after a 1 s pause. Values
			// below 1 and non-numeric input do nothing.
			int count = Integer.parseInt(toDo);
			if (count<1)
			{
				return;
			}
			Vibrator vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			// Very large counts can overflow count*2 or exhaust memory; the exception is caught
			// and printed.
			long[] pattern = new long[count*2];
			for (int i = 0; i < count; ++i)
			{
				pattern[2*i] = 1000;
				pattern[2*i +1 ] = 500;
			}
			vibrator.vibrate(pattern, -1);
			//数字为-1,则振动不循环
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static boolean loginWechat(){
		WeChatActivity.number = 0;
		Intent weChatIntent = new Intent(context, WeChatActivity.class);
		// Login reuses the share screen with the login tag as type and "0" placeholders for buff
		// and shareType.
		weChatIntent.putExtra("type", String.valueOf(WeChatActivity.TAG_WECHAT_LOGIN));
		weChatIntent.putExtra("buff", "0");
		weChatIntent.putExtra("shareType", "0");
		context.startActivity(weChatIntent);
		return true;
	}

	public static void setJPushAlias(String mobile){
		// Uses the given mobile string as the push alias with no result callback.
		JPushInterface.setAlias(context,mobile,null);
	}
	/**
	 * 是否app放在后台运行
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		// getRunningTasks(1) inspects only the top task. The method returns true when that task's
		// top activity belongs to another package, and false when the list is empty.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static String getDownloadPath() throws  PackageManager.NameNotFoundException{
		// Propagates no checked failure in practice, though the signature declares
		// NameNotFoundException for the native bridge.
		return Environment.getExternalStorageDirectory()+ "/Download";
	}

	public static String GetDeviceName()  throws PackageManager.NameNotFoundException{
		return Build.MODEL;
	}

	public static List<ResolveInfo> getAppList() {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Lists only activities that declare MAIN with LAUNCHER, so apps without a launcher entry
		// are invisible to searchAppIsHave.
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
	}

	public static Boolean searchAppIsHave(String appName) {
		if(context == null)
		{
			return false;
		}
		List<ResolveInfo> apps = getAppList();
		for (ResolveInfo app : apps)
		{
			System.out.println("11111111111:"+app.activityInfo.packageName);
			// Compares exact package names, not display names.
			if(appName.equals(app.activityInfo.packageName))
				return true;
		}
		return false;
	}

	public static void installNewApk(String mSavePath,String mstrApkName){
		if(context == null)
		{
			return;
		}
		Message msg = new Message();
		msg.what = HANDLER_INSTALLAPK;
		Bundle data = new Bundle();
		data.putString("mSavePath",mSavePath);
		data.putString("mstrApkName", mstrApkName);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	//开启定位
	public static void startLoction(String string)
	{
		// Destroying the previous client keeps only one AMap client and listener active at a time.
		if (mLocationClient != null)
			mLocationClient.onDestroy();
		mLocationClient = new AMapLocationClient(context);
    	mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The 300000 ms interval (five minutes) rarely matters, because the listener stops
        // location after the first successful fix.
        mLocationOption.setInterval(300000);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
		System.out.print("((((((((((((((((((((((4");
    }

    	//获取当前窗口
		public static String getRunningActivityName(Context context){
			ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Takes the simple class name after the last dot, e.g. "a.b.MainActivity" gives
			// "MainActivity"; a name with no dot is returned whole.
			String activityName=activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
			return activityName.substring(activityName.lastIndexOf(".")+1);
		}

		//获取当前进程
		public static String getAppProcessName() {
			//当前应用pid
			int pid = android.os.Process.myPid();
			//任务管理类
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			//遍历所有应用
			List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
			// Returns the name of the entry whose pid matches this process, or "" when none
			// matches.
			for (ActivityManager.RunningAppProcessInfo info : infos) {
				if (info.pid == pid)//得到当前应用
					return info.processName;//返回进程名
			}
			return "";
		}

    //停止定位
	public static void stopLoction(){
		// Valid only after startLoction, since mLocationClient is null until then.
		mLocationClient.stopLocation();
	}



	//定位监听器
	public static AMapLocationListener mLocationListener = new AMapLocationListener()  {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				// An error code of 0 means a usable fix. It is sent to native code as longitude,
				// latitude and address strings, and then updates are stopped, so each start
				// delivers at most one result.
				if (amapLocation.getErrorCode() == 0) {

					//经度 纬度 地址描述信息
					String address = amapLocation.getAddress();
					System.out.print("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					System.out.print(address);
					putLoctionInfo(Double.toString(amapLocation.getLongitude()),
							Double.toString(amapLocation.getLatitude()),
							address);
					stopLoction();

				} else {
					//定位失败
					Log.e("AmapError","location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
		}
	};

    ////////////////////////////////////////////////////////////////
	//获取地址信息
	public static void searchLocation(){
        //初始化
		geocodeSearch = new GeocodeSearch(context);
		//设置查询结果监听
		geocodeSearch.setOnGeocodeSearchListener(geoLis);
	}

	/**
	 * Attached by searchLocation; that method creates the search object but issues no query
	 * itself.
	 */
	private static GeocodeSearch.OnGeocodeSearchListener geoLis = new GeocodeSearch.OnGeocodeSearchListener() {
		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
			regeocodeResult.getRegeocodeAddress().getFormatAddress();
		}

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
		}
	};

    ///////////////////////////////////////////////////////////
	//获取距离
	static private float distance = 0;
	/**
	 * Expects at least five colon-separated fields: two coordinates for point A, two for point B,
	 * and a fifth passed through unchanged, e.g. "1:2:3:4:7" sends the distance with "7". Fewer
	 * fields return silently, extra fields are ignored, and a non-numeric coordinate throws
	 * NumberFormatException.
	 */
	public static void getDistanceAndAddress(String info){

		System.out.print("~!!!!!!!!!!!!!!!!!!!!!!_____");
		String[] parts = info.split(":");
		if(parts.length < 5 ){
			return ;
		}

		System.out.print("~~~~~~~~~~~~~~~~~~~~~~~___________________");
		final DPoint pointA = new DPoint(Double.valueOf(parts[0]),Double.valueOf(parts[1]));
		final DPoint pointB = new DPoint(Double.valueOf(parts[2]),Double.valueOf(parts[3]));
		System.out.print("~~~~~~~~~~~~~~~~~~~~~~~"+info);
		// The result overwrites the shared distance field before being sent to native code as a
		// string.
		distance = CoordinateConverter.calculateLineDistance(pointA,pointB);
		System.out.print("~~~~~~~~~~~~~~~~~~~~~~~distace"+distance);
		putDistanceInfo(Double.toString(distance), parts[4]);

		System.out.print("~~~~~~~~~~~~~~~~~~~~~~~getdistance = "+distance);

	}
	/////////////////////////////////////////////////////////////////////////
	//设置粘贴板信息的安卓线程调用接口
	public static boolean setStringToClipboard(String s){
		// Returns false only when context is null; the actual clipboard write happens later on the
		// handler's thread.
		if (context == null ) {
			return false;
		}
		Message msg = new Message();
		msg.what = HANDLER_CLIPBOARD;

		Bundle data = new Bundle();
		data.putString("url", s);
		msg.setData(data);
		handler.sendMessage(msg);
		return true;
	}

	/**
	 * Always returns "" at once; the clipboard text, if any, arrives afterwards through the native
	 * CopyString callback.
	 */
	public static String getStringToClipboard() {
		if (context == null) {
			return "";
		}
		System.out.print("getStringToClipboard start 1111");
		Message msg = new Message();
		msg.what = HANDLER_GETCOPYSTRING;
		handler.sendMessage(msg);
		System.out.print("getStringToClipboard start");
		return "";
	}


}
