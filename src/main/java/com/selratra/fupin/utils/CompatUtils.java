/*
 * Starts AsyncTasks on the shared thread pool instead of the serial queue that execute uses by
 * default, so they may run at the same time.
 */
package com.selratra.fupin.utils;

import android.os.AsyncTask;

public class CompatUtils {

	/**
	 * Runs the task on the thread pool, so image loads do not queue behind one another on the
	 * serial executor.
	 */
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
