/*
 * Shared helpers for the billing classes: a percent-encoder for building query strings, a GET
 * request that reports whether the server answered 200, and debug logging under one tag.
 */
package com.landaRen.HSoDv2.Google;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class Utilities 
{
	public static final String TAG = "MiHoYoGoogleBilling";

	/**
	 * Keeps only ASCII letters and digits; every other char becomes % plus two hex digits of its
	 * code, e.g. ':' (58) gives 58/16 = 3 and 58%16 = 10, so %3A, and space becomes %20. Null
	 * gives "".
	 */
	public static String urlEncode(String data) {
		if (data == null) {
			return "";
		}

		String result = "";
		String hex = "0123456789ABCDEF";

		int length = data.length();

		for(int i = 0; i < length; ++i) {
			char curChar = data.charAt(i);
			if ((curChar >= 'a' && curChar <= 'z') ||
					(curChar >= 'A' && curChar <= 'Z') ||
					(curChar >= '0' && curChar <= '9')) {
				result += curChar;
			}
			else {
				result += "%";
				result += hex.charAt(curChar / 16);
				result += hex.charAt(curChar % 16);
			}
		}

		return result;
	}			

	/**
	 * Sends a GET to postUrl and returns true only when the response code is 200 and the body
	 * reads without exception; any other code or exception gives false.
	 */
	public static boolean postUrl(String postUrl, boolean isDebug) 
	{
		logDebug(isDebug, "postUrl=" + postUrl);
		BufferedReader postIn = null;
		try {
			URL url = new URL(postUrl);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			
			// Connect and read each wait at most 10 seconds, bounding how long one queued
			// notification can block the send loop.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			
			connection.connect();
			int retcode = connection.getResponseCode();
			logDebug(isDebug, "retcode=" + retcode);
			
			if (retcode == HttpURLConnection.HTTP_OK) { //StatusOK(200)
				postIn = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String lineStr = null;
				StringBuffer resultBuffer = new StringBuffer();
			    // The body is read only for debug logging; its content does not affect the result.
			    while((lineStr = postIn.readLine()) != null) {
			      resultBuffer.append(lineStr);
			    }
			  logDebug(isDebug, "final result=" + resultBuffer.toString());
			} else {
				return false;
			}
			
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			// Runs on every path, including the early false return.
			safeCloseBufferedReader(postIn);
		}
		
		return true;
	}
	
	/**
	 * Tolerates null and prints an IOException from close instead of propagating it.
	 */
	private static void safeCloseBufferedReader(BufferedReader reader) {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void logDebug(boolean isDebug, String string) 
	{
		if (isDebug) {
			Log.d(TAG,string);
		}
	}
}
