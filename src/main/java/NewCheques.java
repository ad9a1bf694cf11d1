/*
 * Records a newly received cheque from a POST request and queues it for clearing against the
 * account of the submitting login. The request opens an Oracle connection and turns off
 * auto-commit. It then inserts the cheque, resolves the login to an account number, inserts a
 * to_clear row and commits. It replies with a short HTML page linking back to the Admin servlet,
 * and an SQL failure after connecting is rolled back and closed through Constants.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jdbc.driver.OracleDriver;

public class NewCheques extends HttpServlet {

    public void doPost(HttpServletRequest req, HttpServletResponse res
	    )				     
	throws ServletException, IOException{


	Connection conn=null;
	PreparedStatement stmt=null;
	ResultSet rs=null;
	res.setContentType("text/html");
	PrintWriter out=res.getWriter();
	try{
	    System.out.println("Making connection......");
	    DriverManager.registerDriver(new OracleDriver());
	    conn=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN",Config.login,Config.passwd);
	    System.out.println("Connected");
	}
	catch(SQLException e)
	{
	    System.out.println("Unable to make connection");
	    out.println("Unable to make connection");
	    return;
	}

	String chqno=req.getParameter("chq_no");
	String bank=req.getParameter("bank");
	// amnt is parsed outside the try, so a missing or non-numeric value throws
	// NumberFormatException out of doPost rather than reaching the catch below.
	int amt=Integer.parseInt(req.getParameter("amnt"));
	String login=req.getParameter("login");
	String dd=req.getParameter("day");
	String mm=req.getParameter("month");
	String yy=req.getParameter("year");
	
	String select_s,insert_s;

	try{
	    // With auto-commit off, the cheque row and the to_clear row become visible together at the
	    // commit below, and a failure in the lookup or the second insert also undoes the first
	    // insert.
	    conn.setAutoCommit(false);
	    insert_s="insert into cheque values (?,?,?,TO_DATE(?,'YYYY-MM-DD'))";
	    stmt=conn.prepareStatement(insert_s);
	    stmt.setString(1,chqno);
	    stmt.setString(2,bank);
	    stmt.setInt(3,amt);
	    // The three form fields are joined with hyphens in year-month-day order to match the
	    // TO_DATE mask; day 5, month 3, year 2021 gives "2021-3-5".
	    stmt.setString(4,yy+"-"+mm+"-"+dd);
	    rs=stmt.executeQuery();
	    stmt.close();
	    
	    select_s="select acc_num from person where login=?";
	    System.out.println("select acc_num from person where login='"+login+"'");
	    stmt=conn.prepareStatement(select_s);
	    stmt.setString(1,login);
	    rs=stmt.executeQuery();
	    	// Only the first matching person row is read, and its acc_num is the account the
	    	// cheque is queued against.
	    	rs.next();
	    	int acc_no=rs.getInt(1);
	    stmt.close();
    
	    insert_s="insert into to_clear values (?,?,TO_DATE(?,'YYYY-MM-DD'),?)";
	    stmt=conn.prepareStatement(insert_s);
	    stmt.setString(1,chqno);
	    stmt.setString(2,bank);
	    stmt.setString(3,yy+"-"+mm+"-"+dd);
	    stmt.setInt(4,acc_no);
	    rs=stmt.executeQuery();
	    
	    stmt.close();
	    conn.commit();
	    
	    out.println("<html>");
	    out.println("<body>");  
	    out.println("Cheque added in list of new cheques.");
	    out.println("<font face=\"Helvetica\"><font size=5><A HREF="+Config.servletServer+Config.servletPort+"/servlet/Admin?todo=refresh>Back to Administrator's's Page</A></font></font></center>");
	    out.println("</body>"); 
	    out.println("</html>");
	 
	    try{
		out.close();
		conn.close();
	    }
	    catch(SQLException e){System.out.println("Unable to close connection.");
		
}   
	}
	    
	catch(SQLException e)
	{
	    System.out.println(e);
	    // Any SQLException from the three statements lands here, so rows already inserted in this
	    // transaction are undone before the connection is closed.
	    Constants.rollback(conn);
	    out.println("The cheque could not be added.");
	    Constants.close(conn);
	}
    }
}
