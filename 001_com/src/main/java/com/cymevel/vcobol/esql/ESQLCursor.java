/*
 * Wraps a named JDBC cursor for embedded SQL. A caller attaches either query text through setQuery
 * or a prepared statement through setPrepare, registers inputs with setParam and output columns
 * with bindCol, then calls open, which runs the statement and keeps any result set in hstmt. fetch
 * moves within that result set and copies the current row into the bound host variables, while
 * updateCol, updateRow and deleteRow change the row under the cursor. open and fetch refresh the
 * warnings, row count and null-result flag, and close releases the JDBC objects and the handle
 * taken in the constructor.
 */
package com.cymevel.vcobol.esql;

import com.veltera.rts.Config;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

public class ESQLCursor {
	public static final int SQL_FETCH_NEXT = 1;
	public static final int SQL_FETCH_FIRST = 2;
	public static final int SQL_FETCH_LAST = 3;
	public static final int SQL_FETCH_PRIOR = 4;
	public static final int SQL_FETCH_ABSOLUTE = 5;
	public static final int SQL_FETCH_RELATIVE = 6;

	public static final int SQL_FETCH_OK = 0;
	public static final int SQL_FETCH_TRUNC = 1;
	public static final int SQL_FETCH_NOTFOUND = -1;

	public static final int TRIM_NONE = -1;
	public static final int TRIM_ALL = 0;
	public static final int TRIM_LEAVE1 = 1;

	private String name;
	private Object owner;
	private String query;

	protected ResultSet hstmt;
	private ESQLPrepare prep;
	private Vector<ESQLHostVar> params = new Vector<ESQLHostVar>();
	private Vector<ESQLHostVar> bindCols = new Vector<ESQLHostVar>();
	private boolean select;
	private int rowCount;
	private int type;
	private int holdability;
	private boolean updt;
	private boolean nullResult = false;
	private PreparedStatement tmpStmt;
	private SQLWarning warnings;
	private int handle;

	private final ESQLRunUnit sqlRu;

	public ESQLCursor(ESQLRunUnit runUnit, String name, int type, Object owner) {
		this.name = name;
		this.type = type;
		this.owner = owner;
		this.sqlRu = runUnit;
		// The run unit's handle table supplies the number that getHandle returns; close gives it
		// back and resets it to 0.
		handle = sqlRu.handles.getHandle(this);
	}

	public int getHoldability() {
		return holdability;
	}

	public int getType() {
		return type;
	}

	/**
	 * Owner is compared by identity, so a different owner object that merely looks equal never
	 * matches; the name match is case-sensitive.
	 */
	public boolean is(String cursorName, Object cursorOwner) {
		return (cursorOwner == owner) && name.equals(cursorName);
	}

	/**
	 * Resets per-execution state before a new open and on close; the result set is closed before
	 * the statement that produced it.
	 */
	private void init() throws SQLException {
		nullResult = false;
		warnings = null;

		if (hstmt != null) {
			hstmt.close();
			hstmt = null;
		}

		if (tmpStmt != null) {
			tmpStmt.close();
			tmpStmt = null;
		}
	}

	public void close() throws SQLException {
		init();
		query = null;
		sqlRu.handles.removeHandle(handle);
		handle = 0;
	}

