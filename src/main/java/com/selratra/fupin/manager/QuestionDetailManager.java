/*
 * Singleton that fetches one question's detail by passing the URL, parameters and HTTP method to
 * BaseManager.getWebObj with a QuestionDetailJsonParser. It casts the parsed object to
 * QuestionDetail and rethrows any error.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.entry.QuestionDetail;
import com.selratra.fupin.manager.parser.json.QuestionDetailJsonParser;

import java.util.Map;

public class QuestionDetailManager extends BaseManager
{
	private static QuestionDetailManager	manager	= null;

	synchronized public static QuestionDetailManager getInstance()
	{
		if (null == manager)
		{
			manager = new QuestionDetailManager();
		}
		return manager;
	}

	/**
	 * 获取问题详细信息
	 * @param url
	 * @param params
	 * @param httpType
	 * @return
	 */
	public QuestionDetail getQuestionDetailByWeb(String url, Map<String, String> params, String httpType) throws Exception
	{
		QuestionDetail question = null ;
		try{
			question = (QuestionDetail) getWebObj(url, params, httpType, new QuestionDetailJsonParser());
		}catch(Exception e){
			throw e;
		}

		return question;
	}
}
