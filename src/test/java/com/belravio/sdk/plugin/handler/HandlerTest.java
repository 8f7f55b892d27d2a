/*
 * Runs the plug-in's background jobs against the server. It covers the desktop-app download, which
 * needs Wi-Fi and an absent app; the plug-in update; e-mail binding with its three outcomes; and
 * storing a failed request and then uploading it. Thread-based jobs are joined; the e-mail
 * callback is awaited on the main looper.
 */
package com.belravio.sdk.plugin.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.belravio.sdk.access.callback.ICallback;
import com.belravio.sdk.plugin.HostTestBase;
import com.belravio.sdk.plugin.analysis.UpdateOnlineImpl;
import com.belravio.sdk.plugin.exception.ExceptionUtil;

import java.io.File;

import org.junit.Test;

public class HandlerTest extends HostTestBase {

	/**
	 * volatile, because the callback writes it while the test thread polls. bind resets it to null
	 * before each call.
	 */
	private volatile String bound;

	@Test
	public void desktopAppIsDownloadedOnWifiAndChecked() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		AchieveLLEHandlerImpl handler = new AchieveLLEHandlerImpl();
		handler.achieve(activity);
		handler.join();
		File apk = new File(sdcard, "gaohong/apk/lle.apk");
		assertTrue(apk.exists());
		// The request is logged with "request addr. :" and its URL, showing which host served the
		// file.
		assertTrue(logged("request addr. :https://sdk.example/"));
		// Afterwards the file is found only in gaohong/apk, with nothing left in gaohong/temp.
		assertFalse(new File(sdcard, "gaohong/temp/lle.apk").exists());
	}

	@Test
	public void desktopAppIsNotFetchedOffWifiOrWhenInstalled() throws Exception {
		// The network has not been set yet, so this run is expected to log that it is not on Wi-Fi
		// and stop.
		AchieveLLEHandlerImpl onMobile = new AchieveLLEHandlerImpl();
		onMobile.achieve(activity);
		onMobile.join();
		network(ConnectivityManager.TYPE_WIFI);
		install("com.llecenter");
		// This run has Wi-Fi but the package is installed, so it skips too; neither run leaves an
		// APK behind.
		AchieveLLEHandlerImpl installed = new AchieveLLEHandlerImpl();
		installed.achieve(activity);
		installed.join();
		assertFalse(new File(sdcard, "gaohong/apk/lle.apk").exists());
		assertTrue(logged("不是wifi"));
		assertTrue(logged("已安装com.llecenter"));
	}

	@Test
	public void pluginUpdateIsDownloadedAndChecked() throws Exception {
		UpdatePluginHandlerImpl handler = new UpdatePluginHandlerImpl();
		handler.update(activity, "2");
		handler.join();
		File jar = new File(activity.getApplicationInfo().dataDir, "updates/gh_plugin.jar");
		assertTrue(jar.exists());
		assertTrue(logged("request addr. :https://opensdk.sdkhost.example/"));
	}

	@Test
	public void bindEmailSucceedsOrFailsWithTheServersReason() throws Exception {
		bind("player@example.com");
		assertEquals("success", bound);
		bind("not-an-address");
		// The server's reason text reaches fail unchanged.
		assertEquals("fail: invalid e-mail address", bound);
		network(-1);
		bind("player@example.com");
		// Without a network the failure carries no message, so fail receives null.
		assertEquals("fail: null", bound);
	}

	private void bind(String email) throws Exception {
		bound = null;
		new BindEmailHandlerImpl().bind(activity, "1001", email, new ICallback() {
			public void success(Object obj) {
				bound = "success";
			}

			public void fail(String msg) {
				bound = "fail: " + msg;
			}
		});
		await(() -> bound != null);
	}

	@Test
	public void aFailedRequestIsStoredThenUploadedAndDeleted() throws Exception {
		network(-1);
		// The failed request is stored as a row holding its HTTPException type.
		new UpdateOnlineImpl().submit(activity, "session-1");
		assertEquals("com.belravio.sdk.plugin.base.httpconnection.HTTPException",
				ExceptionUtil.getExceptions(activity).get(0).getExceptionType());

		network(ConnectivityManager.TYPE_MOBILE);
		UpCrash upCrash = new UpCrash();
		// The upload sends the stored rows and deletes them, so getExceptions then returns null.
		upCrash.doUp(activity);
		upCrash.join();
		assertNull(ExceptionUtil.getExceptions(activity));
		// Both parts must appear on the same logged line.
		assertTrue(logged("###>", "\"t\":\"exception\""));
	}
}
