/*
 * Keeps a process-wide queue of backend notification URLs, mirrored into a private
 * shared-preferences entry so unsent notifications survive restarts. init must run first: it
 * stores the activity used for preference access and reloads the saved URLs. addNotification and
 * removeNotification change the queue and rewrite the stored copy, and sendNotifications requests
 * each queued URL, dropping those that succeed.
 */
package com.landaRen.HSoDv2.Google;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.security.InvalidParameterException;
import java.util.concurrent.ConcurrentLinkedQueue;

class OrderNotificationHandler 
{
	public static String MIHOYO_SHARED_PREF = "miHoYoPrefs";
	public static String MIHOYO_NOTIFICATIONS = "miHoYoNotification";
	
	private static Activity _curActivity = null;	
	private static boolean _isDebug = false;
	/**
	 * Joins stored entries; split needs it escaped with a backslash because '|' is a regex
	 * metacharacter.
	 */
	private static String STRING_DELIMITER = "|";
	
	/**
	 * A concurrent queue because NotifyBackendTask reaches it from a background thread.
	 */
	private static ConcurrentLinkedQueue<String> notificationTasks = new ConcurrentLinkedQueue<String>();
	
	public static void init(Activity activity,boolean isDebug)
	{
		if(activity == null)
			throw new InvalidParameterException("Fail to init OrderNotificationHandler due to null activity");
		
		_curActivity = activity;
		_isDebug = isDebug;
		
		initFromSharedPrefs();
	}
	
	private static void initFromSharedPrefs()
	{
		SharedPreferences preference = _curActivity.getSharedPreferences(MIHOYO_SHARED_PREF,Context.MODE_PRIVATE);
		String savedNotifications = preference.getString(MIHOYO_NOTIFICATIONS, "");
		Utilities.logDebug(_isDebug, String.format("Saved orders from prefs: %s", savedNotifications));
		
		// Example: stored "u1|u2|" splits into u1 and u2, since split drops the trailing empty
		// piece; the empty default yields one empty string, which the check below skips.
		for (String notification : savedNotifications.split("\\" + STRING_DELIMITER)) {
			if(notification != null && !notification.isEmpty())
				notificationTasks.add(notification);
		}
	}
	
	public static void addNotification(String paymentNotifyUrl) 
	{
		if (paymentNotifyUrl != null && !paymentNotifyUrl.isEmpty()) {
			notificationTasks.add(paymentNotifyUrl);
			saveNotificationTasks();
		}
	}
	
	public static void removeNotification(String paymentNotifyUrl) 
	{
		if (paymentNotifyUrl != null && !paymentNotifyUrl.isEmpty()) {
			notificationTasks.remove(paymentNotifyUrl);
			saveNotificationTasks();
		}
	}
	
	public static void sendNotifications() 
	{
		if (notificationTasks == null || notificationTasks.isEmpty()) {
			return;
		}
		
		// Iterates a snapshot so removals during the loop don't disturb it; a URL that fails stays
		// queued for the next send.
		for (String notification : notificationTasks.toArray(new String[0])) {
			if(Utilities.postUrl(notification, _isDebug)){
				// Each success rewrites the preferences at once, so an interruption mid-loop keeps
				// the progress made.
				removeNotification(notification);
			}
		}
	}
	
	private static void saveNotificationTasks() 
	{
		String savedNotifications = "";
		if (notificationTasks != null && !notificationTasks.isEmpty()) {
			String[] notifications = notificationTasks.toArray(new String[0]);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < notifications.length; i++) {
				// Every entry gets a trailing delimiter, e.g. [u1, u2] becomes "u1|u2|"; an empty
				// queue stores "".
				sb.append(notifications[i]).append(STRING_DELIMITER);
			}
			savedNotifications = sb.toString();
		}
		
		Utilities.logDebug(_isDebug, String.format("Orders to save into prefs: %s", savedNotifications));
		
		SharedPreferences preference = _curActivity.getSharedPreferences(MIHOYO_SHARED_PREF,Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(MIHOYO_NOTIFICATIONS, savedNotifications);
		// commit writes synchronously; the callers shown run inside NotifyBackendTask's background
		// work.
		editor.commit();
	}
}
