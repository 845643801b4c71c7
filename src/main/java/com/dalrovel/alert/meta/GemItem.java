package com.dalrovel.alert.meta;

public class GemItem {
	public int id;
	public int discount;//折扣
	public int gemCount;//钻数量
	public double price;//海外rmb
	public double priceCn;//国服rmb
	/**
	 * 获取每个gem item的折扣价格  取两位小数
	 * @param isCN
	 * @return
	 */
	public double getDiscountPrice(boolean isCN){
		// Truncates to two decimals. 1000 at discount 80 gives 800.0; 9.99 at 85 gives 849.15, cut
		// to 8.49.
		if(isCN){
			return (int)(Math.round(priceCn*100)*discount/100)/100d;
		}else{
			return (int)(Math.round(price*100)*discount/100)/100d;
		}
	}
}
