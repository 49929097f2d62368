/*
 * Has no screen of its own: onCreate lets the WeChat SDK parse the launching intent, which calls
 * onResp with the reply, and then finishes at once. onResp turns every reply into a code and an
 * errCode for WeChatActivity.WeChatResult, and WXPayEntryActivity inherits this unchanged.
 */
package com.sswkj.ChessGame.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dorvovik.intface.WeChatActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调，登陆、分享的结果交给WeChatActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WeChatActivity.APP_ID).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		//登陆成功才有code
		String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
		// A null code is passed on as an empty string, never as null.
		WeChatActivity.WeChatResult(code == null ? "" : code, resp.errCode);
	}
}
