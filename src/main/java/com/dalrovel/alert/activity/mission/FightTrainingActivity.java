package com.dalrovel.alert.activity.mission;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.MissionConstants;

/**
 * Tutorial mission 10: go sends the player on to the trainer. The guide takes it from there
 * (go button, main-city button, island 36, the trainer), so no island is set for the world map.
 */
public class FightTrainingActivity extends MissionBaseActivity {

	@Override
	protected void go() {
		AppBase.currMissionId = MissionConstants.NEW_HAND_ID_BATTLE;
		AppBase.currIslandId = 0;
		returnOk();
	}
}
