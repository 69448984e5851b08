/*
 * Maps COBOL embedded SQL statements onto JDBC through one ESQLRunUnit per run unit: each public
 * static method fetches it with get() and hands it the SQLCA chunk and cursor handle taken from
 * the caller's data holders. Static initialization reads the configuration once for cursor scroll
 * type, concurrency, warning reporting and the sign of error codes, and these settings shape every
 * statement built by getStatement and every SQLCA written here. The clearSqlca, fillSqlca and
 * setSqlca helpers own the SQLCA byte layout: an 8-byte id, total length at 8, SQLCODE at 12,
 * message length at 16, message text at 18 (254 bytes), six errd words from 280, warn flags from
 * 304 and SQLSTATE at 312. Errors raised through esqlError take their SQLSTATE and text from the
 * allErrors table.
 */
package com.cymevel.vcobol.esql;

import com.veltera.rts.Config;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.api.VCobolRuntimeException;
import com.cymevel.vcobol.memory.Chunk;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Collection;
import java.util.Vector;

/**
 * Static entry points for embedded SQL statements; the calls are delegated
 * to the ESQLRunUnit of the current run unit.
 *
 */
public class ESQL implements ESQLConst {
	
	/**
	 * Allocation type that the two-argument allocate passes to ESQLCursorHndl; it is read once
	 * from configuration with default -10 and narrowed to short.
	 */
	public static final short CURSOR_TYPE = (short) Config.getProperty(".jdbc.allocate.type", -10);
	public static final int CURS_INCR = 10;
	public static final int DEFAULT_HOLD = 0;				// no hold
	/**
	 * JDBC scroll type for cursors, set in the static block from the configured code 1, 2 or 3;
	 * any other code yields TYPE_FORWARD_ONLY.
	 */
	static int cursorType;
	static final int concurrency;
	/**
	 * When false, fillSqlca writes SQLCODE 0 for warnings and the fetch path ignores cursor
	 * warnings, so only the warn flags record them.
	 */
	static final boolean warnings;
	/**
	 * Either 1 or -1, multiplied into each non-warning error code written to SQLCODE, so with
	 * .esql.error.negative set a driver code 942 becomes -942.
	 */
	static final int errorFact;

	/**
	 * Synthetic warning with SQLSTATE 01004 and vendor code 1004, used when a fetch truncates data
	 * and no driver warning is available.
	 */
	private static final SQLWarning dataTruncation = new SQLWarning(allErrors[ESQL_DATA_TRUNCATION][1], allErrors[ESQL_DATA_TRUNCATION][0], 1004);
	
	/**
	 * Shared exception whose getErrorCode reports 100 (no data found) while its state and message
	 * are empty strings.
	 */
	public static final SQLException NO_DATA_FOUND_EX = new SQLException("", "") {
		public int getErrorCode() { return SQL_NO_DATA_FOUND; }
	};
	
	private static final byte[] SQLCAID = { 'S', 'Q', 'L', 'C', 'A', ' ', ' ', ' ' };
	
	static {
		concurrency = Config.getProperty(".jdbc.cursor.concurrency", ResultSet.CONCUR_READ_ONLY);
		errorFact = Config.getProperty(".esql.error.negative", false) ? -1 : 1;
		warnings = Config.getProperty(".esql.warnings", false);
		switch (Config.getProperty(".jdbc.cursor.type", 1)) {
		case CURS_FORWARD_ONLY:
			cursorType = ResultSet.TYPE_FORWARD_ONLY;
			break;
		case CURS_SCROLL_INSENSITIVE:
			cursorType = ResultSet.TYPE_SCROLL_INSENSITIVE;
			break;
		case CURS_SCROLL_SENSITIVE:
			cursorType = ResultSet.TYPE_SCROLL_SENSITIVE;
			break;
		default:
			cursorType = ResultSet.TYPE_FORWARD_ONLY;
		}
	}
	
	/**
	 * Gets the ESQLRunUnit instance associated with the current run unit
	 * Creates and registers a new one in case it is the first call 
	 * 
	 */
	public static ESQLRunUnit get() {
		// Lazily binds one ESQLRunUnit to the current run unit; later calls in the same run unit
		// return the stored instance, so cursors and connections persist across statements.
		ESQLRunUnit theRunUnit = VCobolRuntime.getRunUnit().getESQLRunUnit();
		if (theRunUnit == null) {
			theRunUnit = new ESQLRunUnit();
			VCobolRuntime.getRunUnit().setESQLRunUnit(theRunUnit);
		}
		return theRunUnit;
	}
	
