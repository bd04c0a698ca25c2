// Stand-in for the app's own server, which can't be had here: serves items, images and update answers from a JSON data file,
// and stores profile uploads and collection writes in it.
package com.dalrator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer implements HttpHandler {
	public volatile JSONObject data;
	private HttpServer server;

	public AppServer() {
		this("stubs/data/server.json");
	}

	public AppServer(String dataFile) {
		try {
			data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
			// The other data files beside it add to its lists (items, users...).
			File[] more = Paths.get(dataFile).toAbsolutePath().getParent().toFile().listFiles();
			Arrays.sort(more);
			for (File file : more) {
				if (!file.getName().endsWith(".json") || file.getName().equals(Paths.get(dataFile).getFileName().toString())) continue;
				JSONObject more2 = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				for (String key : more2.keySet()) {
					JSONArray list = more2.getJSONArray(key);
					for (int i = 0; i < list.length(); i++) data.append(key, list.get(i));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + dataFile, e);
		}
	}

	public void start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			if (path.equals("/level")) json(ex, level(p));
			else if (path.equals("/items")) json(ex, items(p));
			else if (path.equals("/image")) image(ex, p);
			else if (path.equals("/slides")) json(ex, slides(p));
			else if (path.equals("/favorites")) json(ex, favorites(p));
			else if (path.startsWith("/favorite/")) json(ex, favorite(p, path.endsWith("/add")));
			else if (path.equals("/guodutu")) json(ex, update(p));
			else if (path.equals("/user/edit")) json(ex, editUser(ex.getRequestHeaders().getFirst("Content-Type"), p));
			else if (path.equals("/collection")) json(ex, collection(p));
			else if (path.equals("/login")) login(ex, p);
			else if (path.equals("/user") && user(p.get("name")) != null) json(ex, user(p.get("name")).put("password", null));
			else if (path.equals("/rating")) json(ex, rating(p));
			else if (path.equals("/order")) order(ex, p);
			else if (path.equals("/errlog")) json(ex, data.append("errlogs", p.get("body")).optJSONArray("errlogs"));
			else send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONArray level(Map<String, String> p) throws JSONException {
		JSONArray out = new JSONArray();
		addLevel(out, num(p, "root"), (int) num(p, "depth"), (int) num(p, "count"), 1);
		return out;
	}

	private void addLevel(JSONArray out, long parent, int depth, int count, int level) throws JSONException {
		JSONArray items = data.getJSONArray("items");
		for (int i = 0, n = 0; i < items.length() && (count <= 0 || n < count) && level <= 64; i++) {
			JSONObject o = items.getJSONObject(i);
			if (o.optLong("parentId") != parent) continue;
			n++;
			out.put(o);
			if (depth <= 0 || level < depth) addLevel(out, o.optLong("itemId"), depth, count, level + 1);
		}
	}

	private JSONArray items(Map<String, String> p) throws JSONException {
		JSONArray items = data.getJSONArray("items");
		boolean before = p.containsKey("before");
		long id = num(p, before ? "before" : "after");
		int mark = -1;
		for (int i = 0; i < items.length(); i++) if (items.getJSONObject(i).optLong("itemId") == id) mark = i;
		before = before && mark >= 0;
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			if (o.optLong("parentId") == num(p, "parent") && (before ? i < mark : i > mark)) list.add(o);
		}
		int n = num(p, "count") > 0 ? Math.min((int) num(p, "count"), list.size()) : list.size();
		JSONArray out = new JSONArray();
		for (JSONObject o : before ? list.subList(list.size() - n, list.size()) : list.subList(0, n)) out.put(o);
		return out;
	}

	// The slides shown above an item's list: {"parentId", "id", "title"} in "slides".
	private JSONArray slides(Map<String, String> p) throws JSONException {
		JSONArray slides = data.optJSONArray("slides"), out = new JSONArray();
		for (int i = 0; slides != null && i < slides.length(); i++)
			if (slides.getJSONObject(i).optLong("parentId") == num(p, "item")) out.put(slides.get(i));
		return out;
	}

	// A user's favourites ({"user", "kind", "itemId"} in "favorites"), each as {"kind", "item"}; "kind" filters.
	private JSONArray favorites(Map<String, String> p) throws JSONException {
		JSONArray favs = data.optJSONArray("favorites"), items = data.getJSONArray("items"), out = new JSONArray();
		for (int i = 0; favs != null && i < favs.length(); i++) {
			JSONObject f = favs.getJSONObject(i);
			if (!f.optString("user").equals(p.getOrDefault("user", "")) || p.containsKey("kind") && !f.optString("kind").equals(p.get("kind"))) continue;
			for (int j = 0; j < items.length(); j++)
				if (items.getJSONObject(j).optLong("itemId") == f.optLong("itemId")) out.put(new JSONObject().put("kind", f.optString("kind")).put("item", items.get(j)));
		}
		return out;
	}

	// Adds or deletes the user's favourite of that kind and item; answers all the user's favourites.
	private synchronized JSONArray favorite(Map<String, String> p, boolean add) throws JSONException {
		JSONArray favs = data.has("favorites") ? data.getJSONArray("favorites") : data.put("favorites", new JSONArray()).getJSONArray("favorites");
		int found = -1;
		for (int i = 0; i < favs.length(); i++) {
			JSONObject f = favs.getJSONObject(i);
			if (f.optString("user").equals(p.get("user")) && f.optString("kind").equals(p.get("kind")) && f.optLong("itemId") == num(p, "itemId")) found = i;
		}
		if (add && found < 0) favs.put(new JSONObject().put("user", p.get("user")).put("kind", p.get("kind")).put("itemId", num(p, "itemId")));
		if (!add && found >= 0) favs.remove(found);
		p.remove("kind");
		return favorites(p);
	}

	private void image(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
		boolean tab = "item".equals(p.get("type"));
		int[] colours = {0xE53935, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00ACC1};
		int colour = colours[Math.floorMod(String.valueOf(p.get("id")).hashCode(), colours.length)];
		// An item's image has the size its item gives ("imageSize", width_height).
		String size = "120_90";
		JSONArray items = data.getJSONArray("items");
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).optString("itemId").equals(p.get("id"))) size = items.getJSONObject(i).optString("imageSize", size);
		String[] wh = size.split("_");
		BufferedImage img = new BufferedImage(tab ? 48 : Integer.parseInt(wh[0]), tab ? 100 : Integer.parseInt(wh[1]), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, tab ? (y < 50 ? 0x9E9E9E : 0x1E88E5) : colour);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		send(ex, HttpURLConnection.HTTP_OK, "image/png", png.toByteArray());
	}

	private void login(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
		JSONObject u = user(p.get("name"));
		if (u != null && u.remove("password").equals(p.get("password"))) json(ex, u);
		else send(ex, HttpURLConnection.HTTP_FORBIDDEN, "text/plain", "wrong name or password".getBytes(StandardCharsets.UTF_8));
	}

	/** A copy of the user of that name, or null. */
	private JSONObject user(String name) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).optString("name").equals(name)) return new JSONObject(users.getJSONObject(i).toString());
		}
		return null;
	}

	/** Stores a user's score of an item; answers the item's average. */
	private JSONObject rating(Map<String, String> p) throws JSONException {
		data.append("ratings", new JSONObject().put("itemId", num(p, "itemId")).put("user", p.get("user")).put("score", num(p, "score")));
		JSONArray ratings = data.getJSONArray("ratings");
		double sum = 0;
		int n = 0;
		for (int i = 0; i < ratings.length(); i++) {
			if (ratings.getJSONObject(i).getLong("itemId") != num(p, "itemId")) continue;
			sum += ratings.getJSONObject(i).getLong("score");
			n++;
		}
		return new JSONObject().put("itemId", num(p, "itemId")).put("average", sum / n).put("count", n);
	}

	/** Takes a user's order with lines of at least one each, numbers it and keeps it unpaid. */
	private void order(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
		JSONObject order = new JSONObject(p.get("body"));
		JSONArray lines = order.getJSONObject("cart").getJSONArray("items");
		boolean ok = lines.length() > 0 && !String.valueOf(p.get("user")).isEmpty();
		for (int i = 0; i < lines.length(); i++) ok &= lines.getJSONObject(i).getInt("quantity") > 0;
		if (!ok) {
			send(ex, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", "bad order".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String number = "SO" + (10001 + (data.has("orders") ? data.getJSONArray("orders").length() : 0));
		data.append("orders", order.put("orderNumber", number).put("user", p.get("user")).put("paid", false));
		json(ex, new JSONObject().put("orderNumber", number).put("total", order.getJSONObject("cart").get("total")));
	}

	private JSONObject update(Map<String, String> p) throws JSONException {
		String posted = p.get("version");
		boolean newer = newer(data.optString("version", "0"), posted == null || posted.isEmpty() ? "0" : posted);
		JSONObject out = new JSONObject();
		out.put("update", !newer ? "none" : data.optBoolean("must") ? "must" : "optional");
		out.put("msg", data.optString("msg"));
		out.put("url", data.optString("url"));
		String key = p.get("appkey");
		JSONArray apps = data.optJSONArray("apps");
		for (int i = 0; apps != null && key != null && !key.isEmpty() && i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			if (!key.equals(app.optString("secretKey"))) continue;
			for (String f : new String[] {"secretKey", "app_id", "modify_time", "server_name"}) out.put(f, app.opt(f));
		}
		return out;
	}

	// The profile upload (multipart): its fields, and each file's name, go to "profiles".
	private JSONObject editUser(String type, Map<String, String> p) throws JSONException {
		JSONObject profile = new JSONObject();
		for (String part : p.get("body").split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
			if (head < 0 || !m.find()) continue;
			profile.put(m.group(1), m.group(3) != null ? m.group(3) : part.substring(head + 4, part.length() - 2));
		}
		data.append("profiles", profile);
		return new JSONObject().put("result", "0");
	}

	// Collection writes: each entry goes to "collections".
	private JSONArray collection(Map<String, String> p) throws JSONException {
		JSONArray entries = new JSONArray(p.get("body"));
		for (int i = 0; i < entries.length(); i++) data.append("collections", entries.getJSONObject(i));
		return entries;
	}

	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = part(x, i) - part(y, i);
			if (d != 0) return d > 0;
		}
		return false;
	}

	private static long part(String[] s, int i) {
		try {
			return i < s.length ? Long.parseLong(s[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long num(Map<String, String> p, String key) {
		try {
			return Long.parseLong(p.get(key).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean form = type == null || type.contains("urlencoded");
		p.put("body", body);
		for (String s : new String[] {ex.getRequestURI().getRawQuery(), form ? body : null}) {
			if (s == null || s.isEmpty()) continue;
			for (String kv : s.split("&")) {
				int e = kv.indexOf('=');
				p.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
			}
		}
		return p;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void json(HttpExchange ex, Object body) throws IOException {
		send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
