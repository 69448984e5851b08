package com.veltera.rts;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class used when fetching into a cursor handler host variable. 
 * The result set associated to the fetched cursor handler is set into the EsqlCursorHndl class,
 * that will be used to create a new EsqlCursor or into a ObjectVar class with the 
 * AGGREGATE type.
 */

public class EsqlCursorHndl extends EsqlCursor {

    private ResultSet rs;
    private int curSqlType;
	
    public final String rcsid = "$Id: EsqlCursorHndl.java,v 1.1 2007/03/14 15:27:30 asmith Exp $";
    
	/**
	 * No name is passed, so is() cannot match this cursor; it is reached through its handle or the
	 * owning host variable.
	 */
	public EsqlCursorHndl(int type, int sqlType, VelteraClass owner) {
		super(null, type, owner);
		curSqlType = sqlType;
	}
	
	/**
	 * The result set delivered through setRs is installed before each fetch, so the parent fetch
	 * reads from it.
	 */
	public int fetch(int fetchType, boolean into, int row) throws SQLException {
		hstmt = this.rs;
		return super.fetch(fetchType, into, row);
	}

	public ResultSet getRs() {
		return rs;
	}

	public void setRs(ResultSet rs) {
		this.rs = rs;
	}

	public int getCurSqlType() {
		return curSqlType;
	}

}