	public static int allocate(ESQLDataHolder handle, Object own, int sqlTyp) {
		// The new handle is written into the caller's holder and also returned, so callers can use
		// either.
		ESQLCursorHndl ec = new ESQLCursorHndl(get(), cursorType, sqlTyp, own);
		handle.set(ec.getHandle());
		return ec.getHandle();
	}
	
	public static int allocate(ESQLDataHolder handle, Object own) {
		return allocate(handle, own, CURSOR_TYPE);
	}
	
	public static void declareStmt(
			ESQLDataHolder cursorHolder, ESQLDataHolder sqlca, String curName, String query,
			int isHold, Object own, boolean updt) {
 
		ESQLRunUnit er = get();
		if (er != null) {
			// The run unit returns the cursor handle, which is stored in cursorHolder so later
			// open, fetch and close calls can read it back with getInteger.
			cursorHolder.set(er.declareStmt(sqlca.getChunk(), curName, query, isHold, own, updt));
		}
	}

	public static boolean bindCol(ESQLDataHolder cursHndl, ESQLDataHolder varHolder, ESQLDataHolder indHolder, int colNum) { 
		ESQLRunUnit er = get();
		if (er != null) {
			return er.bindCol(cursHndl.getInteger(), varHolder, indHolder, colNum);
		}
		return false;
	}

	public static boolean setParamCol(ESQLDataHolder cursHndl, ESQLDataHolder varHolder, ESQLDataHolder indHolder, int colNum) { 
		ESQLRunUnit er = get();
		if (er != null) {
			return er.setParamCol(cursHndl.getInteger(), varHolder, indHolder, colNum);
		}
		return false;
	}

