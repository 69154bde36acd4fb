// Stand-in for Google Play billing's Purchase (see IabHelper): its original JSON holds the sku and the
// developer payload, and its signature is the Base64 SHA-256 digest of that JSON.
package com.android.vending.billing.util;

import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;

public class Purchase {
    final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mOriginalJson = "{\"productId\":" + JSONObject.quote(sku)
                + ",\"developerPayload\":" + JSONObject.quote(developerPayload) + "}";
        try {
            // Plain SHA-256 here; Google Play sends an RSA signature instead.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(mOriginalJson.getBytes("UTF-8"));
            mSignature = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
