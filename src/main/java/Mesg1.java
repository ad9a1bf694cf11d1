/*
 * Shows one page of a message board, up to ten messages per page, chosen by mbid. mbid 1 is the
 * user's own board, found through person.board_id. mbid 2 is board pbid, 3 is board 0 and 4 is
 * board 1. With new=1, board 1 lists only messages whose is_new is 1. When mode is 1, doGet first
 * deletes the messages checked on the previous page (parameters SelMsg1 to SelMsg{cnt}) and then
 * lists the board. The page's form posts back to this servlet with mode=1 and the counters it
 * needs. Its links lead to ReadMessage, to Post for composing, and to other pages of the same
 * board. doPost reads its parameters, opens a connection, closes it again and writes nothing.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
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

public class Mesg1 extends HttpServlet
{ 
	/**
	 * Uses the same entity escaping as the review form: & < > " and ' become entities, and null
	 * stays null.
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
	        throws ServletException, IOException
	{

		HttpSession mySession = request.getSession(false); 
		int pbid=0;
		Connection con=null;
		 // Set response content type
		 response.setContentType("text/html");
		 PrintWriter out = response.getWriter();
		 // Without a session the page says so and returns before any parameter is parsed.
		 if (mySession==null)
		 {
			out.println("<html><body><h1>You are not logged on</h1></body></html>");
			return;
		 }
		String user=(String)mySession.getValue("login"); 
		
		
		  // mbid, mode and new must be integers. pbid is read only for mbid 2 and stays 0
		  // otherwise.
		  int mbid=Integer.parseInt(request.getParameter("mbid"));
		  System.out.println("Ek naya problem"+mbid);
		  if (mbid==2)
		  {
			 pbid=Integer.parseInt(request.getParameter("pbid"));
		  	System.out.println("Ek naya problem"+pbid);
		  }
		
		  int mode=Integer.parseInt(request.getParameter("mode"));
		  System.out.println("Ek naya problem"+mode);
		
		  int newm=Integer.parseInt(request.getParameter("new"));
		  System.out.println("Ek naya problem"+newm);

	try
	{
		DriverManager.registerDriver( new OracleDriver()); 
		con=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN",Config.login,Config.passwd);
	}
	catch(SQLException sql)
	{
		System.out.println("error in connecting");
	}
    
    try{
		// For mbid 0 or below, nothing is written after the connection is opened.
		if (mbid>0)
		{
			out.println("<HTML>");
			out.println("<HEAD>");
			out.println("<TITLE>Personal Message Board</TITLE>");
			out.println("</HEAD>");
			out.println("<body bgcolor=\"cyan\">");    
			out.println("<form action=\""+Config.servletServer+Config.servletPort+"/servlet/Mesg1\">");
			out.println("&nbsp;");
			out.println("<br>&nbsp;");
			out.println("<br>&nbsp;");
			out.println("<br>&nbsp;");
			out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" NOSAVE BORDER=0 CELLSPACING=0>");
			out.println("<tr>");
			out.println("<td>");
			out.println("<font face=\"Helvetica\" size=10>");
			out.println("Welcome User  <font color=red>"+escapeHtml(user)+"</font>");
			out.println("</font>");
			out.println("</td>");
			out.println("</tr>");
			out.println("");
			out.println("<tr>");
			out.println("<td>");
			out.println("&nbsp");
			out.println("</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td>");
			out.println("<font face=\"Helvetica\" size=5>");

			String str="Messages";
			// The later tests win. For example, new=1 with mbid=4 gives "Administrator Notice
			// Board".
			if(newm==1)str="New Messages";
			if(mbid==3)str="General Notice Board";
			if(mbid==4)str="Administrator Notice Board";

			out.println(str);
			out.println("</font>");
			out.println("</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td>");
			out.println("&nbsp");
			out.println("</td>");
			out.println("</tr>");
			out.println("");
			out.println("");
			out.println("");
			out.println("<tr>");
			out.println("<td>");
			out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" NOSAVE BORDER=0 CELLSPACING=0>");
			out.println("<tr>");
			out.println("<td BGCOLOR=\"blue\">");
			out.println("<font face=\"Helvetica\" color=\"yellow\">");
			out.println("Author");
			out.println("</font>");
			out.println("</td>");
			out.println("<td BGCOLOR=\"blue\">");
			out.println("<font face=\"Helvetica\" color=\"yellow\">");
			out.println("Message");
			out.println("</font>");
			out.println("</td>");
			out.println("</tr>");

		//Execute this part of code to DELETE message
		//--------------------------------------------------------

		if( mode == 1 )       
			{
				try
				{
					Statement stmt4=con.createStatement();
					// cnt is the number of checkbox slots the previous page rendered, so boxes
					// SelMsg1 to SelMsg{cnt} are examined.
					int cnt=Integer.parseInt(request.getParameter("cnt"));
					System.out.println("Ek naya problem"+cnt);
					String qry4=" ";
					// only an administrator deletes from the administrator's board
					PreparedStatement admin=con.prepareStatement("select login from admin where login=?");
					admin.setString(1,user);
					// Admin status is looked up once, before the loop, and reused for every
					// selected message.
					boolean isAdmin=admin.executeQuery().next();
					for (int i=1;i<=cnt; i++)
					{
						str=request.getParameter("SelMsg"+i);
						System.out.println("Ek naya problem"+str);
						int msg=0;
						int bid=0;
						
						// An unchecked box sends no parameter, so msg stays 0 for that slot.
						if (str!=null)
							msg=Integer.parseInt(str);
		
						String qry3="";
						if (mbid==1)
							qry3="select message.board_id as bid from message,person where message.board_id = person.board_id and person.login=?";
						if (mbid==2)
							qry3="select message.board_id as bid from message where message.board_id = "+pbid;
						System.out.println(qry3);
						
						if (mbid==1 || mbid==2)
						{
							PreparedStatement ps3=con.prepareStatement(qry3);
							if (mbid==1)
								ps3.setString(1,user);
							ResultSet rs3=ps3.executeQuery();
						    // Only the first row supplies the board id. With no rows, getInt
						    // throws and the catch below ends the deletion pass.
						    rs3.next();
						    bid=rs3.getInt("bid");
						}	
						System.out.println("HOORAY I EXECUTED AN SQL QUERY");
					
						// Boards 1 and 2 delete from their own board id, and board 4 deletes only
						// for an administrator. For board 3, and for board 4 without admin rights,
						// no delete statement is built here.
						if( mbid == 1 || mbid == 2)
							qry4="delete from message where mesg_num="+msg+"and board_id="+bid;
						if( mbid == 4 && isAdmin)
							qry4="delete from message where mesg_num="+msg+"and board_id=1";
					
						System.out.println(qry4);	
						ResultSet rs4=stmt4.executeQuery(qry4);
					}//close for loop
					// mode is reset so that the NEXT and PREV links built below carry mode=0 and
					// do not repeat the deletion.
					mode=0;
					}//close try
				catch(Exception e)
				{
					System.out.println("I hate the"+e+"Error");
				}
			}//close DELETE
		//---------------------------------------------------
	
		//Execute the following code to print the messages
		String qry=" ";
		// Board 2 binds pbid into the query text; only board 1 takes a bound parameter, the user's
		// login.
		if (newm==1)
		{		
			if(mbid==1)
				qry="select sender,subject,mesg_num from message,person where message.board_id = person.board_id and message.is_new = 1 and person.login = ?";
				if(mbid==2)
				qry="select sender,subject,mesg_num from message where message.board_id = "+pbid;
			if(mbid==3)
				qry="select sender,subject,mesg_num from message where message.board_id = 0";
			if(mbid==4)
				qry="select sender,subject,mesg_num from message where message.board_id = 1";
		}
		else
		{
			if(mbid==1)
				qry="select sender,subject,mesg_num from message,person where message.board_id = person.board_id and person.login = ?";
			if(mbid==2)
				qry="select sender,subject,mesg_num from message where message.board_id="+pbid;
			if(mbid==3)
				qry="select sender,subject,mesg_num from message where message.board_id = 0";
			if(mbid==4)
				qry="select sender,subject,mesg_num from message where message.board_id = 1";
		}
		System.out.println(qry);
		
		PreparedStatement stmt=con.prepareStatement(qry);
		if(mbid==1)
			stmt.setString(1,user);
		ResultSet rs=stmt.executeQuery();
		int i,j,p;
		i=0;
		p=0;
		// oneGo is the 1-based page number. For example, oneGo=3 skips 20 rows and then shows rows
		// 21 to 30.
		int oneGo=Integer.parseInt(request.getParameter("oneGo"));
		// skip the messages of the earlier pages, ten per page
		for(j=1;j<=10*(oneGo-1);j++)
		{
			rs.next();
		}
		for(j=10*(oneGo-1)+1;j<=oneGo*10;j++)
		{
			// i counts the rows shown on this page and p records the absolute number of the last
			// one. The loop stops at the end of the results.
			if(rs.next())
			{
				p=j;
				i++;
			}
			else break;
		int mesgid=rs.getInt("mesg_num");

		System.out.println("YAHOO");

			out.println("<tr>");

			out.println("<td>");

			
			if  (mbid==4 || mbid==1)
				out.println("<input type=checkbox valign=middle name=\"SelMsg"+i+"\" value="+mesgid+">");
	
			out.println(escapeHtml(rs.getString("sender")));
	
			out.println("</td>");	
			
			// The sender is URL-encoded for the query string, while the subject is HTML-escaped
			// for the link text.
			String encodedSender=URLEncoder.encode(rs.getString("sender"), "UTF-8");
			out.println("<td>");

			String subject=escapeHtml(rs.getString("subject"));

			if (mbid==1 || mbid==3 || mbid==4)
				out.println("<a href="+Config.servletServer+Config.servletPort+"/servlet/ReadMessage?sender="+encodedSender+"&mnum="+mesgid+"&new="+newm+"&mbid="+mbid+">"+subject+"</a>");
			if (mbid==2)
				out.println("<a href=\""+Config.servletServer+Config.servletPort+"/servlet/ReadMessage?sender="+encodedSender+"&me="+pbid+"&mnum="+mesgid+"&new="+newm+"&mbid="+mbid+"&pbid="+pbid+"\">"+subject+"</a>");

			out.println("</td>");

			out.println("</tr>");
			}

			out.println("</table>");

			out.println("</center>");
			// NEXT appears whenever the page was filled, even if no rows follow. For example,
			// oneGo=2 with ten rows shown gives p=20 and a link to page 3. oneGo is then restored.
			if(p==oneGo*10)
			{
				oneGo+=1;
				out.println("<a href=\""+Config.servletServer+Config.servletPort+"/servlet/Mesg1?mbid="+mbid+"&new="+newm+"&mode="+mode+"&oneGo="+oneGo+"\"><font color=red size=4>NEXT</font></a>");
				oneGo-=1;
			}
			// PREV leaves oneGo decremented, so the hidden oneGo field below carries the previous
			// page number whenever oneGo is above 1.
			if(oneGo>1)
			{
				oneGo-=1;
				out.println("<a href=\""+Config.servletServer+Config.servletPort+"/servlet/Mesg1?mbid="+mbid+"&new="+newm+"&mode="+mode+"&oneGo="+oneGo+"\"><font color=red size=4>PREV</font></a>");
			}
			out.println("</right>");
			
			// The body runs once. It sets mode=1 so that pressing DELETE resubmits this form as a
			// deletion pass.
			for(int k=0;k<1;k++)
			{
				mode=1;
				out.println("<input type=hidden  name=\"cnt\" value="+i+">");
				out.println("<input type=hidden  name=\"mbid\" value="+mbid+">");
				out.println("<input type=hidden  name=\"new\" value="+newm+">");
				out.println("<input type=hidden  name=\"mode\" value="+mode+">");
				out.println("<input type=hidden  name=\"oneGo\" value="+oneGo+">");
				if (mbid==1 || mbid==4)
					out.println("<input type=\"submit\" value=\"DELETE\" name=\"DELETE\">");
			}
				out.println("");
				out.println("</tr>");
				out.println("<tr>");
				out.println("<td>");
				out.println("&nbsp");
				out.println("</td>");
				out.println("</tr>");
				out.println("</table>");
				out.println("</tr>");
				out.println("</center>");
				if (mbid==1 || mbid==4)
				out.println("<a href=\""+Config.servletServer+Config.servletPort+"/servlet/Mesg1?mbid="+mbid+"&new=0&mode=0&oneGo=1\"> View all </a>");
				out.println("");
				out.println("<br>");
				// Compose passes placeholder text, subject and sender values, plus pbid, to the
				// Post servlet.
				out.println("<a href=\""+Config.servletServer+Config.servletPort+"/servlet/Post?mode=1&mbid="+mbid+"&new=0&text=+&subject=+&sender=+&re=0&pbid="+pbid+" \"> Compose Message </a>");
				out.println("</table>");
				out.println("</body>");
				out.println("</html>");
				out.close();
				con.close();
			}
	}catch(Exception e){System.out.println("Error :"+e);}
	finally{Constants.close(con);}
	}//close get
	/**
	 * All of cnt, mbid and new must be integers or parseInt throws. The connection is opened only
	 * to be closed at once, and nothing is written to the response.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		Connection con=null;
		PrintWriter out=null;
		res.setContentType("text/html");
		out = res.getWriter();
		int i=Integer.parseInt(req.getParameter("cnt"));
		System.out.println(i);
		String str=req.getParameter("SelMsg"+i);
		System.out.println(str);
		String user=req.getParameter("user");
		int mbid=Integer.parseInt(req.getParameter("mbid"));
		int newm=Integer.parseInt(req.getParameter("new"));
    
		try{
		DriverManager.registerDriver( new OracleDriver()); 
		con=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN",Config.login,Config.passwd);
        con.close();
    }
    catch(SQLException sql){System.out.println("error in connecting");}
    }
}
