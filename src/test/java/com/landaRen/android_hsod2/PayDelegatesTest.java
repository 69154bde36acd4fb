package com.landaRen.android_hsod2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.landaRen.android_hsod2.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityMessages;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayDelegatesTest {
    private Activity unity;
    private Handler handler;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        handler = new Handler(Looper.getMainLooper());
    }

    @Test
    public void alipayStatusReachesUnityAsCode() throws Exception {
        AlipayDelegate alipay = new AlipayDelegate(unity, handler);
        // Each pair maps an Alipay status to the code Unity should get: 9000 to 1, 6001 to 2 and
        // 4000 to 0.
        String[][] statusToCode = {{"9000", "1"}, {"6001", "2"}, {"4000", "0"}};
        for (int i = 0; i < statusToCode.length; i++) {
            PayTask.setResultStatus(statusToCode[i][0]);
            alipay.pay("out_trade_no=A" + i, "PayManager", "OnAlipay");
            // Messages pile up in the log across the loop, so the i-th pay waits for message i+1.
            assertEquals("PayManager.OnAlipay(" + statusToCode[i][1] + ")", UnityMessages.await(i + 1));
        }
        // The stub's status is static, so it is set back to its default "6001" for later tests.
        PayTask.setResultStatus("6001");
    }

    @Test
    public void weixinResultReachesTheLatestPaysTarget() {
        WeixinPayDelegate weixin = new WeixinPayDelegate(unity, handler, "wx_app");
        weixin.pay("wx_app", "partner", "prepay1", "Sign=WXPay", "nonce", "1700000000", "sign", "OldManager", "OnOld");
        // The second pay replaces the callback target, so every result below goes to
        // PayManager.OnWeixinPay and none to OldManager.
        weixin.pay("wx_app", "partner", "prepay2", "Sign=WXPay", "nonce", "1700000001", "sign", "PayManager", "OnWeixinPay");

        int[][] errCodeToCode = {{BaseResp.ErrCode.ERR_OK, 1}, {BaseResp.ErrCode.ERR_USER_CANCEL, 2},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, 3}};
        for (int i = 0; i < errCodeToCode.length; i++) {
            PayResp resp = new PayResp();
            resp.errCode = errCodeToCode[i][0];
            // Creating the activity runs handleIntent; the response is then fed in directly
            // through onResp.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
            entry.onResp(resp);
            // onResp sends its message before it returns, so message i can be read at once without
            // waiting.
            assertEquals("PayManager.OnWeixinPay(" + errCodeToCode[i][1] + ")", UnityMessages.all().get(i));
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void shareEnjoyAnswersBiliPayManager() throws Exception {
        ShareEnjoyDelegate shareEnjoy = new ShareEnjoyDelegate(unity, handler);
        shareEnjoy.isLogin();
        shareEnjoy.login("1001", "player", "token", "3600");
        shareEnjoy.logout();
        shareEnjoy.pay(600, 60, "B1", "crystal", "60 crystals");
        // Before initSdk, each of the four calls answers result -1 with the "not initialized"
        // message.
        String notInitialized = "({result:-1,error_msg:未初始化})";
        assertEquals(List.of("BiliPayManager.IsLoginCallback" + notInitialized,
                "BiliPayManager.LoginCallback" + notInitialized, "BiliPayManager.LogoutCallback" + notInitialized,
                "BiliPayManager.PayCallback" + notInitialized), UnityMessages.all());

        shareEnjoy.initSdk("merchant", "app", "server", "key");
        // Four messages came before, so the init answer is message 5.
        assertEquals("BiliPayManager.InitSDKCallback({result:1})", UnityMessages.await(5));
        shareEnjoy.login("1001", "player", "token", "3600");
        assertTrue(UnityMessages.await(6).startsWith("BiliPayManager.LoginCallback({result:1"));
        shareEnjoy.isLogin();
        assertTrue(UnityMessages.await(7).startsWith("BiliPayManager.IsLoginCallback({result:1"));
        shareEnjoy.logout();
        assertTrue(UnityMessages.await(8).startsWith("BiliPayManager.LogoutCallback({result:1"));
        shareEnjoy.isLogin();
        // After logout, the stub has no signed-in user, so isLogin answers result -1.
        assertTrue(UnityMessages.await(9).startsWith("BiliPayManager.IsLoginCallback({result:-1"));
        shareEnjoy.pay(600, 60, "B1", "crystal", "60 crystals");
        // The stub's pay returns null, which the delegate reports to Unity as a failed payment.
        assertEquals("BiliPayManager.PayCallback({result:-1,error_msg:支付失败})", UnityMessages.await(10));
    }
}
