/*
 * Gives requests a shared failure handling, and subclasses supply only the success path. An
 * overlay explains lost network or server maintenance, and the screen's loading indicator is
 * cleared according to loadingType.
 */
package com.dalrovel.alert.http.api;

import android.content.Context;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.dialog.DialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.http.ApiCall;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.common.util.ViewUtils;

public abstract class CommonRequestDelete extends BaseApiRequestDelegate{
	public int loadingType = 0;
	public static final int VIEW_LOADING = 0;
	public static final int DIALOG_LOADING = 1;
	public static final int OTHER = 9;
	
	
	public CommonRequestDelete(Context context,int loadingType) {
		
		super(context);
		this.loadingType = loadingType;
	}

	@Override
	public void procFail() {
		// A lost network wins over the result code. The maintenance overlay needs a context and
		// code 500, and any other failure shows no overlay.
		if(!AppBase.instance.isNetworkAlive()){
			ViewUtils.showOverlay(new ConfirmView1(R.layout.confirm_server_dissmiss_view, context, null));
		}else if (null != context && this.resultCode == ApiCall.APICALL_SERVER_MAINTENANCE) {
			ViewUtils.showOverlay(new ConfirmView1(R.layout.confirm_server_maintain_view, context, null));
		} 
		
		if (this.context instanceof BaseActivity) {
			// DIALOG_LOADING requires the context to be a DialogActivity because of the cast
			// below; OTHER or any other value leaves the indicator alone.
			if(loadingType==VIEW_LOADING){
				((BaseActivity)context).hidenProcessView();
			}else if(loadingType==DIALOG_LOADING){
				((DialogActivity)context).showResultTip(R.string.common_server_error);
			}
		}
	}
	
	@Override
	public abstract void procSucc();

}
