/*
 * Keeps a static map from URL to a status record holding an int code, and answers whether a URL is
 * marked started. Records come from getClientStatus and are placed with addUrl or replace, removed
 * with delUrl and read back with getStatus(String); all callers share the one map.
 */
package com.rallavel.framework.http;

import java.util.HashMap;

/**
 * 
 *ClassName:HttpClientStatus
 */
public class HttpClientStatus {

	private static HashMap<String, HttpClientStatus> mHashMap = new HashMap<String, HttpClientStatus>();
	
	
	private int status = 0;
	private String url;
	
	private HttpClientStatus(){
		
	}
	
	private HttpClientStatus(String url,int status){
		this.status = status;
		this.url = url;
	}
	
	
	public static HttpClientStatus getClientStatus(String url,int status){
		return new HttpClientStatus(url, status);
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}
	
	
	/**
	 * Returns true only when the URL has a record and its code is 1; an absent URL or any other
	 * code gives false.
	 */
	public static boolean checkUrlStart(String url){
		HttpClientStatus status = mHashMap.get(url);
		if(status == null){
			return false;
		}
		
		if(status.getStatus() ==1)
			return true;
		else return false;
	}
	
	
	public static void addUrl(String url,HttpClientStatus status){
		mHashMap.put(url, status);
	}
	public static void delUrl(String url){
		mHashMap.remove(url);
	}
	
	public static void replace(String url,HttpClientStatus status){
		mHashMap.remove(url);
		mHashMap.put(url, status);
	}
	
	public static HttpClientStatus getStatus(String url){
		HttpClientStatus status = mHashMap.get(url);
		return status;
	}
	
}
