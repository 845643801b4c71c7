package com.dalrovel.alert.activity.mission;

/**
 * Level mission 402: go opens the Tapjoy offers; the server completes the mission.
 */
public class FreeGemsActivity extends MissionBaseActivity {

	@Override
	protected void go() {
		showOffers();
		dissmiss();
	}
}
