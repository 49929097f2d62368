/*
 * Drives login, share and pay through JNIintface as the game does and captures the request the
 * WeChat SDK sends to the installed WeChat package. It then plays WeChat's reply by opening the
 * app's entry activity with GameExample.answer. The callbacks logged afterwards show what the game
 * receives for each errCode.
 */
package com.dorvovik.intface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 17: WeChat login, share and pay through the SDK, and WeChat's reply. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
	@Before
	public void start() throws Exception {
		GameExample.start();
	}

	/** The request that went to WeChat, or null. */
	private static Intent sentToWeChat() {
		for (Intent sent : GameExample.settle()) {
			if (!GameExample.own(sent)) {
				return sent;
			}
		}
		return null;
	}

	private static Intent share(String type, String data, String shareType) {
		JNIintface.WeChatApi(type, data, shareType);
		return sentToWeChat();
	}

	/** What reached the game when WeChat answered the request with errCode. */
	private static List<String> answer(Intent request, int errCode) {
		// The reply activity is opened directly, so its callback is logged without a settle.
		GameExample.open(GameExample.answer(request, errCode));
		return GameExample.callbacks();
	}

	@Test
	public void loginCodeReachesTheGame() {
		// "1" because start installed a package under WeChat's name.
		assertEquals("1", JNIintface.isInstallWeChat());
		assertTrue(JNIintface.loginWechat());
		Intent request = sentToWeChat();
		assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
		// A successful login reply carries login-code, and that code reaches the game.
		assertEquals(Collections.singletonList("CallWeChatLogin(login-code)"), answer(request, BaseResp.ErrCode.ERR_OK));
	}

	@Test
	public void cancelledLoginHasNoCodeAndFails() {
		JNIintface.loginWechat();
		// A cancel carries no code, so the game gets a fail callback instead.
		assertEquals(Collections.singletonList("WeChatApiCallFail(1, 0)"), answer(sentToWeChat(), BaseResp.ErrCode.ERR_USER_CANCEL));
	}

	@Test
	public void longinCancleEndsTheWaitingLoginSoANewOneStarts() {
		JNIintface.loginWechat();
		sentToWeChat();
		// Finishes the waiting WeChatActivity, after which a new login must send a fresh request.
		assertTrue(JNIintface.longinCancle());
		GameExample.settle();
		assertTrue(WeChatActivity.weChatActivity.isFinishing());
		JNIintface.loginWechat();
		assertNotNull(sentToWeChat());
	}

	@Test
	public void textShare() {
		// Data is key=value pairs joined by &; the content serves as both text and description,
		// and shareType 1 becomes scene 1.
		Intent request = share("3", "title=T&content=hello", "1");
		assertEquals("hello", request.getStringExtra("_wxtextobject_text"));
		assertEquals("T", request.getStringExtra("_wxobject_title"));
		assertEquals("hello", request.getStringExtra("_wxobject_description"));
		assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		assertEquals(Collections.singletonList("WeChatApiCall(3, 1)"), answer(request, BaseResp.ErrCode.ERR_OK));
	}

	@Test
	public void imageShareSendsTheFileAndAThumbnail() {
		// Type 4 reads the image from a path relative to the working directory and sends its bytes
		// plus a thumbnail.
		Intent request = share("4", "src/main/res/drawable/icon.png", "0");
		assertTrue(request.getByteArrayExtra("_wximageobject_imageData").length > 0);
		assertTrue(request.getByteArrayExtra("_wxobject_thumbdata").length > 0);
		assertEquals(Collections.singletonList("WeChatApiCall(4, 0)"), answer(request, BaseResp.ErrCode.ERR_OK));
	}

	@Test
	public void urlShareDecodesTheUrlAndAFailedShareFails() {
		// The url value is percent-decoded before it goes to WeChat.
		Intent request = share("5", "url=http%3A%2F%2Fexample.org%2Fa%3Fb%3D1&title=T&content=C", "0");
		assertEquals("http://example.org/a?b=1", request.getStringExtra("_wxwebpageobject_webpageUrl"));
		assertEquals("T", request.getStringExtra("_wxobject_title"));
		assertEquals("C", request.getStringExtra("_wxobject_description"));
		assertEquals(Collections.singletonList("WeChatApiCallFail(5, 0)"), answer(request, BaseResp.ErrCode.ERR_SENT_FAILED));
	}

	@Test
	public void payFieldsAreParsedAndItsReplyComesBack() {
		// Pay fields are taken from the form by name, packagevalue is set to Sign=WXPay, and the
		// reply goes to WXPayEntryActivity.
		Intent request = share("2", "appid=wxA&partnerid=P&prepayid=PP&noncestr=N&timestamp=1&sign=S", "0");
		assertEquals("wxA", request.getStringExtra("_wxapi_payreq_appid"));
		assertEquals("P", request.getStringExtra("_wxapi_payreq_partnerid"));
		assertEquals("PP", request.getStringExtra("_wxapi_payreq_prepayid"));
		assertEquals("N", request.getStringExtra("_wxapi_payreq_noncestr"));
		assertEquals("1", request.getStringExtra("_wxapi_payreq_timestamp"));
		assertEquals("S", request.getStringExtra("_wxapi_payreq_sign"));
		assertEquals("Sign=WXPay", request.getStringExtra("_wxapi_payreq_packagevalue"));
		assertEquals(Collections.singletonList("WeChatApiCallFail(2, 0)"), answer(request, BaseResp.ErrCode.ERR_COMM));
	}

	@Test
	public void withoutWeChatNothingIsSent() {
		// With the package gone, the SDK sees no WeChat: nothing is sent and a toast tells the
		// user.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(GameExample.WECHAT);
		assertEquals("0", JNIintface.isInstallWeChat());
		JNIintface.loginWechat();
		assertNull(sentToWeChat());
		assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownTypeSendsNothing() {
		// Type 9 matches no request kind, so nothing leaves the app.
		assertNull(share("9", "", "0"));
	}
}
