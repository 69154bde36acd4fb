// Stand-in for the Unity engine's player (not rebuilt here): UnitySendMessage writes the call to
// android.util.Log under the tag "Unity", so that a run or a test reads what Unity would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * Only logs; Unity would call the method on that GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
