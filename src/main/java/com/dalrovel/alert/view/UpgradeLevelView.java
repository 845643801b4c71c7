/*
 * Shows the level-up overlay and applies the level-up to the player. The constructor writes the
 * new level into AppBase.player, adds any positive attrCount to attrValue, and shows up to three
 * unlock entries from a LevelLockVO. Both buttons remove background item 222 from the main scene
 * and then dismiss. The share button also starts Facebook authorization when a session is not
 * valid. Otherwise it posts a feed message on a worker thread and reports the share so mission
 * progress is refreshed.
 */
package com.dalrovel.alert.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;
import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.meta.LevelLockVO;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 升级界面，显示新等级和解锁内容
 */
public class UpgradeLevelView extends BaseView {

	TextView levelTxt;
	LinearLayout lock1Llayout;
	ImageView lock1Img;
	TextView lock1Name;
	LinearLayout lock2Llayout;
	ImageView lock2Img;
	TextView lock2Name;
	LinearLayout lock3Llayout;
	ImageView lock3Img;
	TextView lock3Name;
	Button facebookBtn;
	Button okBtn;
	
	public UpgradeLevelView(Context context, LevelLockVO levelLockVO) {
		super(R.layout.upgrade_level_view, context);
		
		levelTxt = (TextView)this.findViewById(R.id.level);
		facebookBtn = (Button)this.findViewById(R.id.facebook_btn);
		okBtn = (Button)this.findViewById(R.id.ok_btn);
		
		levelTxt.setText(String.valueOf(levelLockVO.level)); 
		// Player state changes when the view is built, not when it closes, so constructing it
		// twice for one level-up adds attrCount twice.
		AppBase.player.level = levelLockVO.level;
		
		lock1Llayout = (LinearLayout)this.findViewById(R.id.lock1_llayout);
		lock1Img = (ImageView)this.findViewById(R.id.lock1_img);
		lock1Name = (TextView)this.findViewById(R.id.lock1_name);
		// An entry is shown only with both a non-blank name and a non-zero icon resource;
		// otherwise GONE removes its space so the remaining entries close up. The name is passed
		// through StringUtils.subString with 15.
		if(!StringUtils.isBlank(levelLockVO.lock1Name) && levelLockVO.lock1Icon!= 0){
			lock1Llayout.setVisibility(VISIBLE);
			lock1Img.setImageResource(levelLockVO.lock1Icon);
			lock1Name.setText(StringUtils.subString(levelLockVO.lock1Name , 15));
		}else{
			lock1Llayout.setVisibility(GONE);
		}
		
		lock2Llayout = (LinearLayout)this.findViewById(R.id.lock2_llayout);
		lock2Img = (ImageView)this.findViewById(R.id.lock2_img);
		lock2Name = (TextView)this.findViewById(R.id.lock2_name);
		if(!StringUtils.isBlank(levelLockVO.lock2Name) && levelLockVO.lock2Icon!= 0){
			lock2Llayout.setVisibility(VISIBLE);
			lock2Img.setImageResource(levelLockVO.lock2Icon);
			lock2Name.setText(StringUtils.subString(levelLockVO.lock2Name , 15));
		}else{
			lock2Llayout.setVisibility(GONE);
		}
		
		lock3Llayout = (LinearLayout)this.findViewById(R.id.lock3_llayout);
		lock3Img = (ImageView)this.findViewById(R.id.lock3_img);
		lock3Name = (TextView)this.findViewById(R.id.lock3_name);
		if(!StringUtils.isBlank(levelLockVO.lock3Name) && levelLockVO.lock3Icon !=0){
			lock3Llayout.setVisibility(VISIBLE);
			lock3Img.setImageResource(levelLockVO.lock3Icon);
			lock3Name.setText(StringUtils.subString(levelLockVO.lock3Name , 15));
		}else{
			lock3Llayout.setVisibility(GONE);
		}
		
		BtnClickListener btnClickListener = new BtnClickListener();
		facebookBtn.setOnClickListener(btnClickListener);
		okBtn.setOnClickListener(btnClickListener);
		// Only a positive count is added, so zero or negative values leave attrValue unchanged.
		if(levelLockVO.attrCount >0){
			AppBase.player.attrValue += levelLockVO.attrCount;
		}
	}
	
	class BtnClickListener extends SoundEffectsClickListener{

		@Override
		public void click(View v) {
			if(v.getId() == R.id.facebook_btn){
				shareToFacebook();
				dismiss();
			}else if(v.getId() == R.id.ok_btn){
				// Removes the same background item 222 that shareToFacebook removes, so it is
				// cleared whichever button closes the view.
				MainActivity.instance.mScene.getBackgroundLayer().removeItem(222);
				dismiss();
			}
		}
		
	}
	
	
	public void shareToFacebook(){
		
		MainActivity.instance.mScene.getBackgroundLayer().removeItem(222);
		
		// Without a valid session this branch only authorizes and saves the session on completion;
		// nothing is posted, so another share is needed to publish.
		if(AppBase.getFacebook() != null && !AppBase.getFacebook().isSessionValid()){
			
			AppBase.getFacebook().authorize((Activity) getContext(), new String[] {}, 1234,
					new Facebook.DialogListener() {
						
						@Override
						public void onFacebookError(FacebookError e) {
							
						}

						@Override
						public void onError(DialogError e) {
							
						}

						@Override
						public void onComplete(Bundle values) {
							SessionStore.save(AppBase.getFacebook(),
									getContext());
						}

						@Override
						public void onCancel() {
							
						}
					});
		}else{
			final Bundle params = new Bundle();
			// The message resource is formatted with the player's uponId and the configured game
			// URL.
			params.putString("message", getResources().getString(R.string.facebook_content,
					AppBase.player.uponId , AppBase.config.gameUrl));
			// The Graph request runs on a new thread to keep the network call off the UI thread.
			// The mission update is sent only if the request returns without throwing one of the
			// caught IOException types.
			new Thread() {

				@Override
				public void run() {
					try {
						AppBase.getFacebook().request("me/feed", params,
								"POST");
						updateFacebookMission();
					} catch (FileNotFoundException e) {
						LogUtils.e("Facebook", "facebook share failed" , e);
					} catch (MalformedURLException e) {
						LogUtils.e("Facebook", "facebook share failed" , e);

					} catch (IOException e) {
						LogUtils.e("Facebook", "facebook share failed" , e);
					}
				};
			}.start();
		}
	}
	private void updateFacebookMission(){
		AppBaseApi.instance().updateFacebookMission(new BaseApiRequestDelegate(){
			@Override
			public void procSucc() {
				// The response carries mission progress, which is cached before the current scene
				// rechecks mission status.
				MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
				AppBase.peekScene().checkMissionProgressStatus();
			}

			@Override
			public void procFail() {
				
			}
		});
	}
	
	@Override
	public void dismiss() {
		// Dismissing only hides the overlay; the level and attribute changes made in the
		// constructor remain.
		ViewUtils.hideOverlay(this);
	}
}
