/*
 * Checks a posted login and password against the person table. On a match it opens a session
 * holding the login and writes the main page of links. A GET writes the same page again for
 * whoever the existing session names. The session's login value set here is what Account reads.
 * link is static, so Account builds its links the same way.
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

import oracle.jdbc.driver.OracleDriver;

// Logs a programmer or employer in and shows the main page with links to the user's pages.

public class Open extends HttpServlet{

	public void doGet(HttpServletRequest req,HttpServletResponse res)throws ServletException,IOException{

		HttpSession session=req.getSession(false);
		res.setContentType("text/html");
		PrintWriter out=res.getWriter();

		if(session==null)
			out.println("Your Login has expired.");
		else
			mainPage(out,(String)session.getValue("login"));
		out.close();
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)throws ServletException,IOException{

		String login=req.getParameter("login");
		String passwd=req.getParameter("passwd");

		Connection con = null;
		ResultSet  rs=null;

		res.setContentType("text/html");
		PrintWriter out = res.getWriter();

		try{
			System.out.println("Connecting......");
			DriverManager.registerDriver(new OracleDriver());
			con = DriverManager.getConnection(Config.connectionInfo,Config.login,Config.passwd);
			System.out.println("Connected");
		}
		catch(SQLException e){System.out.println("error in connecting");}

		try
		{
			PreparedStatement st=con.prepareStatement("select pasword from person where (login=?)");
			st.setString(1,login);
			rs=st.executeQuery();

			// No row means the login is unknown, and a row whose stored password differs from the
			// posted one gets a different message. Both point to the try-again page.
			if(rs.next()!=true)
				tryAgain(out,"Login Failure");
			else if(!rs.getString(1).equals(passwd))
				tryAgain(out,"The password is invalid");
			else
			{
				// The session is created only after the password matches, so a failed attempt
				// leaves no session behind.
				HttpSession session=req.getSession(true);
				session.putValue("login",login);
				mainPage(out,login);
			}
			con.close();
			out.close();
		}
		catch(SQLException e)
		{
			System.out.println(e);
		}
	}

	void tryAgain(PrintWriter out,String why){

		HTMLGen.makeHeader("Sorry",out);
		out.println("<h3> "+why+"</h3>");
		out.println("<h3>Please <a href=\""+Config.htmlUrl+"jsTry.html\">Try Again</a></h3>");
		HTMLGen.makeFooter(out);
	}

	public void mainPage(PrintWriter out,String login){

		HTMLGen.makeHeader("Welcome User "+login,out);
		HTMLGen.makeSpace(out);
		link(out,"Project?all=1&pid=0","View All Projects");
		link(out,"Search?mode=1","Search Projects");
		link(out,"Ranking","Programmer Rankings");
		link(out,"Mesg1?mbid=1&new=1&mode=0&oneGo=1","Personal Messages");
		link(out,"Mesg1?mbid=3&new=1&mode=0&oneGo=1","General Notice Board");
		link(out,"EditProfile","Edit Profile");
		link(out,"UserProfile?login="+login,"View Your Profile");
		link(out,"Account","Your Account");
		HTMLGen.makeFooter(out);
	}

	static void link(PrintWriter out,String servlet,String text){
		// Links are absolute, made from Config.servletServer, Config.servletPort and /servlet/.
		// For example, link(out,"Account",...) points at that host's /servlet/Account.
		out.println("<center><font face=\"Helvetica\"><font size=5><a href=\""+Config.servletServer+Config.servletPort+"/servlet/"+servlet+"\">"+text+"</a></font></font></center>");
	}
}
