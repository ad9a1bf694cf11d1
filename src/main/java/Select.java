/*
 * Records an administrator's choice of bidder for a project. With no choice parameter, it answers
 * with a "no selection" page. Otherwise it reads the chosen person's account number and a fee of
 * one tenth of their bid on the project, with a minimum of 25. It moves that fee from their
 * account to account 1, sets the project status to 3 and inserts a row into selected. Commit comes
 * only after all four writes; any exception rolls back through Constants.rollback and shows a
 * failure page.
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

import oracle.jdbc.driver.OracleDriver;

	///////////////////////////////////////////////////////////////////////////////////////////////
       //															// ///
      //	        		Selection of Bid by Administrator				  // ///
     //													        // ///
    //	 		 parameters :						     // ///
    //													    // ///
    //			 project id pid                     			   // ///
    //         		 choice(bidder's login)			  	         // ///
   //															// ///
  //															// ///
 ///////////////////////////////////////////////////////////////////////////////////////////////
public class Select extends HttpServlet {
public void doGet(HttpServletRequest req,HttpServletResponse res) throws ServletException,IOException {	
	Connection con=null;		// the connection to this database
	res.setContentType("text/html");
	PrintWriter pout = res.getWriter();
	// pid is parsed before choice is checked, so a missing pid throws even when no selection was
	// made.
	int pid=Integer.parseInt(req.getParameter("pid"));
	String choice="";
	choice=req.getParameter("choice");//choice is the user id of the selected one
	if(choice==null){
			//---------
			// No programmer was chosen
			//---------
			pout.println("<html>");
			pout.println("<head><title>No Selection</title></head><body bgcolor=\"cyan\">");
			pout.println("<h1>You have not made a selection</h1>");
			pout.println("</body></html>");
			pout.close();
			}
	else{
      try {
		    //registers the driver with the DriverManager
	      DriverManager.registerDriver(new OracleDriver());
		      con=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN", Config.login,Config.passwd);
	  } 
      catch(SQLException ex) 
	      { System.out.println("error in connecting");}
	      try {
	      //---------charge the fee, close the project and record the selection
	con.setAutoCommit(false);
	int amnt=0;
	int acc_num=0;
	String q="select acc_num from person where (person.login=?)";
	PreparedStatement stmt = con.prepareStatement(q);
	stmt.setString(1,choice);
	ResultSet rs1=stmt.executeQuery();
	// acc_num stays 0 when the login has no person row.
	if(rs1.next()){
	acc_num=rs1.getInt("acc_num");
	}
	System.out.println("ggg");
	// The tenth is computed in SQL and getInt truncates it: a bid of 485 gives 48, while a bid of
	// 200 gives 20 and is raised to 25 below.
	q="select amount/10 as pay from bid where (proj_id="+pid+")and(login=?)";
	PreparedStatement stmt1 = con.prepareStatement(q);
	stmt1.setString(1,choice);
	rs1=stmt1.executeQuery();
	System.out.println("ggg");
	if(rs1.next()){
	amnt=rs1.getInt("pay");
	}
	System.out.println("ggg");
	//---------the fee is at least 25
	if(amnt<25){
	amnt=25;
	}
	Statement stmt2 = con.createStatement();
	// The fee is taken from the bidder's account and added to account 1 within the same
	// transaction.
	q="update account set balance=(balance-"+amnt+") where acc_num="+acc_num;
	rs1=stmt2.executeQuery(q);
	System.out.println("here1");
	Statement stmt3 = con.createStatement();
	q="update account set balance=(balance+"+amnt+") where acc_num=1";
	rs1=stmt3.executeQuery(q);
	System.out.println("here2");
	Statement stmt4 = con.createStatement();
	q="update project set status=3 where proj_id="+pid;
	rs1=stmt4.executeQuery(q);
	System.out.println("here1");
	q="insert into selected values("+pid+",?,0)";
	PreparedStatement stmt5=con.prepareStatement(q);
	stmt5.setString(1,choice);
	rs1=stmt5.executeQuery();
	// Commit comes before the success page, so the page is shown only after the changes are
	// stored.
	con.commit();
	pout.println("<html>");
	pout.println("<head><title>Select Bid</title></head><body bgcolor=\"cyan\">");
	pout.println("<h1>You have selected programmer "+HTMLGen.escape(choice)+"</h1>");
	pout.println("</body></html>");
	pout.close();
	con.close();
    }
  catch(Exception e)
  {System.out.println("error");
  // The rollback undoes whichever of the updates had already run before the exception.
  Constants.rollback(con);
  pout.println("<html><body><h1>Sorry, the selection could not be made</h1></body></html>");
  Constants.close(con);}
}

return;
}

}//------------------------end of class.
