import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Constants
{
	static String host			="localhost";
	static String login			="appuser";
	static String port			=":5014";
	static String password      ="<password>";
	
	// Returns one more than the largest value of the column, or 1 if it can't be read.
	public static int max(Connection conn,String col,String table)
	{
		Statement  stat	= null;
        ResultSet  rset	= null;
	
		String query="select max("+col+") maximum from "+table;
		int val=0;
		
		try
		{
			stat=conn.createStatement();
			rset=stat.executeQuery(query);
			rset.next();
			
			val=rset.getInt(1);
			stat.close();
		}
		
		catch(SQLException e)
		{
			System.out.println("Starting Entry in table "+table);
			
		}
		
		return ++val;		
	}
}
