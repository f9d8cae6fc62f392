/*
 * Holds every server endpoint and bundled page location the app uses, as compile-time String
 * constants. Most endpoints join a host, a port and a path prefix, so changing SELRATRA_SERVER,
 * SELRATRA_PORT or SELRATRA_PART moves the whole user, poverty-relief and work API at once, while
 * the news and question APIs use their own hosts. Callers must fill numbered placeholders such as
 * {0} and {1} in index order before a string is requested. Because every value is a constant
 * expression, Java inlines it into each class that uses it, so those classes must be recompiled
 * after any change here.
 */
package com.selratra.fupin.constants;

public class Constants {
	/**
	 * Base that the news, comment and paper endpoints further down append to; the update, cover
	 * page, survey and praise URLs repeat this host as full literals, so moving it means editing
	 * those lines as well.
	 */
	public static final String SERVER_URL_API = "http://app.service.example/i";
	public static final String SERVER_URL = "http://app.service.example";

	public static final String USER_CENTER_URL = "http://app.service.example:8181/allucenter/api/v1/{0}/user";
	public static final String USER_PORT = ":8080";

	/*服务器*/
	public static final String SELRATRA_SERVER  	= "http://app.service.example";
	public static final String SELRATRA_PORT  	= ":8181";
	public static final String SELRATRA_PART		= "/allucenter";
	/**
	 * Holds host and port only; each endpoint below appends SELRATRA_PART itself, so the full
	 * prefix reads host, then port, then that path part.
	 */
	public static final String SELRATRA_SERVER_ADDRESS 	= SELRATRA_SERVER+SELRATRA_PORT;

    /*用户权限*/
	public static final String USER_LOGIN_URL  				= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/login";
	public static final String USER_INFO_PHOTO				= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/photo";
    public static final String USER_INFO_GENDER				= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/update";
    public static final String USER_FIND_PASSWORD 			= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/forgot/email";
	public static final String USER_FIND_PASSWORD_PHONE 	= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/forgot/phone";
	/*注册*/
	public static final String USER_GETCODE 		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/getCode";
	public static final String USER_CHECK_EMAIL		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/checkEmail";
	public static final String USER_CHECK_PHONE		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/checkPhone";
	public static final String USER_CHECK_NAME		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/checkName";
	public static final String USER_REGISTER 		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/register";
	public static final String USER_REACTIVE_EMAIL	= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/reActiveEmail";
	public static final String USER_GET_STATUS		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/status";
	/**
	 * Unlike the other user endpoints, the segment after v1 is fixed here, so this string takes no
	 * {0} argument.
	 */
	public static final String USER_REPHONE 		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/10_2016_03_03/user/rephone";
    /*重置密码*/
	public static final String USER_REPASSWORD 		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/repassword";
	public static final String USER_REEMAIL 		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/reemail";
	public static final String USER_AGREEMENT 		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/agreement";

    /*我的收藏*/
	public static final String GET_USER_COLLECTION			= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/favor/list";
	public static final String UPDATE_USER_COLLECTION		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/v1/{0}/user/favor";

	/*扶贫项目*/
	public static final String FUPIN_OBJLIST		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/poor/list?pnum={0}&psize={1}&userid={2}";
	/**
	 * The search text goes in as {0} exactly as given, and nothing here encodes it for use in a
	 * URL.
	 */
	public static final String FUPIN_OBJUPSEARCH	= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/poor/search?str={0}&pnum={1}&psize={2}";
	public static final String FUPIN_OBJDETAIL		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/poor/detail?id={0}";
	public static final String FUPIN_OBJUPDATE		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/poor/update";
	public static final String FUPIN_ADDOBJ			= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/poor/save";
	/**
	 * The android_asset path points at pages bundled inside the app's assets rather than on the
	 * server.
	 */
	public static final String FUPIN_ADD_HOME_URL = "file:///android_asset/forms/index.html";

