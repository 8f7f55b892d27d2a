// Stand-in for the Alipay secure-payment service (a billing service: not rebuilt); not part of the plug-in.
// It answers unpaid (6001) unless a test's own call sets resultStatus.
package com.alipay.android.app;

public class AlipayService {

	/** The code the service answers with. */
	public static String resultStatus = "6001";

	/** @return the result text: resultStatus={code};memo={text};result={the order} */
	public static String pay(String orderInfo) {
		String memo = "9000".equals(resultStatus) ? "" : "not paid";
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + orderInfo + "}";
	}
}
