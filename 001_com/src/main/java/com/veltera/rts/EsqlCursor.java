/*
 * Wraps one embedded-SQL cursor: it is bound either to an EsqlPrepare through setPrepare or to a
 * literal query through setQuery, then open runs it on a JDBC connection and fetch moves through
 * the resulting ResultSet. Input parameters are kept in params and output columns in bindCols,
 * both indexed by JDBC position with unused slots left null. EsqlRuntime binds params before
 * execution, and EsqlHostVar copies bound columns back after each fetch. Positioned changes go
 * through updateCol, updateNull, updateRow and deleteRow on the same ResultSet. The cursor takes a
 * UserHandles id when constructed and frees it in close.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicNativeDouble;
import com.veltera.types.PicNativeFloat;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

public class EsqlCursor {

	public final String rcsid = "$Id: EsqlCursor.java,v 1.9 2009/01/26 14:50:57 jdoe Exp $";

	/**
	 * Fetch direction codes for fetch; any value not matched by a case, SQL_FETCH_NEXT included,
	 * moves forward one row.
	 */
	public static final int SQL_FETCH_NEXT = 1;
	public static final int SQL_FETCH_FIRST = 2;
	public static final int SQL_FETCH_LAST = 3;
	public static final int SQL_FETCH_PRIOR = 4;
	public static final int SQL_FETCH_ABSOLUTE = 5;
	public static final int SQL_FETCH_RELATIVE = 6;
	/**
	 * Results of fetch: TRUNC means a row was read but at least one bound character value was
	 * longer than its host variable.
	 */
	public static final int SQL_FETCH_OK = 0;
	public static final int SQL_FETCH_TRUNC = 1;
	public static final int SQL_FETCH_NOTFOUND = -1;
    
	/**
	 * Trim modes for updateCol, read from the .jdbc.kept_spaces setting: TRIM_NONE sends the text
	 * as is, TRIM_ALL strips every trailing blank, and TRIM_LEAVE1 never strips the first
	 * character.
	 */
	public static final int TRIM_NONE = -1;
    public static final int TRIM_ALL = 0; 
    public static final int TRIM_LEAVE1 = 1; 

	String name;

	/**
	 * Together with name, identifies the cursor in is().
	 */
	VelteraClass owner;
    private String query;
    private EsqlPrepare prep;
    /**
     * Result set of the current execution; protected so EsqlCursorHndl can put in a result set it
     * received from an output parameter.
     */
    protected ResultSet hstmt;
    /**
     * Indexed by 1-based JDBC position, so slot 0 is normally null; fillHostVars starts reading at
     * index 1.
     */
    private Vector params = new Vector();
	private Vector bindCols = new Vector();
	private boolean select;
    private boolean deleteUpdate;
    private boolean cursorOutEnd;
    /**
     * Update count from the last open of a non-select statement; a select sets it to 0.
     */
    private int rowCount;
    private int type;
    private int holdability;
    private boolean updt;
    /**
     * Result of EsqlRuntime.searchNullWithoutInd over the bound variables after the last open or
     * fetch; cleared by init.
     */
    private boolean nullResult = false;
    private PreparedStatement tmpStmt;
    private SQLWarning warnings;
    /**
     * UserHandles id assigned in the constructor; set to 0 by close.
     */
    int handle;

	public EsqlCursor(String name, int type, VelteraClass owner) {
		this.name = name;
		this.type = type;
		this.owner = owner;
		this.handle = UserHandles.ssetId(this);
		this.cursorOutEnd = false;
	}

    public int getHoldability() {
        return holdability;
    }
    
    public int getType() {
        return type;
    }
    
	/**
	 * Cursors match by name and by owner identity, so two owners can each have a cursor with the
	 * same name.
	 */
	public boolean is(String n, VelteraClass own) {
		return (own == owner && name.equals(n));
	}

    
    /**
     * Closes the result set and any temporary statement from the previous execution and resets
     * per-execution flags. It runs at the start of open and in close, so reopening does not leave
     * the earlier JDBC objects open. If a close throws, the exception propagates before the
     * remaining references are cleared.
     */
    private void init() throws SQLException{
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
	 * prep is kept, but query is dropped, so a query-based cursor needs setQuery again before it
	 * can be opened.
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
     * Clearing query is what lets open take the prepared branch, which needs prep set and query
     * null; select and deleteUpdate are copied from the prepared statement.
     */
    public void setPrepare(EsqlPrepare prep) {
        // Only the old result set is closed and cleared here; a temporary statement stays open
        // until init runs.
        if (prep == null && hstmt != null) {
            try {
                hstmt.close();
            } catch (SQLException e) {}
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
     * Clearing prep routes the next open to the literal-query branch; select decides whether open
     * calls executeQuery or executeUpdate.
     */
    public void setQuery(String query) {
        this.prep = null;
        this.select = EsqlRuntime.isSelect(query);
        this.deleteUpdate = EsqlRuntime.isDeleteUpdate(query);
        this.query = query;
    }
    void setType(int t) {
        this.type = t;
    }
    void setHoldability(int h) {
        this.holdability = h;
    }
    void setUpdatable() {
        this.updt = true;
    }
	/**
	 * With a literal query, open builds a temporary statement and binds params. A select keeps its
	 * result set for fetch. Any other statement is executed and closed at once. With a prepared
	 * statement, open binds params and delegates to EsqlPrepare.exec. Any other combination of
	 * prep and query is reported as an invalid sequence.
	 */
	public void open(Connection con) throws SQLException {
        try {
            // Failures while closing the previous execution are ignored so they cannot block a
            // reopen.
            init();
        } catch (SQLException e) {}
        if (prep == null && query != null) {
            tmpStmt = EsqlRuntime.getStatement(con, query, type, holdability, updt);
            setParams(tmpStmt);
            if (select) {
                rowCount = 0;
                hstmt = tmpStmt.executeQuery();
                warnings = tmpStmt.getWarnings();
                // For a callable statement, output parameters are copied back into their host
                // variables right after execution.
                if (tmpStmt instanceof CallableStatement) { 
                    EsqlRuntime.fillHostVars((CallableStatement)tmpStmt, params);                        
                }
            } else {
                try {
                    rowCount = tmpStmt.executeUpdate();
                    warnings = tmpStmt.getWarnings();
                    if (tmpStmt instanceof CallableStatement) { 
                        EsqlRuntime.fillHostVars((CallableStatement)tmpStmt, params);                        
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
        	// Only the select path still holds tmpStmt at this point, because the update path set
        	// it to null in its finally block.
        	if (tmpStmt instanceof CallableStatement) {
                nullResult = EsqlRuntime.searchNullWithoutInd(params);            
            }
		} else if (prep != null && query == null){
            // Binds this cursor's params on the prepared statement first; exec rebinds them itself
            // if it has to prepare again.
            prep.setParams(this);
            hstmt = prep.exec(type, holdability, this);
            rowCount = prep.getRowCount();
		} else {
		    EsqlRuntime.esqlError(EsqlRuntime.ESQL_INVALID_SEQUENCE, ": Cursor open");
        }
	}


	/**
	 * Registers the host variable that receives result column col on fetch. The vector grows with
	 * null slots so positions can be bound in any order, and binding the same col again replaces
	 * the earlier entry.
	 */
	public void bindCol(CobolVar hostVar, int type, int col, NumericVar ind, NumericVar len) throws SQLException {
        // Fill with nulls
		for (int bcSize = bindCols.size(); bcSize <= col; bcSize++) {
			bindCols.add(null);
		}
		bindCols.set(col, new EsqlHostVar(hostVar, type, col, ind, len));
	}

	/**
	 * Registers the host variable bound as input parameter col when setParams runs; gaps are
	 * padded with null and repeats replace the earlier entry.
	 */
	public void setParam(CobolVar hostVar, int type, int col, NumericVar ind, NumericVar len) throws SQLException {
        // Fill with nulls
		for (int bcSize = params.size(); bcSize <= col; bcSize++) {
            params.add(null);
		}
        params.set(col, new EsqlHostVar(hostVar, type, col, ind, len));
	}
    
    /**
     * Copies the current row into the bound host variables from column 1 upward and returns true
     * if any character value was truncated. Bindings must be contiguous: the loop stops at the
     * first null slot, so with bindings at 1, 2 and 4 only columns 1 and 2 are filled.
     */
    private boolean fillHostVars() throws SQLException {
		EsqlHostVar hv = null;
        boolean Return=false;
		for (int i = 1, end = bindCols.size(); i < end &&
                (hv = (EsqlHostVar)(bindCols.get(i))) != null; i++) { 
			// |= keeps the loop going after a truncation, so every bound column is still filled.
			Return |= hv.toVar(i, hstmt);
		}
        return Return;
    }

    public void setParams(PreparedStatement st) throws SQLException {
        EsqlRuntime.setParams(st, params);
    }


    /**
     * Moves the cursor as fetchType asks, and when into is true fills the bound host variables;
     * row is used only for ABSOLUTE and RELATIVE. A NOTFOUND result sets cursorOutEnd.
     */
    public int fetch(int fetchType, boolean into, int row) throws SQLException {
        int Return;
        if (hstmt == null) {
            EsqlRuntime.esqlError(EsqlRuntime.ESQL_INVALID_SEQUENCE, ": Fetch");
        }
        // Cleared first so that warnings from an earlier fetch are not reported if the move
        // throws.
        warnings = null;
        switch (fetchType) {
        case EsqlCursor.SQL_FETCH_FIRST:
            Return = hstmt.first() ? EsqlCursor.SQL_FETCH_OK : EsqlCursor.SQL_FETCH_NOTFOUND;
            break;

        case EsqlCursor.SQL_FETCH_LAST:
            Return = hstmt.last() ? EsqlCursor.SQL_FETCH_OK : EsqlCursor.SQL_FETCH_NOTFOUND;
            break;

        case EsqlCursor.SQL_FETCH_PRIOR:
            Return = hstmt.previous() ? EsqlCursor.SQL_FETCH_OK : EsqlCursor.SQL_FETCH_NOTFOUND;
            break;

        case EsqlCursor.SQL_FETCH_ABSOLUTE:
            Return = hstmt.absolute(row) ? EsqlCursor.SQL_FETCH_OK : EsqlCursor.SQL_FETCH_NOTFOUND;
            break;

        case EsqlCursor.SQL_FETCH_RELATIVE:
            Return = hstmt.relative(row) ? EsqlCursor.SQL_FETCH_OK : EsqlCursor.SQL_FETCH_NOTFOUND;
            break;

        case EsqlCursor.SQL_FETCH_NEXT:
        default:
            Return = hstmt.next() ? EsqlCursor.SQL_FETCH_OK : EsqlCursor.SQL_FETCH_NOTFOUND;
        }
        warnings = hstmt.getWarnings();
        // Host variables are written only after a successful move; TRUNC replaces OK when any
        // column was longer than its variable.
        if (Return == EsqlCursor.SQL_FETCH_OK && into) {
            Return = fillHostVars() ? EsqlCursor.SQL_FETCH_TRUNC : EsqlCursor.SQL_FETCH_OK;
        }
        // Recomputed even after NOTFOUND or with into false, from whatever the bound variables
        // last recorded.
        nullResult = EsqlRuntime.searchNullWithoutInd(bindCols);
        if (Return == EsqlCursor.SQL_FETCH_NOTFOUND) {
            this.cursorOutEnd  = true; 
        }
        return Return;
    }
    public int getHandle() {
        return handle;
    }
    /**
     * Sets column name on the current row from a host variable, choosing the JDBC setter by the
     * variable's class in the same order as EsqlHostVar.fromVar. Character values are trimmed by
     * the configured mode and cut to len.
     */
    public void updateCol(CobolVar hostVar, String name, int type, int col, NumericVar ind, NumericVar len) 
            throws SQLException {
        // The default is TRIM_LEAVE1, and an unrecognised configured value also behaves as
        // TRIM_LEAVE1 through the default case.
        int trimType = Config.getProperty(".jdbc.kept_spaces", EsqlCursor.TRIM_LEAVE1);
        if (hostVar instanceof PicNativeFloat) {
            hstmt.updateFloat(name, ((PicNativeFloat)hostVar).tofloat());
        } else if (hostVar instanceof PicNativeDouble) {
            hstmt.updateDouble(name, ((PicNativeDouble)hostVar).todouble());
        } else if (hostVar instanceof ObjectVar) {
            Object obj = ((ObjectVar)hostVar).getId();
            if (obj != null) {
                if (obj instanceof byte[]) {
                    hstmt.updateObject(name, (byte[])obj);
                } else {
                    hstmt.updateObject(name, obj);
                }
            } else { 
                hstmt.updateNull(name);
            }
        } else if (hostVar instanceof NumericVar) {
            hstmt.updateBigDecimal(name, ((NumericVar) hostVar).num().bigDecimalValue());
        } else {
            switch (trimType) {
            case EsqlCursor.TRIM_NONE:
                // When len is given and shorter than the text, only that many characters are sent:
                // "ABCDEF" with len 3 sends "ABC".
                if (len != null && len.toint() < hostVar.toString().length()) {
                    hstmt.updateString(name, hostVar.toString().substring(0, (len.toint())));
                } else {
                    hstmt.updateString(name, hostVar.toString());
                }
                break;
            case EsqlCursor.TRIM_ALL:
                // len is compared after trimming: "AB   " trims to "AB", which is shorter than a
                // len of 3, so "AB" is sent whole.
                if (len != null && len.toint() < rtrim(hostVar, TRIM_ALL).length()) {
                    hstmt.updateString(name, rtrim(hostVar, TRIM_ALL).substring(0, (len.toint())));
                } else {
                    hstmt.updateString(name, rtrim(hostVar, TRIM_ALL));
                }
                break;
            case EsqlCursor.TRIM_LEAVE1:
            default:
                if (len != null && len.toint() < rtrim(hostVar, TRIM_LEAVE1).length()) {
                    hstmt.updateString(name, rtrim(hostVar, TRIM_LEAVE1).substring(0, (len.toint())));
                } else {
                    hstmt.updateString(name, rtrim(hostVar, TRIM_LEAVE1));
                }
                break;
            }
        }
    }
    /**
     * Drops trailing characters at or below space, but never at an index below charToLeave. With
     * 1, "   " becomes " " and "X  " becomes "X"; with 0, an all-blank value becomes empty.
     */
    private static String rtrim(CobolVar v, int charToLeave) {
        char[] ca = v.toString().toCharArray();
        int i;
        for (i = ca.length - 1; (i >= charToLeave) && (ca[i] <= ' '); --i) ;
        return new String(ca, 0, i + 1);
    }
    /**
     * Writes the changes made by updateCol and updateNull to the database; the result set must
     * have been opened as updatable.
     */
    public void updateRow() throws SQLException{ 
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
    /**
     * Warnings from the last open or fetch; null after init, and set to null at the start of each
     * fetch.
     */
    public SQLWarning getWarnings() {
        return warnings;
    }
};
