package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericLiteralAll;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicX;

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

/**
 * <b>EsqlRuntime class</b>:<br>
 * The main class handling embedded SQL
 * 
 */
public class EsqlRuntime {

	/**
	 * Identification string only; nothing in this class reads it.
	 */
	public static final String rcsid = "$Id: EsqlRuntime.java,v 1.18 2009/01/26 14:50:57 devuser Exp $ (C) ExampleVendor";

	/* SQL CODES */
	public static final int SQL_SUCCESS = 0;
	public static final int SQL_NO_DATA_FOUND = 100;
	public static final int SQL_ERROR = -1;
	public static final int SQL_INVALID_HANDLE = -2;
	public static final int SQL_NULL_DATA = -1;

	/**
	 * <b>The SQL Communication area</b>
	 * <ul>
	 * <li><code>SQLCA</code> : the whole SQLCA structure
	 * <li><code>SQLCAID</code> : the "SQLCA" identifier
	 * <li><code>SQLCABC</code> : the length of the SQLCA
	 * <li><code>SQLCODE</code> : the return code of the last statement
	 * <li><code>SQLERRML</code> : the length of the error message
	 * <li><code>SQLERRMC</code> : the error message
	 * <li><code>SQLERRP</code> : the SQLERRP field
	 * <li><code>SQLERRD</code> : six diagnostic values (the third is the row count)
	 * <li><code>SQLWARN</code> : the warning flags
	 * <li><code>SQLWARN0</code> ... <code>SQLWARN7</code> : single warning flags
	 * <li><code>SQLSTATE</code> : the status of last query
	 * <li><code>SQLEXT</code> : the extension field
	 * </ul>
	 */
	public PicX SQLCA = Factory.getVarAlphanum((byte[]) null, 0, 320, false, null, null, null, "SQLCA", false, false);
	public PicX SQLCAID = Factory.getVarAlphanum(SQLCA, 0, 8, false, null, null, null, "SQLCAID", false, false);
	public NumericVar SQLCABC = Factory.getVarNativeBinary(SQLCA, 8, 4, false, null, null, null, "SQLCABC", false, 9,
			0, true, false, false);
	public NumericVar SQLCODE = Factory.getVarNativeBinary(SQLCA, 12, 4, false, null, null, null, "SQLCODE", false, 9,
			0, true, false, false);
	public NumericVar SQLERRML = Factory.getVarNativeBinary(SQLCA, 16, 2, false, null, null, null, "SQLERRML", false, 4,
			0, true, false, false);
	public PicX SQLERRMC = Factory.getVarAlphanum(SQLCA, 18, 254, false, null, null, null, "SQLERRMC", false, false);
	public PicX SQLERRP = Factory.getVarAlphanum(SQLCA, 272, 8, false, null, null, null, "SQLERRP", false, false);
	/**
	 * Six 4-byte occurrences from offset 280 to 303. Occurrence 3 receives the affected row count
	 * in execute.
	 */
	public NumericVar SQLERRD = Factory.getVarNativeBinary(SQLCA, 280, 4, false, null, new int[] { 4 },
			new int[] { 6 }, "SQLERRD", false, 9, 0, true, false, false);
	public PicX SQLWARN = Factory.getVarAlphanum(SQLCA, 304, 8, false, null, null, null, "SQLWARN", false, false);
	/**
	 * The single flags use the same absolute offsets 304..311 as the SQLWARN group they are
	 * declared under.
	 */
	public PicX SQLWARN0 = Factory.getVarAlphanum(SQLWARN, 304, 1, false, null, null, null, "SQLWARN0", false, false);
	public PicX SQLWARN1 = Factory.getVarAlphanum(SQLWARN, 305, 1, false, null, null, null, "SQLWARN1", false, false);
	public PicX SQLWARN2 = Factory.getVarAlphanum(SQLWARN, 306, 1, false, null, null, null, "SQLWARN2", false, false);
	public PicX SQLWARN3 = Factory.getVarAlphanum(SQLWARN, 307, 1, false, null, null, null, "SQLWARN3", false, false);
	public PicX SQLWARN4 = Factory.getVarAlphanum(SQLWARN, 308, 1, false, null, null, null, "SQLWARN4", false, false);
	public PicX SQLWARN5 = Factory.getVarAlphanum(SQLWARN, 309, 1, false, null, null, null, "SQLWARN5", false, false);
	public PicX SQLWARN6 = Factory.getVarAlphanum(SQLWARN, 310, 1, false, null, null, null, "SQLWARN6", false, false);
	public PicX SQLWARN7 = Factory.getVarAlphanum(SQLWARN, 311, 1, false, null, null, null, "SQLWARN7", false, false);
	public PicX SQLSTATE = Factory.getVarAlphanum(SQLCA, 312, 5, false, null, null, null, "SQLSTATE", false, false);
	/**
	 * The final 3 bytes of the 320-byte area, from offset 317.
	 */
	public NumericVar SQLEXT = Factory.getVarPackedAcu(SQLCA, 317, 3, false, null, null, null, "SQLEXT", false, 5, 0,
			true, false, false);

	/**
	 * Zero constant used to test whether SQLCODE is still 0 after execute.
	 */
	static final NumericLiteralAll ZERO = Factory.getAllNumLiteral(0L, 1, 0, false);

