/*
 * Runs one backend request per task instance off the main thread and hands the outcome to a
 * NetCallBack. The constructor fixes an integer tag. execute(...) then passes positional
 * arguments, which doInBackground casts by index for that tag to build a URL or a form map, and
 * the request and parsing are delegated to WorkManager or FupinManager. Submissions that carry
 * pictures first upload them in a multipart POST through getPicReturn, and the returned file URL
 * is added to the form as picture or images before the main request. doInBackground returns null
 * on any failure, and onPostExecute turns null into onFailure and anything else into onSuccess,
 * both tagged with the same tag.
 */
package com.selratra.fupin.http;

import android.os.AsyncTask;

import com.selratra.fupin.R;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.FileResult;
import com.selratra.fupin.manager.FupinManager;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.manager.parser.json.FileResultJsonParser;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.CommonUtils;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.fupin.utils.MLog;

import java.io.File;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Type arguments are Object parameters, Integer progress and an Object result. An AsyncTask
 * instance can be executed only once, so the fields imgs and attachment always serve a single
 * request.
 */
public class NetTaskWork extends AsyncTask<Object, Integer, Object> {

	/*************************************** 任务页模块 ***************************************/
	public static final int TAG_WORKNEWSLIST = 1;// 获取工作动态列表
	/**
	 * Tag values are the case labels of doInBackground, so each must stay distinct; a duplicate
	 * label would not compile.
	 */
	public static final int TAG_WORKLOGLIST = 2;// 获取工作日志列表
	public static final int TAG_WORKDETAIL = 3;// 获取工作日志详情
	public static final int TAG_WORKLOGDEL = 4;// 删除日志
	public static final int TAG_TASKRCVLIST = 5;// 任务 接收 列表获取
	public static final int TAG_TASKSENDLIST = 6;// 任务 发送 列表获取
	public static final int TAG_TASKDETAIL = 7;// 任务 详情 获取
	public static final int TAG_NOTICERCVLIST = 8;// 公告 接收 列表获取
	public static final int TAG_NOTICESENDLIST = 9;// 公告 发送 列表获取
	public static final int TAG_NOTICEDETAIL = 10;// 公告 详情 获取
	public static final int TAG_SEARCH = 11;// 搜索 接口
	public static final int TAG_ADDWORKLOG = 12;// 添加 日志
	public static final int TAG_ADDWORKTASK = 13;// 添加 任务
	public static final int TAG_ADDWORKNOTICE = 14;// 添加 公告

	public static final int TAG_SHOWMESSAGERED = 15;// 获取未读消息提示
	public static final int TAG_MESSAGELIST = 16;// 获取消息列表

	/************************************* 扶贫页模块*****************************************/
	public static final int TAG_ADDFUPINOBJ = 17;// 添加扶贫对象
	/**
	 * Tags 17 to 24 go through FupinManager, with two kinds of exception: 21 posts a comment
	 * through WorkManager, and 23 and 24 only upload pictures and return the upload result without
	 * a further request.
	 */
	public static final int TAG_FUPINLIST = 18;// 获取扶贫列表
	public static final int TAG_FUPINDETAIL = 19;// 获取扶贫对象的详细信息
	public static final int TAG_FUPINUPDATE = 20;// 追加扶贫对象的信息
	public static final int TAG_SUBMITCOMMENT = 21;// 提交任务发送的评论
	public static final int TAG_SEARCHFUPINOBJ = 22;// 根据条件查询贫困户

	/**
	 * Both picture-only tags return the upload outcome itself: 23 returns the URL string and 24
	 * returns a one-entry map keyed by the caller's id.
	 */
	public static final int TAG_ADDFUPINPIC = 23;// 添加贫困户，上传图片
	public static final int TAG_ADDFUPINPIC2 = 24;// 贫困户帮扶记录追加，上传图片

	/**
	 * getPicReturn() reads this field instead of taking an argument, so a branch must assign it
	 * from params before calling that method.
	 */
	private List<File> imgs;
	public static final String TAG = "tag";
	/**
	 * Selects the doInBackground branch and is passed back unchanged to every callback; a value
	 * that matches no case yields null and so onFailure.
	 */
	private int mTag = -1;
	private NetCallBack netCallBack;
	private IBindData mBindData;
	/**
	 * Output slot of getPicReturn(): it holds the file URL from the upload reply and is read right
	 * after a true return to fill the picture form field.
	 */
	private String attachment = "";

