/*
 * Cursor whose result set is supplied through setRs instead of being opened; each fetch first
 * copies that result set into hstmt, so fetching before setRs reports an invalid sequence.
 */
package com.cymevel.vcobol.esql;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ESQLCursorHndl extends ESQLCursor {
	private ResultSet rs;
	private int curSqlType;

	public ESQLCursorHndl(ESQLRunUnit runUnit, int type, int sqlType, Object owner) {
		super(runUnit, null, type, owner);
		this.curSqlType = sqlType;
	}

	@Override
	public int fetch(int fetchType, boolean into, int row) throws SQLException {
		this.hstmt = rs;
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
