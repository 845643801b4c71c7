/*
 * Holds the background-music and sound-effect switches and turns them into JSON and back. toString
 * writes the two flags as a JSON object and getGameSettingFromJson reads that form, falling back
 * to both switches on.
 */
package com.dalrovel.alert.cache;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSetting {
	
	public boolean bgMusic;
	
	public boolean soundFx;
	
	public GameSetting(boolean bgMusic, boolean soundFx, boolean saveFlow,
			boolean commentNotice, boolean energyFullNotice) {
		super();
		this.bgMusic = bgMusic;
		this.soundFx = soundFx;
	}

	/**
	 * Both switches start on; the parser also uses these defaults when it cannot read the stored
	 * text.
	 */
	public GameSetting() {
		super();
		this.bgMusic = true;
		this.soundFx = true;
	}


	/**
	 * Gives, for example, {"bgMusic":true,"soundFx":false}, which is the form
	 * getGameSettingFromJson expects as input.
	 */
	public String toString(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("bgMusic", this.bgMusic);
			jo.put("soundFx", this.soundFx);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jo.toString();
	}
	
	/**
	 * Null or blank input gives the defaults. bgMusic and soundFx must be present and boolean; if either is
	 * missing, getBoolean throws and the catch also returns the defaults.
	 */
	public static GameSetting getGameSettingFromJson(String jsonStr){

		GameSetting gameSetting = null;
		
        if(jsonStr == null || "".equals(jsonStr.trim())){
            gameSetting =  new GameSetting();
            return gameSetting;
        }
        
		try {
			JSONObject jo = new JSONObject(jsonStr);
			boolean vBgMusic = jo.getBoolean("bgMusic");
			boolean vSoundFx = jo.getBoolean("soundFx");
			// These three keys are optional; a missing one reads as false and does not send
			// control to the catch.
			boolean vSaveFlow = jo.optBoolean("saveFlow", false);
			boolean vCommentNotice = jo.optBoolean("commentNotice", false);
			boolean vSnergyFullNotice = jo.optBoolean("energyFullNotice", false);
			gameSetting = new GameSetting(vBgMusic, vSoundFx, vSaveFlow, vCommentNotice, vSnergyFullNotice);
		} catch (Throwable e) {
			e.printStackTrace();
			gameSetting =  new GameSetting();
		}
		return gameSetting;
	}
}
