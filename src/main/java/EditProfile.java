/*
 * Shows and saves the profile of the user whose login is stored in the HTTP session, using an
 * Oracle database. A GET request without a "mode" parameter opens a connection and calls
 * printPage, which writes an HTML form filled with the user's name, address and comments. For
 * programmers the form also lists rated skills in three classes. The form is submitted by GET with
 * a hidden mode=post, so doGet passes that request on to doPost. doPost updates the person row and
 * either the programmer or the employer comments in one transaction, and for programmers it
 * replaces the prog_skill links with one new skill row per filled, nonzero-rated slot. The form
 * field names lang1–12, db1–9, os1–6 and rating1–27 tie the writer and the saver together.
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
import javax.servlet.http.HttpSession;

/**
 * Declares no fields, and each request opens its own connection, so the only state carried between
 * requests is the HTTP session.
 */
public class EditProfile extends HttpServlet {

	/**
	 * Chooses the case by the mode parameter: a missing mode shows the form, "post" saves it, and
	 * any other value writes nothing to the response.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse 
			response) throws ServletException, IOException {
		
		String mode = request.getParameter("mode");
		if(mode == null) {
			Connection con = null;
			try{
				System.out.println("Making connection......");
				// Registers the Oracle driver on every request before asking DriverManager for a
				// connection with the credentials from Config.
				DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
				con = DriverManager.getConnection("jdbc:oracle:thin:@db.example:1521:GEN",
					Config.login,Config.passwd);
				
				System.out.println("Connected");
			}
			catch(SQLException ex){
				// When the connection fails, the message goes to both the server log and the
				// client, and the method returns before it looks at the session.
				System.out.println("Unable to make connection");
				response.getWriter().println("Unable to make connection");
				return;
			}
			
			HttpSession sess;
			String login;
			// getSession(false) returns null instead of creating a new session, so a visitor with
			// no session gets the expiry message rather than an empty form.
			sess = request.getSession(false);
			response.setContentType("text/html"); 
			PrintWriter out = response.getWriter(); 
			if(sess == null )   
			{    
				out.println("Your Login has expired.");
			}
			else
			{
				// The login stored in the session under "login" decides whose rows printPage
				// reads.
				login = (String) sess.getValue("login");
				printPage(login, out, con);
				try
				{
					out.close(); 
					con.close();
				}
				catch(SQLException ex)
				{
					System.out.println(ex);
				}
			}
			Constants.close(con);
		}
		else if(mode.equals("post")) {
			System.out.println("in get");
			doPost(request, response);
		}
		
	 }
	 
	/**
	 * Saves the submitted form for the session's login. All database changes run in one
	 * transaction: commit happens only after every update and insert succeeds, and any exception
	 * goes to the catch, which rolls back and prints an apology page.
	 */
	public void doPost(HttpServletRequest request,
						HttpServletResponse response)
		throws ServletException, IOException
	{
		// Database Connection 
		Connection con = null;
		response.setContentType("text/html"); 
		PrintWriter out = response.getWriter(); 
		HttpSession session = request.getSession(false);
		
		
		if(session == null)   
		{    
			out.println("Your Login has expired.");
		}
		else
		{
			// The login comes from the session, not from the form, so the rows changed are those
			// of the signed-in user.
			String login = (String) session.getValue("login");
			try {

				System.out.println("Making connection......");
				  
				DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
		   		con = DriverManager.getConnection
							 ("jdbc:oracle:thin:@db.example:1521:GEN",
				              Config.login,Config.passwd);
				                    
			   	System.out.println("Connected");
			}
			catch (SQLException ex) {
				System.out.println("Unable to make connection.");
				out.println("Unable to make connection.");
				return;
			}
			try {
				// With auto-commit off, the person, programmer or employer, and skill changes form
				// one unit, so a later failure also undoes the earlier statements.
				con.setAutoCommit(false);
		
				// Get the parameters from the form 
				String name = request.getParameter("name");
				String address = request.getParameter("address");
				String comments = request.getParameter("profile");
				// "user" is the hidden field printPage writes, either "prog" or "empl"; if it is
				// missing, user.equals throws and the catch rolls back.
				String user = request.getParameter("user");
				
				//update person table.
				PreparedStatement st = con.prepareStatement("update person set name=? where login=?");
				st.setString(1, name);
				st.setString(2, login);
				st.executeQuery();
				st.close();
	
				PreparedStatement st2 = con.prepareStatement("update person set address=? where login=?");
				st2.setString(1, address);
				st2.setString(2, login);
				st2.executeQuery();
				st2.close();
				// Only programmers have skills; employers just get their comments updated, and any
				// other user value changes only the person row.
				if(user.equals("prog"))
				{
					
					PreparedStatement st3 = con.prepareStatement("update programmer set comments=? where login=?");
					st3.setString(1, comments);
					st3.setString(2, login);
					st3.executeQuery();
					st3.close();
					
					// All prog_skill links for the login are removed first, so after the commit
					// the links match exactly the slots filled in this submission.
					PreparedStatement st4 = con.prepareStatement("delete from prog_skill where prog_skill.login=?");
					st4.setString(1, login);
					st4.executeQuery();
					st4.close();
					int key = 0;
				
					// Slots 1 to 12 are languages, where field langN pairs with ratingN.
					// Integer.parseInt throws on a missing or non-numeric rating, which sends the
					// whole save to rollback.
					for(int i=1; i<=12; i++)
					{
						String language = request.getParameter("lang" + i);
						int rate = Integer.parseInt(request.getParameter("rating" + i));
						// A slot is stored only when checkString accepts the name and the rating
						// is not 0. For example, lang3="Java" with rating3="4" inserts a class-1
						// skill Java rated 4, while rating3="0" skips the slot.
						if( checkString(language) && rate!=0)
						{
							PreparedStatement st7 = con.prepareStatement("insert into skill values(?,1,?,?)");	
						
							// The key comes from Constants.max over skill.s_id, read inside the
							// same transaction just before the insert. The same key then links the
							// new skill to the login in prog_skill.
							key = Constants.max(con, "s_id", "skill");
							System.out.println("insert into prog_skill values('" + login + "'," + key + ")");
							System.out.println("insert into skill values(" + key + ",1,'" + language + "'," + rate+")");
							st7.setInt(1, key);
							st7.setString(2, language);
							st7.setInt(3, rate);
							st7.executeQuery();
							st7.close();
							
							// The link row pairs the login with the skill key that was just
							// inserted.
							PreparedStatement st6 = con.prepareStatement("insert into prog_skill values(?,?)");	
							st6.setString(1, login);
							st6.setInt(2, key);
							st6.executeQuery();
							st6.close();
	
						}
					}
					// Slots 13 to 21 are databases, stored with class 2. For i=13 the name field
					// is db1 and the rating is rating13, up to db9 with rating21.
					for(int i=13; i<=21; i++)
					{
						String database = request.getParameter("db"+(i-12));
						int rate = Integer.parseInt(request.getParameter("rating"+i));
						System.out.println(database + rate);
						if(checkString(database) && rate!=0)
						{
							PreparedStatement st9 = con.prepareStatement("insert into skill values(?,2,?,?)");	
			
							key = Constants.max(con, "s_id", "skill");
							System.out.println("insert into skill values("+key+",2,'"+database+"',"+rate+")");
							st9.setInt(1, key);
							st9.setString(2, database);
							st9.setInt(3, rate);
							st9.executeQuery();
							st9.close();
							
							PreparedStatement st10 = con.prepareStatement("insert into prog_skill values(?,?)");	
							System.out.println("insert into prog_skill values('" + login + "',"+key+")");
							st10.setString(1, login);
							st10.setInt(2, key);
							st10.executeQuery();
							st10.close();
	
						}
					}
					// Slots 22 to 27 are operating systems, stored with class 3: os1 with rating22
					// through os6 with rating27.
					for(int i=22; i<=27; i++)
					{
						String operSyst = request.getParameter("os"+(i-21));
						int rate = Integer.parseInt(request.getParameter("rating"+i));
						System.out.println( operSyst + rate);
						if(checkString(operSyst) && rate!=0)
						{
							PreparedStatement st12 = con.prepareStatement("insert into skill values(?,3,?,?)");	
							key = Constants.max(con, "s_id", "skill");
							st12.setInt(1, key);
							st12.setString(2, operSyst);
							st12.setInt(3, rate);
							st12.executeQuery();
							st12.close();
							
							PreparedStatement st13 = con.prepareStatement("insert into prog_skill values(?,?)");	
							st13.setString(1, login);
							st13.setInt(2, key);
							st13.executeQuery();
							st13.close();
						}
					}
				}
				else
				if(user.equals("empl"))
				{
					PreparedStatement st3 = con.prepareStatement("update employer set comments=? where login=?");
					st3.setString(1, comments);
					st3.setString(2, login);
					st3.executeQuery();
					st3.close();
				}
	
				// The commit comes before the success page is written, so that page appears only
				// when every change is saved.
				con.commit();
				out.println("<html><body>Profile Edited");
				// The back link is built by joining Config.servletServer and Config.servletPort
				// directly in front of the servlet path.
				out.println("<font face=\"Helvetica\"><font size=5><A HREF="+Config.servletServer+Config.servletPort+"/servlet/Open>Back to Main Page</A></font></font></center>");
				out.println("</body></html>");
				con.close();
				out.close();
			  	
			} catch (Exception e) {
				System.out.println(e);
				// A failed connection already returned earlier, so con holds the open connection
				// when Constants.rollback receives it here.
				Constants.rollback(con);
				out.println("<html><body>Sorry, the profile could not be saved.</body></html>");
			} finally {
				// Runs after both the success path and the failure path.
				Constants.close(con);
			}
  		}
	}
	
	
	//HTML Code Generator
	public void printPage(String login, PrintWriter out, Connection con)
		throws ServletException, IOException
	{
		// Writes the whole edit page for login to out using con, and the caller closes the
		// connection afterwards. The three ResultSets hold the user-type check, the profile row
		// and the skill rows.
		String name, add, comments = null;
		int user_type = 0;
		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rs3 = null;
		   
		out.println("<html>");
		out.println("<head>");
		out.println("<title>EditProfile</title>");
		out.println("</head>");
		out.println("<body>");
		
		// The embedded script's validate() submits the form only when isName and isAdd both find
		// non-empty fields; the Submit button calls validate instead of submitting directly.
		out.println("<script language=\"javascript\">");
		out.println("");
		out.println("function validate(){");
		out.println("if(isName() && isAdd()){");
		out.println("  document.forms[0].submit();");
		out.println("}");
		out.println("  ");
		out.println("}");
		out.println("");
		out.println("function isLogin() ");
		out.println("");
		out.println("{");
		out.println("");
		out.println("var str = document.forms[0].login.value;");
		out.println("");
		out.println("if (str == \"\")");
		out.println("");
		out.println("   {");
		out.println("");
		out.println("   alert(\"\\nThe login name field is empty.\\n\\nPlease enter your login name.\");");
		out.println("");
		out.println("   document.forms[0].login.focus();");
		out.println("");
		out.println("   return false;");
		out.println("");
		out.println("   }");
		out.println("");
		out.println("");
		out.println("");
		out.println("if((str.substring(0,1) < \"a\" || str.substring(0,1) > \"z\") && (str.substring(0,1) < \"A\" || str.substring(0,1) > \"Z\"))");
		out.println("");
		out.println("   {");
		out.println("");
		out.println("   alert(\"The login name should begin with an alphabet.\");");
		out.println("");
		out.println("   document.forms[0].login.focus();");
		out.println("");
		out.println("   return false;");
		out.println("");
		out.println("   }");
		out.println("");
		out.println("");
		out.println("");
		out.println("for (var i = 0; i < str.length; i++) ");
		out.println("");
		out.println("   {");
		out.println("");
		out.println("   var ch = str.substring(i, i + 1);");
		out.println("");
		out.println("   if ( ((ch < \"a\" || \"z\" < ch) && (ch < \"A\" || \"Z\" < ch)) && (ch < \"0\" || \"9\" < ch) && (ch != '_') && (ch != '-') && (ch != '.')) ");
		out.println("");
		out.println("    {");
		out.println("");
		out.println("      alert(\"\\nThe login name field accepts alphabets, numbers & the underscore character only.\\nPlease re-enter your login name.\");");
		out.println("");
		out.println("      document.forms[0].login.focus();");
		out.println("");
		out.println("      return false;");
		out.println("");
		out.println("      }");
		out.println("");
		out.println("   }");
		out.println("");
		out.println("return true;");
		out.println("");
		out.println("}");
		out.println("");
		out.println("");
		out.println("");
		out.println("// Password Validator");
		out.println("");
		out.println("");
		out.println("");
		out.println("function isPass() ");
		out.println("");
		out.println("{");
		out.println("");
		out.println("var pass1 = document.forms[0].passwd.value;");
		out.println("var pass2 = document.forms[0].confirm.value;");
		out.println("");
		out.println("if ((pass1 == \"\") || (pass1.length < 4)) ");
		out.println("");
		out.println("   {");
		out.println("");
		out.println("   alert(\"\\nThe password field is empty or less than 4 characters.\\n\\nPlease re-enter your password.\");");
		out.println("");
		out.println("   document.forms[0].passwd.focus();");
		out.println("");
		out.println("   return false;");
		out.println("");
		out.println("   }");
		out.println(" ");
		out.println(" if(pass1 != pass2){");
		out.println("   alert(\"\\nPasswords do not match.\\n\\nPlease re-enter your password.\");");
		out.println("");
		out.println("   document.forms[0].passwd.focus();");
		out.println("");
		out.println("   return false;");
		out.println("   }");
		out.println("   ");
		out.println(" ");
		out.println("return true;");
		out.println("");
		out.println("}");
		out.println("");
		out.println("");
		out.println("");
		out.println("function isName()");
		out.println("{");
		out.println("   var str = document.forms[0].name.value;");
		out.println("   ");
		out.println(" if(str == \"\"){");
		out.println("");
		out.println("  alert(\"\\nName field is empty.\\n\\nPlease enter your name.\");");
		out.println("");
		out.println("  document.forms[0].name.focus();");
		out.println("");
		out.println("  return false;");
		out.println("  }");
		out.println("    ");
		out.println("return true;");
		out.println("");
		out.println("}");
		out.println("   ");
		out.println("");
		out.println("function isAdd(){");
		out.println("");
		out.println(" var str=document.forms[0].address.value;");
		out.println("");
		out.println(" if(str== \"\"){");
		out.println("   ");
		out.println("   alert(\"\\nAddress field is empty.\\n\\nPlease enter your address.\");");
		out.println("");
		out.println("   document.forms[0].address.focus();");
		out.println("     ");
		out.println("   return false;");
		out.println("   }   ");
		out.println(" ");
		out.println("return true;");
		out.println("");
		out.println("}");
		out.println("");
		out.println("");
		out.println("</Script>");
		   
		
		// The form submits to this servlet by GET, and the hidden mode field makes doGet route it
		// to doPost.
		out.println("<form method=\"get\" action="+Config.servletServer+Config.servletPort+"/servlet/EditProfile>");
		out.println("<input type=hidden name=\"mode\" value=\"post\">");
   		out.println("");
   		out.println("<big><b>Edit Profile</b></big>");
   		out.println("");
   		out.println("<p>");
		
		try{
		
		
			// A row in programmer marks the user as a programmer (user_type 1), and any other
			// login is treated as an employer (user_type 2). This also decides the hidden user
			// value that doPost reads.
			PreparedStatement st5 = con.prepareStatement("select * from programmer where login=?");
			st5.setString(1, login);
			rs = st5.executeQuery();
		
			if(rs.next()) 
			{
				user_type = 1;
				out.println("<input type=hidden name=\"user\" value=\"prog\">");
			}
			else 
			{
				user_type = 2;
				out.println("<input type=hidden name=\"user\" value=\"empl\">");
			}
			st5.close();
	      	
			// Each database value passes through escapeHtml before it is written, so characters
			// such as < and " show as text instead of ending the tag, attribute or textarea.
			out.println("<strong>Username: "+escapeHtml(login)+"</strong><br>");
			name = null; add = null; comments = null;
			
			out.println("<p>");

		   	
			if(user_type == 1)
			{
			    // Joins person with programmer on the same login, binding the login once per
			    // table, and reads name, address and comments from the first row.
			    PreparedStatement st2 = con.prepareStatement("select name,address,comments from person,programmer where person.login=? and programmer.login=?");
				    System.out.println("select name,address,comments from person,programmer where person.login='"+login+"' and programmer.login='"+login+"'");
				  st2.setString(1, login);
				  st2.setString(2, login);
		    	  rs2 = st2.executeQuery();
					rs2.next();
				   	name = rs2.getString(1);

				   	add = rs2.getString(2);
				   	comments = rs2.getString(3);
				st2.close();
			}
			else
			{
				// The same read for employers, joining person with employer instead.
				PreparedStatement st2 = con.prepareStatement("select name,address,comments from person,employer where person.login=? and employer.login=?");
				    st2.setString(1, login);
				    st2.setString(2, login);
				    rs2 = st2.executeQuery();
					rs2.next();
				   	name = rs2.getString(1);

				   	add = rs2.getString(2);
				   	comments = rs2.getString(3);
				st2.close();
			}
			System.out.println(name+add+comments);
				out.println("<strong>Name</strong><br>");
				out.println("<input type=\"text\" value=\""+ escapeHtml(name) +"\" name=\"name\" size=\"20\">");
				out.println("<p>");
			out.println("<strong>Address</strong><br>");
			out.println("<textarea rows=\"6\" name=\"address\" cols=\"30\">" + escapeHtml(add) + "</textarea>");
			out.println("<p>");

				if(user_type == 1)
				{	
					out.println("<br>");
					out.println("Which programming languages do you have knowledge.");
					out.println("<br>");
					out.println("<table>");
					out.println("<tr><td><strong>Language</strong></td>");
					out.println("<td><strong>Rate yourself.</strong></td>");
					out.println("<td><strong>Language</strong></td>");
					out.println("<td><strong>Rate yourself.</strong></td>");
					out.println("<td><strong>Language.</strong></td>");
					out.println("<td><strong>Rate yourself.</strong></td></tr>");
					
					
					// Skill rows of every class for the login come back in one result, and the
					// slot loop below picks out the class-1 rows.
					PreparedStatement st3 = con.prepareStatement("select class,value,rating from prog_skill,skill where login=? and skill.s_id=prog_skill.s_id");
					st3.setString(1, login);
					rs3 = st3.executeQuery();
					
					
					// Fills 12 language slots. For each slot the inner loop moves through the
					// result until it finds a class-1 row, passing over rows of other classes, and
					// when rows run out the slot stays blank with rating 0. For example, with rows
					// (2,Oracle), (1,Java), (1,C), slot 1 gets Java, slot 2 gets C, and slots 3 to
					// 12 are blank.
					for(int i=1; i<=12; i++)
					{  
						// Each table row holds three slots: i%3==1 opens a row and i%3==0 closes
						// it. Since 12, 9 and 6 are multiples of 3, the last row of each table is
						// closed.
						if(i%3==1) out.println("<tr>");
						String skill = "";
						boolean done = false;
						int rate = 0;
						int opt;
							while(!done && (rs3.next())) {
							opt = 0; 
							opt = rs3.getInt(1);
							if(opt == 1) {
								skill = rs3.getString(2);
								rate = rs3.getInt(3); 
								done = true;
							}
						} 
						// HTMLGen.popUp is given the field names langi and ratingi with the
						// current skill and rate, and these are the names doPost reads.
						HTMLGen.popUp(out,"lang"+i,skill,"rating"+i,rate);
			  			 if(i%3==0) out.println("</tr>");
					}
					st3.close();
					out.println("</table>");
					out.println("<p>");
					out.println("<br>");
					out.println("<br>");
					out.println("Which database system(s) do you have experience with.");
					out.println("<br>");
					out.println("<table>");
					out.println("<tr><td><strong>Database</strong></td>");
					out.println("<td><strong>Rate yourself.</strong></td>");
					out.println("<td><strong>Database</strong></td>");
					out.println("<td><strong>Rate yourself.</strong></td>");
					out.println("<td><strong>Databse</strong></td>");
					out.println("<td><strong>Rate yourself.</strong></td></tr>");
					// The same query runs again because the language loop has already moved past
					// rows, and a fresh result lets the database slots scan from the start for
					// class 2.
					PreparedStatement st4 = con.prepareStatement("select class,value,rating from prog_skill,skill where login=? and skill.s_id=prog_skill.s_id");
					st4.setString(1, login);
					rs3 = st4.executeQuery();
					
					for(int i=1; i<=9; i++)
					{
						if((i%3)==1) out.println("<tr>");		
						
						String skill = "";
						int rate = 0;
						boolean done = false;
						int opt;
							while(!done && (rs3.next())) {
							opt = 0; 
							opt = rs3.getInt(1);
							if(opt == 2) {
								skill = rs3.getString(2);
								rate = rs3.getInt(3); 
								done = true;
							}
						} 
						// Database slot i uses field dbi and rating i+12, so db1 pairs with
						// rating13 as doPost expects.
						HTMLGen.popUp(out,"db"+i,skill,"rating"+(i+12),rate);
			  			 if(i%3==0) out.println("</tr>");
					}
					st4.close();
					out.println("</table>");
					out.println("<br>");
					out.println("<br>");
					out.println("<p>");
					out.println("Which operating system(s) do you have experience with.");
					out.println("<br>");
					out.println("<table>");
					// A third run of the same query supplies the class-3 rows.
					PreparedStatement st8 = con.prepareStatement("select class,value,rating from prog_skill,skill where login=? and skill.s_id=prog_skill.s_id");
					st8.setString(1, login);
					rs3 = st8.executeQuery();
					
					for(int i=1; i<=6; i++)
					{
						if((i%3)==1) out.println("<tr>");		
						
						String skill = "";
						int rate = 0;
						boolean done = false;
						int opt;
							while(!done && (rs3.next())) {
							opt = 0; 
							opt = rs3.getInt(1);
							if(opt == 3) {
								skill = rs3.getString(2);
								rate = rs3.getInt(3); 
								done = true;
							}
						} 
						// Operating-system slot i uses field osi and rating i+21, for example os1
						// with rating22.
						HTMLGen.popUp(out,"os"+i,skill,"rating"+(i+21),rate);
			  			 if(i%3==0) out.println("</tr>");					
					}
					st8.close();
					out.println("</table>");
				}
			out.println("<br>");
			out.println("<p>");
			out.println("");
			out.println("");
			out.println("");
			out.println("");
			
			out.println("<strong>Profile-Any thing extra you may like to mention.</strong><br>");
			// The stored comments fill the profile textarea, which doPost saves back to the
			// programmer or employer comments.
			out.println("<textarea rows=\"10\" name=\"profile\" cols=\"52\">" + escapeHtml(comments) + "</textarea>");
			out.println("<p>");
			out.println("<input type=button name=button value=\"Submit\" OnClick=validate()  >");
			out.println("<p>");
		    out.println("");
		    out.println("</form>");
			
			out.println("<font face=\"Helvetica\"><font size=5><A HREF="+Config.servletServer+Config.servletPort+"/servlet/Open>Cancel</A></font></font></center>");
   			out.println("</body>");
   			out.println("</html>");
   			
   			}
   			catch(SQLException ex)
			{
				// A SQLException anywhere in the page body is logged, and output stops wherever it
				// was, without the closing tags.
				System.out.println(ex);
			}
	}
	
