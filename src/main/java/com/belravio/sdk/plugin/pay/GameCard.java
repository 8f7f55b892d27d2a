/*
 * Game card payment: with isJump the card activity opens. Otherwise the fee is compared with the
 * card amount held in secondMoney: a fee above it fails; a card above the fee, when
 * PluginConfig.FROM is "0", records a recharge order id, stores the remainder in secondMoney and
 * shows a PromptDialog whose callbacks continue or fail; every other case makes the card amount
 * the fee with no remainder. process then builds a new order id and sends the request through
 * BasePay. The user and order fields hold the state the dialog callbacks need.
 */
package com.belravio.sdk.plugin.pay;

import android.app.Activity;
import android.content.Intent;

import com.belravio.sdk.access.LleGameCardActivity;
import com.belravio.sdk.access.callback.IOrderCallback;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.access.helper.Helper;
import com.belravio.sdk.plugin.PluginConfig;
import com.belravio.sdk.plugin.dialog.PromptDialog;
import com.belravio.sdk.plugin.exception.ExceptionCode;
import com.belravio.sdk.plugin.exception.ExceptionUtil;
import com.belravio.sdk.plugin.parameter.JsonParse;

import java.math.BigDecimal;

import org.json.JSONException;

/**
 * 游戏点卡支付接口<br>
 */
class GameCard extends BasePay implements PromptDialog.Icallback {
	
	/**
	 * Set at the start of sendOrder and read again by onSaveAndOKListener after the prompt.
	 */
	private OrderEntity order = null;
	private UserEntity user = null;

	/**
	 * 
	 * @param context UI环境
	 * @param icallback 上层回调对象
	 */
	public GameCard(Activity context, IOrderCallback icallback) {
		super(context, icallback);
	}

	@Override
	public void sendOrder(UserEntity user, OrderEntity order,boolean isJump) {

		this.user = user;
		this.order = order;
		
		if(isJump){
			
			Intent intent = new Intent(context,
					LleGameCardActivity.class);
			
			intent.putExtra("lle_order", this.order);
			intent.putExtra("lle_user", this.user);
			
			context.startActivityForResult(intent, 1);
		}else{
			
			if (!order.isCustomPrice()) {
	
				double feeMoney = Double.parseDouble(order.getFeeMoney());
				// secondMoney holds the card amount here; e.g. fee 30 with card 50 takes the
				// remainder branch.
				double payMoney = Double.parseDouble(order.getSecondMoney());
	
				if (feeMoney > payMoney) {
	
					Helper help = new Helper();
					icallback.fail(help.showMessage(context, "lle_toast_msg_money_is_greater_than_pay_str"));
	
					return;
				} else if (feeMoney < payMoney) {
	
					if (PluginConfig.FROM.equals("0")) {
	
						/**
						 * 生成充值单ID
						 */
						com.belravio.sdk.plugin.helper.Helper help = new com.belravio.sdk.plugin.helper.Helper();
						String rechargeOrderId = help.buildOrderId();
	
						/**
						 * 设置充值单ID
						 */
						this.order.setRechargeOrderId(rechargeOrderId);
						/**
						 * 设置系统币支付
						 */
						this.order.setSecondMoney(BigDecimal.valueOf(payMoney).subtract(BigDecimal.valueOf(feeMoney)).doubleValue() + "");
	
						// The request is sent only after the user confirms in the prompt.
						new PromptDialog(context, this.order, this).showPayPrompt();
	
						return;
					}
	
					// Without the prompt the whole card amount becomes the fee, e.g. fee 30 with
					// card 50 charges 50 and leaves secondMoney "0".
					this.order.setRechargeOrderId("");
					this.order.setFeeMoney(order.getSecondMoney());
					this.order.setSecondMoney("0");
				} else {
	
					this.order.setRechargeOrderId("");
					this.order.setFeeMoney(order.getSecondMoney());
					this.order.setSecondMoney("0");
				}
			} else {
	
				// Custom-price orders skip the comparison and charge the full card amount.
				this.order.setRechargeOrderId("");
				this.order.setFeeMoney(order.getSecondMoney());
				this.order.setSecondMoney("0");
			}
	
			try {
	
				process(this.user, this.order);
	
			} catch (JSONException e) {
	
				code = ExceptionCode.ERROR_REQUEST_PARAMETER_FAIL;
				icallback.exception(code);
				ExceptionUtil.writeErrorLog(context, this.getClass(), e);
			}
		}		
	}

	/**
	 * 完成支付流程<br>
	 * @param owner
	 * @param order
	 * @throws JSONException
	 */
	private void process(UserEntity owner, OrderEntity order) throws JSONException {
				
		com.belravio.sdk.plugin.helper.Helper help = new com.belravio.sdk.plugin.helper.Helper();
		// Each call builds a new order id, replacing any earlier id on the order.
		String orderId = help.buildOrderId();
				
		order.setOrderId(orderId);
		
		JsonParse jp = new JsonParse(context);
		
		String jsonStr = jp.getGameCardParames(owner, order);
		String url = "https://opensdk.payment.example/ReqTranceSdk.aspx?request=" + jsonStr;
		
		// An AsyncTask runs only once, so process must be reached once per instance.
		execute(url);
	}

	@Override
	public void onSaveAndOKListener(Object obj) {

		try {

			process(user, order);

		} catch (JSONException e) {

			code = ExceptionCode.ERROR_REQUEST_PARAMETER_FAIL;
			icallback.exception(code);
			ExceptionUtil.writeErrorLog(context, this.getClass(), e);
		}
	}

	@Override
	public void onDeleteAndOtherListener() {

	}

	@Override
	public void onCancelListener() {

		// Cancelling the prompt fails with an empty message and sends no request.
		icallback.fail("");
	}
}
