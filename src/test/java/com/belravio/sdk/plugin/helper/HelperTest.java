/*
 * Covers Helper's rules: which fee type counts as a custom price and how FROM "1" turns that off,
 * the order-id and time formats, saving the last user to a Base64 file, and the SD card check.
 */
package com.belravio.sdk.plugin.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belravio.sdk.access.entity.CashierEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.plugin.HostTestBase;
import com.belravio.sdk.plugin.PluginConfig;
import com.belravio.sdk.plugin.encryption.Base64;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class HelperTest extends HostTestBase {

	private final Helper helper = new Helper();

	@Test
	public void feeTypeRules() {
		// Only fee type 1 is custom, and only while FROM is "0".
		assertTrue(helper.isCustomPrice(1));
		for (int fee : new int[] { 0, 2, 3, 9 }) {
			assertFalse(helper.isCustomPrice(fee));
		}
		CashierEntity ce = cashier("1");
		helper.adjustFeeTypeLogic(ce);
		assertTrue(ce.isCustomPrice());
		// A custom price keeps feeMoney. Otherwise feeMoney is replaced by currentPrice, so 5
		// becomes 8.
		assertEquals("5", ce.getFeeMoney());
		ce = cashier("0");
		helper.adjustFeeTypeLogic(ce);
		assertFalse(ce.isCustomPrice());
		assertEquals("8", ce.getFeeMoney());

		// setUpHost puts FROM back to "0" before the next test.
		PluginConfig.FROM = "1";
		assertFalse(helper.isCustomPrice(1));
		ce = cashier("1");
		helper.adjustFeeTypeLogic(ce);
		assertFalse(ce.isCustomPrice());
	}

	private static CashierEntity cashier(String feeType) {
		CashierEntity ce = new CashierEntity();
		ce.setFeeType(feeType);
		ce.setFeeMoney("5");
		ce.setCurrentPrice("8");
		return ce;
	}

	@Test
	public void orderIdIsTheTimeAndFifteenDigits() {
		String id = helper.buildOrderId();
		// Only the shape is checked: exactly 32 decimal digits.
		assertTrue(id, id.matches("\\d{32}"));
		assertTrue(helper.getCurrentTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void theLastUserIsWrittenThenReplaced() throws Exception {
		UserEntity user = user("0");
		user.setSavePwd(true);
		assertTrue(helper.saveAndUpdate4LastUser(user));
		user.setUsername("second");
		assertTrue(helper.saveAndUpdate4LastUser(user));
		File file = new File(sdcard, "sdkdata/user/user.dat");
		// The second save replaced the first. The file holds one Base64 line that decodes to
		// colon-joined fields, beginning with the latest name and password.
		assertEquals("second:secret:1:0", new String(Base64.decode(new String(Files.readAllBytes(file.toPath())))));
	}

	@Test
	public void anSdCardIsPresentOnlyWhenMounted() {
		// The result follows only the external-storage state: mounted is true, removed is false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(helper.hasSDCard(activity));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(helper.hasSDCard(activity));
	}
}
