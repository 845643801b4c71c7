/*
 * Loads gossip entries from the server when the dialog opens and shows them. onCreate shows
 * loading and starts the request. The success callback parses the "hearsays" array into
 * gossipItemList and calls showGossipItemList, which adds item rows and then puts the content
 * layout into the dialog frame. A failed request, or a missing or empty list, shows the same
 * no-data tip instead.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.GossipItem;
import com.dalrovel.alert.view.GossipItemView;
import com.dalrovel.common.util.DisplayUtils;

import java.util.ArrayList;

public class GossipDialogActivity extends DialogActivity {
	
	public static boolean START=false;


	//data:gossip items 
	ArrayList<GossipItem> gossipItemList;

	RelativeLayout cntRlayout;
	
	//gossip items
	LinearLayout possipsLlayout;

	@Override
	 public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class runs with these views already
		// in place.
		this.setContentView(R.layout.gossip_dialog_view);
		super.onCreate(savedInstanceState);
		cntRlayout=(RelativeLayout)findViewById(R.id.cnt_rlayout);
		possipsLlayout=(LinearLayout)findViewById(R.id.possips_llayout);
	
		getGossipItemListFromServer();
	}


	private void getGossipItemListFromServer(){
		showLoading();
		AppBaseApi.instance().getGossipItemList(new BaseApiRequestDelegate(){
			@Override
			public void procSucc() {
				gossipItemList=DataParserUtils.gossipItemListParser(resultDatas.optJSONArray("hearsays"));
				showGossipItemList();
			}
			@Override
			public void  procFail(){
				showResultTip(R.string.common_no_data_frapevine_news);
			}
		});
	}





	public void showGossipItemList(){
		if(gossipItemList==null||gossipItemList.size()==0){
			showResultTip(R.string.common_no_data_frapevine_news);
			return;
		}
		// A single params object, with a 6dp top margin converted to pixels, is shared by every
		// row.
		int mt=DisplayUtils.dip2px(this, 6);
		LinearLayout.LayoutParams llParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		llParams.topMargin=mt;
		// Shows at most four rows: a list of 7 shows indices 0 to 3, and a list of 2 shows both.
		for(int i=0;i<gossipItemList.size()&&i<4;i++){
			GossipItemView itemView=new GossipItemView(this,gossipItemList.get(i));
			possipsLlayout.addView(itemView, llParams);
		}
		// The content is attached only while it has no parent, and it replaces whatever the frame
		// held before.
		if(cntRlayout.getParent()==null){
			contentFlayout.removeAllViews();
			this.contentFlayout.addView(cntRlayout);
		}
	}


	@Override
	protected void doResume() {
	}


	@Override
	protected void doPause() {
	}


	@Override
	public void dissmiss() {
		// Clears the static flag so the dialog counts as closed before the activity finishes.
		START=false;
		this.finish();
		//XXX:加快回收速度
		gossipItemList=null;
		System.gc();
	}


}
