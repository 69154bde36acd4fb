package com.google.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;

/**
 * Thin wrapper that owns one IabHelper and forwards billing calls to it, supplying the stored
 * activity and a fixed request code.
 */
public class GoogleIABObject {
    static final int RC_REQUEST = 10001; // (arbitrary) request code for the purchase flow

    public IabHelper mHelper;
    private ILogger mLogger = null;
    Activity mActivity = null;

    public GoogleIABObject(boolean isDebug, Activity activity, String base64EncodedPublicKey,
                           ILogger logger,
                           IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener){


        mActivity = activity;
        mLogger = logger;

        // Create the helper, passing it our context and the public key to verify signatures with
        initIabHelper(isDebug, activity, base64EncodedPublicKey,
                        iabSetupFinishedListener);

    }

    private void setHelper(IabHelper value){
        mHelper = value;
    }
    public IabHelper getHelper(){
        return mHelper;
    }

    /**
     * Disposes the helper and then clears it, so every forwarding method below must not be called
     * afterwards.
     */
    public void onDestroy() {
        if (getHelper() != null) getHelper().dispose();
        mHelper = null;
    }

    private void initIabHelper(boolean isDebug, Context context, String base64EncodedPublicKey,
                               IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener){

        IabHelper helper = new IabHelper(context, base64EncodedPublicKey);

        setHelper(helper);

        // enable debug logging (for a production application, you should set this to false).
        // start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        getHelper().startSetup(iabSetupFinishedListener);
        getHelper().enableDebugLogging(isDebug);
    }

    private void log(String message){
        if (mLogger != null){
            mLogger.log(message);
        }
    }

    /**
     * The flow is started with RC_REQUEST, so only results carrying that code are accepted by
     * handleActivityResult.
     */
    public void launchPurchaseFlow(String sku, IabHelper.OnIabPurchaseFinishedListener listener, String payload){
        getHelper().launchPurchaseFlow(
                mActivity, sku, RC_REQUEST,
                listener, payload);
    }

    /**
     * The host activity must pass its onActivityResult here for the purchase listener to be
     * called; returns whether the helper claimed the result.
     */
    public Boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        return getHelper().handleActivityResult(requestCode, resultCode, data);
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener callback){
        getHelper().consumeAsync(purchase, callback);
    }

    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener){
        // false asks for owned purchases only, without fetching SKU details.
        getHelper().queryInventoryAsync(false,listener);
    }
}
