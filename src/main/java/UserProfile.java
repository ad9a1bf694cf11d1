/*
 * Renders a profile page for the login named in the request parameter rather than the session
 * user. It runs three lookups by that login, against person, programmer and employer. It prints
 * the name and address from the first and comments from whichever of the other two has a row, then
 * links to that user's ratings page.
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

public class UserProfile extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
	
        String login;
     	Connection con=null;
     	System.out.println("aagaya");
     	login=request.getParameter("login");
                
        System.out.println("beep");
        System.out.println(login);
		response.setContentType("text/html");
            
     	PrintWriter out=response.getWriter();
        
       try{
       	
		  DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
		  con = DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN", Config.login,Config.passwd);
		
				
	   }
       catch (SQLException E)
        {  System.out.println("error in connecting");}

	
	try {
	// All three statements run before any output, and only the first row of each result set is
	// used.
	PreparedStatement personPS = con.prepareStatement("select name,address,acc_num from person where person.login=?");
	personPS.setString(1,login);
	ResultSet personRS = personPS.executeQuery();
	System.out.println("pid1");
	PreparedStatement programmerPS = con.prepareStatement("select comments from programmer where programmer.login=?");
	programmerPS.setString(1,login);
	ResultSet programmerRS = programmerPS.executeQuery();
        System.out.println("pid2");
     PreparedStatement employerPS = con.prepareStatement("select comments from employer where employer.login=?");
     employerPS.setString(1,login);
     ResultSet employerRS = employerPS.executeQuery();
        System.out.println("pid3");
     

		// Finally, generate the html in the response object
		out.println("<html>");
		out.println("<head><title>User Profile</title></head><body bgcolor=\"cyan\">");

	System.out.println("ennnnnnnnnnd");
		
		// Without a person row no login, name or address heading is written, but the comments and
		// the ratings link still are.
		if(personRS.next()){
			out.println("<h1>Login : "+ HTMLGen.escape(login)+"</h1>");
			out.println("<h1>Name : "+ HTMLGen.escape(personRS.getString("name"))+"</h1>");
	System.out.println("ggg");

			out.println("<h3>Address : "+ HTMLGen.escape(personRS.getString("address"))+"</h3>");
	}
	
	// A login with rows in both programmer and employer gets two Comments headings.
	if(programmerRS.next()) 
			out.println("<h3>Comments : "+ HTMLGen.escape(programmerRS.getString("comments"))+"</h3>");
	
	if(employerRS.next()) 
			out.println("<h3>Comments : "+ HTMLGen.escape(employerRS.getString("comments"))+"</h3>");
	
		out.println("<h3><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Ratings?login="+HTMLGen.escape(login)+"\">View User Reviews</a></h3>");
		}
		catch(Exception E) {System.out.println("HELLO...Why are you making errors??");}
		finally {Constants.close(con);}
       
	
}
}
