/*
 * Holds one named prepared statement. setQuery classifies the SQL text and prepares it on the
 * given connection. EsqlCursor.open then calls setParams and exec to run it. exec returns a result
 * set for a select, or null after storing the update count. The connection and query saved by
 * setQuery are reused when exec has to prepare again for another type or holdability.
 */
package com.veltera.rts;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EsqlPrepare {
    public final String rcsid = "$Id: EsqlPrepare.java,v 1.2 2008/10/21 13:23:36 jdoe Exp $";
    private String name;
    private boolean select;
    private boolean deleteUpdate;
    private PreparedStatement hstmt;
    private int rowCount;
    private Connection con;
    private int type;
    private int holdability;

    private String query;

    public EsqlPrepare(String name, int type, int holdabilit) {
        this.name = name;
        this.type = type;
        this.holdability = holdabilit;
    }

    /**
     * The previous statement is closed before the new one is prepared, and close errors are
     * ignored; select and deleteUpdate are recomputed from the new text.
     */
    public void setQuery(Connection co, String quer) throws SQLException {
        this.query = quer;
        this.con = co;
        select = EsqlRuntime.isSelect(query);
        deleteUpdate = EsqlRuntime.isDeleteUpdate(query);
        if (hstmt != null) {
            try {
                hstmt.close();
            } catch (SQLException ex) {
            }
        }
        hstmt = EsqlRuntime.getStatement(con, query, type, holdability);
    }

    public ResultSet exec(int typ, int holdabilit, EsqlCursor ec) throws SQLException {
        // A changed cursor type or holdability needs a new statement, so parameters are bound
        // again; the old statement is closed first.
        if (type != typ 
                || holdability != holdabilit
                ) {
            type = typ;
            holdability = holdabilit;
            if (hstmt != null) {
                try {
                    hstmt.close();
                } catch (SQLException ex) {
                }
            }
            hstmt = EsqlRuntime.getStatement(con, query, type, holdability);
            ec.setParams(hstmt);
        }
        // Stays 0 for a select; otherwise it receives the update count.
        rowCount = 0;
        if (hstmt != null) {
            if (select) {
                rowCount = 0;
                return hstmt.executeQuery();
            } else {
                rowCount = hstmt.executeUpdate();
	    	}
        } else {
            // With no prepared statement, exec reports the call as not supported.
            EsqlRuntime.esqlError(EsqlRuntime.ESQL_NOT_SUPPORTED, "/Syntax error");
        }
        // Reached after an update, or after the error report, so the caller gets no result set.
        return null;
    }
    void setParams(EsqlCursor ec) throws SQLException {
        ec.setParams(hstmt);
    }
    public void close() throws SQLException {
        if (hstmt != null) {
            hstmt.close();
        }
    }
    public boolean isSelect() {
        return this.select;
    }
    public boolean isDeleteUpdate() {
        return this.deleteUpdate;
    }
    public int getRowCount() {
    	return rowCount;
    }
}
