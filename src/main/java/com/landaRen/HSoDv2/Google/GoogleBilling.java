/*
 * Entry point the host uses for billing: initial stores the activity and debug flag, loads pending
 * backend notifications and starts one background send of them, and pay launches
 * GoogleBillingActivity with the purchase parameters packed as intent extras under the static key
 * names.
 */
package com.landaRen.HSoDv2.Google;

import android.app.Activity;
import android.content.Intent;

import java.security.InvalidParameterException;

public class GoogleBilling{
	public static String CALLBACK_URL = "CALLBACK_URL";
	public static String APP_KEY = "APP_KEY";
	public static String PRODUCT_ID = "PRODUCT_ID";
	public static String USER_ID = "USER_ID";
	public static String IS_DEBUG = "IS_DEBUG";
	public static String CALLBACK_CLASS = "CALLBACK_CLASS";
	public static String CALLBACK_METHOD = "CALLBACK_METHOD";

	private Activity _activity;
	private boolean _isDebug = false; 

	public void initial(Activity activity, boolean isDebug){
	
		if(activity == null)
			throw new InvalidParameterException("Fail to init GoogleBilling due to null activity");
		
		_activity = activity;
		_isDebug = isDebug;
		OrderNotificationHandler.init(activity, isDebug);
		// Runs after OrderNotificationHandler.init, so the queue already holds notifications saved
		// by earlier sessions; with no URL argument the task only retries those.
		new NotifyBackendTask().execute();
	}

	/**
	 * initial must run first; otherwise _activity is null and the call on it throws.
	 */
	public void pay(String callbackUrl, String productId, String userId, String callbackClass, String callbackMethod){
		//Start the billing activity and pass parameters
		Intent intent = new Intent(_activity, GoogleBillingActivity.class);
		intent.setPackage(_activity.getPackageName());
		intent.putExtra(IS_DEBUG, _isDebug);
		intent.putExtra(CALLBACK_URL, callbackUrl);
		intent.putExtra(PRODUCT_ID, productId);
		intent.putExtra(USER_ID, userId);
		// Null callback names become empty strings, which PaymentCallbackToUnity treats as no
		// callback.
		intent.putExtra(CALLBACK_CLASS, callbackClass == null ? "" : callbackClass);
		intent.putExtra(CALLBACK_METHOD, callbackMethod == null ? "" : callbackMethod);
		_activity.startActivity(intent);
	}
}
