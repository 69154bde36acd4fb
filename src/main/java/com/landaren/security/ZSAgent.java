/*
 * Loads the native "security" library when the class is first used and exposes its two static
 * native entry points.
 */
package com.landaren.security;

public class ZSAgent{
	static
	{
		System.loadLibrary("security");
	}	
	public static native long CRC32_internal(byte[] buffer, int size);
	public static native void CRC32_init(Object obj);
	public ZSAgent(){}
}
