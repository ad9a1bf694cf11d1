/*
 * Serves a project search in two steps chosen by the mode parameter. Mode 1 writes a form whose
 * hidden mode=2 sends the user back to this servlet. Any other mode builds a where clause from the
 * keyword and status and lists the matching projects. The keyword is bound as a %keyword% LIKE
 * pattern, while the status name becomes a number written into the SQL text. Each result is a
 * numbered link to the Project servlet with all=0 and the project id, and the connection is closed
 * through Constants.close in a finally block.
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

import oracle.jdbc.driver.OracleDriver;

//***************************************************************************************************
//*
//*				Search in Projects
//*
//***************************************************************************************************
//			mode=1 shows the search form, otherwise the results are listed
//
//---------------------------------------------------------------------------------------------------
public class Search extends HttpServlet {
public void doGet(HttpServletRequest req,HttpServletResponse res) throws ServletException,IOException {	
	Connection con=null;		// the connection to this database
	res.setContentType("text/html");
	PrintWriter pout = res.getWriter();
	// parseInt throws when mode is missing or non-numeric, before anything is written.
	if(Integer.parseInt(req.getParameter("mode"))==1){
		    //---------as parameter passed, mode =1
		 pout.println("<html>");
		 pout.println("<head><title>Search in Projects</title></head><body bgcolor=\"cyan\">");
		 pout.println("<h1>Search Projects by keyword/status</h1>");
		 pout.println("<form action=\""+Config.servletServer+Config.servletPort+"/servlet/Search\">  ");
		 pout.println("<input type=\"hidden\" name=\"mode\"  value=2>");
		 pout.println("<table><tr>");
		 pout.println("<td>Keyword for title</td>");
		 pout.println("<td><input type=\"text\" name=\"keyword\"  size=10 maxlength=\"30\"></td></tr>");
		 pout.println("<tr><td>Status</td>");
		 pout.println("<td><select name=\"status\"><option value=\"none\">None</option><option value=\"closed\">Closed</option><option value=\"open\">Open</option><option value=\"frozen\">Frozen</option></select></td></tr>");
		 pout.println("</table>");
		 pout.println("<br>");
		 pout.println("<br>");
		 pout.println("<input type=submit name=button value=\"Submit\">");
		 pout.println("<br>");
		 pout.println("<br>");
		 //--------------Clearing the buffer and close it
		pout.close();
	}
	else {
		    //-----otherwise make the where clause to query the database regarding 
		    //-----search criteria.
		    String keyword=req.getParameter("keyword");
		    String status=req.getParameter("status");
		    // Fragments are appended to q: with keyword "web" and status "open", it becomes
		    // where(title like ?)and(status=1).
		    String q="where";
		    int done=0;
		    if(keyword!=null){
			    q=q+"(title like ?)";
			    done=1;
			    }
		    // status must be present, because a missing parameter makes equals throw here.
		    if(!(status.equals("none"))){
			      if(done==1)
			      q=q+"and";
			      // sta stays 0 for any status value other than the three names below.
			      int sta=0;
			      if(status.equals("open"))
			      sta=1;
			      if(status.equals("closed"))
			      sta=3;
			      if(status.equals("frozen"))
			      sta=2;
			      q=q+"(status="+sta+")";
			      done=1;
			      }

		    // With no criteria, q is emptied and every project is listed.
		    if(done==0)
		    q="";
		    try {
			    //registers the driver with the DriverManager
			    DriverManager.registerDriver(new OracleDriver());
			    con=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN", Config.login,Config.passwd);
			} 
		    catch(SQLException ex) 
		    { System.out.println("error in connecting");}
		    // If connecting failed, con is null, prepareStatement throws, and the catch only logs
		    // it, so the page ends after its head.
		    try {
			     pout.println("<html>");
			     pout.println("<head><title>Search results</title></head><body bgcolor=\"cyan\">");
			     System.out.println(q);
			     String mySql="select proj_id as pid,title from project "+q;
			     PreparedStatement stmt = con.prepareStatement(mySql);
			     // The placeholder exists only when a keyword was sent, so binding here always
			     // matches the SQL; an empty keyword gives "%%", which matches any non-null title.
			     if(keyword!=null)
			     stmt.setString(1,"%"+keyword+"%");
			     ResultSet rs=stmt.executeQuery();
			     int count=1;
			     pout.println("<br>");
			     pout.println("<br>");
			     // found makes the heading print once, before the first row, and count numbers the
			     // links from 1 upward.
			     int found=0;
			     while(rs.next()){
				   if(found==0) {
				     pout.println("The relevant projects are ");
				     found=1;
				     }
				     pout.println("<br>");
				    pout.println("<h2>"+count);
				    pout.println("<a href=\""+Config.servletServer+Config.servletPort+"/servlet/Project?"+"all=0&pid="+rs.getInt("pid")+"\">"+HTMLGen.escape(rs.getString("title"))+"</a></h2>");
				    count++;
			       }
			     if(found==0)
			     pout.println("<br>There are no projects to show here");
			    }
		    catch(Exception e)
		    { System.out.println("error...");}
		    finally
		    { Constants.close(con);}
	    }
return;
}
}
