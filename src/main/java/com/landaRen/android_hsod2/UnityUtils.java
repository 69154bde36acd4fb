/*
 * Sends result strings from Java to Unity by object and method name through
 * UnityPlayer.UnitySendMessage. Debug logging is controlled by a static flag, and payment code
 * uses the RESPONSE_ constants as the message.
 */
package com.landaRen.android_hsod2;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityUtils {
    public static final String LOG_TAG = "miHoYo";
    /**
     * Off by default, so logDebug prints nothing until this is set true.
     */
    public static boolean isDebug = false;

    public static final String RESPONSE_SUCCESS = "1";
    public static final String RESPONSE_FAIL = "0";
    public static final String RESPONSE_CANCEL = "2";
    public static final String RESPONSE_UNKNOWN = "3";

    public static void logDebug(String message) {
        if (isDebug && isValidString(message)) {
            Log.d(LOG_TAG, message);
        }
    }

    public static void callbackToUnity(String message, String callbackClass, String callbackMethod) {
        // String.format prints null arguments as "null", so logging before validation does not
        // fail.
        logDebug(String.format("Callback to Unity3d: %s.%s(%s)", callbackClass, callbackMethod, message));
        // A null or empty class, method or message drops the call, so nothing reaches Unity; this
        // is logged only in debug mode.
        if (!isValidString(callbackClass)
                || !isValidString(callbackMethod)
                || !isValidString(message)) {
            logDebug("Invalid parameters to Unity3d");
            return;
        }

        UnityPlayer.UnitySendMessage(callbackClass, callbackMethod, message);
        logDebug("Callback to Unity3d completed.");
    }

    private static boolean isValidString(String str) {
        return str != null && !str.isEmpty();
    }
}
