/*
 * Runs one named embedded-SQL cursor for an owner, executing either a query string or an
 * EsqlPrepare statement and moving result rows into host variables. A caller picks the source with
 * setQuery or setPrepare, registers input parameters with setParam and result columns with
 * bindCol, then calls open. For a select, open binds the parameters and keeps the ResultSet in
 * hstmt; otherwise it only records the update count. fetch moves that ResultSet, copies the
 * current row into the bound EsqlHostVar entries and reports ok, truncated or not found.
 * updateCol, updateNull, updateRow and deleteRow act on the current row, and close releases the
 * statements and the UserHandles id taken at construction.
 */
package com.veltera.rts_n;

import com.veltera.rts.Config;
import com.veltera.rts.VelteraClass;
import com.veltera.rts.UserHandles;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.PicNativeDouble;
import com.veltera.types_n.PicNativeFloat;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

/**
 * EsqlCursor is the EsqlCursor class for veltera runtime.
 * <br>
 * This is a SPI class. Not to be used by users applications.
 */
public class EsqlCursor {
	public final String rcsid = "$Id: EsqlCursor.java,v 1.6 2009/01/26 14:54:30 devuser1 Exp $";

	/**
	 * Fetch orientation codes taken by fetch; any other value is treated as SQL_FETCH_NEXT.
	 */
	public static final int SQL_FETCH_NEXT = 1;
	public static final int SQL_FETCH_FIRST = 2;
	public static final int SQL_FETCH_LAST = 3;
	public static final int SQL_FETCH_PRIOR = 4;
	public static final int SQL_FETCH_ABSOLUTE = 5;
	public static final int SQL_FETCH_RELATIVE = 6;

	/**
	 * Results of fetch: TRUNC means the row was found but at least one bound host variable
	 * reported truncation.
	 */
	public static final int SQL_FETCH_OK = 0; // Fetch ok
	public static final int SQL_FETCH_TRUNC = 1; // Fetch ok but truncate
	public static final int SQL_FETCH_NOTFOUND = -1; // No more data

	/**
	 * Trim modes for text values in updateCol, chosen by the .jdbc.kept_spaces property with 1
	 * (TRIM_LEAVE1) as the default.
	 */
	public static final int TRIM_NONE = -1;
	public static final int TRIM_ALL = 0;
	public static final int TRIM_LEAVE1 = 1;

	// Cursor name
	String name;

	/**
	 * Compared by identity together with name in is().
	 */
	VelteraClass owner;

	// For select option: Query
	private String query;

	// For prepare option: Prepare pointer
	private EsqlPrepare prep;

	// ResultSet handle
	protected ResultSet hstmt;

	/**
	 * Both vectors are indexed directly by column number and padded with null up to that index;
	 * fillHostVars reads bindCols from index 1 and stops at the first null.
	 */
	private Vector params = new Vector();
	private Vector bindCols = new Vector();

	private boolean select;

	private boolean deleteUpdate;

	/**
	 * Set when a fetch reports not found; cleared by init and setPrepare.
	 */
	private boolean cursorOutEnd;

	/**
	 * Update count of a non-select open; 0 after a select open.
	 */
	private int rowCount;

	private int type;
	
	private int holdability;

	/**
	 * Passed to EsqlRuntime.getStatement only on the direct-query path; once set it stays true for
	 * this cursor.
	 */
	private boolean updt;

	/**
	 * Latest result of EsqlRuntime.searchNullWithoutInd, over params after a callable open or over
	 * bindCols after each fetch; init resets it.
	 */
	private boolean nullResult = false;

	// Statement built for a query opened directly (no prepare)
	private PreparedStatement tmpStmt;

	/**
	 * Taken from the statement after open or from the ResultSet after fetch.
	 */
	private SQLWarning warnings;

	// Cursor handle
	int handle;

	/**
	 * The UserHandles id obtained here is what getHandle returns until close sets it to 0.
	 */
	public EsqlCursor(String name, int type, VelteraClass owner) {
		this.name = name;
		this.type = type;
		this.owner = owner;
		handle = UserHandles.ssetId(this);
		cursorOutEnd = false;
	}
	
	public int getHoldability() {
		return holdability;
	}
	
	public int getType() {
		return type;
	}

	/**
	 * A null name makes this throw, because equals is called on the field.
	 */
	public boolean is(String cursorName, VelteraClass cursorOwner) {
		return cursorOwner == owner && name.equals(cursorName);
	}

