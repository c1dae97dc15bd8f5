/*
 * Receives WeChat SDK callbacks in an Activity. The IWXAPI built in onCreate dispatches the
 * launching intent, and any later intent from onNewIntent, to onReq or onResp. Responses are
 * logged, forwarded to the WechatPay singleton, and the activity then closes.
 */
package com.brabelix.musiclines.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.sdk.weixinpay.IpUtil;
import com.cmcm.sdk.weixinpay.WechatPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IpUtil.showLog("WXPayEntryActivity--");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns this newest callback, not the original
        // launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
        IpUtil.showLog("微信返回内容，content is " + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
        IpUtil.showLog("Close-WXPayEntryActivity-onPayFinish, errCode = "+ resp.errCode + " errStr = " + resp.errStr);
        WechatPay.getInstance().onResp(resp);
        // Runs only after WechatPay has received the response, so the result is handed off before
        // the activity goes away.
        finish();
	}
}
