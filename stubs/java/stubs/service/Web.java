// Replaces, for runs on this machine, the publisher's, newsstand's and shop's web pages (coupon, web checkout, password,
// about/terms/privacy, banner and app pages), the image hosts (covers, banners, avatars), Twitter's OAuth 1.0a and
// users/show API, and Amazon S3's GET object. Pages come from <dataDir>/pages.xml, images from <dataDir>/images,
// S3 objects from <dataDir>/s3/<bucket>/<key>, the Twitter account from <dataDir>/accounts.properties.
package stubs.service;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.w3c.dom.Element;
import stubs.service.ServiceReplacement.Request;
import stubs.service.ServiceReplacement.Response;

class Web {

	static final String SHOP = "http://www.shop.example/android/";
	final File data;
	final Newsstand newsstand;
	final Map<String, String[]> pages = new HashMap<>(); // host + path → {title, html}
	final Properties accounts = new Properties();
	final Map<String, String[]> requestTokens = new ConcurrentHashMap<>(); // token → {callback, verifier}
	final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

	Web(File data, Newsstand newsstand) throws Exception {
		this.data = data;
		this.newsstand = newsstand;
		for (Element e : Newsstand.children(Newsstand.parse(new FileInputStream(new File(data, "pages.xml"))).getDocumentElement()))
			pages.put(e.getAttribute("url"), new String[] { e.getAttribute("title"), e.getTextContent().trim() });
		try (Reader in = new InputStreamReader(new FileInputStream(new File(data, "accounts.properties")), StandardCharsets.UTF_8)) {
			accounts.load(in);
		}
	}

	Response page(Request r) throws IOException {
		String h = r.host, path = r.path;
		Map<String, String> p = r.params();
		if (h.equals("images.publisher.example"))
			return image(path.substring(path.lastIndexOf('/') + 1));
		if (h.equals("graph.facebook.com") && path.matches("/[^/]+/picture"))
			return image("avatar-facebook.png");
		if (h.equals("pbs.twimg.com") && path.startsWith("/profile_images/"))
			return image("avatar-twitter.png");
		if (h.equals("www.publisher.example") && path.equals("/user/ios_home.php"))
			return Response.html(200, "Redeem a coupon", "<form method=\"post\" action=\"http://www.publisher.example/user/redeem.php\">"
					+ hidden("userID", p.get("userID")) + hidden("magazineID", p.get("magazineID"))
					+ "<label>Coupon code <input type=\"text\" name=\"code\"></label> <input type=\"submit\" value=\"Redeem\"></form>");
		if (h.equals("www.publisher.example") && path.equals("/user/redeem.php")) {
			boolean ok = newsstand.isMagazine(p.get("magazineID"))
					&& newsstand.redeem(p.getOrDefault("userID", "").trim(), p.getOrDefault("code", ""));
			return Response.redirect(ok ? "http://success/" : "http://failure/");
		}
		if (h.equals("www.shop.example") && (path.equals("/android/diff_price.php") || path.equals("/book_checkout.php"))) {
			String what = p.getOrDefault("issue_id", "").isEmpty() ? "Subscription (duration " + p.get("duration") + ")"
					: "Issue " + p.get("issue_id");
			if (path.startsWith("/book"))
				what = "Book " + p.get("book_id");
			return Response.html(200, "Checkout", "<p>" + attr(what) + ": " + attr(p.get("currency")) + " " + attr(p.get("price"))
					+ "</p><form method=\"post\" action=\"" + SHOP + "pay.php\">" + hidden("user_id", p.get("user_id"))
					+ hidden("issue_id", p.get("issue_id")) + hidden("duration", p.get("duration"))
					+ "<label>Card number <input type=\"text\" name=\"card\"></label> <input type=\"submit\" value=\"Pay\"></form>"
					+ "<p><a href=\"" + SHOP + "cancel\">Cancel</a></p>");
		}
		if (h.equals("www.shop.example") && path.equals("/android/pay.php")) // no payments are taken on this machine
			return Response.redirect(SHOP + "failure");
		if (h.equals("www.shop.example") && path.equals("/android/test_paid.php")) {
			// TEST ONLY: stands for a checkout that was paid; records the issue purchase or the subscription.
			String user = p.getOrDefault("user_id", "").trim(), issue = p.getOrDefault("issue_id", "").trim();
			boolean ok = issue.isEmpty() ? newsstand.subscribe(user, p.getOrDefault("magazine_id", newsstand.magazineId).trim(),
					p.getOrDefault("duration", "").trim()) : newsstand.purchase(user, issue);
			return ok ? Response.redirect(SHOP + "success") : Response.html(400, "Not recorded", "<p>Unknown user, issue or duration.</p>");
		}
		if (h.equals("www.newsstand.example") && path.equals("/get_user_password.php")) {
			String email = p.get("email"), form = "<form method=\"post\" action=\"http://www.newsstand.example/get_user_password.php\">"
					+ "<label>E-mail <input type=\"email\" name=\"email\"></label> <input type=\"submit\" value=\"Send\"></form>";
			if (email == null)
				return Response.html(200, "Forgot your password?", form);
			return Response.html(200, "Forgot your password?", newsstand.byEmail(email) != null
					? "<p>We have your request for " + attr(email) + ".</p>" : "<p>No account uses " + attr(email) + ".</p>" + form);
		}
		String[] page = pages.get(h + path);
		return page != null ? Response.html(200, page[0], page[1]) : notFound();
	}

