/*
 * Runs a two-step sign-up driven by an invitation id, confirm_id. A GET without mode looks up that
 * id in email_add and calls printPage to render a form whose fields depend on the stored user
 * type. The form submits back to this servlet by GET with mode=post, and doGet hands that request
 * to doPost. doPost checks the invitation again and rejects a taken login, then inserts the
 * account, board, person, role and skill rows in one transaction that is committed or rolled back.
 * Each call opens its own connection, and the class keeps no shared state between requests.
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

/**
 * The class has no fields, so all connections, statements and writers are locals owned by the
 * single request that opens them.
 */
public class SignUp extends HttpServlet{

	/**
	 * Chooses a path from the mode parameter: null renders the form, "post" delegates to doPost,
	 * and any other value writes nothing to the response.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		// The form from printPage sends mode=post in a hidden field and uses method get, so a
		// submitted form reaches doPost through this check.
		String mode = req.getParameter("mode");
		if(mode ==null){
			Connection conn = null;
		PreparedStatement stmt = null;
		String url ="";
		String email=null;
		String confirm_id = null ;
		String query = null;
		int user=0;
		res.setContentType("text/html");
		PrintWriter pw = res.getWriter();
		try{
			System.out.println("Making connection......");
			DriverManager.registerDriver(new OracleDriver());
			url = "jdbc:oracle:thin:@db-host.example:1521:GEN";
			conn = DriverManager.getConnection(url,Config.login,Config.passwd);
			System.out.println("Connected");
		}catch(SQLException e){	System.out.println("Unable to make connection");}
		
		// The page is rendered only when confirm_id is present; without it the response gets a
		// content type but an empty body.
		confirm_id = req.getParameter("confirm_id");
		if(confirm_id != null){
		query = "select email,type from email_add where confirm_id=?";
		try{
			stmt = conn.prepareStatement(query);
			stmt.setString(1, confirm_id);
			ResultSet rs = stmt.executeQuery();
			// If no invitation row matches, email stays null and user stays 0, and printPage still
			// runs: the hidden email field then holds the text "null", and the form has no user
			// field and no skill tables.
			if(rs.next()){
				email = rs.getString(1);
				// The type column selects the form variant; printPage treats 1 as programmer and 2
				// as employer.
				user = rs.getInt(2);
			}
			printPage(email,confirm_id,user,pw);
			pw.close();
			conn.close();
			stmt.close();
		}catch(SQLException e){ System.out.println("Unable to make connection");}
		}
		Constants.close(conn);
		}
		else
			if(mode.equals("post")){
			System.out.println("in get");
			doPost(req,res);	
		}
					
		
	}

	/**
	 * Creates the user from the submitted form. The steps are: open a connection, validate
	 * confirm_id, reject an existing login, insert all rows, and commit. On any exception it rolls
	 * back and prints an error page.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		
		
		Connection conn = null;
		PreparedStatement stmt = null;
		String url ="";
		res.setContentType("text/html");
		PrintWriter pw = res.getWriter();
		try{
			System.out.println("Making connection......");
			DriverManager.registerDriver(new OracleDriver());
			url = "jdbc:oracle:thin:@db-host.example:1521:GEN";
			conn = DriverManager.getConnection(url,Config.login,Config.passwd);
			System.out.println("Connected");
		}catch(SQLException e){	System.out.println("Unable to make connection.");
			pw.println("<html><body>Unable to make connection.</body></html>");
			return;}
				
		String email = req.getParameter("email");
		String login = req.getParameter("login");
		System.out.println(email+login);
		try{
				// Auto-commit is turned off so every insert below becomes permanent together at
				// the commit, or is undone together by the rollback in the catch block.
				conn.setAutoCommit(false);
				stmt = conn.prepareStatement("select email from email_add where confirm_id=?");
				stmt.setString(1, req.getParameter("confirm_id"));
				ResultSet invitation = stmt.executeQuery();
				// An unknown confirm_id stops the sign-up before any insert. The email read at the
				// top is then replaced by the address stored for the invitation, so the hidden
				// email field in the form has no effect on the saved row.
				if(!invitation.next()){
					pw.println("<html><body>Sorry, this sign-up invitation is not valid.</body></html>");
					// Nothing is committed on this early return; the finally block still runs
					// Constants.close on the connection.
					return;
				}
				email = invitation.getString(1);
				stmt.close();
				stmt = conn.prepareStatement("select * from person where login=?");
				stmt.setString(1, login);
				ResultSet rs = stmt.executeQuery();
				// An existing person row with this login ends the request with a message, and
				// nothing is inserted.
				if(rs.next()){
					pw.println("<html><body>Login name already exist " +
							   	  			"choose another login name.</body></html>");
					stmt.close();
				}else{
					stmt.close();
					String pwd = req.getParameter("passwd");
					String name = req.getParameter("name");
					String add = req.getParameter("address");
					String profile= req.getParameter("profile");
					String usr = req.getParameter("user");
					// The ids for the new account and message board both come from Constants.max
					// on their key columns, read inside this transaction.
					int acc_num = Constants.max(conn,"acc_num","account");
					int board_id = Constants.max(conn,"board_id","m_board");
					Statement stmt2 = conn.createStatement();
					// The new account starts with a balance of 100, and the next statement takes
					// the same 100 from account 1. Both changes are part of the transaction and
					// commit or roll back together.
					stmt2.executeQuery("insert into account values ("+acc_num+",100)");
					stmt2.close();
					stmt2 = conn.createStatement();
					stmt2.executeQuery("update account set balance=balance-100 where acc_num=1");
					stmt2.close();
					stmt2 = conn.createStatement();
					stmt2.executeQuery("insert into m_board values ("+board_id+",1)");
					stmt2.close();
					// Placeholder order is login, password, name, email and address, followed by
					// the account and board ids. It has to match the column order of person
					// because no column list is given.
					PreparedStatement pstmt2 = conn.prepareStatement("insert into person values (?,?,?,?,?,"+acc_num+","+board_id+")");
					pstmt2.setString(1, login);
					pstmt2.setString(2, pwd);
					pstmt2.setString(3, name);
					pstmt2.setString(4, email);
					pstmt2.setString(5, add);
					pstmt2.executeQuery();
					pstmt2.close();					
					// usr comes from the hidden field printPage writes for user types 1 and 2. Any
					// other value, including none, creates the person row with no programmer or
					// employer row.
					if("prog".equals(usr)){
						pstmt2 = conn.prepareStatement("insert into programmer values(?,null,?)");
						pstmt2.setString(1, login);
						pstmt2.setString(2, profile);
						pstmt2.executeQuery();
						pstmt2.close();
						
						String skill="";
						String param="";
						int ratingInt=0;
						
						int tempcount=1;
						
						// There are twelve language slots, with langN paired to ratingN.
						// Integer.parseInt throws if a rating is missing or not numeric, and the
						// generic catch then rolls back the whole sign-up.
						for(int i=1;i<=12;i++){
							param= "lang"+i;
							skill = req.getParameter(param);
							param= "rating"+i;
							ratingInt = Integer.parseInt(req.getParameter(param));
							
							// A slot is stored only if its name passes checkString and its rating
							// is non-zero. For example, lang3="Java" with rating3=0 is skipped.
							if(checkString(skill) && (ratingInt!=0)){
							// The skill id is fetched again for every stored skill, after the
							// previous skill row was inserted on this same connection.
							int s_id = Constants.max(conn, "s_id","skill");
							System.out.println("insert into prog_skill values('"+login+"',"+s_id+")");
							System.out.println("insert into skill values("+s_id+",1,'"+skill+"',"+ratingInt+")");
							// The second column is the skill category. The three loops use 1 for
							// languages, 2 for databases and 3 for operating systems.
							pstmt2 = conn.prepareStatement("insert into skill values("+s_id+",1,?,"+ratingInt+")");
							pstmt2.setString(1, skill);
							pstmt2.executeQuery();
							pstmt2.close();
							pstmt2 = conn.prepareStatement("insert into prog_skill values(?,"+s_id+")");
							pstmt2.setString(1, login);
							pstmt2.executeQuery();
							pstmt2.close();
							}
						}
						
						// database fields are db1..db9, their ratings rating13..rating21
						for(int i=13;i<=21;i++){
							// Maps the loop index to the field number: i=13 gives db1 and i=21
							// gives db9, while the rating is read as rating13 to rating21.
							tempcount=i-12;
							param= "db"+tempcount;
							skill = req.getParameter(param);
							param= "rating"+i;
							ratingInt = Integer.parseInt(req.getParameter(param));
							if(checkString(skill) && (ratingInt!=0)){
							int s_id = Constants.max(conn, "s_id","skill");
							pstmt2 = conn.prepareStatement("insert into skill values("+s_id+",2,?,"+ratingInt+")");
							pstmt2.setString(1, skill);
							pstmt2.executeQuery();
							pstmt2.close();
							pstmt2 = conn.prepareStatement("insert into prog_skill values(?,"+s_id+")");
							pstmt2.setString(1, login);
							pstmt2.executeQuery();
							pstmt2.close();
							}
						}
						
						
						// operating system fields are os1..os6, their ratings rating22..rating27
						for(int i=22;i<=27;i++){
							// i=22 gives os1 with rating22, and i=27 gives os6 with rating27,
							// matching what printPage emits.
							tempcount=i-21;
							param= "os"+tempcount;
							skill = req.getParameter(param);
							param= "rating"+i;
							ratingInt = Integer.parseInt(req.getParameter(param));
							if(checkString(skill) && (ratingInt!=0)){
							int s_id = Constants.max(conn, "s_id","skill");
							pstmt2 = conn.prepareStatement("insert into skill values("+s_id+",3,?,"+ratingInt+")");
							pstmt2.setString(1, skill);
							pstmt2.executeQuery();
							pstmt2.close();
							pstmt2 = conn.prepareStatement("insert into prog_skill values(?,"+s_id+")");
							pstmt2.setString(1, login);
							pstmt2.executeQuery();
							pstmt2.close();
							}
						}
						
					}else
						if("empl".equals(usr)){
							// An employer row holds only the login and the profile text.
							pstmt2 = conn.prepareStatement("insert into employer values(?,?)");
							pstmt2.setString(1, login);
							pstmt2.setString(2, profile);
							pstmt2.executeQuery();
							pstmt2.close();
						}
					// The login is echoed into HTML, so it is escaped; String.valueOf turns a
					// missing login into the text "null" before escaping.
					pw.println("<html><body>Login "+escapeHtml(String.valueOf(login))+" successfully made.Check your profile," +
								   			"you can change it after logging in.</body></html>");
					conn.commit();
					conn.close();
					pw.close();
				}
			}catch(Exception e){ System.out.println("Unable to Execute query");
				// Any exception reaches this block, including NumberFormatException from a rating,
				// so all inserts made so far are undone through Constants.rollback.
				Constants.rollback(conn);
				pw.println("<html><body>Sorry, the account could not be made.</body></html>");}
			finally{ Constants.close(conn);}
	}
	/**
	 * 
	 * @param email: email address.
	 * @param confirm_id: the sign-up invitation the form is sent with.
	 * @param user: Id of the user 0/1/2 default/coder/employer.
	 * @throws ServletException
	 * @throws IOException
	 */
	public void printPage(String email,String confirm_id,int user,PrintWriter pw) throws ServletException, IOException{
		// Writes the whole page: an inline validation script, then a form whose hidden fields
		// carry email, mode and confirm_id back to doGet.
		pw.println("<html>");
		pw.println("<head>");
		pw.println("<title>Signup Page-2</title>");
		pw.println("</head>");
		pw.println("<body>");
		pw.println("<script language=\"javascript\">");
		pw.println("");
		pw.println("function validate(){");
		// The submit control is a plain button, so the form is sent only when all four checks
		// return true.
		pw.println("if(isLogin() && isPass() && isName() && isAdd()){");
		pw.println("  document.forms[0].submit();");
		pw.println("}");
		pw.println("  ");
		pw.println("}");
		pw.println("");
		pw.println("function isLogin() ");
		pw.println("");
		pw.println("{");
		pw.println("");
		pw.println("var str = document.forms[0].login.value;");
		pw.println("");
		pw.println("if (str == \"\")");
		pw.println("");
		pw.println("   {");
		pw.println("");
		pw.println("   alert(\"\\nThe login name field is empty.\\n\\nPlease enter your login name.\");");
		pw.println("");
		pw.println("   document.forms[0].login.focus();");
		pw.println("");
		pw.println("   return false;");
		pw.println("");
		pw.println("   }");
		pw.println("");
		pw.println("");
		pw.println("");
		// The first character must be an ASCII letter; the check compares strings, so "_abc" or
		// "1abc" is refused.
		pw.println("if((str.substring(0,1) < \"a\" || str.substring(0,1) > \"z\") && (str.substring(0,1) < \"A\" || str.substring(0,1) > \"Z\"))");
		pw.println("");
		pw.println("   {");
		pw.println("");
		pw.println("   alert(\"The login name should begin with an alphabet.\");");
		pw.println("");
		pw.println("   document.forms[0].login.focus();");
		pw.println("");
		pw.println("   return false;");
		pw.println("");
		pw.println("   }");
		pw.println("");
		pw.println("");
		pw.println("");
		pw.println("for (var i = 0; i < str.length; i++) ");
		pw.println("");
		pw.println("   {");
		pw.println("");
		pw.println("   var ch = str.substring(i, i + 1);");
		pw.println("");
		// Every character must be a letter, a digit, '_', '-' or '.'. For example, "john.doe-1"
		// passes and "john doe" fails on the space.
		pw.println("   if ( ((ch < \"a\" || \"z\" < ch) && (ch < \"A\" || \"Z\" < ch)) && (ch < \"0\" || \"9\" < ch) && (ch != '_') && (ch != '-') && (ch != '.')) ");
		pw.println("");
		pw.println("    {");
		pw.println("");
		pw.println("      alert(\"\\nThe login name field accepts alphabets, numbers & the underscore character only.\\nPlease re-enter your login name.\");");
		pw.println("");
		pw.println("      document.forms[0].login.focus();");
		pw.println("");
		pw.println("      return false;");
		pw.println("");
		pw.println("      }");
		pw.println("");
		pw.println("   }");
		pw.println("");
		pw.println("return true;");
		pw.println("");
		pw.println("}");
		pw.println("");
		pw.println("");
		pw.println("");
		pw.println("// Password Validator");
		pw.println("");
		pw.println("");
		pw.println("");
		pw.println("function isPass() ");
		pw.println("");
		pw.println("{");
		pw.println("");
		pw.println("var pass1 = document.forms[0].passwd.value;");
		pw.println("var pass2 = document.forms[0].confirm.value;");	
		pw.println("");
		// The password must be at least 4 characters long and must equal the confirm field.
		pw.println("if ((pass1 == \"\") || (pass1.length < 4)) ");
		pw.println("");
		pw.println("   {");
		pw.println("");
		pw.println("   alert(\"\\nThe password field is empty or less than 4 characters.\\n\\nPlease re-enter your password.\");");
		pw.println("");
		pw.println("   document.forms[0].passwd.focus();");
		pw.println("");
		pw.println("   return false;");
		pw.println("");
		pw.println("   }");
		pw.println(" ");
		pw.println(" if(pass1 != pass2){");
		pw.println("   alert(\"\\nPasswords do not match.\\n\\nPlease re-enter your password.\");");
		pw.println("");
		pw.println("   document.forms[0].passwd.focus();");
		pw.println("");
		pw.println("   return false;");
		pw.println("   }");
		pw.println("   ");
		pw.println(" ");
		pw.println("return true;");
		pw.println("");
		pw.println("}");
		pw.println("");
		pw.println("");
		pw.println("");
		pw.println("function isName()");
		pw.println("{");
		pw.println("   var str = document.forms[0].name.value;");
		pw.println("   ");
		pw.println(" if(str == \"\"){");
		pw.println("");
		pw.println("  alert(\"\\nName field is empty.\\n\\nPlease enter your name.\");");
		pw.println("");
		pw.println("  document.forms[0].name.focus();");
		pw.println("");
		pw.println("  return false;");
		pw.println("  }");
		pw.println("    ");
		pw.println("return true;");
		pw.println("");
		pw.println("}");
		pw.println("   ");
		pw.println("");
		pw.println("function isAdd(){");
		pw.println("");
		pw.println(" var str=document.forms[0].address.value;");
		pw.println("");
		pw.println(" if(str== \"\"){");
		pw.println("   ");
		pw.println("   alert(\"\\nAddress field is empty.\\n\\nPlease enter your address.\");");
		pw.println("");
		pw.println("   document.forms[0].address.focus();");
		pw.println("     ");
		pw.println("   return false;");
		pw.println("   }   ");
		pw.println(" ");
		pw.println("return true;");
		pw.println("");
		pw.println("}");
		pw.println("");
		pw.println("");
		pw.println("</Script>");
		pw.println("");
		pw.println("");
		pw.println("");
		pw.println("");
		pw.println("");
		// The action URL is built by joining Config.servletServer and Config.servletPort without
		// quotes around the attribute value.
		pw.println("<form method=\"get\" action="+Config.servletServer+Config.servletPort+"/servlet/SignUp>");
		// Both values are escaped because they go inside double-quoted attribute values.
		pw.println("<input type=hidden name=\"email\" value=\""+escapeHtml(String.valueOf(email))+"\">");
		pw.println("<input type=hidden name=\"mode\" value=\"post\">");
		pw.println("<input type=hidden name=\"confirm_id\" value=\""+escapeHtml(String.valueOf(confirm_id))+"\">");
		pw.println("");
		pw.println("<big><b>New User Signup</b></big>");
		pw.println("");
		pw.println("<p>");
		// The user type picks the hidden role value: 1 gives "prog" and 2 gives "empl", which
		// doPost checks. Type 0 writes neither value.
		if(user==1)
			pw.println("<input type=\"hidden\" value=\"prog\"  name=\"user\">");
		if(user==2)
			pw.println("<input type=\"hidden\" value=\"empl\"  name=\"user\">");
		pw.println("<strong>Pick a Username:</strong><br>");
		pw.println("<input type=\"text\" value=\"\"  name=\"login\" size=\"10\">");
		pw.println("<p>");
		pw.println("<strong>Supply Password:</strong><br>");
		pw.println("<input type=\"password\" value=\"\" name=\"passwd\" size=\"10\">");
		pw.println("<p>");
		pw.println("<strong>Confirm Password:</strong><br>");
		pw.println("<input type=\"password\" value=\"\" name=\"confirm\" size=\"10\">");
		pw.println("<p>");
		pw.println("<strong>Name</strong><br>");
		pw.println("<input type=\"text\" value=\"\" name=\"name\" size=\"20\">");
		pw.println("<p>");
		pw.println("<strong>Address</strong><br>");
		pw.println("<textarea rows=\"6\" value=\"\" name=\"address\" cols=\"30\"></textarea>");
		pw.println("<p>");
		// Only programmers, user type 1, get the three skill tables.
		if(user==1){
		pw.println("<br>");
		pw.println("Which programming languages do you have knowledge.");
		pw.println("<br>");
		pw.println("<table>");
		pw.println("<tr><td><strong>Language</strong></td>");
		pw.println("<td><strong>Rate yourself.</strong></td>");
		pw.println("<td><strong>Language</strong></td>");
		pw.println("<td><strong>Rate yourself.</strong></td>");
		pw.println("<td><strong>Language</strong></td>");
		pw.println("<td><strong>Rate yourself.</strong></td></tr>");
		// Slots are laid out three per row: i%3==1 opens a row and i%3==0 closes it. Because 12
		// divides by 3, the last row is always closed.
		for(int i=1;i<=12;i++){
			if(i%3==1)
				pw.println("<tr>");
			
			HTMLGen.popUp(pw,"lang"+i,"","rating"+i,0);
			
			if(i%3==0)
				pw.println("</tr>");
		}
		pw.println("</table>");		
		pw.println("<p>");
		pw.println("<br>");
		pw.println("<br>");
		pw.println("Which database system(s) do you have experience with.");
		pw.println("<br>");
		pw.println("<table>");
		pw.println("<tr><td><strong>Database</strong></td>");
		pw.println("<td><strong>Rate yourself.</strong></td>");
		pw.println("<td><strong>Database</strong></td>");
		pw.println("<td><strong>Rate yourself.</strong></td>");
		pw.println("<td><strong>Databse</strong></td>");
		pw.println("<td><strong>Rate yourself.</strong></td></tr>");
		int count=0;
		for(int i=1;i<=9;i++){
			if(i%3==1)
				pw.println("<tr>");
			
			// count = i+12 pairs db1..db9 with rating13..rating21; doPost reads back the same
			// pairs.
			count=i+12;
			HTMLGen.popUp(pw,"db"+i,"","rating"+count,0);
			
			if(i%3==0)
				pw.println("</tr>");
		}
		pw.println("</table>");
		pw.println("<br>");
		pw.println("<br>");
		pw.println("<p>");
		pw.println("Which operating system(s) do you have experience with.");
		pw.println("<br>");
		pw.println("<table>");
		
		for(int i=1;i<=6;i++){
			if(i%3==1)
				pw.println("<tr>");
			
			// OS slot i uses rating(i+21), which gives rating22 to rating27.
			HTMLGen.popUp(pw,"os"+i,"","rating"+(i+21),0);
			
			if(i%3==0)
				pw.println("</tr>");
		}
		pw.println("</table>");
		}
		pw.println("<br>");
		pw.println("<p>");
		pw.println("");
		pw.println("");
		pw.println("");
		pw.println("");
		pw.println("<strong>Profile-Any thing extra you may like to mention.</strong><br>");
		pw.println("<textarea rows=\"10\" value=\"\" name=\"profile\" cols=\"52\"></textarea>");
		pw.println("<p>");
		// The button calls the validate function defined in the script above.
		pw.println("<input type=button name=button value=\"SignUp\" OnClick=validate()  >");
		pw.println("<p>");
		pw.println("");
		pw.println("</form>");
		pw.println("</body>");
		pw.println("</html>");
		
		
		return;
	}
	
	
	/**
	 * Replaces the five HTML-special characters with entities and copies every other character
	 * unchanged. For example, a"<b becomes a&quot;&lt;b. s must not be null, since s.length() is
	 * called first; callers pass String.valueOf so that null arrives as "null".
	 */
	private static String escapeHtml(String s){
		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 
	 * @param test
	 * @return true : if proper string else false;
	 */
	public boolean checkString(String test){
		// Returns false for null, the empty string, strings of one to ten spaces only, and a
		// single comma. Everything else passes, including eleven spaces, a tab, or " C".
		if(test==null)
			return false;
		if(test.equals(""))
			return false;
		if(test.equals(" "))
			return false;
		if(test.equals("  "))
			return false;
		if(test.equals("   "))
			return false;
		if(test.equals("    "))
			return false;
		if(test.equals("     "))
			return false;
		if(test.equals("      "))
			return false;
		if(test.equals("       "))
			return false;
		if(test.equals("        "))
			return false;
		if(test.equals("         "))
			return false;
		if(test.equals("          "))
			return false;
		if(test.equals(","))
			return false;
		return true;
			
	}
}
