/*
 * Turns a result JSON string into a status code and body, and copies header flags into shared
 * AppBase fields. It then calls exactly one of procSucc or procFail.
 */
package com.dalrovel.alert.http.api;

import android.content.Context;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.http.ApiCall;
import com.dalrovel.alert.http.ApiRequestDelegate;
import com.dalrovel.alert.scene.ScaleableScene;
import com.dalrovel.common.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApiRequestDelegate implements ApiRequestDelegate{
	Context context;
	static String TAG = "BaseApiRequestDelegate";
	public int resultCode = ApiCall.APICALL_OK;
	public JSONObject resultDatas;
	public BaseApiRequestDelegate() {
	}
	public BaseApiRequestDelegate(Context context){
		this.context= context;
	}
	@Override
	public void apiCalledWithResult(String jsonString) {
		try {
			JSONObject joObj = new JSONObject(jsonString);
			JSONObject header=joObj.getJSONObject("header");
			// getInt also accepts the quoted codes, such as "402", that UponApiBase writes on
			// failure.
			resultCode = header.getInt("code");
			AppBase.ref = header.optInt("ref");
			AppBase.black = header.optInt("black");
			AppBase.hasFlee = header.optInt("hasFlee");
			AppBase.hasNewMsg = header.optInt("newMsg");
			
			// A new-message flag drops the cached message lists and asks the top scene to show the
			// notice. This happens only while a scene is on the stack and MainActivity is running,
			// and errors there are only logged.
			if (AppBase.hasNewMsg>0) {
				if(AppBase.sceneStack.size() >0 && MainActivity.RUNNING){
					AppBase.attackMessageItems = null;
					AppBase.commentItems = null;
					AppBase.friendMessageItems = null;
					AppBase.noticeOtherMessageItems = null;
					LogUtils.e(TAG, "AppBase.hasNewMsg java.lang.Throwable"+AppBase.hasNewMsg);
					try {
		        ScaleableScene scene = AppBase.peekScene();
						scene.showNewNews();
					} catch (Throwable th) {
						LogUtils.e(TAG, "AppBase.hasNewMsg java.lang.Throwable",th);
					}
				}
			}
			
			// On success the body is required: a 200 header without a body throws here, the code
			// becomes 505 and procFail runs. On failure the body may be absent, and resultDatas is
			// then null.
			resultDatas = resultCode == ApiCall.APICALL_OK ? joObj.getJSONObject("body") : joObj.optJSONObject("body");
		} catch (JSONException e) {
			LogUtils.e(TAG, e.getMessage());
			resultCode = ApiCall.APICALL_PARSEDATA_ERROR;
		}
		if (resultCode == ApiCall.APICALL_OK) {
			procSucc();
		} else {
			procFail();
		}
	}
	
	public abstract void procFail();
	
	public abstract void procSucc();

}
