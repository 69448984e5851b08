package com.cymevel.vcobol.esql;

import java.sql.Connection;
import java.sql.SQLException;

/** 
 * This interface allows external "drivers" to be called by our library transparently.
 * If the datasource key is told in the config file this is the interface to follow
 * so that external libraries can implement it and return a valid connection.
 * The key can be set using: ".jdbc.datasource=customDataSource".
 * 
 */
public interface MyDataSource {
    /**
     * Equivalent to jdbc method DriverManager.getConnection.
     * It just does not allow calling without parameters.
     * @param dsn Db/source name or url
     * @param usr User name: see dsn & pwd
     * @param pwd Password: see dsn & usr
     * @return you MUST return a valid connection.
     * @throws SQLException if you cannot.
     */
	public Connection connect( String dsn, String usr, String pwd) throws SQLException;
}
