/*
 * Shows a review form for project pid and stores the submitted review. doGet handles only mode 1.
 * It checks whether the session's login appears in the programmer table. A programmer gets a
 * text-only form naming the project's creator. Anyone else gets a form naming the project's
 * selected programmer, with a 1–10 rating. Both forms send mode=2 and pid back to this servlet, so
 * the submission reaches doGet and is passed to doPost. doPost checks that the login belongs to
 * the project and then inserts one review row. Both methods need a session holding "login";
 * without one they write no page.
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

import oracle.jdbc.driver.OracleDriver;

//MakeReview shows the review form for a project and stores the submitted review:
//a programmer reviews the employer, an employer reviews and rates the programmer
public class MakeReview extends HttpServlet {
/**
 * Replaces the five HTML-significant characters with entities, so database values and the login
 * can go into element text or quoted attributes. Null yields null. For example, "a<b & 'c'"
 * becomes "a&lt;b &amp; &#39;c&#39;".
 */
private static String escapeHtml(String s)
{
	if (s == null) return null;
	StringBuffer sb = new StringBuffer(s.length());
	for (int n = 0; n < s.length(); n++)
	{
		char c = s.charAt(n);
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
public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
	
	int mode=0,pid=0;
	System.out.println("aagaya");
	// pid and mode must be integer parameters; a missing or non-numeric value throws
	// NumberFormatException out of doGet before anything is written.
	pid=Integer.parseInt(request.getParameter("pid"));
	mode=Integer.parseInt(request.getParameter("mode"));
	
	if(mode==1)// show the review form, any other mode stores the review
	{
		Connection con=null;
		
		System.out.println("beep");
		System.out.println(pid);
		response.setContentType("text/html");
		PrintWriter out=response.getWriter();
		// getSession(false) never creates a session, so a visitor without one gets an empty
		// response in mode 1.
		HttpSession session = request.getSession(false);
		if (session!=null)
		{
			String login=(String)session.getValue("login");
			try
			{
				DriverManager.registerDriver( new OracleDriver());
				con=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN",Config.login,Config.passwd);
			}
			catch(SQLException sql)
			{
				System.out.println("error in connecting");
			}
			try
			{
				 // A matching programmer row chooses the programmer form below; no row chooses the
				 // employer form.
				 PreparedStatement stmtlogin=con.prepareStatement("select login from programmer where programmer.login=?");
				 stmtlogin.setString(1,login);
				 ResultSet rs_login=stmtlogin.executeQuery();
				 System.out.println("pid2");
				 out.println("<html>");
				 out.println("<head>");
				 out.println("<title>Ratings</title>");
				 out.println("</head>");
				 out.println("<body text=\"#000000\" bgcolor=\"#66FFFF\" link=\"#0000EF\" vlink=\"#51188E\" alink=\"#FF0000\">    ");
				 out.println("");
				 // The form has no method attribute, so the browser submits it with GET and the
				 // request comes back through doGet with mode=2.
				 out.println("<form action=\""+Config.servletServer+Config.servletPort+"/servlet/MakeReview\"> ");
				 out.println("");
				 out.println("<br><br>");
				 
				 if(rs_login.next())// if the user making the review is a programmer....................
				 {
					 
					 
					System.out.println("Program balle");
					 
				    Statement stmt=con.createStatement();
				    // create_proj gives the login that created the project, which the programmer
				    // reviews as the employer.
				    String query="select login from create_proj where create_proj.proj_id='"+pid+"'";
				    ResultSet rs=stmt.executeQuery(query);
				   
				    if (rs.next())
					 {
						 
						
				        Statement stmt2=con.createStatement();
					    String query2="select title from project where project.proj_id='"+pid+"'";
					    ResultSet rs2=stmt2.executeQuery(query2);
					           
						// The form body and closing tags are written only when both the creator
						// row and the project title exist; otherwise the page stops after the
						// opening form tag.
						if (rs2.next())
						 {	 
						out.println("Your review of Employer <strong> "+escapeHtml(rs.getString("login"))+" </strong> for the project <strong> "+escapeHtml(rs2.getString("title"))+" </strong>");
					        
						System.out.println("Employer balle3");		             
						out.println("<br><br>");
						out.println("<p><p>");
						out.println("<strong>Your Review.</strong><br>");
						out.println("<textarea rows=\"10\" value=\"\" name=\"review\" cols=\"52\"></textarea>");
					    out.println("<br><br>");
					    // The hidden fields carry the project id and mode 2, and a fixed rating of
					    // 0 because a programmer does not rate. doPost reads the login from the
					    // session, not from this field.
					    out.println("<input type=\"hidden\" name=\"pid\"  value="+pid+">");
						out.println("<input type=\"hidden\" name=\"mode\"  value=2>");
						out.println("<input type=\"hidden\" name=\"login\"  value=\""+escapeHtml(login)+"\">");
						out.println("<input type=\"hidden\" name=\"rating\"  value=0>");
					    out.println("<input type=submit name=button value=\"Submit Review\" >");
						out.println("</form>");
						out.println("</body>");
						out.println("</html>");
						
						}
					}
				}				
				
				else// if user making the review is a Employer
				{
					
					System.out.println("Employer balle");
					Statement stmt=con.createStatement();
					// The selected table gives login_p, the programmer chosen for this project,
					// who is the one the employer reviews.
					String query="select login_p from selected where selected.proj_id='"+pid+"'";
					ResultSet rs=stmt.executeQuery(query);
				    System.out.println("Employer balle1");
					if (rs.next())
					 {
					 
					  	Statement stmt2=con.createStatement();
						String query2="select title from project where project.proj_id='"+pid+"'";
						ResultSet rs2=stmt2.executeQuery(query2);
					           
					    System.out.println("Employer balle2");
					    if (rs2.next())
						{	 
									
							out.println("Your review of Programmer <strong> "+escapeHtml(rs.getString("login_p"))+" </strong> for the project <strong> "+escapeHtml(rs2.getString("title"))+"</strong>");
					        
							System.out.println("Employer balle3");
							out.println("<br><br>");
							out.println("<p><p>");
							out.println("<strong>Your Review.</strong><br>");
							out.println("<textarea rows=\"10\" value=\"\" name=\"review\" cols=\"52\"></textarea>");
							out.println("<br><br>");
							out.println("You award him a rating of ");
							// The rating options run from 1 to 10, with 1 preselected, so doPost
							// always receives a number from this form.
							out.println("<select name=\"rating\" size=\"1\">");
							out.println("<option selected value=\"1\">1 - Vp</option>");
							out.println("<option value=\"2\">2</option>");
							out.println("<option value=\"3\">3</option>");
							out.println("<option value=\"4\">4</option>");
							out.println("<option value=\"5\">5 - A</option>");
							out.println("<option value=\"6\">6</option>");
							out.println("<option value=\"7\">7</option>");
							out.println("<option value=\"8\">8</option>");
							out.println("<option value=\"9\">9</option>");
							out.println("<option value=\"10\">10 - E</option>");
							out.println("</select>");
							out.println("<br><br>");
							out.println("<input type=\"hidden\" name=\"mode\"  value=2>");
							
							out.println("<input type=\"hidden\" name=\"pid\"  value="+pid+">");
							
							out.println("<input type=submit name=button value=\"Submit Review\" >");
							out.println("</form>");
							out.println("</body>");
							out.println("</html>");
					}
				 }
			 } 
			 out.close();
			 con.close();
		    }catch(Exception e)
			
			{
				System.out.println("GALTI");
			}
			
		}
	}
	else
	{
		// Every mode other than 1 stores a review, using the same request parameters.
		doPost(request,response);
	}
	
}
public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
	System.out.println("Gpost");
	PrintWriter out=response.getWriter();
	response.setContentType("text/html");
	Connection con=null;
	// pid and rating are parsed before the session check. A request without a numeric rating
	// throws here, which is why the programmer form sends a hidden 0.
	int pid=Integer.parseInt(request.getParameter("pid"));
	System.out.println(pid);
	String review = request.getParameter("review");
	System.out.println(review);
	int rating = Integer.parseInt(request.getParameter("rating"));
	System.out.println(rating);
	
	HttpSession session = request.getSession(false);
	if (session!=null)
	{
		String login=(String)session.getValue("login");
		
		try
		{
			DriverManager.registerDriver( new OracleDriver());
			con=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN",Config.login,Config.passwd);
		}
		catch(SQLException sql)
		{
			System.out.println("error in connecting madarpappu");
		}
	try
	{
		 
		 PreparedStatement stmtlogin=con.prepareStatement("select login from programmer where programmer.login=?");
		 stmtlogin.setString(1,login);
		 ResultSet rs_login=stmtlogin.executeQuery();
		 
		 System.out.println("pid2");
		 out.println("<html>");
		 out.println("<head>");
		 out.println("<title>Ratings</title>");
		 out.println("</head>");
		 out.println("<body text=\"#000000\" bgcolor=\"#66FFFF\" link=\"#0000EF\" vlink=\"#51188E\" alink=\"#FF0000\">    ");
		
		 // only the project's employer and its selected programmer review it
		 PreparedStatement member=con.prepareStatement("select proj_id from selected where proj_id=? and login_p=? union select proj_id from create_proj where proj_id=? and login=?");
		 // The same pid and login are bound to both halves of the union. A row exists only if the
		 // login is the selected programmer or the creator of pid.
		 member.setInt(1,pid);
		 member.setString(2,login);
		 member.setInt(3,pid);
		 member.setString(4,login);
		 if(!member.executeQuery().next())
			out.println("<strong>Sorry, you can review only a project of yours</strong>");
	 	 else if(rs_login.next())
		 {
		
			System.out.println("Program balle");
		    // The columns are positional: pid, 0, a null rating, and the text for a programmer's
		    // review. The employer branch below stores pid, 1, the rating, and the text. For
		    // example, pid 7 and rating 8 give "insert into review values(7,1,8,?)".
		    String query2="insert into review values("+pid+",0,null,?)";
	 		PreparedStatement stmt2=con.prepareStatement(query2);
	 		stmt2.setString(1,review);
		    ResultSet rs2=stmt2.executeQuery();
			out.println("<strong>Your review has been posted</strong>");
	 	}
	 	else
	 	{
	 		
			System.out.println("Program balle2");
		    String query2= "insert into review values("+pid+",1,"+rating+",?)"; 
	 		PreparedStatement stmt2=con.prepareStatement(query2);
	 		stmt2.setString(1,review);
		    ResultSet rs2=stmt2.executeQuery();
	 		out.println("<strong>Your review has been posted</strong>");
	 	}
	out.close();
	con.close();
    } 
    catch(Exception e)
    {
    // SQL failures inside this block, including those after a failed connection, end with this
    // failure line instead of a confirmation.
    System.out.println("HELLO...Why are you making errors?");
    out.println("<strong>Sorry, your review could not be posted</strong>");
    }
	
	   
		
	}
	
}//close method doPost.
}
