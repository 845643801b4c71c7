/*
 * Shows one row of the social dialog for a friend or an enemy and turns taps on it into server
 * calls. changeUserItem binds the row to an item and refreshData draws it. Tapping the background
 * asks the server for that player's home. On success it stores the parsed player in
 * AppBase.otherPlayerVO and closes the dialog. Tapping the delete icon opens a confirmation
 * overlay whose callback sends a delete request chosen by userType. The view casts its Context to
 * BaseActivity and SocialDialogActivity, and both tap paths read socialUserItem.id, so
 * changeUserItem must run before any tap.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.dialog.SocialDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.OtherPlayerVO;
import com.dalrovel.alert.meta.SocialUserItem;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class SocialUserItemView extends RelativeLayout {

	ImageView bkgImgBtn;
	ImageView avatarImg;
	ImageView vipImg;
	ImageView campImg;
	ImageView deleteImg;
	TextView level;
	TextView name;
	/**
	 * Set once by the constructor: 0 makes the delete icon remove a friend and 1 removes an enemy;
	 * any other value makes the delete icon do nothing.
	 */
	int userType;

	/**
	 * Item currently shown; it is null until changeUserItem runs, so refreshData and both click
	 * paths depend on that call having happened.
	 */
	SocialUserItem socialUserItem;

	public SocialUserItemView(Context context, int type) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true places the layout inside this view, so the findViewById
		// calls below search its own children.
		inflater.inflate(R.layout.social_user_item_view, this, true);
		bkgImgBtn = (ImageView) this.findViewById(R.id.bkg_img_btn);
		avatarImg = (ImageView) this.findViewById(R.id.avatar_img);
		vipImg = (ImageView) this.findViewById(R.id.vip_img);
		campImg = (ImageView) this.findViewById(R.id.camp_img);
		deleteImg = (ImageView) this.findViewById(R.id.delete_img);

		level = (TextView) this.findViewById(R.id.level);
		name = (TextView) this.findViewById(R.id.name);

		this.userType = type;

		// One listener serves both targets and tells them apart by view id in click.
		BtnClick btnClick = new BtnClick();
		bkgImgBtn.setOnClickListener(btnClick);
		deleteImg.setOnClickListener(btnClick);
	}

	class BtnClick extends SoundEffectsClickListener {

		@Override
		public void click(View v) {
			if (v.getId() == R.id.bkg_img_btn) {
				visitPlayerHome();
			} else if (v.getId() == R.id.delete_img) {
				// 0: friend list, 1: enemy list
				if (userType == 0) {
					ViewUtils
							.showOverlay(new ConfirmView1(
									R.layout.confirm_deletefriend_view,
									getContext(), new BaseView.CallBack() {
										@Override
										public void call() {
											((BaseActivity) getContext())
													.showProcessView();
											// socialUserItem.id is read when call() runs, after
											// the user confirms, so the item shown at that moment
											// is the one deleted.
											AppBaseApi
													.instance()
													.deleteFriend(
															socialUserItem.id,
															new CommonRequestDelete(
																	getContext(),
																	0) {
																@Override
																public void procSucc() {
																	((BaseActivity) SocialUserItemView.this.getContext())
																			.hidenProcessView();
																	ViewUtils.showSystemTip(
																			R.string.common_delete_friend,
																			SocialUserItemView.this.getContext());
																	// On success the local friend count and the cached
																	// friend list are brought in line with the server
																	// before the dialog refreshes from cache.
																	AppBase.player.friendCount--;
																	AppBase.socialFrends
																			.remove(socialUserItem);
																	((SocialDialogActivity) SocialUserItemView.this.getContext())
																			.forceRefreshInCache();
																}
															});
										}
									}));
				} else if (userType == 1) {
					ViewUtils
							.showOverlay(new ConfirmView1(
									R.layout.confirm_delete_enemy_view,
									getContext(), new BaseView.CallBack() {
										@Override
										public void call() {
											((BaseActivity) getContext())
													.showProcessView();
											AppBaseApi
													.instance()
													.deleteEnemy(
															socialUserItem.id,
															new CommonRequestDelete(
																	getContext(),
																	0) {
																@Override
																public void procSucc() {
																	((BaseActivity) SocialUserItemView.this.getContext())
																			.hidenProcessView();
																	ViewUtils.showSystemTip(
																			R.string.common_delete_friend,
																			SocialUserItemView.this.getContext());
																	// Enemies have no counter to adjust; only the cached
																	// enemy list shrinks before the refresh.
																	AppBase.socialEnermies
																			.remove(socialUserItem);
																	((SocialDialogActivity) SocialUserItemView.this.getContext())
																			.forceRefreshInCache();

																}
															});
										}
									}));
				}
			}
		}

	}

	private void visitPlayerHome() {
		((BaseActivity) getContext()).showProcessView();
		AppBaseApi.instance().visitPlayerHome(socialUserItem.id,
				new CommonRequestDelete(getContext(),
						0) {
					@Override
					public void procSucc() {
						// The parser result decides the outcome: a null player shows a
						// server-error tip and leaves the dialog open.
						OtherPlayerVO otherPlayerVO = DataParserUtils
								.otherPlayerVOParser(resultDatas
										.optJSONObject("playerInfo"));
						((BaseActivity) SocialUserItemView.this.getContext()).hidenProcessView();
						if (otherPlayerVO != null) {
							// Mission progress from the same response is cached and the global
							// other-player slot is set before forceDissmiss runs, so both are in
							// place when the dialog closes.
							MissionCacheManager
									.missionProgressParserAndAddInCache(resultDatas);
							AppBase.otherPlayerVO = otherPlayerVO;
							((SocialDialogActivity) SocialUserItemView.this.getContext())
									.forceDissmiss();
						} else {
							ViewUtils.showSystemTip(
									R.string.common_server_error, SocialUserItemView.this.getContext());
						}
					}
				});
	}

	public void refreshData() {
		avatarImg.setImageResource(socialUserItem.resId);
		// The level gets a Lv. prefix, so level 12 is shown as Lv.12.
		level.setText("Lv." + socialUserItem.level);
		name.setText(socialUserItem.name);
		// Only vipStatus 1 shows the badge; INVISIBLE keeps the badge's space, so the row layout
		// does not shift between VIP and non-VIP items.
		if (socialUserItem.vipStatus == 1) {
			vipImg.setVisibility(VISIBLE);
		} else {
			vipImg.setVisibility(INVISIBLE);
		}
		// Camp 0 gets the pirate icon; every other value, not only 1, gets the power icon.
		if (socialUserItem.camp == 0) {
			campImg.setImageResource(R.drawable.camp_pirate_32_28);
		} else {
			campImg.setImageResource(R.drawable.camp_power_icn_32_28);
		}
		// 如果是管理状态，且不是npc好友,显示删除图标
		if (SocialDialogActivity.manageStatus == 1
				&& socialUserItem.id != AppBase.config.npcPlayerId) {
			deleteImg.setVisibility(VISIBLE);
		} else {
			deleteImg.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Swaps the bound item and redraws at once, so one row can be reused for another user;
	 * manageStatus is read only in refreshData, so a later change to it needs another refreshData
	 * call to show or hide the delete icon.
	 */
	public void changeUserItem(SocialUserItem socialUserItem) {
		this.socialUserItem = socialUserItem;
		refreshData();
	}

}
