/*
 * Runs one network or storage operation off the UI thread, chosen by the integer tag given at
 * construction, and delivers the result on the UI thread. The positional params passed to execute
 * mean different things for each tag. There are two delivery paths. The owner constructor expects
 * a Fragment or Activity that implements IBindData and hands it every result unchanged. The
 * context constructor reports through a NetCallBack, and only a CommentDataResult with a
 * non-negative code counts as success.
 */
package com.selratra.fupin.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.CommentDataResult;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.entry.SearchListEntry;
import com.selratra.fupin.manager.CommentsListManager;
import com.selratra.fupin.manager.NewsDetailManager;
import com.selratra.fupin.manager.SystemManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.CommonUtils;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.MLog;
import com.selratra.fupin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NetTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * -------------------------------------- 参数TAG
	 */

	public static final String TAG = "tag";
	/**
	 * Tag values choosing the branch in doInBackground; 10 is not assigned, and tags 1, 2, 4, 5
	 * and 9 return null without any request.
	 */
	public static final int TAG_GET_GOV_AREA = 1;
	public static final int TAG_GET_GOV_INSTITUTION = 2;
	public static final int TAG_GET_NEWS_DETAIL = 3;
	public static final int TAG_GET_KEY_WORD = 4;
	public static final int TAG_GET_GOV_INSTITUTION_BY_KEY = 5;
	public static final int TAG_GET_NEW_COMMENTS_LIST = 6;
	public static final int TAG_GET_HOT_COMMENTS_LIST = 7;
	public static final int TAG_SUBMIT_SURVEY = 8;
	public static final int TAG_SUBSCRIBE = 9;
	public static final int TAG_SUBSCRIBE_LIST = 11;
	public static final int TAG_GET_DETAIL_COMMENTS = 12;
	public static final int TAG_SEARCH = 13;
	public static final int TAG_SUPPORT = 14;
	public static final int TAG_GET_LIVE = 15;


	private HttpRequestUtils httpRequestUtils;
	private App app;

	private Context mContext;

	/**
	 * Both constructors overwrite this, so the switch never sees -1 from a constructed task.
	 */
	private int mTag = -1;
	private IBindData mBindData;
	private NetCallBack netCallBack;

	/**
	 * The owner is cast to IBindData, so a non-null owner that does not implement it throws
	 * ClassCastException here. For a Fragment the context is its current activity, which is null
	 * if the fragment is not attached.
	 */
	public NetTask(Object owner, int tag) {
		if (owner != null) {
			if (owner instanceof Fragment) {
				Fragment fragment = (Fragment) owner;
				mContext = fragment.getActivity();
			} else if (owner instanceof Activity) {
				mContext = (Context) owner;
			}
			mBindData = (IBindData) owner;
		}
		mTag = tag;

		app = App.getInstance();
		httpRequestUtils = new HttpRequestUtils();
	}

	/**
	 * No IBindData is set on this path; results reach the caller only through callBack, if it is
	 * non-null.
	 */
	public NetTask(int tag, Context context, NetCallBack callBack) {
		if (context != null) {
			mContext = context;

		}
		netCallBack = callBack;
		mTag = tag;
		app = App.getInstance();
		httpRequestUtils = new HttpRequestUtils();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!CommonUtils.isNetworkConnected()) {
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {

		Object result = null;

		String articleId = null;

		switch (mTag) {

		// These tags fall through to an immediate null result.
		case TAG_GET_KEY_WORD:

		case TAG_GET_GOV_AREA:

		case TAG_GET_GOV_INSTITUTION:

		case TAG_GET_GOV_INSTITUTION_BY_KEY:

			return result;

		case TAG_GET_DETAIL_COMMENTS:
			// params[0] is the item id, used both for the local praise record and for the request;
			// params[1] is passed as the tag id.
			String itemid = (String) params[0];
			String articleIds = (String) params[1];

			HashMap<String, String> map = new HashMap<String, String>();

			String praisesFilepath = FileUtils.getFileUrl(
					"praise_record", itemid);
			String praises = (String) FileUtils
					.unserializeObject(praisesFilepath);
			map.put("praise", praises);

			map.put("comments_json", this.httpRequestUtils
					.getDetailComment(mContext, itemid, articleIds));
			result = map;
			break;

		case TAG_SEARCH:
			String name = (String) params[0];
			String maxIdSearch = (String) params[1];
			String url = "http://appuser.people.cn/i/search/search.json";
			Map<String, String> parMap = new HashMap<String, String>();
			// The keyword is URL-encoded as UTF-8 before sending, and maxid is added only when
			// non-empty for paging. A failed search leaves a null result.
			parMap.put("keyword", StringUtils.encodeURL(name,"UTF-8"));
			if(CheckUtils.isNoEmptyStr(maxIdSearch)) {
				parMap.put("maxid", maxIdSearch);
			}
			SystemManager systemManager = SystemManager.getInstance();
			ArrayList<SearchListEntry> searchListEntries = null;
			try {
				searchListEntries = systemManager.getSearchNewsByWeb(url, parMap,"POST");
			}catch (Exception e) {
				e.printStackTrace();
			}
			result = searchListEntries;
			break;

		case TAG_SUBSCRIBE:
			return result;

		case TAG_GET_NEWS_DETAIL:

			HashMap<String, String> mapDetail = new HashMap<String, String>();

			// The survey choices are read before the request, but a failed detail request returns
			// null, so the caller then gets neither value.
			String surveyChoices = NewsDetailManager.getInstance()
					.getSelectedSurveyId((String) params[0]);
			mapDetail.put("suvery_choices", surveyChoices);

			String json = "";
			try {
				json = NewsDetailManager.getInstance().getNewsDetailJsonByWeb(
						params);
				mapDetail.put("detail_json", json);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			result = mapDetail;
			return result;

		case TAG_GET_NEW_COMMENTS_LIST:
			map = new HashMap<String, String>();
			
			// params[0] is the item id, params[1] the max id and params[2] the tag id. maxid and
			// tagid are echoed into the result map so the caller can match the response to the
			// page it asked for.
			String mxid = (String) params[1];
			String tagId = (String) params[2];
			map.put("maxid", mxid);
			map.put("tagid", tagId);

			String praisesFilepathNew = FileUtils.getFileUrl(
					"praise_record", (String) params[0]);
			String praisesNew = (String) FileUtils
					.unserializeObject(praisesFilepathNew);
			map.put("praise", praisesNew);

			String newComments = "";
			try {
				newComments = CommentsListManager.getInstance()
						.getNewCommentsJsonByWeb(params);
				map.put("jsonstr", newComments);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure jsonstr is still "" rather than null, so the caller always receives
				// the map.
				map.put("jsonstr", newComments);
			}

			return map;

		case TAG_GET_HOT_COMMENTS_LIST:
			map = new HashMap<String, String>();

			// Same param layout and result map as the new-comments branch, but read from the
			// hot-comments source.
			String maxIdHot = (String) params[1];
			String tagIdHot = (String) params[2];
			map.put("maxid", maxIdHot);
			map.put("tagid", tagIdHot);

			praisesFilepathNew = FileUtils.getFileUrl(
					"praise_record", (String) params[0]);
			praisesNew = (String) FileUtils.unserializeObject(praisesFilepathNew);
			map.put("praise", praisesNew);

			String hotComments = "";
			try {
				hotComments = CommentsListManager.getInstance()
						.getHotCommentsJsonByWeb(params);
				map.put("jsonstr", hotComments);
			} catch (Exception e) {
				e.printStackTrace();
				map.put("jsonstr", hotComments);
			}

			return map;

		case TAG_SUBMIT_SURVEY:
			map = new HashMap<String, String>();

			// params[0] holds the choices, params[1] the sequence and params[2] the item id.
			String choices = (String) params[0];

			String news_id = (String) params[2];
			String sequence = (String) params[1];
			map.put("choices", choices); map.put("sequence", sequence); map.put("itemid", news_id);

			this.httpRequestUtils.sendSurveyChoices(map);
			// The choices are saved locally even when the post failed, because sendSurveyChoices
			// swallows its errors.
			NewsDetailManager.getInstance().saveSurveyId(news_id, choices);

			return null;

		case TAG_SUPPORT:
			articleId = (String) params[0];
			String type = (String)params[1];
			return httpRequestUtils.sendSupport(articleId, type);
		case TAG_GET_LIVE:
			// Five positional params: item id, live type, since id, max id and tag id.
			articleId = (String) params[0];
			String liveType = (String) params[1];
			String sinceId = (String) params[2];
			String maxId = (String) params[3];
			String liveTagId = (String) params[4];
			return httpRequestUtils.getLiveData(articleId, liveType , sinceId, maxId, liveTagId);
		default:

			return null;

		}

		return result;
	}

	/**
	 * bindData receives every result, including null. The callback path parses the Result code as
	 * an int: "-1" calls onFailure with that Result, while "0" calls onSuccess with the data. A
	 * non-numeric code throws, which is caught and reported through onFailure with the exception.
	 * Any other result type, including null, gets onFailure with no details. A CommentDataResult
	 * whose Result is null triggers no callback at all.
	 */
	@Override
	protected void onPostExecute(Object result) {
		if (mBindData != null) {
			mBindData.bindData(mTag, result);
		}
		if (netCallBack != null) {
			try {
				if (result instanceof CommentDataResult) {
					CommentDataResult commentDataResult = (CommentDataResult)result;
					Result netResult = commentDataResult.getResult();
					if(netResult!=null){
						if(Integer.parseInt(netResult.getCode())<0){
							netCallBack.onFailure(mTag, null , netResult);
						}else {
							netCallBack.onSuccess(mTag, commentDataResult.getData(), commentDataResult.getResult());
						}
					}
				} else {
					netCallBack.onFailure(mTag, null, null);
				}
			} catch (Exception e) {
				netCallBack.onFailure(mTag, e, null);
				MLog.printStackTrace(e);
			}
		}
		
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
