package com.veltera.rts_n;

import com.veltera.rts.Config;
import com.veltera.rts.EsqlCursorHndl;
import com.veltera.rts.VelteraClass;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Memory;
import com.veltera.rts.MyDataSource;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericLiteralAll;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.PicX;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class EsqlRuntime {

	/** The Constant rcsid.            */
	public final static String rcsid = "$Id: EsqlRuntime.java,v 1.6 2009/01/26 14:54:30 jdoe Exp $ (C) Acme Corp";

	//SQL CODE value
	/** The Constant SQL_SUCCESS. */
	public final static int SQL_SUCCESS = 0;
	
	/** The Constant SQL_NO_DATA_FOUND. */
	public final static int SQL_NO_DATA_FOUND = 100;
	
	/** The Constant SQL_ERROR. */
	public final static int SQL_ERROR = -1;
	
	/** The Constant SQL_INVALID_HANDLE. */
	public final static int SQL_INVALID_HANDLE = -2;
	
	/** The Constant SQL_NULL_DATA. */
	public final static int SQL_NULL_DATA = -1;
	
	//ACU SQLCA
	/** The SQLCA. */
	public PicX SQLCA = Factory.getVarAlphanum((Memory)null, 0, 320, false, null, null, null, "SQLCA", false, false);
	
	/** The SQLCAID. */
	public PicX SQLCAID = Factory.getVarAlphanum(SQLCA, 0, 8, false, null, null, null, "SQLCAID", false, false);
	
	/** The SQLCABC. */
	public NumericVar SQLCABC = Factory.getVarNativeBinary(SQLCA, 8, 4, false, null, null, null, "SQLCABC", false, 9, 0, true, false, false);
	
	/** The SQLCODE. */
	public NumericVar SQLCODE = Factory.getVarNativeBinary(SQLCA, 12, 4, false, null, null, null, "SQLCODE", false, 9, 0, true, false, false);
	
	/** The SQLERRML. */
	public NumericVar SQLERRML = Factory.getVarNativeBinary(SQLCA, 16, 2, false, null, null, null, "SQLERRML", false, 4, 0, true, false, false);
	
	/** The SQLERRMC. */
	public PicX SQLERRMC = Factory.getVarAlphanum(SQLCA, 18, 254, false, null, null, null, "SQLERRMC", false, false);
	
	/** The SQLERRP. */
	public PicX SQLERRP = Factory.getVarAlphanum(SQLCA, 272, 8, false, null, null, null, "SQLERRP", false, false);
	
	/** The SQLERRD. */
	public NumericVar SQLERRD = Factory.getVarNativeBinary(SQLCA, 280, 4, false, null,new int [] {4} ,new int [] {6}, "SQLERRD", false, 9, 0, true, false, false);
	
	/** The SQLWARN. */
	public PicX SQLWARN = Factory.getVarAlphanum(SQLCA, 304, 8, false, null, null, null, "SQLWARN", false, false);
	
	/** The SQLWARN0. */
	public PicX SQLWARN0 = Factory.getVarAlphanum(SQLWARN, 304, 1, false, null, null, null, "SQLWARN0", false, false);
	
	/** The SQLWARN1. */
	public PicX SQLWARN1 = Factory.getVarAlphanum(SQLWARN, 305, 1, false, null, null, null, "SQLWARN1", false, false);
	
	/** The SQLWARN2. */
	public PicX SQLWARN2 = Factory.getVarAlphanum(SQLWARN, 306, 1, false, null, null, null, "SQLWARN2", false, false);
	
	/** The SQLWARN3. */
	public PicX SQLWARN3 = Factory.getVarAlphanum(SQLWARN, 307, 1, false, null, null, null, "SQLWARN3", false, false);
	
	/** The SQLWARN4. */
	public PicX SQLWARN4 = Factory.getVarAlphanum(SQLWARN, 308, 1, false, null, null, null, "SQLWARN4", false, false);
	
	/** The SQLWARN5. */
	public PicX SQLWARN5 = Factory.getVarAlphanum(SQLWARN, 309, 1, false, null, null, null, "SQLWARN5", false, false);
	
	/** The SQLWARN6. */
	public PicX SQLWARN6 = Factory.getVarAlphanum(SQLWARN, 310, 1, false, null, null, null, "SQLWARN6", false, false);
	
	/** The SQLWARN7. */
	public PicX SQLWARN7 = Factory.getVarAlphanum(SQLWARN, 311, 1, false, null, null, null, "SQLWARN7", false, false);
	
	/** The SQLSTATE. */
	public PicX SQLSTATE = Factory.getVarAlphanum(SQLCA, 312, 5, false, null, null, null, "SQLSTATE", false, false);
	
	/** The SQLEXT. */
	public NumericVar SQLEXT = Factory.getVarPackedAcu(SQLCA, 317, 3, false, null, null, null, "SQLEXT", false, 5, 0, true, false, false);

	/** The Constant ZERO. */
	final static NumericLiteralAll ZERO = Factory.getAllNumLiteral(0L, 1, 0, false);

	//ESQL Error
	/** The Constant ESQL_SUCCESS. */
	final public static	int	ESQL_SUCCESS = 0;
	
	/** The Constant ESQL_DUPLICATE_PREPARE. */
	final public static int	ESQL_DUPLICATE_PREPARE = 1;
	
	/** The Constant ESQL_ALREADY_CONNECTED. */
	final public static int	ESQL_ALREADY_CONNECTED = 2;
	
	/** The Constant ESQL_INVALID_SEQUENCE. */
	final public static int	ESQL_INVALID_SEQUENCE = 3;
	
	/** The Constant ESQL_INVALID_PARAMETER. */
	final public static int	ESQL_INVALID_PARAMETER = 4;
	
	/** The Constant ESQL_CURSOR_NOT_DECLARED. */
	final public static int	ESQL_CURSOR_NOT_DECLARED = 5;
	
	/** The Constant ESQL_INVALID_HANDLE. */
	final public static int	ESQL_INVALID_HANDLE = 6;
	
	/** The Constant ESQL_NOT_SUPPORTED. */
	final public static int	ESQL_NOT_SUPPORTED = 7;
	
	/** The Constant ESQL_INVALID_DRIVER. */
	final public static int	ESQL_INVALID_DRIVER = 8;
	
	/** The Constant ESQL_INVALID_DATASOURCE. */
	final public static int	ESQL_INVALID_DATASOURCE = 9;
	
	/** The Constant ESQL_INTERNAL_ERROR. */
	final public static int	ESQL_INTERNAL_ERROR = 10;
	
	/** The Constant ESQL_CONN_EXCEPTION. */
	final public static int	ESQL_CONN_EXCEPTION = 11;
	
	/** The Constant ESQL_CONN_UNABLE. */
	final public static int	ESQL_CONN_UNABLE = 12;
	
	/** The Constant ESQL_CONN_NAME_IN_USE. */
	final public static int	ESQL_CONN_NAME_IN_USE = 13;
	
	/** The Constant ESQL_CONN_NOT_FOUND. */
	final public static int	ESQL_CONN_NOT_FOUND = 14;
	
	/** The Constant ESQL_CONN_REJECTED. */
	final public static int	ESQL_CONN_REJECTED = 15;
	
	/** The Constant ESQL_CONN_FAILURE. */
	final public static int	ESQL_CONN_FAILURE = 16;
	
	/** The Constant ESQL_CONN_TRANS_UNKNOWN. */
	final public static int	ESQL_CONN_TRANS_UNKNOWN = 17;
	
	/** The Constant ESQL_DATA_TRUNCATION. */
	final public static int	ESQL_DATA_TRUNCATION = 18;	
	
	/** The Constant ESQL_JDBC. */
	final public static int	ESQL_JDBC = 19;

	/** The Constant allErrors. */
	final public static String [][] allErrors = {
		{"00000" , ""},							//ESQL_SUCCESS
		{"IN001" , "Duplicate PREPARE name "},  	//ESQL_DUPLICATE_PREPARE
		{"IN002" , "Already connected "},		//ESQL_ALREADY_CONNECTED
		{"IN003" , "Invalid sequence "},	  		//ESQL_INVALID_SEQUENCE
		{"IN004" , "Invalid paramater "}, 		//ESQL_INVALID_PARAMETER
		{"IN005" , "Cursor not declared "}, 		//ESQL_CURSOR_NOT_DECLARED
		{"IN006" , "Invalid handle "}, 		//ESQL_INVALID_HANDLE
		{"IN007" , "Not supported call "}, 		//ESQL_NOT_SUPPORTED
		{"IN008" , "Invalid JDBC driver "},		//ESQL_INVALID_DRIVER
		{"IN009" , "Invalid data source "},		//ESQL_INVALID_DATASOURCE
		{"IN999" , "Internal error "}, 			//ESQL_INTERNAL_ERROR
		{"08000" , "Connection exception "}, 		//ESQL_CONN_EXCEPTION
		{"08001" , "Unable to establish connection "},	//ESQL_CONN_UNABLE
		{"08002" , "Connection name in use "},	//ESQL_CONN_NAME_IN_USE
		{"08003" , "Connection does not exist "},	//ESQL_CONN_NOT_FOUND
		{"08004" , "Server rejected the connection "}, //ESQL_CONN_REJECTED
		{"08006" , "Connection failure "},		//ESQL_CONN_FAILURE
		{"08007" , "Transaction resolution unknown "}, //ESQL_CONN_TRANS_UNKNOWN
		{"01004" , "String data, right truncation "}, 	//ESQL_DATA_TRUNCATION		
		{"00000" , ""}						//ESQL_JDBC
	};

	/** The Constant CURS_INCR.		*/
	public final static int CURS_INCR = 10;
	
	/** The Constant CURS_FORWARD_ONLY.*/
	public final static int CURS_FORWARD_ONLY = 1;
	
	/** The Constant CURS_SCROLL_INSENSITIVE.*/
	public final static int CURS_SCROLL_INSENSITIVE = 2;		
	
	/** The Constant CURS_SCROLL_SENSITIVE.*/
	public final static int CURS_SCROLL_SENSITIVE = 3;
	
	/** The Constant DEFAULT_HOLD.	*/
	public final static int DEFAULT_HOLD = 0;


	/** The connection pool.           */
	private Hashtable 		connectionPool = new Hashtable();		//To manage many connections

	/** The curr conn.                 */
	private Connection 		currConn;			//Current jdbc connection
	
	/** The curr name.                 */
	private String 			currName;
	
	/** The all prepares.              */
	private Hashtable 		allPrepares = new Hashtable();
	
	/** The all curs hndl.             */
	private Hashtable		allCursHndl = new Hashtable();
	
	/** The all cursors.               */
	private Vector 		allCursors = new Vector();
	
	/** The cursor type.               */
	private final int 		cursorType;
	
	/** The concurrency.               */
	private final static int 	concurrency = Config.getProperty(".jdbc.cursor.concurrency",ResultSet.CONCUR_READ_ONLY);
	
	/** The error fact.                */
	private final static int		errorFact		= (Config.getProperty(".esql.error.negative", false) ? -1 : 1);
	
	/** The warnings.                  */
	private final static boolean	warnings		= Config.getProperty(".esql.warnings", false);
	
	/** The Constant dataTruncation.   */
	private final static SQLWarning dataTruncation = new SQLWarning(allErrors[ESQL_DATA_TRUNCATION][1], allErrors[ESQL_DATA_TRUNCATION][0], 1004);
	

	/**
	 * Instantiates a new esql runtime.
	 */
	public EsqlRuntime() {
		// Prepare cursors type
		switch (Config.getProperty(".jdbc.cursor.type", CURS_FORWARD_ONLY)) {
		case CURS_SCROLL_INSENSITIVE:
			cursorType =  ResultSet.TYPE_SCROLL_INSENSITIVE;
			break;
		case CURS_SCROLL_SENSITIVE:
			cursorType =  ResultSet.TYPE_SCROLL_SENSITIVE;
			break;
		case CURS_FORWARD_ONLY:
		// Any unknown .jdbc.cursor.type value falls back to forward-only.
		default:
			cursorType =  ResultSet.TYPE_FORWARD_ONLY;
			break;
		}
	}

	/**
	 * Gets the esql runtime, creating and registering it if needed.
	 *
	 * @return the esql runtime
	 */
	public static EsqlRuntime get() {
		// The class object is resolved once and cached in esqlRuntimeClass; one runtime is
		// registered per lookup context of VelteraSystem.
		EsqlRuntime result = (EsqlRuntime) VelteraSystem.get(esqlRuntimeClass == null ? (esqlRuntimeClass = classForName("com.veltera.rts_n.EsqlRuntime")) : esqlRuntimeClass);
		if (result == null) {
			VelteraSystem.set(esqlRuntimeClass == null ? (esqlRuntimeClass = classForName("com.veltera.rts_n.EsqlRuntime")) : esqlRuntimeClass, result = new EsqlRuntime());
		}

		return result;
	}


	/**
	 * Stop run.
	 *
	 * @param t the t
	 */
	public static void stopRun(Thread t) {
		// Uses getIfExists so that stopping a thread never creates a runtime for it.
		EsqlRuntime er = (EsqlRuntime) VelteraSystem.getIfExists(esqlRuntimeClass == null ? (esqlRuntimeClass = classForName("com.veltera.rts_n.EsqlRuntime")) : esqlRuntimeClass, t);
		if (er != null && er.connectionPool != null) {
			// .jdbc.on_stop_run selects "commit" or "rollback", compared without case; any other
			// value, or none, only closes the connections. Failures are ignored so every
			// connection still gets closed.
			String ds = Config.getProperty(".jdbc.on_stop_run", null);
			for (Enumeration en = er.connectionPool.elements(); en.hasMoreElements();) {
				Connection conn = (Connection) en.nextElement();
				if (ds != null) {
					if (ds.equalsIgnoreCase("commit")) {
						//Commit
						try {
							conn.commit();
						} catch (SQLException ex) {
						}

					} else if (ds.equalsIgnoreCase("rollback")) {
						//Rollback
						try {
							conn.rollback();
						} catch (SQLException ex) {
						}
					}
				}
				try {
					conn.close();
				} catch (SQLException ex) {
				}
			}
		}
	}		

	/**
	 * Gets the statement.
	 *
	 * @param con the con
	 * @param query the query
	 * @param type the type
	 * @param holdability the holdability
	 * @return the statement
	 * @throws SQLException the SQL exception
	 */
	public static PreparedStatement getStatement(Connection con, String query, int type, int holdability) throws SQLException {
		return getStatement(con, query, type, holdability, false);
	}
	
	/**
	 * Gets the statement.
	 *
	 * @param con the con
	 * @param query the query
	 * @param type the type
	 * @param holdability the holdability
	 * @param updt the updt
	 * @return the statement
	 * @throws SQLException the SQL exception
	 */
	public static PreparedStatement getStatement(Connection con, String query, int type, int holdability, boolean updt) throws SQLException {
		PreparedStatement result;
		// A query whose first non-blank character is '{' is treated as a call escape and prepared
		// as a CallableStatement. An empty or blank query throws StringIndexOutOfBoundsException.
		// The updatable flag is ignored on this path.
		if (query.trim().charAt(0) == '{') {		//A stored procedure
			if (holdability != DEFAULT_HOLD) {
				result = con.prepareCall(query, type, concurrency, holdability);
			} else
				if (type != ResultSet.TYPE_FORWARD_ONLY) {
				result = con.prepareCall(query, type, concurrency);
			} else {
				result = con.prepareCall(query);
			}
		} else {
			int intConc = concurrency;
			if (updt) {
				intConc = ResultSet.CONCUR_UPDATABLE;
			}
			if (holdability != DEFAULT_HOLD) {
				result = con.prepareStatement(query, type, intConc, holdability);
			} else {
				result = con.prepareStatement(query, type, intConc);
			}
		}
		return result;
	}


	/**
	 * Removes the registered esql runtime and returns it.
	 *
	 * @return the object
	 */
	public static Object remove() {
		return VelteraSystem.remove(esqlRuntimeClass == null ? (esqlRuntimeClass = classForName("com.veltera.rts_n.EsqlRuntime")) : esqlRuntimeClass);
	}

	/**
	 * Checks if is select.
	 *
	 * @param query the query
	 * @return true, if is select
	 */
	public static boolean isSelect(String query) {
		return query.trim().toUpperCase().startsWith("SELECT");
	}

	/**
	 * Checks if is delete update.
	 *
	 * @param query the query
	 * @return true, if is delete update
	 */
	public static boolean isDeleteUpdate(String query) {
		return query.trim().toUpperCase().startsWith("DELETE") || query.trim().toUpperCase().startsWith("UPDATE");
	}

	/**
	 * Checks for parameters.
	 *
	 * @param query the query
	 * @return true, if successful
	 */
	public static boolean hasParameters(String query) {
		char [] ca = query.toCharArray();
		for (int i = 0; i < ca.length; i++) {
			if (ca[i] == '?') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prepare factory.
	 *
	 * @param prepName the prep name
	 * @param type the type
	 * @param holdability the holdability
	 * @return the esql prepare
	 */
	public EsqlPrepare prepareFactory(String prepName, int type, int holdability) {
		EsqlPrepare result;
		if (prepName != null) {
			// Named prepares are shared by name; an unnamed prepare is always new and
			// unregistered.
			result = (EsqlPrepare) allPrepares.get(prepName);
			if (result == null) {
				allPrepares.put(prepName, result = new EsqlPrepare(prepName, type, holdability));
			}
		} else {
			result = new EsqlPrepare(prepName, type, holdability);
		}
		return result;
	}

	/**
	 * Cursor factory.
	 *
	 * @param curName the cur name
	 * @param own the own
	 * @return the esql cursor
	 */
	public synchronized EsqlCursor cursorFactory(String curName, VelteraClass own) {
		EsqlCursor result = null;
		if (curName != null) {
			for (int i = 0, end = allCursors.size(); i < end; i++) {
				result = (EsqlCursor) allCursors.get(i);
				// A named cursor is unique per name and owner, so redeclaring one returns the
				// existing cursor with its state. Unnamed cursors are never registered.
				if (result.is(curName, own)) {
					return result;
				}
			}
			allCursors.addElement(result = new EsqlCursor(curName, cursorType, own));
		} else {
			result = new EsqlCursor(curName, cursorType, own);
		}
		return result;
	}

	/**
	 * Esql error.
	 *
	 * @param nativeError the native error
	 * @param desc the desc
	 * @throws SQLException the SQL exception
	 */
	static void esqlError(int nativeError, String desc) throws SQLException {
		int i = 0;
		// Walks the index up to nativeError but stops at ESQL_JDBC, so any code outside 0..18
		// takes the last row: SQLSTATE "00000" with an empty message. The vendor code is always
		// 32000 plus the code passed in, e.g. ESQL_CONN_NOT_FOUND (14) gives 32014.
		while (i < ESQL_JDBC && i != nativeError) {
			i++;
		}
		throw new SQLException(allErrors[i][1] + desc, allErrors[i][0], 32000 + nativeError);
	}
	
	/**
	 * Clear sqlca.
	 *
	 * @param sqlca the sqlca
	 */
	private void clearSqlca(CobolVar sqlca) {
		SQLCA.link(sqlca);
		SQLCAID.set("SQLCA   ");
		SQLWARN.set("        ");
		// SQLCABC holds the full SQLCA length, 320 bytes.
		SQLCABC.set(SQLCA.getLength());
		SQLCODE.set(0);
		SQLSTATE.set("     ");
		SQLERRML.set(0);
		SQLERRMC.set("");
		// SQLERRD is a six-element table addressed from 1.
		for (int i = 1; i <=6; i++) {
			SQLERRD.at(new int[] {i}).set(0);
		}
	}

	/**
	 * Fill sqlca.
	 *
	 * @param sqlex the sqlex
	 * @param sqlca the sqlca
	 */
	void fillSqlca(SQLException sqlex, CobolVar sqlca) {
		if (sqlex == null) {
			return;
		}
		String state = sqlex.getSQLState();
		if (state == null) {
			state = "XXXXX"; //Driver non compliant
		} 
		SQLCA.link(sqlca);
		SQLSTATE.set(state);
		SQLERRMC.set(sqlex.getMessage());
		// Assumes getMessage() is not null; a driver exception without a message would throw
		// NullPointerException here.
		SQLERRML.set(Math.min(sqlex.getMessage().length(), 254));
		if (sqlex instanceof SQLWarning) {
			// With .esql.warnings off, a warning leaves SQLCODE at 0 but still fills SQLSTATE, the
			// message and SQLWARN0.
			if (warnings) {
				SQLCODE.set(sqlex.getErrorCode());
			} else {
				SQLCODE.set(0);
			}
			SQLWARN0.set("W"); 		// Warning
			// Reads the fifth character of the SQLSTATE, so a state shorter than five characters
			// throws StringIndexOutOfBoundsException here. The substitute "XXXXX" used for a null
			// state never sets SQLWARN1.
			if (state.charAt(4) == '4') { //String data, right trunc
				SQLWARN1.set("W");
			}

		} else {
			int errCode = sqlex.getErrorCode();
			// A driver that reports error code 0 still yields a nonzero SQLCODE: 99999, or -99999
			// when .esql.error.negative is set. A nonzero code keeps its value and only has its
			// sign flipped by errorFact.
			errCode = errorFact * (errCode == 0 ? 99999 : errCode);
			SQLCODE.set(errCode);
		}
	}

	/**
	 * Fill sqlca.
	 *
	 * @param fetchRc the fetch rc
	 * @param sqlca the sqlca
	 * @param ec the ec
	 */
	void fillSqlca(int fetchRc, CobolVar sqlca, EsqlCursor ec) {
		// Warnings are read from the cursor only when .esql.warnings is on. The null cursor passed
		// by procedure() therefore always falls back to the fixed dataTruncation warning when
		// fetchRc is 1.
		SQLWarning warn = warnings && ec != null ? ec.getWarnings() : null;
		switch ( fetchRc ) {
		case -1: //No more rows
			SQLCA.link(sqlca);
			SQLCODE.set(SQL_NO_DATA_FOUND);
			break;
		case 0:
			if (warn != null) {
				fillSqlca(warn, sqlca);
			}
			break;
		case 1: //Data truncated
			SQLCA.link(sqlca);
			if (warn != null) {
				fillSqlca(warn, sqlca);
			}
			else { //Add ESQL_DATA_TRUNCATION for warning
				fillSqlca(dataTruncation, sqlca);
			}
			break;
		default:
			// Any return code other than -1, 0 or 1 is accepted only when it equals
			// .esql.value_too_many_rows. Anything else raises a runtime error, and with the
			// default of 0 every such code raises one.
			if (Config.getProperty(".esql.value_too_many_rows", 0) != fetchRc) { //Value for TOO_MANY_ROWS
				throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR, "fillSqlca I");
			} else {
				SQLCA.link(sqlca);
				SQLCODE.set(fetchRc);
			}
			break;
		}
	}

	/**
	 * Connect.
	 *
	 * @param sqlca the sqlca
	 * @param dsn the dsn
	 * @param usr the usr
	 * @param pwd the pwd
	 * @return true, if successful
	 */
	public boolean connect(CobolVar sqlca, String dsn, String usr, String pwd) {
		return connect(sqlca, dsn, usr, pwd, "DEFAULT");
	}

	/**
	 * Connect.
	 *
	 * @param sqlca the sqlca
	 * @param dsn the dsn
	 * @param usr the usr
	 * @param pwd the pwd
	 * @param id the id
	 * @return true, if successful
	 */
	public synchronized boolean connect(CobolVar sqlca, String dsn, String usr, String pwd, String id) {
		clearSqlca(sqlca);
		int idx;
		try {
			// Connection ids are case-insensitive: the pool key is always the upper-cased id.
			// currName keeps the id as given, so later lookups must upper-case it again.
			if (connectionPool.get(id.toUpperCase()) != null){
				esqlError(ESQL_ALREADY_CONNECTED, "");
			}
			String ds = Config.getProperty(".jdbc.datasource", null);
			boolean ac = Config.getProperty(".jdbc.autocommit", true);

			Connection conn;
			// "user/password" given as user name
			if ((pwd == null || pwd.length() == 0)
					&& usr != null && (idx = usr.indexOf('/')) > 0) {
				pwd = usr.substring(idx + 1, usr.length());
				usr = usr.substring(0, idx);
			}

			if (ds != null) { //Datasource

				MyDataSource r = null;
				try {
					r = (MyDataSource) Class.forName(ds).newInstance();
				} catch(ClassNotFoundException ex) {
					// esqlError always throws, so r is never null when the connect call below is
					// reached.
					esqlError(ESQL_INVALID_DATASOURCE, ds);
				} catch(InstantiationException ex) {
					esqlError(ESQL_INVALID_DATASOURCE, ds);
				} catch(IllegalAccessException ex) {
					esqlError(ESQL_INVALID_DATASOURCE, ds);
				} catch(ClassCastException ex) {
					esqlError(ESQL_INVALID_DATASOURCE, ds);
				}
				conn = r.connect(dsn, usr, pwd);

			} else { //Driver and URL

				String driver = Config.getProperty(".jdbc.driver", "jdbc.odbc.JdbcOdbcDriver");
				String url = Config.getProperty(".jdbc.url", "jdbc:odbc:");

				// A named connection can override the driver and URL through .jdbc.driver.<id> and
				// .jdbc.url.<id>, using the lower-cased, trimmed id. Otherwise it falls back to
				// the shared settings.
				if (!id.equalsIgnoreCase("DEFAULT")) {
					driver = Config.getProperty(".jdbc.driver." + id.toLowerCase().trim(), driver);
					url = Config.getProperty(".jdbc.url." + id.toLowerCase().trim(), url);
				}

				try {
					Class.forName(driver);
				} catch(ClassNotFoundException ex) {
					esqlError(ESQL_INVALID_DRIVER, driver);
				}
				String tim = Config.getProperty(".jdbc.connection.login.timeout", null);
				if (tim != null) {
					// Login timeout in seconds; a value that is not numeric throws
					// NumberFormatException, which this method does not catch.
					DriverManager.setLoginTimeout(Integer.parseInt(tim));
				}
				if ((usr != null && usr.length() != 0) ||
						(pwd != null && pwd.length() != 0)) {
					conn = DriverManager.getConnection(url + dsn, usr, pwd);
				} else {
					String pp = Config.getProperty(".jdbc.options", null);
					if (pp == null) {
						conn = DriverManager.getConnection(url + dsn);
					} else {
						// The .jdbc.options value is a comma-separated list of key=value pairs,
						// e.g. "a=1,b=2". Items without '=' or starting with '=' are skipped. The
						// options are used only when neither a user nor a password was given.
						StringTokenizer st = new StringTokenizer(pp, ",");
						Properties prop = new Properties();
						while (st.hasMoreElements()) {
							String key = st.nextToken();
							if ((idx = key.indexOf('=')) > 0) {
								String value = key.substring(idx+1);
								key = key.substring(0, idx);
								prop.setProperty(key, value);
							}
						}
						conn = DriverManager.getConnection(url + dsn, prop);
					}
				}
			}
			//Memorize
			currConn = conn;

			conn.setAutoCommit(ac);

			currName = id;
			connectionPool.put(id.toUpperCase(), conn);
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}

	}


	/**
	 * Disconnect.
	 *
	 * @param sqlca the sqlca
	 * @return true, if successful
	 */
	public boolean disconnect(CobolVar sqlca) {
		return disconnect(sqlca, true);
	}

	/**
	 * Disconnect.
	 *
	 * @param sqlca the sqlca
	 * @param all the all
	 * @return true, if successful
	 */
	public synchronized boolean disconnect(CobolVar sqlca, boolean all) {
		boolean result = true;
		clearSqlca(sqlca);

		try {
			if (all) {
				// Disconnecting all connections on an empty pool reports connection-not-found
				// instead of silently succeeding.
				if (connectionPool.isEmpty()) {
					esqlError(ESQL_CONN_NOT_FOUND, "");
				}
				// If one close fails, the loop stops and the pool is left uncleared, so the
				// remaining connections stay registered.
				for (Enumeration en = connectionPool.elements(); en.hasMoreElements();) {
					((Connection) en.nextElement()).close();
				}
				connectionPool.clear();
				currConn = null;
				currName = null;
			} else {
				if (currConn == null) {
					esqlError(ESQL_CONN_NOT_FOUND, "");
				}

				currConn.close();
				// The pool is keyed by upper-cased id, so the current name must be upper-cased to
				// find its entry.
				connectionPool.remove(currName.toUpperCase());
				currConn = null;
				currName = null;
			}
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Disconnect.
	 *
	 * @param sqlca the sqlca
	 * @param id the id
	 * @return true, if successful
	 */
	public synchronized boolean disconnect(CobolVar sqlca, String id) {
		clearSqlca(sqlca);
		Connection conn = (Connection) connectionPool.get(id.toUpperCase());
		try {
			if (conn == null) {
				esqlError(ESQL_CONN_NOT_FOUND, id);
			}

			conn.close();
			connectionPool.remove(id.toUpperCase());
			// The current connection is dropped only when the disconnected id was the current one.
			// Other ids leave the current connection in place.
			if (conn == currConn) {
				currConn = null;
				currName = null;
			}
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Sets the connection.
	 *
	 * @param sqlca the sqlca
	 * @param id the id
	 * @return true, if successful
	 */
	public synchronized boolean setConnection(CobolVar sqlca, String id) {
		clearSqlca(sqlca);
		Connection conn = (Connection) connectionPool.get(id.toUpperCase());
		try {
			if (conn == null) {
				esqlError(ESQL_CONN_NOT_FOUND, id);
			} else if (conn != currConn) {
				currConn = conn;
				currName = id;
			}
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}

	}

	/**
	 * Gets the holdability.
	 *
	 * @param isHold the is hold
	 * @return the holdability
	 */
	private int getHoldability(Object isHold) {
		int result = DEFAULT_HOLD;
		// "1" keeps cursors open over commit and "2" closes them at commit. Any other value, or
		// null, leaves DEFAULT_HOLD, which lets getStatement use the driver's default holdability.
		if (isHold != null) {
			if ("1".equals(isHold)) {
				result = ResultSet.HOLD_CURSORS_OVER_COMMIT;
			} else if ("2".equals(isHold)) {
				result = ResultSet.CLOSE_CURSORS_AT_COMMIT;			
			}
		}
		return result;
	}

	/**
	 * Declare stmt.
	 *
	 * @param sqlca the sqlca
	 * @param curName the cur name
	 * @param query the query
	 * @param isHold the is hold
	 * @param own the own
	 * @return the int
	 */
	public int declareStmt(CobolVar sqlca, String curName, String query, Object isHold, VelteraClass own) {
		return declareStmt(sqlca, curName, query, isHold, own, false);
	}

	/**
	 * Declare stmt.
	 *
	 * @param sqlca the sqlca
	 * @param curName the cur name
	 * @param query the query
	 * @param isHold the is hold
	 * @param own the own
	 * @param updt the updt
	 * @return the int
	 */
	public int declareStmt(CobolVar sqlca, String curName, String query, Object isHold, VelteraClass own, boolean updt) {
		clearSqlca(sqlca);

		EsqlCursor result = cursorFactory(curName, own);

		result.setQuery(query.trim());

		result.setHoldability(getHoldability(isHold));
		if (updt) {
			result.setUpdatable();
		}

		return result.getHandle();
	}	

	/**
	 * Declare.
	 *
	 * @param sqlca the sqlca
	 * @param curName the cur name
	 * @param prep the prep
	 * @param isHold the is hold
	 * @param own the own
	 * @return the int
	 */
	public int declare(CobolVar sqlca, String curName, Object prep, Object isHold, VelteraClass own) {
		clearSqlca(sqlca);
		EsqlCursor result = cursorFactory(curName, own);

		result.setHoldability(getHoldability(isHold));
		if (prep instanceof ObjectVar) {
			Object obj = ((ObjectVar) prep).getId();
			//Per dichiare cursori sulla stessa prepare
			if (allCursHndl.get(prep) != null) {
				allCursHndl.remove(prep);
			}
			if (curName != null) {
				allCursHndl.put(prep, curName);
			}
			if (obj instanceof EsqlPrepare) {
				result.setPrepare((EsqlPrepare) obj);
			} else {
				try {
					esqlError(ESQL_INVALID_HANDLE, prep.toString());
				} catch (SQLException ex) {
					fillSqlca(ex, sqlca);
					return 0;
				}
			}
		} else {			
			// A prepare named by a plain value is looked up or created under its string form,
			// taking the cursor's type and holdability.
			result.setPrepare(prepareFactory(prep.toString(), result.getType(), result.getHoldability()));
		}
		return result.getHandle();
	}

	/**
	 * Gets the cursor handle.
	 *
	 * @param curName the cur name
	 * @param own the own
	 * @return the cursor handle
	 */
	public synchronized int getCursorHandle(String curName, VelteraClass own) {
		for (int i = 0, end = allCursors.size(); i < end; i++) {
			EsqlCursor result;
			if ((result = (EsqlCursor) allCursors.get(i)).is(curName, own)) {
				return result.getHandle();
			}
		}
		return 0;
	}

	/**
	 * Gets the cursor.
	 *
	 * @param hndl the hndl
	 * @return the cursor
	 * @throws SQLException the SQL exception
	 */
	private EsqlCursor getCursor(ObjectVar hndl) throws SQLException {
		EsqlCursor result = null;
		try {
			result = (EsqlCursor) hndl.getId();
			if (result == null) {
				esqlError(ESQL_INVALID_HANDLE, "" + hndl.toString());
			}
		} catch (ClassCastException ex) {
			esqlError(ESQL_INVALID_HANDLE, "" + hndl.getId());
		}
		return result;
	}

	/**
	 * Gets the cursor.
	 *
	 * @param sqlca the sqlca
	 * @param hndl the hndl
	 * @return the cursor
	 */
	public boolean getCursor(CobolVar sqlca, ObjectVar hndl) {
		clearSqlca(sqlca);
		try {
			getCursor(hndl);
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}

	}

	/**
	 * Close cursor.
	 *
	 * @param sqlca the sqlca
	 * @param hndl the hndl
	 * @return true, if successful
	 */
	public boolean closeCursor(CobolVar sqlca, ObjectVar hndl) {
		clearSqlca(sqlca);
		try {
			EsqlCursor ec = getCursor(hndl);

			ec.close();
			// For cursors declared on a prepare handle, the first cursor with the remembered name
			// is unregistered, so a new declare makes a fresh cursor.
			if (allCursHndl.get(hndl) != null) {
				for (int i = 0, end = allCursors.size(); i < end; i++) {
					ec = (EsqlCursor) allCursors.get(i);
					if (ec.name.equals((String) allCursHndl.get(hndl))) {
						allCursors.remove(i);
						break;
					}
				}
				allCursHndl.remove(hndl);
			}
			hndl.free();
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Close cursor.
	 *
	 * @param sqlca the sqlca
	 * @param curName the cur name
	 * @param own the own
	 * @return true, if successful
	 */
	public synchronized boolean closeCursor(CobolVar sqlca, String curName, VelteraClass own) {
		clearSqlca(sqlca);
		try {
			for (int i = 0, end = allCursors.size(); i < end; i++) {
				EsqlCursor ec = null;
				if ((ec = (EsqlCursor) allCursors.get(i)).is(curName, own)) {
					ec.close();
					allCursors.remove(i);
					return true;
				}
			}
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Bind col.
	 *
	 * @param cursHndl the curs hndl
	 * @param val the val
	 * @param type the type
	 * @param order the order
	 * @param ind the ind
	 * @param len the len
	 * @return true, if successful
	 */
	public boolean bindCol(ObjectVar cursHndl, CobolVar val, int type, int order, NumericVar ind, NumericVar len) {
		try {
			EsqlCursor ec = getCursor(cursHndl);			
			ec.bindCol(val, type, order, ind, len);
			return true;
		} catch (SQLException ex) {
			// Failures here return false without filling the SQLCA.
			return false;
		}
	}

	/**
	 * Sets the param.
	 *
	 * @param cursHndl the curs hndl
	 * @param val the val
	 * @param type the type
	 * @param order the order
	 * @param ind the ind
	 * @param len the len
	 * @return true, if successful
	 */
	public boolean setParam(ObjectVar cursHndl, CobolVar val, int type, int order, NumericVar ind, NumericVar len) {
		try {
			EsqlCursor ec = getCursor(cursHndl);			
			ec.setParam(val, type, order, ind, len);
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}


	/**
	 * Open.
	 *
	 * @param sqlca the sqlca
	 * @param cursHndl the curs hndl
	 * @return true, if successful
	 */
	public boolean open(CobolVar sqlca, ObjectVar cursHndl) {
		clearSqlca(sqlca);
		try {
			if (currConn == null) {
				esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
			}
			EsqlCursor ec = getCursor(cursHndl);
			ec.open(currConn);
			if (warnings) {
				fillSqlca(ec.getWarnings(), sqlca);
			}
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Execute.
	 *
	 * @param sqlca the sqlca
	 * @param cursHndl the curs hndl
	 * @return true, if successful
	 */
	public boolean execute(CobolVar sqlca, ObjectVar cursHndl) {
		clearSqlca(sqlca);
		try {
			if (currConn == null) {
				esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
			}
			EsqlCursor ec = getCursor(cursHndl);
			if (ec == null) {
				esqlError(ESQL_INVALID_HANDLE, ": Execute");
			}
			ec.open(currConn);
			if (ec.isSelect()) {
				fillSqlca(ec.fetch(1, true, SQL_SUCCESS), sqlca, ec);
				int nD = Config.getProperty(".esql.value_sqlcode_on_no_data", 0);
				if (SQLCODE.toint() == SQL_NO_DATA_FOUND && nD != 0) {
					SQLCODE.set(nD); //Value for NO_DATA_FOUND
				} else {
					int tM = Config.getProperty(".esql.value_too_many_rows", 0);
					// This second fetch happens only after the first one has filled the host
					// variables. A return of 0 means a second row exists, so SQLCODE becomes the
					// configured too-many-rows value. The check is skipped when the first fetch
					// found no data and a no-data value is configured.
					if (tM != 0 && ec.fetch(1, false, SQL_SUCCESS) == 0) { //Value for TOO_MANY_ROWS
						SQLCODE.set(tM);
					}
				}
			} else {
				if (warnings) {
					fillSqlca(ec.getWarnings(), sqlca);
				}
				SQLCA.link(sqlca);
				// SQLERRD(3) receives the row count of the non-SELECT statement.
				SQLERRD.at(new int[] {3}).set(ec.getRowCount());
				// A DELETE or UPDATE that touched no rows still reports success unless
				// .esql.value_sqlcode_on_no_data is nonzero.
				if (ec.isDeleteUpdate() && ec.getRowCount() == 0) { //No row found
					int nD = Config.getProperty(".esql.value_sqlcode_on_no_data", 0);
					if (nD != 0) {
						SQLCODE.set(nD); //Value for NO_DATA_FOUND
					}
				}
			}
			// The null-column code is set only if nothing else has been reported yet. Success with
			// a null result then becomes .esql.value_sqlcode_on_null, 1405 by default.
			if (SQLCODE.num().compareTo(ZERO.num()) == 0 && ec.hasNullResult()) {
				setCodeNull();
			}
			// The cursor is closed after a successful execute only. On an SQLException it stays
			// open.
			ec.close();
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Fetch.
	 *
	 * @param sqlca the sqlca
	 * @param cursHndl the curs hndl
	 * @param type the type
	 * @return true, if successful
	 */
	public boolean fetch(CobolVar sqlca, ObjectVar cursHndl, int type) {
		clearSqlca(sqlca);
		try {
			EsqlCursor ec = getCursor(cursHndl);
			fillSqlca(ec.fetch(type, true, SQL_SUCCESS), sqlca, ec );
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Fetch into.
	 *
	 * @param sqlca the sqlca
	 * @param cursHndl the curs hndl
	 * @param type the type
	 * @return true, if successful
	 */
	public boolean fetchInto(CobolVar sqlca, ObjectVar cursHndl, int type) {
		clearSqlca(sqlca);
		try {
			EsqlCursor ec = getCursor(cursHndl);
			int nD = Config.getProperty(".esql.value_sqlcode_on_no_data", 0);
			fillSqlca(ec.fetch(type, true, SQL_SUCCESS), sqlca, ec);
			if (nD != 0) {
				// The no-data override is applied from the cursor's end state rather than from
				// SQLCODE, so it can replace whatever code the fetch just set.
				if (ec.isCursorOutEnd()) {
					SQLCODE.set(nD); //Value for NO_DATA_FOUND
				}
			}
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Prepare.
	 *
	 * @param sqlca the sqlca
	 * @param name the name
	 * @param stat the stat
	 * @return true, if successful
	 */
	public boolean prepare(CobolVar sqlca, Object name, String stat) {
		clearSqlca(sqlca);
		try {
			if (currConn == null) {
				esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
			}
			EsqlPrepare p;
			if (name instanceof ObjectVar) {

				((ObjectVar) name).setId(p = prepareFactory(null, cursorType, DEFAULT_HOLD));
			} else {
				p = prepareFactory(name.toString(), cursorType, DEFAULT_HOLD);
			}
			p.setQuery(currConn, stat);
			// A handle-named prepare is registered under the ObjectVar itself, which is the key
			// free() later uses to find and close it.
			EsqlPrepare pre = (EsqlPrepare) allPrepares.get(name);
			if (pre == null) {
				allPrepares.put(name, p);
			}
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Commit.
	 *
	 * @param sqlca the sqlca
	 * @return true, if successful
	 */
	public boolean commit(CobolVar sqlca) {
		clearSqlca(sqlca);
		try {
			if (currConn == null) {
				esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
			}
			currConn.commit();
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Rollback.
	 *
	 * @param sqlca the sqlca
	 * @return true, if successful
	 */
	public boolean rollback(CobolVar sqlca) {
		clearSqlca(sqlca);
		try {
			if (currConn == null) {
				esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
			}
			currConn.rollback();
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Sets the params.
	 *
	 * @param st the st
	 * @param params the params
	 * @throws SQLException the SQL exception
	 */
	public static void setParams(PreparedStatement st, Vector params) throws SQLException {
		EsqlHostVar hv;
		int trimType = Config.getProperty(".jdbc.kept_spaces" ,1);
		// Index 0 of params is a placeholder, so host variables start at 1 to match JDBC parameter
		// numbering. The first null entry ends the list.
		for (int i = 1, end = params.size(); i < end; i++) {
			if ((hv = (EsqlHostVar) params.get(i)) != null) {
				hv.fromVar(i, st, trimType);
			} else {
				break;
			}
		}
		// Outputs are registered only after all inputs are bound, and only for callable
		// statements.
		if (st instanceof CallableStatement) {
			for (int i = 1, end = params.size(); i < end; i++) {
				if ((hv = (EsqlHostVar) params.get(i)) != null) {
					hv.regOutVar(i, (CallableStatement) st);
				} else {
					break;
				}
			}
		}		
	}

	/**
	 * Fill host vars.
	 *
	 * @param hstmt the hstmt
	 * @param params the params
	 * @return true, if successful
	 * @throws SQLException the SQL exception
	 */
	public static boolean fillHostVars(CallableStatement hstmt, Vector params) throws SQLException {
		boolean result = false;
		EsqlHostVar hv;
		for (int i = 1, end = params.size(); i < end; i++) {
			if ((hv = (EsqlHostVar) params.get(i)) != null) {
				// Returns true if any host variable reported truncation; every variable is still
				// filled.
				result |= hv.toVar(i, hstmt);
			} else {
				break;
			}
		}
		return result;
	}

	/**
	 * Fill host vars.
	 *
	 * @param hstmt the hstmt
	 * @param params the params
	 * @return true, if successful
	 * @throws SQLException the SQL exception
	 */
	public static boolean fillHostVars(ResultSet hstmt, Vector params) throws SQLException {
		boolean result = false;
		EsqlHostVar hv;
		for (int i = 1, end = params.size(); i < end; i++) {
			if ((hv = (EsqlHostVar) params.get(i)) != null) {
				result |= hv.toVar(i, hstmt);
			} else {
				break;
			}
		}
		return result;
	}

	/**
	 * Search null without ind.
	 *
	 * @param params the params
	 * @return true, if successful
	 * @throws SQLException the SQL exception
	 */
	static boolean searchNullWithoutInd(Vector params) throws SQLException {
		boolean result = false;
		EsqlHostVar hv;
		for (int i = 1, end = params.size(); i < end; i++) {
			// Stops at the first variable reporting a null result, or at the first null entry.
			if (!result && (hv = (EsqlHostVar) params.get(i)) != null) {
				result = hv.isResultNull();
			} else {
				break;
			}
		}
		return result;
	}

	/**
	 * Procedure.
	 *
	 * @param sqlca the sqlca
	 * @param query the query
	 * @param args the args
	 * @return true, if successful
	 */
	public boolean procedure(CobolVar sqlca, String query, CobolVar[] args) {
		EsqlHostVar[] vars = null;
		EsqlCursorHndl[] curs = null;
		clearSqlca(sqlca);
		boolean trunc = false;
		Vector params = null;
		CallableStatement cs = null;
		try {
			if (currConn == null) {
				esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
			}

			cs = currConn.prepareCall(query);
			if (args != null && args.length > 0) {
				//Set host vars

				params = new Vector();
				EsqlHostVar hv;

				params.addElement(null);
				// args comes in pairs of value and indicator, so an odd length throws
				// ArrayIndexOutOfBoundsException on the last value. Parameter numbers run 1, 2,
				// ... per pair.
				for (int i = 0, j = 0; i < args.length;i += 2, j++) {
					params.addElement(hv = new EsqlHostVar(args[i], 0, j + 1, (NumericVar)args[i+1], null));
				}
				setParams(cs, params);

			}
			cs.executeUpdate();

			if (params != null) {
				if ( (trunc = fillHostVars(cs, params)) ) {
					// A truncated output is reported as the truncation warning. The null check
					// runs only when nothing was truncated.
					fillSqlca(1, sqlca, null);
				} else if (searchNullWithoutInd(params)) {
					setCodeNull();
				}
			}
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		} finally {
			try { if (cs != null) cs.close(); } catch (SQLException e) {}
		}
	}

	/**
	 * Allocate.
	 *
	 * @param hostVar the host var
	 * @param own the own
	 * @param sqlType the sql type
	 * @return the int
	 */
	public int allocate(ObjectVar hostVar, VelteraClass own, int sqlType) {
		EsqlCursorHndl ec = new EsqlCursorHndl(cursorType, sqlType, own);
		hostVar.set(ec.getHandle());
		return ec.getHandle();		
	}	

	/**
	 * Free.
	 *
	 * @param hostVar the host var
	 * @return the int
	 */
	public int free(ObjectVar hostVar) {
		EsqlPrepare ret = (EsqlPrepare)allPrepares.get(hostVar);
		if (ret != null) {
			try {			
				// Rimuovo cursori dichiarati per quella prepare
				if (allCursHndl.get(hostVar) != null) {
					EsqlCursor ec = null;
					for (int i = 0, end = allCursors.size(); i < end; i++) {
						ec = (EsqlCursor) allCursors.get(i);
						if (ec.name.equals((String) allCursHndl.get(hostVar))) {
							allCursors.remove(i);
							break;
						}
					}
					allCursHndl.remove(hostVar);
				}
				ret.close();
				allPrepares.remove(hostVar);
			} catch(SQLException ex) {
			}
		}
		// The handle is freed even when no prepare is registered for it, or when closing the
		// prepare failed.
		hostVar.free();
		return 0;
	}

	/**
	 * Gets the curr connection.
	 *
	 * @return the curr connection
	 */
	public static Connection getCurrConnection() {
		return get().currConn;
	}

	/**
	 * Rs update col.
	 *
	 * @param sqlca the sqlca
	 * @param cursHndl the curs hndl
	 * @param name the name
	 * @param val the val
	 * @param type the type
	 * @param order the order
	 * @param ind the ind
	 * @param len the len
	 * @return true, if successful
	 */
	public boolean rsUpdateCol(CobolVar sqlca, ObjectVar cursHndl, String name, CobolVar val, int type, int order, NumericVar ind, NumericVar len) {
		EsqlCursor ec = null;
		try {
			ec = getCursor(cursHndl);
			ec.updateCol(val, name, type, order, ind, len);
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Rs update row.
	 *
	 * @param sqlca the sqlca
	 * @param cursHndl the curs hndl
	 * @return true, if successful
	 */
	public boolean rsUpdateRow(CobolVar sqlca, ObjectVar cursHndl) {
		try {
			EsqlCursor ec = getCursor(cursHndl);
			ec.updateRow();
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Rs update null.
	 *
	 * @param sqlca the sqlca
	 * @param cursHndl the curs hndl
	 * @param name the col name
	 * @return true, if successful
	 */
	public boolean rsUpdateNull(CobolVar sqlca, ObjectVar cursHndl, String name) {
		try {
			EsqlCursor ec = getCursor(cursHndl);
			ec.updateNull(name);
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Rs delete row.
	 *
	 * @param sqlca the sqlca
	 * @param cursHndl the curs hndl
	 * @return true, if successful
	 */
	public boolean rsDeleteRow(CobolVar sqlca, ObjectVar cursHndl) {
		try {
			EsqlCursor ec = getCursor(cursHndl);
			ec.deleteRow();
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Sets the code null.
	 */
	public void setCodeNull() {
		int codeNull    = Config.getProperty(".esql.value_sqlcode_on_null", 1405); //Value for INDICATOR_NULL
		SQLCODE.set(codeNull);	                                                  //Value for INDICATOR_NULL
		SQLERRMC.set("velteRa Compatibily Error: column/columns at null value!");
	}

	/**
	 * Class for name.
	 *
	 * @param className the class name
	 * @return the class
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/** The esql runtime class.        */
	static Class esqlRuntimeClass;

}
