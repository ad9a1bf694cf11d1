/*
 * Starts one Jetty server for the whole run and gives each test a newly named in-memory database
 * with an administrator row. It also offers helpers that either seed rows with SQL or drive the
 * app as a user would. User keeps cookies, so the session set at login stays with that user across
 * get, post, follow and submit, and page holds the last response body. Links the app writes carry
 * Config's host and port, and uri rewrites them onto the test server before each request.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.BeforeEach;

import oracle.jdbc.driver.OracleDriver;

// The web app in an embedded Jetty, a new in-memory database for each test,
// and users who follow the pages' links and fill their forms as a browser does.
abstract class AppHarness
{
	static String base;
	static int databases;

	@BeforeEach
	void newDatabase() throws Exception
	{
		// The counter gives each test a distinct database name, test1 for the first and test2 for
		// the next, so no rows carry over between tests.
		System.setProperty("oracle.standin", "jdbc:hsqldb:mem:test" + (++databases));
		if (base == null)
		{
			// Port 0 asks the system for any free port, and the port actually used is read back
			// from the connector.
			Server server = new Server(0);
			server.setHandler(new WebAppContext("src/main/webapp", "/"));
			server.start();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		// Each database starts empty, so the administrator login used by admin() is inserted every
		// time.
		sql("insert into admin values ('sam','sampass')");
	}

	static String query(String sql) throws SQLException
	{
		try (Connection con = new OracleDriver().connect("jdbc:oracle:thin:@test", null))
		{
			ResultSet rs = con.createStatement().executeQuery(sql);
			// Only the first column of the first row is returned, as a string, and no row gives
			// null.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static void sql(String sql) throws SQLException
	{
		try (Connection con = new OracleDriver().connect("jdbc:oracle:thin:@test", null))
		{
			con.createStatement().execute(sql);
		}
	}

	static int balance(String login) throws SQLException
	{
		return Integer.parseInt(query("select balance from account,person where account.acc_num=person.acc_num and login='" + login + "'"));
	}

	// An open project of the employer, with its message board; returns its id.
	static int project(String title, String owner, String deadline) throws SQLException
	{
		// nvl makes the first project id 1 in an empty table, and later ones take the highest plus
		// one.
		int pid = Integer.parseInt(query("select nvl(max(proj_id),0)+1 from project"));
		String board = query("select max(board_id)+1 from m_board");
		sql("insert into m_board values (" + board + ",2)");
		// The project goes in with status 1 and its own new board, and the create_proj row names
		// the owner login.
		sql("insert into project values (" + pid + ",'" + title + "','Details of " + title + "',TO_DATE('" + deadline + "','YYYY-MM-DD'),500,1," + board + ")");
		sql("insert into create_proj values (" + pid + ",'" + owner + "',TO_DATE('2026-01-01','YYYY-MM-DD'))");
		return pid;
	}

	// Signs up through an invitation (programmer: type 1, employer: type 2) and logs in.
	static User signUp(String login, int type) throws Exception
	{
		// The invitation row carries the user type and the confirmation id c- plus the login,
		// which the sign-up link below passes. The password used is the login followed by pw.
		sql("insert into email_add values ('" + login + "@example.com'," + type + ",'c-" + login + "')");
		User user = new User();
		String page = user.get("/servlet/SignUp?confirm_id=c-" + login);
		assertTrue(user.submit(page, "SignUp", "login", login, "passwd", login + "pw", "confirm", login + "pw", "name", "Name " + login,
				"address", "1 Road", "profile", "About " + login, "lang1", "Java", "rating1", "8").contains("successfully made"));
		return logIn(login, login + "pw");
	}

	static User logIn(String login, String passwd) throws Exception
	{
		User user = new User();
		user.post("/servlet/Open", "login", login, "passwd", passwd);
		return user;
	}

	static User admin() throws Exception
	{
		User admin = new User();
		admin.post("/servlet/Admin", "login", "sam", "passwd", "sampass");
		return admin;
	}

	// An employer's project with the programmer's bid selected; returns the project's id.
	static int selected(User employer, String owner, User programmer, String bidder, int amount) throws Exception
	{
		int pid = project("Shop site", owner, "2030-01-01");
		// The bid and the selection go straight to their servlets as GETs, skipping the pages that
		// lead to them.
		programmer.get("/servlet/Bid?pid=" + pid + "&mode=2&expamt=" + amount + "&days=10&desc=Soon&conf=no");
		employer.get("/servlet/Select?pid=" + pid + "&choice=" + bidder);
		return pid;
	}

	static class User
	{
		/**
		 * The cookie manager keeps each user's session cookie, so two User objects act as two
		 * separate browsers.
		 */
		final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String page;

		// Links name Config's host; they are followed on the test's own server.
		String get(String url) throws Exception
		{
			return send(HttpRequest.newBuilder(uri(url)).GET());
		}

		String post(String url, String... fields) throws Exception
		{
			return send(HttpRequest.newBuilder(uri(url)).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(encode(fields))));
		}

		// Follows the first link whose address contains part.
		String follow(String html, String part) throws Exception
		{
			Matcher m = Pattern.compile("(?i)href\\s*=\\s*(\"([^\"]*)\"|([^\\s>]+))").matcher(html);
			while (m.find())
			{
				String url = m.group(2) != null ? m.group(2) : m.group(3);
				if (url.contains(part))
					return get(url);
			}
			throw new AssertionError("no link to " + part);
		}

		// Submits the form whose action contains part, as filled, with fields set or added.
		String submit(String html, String part, String... fields) throws Exception
		{
			// The form's body runs to its closing tag or, when none follows, to the end of the
			// page.
			Matcher f = Pattern.compile("(?is)<form([^>]*action=\"?[^\" >]*" + Pattern.quote(part) + "[^>]*)>(.*?)(</form>|$)").matcher(html);
			assertTrue(f.find(), "no form for " + part);
			Map<String, String> values = new LinkedHashMap<>();
			Matcher e = Pattern.compile("(?is)<(input|select|textarea)([^>]*)>(.*?)(?=<input|<select|<textarea|</form|$)").matcher(f.group(2));
			while (e.find())
			{
				String name = attr(e.group(2), "name");
				String type = String.valueOf(attr(e.group(2), "type")).toLowerCase();
				// Unnamed fields, buttons, radios and checkboxes send nothing.
				if (name == null || type.matches("button|radio|checkbox"))
					continue;
				if (e.group(1).equalsIgnoreCase("input"))
					values.put(name, String.valueOf(attr(e.group(2), "value")));
				else if (e.group(1).equalsIgnoreCase("textarea"))
					values.put(name, e.group(3).replaceAll("(?is)</textarea>.*", ""));
				else
				{
					// A select sends its first option unless an option is marked selected, which
					// then wins. With several marked, the last one wins.
					Matcher o = Pattern.compile("(?i)<option( selected)? value=\"?([^\" >]*)").matcher(e.group(3));
					String chosen = null;
					while (o.find())
						if (chosen == null || o.group(1) != null)
							chosen = o.group(2);
					values.put(name, chosen);
				}
			}
			// Given fields replace same-named form values in place, and new names are appended,
			// since LinkedHashMap keeps the first insertion order.
			for (int i = 0; i < fields.length; i += 2)
				values.put(fields[i], fields[i + 1]);
			String[] all = values.entrySet().stream().flatMap(v -> java.util.stream.Stream.of(v.getKey(), v.getValue())).toArray(String[]::new);
			// Any query string in the action is dropped, so only the form's fields reach the
			// servlet.
			String action = attr(f.group(1), "action").replaceAll("\\?.*", "");
			if ("post".equalsIgnoreCase(attr(f.group(1), "method")))
				return post(action, all);
			return get(action + "?" + encode(all));
		}

		private String send(HttpRequest.Builder request) throws Exception
		{
			return page = client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
		}
	}

	static URI uri(String url)
	{
		// Removing Config's host and port turns an absolute link into a path. Anything left that
		// does not start with a slash points elsewhere and fails the test.
		String local = url.replace(Config.servletServer + Config.servletPort, "");
		assertTrue(local.startsWith("/"), "address not on this server: " + url);
		return URI.create(base + local.replace(" ", "%20"));
	}

	static String attr(String tag, String name)
	{
		Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|([^\\s>]+))").matcher(tag);
		return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : null;
	}

	static String encode(String... fields)
	{
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(String.valueOf(fields[i + 1]), StandardCharsets.UTF_8));
		return body.toString();
	}
}
