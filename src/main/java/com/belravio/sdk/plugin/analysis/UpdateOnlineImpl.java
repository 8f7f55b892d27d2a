/*
 * Sends an online-status update for a session and reports whether the server accepted it. submit
 * stores the Activity and session id, then calls run directly, so the request runs on the caller's
 * thread and blocks it. The response callback sets flag when the server's status is "0", and
 * submit returns that value. JSON and HTTP errors are logged and never reach the caller.
 */
package com.belravio.sdk.plugin.analysis;

import android.app.Activity;

import com.belravio.sdk.access.ri.hush.IAnalysis;
import com.belravio.sdk.plugin.IPrototype;
import com.belravio.sdk.plugin.base.httpconnection.CommonHttpConnection;
import com.belravio.sdk.plugin.base.httpconnection.HTTPException;
import com.belravio.sdk.plugin.base.httpconnection.HttpAdapter;
import com.belravio.sdk.plugin.encryption.Base64;
import com.belravio.sdk.plugin.exception.ExceptionUtil;
import com.belravio.sdk.plugin.log.ILog;
import com.belravio.sdk.plugin.log.RunningInfo;
import com.belravio.sdk.plugin.parameter.JsonParse;

import java.io.InputStream;

import org.json.JSONException;

public class UpdateOnlineImpl implements IAnalysis, IPrototype {

	/**
	 * Set only by the response callback. Nothing in the class resets it, so after one success the
	 * same instance returns true from every later submit.
	 */
	private boolean flag = false;
	private Activity context = null;
	private String sessionId = "";

	/**
	 * Runs on the calling thread because this class is not a Thread, so the request has finished
	 * before submit reads flag.
	 */
	public void run() {
		try {
			JsonParse jp = new JsonParse(context);
			String jsonStr = jp.getUpdateOnlineParames(sessionId);
			String url = "http://opensdk.example/ReqTranceSdk.aspx?request=" + jsonStr; // 组装url
			sendGet(url); // 访问服务器
		} catch (JSONException jsonException) {
			ExceptionUtil.writeErrorLog(context,getClass(),jsonException);
		} catch (HTTPException httpException) {
			ExceptionUtil.writeErrorLog(context,getClass(),httpException);
		}
	}

	@Override
	public boolean submit(Activity context, String sessionId) {
		this.context = context;
		this.sessionId = sessionId;
		// Must come after both assignments, because run builds the request from sessionId and uses
		// context.
		run();
		return flag;
	}

	/**
	 * send the request data
	 */
	protected void sendGet(String url) throws HTTPException {
		HttpAdapter ha = new HttpAdapter(url, "get", "") {
			@Override
			public void onResponseListener(long contentLength, InputStream input) {
				String re = getString(input);
				RunningInfo.out("返回--->" + re);
				String restr = new String(Base64.decode(re)); // 解码
				RunningInfo.out("返回===>" + restr);
				try {
					if ("0".equals(new JsonParse(context).parseDefaultResponse(restr)[0])) {
						flag = true;
					}
				} catch (JSONException e) {
					ExceptionUtil.writeErrorLog(context, this.getClass(), e);
				}
			}
		};

		ILog ll = new ILog() {
			@Override
			public void print(String message) {
				RunningInfo.out(message);
			}
		};
		ha.setHttpLog(ll);
		// Shortens the connection and socket timeouts from the adapter's default of 20000 ms to
		// 2000 ms, so a blocked caller waits less per attempt.
		ha.timeout = 2000;
		// Send Http Request
		CommonHttpConnection chc = new CommonHttpConnection();
		chc.send(context, ha);
	}
}