	// esql error
	public static final int ESQL_SUCCESS = 00;
	public static final int ESQL_DUPLICATE_PREPARE = 01;
	public static final int ESQL_ALREADY_CONNECTED = 02;
	public static final int ESQL_INVALID_SEQUENCE = 03;
	public static final int ESQL_INVALID_PARAMETER = 04;
	public static final int ESQL_CURSOR_NOT_DECLARED = 05;
	public static final int ESQL_INVALID_HANDLE = 06;
	public static final int ESQL_NOT_SUPPORTED = 07;
	public static final int ESQL_INVALID_DRIVER = 8;
	public static final int ESQL_INVALID_DATASOURCE = 9;
	public static final int ESQL_INTERNAL_ERROR = 10;
	public static final int ESQL_CONN_EXCEPTION = 11;
	public static final int ESQL_CONN_UNABLE = 12;
	public static final int ESQL_CONN_NAME_IN_USE = 13;
	public static final int ESQL_CONN_NOT_FOUND = 14;
	public static final int ESQL_CONN_REJECTED = 15;
	public static final int ESQL_CONN_FAILURE = 16;
	public static final int ESQL_CONN_TRANS_UNKNOWN = 17;
	public static final int ESQL_DATA_TRUNCATION = 18;
	public static final int ESQL_JDBC = 19;

	/**
	 * Row i must describe the ESQL_* constant whose value is i, because esqlError indexes this
	 * table by that value. For example, ESQL_CONN_NOT_FOUND = 14 selects { "08003", "Connection
	 * does not exist " }. The last row is the fallback for values out of range, so new codes must
	 * go before it.
	 */
	public static final String allErrors[][] = { { "00000", "" }, { "IN001", "Duplicate PREPARE name " },
			{ "IN002", "Already connected " }, { "IN003", "Invalid sequence " }, { "IN004", "Invalid paramater " },
			{ "IN005", "Cursor not declared " }, { "IN006", "Invalid handle " }, { "IN007", "Not supported call " },
			{ "IN008", "Invalid JDBC driver " }, { "IN009", "Invalid data source " },
			{ "IN999", "Internal error " }, { "08000", "Connection exception " },
			{ "08001", "Unable to establish connection " }, { "08002", "Connection name in use " },
			{ "08003", "Connection does not exist " }, { "08004", "Server rejected the connection " },
			{ "08006", "Connection failure " }, { "08007", "Transaction resolution unknown " },
			{ "01004", "String data, right truncation " },
			{ "00000", "" } };

	/**
	 * CURS_* mirror the values accepted by the ".jdbc.cursor.type" setting in the constructor.
	 */
	public static final int CURS_INCR = 10;
	public static final int CURS_FORWARD_ONLY = 1;
	public static final int CURS_SCROLL_INSENSITIVE = 2;
	public static final int CURS_SCROLL_SENSITIVE = 3;
	public static final int DEFAULT_HOLD = 0;

	/**
	 * Keys are upper-cased connection names, so names are matched case-insensitively.
	 */
	private Hashtable connectionPool = new Hashtable();

	private Connection currConn;
	private String currName;

	private Hashtable allPrepares = new Hashtable();
	private Hashtable allCursHndl = new Hashtable();
	/**
	 * Named cursors in creation order. cursorFactory and getCursorHandle search this list linearly
	 * by name and owner.
	 */
	private Vector allCursors = new Vector();

	private final int cursorType;

	// --- Configurable Parameter ---
	private static final int concurrency;

	private static final boolean warnings;
	private static final int errorFact;
	private static final SQLWarning dataTruncation;

	// ---- SINGLETON METHODS ----

	/**
	 * get the instance of the runtime, creating and registering it if missing
	 * 
	 * @return a runtime
	 */
	public static EsqlRuntime get() {
		EsqlRuntime result = (EsqlRuntime) VelteraSystem.get(EsqlRuntime.class);
		if (result == null) {
			VelteraSystem.set(EsqlRuntime.class, result = new EsqlRuntime());
		}
		return result;
	}

	/**
	 * close all the pooled connections of the runtime bound to the given thread,
	 * committing or rolling back first as configured
	 */
	public static void stopRun(Thread t) {
		EsqlRuntime er = (EsqlRuntime) VelteraSystem.getIfExists(EsqlRuntime.class, t);
		if (er != null && er.connectionPool != null) {
			String ds = Config.getProperty(".jdbc.on_stop_run", null);
			for (Enumeration en = er.connectionPool.elements(); en.hasMoreElements();) {
				Connection conn = (Connection) en.nextElement();
				if (ds != null) {
					if ("commit".equalsIgnoreCase(ds)) {
						try {
							conn.commit();
						} catch (SQLException e) {
						}
					} else if ("rollback".equalsIgnoreCase(ds)) {
						try {
							conn.rollback();
						} catch (SQLException e) {
						}
					}
				}
				try {
					conn.close();
				} catch (SQLException e) {
				}

			}

		}
	}

	public static PreparedStatement getStatement(Connection con, String query, int type, int holdability)
			throws SQLException {
		return getStatement(con, query, type, holdability, false);
	}

	/**
	 * A query whose first non-blank character is '{' is treated as a JDBC call escape and prepared
	 * as a CallableStatement. updt forces CONCUR_UPDATABLE only for plain statements; calls always
	 * use the configured concurrency.
	 */
	public static PreparedStatement getStatement(Connection con, String query, int type, int holdability, boolean updt)
			throws SQLException {
		PreparedStatement result = null;
		if (query.trim().charAt(0) == '{') {
			if (holdability != EsqlRuntime.DEFAULT_HOLD) {
				result = con.prepareCall(query, type, concurrency, holdability);
			} else {
				// With the default holdability, a forward-only call uses the one-argument
				// prepareCall, so the configured concurrency is not passed.
				if (type != ResultSet.TYPE_FORWARD_ONLY) {
					result = con.prepareCall(query, type, concurrency);
				} else {
					result = con.prepareCall(query);
				}
			}
		} else {
			int intConc = concurrency;
			if (updt) {
				intConc = ResultSet.CONCUR_UPDATABLE;
			}
			if (holdability != EsqlRuntime.DEFAULT_HOLD) {
				result = con.prepareStatement(query, type, intConc, holdability);
			} else {
				result = con.prepareStatement(query, type, intConc);
			}
		}

		return result;
	}

