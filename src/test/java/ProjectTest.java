/*
 * Checks the project life cycle through the pages: listing and search, bidding with the overwrite
 * question, the employer's selection and its fee, reviews, ratings and ranking, payment to the
 * programmer, and withdrawal requests. Users sign up with a balance of 100, which the money
 * asserts start from. Status values in the rows are 1 for open, 2 for frozen and 3 for closed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProjectTest extends AppHarness
{
	@Test
	void allProjectsShowProjectPastDeadlineFrozen() throws Exception
	{
		User pat = signUp("pat", 1);
		project("Shop site", "eve", "2030-01-01");
		// A deadline already past makes the listing show the project frozen and store status 2 for
		// it.
		project("Old site", "eve", "2020-01-01");

		String all = pat.follow(pat.page, "Project?all=1");
		assertTrue(all.contains(">Shop site</a></td>\n<td NOSAVE ALIGN=center><A HREF=\"http://localhost:5014/servlet/UserProfile?login=eve\">eve</td>\n<td NOSAVE ALIGN=center>2026-01-01</td>\n<td NOSAVE ALIGN=center>open</td>"));
		assertTrue(all.contains(">Old site</a></td>") && all.contains("<td NOSAVE ALIGN=center>frozen</td>"));
		assertEquals("2", query("select status from project where title='Old site'"));
	}

	@Test
	void projectPageOffersEachSideItsNextStep() throws Exception
	{
		User eve = signUp("eve", 2);
		User pat = signUp("pat", 1);
		int pid = project("Shop site", "eve", "2030-01-01");
		sql("insert into skill values (50,1,'Java',0)");
		sql("insert into proj_skill values (" + pid + ",50)");
		// The bid goes in directly as a GET, so the project page already has a bidder.
		pat.get("/servlet/Bid?pid=" + pid + "&mode=2&expamt=300&days=10&desc=Soon&conf=no");

		String seen = pat.get("/servlet/Project?all=0&pid=" + pid);
		assertTrue(seen.contains("Title : Shop site") && seen.contains("Status : Open") && seen.contains("Preferred Language(s)</h3>\n<h3>Java"));
		// The programmer sees a bid link but no choice buttons, while the owner sees a choice per
		// bidder and no bid link.
		assertTrue(seen.contains("Bid?pid=" + pid + "&mode=1") && !seen.contains("NAME=choice"));
		String owner = eve.get("/servlet/Project?all=0&pid=" + pid);
		assertTrue(owner.contains("NAME=choice VALUE=\"pat\"") && owner.contains("value=\"select bid\"") && !owner.contains("Bid?pid="));

		// Title, details and the bid comment hold & and <, which the owner's page and the bid
		// confirmation must show as entities.
		sql("update project set title='Bits & Bytes', details='Sizes < 1 KB' where proj_id=" + pid);
		pat.submit(pat.follow(seen, "Bid?pid="), "Bid", "expamt", "250", "days", "8", "desc", "Soon & cheap", "conf", "done");
		owner = eve.get("/servlet/Project?all=0&pid=" + pid);
		assertTrue(owner.contains("Title : Bits &amp; Bytes") && owner.contains("<h3>Sizes &lt; 1 KB</h3>") && owner.contains("Soon &amp; cheap"));
		assertTrue(pat.page.contains("<h1>Bits &amp; Bytes</h1>"));

		// After selection both sides see the project closed, the chosen programmer and a review
		// link.
		eve.submit(owner, "Select", "choice", "pat");
		for (User user : new User[] { eve, pat })
		{
			String page = user.get("/servlet/Project?all=0&pid=" + pid);
			assertTrue(page.contains("Status : Closed") && page.contains("Programmer : pat") && page.contains("MakeReview?pid=" + pid + "&mode=1"));
		}
	}

	@Test
	void searchFindsByTitleKeywordAndStatus() throws Exception
	{
		User pat = signUp("pat", 1);
		project("Shop site", "eve", "2030-01-01");
		project("Shop app", "eve", "2030-01-01");
		sql("update project set status=3 where title='Shop app'");
		String form = pat.follow(pat.page, "Search?mode=1");

		// Keyword Shop with status open finds the open Shop site but not the closed Shop app. An
		// empty keyword with closed finds Shop app, and no match shows the empty-list text.
		String found = pat.submit(form, "Search", "keyword", "Shop", "status", "open");
		assertTrue(found.contains(">Shop site</a>") && !found.contains("Shop app"));
		assertTrue(pat.submit(form, "Search", "keyword", "", "status", "closed").contains(">Shop app</a>"));
		assertTrue(pat.submit(form, "Search", "keyword", "Garden", "status", "none").contains("There are no projects to show here"));
	}

	@Test
	void secondBidAsksBeforeOverwriting() throws Exception
	{
		User pat = signUp("pat", 1);
		int pid = project("Shop site", "eve", "2030-01-01");
		String form = pat.follow(pat.get("/servlet/Project?all=0&pid=" + pid), "Bid?pid=");

		assertTrue(pat.submit(form, "Bid", "expamt", "300", "days", "10", "desc", "Soon").contains("Bid Placed"));
		String ask = pat.submit(form, "Bid", "expamt", "250", "days", "8", "desc", "Sooner");
		assertTrue(ask.contains("Do you want to overwrite your earlier bid?"));
		// Cancelling keeps the first bid of 300. Confirming replaces it and still leaves a single
		// row for the login.
		assertTrue(pat.submit(ask, "Cancel.html").contains("Your earlier bid stands."));
		assertEquals("300", query("select amount from bid where login='pat'"));

		assertTrue(pat.submit(ask, "servlet/Bid").contains("Bid Placed"));
		assertEquals("1 250 8 Sooner", query("select count(*)||' '||max(amount)||' '||max(days_due)||' '||max(comments) from bid where login='pat'"));

		// A comment of 2001 characters makes the confirmed bid fail, and the earlier bid of 250
		// stays.
		ask = pat.submit(form, "Bid", "expamt", "200", "days", "5", "desc", "S".repeat(2001));
		assertTrue(pat.submit(ask, "servlet/Bid").contains("Sorry, the bid could not be placed"));
		assertEquals("1 250", query("select count(*)||' '||max(amount) from bid where login='pat'"));
	}

	@Test
	void selectingBidChargesProgrammerTheFeeAndClosesProject() throws Exception
	{
		User eve = signUp("eve", 2);
		User pat = signUp("pat", 1);
		// Asking to select without a choice gets the no-selection text.
		assertTrue(eve.get("/servlet/Select?pid=1").contains("You have not made a selection"));

		int pid = selected(eve, "eve", pat, "pat", 400);
		// Selecting a 400 bid takes 40 from the programmer, 100 to 60. The later 100 bid takes 25,
		// 100 to 75.
		assertEquals(60, balance("pat"));
		assertEquals("-160", query("select balance from account where acc_num=1"));
		assertEquals("3", query("select status from project where proj_id=" + pid));
		assertEquals("pat 0", query("select login_p||' '||is_paid from selected where proj_id=" + pid));

		User ann = signUp("ann", 1);
		selected(eve, "eve", ann, "ann", 100);
		assertEquals(75, balance("ann"));

		int open = project("Shop app", "eve", "2030-01-01");
		// A choice login of 31 characters makes the selection fail, leaving account 1 at -235 and
		// the new project still at status 1.
		assertTrue(eve.get("/servlet/Select?pid=" + open + "&choice=" + "p".repeat(31)).contains("Sorry, the selection could not be made"));
		assertEquals("-235 1", query("select (select balance from account where acc_num=1)||' '||(select status from project where proj_id=" + open + ") from dual"));
	}

	@Test
	void bothSidesReviewAndOnlyTheEmployerRates() throws Exception
	{
		User eve = signUp("eve", 2);
		User pat = signUp("pat", 1);
		int pid = selected(eve, "eve", pat, "pat", 300);

		String form = pat.follow(pat.get("/servlet/Project?all=0&pid=" + pid), "MakeReview");
		assertTrue(form.contains("Your review of Employer <strong> eve </strong>"));
		// The programmer reviews the employer with text only, while the employer's form adds a
		// rating select.
		assertTrue(pat.submit(form, "MakeReview", "review", "Clear spec").contains("Your review has been posted"));
		form = eve.follow(eve.get("/servlet/Project?all=0&pid=" + pid), "MakeReview");
		assertTrue(form.contains("Your review of Programmer <strong> pat </strong>") && form.contains("<select name=\"rating\""));
		eve.submit(form, "MakeReview", "review", "Good work", "rating", "9");

		// The programmer's review is stored with e_or_p 0 and no rating, the employer's with 1 and
		// its rating. Once both exist, neither side gets a review link.
		assertEquals("Clear spec", query("select text from review where e_or_p=0 and rating is null"));
		assertEquals("Good work", query("select text from review where e_or_p=1 and rating=9"));
		assertFalse(pat.get("/servlet/Project?all=0&pid=" + pid).contains("MakeReview"));
		assertFalse(eve.get("/servlet/Project?all=0&pid=" + pid).contains("MakeReview"));

		User ann = signUp("ann", 1);
		// Someone outside the project is refused and a 2001-character review fails, so only the
		// two reviews remain.
		assertTrue(ann.get("/servlet/MakeReview?pid=" + pid + "&mode=2&review=Fine&rating=0").contains("Sorry, you can review only a project of yours"));
		assertTrue(pat.get("/servlet/MakeReview?pid=" + pid + "&mode=2&rating=0&review=" + "r".repeat(2001)).contains("Sorry, your review could not be posted"));
		assertEquals("2", query("select count(*) from review"));
	}

	@Test
	void ratingsListReviewsReceivedAsProgrammerOrEmployer() throws Exception
	{
		User eve = signUp("eve", 2);
		User pat = signUp("pat", 1);
		int pid = selected(eve, "eve", pat, "pat", 300);
		// encode keeps & and < inside the review value, and the ratings page must show them as
		// entities.
		eve.get("/servlet/MakeReview?pid=" + pid + "&mode=2&rating=9&" + encode("review", "Good work & <more>"));
		pat.get("/servlet/MakeReview?pid=" + pid + "&mode=2&review=Clear+spec&rating=0");

		String ratings = pat.get("/servlet/Ratings?login=pat");
		// The programmer's ratings list the project, the reviewing employer and the rating 9. The
		// employer's list names the programmer.
		assertTrue(ratings.contains(">Shop site</a></td>") && ratings.contains("login=eve\">eve") && ratings.contains("9\n</td>") && ratings.contains("Good work &amp; &lt;more&gt;"));
		assertTrue(pat.get("/servlet/Ratings?login=eve").contains("<td><a href=\"http://localhost:5014/servlet/UserProfile?login=pat\">pat</a></td>"));
	}

	@Test
	void rankingOrdersProgrammersByAverageRating() throws Exception
	{
		User eve = signUp("eve", 2);
		User pat = signUp("pat", 1);
		User ann = signUp("ann", 1);
		// Each selected call creates a new project, so one programmer gets ratings 7 and 8,
		// averaging 7.5, and the other gets 10. The higher average is listed first.
		for (int rating : new int[] { 7, 8 })
			eve.get("/servlet/MakeReview?mode=2&review=Fine&rating=" + rating + "&pid=" + selected(eve, "eve", pat, "pat", 300));
		eve.get("/servlet/MakeReview?mode=2&review=Best&rating=10&pid=" + selected(eve, "eve", ann, "ann", 300));

		String ranking = pat.follow(pat.get("/servlet/Open"), "Ranking");
		assertTrue(ranking.indexOf(">ann</a>") < ranking.indexOf(">pat</a>"));
		assertTrue(ranking.contains(">10.0</td>") && ranking.contains(">7.5</td>"));
	}

	@Test
	void payingMovesMoneyToProgrammerOnce() throws Exception
	{
		User eve = signUp("eve", 2);
		User pat = signUp("pat", 1);
		int pid = selected(eve, "eve", pat, "pat", 300);
		sql("update project set title='Shop & site' where proj_id=" + pid);
		String list = eve.follow(eve.get("/servlet/Account"), "Pay");
		assertTrue(list.contains("NAME=pid VALUE=" + pid) && list.contains(">Shop &amp; site</a>"));

		String form = eve.submit(list, "Transfer", "pid", String.valueOf(pid));
		assertTrue(form.contains("<strong>pat</strong>") && form.contains("<strong>Shop &amp; site</strong>"));
		// Transfers under 100 or over the employer's balance of 100 are refused and move nothing.
		assertTrue(eve.submit(form, "Transfer", "money", "99").contains("You can't transfer money less than Rs 100"));
		assertTrue(eve.submit(form, "Transfer", "money", "101").contains("Your account doesn't contain Rs.101"));
		assertEquals(100, balance("eve"));

		eve.submit(form, "Transfer", "money", "100");
		assertEquals(0, balance("eve"));
		// Paying 100 empties the employer's account. The programmer reaches 170: 100 at sign-up,
		// less 30 charged on the 300 bid, plus the 100 paid. The project then leaves the list to
		// pay.
		assertEquals(170, balance("pat"));
		assertFalse(eve.get("/servlet/Pay").contains("NAME=pid"));
	}

	@Test
	void transferIsOnlyForOwnProjectAndFromItsForm() throws Exception
	{
		User eve = signUp("eve", 2);
		User pat = signUp("pat", 1);
		User ann = signUp("ann", 2);
		int pid = selected(eve, "eve", pat, "pat", 300);

		// Another employer using the transfer form for this project is refused, and a GET carrying
		// the post fields is refused too. No balance changes and is_paid stays 0.
		assertTrue(ann.submit(ann.get("/servlet/Transfer?pid=" + pid), "Transfer", "money", "100").contains("You can pay only the programmer selected for your project"));
		assertTrue(eve.get("/servlet/Transfer?mode=post&username=pat&money=100&proj_id=" + pid).contains("Please log in and send the transfer from its form"));
		assertEquals("100 100 0", query("select (select balance from account,person where account.acc_num=person.acc_num and login='ann')||' '||(select balance from account,person where account.acc_num=person.acc_num and login='eve')||' '||(select is_paid from selected) from dual"));
	}

	@Test
	void transferShowsInBothSidesTransactions() throws Exception
	{
		User eve = signUp("eve", 2);
		User pat = signUp("pat", 1);
		int pid = selected(eve, "eve", pat, "pat", 300);
		eve.submit(eve.get("/servlet/Transfer?pid=" + pid), "Transfer", "money", "100");

		// Both users' transaction lists show the same row with the amount and the payee.
		String row = "<td><center>100</center></td>\n<td><center>Transfered to pat</center></td>";
		assertTrue(eve.get("/servlet/ViewAll").contains(row));
		assertTrue(pat.get("/servlet/ViewAll").contains(row));
	}

	@Test
	void withdrawRequestReachesAdministrator() throws Exception
	{
		User pat = signUp("pat", 1);
		String form = pat.follow(pat.get("/servlet/Account"), "Withdraw");
		// Amounts under 100 or over the balance of 100 are refused, as is a request sent as a
		// plain GET, and an accepted request only queues a cheque.
		assertTrue(pat.submit(form, "Withdraw", "amount", "99").contains("You can't withdraw money less than Rs 100"));
		assertTrue(pat.submit(form, "Withdraw", "amount", "101").contains("Your account doesn't contain Rs.101"));
		assertTrue(pat.get("/servlet/Withdraw?mode=post&amount=100").contains("Please log in and send the request from its form"));
		assertTrue(pat.submit(form, "Withdraw", "amount", "100").contains("You will soon recieve a cheque of Rs.100"));

		assertEquals("1", query("select count(*) from withdraw where is_proc=0"));
		assertTrue(admin().page.contains("todo=send&amount=100&login=pat"));
		// The balance stays 100 until the administrator sends the cheque.
		assertEquals(100, balance("pat"));
	}
}
