/*
 * Fetches and submits question-and-answer data over HTTP. Most methods pass a URL, parameters and
 * an HTTP method name to the inherited BaseManager helpers, together with a JSON parser that turns
 * the response into domains, government entries, questions or a result map. Comment posting and
 * comment listing bypass those helpers. One posts straight to a fixed endpoint, the other reads
 * JSON through CommentsListManager, and both return null on any failure rather than throwing.
 */
package com.selratra.fupin.manager;

import android.content.Context;

import com.selratra.fupin.entry.Ask;
import com.selratra.fupin.entry.AskCommentGroup;
import com.selratra.fupin.entry.AskDomains;
import com.selratra.fupin.entry.AskGovernment;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.HttpBot;
import com.selratra.fupin.http.HttpParseUtils;
import com.selratra.fupin.manager.parser.json.AskCommentJsonParser;
import com.selratra.fupin.manager.parser.json.AskDomainsJsonParser;
import com.selratra.fupin.manager.parser.json.AskGovernmentJsonParser;
import com.selratra.fupin.manager.parser.json.AskJsonParser;
import com.selratra.fupin.manager.parser.json.AskResultJsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskManager extends BaseManager{

    private static AskManager manager = null;

    /**
     * Lazily creates one shared instance, and is synchronized so concurrent first calls do not
     * build two.
     */
    public static synchronized AskManager getInstance() {
        if (null == manager) {
            manager = new AskManager();
        }
        return manager;
    }
    
    /**
     * @param url
     * @param params
     * @param httpType
     * @return
     * @throws Exception
     */
    public List<AskDomains> getDomainsByWeb(String url,
            Map<String, String> params, String httpType) throws Exception {
		List<AskDomains> list;
		try {
			// The list element type rests on the parser: AskDomainsJsonParser must produce
			// AskDomains items, or a later read fails with a cast error.
			list = (List<AskDomains>) getWebList(url, params, httpType, new AskDomainsJsonParser());
		} catch (Exception e) {
			throw e;
		}
		return list;
    }
    
    public List<AskGovernment> getForumByWeb(String url,
            Map<String, String> params, String httpType) throws Exception {
		List<AskGovernment> list;
		try {
			list = (List<AskGovernment>) getWebList(url, params, httpType, new AskGovernmentJsonParser());
		} catch (Exception e) {
			throw e;
		}
		return list;
    }
    
    
    public List<Ask> getAskListByWeb(String url,
            Map<String, String> params, String httpType) throws Exception {
		List<Ask> list;
		try {
			list = (List<Ask>) getWebList(url, params, httpType, new AskJsonParser());
		} catch (Exception e) {
			throw e;
		}
		return list;
    }
    
    public Ask getAskByWeb(String url,
            Map<String, String> params, String httpType) throws Exception {
		try {
			// The same AskJsonParser serves both the list and the single-question calls; here
			// getObject is used instead of getObjectList.
			return (Ask) getWebObj(url, params, httpType, new AskJsonParser());
		} catch (Exception e) {
			throw e;
		}
    }

    public Map<String, String> submitAskMsg(String url, Map<String, String> params, String httpType) 
    throws Exception{
    	Map<String, String> map = null;
		try {
			 // Unlike the calls above, a network or parse failure here is swallowed and null is
			 // returned.
			 map = (Map<String, String>) getWebObj(url, params, httpType, new AskResultJsonParser());
		} catch (Exception e) {

		}
		return map;
    }

	/**
     * 提交评论与回复
     */
    public Result submitComment(Context context, String id, String comment, String replyid,String uid) {
    	Result result;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", uid);
            params.put("itemid", id);
            params.put("content", comment);
            // replyid is sent under the tagid key.
            params.put("tagid", replyid);
            // Posts once, without the two-attempt retry loop of getJsonStr.
            String jsonStr = HttpBot.getInstance().post("http://appuser.example/i/comments/comment.json", params);
            result = HttpParseUtils.parseResult(jsonStr);
        } catch (Exception e) {
        	result = null;
            e.printStackTrace();
        }
        return result;
    }

    
    public AskCommentGroup getCommentListByWeb(Context context, String id, String lastid,String tagId) {
        AskCommentGroup commentGroup = null;
        try {
            String jsonStr = CommentsListManager.getInstance().getNewCommentsJsonByWeb(id, lastid,tagId);
            // A null or malformed response leaves commentGroup null, since any exception is
            // ignored.
            commentGroup = new AskCommentJsonParser().getObject(jsonStr);
        } catch (Exception e) {
        }
        return commentGroup;
    }
}
