/*
 * Builds the order string, runs AlipayService.pay on a new thread, and reports the outcome through
 * IAliPayCallback on the Activity's UI thread, so callbacks never run on the worker.
 */
package com.belravio.sdk.plugin.pay.alipay;

import android.app.Activity;

import com.alipay.android.app.AlipayService;
import com.belravio.sdk.plugin.log.RunningInfo;

/**
 * 支付宝支付：把订单交给支付宝安全支付服务，结果回调到 UI 线程
 */
public class LleAlipay {

	public void pay(final Activity context, ProductDetail detail, final IAliPayCallback callback) {
		// The fields are joined as key="value" pairs separated by &. A null field appears as the
		// text null, because StringBuilder appends it that way.
		final String orderInfo = new StringBuilder("out_trade_no=\"").append(detail.getOrderId())
				.append("\"&subject=\"").append(detail.getSubject())
				.append("\"&body=\"").append(detail.getBody())
				.append("\"&total_fee=\"").append(detail.getPrice()).append("\"").toString();
		RunningInfo.out(orderInfo);

		new Thread() {
			@Override
			public void run() {
				String result = null;
				String error = null;
				try {
					result = AlipayService.pay(orderInfo);
				} catch (RuntimeException e) {
					error = "resultStatus={4000};memo={" + e.getMessage() + "};result={}";
				}
				final String answer = result;
				final String failure = error;
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If pay returns null without throwing, fail is called with a null
						// message.
						if (answer != null) {
							callback.success(answer);
						} else {
							callback.fail(failure);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * On success the single argument is the raw result string returned by AlipayService.pay.
	 */
	public interface IAliPayCallback {

		public void success(Object... args);

		public void fail(String msg);
	}
}
