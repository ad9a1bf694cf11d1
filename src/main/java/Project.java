/*
 * Renders project pages as HTML from an Oracle database. With all=1 it shows a numbered list of
 * every project, newest first; otherwise it shows the detail page of project pid with its skills
 * and bids. Each request opens its own connection and, before reading anything, marks every
 * project whose deadline has passed as status 2. The detail view then uses the session's login, if
 * any, to decide which extra controls to emit: a bid-selection form for the creator of an open
 * project, a Bid link for programmers, and Give Review links once a programmer has been selected.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Date;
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

	public class Project extends HttpServlet
	{
	
	/**
	 * Maps a numeric status to its label: 1 gives open, 2 gives frozen, and every other value,
	 * including 0 or negatives, gives closed.
	 */
	private String getSt(int i)
	{
		String st;
		if(i==1) st="open";
		else if(i==2) st="frozen";
		else st="closed";
		return st;
	}

		public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException
		{
			// Both parameters are required numbers; a missing or non-numeric value makes parseInt
			// throw NumberFormatException out of doGet before any HTML is written.
			int pid=Integer.parseInt(request.getParameter("pid"));
			int all=Integer.parseInt(request.getParameter("all"));
			Connection con=null;
			Statement stmt,stmt5,stmt6;
			Statement stmt4;
		    String query;
		    Statement trig;
			
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
		
			// A fresh connection is made per request; on failure the page is only the message
			// below and the method returns, so all later code runs with a non-null con.
			try{
		        DriverManager.registerDriver(new OracleDriver());
		        con=DriverManager.getConnection("jdbc:oracle:thin:@db.example:1521:GEN",Config.login,Config.passwd);
       		}catch(SQLException sqlex){System.out.println("error in connecting");
				out.println("Unable to make connection");
				return;}


			try
			{
				// projects past their deadline are marked frozen (status 2)
				Date d2= new Date(System.currentTimeMillis());
				trig=con.createStatement();
				// Date.toString gives yyyy-mm-dd, which matches the TO_DATE mask, so deadlines are
				// compared against midnight of the current day and any earlier deadline becomes
				// status 2.
				query="update project set status=2 where deadline<TO_DATE('"+d2+"','YYYY-MM-DD')";
			    trig.executeUpdate(query);
			    trig.close();
				
			}
			catch(Exception e)
			{
				// A failed deadline update is only logged; rendering continues with the statuses
				// as stored.
				System.out.println("error");
			}
			if(all==1)
			{
				ResultSet rs;
				try
				{
					stmt4=con.createStatement();
					// Joins each project to its create_proj row to get the creator's login, so a
					// project without a create_proj row is not listed.
					rs=stmt4.executeQuery("select project.proj_id as pid,title,login,status,date_create from project,create_proj where(project.proj_id=create_proj.proj_id)order by date_create desc");
					
					out.println("<html>");
					out.println("<head><title>All Projects</title></head><body bgcolor=\"cyan\">");
				    out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" BORDER=1 CELLPADDING=1 >");
				    out.println("<tr>");
				    out.println("<td NOSAVE ALIGN=center>Sl No:</td>");
				    out.println("<td NOSAVE ALIGN=center>Title</td>");
				    out.println("<td NOSAVE ALIGN=center>Employer</td>");
				    out.println("<td NOSAVE ALIGN=center>Date Created</td>");
				    out.println("<td NOSAVE ALIGN=center>Status</td>");
					out.println("</tr>");
					// co numbers the rows from 1 in display order, independent of proj_id.
					int co=1;
					while(rs.next())
					{
					out.println("<tr>");
					out.println("<td NOSAVE ALIGN=center>"+co+"</td>");
					// The title links back to this servlet with all=0, so it opens the detail view
					// of that project.
					out.println("<td NOSAVE ALIGN=center><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Project?all=0&pid="+rs.getInt("pid")+"\">"+HTMLGen.escape(rs.getString("title"))+"</a></td>");
					out.println("<td NOSAVE ALIGN=center><A HREF=\""+Config.servletServer+Config.servletPort+"/servlet/UserProfile?login="+HTMLGen.escape(rs.getString("login"))+"\">"+HTMLGen.escape(rs.getString("login"))+"</td>");
					// Keeps the first ten characters of the driver's string form of the column,
					// the year-month-day part.
					out.println("<td NOSAVE ALIGN=center>"+rs.getString("date_create").substring(0,10)+"</td>");					
					out.println("<td NOSAVE ALIGN=center>"+getSt(rs.getInt("status"))+"</td>");					
					out.println("</tr>");
					co++;
					}
					out.println("</table>");
					out.println("</center>");
	                out.println("</html>");
	                out.close();
	                con.close();
				// The return is inside try, so the finally block still passes con to
				// Constants.close afterwards.
				return;
				}catch(Exception ex){System.out.println(ex);}
				finally{Constants.close(con);}
			}
			else
			{
				try
				{
					// Separate statements are needed because several result sets are open at once:
					// rs6, rs and rs7 are read at different points, and stmt5 serves the
					// selected-programmer lookup while rs6 is still being read.
					stmt=con.createStatement();
					stmt4=con.createStatement();
					stmt5=con.createStatement();
					stmt6=con.createStatement();
					int owner=0;
									
						// getSession(false) does not create a session, so an anonymous visitor
						// gets ses null and sees none of the owner, bidder or review controls.
						HttpSession ses=request.getSession(false);
			
								String log=null;
								if(ses!=null)
								{
										log=(String)ses.getValue("login");	
								}
					

					// Fetches the project and its creator; with no matching row the header block
					// below is skipped and the page continues with skills and bids only.
					query="select title,deadline,status,details,board_id,login,exp_amt from project,create_proj where (project.proj_id=create_proj.proj_id)and(project.proj_id="+pid+")";	
					ResultSet rs6=stmt4.executeQuery(query);
					query="select login,date_bid,days_due,amount,comments from bid where (proj_id="+pid+")";
					ResultSet rs=stmt.executeQuery(query);	
					query="select class,value from skill,proj_skill where(skill.s_id=proj_skill.s_id)and(proj_skill.proj_id="+pid+")order by class";
					ResultSet rs7=stmt6.executeQuery(query);
					out.println("<html>");
					out.println("<head><title>Project Details</title></head><body bgcolor=\"cyan\">");
					if(rs6.next())
					{
					out.println("<h1>Title : "+HTMLGen.escape(rs6.getString("title"))+"</h1>");
					System.out.println("ggg");
					// Only status 1 counts as open here; frozen (2) and any other value print
					// Closed and look up the selected programmer in the selected table.
					if(rs6.getInt("status")==1)
					{
					out.println("<h1>Status : Open</h1>");
					}else{
					out.println("<h1>Status : Closed</h1>");
					ResultSet rs2=stmt5.executeQuery("select login_p from selected where (proj_id="+pid+")");
					if(rs2.next())
					out.println("<h1>Programmer : "+HTMLGen.escape(rs2.getString("login_p"))+"</h1>");
					else
					System.out.println("Error in data");
				     }				
					System.out.println("ggg");
					out.println("<h3>Employer : "+HTMLGen.escape(rs6.getString("login"))+"</h3>");
					out.println("<h3>Deadline : "+rs6.getString("deadline").substring(0,10)+"</h3>");
					out.println("<h3>Expected Amount : "+rs6.getString("exp_amt")+"</h3>");
					out.println("<h3>Project Details </h3>");
					out.println("<h3>"+HTMLGen.escape(rs6.getString("details"))+"</h3>");
					out.println("<h3><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Message?pbid="+rs6.getInt("board_id")+"&mbid=2&new=1&mode=0&oneGo=1\">View Notice Board</a></h3>");
					}
					// heading records the last skill class whose heading was printed, so with rows
					// ordered by class each heading appears once: for classes 1,1,2,3 the first
					// row prints Languages and sets 1, the second prints none, the class 2 row
					// prints Databases and sets 2, and the class 3 row prints Systems. Because the
					// tests use <=, a missing class just skips its own heading.
					int heading=0;
					while(rs7.next())
				{
					if(rs7.getInt("class")==1&&heading==0)
					{
					out.println("<h3>Preferred Language(s)</h3>");
					heading=1;
					}
					if(rs7.getInt("class")==2&&heading<=1)
					{
					out.println("<h3>Preferred Database(s)</h3>");
					heading=2;
					}
					if(rs7.getInt("class")==3&&heading<=2)
					{
					out.println("<h3>Preferred System(s)</h3>");
					heading=3;
					}
					out.println("<h3>"+HTMLGen.escape(rs7.getString("value"))+"</h3>");
				}
					if(ses!=null)
					{
						// The session user owns the project only if they are its creator and it is
						// still open (status 1). An owner gets a form posting to Select that
						// carries pid, and each bid row below gets a radio button named choice
						// holding the bidder's login.
						PreparedStatement ownPs=con.prepareStatement("select * from create_proj,project where (project.proj_id=?)and(create_proj.proj_id=?)and(create_proj.login=?)and(project.status=1)");
						ownPs.setInt(1,pid);
						ownPs.setInt(2,pid);
						ownPs.setString(3,log);
						if(ownPs.executeQuery().next())
						{
						out.println("<form action=\""+Config.servletServer+Config.servletPort+"/servlet/Select\">  ");
						out.println("<input type=\"hidden\" name=\"pid\"  value="+pid+">");
						owner=1;
						}
						else
						{
						owner=0;
						}
					}

				    // Bids are laid out as an outer table whose rows each wrap a one-row inner
				    // table; when owner is 1, an extra narrow empty cell keeps the header aligned
				    // with the radio-button column.
				    out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" BORDER=1 CELLPADDING=1 >");
				    out.println("<tr>");
				    out.println("<td NOSAVE ALIGN=center>");
					out.println("<center><table BGCOLOR=\"#99FFCC\" BORDER=1 CELLPADDING=1 >");
					out.println("<tr>");
					if(owner==1)
					{
						out.println("<td WIDTH=\"10\">");
						out.println("</td>");
					}
					out.println("<td nosave align=center WIDTH=\"200\">");
					out.println("Bidder");
					out.println("</td>");
					out.println("<td nosave align=center WIDTH=\"250\">");
					out.println("Date of bid");
					out.println("</td>");
					out.println("<td nosave align=center WIDTH=\"200\">");
					out.println("Required Time");
					out.println("</td>");
					out.println("<td nosave align=center WIDTH=\"250\">");
					out.println("Expected pay");
					out.println("</td>");
					out.println("</tr>");
					out.println("</table>");
					out.println("</center>");
					out.println("</td>");
					out.println("</tr>");
				while(rs.next())
				{
					out.println("<tr>");
					out.println("<td WIDTH=\"900\">");
					out.println("<center><table BGCOLOR=\"#99FFCC\" BORDER=1 CELLPADDING=1 >");
					out.println("<tr>");
					if(owner==1)
					{
						out.println("<TD width=\"20\"><INPUT TYPE=radio NAME=choice VALUE=\""+HTMLGen.escape(rs.getString("login"))+"\"></TD>");
					}
					out.println("<td nosave align=center WIDTH=\"200\">");
					out.println("<a href=\""+Config.servletServer+Config.servletPort+"/servlet/UserProfile?login="+HTMLGen.escape(rs.getString("login"))+"\">"+HTMLGen.escape(rs.getString("login"))+"</a></td>");
					out.println("<td nosave align=center WIDTH=\"250\">");
					out.println(rs.getString("date_bid").substring(0,10));
					out.println("</td>");
					out.println("<td nosave align=center WIDTH=\"200\">");
					out.println(rs.getInt("days_due"));
					out.println("</td>");
					out.println("<td nosave align=center WIDTH=\"250\">");
					out.println(rs.getInt("amount"));
					out.println("</td>");
					out.println("</tr>");
					out.println("</table>");
					out.println("</center>");
					out.println("</td>");
					out.println("</tr>");
					// A second outer row under each bid holds its escaped comments across the full
					// width.
					out.println("<tr>");
					out.println("<td>");
					out.println(HTMLGen.escape(rs.getString("comments")));
					out.println("</td>");
					out.println("</tr>");
				}
					out.println("</table>");
					out.println("</center>");
					out.println("<br>");
					if(ses!=null)
					{
					System.out.println("ses not null");
					System.out.println(log);
					// The query only matches the login in programmer and the project's status, so
					// any programmer viewing an open project gets the Bid link.
					PreparedStatement progPs=con.prepareStatement("select * from programmer,project where (login=?)and(project.proj_id=?)and(project.status=1)");
					progPs.setString(1,log);
					progPs.setInt(2,pid);
					if(progPs.executeQuery().next())
					{
					System.out.println("calling Bid");
					out.println("<h3><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Bid?pid="+pid+"&mode=1\">Bid on Project</a></h3>");
					}
					else{
					System.out.println(log);
					// The select-bid submit button appears only for an owner who was not matched
					// as a programmer above, and it submits the form opened earlier.
					if(owner==1)
					{
					out.println("<input type=\"submit\" value=\"select bid\" name=\"select\">");
					}
					}
					// If the session user is the selected programmer, they get a Give Review link
					// while no e_or_p=0 review exists for the project; otherwise the creator of a
					// project with a selection gets it while no e_or_p=1 review exists.
					PreparedStatement selPs=con.prepareStatement("select * from selected where (proj_id=?)and(login_p=?)");
					selPs.setInt(1,pid);
					selPs.setString(2,log);
					if(selPs.executeQuery().next())
					{
					// stmt4 is reused here because rs6 has been fully read by now; executing again
					// on a Statement closes its previous result set.
					ResultSet rs2=stmt4.executeQuery("select * from review where (proj_id="+pid+")and(e_or_p=0)");
					System.out.println("ggg");
						if(!rs2.next())
						{
					out.println("<h3><a href=\""+Config.servletServer+Config.servletPort+"/servlet/MakeReview?pid="+pid+"&mode=1\">Give Review</a></h3>");
						}
					}
					else
					{
					PreparedStatement empPs=con.prepareStatement("select * from selected,create_proj where (create_proj.proj_id=?)and(selected.proj_id=?)and(create_proj.login=?)");
					empPs.setInt(1,pid);
					empPs.setInt(2,pid);
					empPs.setString(3,log);
					// stmt is reused the same way, since its bid result set rs was finished above;
					// the && makes the review query run only when the creator match succeeds.
					if((empPs.executeQuery().next())&&(!(stmt.executeQuery("select * from review where (proj_id="+pid+")and(e_or_p=1)").next()))){
					out.println("<h3><a href=\""+Config.servletServer+Config.servletPort+"/servlet/MakeReview?pid="+pid+"&mode=1\">Give Review</a></h3>");
					}
					}
					}
					else
					{
					System.out.println("ses null");
					}
					// The closing form tag is printed whether or not a form was opened above.
					out.println("</form>");
					out.println("<h3><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Project?all=1&pid=0\">View All Projects</a></h3>");
					out.println("<h3><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Search?mode=1\">Search Project</a></h3>");
					out.println("</body>");
					out.println("</html>");
					System.out.println("Print kar yaar ");
					out.close();
					con.close();
					return;
				}
				catch(Exception ex)
				{
					// Any SQL or rendering error in the detail view is only printed to the
					// console; whatever HTML was already written stays as the response.
					System.out.println(ex);
				}
			}
		}
	}