	/**
	 * Stores only the tag and callback; the request arguments come later through execute, in the
	 * positional order that the chosen branch expects.
	 */
	public NetTaskWork(int tag, NetCallBack callBack) {// 带callback的方法
		this.mTag = tag;
		this.netCallBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		boolean isNetWorkAvailable = CommonUtils.isNetworkConnected();
		if (!isNetWorkAvailable)
			;
	}

	/**
	 * Runs on the background thread. Each branch casts params by index, so a wrong type or too few
	 * arguments throws ClassCastException or ArrayIndexOutOfBoundsException. The branch's catch
	 * prints that and breaks to the final return, with result still null. A branch otherwise
	 * returns as soon as its manager call finishes, so break is reached only after an exception or
	 * when a picture-only branch gets an empty list.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// Stays null unless a branch assigns it; that null is what onPostExecute reports as a
		// failure.
		Object result = null;
		switch (mTag) {
		/********************************任务功能******************************/
		case TAG_WORKNEWSLIST:
			// 获取工作动态列表
			try {
				// The user id is read from UserManager for each user-scoped request rather than
				// taken from the caller's arguments.
				String userid = UserManager.getUserId(App.getInstance());
				// MessageFormat inserts String arguments verbatim, and none of these patterns
				// contains a single quote, which MessageFormat would treat as quoting.
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/workList?userid={0}",
						userid);
				// A GET with no form map; whatever the manager returns after performing and
				// parsing the request becomes the callback result unchanged.
				result = WorkManager.getInstance()
						.getWorkNewsListByWeb(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TAG_WORKLOGLIST:
			// 获取工作日志列表
			try {
				String userid = UserManager.getUserId(App.getInstance());
				// pnum and psize must be Strings: with "2" and "10" the query ends
				// pnum=2&psize=10. A number passed here would throw ClassCastException and end in
				// onFailure, whereas letting MessageFormat format it would render 1000 as 1,000.
				String pnum = (String) params[0];
				String psize = (String) params[1];
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/log/list?userid={0}&pnum={1}&psize={2}",
						userid, pnum, psize);
				result = WorkManager.getInstance()
						.getWorkLogListByWeb(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TAG_WORKDETAIL:
			// 获取工作日志详情
			try {
				// params[0] is the log id and is inserted into the query without encoding.
				String id = (String) params[0];
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/log/detail?id={0}",
						id);
				result = WorkManager.getInstance()
						.getWorkLogDetailByWeb(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TAG_WORKLOGDEL:
			// 删除日志
			try {
				// Deletion is requested with GET like the reads, and the id is its only argument.
				String id = (String) params[0];
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/log/del?id={0}",
						id);
				result = WorkManager.getInstance().delWorkLogByWeb(url,
						null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TAG_TASKRCVLIST: {
			// 获取任务接收的列表
			try {
				String userid = UserManager.getUserId(App.getInstance());
				String pnum = (String) params[0];
				String psize = (String) params[1];
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/task/rcvlist?userid={0}&pnum={1}&psize={2}", userid,pnum,psize);
				result = WorkManager.getInstance().getReceiveTaskList(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		// Received and sent task lists take the same arguments, pnum then psize, and differ only
		// in path and WorkManager method.
		case TAG_TASKSENDLIST: {
			// 获取任务发送的列表
			try {
				String userid = UserManager.getUserId(App.getInstance());
				String pnum = (String) params[0];
				String psize = (String) params[1];
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/task/sendlist?userid={0}&pnum={1}&psize={2}", userid,pnum,psize);
				result = WorkManager.getInstance().getSendTaskList(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		case TAG_TASKDETAIL: {
			// 获取任务详情
			try {
				// Task detail sends the current user id along with the id, while notice detail
				// sends only the id.
				String id = (String) params[0];
				String userid = UserManager.getUserId(App.getInstance());
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/task/detail?id={0}&userid={1}", id, userid);
				result = WorkManager.getInstance().getTaskDetailResult(
						url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		case TAG_NOTICERCVLIST: {
			// 获取公告接收的列表
			try {
				String userid = UserManager.getUserId(App.getInstance());
				String pnum = (String) params[0];
				String psize = (String) params[1];
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/notice/rcvlist?userid={0}&pnum={1}&psize={2}", userid,pnum,psize);
				result = WorkManager.getInstance()
						.getReceiveNoticeList(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		case TAG_NOTICESENDLIST: {
			// 获取公告发送的列表
			try {
				String userid = UserManager.getUserId(App.getInstance());
				String pnum = (String) params[0];
				String psize = (String) params[1];
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/notice/sendlist?userid={0}&pnum={1}&psize={2}", userid,pnum,psize);
				result = WorkManager.getInstance()
						.getSendNoticeList(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		case TAG_NOTICEDETAIL: {
			// 获取公告详情
			try {
				String id = (String) params[0];
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/notice/detail?id={0}", id);
				result = WorkManager.getInstance()
						.getNoticeDetail(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		case TAG_SEARCH: {
			// 搜索 接口
			try {
				// Arguments are, in order, searchid, search text, pnum and psize.
				String searchid = (String) params[0];
				String userid = UserManager.getUserId(App.getInstance());
				String para = (String) params[1];
				String pnum = (String) params[2];
				String psize = (String) params[3];
				// Only the free search text is encoded, in UTF-8 form style: "a b&c" becomes
				// "a+b%26c", so spaces or an ampersand in it cannot split the query.
				para = URLEncoder.encode(para, "UTF-8");
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/search/list?searchid={0}&userid={1}&para={2}&pnum={3}&psize={4}", searchid,
						userid, para,pnum,psize);
				result = WorkManager.getInstance()
						.getSearchList(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		case TAG_ADDWORKLOG: {
			// 添加 日志
			try {
				String userid = UserManager.getUserId(App.getInstance());
				String title = (String) params[0];
				String content = (String) params[1];
				// params[2] may be an empty list, in which case no upload happens and the log is
				// posted without a picture field.
				imgs = (List<File>) params[2];
       
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", userid);
				param.put("title", title);
				param.put("content", content);
				String url = "http://backend.example:8181/allucenter/api/log/save";
        // The upload comes before the save so the returned URL can travel in the same form as
        // picture. A failed upload reports R.string.submit_failed through IntentUtils.displayMsg
        // and returns null, so nothing is saved and the callback gets onFailure.
        if (imgs!=null&&imgs.size()>0) {
          boolean isPostFile = getPicReturn();
          if (isPostFile) {
            param.put("picture", attachment);
          } else {
            IntentUtils.displayMsg(App.getInstance().getString(R.string.submit_failed), App.getInstance());
            return null;
          }
        }
        result = WorkManager.getInstance().addWorkLog(url,
						param, "POST");
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      }
		}
		break;
		case TAG_ADDWORKTASK: {
			// 添加 任务
			try {
				String userid = UserManager.getUserId(App.getInstance());
				String title = (String) params[0];
				String content = (String) params[1];
				imgs = (List<File>) params[2];

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", userid);
				param.put("title", title);
				param.put("content", content);
				String url = "http://backend.example:8181/allucenter/api/task/save";
        // Same upload-then-save order as the log branch; only the path and the WorkManager method
        // differ.
        if (imgs!=null&&imgs.size()>0) {
          boolean isPostFile = getPicReturn();
          if (isPostFile) {
            param.put("picture", attachment);
          } else {
            IntentUtils.displayMsg(App.getInstance().getString(R.string.submit_failed), App.getInstance());
            return null;
          }
        }
        result = WorkManager.getInstance().addWorkTask(url,
						param, "POST");
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      }
		}
		break;
		case TAG_ADDWORKNOTICE: {
			// 添加 公告
			try {
				String userid = UserManager.getUserId(App.getInstance());
				String title = (String) params[0];
				String content = (String) params[1];
				imgs = (List<File>) params[2];
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", userid);
				param.put("title", title);
				param.put("content", content);
				String url = "http://backend.example:8181/allucenter/api/notice/save";
        // Notices follow the same rule: no picture list means no picture field, and a failed
        // upload cancels the save.
        if (imgs!=null&&imgs.size()>0) {
          boolean isPostFile = getPicReturn();
          if (isPostFile) {
            param.put("picture", attachment);
          } else {
            IntentUtils.displayMsg(App.getInstance().getString(R.string.submit_failed), App.getInstance());
            return null;
          }
        }
        result = WorkManager.getInstance().addWorkNotice(url,
						param, "POST");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		case TAG_SHOWMESSAGERED: {
			// 显示消息提示
			try {
				// Takes no params; only the current user id is sent.
				String userid = UserManager.getUserId(App.getInstance());
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/message/red?userid={0}", userid);
				result = WorkManager.getInstance().getShowMessageRedDot(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		case TAG_MESSAGELIST: {
			// 获取消息列表
			try {
				String userid = UserManager.getUserId(App.getInstance());
				String pnum = (String) params[0];
				String psize = (String) params[1];
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/message/list?userid={0}&pnum={1}&psize={2}", userid,pnum,psize);
				result = WorkManager.getInstance()
						.getMessageList(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		
		/********************************扶贫功能******************************/
		case TAG_ADDFUPINOBJ:{//添加扶贫对象
      try {
        // The caller's map is changed in place, because picture and images keys are added to it
        // before it is posted, so a reused map still carries them on later calls.
        HashMap<String, String> params0 = (HashMap<String, String>) params[0];
        imgs = (List<File>) params[1];
        // params[1] is uploaded into picture and params[2] into images. Each goes out in its own
        // multipart request, and a failure of either one aborts the save with null.
        List<File> poorImgs = (List<File>) params[2];
        String url = "http://backend.example:8181/allucenter/api/poor/save";
        if (imgs!=null&&imgs.size()>0) {
          boolean isPostFile = getPicReturn();
          if (isPostFile) {
            params0.put("picture", attachment);
          } else {
            IntentUtils.displayMsg(App.getInstance().getString(R.string.submit_failed), App.getInstance());
            return null;
          }
        }
        if(CheckUtils.isNoEmptyList(poorImgs)){
          // The list overload reports failure as an empty string rather than false, hence the
          // string check instead of a boolean one.
          String resultReturn = getPicReturn(poorImgs);
          if(CheckUtils.isNoEmptyStr(resultReturn)){
            params0.put("images", resultReturn);
          }else{
            IntentUtils.displayMsg(App.getInstance().getString(R.string.submit_failed), App.getInstance());
            return null;
          } 
        }
        result  = FupinManager.getInstance().addFupinObj(url, params0, "POST");
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
		break;
		case TAG_FUPINLIST:{// 获取扶贫列表
			try {
				String userid = UserManager.getUserId(App.getInstance());
				String pnum = (String) params[0];
				String psize = (String) params[1];
				String url = MessageFormat.format("http://backend.example:8181/allucenter/api/poor/list?pnum={0}&psize={1}&userid={2}", pnum,psize,userid);
				result = FupinManager.getInstance().getFupinList(url, null, "GET");
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		case TAG_FUPINDETAIL:{//获取扶贫对象详情
		  try {
        String id = (String) params[0];
        String url = MessageFormat.format("http://backend.example:8181/allucenter/api/poor/detail?id={0}", id);
        result = FupinManager.getInstance().getFupinDetail(url, null, "GET");
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      }
		}
		break;
		case TAG_FUPINUPDATE:{//追加扶贫信息
		  try {
        // This branch also modifies the caller's map; params[1] is the list uploaded into images.
        HashMap<String, String> params0 = (HashMap<String, String>) params[0];
        String url = "http://backend.example:8181/allucenter/api/poor/update";
        List<File> poorImgs = (List<File>) params[1];
        if (imgs!=null&&imgs.size()>0) {
          boolean isPostFile = getPicReturn();
          if (isPostFile) {
            params0.put("picture", attachment);
          } else {
            IntentUtils.displayMsg(App.getInstance().getString(R.string.submit_failed), App.getInstance());
            return null;
          }
        }
		    // Images follow the same all-or-nothing rule as in the add branch: if no URL comes
		    // back, the branch shows submit_failed and returns null.
		    if(CheckUtils.isNoEmptyList(poorImgs)){
          String resultReturn2 = getPicReturn(poorImgs);
          if(CheckUtils.isNoEmptyStr(resultReturn2)){
            params0.put("images", resultReturn2);
          }else{
            IntentUtils.displayMsg(App.getInstance().getString(R.string.submit_failed), App.getInstance());
            return null;
          } 
        }
        result = FupinManager.getInstance().updateFupinObj(url, params0, "POST");
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      }
		}
		break;
		case TAG_SUBMITCOMMENT:{
		  try {
		    String userid = UserManager.getUserId(App.getInstance());
		    // Arguments are taskid, content and parentid in that order; these and the user id go
		    // into the POST form exactly as given.
		    String taskId = (String) params[0];
        String content = (String) params[1];
        String parentId = (String) params[2];
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userid", userid);
        param.put("taskid", taskId);
        param.put("content", content);
        param.put("parentid", parentId);
        String url = "http://backend.example:8181/allucenter/api/task/addComment";
        result = WorkManager.getInstance().doSubmitComment(url, param, "POST");
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
      break;
    case TAG_SEARCHFUPINOBJ:{
      try {
        String keyword = "";
        try {
          // An empty params array or a non-String first argument is absorbed by the empty catch
          // below. params[1] and params[2] must still exist, though, because an empty array fails
          // again there and ends in onFailure.
          keyword = params[0] != null ? (String) params[0] : keyword;
        } catch (Exception e) {
          // 关键字缺失时按空字符串查询
        }
        String pnumStr = (String) params[1];
        String psizeStr = (String) params[2];
        keyword = URLEncoder.encode(keyword, "UTF-8");
        String url = MessageFormat.format("http://backend.example:8181/allucenter/api/poor/search?str={0}&pnum={1}&psize={2}", keyword,pnumStr,psizeStr);
        result = FupinManager.getInstance().getFupinList(url, null, "POST");
        return result;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
      break;
    case TAG_ADDFUPINPIC://添加贫困对象的图片
      try {
        // Only params[0] is read. An empty list skips the block and reaches break, ending in
        // onFailure without showing submit_failed.
        List<File> poorImgs = (List<File>) params[0];
        if(CheckUtils.isNoEmptyList(poorImgs)){
          String resultReturn2 = getPicReturn(poorImgs);
          if(CheckUtils.isNoEmptyStr(resultReturn2)){
            result = resultReturn2;
            return result;
          }else{
            IntentUtils.displayMsg(App.getInstance().getString(R.string.submit_failed), App.getInstance());
            return null;
          } 
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
    case TAG_ADDFUPINPIC2://扶贫对象帮扶过程中添加图片
      try {
        // params[0] is the caller's id and params[1] the files to upload for it.
        String id = (String) params[0];
        List<File> poorImgs = (List<File>) params[1];
        if(CheckUtils.isNoEmptyList(poorImgs)){
          String resultReturn2 = getPicReturn(poorImgs);
          if(CheckUtils.isNoEmptyStr(resultReturn2)){
            HashMap<String, String> param = new HashMap<String, String>();
            // The result map holds one entry keyed by the caller's id, so id "7" with URL u yields
            // {7=u}, and the receiver can match the URL to its record.
            param.put(id, resultReturn2);
            result = param;
            return result;
          }else{
            IntentUtils.displayMsg(App.getInstance().getString(R.string.submit_failed), App.getInstance());
            return null;
          } 
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Runs on the main thread with the doInBackground result. null becomes onFailure with no
	 * exception. Any exception thrown by onSuccess or onFailure is caught and reported through
	 * onFailure with that exception, so one task can produce onSuccess followed by onFailure.
	 */
	@Override
	protected void onPostExecute(Object result) {
		// 异步回调
		if (mBindData != null)
			mBindData.bindData(mTag, result);

		try {
			if (netCallBack != null) {
				if (result != null) {
					netCallBack.onSuccess(mTag, result, null);
				} else {
					netCallBack.onFailure(mTag, null, null);
				}
			}
		} catch (Exception e) {
			netCallBack.onFailure(mTag, e, null);
			MLog.printStackTrace(e);
		}
	}

	/**
	 * AsyncTask skips onPostExecute after a cancel, so a cancelled task never reaches netCallBack.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	// 上传 imgs 中的图片，成功时把返回的地址存入 attachment
	private boolean getPicReturn(){
    // Each upload builds a fresh client with 10-second connect and read timeouts and an 8192-byte
    // socket buffer, and it follows redirects.
    HttpParams httpParameters = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
    HttpConnectionParams.setSoTimeout(httpParameters, 10000);
    HttpConnectionParams.setSocketBufferSize(httpParameters,
        8192);
    HttpClientParams.setRedirecting(httpParameters,
        true);
    HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
    
    HttpPost httpPost = null;

    String upServerUrl = "http://203.0.113.10/uploadimg.php";
    // The upload address passes through HttpBot.rewriteUrl before the POST is built.
    upServerUrl = HttpBot.rewriteUrl(upServerUrl);
    httpPost = new HttpPost(upServerUrl);
    try {
      MultipartEntity multipartContent = new MultipartEntity();
      // Every file in imgs becomes its own part under the same uploadfile[] name, in list order.
      for (int i = 0; i < imgs.size(); i++) {
        multipartContent.addPart("uploadfile[]", new FileBody(imgs.get(i)));
      }
      
      httpPost.setEntity(multipartContent);
      
      HttpResponse response  = mHttpClient .execute(httpPost);
      // Only status 200 with a non-empty body counts as success; any other status returns false
      // without reading the body.
      switch (response.getStatusLine().getStatusCode()) {
      case 200:
        String retSrc = EntityUtils.toString(response.getEntity());
        if(!CheckUtils.isEmptyStr(retSrc)){
        	FileResultJsonParser parser = new FileResultJsonParser();
        	FileResult data = (FileResult) parser.getObject(retSrc);
        	// Only file_url from the parsed reply is kept. A parse failure here reaches the outer
        	// catch and returns false, leaving attachment as it was.
        	attachment = data.getData().getFile_url();
        	return true;
        }
        return false;
        default:
          return false;
      }
      
    } catch (Exception e) {
      return false;
    } finally {
      // finally runs on every path, including the returns inside the switch, so this call's
      // connections are closed before its result reaches the branch.
      mHttpClient.getConnectionManager().shutdown();
    }
	}
	
	// 上传图片，返回图片地址，失败时返回空字符串
	private String getPicReturn(List<File> images){
    String imgUrl = "";
	  HttpParams httpParameters = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
    HttpConnectionParams.setSoTimeout(httpParameters, 10000);
    HttpConnectionParams.setSocketBufferSize(httpParameters,
        8192);
    HttpClientParams.setRedirecting(httpParameters,
        true);
    HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
    HttpPost httpPost = null;
    String upServerUrl = "http://203.0.113.10/uploadimg.php";
    upServerUrl = HttpBot.rewriteUrl(upServerUrl);
    httpPost = new HttpPost(upServerUrl);
    try {
      MultipartEntity multipartContent = new MultipartEntity();
      for (int i = 0; i < images.size(); i++) {
        multipartContent.addPart("uploadfile[]", new FileBody(images.get(i)));
      }
      
      httpPost.setEntity(multipartContent);

      HttpResponse response  = mHttpClient .execute(httpPost);
      switch (response.getStatusLine().getStatusCode()) {
      case 200:
        String retSrc = EntityUtils.toString(response.getEntity());
        if(!CheckUtils.isEmptyStr(retSrc)){
          // Unlike the other overload, a parse failure is caught here and returns before any URL
          // is set. A 200 with an empty body falls through to the final return.
          try {
            FileResultJsonParser parser = new FileResultJsonParser();
            FileResult data = (FileResult) parser.getObject(retSrc);
            imgUrl = data.getData().getFile_url();
          } catch (Exception e) {
            return imgUrl;
          }
        }
        break;
        // Any non-200 status returns at once, without reading the response body.
        default:
          return imgUrl;
      }
      
    } catch (Exception e) {
      return imgUrl;
    } finally {
      mHttpClient.getConnectionManager().shutdown();
    }
    return imgUrl;
	
	}
}
