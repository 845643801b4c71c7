/*
 * Lists simple missions in a dialog, reading from the static AppBase.simpleMissionList cache. It
 * requests the list from the server only when the cache is null or empty, and the success callback
 * stores the parsed list back into the cache before showing it.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.widget.ListView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.view.adapter.SimpleMissionItemAdapter;

public class MissionListDialogActivity extends DialogActivity {
	ListView missionListview;
	SimpleMissionItemAdapter simpleMissionItemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mission_list_dialog_view);
		super.onCreate(savedInstanceState);
		missionListview = (ListView) findViewById(R.id.mission_listview);
		if (AppBase.simpleMissionList == null || AppBase.simpleMissionList.size() == 0) {
			// An empty cached list also triggers a request, so a player with no missions refetches
			// each time the dialog opens.
			getSimpleMissionDataFromServer();
		} else {
			showListContent();
		}
	}

	private void showListContent() {
		if (AppBase.simpleMissionList == null || AppBase.simpleMissionList.size() == 0) {
			showResultTip(R.string.common_no_data_quest);
		} else {
			// A new adapter is built on every call rather than reused.
			simpleMissionItemAdapter = new SimpleMissionItemAdapter(AppBase.simpleMissionList, this);
			missionListview.setAdapter(simpleMissionItemAdapter);
			if (missionListview.getParent() == null) {
				contentFlayout.removeAllViews();
				contentFlayout.addView(missionListview);
			}
		}
	}

	public void getSimpleMissionDataFromServer() {
		showLoading();
		// Only success is handled here; failure handling is left to CommonRequestDelete.
		AppBaseApi.instance().getSimpleMissionData(new CommonRequestDelete(this, 1) {
			@Override
			public void procSucc() {
				AppBase.simpleMissionList = DataParserUtils.simpleMissionListParser(resultDatas);
				showListContent();
			}
		});
	}

	public static boolean START = false;

	// ***********************************************************公共管理*****************************************************************
	@Override
	public void dissmiss() {
		START = false;
		this.finish();
		System.gc();
	}

	@Override
	protected void doPause() {

	}

	@Override
	protected void doResume() {

	}

}
