public class Config
{
	public static final String connectionInfo = "jdbc:oracle:thin:@dbhost.example:1521:GEN";
	public static final String login =	"dbuser";
	public static final String passwd = "<db-password>";
	public static final String httpInit =	"http://192.168.211.222::5014/servlet/";
	public static final String httpInit1 =	"http://192.168.211.222::5014/servlet/";
	public static final String servletUrl =	"http://192.168.211.222::5014/servlet/";
	public static final String servletServer="http://192.168.211.222";
	public static final String servletPort=":5014";
	public static final String htmlUrl = "http://web.example/dbproj/";
	public static final String adminEmail ="admin@mail.example";
    public static final String smtpServer = "203.0.113.4";

}
