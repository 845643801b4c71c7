/*
 * Shows a payment page in a full-screen WebView and turns the page the flow lands on into an
 * activity result for the caller. The WebViewClient checks each finished page: a URL starting with
 * the server's success, cancel or error address sets RESULT_OK, RESULT_CANCELED or
 * RESULT_FIRST_USER and finishes. doClose steps back through the page history before it cancels.
 */
package com.dalrovel.alert.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.http.UponApiBase;
import com.dalrovel.common.util.LogUtils;

public class PaypalActivity extends BaseActivity
{
	static String TAG = "PaypalActivity";
	/**
	 * These addresses are matched by prefix in onPageFinished, so a finished URL with query
	 * parameters after "/success" still counts as success.
	 */
	public String succUrl = UponApiBase.serverUrl+"/success";
	public String cancelUrl = UponApiBase.serverUrl+"/cancel";
	public String errorUrl = UponApiBase.serverUrl+"/error";
	Handler hander = new Handler();
	WebView webView;
	boolean isLoadFinish = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		isLoadFinish = false;
		webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(true);  
        setContentView(webView, new ViewGroup.LayoutParams(  
        		 ViewGroup.LayoutParams.MATCH_PARENT,  
        		 ViewGroup.LayoutParams.MATCH_PARENT));  
        
        // The progress view stays up until the first page finishes loading.
        showProcessView();
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view,String url) {  
				super.onPageFinished(view, url);
				isLoadFinish = true;
				hidenProcessView();
				if (url.startsWith(succUrl)) {
					setResult(Activity.RESULT_OK);
					finish();
					System.gc();
				}
				else if(url.startsWith(cancelUrl)){
			    	setResult(Activity.RESULT_CANCELED);
			    	finish();
			    	System.gc();
			    }
			    else if(url.startsWith(errorUrl)){
			    	setResult(Activity.RESULT_FIRST_USER);
			    	finish();
			    	System.gc();
			    }
				LogUtils.i(TAG, url + " onPageFinished");
			}
        }); 
		webView.loadUrl(AppBase.payUrl);
		webView.requestFocus(View.FOCUS_DOWN);
	}

	@Override
	protected void doPause()
	{
		
	}

	@Override
	protected void doResume()
	{
		
	}

	@Override
	public void doClose()
	{
		// With no history and no finished page yet, a close request does nothing, so the activity
		// cannot be left before the first page has loaded.
		if (webView!=null && webView.canGoBack())
		{
			webView.goBack();
		}
		else if(isLoadFinish){
			setResult(Activity.RESULT_CANCELED);
			finish();
			System.gc();
		}
	}
}
