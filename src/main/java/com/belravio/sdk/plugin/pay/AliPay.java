/*
 * Alipay payment: a fixed-price order is checked for the mobile secure pay component, its request
 * parameters are built and the inherited background GET is run against the payment server, while a
 * custom-price order is handed to the custom price activity instead. When the server answers with
 * state 0, onPostExecute calls pay(), which fills a ProductDetail from the stored order and the
 * server's resultOrder and passes it to LleAlipay. The Alipay result string is split by
 * parseResult into a code and a memo, and any code other than "9000" starts a PayFailureReport
 * thread and a failure callback. The order field must be set in sendOrder before execute, because
 * pay and both Alipay callbacks read it.
 */
package com.belravio.sdk.plugin.pay;

import android.app.Activity;
import android.content.Intent;

import com.belravio.sdk.access.LleCustomPriceActivity;
import com.belravio.sdk.access.callback.IOrderCallback;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.plugin.exception.ExceptionCode;
import com.belravio.sdk.plugin.exception.ExceptionUtil;
import com.belravio.sdk.plugin.log.RunningInfo;
import com.belravio.sdk.plugin.parameter.JsonParse;
import com.belravio.sdk.plugin.pay.alipay.LleAlipay;
import com.belravio.sdk.plugin.pay.alipay.MobileSecurePayHelper;
import com.belravio.sdk.plugin.pay.alipay.ProductDetail;

import org.json.JSONException;

/**
 * 支付宝支付接口<br>
 */
class AliPay extends BasePay {

	/**
	 * Order kept from sendOrder so the post-execute pay step and the Alipay callbacks can read its
	 * id, description and fee.
	 */
	private OrderEntity order = null;

	/**
	 * 
	 * @param context
	 *            UI环境
	 * @param icallback
	 *            上层回调对象
	 */
	public AliPay(Activity context, IOrderCallback icallback) {
		super(context, icallback);
	}

	/**
	 * 调用支付处理函数，主要代表的为支付流程<br>
	 */
	private void pay() {

		ProductDetail detail = new ProductDetail();

		detail.setOrderId(order.getOrderId());
		detail.setBody(order.getDescription());

		// The server amount replaces the order fee only when it is non-empty and above zero; e.g.
		// "12.5" becomes the fee, while "0" keeps the order's own fee.
		if (!"".equalsIgnoreCase(resultOrder.getMoney())
				&& Double.parseDouble(resultOrder.getMoney()) > 0) {

			order.setFeeMoney(resultOrder.getMoney());
		}

		detail.setPrice(order.getFeeMoney() + "");
		detail.setSubject(order.getFeeName());

		LleAlipay lap = new LleAlipay();

		LleAlipay.IAliPayCallback icb = new LleAlipay.IAliPayCallback() {

			@Override
			public void success(Object... args) {

				// Concatenating with "" turns a null result into the text "null" before parsing.
				final String[] results = parseResult(args[0] + "");
				final String code = results[0];
				final String memo = results[1];

				// "9000" is the only code taken as success; any other code is reported to the
				// server and to the caller as the memo and code joined by a space.
				if (!"9000".equals(code)) {

					new PayFailureReport(context, order.getOrderId(),
							results[0], results[1]).start();
					icallback.fail(memo + " " + results[0]);
				} else {

					icallback.success("0", memo);
				}
			}

			@Override
			public void fail(String msg) {

				// The failure text is logged, then parsed like a result string so the report
				// carries a code and memo.
				RunningInfo.out(msg);
				String[] results = parseResult(msg);

				new PayFailureReport(context, order.getOrderId(), results[0],
						results[1]).start();
				icallback.fail(results[1]);
			}
		};

		lap.pay(context, detail, icb);
	}

	/**
	 * 对支付结果按照特定标准拆分的到支付码code与支付结果memo值<br>
	 * 
	 * @return 支付结果值
	 */
	private String[] parseResult(String str) {

		// Splits on ';' and keeps the text between the first '{' and the last '}' of the first two
		// parts; e.g. "x={1234};y={msg}" gives code "1234" and memo "msg", and for code "9000" the
		// memo stays empty. The split array itself is returned, so any later parts pass through
		// unchanged.
		String[] strs = (str + "").split(";");

		String code = strs[0].substring(strs[0].indexOf("{") + 1,
				strs[0].lastIndexOf("}"));
		String memo = "";

		if (!"9000".equals(code)) {

			memo = strs[1].substring(strs[1].indexOf("{") + 1,
					strs[1].lastIndexOf("}"));
		}

		strs[0] = code;
		strs[1] = memo;

		return strs;
	}

	@Override
	protected void onPostExecute(String result) {

		// Only state 0 differs from the base handling: the server response starts the Alipay
		// payment instead of reporting success.
		switch (stateFlag) {

		case -1:
			icallback.exception(code);
			break;
		case 0:
			pay();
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

		// Custom-price orders go to the price entry activity with request code 1 and send no
		// request now.
		if (order.isCustomPrice()) {

			Intent intent = new Intent(context, LleCustomPriceActivity.class);
			intent.putExtra("lle_order", order);
			intent.putExtra("lle_user", user);

			context.startActivityForResult(intent, 1);
		} else {

			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
			// The request is sent only when the helper reports the component; otherwise this
			// method returns with no callback.
			boolean hasPlugin = mspHelper.detectMobile_sp();

			if (hasPlugin) {

				this.order = order;
				
				try {
					
					JsonParse jp = new JsonParse(context);
					
					String jsonStr = jp.getAliPayParames(user, order);
					String url = "https://opensdk.payment.example/ReqTranceSdk.aspx?request=" + jsonStr;
										
					// execute runs BasePay.doInBackground off the UI thread; an AsyncTask can be
					// executed only once, so each order needs a new instance.
					execute(url);

				} catch (JSONException e) {
					
					// A parameter build failure is reported as an exception code and logged, and
					// no request is sent.
					code = ExceptionCode.ERROR_REQUEST_PARAMETER_FAIL;
					icallback.exception(code);
					ExceptionUtil.writeErrorLog(context, this.getClass(), e);
				}
			}
		}
	}

}
