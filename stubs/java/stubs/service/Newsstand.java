// Replaces the publisher's newsstand SOAP service (every operation the app calls) and its S3 credential service
// (sthree_credentials) for runs on this machine. The catalog comes from <dataDir>/catalog.xml, the secret and the users
// registered beforehand from <dataDir>/service.properties; users, purchases, subscriptions, bookmarks, devices and issued
// credentials are kept in memory while it runs.
package stubs.service;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.cryptonode.jncryptor.AES256JNCryptor;
import org.w3c.dom.*;
import stubs.service.ServiceReplacement.Request;
import stubs.service.ServiceReplacement.Response;

public class Newsstand {

	static final String SOAP_PATH = "/services/mobile/v3/newsstand/android_newsstand_services.php";
	static final String CREDENTIALS_PATH = "/digital/as/digital4.php";
	static final Set<String> HOSTS = Set.of("services.example", "www.newsstand.example", "api.example",
			"api.newsstand.example", "services.newsstand.example", "www.publisher.example", "www.newsstand-service.example");
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Issues per getMagazineIssues page: the app shows 25 and asks for older ones after the oldest shown. */
	static final int PAGE = 25;
	/** subscriptionDuration → months. */
	static final Map<String, Integer> MONTHS = Map.of("2", 1, "3", 2, "4", 3, "5", 6, "6", 12);
	static final String[] BOOKMARK = { "itemType", "bookType", "formatType", "magazineID", "bks_issue_id", "pageIndex",
			"percentage", "title", "bookmarkedDate", "bookMarkName" };

	final String magazineId, defaultStore, secret;
	final Element magazine;
	final List<Element> issues, specials, banners, offers, others;
	final Map<String, Element> editions = new HashMap<>();
	final Map<String, String> coupons = new HashMap<>();

	static final class User {
		String id, email, password, first, last, publisher;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	int nextId = 5001;
	final Map<String, Set<String>> purchases = new HashMap<>();
	final Map<String, List<String[]>> subscriptions = new HashMap<>(); // {magazineId, start, end}
	final Map<String, Map<String, Map<String, String>>> bookmarks = new HashMap<>();
	final Map<String, Map<String, String>> devices = new HashMap<>();
	final Map<String, String[]> credentials = new ConcurrentHashMap<>(); // AK → {SK, ST, expiry ms}
	final SecureRandom random = new SecureRandom();

	Newsstand(File data) throws Exception {
		Element root = parse(new FileInputStream(new File(data, "catalog.xml"))).getDocumentElement();
		defaultStore = text(root, "defaultStore");
		magazine = child(root, "magazine");
		magazineId = magazine.getAttribute("id");
		issues = children(child(root, "issues"));
		specials = children(child(root, "specialIssues"));
		banners = children(child(root, "banners"));
		offers = children(child(root, "subscriptions"));
		others = children(child(root, "otherMagazines"));
		Comparator<Element> newestFirst = Comparator.comparing(e -> text(e, "editionPublished"));
		issues.sort(newestFirst.reversed());
		specials.sort(newestFirst.reversed());
		for (Element e : issues)
			editions.put(text(e, "editionId"), e);
		for (Element e : specials)
			editions.put(text(e, "editionId"), e);
		for (Element e : children(child(root, "coupons")))
			coupons.put(e.getAttribute("code").toUpperCase(Locale.ROOT), e.getAttribute("issue"));
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(new File(data, "service.properties")), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		secret = p.getProperty("sthree.secret");
		for (String k : new TreeSet<>(p.stringPropertyNames()))
			if (k.startsWith("user.")) {
				String[] f = p.getProperty(k).split("\\|", -1);
				addUser(k.substring(5), f[0], f[1], f[2], f[3], f[4]);
			}
	}

