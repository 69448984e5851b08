/*
 * Connection factory interface whose one method opens a JDBC Connection from a URL, user and
 * password.
 */
package com.veltera.rts;

import java.sql.Connection;
import java.sql.SQLException;

public interface MyDataSource {
	
	public final static String rcsid = "$Id: MyDataSource.java,v 1.1 2006/01/23 13:58:05 mroe Exp $" + " (C) ExampleCorp"; 
	
	public Connection connect(String url, String user, String pwd) throws SQLException;
}
