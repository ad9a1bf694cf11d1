/*
 * Lists the transaction history of the logged-in user's account as an HTML table. The account
 * number comes from the person row for the session login. acc_trans gives the transaction ids
 * linked to that account, highest id first. Each id is then looked up in transaction to print its
 * amount, a description chosen by its type code, and its date.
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

public class ViewAll extends HttpServlet {

  /**
   * Requires an existing session; without one only a not-logged-on page is written.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
        Connection con=null;
        Statement stmt=null;
        ResultSet rs=null;
        
		HttpSession session = request.getSession(false);

        response.setContentType("text/html");
            
        PrintWriter out=response.getWriter();
		if(session==null)
		{
			out.println("<html><body><h1>You are not logged on</h1></body></html>");
			return;
		}
		String login=(String)session.getValue("login");
        

        try
        {
          System.out.println("Making connection......");
          DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
          con = DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN", Config.login,Config.passwd);
          System.out.println("Connected");
        }
	  catch (SQLException E)
	  {	System.out.println("Unable to make connection");}

	
	out.println("<html>");
   	out.println("<body>");
		int accNum=0;
		try{
			PreparedStatement pstmt=con.prepareStatement("Select acc_num from person where login=?");
			pstmt.setString(1,login);
			rs=pstmt.executeQuery();
			// If the login has no person row, getInt throws, the error is logged and accNum stays
			// 0 for the next query.
			rs.next();
			accNum=rs.getInt(1);
  
		 	pstmt.close();
		 }
  
	 	catch(SQLException E)
		 {
			System.out.println("Unable to execute query for acc_num");
		 }

	
		int t_id=0;			
		try{
			stmt=con.createStatement();

			String query="select trans_id from acc_trans where acc_num="+accNum+"order by trans_id desc";

			rs=stmt.executeQuery(query);
			out.println("<center><table WIDTH=\"100%\" HEIGHT=\"100%\" NOSAVE CELLSPACING=0 CELLPADDING=0 BORDER=5 bgcolor=\"cyan\">");
	out.println("<tr ALIGN=CENTER valign=top NOSAVE>");
	out.println("<td NOSAVE><b>Amount</b></td>");
	out.println("");
	out.println("<td><b>Description</b></td>");
	out.println("");
	out.println("<td><b>Date</b></td>");
	out.println("</tr>");
		

	String sender=null;
	String receiver=null;
	String date=null;
	String descp=null;
	int trans_id=0,amount=0,type=5;
	
	while(rs.next()){
	
		
		trans_id=rs.getInt(1);
		// A second statement per row is needed because rs is still being iterated on stmt; it is
		// closed at the end of each iteration.
		Statement stmt2=con.createStatement();

		String query2="select sender,receiver,trans_date,amount,type from transaction where trans_id="+trans_id;
		
		ResultSet rs2=stmt2.executeQuery(query2);
			rs2.next();
			
			sender=rs2.getString(1);
			receiver=rs2.getString(2);
			date=rs2.getString(3);
			amount=rs2.getInt(4);
			type=rs2.getInt(5);
			// Keeps the first ten characters, the length of a yyyy-mm-dd date.
			date=date.substring(0,10);
			
			// Codes are 1 for a withdrawal, 2 for a deposit and 3 for a transfer. The wording
			// depends only on type, so an account on either side of a transfer shows "Transfered
			// to" the receiver.
			if(type==1)
				descp="Withdrawn";
			if(type==2)
				descp="Deposited";
			if(type==3)
				descp="Transfered to "+receiver;
			out.println("<tr valign=top>");
			out.println("<td><center>"+amount+"</center></td>");
			out.println("<td><center>"+HTMLGen.escape(descp)+"</center></td>");
			out.println("<td><center>"+date+"</center></td>");
			out.println("</tr >");
			stmt2.close();
			
			
	}
	stmt.close();
	}
	catch(SQLException E)
	{
		// A failure mid-loop keeps the rows already printed, and the closing tags below are still
		// written.
		System.out.println("Unable to execute query for trans_id");
	}
	out.println("</table></center>");
	out.println("<font face=\"Helvetica\"><font size=5><A HREF="+Config.servletServer+Config.servletPort+"/servlet/Account>Back to Account's Page</A></font></font></center>");

	out.println("</body>");
	
    out.println("</html>");
  	
  	try
  	{
  		con.close();
    		out.close();
  	}
  	catch(SQLException E)
  		{System.out.println("Unable to make connection");}
 
  }
}