	Response soap(Request r) throws Exception {
		Element op = null;
		try {
			for (Node n = body(parse(new ByteArrayInputStream(r.body))).getFirstChild(); n != null && op == null; n = n.getNextSibling())
				if (n instanceof Element)
					op = (Element) n;
		} catch (Exception e) {
			// not an envelope
		}
		if (op == null)
			return fault("not a SOAP 1.1 envelope");
		String name = op.getLocalName();
		Map<String, String> p = new HashMap<>();
		for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				p.put(n.getLocalName(), n.getTextContent());
		String ret;
		if (r.path.equals(CREDENTIALS_PATH))
			ret = name.equals("sthree_credentials") ? credentials(p) : null;
		else
			synchronized (this) {
				ret = operation(name, p);
			}
		if (ret == null)
			return fault(name + " refused").note(name);
		return Response.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><" + name
				+ "Response><return>" + ret + "</return></" + name + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>").note(name);
	}

	/** The inside of the operation's {@code <return>}, or null for an unknown operation. */
	String operation(String op, Map<String, String> p) {
		String user = p.getOrDefault("user_id", "").trim();
		boolean ours = isMagazine(p.get("magazine_id"));
		StringBuilder sb = new StringBuilder();
		switch (op) {
		case "getDefaultStore":
			return esc(defaultStore);
		case "getMagazinesDetails":
			if (ours)
				sb.append("<magazine_detail><magazineId>").append(magazineId).append("</magazineId>")
						.append(xml("magazineName", text(magazine, "magazineName")))
						.append(xml("magazineImage", text(magazine, "maghighRes")))
						.append(xml("firstDate", text(issues.get(issues.size() - 1), "editionPublished")))
						.append(xml("lastDate", text(issues.get(0), "editionPublished")))
						.append(xml("versionNumber", text(magazine, "versionNumber")))
						.append(xml("latest_issue_id", text(issues.get(0), "editionId"))).append("</magazine_detail>");
			return sb.toString();
		case "getMagazineIssues": {
			if (!ours)
				return "";
			magazineLevel(sb);
			String before = p.getOrDefault("first_date", "").trim();
			int n = 0;
			for (Element e : issues)
				if (n < PAGE && (before.isEmpty() || text(e, "editionPublished").compareTo(before) < 0)) {
					write(sb, e);
					n++;
				}
			return sb.toString();
		}
		case "getMagazineSpecialIssues":
			return ours ? write(magazineLevel(sb), specials) : "";
		case "getBanners":
			return ours ? write(sb, banners) : "";
		case "getSubscriptionPrices":
			return ours ? write(sb, offers) : "";
		case "getPublisherMagazines":
			return write(sb, others);
		case "getPurchasedIssues":
			if (ours)
				for (String id : purchases.getOrDefault(user, Set.of()))
					sb.append(xml("item", id));
			return sb.toString();
		case "getSubscriptionDetails":
			for (String[] s : subscriptions.getOrDefault(user, List.of()))
				if (ours)
					sb.append("<item>").append(xml("magazineId", s[0])).append(xml("magazineStartDate", s[1]))
							.append(xml("magazineEndDate", s[2])).append("</item>");
			return sb.toString();
		case "setPurchaseIssue":
			return purchase(user, p.getOrDefault("issue_id", "").trim()) ? "1" : "0";
		case "insertSubscriptionAnt":
			return subscribe(user, p.getOrDefault("magazine_id", "").trim(), p.getOrDefault("subscription_duration", "").trim()) ? "1" : "0";
		case "UsersLogin": {
			String kind = p.getOrDefault("is_facebook", "0").trim(), email = p.getOrDefault("email", "").trim();
			User u = byEmail(email);
			if (kind.equals("0"))
				return answer(u != null && u.password != null && u.password.equals(p.get("password")) ? u : null);
			if (!Set.of("1", "2", "3").contains(kind) || email.isEmpty())
				return answer(null);
			return answer(u != null ? u : addUser(String.valueOf(nextId), email, null, p.getOrDefault("first_name", ""),
					p.getOrDefault("last_name", ""), "0"));
		}
		case "userRegistration": {
			String email = p.getOrDefault("email", "").trim(), password = p.getOrDefault("password", "");
			if (!email.contains("@") || password.isEmpty())
				return xml("userId", "-1");
			if (byEmail(email) != null)
				return xml("userId", "-2");
			return xml("userId", addUser(String.valueOf(nextId), email, password, p.getOrDefault("fname", ""),
					p.getOrDefault("lname", ""), "0").id);
		}
		case "changeUserPassword": {
			User u = users.get(user);
			String newpass = p.getOrDefault("newpass", "");
			if (u == null || u.password == null || !u.password.equals(p.get("curpass")) || newpass.isEmpty())
				return answer(null);
			u.password = newpass;
			return answer(u);
		}
		case "getBookmarks":
			for (Map<String, String> b : bookmarks.getOrDefault(user, Map.of()).values())
				if (ours && isMagazine(b.get("magazineID"))) {
					sb.append("<item>");
					for (String f : BOOKMARK)
						sb.append(xml(f, b.getOrDefault(f, "")));
					sb.append("</item>");
				}
			return sb.toString();
		case "addBookmark": {
			if (!users.containsKey(user))
				return "0";
			Map<String, String> b = new HashMap<>();
			for (String f : BOOKMARK)
				b.put(f, p.getOrDefault(f, "").trim());
			b.put("bookMarkName", p.getOrDefault("name", "").trim());
			bookmarks.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(b.get("bks_issue_id") + "|" + b.get("pageIndex"), b);
			return "1";
		}
		case "deleteBookmark":
			return bookmarks.getOrDefault(user, new HashMap<>())
					.remove(p.getOrDefault("bks_issue_id", "").trim() + "|" + p.getOrDefault("pageIndex", "").trim()) != null ? "1" : "0";
		case "insertDeviceDetails":
			devices.put(p.getOrDefault("device_id", "") + "|" + p.getOrDefault("imei", ""), p);
			return "1";
		default:
			return null;
		}
	}

