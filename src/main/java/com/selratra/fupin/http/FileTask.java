/*
 * Runs one cache read or write per instance on a background thread: the tag given to the
 * constructor picks the operation and file base name in doInBackground, and onPostExecute reports
 * the outcome to the callback on the main thread. Each list kind and page gets its own file, so
 * pages are read and replaced independently.
 */
package com.selratra.fupin.http;

import android.os.AsyncTask;

import com.selratra.fupin.base.FileCache;
import com.selratra.fupin.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 工作模块的本地缓存读写任务。文件放在FileCache.getWorkDataDirectory()下(退出登录时删除)。
 * 保存：execute(list[, page])；读取：execute([page])。
 */
public class FileTask extends AsyncTask<Object, Void, Object> {

	/**
	 * Save and read tags come in pairs, odd to save and even to read, and each pair uses one file
	 * base name in doInBackground.
	 */
	public static final int TAG_SAVE_WORKLIST = 1;// 保存"动态"页数据
	public static final int TAG_GET_WORKLIST = 2;// 读取"动态"页数据
	public static final int TAG_SAVE_WORKLOG = 3;// 保存工作日志列表(按页)
	public static final int TAG_GET_WORKLOG = 4;// 读取工作日志列表(按页)
	public static final int TAG_SAVE_SENDTASK = 5;// 保存发送的任务列表(按页)
	public static final int TAG_GET_SENDTASK = 6;
	public static final int TAG_SAVE_RECEIVETASK = 7;// 保存接收的任务列表(按页)
	public static final int TAG_GET_RECEIVETASK = 8;
	public static final int TAG_SAVE_SENDNOTICE = 9;// 保存发送的公告列表(按页)
	public static final int TAG_GET_SENDNOTICE = 10;
	public static final int TAG_SAVE_RECEIVENOTICE = 11;// 保存接收的公告列表(按页)
	public static final int TAG_GET_RECEIVENOTICE = 12;

	private int mTag;
	private FileCallBack fileCallBack;

	public FileTask(int tag, FileCallBack callBack) {
		this.mTag = tag;
		this.fileCallBack = callBack;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Any exception, including a page that is not a String, is caught here and ends as null,
		// which onPostExecute reports as failure.
		try {
			switch (mTag) {
			case TAG_SAVE_WORKLIST:
				FileUtils.serializeObject(getPath("work_list", null), params[0]);
				return null;
			case TAG_GET_WORKLIST:
				return FileUtils.unserializeObject(getPath("work_list", null));
			case TAG_SAVE_WORKLOG:
				// Saves read the page from params[1]; a save tag given only a list throws
				// ArrayIndexOutOfBoundsException, which is caught and ends the save.
				FileUtils.serializeObject(getPath("work_log", (String) params[1]), params[0]);
				return null;
			case TAG_GET_WORKLOG:
				return FileUtils.unserializeObject(getPath("work_log", (String) params[0]));
			case TAG_SAVE_SENDTASK:
				FileUtils.serializeObject(getPath("send_task", (String) params[1]), params[0]);
				return null;
			case TAG_GET_SENDTASK:
				return FileUtils.unserializeObject(getPath("send_task", (String) params[0]));
			case TAG_SAVE_RECEIVETASK:
				FileUtils.serializeObject(getPath("receive_task", (String) params[1]), params[0]);
				return null;
			case TAG_GET_RECEIVETASK:
				return FileUtils.unserializeObject(getPath("receive_task", (String) params[0]));
			case TAG_SAVE_SENDNOTICE:
				FileUtils.serializeObject(getPath("send_notice", (String) params[1]), params[0]);
				return null;
			case TAG_GET_SENDNOTICE:
				return FileUtils.unserializeObject(getPath("send_notice", (String) params[0]));
			case TAG_SAVE_RECEIVENOTICE:
				FileUtils.serializeObject(getPath("receive_notice", (String) params[1]), params[0]);
				return null;
			case TAG_GET_RECEIVENOTICE:
				return FileUtils.unserializeObject(getPath("receive_notice", (String) params[0]));
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Save tasks are built with a null callback, so they stop here.
		if (fileCallBack == null) {
			return;
		}
		// 空列表按读取失败处理
		if (result == null || (result instanceof List && ((List<?>) result).isEmpty())) {
			fileCallBack.onFailure();
		} else {
			// Non-empty lists and any non-list object arrive here unchanged, so the callback must
			// cast data itself.
			fileCallBack.onSuccess(result);
		}
	}

	/** 例如 work_log 第1页为 <工作缓存目录>/work_log_1 */
	private static String getPath(String name, String page) {
		String fileName = page == null ? name : name + "_" + page;
		return FileCache.getWorkDataDirectory() + File.separator + fileName;
	}
}
