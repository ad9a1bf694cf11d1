/*
 * Checks the message boards through the pages: posting to a person, a project board, the general
 * board and the administrator board, paging and deleting on a board, reading with reply, and
 * markup shown as text. The post helper opens the compose form with blank fields and submits it
 * with recipient, subject and a body made from the subject. As the asserts show, board 3 in
 * requests is stored as board_id 0, board 4 as board_id 1, board 1 uses the recipient's own board,
 * and board 2 the project's.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MessageTest extends AppHarness
{
	static String post(User from, int mbid, int pbid, String to, String subject) throws Exception
	{
		String form = from.get("/servlet/Post?mode=1&mbid=" + mbid + "&new=0&text=+&subject=+&sender=+&re=0&pbid=" + pbid);
		return from.submit(form, "Post", "sender", to, "subject", subject, "message", "Text of " + subject);
	}

	@Test
	void postGoesToPersonProjectGeneralOrAdministratorBoard() throws Exception
	{
		User eve = signUp("eve", 2);
		signUp("pat", 1);
		int pid = project("Shop site", "eve", "2030-01-01");
		String board = query("select board_id from project where proj_id=" + pid);

		assertTrue(post(eve, 1, 0, "pat", "Hello").contains("Your message has been posted"));
		post(eve, 2, Integer.parseInt(board), "Project Notice Board", "Spec");
		post(eve, 3, 0, "General Notice Board", "News");
		post(eve, 4, 0, "admin", "Help");
		// The personal message lands on the recipient's board with the sender's login and is_new
		// 1.
		assertEquals("Hello eve 1", query("select subject||' '||sender||' '||is_new from message,person where message.board_id=person.board_id and login='pat'"));
		assertEquals("Spec", query("select subject from message where board_id=" + board));
		assertEquals("News", query("select subject from message where board_id=0"));
		assertEquals("Help", query("select subject from message where board_id=1"));

		// An unknown recipient is refused and adds no row, so the count stays at the four posted
		// above.
		assertTrue(post(eve, 1, 0, "nobody", "Lost").contains("Sorry the person you wanted to send message to didn't exist"));
		assertEquals("4", query("select count(*) from message"));
	}

	@Test
	void boardsListTenMessagesAPageAndDeleteTickedOnes() throws Exception
	{
		User eve = signUp("eve", 2);
		User pat = signUp("pat", 1);
		for (int i = 1; i <= 12; i++)
			post(eve, 1, 0, "pat", "Note" + i);

		String first = pat.follow(pat.get("/servlet/Open"), "Mesg1?mbid=1");
		// With twelve notes, the first page stops at Note10 and offers NEXT. The second page holds
		// Note11 and Note12 and offers PREV.
		assertTrue(first.contains(">Note10</a>") && !first.contains(">Note11</a>") && first.contains("NEXT"));
		String second = pat.follow(first, "oneGo=2");
		assertTrue(second.contains(">Note12</a>") && !second.contains(">Note10</a>") && second.contains("PREV"));
		assertTrue(pat.follow(second, "oneGo=1").contains(">Note1</a>"));

		// Ticking value 11 on the second page removes Note11, while Note12 stays.
		pat.submit(second, "Mesg1", "SelMsg1", "11");
		String all = pat.get("/servlet/Mesg1?mbid=1&new=0&mode=0&oneGo=2");
		assertFalse(all.contains(">Note11</a>"));
		assertTrue(all.contains(">Note12</a>"));

		post(pat, 3, 0, "General Notice Board", "News");
		assertTrue(eve.follow(eve.get("/servlet/Open"), "Mesg1?mbid=3").contains(">News</a>"));
		int board = Integer.parseInt(query("select board_id from project where proj_id=" + project("Shop site", "eve", "2030-01-01")));
		post(eve, 2, board, "Project Notice Board", "Spec");
		assertTrue(pat.follow(pat.get("/servlet/Project?all=0&pid=1"), "mbid=2").contains(">Spec</a>"));
		post(pat, 4, 0, "admin", "Help");
		User admin = admin();
		assertTrue(admin.follow(admin.page, "mbid=4").contains(">Help</a>"));
		// A programmer's delete request against board 4 leaves the administrator message in place.
		pat.get("/servlet/Mesg1?mbid=4&new=0&mode=1&oneGo=1&cnt=1&SelMsg1=1");
		assertEquals("Help", query("select subject from message where board_id=1"));
	}

	@Test
	void boardOfLoginWithQuoteListsItsMessages() throws Exception
	{
		User eve = signUp("eve", 2);
		sql("insert into email_add values ('neil@example.com',1,'c-neil')");
		User neil = new User();
		// A login that contains a quote must still see its own board's messages.
		neil.submit(neil.get("/servlet/SignUp?confirm_id=c-neil"), "SignUp", "login", "o'neil", "passwd", "neilpw", "name", "Neil", "address", "1 Road");
		neil = logIn("o'neil", "neilpw");
		post(eve, 1, 0, "o'neil", "Hello");
		assertTrue(neil.get("/servlet/Mesg1?mbid=1&new=1&mode=0&oneGo=1").contains(">Hello</a>"));
	}

	@Test
	void readMessageShowsItMarksItReadAndOffersReply() throws Exception
	{
		User eve = signUp("eve", 2);
		User pat = signUp("pat", 1);
		post(eve, 1, 0, "pat", "Start date");

		String message = pat.follow(pat.get("/servlet/Mesg1?mbid=1&new=1&mode=0&oneGo=1"), "ReadMessage");
		assertTrue(message.contains("Start date") && message.contains(">Text of Start date</textarea>"));
		assertTrue(message.contains("name=\"sender\" value=\"eve\""));
		// Opening the message clears is_new, so it drops out of the list of new messages.
		assertEquals("0", query("select is_new from message"));
		assertFalse(pat.get("/servlet/Mesg1?mbid=1&new=1&mode=0&oneGo=1").contains("ReadMessage"));

		String reply = pat.submit(message, "Post");
		// The reply button carries the sender as recipient and puts Re: before the subject.
		assertTrue(reply.contains("value=\"eve\"") && reply.contains("value=\"Re:Start date\""));
		pat.submit(reply, "Post", "message", "Monday");
		assertTrue(eve.get("/servlet/Mesg1?mbid=1&new=1&mode=0&oneGo=1").contains(">Re:Start date</a>"));
	}

	@Test
	void readMessageShowsMarkupAsTextAndMarksGeneralOneRead() throws Exception
	{
		User eve = signUp("eve", 2);
		User ann = signUp("ann", 1);
		eve.submit(eve.get("/servlet/Post?mode=1&mbid=3&new=0&text=+&subject=+&sender=+&re=0&pbid=0"), "Post", "subject", "Rates", "message", "Fees < 25 & up");
		String message = ann.follow(ann.get("/servlet/Mesg1?mbid=3&new=1&mode=0&oneGo=1"), "ReadMessage");
		// The body's < and & come back as entities inside the textarea, and reading a
		// general-board message clears its is_new too.
		assertTrue(message.contains(">Fees &lt; 25 &amp; up</textarea>"));
		assertEquals("0", query("select is_new from message where board_id=0"));
	}
}
