/*
 * Runs an Alipay payment through the SDK's PayTask on a new background thread and reports the
 * outcome to a Unity object by name. pay returns at once, and the worker thread maps the status
 * from payV2 to one of three UnityUtils response codes, which UnityUtils.callbackToUnity sends to
 * the given class and method.
 */
package com.landaRen.android_hsod2;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayDelegate {

    private Activity currentActivity;
    private Handler mHandler;

    // Usage: AlipayDelegate alipayDelegate = new AlipayDelegate(activity, mHandler);
    public AlipayDelegate(Activity current, Handler messageHandler) {
        currentActivity = current;
        mHandler = messageHandler;
    }


    /**
     * orderInfo goes to payV2 unchanged; callbackClass and callbackMethod name the Unity target
     * that receives "1", "2" or "0".
     */
    public void pay(String orderInfo, String callbackClass, String callbackMethod) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(currentActivity);
                // payV2 runs on the worker thread, so the thread that called pay never waits for
                // the payment.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                AliPayResult aliPayResult = new AliPayResult(result);
                String resultStatus = aliPayResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功，6001代表用户取消
                if (TextUtils.equals(resultStatus, "9000")) {
                    UnityUtils.callbackToUnity(UnityUtils.RESPONSE_SUCCESS, callbackClass, callbackMethod);
                } else if (TextUtils.equals(resultStatus, "6001")){
                    UnityUtils.callbackToUnity(UnityUtils.RESPONSE_CANCEL, callbackClass, callbackMethod);
                } else {
                    // Any other status reports failure, including a null status, since
                    // TextUtils.equals accepts null.
                    UnityUtils.callbackToUnity(UnityUtils.RESPONSE_FAIL, callbackClass, callbackMethod);
                }
            }
        };

        // 在后台线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
