// Stand-in for Google Play's in-app billing helper (a billing service, not rebuilt here). It answers
// unpaid: startSetup succeeds, queryInventoryAsync answers with what the account owns (nothing at
// first), and launchPurchaseFlow gives its listener a failure result. Only a test's own call to
// allowNextPurchase makes the next purchase go through, or to addOwnedProduct makes the account own a
// product. A bought product stays owned until consumeAsync consumes it; what the account owns is
// shared by all helpers, as the store's would be. Listeners are called before the call returns.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    private static boolean nextPurchaseAllowed = false;
    private boolean mDisposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The key is ignored; the sample helper uses it to verify purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public static synchronized void allowNextPurchase() {
        nextPurchaseAllowed = true;
    }

    public static synchronized void addOwnedProduct(String sku, String developerPayload) {
        owned.put(sku, new Purchase(sku, developerPayload));
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }

    /**
     * Always succeeds; the sample helper binds the billing service and can fail.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(new HashMap<String, Purchase>(owned));
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        IabResult result;
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (owned.containsKey(sku)) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned.");
            } else if (!nextPurchaseAllowed) {
                result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid.");
            } else {
                nextPurchaseAllowed = false;
                purchase = new Purchase(sku, extraData);
                owned.put(sku, purchase);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
    }

    /**
     * Always false; the sample helper returns true for its own purchase request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkNotDisposed();
        boolean consumed;
        synchronized (IabHelper.class) {
            consumed = owned.remove(purchase.mSku) != null;
        }
        listener.onConsumeFinished(purchase, consumed
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.mSku)
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.mSku));
    }

    public void dispose() {
        mDisposed = true;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }
}
