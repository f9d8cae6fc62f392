/*
 * Holds the live room's shared state in static fields: the current article and tag, and the since
 * and max paging ids of the live stream and of the chat stream. Fragments and polling services
 * read and update these ids between polls, so whoever handles a page must store the new since id
 * before the next poll. getLiveData starts a NetTask for one page and hands the reply to the
 * callback. The singleton instance holds no state of its own.
 */
package com.selratra.fupin.utils;

import android.content.Context;

import com.selratra.fupin.entry.CommentBlock;
import com.selratra.fupin.entry.CommentDataResult;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.http.NetTask;

import java.util.ArrayList;

/**
 * State of the open live room (article, tag, paging ids of the live and chat streams) shared by
 * its fragments and polling services, and the request of one page of it.
 */
public class LiveDataUtils {

	/** 直播、聊天轮询间隔，秒 */
	private static final int LIVE_POLLING_TIME = 15;
	private static final int CHAT_POLLING_TIME = 15;

	/**
	 * The instance exists only to reach getLiveData; every field is static, so all callers share
	 * one set of ids.
	 */
	private static LiveDataUtils instance;

	private static String curArticleId;
	private static String tagId;
	private static String liveSinceId = "";
	private static String liveMaxId = "";
	private static String chatSinceId = "";
	private static String chatMaxId = "";

	public static synchronized LiveDataUtils getInstance() {
		if (instance == null) {
			instance = new LiveDataUtils();
		}
		return instance;
	}

	/**
	 * Requests one page of the live posts (liveType "4": the chat) in the background; the reply
	 * comes to callBack on the main thread.
	 */
	public void getLiveData(int tag, String articleId, String liveType, String sinceId,
			String maxId, String tagId, NetCallBack callBack, Context context) {
		// NetTask receives the values by position, so the order articleId, liveType, sinceId,
		// maxId, tagId must stay as it is.
		new NetTask(tag, context, callBack).execute(articleId, liveType, sinceId, maxId, tagId);
	}

	public static int getLivePollingTime() {
		return LIVE_POLLING_TIME;
	}

	public static int getChatPollingTime() {
		return CHAT_POLLING_TIME;
	}

	/** 当前直播间的文章id，由直播间页面设置 */
	public static String getCurArticleId() {
		return curArticleId;
	}

	public static void setCurArticleId(String articleId) {
		curArticleId = articleId;
	}

	public static String getTagId() {
		return tagId;
	}

	public static void setTagId(String id) {
		tagId = id;
	}

	public static String getLiveSinceId() {
		return liveSinceId;
	}

	public static void setLiveSinceId(String sinceId) {
		liveSinceId = sinceId;
	}

	public static void setLiveMaxId(String maxId) {
		liveMaxId = maxId;
	}

	public static String getChatSinceId() {
		return chatSinceId;
	}

	public static void setChatSinceId(String sinceId) {
		chatSinceId = sinceId;
	}

	public static void setChatMaxId(String maxId) {
		chatMaxId = maxId;
	}

	/**
	 * The id of the newest post of a list (lists are newest first); the current since id when the
	 * list is empty.
	 */
	public static String getChatSinceIdFromList(ArrayList<CommentBlock> list) {
		if (list != null) {
			for (CommentBlock block : list) {
				// Null blocks and blocks without an id are skipped, so the first usable id is
				// returned.
				if (block != null && CheckUtils.isNoEmptyStr(block.getComment_id())) {
					return block.getComment_id();
				}
			}
		}
		// With a null list, an empty list or no usable id, the stored since id is returned, so the
		// next poll repeats the same request.
		return chatSinceId;
	}

	/**
	 * The chat reply is read into the same result/data/live shape as the live reply, so it is
	 * handed on as it is; null stays null.
	 */
	public static CommentDataResult chatDataToLiveData(CommentDataResult chatResult) {
		// Returned unchanged; callers can handle live and chat replies with the same code.
		return chatResult;
	}
}
