/*
 * Sends URL-encoded form fields by POST with Apache HttpClient and returns the response body as a
 * string. Callers reach it through a lazily created single instance, which holds no state. Each
 * post builds a new DefaultHttpClient and shuts it down once the reply is read; network errors pass
 * up to the caller.
 */
package com.pelvodex.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	private static HttpUtil instance = null;

	/**
	 * 私有化构造方法，实现单例
	 */
	private HttpUtil() {
	}

	/**
	 * 获取唯一实例
	 * 
	 * @return
	 */
	public static HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * Maps a one-letter level (i, v, d, w, e) to the matching Logger method, and any other letter
	 * to info. None of these Logger methods produce output.
	 */
	private static void logByLevel(String type, String logInfo) {
		String className = HttpUtil.class.toString();
		if (type.equals("i")) {
			Logger.info(className, logInfo);
		} else if (type.equals("v")) {
			Logger.verbose(className, logInfo);
		} else if (type.equals("d")) {
			Logger.debug(className, logInfo);
		} else if (type.equals("w")) {
			Logger.warn(className, logInfo);
		} else if (type.equals("e")) {
			Logger.error(className, logInfo);
		} else {
			Logger.info(className, logInfo);
		}
	}

	/**
	 * post数组
	 * 
	 * @param url
	 * @param keys
	 * @param values
	 * @return
	 */
	public String postForm(String url, String[] keys, String[] values) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		// 建立HttpPost对象
		BasicHttpParams params = new BasicHttpParams();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		logByLevel("i", "url  -> " + url);
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				list.add(new BasicNameValuePair(keys[i], values[i]));
				logByLevel("i", keys[i] + "  -> " + values[i]);
			}
		}

		// Field names and values are percent-encoded as UTF-8.
		request.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

		request.setParams(params); // 设置参数给这个HttpPost对象
		HttpResponse response = httpClient.execute(request); // 发送Post,并返回一个HttpResponse对象
		String value = null;
		if (response != null) { // 有响应时读取返回内容
			logByLevel("i", "服务器返回状态  -> " + response.getStatusLine().getStatusCode());
			// EntityUtils.toString decodes using the charset the response declares, or ISO-8859-1
			// when it declares none.
			value = EntityUtils.toString(response.getEntity());
			logByLevel("i", "服务器返回的内容  -> " + value);
		}
		httpClient.getConnectionManager().shutdown();
		return value;
	}
}
