/*
 * Links one program host variable to a JDBC parameter or result column and converts values in both
 * directions. fromVar binds the variable on a PreparedStatement before execution. toVar copies a
 * result-set column or a callable statement's output parameter back into it. regOutVar registers
 * output parameters. The conversion is chosen by the variable's class: native float, native
 * double, object, numeric, or anything else handled as a string. Optional indicator and length
 * variables carry NULL and truncation details. For an object holding an EsqlCursorHndl, fromVar
 * must run first, because it records the handler that regOutVar and toVar then use.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicNativeDouble;
import com.veltera.types.PicNativeFloat;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

public class EsqlHostVar {

	public final String rcsid = "$Id: EsqlHostVar.java,v 1.14 2009/01/15 16:18:25 jdoe Exp $";


	// Host Variable Types
	public static final int HVT_UNKNOWN = 0;
	public static final int HVT_CSTRING = 1;
	public static final int HVT_SHORT = 2;
	public static final int HVT_LONG = 3;
	public static final int HVT_FLOAT = 4;
	public static final int HVT_DOUBLE = 5;
	public static final int HVT_CHARNUM = 6;
	public static final int HVT_COBALPHA = 7;
	public static final int HVT_PACKED = 8;
	public static final int HVT_BINARY = 9;
    
	/**
	 * Same trim modes as EsqlCursor, chosen by the trimType argument of fromVar.
	 */
	public static final int TRIM_NONE = -1;
    public static final int TRIM_ALL = 0; 
    public static final int TRIM_LEAVE1 = 1; 

    /**
     * Optional patterns for turning Time, Timestamp and Date values into text for character host
     * variables; when a pattern is null, the value's own toString is used.
     */
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat timestampFormat;

    static {
        try {
            // If getProperty yields null, the SimpleDateFormat constructor throws
            // NullPointerException, and an invalid pattern throws IllegalArgumentException; both
            // cases leave the format null.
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
	private CobolVar hostVar;

	private int type;

	private int col;

	/**
	 * JDBC type used for setNull and registerOutParameter, derived from the host variable's class
	 * in the constructor.
	 */
	private short fSqlType;

	/**
	 * Indicator: after toVar it holds -1 for SQL NULL, 0 for a value that fit, or the source
	 * length on truncation; a negative value before fromVar sends NULL.
	 */
	private NumericVar esqlInd;

	/**
	 * Set by toVar when SQL NULL was read into a variable that has no indicator.
	 */
	private boolean resultNull = false;
    
    /**
     * Length variable: toVar stores the fetched string's length here, and fromVar sends at most
     * this many characters.
     */
    private NumericVar esqlLen;
    
    /**
     * Cursor handler taken from the object variable by fromVar; while set, toVar hands a returned
     * ResultSet to it instead of storing it in the object variable.
     */
    private EsqlCursorHndl cursHndl;


	public EsqlHostVar(
		CobolVar hostVar,
		int type,
		int col,
		NumericVar esqlInd,
        NumericVar esqlLen) {
		this.hostVar = hostVar;
		this.type = type;
		this.col = col;
		this.type = type;
		this.esqlInd = esqlInd;
        this.esqlLen = esqlLen;

		// The class tests run in the same order as in toVar and fromVar, giving REAL, DOUBLE,
		// LONGVARBINARY, NUMERIC or CHAR.
		if (hostVar instanceof PicNativeFloat) {
			fSqlType = java.sql.Types.REAL;
		} else if (hostVar instanceof PicNativeDouble) {
			fSqlType = java.sql.Types.DOUBLE;
		} else if (hostVar instanceof ObjectVar) { // AGGREGATE
			fSqlType = java.sql.Types.LONGVARBINARY;
		} else if (hostVar instanceof NumericVar) {
			fSqlType = java.sql.Types.NUMERIC;
		} else {
			fSqlType = java.sql.Types.CHAR;
		}
	}

	/**
	 * Copies column col of the current row into the host variable and sets the indicator; returns
	 * true only when a character value was truncated. Inside, len means -1 for NULL, 0 for a value
	 * that fit, or the source length when the value was longer than the variable.
	 */
	boolean toVar(int col, ResultSet rs) throws SQLException {
        
		int len = 0;
        resultNull = false;
		if (hostVar instanceof PicNativeFloat) {
            ((PicNativeFloat)hostVar).set(rs.getFloat(col));
		} else if (hostVar instanceof PicNativeDouble) {
            ((PicNativeDouble)hostVar).set(rs.getDouble(col));
		} else if (hostVar instanceof ObjectVar) {
            Object obj;
            // Metadata decides whether a BLOB is read as bytes; when there is no metadata, obj
            // stays null and the value is treated as NULL.
            ResultSetMetaData rsmd = rs.getMetaData();
            if (rsmd != null) {
                switch (rsmd.getColumnType(col)) {
                case Types.BLOB:
                    Blob b = rs.getBlob(col);
                    len = (int)b.length();
                    obj = b.getBytes(1, len);
                    break;
                default:
                    obj = rs.getObject(col);
                    break;
                }
            } else {
                obj = null;
            }
			if (obj != null) {
				// For a cursor-handler variable, a returned ResultSet goes to the handler, which
				// EsqlCursorHndl.fetch then reads; any other object clears the handler.
				if (cursHndl != null) { // AGGREGATE
					if (obj instanceof ResultSet) {
						cursHndl.setRs((ResultSet) obj);
					} else {
						cursHndl.setRs(null);
					}
				} else {
					((ObjectVar)hostVar).setId( obj ); 
				}
                // Reset after a BLOB read so the byte count is never reported as truncation.
                len = 0;
			} else {
                len = -1;
			}
            
		} else if(hostVar instanceof NumericVar) {
            Object obj;
			// A numeric NULL is stored as zero, with len -1 to mark it.
			if ((obj = rs.getObject(col)) != null) {
                if (obj instanceof BigDecimal) {
                    ((NumericVar)hostVar).set((BigDecimal)obj);        
                } else {
                    ((NumericVar)hostVar).set(obj.toString());        
                }
                len = 0;
			} else {
                ((NumericVar)hostVar).set(0);
                len = -1;
			}
		} else {
            String str;
			Object obj;
			if ((obj = rs.getObject(col)) != null) {
                if (timeFormat != null && obj instanceof Time) {
                    str = timeFormat.format(obj);
                } else if (timestampFormat != null && obj instanceof Timestamp) {
                    str = timestampFormat.format(obj);
                } else if (dateFormat != null && obj instanceof java.util.Date) {
                	str = dateFormat.format(obj);
                } else if (obj instanceof Clob) {
                    // A CLOB is read in full, from position 1.
                    str = ((Clob)obj).getSubString(1, (int)((Clob)obj).length());
                } else {
                    str = obj.toString();
                }
                // esqlLen receives the full source length, even when the text is longer than the
                // host variable.
                if (esqlLen != null) {
                    esqlLen.set(str.length());
                }
                hostVar.set(str);
				// Example: a 12-character value fetched into a variable whose getLength is 10
				// gives len 12, so the indicator becomes 12 and toVar returns true.
				if (str.length() > hostVar.getLength()) {
					len = str.length();
				} else {
                    len = 0;
				}
			} else {
                // A NULL clears a character variable to an empty string.
                hostVar.set("");
                len = -1;
			}
		}
		// With an indicator, NULL sets it to -1 and any other value sets it to len; without one,
		// NULL is recorded only in resultNull, for isResultNull.
		if (esqlInd != null) {
			if (rs.wasNull()) {
				esqlInd.set(-1);
			} else {
				esqlInd.set(len);
			}
		} else if (rs.wasNull()) {
            resultNull = true;		
		}
		return len > 0;
	}

	/**
	 * Same conversion for output parameter col of a callable statement. Unlike the ResultSet
	 * variant, missing metadata falls back to getObject instead of treating the value as NULL, and
	 * the native float and double branches set len to 0 explicitly.
	 */
	boolean toVar(int col, CallableStatement rs) throws SQLException {
        
		int len = 0;
        resultNull = false;
		if (hostVar instanceof PicNativeFloat) {
            ((PicNativeFloat)hostVar).set(rs.getFloat(col));
            len = 0;
		} else if (hostVar instanceof PicNativeDouble) {
            ((PicNativeDouble)hostVar).set(rs.getDouble(col));
            len = 0;
		} else if (hostVar instanceof ObjectVar) {
            Object obj;
            ResultSetMetaData rsmd = rs.getMetaData();
            if (rsmd != null) {
                switch (rsmd.getColumnType(col)) {
                case Types.BLOB:
                    Blob b = rs.getBlob(col);
                    len = (int)b.length();
                    obj = b.getBytes(1, len);
                    break;
                default:
                    obj = rs.getObject(col);
                    break;
                }
            } else {
                obj = rs.getObject(col);
            }
			if (obj != null) {
				if (cursHndl != null) { // AGGREGATE
					if (obj instanceof ResultSet) {
						cursHndl.setRs((ResultSet) obj);
					} else {
						cursHndl.setRs(null);
					}
				} else {
					((ObjectVar)hostVar).setId( obj ); 
				}
                len = 0;
			} else {
                len = -1;
			}
            
		} else if(hostVar instanceof NumericVar) {
            Object obj;
			if ((obj = rs.getObject(col)) != null) {
                if (obj instanceof BigDecimal) {
                    ((NumericVar)hostVar).set((BigDecimal)obj);        
                } else {
                    ((NumericVar)hostVar).set(obj.toString());        
                }
                len = 0;
			} else {
                ((NumericVar)hostVar).set(0);
                len = -1;
			}
		} else {
            String str;
			Object obj;
			if ((obj = rs.getObject(col)) != null) {
                // As in the ResultSet variant, Time and Timestamp are tested before Date because
                // both are subclasses of java.util.Date.
                if (timeFormat != null && obj instanceof Time) {
                    str = timeFormat.format(obj);
                } else if (timestampFormat != null && obj instanceof Timestamp) {
                    str = timestampFormat.format(obj);
                } else if (dateFormat != null && obj instanceof java.util.Date) {
                    str = dateFormat.format(obj);
                } else if (obj instanceof Clob) {
                    str = ((Clob)obj).getSubString(1, (int)((Clob)obj).length());
                } else {
                    str = obj.toString();
                }
                if (esqlLen != null) {
                    esqlLen.set(str.length());
                }
                hostVar.set(str);
				if (str.length() > hostVar.getLength()) {
					len = str.length();
				} else {
                    len = 0;
				}
			} else {
                hostVar.set("");
                len = -1;
			}
		}
		if (esqlInd != null) {
			if (rs.wasNull()) {
				esqlInd.set(-1);
			} else {
				esqlInd.set(len);
			}
		} else if (rs.wasNull()) {
            resultNull = true;		
		}
		return len > 0;
	}
    /**
     * Same trailing trim as in EsqlCursor: characters at or below space are removed from the end,
     * but never at an index below charToLeave.
     */
    private static String rtrim(CobolVar v, int charToLeave) {
        char[] ca = v.toString().toCharArray();
        int i;
        for (i = ca.length - 1; (i >= charToLeave) && (ca[i] <= ' '); --i) ;
        return new String(ca, 0, i + 1);
    }

	/**
	 * Binds the host variable as parameter col. A negative indicator sends NULL of type fSqlType
	 * before any class test, so the variable's own value is not looked at.
	 */
	void fromVar(int col, PreparedStatement ps, int trimType) throws SQLException {
        if (esqlInd != null && esqlInd.integer() < 0) {
            ps.setNull(col, fSqlType);
        } else if (hostVar instanceof PicNativeFloat) {
			ps.setFloat(col, ((PicNativeFloat)hostVar).tofloat());
		} else if (hostVar instanceof PicNativeDouble) {
			ps.setDouble(col, ((PicNativeDouble)hostVar).todouble());
		} else if (hostVar instanceof ObjectVar) { // OBJECT || AGGREGATE
		    Object obj = ((ObjectVar)hostVar).getId();
			if (obj != null) {
                // A cursor-handler object binds no input value; it is kept so that regOutVar uses
                // the handler's SQL type and toVar can pass the returned ResultSet to it.
                if (obj instanceof EsqlCursorHndl) { // AGGREGATE
                    cursHndl = (EsqlCursorHndl) obj;
					/*
					 * Note: registerOutParameter must be called 
					 * before executing the CallableStatement
					 */
				} else if (obj instanceof byte[]) {
                    ps.setObject(col, (byte[])obj);
                } else {
				    ps.setObject(col, obj);
                }
            } else {
                ps.setNull(col, fSqlType);
			}
		} else if (hostVar instanceof NumericVar) {
			// Numeric variables are sent as BigDecimal, which keeps their exact decimal value.
			ps.setBigDecimal(col, ((NumericVar)hostVar).num().bigDecimalValue());
		} else {
            // Unknown trim values act as TRIM_LEAVE1. esqlLen cuts the trimmed text when it is
            // shorter: "ABC  " with TRIM_ALL and length 2 sends "AB".
            switch (trimType) {
            case EsqlHostVar.TRIM_NONE:
                if (esqlLen != null && esqlLen.toint() < hostVar.toString().length()) {
                    ps.setObject(col, hostVar.toString().substring(0, (esqlLen.toint())));
                } else {
                    ps.setObject(col, hostVar.toString());
                }
                break;
            case EsqlHostVar.TRIM_ALL:
                if (esqlLen != null && esqlLen.toint() < rtrim(hostVar, TRIM_ALL).length()) {
                    ps.setObject(col, rtrim(hostVar, TRIM_ALL).substring(0, (esqlLen.toint())));
                } else {
                    ps.setObject(col, rtrim(hostVar, TRIM_ALL));
                }
                break;
            case EsqlHostVar.TRIM_LEAVE1:
            default:
                if (esqlLen != null && esqlLen.toint() < rtrim(hostVar, TRIM_LEAVE1).length()) {
                    ps.setObject(col, rtrim(hostVar, TRIM_LEAVE1).substring(0, (esqlLen.toint())));
                } else {
                    ps.setObject(col, rtrim(hostVar, TRIM_LEAVE1));
                }
                break;
            }
        }
	}

	CobolVar getVar() {
		return hostVar;
	}
	/**
	 * Registers col as an output parameter with fSqlType, or with the handler's SQL type once
	 * fromVar has found a cursor handler.
	 */
	void regOutVar(int col, CallableStatement ps) throws SQLException {
		if (cursHndl == null) {
			regOutVar(col, ps, fSqlType);
		} else {
			regOutVar(col, ps, cursHndl.getCurSqlType());
		}
	}
	 // AGGREGATE
	static void regOutVar(int col, CallableStatement ps, int type) throws SQLException {
		ps.registerOutParameter(col, type);
	}
	/**
	 * Reflects only the last toVar call, because toVar resets it at the start.
	 */
	boolean isResultNull() {
		return resultNull;		
	}
}
