/*
 * Reports an app installation to the server once per device. submit stores the Activity and starts
 * this thread only if the "app_installed" flag in the "sdk_config" preferences is still false. run
 * builds the request from JsonParse and sends it through CommonHttpConnection. The response
 * callback sets the flag only when the server answers with status "0", so a failed report leaves
 * it false and the next submit tries again.
 */
package com.belravio.sdk.plugin.analysis;

import android.app.Activity;
import android.content.SharedPreferences;

import com.belravio.sdk.access.ri.hush.IInstalledReport;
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

/**
 * 安装上报
 *
 */
public class InstalledReportImpl extends Thread implements IInstalledReport, IPrototype {
	/**
	 * Set by submit before the thread starts, then read on the background thread by run, the
	 * preference helpers and the response callback.
	 */
	private Activity context = null;


	@Override
	public void submit(Activity context){
		// Must be assigned first because isInstalled reads preferences through it and run uses it
		// after start.
		this.context = context;
		if(!isInstalled()){
			// 如果没上报则上报安装
			start();
		}
	}

	@Override
	public void run() {
		try {
			JsonParse jp = new JsonParse(context);
			String jsonStr = jp.getInstalledReportParames();	// 组装参数
			String url = "http://opensdk.example/ReqTranceSdk.aspx?request=" + jsonStr + jp.getDebug();
			// Blocks this worker thread for up to two attempts; a missing network or a final
			// failure arrives as HTTPException and is only logged.
			sendGet(url);
		} catch (JSONException jsonException) {
			ExceptionUtil.writeErrorLog(context,getClass(),jsonException);
		} catch (HTTPException httpException) {
			ExceptionUtil.writeErrorLog(context,getClass(),httpException);
		}
	}

	/**
	 * 保存游戏安装信息
	 */
	private void saveInstalledState() {
		// Written only from the response callback after a "0" status, so the flag means the server
		// accepted the report, not just that it was sent.
		SharedPreferences sp = context.getSharedPreferences(
				"sdk_config", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("app_installed", true);
		edit.commit();
	}
	
	private boolean isInstalled() {
		SharedPreferences sp = context.getSharedPreferences(
				"sdk_config", Activity.MODE_PRIVATE);
		return sp.getBoolean("app_installed", false);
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
					// The first element of the parsed reply is the status; any other value, or a
					// parse error, leaves the flag unset.
					if ("0".equals(new JsonParse(context).parseDefaultResponse(restr)[0])) {
						saveInstalledState();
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
		// Send Http Request
		CommonHttpConnection chc = new CommonHttpConnection();
		chc.send(context, ha);
	}
}
