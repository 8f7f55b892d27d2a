/*
 * Drives each plug-in entry point once on a simulated device and prints one ">>" line per outcome.
 * The single test method first prepares the device: an Activity, the storage folders, an active
 * Wi-Fi network, the secure-payment package marked as installed, and the fallback host set to the
 * loopback address. Jobs that run on their own thread are joined. Callback-driven jobs are waited
 * on with await, which pumps the main looper so that callbacks posted to the UI thread arrive.
 * Payments run last, two per configured pay type.
 */
package com.belravio.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.belravio.sdk.access.callback.ICallback;
import com.belravio.sdk.access.callback.IOrderCallback;
import com.belravio.sdk.access.entity.OrderEntity;
import com.belravio.sdk.access.entity.UserEntity;
import com.belravio.sdk.access.ri.IBindEmail;
import com.belravio.sdk.access.ri.hush.IAchieveLLE;
import com.belravio.sdk.access.ri.hush.IAnalysis;
import com.belravio.sdk.access.ri.hush.IInstalledReport;
import com.belravio.sdk.access.ri.hush.ILlePay;
import com.belravio.sdk.access.ri.hush.IUpdatePlugin;
import com.belravio.sdk.plugin.PluginConfig;
import com.belravio.sdk.plugin.exception.ExceptionUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part, played under Robolectric: makes the game's Activity and the plug-in's folders, creates the
 * plug-in's entry classes by name and calls each job once, printing what it returned or called back.
 * Run with: mvn -q -Pexample test (the build starts the server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

	/**
	 * Every job receives this Activity, and create passes it to entry classes whose constructor
	 * takes one.
	 */
	private Activity game;
	/**
	 * Collects the bind-email outcome. await polls its length, so it must be empty before the bind
	 * call and written only by that call.
	 */
	private final StringBuilder answer = new StringBuilder();

	@Test
	public void run() throws Exception {
		// Sends android.util.Log output to stdout, so the plug-in's debug lines interleave with
		// the ">>" lines.
		ShadowLog.stream = System.out; // the plug-in's own log (RunningInfo)
		// Set before any request is made, so a retry after a failed request goes to the loopback
		// host; the request's own port is kept, as CommonHttpConnectionTest checks.
		PluginConfig.FALLBACK_HOST = "127.0.0.1";
		// setup() takes the Activity through create, start and resume, so it can show dialogs and
		// accept runOnUiThread work.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		File sd = Environment.getExternalStorageDirectory();
		// HandlerTest expects the desktop-app download to end in gaohong/apk, leaving nothing in
		// gaohong/temp. HelperTest reads the saved user from sdkdata/user. mkdirs does nothing for
		// folders that already exist.
		for (String dir : new String[] { "gaohong/temp", "gaohong/apk", "sdkdata/user" }) {
			new File(sd, dir).mkdirs();
		}
		// The plug-in update is looked for at updates/gh_plugin.jar under the app's data
		// directory.
		new File(game.getApplicationInfo().dataDir, "updates").mkdirs();
		// Without an active network, requests fail with state code 40003 (see
		// CommonHttpConnectionTest). Wi-Fi also lets the desktop-app download proceed.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		// With this package registered, MobileSecurePayHelper.detectMobile_sp finds it and returns
		// true.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		shadowOf(game.getPackageManager()).installPackage(alipay);

		// The report is a Thread, so the join below waits for it to finish before the preference
		// is read.
		IInstalledReport report = (IInstalledReport) create("analysis.InstalledReportImpl");
		report.submit(game);
		((Thread) report).join();
		// Prints false if the report never stored its flag; AnalysisTest expects true after one
		// successful run.
		print("install report: app_installed = "
				+ game.getSharedPreferences("sdk_config", Activity.MODE_PRIVATE).getBoolean("app_installed", false));

		// submit returns its boolean directly: whether the server accepted the session.
		print("online session: " + ((IAnalysis) create("analysis.UpdateOnlineImpl")).submit(game, "session-1"));

		((IBindEmail) create("handler.BindEmailHandlerImpl")).bind(game, "1001", "player@example.com", new ICallback() {
			public void success(Object obj) {
				// Called back through the main looper, which await drives by calling idle.
				answer.append("success");
			}

			public void fail(String msg) {
				answer.append("fail: ").append(msg);
			}
		});
		// The wait is bounded at 2000 rounds of roughly 10 ms each. After that it returns quietly,
		// and an empty answer is printed.
		await(() -> answer.length() > 0);
		print("bind e-mail: " + answer);

		// The updater is also a Thread and is joined before the jar's presence is checked.
		IUpdatePlugin update = (IUpdatePlugin) create("handler.UpdatePluginHandlerImpl");
		update.update(game, "2");
		((Thread) update).join();
		print("plug-in update: gh_plugin.jar in place = "
				+ new File(game.getApplicationInfo().dataDir, "updates/gh_plugin.jar").exists());

		// HandlerTest shows this runs only on Wi-Fi and only when the desktop app is absent; the
		// network set above allows it.
		IAchieveLLE achieve = (IAchieveLLE) create("handler.AchieveLLEHandlerImpl");
		achieve.achieve(game);
		((Thread) achieve).join();
		print("desktop app download: lle.apk in place = " + new File(sd, "gaohong/apk/lle.apk").exists());

		// Stores one error row first, so the crash upload has something to send.
		ExceptionUtil.writeErrorLog(game, PluginExample.class, new IllegalStateException("an example error"));
		print("exception log: " + ExceptionUtil.getExceptions(game).size() + " stored");
		// doUp is called by reflection and starts the thread that join waits on. After a
		// successful upload getExceptions returns null, not an empty list, so null is what prints.
		Thread upCrash = (Thread) create("handler.UpCrash");
		upCrash.getClass().getMethod("doUp", Activity.class).invoke(upCrash, game);
		upCrash.join();
		print("crash upload: left stored = " + ExceptionUtil.getExceptions(game));

		Object crashHandler = create("exception.CrashHandler");
		// setUncaught replaces the process-wide default handler; printing the default's class name
		// shows that it took.
		crashHandler.getClass().getMethod("setUncaught", Context.class).invoke(crashHandler, game);
		print("uncaught-exception handler: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());

		// Balance "100" is set against orders of 30.
		ILlePay pay = (ILlePay) create("pay.LlePayImpl");
		UserEntity user = new UserEntity();
		user.setUserid("1001");
		user.setBalance("100");
		// PAYTYPE_MAP is a HashMap, so the order of the pay types, and of the output, is not
		// fixed.
		for (String payType : PluginConfig.PAYTYPE_MAP.keySet()) {
			pay(payType, "by the order's pay type", pay, user, null);
			pay(payType, "direct", pay, user, payType);
		}
	}

	/**
	 * Sends one order of 30 with the given pay type and prints how it ended: either a callback
	 * result or the Activity it started.
	 */
	private void pay(String type, String how, ILlePay pay, UserEntity user, String payType) throws Exception {
		OrderEntity order = new OrderEntity();
		order.setPayType(type);
		order.setFeeMoney("30");
		order.setSecondMoney("30");
		order.setFeeName("100 gems");
		// A one-element array, because the anonymous callback can only capture effectively final
		// locals.
		final String[] result = new String[1];
		IOrderCallback callback = new IOrderCallback() {
			public void success(Object... args) {
				result[0] = "success " + Arrays.toString(args);
			}

			public void fail(String msg) {
				result[0] = "fail: " + msg;
			}

			public void exception(int code) {
				result[0] = "exception " + code;
			}
		};
		// A null payType selects the three-argument sendOrder overload, which leaves the choice to
		// the order's own pay type.
		if (payType == null) {
			pay.sendOrder(user, order, callback);
		} else {
			pay.sendOrder(user, order, callback, payType);
		}
		// A payment ends either with a callback or by launching an Activity. peek leaves the
		// intent queued so the next line can take it.
		await(() -> result[0] != null || shadowOf(game).peekNextStartedActivity() != null);
		// getNextStartedActivity also removes the intent, so the next payment starts with an empty
		// queue.
		Intent started = shadowOf(game).getNextStartedActivity();
		// An explicit intent prints its component's short class name; an implicit one prints its
		// action and data.
		print("payment " + type + ", " + how + ": " + (result[0] != null ? result[0]
				: "started " + (started.getComponent() != null ? started.getComponent().getShortClassName()
						: started.getAction() + " " + started.getData())));
	}

	private Object create(String name) throws Exception {
		// Takes the first declared constructor, private or not. This assumes each entry class
		// declares a single constructor.
		Constructor<?> constructor = Class.forName("com.belravio.sdk.plugin." + name).getDeclaredConstructors()[0];
		constructor.setAccessible(true);
		// The parameter count picks the call: zero arguments gives a no-argument construction,
		// otherwise the Activity is the single argument.
		return constructor.getParameterCount() == 0 ? constructor.newInstance() : constructor.newInstance(game);
	}

	/**
	 * Checks the condition, runs pending main-looper tasks, and sleeps 10 ms, for at most about 20
	 * s. Unlike HostTestBase.await, it never fails on timeout.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			// Runs tasks already posted to the main looper, such as runOnUiThread callbacks sent
			// from worker threads.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void print(String line) {
		// The ">>" prefix sets these lines apart from the plug-in's own log output on stdout.
		System.out.println(">> " + line);
	}
}
