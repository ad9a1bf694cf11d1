/*
 * Drives the administrator's side through the pages: logging in, the pending lists on the
 * administrator page, entering, clearing and deleting cheques, sending a cheque for a withdrawal
 * request, and the balance pages. Each test acts through links and forms and then checks both the
 * HTML and the database rows. Account 0's balance moves in the same direction as the user's on
 * each cheque, which the asserts use to check both sides of each money movement.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdminTest extends AppHarness
{
	@Test
	void logInShowsPendingChequesWithdrawRequestsAndMessages() throws Exception
	{
		User pat = signUp("pat", 1);
		pat.submit(pat.get("/servlet/Withdraw"), "Withdraw", "amount", "100");
		pat.get("/servlet/Post?mode=2&mbid=4&pbid=0&sender=admin&subject=Help&message=Where");
		// The cheque rows go in directly with SQL, so the administrator page is checked for a
		// pending cheque without using the cheque form.
		sql("insert into to_clear values ('77','City Bank',TO_DATE('2026-05-01','YYYY-MM-DD'),(select acc_num from person where login='pat'))");
		sql("insert into cheque values ('77','City Bank',300,TO_DATE('2026-05-01','YYYY-MM-DD'))");

		String page = admin().page;
		assertTrue(page.contains("<td>77</td>") && page.contains("<td>300</td>") && page.contains("<td>2026-05-01</td>"));
		assertTrue(page.contains("todo=send&amount=100&login=pat"));
		// The red 1 is the count shown for the single message posted to board 4 above.
		assertTrue(page.contains("color=\"#FF0000\">1</font>"));
	}

	@Test
	void logInRefusesUnknownLoginAndWrongPassword() throws Exception
	{
		User someone = new User();
		assertTrue(someone.post("/servlet/Admin", "login", "nobody", "passwd", "x").contains("Login Failure"));
		assertTrue(someone.post("/servlet/Admin", "login", "sam", "passwd", "x").contains("The password is invalid"));
		// Following the page's try-again link must reach the administrator login form, not the
		// user one.
		assertTrue(someone.follow(someone.page, "jsTry.html").contains("action=\"/servlet/Admin\""));
	}

	@Test
	void chequeEnteredOnChequePageIsPending() throws Exception
	{
		signUp("pat", 1);
		User admin = admin();
		String form = admin.follow(admin.page, "Cheque.html");
		admin.submit(form, "NewCheques", "chq_no", "501", "bank", "Bank <North>", "amnt", "250", "login", "pat", "month", "3", "day", "07", "year", "2026");

		String page = admin.follow(admin.page, "Admin?todo=refresh");
		assertTrue(page.contains("<td>501</td>") && page.contains("<td>250</td>") && page.contains("<td>2026-03-07</td>") && page.contains("<td>pat</td>"));
		// The bank name typed with angle brackets comes back as entities, so the page shows it as
		// text.
		assertTrue(page.contains("<td>Bank &lt;North&gt;</td>"));
	}

	@Test
	void chequeForUnknownLoginLeavesNoRows() throws Exception
	{
		User pat = signUp("pat", 1);
		pat.submit(pat.get("/servlet/Withdraw"), "Withdraw", "amount", "100");
		User admin = admin();
		assertTrue(admin.post("/servlet/NewCheques", "chq_no", "504", "bank", "City Bank", "amnt", "250", "login", "nobody", "month", "3", "day", "07", "year", "2026")
				.contains("The cheque could not be added."));
		// Both the new-cheque form and the send-cheque form refuse a login that has no person row,
		// each with its own message.
		assertTrue(admin.submit(admin.follow(admin.get("/servlet/Admin?todo=refresh"), "todo=send"), "SendCheques", "login", "nobody", "chq_no", "901", "bank", "City Bank",
				"month", "4", "day", "02", "year", "2001").contains("The cheque could not be sent."));
		// After both refusals no cheque row and no sent-cheque row exist, the withdrawal request
		// is still unprocessed, and account 0 still holds 0.
		assertEquals("0 0", query("select (select count(*) from cheque)||' '||(select count(*) from chq_sent) from dual"));
		assertEquals("1", query("select count(*) from withdraw where is_proc=0"));
		assertEquals("0", query("select balance from account where acc_num=0"));
	}

	@Test
	void clearedChequeCreditsUserAndBank() throws Exception
	{
		User pat = signUp("pat", 1);
		User admin = admin();
		admin.post("/servlet/NewCheques", "chq_no", "502", "bank", "City Bank", "amnt", "250", "login", "pat", "month", "3", "day", "07", "year", "2026");

		admin.follow(admin.get("/servlet/Admin?todo=refresh"), "todo=clear");
		// Clearing a 250 cheque adds 250 on each side: the programmer's sign-up balance of 100
		// becomes 350, and account 0 goes from 0 to 250.
		assertEquals(350, balance("pat"));
		assertEquals("250", query("select balance from account where acc_num=0"));
		assertTrue(pat.get("/servlet/ViewAll").contains("<td><center>250</center></td>\n<td><center>Deposited</center></td>"));
		assertFalse(admin.get("/servlet/Admin?todo=refresh").contains("<td>502</td>"));
	}

	@Test
	void deletedChequeMovesNoMoney() throws Exception
	{
		signUp("pat", 1);
		User admin = admin();
		admin.post("/servlet/NewCheques", "chq_no", "503", "bank", "City Bank", "amnt", "250", "login", "pat", "month", "3", "day", "07", "year", "2026");

		admin.follow(admin.get("/servlet/Admin?todo=refresh"), "todo=delete");
		assertFalse(admin.get("/servlet/Admin?todo=refresh").contains("<td>503</td>"));
		// Deleting leaves both balances at their starting values, 100 and 0.
		assertEquals(100, balance("pat"));
		assertEquals("0", query("select balance from account where acc_num=0"));
	}

	@Test
	void chequeSentForWithdrawRequestDebitsUserAndBank() throws Exception
	{
		User pat = signUp("pat", 1);
		pat.submit(pat.get("/servlet/Withdraw"), "Withdraw", "amount", "100");
		User admin = admin();

		String form = admin.follow(admin.page, "todo=send");
		assertTrue(form.contains("name=\"amnt\" size=\"10\" value=\"100\"") && form.contains("name=\"login\" value=\"pat\""));
		// Amount and login come prefilled from the request. The cheque of 100 takes the programmer
		// from 100 to 0 and account 0 from 0 to -100.
		admin.submit(form, "SendCheques", "chq_no", "900", "bank", "City Bank", "month", "4", "day", "02", "year", "2001");
		assertEquals(0, balance("pat"));
		assertEquals("-100", query("select balance from account where acc_num=0"));
		assertTrue(pat.get("/servlet/ViewAll").contains("<td><center>100</center></td>\n<td><center>Withdrawn</center></td>"));
		assertFalse(admin.get("/servlet/Admin?todo=refresh").contains("todo=send"));
	}

	@Test
	void balancesAreShownToAdministratorsOnly() throws Exception
	{
		User pat = signUp("pat", 1);
		sql("update account set balance=4000 where acc_num=0");
		User admin = admin();
		String page = admin.page;

		assertTrue(admin.follow(page, "BankAccount?uorb=0").contains("Balance :4000"));
		// uorb=0 shows account 0's balance as set above, and uorb=1 shows -100 while one
		// programmer holds 100. A programmer asking for either page gets the Sorry page.
		assertTrue(admin.follow(page, "BankAccount?uorb=1").contains("Balance :-100"));
		assertTrue(pat.get("/servlet/BankAccount?uorb=0").contains("Sorry"));
	}
}
