/*
 * Holds one named prepared statement together with its connection, query text, result set type and
 * holdability. setQuery must run first: it stores the connection and builds the statement.
 * EsqlCursor.open then calls setParams and exec and reads getRowCount. exec rebuilds the statement
 * when type or holdability change, returns the ResultSet for a select, and otherwise records the
 * update count and returns null.
 */
package com.veltera.rts_n;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * EsqlPrepare is the EsqlPrepare class for veltera runtime.
 * <br>
 * This is a SPI class. Not to be used by users applications.
 */
public class EsqlPrepare {
	public final String rcsid = "$Id: EsqlPrepare.java,v 1.2 2008/10/21 14:46:56 devuser1 Exp $";

	private String name;

	private boolean select;

	private boolean deleteUpdate;

	private PreparedStatement hstmt;

	private int rowCount;

	private Connection con;

	private int type;
	
	private int holdability;

	private String query;

	public EsqlPrepare(String name, int type, int holdability) {
		this.name = name;
		this.type = type;
		this.holdability = holdability;
	}

	/**
	 * Replaces any previous statement, ignoring errors from closing it; select and delete/update
	 * flags come from the SQL text.
	 */
	public void setQuery(Connection connection, String sql) throws SQLException {
		query = sql;
		con = connection;
		select = EsqlRuntime.isSelect(query);
		deleteUpdate = EsqlRuntime.isDeleteUpdate(query);
		if (hstmt != null) {
			try {
				hstmt.close();
			} catch (SQLException e) {
			}
		}
		hstmt = EsqlRuntime.getStatement(con, query, type, holdability);
	}

	/**
	 * The statement is rebuilt and the cursor's parameters rebound only when type or holdability
	 * differ from the last values. Otherwise the statement is reused with the parameters already
	 * bound through setParams.
	 */
	public ResultSet exec(int newType, int newHoldability, EsqlCursor cursor)
	throws SQLException {

		if (type != newType || holdability != newHoldability) {
			type = newType;
			holdability = newHoldability;
			if (hstmt != null) {
				try {
					hstmt.close();
				} catch (SQLException e) {
				}
			}
			hstmt = EsqlRuntime.getStatement(con, query, type, holdability);
			cursor.setParams(hstmt);
		}

		rowCount = 0;

		// A null statement is passed to esqlError as ESQL_NOT_SUPPORTED.
		if (hstmt != null) {
			if (select) {
				rowCount = 0;
				return hstmt.executeQuery();
			} else {
				rowCount = hstmt.executeUpdate();
			}
		} else {
			EsqlRuntime.esqlError(EsqlRuntime.ESQL_NOT_SUPPORTED, "/Syntax error");
		}

		return null;
	}

	/**
	 * Binds the cursor's parameters to the current statement; EsqlCursor.open calls this before
	 * exec.
	 */
	void setParams(EsqlCursor cursor) throws SQLException {
		cursor.setParams(hstmt);
	}

	public void close() throws SQLException {
		if (hstmt != null) {
			hstmt.close();
		}
	}

	public boolean isSelect() {
		return select;
	}

	public boolean isDeleteUpdate() {
		return deleteUpdate;
	}

	public int getRowCount() {
		return rowCount;
	}
}