	Response image(String name) throws IOException {
		File f = new File(data, "images/" + name);
		if (!name.matches("[\\w.-]+") || !f.isFile())
			return notFound();
		return Response.bytes(200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
	}

	/** OAuth 1.0a as twitter4j 3.0.3 calls it, and users/show. Signatures are not checked. */
	Response twitter(Request r) {
		Map<String, String> p = r.params();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(r.header("authorization"));
		while (m.find())
			p.putIfAbsent(m.group(1), ServiceReplacement.decode(m.group(2)));
		String userId = accounts.getProperty("twitter.user_id"), name = accounts.getProperty("twitter.screen_name");
		String token = p.getOrDefault("oauth_token", "");
		switch (r.path) {
		case "/oauth/request_token": {
			String t = newsstand.token(32, "abcdefghijklmnopqrstuvwxyz0123456789");
			requestTokens.put(t, new String[] { p.getOrDefault("oauth_callback", "oob"), null });
			return Response.text(200, "text/html", "oauth_token=" + t + "&oauth_token_secret="
					+ newsstand.token(40, "abcdefghijklmnopqrstuvwxyz0123456789") + "&oauth_callback_confirmed=true");
		}
		case "/oauth/authorize": {
			String[] t = requestTokens.get(token);
			if (t == null)
				return Response.html(401, "Sign in", "<p>This request token is not valid.</p>");
			// A session value of 1 counts as signed in with no name or password here;
			// api.twitter.com has no such parameter and signs the user in through its own login.
			boolean signedIn = "1".equals(p.get("session")) || r.method.equals("POST")
					&& name.equalsIgnoreCase(p.getOrDefault("session_username", "").trim())
					&& accounts.getProperty("twitter.password").equals(p.get("session_password"));
			if (!signedIn)
				return Response.html(200, "Sign in to authorize the application", (r.method.equals("POST") ? "<p>Wrong name or password.</p>" : "")
						+ "<form method=\"post\" action=\"https://api.twitter.com/oauth/authorize\">" + hidden("oauth_token", token)
						+ "<label>Name <input type=\"text\" name=\"session_username\"></label> <label>Password <input type=\"password\" "
						+ "name=\"session_password\"></label> <input type=\"submit\" value=\"Authorize app\"></form>");
			t[1] = newsstand.token(24, "abcdefghijklmnopqrstuvwxyz0123456789");
			if (t[0].equals("oob"))
				return Response.html(200, "Authorized", "<p>PIN: <code>" + t[1] + "</code></p>");
			return Response.redirect(t[0] + (t[0].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + t[1]);
		}
		case "/oauth/access_token": {
			String[] t = requestTokens.get(token);
			if (t == null || t[1] == null || !t[1].equals(p.get("oauth_verifier")))
				return Response.text(401, "text/plain", "Invalid request token or verifier.");
			requestTokens.remove(token);
			String access = userId + "-" + newsstand.token(40, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");
			accessTokens.add(access);
			return Response.text(200, "text/html", "oauth_token=" + access + "&oauth_token_secret="
					+ newsstand.token(40, "abcdefghijklmnopqrstuvwxyz0123456789") + "&user_id=" + userId + "&screen_name=" + name);
		}
		case "/1.1/users/show.json":
			if (!accessTokens.contains(token))
				return Response.text(401, "application/json", "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}");
			if (!userId.equals(p.get("user_id")) && !name.equalsIgnoreCase(p.getOrDefault("screen_name", "")))
				return Response.text(404, "application/json", "{\"errors\":[{\"message\":\"User not found.\",\"code\":50}]}");
			String image = "https://pbs.twimg.com/profile_images/" + name + ".png";
			// The counts, creation date and colours are fixed in this stub, whereas Twitter's
			// users/show reports the account's own values.
			return Response.text(200, "application/json", "{\"id\":" + userId + ",\"id_str\":\"" + userId + "\",\"name\":\"" + name
					+ "\",\"screen_name\":\"" + name + "\",\"location\":\"\",\"description\":\"\",\"url\":null,\"protected\":false,"
					+ "\"followers_count\":12,\"friends_count\":34,\"listed_count\":0,\"favourites_count\":5,\"statuses_count\":56,"
					+ "\"created_at\":\"Mon Jan 06 10:00:00 +0000 2014\",\"utc_offset\":null,\"time_zone\":null,\"geo_enabled\":false,"
					+ "\"verified\":false,\"lang\":\"en\",\"contributors_enabled\":false,\"is_translator\":false,"
					+ "\"profile_image_url\":\"" + image.replace("https://", "http://") + "\",\"profile_image_url_https\":\"" + image + "\","
					+ "\"profile_background_color\":\"C0DEED\",\"profile_background_image_url\":\"\",\"profile_background_image_url_https\":\"\","
					+ "\"profile_background_tile\":false,\"profile_link_color\":\"0084B4\",\"profile_sidebar_border_color\":\"C0DEED\","
					+ "\"profile_sidebar_fill_color\":\"DDEEF6\",\"profile_text_color\":\"333333\",\"profile_use_background_image\":true,"
					+ "\"default_profile\":true,\"default_profile_image\":false,\"following\":false,\"follow_request_sent\":false}");
		default:
			return notFound();
		}
	}

	/** S3 GET/HEAD object, virtual-hosted or path style; only with an access key and session token issued here. */
	Response s3(Request r) throws Exception {
		String bucket, key;
		int s3 = r.host.indexOf(".s3");
		if (s3 > 0) {
			bucket = r.host.substring(0, s3);
			key = r.path.substring(1);
		} else {
			int slash = r.path.indexOf('/', 1);
			bucket = slash < 0 ? r.path.substring(1) : r.path.substring(1, slash);
			key = slash < 0 ? "" : r.path.substring(slash + 1);
		}
		key = ServiceReplacement.decode(key.replace("+", "%2B"));
		// Only the access key is taken from the Authorization header and the signature is never
		// checked, whereas S3 rejects a wrong signature with SignatureDoesNotMatch.
		Matcher m = Pattern.compile("Credential=([^/,\\s]+)|^AWS ([^:\\s]+):").matcher(r.header("authorization"));
		String accessKey = m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : "";
		String refusal = newsstand.s3Refusal(accessKey, r.header("x-amz-security-token"));
		if (refusal != null)
			return s3Error(403, refusal, "The request's credentials were not issued here or have expired.", bucket + "/" + key);
		File f = new File(data, "s3/" + bucket + "/" + key);
		if (!(r.method.equals("GET") || r.method.equals("HEAD")))
			return s3Error(405, "MethodNotAllowed", "Only GET and HEAD are served.", bucket + "/" + key);
		// A bucket with no folder under s3 also gets NoSuchKey here, where S3 answers
		// NoSuchBucket.
		if (key.isEmpty() || key.contains("..") || !f.isFile())
			return s3Error(404, "NoSuchKey", "The specified key does not exist.", bucket + "/" + key);
		byte[] body = Files.readAllBytes(f.toPath());
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(body))
			md5.append(String.format("%02x", b));
		// The type comes from the key's ending, so anything not ending in .png is sent as
		// image/jpeg; S3 sends the Content-Type stored with the object.
		Response resp = Response.bytes(200, key.endsWith(".png") ? "image/png" : "image/jpeg", body);
		resp.headers.put("ETag", "\"" + md5 + "\"");
		resp.headers.put("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC)
				.format(Instant.ofEpochMilli(f.lastModified())));
		// Accept-Ranges is sent, but a Range header is ignored and the whole object comes back
		// with 200, where S3 answers 206 with only the asked bytes.
		resp.headers.put("Accept-Ranges", "bytes");
		resp.headers.put("x-amz-request-id", newsstand.token(16, "0123456789ABCDEF"));
		return resp;
	}

	Response s3Error(int status, String code, String message, String resource) {
		Response r = Response.text(status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
				+ "</Code><Message>" + message + "</Message><Resource>/" + Newsstand.esc(resource) + "</Resource><RequestId>"
				+ newsstand.token(16, "0123456789ABCDEF") + "</RequestId></Error>");
		return r.note(code);
	}

	static Response notFound() {
		return Response.html(404, "Not found", "<p>There is no such page here.</p>");
	}

	static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + attr(value) + "\">";
	}

	static String attr(String s) {
		return s == null ? "" : Newsstand.esc(s).replace("\"", "&quot;");
	}
}
