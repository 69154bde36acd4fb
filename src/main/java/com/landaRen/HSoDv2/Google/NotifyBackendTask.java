package com.landaRen.HSoDv2.Google;

import android.os.AsyncTask;

/**
 * Runs off the UI thread, because postUrl blocks on the network. It optionally queues one URL,
 * then tries to send everything queued.
 */
class NotifyBackendTask extends AsyncTask<String, Void, Void> 
{
	@Override
	public Void doInBackground(String... urlArr) 
	{
		//Add order notification to queue and try to send them all.
		if (urlArr != null && urlArr.length > 0) {
			OrderNotificationHandler.addNotification(urlArr[0]);
		}
		
		OrderNotificationHandler.sendNotifications();
		
		return null;
	}
}
