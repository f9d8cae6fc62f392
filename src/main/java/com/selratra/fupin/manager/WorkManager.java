/*
 * Serves the work screens in two layers. Screen-facing methods only start a background task,
 * NetTaskWork with a tag and positional arguments for network calls or FileTask for the page
 * cache, and results come back through the given callback. The second layer fetches through the
 * inherited getWebObj with a parser chosen for each reply shape and returns null instead of
 * throwing. Caches are written only for non-empty lists, so an empty reply never overwrites a page
 * saved earlier.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.entry.Log;
import com.selratra.fupin.entry.NoticeDetail;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.entry.SearchResult;
import com.selratra.fupin.entry.Status;
import com.selratra.fupin.entry.Task;
import com.selratra.fupin.entry.TaskDetailResult;
import com.selratra.fupin.entry.WorkListEntry;
import com.selratra.fupin.http.FileCallBack;
import com.selratra.fupin.http.FileTask;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.http.NetTaskWork;
import com.selratra.fupin.manager.parser.json.NoticeDetailParser;
import com.selratra.fupin.manager.parser.json.ResultJsonParser;
import com.selratra.fupin.manager.parser.json.ResultParser;
import com.selratra.fupin.manager.parser.json.SearchResultListParser;
import com.selratra.fupin.manager.parser.json.TaskDetailResultParser;
import com.selratra.fupin.manager.parser.json.WorkLogListParser;
import com.selratra.fupin.manager.parser.json.WorkNewsListParser;
import com.selratra.fupin.manager.parser.json.WorkTaskListParser;
import com.selratra.fupin.utils.CheckUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * @ClassName: WorkManager
 * @Description: 工作(动态、日志、任务、公告、消息)相关
 *
 */
public class WorkManager extends BaseManager {

	/**
	 * volatile so the double-checked lock in getInstance never hands another thread a partly built
	 * manager.
	 */
	private static volatile WorkManager workManager;

	private WorkManager() {
	}

	public static WorkManager getInstance() {
		if (workManager == null) {
			synchronized (WorkManager.class) {
				if (workManager == null) {
					workManager = new WorkManager();
				}
			}
		}
		return workManager;
	}

	// ===============================页面调用部分=========================================

	/** 获取"动态"页数据 */
	public void getWorkListByWeb(NetCallBack netCallBack) {
		// Takes no arguments; the tag alone tells NetTaskWork what to fetch.
		new NetTaskWork(NetTaskWork.TAG_WORKNEWSLIST, netCallBack).execute();
	}

	/** 获取缓存的"动态"页数据 */
	public void getWorkListByFile(FileCallBack fileCallBack) {
		// Reads the single unpaged news file; onFailure follows whenever the read yields null or
		// an empty list.
		new FileTask(FileTask.TAG_GET_WORKLIST, fileCallBack).execute();
	}

	/** 缓存"动态"页数据 */
	public void saveWorkList(List<WorkListEntry> workList) {
		if (CheckUtils.isNoEmptyList(workList)) {
			// Passes no page, because the news cache file has no page suffix.
			new FileTask(FileTask.TAG_SAVE_WORKLIST, null).execute(workList);
		}
	}

