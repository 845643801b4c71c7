/*
 * Sends requests to the game server and delivers each JSON result back through callbacks.
 * asyncCallMethod wraps the arguments in an ApiCall and starts a thread that borrows a pooled
 * client, builds a POST form or a GET query string, and runs it. Failures become a synthetic JSON
 * header carrying an ApiCall error code instead of an exception. The result then runs on the
 * handler's thread or a fresh thread, where the optional UponApiDelegate hears about it before and
 * after the call's own delegate.
 */
package com.dalrovel.alert.http;

import android.os.Handler;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.common.util.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class UponApiBase {

	// Turn this on or off to enable/disable the use of compression
	public static final boolean useCompression = false;
	public static final boolean usePost = true;

	/**
	 * Counts attempts, not extra retries: with 1, each request is sent once, and a failed attempt
	 * still waits RETRY_INTERVAL milliseconds before the error result is returned.
	 */
	public static final int RETRIES = 1;
	public static final int RETRY_INTERVAL = 2000;


	private UponApiDelegate uponApiDelegate;

	/**
	 * Static and mutable, so changing it redirects every later request of every subclass.
	 */
	public static String serverUrl = "http://game-server.example/waralert";
	public static String cn_serverUrl = "http://game-server-cn.example/waralert";
	public static String en_serverUrl = "http://game-server.example/waralert";
	
	/**
	 * When non-null, results are posted to this handler's thread; when null, each result runs on a
	 * new thread.
	 */
	public Handler handler;

	protected Queue<ApiCall> queue;

	public static boolean callSucceeded() {
		return true;
	}
	
	protected abstract boolean isBlockingCall(String method);
	
	
	public UponApiBase(Handler handler) {
		this.handler = handler;
	}

	protected void updateGameData(String jsonData) {

	}

	/**
	 * Order matters to listeners: willReceiveResult runs before the call's own delegate handles
	 * the result and didReceiveResult runs after it. A null listener or delegate is skipped.
	 */
	protected void receivedApiCallResult(ApiCall apicall, String jsonData) {
		if (uponApiDelegate != null) {
			uponApiDelegate.willReceiveResult(jsonData);
		}

		if (apicall.requestDelegate != null) {
			apicall.requestDelegate.apiCalledWithResult(jsonData);
		}

		if (uponApiDelegate != null) {
			uponApiDelegate.didReceiveResult(jsonData);
		}
	}

	private class ReceivedRunnable implements Runnable {
		ApiCall apiCall;
		String resultJsonData;

		ReceivedRunnable(ApiCall apicall, String jsonData) {
			this.apiCall = apicall;
			this.resultJsonData = jsonData;
		}

		@Override
		public void run() {
			receivedApiCallResult(this.apiCall, this.resultJsonData);
		}
	}

	// Runs the call and hands its result to the UI callbacks
	protected boolean executeApiCall(HttpClient httpclient, ApiCall apicall) {
		String jsonData;
		// With the server switched off in AppBase, no request is made: after a short pause the
		// call gets a header-only result with code 402, so delegates take their failure path.
		if (!AppBase.IS_CONNECT_SERVER) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			jsonData = "{\"header\":{\"code\":\"" + ApiCall.APICALL_CLIENT_ERROR + "\"}}";
		} else {
			jsonData = executeHttpRequest(httpclient, apicall);
		}

		LogUtils.d("executeApiCall", serverUrl + apicall.method + jsonData);
		if (handler != null) {
			handler.post(new ReceivedRunnable(apicall, jsonData));
		} else {
			new Thread(new ReceivedRunnable(apicall, jsonData)).start();
		}

		return true;
	}

	// Posts the parameters as a form to the server
	public String executeHttpRequest(HttpClient httpClient, String path, Map<String, String> parameters) {

		// Unlike asyncCallMethod, this runs on the caller's thread and returns the body or error
		// JSON directly, without any callbacks; it always POSTs.
		HttpPost httpRequest = new HttpPost(serverUrl + path);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (parameters != null) {
			Set<String> paraNames = parameters.keySet();
			for (String paraName : paraNames) {
				params.add(new BasicNameValuePair(paraName, parameters.get(paraName)));
			}
		}

		try {
			// If UTF-8 encoding were refused, the error is only logged and the POST goes out with
			// no body.
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpentity);
		} catch (UnsupportedEncodingException e) {
			try {
				LogUtils.e("UponHttpClient UnsupportedEncodingException", e.getMessage());
			} catch (Throwable th) {
				LogUtils.e("UponHttpClient_1 UnsupportedEncodingException", " NULL POINT");
			}

		}

		return executePost(httpClient, httpRequest);
	}

	/**
	 * Chooses the verb by methodType, ignoring case: only "post" gives a POST, and any other
	 * value, including null, builds a GET.
	 */
	private String executeHttpRequest(HttpClient httpclient, ApiCall apicall) {

		String httpGetUrl = null;
		String result;
		if (ApiCall.POST.equalsIgnoreCase(apicall.methodType)) {
			HttpPost httpRequest = new HttpPost(serverUrl + apicall.method);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			if (apicall.parameters != null) {
				Set<String> paraNames = apicall.parameters.keySet();
				for (String paraName : paraNames) {
					params.add(new BasicNameValuePair(paraName, apicall.parameters.get(paraName)));
				}
			}

			try {
				HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
				httpRequest.setEntity(httpentity);
			} catch (UnsupportedEncodingException e) {
				try {
					LogUtils.e("UponHttpClient UnsupportedEncodingException", e.getMessage());
				} catch (Throwable th) {
					LogUtils.e("UponHttpClient_1 UnsupportedEncodingException", " NULL POINT");
				}

			}

			result = executePost(httpclient, httpRequest);
		} else {
			// Parameters become a query string in the map's iteration order, the first prefixed
			// with ? and the rest with &, and only the values are URL-encoded. For example, method
			// "/p" with {name: "a b"} gives serverUrl + "/p?name=a+b"; a null or empty map leaves
			// the URL bare.
			StringBuilder getUrl = new StringBuilder();
			getUrl.append(serverUrl);
			getUrl.append(apicall.method);
			try {
				int i = 0;
				if (apicall.parameters != null) {
					Set<String> paraNames = apicall.parameters.keySet();
					for (String paraName : paraNames) {
						if (i == 0) {
							getUrl.append("?" + paraName + "=" + URLEncoder.encode(apicall.parameters.get(paraName), "UTF-8"));
						} else {
							getUrl.append("&" + paraName + "=" + URLEncoder.encode(apicall.parameters.get(paraName), "UTF-8"));
						}
						i++;
					}
				}
				httpGetUrl = getUrl.toString();
			} catch (UnsupportedEncodingException e) {
				try {
					LogUtils.e("UponHttpClient UnsupportedEncodingException", e.getMessage());
				} catch (Throwable th) {
					LogUtils.e("UponHttpClient_1 UnsupportedEncodingException", " NULL POINT");
				}

			}
			// Stays null only when encoding failed; the request is then abandoned with code 402.
			if (httpGetUrl == null)
				return "{\"header\":{\"code\":\"" + ApiCall.APICALL_CLIENT_ERROR + "\"}}";
			result = executeGet(httpclient, new HttpGet(httpGetUrl));
		}

		return result;
	}

	/**
	 * A 200 status returns the body decoded as UTF-8, and any other status or IOException counts
	 * as a failed attempt. An IOException whose message contains "refused" ends at once with code
	 * 500. A null message makes indexOf throw, and the inner catch only logs that.
	 */
	private String executePost(HttpClient httpClient, HttpPost post) {
		int doCount = 0;
		while (doCount < RETRIES) {
			try {
				HttpResponse httpResponse = httpClient.execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				}
			} catch (IOException e) {
				try {
					String messges = e.getMessage();
					LogUtils.e("UponHttpClient IOException", messges);
					if (messges.indexOf("refused") >= 0) {
						return "{\"header\":{\"code\":\"" + ApiCall.APICALL_SERVER_MAINTENANCE + "\"}}";
					}
				} catch (Throwable th) {
					LogUtils.e("UponHttpClient_1 IOException", " NULL POINT");
				}
			}
			try {
				Thread.sleep(RETRY_INTERVAL);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			doCount++;
		}
		return "{\"header\":{\"code\":\"" + ApiCall.APICALL_CLIENT_ERROR + "\"}}";
	}

	public String executeGet(HttpClient httpClient, HttpGet get) {
		int doCount = 0;
		while (doCount < RETRIES) {
			try {
				HttpResponse httpResponse = httpClient.execute(get);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				}
			} catch (IOException e) {
				try {
					String messges = e.getMessage();
					LogUtils.e("UponHttpClient IOException", messges);
					if (messges.indexOf("refused") >= 0) {
						return "{\"header\":{\"code\":\"" + ApiCall.APICALL_SERVER_MAINTENANCE + "\"}}";
					}
				} catch (Throwable th) {
					LogUtils.e("UponHttpClient_1 IOException", " NULL POINT");
				}

			}
			try {
				Thread.sleep(RETRY_INTERVAL);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			doCount++;

		}
		return "{\"header\":{\"code\":\"" + ApiCall.APICALL_CLIENT_ERROR + "\"}}";
	}

	private class AsynchThread extends Thread {
		ApiCall apiCall;

		AsynchThread(ApiCall apicall) {
			this.apiCall = apicall;
		}

		@Override
		public void run() {
			// The client goes back to the pool only after executeApiCall returns, so one client
			// serves one request at a time.
			HttpClient httpclient = HttpClientPool.instance().checkOutHttpClient();
			executeApiCall(httpclient, apiCall);
			HttpClientPool.instance().checkInHttpClient(httpclient);
		}
	}

	/**
	 * Returns at once; the result arrives later through apiRequestDelegate, on the handler's
	 * thread or a new thread.
	 */
	public void asyncCallMethod(String method, HashMap<String, String> parameters, ApiRequestDelegate apiRequestDelegate, String methodType) {
		ApiCall apicall = new ApiCall(method, parameters, apiRequestDelegate, methodType);
		apicall.synchronously = false;
		AsynchThread asynchRunable = new AsynchThread(apicall);
		asynchRunable.start();
	}

}
