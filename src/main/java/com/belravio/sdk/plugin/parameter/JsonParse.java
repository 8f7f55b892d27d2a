/*
 * Builds the request strings this client sends to a server and parses the server's JSON replies
 * into entity objects. Each get...Parames method fills a "req" object whose "t" field names the
 * operation. It adds a "ctx" object of device and app details from getLocalInfo, then serializes
 * the whole to JSON and Base64-encodes its bytes. On the reply side, parsePrivateResponse reads
 * the "resp" object and dispatches on its "t" field to a private result builder.
 * parseDefaultResponse instead pulls the error code and reason from "ctx". The only shared state
 * is the Activity given to the constructor, which every LocalInfo fill uses.
 */
package com.belravio.sdk.plugin.parameter;

import android.app.Activity;

import com.belravio.sdk.access.entity.CashierEntity;
import com.belravio.sdk.access.entity.LLEEntity;
import com.belravio.sdk.access.entity.LocalInfo;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.PaymentModeEntity;
import com.belravio.sdk.access.entity.ResultOrderEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.plugin.PluginConfig;
import com.belravio.sdk.plugin.encryption.Base64;
import com.belravio.sdk.plugin.exception.ExceptionEntity;
import com.belravio.sdk.plugin.log.RunningInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {
	/**
	 * Passed unchanged to LocalInfo.fill for every request context and for getDebug.
	 */
	private Activity context = null;

	public JsonParse(Activity context) {
		this.context = context;
	}

	/**
	 * 注册
	 * 
	 * @param entity
	 * @return
	 * @throws JSONException
	 */
	public String getLoginParames(UserEntity entity) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		// parsePrivateResponse routes a reply with t "register" through getRegisterResult, which
		// maps it exactly like a login reply.
		json_req_params.put("t", "register");
		// String.valueOf turns a null username or password into the text "null" rather than
		// dropping the key.
		json_req_params.put("username", String.valueOf(entity.getUsername()));
		json_req_params.put("pwd",
				String.valueOf(entity.getPwd()));
		json_req_params.put("from", PluginConfig.FROM);

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		// getBytes uses the platform default charset, so non-ASCII fields are encoded in whatever
		// charset the device defaults to before Base64.
		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * 用户提交手机号
	 * 
	 * @param entity
	 * @return
	 * @throws JSONException
	 */
	public String getSubmitPhoneParames(UserEntity entity, String phoneNo,
			String email) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		json_req_params.put("t", "updateinfo");
		// userid is put as returned, not wrapped in String.valueOf; org.json's put removes the key
		// when the value is null.
		json_req_params.put("userid", entity.getUserid());
		json_req_params.put("sex", "");
		json_req_params.put("birthday", "");
		json_req_params.put("pnum", phoneNo);
		json_req_params.put("age", "");

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		// Logs the full plaintext request, phone number included, through RunningInfo before it is
		// encoded.
		RunningInfo.out(json.toString());
		return Base64.encode((json.toString().getBytes()));

	}

	/**
	 * 登录
	 * 
	 * @param entity
	 * @return
	 * @throws JSONException
	 */
	public String getLogonParames(UserEntity entity) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		// Same fields as getLoginParames except the operation name; a "logon" reply is turned into
		// a UserEntity holding session and user id.
		json_req_params.put("t", "logon");
		json_req_params.put("username",
				String.valueOf(entity.getUsername()));
		json_req_params.put("pwd",
				String.valueOf(entity.getPwd()));
		json_req_params.put("from", PluginConfig.FROM);

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 *apk更新
	 * 
	 * @return
	 * @throws JSONException
	 */
	public String getAchieveParames() throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		json_req_params.put("t", "apkupdate");
		// The body sends -1 as apkversion, while ctx separately carries apkversion from
		// getLocalInfo.
		json_req_params.put("apkversion", "-1");

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		RunningInfo.out(json.toString());
		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * SDK更新
	 * 
	 * @return
	 * @throws JSONException
	 */
	public String getUpdatePluginParames(String forceVersion)
			throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		json_req_params.put("t", "sdkupdate");
		// The caller's forceVersion goes out as sdkversion here, while ctx carries the locally
		// read sdkversion; "8" matches the constant in getLocalInfo, so both must change together.
		json_req_params.put("sdkversion", forceVersion);
		json_req_params.put("sdkupdateversion", "8");

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		RunningInfo.out(json.toString());
		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * 安装上报
	 * 
	 * @return
	 * @throws JSONException
	 */
	public String getInstalledReportParames() throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		// No request fields besides the operation name; all identifying data travels in ctx.
		json_req_params.put("t", "installed");

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		RunningInfo.out(json.toString());
		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * An sdkupdate reply has the same mcode, msg and url fields as apkupdate, so it reuses
	 * getLLEResult.
	 */
	private LLEEntity getUpdatePluginResult(JSONObject resp)
			throws JSONException {
		return getLLEResult(resp);
	}

	/**
	 * 获取支付通道
	 * 
	 * @param entity
	 * @return
	 * @throws JSONException
	 */
	public String getPaymentModeParames(UserEntity entity, String feeId)
			throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		json_req_params.put("t", "paytype");
		json_req_params.put("from", PluginConfig.FROM);
		// The reply to this request is read by getPaymentModeResult.
		json_req_params.put("userid", String.valueOf(entity.getUserid()));

		json_req_params.put("feeid", feeId);

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		RunningInfo.out(json.toString());
		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * Builds a CashierEntity from a paytype reply: five scalar fee fields plus one
	 * PaymentModeEntity per paylist element. get throws JSONException for an absent key, and
	 * appending "" turns a JSON null into the text "null".
	 */
	private CashierEntity getPaymentModeResult(JSONObject resp)
			throws JSONException {
		CashierEntity ce = new CashierEntity();
		List<PaymentModeEntity> list = new ArrayList<PaymentModeEntity>();
		ce.setBalance(resp.get("balance") + "");
		ce.setFeeType(resp.get("feetype") + "");
		ce.setFeeMoney(resp.get("feemoney") + "");
		ce.setFeeScale(resp.get("feescale") + "");
		ce.setFeeUnit(resp.get("feeunit") + "");

		ce.setModeList(list);

		JSONArray array = resp.getJSONArray("paylist");
		int size = array.length();
		// Entries keep the server's array order; sequence is stored as trimmed text and not used
		// for sorting here. An empty paylist yields an empty list.
		for (int i = 0; i < size; i++) {
			PaymentModeEntity pme = new PaymentModeEntity();
			JSONObject json = array.getJSONObject(i);

			pme.setPayName((json.get("payname") + "").trim());
			pme.setPayType((json.get("paytype") + "").trim());
			pme.setPayRate((json.get("rate") + "").trim());
			pme.setPaySequence((json.get("sequence") + "").trim());
			list.add(pme);
		}

		return ce;
	}

	/**
	 * UPMP支付下单
	 * 
	 * @param entity
	 * @return
	 * @throws JSONException
	 */
	public String getUPMPParames(UserEntity entity, OrderEntity order)
			throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		// UPMP, coin, Alipay and card payments all use orderwrite; paytype tells the server which
		// channel applies, and each channel sends a different field set.
		json_req_params.put("t", "orderwrite");
		json_req_params.put("from", PluginConfig.FROM);
		json_req_params.put("userid", String.valueOf(entity.getUserid()));
		json_req_params.put("serverid", String.valueOf(order.getServerId()));
		json_req_params.put("orderid", String.valueOf(order.getOrderId()));
		json_req_params.put("paytype", String.valueOf(order.getPayType()));

		json_req_params.put("money", String.valueOf(order.getFeeMoney()));

		json_req_params.put("description", String.valueOf(order.getDescription()));

		json_req_params.put("feeid", String.valueOf(order.getFeeId()));

		// privatestr is passed through untouched apart from String.valueOf, so a null becomes
		// "null".
		json_req_params.put("privatestr", String.valueOf(order.getPrivateStr()));

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		RunningInfo.out(json.toString());
		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * Reads only snumber; parsePrivateResponse routes replies with t "upmp" here, while
	 * "orderwrite" replies go to getOrderResult.
	 */
	private String getUPMPResult(JSONObject resp) throws JSONException {
		return resp.get("snumber") + "";
	}

	/**
	 * 金币支付
	 * 
	 * @param entity
	 * @return
	 * @throws JSONException
	 */
	public String getCoinParames(UserEntity entity, OrderEntity order)
			throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		json_req_params.put("t", "orderwrite");
		json_req_params.put("from", PluginConfig.FROM);
		json_req_params.put("userid", String.valueOf(entity.getUserid()));
		json_req_params.put("serverid", String.valueOf(order.getServerId()));
		json_req_params.put("orderid", String.valueOf(order.getOrderId()));
		json_req_params.put("paytype", String.valueOf(order.getPayType()));

		json_req_params.put("money", String.valueOf(order.getFeeMoney()));

		json_req_params.put("description", String.valueOf(order.getDescription()));

		json_req_params.put("feeid", String.valueOf(order.getFeeId()));

		// Coin payment adds the transaction password and recharge fields; unlike most builders
		// this one does not log the request through RunningInfo.
		json_req_params.put("tranpwd", String.valueOf(order.getPayPwd()));

		json_req_params.put("rechargeorderid", String.valueOf(order.getRechargeOrderId()));

		json_req_params.put("rechargemoney", String.valueOf(order.getSecondMoney()));
		
		json_req_params.put("privatestr", String.valueOf(order.getPrivateStr()));

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * 支付宝支付
	 * 
	 * @param entity
	 * @return
	 * @throws JSONException
	 */
	public String getAliPayParames(UserEntity entity, OrderEntity order)
			throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		json_req_params.put("t", "orderwrite");
		json_req_params.put("from", PluginConfig.FROM);
		json_req_params.put("userid", String.valueOf(entity.getUserid()));
		json_req_params.put("serverid", String.valueOf(order.getServerId()));
		json_req_params.put("orderid", String.valueOf(order.getOrderId()));
		json_req_params.put("paytype", String.valueOf(order.getPayType()));

		// money is put as the raw getFeeMoney value, not its String.valueOf text, so its JSON type
		// follows that getter's return type.
		json_req_params.put("money", order.getFeeMoney());

		json_req_params.put("description", String.valueOf(order.getDescription()));

		json_req_params.put("feeid", String.valueOf(order.getFeeId()));

		json_req_params
				.put("rechargeorderid", String.valueOf(order.getRechargeOrderId()));

		json_req_params
				.put("rechargemoney", String.valueOf(order.getSecondMoney()));
		
		json_req_params.put("privatestr", String.valueOf(order.getPrivateStr()));

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		RunningInfo.out(json.toString());
		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * 话费卡支付
	 * 
	 * @param entity
	 * @return
	 * @throws JSONException
	 */
	public String getPhoneCardParames(UserEntity entity, OrderEntity order)
			throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		json_req_params.put("t", "orderwrite");
		json_req_params.put("from", PluginConfig.FROM);
		json_req_params.put("userid", String.valueOf(entity.getUserid()));
		json_req_params.put("serverid", String.valueOf(order.getServerId()));
		json_req_params.put("orderid", String.valueOf(order.getOrderId()));
		json_req_params.put("paytype", String.valueOf(order.getPayType()));

		json_req_params.put("money", String.valueOf(order.getFeeMoney()));

		json_req_params.put("description", String.valueOf(order.getDescription()));

		json_req_params.put("feeid", String.valueOf(order.getFeeId()));

		// Card number and password are sent here; like getCoinParames, this builder skips
		// RunningInfo logging.
		json_req_params.put("cardno", String.valueOf(order.getCardNo()));

		json_req_params.put("cardpwd", String.valueOf(order.getCardPwd()));

		json_req_params.put("cardtype", String.valueOf(order.getCardType()));

		json_req_params.put("rechargeorderid", String.valueOf(order.getRechargeOrderId()));

		json_req_params.put("rechargemoney", String.valueOf(order.getSecondMoney()));

		json_req_params.put("privatestr", String.valueOf(order.getPrivateStr()));

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * 游戏点卡支付
	 * 
	 * @param entity
	 * @return
	 * @throws JSONException
	 */
	public String getGameCardParames(UserEntity entity, OrderEntity order)
			throws JSONException {
		// Sends exactly the phone card request shape, so any change to getPhoneCardParames changes
		// game card requests too.
		return getPhoneCardParames(entity, order);
	}

	/**
	 * 上报支付失败的原因
	 * 
	 * @return
	 * @throws JSONException
	 */
	public String getPayFailReportParames(String orderId, String code,
			String msg) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		json_req_params.put("t", "payfailreport");
		json_req_params.put("from", PluginConfig.FROM);
		// String.valueOf keeps all three keys present even for null arguments, which are sent as
		// the text "null".
		json_req_params.put("orderid", String.valueOf(orderId));
		json_req_params.put("code", String.valueOf(code));
		json_req_params.put("msg", String.valueOf(msg));

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		RunningInfo.out(json.toString());
		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * 更新在线状态
	 * 
	 * @return
	 * @throws JSONException
	 */
	public String getUpdateOnlineParames(String sessionId) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();
		json_req_params.put("t", "usersession");
		// Only the session id is sent in req; everything else comes from ctx.
		json_req_params.put("sessionid", String.valueOf(sessionId));

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		RunningInfo.out(json.toString());
		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * 更新安全邮箱
	 * 
	 * @return
	 * @throws JSONException
	 */
	public String getUpdateSecurityEmailParames(String userId, String newemail)
			throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();

		LocalInfo local = new LocalInfo();
		local.fill(context);

		json_req_params.put("t", "email");
		// userId and newemail go in as given, so a null argument drops its key because org.json's
		// put removes keys with null values.
		json_req_params.put("userid", userId);
		json_req_params.put("oldemail", "");
		json_req_params.put("newemail", newemail);

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * 异常上报
	 * 
	 * @return
	 * @throws JSONException
	 */
	public String getExceptionParames(ExceptionEntity ee) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject json_req_params = new JSONObject();

		// exceptions is an array, but this builder always sends exactly one item built from the
		// given ExceptionEntity.
		JSONArray json_req_list = new JSONArray();
		JSONObject json_item = new JSONObject();
		json_item.put("classname", ee.getClassName());
		json_item.put("exceptiontype", ee.getExceptionType());
		json_item.put("message", ee.getMessage());
		json_item.put("stacktrace", ee.getStacktrace());
		json_item.put("createtime", ee.getCreateTime());

		json_req_list.put(json_item);

		json_req_params.put("t", "exception");
		json_req_params.put("exceptions", json_req_list);

		json.put("req", json_req_params);
		json.put("ctx", getLocalInfo());

		RunningInfo.out(json.toString());
		return Base64.encode((json.toString().getBytes()));
	}

	/**
	 * Returns a query-string fragment, "&debug=" followed by the LocalInfo debug value, for
	 * appending to a URL rather than placing in the JSON body.
	 */
	public String getDebug() {
		LocalInfo local = new LocalInfo();
		local.fill(context);
		return "&debug=" + local.getDebug();
	}

	/**
	 * 解析私有参数
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public Object parsePrivateResponse(String response) throws JSONException {
		// The response is parsed directly as JSON text with no Base64 decoding; getJSONObject
		// throws JSONException if "resp" is missing or not an object.
		JSONObject json = new JSONObject(response);

		JSONObject json_ctx = json.getJSONObject("resp");

		// Dispatch is case-insensitive, so t "PayType" reaches getPaymentModeResult and returns a
		// CashierEntity. A JSON null t becomes "null", and any unknown value returns null, so
		// callers must check the runtime type and handle null.
		String t = json_ctx.get("t") + "";
		if ("logon".equalsIgnoreCase(t)) {
			return getLoginResult(json_ctx);
		} else if ("register".equalsIgnoreCase(t)) {
			return getRegisterResult(json_ctx);
		} else if ("apkupdate".equalsIgnoreCase(t)) {
			return getLLEResult(json_ctx);
		} else if ("sdkupdate".equalsIgnoreCase(t)) {
			return getUpdatePluginResult(json_ctx);
		} else if ("paytype".equalsIgnoreCase(t)) {
			return getPaymentModeResult(json_ctx);
		} else if ("upmp".equalsIgnoreCase(t)) {
			return getUPMPResult(json_ctx);
		} else if ("orderwrite".equalsIgnoreCase(t)) {
			return getOrderResult(json_ctx);
		} else {
			return null;
		}
	}

	/**
	 * Only sessionid and userid are read; if either is absent, get throws JSONException.
	 */
	private UserEntity getLoginResult(JSONObject resp) throws JSONException {
		UserEntity user = new UserEntity();
		user.setSessionid(resp.get("sessionid") + "");
		user.setUserid(resp.get("userid") + "");
		return user;
	}

	private UserEntity getRegisterResult(JSONObject resp) throws JSONException {
		return getLoginResult(resp);
	}
	

	/**
	 * mcode is stored as the entity's md5 value; JSON nulls become the text "null".
	 */
	private LLEEntity getLLEResult(JSONObject resp) throws JSONException {
		LLEEntity e = new LLEEntity();
		e.setMd5(resp.get("mcode") + "");
		e.setMsg(resp.get("msg") + "");
		e.setUrl(resp.get("url") + "");
		return e;
	}

	/**
	 * Handles orderwrite replies, keeping only the money and snumber fields.
	 */
	private ResultOrderEntity getOrderResult(JSONObject resp)
			throws JSONException {
		ResultOrderEntity roe = new ResultOrderEntity();
		roe.setMoney(resp.get("money") + "");
		roe.setsNumber(resp.get("snumber") + "");
		return roe;
	}

	/**
	 * 默认解析
	 * 
	 * @param response
	 * @return
	 * @throws JSONException
	 */
	public String[] parseDefaultResponse(String response) throws JSONException {
		// Index 0 holds the err code and index 1 the reason, both as text; they are read from the
		// top-level ctx, not from resp.
		String[] msg = new String[2];

		JSONObject json = new JSONObject(response);
		JSONObject json_ctx = json.getJSONObject("ctx");
		msg[0] = json_ctx.get("err") + "";// 错误码
		msg[1] = json_ctx.get("reason") + "";// 错误信息
		return msg;
	}

	/**
	 * Fills a fresh LocalInfo on every call, so each request reflects the device state at that
	 * moment; the result becomes the ctx block of every builder.
	 */
	private JSONObject getLocalInfo() throws JSONException {
		LocalInfo local = new LocalInfo();
		local.fill(context);

		JSONObject json_ctx_params = new JSONObject();
		json_ctx_params.put("appid", local.getAppid());
		json_ctx_params.put("cpid", local.getCpid());
		json_ctx_params.put("pub", local.getPub());
		json_ctx_params.put("os", local.getOs());
		json_ctx_params.put("osver",
				String.valueOf(local.getOsversion()));
		json_ctx_params.put("width",
				String.valueOf(local.getWidth()));
		json_ctx_params.put("height",
				String.valueOf(local.getHeight()));
		json_ctx_params.put("density",
				String.valueOf(local.getDensity()));
		json_ctx_params.put("phone", local.getPhonemodel());
		json_ctx_params.put("packagename", local.getPackageName());
		json_ctx_params.put("imsi", local.getImsi());
		json_ctx_params.put("imei", local.getImei());
		json_ctx_params.put("mac", local.getMac());
		json_ctx_params.put("sdkversion", local.getSdkVersion());
		// Must match the sdkupdateversion sent in getUpdatePluginParames.
		json_ctx_params.put("sdkupdateversion", "8");
		// When PluginConfig.FROM is "0", the version code is replaced by "-1", the same value
		// getAchieveParames sends.
		json_ctx_params.put("apkversion", PluginConfig.FROM.equals("0") ? "-1"
				: local.getVersionCode());
		// A new Random gives a value from 0 to 999998 inclusive on each call, so two requests can
		// share a serial.
		json_ctx_params.put("serial",
				String.valueOf(new Random().nextInt(999999)));
		return json_ctx_params;
	}

}
