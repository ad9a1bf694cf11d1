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

/**
 * Holds no fields, so the only state shared across requests is the session's login attribute and
 * the database rows.
 */
public class Admin extends HttpServlet{

	/**
	 * getSession(false) never creates a session, so only a browser that has completed a successful
	 * doPost login gets past the check below; any other caller gets the "not logged on" page.
	 */
	public void doGet(HttpServletRequest req,HttpServletResponse res)throws ServletException,IOException{
		
		Connection con=null;
		ResultSet rset=null;
		
		HttpSession session=req.getSession(false);
		String todo=req.getParameter("todo");

		res.setContentType("text/html");
		PrintWriter out=res.getWriter();
		if(session==null){
			out.println("<html><body><h1>You are not logged on</h1></body></html>");
			return;
		}
		// The session login is later bound as the second column of the transaction row written by
		// the clear branch.
		String login=(String)session.getValue("login");
		
		try
		{	
			System.out.println("Making connection......");
			// The driver is registered and a fresh connection is opened on every request, using
			// credentials from Config; if the connection fails, the failure is only printed and
			// the handler goes on.
			DriverManager.registerDriver(new OracleDriver());
			con = DriverManager.getConnection("jdbc:oracle:thin:@db.example:1521:GEN",Config.login,Config.passwd);
			System.out.println("Connected");	
		}
		catch(SQLException e)
		{
			System.out.println("Unable to make connection");
		}
		if(todo == null || todo.equals("refresh")){
			try{
		
				administrator(out,con);		
			}
			catch(SQLException e)
			{	System.out.println(e);}
		}
		else if(todo.equals("clear")){
			// These parameters come from the Cleared link that administrator() builds for each
			// to_clear row.
			String chqNum=req.getParameter("chq_num");
			String bank=req.getParameter("bank");
			String accNum=req.getParameter("acc_num");
			String amount=req.getParameter("amount");

			// The statement starts here and is completed further down, once the column
			// placeholders are added.
			String lastQuery="insert into transaction values (";
			System.out.println(amount+accNum+login+bank+chqNum);
			
			out.println("<body><html>");
			try{
				// With autocommit off and serializable isolation, the two balance reads, both
				// updates, the insert and both deletes are either committed together or rolled
				// back together in the catch block.
				con.setAutoCommit(false);
				con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
				//checking balance of the person
				String query1="select balance from account where acc_num=";
                System.out.println(query1+accNum);
				PreparedStatement stmt1=con.prepareStatement(query1+"?");
				stmt1.setString(1,accNum);
                ResultSet rset1=stmt1.executeQuery();
                rset1.next();
                int balance1=rset1.getInt(1);
                balance1+=Integer.parseInt(amount);
                stmt1.close();

				// Account 0 is credited with the same amount as the customer account, so one
				// cleared cheque raises both balances, for example 10000 becomes 10120 for an
				// amount of 120.
				Statement stmt2=con.createStatement();
				ResultSet rset2=stmt2.executeQuery("select balance from account where acc_num=0");
				rset2.next();
				int balance2=rset2.getInt(1);
				balance2+=Integer.parseInt(amount);
				stmt2.close();

					//updating balance
					System.out.println("update account set balance="+balance1+" where acc_num="+accNum);
					// The balance computed in Java is placed in the SQL text, and the account
					// number is bound as a parameter.
					PreparedStatement stmt11=con.prepareStatement("update account set balance="+balance1+" where acc_num=?");
					stmt11.setString(1,accNum);
					rset=stmt11.executeQuery();
					rset.next();
					stmt11.close();

					// Writes the new total for account 0, which was computed in the same
					// transaction as the read above.
					Statement stmt12=con.createStatement();
					stmt12.executeQuery("update account set balance="+balance2+" where acc_num=0");
					stmt12.close();

					//taking current date
                    Date date=new Date(System.currentTimeMillis());
                    // java.sql.Date.toString gives yyyy-mm-dd, which matches the TO_DATE mask used
                    // in the insert below.
                    String curr=date.toString();

					//getting trans_id
                    int trans_id;
                    // The transaction id comes from Constants.max, called on trans_id in the
                    // transaction table.
                    trans_id=Constants.max(con,"trans_id","transaction");
                    
					// The full statement becomes values (?,?,null,TO_DATE(?,'YYYY-MM-DD'),?,2):
					// the id, the session login, a null column, the date, the amount and a
					// constant 2.
					lastQuery+="?,?,"+"null"+",TO_DATE(?,'YYYY-MM-DD'),?,2)";
                    System.out.println(lastQuery);

					PreparedStatement stmt=con.prepareStatement(lastQuery);
					stmt.setInt(1,trans_id);
					stmt.setString(2,login);
					stmt.setString(3,date.toString());
					stmt.setInt(4,Integer.parseInt(amount));
                    rset=stmt.executeQuery();
                    stmt.close();

					//updating acc_trans
					System.out.println("insert into acc_trans values("+trans_id+","+accNum+")");
					// Links the new transaction to the customer's account through acc_trans, using
					// the same trans_id.
					PreparedStatement stmt3=con.prepareStatement("insert into acc_trans values("+trans_id+",?)");
					stmt3.setString(1,accNum);
					rset=stmt3.executeQuery();
					stmt3.close();

					// Removing the cheque from both cheque and to_clear means it no longer appears
					// in the pending list on the next refresh.
					PreparedStatement stmt4=con.prepareStatement("delete from cheque where chq_num=? and bank=?");
					stmt4.setString(1,chqNum);
					stmt4.setString(2,bank);
					rset=stmt4.executeQuery();
					stmt4.close();

					PreparedStatement stmt5=con.prepareStatement("delete from to_clear where chq_num=? and bank=?");
					stmt5.setString(1,chqNum);
					stmt5.setString(2,bank);
					rset=stmt5.executeQuery();
					stmt5.close();
					// The commit is reached only if every statement above succeeded; an
					// SQLException skips straight to the rollback.
					con.commit();
			}catch(SQLException e)
			{System.out.println(e);
			// Undoes both balance changes, the insert and the deletes, so a failed clear leaves
			// the balances as they were.
			Constants.rollback(con);
			out.println("The cheque could not be cleared.<br>");}
			out.println("<font face=\"Helvetica\"><font size=5><A HREF=\""+Config.servletServer+Config.servletPort+"/servlet/Admin?todo=refresh\">Back to Administrator's's Page</A></font></font></center>");
			out.println("</body></html>");
		}
		else if(todo.equals("delete")){
			// Unlike clear, delete does not change autocommit, so each delete runs under the
			// connection's default, which is autocommit in JDBC, and commits on its own; the
			// balances are not touched.
			String chqNum=req.getParameter("chq_num");
            String bank=req.getParameter("bank");
		
			try{
				PreparedStatement stmt4=con.prepareStatement("delete from cheque where chq_num=? and bank=?");
				stmt4.setString(1,chqNum);
				stmt4.setString(2,bank);
				rset=stmt4.executeQuery();
				stmt4.close();
			
				PreparedStatement stmt5=con.prepareStatement("delete from to_clear where chq_num=? and bank=?");
				stmt5.setString(1,chqNum);
				stmt5.setString(2,bank);
				rset=stmt5.executeQuery();
				stmt5.close();	
			}
			catch(SQLException e)
			{System.out.println(e);}

			out.println("<body><html>");
	    	// The page shows only the back link, whether or not the deletes succeeded.
	    	out.println("<font face=\"Helvetica\"><font size=5><A HREF=\""+Config.servletServer+Config.servletPort+"/servlet/Admin?todo=refresh\">Back to Administrator's's Page</A></font></font></center>");
	    	out.println("</body></html>"); 	
		}
		else if(todo.equals("send")){
			// These values come from the Send link on a withdraw row: amount, login and the
			// withdraw id w_id.
			String chqNum=req.getParameter("chq_num");
			String bank=req.getParameter("bank");
			String amount=req.getParameter("amount");
			String wId=req.getParameter("w_id");
		
				// The form posts to SendCheques; amount and login are filled in from the request
				// and escaped, and the cheque number and bank are left for the administrator to
				// type.
				HTMLGen.makeHeader("Send Cheque",out);
    out.println("<form method=\"POST\" action=\""+Config.servletServer+Config.servletPort+"/servlet/SendCheques\">");

    out.println("<font face=\"hHelvetica\" size=5>");
    out.println("Enter New Cheque");
    out.println("</font>");
    out.println("");
    out.println("<br>&nbsp;");
    out.println("<br>&nbsp;");
    out.println("<br>&nbsp;");

    out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" NOSAVE BORDER=0 CELLSPACING=0>");
    out.println("<tr>");
   
	HTMLGen.makeCols("Cheque Number",out);
	HTMLGen.makeCols("Bank",out);
	HTMLGen.makeCols("Amount",out);
	HTMLGen.makeCols("Login",out);
	HTMLGen.makeCols("Month",out);
	HTMLGen.makeCols("Year",out);
	out.println("</tr>");
	out.println("<tr>");
	// The hidden w_id carries the withdraw request's id through the form to SendCheques.
	out.println("<input type=\"hidden\" name=\"w_id\" value=\""+HTMLGen.escape(wId)+"\" size=\"10\">");
	out.println("<td>");
    // The form submits under the names chq_no, bank, amnt, login, month, day and year.
    out.println("<input type=\"text\" name=\"chq_no\" size=\"10\">");
	out.println("</td>");

	out.println("<td>");
	out.println("<input type=\"text\" name=\"bank\" size=\"10\">");
	out.println("</td>");
   
	out.println("<td>");
	out.println("<input type=\"text\" name=\"amnt\" size=\"10\" value=\""+HTMLGen.escape(amount)+"\">");
	out.println("</td>");

	out.println("<td>");
	out.println("<input type=\"text\" name=\"login\" value=\""+HTMLGen.escape(req.getParameter("login"))+"\" size=\"10\">");
	out.println("</td>");
   
    out.println("");
    out.println("                <TD WIDTH=100 VALIGN=top>");
    // Month values run from 1 to 12, and 0 is the placeholder for no choice.
    out.println("                <SELECT NAME=\"month\">");
    out.println("                <OPTION value=\"0\">Month");
    out.println("                <OPTION value=\"1\">Jan");
    out.println("                <OPTION value=\"2\">Feb");
    out.println("                <OPTION value=\"3\">Mar");
    out.println("                <OPTION value=\"4\">Apr");
    out.println("                <OPTION value=\"5\">May");
    out.println("                <OPTION value=\"6\">Jun");
    out.println("                <OPTION value=\"7\">Jul");
    out.println("                <OPTION value=\"8\">Aug");
    out.println("                <OPTION value=\"9\">Sep");
    out.println("                <OPTION value=\"10\">Oct");
    out.println("                <OPTION value=\"11\">Nov");
    out.println("                <OPTION value=\"12\">Dec");
    out.println("                </SELECT></td>");
    
	out.println("\t\t<td>                ");
	out.println("\t\t<SELECT NAME=\"day\">");
   	out.println("                <OPTION value=\"0\">Day");
	// Days 1 to 9 are sent zero-padded, as "01" to "09", and days 10 to 31 as plain numbers; 0 is
	// the placeholder.
	int i;
	for(i=1;i<10;i++)
    out.println("               <OPTION value=\"0"+i+"\">0"+i);
	for(i=10;i<32;i++)
	out.println("               <OPTION value=\"" + i + "\">" + i);
    out.println("                </SELECT></td>");
	out.println("\t\t<td>");
    out.println("                <SELECT NAME=\"year\">");
    out.println("                <OPTION value=\"0\">Year");
	// Offers the years 2001 down to 1910, which makes 92 options after the placeholder 0.
	for(i=2001;i>1909;i--)    
	out.println("                <OPTION value=\"" +i +"\">" +i);
    out.println("                </SELECT>&nbsp;<B><FONT FACE=\"ARIAL, HELVETICA\" SIZE=+2 COLOR=red>*</FONT></B>&nbsp;<FONT face=\"ARIAL, HELVETICA\" color=blue size=0>*</FONT><BR>");
    out.println("                </TD>");
    out.println("                </TR>");
    out.println("");
    out.println("");
    out.println("");
    out.println(""); 
	out.println("");
    out.println(""); 
	out.println("</table>");
    out.println("<font face=\"Helvetica\" size=5>");
    out.println("<input type=\"submit\" value=\"Submit\" name=\"To Clear\">");
    out.println("</font>");

	HTMLGen.makeFooter(out);
	}
    Constants.close(con);
    out.close();
}

