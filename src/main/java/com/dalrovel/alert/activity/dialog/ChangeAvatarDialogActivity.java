/*
 * Shows a dialog with twelve avatar pictures, lets the player pick one and saves the choice.
 * onCreate fills avatarResIcnIds by the player's gender, then renderAvatarImgs lays the pictures
 * out as a grid of six columns. Tapping a picture stores its drawable id in newAvatarId and
 * highlights it. The apply button writes that id to AppBase.player, sends the change-avatar
 * request when the id differs from the current one, and closes the dialog.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.view.AvatarView;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class ChangeAvatarDialogActivity extends DialogActivity {
	/**
	 * Cleared to false in dissmiss, so it is true only while this dialog is meant to be showing.
	 */
	public static boolean START = false;
	RelativeLayout avatarsListRlayout;
	Button applyBtn;
	/**
	 * View id (1 to 12) of the tapped picture; it stays 0 until a picture is tapped.
	 */
	int selectedAvatarBtnId;
	/**
	 * Grid views indexed by position; filled only for gender 0 or 1.
	 */
	AvatarView[] avatarBtbs;
	private boolean isReturnOK = false;
	//当前头像编号
	int newAvatarId = 0;
	/**
	 * Drawable ids by grid position; view id i+1 maps back to index i.
	 */
	int[] avatarResIcnIds;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout has to be set before super.onCreate, because DialogActivity.onCreate looks up
		// shared views such as close_img and content_flayout.
		setContentView(R.layout.change_avatar_dialog_view);
		super.onCreate(savedInstanceState);

		avatarsListRlayout = (RelativeLayout) findViewById(R.id.avatars_list);
		applyBtn = (Button) findViewById(R.id.apply_btn);
		avatarBtbs = new AvatarView[12];
		avatarResIcnIds = new int[12];
		// This must run before renderAvatarImgs, which reads the table to set each picture.
		initAvatarAvatarResIcnIds();

		renderAvatarImgs();
		applyBtn.setOnClickListener(new ApplyBtnClick());
	}
	/**
	 * 生成头像列表
	 * */
	public void renderAvatarImgs(){
		// Clearing first keeps a repeated render from stacking a second set of pictures.
		avatarsListRlayout.removeAllViews();
		float scale = this.getResources().getDisplayMetrics().density;
		int mgLeft = DisplayUtils.dip2px(scale, 9);	//头像和头像间的左间隙
		int mgTop = DisplayUtils.dip2px(scale, 6);	//头像和头像间的上间隙
		int width = DisplayUtils.dip2px(scale, 60);//头像的边长
		RelativeLayout.LayoutParams rl;
		AvatarView avaT;
		AvatarImgListener l = new AvatarImgListener();
		int i = 0;
		int mod ;
		int round;

		// Position i goes to column i%6 and row i/6. For i=7: column 1 and row 1, so the left
		// margin is 60dp+9dp = 69dp and the top margin is 60dp+6dp = 66dp, both converted to
		// pixels.
		for(i = 0;i < 12;i ++){
			avaT = new AvatarView(this);
			// Ids start at 1 so the listener can recover the index as id minus 1.
			avaT.setId(i + 1);
			avaT.changeImage(avatarResIcnIds[i]);
			avaT.setBackgroundResource(0);

			rl = new RelativeLayout.LayoutParams(width,width);
			mod = i%6;	//求模数，用在X上
			round = i/6;
			//第一列之外的头像需要左边距
			if( mod != 0){
				rl.leftMargin = (width + mgLeft )*(mod);
			}
			if(round >= 1){
				rl.topMargin = round*width +mgTop ;
			}
			avatarsListRlayout.addView(avaT,rl);
			// Pictures are kept in avatarBtbs and made clickable only for gender 0 or 1. For any
			// other gender they are shown without a listener.
			if((AppBase.player.gender == 0)||(AppBase.player.gender == 1)){
				avatarBtbs[i] = avaT;
				avaT.setOnClickListener(l);
			}
		}
	}
	/**
	 * 初始化头像ID
	 * */
	public void initAvatarAvatarResIcnIds(){
		//当前用户的性别，如果是男性则只能显示男性头像,如果是女性则只能显示女性头像
		if((AppBase.player.gender == 0)){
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

	/**
	 * 刷新当前选择头像
	 * */
	public void refreshAvatarImgSelectStatus(){
		// Only the picture whose id matches selectedAvatarBtnId shows its background. All the
		// others hide it.
		for(int i = 0 ;i < 12; i++){
			if(avatarBtbs[i].getId() == selectedAvatarBtnId){
				avatarBtbs[i].setAvatarViewBackgroundVisible(View.VISIBLE);
			}else{
				avatarBtbs[i].setAvatarViewBackgroundVisible(View.INVISIBLE);
			}
		}
	}
	/**
	 * 关闭当前窗体
	 * */
	@Override
	public void dissmiss() {
		START = false;
		// RESULT_OK is set only when apply actually changed the avatar.
		if(isReturnOK){
			setResult(RESULT_OK);
		}
		finish();
		System.gc();
	}
	@Override
	protected void doPause() {
	}
	@Override
	protected void doResume() {	
	}

	class ApplyBtnClick extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			// newAvatarId is still 0 when no picture was tapped, so the player is asked to pick
			// one.
			if(newAvatarId == 0){
				ViewUtils.showSystemTip(R.string.systip_select_avatar_img, ChangeAvatarDialogActivity.this);
			}else{
				// If the picked avatar equals the current one, no request is sent and the dialog
				// simply closes without RESULT_OK.
				if(newAvatarId != AppBase.player.avatarResId){
					isReturnOK = true;
					AppBase.player.avatarResId = newAvatarId;
					//调用换头像接口
					AppBaseApi.instance().changeAvatar(newAvatarId, null);
				}
				dissmiss();
			}
		}
	}

	/**
	 * 头像选择按钮
	 * */
	class AvatarImgListener extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			selectedAvatarBtnId = v.getId();
			// The view id (1 to 12) is turned back into an index into the drawable table.
			newAvatarId = avatarResIcnIds[selectedAvatarBtnId - 1 ];
			refreshAvatarImgSelectStatus();
		
		}
	}
}
