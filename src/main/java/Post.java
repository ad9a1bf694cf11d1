/*
 * Handles posting a message to a board. doGet with mode 1 renders a reply form with the recipient
 * and subject prefilled, and any other mode hands the request to doPost. doPost needs an existing
 * session and checks the recipient, then picks the target board from mbid. The board is the
 * recipient's own for 1 and 4, pbid for 2, board 0 for 3, and board 1 for admin. It numbers the
 * message one past the board's highest and inserts it with the session login as author and today's
 * date. escapeHtml encodes values echoed into the form.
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

public class Post extends HttpServlet {


    /**
     * mbid and mode must be integers and subject must be present, since they are parsed or
     * dereferenced unchecked; pbid is read only when mbid is 2.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) 
	    throws ServletException, IOException 
    {
	
	req.getSession(false);
	int reply=100;
	int bid,pbid=0;
	String me=req.getSession(false)==null?null:(String)req.getSession(false).getValue("login");
	Connection conn=null;
	res.setContentType("text/html");
	PrintWriter out = res.getWriter();
	String sender=req.getParameter("sender");
	bid=Integer.parseInt(req.getParameter("mbid"));
	// reply starts at 100, so only an explicit re=0 keeps the subject as given; a missing re or
	// any other value prefixes "Re:".
	if(req.getParameter("re")!=null)
	    reply=Integer.parseInt(req.getParameter("re"));
	System.out.println("POST : mbid ::  "+bid);
	if(bid==2)
	    pbid=Integer.parseInt(req.getParameter("pbid"));
	// Plus signs in the subject become spaces, so "Budget+query" is shown as "Budget query".
	String subject=req.getParameter("subject").replace('+',' ');
	System.out.println("SUBJECT SUBJECT SUBJECT :"+subject);
	
	int mode=Integer.parseInt(req.getParameter("mode"));
	if(mode==1)
	    {
		System.out.println("ME in doGet : "+me);
		try{
		    DriverManager.registerDriver(new OracleDriver());
		    conn=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN",Config.login,Config.passwd);
		    
		}
		catch(SQLException e) {
		    System.out.println("error in connecting");
		}
		
		
		try{
		    System.out.println("MODE ..........."+mode);
		    
		    out.println("<html>");
		    out.println("");
		    out.println("<head>");
		    out.println("<title>Post a reply</title>");
		    out.println("");
		    out.println("</head>");
		    out.println("<body bgcolor=\"cyan\" link=\"#000080\" vlink=\"#0000A8\" background=\"/codeback2.gif\">");
		    out.println("");
		    out.println("<table BGCOLOR=\"#99FFCC\" border=\"0\" width=\"640\" cellspacing=\"0\" cellpadding=\"0\">");
		    
		    out.println("  ");
		    out.println("");
		    out.println("  <tr>");
		    out.println("    ");
		    out.println("    <td BGCOLOR=\"#99FFCC\" width=\"636\" valign=\"top\" bgcolor=\"#FFFFFF\">");
		    out.println("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"3\">");
		    out.println("<tr><td>");
		    out.println("");
		    out.println("");
		    out.println("<center>");
		    out.println("<table BGCOLOR=\"#99FFCC\" height=20 width=600 cellspacing=\"0\" cellpadding=\"3\">");
		    out.println("<tr><td>");
		    out.println("");
		    out.println("</td></tr>");
		    out.println("</table>");
		    out.println("</center><big><b>Post Reply</b></big>");
		    out.println("<p>");
		    out.println("");
		    // The form has no method attribute, so it submits as GET, and its hidden mode=2 makes
		    // doGet forward the submission to doPost with the same mbid and pbid.
		    out.println("<form action=\""+Config.servletServer+Config.servletPort+"/servlet/Post\">");
		    out.println("<input type=\"hidden\" name=\"mode\" value=2>");
		    out.println("<input type=\"hidden\" name=\"mbid\" value="+bid+">");
		    out.println("<input type=\"hidden\" name=\"pbid\" value="+pbid+">");
		    out.println("");
		    out.println("");
		    out.println("");
		    out.println("");
		    out.println("<strong>To:");
		    // For boards 1 and 4 the To field echoes the sender login, which doPost must find in
		    // person. Boards 2 and 3 send fixed board names that doPost accepts without a lookup,
		    // and any other mbid writes no To field.
		    if((bid==1)||(bid==4))
			out.println("<input type=text name=sender cols=80 maxlength=100 value=\""+escapeHtml(sender)+"\">");
		    if(bid==2)
			out.println("<input type=text name=sender cols=80 maxlength=100 value=\"Project Notice Board\">");
		    if(bid==3)
			out.println("<input type=text name=sender cols=80 maxlength=100 value=\"General Notice Board\">");
		    out.println("</font>");
		    out.println("<p>");
		    out.println("<strong>Subject:"); 
		    if(reply==0)
			out.println("<input type=text name=subject cols=80 maxlength=100 value=\""+escapeHtml(subject)+"\">");
		    else
			out.println("<input type=text name=subject cols=80 maxlength=100 value=\"Re:"+escapeHtml(subject)+"\">");
		    
		    System.out.println("HEY HEY HEY "+subject);
		    System.out.println("HEY HEY HEY "+subject);
		    out.println("</font>");
		    
		    out.println("<p>");
		    out.println("<strong>Message:</strong>");
		    out.println("<br>");
		    
		    // The body is prefilled from the text parameter; if it is absent, escapeHtml turns
		    // null into the visible word null.
		    out.println("<textarea rows=\"8\" name=\"message\" cols=\"52\">"+escapeHtml(req.getParameter("text"))+"</textarea>");
		    out.println("<p>");
		    
		    out.println("");
		    out.println("");
		    out.println("");
		    out.println("<p>");
		    out.println("<input type=\"submit\" value=\"Submit\" name=\"submit\">");
		    out.println("</form>");
		    out.println("<p>");
		    out.println("<center>");
		    
		    out.println("");
		    out.println("");
		    out.println("</td></tr>");
		    out.println("</table>");
		    out.println("");
		    out.println("</td>");
		    
		    out.println("    ");
		    
		    out.println("  </tr>");
		    out.println("  <tr>");
		    out.println("    ");
		    out.println("  </tr>");
		    out.println("</table>");
		    out.println("");
		    
		    out.println("");
		    out.println("");
		    
		    out.println("</BODY>");
		    out.println("</HTML>");
		    
		    out.close();
		    conn.close();
		}catch(Exception e)
		    {
			System.out.println("Error"+e);
		    }
	    }
	else
	    doPost(req,res);
	
    }
    /**
     * Replaces the five HTML-special characters with entities so a value can sit in element text
     * or a double-quoted attribute. String.valueOf makes null the text "null". For example, a<"b'
     * becomes a&lt;&quot;b&#39;.
     */
    private static String escapeHtml(String s)
    {
	String v=String.valueOf(s);
	StringBuilder sb=new StringBuilder(v.length());
	for(int i=0;i<v.length();i++)
	    {
		char c=v.charAt(i);
		switch(c)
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

	/**
	 * The session login is the message author, while the sender parameter names the recipient.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
	    		     			     
		throws ServletException, IOException 
	{
	HttpSession session=req.getSession(false);
	System.out.println("I am open");	
	Connection conn=null;
	
	res.setContentType("text/html");
	PrintWriter out = res.getWriter();
	if(session==null)
	    {
		out.println("<html><body><h1>You are not logged on</h1></body></html>");
		return;
	    }
	String me=(String)session.getValue("login");
	int bid,pbid=0;
	String bid_query="",max_query="";
	String insert="";
	
	String subject;
	String message=req.getParameter("message");
	String sender=req.getParameter("sender");
	subject=req.getParameter("subject");
	bid=Integer.parseInt(req.getParameter("mbid"));
	    if(bid==2)
		pbid=Integer.parseInt(req.getParameter("pbid"));
	    System.out.println(subject);
	//connection to oracle
	try{
	    DriverManager.registerDriver(new OracleDriver());
	    conn=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN",Config.login,Config.passwd);
	    
	}
	catch(SQLException e) {
	    System.out.println("error in connecting");
	}
	
	try{
	    Statement enter_default=conn.createStatement();
	    Statement default_select=conn.createStatement();
   PreparedStatement person_st=conn.prepareStatement("select * from person where login=?");
   person_st.setString(1,sender);
   ResultSet re=person_st.executeQuery();
   // The recipient is accepted when a person row has that login or it is one of the two board
   // names doGet writes. A missing sender makes equals throw, which the outer catch absorbs.
   if(re.next()||(sender.equals("General Notice Board"))||(sender.equals("Project Notice Board")))
	    {
	    
	    // Board 0 is the general board, and its m_board row is created on first use before any
	    // message is filed under it.
	    if(!(default_select.executeQuery("select board_id from m_board where board_id=0").next()))
		enter_default.executeQuery("insert into m_board values(0,3)");
	    
	    // The recipient's board_id is looked up for boards 1, 3 and 4, but only 1 and 4 use it,
	    // since board 3 messages always go to board 0.
	    if((bid==1||(bid==3)||(bid==4)))
		{
		    bid_query="select m_board.board_id as bid from m_board,person where login=? and m_board.board_id=person.board_id";
		    }
	    if(bid==1||(bid==4))
		max_query="select max(mesg_num) as mnum from message,person where message.board_id = person.board_id and login=?";
	    if(bid==2)
		max_query="select max(mesg_num) as mnum from message where message.board_id = "+pbid;
	    if(bid==3)
		max_query = "select max(mesg_num) as mnum from message where message.board_id = 0";
		
		// java.sql.Date.toString yields yyyy-mm-dd, matching the TO_DATE mask in the insert.
		java.sql.Date todays_date=new java.sql.Date(System.currentTimeMillis());
		String temp=todays_date.toString();
		System.out.println(temp);
		ResultSet r1,r2=null;
		String bid_s="";
		int bid_int=0,num=0;
		// If the recipient has no matching board row, bid_int stays 0 and a board 1 or 4 message
		// is filed under board 0.
		if((bid==1||(bid==3)||(bid==4)))
		    {
		PreparedStatement s_q=conn.prepareStatement(bid_query);
		s_q.setString(1,sender);
		r1=s_q.executeQuery();
		if(r1.next())
		    {
		    bid_s=r1.getInt("bid")+"";
		    bid_int=r1.getInt("bid");
		    System.out.println(bid_s);
		    }
		    }
		System.out.println(max_query);
		PreparedStatement s_max=conn.prepareStatement(max_query);
		if(bid==1||(bid==4))
		    s_max.setString(1,sender);
		r2=s_max.executeQuery();
		
		// MAX over no rows still returns one row holding NULL, which getInt reads as 0, so a
		// board's first message gets number 1. If messages up to 7 exist, the next one is 8.
		if(r2.next())
		    {
		    num=r2.getInt("mnum");
		  System.out.println(num);
		  }
	      else{
		  System.out.println("GHATOTKACH");
		  }
		
		num++;
		
		if(bid==1||(bid==4))
		    insert="insert into message values ("+bid_int+","+num+",1,?,TO_DATE('"+todays_date+"','YYYY-MM-DD'),?,?)";
		if(bid==2)
		    insert="insert into message values ("+pbid+","+num+",1,?,TO_DATE('"+todays_date+"','YYYY-MM-DD'),?,?)";
		if(bid==3)
		    insert="insert into message values (0,"+num+",1,?,TO_DATE('"+todays_date+"','YYYY-MM-DD'),?,?)";

	   
		System.out.println(insert);
		PreparedStatement enter_st=conn.prepareStatement(insert);
		enter_st.setString(1,me);
		enter_st.setString(2,subject);
		enter_st.setString(3,message);
		r2=enter_st.executeQuery();
		// The connection is closed before the page is written, so the success page appears only if
		// the insert raised no exception.
		conn.close();    	
		
		
		
		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>HEE HEE HAA HAA Message Board</TITLE>");
		out.println("</head>");
		out.println("<body>");
		out.println("Your message has been posted");
		System.out.println("Yo Sam ... yEh kyoon ho raha hai ???");
		out.println("</body>");
		out.println("</html>");
		
		out.close();
	    }
	    else if(sender.equals("admin"))
	    {
		// messages to the administrator go to board 1
		Statement admin_insert=conn.createStatement();
		// Reached only when sender is "admin" and no person row has that login, since the first
		// test takes precedence. Board 1's m_board row is created on first use, the same way as
		// board 0's.
		Statement admin_select=conn.createStatement();
		String admin_query="select board_id from m_board where board_id=1";
		System.out.println(admin_query);
		if(!(admin_select.executeQuery(admin_query).next()))
		    admin_insert.executeQuery("insert into m_board values(1,1)");
		
		int num=0;
		// The same max-plus-one numbering applies, limited to board 1.
		ResultSet r2=conn.createStatement().executeQuery("select max(mesg_num) as mnum from message where message.board_id = 1");
		
		if(r2.next())
		    {
		    num=r2.getInt("mnum");
		  System.out.println(num);
		  }
	      else{
		  System.out.println("GHATOTKACH");
		  }
		
		num++;
		
		java.sql.Date todays_date=new java.sql.Date(System.currentTimeMillis());
		String temp=todays_date.toString();
		System.out.println(temp);
		
		insert="insert into message values (1,"+num+",1,?,TO_DATE('"+todays_date+"','YYYY-MM-DD'),?,?)";
		System.out.println(insert);
		PreparedStatement enter_st=conn.prepareStatement(insert);
		enter_st.setString(1,me);
		enter_st.setString(2,subject);
		enter_st.setString(3,message);
		enter_st.executeQuery();
		conn.close();
		
		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>HEE HEE HAA HAA Message Board</TITLE>");
		out.println("</head>");
		out.println("<body>");
		out.println("Your message has been posted");
		System.out.println("Yo Sam ... yEh kyoon ho raha hai ???");
		out.println("</body>");
		out.println("</html>");
		
		out.close();
	    }
	    else{
		// Reached when the recipient is not a person login, a board name or admin.
		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>Sorry</TITLE>");
		out.println("</head>");
		out.println("<body>");
		out.println("Sorry the person you wanted to send message to didn't exist");
		out.println("</body>");
		out.println("</html>");

	    }
	}
	catch(Exception e)
	    {
		// Every failure ends here, including a failed connection that leaves conn null, with only
		// a console message, so the browser may get an empty or partial page.
		System.out.println("Error :"+e);
	    }
    
    }
}
