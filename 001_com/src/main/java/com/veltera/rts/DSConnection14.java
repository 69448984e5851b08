/*
 * Opens a JDBC connection from a DataSource looked up by name in the JNDI initial context.
 */
package com.veltera.rts;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DSConnection14 implements MyDataSource {
 public static final String rcsid="$Id: DSConnection14.java,v 1.1 2006/01/23 13:58:05 devuser Exp $ (C) vendorco";

 public Connection connect(String dsn, String usr, String pwd) throws SQLException {
  Connection  Return;
  DataSource dataSource;
  try {
   Context initContext=new InitialContext();
   dataSource         =(DataSource)initContext.lookup(dsn);
  }
  catch(NamingException ex) {throw new SQLException(ex.toString(), "08006");}
  // Credentials are passed when either the user or the password is non-empty; with both null or
  // empty, the no-argument getConnection is used.
  if((pwd!=null && pwd.length()!=0) || (usr!=null && usr.length()!=0))
   Return=dataSource.getConnection(usr, pwd);
  else
   Return=dataSource.getConnection();
  return Return;
 }
} // DSConnection14
