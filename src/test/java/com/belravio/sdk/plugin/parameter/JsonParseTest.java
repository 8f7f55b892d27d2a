/*
 * Checks JsonParse in both directions. Request builders return Base64 text of a JSON object with a
 * req part, holding type t and its fields, and a ctx part describing the device.
 * parsePrivateResponse maps each reply type under resp to its entity, or to null for an unknown
 * type. parseDefaultResponse reads err and reason from ctx.
 */
package com.belravio.sdk.plugin.parameter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belravio.sdk.access.entity.CashierEntity;
import com.belravio.sdk.access.entity.LLEEntity;
import com.belravio.sdk.access.entity.ResultOrderEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.plugin.HostTestBase;
import com.belravio.sdk.plugin.PluginConfig;
import com.belravio.sdk.plugin.encryption.Base64;

import org.json.JSONObject;
import org.junit.Test;

public class JsonParseTest extends HostTestBase {

	/**
	 * Decodes the request and takes one part; a missing part throws, which fails the test.
	 */
	private static JSONObject req(String base64) throws Exception {
		return new JSONObject(new String(Base64.decode(base64))).getJSONObject("req");
	}

	private static JSONObject ctx(String base64) throws Exception {
		return new JSONObject(new String(Base64.decode(base64))).getJSONObject("ctx");
	}

	@Test
	public void buildsTheHostsRequests() throws Exception {
		JsonParse jp = new JsonParse(activity);
		UserEntity user = user("0");
		// getLoginParames builds the register request; getLogonParames builds the logon one and
		// carries FROM as from.
		JSONObject register = req(jp.getLoginParames(user));
		assertEquals("register", register.getString("t"));
		assertEquals("player", register.getString("username"));
		assertEquals("secret", register.getString("pwd"));
		JSONObject logon = req(jp.getLogonParames(user));
		assertEquals("logon", logon.getString("t"));
		assertEquals("0", logon.getString("from"));
		// The phone number travels as pnum in an updateinfo request.
		JSONObject phone = req(jp.getSubmitPhoneParames(user, "13800000000", ""));
		assertEquals("updateinfo", phone.getString("t"));
		assertEquals("13800000000", phone.getString("pnum"));
		// The paytype request carries the fee id and the user id.
		JSONObject modes = req(jp.getPaymentModeParames(user, "fee-7"));
		assertEquals("paytype", modes.getString("t"));
		assertEquals("fee-7", modes.getString("feeid"));
		assertEquals("1001", modes.getString("userid"));
	}

	@Test
	public void theContextCarriesTheDeviceAndTheApkVersionByFrom() throws Exception {
		JsonParse jp = new JsonParse(activity);
		JSONObject ctx = ctx(jp.getInstalledReportParames());
		assertEquals("com.belravio.sdk.plugin", ctx.getString("packagename"));
		// apkversion follows FROM: "-1" while FROM is "0", and "1" once FROM is "1".
		assertEquals("-1", ctx.getString("apkversion"));
		PluginConfig.FROM = "1";
		assertEquals("1", ctx(jp.getInstalledReportParames()).getString("apkversion"));
	}

	@Test
	public void parsesEachReplyTypeItKnows() throws Exception {
		JsonParse jp = new JsonParse(activity);
		// Numbers in the reply come back as strings, so err 5 becomes "5".
		assertArrayEquals(new String[] { "5", "bad" }, jp.parseDefaultResponse("{\"ctx\":{\"err\":5,\"reason\":\"bad\"}}"));

		for (String t : new String[] { "logon", "register" }) {
			// logon and register are parsed the same way, and a numeric userid 9 is read as "9".
			UserEntity user = (UserEntity) jp.parsePrivateResponse("{\"resp\":{\"t\":\"" + t + "\",\"sessionid\":\"s1\",\"userid\":9}}");
			assertEquals("s1", user.getSessionid());
			assertEquals("9", user.getUserid());
		}
		for (String t : new String[] { "apkupdate", "sdkupdate" }) {
			// apkupdate and sdkupdate both yield an LLEEntity, with mcode read into md5.
			LLEEntity lle = (LLEEntity) jp.parsePrivateResponse("{\"resp\":{\"t\":\"" + t + "\",\"url\":\"u\",\"mcode\":\"m\",\"msg\":\"\"}}");
			assertEquals("u", lle.getUrl());
			assertEquals("m", lle.getMd5());
		}
		CashierEntity ce = (CashierEntity) jp.parsePrivateResponse("{\"resp\":{\"t\":\"paytype\",\"balance\":12,\"feetype\":1,"
				+ "\"feemoney\":3,\"feescale\":1,\"feeunit\":\"元\",\"paylist\":[{\"payname\":\"卡\",\"paytype\":\" coin \",\"rate\":1,\"sequence\":2}]}}");
		assertEquals("12", ce.getBalance());
		assertEquals("1", ce.getFeeType());
		assertEquals("coin", ce.getModeList().get(0).getPayType());
		// An upmp reply returns only its snumber as a String, not an entity.
		assertEquals("SN1", jp.parsePrivateResponse("{\"resp\":{\"t\":\"upmp\",\"snumber\":\"SN1\"}}"));
		ResultOrderEntity roe = (ResultOrderEntity) jp.parsePrivateResponse("{\"resp\":{\"t\":\"orderwrite\",\"snumber\":\"SN2\",\"money\":\"30\"}}");
		assertEquals("SN2", roe.getsNumber());
		assertEquals("30", roe.getMoney());
		// An unknown type yields null rather than an exception.
		assertNull(jp.parsePrivateResponse("{\"resp\":{\"t\":\"other\"}}"));
	}
}
