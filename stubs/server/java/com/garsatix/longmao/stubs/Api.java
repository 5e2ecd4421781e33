/*
 * Stand-in for the app's server: the endpoints of the HTTP API, answering from in-memory state that
 * reset() loads from stubs/server/data.json. Replies are {"status","info","data"} as the app reads them.
 */
package com.garsatix.longmao.stubs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Api {

	private final StubServers servers;
	JSONObject seed;
	List<JSONObject> rooms, videos;
	private List<JSONObject> users, games, messages, feedback, comments;
	JSONObject version;
	private JSONObject collections;
	private final Set<String> votes = new HashSet<String>();
	private final Set<String> rewarded = new HashSet<String>();
	final List<Map<String, String>> statistics = new ArrayList<Map<String, String>>();
	private int nextId;

	Api(StubServers servers) {
		this.servers = servers;
	}

	void load(String text) throws JSONException {
		seed = new JSONObject(text);
		users = list("users");
		rooms = list("rooms");
		videos = list("videos");
		games = list("games");
		messages = list("messages");
		feedback = list("feedback");
		comments = list("comments");
		version = seed.getJSONObject("version");
		collections = seed.getJSONObject("collections");
		for (JSONObject u : users)
			u.put("password", md5(u.getString("password")));
		votes.clear();
		rewarded.clear();
		statistics.clear();
		nextId = 2000;
	}

	List<JSONObject> list(String key) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = seed.getJSONArray(key);
		for (int i = 0; i < a.length(); i++)
			out.add(a.getJSONObject(i));
		return out;
	}

	JSONObject call(String name, Map<String, String> p, byte[] file) throws Exception {
		String uid = p.get("user_id");
		JSONObject user = find(users, "user_id", uid);
		switch (name) {
		case "login": return login(p);
		case "register": return register(p);
		case "update": return update(user, p, file);
		case "changePassword":
			if (user == null)
				return fail("账号不存在");
			if (!user.getString("password").isEmpty() && !user.getString("password").equalsIgnoreCase(p.get("old_pass")))
				return fail("原密码错误");
			user.put("password", p.get("new_pass"));
			return ok("密码修改成功", new JSONObject());
		case "changeConfig":
			if (user == null)
				return fail("账号不存在");
			user.put("config", new JSONObject(p.get("config")));
			return ok("保存成功", new JSONObject());
		case "getMessagesStatus": {
			int unread = 0;
			for (JSONObject m : messages)
				if (m.getString("user_id").equals(uid) && !m.optBoolean("read"))
					unread = 1;
			return ok("", new JSONObject().put("status", unread));
		}
		case "getMessages": {
			JSONArray a = new JSONArray();
			for (JSONObject m : messages)
				if (m.getString("user_id").equals(uid))
					a.put(new JSONObject().put("message_id", m.getString("message_id"))
							.put("videoinfo", video(find(videos, "video_id", m.getString("video_id")))));
			return ok("", new JSONObject().put("personalmessage", a));
		}
		case "messageStatistic":
			for (JSONObject m : messages)
				if (m.getString("user_id").equals(uid) && m.getString("video_id").equals(p.get("target_id")))
					m.put("read", true);
			// falls through: both statistics are recorded
		case "playStatistic":
			statistics.add(p);
			return ok("", new JSONObject());
		case "getVideoKeyWord": {
			JSONArray a = new JSONArray(), k = seed.getJSONArray("keywords");
			for (int i = 0; i < k.length(); i++)
				a.put(new JSONObject().put("name", k.getString(i)));
			return ok("", a);
		}
		case "appversion": {
			JSONObject v = new JSONObject(version.toString());
			v.put("version_downloadurl", servers.fileUrl((String) v.remove("apk")));
			return ok("", v);
		}
		case "videogroup": {
			JSONArray a = new JSONArray();
			for (JSONObject g : list("video_groups"))
				a.put(classify(g).put("videos", videos(filter(videos, "classify_id", g.getString("classify_id")))));
			return ok("", a);
		}
		case "livePage": {
			String live = p.get("is_live");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : filter(filter(rooms, "classify_id", p.get("anchorclassify_id")), "game_id", p.get("room_type")))
				if (blank(live) || live.equals("0") || r.getString("is_live").equals(live.equals("1") ? "1" : "0"))
					l.add(r);
			return ok("", rooms(page(l, p)));
		}
		case "getBroadcasts": return ok("", seed.getJSONArray("broadcasts"));
		case "AnchorClassifyPage": {
			JSONArray a = new JSONArray();
			for (JSONObject c : list("anchor_classes"))
				a.put(classify(c).put("content", rooms(filter(rooms, "classify_id", c.getString("classify_id")))));
			return ok("", a);
		}
		case "GameClassifyPage": {
			JSONArray a = new JSONArray();
			for (JSONObject c : list("game_classes"))
				a.put(classify(c).put("content", games(filter(games, "classify_id", c.getString("classify_id")))));
			return ok("", a);
		}
		case "GetGamelist": {
			List<JSONObject> l = page(filter(games, "classify_id", p.get("gameclassify_id")), p);
			return ok(l.isEmpty() ? "没有更多游戏了" : "", games(l));
		}
		case "GetGameLiveAndVideo":
			return ok("", new JSONObject().put("live", rooms(filter(rooms, "game_id", p.get("game_id"))))
					.put("video", videos(filter(videos, "game_id", p.get("game_id")))));
		case "VideoSearch": return search(p.get("content"));
		case "getVideosByConditions": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			String anchor = p.get("anchor_id");
			for (JSONObject v : filter(filter(videos, "classify_id", p.get("classify_id")), "game_id", p.get("game_id")))
				if (blank(anchor) || anchor.equals(v.getString("anchor_id")) || anchor.equals(v.getString("anchor_name")))
					l.add(v);
			return ok("", videos(page(l, p)));
		}
		case "getRoomCurStatus": {
			JSONObject r = find(rooms, "room_id", p.get("room_id"));
			if (r == null)
				return fail("房间不存在");
			JSONObject o = copy(new JSONObject(), r, "is_live", "num", "focus_num", "anchor_money");
			o.put("rtmpserver_addr", servers.fileUrl("live" + r.getString("room_id") + ".mp4"));
			return ok("", o.put("isColl", collected(uid).contains(r.getString("room_id")) ? "1" : "0"));
		}
		case "mycoll": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : rooms)
				if (collected(uid).contains(r.getString("room_id")))
					l.add(r);
			return ok("", rooms(l));
		}
		case "addFocus":
		case "cancelFocus": {
			JSONObject r = find(rooms, "room_id", p.get("room_id"));
			if (user == null)
				return fail("请先登录");
			if (r == null)
				return fail("房间不存在");
			JSONArray a = collections.optJSONArray(uid);
			if (a == null)
				collections.put(uid, a = new JSONArray());
			Set<String> set = collected(uid);
			boolean add = name.equals("addFocus");
			if (add != set.contains(r.getString("room_id"))) {
				if (add)
					a.put(r.getString("room_id"));
				else
					a.remove(new ArrayList<String>(set).indexOf(r.getString("room_id")));
				r.put("focus_num", String.valueOf(r.getInt("focus_num") + (add ? 1 : -1)));
			}
			return ok(add ? "关注成功" : "已取消关注", new JSONObject().put("focus_num", r.getString("focus_num")));
		}
		case "addFeedback": {
			if (blank(p.get("content")))
				return fail("反馈内容不能为空");
			String reward = user == null ? "0" : "5";
			if (user != null)
				user.put("money", String.valueOf(user.getInt("money") + 5));
			String reply = "感谢您的反馈，我们会尽快处理";
			feedback.add(new JSONObject().put("user_id", uid).put("type", "0").put("back_time", now()).put("back_content", p.get("content")));
			feedback.add(new JSONObject().put("user_id", uid).put("type", "1").put("back_time", now()).put("back_content", reply));
			return ok("提交成功", new JSONObject().put("addmoney", reward).put("money", user == null ? "0" : user.getString("money"))
					.put("user_level", user == null ? "0" : user.getString("user_level")).put("back_time", now()).put("back_content", reply));
		}
		case "getFeedbacks": {
			JSONArray a = new JSONArray();
			for (JSONObject f : filter(feedback, "user_id", uid))
				a.put(copy(new JSONObject(), f, "back_time", "back_content", "type"));
			return ok("", a);
		}
		case "getComments": {
			List<JSONObject> l = filter(comments, "video_id", p.get("video_id"));
			java.util.Collections.reverse(l);
			JSONArray a = new JSONArray();
			for (JSONObject c : page(l, p))
				a.put(copy(new JSONObject(), c, "comment_id", "user_nickname", "content", "time")
						.put("user_img", c.optString("user_img", servers.imageUrl("avatar" + c.getString("comment_id")))));
			return ok("", a);
		}
		case "addComment": {
			JSONObject v = find(videos, "video_id", p.get("video_id"));
			if (user == null)
				return fail("请先登录");
			if (v == null)
				return fail("视频不存在");
			if (blank(p.get("content")))
				return fail("评论内容不能为空");
			JSONObject c = new JSONObject().put("comment_id", String.valueOf(++nextId)).put("user_nickname", user.getString("user_nickname"))
					.put("user_img", avatar(user)).put("content", p.get("content")).put("time", now());
			comments.add(new JSONObject(c.toString()).put("video_id", v.getString("video_id")));
			return ok("评论成功", c);
		}
		case "videoOperate": {
			JSONObject v = find(videos, "video_id", p.get("video_id"));
			if (user == null)
				return fail("请先登录");
			if (v == null)
				return fail("视频不存在");
			if (!votes.add(uid + "/" + v.getString("video_id")))
				return fail("您已经评价过了");
			String key = "1".equals(p.get("type")) ? "down_num" : "up_num";
			v.put(key, String.valueOf(v.getInt(key) + 1));
			return ok("评价成功", copy(new JSONObject(), v, "up_num", "down_num"));
		}
		default: return fail("接口不存在");
		}
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject u = blank(p.get("user_name")) ? find(users, "user_id", p.get("user_id")) : find(users, "user_name", p.get("user_name"));
		if (u == null)
			return fail("账号不存在");
		if (!u.getString("password").isEmpty() && !u.getString("password").equalsIgnoreCase(p.get("user_pass")))
			return fail("密码错误");
		return ok("登录成功", user(u));
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		String type = p.containsKey("register_type") ? p.get("register_type") : "0";
		String name = p.get("user_name"), pass = p.get("user_pass"), nick = p.get("user_nickname");
		if (type.equals("1")) {
			name = "游客" + (nextId + 1);
			nick = name;
			pass = "";
		} else if (type.equals("0")) {
			if (blank(name) || blank(pass))
				return fail("用户名或密码不能为空");
			if (find(users, "user_name", name) != null)
				return fail("用户名已存在");
		} else {
			pass = "";
			JSONObject u = find(users, "user_name", name);
			if (u != null)
				return ok("登录成功", user(u));
		}
		JSONObject u = new JSONObject().put("user_id", String.valueOf(++nextId)).put("user_name", name).put("password", pass)
				.put("user_nickname", blank(nick) ? name : nick).put("user_sex", "1").put("user_birthday", "").put("user_addr", "")
				.put("user_level", "1").put("money", "0").put("register_type", type)
				.put("config", new JSONObject().put("fontsize", 16).put("fontcolor", 0));
		users.add(u);
		return ok("注册成功", user(u));
	}

	private JSONObject update(JSONObject u, Map<String, String> p, byte[] file) throws Exception {
		if (u == null)
			return fail("账号不存在");
		String[] keys = {"user_id", "user_name", "user_birthday", "user_addr", "user_sex"};
		String joined = "";
		for (String k : keys)
			joined += p.get(k);
		String sign = p.get("crypted_string");
		if (sign != null && !sign.equals(hmac(joined, StandardCharsets.UTF_8)) && !sign.equals(hmac(joined, Charset.defaultCharset())))
			return fail("签名错误");
		u.put("user_nickname", p.get("user_name")).put("user_birthday", p.get("user_birthday"))
				.put("user_addr", p.get("user_addr")).put("user_sex", p.get("user_sex"));
		if (file != null) {
			String img = "avatar" + u.getString("user_id") + "_" + (++nextId);
			servers.images.put(img + ".png", file);
			u.put("user_img", servers.imageUrl(img));
		}
		JSONObject o = copy(new JSONObject(), u, "user_nickname", "user_sex", "user_addr", "user_birthday");
		return ok("修改成功", o.put("user_img", avatar(u)));
	}

	JSONObject user(JSONObject u) throws JSONException {
		JSONObject o = copy(new JSONObject(), u, "user_id", "user_name", "user_nickname", "user_sex", "user_birthday",
				"user_addr", "user_level", "register_type", "config");
		int reward = rewarded.add(u.getString("user_id")) ? 5 : 0;
		u.put("money", String.valueOf(u.getInt("money") + reward));
		return o.put("user_img", avatar(u)).put("money", u.getString("money")).put("addmoney", String.valueOf(reward))
				.put("has_password", u.getString("password").isEmpty() ? "0" : "1");
	}

	String avatar(JSONObject u) {
		return u.optString("user_img", servers.imageUrl("avatar" + u.optString("user_id")));
	}

	private JSONObject search(String kw) throws JSONException {
		kw = kw == null ? "" : kw.trim().toLowerCase();
		List<JSONObject> r = new ArrayList<JSONObject>(), v = new ArrayList<JSONObject>();
		for (JSONObject o : rooms)
			if (!kw.isEmpty() && (o.getString("room_name") + "|" + o.getString("anchor_nickname") + "|" + o.getString("anchor_name")
					+ "|" + gameName(o)).toLowerCase().contains(kw))
				r.add(o);
		for (JSONObject o : videos)
			if (!kw.isEmpty() && (o.getString("video_name") + "|" + o.getString("anchor_name") + "|" + gameName(o)).toLowerCase().contains(kw))
				v.add(o);
		return ok("", new JSONObject().put("live", rooms(r)).put("video", videos(v)));
	}

	JSONArray rooms(List<JSONObject> list) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject r : list) {
			String id = r.getString("room_id");
			JSONObject o = copy(new JSONObject(), r, "room_id", "room_name", "room_desc", "anchor_id", "anchor_name",
					"anchor_nickname", "anchor_style");
			o.put("game_name", gameName(r)).put("room_img", servers.imageUrl("room" + id)).put("chatserver_addr", servers.chatUrl())
					.put("rtmpserver_addr", servers.fileUrl("live" + id + ".mp4"));
			a.put(copy(o, r, "is_live", "num", "focus_num", "anchor_money"));
		}
		return a;
	}

	JSONObject video(JSONObject v) throws JSONException {
		String id = v.getString("video_id");
		JSONObject o = copy(new JSONObject(), v, "video_id", "video_name", "game_id");
		o.put("game_name", gameName(v)).put("anchor_name", v.getString("anchor_name")).put("video_img", servers.imageUrl("video" + id))
				.put("video_url", servers.fileUrl("vod" + id + ".mp4")).put("share_url", servers.apiUrl() + "share/video_id/" + id)
				.put("chatserver_addr", servers.chatUrl());
		copy(o, v, "play_num", "up_num", "down_num");
		return o.put("comment_num", String.valueOf(filter(comments, "video_id", id).size()));
	}

	JSONArray videos(List<JSONObject> list) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject v : list)
			a.put(video(v));
		return a;
	}

	JSONArray games(List<JSONObject> list) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject g : list) {
			String id = g.getString("game_id");
			a.put(copy(new JSONObject(), g, "game_id", "game_name").put("game_img", servers.imageUrl("game" + id))
					.put("live_num", String.valueOf(filter(filter(rooms, "game_id", id), "is_live", "1").size()))
					.put("video_num", String.valueOf(filter(videos, "game_id", id).size())));
		}
		return a;
	}

	private String gameName(JSONObject o) throws JSONException {
		JSONObject g = find(games, "game_id", o.optString("game_id"));
		return g == null ? "" : g.getString("game_name");
	}

	private JSONObject classify(JSONObject c) throws JSONException {
		return copy(new JSONObject(), c, "classify_id", "classify_name");
	}

	private Set<String> collected(String uid) throws JSONException {
		Set<String> set = new java.util.LinkedHashSet<String>();
		JSONArray a = uid == null ? null : collections.optJSONArray(uid);
		for (int i = 0; a != null && i < a.length(); i++)
			set.add(a.getString(i));
		return set;
	}

	JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list)
			if (value != null && value.equals(o.optString(key)))
				return o;
		return null;
	}

	/** The rows whose key equals value; a blank or "0" value filters nothing. */
	static List<JSONObject> filter(List<JSONObject> list, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list)
			if (blank(value) || value.equals("0") || value.equals(o.optString(key)))
				out.add(o);
		return out;
	}

	static List<JSONObject> page(List<JSONObject> list, Map<String, String> p) {
		int n = number(p.get("pnum"), 10), from = (number(p.get("p"), 1) - 1) * n;
		return from < 0 || from >= list.size() ? new ArrayList<JSONObject>() : list.subList(from, Math.min(list.size(), from + n));
	}

	static int number(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static JSONObject copy(JSONObject to, JSONObject from, String... keys) throws JSONException {
		for (String k : keys)
			to.put(k, from.opt(k));
		return to;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject ok(String info, Object data) throws JSONException {
		return new JSONObject().put("status", "1").put("info", info).put("data", data);
	}

	static JSONObject fail(String info) throws JSONException {
		return new JSONObject().put("status", "0").put("info", info);
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hmac(String text, Charset charset) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("YOUR_HMAC_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(charset)));
	}
}
