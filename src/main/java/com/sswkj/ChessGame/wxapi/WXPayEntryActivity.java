package com.sswkj.ChessGame.wxapi;

/**
 * 微信支付回调，和WXEntryActivity一样交给WeChatActivity
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
