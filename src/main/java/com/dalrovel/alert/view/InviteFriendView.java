package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

/**
 * Invite panel of the social dialog: shows the player's own Upon ID and sends a friend request to
 * the player with the Upon ID typed in. The dialog keeps one instance and shows it again, so
 * dismiss() only hides it.
 */
public class InviteFriendView extends BaseView {
	
	TextView myUponId; // 自己的Upon ID
	EditText uponIdEdit; // 好友的Upon ID
	Button inviteBtn;
	
	public InviteFriendView(Context context) {
		super(R.layout.invite_friend_view, context);
		
		myUponId = (TextView) findViewById(R.id.my_uponid);
		uponIdEdit = (EditText) findViewById(R.id.uponid_edit);
		inviteBtn = (Button) findViewById(R.id.invite_btn);
		
		myUponId.setText(getContext().getString(R.string.status_uponid_lable, AppBase.player.uponId));
		inviteBtn.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				invite();
			}
		});
	}
	
	private void invite() {
		String uponId = uponIdEdit.getText().toString().trim();
		if("".equals(uponId)) {
			ViewUtils.showSystemTip(R.string.invite_enter_uponid, getContext());
		} else if(AppBase.player.friendCount >= AppBase.config.maxFriendCount) { // 好友已满
			ViewUtils.showSystemTip(R.string.invite_exceed_max_count, getContext());
		} else {
			((BaseActivity) getContext()).showProcessView();
			AppBaseApi.instance().addFriend(uponId, new CommonRequestDelete(getContext(), 0) {
				@Override
				public void procSucc() {
					((BaseActivity) getContext()).hidenProcessView();
					// A positive errorCode means no player has that Upon ID.
					if(resultDatas.optInt("errorCode", 0) > 0) {
						ViewUtils.showSystemTip(R.string.no_data_with_uponid, getContext());
					} else {
						ViewUtils.showSystemTip(R.string.invite_request_sent, getContext());
						uponIdEdit.setText("");
						dismiss();
					}
				}
			});
		}
	}

	@Override
	public void dismiss() {
		ViewUtils.hideOverlay(this);
	}
}
