import java.io.PrintWriter;

// Pieces of HTML shared by the servlets' pages.

public class HTMLGen
{
	// Opens the page: title and heading.
	public static void makeHeader(String title, PrintWriter out)
	{
		out.println("<html>");
		out.println("<head><title>"+title+"</title></head>");
		out.println("<body text=\"#000000\" bgcolor=\"#66FFFF\" link=\"#0000EF\" vlink=\"#51188E\" alink=\"#FF0000\">");
		out.println("<center><font face=\"Helvetica\" size=6>"+title+"</font></center>");
	}

	// Closes the page.
	public static void makeFooter(PrintWriter out)
	{
		out.println("</body>");
		out.println("</html>");
	}

	// One heading cell of a table row.
	public static void makeCols(String name, PrintWriter out)
	{
		out.println("<td><font face=\"Helvetica\"><b>"+name+"</b></font></td>");
	}

	// The text with the characters that HTML reads as markup written as entities.
	public static String escape(String text)
	{
		return String.valueOf(text).replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&#39;");
	}

	public static void makeSpace(PrintWriter out)
	{
		out.println("<br>&nbsp;");
		out.println("<br>&nbsp;");
	}

	// A skill's text field, named field and holding value, and its rating choice 0..10,
	// named rating with chosen selected.
	public static void popUp(PrintWriter out, String field, String value, String rating, int chosen)
	{
		out.println("<td><input type=\"text\" name=\""+field+"\" value=\""+escape(value)+"\" size=\"15\"></td>");
		out.println("<td><select name=\""+rating+"\" size=\"1\">");
		for(int i=0;i<=10;i++)
			out.println("<option"+(i==chosen?" selected":"")+" value=\""+i+"\">"+i+"</option>");
		out.println("</select></td>");
	}
}
