// Configuration definitions with server information.

class Configure
{
	public static final String ADMIN_EMAIL		= "admin@mail.example";
	public static final String HOST_NAME		= "jdbc:oracle:thin:@dbhost.example:1521:GEN";
	/**
	 * Read once when the class initialises; System.getenv returns null for an unset variable,
	 * which leaves these fields null.
	 */
	public static final String DBLOGIN			= System.getenv("DB_USER");
	public static final String DBPASSWD			= System.getenv("DB_PASSWORD");

	public static final String SERVLET_SERVER	= "http://192.168.211.222";
	/**
	 * The port keeps its leading colon, so it can be appended directly after SERVLET_SERVER.
	 */
	public static final String SERVLET_PORT		= ":5014";
	public static final String SERVLET_PATH		= "servlet";
	public static final String HTTP_URL			= "http://web.example/dbproj/";
	
	public static final String SMTP_SERVER		= "203.0.113.4";
}
