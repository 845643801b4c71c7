// Stand-in for the Alipay integration kit's MobileSecurePayHelper (billing, not rebuilt): the secure-pay plug-in is MobileSecurePayer here.
package com.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	/** The plug-in is always there: MobileSecurePayer stands in for it, so nothing needs installing. */
	public boolean detectMobile_sp() {
		return true;
	}
}
