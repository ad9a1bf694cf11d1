/*
 * Serves a GET request that prints one account's balance as an HTML page, but only when the
 * session's login is found in the admin table. The uorb parameter picks the account row: 1 reads
 * account number 1, 0 reads account number 0, and any other value writes no page body. A login
 * that is not an admin gets a "Sorry" page. Once the lookup has run, the finally block closes the
 * connection.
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

// Shows the balance of an account to a logged-in admin user.
// out------->HTML page is created and displayed to the user.

public class BankAccount extends HttpServlet
{
	public void doGet( HttpServletRequest request,
						 HttpServletResponse response )
		throws ServletException, IOException
	{
		Connection conn = null;	
		Statement  stat	= null;
		ResultSet  rset	= null;

		// getSession(false) never creates a session, so a visitor without one reaches the admin
		// lookup with a null login.
		HttpSession 	session = request.getSession( false );
		String 			login	= session == null ? null : (String) session.getValue( "login" );

		// A missing or non-numeric uorb makes parseInt throw here, before any output is written or
		// any connection is opened.
		int uorb = Integer.parseInt(request.getParameter("uorb"));
		response.setContentType("text/html");
		PrintWriter pout = response.getWriter();

		try
		{
			System.out.println("Making connection......");
			// Registers the Oracle JDBC driver with DriverManager before asking it for a
			// connection built from Config's URL and credentials.
			DriverManager.registerDriver( new oracle.jdbc.driver.OracleDriver() );
			conn = DriverManager.getConnection( Config.connectionInfo,
										Config.login,
										Config.passwd );
			System.out.println("Connected");
		}
		catch (SQLException sqle1)
		{
			// On failure conn stays null, so prepareStatement below throws, the outer catch logs
			// it, and the client gets no page body.
			System.out.println("Unable to make connection");
		}

		try
		{
			// Check if the user is admin
			String tquery="select login from admin where login=?";
			System.out.println(tquery);
			// The login is bound as a parameter, so its text is never spliced into the SQL.
			PreparedStatement pstat = conn.prepareStatement(tquery);
			pstat.setString(1,login);
			ResultSet trset = pstat.executeQuery();
			// Any row means the login is an admin; trset is then reused for the balance query.
			if (trset.next())
			{
				Statement tstat=null;
				trset=null;
				
				int balance=0;
				if (uorb==1)
				{
					String usbs="select balance from account where acc_num=1";
					tstat=conn.createStatement();
					trset=tstat.executeQuery(usbs);
					// Expects the account row to exist: with no row, getInt throws after the
					// header has already been written, and the catch only logs.
					trset.next();
					HTMLGen.makeHeader("The \"US\" Account",pout);
					balance=trset.getInt("balance");
					pout.println("Balance :"+balance);
					HTMLGen.makeFooter(pout);
				}
				else if(uorb == 0)
				{
					String bbs="select balance from account where acc_num=0";
					tstat=conn.createStatement();
					trset=tstat.executeQuery(bbs);
					trset.next();
					HTMLGen.makeHeader("The \"US\" Account",pout);
					balance=trset.getInt("balance");
					pout.println("Balance :"+balance);
					HTMLGen.makeFooter(pout);
				}

				
			}
			else
			{
            	HTMLGen.makeHeader("Sorry",pout);
            	pout.println("Sorry");
            	HTMLGen.makeFooter(pout);
			}
		}
		catch( Exception e )
		{
			System.out.println("ERROR :: "+e);
		}
		finally
		{
			// Only the connection is closed; under JDBC, closing a connection also releases its
			// statements and result sets.
			Constants.close(conn);
		}
	}
}
