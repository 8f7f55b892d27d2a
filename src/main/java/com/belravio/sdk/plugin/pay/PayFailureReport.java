/*
 * Reports a failed payment to the server on its own thread: the constructor builds the request URL
 * from the order id, code and message, and run sends a GET whose Base64 reply is decoded only for
 * logging. Callers create it and call start; they get no result, and errors are only written to
 * the error log.
 */
package com.belravio.sdk.plugin.pay;

import android.app.Activity;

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
 * 支付失败上报对象<br>
 */
class PayFailureReport extends Thread {
	
	private Activity context = null;	
	private JsonParse jp = null;
	private String jsonStr = null;	
	/**
	 * Base URL without parameters; it stays as is when building the parameters throws in the
	 * constructor.
	 */
	private String url = "https://opensdk.payment.example/ReqTranceSdk.aspx?request=";
	
	/**
	 * 
	 * @param context
	 *            UI环境
	 * @param orderId
	 *            订单ID
	 * @param code
	 *            错误码
	 * @param msg
	 *            错误消息
	 */
	public PayFailureReport(Activity context, String orderId, String code,
			String msg) {

		this.context = context;	
		this.jp = new JsonParse(context);
		
		try {
			
			// The parameters are built on the caller's thread at construction, so the reported
			// values are fixed before start.
			this.jsonStr = this.jp.getPayFailReportParames(orderId, code, msg);
			this.url = "https://opensdk.payment.example/ReqTranceSdk.aspx?request=" + this.jsonStr;
		} catch (JSONException e) {
			
			ExceptionUtil.writeErrorLog(context, this.getClass(), e);
		}
	}

	@Override
	public void run() {

		try {

			send();
		} catch (HTTPException e) {

			// HTTP errors end the thread after logging; nothing is retried or reported to a
			// caller.
			ExceptionUtil.writeErrorLog(context, this.getClass(), e);
		}
	}

	private void send() throws HTTPException {

		HttpAdapter ha = new HttpAdapter(url, "get", "") {

			@Override
			public void onResponseListener(long lastLength, InputStream result) {

				String re = getString(result);
				
				RunningInfo.out("--->" + re);
				
				// The decoded reply is only logged; nothing is parsed or returned.
				String restr = new String(Base64.decode(re));
				
				RunningInfo.out("===>" + restr);
			}
		};		

		ILog ll = new ILog() {

			@Override
			public void print(String text) {

				RunningInfo.out(text);
				
			}

		};

		ha.log = ll;

		CommonHttpConnection chc = new CommonHttpConnection();

		chc.send(context, ha);
	}
}
