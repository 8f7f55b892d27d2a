// Stand-in for the SDK's servers (a game's servers, with sign-in and billing: not rebuilt); not part of the plug-in.
// One process answers every SDK server name over http (127.0.0.1:80) and https (127.0.0.1:443); the key names
// opensdk.payment.example, opensdk.sdkhost.example and sdk.example. Run: java stubs/server/SdkServer.java <keystore.p12> <password>
// Requests are ?request=<Base64 of {"req":{"t":...},"ctx":{...}}>; replies are Base64 of {"ctx":{"err","reason"},"resp":{"t",...}}.
// Orders it would settle itself (cards, coins) are answered unpaid unless a test has sent /control/accept?true.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the SDK servers over HTTP and HTTPS on loopback. handle serves the two fixed
 * download files and flips acceptOrders on /control/accept. For any other path it Base64-decodes
 * the request parameter, lets answer choose a reply by type t, and Base64-encodes that reply.
 * acceptOrders and SERIAL are shared by all handler threads.
 */
public class SdkServer {

	/**
	 * The bytes are seeded, so they and the MD5 that download sends stay the same on every run.
	 */
	static final byte[] APK = bytes(1, 8192);
	static final byte[] JAR = bytes(2, 4096);
	static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());
	static volatile boolean acceptOrders = false;

	public static void main(String[] args) throws Exception {
		char[] password = args[1].toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[0])) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https }) {
			server.createContext("/", SdkServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("SdkServer: listening on 127.0.0.1:80 and :443");
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body;
			if (path.endsWith("/lle.apk")) {
				body = APK;
			} else if (path.endsWith("/gh_plugin.jar")) {
				body = JAR;
			} else if (path.equals("/control/accept")) {
				acceptOrders = "true".equals(query);
				body = "ok".getBytes(StandardCharsets.US_ASCII);
			} else {
				String req = new String(Base64.getDecoder().decode(param(query, "request")), StandardCharsets.UTF_8);
				String reply = answer(req, (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host"));
				body = Base64.getEncoder().encode(reply.getBytes(StandardCharsets.UTF_8));
			}
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(400, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The reply to one request, by its type t. */
	static String answer(String req, String base) throws Exception {
		String t = field(req, "t");
		switch (String.valueOf(t)) {
		case "installed":
		case "usersession":
		case "exception":
		case "payfailreport":
			return reply("0", "", "{\"t\":\"" + t + "\"}");
		case "email":
			String email = field(req, "newemail");
			if (email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return reply("0", "", "{\"t\":\"email\"}");
			}
			return reply("2", "invalid e-mail address", "{\"t\":\"email\"}");
		case "apkupdate":
			return reply("0", "", download(t, base + "/lle.apk", APK));
		case "sdkupdate":
			return reply("0", "", download(t, base + "/gh_plugin.jar", JAR));
		case "orderwrite":
			// A card number or trade password marks an order this server would settle itself.
			// These orders get err 3 while acceptOrders is false.
			boolean settledHere = field(req, "cardno") != null || field(req, "tranpwd") != null;
			if (settledHere && !acceptOrders) {
				return reply("3", "order not paid", "{\"t\":\"orderwrite\"}");
			}
			String money = field(req, "money");
			return reply("0", "", "{\"t\":\"orderwrite\",\"snumber\":\"" + SERIAL.incrementAndGet()
					+ "\",\"money\":\"" + (money == null ? "" : money) + "\"}");
		default:
			return reply("9", "unknown request " + t, "{\"t\":\"" + t + "\"}");
		}
	}

	static String download(String t, String url, byte[] data) throws Exception {
		String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
		return "{\"t\":\"" + t + "\",\"url\":\"" + url + "\",\"mcode\":\"" + md5 + "\",\"msg\":\"\"}";
	}

	static String reply(String err, String reason, String resp) {
		return "{\"ctx\":{\"err\":\"" + err + "\",\"reason\":\"" + reason + "\"},\"resp\":" + resp + "}";
	}

	/** A string value of the request's JSON, or null when the key is absent. */
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	/** A value of the raw query, not form-decoded: Base64 holds '+', '/' and '='. */
	static String param(String query, String name) {
		for (String part : String.valueOf(query).split("&")) {
			if (part.startsWith(name + "=")) {
				return part.substring(name.length() + 1);
			}
		}
		// A missing name gives "", which decodes to an empty request. answer then finds no t and
		// replies err 9 with "unknown request null".
		return "";
	}

	static byte[] bytes(long seed, int size) {
		byte[] data = new byte[size];
		new Random(seed).nextBytes(data);
		return data;
	}
}
