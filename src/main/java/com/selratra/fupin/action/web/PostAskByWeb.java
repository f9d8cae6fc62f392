/*
 * Submits a question to the web inquiry service and uploads an optional picture first. onExecute
 * copies the form values from the params map into fields and starts PostAskAsyncTask. In the
 * background, if the attachment file exists, getPicReturn posts it as multipart data and stores
 * the returned file URL in attachmentUrl. All fields are then sent as a POST through
 * AskManager.submitAskMsg. A failed upload stops the question from being sent, and onPostExecute
 * wraps a reply under "detail_by_web" or fails with code 4000.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.FileResult;
import com.selratra.fupin.http.HttpBot;
import com.selratra.fupin.manager.AskManager;
import com.selratra.fupin.manager.parser.json.FileResultJsonParser;
import com.selratra.fupin.utils.CheckUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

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
 * 
 * @Description: 网络问政提问，有附件时先上传图片
 *
 * @FileName: PostAskByWeb.java 
 */
public class PostAskByWeb extends BaseWebAction {

	private AskManager manager;
	private IResultListener resultListener;

	/**
	 * Starts empty so a question without a picture still sends an "attachment" key, with an empty
	 * value.
	 */
	private String attachmentUrl = "";// 上传后的图片地址
	private String governmentId;// 领导id
	private String domainId;// 模块id
	private String typeId;// 主题id
	private String title;// 标题
	private String questionContent;// 内容
	private String userId;
	private String userName;
	private String userPhone;
	private String userIP;
	private String udid;
	private File attachment;// 附件

	@Override
	public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
		listener.onStart();
		this.resultListener = listener;
		// Each value must be a String (a File for "attachment") or the cast throws before the task
		// starts; missing keys leave a field null. When params is null, fields keep whatever an
		// earlier call on this instance set.
		if(params != null) {
			governmentId = (String) params.get("governmentId");
			domainId = (String) params.get("domainId");
			typeId = (String) params.get("typeId");
			title = (String) params.get("title");
			questionContent = (String) params.get("questionContent");
			userId = (String) params.get("userId");
			userName = (String) params.get("userName");
			userPhone = (String) params.get("userPhone");
			userIP = (String) params.get("userIP");
			udid = (String) params.get("udid");
			attachment = (File) params.get("attachment");
		}
		
		try {
			manager = AskManager.getInstance();
			PostAskAsyncTask task = new PostAskAsyncTask();
			task.execute();
		} catch (Exception e) {
			// Only errors from getting the manager or starting the task reach here; upload and
			// submit failures are reported from onPostExecute.
			listener.onFail(4000);
		}
	}

	// 上传附件，成功时attachmentUrl为服务器返回的地址
	private boolean getPicReturn() {
		
		// Connect and read timeouts are both 10 seconds, and redirects are followed. A new client
		// is built for each upload and shut down in finally, so its connections are released
		// whether the upload returns or throws.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(HttpBot.rewriteUrl("http://203.0.113.10/uploadimg.php"));

		boolean result = false;
		try {
			MultipartEntity entity = new MultipartEntity();
			// The file is sent as a single part named "uploadfile[]".
			entity.addPart("uploadfile[]", new FileBody(attachment));
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			// Only status 200 with a non-empty body is parsed; any other status leaves result
			// false without reading the body.
			if (response.getStatusLine().getStatusCode() == 200) {
				String object = EntityUtils.toString(response.getEntity());
				if (!CheckUtils.isEmptyStr(object)) {
					// Any exception while parsing or reading the file URL from the parsed object
					// is caught below and makes the upload report false.
					FileResult files = (FileResult) new FileResultJsonParser().getObject(object);
					attachmentUrl = files.getData().getFile_url();
					result = true;
				}
			}
		} catch (Exception e) {
			result = false;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	private String value(String s) {
		return s == null ? "" : s;
	}
	
	class PostAskAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			try {
				// A null or nonexistent file skips the upload, and the question goes out with an
				// empty attachment. A failed upload returns null, which onPostExecute reports as
				// code 4000.
				if(attachment != null && attachment.exists()) {
					if(!getPicReturn()) {
						return null;
					}
				}
				// Every one of the eleven keys is always sent, with null values turned into empty
				// strings by value.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("governmentId", value(governmentId));
				param.put("domainId", value(domainId));
				param.put("typeId", value(typeId));
				param.put("title", value(title));
				param.put("questionContent", value(questionContent));
				param.put("userId", value(userId));
				param.put("userName", value(userName));
				param.put("userPhone", value(userPhone));
				param.put("userIP", value(userIP));
				param.put("udid", value(udid));
				param.put("attachment", value(attachmentUrl));
				
				String url = "http://203.0.113.10:8080/appcms/api/ask/questions/add";
				
				// A null reply from the manager is treated the same as an exception, as a failure.
				return manager.submitAskMsg(url, param, "POST");
			}catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, String> reply) {
			if(reply != null) {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("detail_by_web", reply);
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(4000);
			}
		}
	}
}
