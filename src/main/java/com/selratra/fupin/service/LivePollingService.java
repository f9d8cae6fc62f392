/*
 * Polls the server for new live-broadcast items and broadcasts them to the app. It mirrors the
 * chat poller but uses live type "1", the live since-id, the "liveData" extra and action
 * com.selratra.LIVERECEIVER. Each run, scheduled by BasePollingService, is skipped when offline
 * and sends nothing unless the result code is "0" and data is present.
 */
package com.selratra.fupin.service;

import android.content.Intent;
import android.os.Bundle;

import com.selratra.fupin.entry.CommentData;
import com.selratra.fupin.entry.CommentDataResult;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.HttpRequestUtils;
import com.selratra.fupin.utils.CommonUtils;
import com.selratra.fupin.utils.LiveDataUtils;
import com.selratra.fupin.utils.MLog;

public class LivePollingService extends BasePollingService{

	public static final String ACTION = "com.selratra.fupin.service.LivePollingService";
	
	/**
	 * Reused across runs; each putExtras overwrites the "liveData" extra before sending.
	 */
	private Intent liveReceiverIntent = new Intent("com.selratra.LIVERECEIVER");
	private HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
	/**
	 * The polling interval in seconds, read by the base class each time it handles an intent.
	 */
	private int pollingTime = LiveDataUtils.getLivePollingTime();

	public LivePollingService() {
		super("");
	}

	public void onExecute(Intent intent){
		if(!CommonUtils.isNetworkConnected()) return;
		try {
			String articleId = LiveDataUtils.getCurArticleId();
			String liveType = "1";
			String sinceId = LiveDataUtils.getLiveSinceId();
			String tagId = LiveDataUtils.getTagId();
			MLog.s("LivePollingThread:run");
			CommentDataResult result = httpRequestUtils.getLiveData(
												articleId, liveType, sinceId, "", tagId);
			if(result == null) return;
			Result res = result.getResult();
			if(res == null || !"0".equals(res.getCode())) return;
			CommentData data = result.getData();
			if(data == null) return;
			Bundle bundle = new Bundle();
			bundle.putSerializable("liveData", data);
			liveReceiverIntent.putExtras(bundle);
			sendBroadcast(liveReceiverIntent);
		}catch(Exception e) {
		}
	}

	/**
	 * The interval comes from LiveDataUtils when the service is created; 0 means the base default
	 * of 15.
	 */
	@Override
	public int configPollingTime() {
		return pollingTime;
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}
	
}
