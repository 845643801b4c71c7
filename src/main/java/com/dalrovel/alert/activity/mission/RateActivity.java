package com.dalrovel.alert.activity.mission;

import android.content.Intent;
import android.net.Uri;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.common.util.StringUtils;

/**
 * Level mission 401: go opens the game's store page, as the settings screen does, and tells the
 * server the game was rated.
 */
public class RateActivity extends MissionBaseActivity {

	@Override
	protected void go() {
		try {//Market Url
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Throwable e) {//Web Url, the configured comment page if there is one
			String url = "https://market.android.com/details?id=" + getPackageName();
			if (AppBase.config != null && StringUtils.isNotBlank(AppBase.config.gameCommentUrl)) {
				url = AppBase.config.gameCommentUrl;
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		showProcessView();
		AppBaseApi.instance().rateGame(new CommonRequestDelete(this, 0) {
			@Override
			public void procSucc() {
				finishMission(resultDatas);
			}
		});
	}
}
