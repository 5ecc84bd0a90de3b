/*
 * Stand-in for the game's server: a small in-memory server on the JDK's com.sun.net.httpserver that
 * answers the app's endpoints (HTTPS on 127.0.0.1:443 for https://game-server.example/) and the plain
 * http hosts the app names (127.0.0.1:80: status-check, ip-api country, images). Seeded from seed.xml
 * beside it; written from the app's parsers, not the maker's code. Tests and the start command call
 * start(); one instance per JVM.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GameServer {

	public static final String ADDRESS = "https://game-server.example/";
	static final long MINUTE = 60000L;
	/** A game lasts 48 game minutes, one game minute every 2 minutes of the server's clock. */
	static final int GAME_MINUTES = 48, CLOCK_PER_GAME_MINUTE = 2;

	// Settings a test may change (stop() puts them back).
	public static volatile boolean maintenance = false;
	public static volatile String minVersion = "1.0";
	public static volatile String countryCode = "US";

	private static GameServer running;

	private HttpsServer https;
	private HttpServer http;
	private ExecutorService pool;
	private final SecureRandom random = new SecureRandom();
	private long shift;     // added to the real clock: advance() and each live-score request move it
	private long started;   // seed game starts are minutes from this moment

	// State, built from seed.xml.
	private final Map<String, String> info = new HashMap<String, String>();
	private String[] referees, firstNames, lastNames;
	private final List<String[]> sports = new ArrayList<String[]>();          // id, name
	private final Map<Integer, Comp> comps = new LinkedHashMap<Integer, Comp>();
	private final Map<Integer, Team> teams = new LinkedHashMap<Integer, Team>();
	private final Map<Integer, Game> games = new LinkedHashMap<Integer, Game>();
	private final List<Element> categories = new ArrayList<Element>();
	private final List<Element> offers = new ArrayList<Element>();
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final List<Ticket> tickets = new ArrayList<Ticket>();
	private int nextUserId = 100, nextTicketId = 1000;

	public static class User {
		public int id, referrer;
		public String firstName = "", lastName = "", facebookId = "", birthday = "", uuid = "", token = "";
		public String language = "", country = "", regId = "", sponsorPayTID = "", businessIds = "", packageNames = "";
		public boolean fishy;
		public double balance, spent, won, everyDay, refferals, downloadedApps, buyCoins, social, offers;
		public int everyDayLevel, settledSeen;
		public String everyDayDay = "";
		public final Set<String> params = new HashSet<String>(), invited = new HashSet<String>(), offersDone = new HashSet<String>();
	}

	static class Comp { int id, sport; String name; }
	static class Team { int id, comp; String name, group, arena, stripes, squares; String[] kit1, kit2; int w, l, dif; }
	static class Game { int id, comp, home, away, stage; long start; double h, d, a; }
	static class Pick { int game; String type; double odd; int pass; }
	static class Ticket { int id, user, status; double bet, win; long time; boolean sharedActive, sharedHistory; final List<Pick> picks = new ArrayList<Pick>(); }

	// ---------------------------------------------------------------- API for tests and the start

	public static synchronized void start() throws Exception {
		if (running != null)
			return;
		GameServer s = new GameServer();
		s.seed();
		s.listen();
		running = s;
	}

	public static synchronized void stop() {
		if (running == null)
			return;
		running.https.stop(0);
		running.http.stop(0);
		running.pool.shutdownNow();
		running = null;
		maintenance = false;
		minVersion = "1.0";
		countryCode = "US";
	}

	/** A user of the running server (null if none); tests may read and change its fields. */
	public static synchronized User user(int id) {
		return running.users.get(id);
	}

	public static synchronized List<User> users() {
		return new ArrayList<User>(running.users.values());
	}

	/** Moves the server's clock: games start, live games go on, finish, and their tickets are settled. */
	public static synchronized void advance(int minutes) {
		running.shift += minutes * MINUTE;
	}

	/** The server's day by its clock (yyyy-MM-dd), as User.everyDayDay holds the day of a user's first ticket. */
	public static synchronized String today() {
		return day(running.now());
	}

	// ---------------------------------------------------------------- set-up

	private void seed() throws Exception {
		started = System.currentTimeMillis();
		InputStream in = GameServer.class.getResourceAsStream("seed.xml");
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		in.close();
		referees = root.getAttribute("referees").split(";");
		firstNames = root.getAttribute("first").split(";");
		lastNames = root.getAttribute("last").split(";");
		Element inf = (Element) root.getElementsByTagName("info").item(0);
		for (int i = 0; i < inf.getAttributes().getLength(); i++)
			info.put(inf.getAttributes().item(i).getNodeName(), inf.getAttributes().item(i).getNodeValue());
		for (Element e : list(root, "sport"))
			sports.add(new String[] { e.getAttribute("id"), e.getAttribute("name") });
		for (Element e : list(root, "competition")) {
			Comp c = new Comp();
			c.id = num(e, "id");
			c.sport = num(e, "sport");
			c.name = e.getAttribute("name");
			comps.put(c.id, c);
			for (Element t : list(e, "team")) {
				Team team = new Team();
				team.id = num(t, "id");
				team.comp = c.id;
				team.name = t.getAttribute("name");
				team.group = t.getAttribute("group");
				team.arena = t.getAttribute("arena");
				team.kit1 = t.getAttribute("kit1").split(" ");
				team.kit2 = t.getAttribute("kit2").split(" ");
				team.stripes = t.getAttribute("stripes");
				team.squares = t.getAttribute("squares");
				String[] r = t.getAttribute("record").split(" ");
				team.w = Integer.parseInt(r[0]);
				team.l = Integer.parseInt(r[1]);
				team.dif = Integer.parseInt(r[2]);
				teams.put(team.id, team);
			}
			for (Element g : list(e, "game")) {
				Game game = new Game();
				game.id = num(g, "id");
				game.comp = c.id;
				game.home = num(g, "home");
				game.away = num(g, "away");
				game.start = started + num(g, "start") * MINUTE;
				game.stage = g.hasAttribute("stage") ? num(g, "stage") : -1;
				String[] o = g.getAttribute("odds").split(" ");
				game.h = Double.parseDouble(o[0]);
				game.d = Double.parseDouble(o[1]);
				game.a = Double.parseDouble(o[2]);
				games.put(game.id, game);
			}
		}
		categories.addAll(list(root, "category"));
		offers.addAll(list(root, "offer"));
		for (Element e : list(root, "user")) {
			User u = new User();
			u.id = num(e, "id");
			u.firstName = e.getAttribute("firstName");
			u.lastName = e.getAttribute("lastName");
			u.facebookId = e.getAttribute("facebookId");
			u.balance = Double.parseDouble(e.getAttribute("balance"));
			u.referrer = e.hasAttribute("referrer") ? num(e, "referrer") : 0;
			users.put(u.id, u);
		}
	}

	private static List<Element> list(Element parent, String tag) {
		List<Element> l = new ArrayList<Element>();
		NodeList n = parent.getElementsByTagName(tag);
		for (int i = 0; i < n.getLength(); i++)
			l.add((Element) n.item(i));
		return l;
	}

	private static int num(Element e, String attr) {
		return Integer.parseInt(e.getAttribute(attr));
	}

	private void listen() throws Exception {
		String path = System.getProperty("server.keystore");
		if (path == null)
			throw new IllegalStateException("system property server.keystore (the PKCS12 key store of game-server.example) is not set");
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(path);
		ks.load(in, pass);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "game-server");
			t.setDaemon(true);
			return t;
		});
		// the address the hosts file (stubs/hosts) gives the game server's name: 127.0.0.1
		InetAddress here = InetAddress.getByName("game-server.example");
		https = HttpsServer.create(new InetSocketAddress(here, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", this::serveGame);
		https.setExecutor(pool);
		try {
			http = HttpServer.create(new InetSocketAddress(here, 80), 0);
		} catch (IOException e) {
			https.stop(0);
			throw e;
		}
		http.createContext("/", this::servePlain);
		http.setExecutor(pool);
		https.start();
		http.start();
	}

	// ---------------------------------------------------------------- transport

	private void serveGame(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (name.equals("getTeamLogo")) {
				Team t = teams.get(Integer.valueOf(p.get("teamId")));
				send(ex, 200, "image/png", png(t == null ? "888888" : t.kit1[0]));
				return;
			}
			String xml;
			synchronized (GameServer.class) {
				settle();
				xml = dispatch(name, p);
			}
			if (xml == null) {
				System.err.println("GameServer: no endpoint " + path);
				send(ex, 404, "text/plain", new byte[0]);
			} else
				send(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	/** Port 80: the reachability check, the country look-up and every image the app loads (offer icons, profile pictures). */
	private void servePlain(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		ex.getRequestBody().readAllBytes();
		if (path.startsWith("/BookieMain"))
			send(ex, 200, "text/html", "<html><body>OK</body></html>".getBytes(StandardCharsets.UTF_8));
		else if (path.startsWith("/xml"))
			send(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<query><status>success</status><countryCode>"
					+ esc(countryCode) + "</countryCode></query>").getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "image/png", png(path.contains("picture") ? "4a6ea9" : "e8a33d"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> p = new HashMap<String, String>();
		if (s == null || s.isEmpty())
			return p;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	/** A 16x16 PNG of one colour. */
	static byte[] png(String rgb) throws IOException {
		int c = Integer.parseInt(rgb, 16);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < 16; y++) {
			z.write(0);
			for (int x = 0; x < 16; x++) {
				z.write(c >> 16);
				z.write(c >> 8);
				z.write(c);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long v = crc.getValue();
		out.write(new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v });
	}

	// ---------------------------------------------------------------- dispatcher

	private String dispatch(String name, Map<String, String> p) {
		switch (name) {
		case "startInfo": return startInfo(p);
		case "getServer": return getServer(p);
		case "loginGuestUser": return loginGuestUser(p);
		case "loginUser": return loginUser(p);
		case "getToken": return getToken(p);
		case "sendPlatform": return sendPlatform(p);
		case "userLanguage": return userLanguage(p);
		case "setCountryCode": return setCountryCode(p);
		case "gamesToBet": return games(2);
		case "gamesLiveScore": shift += CLOCK_PER_GAME_MINUTE * MINUTE; return games(0);
		case "finishedGames": return games(1);
		case "getMoreGames": return getMoreGames(p);
		case "getGameInfo": return getGameInfo(p);
		case "draw": return draw(p);
		case "getTeamPlayers": return getTeamPlayers(p);
		case "addTicket": return addTicket(p);
		case "getUserActiveTickets": return ticketList(p, true);
		case "getUserTickets": return ticketList(p, false);
		case "throwGame": return throwGame(p);
		case "shareTicket": return shareTicket(p);
		case "everyDayTicket": return everyDayTicket(p);
		case "getUserStatsFinances": return getUserStatsFinances(p);
		case "addToDownloadedAppsBalance": return addToBalance(p, 0);
		case "addToBuyCoinsBalance": return addToBalance(p, 1);
		case "addToSocialActivityBalance": return addToBalance(p, 2);
		case "setParameter": return setParameter(p);
		case "areFriends": return areFriends(p);
		case "verifyGPP": return verifyGPP(p);
		case "getLeaderboards": return getLeaderboards(p);
		case "getRefferalsLeaderboards": return getRefferalsLeaderboards(p);
		case "getFriendsLeaderboards": return getFriendsLeaderboards(p);
		case "getActiveOffers": return getActiveOffers(p);
		case "completeOffer": return completeOffer(p);
		case "setSponsorPayTID": return plain(p, u -> u.sponsorPayTID = str(p, "tid"));
		case "packageNames": return plain(p, u -> u.packageNames = str(p, "packageNames"));
		case "sendFishy": return plain(p, u -> u.fishy = true);
		case "setBusinessIds": return plain(p, u -> u.businessIds = str(p, "businessIds"));
		default: return null;
		}
	}

	// ---------------------------------------------------------------- common pieces

	private long now() {
		return System.currentTimeMillis() + shift;
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private User userOf(Map<String, String> p) {
		try {
			return users.get(Integer.valueOf(str(p, "userId")));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private boolean tokenOk(User u, Map<String, String> p) {
		return u != null && u.token.length() > 0 && u.token.equals(p.get("token"));
	}

	/** The opening message tag; balance null = no balance attribute. tokenTest is NO only for a known user with a wrong token. */
	private String head(boolean ok, User u, Map<String, String> p, Double balance) {
		return "<message status=\"" + (ok ? "YES" : "NO") + "\" tokenTest=\"" + (u != null && !tokenOk(u, p) ? "NO" : "YES")
				+ "\" maintenance=\"" + (maintenance ? "YES" : "NO") + "\" minVersion=\"" + esc(minVersion) + "\""
				+ (balance == null ? "" : " balance=\"" + money(balance) + "\"") + ">";
	}

	/** Reply of an endpoint that needs the user and its token: status NO (nothing done) otherwise. */
	private String refused(User u, Map<String, String> p, boolean withBalance) {
		return head(false, u, p, withBalance ? (u == null ? 0.0 : u.balance) : null) + "</message>";
	}

	interface Change { void apply(User u); }

	private String plain(Map<String, String> p, Change c) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, false);
		c.apply(u);
		return head(true, u, p, null) + "</message>";
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	// the server's times are UTC (com.helper.DateConverter takes them so)
	private static String date(long t) {
		return utc("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private static String day(long t) {
		return utc("yyyy-MM-dd").format(new Date(t));
	}

	private static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return f;
	}

	/** Appends an opening tag with its attributes (name, value, name, value, ...), left open for "/>" or ">"; tag "" adds attributes to the open tag. */
	private static StringBuilder el(StringBuilder b, String tag, Object... attrs) {
		if (!tag.isEmpty())
			b.append('<').append(tag);
		for (int i = 0; i < attrs.length; i += 2)
			b.append(' ').append(attrs[i]).append("=\"").append(esc(String.valueOf(attrs[i + 1]))).append('"');
		return b;
	}

	private String newToken() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private double infoValue(String key) {
		return Double.parseDouble(info.get(key));
	}

	private List<Ticket> ticketsOf(User u) {
		List<Ticket> l = new ArrayList<Ticket>();
		for (Ticket t : tickets)
			if (t.user == u.id)
				l.add(t);
		return l;
	}

	// ---------------------------------------------------------------- games: time line and scores

	/** Game minutes played (0..48) by the server's clock. */
	private int played(Game g) {
		long m = (now() - g.start) / MINUTE / CLOCK_PER_GAME_MINUTE;
		return (int) Math.max(0, Math.min(GAME_MINUTES, m));
	}

	/** statusFlag as the app reads it: 2 not started, 0 live, 1 finished. */
	private int flag(Game g) {
		if (now() < g.start)
			return 2;
		return played(g) < GAME_MINUTES ? 0 : 1;
	}

	private String statusText(Game g) {
		int f = flag(g);
		return f == 2 ? "" : f == 1 ? "FT" : "Q" + (played(g) / 12 + 1);
	}

	/** Points a side (0 home, 1 away) scored in one game minute, fixed by the game id. */
	private static int points(Game g, int side, int minute) {
		int p = raw(g, side, minute);
		// no draw at the end: the favourite gets one point more in the last minute
		if (minute == GAME_MINUTES - 1 && (side == 0) == (g.h <= g.a)
				&& sum(g, 0, 0, minute) + raw(g, 0, minute) == sum(g, 1, 0, minute) + raw(g, 1, minute))
			p++;
		return p;
	}

	private static int raw(Game g, int side, int minute) {
		int h = (g.id * 31 + side) * 131 + minute * 7919;
		h ^= h >>> 13;
		h *= 0x5bd1e995;
		h ^= h >>> 15;
		int p = 1 + (h & 0x7fffffff) % 3;
		// the favourite of the odds scores a little more
		if (minute % 4 == 0 && (side == 0) == (g.h <= g.a))
			p++;
		return p;
	}

	private static int sum(Game g, int side, int from, int to) {
		int s = 0;
		for (int m = from; m < to; m++)
			s += points(g, side, m);
		return s;
	}

	private String score(Game g) {
		if (flag(g) == 2)
			return "";
		int m = played(g);
		return sum(g, 0, 0, m) + ":" + sum(g, 1, 0, m);
	}

	private String scoreHT(Game g) {
		int m = played(g);
		return m < 24 ? "" : sum(g, 0, 0, 24) + ":" + sum(g, 1, 0, 24);
	}

	/** Quarter scores so far, each followed by a comma, e.g. "20:18,15:22,". */
	private String periods(Game g) {
		StringBuilder b = new StringBuilder();
		int m = played(g);
		for (int q = 0; q * 12 < m; q++)
			b.append(sum(g, 0, q * 12, Math.min(m, q * 12 + 12))).append(':').append(sum(g, 1, q * 12, Math.min(m, q * 12 + 12))).append(',');
		return b.toString();
	}

	/** Pseudo-random number fixed by its inputs. */
	private static int hash(int a, int b) {
		int h = a * 73856093 ^ b * 19349663;
		h ^= h >>> 16;
		h *= 0x45d9f3b;
		h ^= h >>> 16;
		return h & 0x7fffffff;
	}

	/** A game element as the lists read it, left open. */
	private StringBuilder game(StringBuilder b, Game g) {
		return el(b, "game", "id", g.id, "homeTeam", teams.get(g.home).name, "awayTeam", teams.get(g.away).name, "score", score(g),
				"scoreFlag", flag(g) == 2 ? 0 : 1, "statusFlag", flag(g), "status", statusText(g), "homeOdd", g.h, "awayOdd", g.a,
				"drawOdd", g.d, "dateTime", date(g.start), "scoreHT", scoreHT(g), "cards", 0, "periods", periods(g));
	}

	// ---------------------------------------------------------------- start, users, tokens

	private String startInfo(Map<String, String> p) {
		User u = userOf(p);
		boolean ok = tokenOk(u, p);
		StringBuilder b = new StringBuilder(head(true, u, p, ok ? u.balance : 0.0));
		for (String key : new String[] { "sendFeedback", "loginGuestBalance", "loginFBUserBalance", "fromGuestToUser",
				"minStakeToBet", "shareBetslip", "likeOurGame", "inviteFBFriends", "followOnTwitter", "tweetOurGame", "refferalSignUp",
				"refferalPlayTicketsNumber", "refferalPlayTicketsCoins", "refferalWonTicketsNumber", "refferalWonTicketsCoins",
				"refferalSpendCoins", "refferalSpendCoinsGet", "refferalWonCoins", "refferalWonCoinsGet", "refferalBalanceCoins",
				"refferalBalanceCoinsGet", "refferalBetslipEarnCoins", "refferalBetslipEarnCoinsGet", "watchVideo" })
			b.append('<').append(key).append('>').append(esc(info.get(key))).append("</").append(key).append('>');
		int tickets = 0, won = 0, refs = 0, settled = 0;
		if (ok) {
			for (Ticket t : ticketsOf(u)) {
				tickets++;
				if (t.status == 1)
					won++;
				if (t.status != 0)
					settled++;
			}
			for (User r : users.values())
				if (r.referrer == u.id)
					refs++;
		}
		// tickets settled since the last start
		b.append("<numberTickets>").append(ok ? settled - u.settledSeen : 0).append("</numberTickets>");
		if (ok)
			u.settledSeen = settled;
		b.append("<everyDayTicket>").append(ok ? everyDayLevel(u) : 0).append("</everyDayTicket>");
		b.append("<feedback>").append(ok && u.params.contains("feedback") ? "yes" : "no").append("</feedback>");
		b.append("<like>").append(ok && u.params.contains("like") ? "yes" : "no").append("</like>");
		b.append("<follow>").append(ok && u.params.contains("follow") ? "yes" : "no").append("</follow>");
		b.append("<removeAds>NO</removeAds>");
		b.append("<sponsorPayTID>").append(ok ? esc(u.sponsorPayTID) : "").append("</sponsorPayTID>");
		b.append("<numTicket>").append(tickets).append("</numTicket>");
		b.append("<numWinTicket>").append(won).append("</numWinTicket>");
		b.append("<spentBalance>").append(money(ok ? u.spent : 0)).append("</spentBalance>");
		b.append("<getAllBalance>").append(money(ok ? income(u) : 0)).append("</getAllBalance>");
		b.append("<numRefferals>").append(refs).append("</numRefferals>");
		b.append("<socialBalance>").append(money(ok ? u.social : 0)).append("</socialBalance>");
		return b.append("</message>").toString();
	}

	private static double income(User u) {
		return u.won + u.everyDay + u.refferals + u.downloadedApps + u.buyCoins + u.social + u.offers;
	}

	private String getServer(Map<String, String> p) {
		User u = userOf(p);
		return head(u != null, null, p, null) + (u != null ? "<server>" + ADDRESS + "</server>" : "") + "</message>";
	}

	/** Both logins send the language chosen on the login screen (code), kept as userLanguage keeps it. */
	private String loginReply(User u, Map<String, String> p) {
		u.language = str(p, "code");
		u.token = newToken();
		StringBuilder b = new StringBuilder(head(true, null, p, null));
		el(b, "user", "id", u.id, "firstName", u.firstName, "lastName", u.lastName, "balance", money(u.balance), "facebookId", u.facebookId);
		return b.append("/><token>").append(u.token).append("</token><server>").append(ADDRESS).append("</server></message>").toString();
	}

	private User newUser(double balance) {
		User u = new User();
		u.id = nextUserId++;
		u.balance = balance;
		users.put(u.id, u);
		return u;
	}

	private String loginGuestUser(Map<String, String> p) {
		String uuid = str(p, "uuid");
		for (User u : users.values())
			if (uuid.length() > 0 && uuid.equals(u.uuid) && u.facebookId.isEmpty())
				return loginReply(u, p);
		User u = newUser(infoValue("loginGuestBalance"));
		u.uuid = uuid;
		u.firstName = "Guest";
		u.lastName = String.valueOf(u.id);
		return loginReply(u, p);
	}

	private String loginUser(Map<String, String> p) {
		String fb = str(p, "facebookId");
		if (fb.isEmpty())
			return head(false, null, p, null) + "</message>";
		User u = null;
		for (User x : users.values())
			if (fb.equals(x.facebookId))
				u = x;
		User current = userOf(p);
		if (u == null && "YES".equalsIgnoreCase(p.get("fromGuest")) && current != null && current.facebookId.isEmpty()) {
			u = current;
			social(u, "fromGuestToUser");
		}
		if (u == null) {
			u = newUser(infoValue("loginFBUserBalance"));
			for (User r : users.values())
				if (!str(p, "refferalId").isEmpty() && str(p, "refferalId").equals(r.facebookId) && r != u) {
					u.referrer = r.id;
					r.balance += infoValue("refferalSignUp");
					r.refferals += infoValue("refferalSignUp");
				}
		}
		u.facebookId = fb;
		u.firstName = str(p, "firstName");
		u.lastName = str(p, "lastName");
		u.birthday = str(p, "birthday");
		u.uuid = str(p, "uuid");
		if (!str(p, "businessIds").isEmpty())
			u.businessIds = str(p, "businessIds");
		return loginReply(u, p);
	}

	/** Issues a new token to a known user (the app sends an empty token here). */
	private String getToken(Map<String, String> p) {
		User u = userOf(p);
		if (u == null)
			return head(false, null, p, 0.0) + "</message>";
		u.token = newToken();
		return head(true, null, p, u.balance) + "<token>" + u.token + "</token></message>";
	}

	private String sendPlatform(Map<String, String> p) {
		return plain(p, u -> u.regId = str(p, "regId"));
	}

	private String userLanguage(Map<String, String> p) {
		return plain(p, u -> u.language = str(p, "code"));
	}

	private String setCountryCode(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, true);
		u.country = str(p, "countryCode");
		return head(true, u, p, u.balance) + "</message>";
	}

	// ---------------------------------------------------------------- games lists, more bets, game info

	/** Sports, competitions and games whose statusFlag is the one asked (2 to bet, 0 live, 1 finished). */
	private String games(int want) {
		StringBuilder b = new StringBuilder(head(true, null, null, null));
		for (String[] s : sports) {
			el(b, "sport", "id", s[0], "name", s[1]).append('>');
			for (Comp c : comps.values()) {
				if (c.sport != Integer.parseInt(s[0]))
					continue;
				List<Game> l = new ArrayList<Game>();
				for (Game g : games.values())
					if (g.comp == c.id && flag(g) == want)
						l.add(g);
				if (l.isEmpty())
					continue;
				l.sort(Comparator.comparingLong(g -> g.start));
				el(b, "competition", "name", c.name).append('>');
				for (Game g : l)
					el(game(b, g), "", "betCount", c.sport == 2 ? categories.size() : 1).append("/>");
				b.append("</competition>");
			}
			b.append("</sport>");
		}
		return b.append("</message>").toString();
	}

	private Game game(String id) {
		try {
			return games.get(Integer.valueOf(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String getMoreGames(Map<String, String> p) {
		User u = userOf(p);
		Game g = game(str(p, "gameID"));
		if (g == null)
			return head(false, u, p, null) + "</message>";
		StringBuilder b = new StringBuilder(head(true, u, p, null));
		for (Element c : categories) {
			if (comps.get(g.comp).sport != 2 && !c.getAttribute("id").equals("10"))
				continue;
			el(b, "category", "id", c.getAttribute("id"), "value", c.getAttribute("value")).append('>');
			for (Element bet : list(c, "bet")) {
				String name = bet.getAttribute("name");
				String val = bet.getAttribute("val");
				if (name.equals("fr1"))
					val = String.valueOf(g.h);
				else if (name.equals("frx"))
					val = String.valueOf(g.d);
				else if (name.equals("fr2"))
					val = String.valueOf(g.a);
				if (name.equals("frx") && g.d == 0)
					continue;
				el(b, "bet", "name", name, "val", val).append("/>");
			}
			b.append("</category>");
		}
		return b.append("</message>").toString();
	}

	private void match(StringBuilder b, int id, Team t1, Team t2, int s1, int s2, long when) {
		el(b, "match", "id", id, "team1id", t1.id, "team2id", t2.id, "team1", t1.name, "team2", t2.name, "score", s1 + ":" + s2, "date", date(when)).append("/>");
	}

	/** Five earlier games of a team against the others of its competition (or its group), made up from ids. */
	private void lastMatches(StringBuilder b, Game g, Team t) {
		List<Team> others = tableTeams(t);
		others.remove(t);
		b.append("<matches>");
		for (int k = 1; k <= 5 && !others.isEmpty(); k++) {
			Team o = others.get(k % others.size());
			int h = hash(t.id, k);
			boolean home = k % 2 == 0;
			int a = 70 + h % 30, c = 70 + (h / 31) % 30;
			if (a == c)
				c += 5;
			match(b, t.id * 100 + k, home ? t : o, home ? o : t, a, c, g.start - k * 7L * 24 * 60 * MINUTE);
		}
		b.append("</matches>");
	}

	private List<Team> tableTeams(Team t) {
		List<Team> l = new ArrayList<Team>();
		for (Team x : teams.values())
			if (x.comp == t.comp && x.group.equals(t.group))
				l.add(x);
		l.sort((a, c) -> a.w != c.w ? c.w - a.w : c.dif - a.dif);
		return l;
	}

	private String getGameInfo(Map<String, String> p) {
		User u = userOf(p);
		Game g = game(str(p, "gameID"));
		if (g == null)
			return head(false, u, p, null) + "</message>";
		Team home = teams.get(g.home), away = teams.get(g.away);
		Comp c = comps.get(g.comp);
		boolean begun = flag(g) != 2;
		StringBuilder b = new StringBuilder(head(true, u, p, null));
		el(b, "info", "sport", c.sport, "competition", c.name, "stadium", home.arena, "refferee", referees[g.id % referees.length], "cards", 0,
				"score", score(g), "scoreHT", scoreHT(g), "periods", periods(g), "team1id", home.id, "team2id", away.id,
				"attendance", begun ? 4000 + hash(g.id, 1) % 12000 : 0).append("/>");
		lastMatches(b, g, home);
		lastMatches(b, g, away);
		b.append("<matches>");
		for (int k = 1; k <= 3; k++) {
			int h = hash(g.id, k + 10);
			int s1 = 70 + h % 30, s2 = 70 + (h / 31) % 30;
			match(b, g.id * 10 + k, k % 2 == 1 ? home : away, k % 2 == 1 ? away : home, s1, s1 == s2 ? s2 + 5 : s2, g.start - k * 60L * 24 * 60 * MINUTE);
		}
		b.append("</matches>");
		if (begun) {
			int m = played(g);
			Team[] side = { home, away };
			for (int s = 0; s < 2; s++) {
				// basketball figures in the app's statistic slots: shots made, missed, possession, ...
				int h = hash(g.id, s + 20);
				el(b, "MatchStatistics", "teamid", side[s].id, "shotsOnGoal", sum(g, s, 0, m) / 2, "shotsOffGoal", m / 2 + h % 9,
						"ballpossession", 45 + (s == 0 ? h % 10 : 10 - hash(g.id, 20) % 10), "corners", m / 4 + h % 5, "freeKicks", m / 3 + h % 4,
						"throwIns", m / 6 + h % 3, "offsides", h % 4, "fouls", m / 3 + (h / 7) % 5, "goalkeeperSaves", m / 5 + (h / 11) % 4,
						"goalkeeperKicks", m / 8 + (h / 13) % 3).append("/>");
			}
			// play-by-play: three-pointers, a foul now and then, substitutions at each quarter break
			b.append("<events>");
			for (int minute = 0; minute < m; minute++)
				for (int s = 0; s < 2; s++) {
					String player = playerName(side[s].id, hash(minute, s) % 12);
					if (points(g, s, minute) == 3)
						event(b, "goal", side[s].id, "3", minute + 1, player);
					else if (hash(g.id + minute, s) % 9 == 0)
						event(b, "card", side[s].id, "Yellow", minute + 1, player);
					if (minute > 0 && minute % 12 == 0)
						event(b, "substitution", side[s].id, playerName(side[s].id, (minute / 12 + 5) % 12), minute, player);
				}
			b.append("</events>");
		}
		b.append("<tabel>");
		List<Team> table = tableTeams(home);
		for (int i = 0; i < table.size(); i++)
			tableTeam(b, table.get(i), i + 1);
		return b.append("</tabel></message>").toString();
	}

	private static void event(StringBuilder b, String type, int team, String info, int minute, String player) {
		el(b, "event", "type", type, "teamid", team, "info", info, "minute", minute, "player", player).append("/>");
	}

	/** A table row: GameInfoParser reads pos, the draw reads sort. */
	private static void tableTeam(StringBuilder b, Team t, int pos) {
		el(b, "team", "id", t.id, "name", t.name, "pos", pos, "sort", pos, "pts", 2 * t.w + t.l, "w", t.w, "d", 0, "l", t.l, "dif", t.dif).append("/>");
	}

	private String playerName(int team, int i) {
		return firstNames[(team + i) % firstNames.length] + " " + lastNames[(team * 7 + i * 5) % lastNames.length];
	}

	// ---------------------------------------------------------------- draw and teams

	private Team winner(Game g) {
		if (g == null || flag(g) != 1)
			return null;
		String[] s = score(g).split(":");
		return teams.get(Integer.parseInt(s[0]) >= Integer.parseInt(s[1]) ? g.home : g.away);
	}

	private String draw(Map<String, String> p) {
		User u = userOf(p);
		StringBuilder b = new StringBuilder(head(true, u, p, null));
		List<Team> cup = new ArrayList<Team>();
		Set<String> groups = new java.util.TreeSet<String>();
		for (Team t : teams.values())
			if (!t.group.isEmpty()) {
				cup.add(t);
				groups.add(t.group);
			}
		for (String name : groups) {
			el(b, "group", "name", name).append('>');
			List<Team> l = tableTeams(firstOf(cup, name));
			for (int i = 0; i < l.size(); i++)
				tableTeam(b, l.get(i), i + 1);
			b.append("</group>");
		}
		// bracket: stage 0 (last sixteen) unused, 1 quarter-finals, 2 semi-finals, 3 final
		List<Game> quarter = new ArrayList<Game>();
		for (Game g : games.values())
			if (g.stage == 1)
				quarter.add(g);
		b.append("<stage></stage><stage>");
		long last = 0;
		for (Game g : quarter) {
			stageGame(b, String.valueOf(g.id), teams.get(g.home).name, teams.get(g.away).name, g.start, score(g));
			last = Math.max(last, g.start);
		}
		b.append("</stage><stage>");
		for (int k = 0; k + 1 < quarter.size(); k += 2) {
			Team a = winner(quarter.get(k)), c = winner(quarter.get(k + 1));
			stageGame(b, "0", a == null ? "" : a.name, c == null ? "" : c.name, last + 2 * 24 * 60 * MINUTE, "");
		}
		b.append("</stage><stage>");
		stageGame(b, "0", "", "", last + 4 * 24 * 60 * MINUTE, "");
		b.append("</stage>");
		for (Team t : cup)
			teamColors(b, t);
		return b.append("</message>").toString();
	}

	private static Team firstOf(List<Team> l, String group) {
		for (Team t : l)
			if (t.group.equals(group))
				return t;
		return null;
	}

	private static void stageGame(StringBuilder b, String id, String t1, String t2, long when, String score) {
		el(b, "game", "id", id, "team1", t1, "team2", t2, "date", date(when), "score", score).append("/>");
	}

	private static void teamColors(StringBuilder b, Team t) {
		el(b, "TeamColors", "id", t.id, "name", t.name).append('>');
		el(b, "TeamInfo", "shirtColor1", t.kit1[0], "sleeveColor1", t.kit1[1], "numberColor1", t.kit1[2], "shirtColor2", t.kit2[0],
				"sleeveColor2", t.kit2[1], "numberColor2", t.kit2[2], "gkShirtColor", t.kit2[0], "gkSleeveColor", t.kit2[1], "gkNumberColor", t.kit2[2]);
		// a plain kit draws its stripes in the shirt colour
		if (!t.squares.isEmpty())
			el(b, "", "squaresColor1", t.squares);
		else
			el(b, "", "stripesColor1", t.stripes.isEmpty() ? t.kit1[0] : t.stripes);
		b.append("/></TeamColors>");
	}

	private String getTeamPlayers(Map<String, String> p) {
		User u = userOf(p);
		Team t;
		try {
			t = teams.get(Integer.valueOf(str(p, "teamID")));
		} catch (NumberFormatException e) {
			t = null;
		}
		if (t == null)
			return head(false, u, p, null) + "</message>";
		StringBuilder b = new StringBuilder(head(true, u, p, null));
		String[] pos = { "PG", "SG", "SF", "PF", "C" };
		for (int i = 0; i < 12; i++) {
			el(b, "player", "name", playerName(t.id, i), "pos", pos[i % 5], "num", 4 + i).append("/>");
		}
		return b.append("</message>").toString();
	}

	// ---------------------------------------------------------------- tickets

	/** 1 won, -1 lost, 0 open, for a pick: market code + choice (+ '#' + value), e.g. fr1, fhX, tpOver#203.5, eh2#0:5, oeOdd, qs3. */
	private int judge(Pick k) {
		Game g = games.get(k.game);
		if (g == null || flag(g) != 1 || k.type.length() < 3)
			return 0;
		int h = sum(g, 0, 0, GAME_MINUTES), a = sum(g, 1, 0, GAME_MINUTES);
		int h1 = sum(g, 0, 0, 24), a1 = sum(g, 1, 0, 24);
		int hash = k.type.indexOf('#');
		String pick = k.type.substring(2, hash < 0 ? k.type.length() : hash), value = hash < 0 ? "" : k.type.substring(hash + 1);
		boolean won;
		switch (k.type.substring(0, 2).toLowerCase(Locale.US)) {
		case "fr": won = pick.equalsIgnoreCase(result(h, a)); break;
		case "fh": won = pick.equalsIgnoreCase(result(h1, a1)); break;
		case "sh": won = pick.equalsIgnoreCase(result(h - h1, a - a1)); break;
		case "s1": won = pick.equalsIgnoreCase(result(sum(g, 0, 0, 12), sum(g, 1, 0, 12))); break;
		case "tp": won = pick.equalsIgnoreCase("Over") ? h + a > Double.parseDouble(value) : h + a < Double.parseDouble(value); break;
		case "eh": String[] e = value.split(":");
			won = pick.equalsIgnoreCase(result(h + Integer.parseInt(e[0]), a + Integer.parseInt(e[1]))); break;
		case "oe": won = pick.equalsIgnoreCase((h + a) % 2 == 1 ? "Odd" : "Even"); break;
		case "qs": int best = 0, max = -1, count = 0;
			for (int q = 0; q < 4; q++) {
				int t = sum(g, 0, q * 12, q * 12 + 12) + sum(g, 1, q * 12, q * 12 + 12);
				if (t > max) { max = t; best = q + 1; count = 1; } else if (t == max) count++;
			}
			won = pick.equalsIgnoreCase(count > 1 ? "Equal" : String.valueOf(best)); break;
		default: won = false;
		}
		return won ? 1 : -1;
	}

	private static String result(int home, int away) {
		return home > away ? "1" : home < away ? "2" : "x";
	}

	/** Judges the picks of finished games and settles open tickets: one lost pick loses, all won pays the win. */
	private void settle() {
		for (Ticket t : tickets) {
			if (t.status != 0)
				continue;
			boolean all = true, lost = false;
			for (Pick k : t.picks) {
				if (k.pass == 0)
					k.pass = judge(k);
				all &= k.pass == 1;
				lost |= k.pass == -1;
			}
			User u = users.get(t.user);
			if (lost)
				t.status = -1;
			else if (all) {
				t.status = 1;
				u.balance += t.win;
				u.won += t.win;
			}
		}
	}

	private String addTicket(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, true);
		String[] ids = str(p, "idGame").split(";"), types = str(p, "oddType").split(";"), odds = str(p, "oddValue").split(";");
		double bet;
		try {
			bet = Double.parseDouble(str(p, "bet"));
		} catch (NumberFormatException e) {
			return refused(u, p, true);
		}
		if (ids.length == 0 || ids[0].isEmpty() || ids.length != types.length || ids.length != odds.length || bet <= 0)
			return refused(u, p, true);
		boolean bad = false;
		StringBuilder list = new StringBuilder();
		for (String id : ids) {
			Game g = game(id);
			if (g == null) {
				bad = true;
				continue;
			}
			bad |= flag(g) != 2;
			game(list, g).append("/>");
		}
		int statusType;
		int ticketId = 0;
		if (bad)
			statusType = -1;
		else if (bet > u.balance)
			statusType = 0;
		else {
			Ticket t = new Ticket();
			t.id = ticketId = nextTicketId++;
			t.user = u.id;
			t.bet = bet;
			t.time = now();
			double total = 1;
			for (int i = 0; i < ids.length; i++) {
				Pick k = new Pick();
				k.game = Integer.parseInt(ids[i]);
				k.type = types[i];
				k.odd = Double.parseDouble(odds[i]);
				total *= k.odd;
				t.picks.add(k);
			}
			t.win = Math.round(bet * total * 100) / 100.0;
			tickets.add(t);
			u.balance -= bet;
			u.spent += bet;
			everyDayReward(u);
			statusType = 1;
		}
		StringBuilder b = new StringBuilder(head(true, u, p, u.balance));
		b.append("<statusType>").append(statusType).append("</statusType><balance>").append(money(u.balance))
				.append("</balance><ticketid>").append(ticketId).append("</ticketid>");
		if (statusType == -1)
			b.append(list);
		return b.append("</message>").toString();
	}

	/** The first ticket of a day pays the every-day reward: start, then one step more each following day, up to the end. */
	private void everyDayReward(User u) {
		String today = day(now());
		if (today.equals(u.everyDayDay))
			return;
		int level = everyDayLevel(u);
		u.everyDayLevel = level > 0 ? level : (int) infoValue("everyDayTicketStart");
		u.everyDayDay = today;
		u.balance += u.everyDayLevel;
		u.everyDay += u.everyDayLevel;
	}

	/** What today's first ticket pays (or paid): yesterday's level one step up while today's is not played; 0 with no run. */
	private int everyDayLevel(User u) {
		if (u.everyDayDay.equals(day(now())))
			return u.everyDayLevel;
		boolean running = u.everyDayDay.equals(day(now() - 24 * 60 * MINUTE));
		return running ? Math.min((int) infoValue("everyDayTicketEnd"), u.everyDayLevel + (int) infoValue("everyDayTicketStep")) : 0;
	}

	private void ticket(StringBuilder b, Ticket t) {
		el(b, "ticket", "id", t.id, "bet", money(t.bet), "win", money(t.win), "statusFlag", t.status, "dateTime", date(t.time),
				"shareActive", t.sharedActive ? "YES" : "NO", "shareHistory", t.sharedHistory ? "YES" : "NO").append('>');
		for (Pick k : t.picks)
			el(game(b, games.get(k.game)), "", "oddType", k.type, "oddValue", k.odd, "pass", k.pass).append("/>");
		b.append("</ticket>");
	}

	/** Active: the open tickets. History: all tickets of the last week (type 0), month (1) or ever (2), ten from startIndex. */
	private String ticketList(Map<String, String> p, boolean active) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, true);
		List<Ticket> l = new ArrayList<Ticket>();
		long from = "0".equals(p.get("type")) ? now() - 7L * 24 * 60 * MINUTE : "1".equals(p.get("type")) ? now() - 30L * 24 * 60 * MINUTE : 0;
		for (Ticket t : ticketsOf(u))
			if (active ? t.status == 0 : t.time >= from)
				l.add(0, t);
		int first = 0;
		if (!active)
			try {
				first = Math.max(0, Integer.parseInt(str(p, "startIndex")));
			} catch (NumberFormatException e) {
				first = 0;
			}
		StringBuilder b = new StringBuilder(head(true, u, p, u.balance));
		for (int i = first; i < l.size() && (active || i < first + 10); i++)
			ticket(b, l.get(i));
		return b.append("</message>").toString();
	}

	/** Takes one game out of an open ticket (the win shrinks by its odd); the last game cannot go. */
	private String throwGame(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, true);
		for (Ticket t : ticketsOf(u))
			if (String.valueOf(t.id).equals(p.get("ticketId")) && t.status == 0 && t.picks.size() > 1)
				for (Pick k : t.picks)
					if (String.valueOf(k.game).equals(p.get("gameId"))) {
						t.picks.remove(k);
						t.win = Math.round(t.win / k.odd * 100) / 100.0;
						settle();
						return head(true, u, p, u.balance) + "</message>";
					}
		return refused(u, p, true);
	}

	/** Coins for a social action (the start-info value of that key): balance and the social income grow. */
	private void social(User u, String key) {
		u.balance += infoValue(key);
		u.social += infoValue(key);
	}

	/** The first share of a ticket from each list (0 active, 1 history) pays shareBetslip coins. */
	private String shareTicket(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, true);
		for (Ticket t : ticketsOf(u))
			if (String.valueOf(t.id).equals(p.get("ticketId"))) {
				boolean history = "1".equals(p.get("shareType"));
				if (!(history ? t.sharedHistory : t.sharedActive)) {
					social(u, "shareBetslip");
				}
				if (history)
					t.sharedHistory = true;
				else
					t.sharedActive = true;
				return head(true, u, p, u.balance) + "</message>";
			}
		return refused(u, p, true);
	}

	// ---------------------------------------------------------------- coins and statistics

	private String everyDayTicket(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, true);
		StringBuilder b = new StringBuilder(head(true, u, p, u.balance));
		el(b, "userStats", "everyDayTicket", everyDayLevel(u), "everyDayTicketStart", info.get("everyDayTicketStart"),
				"everyDayTicketStep", info.get("everyDayTicketStep"), "everyDayTicketEnd", info.get("everyDayTicketEnd"),
				"ticketToday", u.everyDayDay.equals(day(now())) ? "YES" : "NO");
		return b.append("/></message>").toString();
	}

	private String getUserStatsFinances(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, true);
		int n = 0, won = 0, lost = 0;
		for (Ticket t : ticketsOf(u)) {
			n++;
			won += t.status == 1 ? 1 : 0;
			lost += t.status == -1 ? 1 : 0;
		}
		StringBuilder b = new StringBuilder(head(true, u, p, u.balance));
		el(b, "userStats", "balance", money(u.balance), "winTicketBalance", money(u.won), "moneySpentBalance", money(u.spent),
				"everyDayTicketBalance", money(u.everyDay), "refferalsBalance", money(u.refferals), "downloadedAppsBalance", money(u.downloadedApps),
				"buyCoinsBalance", money(u.buyCoins), "socialActivityBalance", money(u.social), "offersBalance", money(u.offers),
				"numberOfTicket", n, "numberOfWinTicket", won, "numberOfLoseTicket", lost);
		return b.append("/></message>").toString();
	}

	/** Coins earned in an offer wall (0), bought (1) or by social actions (2), sent as amount. */
	private String addToBalance(Map<String, String> p, int kind) {
		User u = userOf(p);
		double amount;
		try {
			amount = Double.parseDouble(str(p, "amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (!tokenOk(u, p) || amount <= 0)
			return refused(u, p, true);
		u.balance += amount;
		if (kind == 0)
			u.downloadedApps += amount;
		else if (kind == 1)
			u.buyCoins += amount;
		else
			u.social += amount;
		return head(true, u, p, u.balance) + "</message>";
	}

	/** A social action done once (the app sends gPlus): the first time pays likeOurGame coins. */
	private String setParameter(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p) || str(p, "param").isEmpty())
			return refused(u, p, true);
		if (u.params.add(str(p, "param"))) {
			social(u, "likeOurGame");
		}
		return head(true, u, p, u.balance) + "</message>";
	}

	/** Friends invited on Facebook: each id not invited before pays inviteFBFriends coins. */
	private String areFriends(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p) || str(p, "facebookIds").isEmpty())
			return refused(u, p, true);
		for (String id : str(p, "facebookIds").split(";"))
			if (!id.isEmpty() && u.invited.add(id)) {
				social(u, "inviteFBFriends");
			}
		return head(true, u, p, u.balance) + "</message>";
	}

	/** Play purchases are never confirmed: no real purchase exists here. */
	private String verifyGPP(Map<String, String> p) {
		return refused(userOf(p), p, true);
	}

	// ---------------------------------------------------------------- boards

	private static void userRow(StringBuilder b, User x) {
		el(b, "user", "id", x.id, "balance", money(x.balance), "firstName", x.firstName, "lastName", x.lastName, "facebookId", x.facebookId).append("/>");
	}

	private List<User> byBalance() {
		List<User> l = new ArrayList<User>(users.values());
		l.sort((a, c) -> Double.compare(c.balance, a.balance));
		return l;
	}

	/** Everyone by balance (top 50), then the asking user with its place (last, as LeaderboardsParser keeps the last row). */
	private String getLeaderboards(Map<String, String> p) {
		User u = userOf(p);
		List<User> l = byBalance();
		StringBuilder b = new StringBuilder(head(true, null, p, null));
		for (int i = 0; i < l.size() && i < 50; i++)
			userRow(b, l.get(i));
		if (u != null) {
			el(b, "currentUser", "id", u.id, "balance", money(u.balance), "firstName", u.firstName, "lastName", u.lastName,
					"position", l.indexOf(u) + 1).append("/>");
		}
		return b.append("<numberOfUsers>").append(l.size()).append("</numberOfUsers></message>").toString();
	}

	private String getRefferalsLeaderboards(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, true);
		StringBuilder b = new StringBuilder(head(true, u, p, u.balance));
		for (User x : byBalance())
			if (x.referrer == u.id)
				userRow(b, x);
		return b.append("</message>").toString();
	}

	private String getFriendsLeaderboards(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, true);
		List<String> ids = Arrays.asList(str(p, "facebookIds").split(";"));
		StringBuilder b = new StringBuilder(head(true, u, p, u.balance));
		for (User x : byBalance())
			if (x == u || (!x.facebookId.isEmpty() && ids.contains(x.facebookId)))
				userRow(b, x);
		return b.append("</message>").toString();
	}

	// ---------------------------------------------------------------- offers

	private int progress(User u, Element o) {
		int def = num(o, "def");
		int n = def == 7 ? u.invited.size() : def >= 2 && def <= 4 ? ticketsOf(u).size() : 0;
		return Math.min(n, num(o, "target"));
	}

	/** The offers the user has not completed yet. */
	private String getActiveOffers(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p))
			return refused(u, p, true);
		StringBuilder b = new StringBuilder(head(true, u, p, u.balance));
		for (Element o : offers) {
			if (u.offersDone.contains(o.getAttribute("id")))
				continue;
			el(b, "offer", "id", o.getAttribute("id"), "idOfferDef", o.getAttribute("def"), "text", o.getAttribute("text"),
					"endDate", date(now() + 30L * 24 * 60 * MINUTE), "progres", progress(u, o), "target", o.getAttribute("target"),
					"params", o.getAttribute("params")).append("/>");
		}
		return b.append("</message>").toString();
	}

	/** offerId: ';'-joined ids; each offer not completed before pays its coins. */
	private String completeOffer(Map<String, String> p) {
		User u = userOf(p);
		if (!tokenOk(u, p) || str(p, "offerId").isEmpty())
			return refused(u, p, true);
		for (String id : str(p, "offerId").split(";"))
			for (Element o : offers)
				if (o.getAttribute("id").equals(id) && u.offersDone.add(id)) {
					u.balance += num(o, "coins");
					u.offers += num(o, "coins");
				}
		return head(true, u, p, u.balance) + "</message>";
	}
}
