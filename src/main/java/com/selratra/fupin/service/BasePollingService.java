/*
 * Base for services that poll again and again. Each handled intent first schedules the next run
 * through PollingUtils, passing this subclass and the action that getAction returned during
 * construction, and then calls onExecute. Because getAction runs inside the constructor, it must
 * not depend on subclass fields.
 */
package com.selratra.fupin.service;

import android.app.IntentService;
import android.content.Intent;

import com.selratra.fupin.utils.PollingUtils;

public abstract class BasePollingService extends IntentService {

	private static final int DEFAULT_POLLING_TIME = 15;
	private int pollingTime = 0;
	private String action = "";
	public BasePollingService(String name) {
		super(name);
		action = getAction();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Read here, not in the constructor: there a subclass's own fields are not yet set.
		int time = configPollingTime();
		if(time == 0) time = DEFAULT_POLLING_TIME;
		pollingTime = time;
		// 开始新的轮询
		PollingUtils.startPollingService(this, pollingTime, this.getClass(), action);
		onExecute(intent);
	}

	public abstract void onExecute(Intent intent);
	public abstract int configPollingTime();
	public abstract String getAction();
	
}