	/** 是否有未读消息，返回"1"时显示红点 */
	public void isShowMessageRedDot(NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_SHOWMESSAGERED, netCallBack).execute();
	}

	/** 消息列表(第pnum页，每页psize条) */
	public void getMessageListByWeb(String pnum, String psize, NetCallBack netCallBack) {
		// pnum and psize go to NetTaskWork as strings in that order, for example "1" and "20" for
		// the first page of twenty.
		new NetTaskWork(NetTaskWork.TAG_MESSAGELIST, netCallBack).execute(pnum, psize);
	}

	/** 按类型(searchId 1..5)和关键字搜索工作内容 */
	public void getSearchListByWeb(String searchId, String param, String pnum, String psize, NetCallBack netCallBack) {
		// Arguments reach NetTaskWork in the order searchId, param, pnum, psize.
		new NetTaskWork(NetTaskWork.TAG_SEARCH, netCallBack).execute(searchId, param, pnum, psize);
	}

	/** 工作日志列表 */
	public void getWorkLogListByWeb(String pnum, String psize, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_WORKLOGLIST, netCallBack).execute(pnum, psize);
	}

	public void getWorkLogListByFile(String page, FileCallBack fileCallBack) {
		// page must match the string used when saving, since it becomes the file suffix: "1" reads
		// work_log_1.
		new FileTask(FileTask.TAG_GET_WORKLOG, fileCallBack).execute(page);
	}

	public void saveWorkLogList(List<Log> list, String page) {
		save(FileTask.TAG_SAVE_WORKLOG, list, page);
	}

	/** 删除日志 */
	public void deleteWorkLog(String id, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_WORKLOGDEL, netCallBack).execute(id);
	}

	/** 添加日志、任务、公告(imgs先上传) */
	public void addWorkLog(String title, String content, List<File> imgs, NetCallBack netCallBack) {
		// Strings and the file list go to NetTaskWork in one execute call, so their positions,
		// title, content, imgs, are the contract between the two.
		new NetTaskWork(NetTaskWork.TAG_ADDWORKLOG, netCallBack).execute(title, content, imgs);
	}

	public void addWorkTask(String title, String content, List<File> imgs, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_ADDWORKTASK, netCallBack).execute(title, content, imgs);
	}

	public void addWorkNotice(String title, String content, List<File> imgs, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_ADDWORKNOTICE, netCallBack).execute(title, content, imgs);
	}

	/** 提交任务评论 */
	public void submitComment(String taskId, String content, String parentId, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_SUBMITCOMMENT, netCallBack).execute(taskId, content, parentId);
	}

	/** 任务 发送/接收 列表 */
	public void getSendTaskListByWeb(String pnum, String psize, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_TASKSENDLIST, netCallBack).execute(pnum, psize);
	}

	public void getReceiveTaskListByWeb(String pnum, String psize, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_TASKRCVLIST, netCallBack).execute(pnum, psize);
	}

	public void getSendTaskListByFile(String page, FileCallBack fileCallBack) {
		// Send and receive lists use separate files, send_task and receive_task, so their pages
		// never overwrite each other.
		new FileTask(FileTask.TAG_GET_SENDTASK, fileCallBack).execute(page);
	}

	public void getReceiveTaskListByFile(String page, FileCallBack fileCallBack) {
		new FileTask(FileTask.TAG_GET_RECEIVETASK, fileCallBack).execute(page);
	}

	public void saveSendTaskList(List<Task> list, String page) {
		save(FileTask.TAG_SAVE_SENDTASK, list, page);
	}

	public void saveReceiveTaskList(List<Task> list, String page) {
		save(FileTask.TAG_SAVE_RECEIVETASK, list, page);
	}

	/** 公告 发送/接收 列表 */
	public void getSendNoticeListByWeb(String pnum, String psize, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_NOTICESENDLIST, netCallBack).execute(pnum, psize);
	}

	public void getReceiveNoticeListByWeb(String pnum, String psize, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_NOTICERCVLIST, netCallBack).execute(pnum, psize);
	}

	public void getSendNoticeListByFile(String page, FileCallBack fileCallBack) {
		new FileTask(FileTask.TAG_GET_SENDNOTICE, fileCallBack).execute(page);
	}

	public void getReceiveNoticeListByFile(String page, FileCallBack fileCallBack) {
		new FileTask(FileTask.TAG_GET_RECEIVENOTICE, fileCallBack).execute(page);
	}

	/**
	 * Notices reuse the Task type but write to send_notice and receive_notice files, kept apart
	 * from the task caches.
	 */
	public void saveSendNoticeList(List<Task> list, String page) {
		save(FileTask.TAG_SAVE_SENDNOTICE, list, page);
	}

	public void saveReceiveNoticeList(List<Task> list, String page) {
		save(FileTask.TAG_SAVE_RECEIVENOTICE, list, page);
	}

	/** 空列表不写，保留原缓存 */
	private void save(int tag, List<?> list, String page) {
		if (CheckUtils.isNoEmptyList(list)) {
			// List first and page second, the order FileTask's save tags read them in; the null
			// callback means nothing reports how the write went.
			new FileTask(tag, null).execute(list, page);
		}
	}

	// ===============================业务处理部分(NetTaskWork后台调用)=========================================
	// 均在失败时返回null

	// 工作动态列表
	public ArrayList<WorkListEntry> getWorkNewsListByWeb(String url, Map<String, String> map, String httpType) {
		// The same news parser serves getMessageList, so messages come back as WorkListEntry too.
		return (ArrayList<WorkListEntry>) getObj(url, map, httpType, new WorkNewsListParser());
	}

	// 工作日志列表
	public List<Log> getWorkLogListByWeb(String url, Map<String, String> map, String httpType) {
		return (List<Log>) getObj(url, map, httpType, new WorkLogListParser());
	}

	// 工作日志详情
	public Status getWorkLogDetailByWeb(String url, Map<String, String> map, String httpType) {
		// Log detail and log deletion share getStatus, which asks getWebObj for a Status by class
		// instead of through a parser.
		return getStatus(url, map, httpType);
	}

	// 删除日志
	public Status delWorkLogByWeb(String url, Map<String, String> map, String httpType) {
		return getStatus(url, map, httpType);
	}

	// 任务接收列表
	public List<Task> getReceiveTaskList(String url, Map<String, String> map, String httpType) {
		// Send and receive lists for both tasks and notices use WorkTaskListParser, so all four
		// return the same Task shape.
		return (List<Task>) getObj(url, map, httpType, new WorkTaskListParser());
	}

	// 任务发送列表
	public List<Task> getSendTaskList(String url, Map<String, String> map, String httpType) {
		return (List<Task>) getObj(url, map, httpType, new WorkTaskListParser());
	}

	// 任务详情(含评论)
	public TaskDetailResult getTaskDetailResult(String url, Map<String, String> map, String httpType) {
		return (TaskDetailResult) getObj(url, map, httpType, new TaskDetailResultParser());
	}

	// 公告接收列表(与任务同结构)
	public List<Task> getReceiveNoticeList(String url, Map<String, String> map, String httpType) {
		return (List<Task>) getObj(url, map, httpType, new WorkTaskListParser());
	}

	// 公告发送列表
	public List<Task> getSendNoticeList(String url, Map<String, String> map, String httpType) {
		return (List<Task>) getObj(url, map, httpType, new WorkTaskListParser());
	}

	// 公告详情
	public NoticeDetail getNoticeDetail(String url, Map<String, String> map, String httpType) {
		return (NoticeDetail) getObj(url, map, httpType, new NoticeDetailParser());
	}

	// 搜索
	public List<SearchResult> getSearchList(String url, Map<String, String> map, String httpType) {
		return (List<SearchResult>) getObj(url, map, httpType, new SearchResultListParser());
	}

	// 添加日志
	public Result addWorkLog(String url, Map<String, String> map, String httpType) {
		// The three add methods share ResultParser and differ only in the url and map their caller
		// passes.
		return (Result) getObj(url, map, httpType, new ResultParser());
	}

	// 添加任务
	public Result addWorkTask(String url, Map<String, String> map, String httpType) {
		return (Result) getObj(url, map, httpType, new ResultParser());
	}

	// 添加公告
	public Result addWorkNotice(String url, Map<String, String> map, String httpType) {
		return (Result) getObj(url, map, httpType, new ResultParser());
	}

	// 未读消息提示：返回data字段的文字("1"有未读)
	public String getShowMessageRedDot(String url, Map<String, String> map, String httpType) {
		try {
			// A reply that is not a JSON object makes the cast throw and ends as null; a reply
			// without data gives "" rather than null.
			String json = getWebString(url, map, httpType);
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
			return jsonObject.optString("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 消息列表
	public ArrayList<WorkListEntry> getMessageList(String url, Map<String, String> map, String httpType) {
		return (ArrayList<WorkListEntry>) getObj(url, map, httpType, new WorkNewsListParser());
	}

	// 提交任务评论，返回 {code, err}
	public Map doSubmitComment(String url, Map<String, String> map, String httpType) {
		return (Map) getObj(url, map, httpType, new ResultJsonParser());
	}

	private Object getObj(String url, Map<String, String> map, String httpType,
			com.selratra.fupin.manager.parser.json.BaseJsonParser parser) {
		// Every Exception, from the network or the parser, is printed and turned into null, so
		// callers see null whether the request failed or the reply could not be parsed.
		try {
			return getWebObj(url, map, httpType, parser);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Status getStatus(String url, Map<String, String> map, String httpType) {
		try {
			// Same catch-all as getObj; a reply that getWebObj cannot turn into a Status yields
			// null.
			return (Status) getWebObj(url, map, httpType, Status.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
