/*
 * Checks that the install report runs once and then stays remembered, and that an online session
 * is accepted.
 */
package com.belravio.sdk.plugin.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belravio.sdk.plugin.HostTestBase;

import org.junit.Test;

public class AnalysisTest extends HostTestBase {

	@Test
	public void installIsReportedOnceThenRemembered() throws Exception {
		InstalledReportImpl first = new InstalledReportImpl();
		first.submit(activity);
		first.join();
		assertTrue(activity.getSharedPreferences("sdk_config", Activity.MODE_PRIVATE).getBoolean("app_installed", false));

		InstalledReportImpl second = new InstalledReportImpl();
		second.submit(activity);
		// Once the flag is stored, a second submit never starts its thread, so its state stays
		// NEW.
		assertEquals(Thread.State.NEW, second.getState());
	}

	@Test
	public void onlineSessionIsAcceptedByTheServer() {
		assertTrue(new UpdateOnlineImpl().submit(activity, "session-1"));
	}
}
