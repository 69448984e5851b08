package com.cymevel.vcobol.esql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wraps a PreparedStatement executing a SELECT query and allows iterating over the result set. 
 * The class is not thread safe.
 *
 */
public class VResultSetIterator {
	private final PreparedStatement phstmt;
	private final String name;
	private ResultSet resultSet;
	
	public VResultSetIterator(PreparedStatement ps, String n) throws SQLException {
		if (ps == null) ESQL.esqlError(ESQLConst.ESQL_INVALID_HANDLE, n);
		phstmt = ps;
		name = n;
	}

	/**
	 * Executes the statement as a query and keeps its result set.
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// Replaces any previous result set without closing it.
		resultSet = phstmt.executeQuery();
	}
	
	/**
	 * Executes the statement with its equivalent JDBC method.
	 * The result set is kept only if the statement returned one, otherwise it is cleared.
	 * @throws SQLException
	 */
	public void execute() throws SQLException {
		if(phstmt.execute()){
			resultSet = phstmt.getResultSet();
		} else {
			resultSet = null;
		}
	}

	/**
	 * Requires open() or an execute() that yielded rows; otherwise resultSet is null and this
	 * throws NullPointerException.
	 */
	public boolean next() throws SQLException {
		return resultSet.next();
	}

	public ResultSet getResultSet(){
		return resultSet;
	}
	
	/**
	 * Closes the result set, when there is one, before the statement.
	 */
	public void close() throws SQLException {
		if(resultSet != null){
			resultSet.close();
		}
		phstmt.close();
	}
}
