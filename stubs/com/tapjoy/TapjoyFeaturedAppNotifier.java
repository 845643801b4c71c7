// Stand-in for the Tapjoy SDK (ads, not rebuilt): the answer to getFeaturedApp.
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier {
	void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject);

	void getFeaturedAppResponseFailed(String error);
}
