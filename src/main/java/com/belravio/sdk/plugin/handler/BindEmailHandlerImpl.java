/*
 * Sends a request to bind a security email to a user off the main thread and reports the result
 * through an ICallback. bind stores the inputs and calls execute. doInBackground then sends the
 * request, and its response callback decodes the Base64 reply and sets stateFlag and msg.
 * onPostExecute runs on the UI thread and calls success or fail based on stateFlag.
 */
package com.belravio.sdk.plugin.handler;

import android.app.Activity;
import android.os.AsyncTask;

import com.belravio.sdk.access.callback.ICallback;
import com.belravio.sdk.access.ri.IBindEmail;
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

public class BindEmailHandlerImpl extends AsyncTask<String, String, Object> implements IBindEmail, IPrototype {

	private Activity context = null;
	private String url = "http://sdk.example/ReqTranceAPK.aspx?request=";
	
	private String userId = null;
	private String email = null;
	
	/**
     * -1: 初始化或失败
     *  0：成功
     *  1：有返回错误信息
     */
	private int stateFlag = -1;
	private ICallback icallback = null;//回应接口
	
	private String msg = null;
	
	private String[] ctx = null;
	
	@Override
	protected Object doInBackground(String... params) {
		
		try {
			process();
		} catch (HTTPException e) {
			stateFlag = -1;
			e.printStackTrace();
		} catch (JSONException e) {
			stateFlag = -1;
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Object obj) {
		
		// Both 1 and -1 call fail with msg, which holds the server text for 1 and stays null when
		// no response was parsed.
		switch(stateFlag){
			case 0:
				icallback.success(null);
				break;
			case -1:
			case 1:
				icallback.fail(msg);
				break;
		}
		
	}
	
	private void process() throws HTTPException, JSONException{
		CommonHttpConnection chc = new CommonHttpConnection();
		
		JsonParse jp = new JsonParse(context);
		String param = jp.getUpdateSecurityEmailParames(userId, email);
		
		//进行通信操作
		HttpAdapter ha = new HttpAdapter(url + param, "get", ""){
			@Override
			public void onResponseListener(long lastLength, InputStream result) {
				String re = getString(result);
				RunningInfo.out("--->" + re);
				
				String restr = new String(Base64.decode(re));
				RunningInfo.out("===>" + restr);
				
				try {
					ctx = jp.parseDefaultResponse(restr);
					// The second element is kept as the message for either outcome, and a first
					// element of "0" means success.
					msg = ctx[1];
					
					if("0".equals(ctx[0])){
						stateFlag = 0;
					}else{
						stateFlag = 1;
					}
				} catch (JSONException e) {
					stateFlag = -1;
					ExceptionUtil.writeErrorLog(context, this.getClass(), e);
				}
			}
		};
		ILog log = new ILog() {
			@Override
			public void print(String str) {
				RunningInfo.out(str);
			}
		};
		ha.log = log;
		chc.send(context, ha);
		
	}

	@Override
	public void bind(Activity context, String userId, String email,
			ICallback icallback) {
		this.context = context;
		this.userId = userId;
		this.email = email;
		this.icallback = icallback;
		
		// An AsyncTask instance can execute only once, so each bind call needs a new handler
		// object.
		execute("");
	}
	
}
