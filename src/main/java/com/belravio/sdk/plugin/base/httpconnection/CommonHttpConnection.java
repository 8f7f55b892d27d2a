/*
 * Performs one HTTP request described by an HttpAdapter, with a single retry. send checks the
 * network, builds a GET or POST from the adapter's method and data type, and runs it with a new
 * DefaultHttpClient each time. A 200 or 206 reply hands the body stream to the adapter's
 * onResponseListener and ends the loop. On a transport exception throwException either rethrows,
 * on the last attempt, or swaps the host for PluginConfig.FALLBACK_HOST so the next attempt goes
 * there. The adapter also provides the log sink and the timeout.
 */
package com.belravio.sdk.plugin.base.httpconnection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.belravio.sdk.plugin.IPrototype;
import com.belravio.sdk.plugin.PluginConfig;
import com.belravio.sdk.plugin.exception.ExceptionCode;
import com.belravio.sdk.plugin.exception.ExceptionUtil;
import com.belravio.sdk.plugin.log.ILog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class CommonHttpConnection implements IPrototype {
	/**
	 * Total number of attempts, including the first one.
	 */
	private final int max_count = 2;
	private ILog log = null;

	/**
	 * Returns true only after a 200 or 206 reply has been passed to the listener. It returns false
	 * when both attempts get other status codes, and throws when there is no network or when the
	 * last attempt fails with an exception.
	 */
	public boolean send(Context context, HttpAdapter ha) throws HTTPException {
		int count = 0; // 异常访问计数
		boolean flag = false;

		// The post-increment makes count 1 on the first pass and 2 on the second. With max_count
		// 2, the third check is 2 < 2 and ends the loop.
		while (count++ < max_count) {
			log = ha.log;
			int netType = checkNet(context);

			String url = ha.url.matches("https?://.*") ? ha.url: "http://" + ha.url;

			// A missing network throws at once with no retry or host swap.
			if (netType == NETWORN_NONE) {
				printLog("httpConnection -----> No Network");
				throw new HTTPException("没有网络",ExceptionCode.ERROR_NO_NETWORK);
			}

			HttpUriRequest request = null;

			if ("post".equalsIgnoreCase(ha.requestMethod)) {
				HttpPost post = new HttpPost(url);
				switch (ha.dataType) {
				case HttpAdapter.DATATYPE_FILE:
					if (ha.filePath == null || ha.filePath.equals("")) {
						printLog("httpConnection -----> post filePath not null!");
					}

					FileEntity fe = new FileEntity(new File(ha.filePath),"binary/octet-stream");
					post.setEntity(fe);

					break;
				case HttpAdapter.DATATYPE_STRING:
					if (ha.data == null || ha.data.equals("")) {
						printLog("httpConnection -----> post data not null!");
					}

					try {
						StringEntity se = new StringEntity(ha.data, "utf-8");
						post.setEntity(se);
					} catch (UnsupportedEncodingException e) {
						String uuid = UUID.randomUUID().toString();
						printLog("httpConnection -----> Exception : post data contains unsupported encoding"
								+ " <br>" + uuid);
					}
					break;
				}

				request = post;
			} else {
				request = new HttpGet(url);
			}

			printLog("网络类型 :"
					+ currentNetType(context)
					+ "<br>\r\nhttpConnection -----> request addr. :"
					+ url
					+ "\r\n<br>httpConnection -----> request data. :"
					+ ha.data
					+ "\r\n<br>httpConnection -----> request method. :"
					+ ha.requestMethod);

			DefaultHttpClient dhc = new DefaultHttpClient();
			try {
				dhc.getParams().setParameter("http.connection.timeout",ha.timeout);
				dhc.getParams().setParameter("http.socket.timeout",ha.timeout);
				// Asks the server to resume from passedLength. String requests always use 0 here,
				// giving "bytes=0-".
				request.addHeader("Range", "bytes=" + ha.passedLength + "-");

				HttpResponse response = dhc.execute(request);

				int code = response.getStatusLine().getStatusCode();
				printLog("httpConnection -----> code:" + code);
				// A bad status code throws nothing and keeps the same URL, so the loop simply
				// tries again until the attempts run out.
				if (code != HttpStatus.SC_OK && code != HttpStatus.SC_PARTIAL_CONTENT) {
					// 请求异常，重试
					printLog("httpConnection -----> " + ha.url + " ==== 请求异常 code:" + code);
				} else {
					HttpEntity he = response.getEntity();
					// The listener consumes the stream before finally shuts the connection manager
					// down, so it must read everything inside this call.
					ha.onResponseListener(he.getContentLength(), he.getContent());
					flag = true;
					printLog("httpConnection -----> send success");
					break;
				}
			} catch (ClientProtocolException e) {
				// Protocol errors map to code_request_fail, IllegalStateException to
				// code_system_error, and other I/O errors, including timeouts, to code_timeout.
				throwException(context, e,HTTPException.code_request_fail, count, ha);
			} catch (IllegalStateException e) {
				throwException(context, e,HTTPException.code_system_error, count, ha);
			} catch (IOException e) {
				throwException(context, e,HTTPException.code_timeout, count, ha);
			} finally {
				dhc.getConnectionManager().shutdown();
			}
		}

		return flag;
	}

	/**
	 * Uses the attempt number from send. When count reaches max_count it throws; before that it
	 * rewrites the adapter's URL, so the next loop pass sends to the fallback host.
	 */
	private void throwException(Context mContext, Exception e, int code,int count, HttpAdapter ha) throws HTTPException {
		if (count >= max_count) {
			throw new HTTPException(e, code);
		} else {
			replaceIP(ha);
			printLog("code : " + code);
			printLog("retry & replace ip : " + ha.url);
			ExceptionUtil.writeErrorLog(mContext,"CommonHttpConnection",e);
		}
	}

	private void replaceIP(HttpAdapter ha) {
		// Changes the URL only if it still contains the primary host name, so repeating the call
		// has no further effect.
		ha.url = ha.url.replace("opensdk.example",PluginConfig.FALLBACK_HOST);
	}
	

	private void printLog(String message) {
		if (log != null)
			log.print(message);
	}
	

	/**
	 * 网络状态码
	 */
	private static final int NETWORN_MOBILE = 0;
	private static final int NETWORN_WIFI = 1;
	private static final int NETWORN_NONE = -1;

	/**
	 * 获取网络情况（返回int）
	 * 
	 * @param context
	 * @return 当前网络类型，无网络时为 NETWORN_NONE
	 */
	public int checkNet(Context context) {
		// Returns the ConnectivityManager network type, where mobile is 0 and wifi is 1 to match
		// the constants above, or NETWORN_NONE when there is no active network or it is
		// unavailable.
		int type = NETWORN_NONE;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo(); // 当前网络
		if (net != null) {
			if (!net.isAvailable()) { // 判断网络是否可连接
				return type;
			}

			type = net.getType(); // 当前网络type
		}

		String ssid = wifiManager.getConnectionInfo().getSSID();
		if (ssid != null) {
			// Being connected to a wifi network with the SSID "CMCC" counts as having no network,
			// so send throws ERROR_NO_NETWORK.
			if ("CMCC".equalsIgnoreCase(ssid)) { // 判断当前链接wifi是否移动公司的
				type = NETWORN_NONE;
			} else {
				return type;
			}
		}
		return type;
	}

	/**
	 * 获取当前网络类型字符串
	 * 
	 * @param context
	 * @return
	 */
	public String currentNetType(Context context) {
		String netTypeName = "no_network";

		// Network types other than 0 and 1 keep the "no_network" label, even though send still
		// treats them as connected.
		switch (checkNet(context)) {
		case NETWORN_MOBILE:
			netTypeName = "gprs";
			break;
		case NETWORN_WIFI:
			netTypeName = "wifi";
			break;
		case NETWORN_NONE:
			netTypeName = "no_network";
			break;
		}

		return netTypeName;
	}
}
