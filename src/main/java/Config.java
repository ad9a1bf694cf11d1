/**
 * Holds shared settings as constants: the Oracle JDBC URL, the database credentials read from the
 * DB_USER and DB_PASSWORD environment variables when the class loads, the servlet and page base
 * URLs, the administrator email and the SMTP host.
 */
public class Config
{
	public static final String connectionInfo = "jdbc:oracle:thin:@dbhost.example:1521:GEN";
	public static final String login =	System.getenv("DB_USER");
	public static final String passwd = System.getenv("DB_PASSWORD");
	public static final String httpInit =	"http://localhost:5014/servlet/";
	public static final String httpInit1 =	"http://localhost:5014/servlet/";
	public static final String servletUrl =	"http://localhost:5014/servlet/";
	public static final String servletServer="http://localhost";
	public static final String servletPort=":5014";
	public static final String htmlUrl = "http://localhost:5014/";
	public static final String adminEmail ="admin@mail.example";
    public static final String smtpServer = "localhost";

}
