/*
 * Runs the first-start profile step, where the player picks a gender, one of 12 avatars and a
 * name. Gender decides which 12 drawables fill avatarResIcnIds, and renderAvatarImgs lays them out
 * as a 6-by-2 grid that takes clicks only once a gender is chosen. Apply checks the name's byte
 * length, cleans and validates it, requires an avatar, and then sends updateBaseInfo; on success
 * it moves to WelcomeDialogActivity. Back returns to ChooseCampDialogActivity unless that activity
 * is already started.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.view.AvatarView;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

/**
 * 输入玩家名字， 头像等
 * 
 */
public class StartSailDialogActivity extends BaseActivity {
	
	String TAG = "StartSailDialogActivity";
	
	public static boolean START = false;
	
	EditText nameEdit;
	RelativeLayout avatarsListRlayout;
	
	
	RelativeLayout chooseGenderRlayout;
	ImageView genderManImg;
	ImageView genderFemaleImg;
	
	int selectedAvatarBtnId;
	AvatarView[] avatarBtbs;
	int[] avatarResIcnIds;
	
	Button backBtn;
	Button applyBtn;
	
	@Override
	public void doClose() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_sail_dialog_view);
		
		// Both arrays are sized for the fixed 12 avatars used by the render and refresh loops.
		avatarBtbs = new AvatarView[12];
		avatarResIcnIds = new int[12];
		
		//性别未选择
		AppBase.player.gender = -1;
		AppBase.player.avatarResId = 0;
		
		// The ids must be filled before renderAvatarImgs reads them.
		initAvatarAvatarResIcnIds();
		
		nameEdit = (EditText) findViewById(R.id.name_edit);
		avatarsListRlayout = (RelativeLayout) findViewById(R.id.avatars_list);
		
		chooseGenderRlayout = (RelativeLayout) findViewById(R.id.choose_gender_rlayout);
		genderManImg = (ImageView) findViewById(R.id.gender_man_img);
		genderFemaleImg = (ImageView) findViewById(R.id.gender_female_img);
		
		backBtn = (Button) findViewById(R.id.back_btn);
		applyBtn = (Button) findViewById(R.id.apply_btn);
		
		BtnListener l = new BtnListener();
		applyBtn.setOnClickListener(l);
		backBtn.setOnClickListener(l);
		genderManImg.setOnClickListener(l);
		genderFemaleImg.setOnClickListener(l);
		
		nameEdit.requestFocus();
		nameEdit.setKeepScreenOn(true);
		
		renderAvatarImgs();
		
	}
	
	public void initAvatarAvatarResIcnIds(){
		
		// Gender 0 uses the 12 man drawables, and gender 1 uses the 12 femail drawables.
		if(AppBase.player.gender == 0){
			avatarResIcnIds[0] = R.drawable.avatar_man1;
			avatarResIcnIds[1] = R.drawable.avatar_man2;
			avatarResIcnIds[2] = R.drawable.avatar_man3;
			avatarResIcnIds[3] = R.drawable.avatar_man4;
			avatarResIcnIds[4] = R.drawable.avatar_man5;
			avatarResIcnIds[5] = R.drawable.avatar_man6;
			avatarResIcnIds[6] = R.drawable.avatar_man7;
			avatarResIcnIds[7] = R.drawable.avatar_man8;
			avatarResIcnIds[8] = R.drawable.avatar_man9;
			avatarResIcnIds[9] = R.drawable.avatar_man10;
			avatarResIcnIds[10] = R.drawable.avatar_man11;
			avatarResIcnIds[11] = R.drawable.avatar_man12;
			
		}else if(AppBase.player.gender == 1){
			avatarResIcnIds[0] = R.drawable.avatar_femail1;
			avatarResIcnIds[1] = R.drawable.avatar_femail2;
			avatarResIcnIds[2] = R.drawable.avatar_femail3;
			avatarResIcnIds[3] = R.drawable.avatar_femail4;
			avatarResIcnIds[4] = R.drawable.avatar_femail5;
			avatarResIcnIds[5] = R.drawable.avatar_femail6;
			avatarResIcnIds[6] = R.drawable.avatar_femail7;
			avatarResIcnIds[7] = R.drawable.avatar_femail8;
			avatarResIcnIds[8] = R.drawable.avatar_femail9;
			avatarResIcnIds[9] = R.drawable.avatar_femail10;
			avatarResIcnIds[10] = R.drawable.avatar_femail11;
			avatarResIcnIds[11] = R.drawable.avatar_femail12;
			
		}else{
			// Before a gender is chosen the grid previews six man and six femail avatars.
			avatarResIcnIds[0] = R.drawable.avatar_man1;
			avatarResIcnIds[1] = R.drawable.avatar_man2;
			avatarResIcnIds[2] = R.drawable.avatar_man3;
			avatarResIcnIds[3] = R.drawable.avatar_man4;
			avatarResIcnIds[4] = R.drawable.avatar_man5;
			avatarResIcnIds[5] = R.drawable.avatar_man6;
			avatarResIcnIds[6] = R.drawable.avatar_femail1;
			avatarResIcnIds[7] = R.drawable.avatar_femail2;
			avatarResIcnIds[8] = R.drawable.avatar_femail3;
			avatarResIcnIds[9] = R.drawable.avatar_femail4;
			avatarResIcnIds[10] = R.drawable.avatar_femail5;
			avatarResIcnIds[11] = R.drawable.avatar_femail6;
		}
	}
	
	public void renderAvatarImgs(){
		avatarsListRlayout.removeAllViews();
		
		float density = getResources().getDisplayMetrics().density;
		int lp = DisplayUtils.dip2px(density, 9);
		int tp = DisplayUtils.dip2px(density, 6);
		int w = DisplayUtils.dip2px(density, 60);
		
		AvatarImgListener l = new AvatarImgListener();
		for(int i = 0 ; i<12 ; i++){
			AvatarView btn = new AvatarView(this);
			// View ids run from 1 to 12, so the click listener maps a view id back to array index
			// id-1.
			btn.setId(i+1);
			btn.changeImage(avatarResIcnIds[i]);
			btn.setBackgroundResource(0);
			
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(w,w);
			
			// The grid has 6 columns. For example, i=7 gives mod 1 and round 1: leftMargin is w+lp
			// (69 dp in px) and topMargin is w+tp (66 dp in px), while i=0 keeps zero margins.
			int mod = i%6;
			int round = i/6;
			
			if(mod !=0 ){
				rl.leftMargin = (w+lp) * mod;
			}
			
			if(round>=1){
				rl.topMargin = w * round +tp;
			}
			
			avatarsListRlayout.addView(btn,rl);
			
			// avatarBtbs is filled only when gender is 0 or 1, and refresh reads it only from the
			// avatar listener that is attached here in that same case.
			if(AppBase.player.gender == 0 || AppBase.player.gender == 1){
				//选定性别后头像才可点击
				avatarBtbs[i] = btn;
				btn.setOnClickListener(l);
			}
		}
	}
	
	public void refreshAvatarImgSelectStatus(){
		for(int i = 0 ;i<12;i++){
			if(avatarBtbs[i].getId() == selectedAvatarBtnId){
				avatarBtbs[i].setAvatarViewBackgroundVisible(View.VISIBLE);
			}else{
				avatarBtbs[i].setAvatarViewBackgroundVisible(View.INVISIBLE);
			}
		}
	}
	
	
	@Override
	protected void doPause() {}
	@Override
	protected void doResume() {}

	class AvatarImgListener extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			// The avatar drawable is stored on the player straight away, which is the value apply
			// checks against 0.
			selectedAvatarBtnId = v.getId();
			
			AppBase.player.avatarResId = avatarResIcnIds[selectedAvatarBtnId-1];
			refreshAvatarImgSelectStatus();
		}
	}
	
	
	class BtnListener extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			clickable = true;
			if(v.getId() == R.id.gender_man_img){
				AppBase.player.gender = 0;
				((RelativeLayout)chooseGenderRlayout.getParent()).removeView(chooseGenderRlayout);
				initAvatarAvatarResIcnIds();
				renderAvatarImgs();
				
			}else if(v.getId() == R.id.gender_female_img){
				AppBase.player.gender = 1;
				((RelativeLayout)chooseGenderRlayout.getParent()).removeView(chooseGenderRlayout);
				initAvatarAvatarResIcnIds();
				renderAvatarImgs();
				
			}else if(v.getId() == R.id.apply_btn){
				String name = nameEdit.getText().toString().trim();
				//长度是4-15位
				int len = StringUtils.getByteLength(name);;
				if(len>=4 && len<=15){
					// Invalid characters are replaced before checkValidName, so the check runs on
					// the cleaned name.
					name = StringUtils.replaceInValidChar(name);//替换无效的字符
					if(!StringUtils.checkValidName(name)){
						ViewUtils.showSystemTip(R.string.label_name_contain_invalid, StartSailDialogActivity.this);
					}else{
						// The name is stored before the avatar check, so it stays set even when
						// apply stops for a missing avatar.
						AppBase.player.name = name;
						
						//检测头像是否被选择
						if(AppBase.player.avatarResId ==0){
							ViewUtils.showSystemTip(R.string.systip_select_avatar_img, StartSailDialogActivity.this);
						}else{
							showProcessView();
							AppBaseApi.instance().updateBaseInfo(new BaseApiRequestDelegate(){
								@Override
								public void procSucc() {
									hidenProcessView();
									// On success, the trigger flag is saved as false before moving
									// on to the welcome dialog and finishing.
									AppBase.instance.saveTrigGame(false);
									goActivity(null,WelcomeDialogActivity.class);
									finish();
									//重置为false
									START = false;
									System.gc();
								}

								@Override
								public void procFail() {
									hidenProcessView();
								}
							});
						}
					}
				}else{
					clickable = false;
					ViewUtils.showSystemTip(R.string.label_name_length_tip, StartSailDialogActivity.this);
					nameEdit.requestFocus();
					nameEdit.setKeepScreenOn(true);
				}
			}else if(v.getId() == R.id.back_btn){
				// If ChooseCampDialogActivity is already marked started, back only logs, and this
				// activity stays open.
				if(ChooseCampDialogActivity.START){
					LogUtils.e(TAG, "ChooseCampDialogActivity start");
				}else{
					goActivity(null,ChooseCampDialogActivity.class);
					finish();
					//重置为false
					START = false;
					System.gc();
				}
			}
		}
	}
}
