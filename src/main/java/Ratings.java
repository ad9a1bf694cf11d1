/*
 * Lists the reviews attached to one login taken from a request parameter, with no session check.
 * The login is first looked up in programmer: if found, the page shows reviews of projects where
 * that login is the selected programmer, each with its rating and text. Otherwise the login is
 * treated as an employer, and the page shows ratings for projects that login created. Both
 * branches print the table header only with the first row, so an empty result yields a no-reviews
 * message instead.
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

import oracle.jdbc.driver.OracleDriver;

public class Ratings extends HttpServlet

{

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{

		Connection con = null;
		PreparedStatement ps;
		int flag;
		ResultSet rs1,rs2;
		String query;
		
		System.out.println("aagaya");
		String login=request.getParameter("login");
		System.out.println("beep");
		System.out.println(login);
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		
		// On connection failure only a console message is written; con stays null, the next
		// prepareStatement throws, and the catch below ends the request with an empty response.
		try{
		        DriverManager.registerDriver(new OracleDriver());
		        con=DriverManager.getConnection("jdbc:oracle:thin:@db.example:1521:GEN",Config.login,Config.passwd);
       		}catch(SQLException sqlex){System.out.println("error in connecting");}

		try
		{
			// flag turns to 1 once the header has been written; afterwards it decides between
			// closing the table and printing the no-reviews message.
			flag=0;
			query="select comments from programmer where programmer.login=?";
			ps=con.prepareStatement(query);
			ps.setString(1,login);
			rs2=ps.executeQuery();
                       	System.out.println("pid2");
			// a login found among programmers shows reviews received as programmer, otherwise as employer
			if(rs2.next())
			{
				System.out.println("program balle");
                        	// Chains selected, project, create_proj and review on proj_id, so each
                        	// row carries the project, its creator as login and an e_or_p=1 review
                        	// of it; a project with several such reviews yields one row per
                        	// review.
                        	query="select project.proj_id as pid, project.title as title,create_proj.login as login,review.rating as rating,review.text as text from project,create_proj,review,selected where (selected.login_p=?) and (selected.proj_id=project.proj_id) and(selected.proj_id=create_proj.proj_id) and (selected.proj_id=review.proj_id) and (review.e_or_p=1)";
				ps=con.prepareStatement(query);
				ps.setString(1,login);
				rs1=ps.executeQuery();
				System.out.println("program balle query balle");
				out.println("<html>");
				out.println("<head><title>Reviews</title></head><body bgcolor=\"cyan\">");
				// count numbers the displayed reviews from 1.
				int count=1;

				while(rs1.next())
				{
					System.out.println("program balle loop balle");
					if(flag==0)
				{
					out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" BORDER=1 CELLPADDING=1 >");
					out.println("<tr>");
					out.println("<td NOSAVE ALIGN=center>");
					out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" BORDER=1 CELLPADDING=1 >");
					out.println("<tr>");
					out.println("<td nosave align=center width=\"100\">Sl No</td>");
					out.println("<td nosave align=center width=\"350\">Project Title</td>");
					out.println("<td nosave align=center width=\"250\">Employer</td>");
					out.println("<td nosave align=center width=\"200\">Rating</td>");
					out.println("</tr>");
					out.println("</table>");
					out.println("</center>");
					out.println("</td>");
					out.println("</tr>");
					flag=1;
				}	

					// Each review takes two outer rows: an inner one-row table with number, title
					// link, employer link and rating, then a row with the escaped review text.
					out.println("<tr>");
					out.println("<td WIDTH=\"900\">");
					out.println("<center><table BGCOLOR=\"#99FFCC\" BORDER=1 CELLPADDING=1 >");
					out.println("<tr>");
					out.println("<td nosave align=center WIDTH=\"100\">"+count+"</td>");
					out.println("<td nosave align=center width=\"350\"><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Project?all=0&pid="+rs1.getInt("pid")+"\">"+HTMLGen.escape(rs1.getString("title"))+"</a></td>");
					out.println("<td nosave align=center WIDTH=\"250\">");
					out.println("<A HREF=\""+Config.servletServer+Config.servletPort+"/servlet/UserProfile?login="+HTMLGen.escape(rs1.getString("login"))+"\">"+HTMLGen.escape(rs1.getString("login")));
					out.println("</td>");
					out.println("<td nosave align=center WIDTH=\"200\">");
					out.println(rs1.getInt("rating"));
					out.println("</td>");
					out.println("</tr>");
					out.println("</table>");
					out.println("</center>");
					out.println("</td>");
					out.println("</tr>");
					out.println("<tr>");
					out.println("<td>");
					out.println(HTMLGen.escape(rs1.getString("text")));
					out.println("</td>");
					out.println("</tr>");
					count++;
		
				}
				if(flag!=0) {
					out.println("</table>");
					out.println("</center>");
				}
				else
				{
					// The login is escaped because it comes straight from the request.
					out.println("<h1>There are no reviews for "+HTMLGen.escape(login)+" to show</h1>");

				}
				out.println("</html>");
				out.close();
				con.close();
				return;
			}
			else
			{
				System.out.println("employer balle");
			 	// Any login not found in programmer lands here, including one not in any table,
			 	// which simply finds no rows. The query pairs each project the login created with
			 	// its selected programmer and that project's e_or_p=0 reviews.
			 	query="select project.proj_id as id, project.title as title, selected.login_p as login, review.rating as rating from project,selected,review,create_proj where (create_proj.login=?) and (create_proj.proj_id = project.proj_id) and (create_proj.proj_id = selected.proj_id) and (review.proj_id=selected.proj_id) and (review.e_or_p=0)";
				ps=con.prepareStatement(query);
				ps.setString(1,login);
				rs1=ps.executeQuery();
				out.println("<html>");
				out.println("<head><title>Reviews </title></head><body bgcolor=\"cyan\">");
				int count=1;

				while(rs1.next())
				{
					if(flag==0)
				{
					out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" BORDER=1 CELLPADDING=1 >");
					out.println("<tr>");
					out.println("<td>Sl No:</td>");
					out.println("<td>Project Title :</td>");
					out.println("<td>Programmer :</td>");
					out.println("<td>Rating :</td>");
					out.println("</tr>");
					flag=1;
				}
					out.println("<tr>");
					out.println("<td>"+count+"</td>");
					out.println("<td><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Project?all=0&pid="+rs1.getInt("id")+"\">"+HTMLGen.escape(rs1.getString("title"))+"</a></td>");
					out.println("<td><a href=\""+Config.servletServer+Config.servletPort+"/servlet/UserProfile?login="+HTMLGen.escape(rs1.getString("login"))+"\">"+HTMLGen.escape(rs1.getString("login"))+"</a></td>");
					// The rating is read as a string here, so its database text form is printed.
					out.println("<td>"+rs1.getString("rating")+"</td>");
					out.println("</tr>");
					count++;
				}
				if(flag==1) {
					out.println("</table>");
					out.println("</center>");
				}
				else
				{
					out.println("<h1>There are no reviews for "+HTMLGen.escape(login)+" to show</h1>");

				}
				out.println("</html>");
				out.close();
				con.close();
				return;
			}
		}
		catch(Exception exw)
		{
			// Errors in either branch are only logged; output already written stays as the
			// response.
			System.out.println("HELLO...Why are you making errors in employee??");
		}
	}
}
