/*
 * Submits a report with name, contact, title and content, and optionally images. When images are
 * given, the background task first uploads them in one multipart request to a separate upload
 * address. The file URL from that reply is stored in attachment and sent as picurl with the form
 * posted through XWBLManager. If the upload fails, the report is not sent and the listener gets
 * onFail. onStart is called before anything else, and onFinish or onFail follows on the main
 * thread.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.FileResult;
import com.selratra.fupin.manager.XWBLManager;
import com.selratra.fupin.manager.parser.json.FileResultJsonParser;
import com.selratra.fupin.utils.CheckUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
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

public class PostXWBLByWeb extends BaseWebAction{

	private XWBLManager manager;
	private IResultListener resultListener;
    
	/**
	 * Starts empty and holds the server's file URL only after getPicReturn succeeds.
	 */
	private String attachment = "";//处理后的服务器图片
	private FileResult files;
	private String name;// 姓名
    private String udid;// 设备ID
    private String phone;// 手机号码
    private String userId;// 用户ID
    private String userName;// 用户名称
    private String userPhone;// 用户手机
    private String userIp;// ip地址

    private String title;// 标题
    private String content;// 内容
    private List<File> imgs;// 图片
    
	@Override
	public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
		listener.onStart();
		this.resultListener = listener;
		if(params != null) {
			name = (String) params.get("name");
			phone  = (String) params.get("phone");
			title = (String) params.get("title");
			content = (String) params.get("content");
			// The caller must pass a List<File> under "attachment"; null means no images, and the
			// upload step is skipped.
			imgs = (List<File>) params.get("attachment");
		}
		
		try {
			manager = XWBLManager.getInstance();
			PostXWBLMsgAsyncTask task = new PostXWBLMsgAsyncTask();
			task.execute();
		} catch (Exception e) {
			listener.onFail(4000);
		}
	}
	
	// Uploads the images; false only when the upload fails or the server answers with an empty body
	private boolean getPicReturn() {
		
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		// Connect and read timeouts are both 10000 ms, so a stalled upload ends in an exception
		// and a false result.
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		// The upload address goes through HttpBot.rewriteUrl before the request is built.
		HttpPost httpPost = new HttpPost(com.selratra.fupin.http.HttpBot.rewriteUrl("http://203.0.113.10/uploadimg.php"));

		boolean result = false;
		try {
			MultipartEntity entity = new MultipartEntity();

			// Every file is added under the same repeated field name uploadfile[], so all images
			// travel in one request.
			for (int i = 0; i < imgs.size(); i++) {
				entity.addPart("uploadfile[]", new FileBody(imgs.get(i)));
			}
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			// Any status other than 200 counts as failure, and the body is not read.
			if (response.getStatusLine().getStatusCode() == 200) {
				String object = EntityUtils.toString(response.getEntity());
				if (!CheckUtils.isEmptyStr(object)) {
					FileResultJsonParser fileParser = new FileResultJsonParser();
					files = (FileResult) fileParser.getObject(object);
					// Only one URL is kept from the reply; a reply without data throws and ends in
					// the catch as false.
					attachment = files.getData().getFile_url();
					result = true;
				}
			} else {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		} finally {
			// The client is created for each call, so its connection manager is shut down in
			// finally on every path.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}
	
	class PostXWBLMsgAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Map<String, String> data = null;
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				
				param.put("username", name);
				param.put("contact", phone);
		        param.put("title", title);
		        param.put("content", content);
		        // A non-null but empty list still sends an upload request, just with no file
		        // parts.
		        if(imgs != null) {
		        	// The upload runs on the task's background thread and sets attachment before
		        	// picurl reads it.
		        	boolean isPostFile = getPicReturn();
		        	if(isPostFile) {
		        		param.put("picurl", attachment);
		        	} else {// 图片没有传上去时不提交，免得爆料丢了图片却显示成功
		        		return null;
		        	}
		        }
				// Unlike the upload address, this URL is used without rewriteUrl.
				String url = "http://ucenter.example/i/views/reported.json";
				
				// A null return from submitXWBLMsg is passed on and becomes onFail(4000) in
				// onPostExecute.
				data = manager.submitXWBLMsg(url, param, "POST");
				
			}catch (Exception e) {
				return null;
			}
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, String> reply) {
			if(reply != null) {
				Map<String, Object> result = new HashMap<String, Object>();
				// The task's reply goes in directly, not a field copy as in the other actions.
				result.put("detail_by_web", reply);
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(4000);
			}
		}
	}
}
