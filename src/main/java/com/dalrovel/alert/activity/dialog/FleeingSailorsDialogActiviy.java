/*
 * Shows a dialog for sailors who fled, in one of three modes chosen by params[0]. Each mode reads
 * a FleeingSailorsData record held in AppBase, fills the labels from it, and decides what the
 * action button does: visit the friend's home, remand the seaman, or recall the seaman. The ignore
 * button works the same way in every mode. Each successful server callback clears the AppBase
 * record the mode read, adjusts the player's local counters where needed, and closes through
 * dissmiss.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.FleeingSailorsData;
import com.dalrovel.alert.meta.OtherPlayerVO;
import com.dalrovel.alert.scene.OtherScene;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class FleeingSailorsDialogActiviy extends DialogActivity {
	
	/**
	 * Reset to false whenever the dialog closes through dissmiss.
	 */
	public static boolean START = false;
	static String TAG = "FleeingSailorsDialogActiviy";
	/**数据标记*/
	public static final int TYPE_OF_MINE_IN_MYHOME = 0;
	public static final int TYPE_OF_FRIENDS_INMYHOME  = 1;
	public static final int TYPE_OF_MINE_CATCH_SEAMAN = 2;
	TextView infoDesc;
	TextView numberValue;
	RelativeLayout costRlayout;
	TextView costValue;
	ImageView costIcn;
	
	Button operBtn;
	Button ignoreBtn;
	
	FleeingSailorsData paramFleeingData;
	/**
	 * Stored in processType once a visit to the friend's home succeeds.
	 */
	public static final int PROCESS_TYPE_VIEW_FRIENDHOME = 1;
	int paramType;
	int processType;
	/**
	 * Set to true after a successful visit, remand or recall.
	 */
	boolean isReturnOk = false;
	
	public void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.fleeing_sailors_view);
		super.onCreate(savedInstanceState);
		
		// With no first param no mode can be chosen, so the dialog closes at once; a non-numeric
		// params[0] makes parseInt throw.
		if ( params != null && params.length > 0 ) 
		{
			paramType = Integer.parseInt(params[0]);
			
			infoDesc = (TextView)findViewById(R.id.info_desc);
			numberValue = (TextView)findViewById(R.id.number_value);
			costRlayout = (RelativeLayout)findViewById(R.id.cost_rlayout);
			costValue = (TextView)findViewById(R.id.coin_value);
			costIcn = (ImageView)findViewById(R.id.coin_icn);
			operBtn = (Button)findViewById(R.id.oper_btn);
			ignoreBtn = (Button)findViewById(R.id.ignore_btn);
			BtnClickListener listener = new BtnClickListener();
			ignoreBtn.setOnClickListener(listener);
			operBtn.setOnClickListener(listener);
			
			// Modes 0 and 2 read AppBase.fleeingData and show its coin cost. Mode 1 reads
			// AppBase.friendsFleeingData and hides the cost row with INVISIBLE, so its layout
			// space stays reserved.
			switch (paramType) 
			{
				case TYPE_OF_MINE_IN_MYHOME:
					paramFleeingData = AppBase.fleeingData;
					operBtn.setText(R.string.btn_view);
					costRlayout.setVisibility(View.VISIBLE);
					costIcn.setImageResource(R.drawable.coin_icn_20_20);
					costValue.setText(String.valueOf(paramFleeingData.coinCost));
					infoDesc.setText(getString(R.string.confirm_fleeing_sailors_mine_content,paramFleeingData.friendName));
				
					break;
				case TYPE_OF_FRIENDS_INMYHOME:
					paramFleeingData = AppBase.friendsFleeingData;
					operBtn.setText(R.string.btn_relief);
					costRlayout.setVisibility(View.INVISIBLE);
					infoDesc.setText(getString(R.string.confirm_fleeing_sailors_friend_content,paramFleeingData.friendName));
				
					break;
				case TYPE_OF_MINE_CATCH_SEAMAN:
					paramFleeingData = AppBase.fleeingData;
					operBtn.setText(R.string.btn_relief);
					costRlayout.setVisibility(View.VISIBLE);
					costIcn.setImageResource(R.drawable.coin_icn_20_20);
					costValue.setText(String.valueOf(paramFleeingData.coinCost));
					infoDesc.setText(getString(R.string.confirm_fleeing_sailors_catchmine_content, paramFleeingData.friendName));
					break;
			}
			
			numberValue.setText(String.valueOf(paramFleeingData.number));
		}else {
			///最终强制退出
			dissmiss();
		}
		
	}
	
	
	
	
	class BtnClickListener extends SoundEffectsClickListener
	{
		
		public void click(View v) 
			{
				if ( v.getId() == R.id.oper_btn ) 
				{
					
					switch (paramType) 
					{
						case TYPE_OF_MINE_IN_MYHOME:
								
							goFriendHome();
							break;
						case TYPE_OF_FRIENDS_INMYHOME:
							
							remandSeaman();
							break;
						case TYPE_OF_MINE_CATCH_SEAMAN:
							
							recallSeaman();
							break;
					}
				}else if ( v.getId() == R.id.ignore_btn ) 
			    {
					
					// On success this clears the AppBase record the mode read from:
					// friendsFleeingData for mode 1, and fleeingData for modes 0 and 2.
					showProcessView();
					AppBaseApi.instance().ignoreSeaman(paramFleeingData.seamanLogId, new CommonRequestDelete(FleeingSailorsDialogActiviy.this, 0) {
						@Override
						public void procSucc() {
							hidenProcessView();
							ViewUtils.showSystemTip(R.string.common_success, FleeingSailorsDialogActiviy.this);
							paramFleeingData = null;
							if ( paramType == TYPE_OF_FRIENDS_INMYHOME ) 
							{
								AppBase.friendsFleeingData = null;
							}else {
								AppBase.fleeingData = null;
							}
							dissmiss();
						}
					});
					
					
			    }
			}
	};
	
	/**
	 * Loads the friend's player data from the "playerInfo" object of the response. If that cannot
	 * be parsed, an error tip is shown, the progress view is hidden and the dialog stays open. On
	 * success the friend's OtherScene is pushed and the dialog finishes.
	 */
	private void goFriendHome() 
	{
		showProcessView();
		AppBaseApi.instance().visitPlayerHome(paramFleeingData.friendId, new CommonRequestDelete(this, 0) {
			public void procSucc() 
			{
				
				OtherPlayerVO otherPlayerVO = DataParserUtils.otherPlayerVOParser(resultDatas.optJSONObject("playerInfo"));
				if ( otherPlayerVO == null ) 
				{
					ViewUtils.showSystemTip(R.string.common_server_error, FleeingSailorsDialogActiviy.this);
					hidenProcessView();
					return ;
				}
				
				isReturnOk = true;
				processType = PROCESS_TYPE_VIEW_FRIENDHOME;
				AppBase.otherPlayerVO = otherPlayerVO;
				
				AppBase.pushScene(new OtherScene(otherPlayerVO));
				dissmiss();
			}
		});
	}

	/**
	 * Server call for a friend's seaman in mode 1; on success the record's coinCost is subtracted
	 * from the player's local coin count.
	 */
	private void remandSeaman() 
	{
		showProcessView();
		AppBaseApi.instance().remandSeaman(paramFleeingData.seamanLogId, new CommonRequestDelete(this, 0) {
			@Override
			public void procSucc() {
				hidenProcessView();
				ViewUtils.showSystemTip(R.string.common_success, FleeingSailorsDialogActiviy.this);
				AppBase.friendsFleeingData = null;
				isReturnOk = true;
				// paramFleeingData still holds the record here, even though
				// AppBase.friendsFleeingData was cleared two lines above.
				AppBase.player.coinCount -= paramFleeingData.coinCost;
				dissmiss();
			}
		});
	}

	/**
	 * Coins are checked locally before any request is sent. For example, with coinCount 15 and
	 * coinCost 20 only the not-enough-coins confirm view appears.
	 */
	private void recallSeaman() 
	{
		if ( AppBase.player.coinCount  < paramFleeingData.coinCost ) 
		{
			///金币不足
			showCoinLessConfirmView();
		}else {
			showProcessView();
			AppBaseApi.instance().recallSeaman(paramFleeingData.seamanLogId, new CommonRequestDelete(this, 0) {
				@Override
				public void procSucc() {
					hidenProcessView();
					
					// errorCode 101 shows the sailor-died tip and leaves the counters unchanged.
					// Any other code charges the cost and adds the sailors: 100 coins with cost 20
					// and number 3 gives 80 coins and seamanCount plus 3.
					int errorCode = resultDatas.optInt("errorCode");
					if ( errorCode == 101 ) 
					{
						ViewUtils.showSystemTip(R.string.flee_sailor_died, MainActivity.instance);
					}else {
						AppBase.player.coinCount -= paramFleeingData.coinCost;
						AppBase.player.seamanCount += paramFleeingData.number;
					}
					// Both outcomes pop the current scene, then refresh the scene now on top.
					AppBase.popScene();
					AppBase.peekScene().refreshData();
					AppBase.fleeingData = null;
					
					isReturnOk = true;
					dissmiss();
				}
			});
		}
	}
	
	/**
	 * Finishes the activity, resets START, and asks the VM for garbage collection.
	 */
	@Override
	public void dissmiss() 
	{
		finish();
		START = false;
		System.gc();
	}

	@Override
	protected void doPause() {
		
	}

	@Override
	protected void doResume() {
	
	}

}
