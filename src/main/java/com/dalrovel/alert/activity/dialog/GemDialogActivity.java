/*
 * Shows the gem shop dialog and handles buying gems through PayPal or Alipay. The price list comes
 * from the AppBase.gemItems cache or from the server, and is laid out as a two-column grid.
 * Outside CN the PayPal library is also started on a worker thread; if that fails, the user is
 * offered a retry. An Alipay purchase builds and signs an order string and starts
 * MobileSecurePayer, whose result comes back through handler to processAlipayCallback; a PayPal
 * result arrives in onActivityResult. Both paths credit AppBase.player.gemCount and clear the
 * pending purchase fields in AppBase.
 */
package com.dalrovel.alert.activity.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.BaseHelper;
import com.alipay.MobileSecurePayHelper;
import com.alipay.MobileSecurePayer;
import com.alipay.ResultChecker;
import com.alipay.Rsa;
import com.paypal.android.MECL.PayPal;
import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.UponApiBase;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.GemItem;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.alert.view.GemItemView;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import java.net.URLEncoder;

public class GemDialogActivity extends DialogActivity {
	
	/**
	 * Set at the end of onCreate, and cleared in onDestroy only if it still points to this dialog.
	 */
	public static GemDialogActivity instance;
	public static boolean START = false;
	
	RelativeLayout contentRlayout;
	GemItemView[] gemItemViews;
	ImageView freeGems;
	TextView buyGemTip;
	Button failureFeedbackBtn;
	
