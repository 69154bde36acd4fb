/*
 * Registers the app with the WeChat SDK when constructed, then sends payment requests built from
 * order fields the caller supplies. sendReq gives no result back to pay, so the Unity callback
 * target is kept in static fields where it can be read later.
 */
package com.landaRen.android_hsod2;

import android.app.Activity;
import android.os.Handler;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*This is a wrapper util for weixin pay.
 */
public class WeixinPayDelegate {

    private Activity currentActivity;
    private Handler mHandler;
    private IWXAPI api;

    /**
     * Static and shared by every instance, so each pay call overwrites them; a second payment
     * started before the first ends replaces the first one's target.
     */
    public static String callbackClass = "";
    public static String callbackMethod = "";

    // Usage: WeixinPayDelegate weixinPayDelegate = new WeixinPayDelegate(activity, mHandler, app_id);
    public WeixinPayDelegate(Activity current, Handler messageHandler, String app_id) {
        currentActivity = current;
        mHandler = messageHandler;

        // The constructor's app_id creates and registers the API, while pay sets the request's
        // appId from its own argument.
        api = WXAPIFactory.createWXAPI(currentActivity, app_id);

        // 将该app注册到微信
        api.registerApp(app_id);
    }

    public void pay(String app_id,
                    String partnerId,
                    String prepayId,
                    String packageValue,
                    String nonceStr,
                    String timeStamp,
                    String sign,
                    String callbackClass,
                    String callbackMethod) {
        WeixinPayDelegate.callbackClass = callbackClass;
        WeixinPayDelegate.callbackMethod = callbackMethod;

        // Every field is copied as given with no checks, so the signature and prepay values must
        // already be complete when pay is called.
        PayReq request = new PayReq();
        request.appId = app_id;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;

        api.sendReq(request);
    }

}
