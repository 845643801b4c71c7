/*
 * Shows one inbox message and, for message types 5 and 3, a pair of action buttons whose meaning
 * depends on the type. refreshData fills the HTML content and time, then either shows btn1 and
 * btn2 with type-specific labels or hides the whole button row. changeMessageItem rebinds the same
 * view to another message. BtnClickListener routes each tap by view id and message type to
 * processFriendInvite, visitPlayerHome or revenge. Each of these shows a progress view before
 * calling AppBaseApi with the sender id, and its delegate hides that view and updates AppBase
 * state or the MessageDialogActivity.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.dialog.MessageDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.AttackResult;
import com.dalrovel.alert.meta.MessageItem;
import com.dalrovel.alert.meta.OtherPlayerVO;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class MessageItemView extends RelativeLayout {
	
	TextView content; // 消息内容
	TextView time; // 消息接收时间
	
	LinearLayout btnLlayout; // Button
	Button btn1;
	Button btn2;
	

	MessageItem messageItem; // 消息数据
	
	public MessageItemView(Context context, MessageItem message) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.message_item_view, this, true);
		
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		btnLlayout = (LinearLayout) findViewById(R.id.btn_llayout);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
	
		messageItem = message;

		refreshData();
	}
	
	public void refreshData() {
		
		content.setText(Html.fromHtml(messageItem.content));
		time.setText(messageItem.time);
		
		// One listener serves both buttons and tells them apart by view id, reading messageItem
		// when clicked.
		BtnClickListener listener = new BtnClickListener();
		if(messageItem.type == 5) { // 好友邀请
			btnLlayout.setVisibility(View.VISIBLE);
			btn1.setText(R.string.btn_accept);
			btn2.setText(R.string.btn_refuse);
			btn1.setOnClickListener(listener);
			btn2.setOnClickListener(listener);
		} else if(messageItem.type == 3) { // 被打
			btnLlayout.setVisibility(View.VISIBLE);
			btn1.setText(R.string.btn_view);
			btn2.setText(R.string.btn_attack);
			btn1.setOnClickListener(listener);
			btn2.setOnClickListener(listener);
		} else {
			btnLlayout.setVisibility(View.GONE);
		}
	}
	
	public void changeMessageItem(MessageItem message) {
		messageItem = message;
		refreshData();
	}
	
	
	/**
	 * Loads the sender's home. The parsed playerInfo object goes into AppBase.otherPlayerVO and
	 * the dialog closes with action type 1; if parsing gives null, a server-error tip is shown and
	 * the dialog stays open.
	 */
	private void visitPlayerHome() {
		
		MessageDialogActivity.instance.showProcessView();
		AppBaseApi.instance().visitPlayerHome(messageItem.senderId, new CommonRequestDelete(getContext(), 0){

			@Override
			public void procSucc() {
				
				OtherPlayerVO otherPlayerVO = DataParserUtils.otherPlayerVOParser(resultDatas.optJSONObject("playerInfo"));
				MessageDialogActivity.instance.hidenProcessView();
				
				if(otherPlayerVO != null) {
					AppBase.otherPlayerVO = otherPlayerVO;
					MessageDialogActivity.instance.dissmissByActionType(1);
				} else {
					ViewUtils.showSystemTip(R.string.common_server_error, getContext());
				}
			}
			
		});
	}
	
	/**
	 * Checks the seaman count locally first, so a player below the boat's minimum gets the seaman
	 * props offer without a server call.
	 */
	private void revenge() {
		
		if(AppBase.player.seamanCount < AppBase.player.usingBoat.minSeamanCount) { // 水手不够
			MessageDialogActivity.instance.showSeamanPropsConfirmView(null);
		} else {
			MessageDialogActivity.instance.showProcessView();
			AppBaseApi.instance().attackPlayer(messageItem.senderId, new CommonRequestDelete(getContext(), 0) {
	
				@Override
	            public void procSucc() {
	
					MessageDialogActivity.instance.hidenProcessView();
					AttackResult result = DataParserUtils.attackResultParser(resultDatas);
					// A positive errorCode takes precedence over any attack sequences; codes other
					// than 101 and 102 fall through the switch without any tip.
					if(result.errorCode > 0) { // 有错误信息
						switch(result.errorCode) {
							case 101: // 水手不够
								
								// The server may send the current seaman count, and -1 marks it as
								// absent. Only a non-negative value, for example 3, overwrites the
								// local count before props are offered again.
								int seamanCount =  resultDatas.optInt("seamanCount", -1);
								if(seamanCount >= 0) AppBase.player.seamanCount = seamanCount;
								MessageDialogActivity.instance.showSeamanPropsConfirmView(null);
								break;
								
							case 102:
								ViewUtils.showSystemTip(R.string.other_sunk, getContext());
								break;
						}
					} else if(result.atkSeqs != null && result.atkSeqs.size() > 0) {
						// A result with attack sequences is stored globally and the dialog closes
						// with action type 2; a null or empty list with no error gets the
						// server-error tip.
						AppBase.currentAttackResult = result;
						MessageDialogActivity.instance.dissmissByActionType(2);
					} else {
						ViewUtils.showSystemTip(R.string.common_server_error, getContext());
					}
				}
			});
		}
	}
	
	/**
	 * Accepting is refused locally once friendCount reaches config.maxFriendCount, for example 50
	 * of 50. Refusing always goes to the server, and both requests share ProcessInviteRequest,
	 * which carries the choice.
	 */
	private void processFriendInvite(boolean isAccept) {
		
		if(isAccept) {
			if(AppBase.player.friendCount >= AppBase.config.maxFriendCount) {
				ViewUtils.showSystemTip(R.string.invite_exceed_max_count, getContext());
			} else {
				((BaseActivity)getContext()).showProcessView();
				// Requires the hosting context to be a BaseActivity; the success path also casts
				// it to MessageDialogActivity.
				AppBaseApi.instance().acceptFriend(messageItem.senderId, messageItem.id, new ProcessInviteRequest(isAccept));
			}
		} else {
			((BaseActivity)getContext()).showProcessView();
			AppBaseApi.instance().refuseFriend(messageItem.senderId, messageItem.id, new ProcessInviteRequest(isAccept));
		}
		
	}
	
	/**
	 * Shared by accept and refuse; isAccept picks the success tip and decides whether the cached
	 * friend list is dropped.
	 */
	class ProcessInviteRequest extends BaseApiRequestDelegate {
		
		boolean isAccept;
		
		public ProcessInviteRequest(boolean accept) {
			isAccept = accept;
		}

		@Override
        public void procSucc() {

			((BaseActivity)getContext()).hidenProcessView();
			if(isAccept) {
				ViewUtils.showSystemTip(R.string.common_add_friend, getContext());
				AppBase.socialFrends = null; // 清除缓存好友数据，确保下次请求和服务器同步
			} else {
				ViewUtils.showSystemTip(R.string.common_success, getContext());
			}
			
			// On success this row's overlay is hidden and the dialog's message cache is refreshed
			// with this item.
			ViewUtils.hideOverlay(MessageItemView.this);
			((MessageDialogActivity)getContext()).refresMessageDataInCache(messageItem);
        }

		@Override
        public void procFail() {
	        
			// On failure only the tip and progress view change, so the message and its buttons
			// stay as they were.
			ViewUtils.showSystemTip(R.string.common_server_error, getContext());
			((BaseActivity)getContext()).hidenProcessView();
        }
	}
	
	class BtnClickListener extends SoundEffectsClickListener {

		@Override
        public void click(View v) {

			// btn1 means accept or view and btn2 means refuse or revenge; other message types do
			// nothing on either button.
			switch(v.getId()) {
			case R.id.btn1:
				if(messageItem.type == 5) { // 接受好友邀请
					processFriendInvite(true);
				} else if(messageItem.type == 3) { // 查看被攻击者
					visitPlayerHome();
				}
				break;
				
			case R.id.btn2:
				if(messageItem.type == 5) { // 拒绝好友邀请
					processFriendInvite(false);
				} else if(messageItem.type == 3) { // 复仇一波
					revenge();
				}
				break;
			}
        }
	}
}
