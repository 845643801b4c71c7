/*
 * Shows the comments left for another player. params[0] supplies that player's id; a zero id or
 * the viewer's own id closes the dialog at once. The comment list is cached in
 * AppBase.otherCommentItems. It is fetched from the server only when that cache is null and is
 * cleared in dissmiss, so each new opening fetches fresh data. showCommentsContent puts the list,
 * or an error tip, into the shared content frame.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.view.CommentListView;
import com.dalrovel.alert.view.TabItemView;
import com.dalrovel.alert.view.dialog.TabManager;

/**
 * 评论中心
 * */
public class CommentDialogActivity extends DialogActivity implements TabItemView.OnTabListener{
	public static boolean START = false;
	static String TAG = "CommentDialogActivity";
	/**
	 * Stays 0 when no params arrive, which onCreate treats as invalid.
	 */
	private int paramBeVisitId;

	LinearLayout tabContainer;
	TabManager tabManager;
	CommentListView commentListView;

	public static final int COMMENT_ID = 3;//留言

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.comment_dialog_view);
		super.onCreate(savedInstanceState);
		if(params != null && params.length > 0){
			// Integer.parseInt throws NumberFormatException if the first parameter is not a
			// number.
			paramBeVisitId = Integer.parseInt(params[0]);
		}
		if(paramBeVisitId == 0 || (paramBeVisitId == AppBase.instance.getPlayerId())){
			dissmiss();//参数错误
		}else{
			tabContainer = (LinearLayout) findViewById(R.id.tab_llayout);
			// A single comment tab is created and selected, so showCommentsContent passes its tab
			// check.
			tabManager = new TabManager(tabContainer, this, new int[] {R.drawable.tab_msg_comment_icn}, new int[] {COMMENT_ID}, COMMENT_ID);
			if(AppBase.otherCommentItems == null){
				getCommentDataFromServer();
			}else{
				showCommentsContent();
			}
		}
	}
	/**
	 * 关闭活动
	 * */
	@Override
	public void dissmiss() {
		finish();
		// Clearing the shared cache makes the next opening fetch comments again instead of showing
		// stale ones.
		AppBase.otherCommentItems = null;
		START = false;
		System.gc();
	}
	/**
	 * 获取评论列表
	 * */
	private void getCommentDataFromServer(){
		showLoading();
		AppBaseApi.instance().getComments(paramBeVisitId, new CommonRequestDelete(this ,1) {
			@Override
			public void procSucc() {
				// The reply can arrive after the dialog closed; returning early avoids filling
				// views of a finishing activity.
				if(CommentDialogActivity.this.isFinishing()){
					return;
				}
				AppBase.otherCommentItems = DataParserUtils.commentItemListParser(resultDatas.optJSONArray("comments"));
				showCommentsContent();
			}
		});
	}
	/**
	 * 显示评论
	 * */
	private void showCommentsContent(){
		if( tabManager.selectedTabId == COMMENT_ID){
			// A null list (for example when parsing yields nothing) shows the server error tip
			// instead.
			if(AppBase.otherCommentItems == null){
				showResultTip(R.string.common_server_error);
			}else{
				// The list view is built once and reused; it is added only if not yet attached,
				// which replaces the loading view.
				if(commentListView == null){
					commentListView = new CommentListView(this,AppBase.otherCommentItems , paramBeVisitId);
				}
				if(commentListView.getParent() == null){
					contentFlayout.removeAllViews();
					contentFlayout.addView(commentListView);
				}
			}

		}
	}

	@Override
	public void changeContentByTabId(int tabId) {

	}
	@Override
	protected void doPause() {

	}

	@Override
	protected void doResume() {

	}


}