	private boolean isReturnOK = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.gem_dialog_view);
		super.onCreate(savedInstanceState);
		
		// AppBase.isCN is read right after this call.
		checkIsCN();
		
		buyGemTip = (TextView)findViewById(R.id.buy_gem_tip);
		failureFeedbackBtn = (Button)findViewById(R.id.failure_feedback_btn);
		
		contentRlayout = (RelativeLayout)findViewById(R.id.content_rlayout);
		freeGems = (ImageView)findViewById(R.id.free_gems);
		
		// Both branches load the list the same way; only the non-CN branch also starts PayPal.
		if ( AppBase.isCN ) 
		{
			if ( AppBase.gemItems == null || AppBase.gemItems.size() == 0 ) 
			{
				showLoading();
				getGemItemDataFromServer();
			}else {
				renderGemList();
			}
		}else {
			if ( AppBase.gemItems == null || AppBase.gemItems.size() == 0 ) 
			{
				showLoading();
				getGemItemDataFromServer();
			}else {
				renderGemList();
			}
			
			// PayPal startup runs only when the library is missing, not yet initialised, or no
			// device token is stored. _deviceReferenceToken is static, so it lasts beyond a single
			// dialog.
			if ( PayPal.getInstance() == null || ! PayPal.getInstance().isLibraryInitialized() || ! StringUtils.isNotBlank(_deviceReferenceToken) ) 
			{
				// 初始化PayPal库的初始化线程
				Thread libraryInitializationThread = new Thread() {
					@Override
					public void run() {
						// 初始化并Check the library
						initAndCheckPaypal();
					}
				};
				// 开始初始化操作
				libraryInitializationThread.start();
			}
		}
		
		
		if ( freeGems != null ) 
		{
			// The free-gems entry shows when no config has been loaded yet, or when the config
			// enables tapjoyDialog.
			if ( AppBase.config == null || AppBase.config.tapjoyDialog ) 
			{
				freeGems.setVisibility(View.VISIBLE);
				
				freeGems.setOnClickListener(new SoundEffectsClickListener() {
					@Override
					public void click(View v) {
						showOffers();
					}
				});
			}else {
				freeGems.setVisibility(View.GONE);
			}
		}
		
		if ( failureFeedbackBtn != null ) 
		{
			failureFeedbackBtn.setOnClickListener(new SoundEffectsClickListener() {
						@Override
						public void click(View v) {
							// Opens a send intent to AppBase.GMAIL whose subject carries the
							// player's uponId, so the report can be matched to the account.
							Intent email = new Intent(android.content.Intent.ACTION_SEND);  
						  
						    // 设置类型  
						    email.setType("plain/text");  
						    email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{AppBase.GMAIL});  
						    email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name)+" "+getString(R.string.btn_failure_feedback)+" Paypal "+ AppBase.player.uponId  );  
						    startActivity(email);
							
						}
					});
		}
		
		instance = this;
		
	}
	
	
	
	/**
	 * Used as the Message.what value that handler checks for Alipay results.
	 */
	public static final int alipay_request_id = 999;
	
	private void renderGemList()
	{
		if ( AppBase.gemItems == null || AppBase.gemItems.size() == 0 ) 
		{
			showResultTip(R.string.common_server_error);
			return ;
		}
		
		
		// Puts contentRlayout back as the only child of contentFlayout whenever it has no parent.
		if ( contentRlayout.getParent() == null ) 
		{
			contentFlayout.removeAllViews();
			contentFlayout.addView(contentRlayout);
		}
		
		int marginPx = DisplayUtils.dip2px(this, 4);
		
		// Views get ids i+1 because RelativeLayout treats a rule value of 0 as false, not as an
		// anchor. For five items: i=0 goes left and i=1 goes right; i=2 goes left below id 1, i=3
		// goes right below id 2, and i=4 goes left below id 3.
		gemItemViews = new GemItemView[AppBase.gemItems.size()];

		for ( int i = 0;i <  AppBase.gemItems.size();i ++ ) 
		{
			GemItemView gemItemView = new GemItemView(this, AppBase.gemItems.get(i));
			gemItemView.setId(i+1);
			RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			if ( i % 2 == 0 ) 
			{
				layParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}else {
				layParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			if ( i > 1 ) 
			{
				layParam.addRule(RelativeLayout.BELOW,i + 1 - 2);
				layParam.topMargin = marginPx;
			}
			
			contentRlayout.addView(gemItemView,layParam);
			gemItemViews[i] = gemItemView;
		}
		
		if ( StringUtils.isNotBlank(AppBase.buyGemTip) ) 
		{
			buyGemTip.setText(AppBase.buyGemTip);
		}
		
	}
	
	public static final int PAYPAL_ACTIVITY_REQUEST_CODE = 1010;
	public static  String _deviceReferenceToken;
	
	/**
	 * Runs on a worker thread; on failure the fail runnable is posted to AppBase's handler so the
	 * tip and dialog are shown from there.
	 */
	public void initAndCheckPaypal() 
	{
		

		initLibrary();

		if (!PayPal.getInstance().isLibraryInitialized())
		{
			AppBase.instance.handler.post(initPaypalFailRunnable);
		}
	}
	
	/**
	 * Uses the cached list if there is one, and loads it from the server otherwise.
	 */
	public Runnable initPaypalSuccRunnable = new Runnable() {
		@Override
		public void run() 
		{
			if ( AppBase.gemItems == null || AppBase.gemItems.size() == 0 ) 
			{
				getGemItemDataFromServer();
			}else {
				renderGemList();
			}
		}
	};
	
	public Runnable initPaypalFailRunnable = new Runnable() {
		public void run() {
			
			showResultTip(R.string.paypal_init_fail_tip);
			showComfirmTryInitPaypalAgain();
		}
	};
	
	/**
	 * False while the retry confirm is showing; set back to true once the user confirms a retry.
	 */
	boolean isTry = true;
	
	private void showComfirmTryInitPaypalAgain()
	{
		isTry = false;
		ViewUtils.showOverlay(new ConfirmView1(R.layout.confirm_retry_inil_paypal_view, this, new BaseView.CallBack() {
			@Override
			public void call() 
			{
				showLoading();
				isTry = true;
				new Thread(){
					@Override
					public void run(){
						initAndCheckPaypal();
					}
				}.start();
			}
		}));
	}

	private void initLibrary() {
		// Asks PayPal for a device reference token, with PaypalResultDelegate receiving the
		// result, then sets the library language to en_US.
		PayPal.fetchDeviceReferenceTokenWithAppID(this, "YOUR_PAYPAL_APP_ID", 1, new PaypalResultDelegate());
		PayPal.getInstance().setLanguage("en_US");
	}
	
	private void getGemItemDataFromServer() 
	{
		
		AppBaseApi.instance().getAllGemItems(new BaseApiRequestDelegate() {
			@Override
			public void procSucc() 
			{
				// The rechargeList and gemTip fields are cached in AppBase, so a later opening can
				// skip the request. renderGemList shows the error tip if the parsed list is empty.
				AppBase.gemItems = DataParserUtils.gemItemListParser(resultDatas.optJSONArray("rechargeList"));
				AppBase.buyGemTip = resultDatas.optString("gemTip");
				
				renderGemList();
			}
			@Override
			public void procFail() 
			{
				showResultTip(R.string.common_server_error);
			}
		});
	}

	/**
	 * Refreshes the gem display in the current scene's skeleton layer so the new gem count shows
	 * after closing, then resets START and finishes.
	 */
	public void dissmiss() 
	{
		if ( isReturnOK ) 
		{
			setResult(RESULT_OK);
		}
		
		if ( MainActivity.instance.mScene.getSkeletonLayer() != null )  
		{
			MainActivity.instance.mScene.getSkeletonLayer().refreshGem();
		}
		
		START = false;
		finish();
		System.gc();
	}

	@Override
	protected void doPause() {
	}
	
	@Override
	protected void doResume() 
	{
		/**更新元宝和金币*/
		updateCoinAndGems();
	}
	
	public MobileSecurePayHelper mspHelper;
	
	/**
	 * Handles the PayPal result. RESULT_OK adds the pending item's gems locally, so 50 gems plus
	 * an item of 100 gives 150. Every outcome clears buyGemItem and payUrl.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if ( requestCode == PAYPAL_ACTIVITY_REQUEST_CODE ) 
		{
			
			if ( resultCode == Activity.RESULT_OK ) 
			{
				ViewUtils.showSystemTip(R.string.payment_succeeded, this);
				AppBase.player.gemCount += AppBase.buyGemItem.gemCount;
				updateCoinAndGems();
			}else if ( resultCode == Activity.RESULT_CANCELED ) 
			{
				ViewUtils.showSystemTip(R.string.payment_cancel, this);
			}else {
				ViewUtils.showSystemTip(R.string.payment_failed, this);
			}
			AppBase.buyGemItem = null;
			AppBase.payUrl = null;
		}
	}
	
	private ProgressDialog mProgress = null;
	/**
	 * Exceptions from dismiss are printed and not passed on.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The order string is signed with Rsa.sign, then the signature is URL-encoded and appended as
	 * orderInfo&sign="..."&sign_type="RSA". When pay returns true, the payment has started and a
	 * progress dialog shows until processAlipayCallback closes it.
	 */
	public void payByAliPay(String tradeNoUpon,GemItem gemItem) 
	{
		String orderInfo = getOrderInfo(tradeNoUpon,gemItem);
		String signType = getSignType();
		String strsign = sign(signType, orderInfo);
		strsign = URLEncoder.encode(strsign);
		String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&" + getSignType();
		MobileSecurePayer mspayer = new MobileSecurePayer();
		boolean bRet = mspayer.pay(info, handler, alipay_request_id, this);
		if (bRet == true) {
			//表示启动支付
			mProgress = BaseHelper.showProgress(this, null, "正在支付", false, true);
		}
	}

	/**
	 * Only messages whose what is alipay_request_id are handled; all others are ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case alipay_request_id: {
				processAlipayCallback(msg);
			}
				break;
			default:
				break;
			}
		};
	};

	String sign(String signType, String content) {
		return Rsa.sign(content, "YOUR_ALIPAY_RSA_PRIVATE_KEY");
	}


	String getSignType() {
		return "sign_type=\"" + "RSA" + "\"";
	}


	String getCharset() {
		return "charset=\"utf-8\"";
	}

	/**
	 * Builds key="value" pairs joined by "&". notify_url combines the server URL, the player id
	 * and the trade number, so the server callback can find the order.
	 */
	String getOrderInfo(String tradeNoUpon,GemItem gemItem) {
		
		String strOrderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + tradeNoUpon + "\"";//商户订单号
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + "War Alert "+gemItem.gemCount+" Glods" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + "War Alert  "+gemItem.gemCount+" Golds" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + gemItem.priceCn + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + UponApiBase.serverUrl+"/alipayorder/callback/" + AppBase.instance.getPlayerId() + "/" + tradeNoUpon + "\"";

		return strOrderInfo;
	}
	
	/**
	 * Cuts the memo out of the result string between "memo=" and ";result=". For example,
	 * "a;memo=X;result=Y" gives "X".
	 */
	private void processAlipayCallback(Message msg) 
	{
		String strRet = (String) msg.obj;
		
		closeProgress();
		
		String memo = "memo=";
		int imemoStart = strRet.indexOf("memo=");
		imemoStart += memo.length();
		int imemoEnd = strRet.indexOf(";result=");
		memo = strRet.substring(imemoStart, imemoEnd);
		
		int status;
		try {
			ResultChecker resultChecker = new ResultChecker(strRet);
			// On success the order is confirmed with status 1, and gems are credited in the
			// callback. The return skips the failure code below.
			if (resultChecker.isPayOkSimple() == true) {
				status = 1;
				AppBaseApi.instance().comfirmAliPayOrder(AppBase.tradeNoUpon, status, new BaseApiRequestDelegate() {
						public void procSucc() 
						{
							ViewUtils.showSystemTip(R.string.payment_succeeded, GemDialogActivity.this);
							AppBase.player.gemCount += AppBase.buyGemItem.gemCount;
							AppBase.buyGemItem = null;
							AppBase.tradeNoUpon = null;
							updateCoinAndGems();
						}
						
						public void procFail() 
						{
							ViewUtils.showSystemTip(R.string.payment_failed, GemDialogActivity.this);
							AppBase.buyGemItem = null;
							AppBase.tradeNoUpon = null;
						};
				});
				return;
			} else {
				BaseHelper.showDialog(this, "提示", memo, android.R.drawable.ic_dialog_alert);
				status = 2;
			}
		} catch (Throwable e) {
			BaseHelper.showDialog(this, "提示", memo, android.R.drawable.ic_dialog_alert);
			status = 2;
		}

		// Reached when the payment did not succeed or ResultChecker threw. Status 2 is reported
		// without a delegate, and the pending purchase fields are cleared.
		AppBaseApi.instance().comfirmAliPayOrder(AppBase.tradeNoUpon, status, null);
		AppBase.buyGemItem = null;
		AppBase.tradeNoUpon = null;
	}
	
	@Override
	protected void onDestroy() {
		// Clears instance only if it still points here, so destroying an older dialog does not
		// wipe a newer one's reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
