// Stand-in for Oracle's JDBC driver: no Oracle server can be had here, so every
// "jdbc:oracle:" connection goes to an HSQLDB database in Oracle syntax mode.
// System property oracle.standin names that database (an HSQLDB URL); by default a
// file database under target/. A database with no tables gets schema.sql first.
package oracle.jdbc.driver;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import org.hsqldb.jdbc.JDBCDriver;

public class OracleDriver implements Driver
{
	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith("jdbc:oracle:");
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		// The user and password in info are ignored and every connection logs in as SA, unlike
		// Oracle's driver, which uses the given credentials.
		Properties user = new Properties();
		user.setProperty("user", "SA");
		user.setProperty("password", "");
		Connection con = new JDBCDriver().connect(System.getProperty("oracle.standin", "jdbc:hsqldb:file:target/standin/db"), user);
		createSchema(con);
		return (Connection) wrap(Connection.class, con);
	}

	private static synchronized void createSchema(Connection con) throws SQLException
	{
		Statement stat = con.createStatement();
		ResultSet rset = stat.executeQuery("select count(*) from information_schema.tables where table_schema='PUBLIC'");
		rset.next();
		if (rset.getInt(1) == 0)
		{
			try (InputStream in = OracleDriver.class.getResourceAsStream("/schema.sql"))
			{
				for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";"))
					if (!sql.trim().isEmpty())
						stat.execute(sql);
			}
			catch (IOException e)
			{
				throw new SQLException("schema.sql can't be read", e);
			}
		}
		stat.close();
	}

	// Oracle's driver runs an insert, update or delete handed to PreparedStatement.executeQuery();
	// HSQLDB refuses it, so such a statement is run with execute() and an empty result comes back.
	private static Object wrap(Class<?> type, Object target)
	{
		return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			try
			{
				if (type == PreparedStatement.class && method.getName().equals("executeQuery") && args == null)
				{
					PreparedStatement pstat = (PreparedStatement) target;
					pstat.execute();
					return pstat.getConnection().createStatement().executeQuery("select * from dual where 1=0");
				}
				Object result = method.invoke(target, args);
				if (type == Connection.class && method.getName().equals("prepareStatement") && isChange((String) args[0]))
					return wrap(PreparedStatement.class, result);
				return result;
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		});
	}

	private static boolean isChange(String sql)
	{
		String verb = sql.trim().toLowerCase();
		return verb.startsWith("insert") || verb.startsWith("update") || verb.startsWith("delete");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
