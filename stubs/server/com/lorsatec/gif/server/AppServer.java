/*
 * Stand-in for the app's server (GlobalData.baseUrl, not reachable here): a small in-memory
 * replacement on the JDK's HttpServer, run in-process on 127.0.0.1 by the tests and the start.
 */
package com.lorsatec.gif.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * start() points the JVM's
 * http.proxyHost/http.proxyPort at it, so the app's own requests to "http://client.shortclips.example/"
 * arrive here unchanged. It does the real work: users, SNS bindings, Digu accounts, works, votes,
 * reposts and the uploaded files are kept in memory.
 *
 * 所有状态只在 synchronized 方法里读写，应用的后台线程和测试线程可以同时访问。
 */
public class AppServer implements HttpHandler {

	static final String BASE_URL = "http://client.shortclips.example/";
	static final List<String> SNS_NAMES = Arrays.asList("sina_weibo", "qq_weibo", "qq_qzone", "renren",
			"kaixin", "netease_weibo", "digu_weibo");
	static final List<String> VOTE_TYPES = Arrays.asList("funny", "lovely", "creative");

	static class User {
		long uid;
		String sid;
		String nickname;
		// 已绑定网络的键（如 sina_weibo_uid）和它的 id
		Map<String, Object> accounts = new LinkedHashMap<String, Object>();
	}

	static class Work {
		long id;
		long uid;
		String nickname;
		String content;
		int funny, lovely, creative, repostCount;
		boolean recommended;
		byte[] ajp;
		byte[] thumb;
	}

	/** One answer: status, content type and body (null body = none). */
	static class Answer {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		String range;
	}

	HttpServer http;
	ExecutorService executor;
	int pageSize = 10;
	long nextUid = 1;
	long nextWorkId = 1;
	long nextSnsId = 10001;
	final Map<String, User> usersBySid = new HashMap<String, User>();
	final Map<String, User> bindings = new HashMap<String, User>(); // "sns\nkey" -> user
	final Map<String, String> diguAccounts = new HashMap<String, String>();
	final TreeMap<Long, Work> works = new TreeMap<Long, Work>();
	final Set<String> votes = new HashSet<String>(); // "uid:workId:type"

