/*
 * Exercises CommonHttpConnection.send with an HttpAdapter whose handler Base64-decodes the body
 * into reply. It covers a host without a scheme and an https host, the no-network failure and the
 * net-type names, and a retry at FALLBACK_HOST after an unreachable host.
 */
package com.belravio.sdk.plugin.base.httpconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.ConnectivityManager;

import com.belravio.sdk.plugin.HostTestBase;
import com.belravio.sdk.plugin.encryption.Base64;
import com.belravio.sdk.plugin.exception.ExceptionUtil;

import java.io.InputStream;

import org.junit.Test;

public class CommonHttpConnectionTest extends HostTestBase {

	private String reply;

	/**
	 * The server answers in Base64 text, so reply ends up holding the decoded JSON.
	 */
	private HttpAdapter request(String url) {
		return new HttpAdapter(url, "get", "") {
			@Override
			public void onResponseListener(long contentLength, InputStream input) {
				reply = new String(Base64.decode(getString(input)));
			}
		};
	}

	/**
	 * The request parameter is a JSON object with a req part naming the type t and an empty ctx,
	 * Base64-encoded on one line.
	 */
	private static String query(String t) {
		return "?request=" + Base64.encode(("{\"req\":{\"t\":\"" + t + "\"},\"ctx\":{}}").getBytes());
	}

	@Test
	public void answersComeOverHttpAndHttps() throws Exception {
		CommonHttpConnection chc = new CommonHttpConnection();
		// A host without a scheme is accepted. A known type comes back with err 0, while the type
		// "nothing" comes back with err 9.
		assertTrue(chc.send(activity, request("opensdk.example/ReqTranceSdk.aspx" + query("usersession"))));
		assertTrue(reply, reply.contains("\"err\":\"0\""));
		assertTrue(chc.send(activity, request("https://opensdk.payment.example/ReqTranceSdk.aspx" + query("nothing"))));
		assertTrue(reply, reply.contains("\"err\":\"9\""));
	}

	@Test
	public void withoutNetworkTheRequestFailsWith40003() {
		network(-1);
		// currentNetType names the state: no_network with no active network, wifi for Wi-Fi, gprs
		// for mobile.
		assertEquals("no_network", new CommonHttpConnection().currentNetType(activity));
		try {
			new CommonHttpConnection().send(activity, request("http://opensdk.example/"));
			fail();
		} catch (HTTPException e) {
			assertEquals(40003, e.getStateCode());
		}
		network(ConnectivityManager.TYPE_WIFI);
		assertEquals("wifi", new CommonHttpConnection().currentNetType(activity));
		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals("gprs", new CommonHttpConnection().currentNetType(activity));
	}

	@Test
	public void anUnreachableHostIsTriedTwiceAndTheFirstFailureStored() {
		// Nothing listens on port 9. The first attempt fails, the retry at FALLBACK_HOST on the
		// same port fails too, and send throws with the timeout code.
		HttpAdapter ha = request("http://opensdk.example:9/ReqTranceSdk.aspx");
		try {
			new CommonHttpConnection().send(activity, ha);
			fail();
		} catch (HTTPException e) {
			assertEquals(HTTPException.code_timeout, e.getStateCode());
		}
		// send rewrites the adapter's url for the retry: the host is replaced and the port and
		// path are kept.
		assertEquals("http://127.0.0.1:9/ReqTranceSdk.aspx", ha.url);
		// Only one failure is stored, although two attempts were made.
		assertEquals(1, ExceptionUtil.getExceptions(activity).size());
	}
}