	/**
	 * remove the registered runtime instance
	 * 
	 * @return the registered runtime instance
	 */
	public static Object remove() {
		return VelteraSystem.remove(EsqlRuntime.class);
	}

	/**
	 * test if the query is a SELECT type query
	 * 
	 * @param query
	 *            the str representing the SQL query
	 * @return <code>true</code> if the query is a SELECT type query
	 */
	public static boolean isSelect(String query) {
		// Leading blanks are trimmed, and the match is case-insensitive.
		return query.trim().toUpperCase().startsWith("SELECT");
	}

	/**
	 * test if the query is a DELETE or UPDATE type query
	 * 
	 * @param query
	 *            the str representing the SQL query
	 * @return <code>true</code> if the query is a DELETE or UPDATE type query
	 */
	public static boolean isDeleteUpdate(String query) {
		return query.trim().toUpperCase().startsWith("DELETE") || query.trim().toUpperCase().startsWith("UPDATE");

	}

	/**
	 * search the '?' operator in the sql statement
	 * 
	 * @param query
	 *            query to test
	 * @return <code>true</code> if this query contain '?' operator
	 */
	public static boolean hasParameters(String query) {
		// Any '?' in the text counts, wherever it appears.
		char[] ca = query.toCharArray();
		for (int i = 0; i < ca.length; i++) {
			if (ca[i] == '?') {
				return true;
			}
		}
		return false;
	}

	/**
	 * creates (or reload) one PREPARE
	 * 
	 * @param prepName
	 *            the identier of the PREPARE
	 * @return the correct PREPARE object
	 */
	public EsqlPrepare prepareFactory(String prepName, int type, int holdability) {
		EsqlPrepare result;

		if (prepName != null) {
			result = (EsqlPrepare) allPrepares.get(prepName);
			if (result == null) {
				result = new EsqlPrepare(prepName, type, holdability);
				allPrepares.put(prepName, result);
			}
		} else { // prepName == null
			result = new EsqlPrepare(prepName, type, holdability);
		}
		return result;
	}

	/**
	 * creates (or reload) one CURSOR
	 * 
	 * @param curName
	 *            the identifier of the cursor
	 * @return the correct EsqlCursor object
	 */
	public synchronized EsqlCursor cursorFactory(String curName, VelteraClass own) {
		EsqlCursor result = null;
		int end;

		if (curName != null) {
			end = allCursors.size();
			for (int i = 0; i < end; i++) {
				result = (EsqlCursor) allCursors.get(i);
				if (result.is(curName, own)) {
					return result;
				}
			}
			allCursors.addElement(result = new EsqlCursor(curName, cursorType, own));
		} else {
			// only a default Handle is created
			result = new EsqlCursor(curName, cursorType, own);
		}
		return result;
	}

	/**
	 * throw an SQLException with the correct data
	 * 
	 * @param nativeError
	 *            the number
	 * @param desc
	 *            the description of the error
	 * @throws SQLException
	 *             the exception object
	 */
	static void esqlError(int nativeError, String desc) throws SQLException {
		// simple! don't change the order of constants
		int i = 0;
		while (i < allErrors.length - 1) {
			if (i == nativeError) {
				break;
			}
			i++;
		}
		throw new SQLException(allErrors[i][1] + desc, allErrors[i][0], 32000 + nativeError);
	}

	/**
	 * clean the current SQLCA structure and link this class to the new structure
	 * 
	 * @param sqlca
	 *            the new SQLCA to link
	 */
	private void clearSqlca(CobolVar sqlca) {
		// Every later field write goes to the caller's area, so the link must happen first.
		SQLCA.link(sqlca);

		SQLCAID.set("SQLCA   ");
		SQLWARN.set("        ");

		// Always 320, the length declared for SQLCA.
		SQLCABC.set(SQLCA.getLength());

		SQLCODE.set(0);
		SQLSTATE.set("     ");
		SQLERRML.set(0);
		SQLERRMC.set("");
		for (int i = 1; i <= 6; i++) {
			SQLERRD.at(new int[] { i }).set(0);
		}
	}

	/**
	 * fill the sqlca structure with exception data
	 * 
	 * @param sqlex
	 *            the execption to be represented into sqlca
	 * @oaram sqlca the sqlca structure to modify
	 */
	void fillSqlca(SQLException sqlex, CobolVar sqlca) {
		if (sqlex == null) {
			return;
		}
		String state = sqlex.getSQLState();
		if (state == null) {
			// Placeholder so charAt(4) below always has five characters to read.
			state = "XXXXX";
		}
		SQLCA.link(sqlca);
		SQLSTATE.set(state);
		SQLERRMC.set(sqlex.getMessage());
		SQLERRML.set(Math.min(sqlex.getMessage().length(), 254));
		if (sqlex instanceof SQLWarning) {
			if (warnings) {
				SQLCODE.set(sqlex.getErrorCode());
			} else {
				SQLCODE.set(0); // default sqlcode in case of Warnings
			}

			SQLWARN0.set("W");

			// A state ending in '4' also raises SQLWARN1, as in "01004", the truncation state used
			// by dataTruncation.
			if (state.charAt(4) == '4') {
				SQLWARN1.set("W");
			}

		} else {
			int errCode = sqlex.getErrorCode();
			// A driver code of 0 would make the error look like success, so it becomes 99999. With
			// ".esql.error.negative" set, an error code of 942 becomes -942 and 0 becomes -99999.
			errCode = errorFact * ((errCode == 0) ? 99999 : errCode);
			SQLCODE.set(errCode);
		}
	}