	/** sthree_credentials: k is the app's key encrypted with the secret, p proves it; answers session credentials. */
	String credentials(Map<String, String> p) throws Exception {
		String key;
		try {
			byte[] k = Base64.getMimeDecoder().decode(p.getOrDefault("k", "").trim());
			key = new String(new AES256JNCryptor().decryptData(k, secret.toCharArray()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
		if (!sha256(key + secret).equals(p.getOrDefault("p", "").trim()))
			return null;
		String ak = "ASIA" + token(16, "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");
		String sk = token(40, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
		byte[] stBytes = new byte[192];
		random.nextBytes(stBytes);
		String st = Base64.getEncoder().encodeToString(stBytes);
		Instant expiry = Instant.now().plusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
		credentials.put(ak, new String[] { sk, st, String.valueOf(expiry.toEpochMilli()) });
		String ex = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC).format(expiry);
		char[] pw = sha256(secret + key).toCharArray();
		AES256JNCryptor c = new AES256JNCryptor();
		StringBuilder sb = new StringBuilder();
		String[][] values = { { "AK", ak }, { "ST", st }, { "SK", sk }, { "EX", ex } };
		for (String[] v : values)
			sb.append(xml(v[0], Base64.getEncoder().encodeToString(c.encryptData(v[1].getBytes(StandardCharsets.UTF_8), pw))));
		return sb.toString();
	}

	/** Null when the access key and session token were issued here and are current, else the S3 error code. */
	String s3Refusal(String accessKey, String token) {
		String[] c = credentials.get(accessKey);
		if (c == null)
			return "InvalidAccessKeyId";
		if (!c[1].equals(token))
			return "InvalidToken";
		return System.currentTimeMillis() < Long.parseLong(c[2]) ? null : "ExpiredToken";
	}

	synchronized boolean purchase(String user, String issue) {
		if (!users.containsKey(user) || !editions.containsKey(issue))
			return false;
		purchases.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(issue);
		return true;
	}

	/** A subscription starts with the current (newest) issue, or after the user's last subscription ends. */
	synchronized boolean subscribe(String user, String magazine, String duration) {
		if (!users.containsKey(user) || !magazineId.equals(magazine) || !MONTHS.containsKey(duration))
			return false;
		LocalDateTime start = LocalDateTime.parse(text(issues.get(0), "editionPublished"), DATE);
		for (String[] s : subscriptions.getOrDefault(user, List.of())) {
			LocalDateTime end = LocalDateTime.parse(s[2], DATE);
			if (!end.isBefore(start))
				start = end.plusSeconds(1);
		}
		LocalDateTime end = start.plusMonths(MONTHS.get(duration)).minusSeconds(1);
		subscriptions.computeIfAbsent(user, k -> new ArrayList<>()).add(new String[] { magazine, DATE.format(start), DATE.format(end) });
		return true;
	}

	synchronized boolean redeem(String user, String code) {
		String issue = coupons.get(code.trim().toUpperCase(Locale.ROOT));
		return issue != null && purchase(user, issue);
	}

	synchronized User byEmail(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email.trim()))
				return u;
		return null;
	}

	User addUser(String id, String email, String password, String first, String last, String publisher) {
		User u = new User();
		u.id = id;
		u.email = email;
		u.password = password;
		u.first = first;
		u.last = last;
		u.publisher = publisher;
		users.put(id, u);
		nextId = Math.max(nextId, Integer.parseInt(id) + 1);
		return u;
	}

	/** userId first: the login handler's userId start tag resets the publisher value. */
	static String answer(User u) {
		return u == null ? "<userId>-1</userId><is_Publisher>0</is_Publisher>"
				: xml("userId", u.id) + xml("is_Publisher", u.publisher);
	}

	boolean isMagazine(String id) {
		return id == null || id.trim().isEmpty() || id.trim().equals(magazineId);
	}

	/** The magazine-level elements of getMagazineIssues, with the dates and latest id worked out from the issues. */
	StringBuilder magazineLevel(StringBuilder sb) {
		for (Element e : children(magazine))
			write(sb, e);
		return sb.append(xml("latest_issue_id", text(issues.get(0), "editionId")))
				.append(xml("first_issue_date", text(issues.get(issues.size() - 1), "editionPublished")))
				.append(xml("last_issue_date", text(issues.get(0), "editionPublished")));
	}

	/** Writes an element with no whitespace between or around values (the app's parsers keep every character). */
	static void write(StringBuilder sb, Element e) {
		sb.append('<').append(e.getTagName()).append('>');
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				write(sb, (Element) n);
			else if (n instanceof Text)
				sb.append(esc(n.getNodeValue().trim()));
		sb.append("</").append(e.getTagName()).append('>');
	}

	static String write(StringBuilder sb, List<Element> list) {
		for (Element e : list)
			write(sb, e);
		return sb.toString();
	}

	static String xml(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Response fault(String message) {
		return Response.text(500, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><SOAP-ENV:Fault>"
				+ "<faultcode>SOAP-ENV:Client</faultcode><faultstring>" + esc(message)
				+ "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>");
	}

	static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		try (InputStream i = in) {
			return f.newDocumentBuilder().parse(i);
		}
	}

	static Element body(Document d) {
		for (Node n = d.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && "Body".equals(n.getLocalName()))
				return (Element) n;
		throw new IllegalArgumentException("no Body");
	}

	static Element child(Element e, String name) {
		for (Element c : children(e))
			if (c.getTagName().equals(name))
				return c;
		throw new IllegalArgumentException("catalog lacks " + name);
	}

	static List<Element> children(Element e) {
		List<Element> l = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				l.add((Element) n);
		return l;
	}

	static String text(Element e, String name) {
		return e.getElementsByTagName(name).item(0).getTextContent().trim();
	}

	String token(int length, String alphabet) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
		return sb.toString();
	}

	static String sha256(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
