/*
 * Shows the player's messages in a dialog with four tabs: notices, attacks, comments and social.
 * Each tab is backed by a static list on AppBase that acts as a cache. Selecting a tab fetches
 * from the server only when that list is null or empty, and otherwise shows it at once. The three
 * message tabs share one ListView and one MessageItemAdapter whose list is swapped per tab, while
 * the comment tab uses its own CommentListView. The clear button asks for confirmation, clears all
 * system messages on the server and nulls the three message caches. dissmissByActionType closes
 * the dialog and returns an action code to the caller.
 */
package com.dalrovel.alert.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.CommentItem;
import com.dalrovel.alert.meta.MessageItem;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.CommentListView;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.alert.view.TabItemView;
import com.dalrovel.alert.view.adapter.MessageItemAdapter;
import com.dalrovel.alert.view.dialog.TabManager;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import java.util.ArrayList;

/**
 * Passes itself to TabManager as the tab listener; changeContentByTabId is the single entry point
 * that switches tabs.
 */
public class MessageDialogActivity extends DialogActivity implements TabItemView.OnTabListener {
	/**
	 * Action codes put under the ACTION_TYPE extra by dissmissByActionType so the calling activity
	 * can decide what to do after the dialog closes.
	 */
	public static final int ACTION_TYPE_VIEW_PLAYER_HOME = 1;
	public static final int ACTION_TYPE_ATTACK_REVENGE = 2;
	public static final int ACTION_TYPE_RARSE_SEAMAN = 3;
	public static final String ACTION_TYPE = "actionType";
	ListView listView;
	CommentListView commentListView;
	MessageItemAdapter messageItemAdapter;
	Button clearMsgBtn;
	/**
	 * Set to true only when the dialog closes through dissmissByActionType.
	 */
	private boolean isReturnOK = false;
	LinearLayout tabContainer;
	TabManager tabManager;
	/**
	 * Set at the end of onCreate. Both close paths clear it only if it still points at this
	 * dialog, so an older dialog that finishes late cannot clear a newer one.
	 */
	public static MessageDialogActivity instance;
	/**
	 * Tab ids, used both for TabManager and as the value accepted from params[0].
	 */
	public static final int NOTICE_ID = 1;
	public static final int ATTACK_ID = 2;
	public static final int COMMENT_ID = 3;
	public static final int SOCIAL_ID = 4;
	int defaultTabId = NOTICE_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.message_dialog_view);
		super.onCreate(savedInstanceState);
		// The first parameter selects the opening tab. A non-numeric value throws
		// NumberFormatException, and a number outside 1–4 matches no case in changeContentByTabId,
		// so no content is loaded.
		if (params != null && params.length > 0) {
			defaultTabId = Integer.parseInt(params[0]);
		}
		tabContainer = (LinearLayout) findViewById(R.id.tab_llayout);
		// The icon array and the id array are paired by position, so the notice icon maps to
		// NOTICE_ID, and so on.
		tabManager = new TabManager(
				tabContainer,
				this,
				new int[] { R.drawable.tab_msg_notice_icn,
						R.drawable.tab_msg_attack_icn,
						R.drawable.tab_msg_comment_icn,
						R.drawable.tab_msg_social },
				new int[] { NOTICE_ID, ATTACK_ID, COMMENT_ID, SOCIAL_ID },
				defaultTabId);
		listView = (ListView) findViewById(R.id.message_listview);
		clearMsgBtn = (Button) findViewById(R.id.clear_msg_btn);
		clearMsgBtn.setOnClickListener(new ClearSystemMsgClick());
		// Loads the opening tab before instance is published.
		changeContentByTabId(defaultTabId);
		instance=this;
	}

	public static boolean START = false;
	static String TAG = "MessageDialogActivity";

	// ***********************************************************公共管理*****************************************************************
	@Override
	public void dissmiss() {
		// Cleared here, but never set in this class.
		START = false;
		if (instance == this) {
			instance = null;
		}
		this.finish();
		// Only requests a collection; it frees nothing by itself.
		System.gc();
	}

	@Override
	protected void doPause() {

	}

	@Override
	protected void doResume() {

	}

	@Override
	public void changeContentByTabId(int tabId) {
		// The selected tab is updated first, because the show*Content methods check
		// tabManager.selectedTabId. A fetch that completes after the user has switched tabs is
		// then not drawn over the new tab.
		tabManager.changeSelectedTab(tabId);
		switch (tabId) {
		case NOTICE_ID:
			goNoticeTab();
			break;
		case ATTACK_ID:
			goAttackTab();
			break;
		case COMMENT_ID:
			goCommentsTab();
			break;
		case SOCIAL_ID:
			goSocialTab();
			break;
		}
	}

	/**
	 * 社交选项卡
	 */
	private void goSocialTab() {
		setDialogTitle(R.string.title_news_4);
		clearMsgBtn.setVisibility(View.VISIBLE);
		// A cached but empty list counts as missing, so a player with no social messages triggers
		// a new request on every visit to this tab.
		if (AppBase.friendMessageItems == null
				|| AppBase.friendMessageItems.size() == 0) {
			getSocialDataFromServer();
		} else {
			showSocialTabContent();
		}
	}

	private void showSocialTabContent() {
		// Guards against a late server callback replacing another tab's content.
		if (tabManager.selectedTabId == SOCIAL_ID) {
			if (AppBase.friendMessageItems == null
					|| AppBase.friendMessageItems.size() == 0) {
				showResultTip(R.string.common_no_data_friend);
			} else {
				// The adapter is shared by the notice, attack and social tabs. It is built once
				// with whichever list comes first, and later visits swap its list in place.
				if (messageItemAdapter == null) {
					messageItemAdapter = new MessageItemAdapter(
							AppBase.friendMessageItems, this);
					listView.setAdapter(messageItemAdapter);
				} else {
					messageItemAdapter
							.changeMessageItemList(AppBase.friendMessageItems);
				}
				// The list is attached only when detached. Android throws IllegalStateException if
				// a view that already has a parent is added again. removeAllViews also clears
				// whatever else the content frame held, such as the comment view.
				if (listView.getParent() == null) {
					contentFlayout.removeAllViews();
					contentFlayout.addView(listView);
				}
			}
		}
	}

	private void getSocialDataFromServer() {
		showLoading();
		AppBaseApi.instance().getFriendMessages(new BaseApiRequestDelegate() {
			@Override
			public void procSucc() {
				AppBase.friendMessageItems = DataParserUtils
						.messageItemListParser(resultDatas
								.optJSONArray("messages"));
				showSocialTabContent();
			}

			@Override
			public void procFail() {
				// The cache is left as it was, so the next visit to the tab retries the request.
				showResultTip(R.string.common_server_error);
			}
		});
	}

	/**
	 * 攻击讯选项卡
	 */
	private void goAttackTab() {
		clearMsgBtn.setVisibility(View.VISIBLE);
		setDialogTitle(R.string.title_news_2);
		if (AppBase.attackMessageItems == null
				|| AppBase.attackMessageItems.size() == 0) {
			getAttackDataFromServer();
		} else {
			showAttackTabContent();
		}
	}

	private void showAttackTabContent() {
		if (tabManager.selectedTabId == ATTACK_ID) {
			if (AppBase.attackMessageItems == null
					|| AppBase.attackMessageItems.size() == 0) {
				// Reached after refresMessageDataInCache or a clear-all empties the list, or when
				// the server returned no messages.
				showResultTip(R.string.common_no_data_log);
			} else {
				if (messageItemAdapter == null) {
					messageItemAdapter = new MessageItemAdapter(
							AppBase.attackMessageItems, this);
					listView.setAdapter(messageItemAdapter);
				} else {
					messageItemAdapter
							.changeMessageItemList(AppBase.attackMessageItems);
				}
				if (listView.getParent() == null) {
					contentFlayout.removeAllViews();
					contentFlayout.addView(listView);
				}
			}
		}
	}

	private void getAttackDataFromServer() {
		showLoading();
		AppBaseApi.instance().getAttackMessages(new BaseApiRequestDelegate() {
			@Override
			public void procSucc() {
				AppBase.attackMessageItems = DataParserUtils
						.messageItemListParser(resultDatas
								.optJSONArray("messages"));
				showAttackTabContent();
			}

			@Override
			public void procFail() {
				showResultTip(R.string.common_server_error);
			}
		});
	}

	/**
	 * 通知讯息
	 */
	private void goNoticeTab() {
		clearMsgBtn.setVisibility(View.VISIBLE);
		setDialogTitle(R.string.title_news_1);
		if (AppBase.noticeOtherMessageItems == null
				|| AppBase.noticeOtherMessageItems.size() == 0) {
			getNoticeDataFromServer();
		} else {
			showNoticeTabContent();
		}
	}

	private void showNoticeTabContent() {
		if (tabManager.selectedTabId == NOTICE_ID) {
			if (AppBase.noticeOtherMessageItems == null
					|| AppBase.noticeOtherMessageItems.size() == 0) {
				showResultTip(R.string.common_no_data_notice);
			} else {
				if (messageItemAdapter == null) {
					messageItemAdapter = new MessageItemAdapter(
							AppBase.noticeOtherMessageItems, this);
					listView.setAdapter(messageItemAdapter);
				} else {
					messageItemAdapter
							.changeMessageItemList(AppBase.noticeOtherMessageItems);
				}
				if (listView.getParent() == null) {
					contentFlayout.removeAllViews();
					contentFlayout.addView(listView);
				}
			}
		}
	}

	private void getNoticeDataFromServer() {
		showLoading();
		AppBaseApi.instance().getNoticeAndFriendAndOther(
				new BaseApiRequestDelegate() {
					@Override
					public void procSucc() {
						AppBase.noticeOtherMessageItems = DataParserUtils
								.messageItemListParser(resultDatas
										.optJSONArray("messages"));
						// The activity message is prepended after a successful fetch. It is also
						// added on failure, so the notice tab can still show it when the request
						// fails.
						addHuodongDataTOCacheList();
						showNoticeTabContent();
					}

					@Override
					public void procFail() {
						addHuodongDataTOCacheList();
						showNoticeTabContent();
					}
				});
	}

	/**
	 * 将活动讯息添加到消息列表中
	 */
	private void addHuodongDataTOCacheList() {
		// Builds a synthetic notice from AppBase.huodong and puts it at the front of the notice
		// cache. For example, a fetched list of 3 messages becomes 4, with the activity text at
		// index 0. Nothing is added when huodong is null or its text is blank.
		if (AppBase.huodong != null
				&& StringUtils.isNotBlank(AppBase.huodong.msgContent)) {
			MessageItem messageContent = new MessageItem();
			messageContent.id = 0;
			messageContent.content = AppBase.huodong.msgContent;
			messageContent.time = AppBase.huodong.time;
			messageContent.type = 2;
			// A null cache (for example, after a failed request) gets a new list holding only the
			// activity message.
			if (AppBase.noticeOtherMessageItems == null) {
				AppBase.noticeOtherMessageItems=new ArrayList<MessageItem>();
				AppBase.noticeOtherMessageItems.add(messageContent);
			} else {
				AppBase.noticeOtherMessageItems.add(0, messageContent);
			}
		}
	}

	/**
	 * 评论选项卡
	 */
	private void goCommentsTab() {
		// Hidden here because the clear action only affects the three message caches, not
		// comments.
		clearMsgBtn.setVisibility(View.INVISIBLE);
		setDialogTitle(R.string.title_news_3);
		if (AppBase.commentItems == null || AppBase.commentItems.size() == 0) {
			getCommentsDataFromServer();
		} else {
			showCommentsContent();
		}
	}

	private void getCommentsDataFromServer() {
		showLoading();
		AppBaseApi.instance().getComments(AppBase.instance.getPlayerId(),
				new BaseApiRequestDelegate() {
					@Override
					public void procSucc() {
						AppBase.commentItems = DataParserUtils
								.commentItemListParser(resultDatas
										.optJSONArray("comments"));
						// Dropping the old view forces showCommentsContent to build a new one
						// bound to the freshly parsed list.
						commentListView = null;
						showCommentsContent();
					}

					@Override
					public void procFail() {
						showResultTip(R.string.common_server_error);
					}
				});
	}

	public void showCommentsContent() {
		if (tabManager.selectedTabId == COMMENT_ID) {
			// Unlike the message tabs, an empty comment list still builds the view; only a null
			// list shows the error tip.
			if (AppBase.commentItems == null) {
				showResultTip(R.string.common_server_error);
			} else {
				// The view is built from the current comment list and is rebuilt after a refetch.
				// Other visits only reset its reply target.
				if (commentListView == null) {
					commentListView = new CommentListView(this,
							AppBase.commentItems, AppBase.instance.getPlayerId());
				} else {
					commentListView.clearBeReplyCommentItem();
				}
				if (commentListView.getParent() == null) {
					contentFlayout.removeAllViews();
					contentFlayout.addView(commentListView);
				}
			}
		}
	}

	/**
	 * 设置被回复的评论内容
	 */
	public void setBeReplyCommentItem(CommentItem commentItem) {
		// Has no effect until the comment tab has built its view.
		if (commentListView != null) {
			commentListView.setBeReplyCommentItem(commentItem);
		}
	}

	/**
	 * 从缓存中移除消息并刷新当前选项卡
	 */
	public void refresMessageDataInCache(MessageItem messageItem) {
		// Removes the item from the cache of the current tab only, using the list's equals-based
		// remove, then redraws that tab. If the list becomes empty, the no-data tip appears. The
		// comment tab is not handled here.
		if (tabManager.selectedTabId == ATTACK_ID) {
			if (AppBase.attackMessageItems != null) {
				AppBase.attackMessageItems.remove(messageItem);
			}
			showAttackTabContent();
		} else if (tabManager.selectedTabId == NOTICE_ID) {
			if (AppBase.noticeOtherMessageItems != null) {
				AppBase.noticeOtherMessageItems.remove(messageItem);
			}
			showNoticeTabContent();
		} else if (tabManager.selectedTabId == SOCIAL_ID) {
			if (AppBase.friendMessageItems != null) {
				AppBase.friendMessageItems.remove(messageItem);
			}
			showSocialTabContent();
		}
	}

	class ClearSystemMsgClick extends SoundEffectsClickListener {
		@Override
		public void click(View v) {
			// The confirmation appears only when at least one of the three message caches has
			// items; otherwise the click does nothing.
			if ((AppBase.friendMessageItems != null && AppBase.friendMessageItems
					.size() != 0)
					|| (AppBase.attackMessageItems != null && AppBase.attackMessageItems
							.size() != 0)
					|| (AppBase.noticeOtherMessageItems != null && AppBase.noticeOtherMessageItems
							.size() != 0)) {
				ViewUtils.showOverlay(new ConfirmView1(
						R.layout.confirm_clear_all_message,
						MessageDialogActivity.this, new BaseView.CallBack() {
							@Override
							public void call() {
								showProcessView();
								AppBaseApi.instance().clearAllSystemMessage(new BaseApiRequestDelegate() {
											@Override
											public void procSucc() {
												ViewUtils.showSystemTip(R.string.common_clear_allmsg_succ,
																MessageDialogActivity.this);
												hidenProcessView();
												// All three caches are nulled, not just the current
												// one. Each message tab therefore refetches on its
												// next visit. The current tab is redrawn right away
												// and shows its no-data tip.
												AppBase.friendMessageItems = null;
												AppBase.noticeOtherMessageItems = null;
												AppBase.attackMessageItems = null;
												if (tabManager.selectedTabId == ATTACK_ID) {
													showAttackTabContent();
												} else if (tabManager.selectedTabId == NOTICE_ID) {
													showNoticeTabContent();
												} else if (tabManager.selectedTabId == SOCIAL_ID) {
													showSocialTabContent();
												}
											}

											@Override
											public void procFail() {
												ViewUtils.showSystemTip(R.string.common_server_error,
																MessageDialogActivity.this);
												hidenProcessView();
											}
										});
							}
						}));
			}
		}
	}

	/**
	 * 以actionType作为结果返回并关闭页面
	 */
	public void dissmissByActionType(int actionType) {
		// The result intent is set before finish so the caller receives RESULT_OK with the action
		// code. Here START is cleared after finish, whereas dissmiss clears it first.
		isReturnOK = true;
		Intent intent = new Intent();
		intent.putExtra(ACTION_TYPE, actionType);
		setResult(RESULT_OK, intent);
		if (instance == this) {
			instance = null;
		}
		this.finish();
		START = false;
		System.gc();
	}

}
