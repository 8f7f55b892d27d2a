/*
 * Static settings the host may change before calling the plug-in: the source flag, the host used
 * for retries, and the table from pay-type key to the class that handles it.
 */
package com.belravio.sdk.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件配置
 */
public class PluginConfig {

	/** 来源："0" 或 "1"，接入层可修改 */
	public static String FROM = "0";

	/** 请求失败时重试所用的备用地址，替换 opensdk.example */
	public static String FALLBACK_HOST = "203.0.113.10:8091";

	/** 支付方式 → 支付实现类 */
	public static final Map<String, String> PAYTYPE_MAP = new HashMap<String, String>();

	static {
		// Each key is a pay-type value an order can carry; the example sends one order per key.
		PAYTYPE_MAP.put("alipay", "com.belravio.sdk.plugin.pay.AliPay");
		PAYTYPE_MAP.put("coin", "com.belravio.sdk.plugin.pay.Coin");
		PAYTYPE_MAP.put("gamecard", "com.belravio.sdk.plugin.pay.GameCard");
		PAYTYPE_MAP.put("phonecard", "com.belravio.sdk.plugin.pay.PhoneCard");
		PAYTYPE_MAP.put("upmp", "com.belravio.sdk.plugin.pay.UPMP");
	}
}
