package com.rallavel.framework.http;

/**
 * 
 *ClassName:HttpClientManager
 */
public class HttpClientManager {

}
