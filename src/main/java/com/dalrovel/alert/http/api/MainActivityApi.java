/*
 * Sends profile changes for the current player to the server as an asynchronous form POST, with
 * the result delivered to the caller's delegate.
 */
package com.dalrovel.alert.http.api;

import android.os.Handler;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.http.ApiCall;
import com.dalrovel.alert.http.ApiRequestDelegate;
import com.dalrovel.alert.http.UponApiBase;

import java.util.HashMap;

public class MainActivityApi extends UponApiBase{

	private static MainActivityApi instance;
	
	/**
	 * Same lazy singleton as LoadingActivityApi: only the first caller's handler is used.
	 */
	public static MainActivityApi instance(Handler handler) {
		if (instance == null) {
			instance = new MainActivityApi(handler);
		}
		return instance;
	}
	
	private MainActivityApi(Handler handler) {
		super(handler);
	}
	
	@Override
	protected boolean isBlockingCall(String method) {
		return false;
	}	
	
	//修改用户基础数据
	public void updateBaseInfo(ApiRequestDelegate apiRequestDelegate){
		HashMap<String, String> parameters = new HashMap<String, String>();
		// Every value is turned into text with String.valueOf, and the camp field is sent under
		// the name playerComp.
		parameters.put("id", String.valueOf(AppBase.instance.getPlayerId()));
		parameters.put("playerComp", String.valueOf(AppBase.player.camp));
		parameters.put("playerSex", String.valueOf(AppBase.player.gender));
		parameters.put("avatarId", String.valueOf(AppBase.player.avatarResId));
		parameters.put("name", String.valueOf(AppBase.player.name));
		asyncCallMethod("/player/base/updateInfo", parameters, apiRequestDelegate, ApiCall.POST);
	}
	
	
}
