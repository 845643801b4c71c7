/*
 * Modal panel that offers two payment paths for one gem item. The constructor shows the panel as
 * an overlay, builds a billing service tied to MainActivity, registers a purchase observer that
 * posts to MainActivity's handler, and stamps developerPayload with the current time. The Google
 * button runs the billing request on a new thread and posts any error tip back through the
 * handler. The PayPal button creates a server order and, on success, opens PaypalActivity with
 * request code 1010. dismiss hides the overlay, clears the payload and unbinds the billing
 * service.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.paypal.android.MECL.PayPal;
import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.PaypalActivity;
import com.dalrovel.alert.activity.dialog.DialogActivity;
import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.billing.BillingPurchaseObserver;
import com.dalrovel.alert.billing.BillingService;
import com.dalrovel.alert.billing.PurchaseObserver;
import com.dalrovel.alert.billing.ResponseHandler;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.meta.GemItem;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import java.util.HashMap;

/**
 * Lets the player choose between PayPal and Google in-app billing for a gem item.
 */
public class ChoosePayMethodView extends BaseView {
	ImageView paypayBtn;
	ImageView googleCheckout;
	GemItem gemItem;
	Handler mHandler;
	BillingService mBillingService;
	PurchaseObserver mPurchaseObserver;
	/**
	 * Static, so every instance shares it. It is set to the current time in milliseconds as a
	 * string at construction, cleared to null on dismiss, and sent with each Google purchase
	 * request.
	 */
	public static String developerPayload;

	public ChoosePayMethodView(Context context, GemItem g) {
		super(R.layout.choose_pay_method_view, context);

		paypayBtn = (ImageView) findViewById(R.id.paypal);
		googleCheckout = (ImageView) findViewById(R.id.google_check);
		BtnClick btnClick = new BtnClick();
		paypayBtn.setOnClickListener(btnClick);
		googleCheckout.setOnClickListener(btnClick);
		gemItem = g;

		ViewUtils.showOverlay(this);
		mHandler = MainActivity.instance.handler;
		mPurchaseObserver = new BillingPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(MainActivity.instance);
		ResponseHandler.register(mPurchaseObserver);

		// Maps gem item ids 1 to 6 to the product id sent to billing; for any other id, get
		// returns null in payByGoogleCheckout.
		itemId2ProductId.put(1, "waralert_new_1");
		itemId2ProductId.put(2, "waralert_new_2");
		itemId2ProductId.put(3, "waralert_new_3");
		itemId2ProductId.put(4, "waralert_new_4");
		itemId2ProductId.put(5, "waralert_new_5");
		itemId2ProductId.put(6, "waralert_new_6");
		developerPayload = System.currentTimeMillis()+"";
	}

	@Override
	public void dismiss() {
		ViewUtils.hideOverlay(this);
		developerPayload = null;
		if(mBillingService!=null){
			mBillingService.unbind();
		}
	}

	class BtnClick extends SoundEffectsClickListener {
		@Override
		public void click(View v) {
			// Google billing runs off the main thread, which is why its tips are posted through
			// mHandler. Any other view id, here the PayPal button, runs directly on the main
			// thread.
			if (v.getId() == R.id.google_check) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						payByGoogleCheckout();
					}
				}).start();
			} else {
				payByPaypal();
			}
		}
	}

	private static HashMap<Integer, String> itemId2ProductId = new HashMap<Integer, String>();

	/**
	 * Beyond logging, nothing happens unless the PayPal library is initialized and
	 * GemDialogActivity holds a non-blank device reference token.
	 */
	private void payByPaypal(){
		if (PayPal.getInstance() == null || !PayPal.getInstance().isLibraryInitialized() 
				|| StringUtils.isBlank(GemDialogActivity._deviceReferenceToken)){
			LogUtils.e("GemItemView", " payWithPaypal error");
			LogUtils.e("GemItemView", " payWithPaypal _deviceReferenceToken = " + GemDialogActivity._deviceReferenceToken);
		} else {
			AppBase.buyGemItem = gemItem;
			((DialogActivity) getContext()).showProcessView();
			AppBaseApi.instance().addPaypalOrder(gemItem.id,
					new CommonRequestDelete(getContext(),0) {
				@Override
				public void procSucc() {
					GemDialogActivity activity = (GemDialogActivity) ChoosePayMethodView.this.getContext();
					activity.hidenProcessView();
					String payUrl = resultDatas.optString("url");
					// A null or whitespace-only url is treated as a server error, and the overlay
					// stays shown.
					if(payUrl != null && payUrl.trim().length() != 0) {
						ViewUtils.hideOverlay(ChoosePayMethodView.this);
						// The server's payment URL gets the device reference token appended as the
						// drt parameter and is stored in AppBase.payUrl before PaypalActivity
						// starts.
						AppBase.payUrl = payUrl + "&drt=" + GemDialogActivity._deviceReferenceToken;
						activity.goActivityWithResult(PaypalActivity.class, 1010, null);
					} else {
						ViewUtils.showSystemTip(R.string.common_server_error, activity);
					}
				}
			});
		}
	}

	private void payByGoogleCheckout(){
		try{
			// Both billing calls run on the worker thread started in BtnClick, so every tip goes
			// through mHandler. Any thrown Throwable shows the same failure tip as a rejected
			// request.
			boolean billingSupported = mBillingService.checkBillingSupported();
			if (!billingSupported) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ViewUtils.showSystemTip(R.string.in_app_not_support, getContext());
					}
				});
			} else {
				if(! mBillingService.requestPurchase(itemId2ProductId.get(gemItem.id), developerPayload)){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ViewUtils.showSystemTip(R.string.stip_payment_failed_google, getContext());
						}
					});
				}
			}
		} catch (Throwable t) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ViewUtils.showSystemTip(R.string.stip_payment_failed_google, getContext());
				}
			});
		}
	}
}
