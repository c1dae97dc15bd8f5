/*
 * Sends debug messages from the payment code to the Android log under one shared tag, so they can
 * be filtered together.
 */
package com.cmcm.sdk.weixinpay;

import android.util.Log;

/**
 * Logging for the weixinpay module.
 */
public class IpUtil {

    private static final String TAG = "weixinpay";

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }
}
