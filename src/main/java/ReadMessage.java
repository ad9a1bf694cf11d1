/*
 * Shows one message-board message to a logged-in user and then marks that message as no longer
 * new. It needs a session that holds a "login" value. It reads the message number and board kind
 * (mbid, plus pbid when mbid is 2) from the request and picks one of four select statements by
 * board kind to fetch the subject and text. The page shows both inside a form that sends a reply
 * to the Post servlet, with sender, subject and board data in hidden fields. Once the page is
 * written, it sets is_new to 0 for the message; any exception inside the main block is only
 * printed to the console.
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

  ///////////////////////////////////////////////////////////////////////////////////////////////
 //															// ///
//	       Message Board					   // ///
//															// ///
//		A simple webserver can make calls to a servlet to perform some tasks		   // ///
//			Case 1: read messages						   // ///
//			Case 2: update messages to 'not new' => mark as read			   // ///
//															// ///
///////////////////////////////////////////////////////////////////////////////////////////////
public class ReadMessage extends HttpServlet{
	public void doGet(HttpServletRequest req, HttpServletResponse res) 
		throws ServletException,IOException {
	// getSession(false) returns null instead of creating a session, so a visitor who never logged
	// in gets the "not logged on" page and nothing is read from the database.
	HttpSession session=req.getSession(false);
	Connection con=null;		// the connection to this database

	res.setContentType("text/html");
	PrintWriter pout = res.getWriter();
	if(session==null){
		pout.println("<html><body><h1>You are not logged on</h1></body></html>");
		return;
	}
	// The login is bound into the personal-board queries, which are used for bid 1 and, in the
	// update step, for bid 3.
	String login=(String) session.getValue("login");

	String from = req.getParameter("sender");
	// These parseInt calls run before any try block, so a missing or non-numeric mnum, new, mbid
	// or pbid throws NumberFormatException out of doGet before any HTML is written.
	int msgNum=Integer.parseInt(req.getParameter("mnum"));
	// only parsed, the value itself is not used
	Integer.parseInt(req.getParameter("new"));
	int bid=Integer.parseInt(req.getParameter("mbid"));
	// pid stays 0 unless bid is 2, and it is written into the hidden pbid field in every case.
	int pid=0;
	if(bid==2)
	pid=Integer.parseInt(req.getParameter("pbid"));
	
	
	////////////////////////////////////////////////////////// 
	////////////////////////////////////////////////////////// 
	//
	// Setup a connection to the database
	//
	//////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////
	try {
		DriverManager.registerDriver(new OracleDriver());//registers the driver with the DriverManager
		// A connection failure is only printed and con stays null, so the first use of con below
		// throws and the outer catch ends the request after the page head has been written.
		con=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN", Config.login,Config.passwd);
	} 
	catch(SQLException ex) { System.out.println("error in connecting");}

	try {

		//////////////////////////////////////////////////////////////////////// 
		////////////////////////////////////////////////////////////////////////
		//		
		// Return a page that does the following :
		//
		//  Retrieve the subject and text of the message from the Database
		//  and display them with a form to reply
		//  	
		////////////////////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////////////
		pout.println("<HTML>");
		pout.println("<HEAD>");
		pout.println("<TITLE>Personal Message Board</TITLE>");
		pout.println("</HEAD>");
		pout.println("<body bgcolor=\"cyan\">");
		pout.println("<form method=\"GET\" action=\""+Config.servletServer+Config.servletPort+"/servlet/Post\">");

		pout.println("&nbsp;");
		pout.println("<br>&nbsp;");
		pout.println("<br>&nbsp;");
		pout.println("<br>&nbsp;");
		pout.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" NOSAVE BORDER=0 CELLSPACING=0>");
		pout.println("<tr>");
		pout.println("<td>");
		pout.println("<font face=\"Helvetica\" size=5>");
		pout.println("Message :");
		pout.println("</font>");
		pout.println("</td>");
		pout.println("</tr>");
		pout.println("");
		pout.println("<tr>");
		pout.println("<td>");
		pout.println("&nbsp");
		pout.println("</td>");
		pout.println("</tr>");
		pout.println("<tr>");
		pout.println("<td BGCOLOR=\"blue\">");
		pout.println("<font face=\"Helvetica\" color=\"yellow\" size =5>");
    
	PreparedStatement stmt1;
	PreparedStatement stmt2;
	// stmt3 is created here but used only at the end, for the is_new update.
	Statement stmt3=con.createStatement();
	ResultSet rs;
        String query="";
	
	//////////////////////////////////////////////////////////////////////// 
	//		
	//		PERSONAL BOARD OF THE LOGGED IN PERSON
	//	
        if(bid==1)
	query="select subject,text from message,person where message.board_id=person.board_id and message.mesg_num="+msgNum+"and person.login=?";
	
	//////////////////////////////////////////////////////////////////////// 
	//		
	//		PROJECT BOARD
	//	
	if(bid==2)
	query="select subject,text from message,project where message.board_id="+pid+" and message.mesg_num="+msgNum;
	// Boards 3 and 4 read from fixed board ids 0 and 1 and do not check the login.
	if(bid==3)
	query="select subject,text from message where message.board_id=0 and message.mesg_num="+msgNum;
	if(bid==4)
	query="select subject,text from message where message.board_id=1 and message.mesg_num="+msgNum;
        System.out.println("READMESSAGE :"+query);
	// Only the bid 1 query has a placeholder, so the login is bound only in that case.
	stmt1=con.prepareStatement(query);
	if(bid==1)
	stmt1.setString(1,login);
	rs=stmt1.executeQuery();
	// The result of next() is not checked, so when no message matches, the getString below throws
	// and the outer catch stops the page after the table has been opened.
	rs.next();
	pout.println("SUBJECT :");
	String subject = rs.getString("subject");
	System.out.println(subject);
	pout.println(HTMLGen.escape(rs.getString("subject")));
	pout.println("</td>");
	pout.println("</tr>");
	pout.println("<tr>");
	pout.println("<td BGCOLOR=\"blue\">");
	pout.println("<font face=\"Helvetica\" color=\"yellow\" size =5>");
	pout.println("<br>");
	pout.println("TEXT");
	pout.println("<br>");
	String txt = rs.getString("text");
	pout.println("<textarea rows=\"8\" name=\"text\" cols=\"80\">"+HTMLGen.escape(txt)+"</textarea>");
	pout.println("</td>");		
	pout.println("</tr>");
	pout.println("</table>");
	pout.println("<input type=\"hidden\" name=\"sender\" value=\""+HTMLGen.escape(from)+"\">");

	//--------spaces of the subject become '+' for the reply form
        String temp=subject.replace(' ','+');
        System.out.println("PROCURE PROCURE PROCURE"+temp);
	// The subject has spaces turned into '+' before escaping, so a subject such as "hello big
	// world" is sent as "hello+big+world".
	pout.println("<input type=\"hidden\" name=\"subject\" value=\""+HTMLGen.escape(temp)+"\">");
	pout.println("<input type=\"hidden\" name=\"mode\" value=1>");
	// mbid and pbid repeat the values received here, so the reply goes back to the same board.
	pout.println("<input type=\"hidden\" name=\"mbid\" value="+bid+">");
	pout.println("<input type=\"hidden\" name=\"pbid\" value="+pid+">");
        System.out.println("Alex I think the subject is :"+temp);
	pout.println("<input type=\"submit\" value=\"Reply\" name=\"Reply\">");
	pout.println("</body>");
	pout.println("</html>");
	
	//////////////////////////////////////////////////////// 
	//
	// UPDATE the DATABASE :
	//
	// NEED TO RETRIEVE BOARD ID and MESS NUMBER
	//
	////////////////////////////////////////////////////////
	//------------find the board_id of the user,if bid=1,3 thn person,else if 2 thn project
	query="";
	// The board id is looked up through person by login for bids 1 and 3, and through the project
	// id for bid 2; for bid 4 the query stays empty and boardId stays 0.
	if(bid==1|bid==3)
	query="select message.board_id from message,person where message.board_id = person.board_id and person.login=?";
	if(bid==2)
	query="select message.board_id from message,project where message.board_id ="+pid;
	int boardId=0;
	if(!query.equals("")){
	stmt2=con.prepareStatement(query);
	if(bid==1|bid==3)
	stmt2.setString(1,login);
	rs=stmt2.executeQuery();
	System.out.println("findBid : "+query);
	// Only the first row's board_id is used, and boardId stays 0 when nothing matches.
	if(rs.next())
	boardId=rs.getInt("board_id");
	}
	//---------set is_new to 0
	if(bid==1|bid==2)
        query="update message set is_new=0 where mesg_num="+
                         msgNum+"and board_id="+boardId;
	if(bid==3)
		query="update message set is_new=0 where mesg_num="+
                         msgNum+"and board_id=0";
	if(bid==4)
		query="update message set is_new=0 where mesg_num="+
                         msgNum+"and board_id=1";

	// This update runs after the whole page has been printed, so if it fails the reader still sees
	// the message; the error only goes to the console.
	stmt3.executeQuery(query);	

	System.out.println("upQuery : "+query);	

	//--------close the output stream(pout) and the connection
	pout.close();
	con.close();
    }
    catch(Exception e){
    	// Every failure in the block, including a null connection, ends here and is only logged.
    	System.out.println("READ MESSAGE ERROR : "+e);
    }

} // should read the message from the database and display it
	String procure(String foo){
		return(foo);
		}
}
