/*
 * Holds fixed settings for the Alipay payment integration: the partner ID, a seller account that
 * is the same value as the partner ID, the merchant RSA private key, Alipay's RSA public key, and
 * the plugin APK file name.
 */
package com.alipay;

public class PartnerConfig {

	//合作者身份ID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	
	//商户收款账号
	public static final String SELLER = PARTNER;
	
	//商户（RSA）私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	
	//支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCGAhfnG7eStQnEbmcys5u+RkF5+deCmQtkmBaK +bYOe6RxTMgO2nnJ0sMpjqyeDYRmU/P4HaGF0R9VDbOpDxh7K3Ctt3KrO615YXZDJj8vaVkOXlLg dMz+T05uc1CbZ/hqzYKhRO/BX55AGP2pBjrO6Z6seBu1G+eUOsPyZIlFnQIDAQAB";
	
	/***
	 * 插件apk名，内置维护插件的版本号
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin223_0309.apk";
}
