/*
 * One row of the quit dialog that reminds the player of unfinished work and offers a button to
 * deal with it. The row type picks the icon, text and button label, and on click the same type
 * picks which activity to open. Before launching, the click checks the target activity's static
 * START flag and sets that flag after launching, then dismisses the owning QuitGameView. When the
 * flag is already set, the click returns without launching or dismissing.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.dialog.MissionListDialogActivity;
import com.dalrovel.alert.activity.dialog.ProduceGoodsActiviy;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class QuitGameTaskItemView extends RelativeLayout {

	static String TAG = "QuitGameTaskItemView";
	
	ImageView taskIcn;
	TextView taskContent;
	Button operBtn;
	
	int quitGameTaskType;
	
	public QuitGameTaskItemView(Context context,
			final QuitGameView quitGameView, int newQuitGameTaskType) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.quit_game_task_item_view, this, true);
        taskIcn = (ImageView) findViewById(R.id.task_icn);
        taskContent = (TextView) findViewById(R.id.task_content);
        operBtn = (Button) findViewById(R.id.oper_btn);
        
        quitGameTaskType = newQuitGameTaskType;
        switch (quitGameTaskType) {
		case 0:
			taskIcn.setImageResource(R.drawable.quit_game_mission_icn);
			// The running mission count is read once here, so the text does not follow later
			// changes.
			taskContent.setText(getContext().getString(R.string.quit_game_mission, AppBase.getRunningMissionCount()));
			operBtn.setText(R.string.btn_view);
			break;
		case 1:
			taskIcn.setImageResource(R.drawable.quit_game_seaman);
			taskContent.setText(R.string.quit_game_seaman);
			operBtn.setText(R.string.btn_raise);
			break;
		case 2:
		// Types 2 and 3 share one look but open production with different arguments on click.
		case 3:
			taskIcn.setImageResource(R.drawable.quit_game_food_icn);
			taskContent.setText(R.string.quit_game_food);
			operBtn.setText(R.string.btn_produce);
			break;
		default:
			break;
		}
        
        operBtn.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				// The view must have been created with a BaseActivity as its context; any other
				// context makes this cast throw ClassCastException.
				BaseActivity baseActivity = (BaseActivity) getContext();
				switch (quitGameTaskType) {
				case 0:
					// Only a real launch breaks out to the dismiss below; when the mission list is
					// already marked started, the click returns and the dialog stays open.
					if (!MissionListDialogActivity.START) {
						baseActivity.goActivity(null, MissionListDialogActivity.class);
						MissionListDialogActivity.START = true;
						break;
					}
					return;
				case 1:
					if (ProduceGoodsActiviy.START) {
						LogUtils.i(TAG, "ProduceGoodsActiviy start " + ProduceGoodsActiviy.START);
						return;
					}
					// Type 1 opens production with request code 260 (4 | 0x100) and argument "2";
					// types 2 and 3 below pass 267 with "0" and 268 with "1".
					baseActivity.goActivityWithResult(ProduceGoodsActiviy.class, getRequestCode(4), "2");
					ProduceGoodsActiviy.START = true;
					break;
				case 2:
					if (ProduceGoodsActiviy.START) {
						LogUtils.i(TAG, "ProduceGoodsActiviy start " + ProduceGoodsActiviy.START);
						return;
					}
					baseActivity.goActivityWithResult(ProduceGoodsActiviy.class, getRequestCode(11), "0");
					ProduceGoodsActiviy.START = true;
					break;
				case 3:
					if (ProduceGoodsActiviy.START) {
						LogUtils.i(TAG, "ProduceGoodsActiviy start " + ProduceGoodsActiviy.START);
						return;
					}
					baseActivity.goActivityWithResult(ProduceGoodsActiviy.class, getRequestCode(12), "1");
					ProduceGoodsActiviy.START = true;
					break;
				default:
					break;
				}
				
				// Reached after a launch and also for an unknown type, which passes through the
				// default branch.
				quitGameView.dismiss();
			}
		});
	}
	
	/**
	 * Sets bit 0x100 on the action code, so 11 becomes 0x10B, which is 267; a code that already
	 * has that bit comes back unchanged.
	 */
	public int getRequestCode(int actionCode) {
		return actionCode | 0x100;
	}
}
