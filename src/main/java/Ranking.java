/*
 * Shows logged-in users a table of programmers ranked by their average review rating. Without a
 * session it returns an Access Denied page and touches no database. Otherwise it opens a
 * connection, runs one aggregate query and writes one row per programmer.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.jdbc.driver.OracleDriver;

public class Ranking extends HttpServlet
{

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		Connection con = null;

		Statement stmt;

		response.setContentType("text/html");
		
		PrintWriter out = response.getWriter();
	
	
		// getSession(false) never creates a session, so anonymous visitors reach the denial page.
		HttpSession ses=request.getSession(false);
		String log;

		if(ses!=null)
		{
			log=(String)ses.getValue("login");	
		}
	
		else
		{
			out.println("<html>");
			out.println("<head><title>Access Denied</title></head><body bgcolor=\"cyan\">");	
			out.println("<h1>You are not logged on</h1>");			
			out.println("</body>");
			out.println("</html>");
			out.close();
			return;
		}

		// If connecting fails, only a console message results; con stays null, createStatement
		// below throws, and the final catch leaves the response without a page.
		try
		{
		        DriverManager.registerDriver(new OracleDriver());
		        con=DriverManager.getConnection("jdbc:oracle:thin:@db.example:1521:GEN",Config.login,Config.passwd);
       		}catch(SQLException sqlex)
		{System.out.println("error in connecting");}

		try
		{
			
			stmt=con.createStatement();
			// The average is sum divided by count per login, e.g. ratings 4 and 5 give 9/2 = 4.5.
			// Only e_or_p=1 reviews on projects where the login is the selected programmer count,
			// so programmers without such a review never appear. Rows are ordered highest average
			// first.
			String query= "select login,sum(review.rating)/count(review.rating) as avg from programmer,selected,review where (selected.login_p=programmer.login)and(selected.proj_id=review.proj_id)and(e_or_p=1) group by login order by avg desc";
			ResultSet rs = stmt.executeQuery(query);
			out.println("<html>");
			out.println("<head>");
			out.println("<title>Programmer Rankings</title>");
			out.println("</head>");
			out.println("<body text=\"#000000\" bgcolor=\"#66FFFF\" link=\"#0000EF\" vlink=\"#51188E\" alink=\"#FF0000\">    ");
			out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" BORDER=1 CELLPADDING=1 >");
			out.println("<tr>");
			out.println("<td NOSAVE ALIGN=center>Sl No:</td>");
			out.println("<td NOSAVE ALIGN=center>Programmer</td>");
			out.println("<td NOSAVE ALIGN=center>Avg Rating</td>");
			out.println("</tr>");
			// count gives the displayed rank, so tied averages still get consecutive numbers.
			int count=1;

			while(rs.next())
			{
				out.println("<tr>");
				out.println("<td NOSAVE ALIGN=center>"+count+"</td>");
				out.println("<td NOSAVE ALIGN=center><a href=\""+Config.servletServer+Config.servletPort+"/servlet/UserProfile?login="+HTMLGen.escape(rs.getString("login"))+"\">"+HTMLGen.escape(rs.getString("login"))+"</a></td>");
				out.println("<td NOSAVE ALIGN=center>"+rs.getFloat("avg")+"</td>");
				count++;
				out.println("</tr>");
			}

					out.println("</table>");
					out.println("</center>");
					out.println("<br>");
					out.println("<br>");
					out.println("<h2>The ranking above shows only programmers who have received at least one review</h2>");
					out.println("</body>");
					out.println("</html>");
					out.close();
					con.close();
					return;

		}	
		catch(Exception e) {System.out.println("error"); }

		
	}
}
