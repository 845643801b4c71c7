package com.dalrovel.alert.activity.mission;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.layer.MainBackgroundLayer;
import com.dalrovel.alert.meta.BoatItem;
import com.dalrovel.common.util.ViewUtils;
import com.wiyun.engine.nodes.Director;

/**
 * Tutorial mission 1: go gets the player's first boat from the server, puts it on the player and
 * in the home scene, and ends the mission.
 */
public class SetSailActivity extends MissionBaseActivity {

	@Override
	protected void go() {
		showProcessView();
		AppBaseApi.instance().presentPlayerFirstBoat(missionProgress.id, new CommonRequestDelete(this, 0) {
			@Override
			public void procSucc() {
				// The boat is read under the key the player payload uses for it.
				BoatItem boat = DataParserUtils.boatItemPaser(resultDatas.optJSONObject("boatInfo"));
				if (boat == null) {
					hidenProcessView();
					ViewUtils.showSystemTip(R.string.common_server_error, SetSailActivity.this);
					return;
				}
				AppBase.player.usingBoat = boat;
				// The home scene's node tree is changed on the GL thread.
				if (MainActivity.instance != null && MainActivity.instance.mScene != null) {
					final MainBackgroundLayer layer = (MainBackgroundLayer) MainActivity.instance.mScene.getBackgroundLayer();
					Director.getInstance().runOnGLThread(new Runnable() {
						@Override
						public void run() {
							layer.addBoat();
						}
					});
				}
				finishMission(resultDatas);
			}
		});
	}
}
