/*
 * Handles bidding on a project in two steps. A GET with mode=1 returns a form whose script checks
 * that the amount and days fields are filled and all digits, then sends them back as a GET with
 * mode=2 and conf=no. Any other mode is handed to doPost. doPost shows the project title, and if
 * the user already has a bid and conf is "no", it asks for confirmation through a POST form
 * carrying conf=done. Otherwise it deletes the earlier bid and inserts the new one in one
 * transaction, rolling back on any error.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// Lets a logged-in user place a bid on a project, or overwrite an earlier one.

public class Bid extends HttpServlet
{
	public void doGet( HttpServletRequest request,
						 HttpServletResponse response )
		throws ServletException, IOException
	{
		// pid is parsed first, so a missing or non-numeric pid throws on every path; as an int, it
		// carries only digits and a sign when echoed into the form and the SQL.
		int pid=Integer.parseInt(request.getParameter("pid"));

		int mode= Integer.parseInt(request.getParameter("mode"));
		System.out.println(mode);
		if (mode==1)
		{
			Connection conn = null;	

			response.setContentType("text/html");
			PrintWriter pout = response.getWriter();

			// loading jdbc drivers
			try
			{
				// A failed connection is only logged, and the form is still written in full.
				DriverManager.registerDriver( new oracle.jdbc.driver.OracleDriver() );
				conn = DriverManager.getConnection( Config.connectionInfo,
											Config.login,
											Config.passwd );
			}
			catch (SQLException sqle)
			{
				System.out.println("error in connecting");
			}
			pout.println("<html>");
			pout.println("<head>");
			pout.println("<title>Bid Project</title>");
			pout.println("</head>");
			pout.println("<body text=\"#000000\" bgcolor=\"#66FFFF\" link=\"#0000EF\" vlink=\"#51188E\" alink=\"#FF0000\">");
			pout.println("");
			pout.println("<script language=\"javascript\">");
			pout.println("");
			// validate submits the first form on the page only when isNum accepts both fields; the
			// submit button is type=button, so nothing is sent otherwise.
			pout.println("function validate(){");
			pout.println("if (isNum() ){");
			pout.println("  document.forms[0].submit();");
			pout.println("  }");
			pout.println("}");
			pout.println("");
			pout.println("function isNum()");
			pout.println("{");
			pout.println("   var expamt=document.forms[0].expamt.value;");
			pout.println("   var days=document.forms[0].days.value;");
			pout.println(" if(expamt == \"\")");
			pout.println(" {");
			pout.println("      alert(\"\\nThe expected amount field is empty.\\n\\nPlease enter valid data.\");");
			pout.println("      document.forms[0].expamt.focus();");
			pout.println("      return false;");
			pout.println("  }");
			pout.println("");
			pout.println(" if(days == \"\")");
			pout.println("{");
			pout.println("      alert(\"\\nThe days field is empty.\\n\\nPlease enter valid data.\");");
			pout.println("      document.forms[0].days.focus();");
			pout.println("      return false;");
			pout.println("      }");
			pout.println("");
			// Each character is compared as a one-character string, so only 0 to 9 pass: "250" is
			// accepted, while "2.5" stops at the dot and "-3" stops at the sign.
			pout.println("   for (var i = 0; i <expamt.length; i++) ");
			pout.println("   {");
			pout.println("   var ch = expamt.substring(i, i + 1);");
			pout.println("   if ((ch < \"0\") || (\"9\" < ch))");
			pout.println("    {");
			pout.println("      alert(\"\\nThe expected amount field accepts only numbers\");");
			pout.println("      document.forms[0].login.focus();");
			pout.println("      return false;");
			pout.println("      }");
			pout.println(" }");
			pout.println(" for (var i = 0; i <days.length; i++) ");
			pout.println("   {");
			pout.println("   var ch = days.substring(i, i + 1);");
			pout.println("");
			pout.println("   if (ch < \"0\" || \"9\" < ch)");
			pout.println("    {");
			pout.println("      alert(\"\\nThe days field accepts only numbers.\");");
			pout.println("      document.forms[0].login.focus();");
			pout.println("      return false;");
			pout.println("      }");
			pout.println("   ");
			pout.println("  }");
			pout.println("   return true;");
			pout.println("}");
			pout.println("");
			pout.println("</script>");
			pout.println("");
			pout.println("<center><b>Bid for project</b></center>");
			pout.println("");
			// The action is built from Config's server and port, so the form returns to this
			// servlet.
			pout.println("<form action=\""+Config.servletServer+Config.servletPort+"/servlet/Bid\">  ");
			pout.println("<p><br>");
			pout.println("<br>");
			pout.println("");
			pout.println("<p><br>");
			pout.println("<strong>Your bid for the project </strong><br>");
			pout.println("Rs.<input type=\"text\" name=\"expamt\"  size=10 maxlength=\"10\">");
			// The hidden fields carry the project id, mode 2 so the next GET goes to doPost, and
			// conf=no so an existing bid raises the overwrite question.
			pout.println("<input type=\"hidden\" name=\"pid\"  value="+pid+">");
			pout.println("<input type=\"hidden\" name=\"mode\"  value=2>");
			pout.println("<input type=\"hidden\" name=\"conf\"  value=\"no\">");
			pout.println("<p>");
			pout.println("<p>");
			pout.println("<p>");
			pout.println("<p><br>");
			pout.println("<strong>Number of days you require</strong><br>");
			pout.println("<input type=\"text\" name=\"days\" size=5 maxlength=\"5\">");
			pout.println("<p>");
			pout.println("<p><br>");
			pout.println("<strong>Additional details :</strong>");
			pout.println("<br>");
			pout.println("<TEXTAREA NAME=\"desc\" ROWS=8 COLS=60></textarea><br>");
			pout.println("<p><br>");
			pout.println("<br>");
			pout.println("<input type=button name=button value=\"Submit Bid\" OnClick=validate() >");
			pout.println("");
			pout.println("</form>");
			pout.println("");
			pout.println("<p>");
			pout.println("");
			pout.println("</body >");
			pout.println("</html>");
			pout.println("");
			pout.println("");
			pout.println("");
			pout.println("");
			pout.println("");
			pout.println("");
			pout.println("");
			pout.println("");
			pout.println("");
			pout.println("");
			pout.println("");
			pout.println("");
			pout.close();
			Constants.close(conn);
		}
		else
		{
			System.out.println(request.getParameter("desc"));
			// Any mode other than 1 goes to doPost, so the form's GET parameters are handled
			// exactly like the confirmation POST.
			doPost(request,response);
		}
	}
	/**
	 * Parses every bid field before checking the session, so a non-numeric expamt or days throws
	 * NumberFormatException before any page is written.
	 */
	public void doPost( HttpServletRequest request,
						 HttpServletResponse response )
		throws ServletException, IOException
	{
		PrintWriter pout = response.getWriter();
		response.setContentType("text/html");

		int pid=Integer.parseInt(request.getParameter("pid"));
		int expectedAmount=Integer.parseInt(request.getParameter("expamt"));
		int days=Integer.parseInt(request.getParameter("days"));
		String desc=request.getParameter("desc");
		String conf=request.getParameter("conf");

        HttpSession session = request.getSession( false );
		// Without a session nothing reaches the database; this short page is the whole reply.
		if (session == null)
		{
			pout.println("<html><body><h1>You are not logged on</h1></body></html>");
			return;
		}

        String login = (String) session.getValue("login");


		Connection conn = null;	

		// loading jdbc drivers
		try
		{
			DriverManager.registerDriver( new oracle.jdbc.driver.OracleDriver() );
			conn = DriverManager.getConnection( Config.connectionInfo,
										Config.login,
										Config.passwd );
		}
		catch (SQLException sqle)
		{
			System.out.println("error in connecting");
		}
		try{
		// Autocommit is off, so the delete and the insert below commit together or are undone
		// together by the rollback in the catch.
		conn.setAutoCommit(false);
		pout.println("<html>");
		pout.println("<head><title>Bid on Project</title></head><body text=\"#000000\" bgcolor=\"#66FFFF\" link=\"#0000EF\" vlink=\"#51188E\" alink=\"#FF0000\">");

		// If no project row matches, the heading is simply left out.
		String query="select title from project where (proj_id='"+pid+"')";
		Statement stat1 = conn.createStatement();
		ResultSet rs = stat1.executeQuery(query);
		if (rs.next())
		{
			pout.println("<h1>"+escapeHtml(rs.getString("title"))+"</h1>");
		}
		// Joins bid and project on the same pid and filters by the bound login, so any row means
		// this user already has a bid on an existing project.
		query="select * from bid,project where (project.proj_id="+pid+")and(bid.proj_id="+pid+")and(bid.login=?)";
		PreparedStatement pstat=conn.prepareStatement(query);
		pstat.setString(1,login);
		rs=pstat.executeQuery();
		// The first submission carries conf=no and gets the question, while the Yes form sends
		// conf=done and skips it; conf must be present whenever a row is found, since equals is
		// called on it.
		if ((rs.next())&&(conf.equals("no")))
		{
			System.out.println("already there");
			pout.println("<h2> You already have a bid on this project</h2>");
			pout.println("<h2> Do you want to overwrite your earlier bid? </h2>");
			pout.println("<form method=post action=\""+Config.servletServer+Config.servletPort+"/servlet/Bid\">  ");
			pout.println("<input type=\"hidden\" name=\"conf\"  value=\"done\">");
			pout.println("<input type=\"hidden\" name=\"pid\"  value="+pid+">");
			// The Yes form repeats the amount, the days and the escaped description, so the
			// confirming POST can insert without asking again.
			pout.println("<input type=\"hidden\" name=\"expamt\"  value="+expectedAmount+">");
			pout.println("<input type=\"hidden\" name=\"days\"  value="+days+">");
			pout.println("<input type=\"hidden\" name=\"desc\"  value=\""+escapeHtml(desc)+"\">");
			pout.println("<input type=submit name=button value=\"Yes\">");
			pout.println("</form>");
			// No sends the user to a static page and leaves the earlier bid untouched.
			pout.println("<form method=post action=\""+Config.htmlUrl+"Cancel.html\">  ");
			pout.println("<input type=submit name=button value=\"No\">");
			pout.println("</form>");
		}
		else
		{
			// java.sql.Date.toString gives yyyy-mm-dd, which matches the TO_DATE format in the
			// insert.
			java.sql.Date r = new java.sql.Date(System.currentTimeMillis());
			System.out.println(r);
			System.out.println("changing...");
			// Deleting first turns the insert into a replacement, so this path leaves one bid per
			// user and project; with no earlier bid, the delete affects nothing.
			pstat=conn.prepareStatement("delete from bid where (proj_id="+pid+")and(login=?)");
			pstat.setString(1,login);
			pstat.executeUpdate();
			// A positional insert, so the value order (project id, login, amount, date, days,
			// description) must match the bid table's columns.
			pstat=conn.prepareStatement("insert into bid values("+pid+",?,"+expectedAmount+",TO_DATE(?,'YYYY-MM-DD'),"+days+",?)");
			pstat.setString(1,login);
			pstat.setString(2,r.toString());
			pstat.setString(3,desc);
			pstat.executeUpdate();
			System.out.println("changed");
			System.out.println(desc);
			// The commit runs only after both statements succeed; an exception before it leaves
			// both uncommitted for the rollback.
			conn.commit();
			pout.println("<h2>Bid Placed</h2>");
		}
		
		pout.println("</body></html>");
		pout.close();
		// Reached only on success; the catch closes the connection itself.
		conn.close();
		}catch(Exception ne)
		{
			System.out.println("error");
			// Rolling back undoes the delete when the insert fails, so the earlier bid survives.
			Constants.rollback(conn);
			pout.println("<h2>Sorry, the bid could not be placed</h2></body></html>");
			Constants.close(conn);
		}

		System.out.println("sent out...");
}

	/**
	 * Replaces the five HTML-special characters with entities so that text can sit in element
	 * content or in double-quoted attributes; String.valueOf turns null into "null". For example,
	 * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String s)
	{
		String text = String.valueOf(s);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