	public static boolean close(ESQLDataHolder cursHndl, ESQLDataHolder sqlca) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.close(sqlca.getChunk(), cursHndl.getInteger());
		}
		return false;
	}

	
	public static boolean commit(ESQLDataHolder sqlca) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.commit(sqlca.getChunk());
		}
		return false;
	}

	public static boolean rollback(ESQLDataHolder sqlca) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.rollback(sqlca.getChunk());
		}
		return false;
	}

	public static Connection setConnection(java.sql.Connection connection) {
		ESQLRunUnit er = get();
		// Registers the given JDBC connection under the name DEFAULT; the result is whatever the
		// run unit's setConnection returns.
		return er.setConnection("DEFAULT", connection);
	}

	public static synchronized VConnectionContext connectSQLJ(
			ESQLDataHolder sqlca, ESQLDataHolder dsn, ESQLDataHolder usr, ESQLDataHolder pwd, ESQLDataHolder id) {
		ESQLRunUnit er = get();
		if (er != null) {
			// Each field is trimmed of COBOL padding; a missing connection id falls back to
			// DEFAULT, the same name used by setConnection(Connection).
			return er.connect(sqlca.getChunk(),
					(dsn != null) ? dsn.toString().trim() : null,
					(usr != null) ? usr.toString().trim() : null,
					(pwd != null) ? pwd.toString().trim() : null,
					(id != null) ? id.toString().trim() : "DEFAULT");
		}
		return null;
	}
	
	public static synchronized boolean connect(
			ESQLDataHolder sqlca, ESQLDataHolder dsn, ESQLDataHolder usr, ESQLDataHolder pwd, ESQLDataHolder id) {
		// Succeeds exactly when connectSQLJ yields a connection context.
		return (connectSQLJ(sqlca, dsn, usr, pwd, id) != null);
	}

	public static int declare(ESQLDataHolder cursorHolder, ESQLDataHolder sqlca, String curName, Object prep, int isHold, Object own) { 
		ESQLRunUnit er = get();
		if (er != null) {
			cursorHolder.set(er.declare(sqlca.getChunk(), curName, prep, isHold, own));
		}
		return SQL_SUCCESS; // the cursor's handle is returned through cursorHolder
	}

	public static boolean disconnect(ESQLDataHolder sqlca, ESQLDataHolder cid, boolean all) {
		ESQLRunUnit er = get();
		if (er != null) {
			// A named connection is closed by its trimmed id; without a name, the all flag is
			// passed on to the run unit instead.
			if (cid != null) {
				return er.disconnect(sqlca.getChunk(), cid.toString().trim());
			} else {
				return er.disconnect(sqlca.getChunk(), all);
			}
		}
		return false;
	}

	public static boolean execute(ESQLDataHolder cursHndl, ESQLDataHolder sqlca, boolean sqlNullImpliesError) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.execute(
					sqlca.getChunk(), cursHndl.getInteger(),
					sqlNullImpliesError);
		}
		return false;
	}

	public static boolean fetch(ESQLDataHolder cursHndl, ESQLDataHolder sqlca, int type) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.fetch(sqlca.getChunk(), cursHndl.getInteger(), type);
		}
		return false;
	}

	/**
	 * Returns SQL_SUCCESS without touching the host variable.
	 */
	public static int free(ESQLDataHolder hostVar) {
		return SQL_SUCCESS;
	}
	
	public synchronized int getCursorHandle(String curName, VCobolProgram own) { 
		return SQL_SUCCESS; // always 0
	}

	public static boolean open(ESQLDataHolder cursHndl, ESQLDataHolder sqlca) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.open(sqlca.getChunk(), cursHndl.getInteger());
		}
		return false;
	}

	public static boolean prepare(ESQLDataHolder sqlca, Object name, ESQLDataHolder stat) {
		ESQLRunUnit er = get();
		if (er != null) {
			// The statement text is taken from the holder's string form without trimming.
			return er.prepare(sqlca.getChunk(), name, stat.toString());
		}
		return false;
	}

	public static boolean procedure(
			ESQLDataHolder sqlca, String query, boolean sqlNullImpliesError, ESQLDataHolder... args) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.procedure(sqlca.getChunk(), query, sqlNullImpliesError, args);
		}
		return false;
	}

	public static synchronized boolean setConnection(ESQLDataHolder sqlca, ESQLDataHolder id) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.setConnection(sqlca.getChunk(), id.toString().trim());
		}
		return false;
	}

	public static boolean rsUpdateCol(
			ESQLDataHolder sqlca, ESQLDataHolder cursHndl, String name, int order, ESQLDataHolder val, ESQLDataHolder ind, ESQLDataHolder len) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.updateCol(sqlca.getChunk(), cursHndl.getInteger(), name, order, val, ind, len);
		}
		return false;
	}

	public static boolean rsUpdateNull(
			ESQLDataHolder sqlca, ESQLDataHolder cursHndl, String name) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.updateNull(sqlca.getChunk(), cursHndl.getInteger(), name);
		}
		return false;
	}

	public static boolean rsUpdateRow(
			ESQLDataHolder sqlca, ESQLDataHolder cursHndl) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.updateRow(sqlca.getChunk(), cursHndl.getInteger());
		}
		return false;
	}

	public static boolean rsDeleteRow(
			ESQLDataHolder sqlca, ESQLDataHolder cursHndl) {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.deleteRow(sqlca.getChunk(), cursHndl.getInteger());
		}
		return false;
	}

	public static Collection<VConnectionContext> getAllConnCtx() {
		ESQLRunUnit er = get();
		if (er != null) {
			return er.getAllConnCtx();
		}
		return null;
	}
	
	public static  VConnectionContext getConnCtx(ESQLDataHolder id) throws SQLException {
		ESQLRunUnit er = get();
		if (er != null) {
			// A null id is passed on as null, not replaced by DEFAULT as in connectSQLJ.
			return er.getConnCtx((id == null) ? null : id.toString().trim());
		}
		return null;
	}

	public static void removeConnCtx(VConnectionContext connCtx) {
		ESQLRunUnit er = get();
		if (er != null) {
			er.removeConnCtx(connCtx);
		}
	}
	
	static PreparedStatement getStatement(java.sql.Connection con, String query, int type,int holdability
			) throws SQLException {
		return getStatement(con, query, type, holdability, false);
	}

	static PreparedStatement getStatement(java.sql.Connection con, String query, int type,int holdability,
			boolean updt) throws SQLException {
		PreparedStatement stmt;
		// Statements whose trimmed text begins with '{' are JDBC call escapes and are prepared as
		// callable statements; the query must contain a non-blank character for charAt(0).
		if (query.trim().charAt(0) == '{') {
			// Only a non-default holdability uses the four-argument form; a forward-only call
			// without hold uses the driver's default type and concurrency.
			if (holdability != DEFAULT_HOLD) {
				stmt = con.prepareCall(query, type, concurrency, holdability);	
			} else if (type != ResultSet.TYPE_FORWARD_ONLY) {
				stmt = con.prepareCall(query, type, concurrency);
			} else {
				stmt = con.prepareCall(query);
			}
		} else {
			int intConc = concurrency;
			// Updatable cursors force CONCUR_UPDATABLE regardless of the configured concurrency;
			// the call branch above does not consult updt.
			if (updt) {
				intConc = ResultSet.CONCUR_UPDATABLE;
			}
			if (holdability != DEFAULT_HOLD) {
				stmt = con.prepareStatement(query, type, intConc, holdability);
			} else {
				stmt = con.prepareStatement(query, type, intConc);
			}
		}
		return stmt;
	}

	static boolean isSelect(String query) {
		// Case-insensitive and ignores leading blanks, so " select *" counts as a select while a
		// query starting with WITH does not.
		return query.trim().toUpperCase().startsWith("SELECT");
	}

	public static void esqlError(int nativeError, String desc) throws SQLException {
		int i = 0;
		// Scans for nativeError among the table indexes below ESQL_JDBC; an unknown value such as
		// 42 or -1 stops at 19, whose SQLSTATE is 00000 with empty text.
		for (; i<ESQL_JDBC && i != nativeError; i++);
		// The vendor code is 32000 plus the native number, so nativeError 5 gives SQLSTATE IN005,
		// message "Cursor not declared " followed by desc, and code 32005.
		throw new SQLException(
			allErrors[i][1] + desc, allErrors[i][0], 32000 + nativeError);
	}

	static void setParams(PreparedStatement st, Vector<ESQLHostVar> params) throws SQLException {
		ESQLRunUnit.setParams(st, params);
	}

	public static void clearSqlca(ESQLDataHolder sqlca) {
		clearSqlca(sqlca.getChunk()); 
	}
	
	static void clearSqlca(Chunk c_SQLCA) {

		// Resets every SQLCA field to its success state: the id, length 320, SQLCODE 0, an empty
		// message, zero errd words and blank warn flags and SQLSTATE.
		c_SQLCA.putByteArray(0, SQLCAID.length, SQLCAID);
		
		c_SQLCA.put_Int_C5S(8, 4, 320);    // length of sqlca
		c_SQLCA.put_Int_C5S(12, 4, SQL_SUCCESS);   // code
		
		c_SQLCA.put_Int_C5S(16, 2, 0);         // error message   
		c_SQLCA.fillLarge(18, 254, (byte)' ');
		
		// The errd area occupies offsets 280 to 303 as six 4-byte words.
		for(int i = 0; i < 6; i++) {               // errd
			c_SQLCA.fill4(280 + i * 4, (byte)0);
		}
		c_SQLCA.fill8(304, (byte)' ');             // warn 
		c_SQLCA.fill5(312, (byte)' ');             // sqlstate
		
	}

	public static void fillSqlca(SQLException sqlex, ESQLDataHolder sqlca) {
		fillSqlca(sqlex, sqlca.getChunk());
	}
	
	static void fillSqlca(SQLException sqlex, Chunk c_SQLCA) {

		// A null exception leaves the SQLCA as it was.
		if (sqlex == null) {
			return;
		}
		
		String state = sqlex.getSQLState();
		if (state == null) {
			state = "XXXXX";
		}
		
		// A shorter SQLSTATE is blank-padded to five bytes; a longer one keeps only its first five
		// bytes.
		if (state.length() < 5) {
			c_SQLCA.fill5(312, (byte)' ');	
			c_SQLCA.putByteArray(312, state.length(), state.getBytes());
		} else {
			c_SQLCA.putByteArray(312, 5, state.getBytes());
		}
		
		String message = sqlex.getMessage();
		// The length field is capped at 254, the size of the text area at offset 18, which is
		// blanked before the text is copied so no old message remains.
		c_SQLCA.put_Int_C5S(16, 2, Math.min(message.length(), 254));
		c_SQLCA.fillLarge(18, 254, (byte)' ');
		int msglen = message.length();
		if (msglen > 254) {
			msglen = 254;
		}
		c_SQLCA.putByteArray(18, msglen, message.getBytes());
		
		// Warnings report their own code in SQLCODE only when warnings are enabled; otherwise
		// SQLCODE stays 0 and only the flags show the warning.
		if (sqlex instanceof SQLWarning) {
			if (warnings) {
				c_SQLCA.put_Int_C5S(12, 4, sqlex.getErrorCode());    // code
			} else {
				c_SQLCA.put_Int_C5S(12, 4, 0);    // code
			}
			// Offset 304 is the summary warn flag; offset 305 is set as well when the SQLSTATE's
			// fifth character is '4', as in the 01004 used by dataTruncation.
			c_SQLCA.putByte(304, (byte)'W');
			// string data, right truncation
			if (state.charAt(4) == '4') {
				c_SQLCA.putByte(305, (byte)'W');
			}
		} else {
			// An error code of 0 becomes 99999 before the sign factor is applied, so an error
			// never reads as success; with negative errors enabled it becomes -99999.
			int errCode = sqlex.getErrorCode();
			// guarantee sqlcode value to be non-zero
			errCode = errorFact * (errCode == 0 ? 99999 : errCode);
			c_SQLCA.put_Int_C5S(12, 4, errCode);    // code
		}
	}
	
	static void setSqlcaErrd(Chunk c_SQLCA, int index, int value) {
		// The index is 1-based, so errd(3) lands at offset 288.
		c_SQLCA.put_Int_C5S((index - 1) * 4 + 280, 4, value);
	}
	
	static int getSqlcaCode(Chunk c_SQLCA) {
		return c_SQLCA.get_C5S_Int(12, 4);
	}

	static void setSqlcaCode(Chunk c_SQLCA, int value) {
		c_SQLCA.put_Int_C5S(12, 4, value);
	}
	
	static void setSqlcaErrmc(Chunk c_SQLCA, String s) {
		byte[] bytes = s.getBytes();
		// The length counts encoded bytes and is capped at 254 (0xfe); the area is blanked first
		// so shorter text leaves no remnants.
		c_SQLCA.put_Int_C5S(16, 2, Math.min(bytes.length, 0xfe));   // length
		c_SQLCA.fillLarge(18, 0xfe, (byte) ' ');
		c_SQLCA.putByteArray(18, Math.min(bytes.length, 0xfe), bytes);
	}
	
	static void fillSqlca(int fetchRc, Chunk c_SQLCA, ESQLCursor ec) {
		// Cursor warnings are consulted only when warning reporting is enabled and a cursor is
		// given.
		SQLWarning warn = warnings && (ec != null) ? ec.getWarnings() : null;
		switch (fetchRc) {
		case ESQLCursor.SQL_FETCH_NOTFOUND:	// end of data
			// Only SQLCODE changes to 100; the message and SQLSTATE keep their earlier contents.
			c_SQLCA.put_Int_C5S(12, 4, SQL_NO_DATA_FOUND);
			break;
		case ESQLCursor.SQL_FETCH_OK:		// success
			if (warn != null) {
				fillSqlca(warn, c_SQLCA);
			}
			break;
		case ESQLCursor.SQL_FETCH_TRUNC:		// data truncation
			if (warn != null) {
				fillSqlca(warn, c_SQLCA);
			} else {
				// With no driver warning, the synthetic 01004 warning sets both warn flags;
				// SQLCODE becomes 1004 only if warnings are enabled and ec returned none,
				// otherwise it is 0.
				fillSqlca(dataTruncation, c_SQLCA);
			}
			break;
		default:
			// A return code equal to the configured .esql.value_too_many_rows is copied into
			// SQLCODE; any other unexpected code raises a runtime exception.
			if (Config.getProperty(".esql.value_too_many_rows", 0) == fetchRc) {
				c_SQLCA.put_Int_C5S(12, 4, fetchRc);
			} else {
				throw new VCobolRuntimeException("Internal Error: fillSqlca I");
			}
		}
	}

	static int getHoldability(Object isHold) {
		// Only the strings "1" and "2" select a holdability, matching JDBC
		// HOLD_CURSORS_OVER_COMMIT and CLOSE_CURSORS_AT_COMMIT; anything else, including null or a
		// non-String, yields DEFAULT_HOLD.
		int result = 0;
		if (isHold != null) {
			if ("1".equals(isHold)) {
				result = 1;
			} else if ("2".equals(isHold)) {
				result = 2;
			}
		}
		return result;
	}

	static void setCodeNull(Chunk sqlca) {
		// Reports a null-column condition: SQLCODE defaults to 1405 and can be changed through
		// configuration, and the fixed message goes into the message area.
		int codeNull = Config.getProperty(".esql.value_sqlcode_on_null", 1405);
		setSqlcaCode(sqlca, codeNull);
		setSqlcaErrmc(sqlca, "vCOBOL Compatibility Error: column/columns at null value!");
	}
}
