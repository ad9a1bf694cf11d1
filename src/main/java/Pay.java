/*
 * Lists, for the logged-in project creator, each selected programmer not yet paid, and lets one be
 * chosen for payment. One join over selected, project, create_proj and bid gives each project's
 * id, title, selected programmer and that programmer's bid amount. Rows are limited to projects
 * created by the session login with is_paid 0. Each row becomes a radio button named pid in a GET
 * form submitted to the Transfer servlet.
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

public class Pay extends HttpServlet {

    public void doGet(HttpServletRequest req, HttpServletResponse res) 
	throws ServletException, IOException 
    {

	// Preparation

	Connection conn=null;
	res.setContentType("text/html");
	PrintWriter out=res.getWriter();
	// With no session, me is null, and comparing create_proj.login with NULL is never true in SQL,
	// so the table is rendered with no rows.
	String me=req.getSession(false)==null?null:(String)req.getSession(false).getValue("login");
	
	// connection to oracle
	try{
	    DriverManager.registerDriver(new OracleDriver());
	    conn=DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1521:GEN",Config.login,Config.passwd);
	}
	catch(SQLException e) {
	    System.out.println("error in connecting");
	}
	ResultSet r=null;
	try{
	    // Bid is joined on both proj_id and login_p, so the amount shown is the bid of the
	    // selected programmer only, not other bids on the same project.
	    String query="select login_p as prog,selected.proj_id as pid,title,amount from selected,project,create_proj,bid where (selected.proj_id=project.proj_id)and(selected.proj_id=create_proj.proj_id)and(selected.proj_id=bid.proj_id)and(selected.login_p=bid.login)and(create_proj.login=?)and(selected.is_paid=0)";

	    PreparedStatement s_q=conn.prepareStatement(query);
	    s_q.setString(1,me);
	    
	    r=s_q.executeQuery();
	    
	    
	    out.println("<html>");
	    out.println("<head><title>Pay Programmer</title></head><body bgcolor=\"cyan\">");
	    out.println("<form method=\"GET\" action=\""+Config.servletServer+Config.servletPort+"/servlet/Transfer\">  ");
	    out.println("<input type=\"hidden\" name=\"try\" value=\"this\" size=10>");
	    out.println("<center><table WIDTH=\"900\" BGCOLOR=\"#99FFCC\" BORDER=1 CELLPADDING=1 >");
	    out.println("<tr>");
	    
	    out.println("<td NOSAVE ALIGN=center width=\"20\">sel</td>");
	    out.println("<td NOSAVE ALIGN=center width=\"80\">Sl No</td>");
	    out.println("<td NOSAVE ALIGN=center width=\"350\">Title</td>");
	    out.println("<td NOSAVE ALIGN=center width=\"250\">Programmer</td>");
	    out.println("<td NOSAVE ALIGN=center width=\"200\">Amount</td>");
	    out.println("</tr>");
	    
	    // count supplies the displayed serial numbers 1, 2, 3 in result order and is unrelated to
	    // pid.
	    int count=1;
	    
	    while(r.next())
		{
		    out.println("<tr>");
		    
		    System.out.println(r.getString("pid"));
		    // The radio value is the project id, so Transfer receives one pid for the checked row.
		    out.println("<TD width=\"20\"><INPUT TYPE=radio NAME=pid VALUE="+r.getString("pid")+"></TD>");
		    out.println("<td NOSAVE ALIGN=center width=\"90\">"+count+"</td>");
		    out.println("<td NOSAVE ALIGN=center width=\"350\"><a href=\""+Config.servletServer+Config.servletPort+"/servlet/Project?all=0&pid="+r.getInt("pid") +"\">"+HTMLGen.escape(r.getString("title"))+"</a></td>");
		    out.println("<td NOSAVE ALIGN=center width=\"250\"><A HREF=\""+Config.servletServer+Config.servletPort+"/servlet/UserProfile?login="+HTMLGen.escape(r.getString("prog"))+"\">"+ HTMLGen.escape(r.getString("prog"))+ "</td>");
		    out.println("<td NOSAVE ALIGN=center width=\"200\">"+r.getInt("amount")+"</td>");
		    out.println("</tr>");
		    count++;
		    
		}
	    out.println("</table>");
	    out.println("</center>");
	    out.println("<br><br>");
	    out.println("<input type=\"submit\" value=\"Pay\" name=\"select\">");
	    out.println("</form>");
	    out.println("</body>");
	    out.println("</html>");
	    out.close();
	    conn.close();
	    return;
	}
	catch(Exception e){
	    // A failed connection leaves conn null, so prepareStatement throws and control comes here.
	    // Only a console line is written, and the browser may get an empty or cut-off page.
	    System.out.println("error");
	}
    }
}
