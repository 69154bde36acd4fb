// Stand-in for the ShareEnjoy pay and sign-in SDK (a sign-in and pay service, not rebuilt here):
// it keeps one signed-in user in memory and answers in the "{result:1,...}" /
// "{result:-1,error_msg:...}" form; pay answers unpaid with null, the service's no-answer.
package com.shareenjoy.sdk.android;

import android.app.Activity;
import android.os.Handler;

public class ShareEnjoy {
    private static ShareEnjoy instance;
    private String uid;
    private String username;

    public static synchronized ShareEnjoy getInstance(Activity activity, String merchant_id, String app_id,
                                                      String server_id, String app_key, Handler handler) {
        if (instance == null) {
            instance = new ShareEnjoy();
        }
        return instance;
    }

    public synchronized String userLogin4Bilibili(String uid, String username, String token, String expire) {
        this.uid = uid;
        this.username = username;
        return checkIsLogin();
    }

    public synchronized String checkIsLogin() {
        if (uid == null) {
            return "{result:-1,error_msg:未登录}";
        }
        return "{result:1,uid:" + uid + ",username:" + username + "}";
    }

    public synchronized String userLogout4Bilibili() {
        if (uid == null) {
            return "{result:-1,error_msg:未登录}";
        }
        uid = null;
        username = null;
        return "{result:1}";
    }

    public String pay(int fee, int coin, String order_no, String subject, String body) {
        return null;
    }
}
