// Stands in for the app's backend (http://app.example/api/..., http://2.app.example/api/login) and
// for WeChat's token call (https://api.weixin.qq.com/sns/oauth2/access_token): a small working
// server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson). All state is in memory, seeded from
// backend/seed.json on the class path (videos, a day's list size, dictionary). Endpoints and JSON shapes
// follow the app's RClient and models. It also serves its own media:
// /media/pic/<name>.png (generated PNG), /media/video/<n>.mp4 (a few bytes), /media/rec/<id>
// (uploaded recordings). Run by itself: java -cp <classes>:<gson>:<resources> backend.Backend [port]
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend implements HttpHandler {
	static final int PAGE = 10, TOP = 20;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static class User { int id; String username, avatar, token, expire, pushid, pushtype; }
	static class Video { String id, enText, cnSubtitle, enSubtitle, pic, videoUrl, videoUrlOfm3u8; }
	static class Rec { int id, userid, belongid, length; String svideoid, recordfile, createtime; }
	static class Star { int rid, uid; }
	static class Comment { int id, rid, uid; String text, createtime; }
	static class Notice { int id, to, from, type, rid; String entext, value, createtime; }
	static class Seed { int perDay; List<Video> videos; JsonObject dictionary; }

	final HttpServer server;
	final ExecutorService pool = Executors.newCachedThreadPool();
	final String base;
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	final Map<Integer, User> users = new TreeMap<>();
	final Map<String, Integer> logins = new HashMap<>(); // type + " " + loginid -> uid
	final Map<String, Video> videos = new LinkedHashMap<>();
	final int perDay;
	final JsonObject dictionary;
	final TreeMap<Integer, Rec> records = new TreeMap<>();
	final Map<Integer, byte[]> recFiles = new HashMap<>();
	final List<Star> stars = new ArrayList<>();
	final TreeMap<Integer, Comment> comments = new TreeMap<>();
	final List<int[]> follows = new ArrayList<>(); // {uid, fid}: uid follows fid, oldest first
	final TreeMap<Integer, Notice> notices = new TreeMap<>();
	final Map<Integer, TreeSet<LocalDate>> readDays = new HashMap<>();
	final Map<String, byte[]> pics = new HashMap<>();
	int lastUser, lastRec, lastComment, lastNotice;

	Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Seed seed;
		try (Reader in = new InputStreamReader(Backend.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
			seed = gson.fromJson(in, Seed.class);
		}
		for (Video v : seed.videos) {
			v.pic = url(v.pic);
			v.videoUrl = url(v.videoUrl);
			v.videoUrlOfm3u8 = url(v.videoUrlOfm3u8);
			videos.put(v.id, v);
		}
		perDay = seed.perDay;
		dictionary = seed.dictionary;
		server.createContext("/", this);
		server.setExecutor(pool);
	}

	public static Backend start(int port) {
		try {
			Backend b = new Backend(port);
			b.server.start();
			return b;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	String url(String path) {
		return path != null && path.startsWith("/") ? base + path : path;
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/media/")) {
				byte[] data;
				String type;
				synchronized (this) {
					data = media(path);
				}
				type = path.startsWith("/media/pic/") ? "image/png" : path.startsWith("/media/video/") ? "video/mp4" : "audio/mpeg";
				send(ex, data == null ? 404 : 200, data == null ? "text/plain" : type, data == null ? new byte[0] : data);
				return;
			}
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			readParams(ex, p, files);
			Object out;
			synchronized (this) {
				out = dispatch(path, p, files);
			}
			send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
					gson.toJson(out == null ? fail() : out).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", "{\"r\":\"0\"}".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	// Query string plus urlencoded or multipart body (UTF-8); the first value of a name wins.
	static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		decodeForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length == 0) {
			return;
		}
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
			if (m.find()) {
				multipart(body, m.group(1), p, files);
			}
		} else {
			decodeForm(new String(body, StandardCharsets.UTF_8), p);
		}
	}

	static void decodeForm(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			p.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, crlf2, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			String name = attr(headers, "name"), filename = attr(headers, "filename");
			if (name != null && filename != null) {
				files.putIfAbsent(name, data);
			} else if (name != null) {
				p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- media ----

	byte[] media(String path) {
		if (path.startsWith("/media/pic/") && path.endsWith(".png")) {
			return pics.computeIfAbsent(path, k -> png(64, 64, 0x404040 | (k.hashCode() & 0xbfbfbf)));
		}
		if (path.startsWith("/media/video/") && path.endsWith(".mp4")) {
			// An MP4 "ftyp" box followed by an empty "free" box.
			return ByteBuffer.allocate(32).putInt(24).put(ascii("ftypisom")).putInt(0x200).put(ascii("isommp41"))
					.putInt(8).put(ascii("free")).array();
		}
		if (path.startsWith("/media/rec/")) {
			return recFiles.get(num(path.substring("/media/rec/".length())));
		}
		return null;
	}

	static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	// A w x h PNG of one RGB colour with a lighter diagonal band.
	static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int c = Math.abs(x - y) < w / 8 ? rgb | 0x808080 : rgb;
				raw.write(c >> 16);
				raw.write(c >> 8);
				raw.write(c);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(ascii(type));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(ascii(type));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---- endpoints ----

	Object dispatch(String path, Map<String, String> p, Map<String, byte[]> files) {
		if (path.equals("/sns/oauth2/access_token")) {
			return weixinToken(p);
		}
		if (!path.startsWith("/api/")) {
			return null;
		}
		switch (path.substring(5)) {
			case "todaylist": return todayList(num(p.get("uid")));
			case "translateword": return translate(p);
			case "createrecord": return createRecord(p, files);
			case "get_user": return getUser(p);
			case "get_user_cal": return getUserCal(p);
			case "get_userrecord": return recordPage(p, r -> r.userid == num(p.get("uid")));
			case "get_friends_record": return recordPage(p, r -> r.userid == num(p.get("uid")) || follows(num(p.get("uid")), r.userid));
			case "get_record": return getRecord(p);
			case "set_star": return setStar(p);
			case "del_star": return delStar(p);
			case "del_comment": return delComment(p);
			case "login": return login(p);
			case "get_record_ranklist": return ok("star", recordsBy(this::starCount), "follow", recordsBy(this::followCount), "time", recordsBy(r -> 0));
			case "get_record_bystar": return ok("result", recordsBy(this::starCount));
			case "get_record_byfollow": return ok("result", recordsBy(this::followCount));
			case "get_record_bytime": return ok("result", recordsBy(r -> 0));
			case "get_ranklist": return ok("star", rank(u -> starsReceived(u.id)), "length", rank(u -> lengths(u.id)), "days", rank(u -> days(u.id)));
			case "get_video": return getVideo(p);
			case "del_record": return delRecord(p);
			case "update_lastday": return updateLastday(p);
			case "set_pushid": return setPushid(p);
			case "add_friend": return addFriend(p);
			case "del_friend": return delFriend(p);
			case "get_notice": return getNotice(p);
			case "get_followers": return attention(p, true);
			case "get_friends": return attention(p, false);
			case "get_max_notice": return ok("result", String.valueOf(noticesTo(num(p.get("uid"))).stream().mapToInt(n -> n.id).max().orElse(0)));
			case "add_comment": return addComment(p);
			case "get_comments": return getComments(p);
			default: return null;
		}
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("r", "1");
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> fail() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("r", "0");
		return m;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = ok(kv);
		m.remove("r");
		return m;
	}

	// A positive integer parameter, or -1 when absent, empty, "null", "0" or not a number.
	static int num(String s) {
		try {
			int n = Integer.parseInt(s.trim());
			return n > 0 ? n : -1;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String s(int n) {
		return String.valueOf(n);
	}

	// -- derived values --

	int starCount(Rec r) {
		return (int) stars.stream().filter(x -> x.rid == r.id).count();
	}

	int followCount(Rec r) {
		return (int) records.values().stream().filter(x -> x.belongid == r.id).count();
	}

	List<Rec> recordsOf(int uid) {
		return records.values().stream().filter(r -> r.userid == uid).collect(Collectors.toList());
	}

	int lengths(int uid) {
		return recordsOf(uid).stream().mapToInt(r -> r.length).sum();
	}

	int starsReceived(int uid) {
		return recordsOf(uid).stream().mapToInt(this::starCount).sum();
	}

	int days(int uid) {
		return readDays.getOrDefault(uid, new TreeSet<>()).size();
	}

	boolean follows(int uid, int fid) {
		return follows.stream().anyMatch(f -> f[0] == uid && f[1] == fid);
	}

	String isfriend(int loginUid, int uid) {
		return loginUid == uid ? "2" : follows(loginUid, uid) ? "1" : "0";
	}

	List<Notice> noticesTo(int uid) {
		return notices.descendingMap().values().stream().filter(n -> n.to == uid).collect(Collectors.toList());
	}

	void notice(int to, int from, int type, Rec r, String value) {
		if (to == from) {
			return;
		}
		Notice n = new Notice();
		n.id = ++lastNotice;
		n.to = to;
		n.from = from;
		n.type = type;
		n.rid = r == null ? 0 : r.id;
		n.entext = r == null ? "" : videos.get(r.svideoid).enText;
		n.value = value;
		n.createtime = now();
		notices.put(n.id, n);
	}

	void readDay(int uid, LocalDate day) {
		readDays.computeIfAbsent(uid, k -> new TreeSet<>()).add(day);
	}

	// Newest first, from the record after cursor id "cur" (absent or "0" = first page).
	static <T> List<T> page(List<T> newestFirst, ToIntFunction<T> id, String cur) {
		int c = num(cur);
		return newestFirst.stream().filter(x -> c < 0 || id.applyAsInt(x) < c).limit(PAGE).collect(Collectors.toList());
	}

	// A day's list for uid: the seed's videos, in seed order, that uid has no recording of.
	Object todayList(int uid) {
		return ok("result", videos.values().stream().filter(v -> recordsOf(uid).stream().noneMatch(r -> r.svideoid.equals(v.id)))
				.limit(perDay).map(this::videoForm).collect(Collectors.toList()));
	}

	// -- JSON forms --

	Map<String, Object> videoForm(Video v) {
		return obj("id", v.id, "enText", v.enText, "cnSubtitle", v.cnSubtitle, "enSubtitle", v.enSubtitle,
				"pic", v.pic, "videoUrl", v.videoUrl, "videoUrlOfm3u8", v.videoUrlOfm3u8);
	}

	Map<String, Object> recordForm(Rec r) {
		User u = users.get(r.userid);
		Video v = videos.get(r.svideoid);
		return obj("id", s(r.id), "userid", s(r.userid), "username", u.username, "avatar", u.avatar,
				"svideoid", r.svideoid, "belongid", s(r.belongid), "recordfile", r.recordfile,
				"star", s(starCount(r)), "follow", s(followCount(r)), "createtime", r.createtime,
				"enText", v.enText, "cnSubtitle", v.cnSubtitle, "pic", v.pic, "videoUrlOfm3u8", v.videoUrlOfm3u8);
	}

	List<Map<String, Object>> recordForms(List<Rec> list) {
		return list.stream().map(this::recordForm).collect(Collectors.toList());
	}

	Map<String, Object> userLine(User u, Object... more) {
		Map<String, Object> m = obj("userid", s(u.id), "username", u.username, "avatar", u.avatar);
		m.putAll(obj(more));
		return m;
	}

	// -- handlers --

	Object translate(Map<String, String> p) {
		String w = p.getOrDefault("w", "").toLowerCase().replaceAll("[^a-z']", "").replaceAll("^'+|'+$", "");
		JsonElement e = dictionary.get(w);
		return e == null ? fail() : ok("result", List.of(e));
	}

	Object login(Map<String, String> p) {
		String type = p.get("type"), loginid = p.get("loginid");
		if (type == null || type.isEmpty() || loginid == null || loginid.isEmpty()) {
			return fail();
		}
		String key = type + " " + loginid;
		User u = users.get(logins.getOrDefault(key, -1));
		if (u == null) {
			u = users.get(num(p.get("uid")));
		}
		if (u == null) {
			u = new User();
			u.id = ++lastUser;
			u.username = loginid;
			u.avatar = url("/media/pic/avatar-" + u.id + ".png");
			users.put(u.id, u);
		}
		logins.put(key, u.id);
		u.token = p.get("token");
		u.expire = p.get("expire");
		return ok("uid", s(u.id), "username", u.username, "avatar", u.avatar);
	}

	/**
	 * Only the code parameter is read here. appid, secret and grant_type are ignored, and any
	 * non-empty code is accepted, so in this stub a code can be reused and never expires. WeChat's
	 * access_token call, by contrast, checks the app's credentials and rejects an invalid or
	 * already used code with an errcode.
	 */
	Object weixinToken(Map<String, String> p) {
		String code = p.get("code");
		if (code == null || code.isEmpty()) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("errcode", 41008);
			m.put("errmsg", "missing code");
			return m;
		}
		// The openid comes from the code itself. For example, code "code-abc" gives openid "abc",
		// access_token "token-abc" and refresh_token "refresh-abc", so the same code always maps
		// to the same user. WeChat instead returns the openid of the user who authorised the code.
		String openid = code.startsWith("code-") ? code.substring(5) : code;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("access_token", "token-" + openid);
		m.put("expires_in", 7200);
		m.put("refresh_token", "refresh-" + openid);
		m.put("openid", openid);
		// Scope is always snsapi_userinfo in this stub, whereas WeChat reports the scope the user
		// actually granted, which can also be snsapi_base.
		m.put("scope", "snsapi_userinfo");
		return m;
	}

	Object createRecord(Map<String, String> p, Map<String, byte[]> files) {
		User u = users.get(num(p.get("uid")));
		Video v = videos.get(p.get("svid"));
		byte[] file = files.get("userfile");
		if (u == null || v == null || file == null) {
			return fail();
		}
		Rec parent = records.get(num(p.get("bid")));
		Rec r = new Rec();
		r.id = ++lastRec;
		r.userid = u.id;
		r.svideoid = v.id;
		r.belongid = parent == null ? 0 : parent.id;
		r.recordfile = url("/media/rec/" + r.id);
		try {
			r.length = (int) Math.round(Double.parseDouble(p.get("length")));
		} catch (RuntimeException e) {
			r.length = 0;
		}
		r.createtime = now();
		records.put(r.id, r);
		recFiles.put(r.id, file);
		readDay(u.id, LocalDate.now());
		if (parent != null) {
			notice(parent.userid, u.id, 4, r, r.recordfile + "|" + r.length);
		}
		return ok("record_id", s(r.id));
	}

	Object getUser(Map<String, String> p) {
		User u = users.get(num(p.get("uid")));
		if (u == null) {
			return fail();
		}
		int login = num(p.get("login_uid"));
		Map<String, Object> result = obj("uid", s(u.id), "username", u.username, "avatar", u.avatar,
				"records", s(recordsOf(u.id).size()), "lengths", s(lengths(u.id)), "star", s(starsReceived(u.id)), "days", s(days(u.id)));
		return ok("result", result,
				"friends", s((int) follows.stream().filter(f -> f[0] == u.id).count()),
				"followers", s((int) follows.stream().filter(f -> f[1] == u.id).count()),
				"isfriend", follows(login, u.id) ? "1" : "0");
	}

	Object getUserCal(Map<String, String> p) {
		User u = users.get(num(p.get("uid")));
		if (u == null) {
			return fail();
		}
		YearMonth now = YearMonth.now();
		int year = num(p.get("year")), month = num(p.get("month"));
		YearMonth ym = YearMonth.of(year > 0 ? year : now.getYear(), month > 0 && month <= 12 ? month : now.getMonthValue());
		List<Map<String, Object>> result = readDays.getOrDefault(u.id, new TreeSet<>()).stream()
				.filter(d -> YearMonth.from(d).equals(ym)).map(d -> obj("day", s(d.getDayOfMonth()))).collect(Collectors.toList());
		return ok("result", result, "maxday", s(ym.lengthOfMonth()));
	}

	Object recordPage(Map<String, String> p, Predicate<Rec> which) {
		List<Rec> all = records.descendingMap().values().stream().filter(which).collect(Collectors.toList());
		return ok("result", recordForms(page(all, r -> r.id, p.get("begin_id"))));
	}

	// All records by a count, highest first (newest first on ties), top TOP.
	List<Map<String, Object>> recordsBy(ToIntFunction<Rec> count) {
		return recordForms(records.descendingMap().values().stream()
				.sorted(Comparator.comparingInt(count).reversed()).limit(TOP).collect(Collectors.toList()));
	}

	List<Map<String, Object>> rank(ToIntFunction<User> value) {
		return users.values().stream().filter(u -> value.applyAsInt(u) > 0)
				.sorted(Comparator.comparingInt(value).reversed()).limit(TOP)
				.map(u -> userLine(u, "length", s(lengths(u.id)), "star", s(starsReceived(u.id)), "days", s(days(u.id))))
				.collect(Collectors.toList());
	}

	Object getRecord(Map<String, String> p) {
		Rec r = records.get(num(p.get("rid")));
		if (r == null) {
			return fail();
		}
		Map<String, Object> result = recordForm(r);
		result.remove("id");
		result.put("enSubtitle", videos.get(r.svideoid).enSubtitle);
		result.put("length", s(r.length));
		List<Map<String, Object>> stared = stars.stream().filter(x -> x.rid == r.id)
				.map(x -> userLine(users.get(x.uid), "star", "1")).collect(Collectors.toList());
		List<Rec> follower = records.descendingMap().values().stream().filter(x -> x.belongid == r.id).collect(Collectors.toList());
		return ok("result", result, "stared", stared, "follower", recordForms(follower));
	}

	Object setStar(Map<String, String> p) {
		User u = users.get(num(p.get("uid")));
		Rec r = records.get(num(p.get("rid")));
		if (u == null || r == null || stars.stream().anyMatch(x -> x.rid == r.id && x.uid == u.id)) {
			return fail();
		}
		Star st = new Star();
		st.rid = r.id;
		st.uid = u.id;
		stars.add(st);
		notice(r.userid, u.id, 2, r, "");
		return ok();
	}

	Object delStar(Map<String, String> p) {
		int uid = num(p.get("uid")), rid = num(p.get("rid"));
		return stars.removeIf(x -> x.rid == rid && x.uid == uid) ? ok() : fail();
	}

	Object addComment(Map<String, String> p) {
		User u = users.get(num(p.get("uid")));
		Rec r = records.get(num(p.get("rid")));
		String text = p.get("comment");
		if (u == null || r == null || text == null || text.trim().isEmpty()) {
			return fail();
		}
		Comment c = new Comment();
		c.id = ++lastComment;
		c.rid = r.id;
		c.uid = u.id;
		c.text = text;
		c.createtime = now();
		comments.put(c.id, c);
		notice(r.userid, u.id, 3, r, text);
		return ok();
	}

	Object getComments(Map<String, String> p) {
		int rid = num(p.get("rid"));
		if (!records.containsKey(rid)) {
			return fail();
		}
		List<Comment> all = comments.descendingMap().values().stream().filter(c -> c.rid == rid).collect(Collectors.toList());
		List<Comment> page = page(all, c -> c.id, "0".equals(p.get("type")) ? p.get("cid") : "0");
		return ok("result", page.stream().map(c -> {
			User u = users.get(c.uid);
			return obj("id", s(c.id), "from_userid", s(u.id), "from_name", u.username, "from_avatar", u.avatar,
					"comment", c.text, "createtime", c.createtime);
		}).collect(Collectors.toList()));
	}

	Object delComment(Map<String, String> p) {
		Comment c = comments.get(num(p.get("comment_id")));
		if (c == null || c.rid != num(p.get("rid"))) {
			return fail();
		}
		comments.remove(c.id);
		return ok();
	}

	Object getVideo(Map<String, String> p) {
		Video v = videos.get(p.get("vid"));
		if (v == null) {
			return fail();
		}
		int viewer = num(p.get("uid"));
		List<Rec> all = records.descendingMap().values().stream().filter(r -> r.svideoid.equals(v.id)).collect(Collectors.toList());
		return ok("result", videoForm(v),
				"follower", recordForms(all.stream().filter(r -> r.userid != viewer).collect(Collectors.toList())),
				"user", recordForms(all.stream().filter(r -> r.userid == viewer).collect(Collectors.toList())));
	}

	Object delRecord(Map<String, String> p) {
		Rec r = records.get(num(p.get("rid")));
		if (r == null || r.userid != num(p.get("uid"))) {
			return fail();
		}
		records.remove(r.id);
		recFiles.remove(r.id);
		stars.removeIf(x -> x.rid == r.id);
		comments.values().removeIf(c -> c.rid == r.id);
		notices.values().removeIf(n -> n.rid == r.id);
		return ok();
	}

	Object updateLastday(Map<String, String> p) {
		User u = users.get(num(p.get("uid")));
		if (u == null) {
			return fail();
		}
		try {
			readDay(u.id, LocalDate.parse(p.getOrDefault("lastday", "").replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE));
		} catch (RuntimeException e) {
			return fail();
		}
		return ok();
	}

	Object setPushid(Map<String, String> p) {
		User u = users.get(num(p.get("uid")));
		if (u == null) {
			return fail();
		}
		u.pushid = p.get("pushid");
		u.pushtype = p.get("pushtype");
		return ok();
	}

	Object addFriend(Map<String, String> p) {
		User u = users.get(num(p.get("uid"))), f = users.get(num(p.get("fid")));
		if (u == null || f == null || u == f) {
			return fail();
		}
		if (!follows(u.id, f.id)) {
			follows.add(new int[] {u.id, f.id});
			notice(f.id, u.id, 1, null, "");
		}
		return ok();
	}

	Object delFriend(Map<String, String> p) {
		int uid = num(p.get("uid")), fid = num(p.get("fid"));
		if (!users.containsKey(uid) || !users.containsKey(fid)) {
			return fail();
		}
		follows.removeIf(f -> f[0] == uid && f[1] == fid);
		return ok();
	}

	// type "1" = the newest page (mid is ignored), type "2" = the page older than mid.
	Object getNotice(Map<String, String> p) {
		List<Notice> page = page(noticesTo(num(p.get("uid"))), n -> n.id, "2".equals(p.get("type")) ? p.get("mid") : "0");
		return ok("result", page.stream().map(n -> {
			User from = users.get(n.from);
			return obj("id", s(n.id), "type", s(n.type), "from_userid", s(n.from), "from_name", from.username,
					"from_avatar", from.avatar, "to_userid", s(n.to), "entext", n.entext, "value", n.value, "createtime", n.createtime);
		}).collect(Collectors.toList()));
	}

	// Followers of uid (users following uid) or friends of uid (users uid follows), newest follow first.
	Object attention(Map<String, String> p, boolean followers) {
		int uid = num(p.get("uid")), login = num(p.get("login_uid"));
		List<Map<String, Object>> result = new ArrayList<>();
		for (int i = follows.size() - 1; i >= 0; i--) {
			int[] f = follows.get(i);
			if (f[followers ? 1 : 0] == uid) {
				User u = users.get(f[followers ? 0 : 1]);
				result.add(userLine(u, "isfriend", isfriend(login, u.id)));
			}
		}
		return ok("result", result);
	}
}
