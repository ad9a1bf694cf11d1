/*
 * Takes a cheque withdrawal request from the logged-in user. A GET without mode renders an amount
 * form with a session form token, and its button submits only after a script checks that the
 * amount is non-empty and all digits. A GET with mode=post, or the form's POST, goes to doPost.
 * doPost checks the form origin, a minimum of 100 and the account balance, then inserts a withdraw
 * row for the session user's account.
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

public class Withdraw extends HttpServlet {

  /**
   * mode picks the branch before the session is checked, so mode=post requests skip the session
   * check here and rely on doPost.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
  	String mode=request.getParameter("mode");
    if(mode==null)
    {
            Connection con=null;
            
            HttpSession session=request.getSession(false);
            
            
            response.setContentType("text/html");
            
            PrintWriter out=response.getWriter();
            if(session==null)
            {
              out.println("<html><body><h1>You are not logged on</h1></body></html>");
              return;
            }
            // The token goes into a hidden field so it returns with the POST, which doPost gates
            // with Constants.sentFromForm.
            String token=Constants.formToken(session);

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
out.println("<body text=\"#000000\" bgcolor=\"#66FFFF\" link=\"#0000EF\" vlink=\"#51188E\" alink=\"#FF0000\">    ");
out.println("<script language=\"javascript\">");


out.println("");
out.println("function validate(){");
out.println(" if(isName())");
out.println(" {");
out.println("  document.forms[0].submit();");
out.println("  }");
out.println("} ");

out.println("");
out.println("function isName(){");
out.println(" var amount=document.forms[0].amount.value;");

out.println(" if(amount== \"\"){");
out.println("      alert(\"\\nThe amount field is empty.\\n\\nPlease enter valid data.\");");
out.println("      document.forms[0].amount.focus();");
out.println("      return false;");
out.println("\t   }");
out.println("");

        
// Rejects any character outside 0 to 9, so signs, decimal points and spaces are refused: "150"
// passes, "1.5" and "-200" fail.
out.println("for (var i = 0; i <amount.length; i++) {");
out.println("   var ch = amount.substring(i, i + 1);");
out.println("   if ((ch < \"0\") || (\"9\" < ch))");
out.println("    {");
out.println("      alert(\"\\nThe amount field accepts only numbers\");");
out.println("         document.forms[0].amount.focus();");
out.println("\t return false;");
out.println("      }\t ");
out.println("      }");
out.println("");
out.println("return true;");
out.println("}");
out.println("");
out.println("</script");

         
            out.println("<big><b>Enter amount: </b></big>");
            out.println("<p>");
            out.println("This amount will be withdrawn from your account ");
            out.println("<p>");
out.println("<form method=post action="+Config.servletServer+Config.servletPort+"/servlet/Withdraw>  ");
out.println("<input type=\"hidden\" name=\"token\" value=\""+token+"\">");
out.println("<strong>Amount(Rs):</strong><br>");
out.println("<input type=\"text\" name=\"amount\" size=10>");
out.println("<input type=\"hidden\" name=\"mode\" value=\"post\" size=10>");
out.println("<p>");
out.println("<small>The cheque will be sent to the address in your profile. Please update your profile address if you want it sent elsewhere.</small><br>");
// This is a plain button, not a submit, so the form is sent only through validate() after isName()
// returns true.
out.println("<input type=button value=\"Withdraw\" name=\"Submit\" OnClick=validate()>");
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
     * Each rejection writes its own page and returns; the withdraw row is inserted only after
     * every check passes.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
    
        Connection con=null;
        Statement stmt=null;
        ResultSet rs=null;
        
        response.setContentType("text/html");
            
        PrintWriter out=response.getWriter();
        
        HttpSession session = request.getSession(false);
	// The form check comes first, and only past it is the session read for login.
	if(!Constants.sentFromForm(request))
	{
		out.println("<html><body><h1>Please log in and send the request from its form</h1></body></html>");
		return;
	}
	   String login=(String)session.getValue("login");

        String submit=request.getParameter("Submit");
					
			// amount must parse as int, otherwise NumberFormatException is thrown before the
			// connection is opened.
			int amount=Integer.parseInt(request.getParameter("amount"));
        		try
        		{
          		System.out.println("Making connection......");
	  			DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
	  			con = DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN", Config.login,Config.passwd);
          			System.out.println("Connected");
        		}
	  		catch (SQLException E)
	  		{	System.out.println("Unable to make connection");}

		// Minimum is 100: amount 99 is refused, 100 continues.
		if(amount<100)
		{
			out.println("<html>");
   			out.println("<body>");
			out.println("You can't withdraw money less than Rs 100");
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

		int accNum=0;
		try{
			PreparedStatement pstmt=con.prepareStatement("select acc_num from person where login=?");
			pstmt.setString(1,login);
          		rs=pstmt.executeQuery();
			rs.next();
			accNum=rs.getInt(1);
	      		pstmt.close();

			stmt=con.createStatement();
        		String query="select balance from account where acc_num="+accNum;
        		rs=stmt.executeQuery(query);
      			rs.next();
			// The balance must cover the amount: balance 300 with amount 200 passes, while amount
			// 400 stops here.
			if(rs.getInt(1)<amount)
			{
				out.println("<html>");
   				out.println("<body>");
				out.println("Your account doesn't contain Rs."+amount);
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
      			stmt.close();

			// java.sql.Date.toString gives yyyy-mm-dd to match the TO_DATE format below.
			java.sql.Date date=new java.sql.Date(System.currentTimeMillis());	
      			String tr_date=date.toString();
      		       
      			int transid=0;       
       			transid=Constants.max(con,"trans_id","transaction");

			Statement s=con.createStatement();
		  	// The new row's id comes from Constants.max over withdraw.w_id and is stored with the
		  	// amount, account number and date; this method changes no balance.
		  	rs=s.executeQuery("insert into withdraw values ("+Constants.max(con,"w_id","withdraw")+","+amount+","+accNum+","+"TO_DATE('"+date+"','YYYY-MM-DD')"+","+"0)");
		 	s.close();
		out.println("<html><body> You will soon recieve a cheque of Rs."+amount+" at your address.");
		out.println("<br>");
		out.println("<font face=\"Helvetica\"><font size=5><A HREF="+Config.servletServer+Config.servletPort+"/servlet/Account>Back to Account's Page</A></font></font></center>");

		out.println("</body></html>");		

		}
		
		 catch(SQLException E)
        			{
           				// An SQL failure is only logged, so the response holds whatever was
           				// written before it; finally still hands the connection to
           				// Constants.close.
           				System.out.println("Unable to execute query withdraw.");
        			}
		finally
		{
			Constants.close(con);
		}
       
    }
}
