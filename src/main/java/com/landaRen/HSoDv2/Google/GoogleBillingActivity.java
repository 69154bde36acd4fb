/*
 * Runs one purchase of one product as a short-lived activity: onCreate reads the extras that
 * GoogleBilling.pay set and starts the billing helper, and each asynchronous listener hands off to
 * the next: setup, inventory query, consumption of an already owned copy if there is one, the
 * purchase flow, then consumption of the new purchase. On success the signed order is sent to a
 * Unity callback and queued for the backend through NotifyBackendTask. Failure branches finish the
 * activity, most after clearing the purchase fields.
 */
package com.landaRen.HSoDv2.Google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.unity3d.player.UnityPlayer;

public class GoogleBillingActivity extends Activity
{

	// (arbitrary) request code for the purchase flow 
	static final int RC_REQUEST = 10001; 
	/**
	 * Created in onCreate and released in onDestroy; the listeners below use it without null
	 * checks, so it must stay set while the flow runs.
	 */
	private IabHelper mHelper = null; 

	private Activity mActivity;

	private boolean mIsDebug = false;
	private String mCallbackUrl;
	private String mProductId;
	private String mUserId;
	private String mCallbackClass;
	private String mCallbackMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listener classes below can pass this activity to the helper and
		// finish it.
		mActivity = this;

		// Without extras there is nothing to buy, so the activity closes at once.
		if (!initPurchaseParams()) {
			finish();
		}
		else {
			try {
				mHelper = new IabHelper(this, "");
				mHelper.enableDebugLogging(mIsDebug, Utilities.TAG);
				// Setup is asynchronous; iabSetupFinishedListener continues the flow.
				mHelper.startSetup(iabSetupFinishedListener);
			} catch (Exception e) {
				// Any exception while building or starting the helper aborts the purchase with the
				// fields cleared.
				e.printStackTrace();
				resetPurchaseParams();
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true with no items added leaves the menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Pass on the activity result to the helper for handling 
		super.onActivityResult(requestCode, resultCode, data);
		logDebug("onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
		if (mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				logDebug("onActivityResult mGoogleIAB handle return false.");
			}
			else{
				logDebug("onActivityResult handled by IABUtil.");	
			}
		}

		// The activity closes after any result, whether or not the helper handled it.
		finish();
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Guarded because onCreate can finish before the helper is created.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	private boolean initPurchaseParams() {
		Bundle params = getIntent().getExtras();

		if (params == null) {
			logWarning("Empty Extra parameters from intent.");
			return false;
		}

		// getBoolean gives false for a missing key and getString gives null.
		mIsDebug = params.getBoolean(GoogleBilling.IS_DEBUG);
		mCallbackUrl = params.getString(GoogleBilling.CALLBACK_URL);
		mProductId = params.getString(GoogleBilling.PRODUCT_ID);
		mUserId = params.getString(GoogleBilling.USER_ID);
		mCallbackClass = params.getString(GoogleBilling.CALLBACK_CLASS);
		mCallbackMethod = params.getString(GoogleBilling.CALLBACK_METHOD);
		return true;
	}

	IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener =  new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) 
		{
			logDebug("Google IAB init completed: " + result);
			if (result.isSuccess()) {
				mHelper.queryInventoryAsync(mGotInventoryListener); 
			} else {
				resetPurchaseParams();
				logDebug("Fail to set up IABHelper. Abort payment.");
				mActivity.finish();
			} 
		} 
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			logDebug("Query inventory completed: " + result);

			if (result.isFailure()) {
				resetPurchaseParams();
				mActivity.finish();
			} else {
				//Consume existing purchase and re-launch purchase process.
				if (inventory.hasPurchase(mProductId)) {
					// A still-owned copy of mProductId is consumed first;
					// mConsumeFinishedListenerBeforePurchase starts the purchase only if that
					// consumption succeeds.
					mHelper.consumeAsync(inventory.getPurchase(mProductId), mConsumeFinishedListenerBeforePurchase);
				} else {
					// The user id goes along as the developer payload.
					mHelper.launchPurchaseFlow(mActivity, mProductId, RC_REQUEST,	mPurchaseFinishedListener, getDeveloperPayload());
				}
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			logDebug("Purchase completed: " + result + ", purchase: " + purchase);

			if (result.isSuccess()) {
				logDebug("Purchase successful. Provisioning.");

				// Example: original JSON {"a":1} encodes to %7B%22a%22%3A1%7D, giving
				// data=%7B%22a%22%3A1%7D&sign= followed by the signature as returned.
				String response = String.format("data=%s&sign=%s",
						Utilities.urlEncode(purchase.getOriginalJson()), purchase.getSignature());

				PaymentCallbackToUnity(response);
				// The same query string, appended to mCallbackUrl after '?', enters the persisted
				// notification queue, so the backend notice survives if sending fails now.
				new NotifyBackendTask().execute(mCallbackUrl + "?" + response);

				// Consumes the delivered purchase; mConsumeFinishedListenerAfterPurchase then
				// closes the activity.
				mHelper.consumeAsync(purchase, mConsumeFinishedListenerAfterPurchase);

			} else {
				logDebug("Fail to purchase product: " + mProductId);
				resetPurchaseParams();
				mActivity.finish();
			}
		}
	};

	// Called when consumption of an existing purchase is complete; relaunches the purchase on success
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerBeforePurchase = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			logDebug(String.format("Consumption completed. Purchase: %s, result: %s", purchase, result));

			if (result.isSuccess()) {
				mHelper.launchPurchaseFlow(mActivity, mProductId, RC_REQUEST,
						mPurchaseFinishedListener, getDeveloperPayload());
			}
			else {
				resetPurchaseParams();
				mActivity.finish();
			}
		}
	};

	// Called when consumption of the new purchase is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerAfterPurchase = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			logDebug(String.format("Consumption completed. Purchase: %s, result: %s", purchase, result));

			// Closes whatever the consumption result, since the order was already reported above.
			resetPurchaseParams();
			mActivity.finish();
		}
	};
	
	private void logDebug(String message) {
		// Controlled by the IS_DEBUG extra, so it stays off until initPurchaseParams has run.
		if (mIsDebug) {
			Log.d(Utilities.TAG, message);
		}
	}
	
	private void logWarning(String message) {
		// Unconditional, unlike logDebug, so the missing-extras warning shows even though mIsDebug
		// is still false at that point.
		Log.w(Utilities.TAG, message);
	}
	
	private String getDeveloperPayload() {
		// The user id doubles as the developer payload attached to each purchase.
		return mUserId;
	}

	private void resetPurchaseParams() {
		// Product, URL and user are cleared; the debug flag and callback names stay.
		mCallbackUrl = "";
		mProductId = "";
		mUserId = "";
	}

	private void PaymentCallbackToUnity(String jsonOrder) 
	{
		logDebug(String.format("Callback to Unity3d: %s.%s(%s)", mCallbackClass, mCallbackMethod, jsonOrder));
		// Skips the call when either callback name or the payload is null or empty;
		// GoogleBilling.pay maps null names to empty ones.
		if (mCallbackClass == null || mCallbackClass.isEmpty()
				|| mCallbackMethod == null || mCallbackMethod.isEmpty()
				|| jsonOrder == null || jsonOrder.isEmpty()) {
			return;
		}

		// Sends jsonOrder as the string argument of method mCallbackMethod on the Unity object
		// named mCallbackClass.
		UnityPlayer.UnitySendMessage(mCallbackClass, mCallbackMethod, jsonOrder); 
		logDebug("Callback to Unity3d completed.");
	}
}
