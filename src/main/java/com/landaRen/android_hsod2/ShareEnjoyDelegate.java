/*
 * Connects a Unity game to the ShareEnjoy SDK. Each public method runs one SDK call on a new
 * background thread and sends the resulting JSON-like string back to Unity through
 * UnitySendMessage, using one callback method per operation. initSdk must be called first because
 * it stores the SDK instance in the shared volatile field. Until that field is set, the other
 * methods reply at once with a -1 result. If an SDK call returns null, a fixed -1 string is sent
 * in its place, so a null result still produces a callback.
 */
package com.landaRen.android_hsod2;

import android.app.Activity;
import android.os.Handler;

import com.shareenjoy.sdk.android.ShareEnjoy;
import com.unity3d.player.UnityPlayer;

public class ShareEnjoyDelegate {
    private Activity currentActivity;
    private Handler mHandler;
    /**
     * The thread started by initSdk writes this field, and the callers and worker threads of the
     * other methods read it. Declaring it volatile makes the stored instance visible to them once
     * it is set.
     */
    private volatile ShareEnjoy shareEnjoy = null;

    /**
     * Both values are only stored here and are passed on to ShareEnjoy.getInstance when initSdk
     * runs.
     */
    public ShareEnjoyDelegate(Activity activity, Handler handler) {
        this.currentActivity = activity;
        this.mHandler = handler;
    }

    /**
     * Returns immediately. getInstance runs on a new thread, which then sends result 1 right after
     * it returns. Calls made before then still see a null instance.
     */
    public void initSdk(final String merchant_id, final String app_id, final String server_id, final String app_key) {
        try {
            new Thread() {
                public void run() {
                    shareEnjoy = ShareEnjoy.getInstance(currentActivity, merchant_id, app_id, server_id, app_key, mHandler);
                    UnityPlayer.UnitySendMessage("BiliPayManager", "InitSDKCallback", "{result:1}");
                }
            }.start();
        } catch (Exception e) {
            // Reached if creating or starting the thread throws. Unity then receives result -1 on
            // the same callback name.
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("BiliPayManager", "InitSDKCallback", "{result:-1,error_msg:初始化失败}");
        }
    }

    /**
     * The login-state query runs off the calling thread. Its string is forwarded to Unity
     * unchanged.
     */
    public void isLogin() {
        if (shareEnjoy == null) {
            UnityPlayer.UnitySendMessage("BiliPayManager", "IsLoginCallback", "{result:-1,error_msg:未初始化}");
            return;
        }
        try {
            new Thread() {
                public void run() {
                    String login_json = shareEnjoy.checkIsLogin();
                    if (login_json == null) {
                        login_json = "{result:-1,error_msg:查询登录状态失败}";
                    }
                    UnityPlayer.UnitySendMessage("BiliPayManager", "IsLoginCallback", login_json);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            // The message field holds the exception's toString text, concatenated unquoted into
            // the result string.
            UnityPlayer.UnitySendMessage("BiliPayManager", "IsLoginCallback", "{result:-1,error_msg:" + e + "}");
        }
    }

    /**
     * All four arguments are passed to the SDK login call unchanged.
     */
    public void login(final String uid, final String username, final String token, final String expire) {
        if (shareEnjoy == null) {
            UnityPlayer.UnitySendMessage("BiliPayManager", "LoginCallback", "{result:-1,error_msg:未初始化}");
            return;
        }
        try {
            new Thread() {
                public void run() {
                    String login_json = shareEnjoy.userLogin4Bilibili(uid, username, token, expire);
                    if (login_json == null) {
                        login_json = "{result:-1,error_msg:登录失败}";
                    }
                    UnityPlayer.UnitySendMessage("BiliPayManager", "LoginCallback", login_json);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("BiliPayManager", "LoginCallback", "{result:-1,error_msg:" + e + "}");
        }
    }

    /**
     * Follows the same pattern as login, sending its result to LogoutCallback.
     */
    public void logout() {
        if (shareEnjoy == null) {
            UnityPlayer.UnitySendMessage("BiliPayManager", "LogoutCallback", "{result:-1,error_msg:未初始化}");
            return;
        }
        try {
            new Thread() {
                public void run() {
                    String logout_json = shareEnjoy.userLogout4Bilibili();
                    if (logout_json == null) {
                        logout_json = "{result:-1,error_msg:注销失败}";
                    }
                    UnityPlayer.UnitySendMessage("BiliPayManager", "LogoutCallback", logout_json);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("BiliPayManager", "LogoutCallback", "{result:-1,error_msg:" + e + "}");
        }
    }

    /**
     * fee and coin are passed to the SDK exactly as given, with no range check here.
     */
    public void pay(final int fee, final int coin, final String order_no, final String subject, final String body) {
        if (shareEnjoy == null) {
            UnityPlayer.UnitySendMessage("BiliPayManager", "PayCallback", "{result:-1,error_msg:未初始化}");
            return;
        }
        try {
            new Thread() {
                public void run() {
                    String pay_json = shareEnjoy.pay(fee, coin, order_no, subject, body);
                    if (pay_json == null) {
                        pay_json = "{result:-1,error_msg:支付失败}";
                    }
                    UnityPlayer.UnitySendMessage("BiliPayManager", "PayCallback", pay_json);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("BiliPayManager", "PayCallback", "{result:-1,error_msg:" + e + "}");
        }
    }
}
