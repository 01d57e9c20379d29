// Stand-in for the game server (api.gameserver.example) and the BZ server (pay-sdk.example),
// which are not part of this project. stubs/hosts points both names at 127.0.0.1, where one
// HTTP server on port 80 answers for both, computing each answer from what it gets.
package servers;

import com.flamingo.sdk.access.IGPApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class StandInServers {

	/** the key the game signs its charge orders with (AppActivity.charge) */
	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	static final String[] ORDER_FIELDS = {"userID", "productID", "productName", "productDesc", "money",
			"roleID", "roleName", "roleLevel", "serverID", "serverName", "extension"};

	/** game-server login status a caller sets for a user name (10, 10001, 10002) */
	public static final Map<String, Integer> loginStatus = new ConcurrentHashMap<>();
	public static String updateUrl = "http://api.gameserver.example/update.html";
	/** the key the BZ server checks order signs with: the app's APP_KEY from its config */
	public static String appKey;

	static final Map<String, String> users = new ConcurrentHashMap<>();
	static final Map<String, String> tokens = new ConcurrentHashMap<>();
	static final AtomicInteger ids = new AtomicInteger(1000);
	static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server == null) {
			Properties config = new Properties();
			try (FileInputStream in = new FileInputStream("src/main/assets/developer_config.properties")) {
				config.load(in);
			}
			appKey = config.getProperty("APP_KEY");
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", StandInServers::handle);
			server.start();
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
			p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/super/user/auth")) {
				answer = auth(p);
			} else if (path.endsWith("/super/pay/getOrderID")) {
				answer = order(p);
			} else if ("index.login185BT".equals(p.get("act"))) {
				answer = login(p);
			} else if ("payment.CreateChargeOrder".equals(p.get("act"))) {
				answer = charge(p);
			} else {
				answer = "{\"status\":404}";
			}
		} catch (Exception e) {
			answer = "{\"status\":500,\"msg\":" + JSONObject.quote(e.toString()) + "}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** BZ server: a channel login whose token the channel issued gets a BZ user and token */
	static String auth(Map<String, String> p) {
		String uin = p.get("game_uin");
		if (uin == null || !IGPApi.sessions.getOrDefault(uin, "").equals(p.get("token"))) {
			return "{\"status\":false}";
		}
		String userID = users.computeIfAbsent(uin, k -> String.valueOf(ids.incrementAndGet()));
		String token = UUID.randomUUID().toString();
		tokens.put(userID, token);
		return "{\"status\":true,\"data\":{\"userID\":\"" + userID + "\",\"token\":\"" + token + "\"}}";
	}

	/** BZ server: an order whose sign checks out gets a new order id */
	static String order(Map<String, String> p) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String field : ORDER_FIELDS) {
			sb.append(sb.length() > 0 ? "&" : "").append(field).append("=").append(p.getOrDefault(field, ""));
		}
		if (!p.getOrDefault("notifyUrl", "").isEmpty()) {
			sb.append("&notifyUrl=").append(p.get("notifyUrl"));
		}
		sb.append(appKey);
		if (!md5(URLEncoder.encode(sb.toString(), "UTF-8").toLowerCase()).equals(p.get("sign"))) {
			return "{\"status\":false}";
		}
		return "{\"status\":true,\"data\":{\"orderID\":\"BZ" + ids.incrementAndGet() + "\",\"extension\":"
				+ JSONObject.quote(p.getOrDefault("extension", "")) + "}}";
	}

	/** game server: a user and token the BZ server issued log in, with the status set for the user */
	static String login(Map<String, String> p) {
		String user = p.getOrDefault("username", "");
		if (!tokens.getOrDefault(user, "").equals(p.get("token"))) {
			return "{\"status\":3}";
		}
		return "{\"status\":" + loginStatus.getOrDefault(user, 0) + ",\"errorMsg\":" + JSONObject.quote(updateUrl) + "}";
	}

	/** game server: a charge whose token is md5(info + time + key) gets a new order id */
	static String charge(Map<String, String> p) throws Exception {
		if (!md5(p.get("info") + p.get("time") + SIGN_KEY).equals(p.get("token"))) {
			return "{\"status\":1,\"msg\":\"bad token\"}";
		}
		return "{\"status\":0,\"orderid\":\"" + ids.incrementAndGet() + "\"}";
	}

	static Map<String, String> form(String text) throws Exception {
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return map;
	}

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