/**
 * The login is checked in two steps: first whether the login exists at all, then whether the login
 * and password match, so the two failures produce different pages.
 */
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
        con = DriverManager.getConnection("jdbc:oracle:thin:@db.example:1521:GEN",Config.login,Config.passwd);
        System.out.println("Connected");
        }
        catch(SQLException e){System.out.println("error in connecting");}

        try
        {
        // Finds out only whether any admin row has this login.
        PreparedStatement st1=con.prepareStatement("select * from admin where "+"(login=?)");
        st1.setString(1,login);
        rs=st1.executeQuery();

        if(rs.next()!=true)
        {
                           out.println("<html>");
                           out.println("<head><title>Login Failure</title></head><body>>");
                           out.println("<h3> Login Failure</h3>");
                          out.println("<h3>Please <a href=\""+Config.htmlUrl+"jsTry.html\">Try Again</a></h3>");
                           out.println("</html>");

                           }
         else
         {
                // Matches login and password together; the column name pasword is used as it
                // stands.
                PreparedStatement st2=con.prepareStatement("select * from admin where "+"(login=?)and"+"(pasword=?)");
                st2.setString(1,login);
                st2.setString(2,passwd);
                rs=st2.executeQuery();

                  if (rs.next()==false)
                  {
                           out.println("<html>");
                           out.println("<h1>Sorry</h1>");
                           out.println("<h3> The password is invalid</h3>");
                          out.println("<h3><a href=\""+Config.htmlUrl+"jsTry.html\">Try Again</a></h3>");
                           out.println("</html>");
                  }
                  else
                  {
                        // getSession(true) creates a session or reuses one, and the login stored
                        // here is the attribute doGet reads.
                        HttpSession session=req.getSession(true);
					    session.putValue("login",login);
						System.out.println(login);
						System.out.println("Administrator....");
		    			// Renders the admin page on this connection and then closes it; the
		    			// finally block still passes the connection to Constants.close.
		    			administrator(out,con);
		    			con.close();
		    			out.close();
					  	
                  }
          }

         }
         catch(Exception e)
         {
                // Catches any Exception from the queries or the rendering and only prints it, so
                // the response may end wherever the failure happened.
                System.out.println(e);
                }
         finally
         {
                Constants.close(con);
         }
        }
		
	/**
	 * Uses two separate try blocks: a failure in the first one (the message count, page header and
	 * pending cheques) is printed, and the withdraw table and closing tags are still written.
	 */
	public void administrator(PrintWriter out,Connection con)throws SQLException, ServletException, IOException{
		
		try {
			int i=0, nnew=0;
			Statement stmt = con.createStatement();
			// Counts the messages on board 1; a count of 3 is shown as "3", and a count of 0 is
			// shown as "NO".
			String query="select count(mesg_num) as nnew from message where board_id=1";
			
			ResultSet rs = stmt.executeQuery(query);
			
			System.out.println(query);

			if ( rs.next() ) {
				nnew = rs.getInt("nnew");
				System.out.println(nnew);
			}
		 else {
				nnew=0;
				System.out.println("sflkhdhf");
			}
			String nnews="NO";
			
			if(nnew!=0)
				 nnews=""+nnew;

			HTMLGen.makeHeader("EMPLOYER'S REALM",out);
	    	HTMLGen.makeSpace(out);

	    out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" NOSAVE >");
	    out.println("<tr NOSAVE>");
	    out.println("<td VALIGN=TOP HEIGHT=\"400\" BGCOLOR=\"#CCFFFF\" NOSAVE>&nbsp;");
	    out.println("<center><table WIDTH=\"100\" NOSAVE >");
	    out.println("<tr NOSAVE>");
	    out.println("<td WIDTH=\"200\" NOSAVE>");
	    // The menu links go to Cheque.html, the board 3 notices, and BankAccount with uorb 0 or 1.
	    out.println("<center><font face=\"Helvetica\"><font size=+2><a href=\""+Config.htmlUrl+"Cheque.html\">Enter New Cheques</a></font></font></center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("");
	    out.println("<tr>");
    	out.println("<td>");
	    out.println("<center>&nbsp;</center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("");
	    out.println("<tr>");
	    out.println("<td>");
	    out.println("<center><font face=\"Helvetica\"><font size=5><a href="+Config.servletServer+Config.servletPort+"/servlet/Message?mbid=3&new=1&mode=0&oneGo=1 >View General Notice Board</a></font></font></center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("");
	    out.println("<tr>");
	    out.println("<td>");
	    out.println("<center>&nbsp;</center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("");
	    out.println("<tr>");
	    out.println("<td>");
	    out.println("<center><font face=\"Helvetica\"><font size=5><a href=\""+Config.servletServer+Config.servletPort+"/servlet/BankAccount?uorb=0\">Bank Account</a></font></font></center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("");
	    out.println("<tr>");
	    out.println("<td>");
	    out.println("<center>&nbsp;</center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("");
	    out.println("<tr NOSAVE>");
	    out.println("<td NOSAVE>");
	    out.println("<center><font face=\"Helvetica\"><font size=5><a href=\""+Config.servletServer+Config.servletPort+"/servlet/BankAccount?uorb=1\">Us Account</a></font></font></center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("");
	    out.println("</table></center>");
	    out.println("</td>");
	    out.println("");
	    out.println("<td VALIGN=TOP NOSAVE>&nbsp;");
	    out.println("<table NOSAVE >");
	    out.println("<tr NOSAVE>");
	    out.println("<td NOSAVE>");
	    out.println("<center><font face=\"Helvetica\"><font size=5>Welcome User Sam</font></font></center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("");
	    out.println("<tr>");
	    out.println("<td WIDTH=\"800\">");
	    out.println("<center>&nbsp;</center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("<tr>");
	    out.println("<td VALIGN=TOP WIDTH=\"800\" HEIGHT=\"25\">");
	    out.println("<center><font size=5><font face=\"Helvetica\">You have </font><b><font face=\"helvetica\"><font color=\"#FF0000\">"+nnews+"</font></font></b><font face=\"Helvetica\">");
	    // The messages link opens board 4, while the count shown beside it is taken from board 1.
	    out.println("<A href="+Config.servletServer+Config.servletPort+"/servlet/Message?mbid=4&new=1&mode=0&oneGo=1&re=1>messages</font></font></center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("<br>");
	    out.println("<br>");
	    out.println("<tr>");
	    out.println("<td VALIGN=TOP WIDTH=\"800\" HEIGHT=\"25\">");
	    out.println("<center><font size=5><font face=\"Helvetica\">Pending</font><b><font face=\"helvetica\"></font></b><font face=\"Helvetica\">");
	    out.println("cheques</font></font></center>");
	    out.println("</td>");
	    out.println("</tr>");
	    out.println("<tr>");
	    out.println("<td WIDTH=\"800\">&nbsp;</td>");
	    out.println("</tr>");
	    out.println("</table>");
	    out.println("<center><table WIDTH=\"100%\" HEIGHT=\"100%\" border=5 NOSAVE >");
	    out.println("<tr ALIGN=CENTER VALIGN=CENTER NOSAVE>");
	    out.println("<td NOSAVE><b>ChequeNo</b></td>");
	    out.println("<td><b>Bank</b></td>");
	    out.println("<td><b>Amount</b></td>");
	    out.println("<td><b>Date Recieved</b></td>");
	    out.println("<td><b>Login</b></td>");
	    out.println("<td></td>");
	    out.println("<td></td>");
	    out.println("</tr>");


		
		// The to_clear columns are read by position: cheque number, bank, date received and
		// account number.
		Statement stmt1 = con.createStatement();
		ResultSet rset2 = stmt1.executeQuery("select * from to_clear");
		while (rset2.next() ) {
			String chqNum = rset2.getString(1);
			String bank = rset2.getString(2);
			String date = rset2.getString(3);
			int accNum=rset2.getInt(4);

			Statement stmt2=con.createStatement();
			// For each pending cheque, looks up the owner's login by account number and then the
			// amount from the cheque table, using two more queries per row.
			ResultSet rset21=stmt2.executeQuery("select login from person where acc_num="+accNum);
			rset21.next();
			String login=rset21.getString(1);
			stmt2.close();

			PreparedStatement stmt3=con.prepareStatement("select amt from cheque where chq_num=? and bank=?");
			stmt3.setString(1,chqNum);
			stmt3.setString(2,bank);
			ResultSet rset3=stmt3.executeQuery();
			rset3.next();
			int amount=rset3.getInt(1);
			stmt3.close();

	    	out.println("<tr>");
		    out.println("<td>"+HTMLGen.escape(chqNum)+"</td>");
	    	out.println("<td>"+HTMLGen.escape(bank)+"</td>");
		    out.println("<td>"+amount+"</td>");
	    	// substring(0,10) keeps only the yyyy-mm-dd part of the date string; a string shorter
	    	// than 10 characters throws.
	    	out.println("<td>"+date.substring(0,10)+"</td>");
		    out.println("<td>"+HTMLGen.escape(login)+"</td>");
	    	// The Cleared link carries everything the clear branch reads; spaces in the bank name
	    	// are replaced by '+' so that they decode back to spaces in the query string.
	    	out.println("<td><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Admin?todo=clear&chq_num="+HTMLGen.escape(chqNum)+"&bank="+HTMLGen.escape(bank.replace(' ','+'))+"&acc_num="+accNum+"&amount="+amount+"&login="+HTMLGen.escape(login)+"\">Cleared</a></td>");
            // The Delete link carries only the cheque number and bank, the two keys the delete
            // branch uses.
            out.println("<td><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Admin?todo=delete&chq_num="+HTMLGen.escape(chqNum)+"&bank="+HTMLGen.escape(bank)+"\">Delete</a></td>");  
	    	out.println("</tr>");
		}
		stmt1.close();
		}
		catch ( SQLException e ) {
			System.out.println( "Unable to execute query for acc_num" );
		}
		
	    out.println("</table></center>");

		out.println("<center><table WIDTH=\"100%\" HEIGHT=\"100%\" border=5NOSAVE >");
	    out.println("<tr ALIGN=CENTER VALIGN=CENTER NOSAVE>");
	    out.println("<td NOSAVE><b>Login</b></td>");
	    out.println("<td><b>Amount</b></td>");
	    out.println("<td><b>Date of Request</b></td>");
	    out.println("<td></td>");
	    out.println("</tr>");

		try{
			Statement stmt=con.createStatement();
			// The withdraw columns are read by position: id, amount, account number, request date
			// and a processed flag.
			ResultSet rset=stmt.executeQuery("select * from withdraw"); 
	
			while(rset.next()){

					int w_id=rset.getInt(1);
					int amount=rset.getInt(2);
					int accNum=rset.getInt(3);
					String date=rset.getString(4);
					int isProc=rset.getInt(5);
					//getting person details.
			
				if(isProc==0){
					Statement stmt1=con.createStatement();
					ResultSet rset1=stmt1.executeQuery("select login from person where acc_num="+accNum);
					rset1.next();
					String login=rset1.getString(1);
					stmt1.close();
				
					out.println("<tr>");
					out.println("<td>"+HTMLGen.escape(login)+"</td>");
					out.println("<td>"+amount+"</td>");
					out.println("<td>"+date.substring(0,10)+"</td>");
				
					// The Send link passes the amount, login and withdraw id to the send branch of
					// doGet, which prefills the cheque form.
					out.println("<td><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Admin?todo=send&amount="+amount+"&login="+HTMLGen.escape(login)+"&w_id="+w_id+"\">Send</a></td>");
			    	out.println("</tr>");
		   		}
		   }
		
		   stmt.close();
	}
	catch(SQLException e){System.out.println("Unable to execute query for acc_num");}
	
		    // Closes the withdraw table, the right-hand cell and the outer layout table that was
		    // opened at the top of the page.
		    out.println("</table></center>");
	    	out.println("</td>");

		    out.println("</tr>");
		    out.println("</table></center>");

		
		    out.println("");
		    out.println("</body>");
		    out.println("</html>");    	

	}
}
