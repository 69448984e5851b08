/*
 * Helpers that render an exception's full stack trace into a string and print it to stderr,
 * prefixed with a caller-supplied label; a null exception prints nothing.
 */
package com.veltera.gui.client.charva;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ISCharvaUtility {
		
		public static void printExceptionToStderr(String msgObject, Exception exception) {
		
			String msg = null;
			if (exception != null && (msg = convertExceptionToString(exception)) != null) {
			    System.err.println("velteRa (" + msgObject + "):" + msg);
			} 
		}
		
		public static String convertExceptionToString(Exception ex){
			String result = null;
			if (ex != null) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				result = sw.toString();
			} 
			return result;
		}

}
