import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Constants
{
	static String host			="localhost";
	static String login			=System.getenv("DB_USER");
	static String port			=":5014";
	static String password      =System.getenv("DB_PASSWORD");
	
	// Returns one more than the largest value of the column, or 1 if it can't be read.
	public static int max(Connection conn,String col,String table)
	{
		Statement  stat	= null;
        ResultSet  rset	= null;
	
		// col and table go into the SQL text as written, so they must be a column name and a table
		// name.
		String query="select max("+col+") maximum from "+table;
		int val=0;
		
		try
		{
			stat=conn.createStatement();
			rset=stat.executeQuery(query);
			// An aggregate without GROUP BY returns one row. On an empty table it holds NULL,
			// getInt gives 0, and the method returns 1.
			rset.next();
			
			val=rset.getInt(1);
		}
		
		catch(SQLException e)
		{
			// After an exception val stays 0, so the result is 1.
			System.out.println("Starting Entry in table "+table);
			
		}
		finally
		{
			try
			{
				if(stat!=null)
					stat.close();
			}
			catch(SQLException e)
			{
				System.out.println(e);
			}
		}
		
		// A largest value of 41 gives 42.
		return ++val;		
	}

	// Undoes the changes of the connection's open transaction, if one was made.
	public static void rollback(Connection conn)
	{
		try
		{
			if(conn!=null)
				conn.rollback();
		}
		catch(SQLException e)
		{
			System.out.println(e);
		}
	}

	// Closes the connection, if one was made.
	public static void close(Connection conn)
	{
		try
		{
			if(conn!=null)
				conn.close();
		}
		catch(SQLException e)
		{
			System.out.println(e);
		}
	}

	// The session's token, which a form sends back, so that no other site's page can send the form.
	public static String formToken(HttpSession session)
	{
		// The token is made once per session, so every form in the session carries the same one.
		String token=(String)session.getValue("token");
		if(token==null)
			session.putValue("token",token=java.util.UUID.randomUUID().toString());
		return token;
	}

	// Whether the request has a session and carries its form token.
	public static boolean sentFromForm(HttpServletRequest request)
	{
		HttpSession session=request.getSession(false);
		String token=request.getParameter("token");
		// A missing session or a missing token parameter gives false.
		return session!=null&&token!=null&&token.equals(session.getValue("token"));
	}
}
