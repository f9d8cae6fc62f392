package com.selratra.fupin.manager;

import com.selratra.fupin.utils.CheckUtils;

import java.text.MessageFormat;

/**
 * @ClassName: CommentsListManager
 * @Description: 评论LIST数据整合处理
 */
public class CommentsListManager extends BaseManager {
	
	public static final String KEY_ITEMID = "itemid";
	public static final String KEY_MAXID = "maxid";
	public static final String KEY_TAGID = "tagid";
	public static final String KEY_PRAISE = "praise";
	public static final String KEY_JSONSTR = "jsonstr";
	
	private static CommentsListManager manager = null;
	
	public static synchronized CommentsListManager getInstance() {
		if (manager == null) {
			manager = new CommentsListManager();
		}
		return manager;
	}
	
	/**
	 * @Title: getNewCommentsJsonByWeb
	 * @Description: 返回最新评论的JSON数据
	 * @throws Exception
	 */
	public String getNewCommentsJsonByWeb(Object... args) throws Exception {
		// args must hold at least three Strings: item id, max id and tag id. A shorter array or a
		// non-String value throws before any request is made.
		String itemId = (String) args[0];
		String maxId = (String)args[1];
		String tagId = (String)args[2];
		//拼接参数
		String url = MessageFormat.format("http://appuser.people.cn/i/comments/commentlist.json?itemid={0}",itemId);
		// Adds maxid only for paging, e.g. itemid 42 and maxId 100 gives
		// "...?itemid=42&maxid=100".
		if (CheckUtils.isNoEmptyStr(maxId)) {
			//maxId上拉加载后更多的
			url += "&" + KEY_MAXID + "=" + maxId;
		}
		try {
			return getWebString(url,null,"GET");
		} catch (Exception ex) {
			// Network failures reach the caller unchanged.
			throw ex;
		}
	}
	
	/**
	 * @Title: getHotCommentsJsonByWeb
	 * @Description: 返回最热评论的JSON数据
	 */
	public String getHotCommentsJsonByWeb(Object... args) throws Exception {
		// Same argument contract and paging rule as the newest-comments request.
		String itemId = (String) args[0];
		String maxId = (String)args[1];
		String tagId = (String)args[2];
		//拼接参数
		String url = MessageFormat.format("http://appuser.people.cn/i/comments/hotcomments.json?itemid={0}",itemId);
		if(CheckUtils.isNoEmptyStr(maxId)){
			url += "&" + KEY_MAXID + "=" + maxId;
		}
		try {
			return getWebString(url,null,"GET");
		} catch (Exception ex) {
			throw ex;
		}
	}
	
}
