/*
 * Robolectric tests drive WXPayEntryActivity with messages packed the way WeChat packs them, then
 * check the "weixinpay" log and whether the activity finishes. fromWeChat sends a request or
 * response bundle through the SDK channel, captures the intent that was started and optionally
 * adds the token extra; log and lastLog read the tagged messages back. The tests cover a tokened
 * pay result that is relayed and closes the activity, an untokened one that is not relayed, a
 * request that keeps the activity open for a later pay delivery, and the declared permission.
 */
package com.brabelix.musiclines.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import com.brabelix.musiclines.Manifest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Plays WeChat's part: sends the bundled message to the activity and returns the intent it starts. */
    private Intent fromWeChat(Consumer<Bundle> message, boolean withToken) {
        Bundle bundle = new Bundle();
        message.accept(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Aims the send at the activity under test, so the captured intent is the one it will be
        // built with.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // Fails the test right here if the channel could not start the activity.
        assertTrue(MMessageActV2.send(app, args));
        // A copy, as a delivery from another process would be: here every send came back as one Intent object.
        Intent intent = new Intent(shadowOf(app).getNextStartedActivity());
        // Without this extra, the activity is expected to log only its own entry line and stay
        // open, as the end of the first test checks.
        return withToken ? intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token") : intent;
    }

    private static PayResp pay(int errCode, String errStr) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        return resp;
    }

    private static List<String> log() {
        return ShadowLog.getLogsForTag("weixinpay").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String lastLog() {
        List<String> log = log();
        // Throws IndexOutOfBoundsException if nothing was logged under the tag, so an activity
        // that logs nothing fails the test.
        return log.get(log.size() - 1);
    }

    @Test
    public void relaysPayResultsFromWeChatAndCloses() {
        // Each row holds errCode, errStr and the expected last log line; the third row shows that
        // ERR_COMM is -1 and that errStr appears only on failure.
        Object[][] cases = {
                {BaseResp.ErrCode.ERR_OK, null, "WechatPay: paid"},
                {BaseResp.ErrCode.ERR_USER_CANCEL, null, "WechatPay: cancelled by the user"},
                {BaseResp.ErrCode.ERR_COMM, "no network", "WechatPay: failed, errCode = -1 errStr = no network"},
        };
        for (Object[] c : cases) {
            PayResp resp = pay((Integer) c[0], (String) c[1]);
            WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                    fromWeChat(resp::toBundle, true)).setup().get();
            assertEquals(c[2], lastLog());
            assertTrue(activity.isFinishing());
        }

        // Clears earlier runs so that log() holds nothing but the untokened delivery's messages.
        ShadowLog.clear();
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(pay(BaseResp.ErrCode.ERR_OK, null)::toBundle, false)).setup().get();
        assertEquals(List.of("WXPayEntryActivity--"), log());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logsRequestsAndRelaysALaterDelivery() {
        LaunchFromWX.Req req = new LaunchFromWX.Req();
        req.messageAction = "open";
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(req::toBundle, true)).setup();
        // A request is logged with its content rather than passed to WechatPay, and the activity
        // stays open.
        assertTrue(lastLog().startsWith("微信返回内容，content is "));
        assertFalse(controller.get().isFinishing());

        Intent payIntent = fromWeChat(pay(BaseResp.ErrCode.ERR_OK, null)::toBundle, true);
        // The pay result arrives as a second delivery to the running activity, which must adopt
        // the new intent and relay it.
        controller.newIntent(payIntent);
        assertSame(payIntent, controller.get().getIntent());
        assertEquals("WechatPay: paid", lastLog());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void declaresAndRequestsTheC2dMessagePermission() throws Exception {
        PackageManager pm = app.getPackageManager();
        PermissionInfo declared = pm.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        // The permission has to be declared with signature protection as well as requested by the
        // app itself.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, declared.getProtection());
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
    }
}
