/*
 * Manages one named prepared statement. setQuery stores the SQL and connection, marks whether it
 * is a SELECT, and prepares it after closing any previous statement. exec runs it with
 * executeQuery for selects or executeUpdate otherwise, keeping the update count. setQuery must
 * precede exec.
 */
package com.cymevel.vcobol.esql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ESQLPrepare {

    private String name;
    private boolean select;
    private PreparedStatement hstmt;
    private int rowCount;
    private Connection con;
    private int type;
    private int holdability;
    private String query;

    public ESQLPrepare(String name, int type, int holdabilit) {
        this.name = name;
        this.type = type;
        this.holdability = holdabilit;
    }

    public void setQuery(Connection co, String quer) throws SQLException {
        query = quer;
        con = co;
        select = ESQL.isSelect(query);
        if ( hstmt != null ) {
            try {
                hstmt.close();
            } catch(SQLException sqe) {
                //failure to close the previous statement is ignored
            }
        }
        hstmt = ESQL.getStatement(con, query, type, holdability);
    }

    public ResultSet exec(int typ, int holdabilit, ESQLCursor ec) throws SQLException {
        // A different result-set type or holdability forces a re-prepare, and the new statement
        // needs its parameters bound again through the cursor.
        if (type != typ || holdability != holdabilit) {
            type = typ;
            holdability = holdabilit;
            if ( hstmt != null ) {
                try {
                    hstmt.close();
                } catch(SQLException sqe) {
                    //failure to close the previous statement is ignored
                }
            }
            hstmt = ESQL.getStatement(con, query, type, holdability);
            ec.setParams(hstmt);
        }
        // Selects report a row count of 0; only updates store the executeUpdate count.
        rowCount = 0;
        if (hstmt != null) {
            if (select) {
                rowCount = 0;
                return hstmt.executeQuery();
            } else {
                rowCount = hstmt.executeUpdate();
                return null;
            }
        } else {
            // A statement that could not be prepared is reported as not supported, and the call
            // still returns null.
            ESQL.esqlError(ESQLConst.ESQL_NOT_SUPPORTED, "/Syntax error");
        }
        return null;
    }

    void setParams(ESQLCursor ec) throws SQLException {
        ec.setParams(hstmt);
    }

    public void close() throws SQLException {
        if (hstmt != null) {
            hstmt.close();
        }
    }

    public boolean isSelect() {
        return select;
    }

    public int getRowCount() {
        return rowCount;
    }

}
