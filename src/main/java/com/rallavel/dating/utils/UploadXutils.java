/*
 * Posts upload parameters to the given host with xUtils HttpUtils and only logs the outcome.
 * Callers get no result or callback back.
 */
package com.rallavel.dating.utils;

import com.rallavel.framework.log.Logdeal;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UploadXutils {

	protected static final String TAG = "UploadXutils";

	public static void uploadMethod(RequestParams params,String uploadHost) {
		HttpUtils http = new HttpUtils();
		// The request runs asynchronously, so uploadMethod returns before any callback fires.
		http.send(HttpRequest.HttpMethod.POST,
				uploadHost, params,new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// On success, the response body, which the log text calls an md5 value, is
						// written to both logs.
						LogUtils.i("文件上传后获取的md5值：===  "+responseInfo.result);

						Logdeal.E(TAG, "UploadXutils.uploadMethod(...):onSuccess---"+"文件上传后获取的md5值：=== "+" -"+responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure, the exception and message are logged, and nothing is
						// retried.
						LogUtils.i("文件上传失败======");
						Logdeal.E(TAG, "UploadXutils.uploadMethod(...).:onFailure-"+"文件上传失败======"+"---"+ error+msg);
					}
				});

	}

}