	public static AppServer start() {
		AppServer server = new AppServer();
		try {
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "AppServer");
				t.setDaemon(true);
				return t;
			}
		});
		server.http.setExecutor(server.executor);
		server.http.createContext("/", server);
		server.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	public void stop() {
		http.stop(0);
		executor.shutdown();
	}

	public synchronized void addDiguAccount(String account, String password) {
		diguAccounts.put(account, password);
	}

	public synchronized void setPageSize(int n) {
		pageSize = n;
	}

	public synchronized void recommend(long workId) {
		works.get(workId).recommended = true;
	}

	public synchronized JSONObject work(long id) {
		Work w = works.get(id);
		try {
			return w == null ? null : workJson(w, false, null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized List<Long> workIds() {
		return new ArrayList<Long>(works.keySet());
	}

	// ---- HTTP ----

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			Answer a;
			synchronized (this) {
				a = answer(path.startsWith("/") ? path.substring(1) : path, query, body, contentType,
						ex.getRequestHeaders().getFirst("Range"));
			}
			if (a.body != null && a.type.startsWith("application/json") && "GET".equals(ex.getRequestMethod())
					&& "gzip".equals(query.get("AcceptEncoding"))) {
				a.body = gzipWithMark(a.body);
			}
			ex.getResponseHeaders().set("Content-Type", a.type);
			if (a.range != null) {
				ex.getResponseHeaders().set("Content-Range", a.range);
			}
			if (a.body == null || a.body.length == 0) {
				ex.sendResponseHeaders(a.status, -1);
			} else {
				ex.sendResponseHeaders(a.status, a.body.length);
				OutputStream os = ex.getResponseBody();
				os.write(a.body);
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	Answer answer(String path, Map<String, String> q, byte[] body, String contentType, String range)
			throws Exception {
		JSONObject r;
		if (path.equals("work/works")) {
			r = listWorks(q.get("list"), userOf(q.get("sid")), q.get("page_key"));
		} else if (path.equals("account/login")) {
			r = login(q, body);
		} else if (path.equals("account/bind_sns_account")) {
			r = bind(q, body);
		} else if (path.equals("work/add_plus")) {
			r = addPlus(userOf(q.get("sid")), works.get(toLong(q.get("work_id"))), q.get("type"));
		} else if (path.equals("work/upload")) {
			r = upload(body, contentType);
		} else if (path.equals("work/repost")) {
			Map<String, String> form = parseForm(new String(body, "UTF-8"));
			r = repost(userOf(form.get("sid")), works.get(toLong(form.get("work_id"))));
		} else if (path.startsWith("files/")) {
			return file(path.substring("files/".length()), range);
		} else {
			Answer a = new Answer();
			a.status = 404;
			return a;
		}
		Answer a = new Answer();
		a.body = r.toString().getBytes("UTF-8");
		return a;
	}

	// ---- endpoints ----

	JSONObject listWorks(String list, User user, String pageKey) throws JSONException {
		List<Work> all = new ArrayList<Work>(works.descendingMap().values()); // newest first
		if ("recommended".equals(list)) {
			for (int i = all.size() - 1; i >= 0; i--) {
				if (!all.get(i).recommended) {
					all.remove(i);
				}
			}
		} else if ("hottest".equals(list)) {
			// stable sort: equal scores keep the newest-first order
			Collections.sort(all, new Comparator<Work>() {
				public int compare(Work a, Work b) {
					return (b.funny + b.lovely + b.creative) - (a.funny + a.lovely + a.creative);
				}
			});
		} else if (!"latest".equals(list)) {
			return fail();
		}
		// page_key 是下一页的起始位置，"" 为第一页
		int start = pageKey == null || pageKey.equals("") ? 0 : Integer.parseInt(pageKey);
		int end = Math.min(all.size(), start + pageSize);
		JSONArray array = new JSONArray();
		for (int i = start; i < end; i++) {
			array.put(workJson(all.get(i), true, user));
		}
		JSONObject r = ok().put("works", array);
		if (end < all.size()) {
			r.put("next", String.valueOf(end));
		}
		return r;
	}

	JSONObject login(Map<String, String> q, byte[] body) throws Exception {
		String sns = q.get("sns");
		String key = accountKey(q, body);
		if (key == null) {
			return "digu_weibo".equals(sns) ? fail().put("error", "帐号或密码错误") : fail();
		}
		boolean created = false;
		User user = bindings.get(sns + "\n" + key);
		if (user == null) {
			user = new User();
			user.uid = nextUid++;
			user.sid = UUID.randomUUID().toString();
			user.nickname = "digu_weibo".equals(sns) ? key : "用户" + user.uid;
			usersBySid.put(user.sid, user);
			bindAccount(user, sns, key);
			created = true;
		}
		return ok().put("user", userJson(user)).put("new_account", created);
	}

	JSONObject bind(Map<String, String> q, byte[] body) throws Exception {
		User user = userOf(q.get("sid"));
		String sns = q.get("sns");
		String key = accountKey(q, body);
		if (user == null || key == null) {
			return fail();
		}
		User bound = bindings.get(sns + "\n" + key);
		if (bound != null && bound != user) {
			return fail();
		}
		if (bound == null) {
			bindAccount(user, sns, key);
		}
		return ok().put("user", userJson(user));
	}

	JSONObject addPlus(User user, Work work, String type) throws JSONException {
		if (user == null || work == null || !VOTE_TYPES.contains(type)) {
			return fail();
		}
		if (votes.add(user.uid + ":" + work.id + ":" + type)) {
			if (type.equals("funny")) {
				work.funny++;
			} else if (type.equals("lovely")) {
				work.lovely++;
			} else {
				work.creative++;
			}
		}
		return ok().put("work", workJson(work, true, user));
	}

	JSONObject upload(byte[] body, String contentType) throws Exception {
		Map<String, String> fields;
		byte[] file = null;
		// "multipart/form-data; boundary=..." : parameters follow the media type after ";"
		String[] params = (contentType == null ? "" : contentType).split(";");
		if (params[0].trim().equals("multipart/form-data") && params.length > 1
				&& params[1].trim().startsWith("boundary=")) {
			fields = new HashMap<String, String>();
			file = parseMultipart(body, params[1].trim().substring("boundary=".length()), fields);
		} else {
			// HttpRequester.upload 没有文件时改用普通 post
			fields = parseForm(new String(body, "UTF-8"));
		}
		User user = userOf(fields.get("sid"));
		if (user == null || file == null) {
			return fail();
		}
		Work w = new Work();
		w.id = nextWorkId++;
		w.uid = user.uid;
		w.nickname = user.nickname;
		w.content = fields.get("content") == null ? "" : fields.get("content");
		w.ajp = file;
		w.thumb = zipEntry(file, "1.jpg");
		works.put(w.id, w);
		return ok().put("work", workJson(w, true, user));
	}

	JSONObject repost(User user, Work work) throws JSONException {
		if (user == null || work == null) {
			return fail();
		}
		work.repostCount++;
		return ok().put("work", workJson(work, true, user));
	}

	/** files/<id>.ajp or files/<id>.jpg, honouring "Range: bytes=N-" as resumeDownload sends it. */
	Answer file(String name, String range) {
		Answer a = new Answer();
		int dot = name.lastIndexOf('.');
		Work w = dot < 0 ? null : works.get(toLong(name.substring(0, dot)));
		byte[] data = null;
		if (w != null && name.endsWith(".ajp")) {
			data = w.ajp;
			a.type = "application/octet-stream";
		} else if (w != null && name.endsWith(".jpg")) {
			data = w.thumb;
			a.type = "image/jpeg";
		}
		if (data == null) {
			a.status = 404;
			return a;
		}
		a.body = data;
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			int from = Integer.parseInt(range.substring(6, range.length() - 1));
			if (from >= data.length) {
				a.status = 416;
				a.body = null;
				a.range = "bytes */" + data.length;
			} else {
				a.status = 206;
				a.body = Arrays.copyOfRange(data, from, data.length);
				a.range = "bytes " + from + "-" + (data.length - 1) + "/" + data.length;
			}
		}
		return a;
	}

	// ---- state helpers ----

	User userOf(String sid) {
		return sid == null ? null : usersBySid.get(sid);
	}

	/**
	 * The SNS account a login/bind names: token_key, or for digu_weibo the account when its password
	 * is right; null when missing or wrong. xauth takes the account and password from the POST body
	 * only, never from the URL.
	 */
	String accountKey(Map<String, String> q, byte[] body) throws IOException {
		String sns = q.get("sns");
		if (!SNS_NAMES.contains(sns)) {
			return null;
		}
		if ("xauth".equals(q.get("auth_type"))) {
			Map<String, String> form = parseForm(new String(body, "UTF-8"));
			String account = form.get("account");
			String password = diguAccounts.get(account);
			return "digu_weibo".equals(sns) && password != null && password.equals(form.get("password")) ? account
					: null;
		}
		String token = q.get("token_key");
		return token == null || token.equals("") ? null : token;
	}

	void bindAccount(User user, String sns, String key) {
		bindings.put(sns + "\n" + key, user);
		if (sns.equals("qq_weibo") || sns.equals("qq_qzone") || sns.equals("netease_weibo")) {
			user.accounts.put(sns + "_openid", "openid-" + key);
		} else {
			user.accounts.put(sns + "_uid", nextSnsId++);
		}
	}

	static JSONObject userJson(User u) throws JSONException {
		JSONObject o = new JSONObject().put("uid", u.uid).put("sid", u.sid).put("nickname", u.nickname);
		for (Map.Entry<String, Object> e : u.accounts.entrySet()) {
			o.put(e.getKey(), e.getValue());
		}
		return o;
	}

	/**
	 * The work as the list gives it; with flags, user_funny_plus/user_lovely_plus/user_creative_plus
	 * tell whether user (null: nobody signed in) voted that kind.
	 */
	JSONObject workJson(Work w, boolean flags, User user) throws JSONException {
		String files = BASE_URL + "files/" + w.id;
		JSONObject o = new JSONObject().put("id", w.id).put("uid", w.uid).put("nickname", w.nickname)
				.put("content", w.content).put("ajp_url", files + ".ajp").put("gif_url", files + ".ajp")
				.put("thumb_url", files + ".jpg").put("funny", w.funny).put("lovely", w.lovely)
				.put("creative", w.creative).put("recommended", w.recommended)
				.put("repost_count", w.repostCount).put("comment_count", 0);
		if (flags) {
			for (String type : VOTE_TYPES) {
				o.put("user_" + type + "_plus", user != null && votes.contains(user.uid + ":" + w.id + ":" + type));
			}
		}
		return o;
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", true);
	}

	static JSONObject fail() throws JSONException {
		return new JSONObject().put("result", false);
	}

	// ---- wire helpers ----

	static long toLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return -1;
		}
	}

	/** a=1&b=2 with URL-encoded UTF-8 values; a value that is not valid encoding is kept as it is. */
	static Map<String, String> parseForm(String s) {
		Map<String, String> map = new HashMap<String, String>();
		if (s == null) {
			return map;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Reads HttpRequester.postMultipart's body: text parts into fields (URL-decoded), returns the
	 * first file part's bytes. A part's data ends with the "\r\n" before the next boundary.
	 */
	static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> fields) throws IOException {
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		byte[] file = null;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, "UTF-8");
			int end = next;
			if (endsWith(body, end, "\r\n")) {
				end -= 2;
			}
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
			int n = head.indexOf(" name=\"");
			String name = n < 0 ? "" : head.substring(n + 7, head.indexOf('"', n + 7));
			if (head.indexOf("filename=") >= 0) {
				if (file == null) {
					file = data;
				}
			} else {
				fields.put(name, decode(new String(data, "UTF-8")));
			}
			pos = next;
		}
		return file;
	}

	static boolean endsWith(byte[] data, int end, String tail) {
		int n = tail.length();
		if (end < n) {
			return false;
		}
		for (int i = 0; i < n; i++) {
			if (data[end - n + i] != (byte) tail.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The named entry of a zip (the .ajp), or null. */
	static byte[] zipEntry(byte[] zip, String name) {
		try {
			ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				if (e.getName().equals(name)) {
					return readAll(in);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** "GZipLeku" + gzip, as HttpRequester.get expects when it asked with AcceptEncoding=gzip. */
	static byte[] gzipWithMark(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("GZipLeku".getBytes("ISO-8859-1"));
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		gz.close();
		return out.toByteArray();
	}
}
