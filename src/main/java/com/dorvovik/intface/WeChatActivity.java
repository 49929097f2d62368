/*
 * Runs one WeChat SDK request per launch (login, payment, or a text, image or web-page share),
 * chosen by the "type" intent extra, with the payload in "buff" and the scene in "shareType".
 * onCreate parses the extras, registers the SDK client under APP_ID and dispatches; the share and
 * pay methods send their request and finish the activity at once. Static fields carry state across
 * instances: number blocks a second launch until WeChatResult clears it, and nType and nSceneType
 * let that static callback report which request ended through JNIintface.
 */
package com.dorvovik.intface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.sswkj.ChessGame.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WeChatActivity extends Activity {
	/**
	 * Set in onCreate so the static WeChatResult can finish an instance; it holds the latest
	 * instance, even one that finished at once because a request was pending.
	 */
	public static WeChatActivity weChatActivity;
	private IWXAPI api;
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final int ERR_OK = 0;
	public static final int TAG_WECHAT_LOGIN = 1;
	public static final int TAG_WECHAT_PAY = 2;
	public static final int TAG_WECHAT_TEXT_SHARE = 3;
	public static final int TAG_WECHAT_IMG_SHARE = 4;
	public static final int TAG_WECHAT_URL_SHARE = 5;
	/**
	 * Request type of the last launch that parsed cleanly; kept static so WeChatResult can still
	 * report it after the activity is gone.
	 */
	public static int nType = 0;
	/**
	 * Launch guard: 0 means idle, onCreate raises it to 1, and only WeChatResult sets it back to
	 * 0.
	 */
	public static int number = 0;
	public static int nSceneType = 0; // 0朋友  1朋友圈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		weChatActivity = this;
		super.onCreate(savedInstanceState);
		// Must run before any content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 结束掉
		if (number != 0) {
			// A request is still pending, so this launch is dropped without touching the SDK.
			finish();
			return;
		}
		
		System.out.print("wechat start !");
		number++;

		api = WXAPIFactory.createWXAPI(this, APP_ID);

		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		String str = this.getIntent().getStringExtra("buff");
		int nShareType = 0;
		try
		{
			// If either extra is missing or not a number, the catch leaves nType at its previous
			// static value and nShareType at 0; a failure on "type" also skips parsing
			// "shareType".
			nType = Integer.parseInt(this.getIntent().getStringExtra("type"));	
			nShareType = Integer.parseInt(this.getIntent().getStringExtra("shareType"));
			nSceneType = nShareType;
		}
		catch (Exception e) {
			System.out.print("类型错误" + this.getIntent().getStringExtra("type"));
			System.out.print("分享类型错误" + this.getIntent().getStringExtra("shareType"));
			e.printStackTrace();
		}
		System.out.print("wechat content ntype:" + nType + ";nshareType:" + nShareType);
		// Type 0 or any unknown value only logs, so the activity stays open with nothing sent.
		switch (nType) {
		case TAG_WECHAT_LOGIN:
			WeChatLogin();
			break;
		case TAG_WECHAT_PAY:
			StartPay(str);
			break;
		case TAG_WECHAT_TEXT_SHARE:
			TextShare(str,nShareType);
			break;
		case TAG_WECHAT_IMG_SHARE:
			PictureShare(str,nShareType);
			break;
		case TAG_WECHAT_URL_SHARE:
			webShare(str,nShareType);
			break;

		default:
			System.out.print("未知类型错误" + this.getIntent().getStringExtra("type"));
			break;
		}

	}

	/**
	 * Unlike the share and pay methods this does not finish the activity; WeChatResult finishes
	 * it.
	 */
	public void WeChatLogin() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);

		Toast.makeText(this, "正在启动微信...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Non-empty content is treated as a login reply whatever the error code; otherwise a zero code
	 * on a share type reports success, any nonzero code reports failure, and a zero code for login
	 * or pay with empty content reports nothing.
	 */
	public static void WeChatResult(String content, int nErrCode) {
		number = 0;
		weChatActivity.finish();
		if (!"".equals(content)) {
			JNIintface.CallWeChatLogin(content);
		} else if ((nErrCode == ERR_OK)
				&& (nType == TAG_WECHAT_TEXT_SHARE
						|| nType == TAG_WECHAT_IMG_SHARE || nType == TAG_WECHAT_URL_SHARE)) {
			JNIintface.WeChatApiCall(String.valueOf(nType),String.valueOf(nSceneType));
		} else if (nErrCode != ERR_OK) {
			JNIintface.WeChatApiCallFail(String.valueOf(nType),String.valueOf(nSceneType));
		}

	}

	public void StartPay(String str) {

		// Gives the last pair a terminator, so "...&sign=xyz" yields "xyz" through the "&" branch
		// of GetValue.
		str += "&";
		// Overwrites the static APP_ID, so later createWXAPI calls in onCreate register under the
		// payload's appid.
		APP_ID = GetValue("appid", str);
		PayReq req = new PayReq();

		req.appId = APP_ID;
		req.partnerId = GetValue("partnerid", str);
		req.prepayId = GetValue("prepayid", str);
		req.nonceStr = GetValue("noncestr", str);
		req.timeStamp = GetValue("timestamp", str);
		req.packageValue = "Sign=WXPay";
		req.sign = GetValue("sign", str);
		req.extData = "app data"; // optional
		Toast.makeText(this, "正在启动支付中", Toast.LENGTH_SHORT).show();
		api.sendReq(req);
		System.out.print("StartPay buff end ");
		this.finish();
	}

	/**
	 * Skips the first occurrence of key plus one separator character and takes text up to the next
	 * "&". Example: key "appid" in "appid=abc&sign=xyz&" gives nBegin 0, rest "abc&sign=xyz&",
	 * nEnd 3, value "abc". A missing key or any exception yields "".
	 */
	String GetValue(String key, String buff) {
		String value = "";
		try {
			int nBegin = buff.indexOf(key);
			if (nBegin == -1)
				return "";
			String rest = buff.substring((nBegin + key.length()) + 1,
					buff.length());

			int nEnd = rest.indexOf("&");
			if (nEnd == -1)
				value += rest;
			else
				value += rest.substring(0, nEnd);
			System.out.print("key = " + key + ";value = " + value + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	// 文本分享
	public void TextShare(String str,int nScene) {

		WXTextObject textObj = new WXTextObject();
		textObj.text = GetValue("content", str);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.title = GetValue("title", str);
		msg.description = GetValue("content", str);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = nScene;
		api.sendReq(req);
		this.finish();
	}

	// 图片分享 只接受本地图片的绝对路径
	public void PictureShare(String str,int nScene) {
		// 获取图片文件路径
		System.out.print("开始分享 \n");
		// The whole payload is used as a file path here, not as a key-value buffer.
		Bitmap bitmap = BitmapFactory.decodeFile(str);
		WXImageObject imgObj = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// 设置缩略图
		byte[] byCompressData = compressImage(bitmap,32);
		msg.thumbData = byCompressData;
		// The thumbnail bytes are taken before recycle, since compressImage needs a live bitmap.
		bitmap.recycle();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = nScene;
		api.sendReq(req);
		this.finish();
	}

	/** 
     * 把网络资源的url链接分享到微信 
     */  
    private void webShare(String str, int nScene) {  
        //初始化一个WXWebpageObject，填写url  
        WXWebpageObject webpage = new WXWebpageObject();  
        //url经过URL编码，这里需要decode一下
        String strUrl = GetValue("url",str);
        try {
			// If decoding throws, webpageUrl stays unset and the share is still sent.
			webpage.webpageUrl = URLDecoder.decode(strUrl,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
  
        //用WXWebpageObject对象初始化一个WXMediaMessage对象  
        WXMediaMessage msg = new WXMediaMessage(webpage); 
        msg.title = GetValue("title",str);
        msg.description = GetValue("content",str); 
        //使用工程图标作为缩略图
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);  
        //图片分享本地图片缩略图要小于32k
        byte[] byCompressData = compressImage(thumb, 32);
        msg.thumbData = byCompressData;
        thumb.recycle();  
  
        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        req.transaction = buildTransaction("webpage");  
        req.message = msg;  
        req.scene = nScene;  
        api.sendReq(req);  
        this.finish();
    } 
  
    /**
     * Appends the current time in milliseconds to the type, so requests sent in different
     * milliseconds get different tags.
     */
    private String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }  

	/**
	 * Returns JPEG bytes whose size in whole kilobytes is below maxSize. The first guess c scales
	 * quality 100 by the target over the full-quality size: maxSize 32 and 819200 bytes give c =
	 * 3276800 / 819200 = 4. If c is 0 or at least 100, the quality-100 bytes are returned
	 * unchanged.
	 */
	private byte[] compressImage(Bitmap image, int maxSize) { // 图片压缩 转换为byte
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();
		int c = maxSize * 1024 * 100 / data.length; // 计算初始压缩质量
		if (c <= 0 || c >= 100) { // 不需要压缩
			return baos.toByteArray();
		}
		int i = 0;
		while (true) {
			try {
				baos.reset();
				// 质量在初始值附近交替上下调整
				int quality = c + ((i % 2 == 0) ? (-(i / 2)) : ((i + 1) / 2));
				// Qualities move outward from c: i = 0,1,2,3,4 gives c, c+1, c-1, c+2, c-2, so
				// with c = 4 the order is 4, 5, 3, 6, 2; a negative quality ends the search with
				// null.
				if (quality < 0)
					return null;
				image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				System.out.print("次数：" + i);
				// Integer division floors the size, so 32767 bytes counts as 31 KB and passes a
				// maxSize of 32.
				int sizeLen = baos.toByteArray().length / 1024;
				if (sizeLen < maxSize)
					break;// 如果小于设置大小 退出
				i++;
			} catch (Exception e) {
				return null;
			}
		}
		return baos.toByteArray();
	}
    
}
