/*
 * A mission entry in the mission list dialog, showing a title, a description and a button that
 * opens that mission's screen. changeSimpleMission rebinds the row to another mission and redraws
 * it. A click closes the dialog, asks MainActivity to open the activity class that
 * MissionCacheManager returns for the mission id, and sets MissionBaseActivity.START so that
 * repeated taps do not open the screen twice.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.MissionListDialogActivity;
import com.dalrovel.alert.activity.mission.MissionBaseActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.meta.SimpleMission;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class SimpleMissionItemView extends RelativeLayout {

	TextView title;
	TextView desc;
	Button viewBtn;
	
	SimpleMission simpleMission;
	
	public SimpleMissionItemView(Context context, SimpleMission simpleMission) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.simple_mission_item_view, this, true);
        
        title = (TextView) findViewById(R.id.title);
        desc = (TextView) findViewById(R.id.desc);
        viewBtn = (Button) findViewById(R.id.view_btn);
        
        this.simpleMission = simpleMission;
        
        refreshData();
        viewBtn.setOnClickListener(new ViewBtnClickListener());
	}
	
	class ViewBtnClickListener extends SoundEffectsClickListener {
		@Override
		public void click(View v) {
			// While a mission screen is marked as started, clicks are ignored.
			if (MissionBaseActivity.START) {
				return;
			}
			// The row must be hosted by a MissionListDialogActivity; any other context makes this
			// cast throw.
			MissionListDialogActivity activity = (MissionListDialogActivity) getContext();
			activity.dissmiss();
			// The launch goes through MainActivity.instance rather than the dialog, with a request
			// code from the scene returned by AppBase.peekScene() and the mission id as a string
			// argument.
			MainActivity.instance.goActivityWithResult(MissionCacheManager.getMissionActivityClass(simpleMission.missionId), 
					AppBase.peekScene().getRequestCode(2, 5), 
					String.valueOf(simpleMission.missionId));
			MissionBaseActivity.START = true;
		}
	}
	
	public void refreshData() {
		title.setText(simpleMission.title);
		desc.setText(simpleMission.desc);
	}
	
	public void changeSimpleMission(SimpleMission simpleMission) {
		this.simpleMission = simpleMission;
		refreshData();
	}
}