	/**
	 * fill the sqlca structure with fetch data
	 * 
	 * @param fetchRc
	 *            the fetch RC code
	 * @oaram sqlca the sqlca structure to modify
	 */
	void fillSqlca(int fetchRc, CobolVar sqlca, EsqlCursor ec) {
		SQLWarning warn = null;
		if (warnings && ec != null) {
			warn = ec.getWarnings();
		}
		switch (fetchRc) {
		case 0:
			if (warn != null) {
				fillSqlca(warn, sqlca);
			}
			break;
		case -1:
			// no row returned
			SQLCA.link(sqlca);
			SQLCODE.set(SQL_NO_DATA_FOUND);
			break;
		case 1:
			// truncate character column
			SQLCA.link(sqlca);
			if (warn != null) {
				fillSqlca(warn, sqlca);
			} else {
				// With no driver warning available, the predefined "01004" warning with code 1004
				// is reported.
				fillSqlca(dataTruncation, sqlca);
			}
			break;
		default:
			if (Config.getProperty(".esql.value_too_many_rows", 0) == fetchRc) {
				SQLCA.link(sqlca);
				SQLCODE.set(fetchRc);
				break;
			} else {
				throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INTERNAL_ERROR, "fillSqlca I");
			}
		}
	}

	/**
	 * connect to the specified data source, with the specified user id and
	 * password
	 * 
	 * @param sqlca
	 *            the SQLCA to populate
	 * @param dataSource
	 *            the name of the database instance
	 * @param user
	 *            the user id
	 * @param passwd
	 *            the password
	 * @return <code>true</code> in case of success
	 */
	public boolean connect(CobolVar sqlca, String dataSource, String user, String passwd) {
		return connect(sqlca, dataSource, user, passwd, "DEFAULT");
	}

	/**
	 * connect to the specified data source, with the specified user id and
	 * password
	 * 
	 * @param sqlca
	 *            the SQLCA to populate
	 * @param dataSource
	 *            the name of the database instance
	 * @param user
	 *            the user id
	 * @param passwd
	 *            the password
	 * @param connName
	 *            the name by which will identify this connection
	 * @return <code>true</code> in case of success
	 */
	public synchronized boolean connect(CobolVar sqlca, String dataSource, String user, String passwd, String connName) {
		Connection conn;
		clearSqlca(sqlca);

		try {
			if (connectionPool.get(connName.toUpperCase()) != null) {
				esqlError(ESQL_ALREADY_CONNECTED, "");
			}

			String ds = Config.getProperty(".jdbc.datasource", null);
			boolean ac = Config.getProperty(".jdbc.autocommit", true);
			int idx;
			// A "user/password" form in the user field is split only when no password was given
			// and the '/' is not the first character. For example, "abc/xyz" gives user "abc" and
			// password "xyz".
			if ((passwd == null || passwd.length() == 0) && user != null && (idx = user.indexOf('/')) > 0) {

				// manage password into user field
				passwd = user.substring(idx + 1, user.length());
				user = user.substring(0, idx);
			}
			if (ds != null) {
				// datasource class in configuration file or environment string
				MyDataSource mds;
				try {
					mds = (MyDataSource) Class.forName(ds).newInstance();
				} catch (ClassNotFoundException ex) {
					// esqlError always throws, so the null assignments after it are never reached.
					esqlError(ESQL_INVALID_DATASOURCE, ds);
					mds = null;
				} catch (InstantiationException ex) {
					esqlError(ESQL_INVALID_DATASOURCE, ds);
					mds = null;
				} catch (IllegalAccessException ex) {
					esqlError(ESQL_INVALID_DATASOURCE, ds);
					mds = null;
				} catch (ClassCastException ex) {
					esqlError(ESQL_INVALID_DATASOURCE, ds);
					mds = null;
				}

				// getting connection from datasource
				conn = mds.connect(dataSource, user, passwd);
			} else {

				// driver and URL registration
				String driver = Config.getProperty(".jdbc.driver", "jdbc.odbc.JdbcOdbcDriver");
				String url = Config.getProperty(".jdbc.url", "jdbc:odbc:");
				// Per-connection keys use the name lower-cased and trimmed, for example
				// ".jdbc.driver.sales", and fall back to the global settings.
				if (!connName.equalsIgnoreCase("DEFAULT")) {
					driver = Config.getProperty(".jdbc.driver." + connName.toLowerCase().trim(), driver);
					url = Config.getProperty(".jdbc.url." + connName.toLowerCase().trim(), url);
				}
				try {
					Class.forName(driver);
				} catch (ClassNotFoundException ex) {
					esqlError(ESQL_INVALID_DRIVER, driver);
				}

				String tim = Config.getProperty(".jdbc.connection.login.timeout", null);
				if (tim != null) {
					// Parsed with Integer.parseInt, so a non-numeric value throws
					// NumberFormatException, which is not caught here.
					DriverManager.setLoginTimeout(Integer.parseInt(tim));
				}
				if (user != null && user.length() != 0 || passwd != null && passwd.length() != 0) {
					conn = DriverManager.getConnection(url + dataSource, user, passwd);
				} else {
					String pp = Config.getProperty(".jdbc.options", null);
					if (pp == null) {
						// creation of the URL connection
						conn = DriverManager.getConnection(url + dataSource);
					} else {
						StringTokenizer st = new StringTokenizer(pp, ",");
						Properties prop = new Properties();
						String key, value;
						int offs;
						while (st.hasMoreElements()) {
							key = st.nextToken();
							// Tokens without '=', or starting with '=', are dropped. "a=1,b,=2"
							// yields only a=1.
							if ((offs = key.indexOf('=')) > 0) {
								value = key.substring(offs + 1);
								key = key.substring(0, offs);
								prop.setProperty(key, value);
							}
						}
						// Informations like "pds=nulls,transident=ATM"
						// creation of the URL connection
						conn = DriverManager.getConnection(url + dataSource, prop);
					}
				}
			}
			currConn = conn;
			// The connection is made current before setAutoCommit. If that call fails, currConn is
			// already set but the name is not pooled.
			conn.setAutoCommit(ac);

			currName = connName;
			connectionPool.put(connName.toUpperCase(), conn);

			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * disconnect from the processor
	 * 
	 * @param sqlca
	 *            the SQLCA to populate
	 * @return <code>true</code> in case of success
	 */
	public boolean disconnect(CobolVar sqlca) {
		return disconnect(sqlca, true);
	}

	/**
	 * disconnect from the processor
	 * 
	 * @param sqlca
	 *            the SQLCA to populate
	 * @param all
	 *            true to disconnect all the connections, only the current
	 *            connection otherwise
	 * @return <code>true</code> in case of success
	 */
	public synchronized boolean disconnect(CobolVar sqlca, boolean all) {
		boolean result = true;

		clearSqlca(sqlca);

		try {
			if (all) { // DISCONNECT ALL
				if (connectionPool.isEmpty()) {
					esqlError(ESQL_CONN_NOT_FOUND, "");
				}
				for (Enumeration en = connectionPool.elements(); en.hasMoreElements();) {
					// Forced closing of all the connections into the pool
					((Connection) en.nextElement()).close();
				}
				connectionPool.clear();
				currConn = null;
				currName = null;
			} else { // DISCONNECT only the current connection in use
				if (currConn == null) {
					esqlError(ESQL_CONN_NOT_FOUND, "");
				}
				currConn.close();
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
	 * disconnect from the processor
	 * 
	 * @param sqlca
	 *            the SQLCA to populate
	 * @param connName
	 *            the name of the connection to disconnect
	 * @return <code>true</code> in case of success
	 */
	public synchronized boolean disconnect(CobolVar sqlca, String connName) {
		clearSqlca(sqlca);

		Connection conn = (Connection) connectionPool.get(connName.toUpperCase());

		try {
			if (conn == null) {
				esqlError(ESQL_CONN_NOT_FOUND, connName);
			}
			conn.close();

			connectionPool.remove(connName.toUpperCase());

			// forget the current connection if it was the one closed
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
	 * make the connection with the specified name the current one
	 * 
	 * @param sqlca
	 *            the SQLCA to populate
	 * @param connName
	 *            the name of the connection to use
	 */
	public synchronized boolean setConnection(CobolVar sqlca, String connName) {
		clearSqlca(sqlca);

		Connection conn = (Connection) connectionPool.get(connName.toUpperCase());

		try {
			if (conn == null) {
				esqlError(ESQL_CONN_NOT_FOUND, connName);
			} else if (conn != currConn) {
				currConn = conn;
				currName = connName;
			}
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * Only the strings "1" and "2" are recognised. Any other value, including null, keeps
	 * DEFAULT_HOLD.
	 */
	private int getHoldability(Object isHold) {
		int result = DEFAULT_HOLD;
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
	 * cursor association phase for the SELECT statement
	 * 
	 * @param curName
	 *            name of the cursor
	 * @param query
	 *            query
	 * @param isHold
	 *            Holdability can be: <code> HOLD_CURSORS_OVER_COMMIT = 1 </code> or
	 *            <code> CLOSE_CURSORS_AT_COMMIT = 2 </code>
	 * @param sqlca
	 *            SQLCA
	 * @return cursor handler
	 */
	public int declareStmt(CobolVar sqlca, String curName, String query, Object isHold, VelteraClass own) {
		return declareStmt(sqlca, curName, query, isHold, own, false);
	}
	
	/**
	 * The query is stored trimmed, so the checks on its first keyword see the keyword itself.
	 */
	public int declareStmt(CobolVar sqlca, String curName, String query, Object isHold, VelteraClass own, boolean updt) {
		clearSqlca(sqlca);
		EsqlCursor ec = cursorFactory(curName, own);
		ec.setQuery(query.trim());
		ec.setHoldability(getHoldability(isHold));
		if (updt) {
			ec.setUpdatable();
		}
		return ec.getHandle();
	}

	/**
	 * cursor association phase
	 * 
	 * @param curName
	 *            name of the cursor
	 * @param prep
	 *            the name of the PREPARE or the query itself
	 * @param isHold
	 *            true set cursor hold over commit
	 * @param sqlca
	 *            SQLCA
	 * @return cursor handler
	 */
	public int declare(CobolVar sqlca, String curName, Object prep, Object isHold, VelteraClass own) {
		clearSqlca(sqlca);
		EsqlCursor ec = cursorFactory(curName, own);

		ec.setHoldability(getHoldability(isHold));
		// An ObjectVar handle maps to the cursor name in allCursHndl, so closeCursor and free can
		// later find the cursor. Any mapping left from an earlier declare is replaced.
		if (prep instanceof ObjectVar) {
			Object obj = ((ObjectVar) prep).getId();
			if (allCursHndl.get(prep) != null) {
				allCursHndl.remove(prep);
			}
			if (curName != null) {
				allCursHndl.put(prep, curName);
			}
			if (obj instanceof EsqlPrepare) {
				ec.setPrepare((EsqlPrepare) obj);
			} else {
				try {
					esqlError(ESQL_INVALID_HANDLE, prep.toString());
				} catch (SQLException ex) {
					fillSqlca(ex, sqlca);
					return 0;
				}
			}
		} else {
			// A non-handle prep is taken by its text as a PREPARE name and created on demand with
			// the cursor's own type and holdability.
			ec.setPrepare(prepareFactory(prep.toString(), ec.getType(), ec.getHoldability()));
		}
		return ec.getHandle();
	}

	/**
	 * get the cursor handle for current veltera program
	 * 
	 * @param curName
	 *            the cursor name to go to find a handle
	 * @param own
	 *            the Veltera program to use cursor handle
	 * @return the cursor handle
	 */
	public synchronized int getCursorHandle(String curName, VelteraClass own) {
		EsqlCursor ec;
		int end = allCursors.size();

		for (int i = 0; i < end; i++) {
			ec = (EsqlCursor) allCursors.get(i);
			if (ec.is(curName, own)) {
				return ec.getHandle();
			}
		}
		// 0 means no cursor with that name is registered for this owner.
		return 0;
	}

	/**
	 * Throws IN006 when the handle holds no object or holds an object that is not an EsqlCursor.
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
	 * retrive a cursor
	 * 
	 * @param sqlca
	 *            SQLCA
	 * @param hndl
	 *            handle of the cursor
	 * @return <code>true</code> if cursor has been find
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
	 * close the current cursor
	 * 
	 * @param sqlca
	 *            SQLCA
	 * @param hndl
	 *            the handle to close
	 * @return <code>true</code> in case of success
	 */
	public boolean closeCursor(CobolVar sqlca, ObjectVar hndl) {
		clearSqlca(sqlca);

		try {
			EsqlCursor ec = getCursor(hndl);
			ec.close();

			if (allCursHndl.get(hndl) != null) {
				int end = allCursors.size();
				for (int i = 0; i < end; i++) {
					// The cursor is matched by name only; the first entry with that name is
					// removed, whatever its owner.
					if (((EsqlCursor) allCursors.get(i)).name.equals((String) allCursHndl.get(hndl))) {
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
	 * close the current cursor
	 * 
	 * @param sqlca
	 *            SQLCA
	 * @param curName
	 *            the cursor name to close
	 * @return <code>true</code> in case of success
	 */
	public synchronized boolean closeCursor(CobolVar sqlca, String curName, VelteraClass own) {
		clearSqlca(sqlca);

		try {
			EsqlCursor ec;
			int end = allCursors.size();

			for (int i = 0; i < end; i++) {
				ec = (EsqlCursor) allCursors.get(i);
				if (ec.is(curName, own)) {
					ec.close();

					allCursors.remove(i);

					return true;
				}
			}
			// An unknown cursor name is not treated as an error.
			return true;

		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * binds a column of the result set
	 * 
	 * @param cursHndl
	 *            the cursor handle
	 * @param val
	 *            val associated to column or parameter
	 * @param type
	 *            the type of the column to bind (SQL type)
	 * @param order
	 *            the order of the column to bind (1-based)
	 * @param ind
	 *            the equivalent variable for type indicator
	 * @return <code>true</code> in case of success
	 */
	public boolean bindCol(ObjectVar cursHndl, CobolVar val, int type, int order, NumericVar ind, NumericVar len) {
		try {
			EsqlCursor ec = getCursor(cursHndl);
			ec.bindCol(val, type, order, ind, len);
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	/**
	 * set a prepared statemen I/O parameter
	 * 
	 * @param val
	 *            val associated to column
	 * @param type
	 *            the type of the column to bind (SQL type)
	 * @param order
	 *            the order of the parameter to bind
	 * @return <code>true</code> in case of success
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
	 * open one cursor
	 * 
	 * @oaram sqlca the SQLCA to populate
	 * @param cursHndl
	 *            the cursor handle
	 * @return <code>true</code> in case of success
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
	 * execute one prepared statement
	 * 
	 * @param sqlca
	 *            the SQLCA to populate
	 * @param cursHndl
	 *            thandle of the statement
	 * @return <code>true</code> in case of success
	 */
	public boolean execute(CobolVar sqlca, ObjectVar cursHndl) {
		clearSqlca(sqlca);
		EsqlCursor ec = null;

		try {
			if (currConn == null) {
				esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
			}
			ec = getCursor(cursHndl);
			if (ec == null) {
				esqlError(ESQL_INVALID_HANDLE, ": Execute");
			}

			ec.open(currConn);
			if (ec.isSelect()) {
				fillSqlca(ec.fetch(1, true, SQL_SUCCESS), sqlca, ec);

				int nD = Config.getProperty(".esql.value_sqlcode_on_no_data", 0);

				// in this case arrives normal at +100 code, shift it!
				if (SQLCODE.toint() == SQL_NO_DATA_FOUND && nD != 0) {
					SQLCODE.set(nD);
				} else {
					int tM = Config.getProperty(".esql.value_too_many_rows", 0);
					// A second successful fetch means more than one row matched. It is only
					// attempted when ".esql.value_too_many_rows" is set.
					if (tM != 0 && ec.fetch(1, false, SQL_SUCCESS) == 0) {
						SQLCODE.set(tM);
					}
				}
			} else {
				if (warnings) {
					fillSqlca(ec.getWarnings(), sqlca);
				}

				SQLCA.link(sqlca);
				SQLERRD.at(new int[] { 3 }).set(ec.getRowCount());
				// A DELETE or UPDATE that touches no rows is reported with the configured no-data
				// code, if one is set.
				if (ec.isDeleteUpdate() == true && ec.getRowCount() == 0) {
					int nD = Config.getProperty(".esql.value_sqlcode_on_no_data", 0);
					if (nD != 0) {
						SQLCODE.set(nD);
					}
				}
			}

			// Null reporting only replaces a clean result, so it never hides an error, warning or
			// no-data code.
			if (SQLCODE.num().compareTo(EsqlRuntime.ZERO.num()) == 0) {

				// report NULL values found in the result
				if (ec.hasNullResult()) {
					setCodeNull();
				}
			}
			ec.close();
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			if (ec != null) {
				try {
					ec.close();
				} catch (SQLException closeEx) {
				}
			}
			return false;
		}
	}

	/**
	 * fetch rows of one cursor
	 * 
	 * @param sqlca
	 *            the SQLCA to populate
	 * @param cursHndl
	 *            the cursor handle
	 * @return <code>true</code> in case of success
	 */
	public boolean fetch(CobolVar sqlca, ObjectVar cursHndl, int type) {
		clearSqlca(sqlca);

		try {
			EsqlCursor ec = getCursor(cursHndl);
			fillSqlca(ec.fetch(type, true, SQL_SUCCESS), sqlca, ec);
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * fetch rows of one cursor, setting the configured SQLCODE at the end of data
	 * 
	 * @param sqlca
	 *            the SQLCA to populate
	 * @param cursHndl
	 *            the cursor handle
	 * @return <code>true</code> in case of success
	 */
	public boolean fetchInto(CobolVar sqlca, ObjectVar cursHndl, int type) {
		clearSqlca(sqlca);
		try {
			EsqlCursor ec = getCursor(cursHndl);
			int nD = Config.getProperty(".esql.value_sqlcode_on_no_data", 0);
			// The no-data substitution reads the cursor's end state after this fetch. The setting
			// is read once, before the fetch.
			fillSqlca(ec.fetch(type, true, SQL_SUCCESS), sqlca, ec);
			// in this case arrives normal at +100 code, shift it!
			if (nD != 0 && ec.isCursorOutEnd()) {
				SQLCODE.set(nD);
			}
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

	/**
	 * query preparation
	 * 
	 * @param sqlca
	 *            the SQLCA to populate
	 * @param name
	 *            the name of the PREPARE
	 * @param stat
	 *            the query to prepare
	 */
	public boolean prepare(CobolVar sqlca, Object name, String stat) {
		clearSqlca(sqlca);

		try {
			if (currConn == null) {
				esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
			}
			EsqlPrepare p;
			// A handle variable gets a new unnamed PREPARE stored in it; any other name goes
			// through the named cache.
			if (name instanceof ObjectVar) {
				p = prepareFactory(null, cursorType, EsqlRuntime.DEFAULT_HOLD);
				((ObjectVar) name).setId(p);
			} else
				p = prepareFactory(name.toString(), cursorType, EsqlRuntime.DEFAULT_HOLD);
			p.setQuery(currConn, stat);

			EsqlPrepare pre = (EsqlPrepare) allPrepares.get(name);
			// Also caches the PREPARE under the name object itself, which lets free find
			// handle-based PREPAREs by their ObjectVar.
			if (pre == null)
				allPrepares.put(name, p);
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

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

	// ------- SERVICES for the STATEMENT processing

	/**
	 * method for preparing statement parameters
	 * 
	 * @param st
	 *            a statement (callable or preparated)
	 * @param params
	 *            the vector of paramaters of this statement
	 */
	public static void setParams(PreparedStatement st, Vector params) throws SQLException {
		int end = params.size();
		EsqlHostVar hv;

		int i;
		// The kept-spaces mode defaults to 1 and is passed to every host variable.
		int trimType = Config.getProperty(".jdbc.kept_spaces", 1);
		for (i = 1; i < end; i++) {
			if ((hv = (EsqlHostVar) params.get(i)) == null) {
				break;
			}
			hv.fromVar(i, st, trimType);
		}

		if (st instanceof CallableStatement) {
			CallableStatement cst = (CallableStatement) st;
			EsqlHostVar hvOut;
			for (i = 1; i < end; i++) {
				if ((hvOut = (EsqlHostVar) params.get(i)) == null) {
					break;
				}
				hvOut.regOutVar(i, cst);
			}
		}
	}

	/**
	 * method for preparing statement parameters after the execution
	 * 
	 * @param hstmt
	 *            a callable statement
	 * @param params
	 *            the vector of paramaters delegate to the host vars
	 * @return <code>true</code> if there is truncation of some character
	 */
	public static boolean fillHostVars(CallableStatement hstmt, Vector params) throws SQLException {
		boolean result = false;
		int end = params.size();
		EsqlHostVar hv;

		for (int i = 1; i < end; i++) {
			if ((hv = (EsqlHostVar) params.get(i)) == null) {
				break;
			}
			// Every variable is filled even after a truncation; the flag accumulates over all of
			// them.
			result |= hv.toVar(i, hstmt);
		}

		return result;
	}

	/**
	 * method for preparing statement parameters after the execution
	 * 
	 * @param hstmt
	 *            a result set
	 * @param params
	 *            the vector of paramaters delegate to the host vars
	 * @return <code>true</code> if there is truncation of some character
	 */
	public static boolean fillHostVars(ResultSet hstmt, Vector params) throws SQLException {
		boolean result = false;
		int end = params.size();
		EsqlHostVar hv;

		for (int i = 1; i < end; i++) {
			if ((hv = (EsqlHostVar) params.get(i)) == null) {
				break;
			}
			result |= hv.toVar(i, hstmt);
		}

		return result;
	}

	/**
	 * method for setting code NULL found
	 * 
	 * @param params
	 *            the vector of paramaters delegate to the host vars
	 * @return <code>true</code> if code null is WITHOUT indicator
	 */
	static boolean searchNullWithoutInd(Vector params) throws SQLException {
		boolean result = false;
		int end = params.size();
		EsqlHostVar hv;

		for (int i = 1; !result && i < end; i++) {
			if ((hv = (EsqlHostVar) params.get(i)) == null) {
				break;
			}

			result = hv.isResultNull();
		}

		return result;
	}

	/**
	 * provide the execution of the CallableStatement
	 * 
	 * @param query
	 *            the query to send
	 * @param args
	 *            host variables and their indicators, in pairs
	 * @oaram sqlca the SQLCA to populate
	 * @return <code>true</code> in case of success
	 */
	public boolean procedure(CobolVar sqlca, String query, CobolVar[] args) {
		EsqlHostVar hv;
		EsqlCursorHndl[] curs = null;
		EsqlHostVar[] vars = null;

		clearSqlca(sqlca);
		boolean trunc = false;
		Vector params = null;
		CallableStatement cs = null;

		try {
			if (currConn == null) {
				esqlError(ESQL_INVALID_SEQUENCE, ": Missing connection");
			}
			cs = currConn.prepareCall(query);

			// run preparation actions
			if (args != null && args.length > 0) {
				params = new Vector();
				params.addElement(null);
				for (int i = 0, j = 0; i < args.length; j++) {

					params.addElement(hv = new EsqlHostVar(args[i], 0, j + 1, (NumericVar) args[i + 1], null));
					i += 2;
				}
				setParams(cs, params);
			}
			// execute callable statement
			cs.executeUpdate();

			if (params != null) {
				// restore string parameters
				trunc = fillHostVars(cs, params);
				if (trunc) {
					// Truncation takes priority over the null check, so only one of the two codes
					// is reported.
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
	 * Stores the new handle number in the host variable and returns the same number.
	 */
	public int allocate(ObjectVar hostVar, VelteraClass own, int sqlType) {
		EsqlCursorHndl ec = new EsqlCursorHndl(cursorType, sqlType, own);
		hostVar.set(ec.getHandle());
		return ec.getHandle();
	}

	/**
	 * Only a PREPARE cached under this handle is closed and forgotten, along with any cursor
	 * declared on it. Close errors are ignored, and the handle is always freed. Always returns 0.
	 */
	public int free(ObjectVar hostVar) {
		EsqlPrepare ret = (EsqlPrepare) allPrepares.get(hostVar);
		if (ret != null) {
			try {
				EsqlCursor ec = null;
				if (allCursHndl.get(hostVar) != null) {

					int end = allCursors.size();
					for (int i = 0; i < end; i++) {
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
			} catch (SQLException ex) {
			}
		}
		hostVar.free();
		return 0;
	}

	/**
	 * Reads the current connection of the registered runtime, creating the runtime if none exists.
	 */
	public static Connection getCurrConnection() {
		return get().currConn;
	}

	/**
	 * update a column of the current row of the cursor
	 * 
	 * @param cursHndl
	 *            the cursor handle
	 * @param name
	 *            the name of the column
	 * @param type
	 *            the type of the column (SQL type)
	 */
	public boolean rsUpdateCol(CobolVar sqlca, ObjectVar cursHndl, String name, CobolVar val, int type, int order,
			NumericVar ind, NumericVar len) {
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

	public boolean rsUpdateNull(CobolVar sqlca, ObjectVar cursHndl, String colName) {
		try {
			EsqlCursor ec = getCursor(cursHndl);
			ec.updateNull(colName);
			return true;
		} catch (SQLException ex) {
			fillSqlca(ex, sqlca);
			return false;
		}
	}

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
	 * The code defaults to 1405 and can be set with ".esql.value_sqlcode_on_null".
	 */
	public void setCodeNull() {
		final int codeNull = Config.getProperty(".esql.value_sqlcode_on_null", 1405);
		SQLCODE.set(codeNull);
		SQLERRMC.set("velteRa Compatibily Error: column/columns at null value!");
	}

	static {
		// 1007 is ResultSet.CONCUR_READ_ONLY.
		concurrency = Config.getProperty(".jdbc.cursor.concurrency", 1007);
		errorFact = Config.getProperty(".esql.error.negative", false) ? -1 : 1;
		warnings = Config.getProperty(".esql.warnings", false);
		// Built from allErrors row 18, ESQL_DATA_TRUNCATION, with vendor code 1004.
		dataTruncation = new SQLWarning(allErrors[ESQL_DATA_TRUNCATION][1], allErrors[ESQL_DATA_TRUNCATION][0],
				1004);
	}

	public EsqlRuntime() {
		super();
		// 2 selects scroll-insensitive and 3 scroll-sensitive. Any other value, including the
		// default 1, selects forward-only.
		switch (Config.getProperty(".jdbc.cursor.type", CURS_FORWARD_ONLY)) {
		case CURS_SCROLL_INSENSITIVE:
			cursorType = ResultSet.TYPE_SCROLL_INSENSITIVE;
			break;
		case CURS_SCROLL_SENSITIVE:
			cursorType = ResultSet.TYPE_SCROLL_SENSITIVE;
			break;
		default:
			cursorType = ResultSet.TYPE_FORWARD_ONLY;
			break;
		}
	}
}
