/*
 * System coin payment: custom-price orders open the price entry activity. With isJump the user's
 * balance is compared with the fee, and either the coin activity opens or the caller gets an
 * insufficient-balance failure. Without isJump a fresh order id is set and the coin request is
 * sent through BasePay, whose default onPostExecute reports the outcome.
 */
package com.belravio.sdk.plugin.pay;

import android.app.Activity;
import android.content.Intent;

import com.belravio.sdk.access.LleCoinActivity;
import com.belravio.sdk.access.LleCustomPriceActivity;
import com.belravio.sdk.access.callback.IOrderCallback;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.access.helper.Helper;
import com.belravio.sdk.plugin.exception.ExceptionCode;
import com.belravio.sdk.plugin.exception.ExceptionUtil;
import com.belravio.sdk.plugin.parameter.JsonParse;

import org.json.JSONException;

/**
 * 系统统币支付接口<br> 
 */
class Coin extends BasePay {
	/**
	 * 
	 * @param context UI环境
	 * @param icallback 上层回调对象
	 */
	public Coin(Activity context, IOrderCallback icallback) {
		super(context, icallback);
	}
	
	@Override
	public void sendOrder(UserEntity user, OrderEntity order,boolean isJump) {

		if (order.isCustomPrice()) {

			Intent intent = new Intent(context, LleCustomPriceActivity.class);
			intent.putExtra("lle_order", order);	
			intent.putExtra("lle_user", user);
			
			context.startActivityForResult(intent, 1);
		} else {
			
			if(isJump){
				
				// Both values are parsed as doubles; e.g. balance "10" with fee "10" passes
				// because an equal balance is enough, while balance "9.99" fails.
				double balance = Double.parseDouble(user.getBalance());
				double money = Double.parseDouble(order.getFeeMoney());
				
				if (balance >= money) {
					
					Intent intent = new Intent(context,
							LleCoinActivity.class);
					
					intent.putExtra("lle_order", order);
					intent.putExtra("lle_user", user);

					context.startActivityForResult(intent, 1);
				}else{
					
					Helper help = new Helper();
					// The failure message is the localized text returned by showMessage for the
					// given resource name.
					icallback.fail(help.showMessage(context, "lle_toast_msg_insufficient_balance_str"));
				}
								
			}else{
				
				// The direct path replaces any existing order id with a newly built one before the
				// parameters are built.
				com.belravio.sdk.plugin.helper.Helper help = new com.belravio.sdk.plugin.helper.Helper();
				String orderId = help.buildOrderId();
					
				order.setOrderId(orderId);	
				
				try {
					
					JsonParse jp = new JsonParse(context);
					
					String jsonStr = jp.getCoinParames(user, order);
					String url = "https://opensdk.payment.example/ReqTranceSdk.aspx?request=" + jsonStr;

					// Runs the background request once; a second order needs a new Coin instance.
					execute(url);

				} catch (JSONException e) {
					
					// A parameter build failure is reported as an exception code and logged, and
					// nothing is sent.
					code = ExceptionCode.ERROR_REQUEST_PARAMETER_FAIL;
					icallback.exception(code);
					ExceptionUtil.writeErrorLog(context, this.getClass(), e);
				}
			}	
		}	
	}	
}