	public boolean isSelect() {
		return select;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * A null prep detaches the prepared statement, closes the result set and clears select.
	 */
	public void setPrepare(ESQLPrepare prep) {
		if (prep == null && hstmt != null) {
			try {
				hstmt.close();
			} catch (SQLException ex) {
			}
			hstmt = null;
		}
		this.prep = prep;
		// Clearing query makes open take the prepared-statement branch, which needs prep set and
		// query null.
		query = null;
		select = prep != null && prep.isSelect();
	}

	public void setQuery(String query) {
		// Clearing prep makes open take the query-text branch; whether open calls executeQuery or
		// executeUpdate is decided here from the text.
		prep = null;
		select = ESQL.isSelect(query);
		this.query = query;
	}

	void setType(int newType) {
		this.type = newType;
	}

	void setHoldability(int newHoldability) {
		this.holdability = newHoldability;
	}

	void setUpdatable() {
		updt = true;
	}

	public void open(Connection con) throws SQLException {
		try {
			// Errors from closing the previous result set or statement are ignored so that a
			// reopen still proceeds.
			init();
		} catch (SQLException ex) {
		}

		if (prep == null && query != null) {
			// Type, holdability and the updatable flag are read only here, so setType,
			// setHoldability and setUpdatable must come before open.
			tmpStmt = ESQL.getStatement(con, query, type, holdability, updt);
			setParams(tmpStmt);
			if (select) {
				rowCount = 0;

				// tmpStmt is kept open for a select because closing a JDBC statement also closes
				// its result set, which fetch still reads.
				hstmt = tmpStmt.executeQuery();
				warnings = tmpStmt.getWarnings();

				if (tmpStmt instanceof java.sql.CallableStatement) {
					// For a callable statement, output parameters are copied back into the
					// registered host variables.
					ESQLRunUnit.fillHostVars((CallableStatement) tmpStmt, params);
				}
			} else {
				try {
					// rowCount becomes the update count; the finally block closes the statement
					// even if execution fails, and hstmt stays null, so a later fetch reports an
					// invalid sequence.
					rowCount = tmpStmt.executeUpdate();
					warnings = tmpStmt.getWarnings();

					if (tmpStmt instanceof java.sql.CallableStatement) {
						ESQLRunUnit.fillHostVars((CallableStatement) tmpStmt, params);
						nullResult = ESQLRunUnit.searchNullWithoutInd(params);
					}
				} finally {
					try {
						tmpStmt.close();
					} catch (SQLException ex) {
					}
					tmpStmt = null;
					hstmt = null;
				}
			}

			// Reached for a non-select only after tmpStmt was set to null; its null scan runs
			// in the branch above, so this check covers selects.
			if (tmpStmt instanceof java.sql.CallableStatement) {
				nullResult = ESQLRunUnit.searchNullWithoutInd(params);
			}
		} else if (prep != null && query == null) {
			// The prepared statement binds this cursor's parameters and executes with the cursor's
			// type and holdability; its row count is copied into rowCount.
			prep.setParams(this);
			hstmt = prep.exec(type, holdability, this);
			rowCount = prep.getRowCount();
		} else {
			// Reached when neither query text nor a prepared statement is attached, for example
			// before any setQuery or setPrepare call, or after setPrepare(null).
			ESQL.esqlError(ESQLConst.ESQL_INVALID_SEQUENCE, ": Cursor open");
		}
	}

	public void bindCol(ESQLDataHolder hostVar, int col, ESQLDataHolder ind) throws SQLException {
		// Pads with nulls up to index col so that set succeeds: for an empty vector and col 3,
		// four nulls are added and slot 3 is then replaced.
		for (int bcSize = bindCols.size(); bcSize <= col; ++bcSize)
			bindCols.add(null);

		bindCols.set(col, new ESQLHostVar(sqlRu, hostVar, col, ind));
	}

	public void setParam(ESQLDataHolder hostVar, int col, ESQLDataHolder ind) throws SQLException {
		// Same padding as bindCol, keyed by parameter position.
		for (int bcSize = params.size(); bcSize <= col; ++bcSize)
			params.add(null);

		params.set(col, new ESQLHostVar(sqlRu, hostVar, col, ind));
	}

	private boolean fillHostVars() throws SQLException {
		boolean filled = false;

		ESQLHostVar hv;
		// Starts at 1 to match JDBC's 1-based columns and stops at the first unbound slot, so with
		// columns 1 and 3 bound but not 2, only column 1 is filled; the |= keeps copying after a
		// truncation.
		for (int i = 1, end = bindCols.size(); i < end && (hv = bindCols.get(i)) != null; ++i) {
			filled |= hv.toVar(i, hstmt);
		}

		return filled;
	}

	public void setParams(PreparedStatement st) throws SQLException {
		ESQL.setParams(st, params);
	}

	public int fetch(int fetchType, boolean into, int row) throws SQLException {
		int result;

		// Raised when no result set is open, for example after opening a non-select or after
		// close.
		if (hstmt == null) {
			ESQL.esqlError(ESQLConst.ESQL_INVALID_SEQUENCE, ": Fetch");
		}

		// Cleared first so that a failing move does not leave the previous fetch's warnings
		// visible.
		warnings = null;

		switch (fetchType) {
		case SQL_FETCH_NEXT:
			result = (hstmt.next() ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND);
			break;
		// Every mode except NEXT moves backward or jumps, which JDBC allows only on a scrollable
		// result set.
		case SQL_FETCH_FIRST:
			result = (hstmt.first() ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND);
			break;
		case SQL_FETCH_LAST:
			result = (hstmt.last() ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND);
			break;
		case SQL_FETCH_PRIOR:
			result = (hstmt.previous() ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND);
			break;
		case SQL_FETCH_ABSOLUTE:
			// A negative row counts from the end, so -1 is the last row.
			result = (hstmt.absolute(row) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND);
			break;
		case SQL_FETCH_RELATIVE:
			result = (hstmt.relative(row) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND);
			break;
		default:
			// An unknown fetchType behaves like SQL_FETCH_NEXT.
			result = (hstmt.next() ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND);
		}

		warnings = hstmt.getWarnings();

		/* a truncated host variable turns a successful fetch into SQL_FETCH_TRUNC */
		if (result == SQL_FETCH_OK && into)
			result = fillHostVars() ? SQL_FETCH_TRUNC : SQL_FETCH_OK;

		// Recomputed after every fetch, including one that finds no row and one without INTO.
		nullResult = ESQLRunUnit.searchNullWithoutInd(bindCols);

		return result;
	}

	public int getHandle() {
		return handle;
	}

	public void updateCol(ESQLDataHolder hostVar, String name, int col, ESQLDataHolder ind, ESQLDataHolder len)
			throws SQLException {
		// The mode defaults to 1, which no case below names, so it falls to the default branch
		// that keeps one character.
		int trimType = Config.getProperty(".jdbc.kept_spaces", 1);

		// Numeric holders are written with their own JDBC type by column name; every other type,
		// chunks included, is written as a string, and only that path applies len.
		switch (hostVar.getType()) {
		case BIG_DECIMAL:
			hstmt.updateBigDecimal(name, hostVar.getBigDecimal());
			break;
		case DOUBLE:
			hstmt.updateDouble(name, hostVar.getDouble());
			break;
		case LONG:
			hstmt.updateLong(name, hostVar.getLong());
			break;
		case INT:
			hstmt.updateInt(name, hostVar.getInteger());
			break;
		case FLOAT:
			hstmt.updateFloat(name, hostVar.getFloat());
			break;
		case BIG_INTEGER:
			hstmt.updateBigDecimal(name, new java.math.BigDecimal(hostVar.getBigInteger()));
			break;
		default:
			switch (trimType) {
			case TRIM_NONE:
				if (len != null && len.getInteger() < hostVar.getString().length())
					hstmt.updateString(name, hostVar.getString().substring(0, len.getInteger()));
				else
					hstmt.updateString(name, hostVar.getString());
				break;
			case TRIM_ALL:
				// TRIM_ALL strips every trailing character at or below a space, so an all-blank
				// value becomes empty.
				if (len != null && len.getInteger() < rtrim(hostVar, 0).length())
					hstmt.updateString(name, rtrim(hostVar, 0).substring(0, len.getInteger()));
				else
					hstmt.updateString(name, rtrim(hostVar, 0));
				break;
			default:
				// Any other mode keeps the first character: three spaces become one space, while
				// "AB  " becomes "AB", as under TRIM_ALL.
				if (len != null && len.getInteger() < rtrim(hostVar, 1).length())
					hstmt.updateString(name, rtrim(hostVar, 1).substring(0, len.getInteger()));
				else
					hstmt.updateString(name, rtrim(hostVar, 1));
				break;
			}
			break;
		}
	}

	/**
	 * Walks back from the end over characters at or below ' ' but never past index charToLeave, so
	 * with 1 the first character of a nonempty value survives.
	 */
	private static String rtrim(ESQLDataHolder holder, int charToLeave) {
		final char[] chars = holder.toString().toCharArray();
		int i = chars.length - 1;

		for (; i >= charToLeave && chars[i] <= ' ';)
			--i;

		return new String(chars, 0, i + 1);
	}

	public void updateRow() throws SQLException {
		// Writes the row changes made by updateCol and updateNull to the database, as JDBC
		// updatable result sets require.
		hstmt.updateRow();
	}

	public void updateNull(String name) throws SQLException {
		hstmt.updateNull(name);
	}

	public void deleteRow() throws SQLException {
		hstmt.deleteRow();
	}

	public boolean hasNullResult() {
		return nullResult;
	}

	public java.sql.SQLWarning getWarnings() {
		return warnings;
	}
}
