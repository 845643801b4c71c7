package com.dalrovel.alert.http;

public interface UponApiDelegate {
	
	/**
	 * Called before the result Json is assigned to their object(s)
	 * */
	public void willReceiveResult(String jsonData);
	
	/**
	 * Called after the result Json is assigned to their object(s)
	 * */
	public void didReceiveResult(String jsonData);
}
