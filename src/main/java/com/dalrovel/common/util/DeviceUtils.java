/*
 * Static helpers that read device identity and environment details from Android services.
 * getDeviceId tries the telephony device id first, then Build.ID on API level 9 or later, then
 * ANDROID_ID. As a last resort it uses a random id beginning with emulator, stored in shared
 * preferences so the same value comes back on later calls. The telephony and account lookups need
 * the matching platform permissions.
 */
package com.dalrovel.common.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceUtils {
	
	public static String TAG = "DeviceUtils";
	
	
	/**
	 * Falls back to getUuid when ANDROID_ID is null or equals the filtered constant that
	 * getDeviceId also rejects.
	 */
	public static String	getAndroidId(Context context){
		String androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		if("9774d56d682e549c".equals(androidId) || null == androidId){
			androidId = getUuid(context);
		}
		
		return androidId;
	}
	
	public static String getUuid(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		final String tmDevice, tmSerial, androidId;
		
		// Prefixing with "" turns a null result into the text null, so hashCode below never sees a
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		
		// The same inputs always yield the same UUID. The sign-extended ANDROID_ID hash is the
		// high half. The low half puts the device id hash in its top 32 bits and the SIM serial
		// hash in its bottom 32. The 0xffffffffL mask stops a negative hash, such as -1, from
		// sign-extending over the device id bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		
		return deviceUuid.toString();
	}
	
	public static String getDeviceId(Context context){
		final String tm = Context.TELEPHONY_SERVICE;
		TelephonyManager telephonyManager;
		try {
			telephonyManager = (TelephonyManager)context.getSystemService(tm);
			String deviceId = null;
			
			if (null != telephonyManager) {
				deviceId = telephonyManager.getDeviceId();
			}
			SharedPreferences settings = context.getSharedPreferences(Constants.PIRATE_PREFERENCE, 0);
			
			// Some devices return null for their unique device id, other times its an empty string.
			boolean needAlternateId = false;
			if (null == deviceId) {
				needAlternateId = true;
				LogUtils.e(TAG, "deviceId is null");
			} else {
				final int len = deviceId.length();
				// An empty id, fifteen zeros or 0 counts as missing.
				if ((len == 0) || ("000000000000000".equals(deviceId)) || "0".equals(deviceId)) {
					needAlternateId = true;
					LogUtils.e(TAG, "Device id is empty or an emulator.");
				} else {
					needAlternateId = false;
					deviceId = deviceId.toLowerCase();
				}
			}

			if (needAlternateId){
				// Build.VERSION.SDK is the API level as a string, so it is parsed before the
				// comparison.
				if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
		            deviceId = Build.ID;

		            LogUtils.e(TAG, "SERIAL: deviceID: [" + deviceId + "]");
		            
		            if (null == deviceId) {
		            	needAlternateId = true;
		            	LogUtils.e(TAG, "SERIAL: Device id is null.");
		            } else {
		            	final int len = deviceId.length();
		            	if ((len == 0) || ("000000000000000".equals(deviceId)) || "0".equals(deviceId)) {
							needAlternateId = true;
							LogUtils.e(TAG, "Device id is empty or an emulator.");
						} else {
							needAlternateId = false;
							deviceId = deviceId.toLowerCase();
						}
		            }
				}
			}
			
			if (needAlternateId) {
				deviceId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
				LogUtils.e(TAG, "ANDROID_ID: deviceID: [" + deviceId + "]");

				if (null == deviceId) {
					needAlternateId = true;
				} else {
					final int len = deviceId.length();
					final String needFilterId = "9774d56d682e549c";
					// ANDROID_ID gets the same checks plus the filtered constant that getAndroidId
					// also rejects.
					if ((len == 0) || ("000000000000000".equals(deviceId)) || "0".equals(deviceId) || needFilterId.equals(deviceId)) {
						needAlternateId = true;
						LogUtils.e(TAG, "Device id is empty or an emulator or is " + needFilterId + ".");
					}  else {
						needAlternateId = false;
						deviceId = deviceId.toLowerCase();
					}
				}
			}
				
			if (needAlternateId) {
					// Generate random # and alpha numberics and concat here.
					StringBuffer buff = new StringBuffer();
					buff.append("EMULATOR");
					String tempDeviceId = settings.getString(Constants.PREF_EMULATOR_DEVICE_ID, null);
					
					// An id stored by an earlier call is reused as is, which keeps the result
					// stable.
					if ((null == tempDeviceId) || (tempDeviceId.equals(""))) {
						final String constantChars = "1234567890abcdefghijklmnopqrstuvw";
						for (int i = 0; i < 32; i++) {
							// Math.random()*100 truncates to 0..99, and % 30 leaves 0..29, so only
							// the digits and a to t are ever chosen.
							int randomChar = (int) (Math.random() * 100);
							randomChar = randomChar % 30;
							
							buff.append(constantChars.charAt(randomChar));
						}
						
						// The 8-character prefix plus 32 random characters gives 40 characters;
						// lowercasing turns the prefix into emulator.
						deviceId = buff.toString();
						deviceId = deviceId.toLowerCase();
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(Constants.PREF_EMULATOR_DEVICE_ID, deviceId);
						// commit writes synchronously, so the id is stored before it is returned.
						editor.commit();
					} else {
						deviceId = tempDeviceId;
					}
			}
			
			return deviceId;
		} catch(Throwable e) {
			LogUtils.e(TAG, "Error getting deviceID. e: " + e.toString());
			return null;
		}
	}
	
	public String getSimSerialNumber(Context context){
		TelephonyManager tm1 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm1.getSimSerialNumber();
	}
	
	public static String getPlayerUUID(){
		return null;
	}
	
	/**
	 * Returns the name of the first Google-type account, or null when there are none.
	 */
	public static String getGmailInfo(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account accounts[] = accountManager.getAccountsByType("com.google");
		if (accounts != null) {
			if (accounts.length <= 0) {
				return null;
			}
			return accounts[0].name;

		}
		return null;
	}
	
	public static String getOSVersion(){
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getDeviceRatio(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Formats width*height in pixels, e.g. 720*1280.
		return new StringBuilder().append(dm.widthPixels).append("*").append(
				dm.heightPixels).toString();
	}

	public static String getDefaultLang() {
		// Locale.toString form, such as en_US.
		return Locale.getDefault().toString();
	}

	public static String getSDKVersion() {
		String sdkversion = android.os.Build.VERSION.SDK;
		return sdkversion;
	}

	public String getTimeZoneID() {
		TimeZone zone = TimeZone.getDefault();
		final String timeZoneId = zone.getID();
		return timeZoneId;
	}

	public static boolean isCN(Context context) {
		boolean isChina = false;
		final String simID;
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber id starts with the country and network codes; only the four listed
		// prefixes count, and a null id gives false.
		simID = telManager.getSubscriberId();
		if (null != simID) {
			if (simID.startsWith("46000")  //中国移动
			||simID.startsWith("46002")  //中国移动
			||simID.startsWith("46001")  //中国联通
			||simID.startsWith("46003") ){ //中国电信
				isChina = true;
			} 
		}
		return isChina;
	}
}
