/*
 * Uploads a new avatar image. onExecute stores the image File and starts PostImageAsyncTask. If
 * the file exists, the task posts it as the multipart part "attachment", with the saved token as
 * the JSESSIONID cookie, and parses a 200 response with UserJsonParser. The parsed map goes to the
 * listener under "detail_by_web" with "type" 0. A missing file, a non-200 status, an empty body or
 * any exception ends in code 4000, and the HTTP client is created per request and shut down
 * afterwards.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.http.HttpBot;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.manager.parser.json.UserJsonParser;
import com.selratra.fupin.utils.CheckUtils;

import java.io.File;
import java.text.MessageFormat;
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
 * @Description: 上传头像，回复的data为头像地址
 *
 * @FileName: PostUserImageByWeb.java 
 */
public class PostUserImageByWeb extends BaseWebAction {

	private Context context;
	private IResultListener resultListener;
	
	private File attachment;// 头像图片

	@Override
	public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
		this.context = context;
		
		this.resultListener = listener;
		if(params != null) {
			// Must be a File or the cast throws before the task starts; a missing key leaves it
			// null, and the upload is then skipped.
			attachment = (File) params.get("attachment");
		}
		
		try {
			PostImageAsyncTask task = new PostImageAsyncTask();
			task.execute();
		} catch (Exception e) {
			listener.onFail(4000);
		}
	}

	class PostImageAsyncTask extends AsyncTask<Void, Void, Map<String, String>>{

		@SuppressWarnings("unchecked")
		@Override
		protected Map<String, String> doInBackground(Void... params) {
			// Checked before any client is built, so a missing file opens no connection and is
			// reported as a failure.
			if(attachment == null || !attachment.exists()) {
				return null;
			}
			// Same client settings as the question picture upload: 10-second connect and read
			// timeouts, an 8192-byte socket buffer, and redirects followed.
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			HttpClientParams.setRedirecting(httpParams, true);
			
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			Map<String, String> user = null;
			try {
				String url = "http://ucenter.example:8181/allucenter/api/v1/{0}/user/photo";
				// The same path segment is filled in as in the other user-center requests.
				url = MessageFormat.format(url, "10_2016_03_03");
				HttpPost httpPost = new HttpPost(HttpBot.rewriteUrl(url));
				// The saved session token tells the server whose avatar is replaced.
				httpPost.setHeader("Cookie", "JSESSIONID=" + UserManager.getUserToken(context));
				
				MultipartEntity entity = new MultipartEntity();
				entity.addPart("attachment", new FileBody(attachment));
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost);
				// Only status 200 with a non-empty body is parsed; anything else leaves user null,
				// which becomes a failure.
				if (response.getStatusLine().getStatusCode() == 200) {
					String object = EntityUtils.toString(response.getEntity());
					if (!CheckUtils.isEmptyStr(object)) {
						// status、message、data(头像地址)
						user = (Map<String, String>) new UserJsonParser(10).getObject(object);
					}
				}
			} catch (Exception e) {
				// Any exception discards a partly set result, so failure is always reported as
				// null.
				user = null;
			} finally {
				// Runs on every path, including exceptions, so the connection manager is always
				// shut down.
				httpClient.getConnectionManager().shutdown();
			}
			return user;
		}

		@Override
		protected void onPostExecute(Map<String, String> reply) {
			if(reply != null) {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("detail_by_web", reply);
				// Type 0 marks an avatar reply for the shared listener, against 3 for email and
				// the caller's flag for the other profile fields.
				result.put("type", 0);
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(4000);
			}
		}
	}
}