 	/**
 	 * Replaces the five HTML-special characters with entities and returns "" for null. For
 	 * example, a<"b" becomes a&lt;&quot;b&quot;. The buffer starts at the input length and grows
 	 * as entities are appended.
 	 */
 	private static String escapeHtml(String s) {
 		String str = s == null ? "" : s;
 		StringBuffer sb = new StringBuffer(str.length());
 		for(int i = 0; i < str.length(); i++) {
 			char c = str.charAt(i);
 			switch(c) {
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
 	 * Accepts a skill name unless it is null, empty, one to ten spaces, or a single comma. For
 	 * example, "   " returns false, while eleven spaces, " Java" or ",," return true.
 	 */
 	public boolean checkString(String str) {
 		if(str == null) return false;
 		if(str.equals("")) return false;
 		if(str.equals(" ")) return false;
 		if(str.equals("  ")) return false;
 		if(str.equals("   ")) return false;
 		if(str.equals("    ")) return false;
 		if(str.equals("     ")) return false;
 		if(str.equals("      ")) return false;
 		if(str.equals("       ")) return false;
 		if(str.equals("        ")) return false;
 		if(str.equals("         ")) return false;
 		if(str.equals("          ")) return false;
 		if(str.equals(",")) return false;
 		else 
 		return true; 
 	}
	
}
