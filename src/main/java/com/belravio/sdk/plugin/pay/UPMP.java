/*
 * UnionPay payment: a fixed-price order is stored and its request is sent through BasePay, while a
 * custom-price order opens the price entry activity. On server status 0, onPostExecute starts the
 * UnionPay payment with the serial number from resultOrder. When startPay returns -1 it asks for
 * the payment plugin to be installed and reports the failure to the server on a separate thread.
 */
package com.belravio.sdk.plugin.pay;

import android.app.Activity;
import android.content.Intent;

import com.belravio.sdk.access.LleCustomPriceActivity;
import com.belravio.sdk.access.callback.IOrderCallback;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.access.helper.Helper;
import com.belravio.sdk.plugin.exception.ExceptionCode;
import com.belravio.sdk.plugin.exception.ExceptionUtil;
import com.belravio.sdk.plugin.parameter.JsonParse;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;

/**
 * 银联支付接口<br> 
 */
class UPMP extends BasePay {

	/**
	 * Kept so the failure report after the response can carry the order id.
	 */
	private OrderEntity order = null;

	/**
	 * 
	 * @param context UI环境
	 * @param icallback 上层回调对象
	 */
	public UPMP(Activity context, IOrderCallback icallback) {
		super(context, icallback);
	}

	@Override
	protected void onPostExecute(String result) {

		switch (stateFlag) {

		case -1:
			icallback.exception(code);
			break;
		// No callback is made on this branch; only the install request and the failure report run
		// when startPay returns -1.
		case 0:
			
			// -1 means the UnionPay plugin is not installed
			if(UPPayAssistEx.startPay(context, null, null, resultOrder.getsNumber(), "00") == -1){
				
		           UPPayAssistEx.installUPPayPlugin(context);
		           
		           // The report uses code "1" with the localized missing-plugin message.
		           new PayFailureReport(context, order.getOrderId(), "1", new Helper().showMessage(context, "lle_err_msg_not_payment_plugin_str")).start();
			}
			
			break;
		case 1:
			icallback.fail(message);
			break;
		default:
			break;
		}
	}

	@Override
	public void sendOrder(UserEntity user, OrderEntity order,boolean isJump) {

		if (order.isCustomPrice()) {

			Intent intent = new Intent(context, LleCustomPriceActivity.class);
			intent.putExtra("lle_order", order);
			intent.putExtra("lle_user", user);

			context.startActivityForResult(intent, 1);
		} else {
			
			// Set before execute because onPostExecute reads it after the response.
			this.order = order;
			
			try {
				
				JsonParse jp = new JsonParse(context);
				
				String jsonStr = jp.getUPMPParames(user, order);
				String url = "https://opensdk.payment.example/ReqTranceSdk.aspx?request=" + jsonStr;
				
				execute(url);

			} catch (JSONException e) {
				
				// A parameter build failure is reported as an exception code and logged, and no
				// request is sent.
				code = ExceptionCode.ERROR_REQUEST_PARAMETER_FAIL;
				icallback.exception(code);
				ExceptionUtil.writeErrorLog(context, this.getClass(), e);
			}
		}
	}

}
