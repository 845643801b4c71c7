/*
 * Lets the player choose one of two camps and then moves on to the start-sail dialog. selectedCamp
 * starts from AppBase.defaultCamp, and refresData redraws the check marks and shows exactly one of
 * the two choose buttons for it. Tapping either camp picture or its check mark changes
 * selectedCamp. Either choose button saves it to AppBase.player.camp, opens
 * StartSailDialogActivity once (guarded by its START flag) and finishes this screen.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

/**
 * 阵营选择
 * */
public class ChooseCampDialogActivity extends BaseActivity{
	public static boolean START = false;
	
	ImageView blackCampImg;
	ImageView  lightPowerImg;
	ImageView  blackCampImgCheck;
	ImageView  lightPowerImgCheck;
	Button chooseBtn1;
	Button chooseBtn2;
	String TAG = "ChooseCampDialogActivity";
	
    /**当前选择的阵营*/
	int selectedCamp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_camp_dialog_view);
		blackCampImg = (ImageView) findViewById(R.id.black_camp_img);
		lightPowerImg = (ImageView) findViewById(R.id.light_power_img);
		blackCampImgCheck = (ImageView) findViewById(R.id.black_camp_check_img);
		lightPowerImgCheck = (ImageView) findViewById(R.id.light_camp_check_img);
		chooseBtn1 = (Button) findViewById(R.id.choose_btn1);
		chooseBtn2 = (Button) findViewById(R.id.choose_btn2);
	    //默认选择阵营
        selectedCamp = AppBase.defaultCamp;
        //事件监听
        BtnListener l = new BtnListener(); 
        blackCampImg.setOnClickListener(l);
        lightPowerImg.setOnClickListener(l);
        blackCampImgCheck.setOnClickListener(l);
        lightPowerImgCheck.setOnClickListener(l);
        chooseBtn1.setOnClickListener(l);
        chooseBtn2.setOnClickListener(l);
        //加载数据
        refresData();
	}
	/**刷新阵营选择状态*/
	private  void refresData(){
		// Each state makes exactly one choose button visible, so the visible button always matches
		// the checked camp.
		if(selectedCamp == 1){
			blackCampImgCheck.setImageResource(R.drawable.choosecamp_notchecked);
			lightPowerImgCheck.setImageResource(R.drawable.choosecamp_checked);
			chooseBtn1.setVisibility(View.INVISIBLE);
			chooseBtn2.setVisibility(View.VISIBLE);
		}else{
			lightPowerImgCheck.setImageResource(R.drawable.choosecamp_notchecked);
			blackCampImgCheck.setImageResource(R.drawable.choosecamp_checked);
			chooseBtn1.setVisibility(View.VISIBLE);
			chooseBtn2.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected void doPause() {
	}
	@Override
	protected void doResume() {	
	}
	class BtnListener extends SoundEffectsClickListener{
		@Override
		public void click(View v) {	
			switch(v.getId()){
			case R.id.black_camp_img:
			case R.id.black_camp_check_img:
				// The picture and its check mark share one case, so tapping either selects the
				// same camp.
				selectedCamp = 0;
				refresData();
				break;
			case R.id.light_power_img:
			case R.id.light_camp_check_img:
				selectedCamp = 1;
				refresData();
				break;
			case R.id.choose_btn1:
			case R.id.choose_btn2:
				// The camp is saved before the next screen opens, so StartSailDialogActivity sees
				// the choice.
				AppBase.player.camp = selectedCamp;
	            // If the start-sail dialog is already flagged as started, the tap is only logged
	            // and this screen stays open.
	            if(StartSailDialogActivity.START){
					LogUtils.e(TAG, "StartSailDialogActivity has start");
				}else{
					goActivity(null, StartSailDialogActivity.class);
					// The flag is set right after the launch so a second tap cannot open a second
					// copy.
					StartSailDialogActivity.START = true;
					ChooseCampDialogActivity.this.finish();
					ChooseCampDialogActivity.START = false;
				}
				break;
			}
		}
	}
	@Override
	public void doClose() {

	}
	
}
