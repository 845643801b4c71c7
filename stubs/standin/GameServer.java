// Stand-in for the game's HTTP server (not rebuilt): answers every AppBaseApi path on 127.0.0.1 from the JSON files in standin/data; no game rules.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each data file standin/data/PATH.json holds a whole envelope {"header":{...},"body":{...}}.
 * A request (path after /waralert) is answered by the longest file path that matches it segment
 * by segment, where a file writes a numeric segment as "_", except that its last segment may also
 * be the value itself. So /build/upgrade/7/0/4 is answered by build/upgrade/_/0.json if it exists,
 * else by build/upgrade.json. In a served answer, "@drawable/NAME" becomes the R.drawable id and
 * "@server" becomes url().
 */
public class GameServer {

	private static final String BASE = "/waralert";
	private static final Pattern DRAWABLE = Pattern.compile("\"@drawable/([A-Za-z0-9_]+)\"");

	private final HttpServer server;
	// the caller's loader: under Robolectric the one that holds the game's R
	private final ClassLoader loader;
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private final List<Call> calls = new ArrayList<Call>();

	/** One request: the fixed path (no ids), the file path that answered, the whole path, its fields. */
	private static class Call {
		String fixed;
		String key;
		String path;
		Map<String, String> params;
	}

	private GameServer(ClassLoader loader) throws IOException {
		this.loader = loader;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::handle);
	}

	public static GameServer start() {
		try {
			GameServer gs = new GameServer(Thread.currentThread().getContextClassLoader());
			gs.server.start();
			return gs;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The value for UponApiBase.serverUrl; AppBaseApi paths start with "/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
	}

	public void stop() {
		server.stop(0);
	}

	/** Answers PATH (written as a data file's path, or as a request path) with json until reset(). */
	public void answer(String path, String json) {
		answers.put(norm(path), json);
	}

	/** Drops the answers set by tests and the recorded requests. */
	public void reset() {
		answers.clear();
		synchronized (calls) {
			calls.clear();
		}
	}

	/**
	 * Form fields and query of each call whose fixed path (e.g. "/build/upgrade"), answering file
	 * path (e.g. "/build/upgrade/_/0") or whole path (e.g. "/build/upgrade/7/0/4") is path.
	 */
	public List<Map<String, String>> requests(String path) {
		String key = norm(path);
		String whole = strip(path);
		List<Map<String, String>> ret = new ArrayList<Map<String, String>>();
		synchronized (calls) {
			for (Call c : calls) {
				if (key.equals(c.fixed) || key.equals(c.key) || whole.equals(c.path)) {
					ret.add(new LinkedHashMap<String, String>(c.params));
				}
			}
		}
		return ret;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Call call = new Call();
			call.path = strip(ex.getRequestURI().getPath());
			call.params = new LinkedHashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), call.params);
			try (InputStream in = ex.getRequestBody()) {
				parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), call.params);
			}
			for (String c : candidates(call.path)) {
				if (!answers.containsKey(c) && GameServer.class.getResource(file(c)) == null) {
					continue;
				}
				if (call.key == null) {
					call.key = c;
				}
				if (plain(c)) {
					call.fixed = c;
					break;
				}
			}
			synchronized (calls) {
				calls.add(call);
			}
			if (call.key == null) {
				send(ex, 404, "no data file for " + call.path);
				return;
			}
			String json = answers.get(call.key);
			if (json == null) {
				try (InputStream in = GameServer.class.getResourceAsStream(file(call.key))) {
					json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			send(ex, 200, resolve(json));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Drawable names become ids of the game's R; a name that can't be resolved is left as it is. */
	private String resolve(String json) {
		Matcher m = DRAWABLE.matcher(json);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Integer id = drawableId(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(id != null ? id.toString() : m.group()));
		}
		m.appendTail(sb);
		return sb.toString().replace("@server", url());
	}

	private Integer drawableId(String name) {
		for (ClassLoader cl : new ClassLoader[] { loader, GameServer.class.getClassLoader() }) {
			try {
				return Class.forName("com.dalrovel.alert.R$drawable", true, cl).getField(name).getInt(null);
			} catch (ReflectiveOperationException | LinkageError e) {
				// try the next loader
			}
		}
		return null;
	}

	/** File paths that may answer a request path, longest first; see the class comment. */
	private static List<String> candidates(String path) {
		String[] seg = path.split("/");
		List<String> list = new ArrayList<String>();
		for (int k = seg.length; k > 0; k--) {
			StringBuilder head = new StringBuilder();
			for (int i = 0; i < k - 1; i++) {
				head.append(wild(seg[i])).append('/');
			}
			list.add(head + seg[k - 1]);
			if (!wild(seg[k - 1]).equals(seg[k - 1])) {
				list.add(head + "_");
			}
		}
		return list;
	}

	/** A file path without ids, which every AppBaseApi path has. */
	private static boolean plain(String c) {
		for (String s : c.split("/")) {
			if (s.equals("_") || !wild(s).equals(s)) {
				return false;
			}
		}
		return true;
	}

	private static String wild(String s) {
		return s.matches("-?\\d+") ? "_" : s;
	}

	private static String strip(String path) {
		String p = path.startsWith(BASE + "/") ? path.substring(BASE.length()) : path;
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/** The form of a data file's path: every numeric segment but the last written "_". */
	private static String norm(String path) {
		List<String> c = candidates(strip(path));
		return c.get(0);
	}

	private static String file(String c) {
		return "/standin/data/" + c + ".json";
	}
}
