/*
 * Polls the server for new live chat comments and broadcasts them to the app. On each run driven
 * by BasePollingService, it checks the network and requests live data of type "4" for the current
 * article and tag after the stored chat since-id. When the result code is "0" and data is present,
 * it sends the CommentData under the "chatData" extra with action com.selratra.CHATRECEIVER.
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

public class ChatPollingService extends BasePollingService{

	public static final String ACTION = "com.selratra.service.ChatPollingService";
	
	/**
	 * One intent is reused for every broadcast, and putExtras replaces the "chatData" value on
	 * each run.
	 */
	private Intent chatReceiverIntent = new Intent("com.selratra.CHATRECEIVER");
	private HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
	/**
	 * The polling interval in seconds, read by the base class each time it handles an intent.
	 */
	private int pollingTime = LiveDataUtils.getChatPollingTime();

	public ChatPollingService() {
		super("");
	}

	public void onExecute(Intent intent){
		if(!CommonUtils.isNetworkConnected()) return;
		try {
			String articleId = LiveDataUtils.getCurArticleId();
			String liveType = "4";
			MLog.s("LiveChatPollingThread:run");
			String sinceId = LiveDataUtils.getChatSinceId();
			String tagId = LiveDataUtils.getTagId();
			CommentDataResult result = httpRequestUtils.getLiveData(articleId, liveType, sinceId, "", tagId);
			// A null result, a code other than "0" or missing data ends the run with no broadcast;
			// exceptions are logged.
			if(result == null) return;
			Result res = result.getResult();
			if(res == null || !"0".equals(res.getCode())) {
				return;
			}
			CommentData data = result.getData();
			if(data == null) return;
			Bundle bundle = new Bundle();
			bundle.putSerializable("chatData", data);
			chatReceiverIntent.putExtras(bundle);
			sendBroadcast(chatReceiverIntent);
		}catch(Exception e) {
			MLog.printStackTrace(e);
		}
	}

	/**
	 * Returns the value read when the service was created; 0 makes the base class fall back to 15.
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
