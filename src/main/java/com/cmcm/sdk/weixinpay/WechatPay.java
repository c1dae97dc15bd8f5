/*
 * Turns a WeChat payment response into one debug log line through IpUtil, using one shared
 * instance; errCode picks the message, and only the failure message carries errStr.
 */
package com.cmcm.sdk.weixinpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Receives the payment results that WXPayEntryActivity relays from WeChat.
 */
public class WechatPay {

    private static final WechatPay INSTANCE = new WechatPay();

    public static WechatPay getInstance() {
        return INSTANCE;
    }

    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            IpUtil.showLog("WechatPay: paid");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            IpUtil.showLog("WechatPay: cancelled by the user");
        } else {
            // Every code other than success or user cancel lands here, e.g. errCode -1 with errStr
            // "no network" gives "WechatPay: failed, errCode = -1 errStr = no network".
            IpUtil.showLog("WechatPay: failed, errCode = " + resp.errCode + " errStr = " + resp.errStr);
        }
    }
}
