/*
 * Shared base for the payment types: an AsyncTask whose background step sends a GET to the given
 * URL, Base64-decodes the reply and parses it with JsonParse, recording the outcome in stateFlag,
 * message, code and resultOrder. onPostExecute then maps that state to the caller's IOrderCallback
 * on the UI thread, and subclasses override it to start a payment instead of reporting success.
 * Subclasses implement sendOrder to build the request URL and call execute.
 */
package com.belravio.sdk.plugin.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.belravio.sdk.access.callback.IOrderCallback;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.ResultOrderEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.plugin.base.httpconnection.CommonHttpConnection;
import com.belravio.sdk.plugin.base.httpconnection.HTTPException;
import com.belravio.sdk.plugin.base.httpconnection.HttpAdapter;
import com.belravio.sdk.plugin.encryption.Base64;
import com.belravio.sdk.plugin.exception.ExceptionCode;
import com.belravio.sdk.plugin.exception.ExceptionUtil;
import com.belravio.sdk.plugin.log.ILog;
import com.belravio.sdk.plugin.log.RunningInfo;
import com.belravio.sdk.plugin.parameter.JsonParse;

import java.io.InputStream;

import org.json.JSONException;

/**
 * 支付基类<br>
 */
public abstract class BasePay extends AsyncTask<String, String, String> {
	
	/** -1: error, 0: success, 1: fail */
	protected int stateFlag = -1;
	/**
	 * Text from the server response, passed to the success or fail callback.
	 */
	protected String message = "";
	/**
	 * Parsed default response: index 0 is the status, index 1 the message.
	 */
	protected String[] ctx = null;
	protected Activity context = null;
	protected IOrderCallback icallback = null;
	/**
	 * Error code for the exception callback, taken from an HTTP error or set to a request or
	 * response parameter error.
	 */
	protected int code = 0;	
	/**
	 * Order data parsed from a successful response and read by subclasses in their post-execute
	 * step.
	 */
	protected ResultOrderEntity resultOrder = null;
	
	public BasePay(Activity context, IOrderCallback callback) {
		
		this.context = context;
		this.icallback = callback;
	}	

	@Override
	protected String doInBackground(String... params) {

		try {
			
			// The state fields are set by the response handler, so the return value stays null and
			// onPostExecute works from the fields.
			this.sendGet(params[0]);
		} catch (HTTPException e) {
			
			// stateFlag also starts at -1, so if no response handler runs the outcome is still
			// reported as an exception with the current code.
			stateFlag = -1;
			code = e.getStateCode();
			ExceptionUtil.writeErrorLog(context, this.getClass(), e);
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {

		switch (stateFlag) {

		case -1:
			icallback.exception(code);
			break;
		case 0:
			
			icallback.success(message);
			break;
		case 1:
			icallback.fail(message);
			break;
		default:
			break;
		}
	}
	
	protected void sendGet(String url) throws HTTPException {

		JsonParse jp = new JsonParse(context);
				
		// The JsonParse debug suffix is appended to the URL; the request is a GET with an empty
		// body.
		HttpAdapter ha = new HttpAdapter(url + jp.getDebug(), "get", "") {

			@Override
			public void onResponseListener(long lastLength, InputStream result) {

				String re = getString(result);
				
				RunningInfo.out("返回--->" + re);
				
				// The reply body is Base64 text; the decoded string is the JSON that both parsers
				// read.
				String restr = new String(Base64.decode(re));
				
				RunningInfo.out("返回===>" + restr);
				
				try {

					ctx = new JsonParse(context).parseDefaultResponse(restr);

					// Status "0" is the only success: message and resultOrder are filled and
					// stateFlag becomes 0, while any other status keeps the message and sets 1.
					if ("0".equals(ctx[0])) {

						message = ctx[1];
						
						resultOrder = (ResultOrderEntity) new JsonParse(context).parsePrivateResponse(restr);

						stateFlag = 0;
						return;
					}

					message = ctx[1];
					stateFlag = 1;

				} catch (JSONException e) {

					// Unparseable response JSON becomes an exception with the response parameter
					// error code.
					code = ExceptionCode.ERROR_RESOPNSE_PARAMETER_FAIL;
					stateFlag = -1;
					ExceptionUtil.writeErrorLog(context, this.getClass(), e);
				}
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

		// sendGet is called from doInBackground, so this call runs on the background thread.
		chc.send(context, ha);
		
	}

	/**
	 * 发送订单请求<br>
	 * @param owner 玩家实体
	 * @param order 订单实体类
	 */
	public abstract void sendOrder(UserEntity owner, OrderEntity order,boolean isJump);
}
