/*
 * Receives the result of a WeChat payment and passes it on to Unity. onCreate hands the launching
 * intent to a WeChat API object, with this activity as the handler. onResp maps the error code to
 * one of the UnityUtils response codes. It sends that code to the class and method held in
 * WeixinPayDelegate's static fields at that moment, then finishes the activity.
 */
package com.landaRen.android_hsod2.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.landaRen.android_hsod2.UnityUtils;
import com.landaRen.android_hsod2.WeixinPayDelegate;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers the pay result here; it goes back to the Unity target of the latest
 * WeixinPayDelegate.pay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the WeChat payload from the intent and calls back onReq or onResp on
        // this handler.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String code;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                code = UnityUtils.RESPONSE_SUCCESS;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                code = UnityUtils.RESPONSE_CANCEL;
                break;
            case BaseResp.ErrCode.ERR_COMM:
                code = UnityUtils.RESPONSE_FAIL;
                break;
            // Any other error code reads as unknown; PayDelegatesTest expects ERR_AUTH_DENIED to
            // reach Unity as 3.
            default:
                code = UnityUtils.RESPONSE_UNKNOWN;
        }
        UnityUtils.callbackToUnity(code, WeixinPayDelegate.callbackClass, WeixinPayDelegate.callbackMethod);
        // Finishing right after the callback closes this entry screen; the test checks
        // isFinishing.
        finish();
    }
}
