/*
 * Base class for the plug-in's Robolectric tests. Before each test it resets the plug-in's static
 * settings and builds a running Activity and the storage folders. After each test it puts back the
 * server's order acceptance and AlipayService's result status. Helpers switch the network, install
 * packages, build users and orders, wait on the main looper, and search the plug-in's log. Static
 * fields carry over between tests in one process, which is why they are reset here.
 */
package com.belravio.sdk.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.alipay.android.app.AlipayService;
import com.belravio.sdk.access.callback.IOrderCallback;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.UserEntity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's part for the tests: the game's Activity, its folders, the device's network and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

	/**
	 * A fresh Activity for each test; every device-touching helper works through it.
	 */
	protected Activity activity;
	/**
	 * The external-storage root; tests resolve expected download and user-file paths against it.
	 */
	protected File sdcard;

	@Before
	public void setUpHost() {
		// HelperTest and JsonParseTest set FROM to "1", so every test starts again from "0".
		PluginConfig.FROM = "0";
		PluginConfig.FALLBACK_HOST = "127.0.0.1";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdcard = Environment.getExternalStorageDirectory();
		for (String dir : new String[] { "gaohong/temp", "gaohong/apk", "sdkdata/user" }) {
			new File(sdcard, dir).mkdirs();
		}
		new File(activity.getApplicationInfo().dataDir, "updates").mkdirs();
	}

	@After
	public void resetPayments() throws Exception {
		// Runs after every test, including failed ones, so an acceptance a test turned on cannot
		// leak into the next test.
		acceptOrders(false);
		// Restored after every test, so a test that changes it need not undo it.
		AlipayService.resultStatus = "6001";
	}

	/** The device's active network: a ConnectivityManager type, or -1 for none. */
	protected void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network, which drives the no_network path. Otherwise
		// the network is reported as connected and available.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected void install(String packageName) {
		// Only the package name is filled in, which is enough for a lookup by name to find it.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Tells the server stand-in to settle (or not) the card and coin orders it is sent: a test's own call. */
	protected static void acceptOrders(boolean accept) throws Exception {
		// The query is just "true" or "false". Opening the input stream sends the request, and
		// closing it releases the connection. It throws IOException if nothing answers.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/control/accept?" + accept).openConnection();
		c.getInputStream().close();
	}

	/** Runs the main looper until the condition holds. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// A 20-second limit. A timeout fails the test through the assertion rather than returning
		// quietly.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Delivers callbacks that worker threads posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Whether the plug-in's log holds a line with all these parts. */
	protected static boolean logged(String... parts) {
		// Only entries under the tag "sdk" are searched. A line matches when it contains every
		// part in any order, and an empty parts list matches any line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk")) {
			boolean all = true;
			for (String part : parts) {
				all &= item.msg.contains(part);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fixed id, name and password, so request JSON and the saved user file can be compared against
	 * known values.
	 */
	protected static UserEntity user(String balance) {
		UserEntity user = new UserEntity();
		user.setUserid("1001");
		user.setUsername("player");
		user.setPwd("secret");
		user.setBalance(balance);
		return user;
	}

	/**
	 * fee goes to feeMoney and paid to secondMoney; PromptDialogTest shows the two summed as the
	 * total.
	 */
	protected static OrderEntity order(String payType, String fee, String paid) {
		OrderEntity order = new OrderEntity();
		order.setPayType(payType);
		order.setFeeMoney(fee);
		order.setSecondMoney(paid);
		order.setFeeName("gems");
		return order;
	}

	/** Records what a payment called back. */
	public static class OrderResult implements IOrderCallback {
		/**
		 * volatile, because a worker or UI thread writes these while the test thread polls done.
		 */
		public volatile Object[] success;
		public volatile String fail;
		public volatile Integer exception;

		public void success(Object... args) {
			success = args;
		}

		public void fail(String msg) {
			fail = msg;
		}

		public void exception(int code) {
			exception = code;
		}

		/**
		 * Any single outcome ends a wait.
		 */
		public boolean done() {
			return success != null || fail != null || exception != null;
		}
	}
}
