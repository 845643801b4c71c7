/*
 * Issues the two start-up requests: registering this device as a player and fetching the stored
 * player data. Both go through asyncCallMethod, so results arrive later on the given delegate.
 */
package com.dalrovel.alert.http.api;

import android.os.Handler;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.http.ApiCall;
import com.dalrovel.alert.http.ApiRequestDelegate;
import com.dalrovel.alert.http.UponApiBase;
import com.dalrovel.common.util.DeviceInfo;

import java.util.HashMap;

public class LoadingActivityApi extends UponApiBase{
	
	private static LoadingActivityApi instance;
	
	/**
	 * Lazily creates one shared instance: the handler passed on the first call is kept, and
	 * handlers passed later are ignored.
	 */
	public static LoadingActivityApi instance(Handler handler) {
		if (instance == null) {
			instance = new LoadingActivityApi(handler);
		}
		return instance;
	}
	
	private LoadingActivityApi(Handler handler) {
		super(handler);
	}

	@Override
	protected boolean isBlockingCall(String method) {
		return false;
	}
	
	public void activateGame(ApiRequestDelegate apiRequestDelegate){
		DeviceInfo deviceInfo = AppBase.instance.getDeviceInfo();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("playerLang", deviceInfo.playerLang);
		parameters.put("playerEmail", deviceInfo.gmail);
		parameters.put("androidVersion", deviceInfo.osVersion);
		parameters.put("deviceRatio", deviceInfo.deviceRatio);
		parameters.put("playerUuid", deviceInfo.deviceId);
		parameters.put("gameVersion", String.valueOf(AppBase.apk_type));
		asyncCallMethod("/player/base/addPlayer", parameters, apiRequestDelegate, ApiCall.POST);
	}
	
	

	public void getGameData(ApiRequestDelegate apiRequestDelegate){
		// The player id is part of the path and no parameters are passed, so the GET URL carries
		// no query string.
		asyncCallMethod("/player/base/" + AppBase.instance.getPlayerId(), null, apiRequestDelegate, ApiCall.GET);
	}

	
	
}
