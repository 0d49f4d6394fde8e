// Stand-in for the game's own servers (not rebuilt here): one small server on this machine that
// answers every path the game calls, in the format the game parses, from what it holds. It holds
// the online variables and news messages that a run or test puts into it, and every form posted to
// post.php, scores.php and log.php; the world high scores and friends' scores are worked out from
// the posted game statistics. The code's host names reach it through the JVM's jdk.net.hosts.file
// (stubs/hosts); HTTPS uses the key in javax.net.ssl.keyStore (made by the build with keytool).
package com.britevo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.net.ssl.SSLContext;

public class GameServer {
	/** A form posted to the server, with the day it came in and whether it came over HTTPS. */
	public static class Form {
		public final String path;
		public final boolean secure;
		public final LocalDate day = LocalDate.now();
		public final Map<String, String> fields = new LinkedHashMap<String, String>();

		Form(String path, boolean secure) {
			this.path = path;
			this.secure = secure;
		}
	}

	private static HttpServer http;
	private static HttpsServer https;
	private static final Map<String, String> variables = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> news = new ConcurrentHashMap<String, String>();
	private static final List<Form> forms = Collections.synchronizedList(new ArrayList<Form>());

	/** Starts the server (once), then runs the main class named by the first argument, if any. */
	public static void main(String[] args) throws Exception {
		start();
		if (args.length > 0) {
			try {
				Class.forName(args[0]).getMethod("main", String[].class)
						.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
			} finally {
				stop();
			}
		}
	}

	public static synchronized void start() throws Exception {
		if (http != null) return;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("stats.example"), 80), 0);
		http.createContext("/", GameServer::handle);
		http.start();
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("stats.news-host.example"), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		https.createContext("/", GameServer::handle);
		https.start();
	}

	public static synchronized void stop() {
		if (http == null) return;
		http.stop(0);
		https.stop(0);
		http = null;
		https = null;
	}

	/** Holds an online variable: type is "boolean", "integer" or "string". */
	public static void setVariable(String name, String type, String value) {
		variables.put(name, type + "\n" + value + "\n");
	}

	/** Holds the news message for an app: its id, title, text and button captions, and the link. */
	public static void setNews(String app, int id, String title, String message, String yes,
			String later, String no, String url) {
		news.put(app, "[MESSAGE_ID]\n" + id + "\n[TITLE]\n" + title + "\n[MESSAGE]\n" + message
				+ "\n[YESNOLATER_BUTTON]\n" + yes + "\n" + later + "\n" + no + "\n" + url + "\n[END]\n");
	}

	/** The forms posted to a path, e.g. "/post.php", oldest first. */
	public static List<Form> received(String path) {
		List<Form> result = new ArrayList<Form>();
		synchronized (forms) {
			for (Form form : forms) {
				if (form.path.equals(path)) result.add(form);
			}
		}
		return result;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String reply = null;
		String type = "text/plain; charset=utf-8";
		if ("POST".equals(exchange.getRequestMethod())) {
			Form form = new Form(path, exchange instanceof HttpsExchange);
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
							URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
			if (path.equals("/scores.php")) {
				reply = friendsScores(form.fields.get("app_id"), form.fields.get("users"));
			} else if (path.equals("/post.php") || path.equals("/log.php")) {
				reply = "ok";
			}
			if (reply != null) forms.add(form);
		} else if (path.startsWith("/variables/") && path.endsWith(".txt")) {
			reply = variables.get(path.substring("/variables/".length(), path.length() - 4));
		} else if (path.startsWith("/messages/") && path.endsWith(".txt")) {
			reply = news.get(path.substring("/messages/".length(), path.length() - 4));
		} else if (path.startsWith("/high-scores/") && path.endsWith(".xml")) {
			String[] parts = path.substring("/high-scores/".length(), path.length() - 4).split("/");
			if (parts.length == 2) reply = highScores(parts[0], parts[1]);
			type = "text/xml; charset=utf-8";
		}
		byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Each player's best posted game statistics for an app, highest score first. */
	private static List<Map<String, String>> bestGames(String app, Predicate<Form> which, String playerKey) {
		Map<String, Map<String, String>> best = new HashMap<String, Map<String, String>>();
		for (Form form : received("/post.php")) {
			Map<String, String> f = form.fields;
			String player = f.get(playerKey);
			if (!app.equals(f.get("app_id")) || player == null || player.isEmpty()
					|| f.get("total_points") == null || !which.test(form)) continue;
			Map<String, String> old = best.get(player);
			if (old == null || points(old) < points(f)) best.put(player, f);
		}
		List<Map<String, String>> result = new ArrayList<Map<String, String>>(best.values());
		result.sort((a, b) -> points(b) - points(a));
		return result;
	}

	private static int points(Map<String, String> fields) {
		return Integer.parseInt(fields.get("total_points"));
	}

	private static String highScores(String app, String interval) {
		LocalDate today = LocalDate.now();
		Predicate<Form> which;
		if (interval.equals("daily")) {
			which = f -> f.day.equals(today);
		} else if (interval.equals("weekly")) {
			which = f -> f.day.with(DayOfWeek.MONDAY).equals(today.with(DayOfWeek.MONDAY));
		} else if (interval.equals("monthly")) {
			which = f -> YearMonth.from(f.day).equals(YearMonth.from(today));
		} else {
			return null;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<scores>\n");
		for (Map<String, String> f : bestGames(app, which, "player_token")) {
			xml.append("<score name=\"").append(attribute(f.get("user_name")))
					.append("\" country=\"").append(attribute(f.get("country")))
					.append("\" id=\"").append(attribute(f.get("player_token")))
					.append("\" value=\"").append(points(f)).append("\"/>\n");
		}
		return xml.append("</scores>\n").toString();
	}

	private static String attribute(String value) {
		if (value == null) return "";
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
				.replaceAll("[\t\r\n]", " ");
	}

	/** One "id:score" line for each asked user (a Facebook id) that has posted a game of the app. */
	private static String friendsScores(String app, String users) {
		Map<String, Integer> scores = new TreeMap<String, Integer>();
		for (Map<String, String> f : bestGames(app == null ? "" : app, form -> true, "facebook_id")) {
			scores.put(f.get("facebook_id"), points(f));
		}
		StringBuilder reply = new StringBuilder();
		for (String user : (users == null ? "" : users).split(",")) {
			if (scores.containsKey(user)) reply.append(user).append(':').append(scores.get(user)).append('\n');
		}
		return reply.toString();
	}
}
