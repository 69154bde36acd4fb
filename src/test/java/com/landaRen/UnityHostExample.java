/*
 * A hand-run example, started by the mvn command above, that acts as Unity under Robolectric. It
 * takes the product, user and order from system properties. It starts a Google purchase, runs the
 * billing activity, then makes an Alipay payment. Every log line is printed to standard output,
 * including the Unity messages.
 */
package com.landaRen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.landaRen.HSoDv2.Google.GoogleBilling;
import com.landaRen.HSoDv2.Google.GoogleBillingActivity;
import com.landaRen.android_hsod2.AlipayDelegate;
import com.landaRen.android_hsod2.UnityUtils;
import com.unity3d.player.UnityMessages;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (not part of the plain test run): plays Unity's part under Robolectric and prints the log,
 * Unity's messages included.
 * mvn -q test -Dtest=UnityHostExample -Dproduct=crystal_60 -Duser=player1 -Dorder=order_1001
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void payAsUnityWould() throws Exception {
        ShadowLog.stream = System.out;
        UnityUtils.isDebug = true;
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        GoogleBilling googleBilling = new GoogleBilling();
        googleBilling.initial(unity, true);
        googleBilling.pay("http://localhost/notify", System.getProperty("product"), System.getProperty("user"),
                "PayManager", "OnGooglePay");
        // setup runs the purchase flow. No purchase was allowed on the stub, so this purchase
        // fails and sends nothing to Unity.
        Robolectric.buildActivity(GoogleBillingActivity.class, shadowOf(unity).getNextStartedActivity()).setup();

        new AlipayDelegate(unity, new Handler(Looper.getMainLooper()))
                .pay(System.getProperty("order"), "PayManager", "OnAlipay");
        // Waits for the first Unity message. It comes from Alipay, whose stub answers "6001"
        // unless told otherwise; PayDelegatesTest expects that to reach Unity as 2.
        UnityMessages.await(1);
    }
}
