package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.meta.GemItem;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

/**
 * One gem pack tile of the gem dialog. A tap buys the pack: with Alipay in China, otherwise
 * through the pay method choice (PayPal or Google). The context must be a GemDialogActivity.
 */
public class GemItemView extends RelativeLayout {
	
	TextView gemCount; // 钻数量
	TextView price; // 折扣价
	
	GemItem gemItem;
	
	public GemItemView(Context context, GemItem item) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.gem_item_view, this, true);
		
		gemCount = (TextView) findViewById(R.id.gem_count);
		price = (TextView) findViewById(R.id.price);
		
		gemItem = item;
		refreshData();
		
		setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				if(AppBase.isCN) {
					payByAliPay();
				} else {
					new ChoosePayMethodView(getContext(), gemItem);
				}
			}
		});
	}
	
	private void refreshData() {
		gemCount.setText(getContext().getString(R.string.gem_item_count, gemItem.gemCount));
		// 国服显示人民币价格，海外显示美元价格
		price.setText(getContext().getString(AppBase.isCN ? R.string.gem_item_price_cn : R.string.gem_item_price,
				gemItem.getDiscountPrice(AppBase.isCN)));
	}
	
	/**
	 * Asks the server for a trade number, then starts the Alipay payment with it. The dialog's
	 * Alipay callback reads AppBase.buyGemItem and AppBase.tradeNoUpon.
	 */
	private void payByAliPay() {
		final GemDialogActivity activity = (GemDialogActivity) getContext();
		AppBase.buyGemItem = gemItem;
		activity.showProcessView();
		AppBaseApi.instance().addAliPayOrder(gemItem.id, new CommonRequestDelete(activity, 0) {
			@Override
			public void procSucc() {
				activity.hidenProcessView();
				String tradeNo = resultDatas.optString("tradeNoUpon");
				if(StringUtils.isNotBlank(tradeNo)) {
					AppBase.tradeNoUpon = tradeNo;
					activity.payByAliPay(tradeNo, gemItem);
				} else {
					AppBase.buyGemItem = null;
					ViewUtils.showSystemTip(R.string.common_server_error, activity);
				}
			}
		});
	}
}
