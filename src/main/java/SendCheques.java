/*
 * Records a cheque paid out for a withdrawal request and books the money movement in one
 * serializable transaction. It inserts the cheque and links it to the withdrawal in chq_sent. It
 * subtracts the amount from the person's account and from account 0, each time reading the balance
 * and writing back the reduced value. It then adds a transaction row, with an id from
 * Constants.max, and an acc_trans row, and marks the withdrawal processed. After commit it shows a
 * link back to the Admin page; an SQLException rolls back and prints a failure message.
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

import oracle.jdbc.driver.OracleDriver;

public class SendCheques extends HttpServlet
{
    public void doPost( HttpServletRequest req,HttpServletResponse res) throws  ServletException, IOException 
    {
    	Connection con=null;
	String pid=null;
	String budget=null;
	String deadline=null;

	res.setContentType("text/html");
	PrintWriter pout = res.getWriter();
	
    try{
		System.out.println("Making connection......");
		DriverManager.registerDriver(new OracleDriver());
	    // A connection failure is only printed, and con stays null for the code below.
	    con=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN", Config.login,Config.passwd);
	    System.out.println("Connected");
    } 
    catch(SQLException ex) 
	{ System.out.println("Unable to make connection"); }
	
	String chqNo=req.getParameter("chq_no");
	String bank=req.getParameter("bank");
	// amnt and w_id are parsed outside any try, so a missing or non-numeric value throws out of
	// doPost.
	int amt=Integer.parseInt(req.getParameter("amnt"));
	String login=req.getParameter("login");	
	String day=req.getParameter("day");
	String month=req.getParameter("month");
	String year=req.getParameter("year");
	int w_id=Integer.parseInt(req.getParameter("w_id"));//--withdraw id
	System.out.println(w_id);
    try{
	ResultSet rs;
	String query;
	con.setAutoCommit(false);
	// The balance updates below read a value in Java and write back a computed one, so this
	// isolation level keeps changes from other transactions on the same rows from being silently
	// overwritten.
	con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
   //------------make statements	
	query="insert into cheque values (?,?,"+amt+",TO_DATE(?,'YYYY-MM-DD'))";
	PreparedStatement stmt=con.prepareStatement(query);
	stmt.setString(1,chqNo);
	stmt.setString(2,bank);
	// Day, month and year are joined with hyphens in year-month-day order to fit the YYYY-MM-DD
	// mask.
	stmt.setString(3,year+"-"+month+"-"+day);
	rs=stmt.executeQuery();
    stmt.close();
    //---------insert into chq_sent 
	System.out.println("insert into chq_sent values ('"+chqNo+"','"+bank+"',"+w_id+")");
	query="insert into chq_sent values (?,?,"+w_id+")";
	PreparedStatement stm=con.prepareStatement(query);
	stm.setString(1,chqNo);
	stm.setString(2,bank);
	rs=stm.executeQuery();
	stm.close();

	//---------update cash account for person
	//get the acc_num
    System.out.println("select acc_num from person where login='"+login+"'");
    query="select acc_num from person where login=?";
    PreparedStatement stm1=con.prepareStatement(query);
    stm1.setString(1,login);
    rs=stm1.executeQuery();
    // If the login has no person row, getInt throws SQLException and the whole transaction is
    // rolled back.
    rs.next();
    int acc_num=rs.getInt(1);
    stm1.close();
	//----------get balance
    System.out.println("select balance from account where acc_num="+acc_num);
    Statement stm2=con.createStatement();
    query="select balance from account where acc_num="+acc_num;
    rs=stm2.executeQuery(query);
    rs.next();
    // The new balance is computed here rather than in SQL: a balance of 500 and an amount of 120
    // write back 380.
    int balance=rs.getInt(1);
    balance -=amt;
    stm2.close();

	Statement stm3=con.createStatement();
    query="select balance from account where acc_num=0";
    rs=stm3.executeQuery(query);
    rs.next();
    // Account 0 is lowered by the same amount, with the same read-then-write pattern.
    int cmpBal=rs.getInt(1);
    cmpBal -=amt;
    stm3.close();

    System.out.println("update account set balance="+balance+" where acc_num="+acc_num);
    Statement stm4=con.createStatement();
    query="update account set balance="+balance+" where acc_num="+acc_num;
    rs=stm4.executeQuery(query);
    rs.next();
    stm4.close();

	Statement stm5=con.createStatement();
    query="update account set balance="+cmpBal+" where acc_num=0";
    rs=stm5.executeQuery(query);
    
    stm5.close();      

    //---date is in java.sql.Date format....yyyy-mm-dd
    Date d=new Date(System.currentTimeMillis()); //time in milliseconds
    String dateNow=d.toString();
    //----generation of new transaction id for this withdraw
    int trans_id=Constants.max(con,"trans_id","transaction");

    //------update transaction table
    System.out.println("insert into transaction values ("+trans_id+",'"+
    login+"',"+"null"+",TO_DATE('"+d+"','YYYY-MM-DD'),"+ amt+",1)");
    // d.toString() gives the yyyy-mm-dd form the mask expects; the second column is null and the
    // login is bound into the third.
    query="insert into transaction values ("+trans_id+","+"null"+",?,TO_DATE('"+d+"','YYYY-MM-DD'),"+ amt+",1)";
    PreparedStatement transStm=con.prepareStatement(query);
    transStm.setString(1,login);
    rs=transStm.executeQuery();
    transStm.close();

    //--------update acc_trans table in database
    System.out.println("insert into acc_trans values("+trans_id+","+acc_num+")");
    Statement accStm=con.createStatement();
    query="insert into acc_trans values("+trans_id+","+acc_num+")";
    rs=accStm.executeQuery(query);
    accStm.close();

    //---update withdraw table for is_proc=1...
    Statement wStm=con.createStatement();
    // Marking the withdrawal processed is the last write before the single commit.
    query="update withdraw set is_proc=1 where w_id="+w_id;
    rs=wStm.executeQuery(query);
    wStm.close();
	con.commit();

	pout.println("<html>");
	pout.println("<body>");
	pout.println("Cheque added in list of new cheques.");
	pout.println("<br>");
	pout.println("<font face=\"Helvetica\"><font size=5>"+
				 "<A HREF="+
				 Config.servletServer+Config.servletPort+"/servlet/"+
		 "Admin?todo=refresh>Back to Administrator's's Page</A>"+
				 "</font></font></center>");
	pout.println("</body>");
	pout.println("</html>");
	//-----close the output stream and the connection
	try{
		// Closing has its own catch, so a failure here is logged and does not reach the rollback
		// path after the commit.
		pout.close();
	   con.close();
	  }
	  catch(SQLException e){System.out.println("Unable to close connection.");}
	}
	catch(SQLException e){System.out.println(e);
	// Only SQLException leads here, and the rollback undoes every insert and update made since
	// autocommit was turned off.
	Constants.rollback(con);
	pout.println("The cheque could not be sent.");
	Constants.close(con);}
}

}
