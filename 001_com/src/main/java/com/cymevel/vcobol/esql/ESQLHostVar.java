/*
 * Binds one embedded-SQL host variable (an ESQLDataHolder) and an optional indicator holder to a
 * JDBC parameter or column. fromVar writes the holder's value into a PreparedStatement parameter,
 * and regOutVar registers a CallableStatement output parameter. The two toVar overloads copy a
 * ResultSet column or callable output back into the holder and record null through the indicator
 * or the resultNull flag. The JDBC type chosen in the constructor from the holder's type is reused
 * for setNull and output registration. When fromVar resolves a HANDLE to a cursor handle, later
 * regOutVar and toVar calls route through that cursor, so fromVar must run first for cursor
 * parameters.
 */
package com.cymevel.vcobol.esql;

import com.veltera.rts.Config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ESQLHostVar {

    /**
     * Trim modes for fromVar's CHUNK case: TRIM_NONE binds the string unchanged, TRIM_ALL strips
     * all trailing characters up to ' ', and any other value passes 1 to rtrim so the first
     * character is always kept.
     */
    public static final int TRIM_NONE = -1;
    public static final int TRIM_ALL = 0;
    public static final int TRIM_LEAVE1 = 1;
    /**
     * Stored into numeric holders, including BIG_INTEGER ones, when the fetched value is SQL NULL.
     */
    public final static BigDecimal ZERO = new BigDecimal("0");

    /**
     * Each format stays null when its configuration property is absent or holds an invalid
     * pattern, and toVar then falls back to the value's toString form.
     */
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat timestampFormat;

    private ESQLRunUnit sqlRu;
    private ESQLDataHolder hostVar;
    private int col;
    /**
     * java.sql.Types code derived from the holder's type, used for setNull and
     * registerOutParameter; it stays 0 (Types.NULL) for a null holder or an unmapped type.
     */
    private short fSqlType;
    /**
     * Indicator holder: on input a negative value makes fromVar bind NULL; on output it receives
     * -1 for NULL, otherwise the len value computed by toVar.
     */
    private ESQLDataHolder esqlInd;
    /**
     * Set only when there is no indicator, and reset at the start of every toVar call.
     */
    private boolean resultNull;
    /**
     * Assigned by fromVar when the HANDLE resolves to an ESQLCursorHndl; it then supplies the
     * output SQL type and receives any ResultSet read back.
     */
    private ESQLCursorHndl cursHndl;
    /**
     * True only after registerOutParameter succeeded, and the callable toVar reads nothing unless
     * it is set.
     */
    private boolean registeredForOutput = false;

    static {
        // SimpleDateFormat rejects a null pattern with NullPointerException and a malformed one
        // with IllegalArgumentException; both are caught so class loading never fails over a bad
        // setting.
        try {
            dateFormat = new SimpleDateFormat(Config.getProperty(".jdbc.dateformat", null));
        } catch (NullPointerException npe) {
            dateFormat = null;
        } catch (IllegalArgumentException iae) {
            dateFormat = null;
        }
        try {
            timeFormat = new SimpleDateFormat(Config.getProperty(".jdbc.timeformat", null));
        } catch (NullPointerException npe) {
            timeFormat = null;
        } catch (IllegalArgumentException iae) {
            timeFormat = null;
        }
        try {
            timestampFormat = new SimpleDateFormat(Config.getProperty(".jdbc.timestampformat", null));
        } catch (NullPointerException npe) {
            timestampFormat = null;
        } catch (IllegalArgumentException iae) {
            timestampFormat = null;
        }
    }

    public ESQLHostVar(ESQLRunUnit er, ESQLDataHolder hostVar, int col, ESQLDataHolder esqlInd) {
        sqlRu = er;
        this.hostVar = hostVar;
        this.col = col;
        this.esqlInd = esqlInd;
        // BIG_INTEGER and LONG holders map to Types.INTEGER like INT, and HANDLE maps to the ESQL
        // cursor type.
        switch (hostVar == null ? ESQLDataHolder.Type.UNDEFINED : hostVar.getType()) {
            case CHUNK:
                fSqlType = Types.CHAR;
                break;
            case BIG_DECIMAL:
                fSqlType = Types.NUMERIC;
                break;
            case BIG_INTEGER:
            case LONG:
            case INT:
                fSqlType = Types.INTEGER;
                break;
            case FLOAT:
                fSqlType = Types.REAL;
                break;
            case DOUBLE:
                fSqlType = Types.DOUBLE;
                break;
            case HANDLE:
                fSqlType = ESQL.CURSOR_TYPE;
                break;
            default:
                break;
        }
    }

    /**
     * Copies column col into the holder by the holder's type and returns true only when len ends
     * above 0: a CHUNK string longer than the holder's current length, or a non-empty BLOB. For
     * example, a 12-character value fetched into a 10-character chunk gives len 12, the indicator
     * gets 12, and the call returns true; an 8-character value leaves len 0. A NULL sets len to
     * -1.
     */
    boolean toVar(int col, ResultSet rs) throws SQLException {
        Object obj;
        int len = 0;

        resultNull = false;
        switch (hostVar == null ? ESQLDataHolder.Type.UNDEFINED : hostVar.getType()) {
            case BIG_DECIMAL:
                // A NULL numeric column stores ZERO and marks len -1 so the indicator can
                // distinguish it from a real zero.
                if ((obj = rs.getObject(col)) != null) {
                    if (obj instanceof BigDecimal) {
                        hostVar.set((BigDecimal) obj);
                    } else {
                        // Non-BigDecimal values go through their string form, so a non-numeric
                        // string throws NumberFormatException here.
                        hostVar.set(new BigDecimal(obj.toString()));
                    }
                    break;
                } else {
                    hostVar.set(ZERO);
                    len = -1;
                }
                break;
            case CHUNK:
                if ((obj = rs.getObject(col)) != null) {
                    String str;
                    // Time and Timestamp both extend java.util.Date, so they are tested before
                    // Date; otherwise the date pattern would format them.
                    if ((timeFormat != null) && (obj instanceof Time)) {
                        str = timeFormat.format(obj);
                    } else if ((timestampFormat != null) && (obj instanceof Timestamp)) {
                        str = timestampFormat.format(obj);
                    } else if ((dateFormat != null) && (obj instanceof Date)) {
                        str = dateFormat.format(obj);
                    } else if (obj instanceof java.sql.Clob) {
                        // The whole Clob is read as one string, with its long length cast to int.
                        str = ((java.sql.Clob) obj).getSubString(1, (int) ((java.sql.Clob) obj).length());
                    } else {
                        str = obj.toString();
                    }
                    // Only a string longer than the holder's current length is recorded, letting
                    // the caller detect truncation; equal or shorter strings leave len 0.
                    if (str.length() > hostVar.getChunkCurrentLength()) {
                        len = str.length();
                    }
                    hostVar.set(str);
                } else {
                    hostVar.set("");
                    len = -1;
                }
                break;
            case BIG_INTEGER:
                if ((obj = rs.getObject(col)) != null) {
                    if (obj instanceof BigInteger) {
                        hostVar.set((BigInteger) obj);
                    } else {
                        hostVar.set(new BigInteger(obj.toString()));

                    }
                } else {
                    hostVar.set(ZERO);
                    len = -1;
                }
                break;

            case DOUBLE:
                // Primitive getters return 0 for SQL NULL, so wasNull is the only way to tell NULL
                // from a stored 0.
                hostVar.set(rs.getDouble(col));
                if (rs.wasNull()) {
                    len = -1;
                }
                break;
            case FLOAT:
                hostVar.set(rs.getFloat(col));
                if (rs.wasNull()) {
                    len = -1;
                }
                break;
            case INT:
                hostVar.set(rs.getInt(col));
                if (rs.wasNull()) {
                    len = -1;
                }
                break;
            case LONG:
                hostVar.set(rs.getLong(col));
                if (rs.wasNull()) {
                    len = -1;
                }
                break;
            case HANDLE:
                // BLOB columns are read fully into a byte array whose length becomes len; other
                // column types, or a missing metadata object, fall back to getObject.
                ResultSetMetaData rsmd = rs.getMetaData();
                if (rsmd != null) {
                    switch (rsmd.getColumnType(col)) {
                        case Types.BLOB:
                            Blob blob = rs.getBlob(col);
                            if (blob != null) {
                                len = (int) blob.length();
                                obj = blob.getBytes(1, len);
                            } else {
                                obj = null;
                            }
                            break;
                        default:
                            obj = rs.getObject(col);
                            break;
                    }
                } else {
                    obj = rs.getObject(col);
                }
                if (obj != null) {
                    // If fromVar bound a cursor handle, a returned ResultSet is attached to it and
                    // any other object clears it; without a cursor, the object is entered in the
                    // run unit's handle table and the holder gets its handle number.
                    if (cursHndl != null) {
                        if (obj instanceof ResultSet) {
                            cursHndl.setRs((ResultSet) obj);
                        } else {
                            cursHndl.setRs(null);
                        }
                    } else {
                        hostVar.set(sqlRu.handles.getHandle(obj));
                    }
                } else {
                    len = -1;
                }
                break;
        }
        // wasNull reflects the last getter used above, so it must come after the switch; with an
        // indicator NULL becomes -1, otherwise len, while without an indicator only resultNull
        // records it.
        if (esqlInd != null) {
            if (rs.wasNull()) {
                esqlInd.set(-1);
            } else {
                esqlInd.set(len);
            }
        } else {
            if (rs.wasNull()) {
                resultNull = true;
            }
        }
        return len > 0;
    }

    /**
     * Matches both the vendor error code and the trimmed SQLSTATE, so the same SQLSTATE with
     * another code is not treated as this case.
     */
    private boolean errorIs_Parameter_is_not_an_OUT_or_INOUT_parameter(SQLException sqlE) {
        //ERROR [42815] SQLERROR: Parameter is not an OUT or INOUT parameter. (error: -4461, 0
        return sqlE.getErrorCode() == -4461 && sqlE.getSQLState().trim().equals("42815");
    }

    /**
     * Reading a parameter the driver reports as neither OUT nor INOUT yields false instead of an
     * error; every other SQLException is rethrown.
     */
    boolean toVar(int col, CallableStatement rs) throws SQLException {
        try {
            return toVarImpl(col, rs);
        } catch (SQLException sqlE) {
            if (errorIs_Parameter_is_not_an_OUT_or_INOUT_parameter(sqlE)) {
                return false;
            }
            throw sqlE;
        }
    }

    /**
     * Applies the same conversions as the ResultSet version, but only after a successful
     * registerOutParameter; if registration failed, it returns false and leaves the holder and
     * indicator untouched.
     */
    private boolean toVarImpl(int col, CallableStatement rs) throws SQLException {
        Object obj;
        int len = 0;
        resultNull = false;

        if (registeredForOutput) {
            if (hostVar != null) {

                switch (hostVar.getType()) {
                    // Same conversion as the ResultSet version.
                    case CHUNK:
                        if ((obj = rs.getObject(col)) != null) {
                            String str;
                            if ((timeFormat != null) && (obj instanceof Time)) {
                                str = timeFormat.format(obj);
                            } else if ((timestampFormat != null) && (obj instanceof Timestamp)) {
                                str = timestampFormat.format(obj);
                            } else if ((dateFormat != null) && (obj instanceof Date)) {
                                str = dateFormat.format(obj);
                            } else if (obj instanceof java.sql.Clob) {
                                str = ((java.sql.Clob) obj).getSubString(1, (int) ((java.sql.Clob) obj).length());
                            } else {
                                str = obj.toString();
                            }
                            if (str.length() > hostVar.getChunkCurrentLength()) {
                                len = str.length();
                            }
                            hostVar.set(str);
                        } else {
                            hostVar.set("");
                            len = -1;
                        }
                        break;
                    case BIG_DECIMAL:
                        if ((obj = rs.getObject(col)) != null) {
                            if (obj instanceof BigDecimal) {
                                hostVar.set((BigDecimal) obj);
                            } else {
                                hostVar.set(new BigDecimal(obj.toString()));
                            }
                        } else {
                            hostVar.set(ZERO);
                            len = -1;
                        }
                        break;
                    case BIG_INTEGER:
                        if ((obj = rs.getObject(col)) != null) {
                            if (obj instanceof BigInteger) {
                                hostVar.set((BigInteger) obj);
                            } else {
                                hostVar.set(new BigInteger(obj.toString()));
                            }
                        } else {
                            hostVar.set(ZERO);
                            len = -1;
                        }
                        break;
                    case LONG:
                        hostVar.set(rs.getLong(col));
                        if (rs.wasNull()) {
                            len = -1;
                        }
                        break;
                    case INT:
                        hostVar.set(rs.getInt(col));
                        if (rs.wasNull()) {
                            len = -1;
                        }
                        break;
                    case FLOAT:
                        hostVar.set(rs.getFloat(col));
                        if (rs.wasNull()) {
                            len = -1;
                        }
                        break;
                    case DOUBLE:
                        hostVar.set(rs.getDouble(col));
                        if (rs.wasNull()) {
                            len = -1;
                        }
                        break;
                    case HANDLE:
                        ResultSetMetaData rsmd = rs.getMetaData();
                        if (rsmd != null) {
                            switch (rsmd.getColumnType(col)) {
                                case Types.BLOB:
                                    Blob blob = rs.getBlob(col);
                                    if (blob != null) {
                                        len = (int) blob.length();
                                        obj = blob.getBytes(1, len);
                                    } else {
                                        obj = null;
                                    }
                                    break;
                                default:
                                    obj = rs.getObject(col);
                                    break;
                            }
                        } else {
                            obj = rs.getObject(col);
                        }
                        if (obj != null) {
                            if (cursHndl != null) {
                                if (obj instanceof ResultSet) {
                                    cursHndl.setRs((ResultSet) obj);
                                } else {
                                    cursHndl.setRs(null);
                                }
                            } else {
                                hostVar.set(sqlRu.handles.getHandle(obj));
                            }
                        } else {
                            len = -1;
                        }
                        break;
                }
            }
            if (esqlInd != null) {
                if (rs.wasNull()) {
                    esqlInd.set(-1);
                } else {
                    esqlInd.set(len);
                }
            } else {
                if (rs.wasNull()) {
                    resultNull = true;
                }
            }
        }
        return len > 0;
    }

    /**
     * Walks back from the end over characters up to ' ' (spaces and control characters), never
     * going below index charToLeave. With 1, "AB  " becomes "AB" and "   " becomes " "; with 0, "
     * " becomes "". An empty string returns "".
     */
    private static String rtrim(String s, int charToLeave) {
        char[] ca = s.toCharArray();
        int i = ca.length - 1;
        while (i >= charToLeave && ca[i] <= ' ') {
            i--;
        }
        return new String(ca, 0, i + 1);
    }

    /**
     * These setters swallow SQLException, so a bind that the driver rejects leaves the parameter
     * unset without fromVar reporting it.
     */
    private static void safeSetObject(PreparedStatement ps, int col, Object o) {
        try {
            ps.setObject(col, o);
        } catch (SQLException sqe) {
        }
    }

    private static void safeSetNull(PreparedStatement ps, int col, int sqlType) {
        try {
            ps.setNull(col, sqlType);
        } catch (SQLException sqe) {
        }
    }

    private static void safeSetBigDecimal(PreparedStatement ps, int col, BigDecimal bd) {
        try {
            ps.setBigDecimal(col, bd);
        } catch (SQLException sqe) {
        }
    }

    private static void safeSetDouble(PreparedStatement ps, int col, double d) {
        try {
            ps.setDouble(col, d);
        } catch (SQLException sqe) {
        }
    }

    private static void safeSetInt(PreparedStatement ps, int col, int i) {
        try {
            ps.setInt(col, i);
        } catch (SQLException sqe) {
        }
    }

    private static void safeSetLong(PreparedStatement ps, int col, long l) {
        try {
            ps.setLong(col, l);
        } catch (SQLException sqe) {
        }
    }

    /**
     * Records the outcome instead of throwing, which is what toVarImpl checks before reading the
     * parameter.
     */
    private void safeRegisterOutParameter(CallableStatement ps, int col, int sqlType) {
        try {
            ps.registerOutParameter(col, sqlType);
            registeredForOutput = true;
        } catch (SQLException sqe) {
            registeredForOutput = false;
        }
    }

    /**
     * A negative indicator binds NULL with fSqlType whatever the holder contains. Otherwise the
     * value is bound by holder type: BIG_INTEGER is sent as a BigDecimal and FLOAT as a boxed
     * object. A null holder or an unmapped type binds nothing.
     */
    void fromVar(int col, PreparedStatement ps, int trimType) throws SQLException {
        if (esqlInd != null && esqlInd.getInteger() < 0) {
            safeSetNull(ps, col, fSqlType);
        } else {
            switch (hostVar == null ? ESQLDataHolder.Type.UNDEFINED : hostVar.getType()) {
                case CHUNK:
                    String hvs = hostVar.toString();
                    // trimType chooses how trailing blanks of the fixed-length chunk reach the
                    // database; unknown values behave like TRIM_LEAVE1.
                    switch (trimType) {
                        case TRIM_NONE:
                            safeSetObject(ps, col, hvs);
                            break;
                        case TRIM_ALL:
                            safeSetObject(ps, col, rtrim(hvs, TRIM_ALL));
                            break;
                        default:
                            safeSetObject(ps, col, rtrim(hvs, TRIM_LEAVE1));
                            break;
                    }
                    break;
                case BIG_DECIMAL:
                    safeSetBigDecimal(ps, col, hostVar.getBigDecimal());
                    break;
                case BIG_INTEGER:
                    safeSetBigDecimal(ps, col, new BigDecimal(hostVar.getBigInteger()));
                    break;
                case FLOAT:
                    safeSetObject(ps, col, hostVar.getFloat());
                    break;
                case DOUBLE:
                    safeSetDouble(ps, col, hostVar.getDouble());
                    break;
                case INT:
                    safeSetInt(ps, col, hostVar.getInteger());
                    break;
                case LONG:
                    safeSetLong(ps, col, hostVar.getLong());
                    break;
                case HANDLE:
                    // The holder's integer is a handle number. A cursor handle is only remembered
                    // for regOutVar and toVar and is not bound here; an unknown handle binds NULL.
                    Object obj = sqlRu.handles.getObject(hostVar.getInteger());
                    if (obj != null) {
                        if (obj instanceof ESQLCursorHndl) {
                            cursHndl = (ESQLCursorHndl) obj;
                        } else {
                            if (obj instanceof byte[]) {
                                safeSetObject(ps, col, (byte[]) obj);
                            } else {
                                safeSetObject(ps, col, obj);
                            }
                        }
                    } else {
                        safeSetNull(ps, col, fSqlType);
                    }
                    break;
            }
        }
    }

    ESQLDataHolder getVar() {
        return hostVar;
    }

    /**
     * Registers with the cursor's SQL type when fromVar captured a cursor handle, otherwise with
     * fSqlType, so for cursor parameters fromVar must be called first.
     */
    void regOutVar(int col, CallableStatement ps) throws SQLException {
        if (cursHndl == null) {
            regOutVar(col, ps, this.fSqlType);
        } else {
            regOutVar(col, ps, cursHndl.getCurSqlType());
        }
    }

    private void regOutVar(int col, CallableStatement ps, int type) throws SQLException {
        safeRegisterOutParameter(ps, col, type);
    }

    /**
     * Meaningful only when no indicator holder was given, and reflects the most recent toVar call.
     */
    boolean isResultNull() {
        return resultNull;
    }
}