	/*扶贫工作*/  	//userId
    public static final String WORK_WORKINFO		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/workList?userid={0}";
	public static final String WORK_WORKLOGLIST		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/log/list?userid={0}&pnum={1}&psize={2}";
	public static final String WORK_WORKDETAIL		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/log/detail?id={0}";
	public static final String WORK_WORKLOGADD		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/log/save";
	public static final String WORK_WORKLOGDEL		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/log/del?id={0}";
	public static final String WORK_TASKRCVLIST		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/task/rcvlist?userid={0}&pnum={1}&psize={2}";
	public static final String WORK_TASKSENDLIST	= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/task/sendlist?userid={0}&pnum={1}&psize={2}";
	/**
	 * Needs two arguments, the record id first and the user id second.
	 */
	public static final String WORK_TASKDETAIL		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/task/detail?id={0}&userid={1}";
	public static final String WORK_TASKADD			= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/task/save";
	public static final String WORK_COMMENTADD		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/task/addComment";
	//msg
	public static final String WORK_SHOWMESSAGE		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/message/red?userid={0}";
	/**
	 * Takes five arguments in this order: search id, user id, para, page number, page size; for
	 * example, 3, u1, x, 1 and 10 give searchid=3&userid=u1&para=x&pnum=1&psize=10.
	 */
	public static final String WORK_SEARCH			= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/search/list?searchid={0}&userid={1}&para={2}&pnum={3}&psize={4}";
	public static final String WORK_MESSAGELIST		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/message/list?userid={0}&pnum={1}&psize={2}";
	/**
	 * The order here is para, id, userid, which differs from the task and log detail strings where
	 * id comes first.
	 */
	public static final String WORK_DETAIL			= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/all/detail?para={0}&id={1}&userid={2}";
	public static final String WORK_DETAIL_LOCAL_URL = "file:///android_asset/new_detail/process.html";
	//notice
	public static final String WORK_NOTICESENDLIST	= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/notice/sendlist?userid={0}&pnum={1}&psize={2}";
	public static final String WORK_NOTICERCVLIST	= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/notice/rcvlist?userid={0}&pnum={1}&psize={2}";
	public static final String WORK_NOTICEDETAIL	= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/notice/detail?id={0}";
	public static final String WORK_NOTICEADD		= SELRATRA_SERVER_ADDRESS+SELRATRA_PART+
			"/api/notice/save";

	/*扶贫问政*/
	public static final String ASK_SERVER_URL 		= "http://203.0.113.2";
	public static final String ASK_PORT 			= ":8080";
	public static final String ASK_SERVER_URL_API 	= ASK_SERVER_URL + ASK_PORT + "/appcms/api/ask";
	/**
	 * Ends in a question mark, so after {0} names the resource, callers append their own query
	 * pairs directly.
	 */
	public static final String ASK_DOMAINS			= ASK_SERVER_URL_API + "/{0}?";

	/*扶贫问政*/
	public static final String ASK_FORUM_CHILD = ASK_SERVER_URL_API + "/governments/byParent?parentId={0}&isLocalGov={1}";
	public static final String ASK_FORUM 		= ASK_SERVER_URL_API + "/governments/byPjCode?";

	/*类型/论坛ID*/
	public static final String ASK_LIST 			= ASK_SERVER_URL_API  + "/questions/byGovernment?governmentId={0}&pageNo={1}";
	public static final String ASK_DETAIL 			= ASK_SERVER_URL_API  + "/questions/one?questionId={0}";
	public static final String ASK_POST_QUESTION 	= ASK_SERVER_URL_API + "/questions/add";

	/**
	 * These two lookups carry no placeholders, so any key they need has to be supplied by the
	 * caller outside this string.
	 */
	public static final String ASK_WODE_BY_UUID 	= ASK_SERVER_URL_API  + "/questions/byUdid";
	public static final String ASK_WODE_BY_USERID 	= ASK_SERVER_URL_API  + "/questions/byUser";

	/**
	 * The sender and any receiver's filter must use this exact action string for the broadcast to
	 * be delivered.
	 */
	public static final String RECEIVER_ACTION_MUSIC_UPDATE="com.mp3.update";// 播放完毕之后收到的广播

	//取得系统配置以及业务数据地址
	public static final String CHECK_UPDATE_URL = "http://app.service.example/i/views/version.json?appversion={0}";
	public static final String COVERPAGE_URL = "http://app.service.example/i/views/coverpages.json?timestamp={0}";
	public static final String SUBMIT_SURVEY_URL="http://app.service.example/i/answer/addanswer.json";
	public static final String RECOMMEND_URL = "http://app.service.example/i/views/apprecommend.json";
	public static final String XWBL_URL = "http://app.service.example/i/views/reported.json";
	public static final String USER_FEEDBACK_URL = "http://app.service.example/i/views/feedback.json";

