package com.google.iab;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleIABObjectTest {
    /**
     * Each one-element array is written from a lambda and read back right after the call.
     */
    private final IabResult[] result = new IabResult[1];
    private final Purchase[] purchase = new Purchase[1];
    private final boolean[] owned = new boolean[1];

    /**
     * Reads the shared owned map through an inventory query; the listener has already run by the
     * time owned[0] is returned.
     */
    private boolean owns(GoogleIABObject iab, String sku) {
        iab.queryInventoryAsync((r, inventory) -> owned[0] = inventory.hasPurchase(sku));
        return owned[0];
    }

    @Test
    public void buysConsumesAndEnds() {
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ILogger logger = new ILogger() {
            public void log(String message) {
            }

            public void warning(String message) {
            }

            public void error(String message) {
            }
        };
        // The last argument receives the setup result, which the stub reports as successful.
        GoogleIABObject iab = new GoogleIABObject(true, unity, "", logger, r -> result[0] = r);
        assertTrue(result[0].isSuccess());
        assertFalse(owns(iab, "gem_pack"));
        IabHelper.OnIabPurchaseFinishedListener bought = (r, p) -> {
            result[0] = r;
            purchase[0] = p;
        };

        // Without allowNextPurchase the stub answers "Purchase not paid." with a null purchase.
        iab.launchPurchaseFlow("gem_pack", bought, "user7");
        assertTrue(result[0].isFailure());
        assertNull(purchase[0]);

        // This allows only one purchase; the stub clears the flag when that purchase succeeds.
        IabHelper.allowNextPurchase();
        iab.launchPurchaseFlow("gem_pack", bought, "user7");
        assertTrue(result[0].isSuccess());
        // The payload "user7" ends up as the developerPayload in the purchase's JSON.
        assertTrue(purchase[0].getOriginalJson().contains("user7"));
        assertTrue(owns(iab, "gem_pack"));

        // Consuming removes the sku from the static owned map, which all helpers share.
        iab.consumeAsync(purchase[0], (p, r) -> result[0] = r);
        assertTrue(result[0].isSuccess());
        assertFalse(owns(iab, "gem_pack"));

        // The stub's handleActivityResult always answers false.
        assertFalse(iab.handleActivityResult(GoogleIABObject.RC_REQUEST, Activity.RESULT_OK, new Intent()));
        iab.onDestroy();
        assertNull(iab.getHelper());
    }
}
