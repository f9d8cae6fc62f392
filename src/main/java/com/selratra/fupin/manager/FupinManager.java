/*
 * Offers two kinds of call for poverty-relief items. The first starts a new NetTaskWork or
 * FileTask per call, tagged with a constant and given its arguments by position; results come back
 * through the supplied callback. The second makes blocking requests through getWebObj with a
 * matching parser and returns the typed result, or null after printing the stack trace on any
 * failure. The instance is a lazily built singleton using double-checked locking.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.entry.FupinListEntry;
import com.selratra.fupin.entry.PersonEntry;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.entry.WorkListEntry;
import com.selratra.fupin.http.FileCallBack;
import com.selratra.fupin.http.FileTask;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.http.NetTaskWork;
import com.selratra.fupin.manager.parser.json.FupinEntryListParser;
import com.selratra.fupin.manager.parser.json.PersonEntryParser;
import com.selratra.fupin.manager.parser.json.ResultParser;
import com.selratra.fupin.utils.CheckUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: FupinManager
 * @Description: 扶贫相关
 *
 */
public class FupinManager extends BaseManager {
	/**
	 * volatile, so the unlocked first check in getInstance never sees a partly constructed object.
	 */
	private static volatile FupinManager fupinManager;
	
	/**
	 * Private, so getInstance is the only way to obtain the instance.
	 */
	private FupinManager() {
	}
	public static FupinManager getInstance(){
		if(fupinManager==null){
			synchronized (FupinManager.class) {
				if(fupinManager==null){
					fupinManager = new FupinManager();
				}
			}
		}
		return fupinManager;
	}
	/**
	 * 获得扶贫动态信息
	 * @param pnum	当前页
	 * @param psize	每页数量
	 * @param netCallBack	
	 */
	public void getFupinListByWeb(String pnum, String psize, NetCallBack netCallBack) {
		// The arguments go by position, page number first and then page size, so the task must
		// read them in that order.
		new NetTaskWork(NetTaskWork.TAG_FUPINLIST, netCallBack).execute(pnum,psize);
	}
	
	/**
	 * 获取扶贫详情
	 * @param id 扶贫id
	 * @param netCallBack	
	 */
	public void getFupinDetailByWeb(String id, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_FUPINDETAIL, netCallBack).execute(id);
	}
	
	/**
	 * 新增、编辑扶贫动态
	 * @param param
	 * @param imgFile
	 * @param netCallBack
	 */
	public void addFupinObj(Map<String, String> param, List<File> imgFile,List<File> conditionFiles, NetCallBack netCallBack) {
		// The order is fixed: form fields, then image files, then condition files.
		new NetTaskWork(NetTaskWork.TAG_ADDFUPINOBJ, netCallBack).execute(param,imgFile,conditionFiles);
	}
	
	/**
	 * 编辑增加项目状态
	 * @param param
	 * @param imgFile
	 * @param netCallBack
	 */
	public void updateFupinObj(Map<String, String> param, List<File> imgFile, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_FUPINUPDATE, netCallBack).execute(param,imgFile);
	}
	
	/**
	 * 缓存"动态"页数据
	 * @param workList
	 */
	public void saveWorkList(List<WorkListEntry> workList) {
		// An empty list starts no save task.
		if (CheckUtils.isNoEmptyList(workList)) {
			// No callback is given, so the save runs in the background and the caller gets no
			// result.
			new FileTask(FileTask.TAG_SAVE_WORKLIST, null).execute(workList);
		}
	}
	
	/**
	 * 获取缓存的"动态"页数据
	 * @param fileCallBack
	 */
	public void getWorkListByFile(FileCallBack fileCallBack) {
		new FileTask(FileTask.TAG_GET_WORKLIST, fileCallBack).execute();
	}
	
	/**
	 * 搜索我负责扶贫项目
	 * @param netCallBack
	 */
	public void searchFupinObj(String keyword,String pnum,String psize, NetCallBack netCallBack) {
		new NetTaskWork(NetTaskWork.TAG_SEARCHFUPINOBJ, netCallBack).execute(keyword,pnum,psize);
	}

	// ===============================业务处理部分=========================================
	// 获取扶贫动态
	public List<FupinListEntry> getFupinList(String url, Map<String, String> map, String httpType) {
		// null is sent in place of map, so the map argument has no effect on this request.
		List<FupinListEntry> result = null;
		try {
			result = (List<FupinListEntry>) getWebObj(url, null, httpType, new FupinEntryListParser());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// 获取扶贫详情
	public PersonEntry getFupinDetail(String url, Map<String, String> map, String httpType) {
		PersonEntry result = null;
		try {
			// As in getFupinList, map is not sent, and a failure returns null.
			result = (PersonEntry) getWebObj(url, null, httpType, new PersonEntryParser());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// 新增、编辑扶贫动态
	public Result addFupinObj(String url, Map<String, String> map, String httpType) {
		Result result = null;
		try {
			// Here map is sent as the request parameters and parsed into a Result; a failure
			// returns null.
			result = (Result) getWebObj(url, map, httpType, new ResultParser());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	// 编辑增加项目状态
	public Result updateFupinObj(String url, Map<String, String> map, String httpType) {
		Result result = null;
		try {
			result = (Result) getWebObj(url, map, httpType, new ResultParser());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public void addFupinPic(List<File> picList,NetCallBack netCallBack){
		// The picture list is the task's only argument.
		new NetTaskWork(NetTaskWork.TAG_ADDFUPINPIC, netCallBack).execute(picList);
	}
	
}
