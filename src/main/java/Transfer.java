/*
 * Handles a payment from a logged-in employer to the programmer selected for one of their
 * projects. A GET without a mode looks up the project's selected programmer and title by the pid
 * parameter. It then renders a form carrying that programmer, the project id, a session form token
 * and mode=post, while a GET with mode=post is handed to doPost. doPost checks that the request
 * came from the form, that the amount is large enough and that the project belongs to the payer.
 * Then, in one serializable transaction, it debits the payer's account, credits the payee's,
 * records the transaction against both accounts and marks the project paid, committing only after
 * every step succeeds.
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

public class Transfer extends HttpServlet {

  /**
   * Answers only when a session already exists, since getSession(false) never creates one. With no
   * mode it renders the transfer form, with mode=post it defers to doPost, and any other mode
   * writes nothing.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
    Connection con=null;
    Statement stmt=null;
    ResultSet rs=null;
    
    HttpSession session=request.getSession(false);

    response.setContentType("text/html");
            
    PrintWriter out=response.getWriter();
    String mode=request.getParameter("mode");
    if(session==null)
    {
      out.println("<html><body><h1>You are not logged on</h1></body></html>");
      return;
    }
    if(mode==null)
    {
    String login=(String)session.getValue("login");
    // The token goes into a hidden form field so it is submitted with the transfer and reaches
    // doPost, which gates on Constants.sentFromForm.
    String token=Constants.formToken(session);
    try
    {
          System.out.println("Making connection......");
	  DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
	  con = DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN", Config.login,Config.passwd);
          System.out.println("Connected");
	}
	catch (SQLException E)
	{
	  System.out.println("Unable to make connection");
	}
    

    // Read parameters
      System.out.println("in here");
    // pid must be a decimal integer; a missing or non-numeric value makes Integer.parseInt throw
    // NumberFormatException, which is not caught here.
    int pid=Integer.parseInt(request.getParameter("pid"));
   
    String programmer=null;
    String title=null;
     System.out.println("in here");
    try{
    
     
    stmt=con.createStatement();
    // Joins the project to its selected row and reads only the first row returned, which supplies
    // both the programmer and the title.
    String query="select login_p,title from selected,project where (project.proj_id="+pid+")and(project.proj_id=selected.proj_id)";
    rs=stmt.executeQuery(query);
    rs.next();

    	programmer=rs.getString(1);
    	title=rs.getString(2);
	stmt.close();
      }
     catch (SQLException E)
     {
      
	// On a query failure programmer and title stay null when the form below is built.
	System.out.println(E);    	
    
     }
  
    out.println("<html>");
out.println("<body text=\"#000000\" bgcolor=\"#66FFFF\" link=\"#0000EF\" vlink=\"#51188E\" alink=\"#FF0000\">    ");
out.println("<script language=\"javascript\">");


out.println("function validate(){");
   out.println("if(isEmail()){");
     out.println("  document.forms[0].submit();");
    out.println("  }");
    out.println("}");
out.println("function isEmail(){");
   out.println("   var amount=document.forms[0].amount.value;");
   
   out.println("   if(amount == \"\"){");
   out.println("      alert(\"\\nThe amount is empty.\\n\\nPlease enter your amount.\");");
   out.println("      document.forms[0].amount.focus();");
   out.println("      return false;");
   out.println("      }");
    

    out.println("   return true;");
    out.println("}");
out.println("</script>");

    out.println("<big><b>Send money to a programmer </b></big>");
    out.println("<p>");
    out.println("This amount will be withdrawn from your account ");
    out.println("<p>");
// The form posts back to this servlet; doPost takes the payer from the session, not from the login
// query parameter.
out.println("<form method=post action=\""+Config.servletServer+Config.servletPort+"/servlet/Transfer?login="+HTMLGen.escape(login)+"\">  ");

out.println("<strong>Programmers Username: </strong>");
out.println("<strong>"+HTMLGen.escape(programmer)+"</strong><br>");
out.println("<strong>Project: </strong>");
out.println("<strong>"+HTMLGen.escape(title)+"</strong><br>");
// The hidden fields carry the payee login, token, project id and mode=post; doPost checks the
// payee and project against the database before moving money.
out.println("<input type=\"hidden\" name=\"username\" value=\""+HTMLGen.escape(programmer)+"\" size=10>");
out.println("<input type=\"hidden\" name=\"token\" value=\""+token+"\">");
out.println("<input type=\"hidden\" name=\"proj_id\" value=\""+pid+"\" size=10>");
out.println("<p>");
        
out.println("<p>");
out.println("<strong>How much money you want to transfer into their account?:</strong><br>");
out.println("<input type=\"text\" name=\"money\" size=10>");
out.println("<input type=\"hidden\" name=\"mode\" value=\"post\" size=10>");
out.println("<p>");

out.println("<small>The amount will be transferred to the programmers account.</small><br>");
out.println("<input type=\"submit\" value=\"Transfer\" name=\"Submit\" >");
out.println("</form>");
        
out.println("<p>");
            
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
  else{
    if(mode.equals("post"))
    {
 	System.out.println("in get");
    doPost(request,response);
    }
  }
  }

  /**
   * Reached directly by the form POST or through doGet when mode=post. Each early exit writes its
   * own message and returns; balances change only inside the transaction further down.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
             
    Connection con=null;
    Statement stmt=null;
    ResultSet rs=null;

    response.setContentType("text/html");
            
    PrintWriter out=response.getWriter();
    
	HttpSession session = request.getSession(false);
	// The form check runs before the session is read, so a refused request never reaches the
	// session lookup for login.
	if(!Constants.sentFromForm(request))
	{
		out.println("<html><body><h1>Please log in and send the transfer from its form</h1></body></html>");
		return;
	}
	String login=(String)session.getValue("login");

    // Read parameters

	String submit=request.getParameter("Submit");
	String username=request.getParameter("username");
	// money and proj_id are parsed as int; a missing or non-numeric value throws
	// NumberFormatException before any connection is opened.
	int money=Integer.parseInt(request.getParameter("money"));
	int proj_id=Integer.parseInt(request.getParameter("proj_id"));


  try
  {
          System.out.println("Making connection......");
	  DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
	  con = DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN", Config.login,Config.passwd);
          System.out.println("Connected");
  }
  catch (SQLException E)
  {  
    System.out.println("Unable to make connection");
  }

      try{
      // Looks the payee up in programmer; if this lookup throws, the error page is sent and the
      // connection closed before any balance is touched.
      PreparedStatement pstmt=con.prepareStatement("select * from programmer where login=?");
      pstmt.setString(1,username);
          rs=pstmt.executeQuery();
   	if(rs.next())
		{
		}
	pstmt.close();
   }
   catch(SQLException E)
   	{
		out.println("<html>");
   		out.println("<body>");
		out.println("Such a programmer does'nt exists.");
		out.println("You can't transfer to account of a employer.");
		out.println("</body>");
		out.println("</html>");
  	
                try{
                    out.close();
		    con.close();
                }
                catch(SQLException F)
                {
                     System.out.println("Unable to make connection");
                }
		return;	
	}
		

    		// Minimum transfer is 100: money=99 stops here, money=100 continues.
    		if(money<100)
		{
			out.println("<html>");
   			out.println("<body>");
			out.println("You can't transfer money less than Rs 100");
			out.println("</body>");
			out.println("</html>");
  	
                	try{
                    		out.close();
		    		con.close();
                		}
                	catch(SQLException E)
                	{
                     		System.out.println("Unable to make connection");
                	}
			return;
		}
	//get payer
    int payeraccNum=0;
		try{
      // Auto-commit is turned off so the debit, credit and records below become permanent together
      // at con.commit(); serializable isolation is requested for the balance reads and writes that
      // follow.
      con.setAutoCommit(false);
      con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
      // only the employer of the project pays, and only its selected programmer
      PreparedStatement own=con.prepareStatement("select selected.proj_id from selected,create_proj where selected.proj_id=? and create_proj.proj_id=selected.proj_id and create_proj.login=? and selected.login_p=?");
      own.setInt(1,proj_id);
      own.setString(2,login);
      own.setString(3,username);
      // No row means the session user did not create this project or the named payee is not its
      // selected programmer; the request ends before any update.
      if(!own.executeQuery().next())
      {
			out.println("<html><body>You can pay only the programmer selected for your project.</body></html>");
			Constants.close(con);
			return;
      }
      PreparedStatement pstmt=con.prepareStatement("select acc_num from person where login=?");
      pstmt.setString(1,login);
      	rs=pstmt.executeQuery();
      	// If the person row is missing, rs.next() returns false and getInt throws SQLException,
      	// which is caught below.
      	rs.next();
        payeraccNum=rs.getInt(1);
      	pstmt.close();
	
      stmt=con.createStatement();
		  String query="select balance from account where acc_num="+payeraccNum;
      	rs=stmt.executeQuery(query);
      	rs.next();
	 int  payerbalance=rs.getInt(1);
      	stmt.close();
     
        // Insufficient funds end the request here; no update has run yet, so closing the
        // connection leaves both balances as they were.
        if(payerbalance<money)
        {
			out.println("<html>");
   			out.println("<body>");
			out.println("Your account doesn't contain Rs."+money);
			out.println("</body>");
			out.println("</html>");
  	
                	try{
                    		out.close();
		    		con.close();
                		}
                	catch(SQLException F)
                	{
                     		System.out.println("Unable to make connection");
                	}
			return;
        }

        // The new payer balance is computed in Java and written back: balance 500 with money 200
        // writes 300.
        payerbalance=payerbalance-money;
		
		     stmt=con.createStatement();
		query="update account set balance="+payerbalance+" where acc_num="+payeraccNum;
		rs=stmt.executeQuery(query);
        rs.next();
      	stmt.close(); 
	
	//get payee
      pstmt=con.prepareStatement("select acc_num from person where login=?");
      pstmt.setString(1,username);
      	rs=pstmt.executeQuery();
      	rs.next();
    
		int payeeaccNum=rs.getInt(1);
      	pstmt.close();
	 stmt=con.createStatement();
		  query="select balance from account where acc_num="+payeeaccNum;
      	rs=stmt.executeQuery(query);
      	rs.next();
		
      int  balancepayee=rs.getInt(1);
      
      	stmt.close();
	 // The payee gets the same amount: balance 1000 with money 200 writes 1200.
	 balancepayee=balancepayee+money;
 stmt=con.createStatement();
		  query="update account set balance="+balancepayee+" where acc_num="+payeeaccNum;
      	rs=stmt.executeQuery(query);
      	rs.next();
      
      	stmt.close();

      java.sql.Date date=new java.sql.Date(System.currentTimeMillis());	
      // java.sql.Date.toString gives yyyy-mm-dd, which matches the TO_DATE format in the insert.
      String tr_date=date.toString();
       
      // transid, taken from Constants.max over transaction.trans_id, is reused as the key for the
      // transaction row and both acc_trans rows.
      int transid=Constants.max(con,"trans_id","transaction");
     
// makes entry into transaction table
      PreparedStatement s=con.prepareStatement("insert into transaction values ("+transid+",?,?,TO_DATE('"+tr_date+"','YYYY-MM-DD'),"+money+",3)");
      s.setString(1,login);
      s.setString(2,username);
	s.executeQuery();
        s.close();
     
//make entry into acc_trans table
      Statement s2=con.createStatement();
      // One acc_trans row per account links the transaction to both payer and payee, so it appears
      // in each account's history in ViewAll.
      String call="insert into acc_trans values("+transid+","+payeraccNum+")";
  rs=s2.executeQuery(call);        
       s2.close();
	
      Statement s3=con.createStatement();
         call="insert into acc_trans values("+transid+","+payeeaccNum+")";
  rs=s3.executeQuery(call);        
       s3.close();

//set the is_paid variable in selected to 1
      Statement s5=con.createStatement();
// Marks the project paid inside the same transaction as the balance changes.
String update="update selected set is_paid=1 where proj_id="+proj_id;
   rs=s5.executeQuery(update);        
       s5.close();
       // Only here do the debit, credit and records become permanent; an exception at any earlier
       // step skips this and reaches the catch below.
       con.commit();
               
                out.println("<html><body> A sum of Rs."+money+"has been deducted from your account and added in "+HTMLGen.escape(username)+"\'s account.");
                out.println("<br>");
		out.println("<font face=\"Helvetica\"><font size=5><A HREF="+Config.servletServer+Config.servletPort+"/servlet/Account>Back to Account's Page</A></font></font></center>");

                out.println("</body></html>");    
    }		
		catch(SQLException E)
		{
			System.out.println("Unable to execute query");
			// Hands the connection to Constants.rollback and sends a failure page instead of the
			// success page.
			Constants.rollback(con);
			out.println("<html><body>Sorry, the money could not be transferred.</body></html>");
		}	

		try
		{
		    out.close();
		    con.close();
		}
		catch(SQLException e)
		{
		    System.out.println("Unable to make connection");
		}
  }
}