	//点赞
	public static final String DESCRIPTION_PRAISE_URL="http://app.service.example/i/content/support.json";
	public static final String SOME_PRAISE_URL="http://app.service.example/i/comments/support.json";

	public static final String PIC_SERVER_URL = "http://203.0.113.1";
	/**
	 * Built on PIC_SERVER_URL, so changing that host moves the upload endpoint as well.
	 */
	public static final String POST_FILE_URL = PIC_SERVER_URL+"/uploadimg.php";

	//取得收藏频道
	public static final String TOP_CHANNEL_URL = SERVER_URL_API + "/menu/gettaglist.json?";
	//取得频道列表
	public static final String NEWS_LIST_URL = SERVER_URL_API + "/content/getcontentlist.json?tagid={0}";
	//直播列表
	public static final String GET_LIVE_DATA_URL = SERVER_URL_API + "/live/live.json?";
	//news detail
	public static final String NEWS_DETAIL_URL = SERVER_URL_API + "/content/getdetail.json?tagid={0}&itemid={1}";

	/**
	 * Shares its path with GET_CHAT_DATA_URL below; this variant fixes the item id as {0}, while
	 * the other leaves the whole query to the caller.
	 */
	public static final String NEW_COMMENTS_LIST_URL = SERVER_URL_API + "/comments/commentlist.json?itemid={0}";
	//聊一聊列表
	public static final String GET_CHAT_DATA_URL = SERVER_URL_API + "/comments/commentlist.json?";

	public static final String GET_DETAIL_COMMENTS_URL = SERVER_URL_API + "/comments/getdetailcomments.json?itemid={0}";
	//精彩跟帖
	public static final String HOT_COMMENTS_LIST_URL = SERVER_URL_API + "/comments/hotcomments.json?itemid={0}";
	//comment submit
	public static final String SUBMIT_COMMENT_URL = SERVER_URL_API + "/comments/comment.json";
	//版面列表

	public static final String PAPER_LIST_URL = SERVER_URL_API + "/paper/getlist.json?paperename={0}";
	//历史版面列表

	public static final String PAPER_HISTORY_URL = SERVER_URL_API + "/paper/getprepaper.json?paperename={0}";
	//每一天的报纸大图信息

	public static final String PAPER_IMG_URL = SERVER_URL_API + "/paper/getcoordslist.json?paperename={0}&date={1}";
	//news detail page help
	public static final String NEWS_DETAIL_LOCAL_URL = "file:///android_asset/new_detail/index.html";
	public static final String NEWS_DETAIL_COMMENT_LOCAL_URL = "file:///android_asset/new_detail/comment.html";
	public static final String NEWS_LIVE_DETAIL_URL = SERVER_URL_API + "/live/info.json?tagid={0}&itemid={1}";

	//专题
	public static final String NEWS_SECOND_URL = SERVER_URL_API + "/topic/topiclist.json?tagid={0}&itemid={1}";

	public static final String SYSTEM_SEARCH_URL = SERVER_URL_API + "/search/search.json";
	public static final  String SYSTEM_SEARCH_KEYWORD_URL = SERVER_URL_API + "/search/keyword.json";

	/**
	 * Each KEY is a path fragment naming a form page, and the VALUE next to it is the Chinese
	 * title shown for that form.
	 */
	public static final String HTML_FORMONE_KEY = "/formOne";
	public static final String HTML_FORMONE_VALUE = "贫困户基本情况";
	public static final String HTML_FORMTWO_KEY = "/formTwo";
	public static final String HTML_FORMTWO_VALUE = "两不愁、三保障";
	public static final String HTML_FORMTHREE_KEY = "/formThree";
	public static final String HTML_FORMTHREE_VALUE = "扶贫政策落实情况";
	public static final String HTML_FORMFOUR_KEY = "/formFour";
	public static final String HTML_FORMFOUR_VALUE = "精准帮扶情况";
	public static final String HTML_FORMFIVE_KEY = "/formFive";
	public static final String HTML_FORMFIVE_VALUE = "精准帮扶情况";
	public static final String HTML_FORMSIX_KEY = "/formSix";
	public static final String HTML_FORMSIX_VALUE = "贫困户脱贫审批表";
	public static final String HTML_FORMNAV_KEY = "/formNav";
	public static final String HTML_FORMNAV_VALUE = "扶贫对象";
}
