/*
 * Mission screen whose go step asks the server to receive the blessing for this mission, then ends
 * the mission with the progress it returns.
 */
package com.dalrovel.alert.activity.mission;

import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.CommonRequestDelete;

/**
 * Mission 236: go receives the blessing.
 */
public class ReceiveBlessActivity extends MissionBaseActivity {

	@Override
	protected void go() {
		showProcessView();
		AppBaseApi.instance().receiveBless(missionId, new CommonRequestDelete(this, 0) {
			@Override
			public void procSucc() {
				finishMission(resultDatas);
			}
		});
	}
}