	/**
	 * Both statements are set to null after closing, so a later init or close does not close them
	 * again; close errors propagate from here, but open ignores them.
	 */
	private void init() throws SQLException {
		nullResult = false;
		cursorOutEnd = false;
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

	/**
	 * Clearing query means a direct-query cursor needs setQuery again before it can reopen.
	 */
	public void close() throws SQLException {
		init();
		query = null;
		UserHandles.free(handle);
		handle = 0;
	}

	public boolean isSelect() {
		return select;
	}
	
	public boolean isCursorOutEnd() {
        return cursorOutEnd;
    }

	public boolean isDeleteUpdate() {
		return deleteUpdate;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * A null prepare detaches the cursor and drops its ResultSet, ignoring close errors. A
	 * non-null one supplies the select and delete/update flags. Clearing query makes open take the
	 * prepare branch.
	 */
	public void setPrepare(EsqlPrepare prep) {
		if (prep == null && hstmt != null) {
			try {
				hstmt.close();
			} catch (SQLException e) {
			}
			hstmt = null;
		}

		this.prep = prep;
		query = null;
		cursorOutEnd = false;
		if (prep != null) {
			select = prep.isSelect();
			deleteUpdate = prep.isDeleteUpdate();
		}
	}

	/**
	 * Clearing prep makes open take the direct-query branch; the flags are derived from the query
	 * text.
	 */
	public void setQuery(String query) {
		prep = null;
		select = EsqlRuntime.isSelect(query);
		deleteUpdate = EsqlRuntime.isDeleteUpdate(query);
		this.query = query;		
	}

	void setType(int newType) {
		type = newType;
	}
	
	void setHoldability(int newHoldability) {
		holdability = newHoldability;
	}

	void setUpdatable() {
		updt = true;
	}

	/**
	 * Exactly one of prep and query must be set; if both or neither is set, open passes
	 * ESQL_INVALID_SEQUENCE to esqlError.
	 */
	public void open(Connection con) throws SQLException {
		try {
			// A failure to close the previous result does not stop the reopen.
			init();
		} catch (SQLException e) {
		}

		if (prep == null && query != null) {
			tmpStmt = EsqlRuntime.getStatement(con, query, type, holdability, updt);

			setParams(tmpStmt);

			if (select) {
				rowCount = 0;
				// tmpStmt stays open because the ResultSet depends on it; init or close closes
				// both later.
				hstmt = tmpStmt.executeQuery();
				warnings = tmpStmt.getWarnings();

				// For a callable statement, output parameters are copied back into the params host
				// variables.
				if (tmpStmt instanceof CallableStatement) {
					EsqlRuntime.fillHostVars((CallableStatement) tmpStmt, params);
				}
			} else {
				try {
					// The statement is closed in finally even if executeUpdate throws, and hstmt
					// is left null, so a later fetch on this cursor is an invalid sequence.
					rowCount = tmpStmt.executeUpdate();
					warnings = tmpStmt.getWarnings();

					if (tmpStmt instanceof CallableStatement) {
						EsqlRuntime.fillHostVars((CallableStatement) tmpStmt, params);
						nullResult = EsqlRuntime.searchNullWithoutInd(params);
					}
				} finally {
					try {
						tmpStmt.close();
					} catch (SQLException e) {
					}
					tmpStmt = null;
					hstmt = null;
				}
			}

			// Only the select branch reaches this with tmpStmt still non-null, so this sets
			// nullResult for callable selects.
			if (tmpStmt instanceof CallableStatement) {
				nullResult = EsqlRuntime.searchNullWithoutInd(params);
			}

		} else if (prep != null && query == null) {
			// Parameters are bound first; exec rebuilds and rebinds the statement if type or
			// holdability changed, and returns null for non-selects.
			prep.setParams(this);
			hstmt = prep.exec(type, holdability, this);
			rowCount = prep.getRowCount();
		} else {
			EsqlRuntime.esqlError(EsqlRuntime.ESQL_INVALID_SEQUENCE, ": Cursor open");
		}
	}

	/**
	 * Pads with nulls until index col exists, then replaces any earlier binding there; for
	 * example, with size 0 and col 3, four nulls are added (0..3) and index 3 is set.
	 */
	public void bindCol(CobolVar hostVar, int type, int col, NumericVar ind,
			NumericVar len) throws SQLException {

		for (int bcSize = bindCols.size(); bcSize <= col; bcSize++) {
			bindCols.add(null);
		}
		bindCols.set(col, new EsqlHostVar(hostVar, type, col, ind, len));
	}

	public void setParam(CobolVar hostVar, int type, int col, NumericVar ind,
			NumericVar len) throws SQLException {

		for (int bcSize = params.size(); bcSize <= col; bcSize++) {
			params.add(null);
		}
		params.set(col, new EsqlHostVar(hostVar, type, col, ind, len));
	}

	/**
	 * Truncation flags are ORed over every bound column up to the first gap, so one truncated
	 * column makes the result true.
	 */
	private boolean fillHostVars() throws SQLException {
		boolean Return = false;
		EsqlHostVar hv;
		for (int i = 1, end = bindCols.size(); i < end; i++)
			if ((hv = (EsqlHostVar) bindCols.get(i)) != null)
				Return |= hv.toVar(i, hstmt);
			else
				break;
		return Return;
	}

	public void setParams(PreparedStatement statement) throws SQLException {
		EsqlRuntime.setParams(statement, params);
	}

	/**
	 * row is used only by the absolute and relative moves. Under JDBC, every move other than next
	 * needs a scrollable result set type.
	 */
	public int fetch(int fetchType, boolean into, int row) throws SQLException {
		int Return;
		if (hstmt == null)
			EsqlRuntime.esqlError(EsqlRuntime.ESQL_INVALID_SEQUENCE, ": Fetch");

		warnings = null;

		switch (fetchType) {
		case SQL_FETCH_NEXT:
			Return = (hstmt.next()) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		case SQL_FETCH_FIRST:
			Return = (hstmt.first()) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		case SQL_FETCH_LAST:
			Return = (hstmt.last()) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		case SQL_FETCH_PRIOR:
			Return = (hstmt.previous()) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		case SQL_FETCH_ABSOLUTE:
			Return = (hstmt.absolute(row)) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		case SQL_FETCH_RELATIVE:
			Return = (hstmt.relative(row)) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
			break;
		default:
			Return = (hstmt.next()) ? SQL_FETCH_OK : SQL_FETCH_NOTFOUND;
		}

		warnings = hstmt.getWarnings();

		// Host variables are filled only when the move succeeded and into is true; otherwise the
		// fetch only positions the cursor.
		if (Return == SQL_FETCH_OK && into) {
			Return = (fillHostVars()) ? SQL_FETCH_TRUNC : SQL_FETCH_OK;
		}

		// Recomputed on every fetch, including one that found no row.
		nullResult = EsqlRuntime.searchNullWithoutInd(bindCols);
		if (Return == SQL_FETCH_NOTFOUND)
            cursorOutEnd = true;
		
		return Return;
	}

	public int getHandle() {
		return handle;
	}

	/**
	 * Picks the update setter from the host variable's class. Text is trimmed per
	 * .jdbc.kept_spaces and then cut to len when len is shorter: "AB   " under TRIM_ALL gives
	 * "AB", and with len 1 gives "A". Changes stay pending until updateRow.
	 */
	public void updateCol(CobolVar hostVar, String name, int type, int col,
			NumericVar ind, NumericVar len) throws SQLException {

		int trimType = Config.getProperty(".jdbc.kept_spaces", 1);

		if (hostVar instanceof PicNativeFloat) {
			hstmt.updateFloat(name, ((PicNativeFloat) hostVar).tofloat());
		} else if (hostVar instanceof PicNativeDouble) {
			hstmt.updateDouble(name, ((PicNativeDouble) hostVar).todouble());
		} else if (hostVar instanceof ObjectVar) {
			Object obj = ((ObjectVar) hostVar).getId();

			if (obj != null) {
				if (obj instanceof byte[]) {
					hstmt.updateObject(name, (byte[]) obj);
				} else {
					hstmt.updateObject(name, obj);
				}
			} else {
				hstmt.updateNull(name);
			}
		} else if (hostVar instanceof NumericVar) {
			hstmt.updateBigDecimal(name, ((NumericVar) hostVar).num()
					.bigDecimalValue());
		} else {
			switch (trimType) {
			case TRIM_NONE:
				if (len != null && len.toint() < hostVar.toString().length())
					hstmt.updateString(name, hostVar.toString().substring(0,
							len.toint()));
				else
					hstmt.updateString(name, hostVar.toString());
				break;

			case TRIM_ALL:
				if (len != null && len.toint() < rtrim(hostVar, 0).length())
					hstmt.updateString(name, rtrim(hostVar, 0).substring(0,
							len.toint()));
				else
					hstmt.updateString(name, rtrim(hostVar, 0));
				break;

			default:
				if (len != null && len.toint() < rtrim(hostVar, 1).length())
					hstmt.updateString(name, rtrim(hostVar, 1).substring(0,
							len.toint()));
				else
					hstmt.updateString(name, rtrim(hostVar, 1));
				break;
			}
		}
	}

	/**
	 * Drops trailing characters at or below space, but never below index charToLeave: "   " gives
	 * " " with 1 and "" with 0.
	 */
	private static String rtrim(CobolVar v, int charToLeave) {
		char[] ca = v.toString().toCharArray();
		int i;
		for (i = ca.length - 1; i >= charToLeave && ca[i] <= ' '; i--)
			;
		return new String(ca, 0, i + 1);
	}

	/**
	 * Writes the pending column changes to the database; this needs the ResultSet from a select
	 * open, and JDBC requires it to be updatable.
	 */
	public void updateRow() throws SQLException {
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

	public SQLWarning getWarnings() {
		return warnings;
	}

}
