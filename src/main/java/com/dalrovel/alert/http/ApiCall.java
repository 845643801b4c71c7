/*
 * Holds one pending server request: a path, a parameter map, the callback for the result and the
 * verb to send it with. The status constants are the codes found in, or written into, the JSON
 * header of a result.
 */
package com.dalrovel.alert.http;

import java.util.HashMap;

public class ApiCall {
	public static final String GET = "get";
	public static final String POST = "post";

	public static final int APICALL_OK = 200;
	
	public static final int APICALL_CLIENT_NETERROR = 401;
	
	/**
	 * 客户端发出的请求，服务器端收到后报错 400,参数错误
	 */
	public static final int APICALL_PARA_ERROR = 400;
	
	/**
	 * 客户端发出的请求，服务器端收到后报错 402 断网
	 */
	public static final int APICALL_CLIENT_ERROR = 402;
	
	public static final int APICALL_SERVER_MAINTENANCE = 500;
	
	public static final int APICALL_PARSEDATA_ERROR = 505;
	
	
	/**
	 * This is a path only. It is appended straight onto the server address, so it has to start
	 * with a slash.
	 */
	public String method;
	public String methodType;
	public HashMap<String, String> parameters;// 参数
	public ApiRequestDelegate requestDelegate;
	public boolean synchronously;// 有返回与否2取1

	public ApiCall(String method, HashMap<String, String> parameters, ApiRequestDelegate requestDelegate, String methodType) {
		this.method = method;
		this.parameters = parameters;
		this.requestDelegate = requestDelegate;
		this.methodType = methodType;
	}
}
