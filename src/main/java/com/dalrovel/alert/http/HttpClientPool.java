/*
 * Reuses Apache HTTP clients across background requests through one lazily created instance and a
 * static queue shared by all callers. A request thread checks a client out, uses it, and checks it
 * back in. Check-out builds a new client with 40-second connect and read timeouts when the queue
 * is empty, and check-in keeps at most six idle clients.
 */
package com.dalrovel.alert.http;

import java.util.LinkedList;
import java.util.Queue;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientPool {
  private final static int MAX_NUM_HTTP_CLIENTS = 6;
  public static HttpClientPool instance;
	
	/**
	 * Guarded by synchronizing on the queue itself in check-out and check-in.
	 */
	private static final Queue<HttpClient> httpClients = new LinkedList<HttpClient>();

	 private static int timeoutConnection = 40*1000;
	 private static int timeoutSocket = 40*1000;
	 
	public static HttpClientPool instance() {
		if (instance == null) {
			instance = new HttpClientPool();
		}
		return instance;
	}
	
	private HttpClientPool() {

	}
	
	public HttpClient checkOutHttpClient() {
		HttpClient httpClient;
		synchronized (httpClients) {
			httpClient = httpClients.poll();
		}

		if (httpClient == null) {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpClient = new DefaultHttpClient(httpParameters);
		}
		return httpClient;
	}
	
	public void checkInHttpClient(HttpClient httpclient) {
		synchronized (httpClients) {
			// With six clients already idle, the returned one is dropped rather than queued.
			if (httpClients.size() < MAX_NUM_HTTP_CLIENTS){
				httpClients.offer(httpclient);
			}
		}
	}
	
	public static void clear() {
		if (httpClients.size() > 0) {
			httpClients.clear();
		}
	}
}
