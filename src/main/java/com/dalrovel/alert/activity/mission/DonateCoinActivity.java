package com.dalrovel.alert.activity.mission;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.meta.MissionProgress;

/**
 * Mission 99: go donates the coins its unfinished steps still ask for; they are taken off
 * locally, as after a purchase.
 */
public class DonateCoinActivity extends MissionBaseActivity {

	@Override
	protected void go() {
		int count = 0;
		if (missionProgress.progressItems != null) {
			for (MissionProgress.MissionProgressItem item : missionProgress.progressItems) {
				if (item.status != 1) {
					count += item.count - item.currentCount;
				}
			}
		}
		if (AppBase.player.coinCount < count) {
			showCoinLessConfirmView();
			return;
		}
		final int coinCount = count;
		showProcessView();
		AppBaseApi.instance().donateCoin(missionId, new CommonRequestDelete(this, 0) {
			@Override
			public void procSucc() {
				AppBase.player.coinCount -= coinCount;
				updateCoinAndGems();
				finishMission(resultDatas);
			}
		});
	}
}
