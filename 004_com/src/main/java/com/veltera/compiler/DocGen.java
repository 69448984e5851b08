/*
 * Turns a list of documentation tokens into a Java doc comment block, skipping the list's first
 * token and dropping the first two characters of each remaining word; a null list gives an empty
 * string.
 */
package com.veltera.compiler;

public class DocGen
{
	public static final String rcsid ="$Id: DocGen.java,v 1.1 2009/03/02 13:00:17 devadmin Exp $";
	
	public static final String eol=System.getProperty("line.separator","\n");
	
        public static String getCode(TokenList doc)
	{
		if (doc==null) return "";
		StringBuffer Return=new StringBuffer();
		Token tk=doc.getFirst();
		String line;
		int len;
		
		Return.append("  /**"); Return.append(eol);
		// The loop starts at getNext, so the token read by getFirst is never written.
		for(tk=doc.getNext();tk!=null; tk=doc.getNext())
		{
			Return.append("   *");
			line=tk.getWord(); len=line.length();
			// E.g. a word "ab text" is written as " text"; words shorter than two characters are
			// copied whole.
			if (len>=2) Return.append(line.substring(2,len));
			else Return.append(line);
			Return.append(eol);
		}
		Return.append("   */"); Return.append(eol);
		return Return.toString();
	}
	
}
// endclass : DocGen
