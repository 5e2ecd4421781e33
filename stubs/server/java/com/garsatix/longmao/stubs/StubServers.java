/*
 * Stand-in for the app's server: the HTTP API (apiUrl + endpoint, with /files/ and /images/) and the
 * chat WebSocket server, both on 127.0.0.1 at free ports, seeded from stubs/server/data.json. The tests
 * and the start run them in their JVM; main runs them alone.
 */
package com.garsatix.longmao.stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServers {

	private static StubServers instance;

	private HttpServer http;
	private ChatServer chat;
	private String seedText;
	private final Api api = new Api(this);
	private final Map<String, Integer> counts = new HashMap<String, Integer>();
	private final Map<String, Map<String, String>> requests = new HashMap<String, Map<String, String>>();
	private final Map<String, String> fails = new HashMap<String, String>();
	private final Set<String> drops = new HashSet<String>();
	private final Map<String, Long> stalls = new HashMap<String, Long>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	public static synchronized StubServers start() {
		if (instance == null) {
			try {
				StubServers s = new StubServers();
				s.seedText = new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8);
				s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				s.http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-http");
					t.setDaemon(true);
					return t;
				}));
				s.http.createContext("/", s::handle);
				s.http.start();
				s.chat = ChatServer.open();
				s.reset();
				instance = s;
			} catch (Exception e) {
				throw new IllegalStateException("stub servers did not start", e);
			}
		}
		return instance;
	}

	/** stubs/server/data.json, looked for from the working directory upwards. */
	private static File seedFile() {
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File f = new File(dir, "stubs/server/data.json");
			if (f.exists())
				return f;
		}
		throw new IllegalStateException("stubs/server/data.json not found");
	}

	public synchronized void reset() {
		try {
			api.load(seedText);
			counts.clear();
			requests.clear();
			fails.clear();
			drops.clear();
			stalls.clear();
			images.clear();
			files.clear();
			for (JSONObject r : api.rooms)
				files.put("live" + r.getString("room_id") + ".mp4", Media.mp4(1280, 720));
			for (JSONObject v : api.videos) {
				String[] size = v.getString("size").split("x");
				files.put("vod" + v.getString("video_id") + ".mp4", Media.mp4(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
			}
			files.put(api.version.getString("apk"), "Stand-in APK of the stub server.".getBytes(StandardCharsets.UTF_8));
			chat.reset();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String apiUrl() {
		return base() + "/api/";
	}

	public String fileUrl(String name) {
		return base() + "/files/" + name;
	}

	String imageUrl(String name) {
		return base() + "/images/" + name + ".png";
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String chatUrl() {
		return "ws://127.0.0.1:" + chat.getPort();
	}

	public synchronized int requestCount(String endpoint) {
		Integer n = counts.get(endpoint);
		return n == null ? 0 : n;
	}

	public synchronized Map<String, String> lastRequest(String endpoint) {
		return requests.get(endpoint);
	}

	public synchronized void failNext(String endpoint, String info) {
		fails.put(endpoint, info);
	}

	public synchronized void dropNext(String endpoint) {
		drops.add(endpoint);
	}

	public synchronized void stallNext(String endpoint, long millis) {
		stalls.put(endpoint, millis);
	}

	public synchronized void setLatestVersion(int code, int force) {
		try {
			api.version.put("version_code_int", String.valueOf(code)).put("version_force_update", force)
					.put("version_num_str", "1." + code);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void setRoomLive(String roomId, boolean live) {
		try {
			JSONObject room = api.find(api.rooms, "room_id", roomId);
			if (room != null)
				room.put("is_live", live ? "1" : "0");
			chat.roomLive(roomId, live);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized String registerAccount(String userName, String plainPassword) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("user_name", userName);
		p.put("user_pass", Api.md5(plainPassword));
		p.put("register_type", "0");
		try {
			return api.call("register", p, null).getJSONObject("data").getString("user_id");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int chatMembers(String roomId) {
		return chat.count(roomId);
	}

	public void sendChat(String roomId, String userName, String content) {
		try {
			chat.relay(roomId, "0", userName, content);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public List<String> chatLog(String roomId) {
		synchronized (chat) {
			return new java.util.ArrayList<String>(chat.log(roomId));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		try {
			if (path.startsWith("/api/")) {
				api(ex, path.substring(5));
			} else if (path.startsWith("/files/") && files.containsKey(decode(path.substring(7)))) {
				send(ex, 200, files.get(decode(path.substring(7))), "application/octet-stream");
			} else if (path.startsWith("/images/") && path.endsWith(".png")) {
				String name = decode(path.substring(8));
				byte[] b = images.get(name);
				send(ex, 200, b != null ? b : Media.png(name), "image/png");
			} else {
				send(ex, 404, new byte[0], "text/plain");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, new byte[0], "text/plain");
		}
	}

	private void api(HttpExchange ex, String rest) throws Exception {
		String[] seg = rest.split("/");
		String name = decode(seg[0]);
		Map<String, String> p = new LinkedHashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		for (int i = 1; i + 1 < seg.length; i += 2)
			p.put(decode(seg[i]), decode(seg[i + 1]));
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] file = null;
		if (type != null && type.startsWith("multipart/"))
			file = Media.multipart(body, type.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1"), p);
		else
			form(new String(body, StandardCharsets.UTF_8), p);
		String info;
		boolean drop;
		Long stall;
		synchronized (this) {
			counts.put(name, requestCount(name) + 1);
			requests.put(name, new LinkedHashMap<String, String>(p));
			info = fails.remove(name);
			drop = drops.remove(name);
			stall = stalls.remove(name);
		}
		if (stall != null)
			Thread.sleep(stall);
		if (drop) {
			send(ex, 500, new byte[0], "text/plain");
			return;
		}
		JSONObject reply;
		if (info != null) {
			reply = Api.fail(info);
		} else {
			synchronized (this) {
				try {
					reply = api.call(name, p, file);
				} catch (Exception e) {
					reply = Api.fail("请求参数错误");
				}
			}
		}
		send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		StubServers s = start();
		System.out.println("API:  " + s.apiUrl());
		System.out.println("Chat: " + s.chatUrl());
		System.out.println("Seed account: longmao / 123456 (user_id 1001)");
		Thread.currentThread().join();
	}
}
