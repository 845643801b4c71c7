package com.dalrovel.alert.activity;

import android.os.Bundle;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.AddInvitorActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.ConfirmServerMaintainView;
import com.dalrovel.common.util.ViewUtils;

/**
 * 启动界面：选择服务器，新玩家激活游戏并进入新手流程，老玩家读取数据后进入主界面
 */
public class LoadingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_tip_in_view);
		// The server must be chosen before the first request.
		checkIsCN();
		loadGame();
	}

	/**
	 * A stored player id loads that player; without one the game creates a new player.
	 */
	void loadGame() {
		if (AppBase.instance.getPlayerId() == 0) {
			AppBaseApi.instance().activateGame(new LoadingDelegate());
		} else {
			AppBaseApi.instance().getGameData(new LoadingDelegate());
		}
	}

	class LoadingDelegate extends BaseApiRequestDelegate {
		@Override
		public void procSucc() {
			AppBase.player = DataParserUtils.playerPaser(resultDatas);
			if (AppBase.instance.getPlayerId() == 0) {
				AppBase.instance.savePlayerId(AppBase.player.id);
			}
			// isTrigGame stays true until the captain has been created on the first run.
			if (AppBase.instance.isTrigGame()) {
				goActivity(null, AddInvitorActivity.class);
				AddInvitorActivity.START = true;
			} else {
				goActivity(new String[] { "LoadingActivity" }, MainActivity.class);
				MainActivity.STARTED = true;
			}
			finish();
		}

		@Override
		public void procFail() {
			// Server down or in maintenance: yes tries again, close leaves the game.
			ViewUtils.showOverlay(new ConfirmServerMaintainView(LoadingActivity.this, new BaseView.CallBack() {
				@Override
				public void call() {
					loadGame();
				}
			}));
		}
	}

	@Override
	protected void doPause() {
	}

	@Override
	protected void doResume() {
	}

	@Override
	public void doClose() {
	}
}
