/*
 * Holds the embedded SQL state of one run unit: a pool of JDBC connections with one current
 * connection, and cursors and prepared statements reached through integer handles. connect opens a
 * connection through a configured MyDataSource class or through DriverManager, using Config
 * settings, stores it and makes it current. open, execute, prepare, procedure, commit and rollback
 * then act on that current connection, while fetch, close and the update methods find their cursor
 * by handle. Most operations first clear the sqlca chunk and, on an SQLException, fill sqlca from
 * it and return false instead of throwing. tidy ends and closes every pooled connection at stop
 * run.
 */
package com.cymevel.vcobol.esql;

import com.veltera.rts.Config;
import com.veltera.rts.HandlesManager;
import com.cymevel.vcobol.memory.Chunk;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class ESQLRunUnit implements ESQLConst{
	/**
	 * Pairs a connection with its id exactly as the caller spelled it, plus a context object that
	 * callers set through setContext or putContext.
	 */
	private static class ConnectionAndContext implements VConnectionContext {
		final Connection conn;
		final String ID;
		Object ctx;

		ConnectionAndContext(Connection conn, String ID) {
			this.conn = conn;
			this.ID = ID;
		}

		@Override
		public String getID() {
			return ID;
		}

		@Override
		public Connection getConnection() {
			return conn;
		}

		@Override
		public void setContext(Object ctx) {
			this.ctx = ctx;
		}

		@Override
		public Object getContext() {
			return ctx;
		}
	}

	/**
	 * One handle table serves both cursors and prepared statements, so an integer handle may point
	 * to either kind; getCursor and declare check the type of what a handle returns.
	 */
	final HandlesManager handles = new HandlesManager(100);	/* For Cursors & Prepare */
	/**
	 * connect, both disconnect methods and setConnection(Chunk, String) key this map by the
	 * upper-cased id. setConnection(String, Connection) and getConnCtx use the id exactly as
	 * passed, so they only meet those entries when the caller passes it upper-cased.
	 */
	private Hashtable<String, VConnectionContext> connectionPool = new Hashtable<String, VConnectionContext>();	/* Connections */
	/**
	 * The connection that open, execute, prepare, procedure, commit and rollback use; it is null
	 * after that connection is disconnected or removed, and those methods then report
	 * ESQL_INVALID_SEQUENCE.
	 */
	private VConnectionContext currConn;

	/**
	 * Keyed by prepare name; prepare may also key it by an ESQLDataHolder object.
	 */
	private Hashtable<Object,ESQLPrepare> allPrepares = new Hashtable<Object,ESQLPrepare>();
	/**
	 * Only named cursors are kept here, so that declaring the same name and owner again returns
	 * the same cursor object.
	 */
	private Vector<ESQLCursor> allCursors = new Vector<ESQLCursor>();

	/**
	 * For each pooled connection, a .jdbc.on_stop_run value of "commit" or "rollback" (any case)
	 * decides the ending. If it is unset, the connection is rolled back only when autocommit is
	 * off, and if autocommit cannot be read it is rolled back. Errors from commit, rollback and
	 * close are ignored, so every connection still gets its close call. The pool map itself is
	 * left as it was.
	 */
	public void tidy() {
		Enumeration<VConnectionContext> en = connectionPool.elements();
		while (en.hasMoreElements()) {
			Connection conn = en.nextElement().getConnection();
			boolean ac;
			String ds = null;
			try {
				ac = conn.getAutoCommit();
				ds = Config.getProperty(".jdbc.on_stop_run", null);
				if (ds == null && !ac) ds="rollback";
			} catch (SQLException ex) {
				ds="rollback";
			}
			if (ds != null) {
				if (ds.equalsIgnoreCase("commit")) {
					try { conn.commit(); } catch (SQLException ex) {}
				} else if (ds.equalsIgnoreCase("rollback")) {
					try { conn.rollback(); } catch (SQLException ex) {}
				}
			}
			try { conn.close(); } catch (SQLException ex) {}
		}
	}

	/**
	 * Installs a connection built outside connect under the id as given and makes it current;
	 * passing null removes that entry and clears the current connection if it was that entry.
	 * Returns the connection previously stored under the id, or null.
	 */
	public Connection setConnection(String id, Connection connection) {
		VConnectionContext oldCac = connectionPool.get(id);
		Connection oldConnection;

		if (oldCac == null) oldConnection = null;
		else oldConnection = oldCac.getConnection();
		if (connection == null) {
			if (oldCac != null) connectionPool.remove(id);
			if (oldCac == currConn) currConn = null;
		} else {
			connectionPool.put(id, currConn = new ConnectionAndContext(connection, id));
		}
		return oldConnection;
	}

	/**
	 * Fails with ESQL_ALREADY_CONNECTED when the upper-cased id is already pooled. esqlError
	 * raises an SQLException here that the catch at the end turns into sqlca contents, and the
	 * method then returns null. On success the new connection becomes current.
	 */
	protected synchronized ConnectionAndContext connect( Chunk sqlca, String dsn, String usr, String pwd, String id) {
		ESQL.clearSqlca( sqlca);
		ConnectionAndContext result;
		try {
			if (connectionPool.get(id.toUpperCase()) != null) ESQL.esqlError( ESQL_ALREADY_CONNECTED, "");
			String ds;
			ds = Config.getProperty(".jdbc.datasource", null);
			boolean ac = Config.getProperty(".jdbc.autocommit", true);
			int idx;
			// A user given as "name/secret" with no password is split into user "name" and
			// password "secret"; a slash in first position (idx 0) is not split.
			if ((pwd == null || pwd.length() == 0) && usr != null
					&& (idx = usr.indexOf('/')) > 0) {
				pwd = usr.substring(idx + 1, usr.length());
				usr = usr.substring(0, idx);
			}
			Connection conn;
			if (ds != null) {
				MyDataSource mds = null;
				try {
					// The configured class is created through its no-arg constructor, and any of
					// the four failures below is reported as ESQL_INVALID_DATASOURCE with the
					// class name.
					mds = (MyDataSource) Class.forName( ds).newInstance();
				} catch( java.lang.ClassNotFoundException ex) {
					ESQL.esqlError( ESQL_INVALID_DATASOURCE, ds);
				} catch( java.lang.InstantiationException ex) {
					ESQL.esqlError( ESQL_INVALID_DATASOURCE, ds);
				} catch( java.lang.IllegalAccessException ex) {
					ESQL.esqlError( ESQL_INVALID_DATASOURCE, ds);
				} catch( java.lang.ClassCastException ex) {
					ESQL.esqlError( ESQL_INVALID_DATASOURCE, ds);
				}
				conn = mds.connect( dsn, usr, pwd);
			} else {
				// Defaults apply to the DEFAULT id; any other id can override them, for example id
				// " Sales " reads .jdbc.driver.sales and .jdbc.url.sales and falls back to the
				// defaults when those are absent.
				String driver = Config.getProperty(".jdbc.driver", "jdbc.odbc.JdbcOdbcDriver");
				String url = Config.getProperty( ".jdbc.url", "jdbc:odbc:");
				if (!id.equalsIgnoreCase("DEFAULT")) {
					driver = Config.getProperty(".jdbc.driver." + id.toLowerCase().trim(), driver);
					url = Config.getProperty(".jdbc.url." + id.toLowerCase().trim(), url);
				}
				// Loading the driver class by name lets a JDBC driver register itself with
				// DriverManager before getConnection is called.
				try { Class.forName(driver); }
				catch( java.lang.ClassNotFoundException ex) {ESQL.esqlError( ESQL_INVALID_DRIVER, driver);}
				String tim = Config.getProperty( ".jdbc.connection.login.timeout", null);
				// The value is in seconds and is set on DriverManager, so it affects every later
				// DriverManager login in the JVM.
				if( tim != null) DriverManager.setLoginTimeout( Integer.parseInt( tim));
				// With neither user nor password, optional .jdbc.options gives comma-separated
				// key=value pairs; a token with no '=' or starting with '=' is dropped, so
				// "a=1,b,=c" yields only a=1. The URL is always url followed by dsn, for example
				// "jdbc:odbc:" + "mydb".
				if ((usr == null || usr.length() == 0)
						&& (pwd == null || pwd.length() == 0)) {
					String pp = Config
							.getProperty(".jdbc.options", null);
					if (pp == null)
						conn = DriverManager
								.getConnection(url + dsn);
					else {
						StringTokenizer st;
						st = new StringTokenizer(pp, ",");
						Properties prop = new Properties();
						while (st.hasMoreElements()) {
							String key = st.nextToken();
							int offs;
							if ((offs = key.indexOf('=')) > 0) {
								String value = key.substring(offs + 1);
								key = key.substring(0, offs);
								prop.setProperty(key, value);
							}
						}
						conn = DriverManager.getConnection(url + dsn, prop);
					}
				} else {
					conn = DriverManager.getConnection(url + dsn, usr, pwd);
				}
			}
			// The .jdbc.autocommit setting, true by default, applies to both the data source path
			// and the DriverManager path.
			conn.setAutoCommit( ac);
			// The map key is upper-cased but the context keeps the original id; the disconnect
			// methods upper-case getID() again to find the key.
			connectionPool.put( id.toUpperCase(), result = new ConnectionAndContext( conn,id));
			currConn = result;
		} catch( SQLException ex) {
			result = null;
			ESQL.fillSqlca( ex, sqlca);
		}
		return result;
	}

	/**
	 * conCtx must be a ConnectionAndContext, the type that connect and setConnection create.
	 */
	public synchronized boolean putContext(Object conCtx, Object ctx) {
		((ConnectionAndContext) conCtx).ctx = ctx;
		return true;
	}

	/**
	 * With all set, every pooled connection is closed, and an empty pool reports
	 * ESQL_CONN_NOT_FOUND. A close failure stops the loop before the pool is cleared. Without all,
	 * only the current connection is closed and removed.
	 */
	protected synchronized boolean disconnect( Chunk sqlca, boolean all) {
		ESQL.clearSqlca( sqlca);
		try {
			if (all) {
				if (connectionPool.isEmpty()) ESQL.esqlError(ESQL_CONN_NOT_FOUND, "");
				Enumeration<VConnectionContext> en = connectionPool.elements();
				while (en.hasMoreElements()) en.nextElement().getConnection().close();
				connectionPool.clear();
				currConn = null;
			} else {
				if(currConn == null) {
					ESQL.esqlError(ESQL_CONN_NOT_FOUND, "");
				}
				currConn.getConnection().close();
				connectionPool.remove( currConn.getID().toUpperCase());
				currConn = null;
			}
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
		return true;
	}

	/**
	 * Closes and removes the connection with the given id in any case, and clears the current
	 * connection when it was that one.
	 */
	protected synchronized boolean disconnect( Chunk sqlca,String id) {
		ESQL.clearSqlca( sqlca);
		VConnectionContext conCtx = connectionPool.get( id.toUpperCase());
		try {
			if( conCtx == null) ESQL.esqlError( ESQL_CONN_NOT_FOUND, id);
			conCtx.getConnection().close();
			connectionPool.remove( id.toUpperCase());
			if( conCtx == currConn) currConn = null;
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
		return true;
	}

	/**
	 * Returns the map's live values view, not a copy.
	 */
	protected synchronized Collection<VConnectionContext> getAllConnCtx() {
		return connectionPool.values();
	}

	/**
	 * Drops an entry without closing its connection. A null argument means the current connection,
	 * and only that path also clears currConn.
	 */
	protected synchronized void removeConnCtx(VConnectionContext connCtx) {
		if( connCtx == null) {
			connCtx = currConn;
			currConn = null;
		}
		connectionPool.remove( connCtx.getID().toUpperCase());
	}

	/**
	 * A null id means the current connection; a non-null id is looked up as given, without
	 * upper-casing. Either miss reports ESQL_CONN_NOT_FOUND.
	 */
	protected synchronized VConnectionContext getConnCtx(String id)
			throws SQLException {
		VConnectionContext result;
		if( id == null) result = currConn;
		else result = connectionPool.get( id);
		if( result == null) ESQL.esqlError( ESQL_CONN_NOT_FOUND, id);
		return result;
	}

	//
	// DECLARE (type)
	//
	protected int declareStmt( Chunk sqlca, String curName, String query, int isHold, Object own, boolean updt) {
		// Binds a cursor (the existing one for this name and owner, or a new one) to a fixed query
		// text with its surrounding spaces trimmed, and returns the cursor handle.
		ESQL.clearSqlca( sqlca);
		ESQLCursor ec = cursorFactory( curName, own);
		ec.setQuery( query.trim());
		ec.setHoldability( ESQL.getHoldability( isHold));
		if( updt) ec.setUpdatable();
		return ec.getHandle();
	}

	//
	// DECLARE( host var)
	//
	protected int declare( Chunk sqlca, String name, Object prep, int isHold, Object own) {
		// prep is either an ESQLDataHolder holding a handle that prepare created, or any other
		// object whose text names a prepare that is reused or created. A handle that does not lead
		// to an ESQLPrepare fills sqlca and returns 0.
		ESQL.clearSqlca( sqlca);
		ESQLCursor ec = cursorFactory( name, own);
		ec.setHoldability( ESQL.getHoldability( isHold));
		if( prep instanceof ESQLDataHolder) {
			Object obj = handles.getObject( ((ESQLDataHolder)prep).getInteger());
			if( obj instanceof ESQLPrepare) {
				ec.setPrepare( (ESQLPrepare)obj);
			} else {
				try {
					ESQL.esqlError( ESQL_INVALID_HANDLE, prep.toString());
				} catch( SQLException ex) {
					ESQL.fillSqlca(ex,sqlca);
					return 0;
				}
			}
		} else {
			ec.setPrepare( prepareFactory( prep.toString(), ec.getType(), ec.getHoldability()));
		}
		return ec.getHandle();
	}

	/**
	 * Named cursors are matched by name and owner through is() and are tracked in allCursors. A
	 * null name always gives a new cursor that is not tracked.
	 */
	protected synchronized ESQLCursor cursorFactory( String curName, Object own) {
		ESQLCursor result = null;
		if (curName != null) {
			int end = allCursors.size();
			for (int i = 0; i < end; i++) {
				if ((result = allCursors.get(i)).is(curName, own)) {
					return result;
				}
			}
			result = new ESQLCursor(this, curName, ESQL.cursorType, own);
			allCursors.add(result);
		} else {
			result = new ESQLCursor(this, curName, ESQL.cursorType, own);
		}
        return result;
    }

	/**
	 * Slot 0 of params is a null placeholder, so index i equals the JDBC parameter index, starting
	 * at 1. The loop stops at the end or at the first later null, and the result is true if any
	 * toVar call returned true, which procedure treats as truncation.
	 */
	protected static boolean fillHostVars( CallableStatement hstmt,
            Vector<ESQLHostVar> params)
			throws SQLException {
		boolean result = false;
		ESQLHostVar hv;
		int end = params.size();
		for (int i = 1; i < end && (hv = params.get(i)) != null; i++) {
			result |= hv.toVar(i, hstmt);
		}
		return result;
	}

	/**
	 * Stops at the first host variable whose isResultNull() is true.
	 */
	static boolean searchNullWithoutInd(Vector<ESQLHostVar> params) throws SQLException {
		boolean result = false;
		ESQLHostVar hv;
		int end = params.size();
		for (int i = 1; i < end && !result && (hv = params.get(i)) != null; i++) {
            result = hv.isResultNull();
		}
		return result;
	}

	/**
	 * args holds pairs of value and indicator: args[0] and args[1] become host variable 1, and
	 * args[2] and args[3] become host variable 2. Input values are set and output parameters
	 * registered before executeUpdate, and outputs are read back afterwards. The statement is
	 * closed in the finally block whether the call succeeds or not.
	 */
	protected boolean procedure( Chunk sqlca, String query, boolean sqlNullImpliesError, ESQLDataHolder[] args) {
		Vector<ESQLHostVar> params = null;
		boolean trunc = false;
		CallableStatement cs = null;
		ESQL.clearSqlca( sqlca);
		try {
			if( currConn == null) ESQL.esqlError( ESQL_INVALID_SEQUENCE, ": Missing connection");
			cs = currConn.getConnection().prepareCall( query);
			if (args != null && args.length > 0) {
				params = new Vector<ESQLHostVar>();
				params.addElement(null);
				for (int i = 0, j = 0; i < args.length; i += 2, j++) {
					params.addElement(new ESQLHostVar(this, args[i], j + 1,
							args[i + 1]));
				}
				setParams(cs, params);
			}
			cs.executeUpdate();
			if (params != null) {
				trunc = fillHostVars(cs, params);
				if (trunc) {
					ESQL.fillSqlca(1, sqlca, null);
				} else if (sqlNullImpliesError) {
					if (searchNullWithoutInd(params)) {
						ESQL.setCodeNull(sqlca);
					}
				}
			}
			return true;
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		} finally {
			try { if( cs != null) cs.close(); } catch( SQLException e) {}
		}
	}

	/**
	 * Runs a declared statement once on the current connection and closes its cursor again. For a
	 * SELECT, the first row is fetched into the bound columns. When .esql.value_too_many_rows is
	 * non-zero and a second fetch also succeeds, that value is written as the sqlca code, for
	 * example -811.
	 */
	protected boolean execute( Chunk sqlca, int cursHndl, boolean sqlNullImpliesError) {
		ESQL.clearSqlca( sqlca);
		ESQLCursor ec = null;
		try {
			if( currConn == null) ESQL.esqlError( ESQL_INVALID_SEQUENCE, ": Missing connection");
			ec = getCursor( cursHndl);
			if( ec == null) ESQL.esqlError( ESQL_INVALID_HANDLE, ": Execute");
			ec.open( currConn.getConnection());
			if( ec.isSelect()) {
				int tM = Config.getProperty( ".esql.value_too_many_rows", 0);
				ESQL.fillSqlca( ec.fetch( ESQLCursor.SQL_FETCH_NEXT, true, 0), sqlca, ec);
				if( tM != 0 && ec.fetch( ESQLCursor.SQL_FETCH_NEXT, false, 0) == ESQLCursor.SQL_FETCH_OK) ESQL.fillSqlca( tM, sqlca, ec);
			} else {
				// For statements other than SELECT, warnings are copied only when ESQL.warnings is
				// set, and the affected row count goes to sqlca errd entry 3.
				if( ESQL.warnings) ESQL.fillSqlca( ec.getWarnings(), sqlca);
				ESQL.setSqlcaErrd( sqlca, 3, ec.getRowCount());
			}
			// A null result without an indicator becomes the null code only if no other code was
			// set first.
			if (ESQL.getSqlcaCode(sqlca) == 0 && sqlNullImpliesError
					&& ec.hasNullResult()) {
				ESQL.setCodeNull(sqlca);
			}
			ec.close();
			return true;
		} catch( SQLException ex) {
			try { if( ec != null) ec.close(); } catch( SQLException e) {}
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
	}

	/**
	 * Failures are reported only through the return value; sqlca is not touched.
	 */
	protected boolean bindCol( int cursHndl, ESQLDataHolder val, ESQLDataHolder ind, int colNum) {
		try {
			ESQLCursor ec = getCursor( cursHndl);
			ec.bindCol( val, colNum, ind);
			return true;
		} catch( SQLException ex) {return false;}
	}

	protected boolean setParamCol( int cursHndl, ESQLDataHolder val, ESQLDataHolder ind, int colNum) {
		try {
			ESQLCursor ec = getCursor( cursHndl);
			ec.setParam( val, colNum, ind);
			return true;
		} catch( SQLException ex) {return false;}
	}

	/**
	 * .jdbc.kept_spaces (default 1) is passed to every fromVar call as the trim mode. For a
	 * CallableStatement, all inputs are set before any output parameter is registered.
	 */
	protected static void setParams( PreparedStatement st, Vector<ESQLHostVar> params) throws SQLException {
		ESQLHostVar hv;
		int end = params.size();
		int trimType = Config.getProperty(".jdbc.kept_spaces", 1);
		for( int i = 1; i < end && (hv=params.get(i)) != null; i++) {
			hv.fromVar( i, st, trimType);
		}
		if (st instanceof CallableStatement) {
			for (int i = 1; i < end
					&& (hv = params.get(i)) != null; i++) {
				hv.regOutVar(i, (CallableStatement) st);
			}
		}
	}

	/**
	 * An unknown handle, or a handle that holds a prepare instead of a cursor, reports
	 * ESQL_INVALID_HANDLE.
	 */
	private ESQLCursor getCursor( int hndl) throws SQLException {
		ESQLCursor result = null;
		try {
			result = (ESQLCursor) handles.getObject( hndl);
			if( result == null) ESQL.esqlError( ESQL_INVALID_HANDLE, ""+hndl);
		} catch( ClassCastException ex) {ESQL.esqlError( ESQL_INVALID_HANDLE, ""+handles.getObject( hndl));}
		return result;
	}

	protected boolean open( Chunk sqlca, int cursHndl) {
		ESQL.clearSqlca( sqlca);
		try {
			if( currConn == null) ESQL.esqlError( ESQL_INVALID_SEQUENCE, ": Missing connection");
			ESQLCursor ec = getCursor( cursHndl);
			ec.open( currConn.getConnection());
			if( ESQL.warnings) ESQL.fillSqlca( ec.getWarnings(), sqlca);
			return true;
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
	}

	protected boolean fetch( Chunk sqlca, int cursHndl, int type) {
		ESQL.clearSqlca( sqlca);
		try {
			ESQLCursor ec = getCursor( cursHndl);
			ESQL.fillSqlca( ec.fetch( type, true, 0), sqlca, ec);
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
		return true;
	}

	/**
	 * An ESQLDataHolder name gets an unnamed prepare whose new handle is written back into the
	 * holder. Any other name reuses or creates the prepare stored under its text. The statement is
	 * then prepared on the current connection, and allPrepares keeps the first prepare stored
	 * under a given name key.
	 */
	protected boolean prepare( Chunk sqlca, Object name, String stat) {
		ESQL.clearSqlca( sqlca);
		try {
			if( currConn == null) ESQL.esqlError( ESQL_INVALID_SEQUENCE, ": Missing connection");
			ESQLPrepare p;
			if( name instanceof ESQLDataHolder) {
				((ESQLDataHolder)name).setInteger( handles.newHandle( p =
				 prepareFactory( null, ESQL.cursorType, 0)));
			} else {
				p = prepareFactory( name.toString(), ESQL.cursorType, 0);
			}
			p.setQuery( currConn.getConnection(), stat);
			ESQLPrepare pre = allPrepares.get(name);
			if(pre == null){
				allPrepares.put(name,p);
			}
			return true;
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
	}

	/**
	 * Named prepares are shared through allPrepares. A null name always gives a new prepare that
	 * is not stored there.
	 */
	private ESQLPrepare prepareFactory( String prepName, int type, int holdability) {
		ESQLPrepare result;
		if (prepName != null) {
			result = allPrepares.get(prepName);
			if(result == null){
				result = new ESQLPrepare(prepName,type,holdability);
				allPrepares.put(prepName,result);
			}
		} else {
			result = new ESQLPrepare(prepName,type,holdability);
		}
		return result;
	}

	/**
	 * Removes the cursor from allCursors, closes it and frees its handle, so a later declare of
	 * the same name creates a new cursor with a new handle.
	 */
	protected boolean close( Chunk sqlca, int cursHndl) {
		ESQL.clearSqlca( sqlca);
		try {
			ESQLCursor ec = getCursor( cursHndl);
			for (int i = allCursors.size() - 1; i >= 0; i--) {
				if (allCursors.elementAt(i).getHandle() == cursHndl) {
					allCursors.remove(i);
					break;
				}
			}
			ec.close();
			handles.removeHandle(cursHndl);
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
		return true;
	}

	/**
	 * Commits only the current connection, not every pooled one.
	 */
	protected boolean commit( Chunk sqlca) {
		ESQL.clearSqlca( sqlca);
		try {
			if( currConn == null) ESQL.esqlError( ESQL_INVALID_SEQUENCE, ": Missing connection");
			currConn.getConnection().commit();
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
		return true;
	}

	/**
	 * Rolls back only the current connection.
	 */
	protected boolean rollback( Chunk sqlca) {
		ESQL.clearSqlca( sqlca);
		try {
			if( currConn == null) ESQL.esqlError( ESQL_INVALID_SEQUENCE, ": Missing connection");
			currConn.getConnection().rollback();
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
		return true;
	}

	/**
	 * A null or unknown id reports ESQL_CONN_NOT_FOUND and leaves the current connection
	 * unchanged.
	 */
	protected synchronized boolean setConnection( Chunk sqlca, String id) {
		ESQL.clearSqlca( sqlca);
		VConnectionContext conn = id != null ? connectionPool.get(id.toUpperCase()) : null;
		try {
			if( conn == null) ESQL.esqlError(ESQL_CONN_NOT_FOUND, id);
			else if( conn != currConn) currConn = conn;
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
		return true;
	}

	/**
	 * Passes the column name or number, value, indicator and length to the cursor of the handle;
	 * errors are written into sqlca.
	 */
	protected boolean updateCol( Chunk sqlca, int cursHndl, String name, int col, ESQLDataHolder val, ESQLDataHolder ind, ESQLDataHolder len) {
		ESQL.clearSqlca( sqlca);
		try {
			ESQLCursor ec = getCursor(cursHndl);
			ec.updateCol(val, name, col, ind, len);
			return true;
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
	}

	/**
	 * Sets the named column of the cursor's current row to SQL NULL through the cursor.
	 */
	protected boolean updateNull( Chunk sqlca, int cursHndl, String name) {
		ESQL.clearSqlca( sqlca);
		try {
			ESQLCursor ec = getCursor( cursHndl);
			ec.updateNull( name);
			return true;
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
	}
	/**
	 * Asks the cursor to write its current row changes; errors are written into sqlca.
	 */
	protected boolean updateRow( Chunk sqlca, int cursHndl) {
		ESQL.clearSqlca( sqlca);
		try {
			ESQLCursor ec = getCursor( cursHndl);
			ec.updateRow();
			return true;
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
	}
	/**
	 * Deletes the row the cursor is positioned on; errors are written into sqlca.
	 */
	protected boolean deleteRow( Chunk sqlca, int cursHndl) {
		ESQL.clearSqlca( sqlca);
		try {
			ESQLCursor ec = getCursor( cursHndl);
			ec.deleteRow();
			return true;
		} catch( SQLException ex) {
			ESQL.fillSqlca( ex, sqlca);
			return false;
		}
	}

}
