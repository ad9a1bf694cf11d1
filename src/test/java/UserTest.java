/*
 * Drives the web app as a browser would, through the User pages and the shared harness helpers,
 * and checks each outcome twice: in the returned HTML and by querying the tables directly. Each
 * test first signs up users through signUp, which gives them a login, a role number (1 yields a
 * programmer row, 2 an employer row), a balance and a logged-in User whose current page later
 * steps follow. Failure cases check that an error page appears and also that no partial rows are
 * left behind.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UserTest extends AppHarness
{
	@Test
	void signUpMakesProgrammerWithAccountBoardAndSkills() throws Exception
	{
		signUp("pat", 1);
		assertEquals(100, balance("pat"));
		// The 100 credited to pat appears as -100 on account 1, so the opening balance is drawn
		// from that account rather than created.
		assertEquals("-100", query("select balance from account where acc_num=1"));
		assertEquals("1", query("select count(*) from m_board,person where m_board.board_id=person.board_id and login='pat'"));
		assertEquals("About pat", query("select comments from programmer where login='pat'"));
		assertEquals("Java 8", query("select value||' '||rating from skill,prog_skill where skill.s_id=prog_skill.s_id and login='pat'"));

		// A second invitation with its own confirm id lets another visitor reach the form, so the
		// duplicate-login check is what rejects the request.
		sql("insert into email_add values ('other@example.com',2,'c-other')");
		User other = new User();
		String page = other.get("/servlet/SignUp?confirm_id=c-other");
		assertTrue(other.submit(page, "SignUp", "login", "pat", "passwd", "x").contains("Login name already exist"));
		// The person count staying at 1 shows the rejected sign-up wrote nothing.
		assertEquals("1", query("select count(*) from person where login='pat'"));
	}

	@Test
	void signUpKeepsNothingWithoutInvitationOrOfAFailedOne() throws Exception
	{
		User someone = new User();
		String page = someone.get("/servlet/SignUp?confirm_id=unknown");
		// With an unknown confirm id the form still submits, but the page must refuse it instead
		// of creating the user.
		assertTrue(someone.submit(page, "SignUp", "login", "sid", "passwd", "sidpw", "name", "Sid", "email", "sid@example.com").contains("this sign-up invitation is not valid"));

		sql("insert into email_add values ('long@example.com',1,'c-long')");
		page = someone.get("/servlet/SignUp?confirm_id=c-long");
		// A 61-character name makes the insert fail partway through a valid invitation.
		assertTrue(someone.submit(page, "SignUp", "login", "sid", "passwd", "sidpw", "name", "S".repeat(61)).contains("the account could not be made"));
		// One query checks three values at once: no person rows, two account rows, and account 1
		// back at 0, so the failed sign-up's money move was undone too.
		assertEquals("0 2 0", query("select (select count(*) from person)||' '||(select count(*) from account)||' '||(select balance from account where acc_num=1) from dual"));

		// ifexists=true makes HSQLDB refuse to create the missing file, so the next connect fails.
		System.setProperty("oracle.standin", "jdbc:hsqldb:file:target/no-such-database;ifexists=true");
		assertTrue(someone.submit(page, "SignUp", "login", "sid").contains("Unable to make connection."));
	}

	@Test
	void pagesAskVisitorsWithoutSessionToLogIn() throws Exception
	{
		User visitor = new User();
		assertTrue(visitor.get("/servlet/BankAccount?uorb=0").contains("Sorry"));
		// Each page is passed as the assertion message, so a failure names the page that did not
		// ask for a login.
		for (String page : new String[] { "Admin?todo=refresh", "Mesg1?mbid=3&new=1&mode=0&oneGo=1", "ReadMessage?sender=eve&mnum=1&new=1&mbid=3",
				"Post?mode=2&mbid=3&sender=General+Notice+Board&subject=Hi&message=Hi", "ViewAll", "Bid?pid=1&mode=2&expamt=300&days=10&desc=Soon&conf=no" })
			assertTrue(visitor.get("/servlet/" + page).contains("You are not logged on"), page);
		assertTrue(visitor.get("/servlet/Transfer?pid=1").contains("You are not logged on"));
		assertTrue(visitor.get("/servlet/Withdraw").contains("You are not logged on"));
		// A posted withdrawal answers with a different prompt from the plain Withdraw page.
		assertTrue(visitor.get("/servlet/Withdraw?mode=post&amount=100").contains("Please log in"));
	}

	@Test
	void signUpMakesEmployer() throws Exception
	{
		signUp("eve", 2);
		assertEquals("About eve", query("select comments from employer where login='eve'"));
		assertEquals("0", query("select count(*) from programmer where login='eve'"));
	}

	@Test
	void logInOnLoginPageOpensMainPage() throws Exception
	{
		signUp("pat", 1);
		User pat = new User();
		String login = pat.get("/jsTry.html");

		assertTrue(pat.submit(login, "Open", "login", "pat", "passwd", "wrong").contains("The password is invalid"));
		assertTrue(pat.submit(login, "Open", "login", "nobody", "passwd", "x").contains("Login Failure"));
		String main = pat.submit(login, "Open", "login", "pat", "passwd", "patpw");
		assertTrue(main.contains("Welcome User pat"));
		assertTrue(pat.follow(main, "Account").contains("Balance : Rs.100"));
	}

	@Test
	void mainAndAccountPagesLinkToTheUserPages() throws Exception
	{
		User pat = signUp("pat", 1);
		String main = pat.get("/servlet/Open");
		// Only the presence of each link is checked, not that following it works.
		for (String page : new String[] { "Project?all=1", "Search?mode=1", "Ranking", "Mesg1?mbid=1", "Mesg1?mbid=3", "EditProfile", "UserProfile?login=pat" })
			assertTrue(main.contains("/servlet/" + page), page);

		String account = pat.follow(main, "/servlet/Account");
		assertTrue(account.contains("Balance : Rs.100"));
		assertTrue(pat.follow(account, "ViewAll").contains("Back to Account's Page"));
		assertTrue(pat.follow(account, "Withdraw").contains("name=\"amount\""));
		assertTrue(pat.follow(account, "Pay").contains("Pay Programmer"));
		assertTrue(pat.follow(account, "Open").contains("Welcome User pat"));
	}

	@Test
	void editProfileSavesNameAddressProfileAndSkills() throws Exception
	{
		User pat = signUp("pat", 1);
		String form = pat.follow(pat.page, "EditProfile");
		// The form must come prefilled from the sign-up data, including the first skill slot.
		assertTrue(form.contains("value=\"Name pat\"") && form.contains("name=\"lang1\" value=\"Java\""));

		pat.submit(form, "EditProfile", "name", "Pat Smith", "address", "9 Lane", "profile", "SQL too", "db1", "Oracle", "rating13", "6");
		assertEquals("Pat Smith 9 Lane", query("select name||' '||address from person where login='pat'"));
		assertEquals("SQL too", query("select comments from programmer where login='pat'"));
		form = pat.get("/servlet/EditProfile");
		assertTrue(form.contains("name=\"lang1\" value=\"Java\"") && form.contains("name=\"db1\" value=\"Oracle\""));
		assertTrue(form.contains("<option selected value=\"6\">"));
	}

	@Test
	void editProfileShowsEmptyFieldsEmptyAndKeepsAllOfAFailedSave() throws Exception
	{
		User pat = signUp("pat", 1);
		sql("update person set address=null where login='pat'");
		String form = pat.get("/servlet/EditProfile");
		// A null address must render as an empty textarea, not as literal text.
		assertTrue(form.contains("name=\"address\" cols=\"30\"></textarea>"));

		// The oversized lang2 makes the save fail after the name has changed in the request.
		assertTrue(pat.submit(form, "EditProfile", "name", "Pat Smith", "lang2", "J".repeat(61), "rating2", "5").contains("the profile could not be saved"));
		// The old name and skill surviving show the failed save was rolled back as a whole.
		assertEquals("Name pat", query("select name from person where login='pat'"));
		assertEquals("Java 8", query("select value||' '||rating from skill,prog_skill where skill.s_id=prog_skill.s_id and login='pat'"));
	}

	@Test
	void userProfileShowsPersonAndLinksReviews() throws Exception
	{
		User pat = signUp("pat", 1);
		String profile = pat.follow(pat.page, "UserProfile?login=pat");
		assertTrue(profile.contains("Name : Name pat") && profile.contains("Address : 1 Road") && profile.contains("Comments : About pat"));
		assertTrue(pat.follow(profile, "Ratings?login=pat").contains("There are no reviews for pat"));

		sql("update person set name='Pat <Smith>' where login='pat'");
		// Angle brackets from the database must come back HTML-escaped.
		assertTrue(pat.get("/servlet/UserProfile?login=pat").contains("Name : Pat &lt;Smith&gt;"));
		// The login parameter is echoed into the page, so it must be escaped as well.
		assertTrue(pat.get("/servlet/Ratings?" + encode("login", "a<b")).contains("There are no reviews for a&lt;b"));
	}
}
