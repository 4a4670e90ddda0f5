/*
 * Stand-in for the app's backend, which can't be had: the HTTP side (JDK HTTP server, routed by path,
 * answering any host, also as an HTTP proxy) and the methods tests use to read its state.
 */
package carserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend, which can't be had (the server behind www.carwash.example, www.carapp.example,
 * www.carservice.example and the other placeholder hosts, plus the map geocoder path the app asks of
 * api.map.baidu.com).
 * 后台替身：JDK 自带的 HTTP 服务，按路径分发（任何主机都答），状态与接口在 Backend 里。
 * The app reaches it as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()): requests arrive with
 * absolute URLs and are routed by path only; plain paths work too. GET query strings and POST form bodies (UTF-8).
 */
public class StubServer {

	private final HttpServer server;
	private final ExecutorService executor;
	private final Backend backend = new Backend();

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
	}

	/**
	 * 启动（port 为 0 时取空闲端口）
	 */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("StubServer listening on port " + s.port());
	}

	// ---- 给测试用：发布新版本、读回状态、商家侧操作 ----

	/**
	 * 发布一个新版本：version.html 随即答出它（下载地址 http://www.updates.example/download/car_<versionName>.apk）
	 */
	public void publishVersion(int versionCode, String versionName, String desc, boolean forceUpdate) {
		backend.publishVersion(versionCode, versionName, desc, forceUpdate);
	}

	/**
	 * 一张状态表的副本：users, cars, orders, vipOrders, rechargeOrders, coupons, couponCodes, moneyCodes, vipCards,
	 * integralLog, moneyLog, favorites, comments, msgRead, fuelApplications, insurances, nearbyShops（以及目录表）
	 */
	public JSONArray rows(String table) {
		return backend.rows(table);
	}

	/**
	 * 按手机号取用户记录的副本（无则 null）
	 */
	public JSONObject user(String phone) {
		return backend.userByPhone(phone);
	}

	/**
	 * 最近一次发给该手机号的短信验证码（无则 null）
	 */
	public String smsCode(String phone) {
		return backend.smsCode(phone);
	}

	/**
	 * 商家侧：已支付的订单服务完成（记 successTime，可评价）
	 */
	public void finishOrder(String orderId) {
		backend.finishOrder(orderId);
	}

	/**
	 * 商家侧：回复一条评价
	 */
	public void replyComment(String commentId, String reply) {
		backend.replyComment(commentId, reply);
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "" : uri.getPath();
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(uri.getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			Backend.Reply reply = backend.handle(path, params);
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		} catch (RuntimeException e) {
			byte[] msg = JSON.toJSONString(Map.of("resultCode", 0, "msg", "系统错误")).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(500, msg.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(msg);
			}
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
