/*
 * Drives LlePayImpl.sendOrder from the test activity and checks what each pay type leads to: the
 * screen it starts, the prompt or toast it shows, or the success, fail or exception that an
 * OrderResult records. pay uses the three-argument sendOrder when no pay type is given, so the
 * order's own type decides, and the four-argument one otherwise. payAndWait then blocks until the
 * result is done, for paths that answer later. Server-settled outcomes depend on acceptOrders and
 * network from HostTestBase, and some tests write the static fields PluginConfig.FROM and
 * AlipayService.resultStatus.
 */
package com.belravio.sdk.plugin.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.alipay.android.app.AlipayService;
import com.belravio.sdk.access.LleCoinActivity;
import com.belravio.sdk.access.LleCustomPriceActivity;
import com.belravio.sdk.access.LleGameCardActivity;
import com.belravio.sdk.access.LlePhoneCardActivity;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.access.helper.Helper;
import com.belravio.sdk.plugin.HostTestBase;
import com.belravio.sdk.plugin.PluginConfig;
import com.belravio.sdk.plugin.pay.alipay.MobileSecurePayHelper;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends HostTestBase {

	private OrderResult pay(OrderEntity order, String payType) throws Exception {
		OrderResult result = new OrderResult();
		if (payType == null) {
			new LlePayImpl(activity).sendOrder(user("100"), order, result);
		} else {
			new LlePayImpl(activity).sendOrder(user("100"), order, result, payType);
		}
		return result;
	}

	private OrderResult payAndWait(OrderEntity order, String payType) throws Exception {
		OrderResult result = pay(order, payType);
		await(result::done);
		return result;
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call yields the
	 * next started screen, or null when none was started.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void anUnknownPayTypeFailsAsNotSupported() throws Exception {
		// The first case puts the unknown type in the order itself; the second gives a known order
		// type but an unknown explicit argument, and the test expects the argument to win.
		assertEquals("不支持该支付方式", pay(order("bitcoin", "30", "0"), null).fail);
		assertEquals("不支持该支付方式", pay(order("coin", "30", "0"), "bitcoin").fail);
		assertEquals("不支持该支付方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void byTheOrdersPayTypeTheEntryScreenOpensWithAnOrderId() throws Exception {
		Object[][] cases = { { "gamecard", LleGameCardActivity.class }, { "phonecard", LlePhoneCardActivity.class },
				{ "coin", LleCoinActivity.class } };
		for (Object[] c : cases) {
			OrderResult result = pay(order((String) c[0], "30", "0"), null);
			Intent intent = started();
			assertEquals(((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
			OrderEntity sent = (OrderEntity) intent.getSerializableExtra("lle_order");
			// Each pass opens a new screen with a fresh id of exactly 32 digits, and the result is
			// still not done once the screen has started.
			assertTrue(sent.getOrderId().matches("\\d{32}"));
			assertEquals("1001", ((UserEntity) intent.getSerializableExtra("lle_user")).getUserid());
			assertFalse(result.done());
		}
	}

	@Test
	public void aCustomPriceOpensThePriceScreen() throws Exception {
		for (String type : new String[] { "alipay", "coin", "upmp" }) {
			OrderEntity order = order(type, "30", "0");
			order.setCustomPrice(true);
			pay(order, null);
			// A custom price wins over the pay type: alipay, coin and upmp all open the same price
			// screen.
			assertEquals(LleCustomPriceActivity.class.getName(), started().getComponent().getClassName());
		}
	}

	@Test
	public void coinNeedsTheBalanceForItsScreen() throws Exception {
		assertEquals("余额不足", pay(order("coin", "150", "0"), null).fail);
		// The insufficient-balance failure comes before any screen is started, so no intent is
		// queued.
		assertNull(started());
	}

	@Test
	public void coinIsSentWithThePayPasswordAndSettledByTheServer() throws Exception {
		OrderEntity order = order("coin", "30", "0");
		order.setPayPwd("123456");
		// Without acceptOrders, SdkServer answers an orderwrite that carries a pay password with
		// "order not paid", and that text reaches fail unchanged; once orders are accepted,
		// success carries one empty argument.
		assertEquals("order not paid", payAndWait(order, "coin").fail);
		acceptOrders(true);
		assertArrayEquals(new Object[] { "" }, payAndWait(order, "coin").success);
		network(-1);
		// With network(-1) the outcome goes to the exception callback as a code, not to fail.
		assertEquals(Integer.valueOf(40003), payAndWait(order, "coin").exception);
	}

	@Test
	public void aCardFeeAboveTheAmountPaidFails() throws Exception {
		for (String type : new String[] { "gamecard", "phonecard" }) {
			// A fee of 50 above a card amount of 30 fails at once, with no wait needed.
			assertEquals("应付金额大于卡面金额", pay(order(type, "50", "30"), type).fail);
		}
	}

	@Test
	public void aCardSurplusIsConfirmedInThePrompt() throws Exception {
		Helper helper = new Helper();
		for (String type : new String[] { "gamecard", "phonecard" }) {
			acceptOrders(true);
			OrderEntity order = order(type, "30.1", "50.3");
			OrderResult ok = pay(order, type);
			// The surplus is set before any confirmation: 50.3 minus 30.1 must give the exact text
			// 20.2.
			assertEquals("20.2", order.getSecondMoney());
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			prompt.findViewById(helper.findViewByResName(activity, "id", "lle_prompt_ok")).performClick();
			await(ok::done);
			assertArrayEquals(new Object[] { "" }, ok.success);

			OrderResult cancel = pay(order(type, "30", "50"), type);
			ShadowDialog.getLatestDialog().findViewById(helper.findViewByResName(activity, "id", "lle_prompt_cancel")).performClick();
			assertEquals("", cancel.fail);
		}
	}

	@Test
	public void fromOneSendsTheWholeCardAmount() throws Exception {
		// With FROM set to "1", payAndWait finishes without a prompt click. The fee becomes the
		// whole card amount of 50, the second money becomes 0, and the server's unpaid answer ends
		// the pay.
		PluginConfig.FROM = "1";
		for (String type : new String[] { "gamecard", "phonecard" }) {
			OrderEntity order = order(type, "30", "50");
			assertEquals("order not paid", payAndWait(order, type).fail);
			assertEquals("50", order.getFeeMoney());
			assertEquals("0", order.getSecondMoney());
		}
	}

	@Test
	public void aliPaySucceedsOnlyOn9000AndReportsOtherCodes() throws Exception {
		install(MobileSecurePayHelper.PACKAGE_NAME);
		AlipayService.resultStatus = "9000";
		assertArrayEquals(new Object[] { "0", "" }, payAndWait(order("alipay", "30", "0"), "alipay").success);

		AlipayService.resultStatus = "6001";
		// Any code but 9000 fails. The text is the stub's memo, not paid, followed by the status,
		// and a payfailreport request is also logged.
		assertEquals("not paid 6001", payAndWait(order("alipay", "30", "0"), "alipay").fail);
		await(() -> logged("===>", "\"t\":\"payfailreport\""));
	}

	@Test
	public void upmpStartsTheClientWithTheServersSerial() throws Exception {
		install(UPPayAssistEx.PACKAGE_NAME);
		pay(order("upmp", "30", "0"), "upmp");
		// The client starts only after the serial comes back from the server. Peeking waits for
		// that without removing the intent, so started() can still take it.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = started();
		assertEquals(UPPayAssistEx.PACKAGE_NAME, intent.getPackage());
		// The paydata is the server's numeric serial.
		assertTrue(intent.getStringExtra("paydata").matches("\\d+"));
	}

	@Test
	public void upmpWithoutTheClientOffersItsInstallAndReportsTheFailure() throws Exception {
		pay(order("upmp", "30", "0"), "upmp");
		await(() -> logged("===>", "\"t\":\"payfailreport\""));
		// With the client package not installed, the stub startPay returns -1, and the pay ends by
		// starting the install view intent.
		assertEquals(Intent.ACTION_VIEW, started().getAction());
	}
}
