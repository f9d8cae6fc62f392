/*
 * Lazily created singleton that sends user center requests through the inherited getWebObj and
 * parses replies with UserJsonParser.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.manager.parser.json.UserJsonParser;

import java.util.Map;

/**
 * 
 * @ClassName: LoginManager
 * @Description: 用户中心(校验、注册、找回密码、修改密码、手机号)相关
 *
 */
public class LoginManager extends BaseManager {

	/**
	 * volatile lets the double-checked getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile LoginManager loginManager;

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		if (loginManager == null) {
			synchronized (LoginManager.class) {
				if (loginManager == null) {
					loginManager = new LoginManager();
				}
			}
		}
		return loginManager;
	}

	/**
	 * 提交用户信息，返回 {status, message, data}；flag为20时返回 {status, message, token, code}。
	 * 解析失败返回null。
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> postUserInfo(String url, Map<String, String> params, Map<String, String> headers,
			String httpType, int flag) throws Exception {
		// Any exception from the request or parser reaches the caller, unlike WorkManager's
		// methods, which return null.
		return (Map<String, String>) getWebObj(url, params, headers, httpType, new UserJsonParser(flag));
	}
}
