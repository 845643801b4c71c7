/*
 * Holds device and player details in public fields that callers set and read directly.
 */
package com.dalrovel.common.util;

public class DeviceInfo {
	
	public String			deviceId;
	public String			deviceRatio;
	public String	 		playerLang;
	public String			gmail;
	public String			osVersion;
}
