/*
 * Callback that receives the raw JSON text of one finished request.
 */
package com.dalrovel.alert.http;

public interface ApiRequestDelegate {
	
	public void apiCalledWithResult(String jsonData);
	
}
