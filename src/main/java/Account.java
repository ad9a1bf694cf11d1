/*
 * Writes an HTML page with the balance of the account that belongs to the session's login, found
 * by joining account and person on acc_num, then links to the account's servlets built through
 * Open.link. It depends on Open.doPost having stored login in the session, and a request without a
 * session gets only the expired-login text.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// Shows the logged-in user's balance, with links to the account's pages.

public class Account extends HttpServlet
{
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException
	{
		Connection con=null;

		// Passing false means a visitor without a session is not given a new, empty one, so that
		// visitor ends at the expired-login text.
		HttpSession session = request.getSession(false);

		response.setContentType("text/html");
		PrintWriter out=response.getWriter();
		if(session==null)
		{
			out.println("Your Login has expired.");
			return;
		}
		String login=(String)session.getValue("login");

		try
		{
			System.out.println("Making connection......");
			DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
			con = DriverManager.getConnection(Config.connectionInfo,Config.login,Config.passwd);
			System.out.println("Connected");
		}
		catch (SQLException E)
		{	System.out.println("Unable to make connection");}

		try
		{
			PreparedStatement pstmt=con.prepareStatement("select balance from account,person where (account.acc_num=person.acc_num)and(login=?)");
			pstmt.setString(1,login);
			ResultSet rs=pstmt.executeQuery();
			// The query is expected to give one row for the login, and getInt(1) then reads that
			// row's balance.
			rs.next();

			HTMLGen.makeHeader("Account of "+login,out);
			out.println("<center><font face=\"Helvetica\"><font size=5>Balance : Rs."+rs.getInt(1)+"</font></font></center>");
			pstmt.close();
			HTMLGen.makeSpace(out);
			Open.link(out,"ViewAll","View All Transactions");
			Open.link(out,"Withdraw","Withdraw Money");
			Open.link(out,"Pay","Pay a Programmer");
			Open.link(out,"Open","Back to Main Page");
			HTMLGen.makeFooter(out);
			con.close();
			out.close();
		}
		catch(SQLException E)
		{
			System.out.println("Unable to execute query for balance");
		}
	}
}
