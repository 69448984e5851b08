/*
 * Binds one host variable to a column or parameter index and converts its value between the host
 * type and JDBC. fromVar writes the value into a PreparedStatement parameter. The toVar overloads
 * read a ResultSet column or a CallableStatement output parameter back into it, set the indicator
 * and length variables, and report truncation. The conversion is chosen by the host variable's
 * class: native float, native double, object, numeric, or otherwise text. When an ObjectVar holds
 * an EsqlCursorHndl, fromVar only remembers that handle; regOutVar and toVar then use it instead
 * of the variable, so fromVar must run before them for that path.
 */
package com.veltera.rts_n;

import com.veltera.rts.Config;
import com.veltera.rts.EsqlCursorHndl;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.PicNativeDouble;
import com.veltera.types_n.PicNativeFloat;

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
import java.util.Date;

/**
 * EsqlHostVar is the host variable class for veltera runtime.
 * <br>
 * This is a SPI class. Not to be used by users applications.
 */
public class EsqlHostVar {
    public final String rcsid = "$Id: EsqlHostVar.java,v 1.3 2009/01/15 16:23:33 devuser1 Exp $";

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
	 * Trim modes for text in fromVar, with the same values as EsqlCursor's.
	 */
	public static final int TRIM_NONE = -1;
	public static final int TRIM_ALL = 0;
	public static final int TRIM_LEAVE1 = 1;
	
	/**
	 * Optional output formats for Time, Timestamp and other Date values. Each is null when its
	 * property yields null (SimpleDateFormat throws NullPointerException) or an invalid pattern,
	 * and the value is then converted with toString.
	 */
	private static SimpleDateFormat dateFormat;
	private static SimpleDateFormat timeFormat;
	private static SimpleDateFormat timestampFormat;

	static {
		try {
			dateFormat = new SimpleDateFormat(Config.getProperty(
					".jdbc.dateformat", null));
		} catch (NullPointerException e) {
			dateFormat = null;
		} catch (IllegalArgumentException e) {
			dateFormat = null;
		}
		try {
			timeFormat = new SimpleDateFormat(Config.getProperty(
					".jdbc.timeformat", null));
		} catch (NullPointerException e) {
			timeFormat = null;
		} catch (IllegalArgumentException e) {
			timeFormat = null;
		}
		try {
			timestampFormat = new SimpleDateFormat(Config.getProperty(
					".jdbc.timestampformat", null));
		} catch (NullPointerException e) {
			timestampFormat = null;
		} catch (IllegalArgumentException e) {
			timestampFormat = null;
		}
	}

	private CobolVar hostVar;

	private int type;

	private int col;

	/**
	 * SQL type used by setNull and by registerOutParameter, fixed by the constructor from the host
	 * variable's class.
	 */
	private short fSqlType;

	/**
	 * On input a negative value sends NULL. On output it is set to -1 for a database NULL, to the
	 * full length when text was truncated, and otherwise to 0.
	 */
	private NumericVar esqlInd;

	/**
	 * Set by toVar when the value was NULL and there is no indicator variable to report it.
	 */
	private boolean resultNull = false;

	/**
	 * On input it caps how many characters are sent; on output it receives the full string length.
	 */
	private NumericVar esqlLen;

	/**
	 * Set only by fromVar, when the ObjectVar holds an EsqlCursorHndl.
	 */
	private EsqlCursorHndl cursHndl;

	public EsqlHostVar(CobolVar hostVar, int type, int col, NumericVar esqlInd,
			NumericVar esqlLen) {
		this.hostVar = hostVar;
		this.type = type;
		this.col = col;
		this.type = type;
		this.esqlInd = esqlInd;
		this.esqlLen = esqlLen;

		// The first matching class test wins; anything that is not float, double, object or
		// numeric is sent as CHAR.
		if (hostVar instanceof PicNativeFloat) {
			fSqlType = Types.REAL;
		} else if (hostVar instanceof PicNativeDouble) {
			fSqlType = Types.DOUBLE;
		} else if (hostVar instanceof ObjectVar) {
			fSqlType = Types.LONGVARBINARY;
		} else if (hostVar instanceof NumericVar) {
			fSqlType = Types.NUMERIC;
		} else {
			fSqlType = Types.CHAR;
		}
	}

	/**
	 * Returns true only for text longer than the host variable: a 12-character value into a
	 * 10-character variable gives len 12, indicator 12 and true. The object branch resets len to 0
	 * after a read, so a Blob never counts as truncated.
	 */
	boolean toVar(int col, ResultSet rs) throws SQLException {
		int len = 0;

		resultNull = false;

		if (hostVar instanceof PicNativeFloat) {
			((PicNativeFloat) hostVar).set(rs.getFloat(col));
			len = 0;
		} else if (hostVar instanceof PicNativeDouble) {
			((PicNativeDouble) hostVar).set(rs.getDouble(col));
			len = 0;
		} else if (hostVar instanceof ObjectVar) {
			Object obj;
			// Without metadata this overload treats the value as NULL and sets len to -1.
			ResultSetMetaData rsmd = rs.getMetaData();

			if (rsmd != null) {
				switch (rsmd.getColumnType(col)) {
				case Types.BLOB:
					Blob blob = rs.getBlob(col);
					// The Blob length is narrowed to int, and bytes are read from position 1
					// because JDBC Blob positions are 1-based.
					len = (int) blob.length();
					obj = blob.getBytes(1, len);
					break;

				default:
					obj = rs.getObject(col);
					break;
				}
			} else {
				obj = null;
			}

			if (obj != null) {
				// With a cursor handle, a returned ResultSet goes to the handle and any other
				// object clears it with null; the ObjectVar itself is left unchanged.
				if (cursHndl != null) {
					if (obj instanceof ResultSet) {
						cursHndl.setRs((ResultSet) obj);
					} else {
						cursHndl.setRs(null);
					}
				} else {
					((ObjectVar) hostVar).setId(obj);
				}
				len = 0;
			} else {
				len = -1;
			}

		} else if (hostVar instanceof NumericVar) {
			Object obj;

			if ((obj = rs.getObject(col)) != null) {
				if (obj instanceof BigDecimal) {
					((NumericVar) hostVar).set((BigDecimal) obj);
				} else {
					((NumericVar) hostVar).set(obj.toString());
				}
				len = 0;
			} else {
				((NumericVar) hostVar).set(0);
				len = -1;
			}
		} else {
			Object obj;
			if ((obj = rs.getObject(col)) != null) {
				String str;
				// Time and Timestamp are tested before Date because both extend java.util.Date, so
				// otherwise dateFormat would format them.
				if (timeFormat != null && obj instanceof Time) {
					str = timeFormat.format(obj);
				} else if (timestampFormat != null && obj instanceof Timestamp) {
					str = timestampFormat.format(obj);
				} else if (dateFormat != null && obj instanceof Date) {
					str = dateFormat.format(obj);
				} else if (obj instanceof Clob) {
					str = ((Clob) obj).getSubString(1, (int) ((Clob) obj).length());
				} else {
					str = obj.toString();
				}
				// The length is taken before hostVar.set, which may cut the value to the
				// variable's size.
				if (esqlLen != null)
					esqlLen.set(str.length());
				hostVar.set(str);
				len = str.length() > hostVar.getLength() ? str.length() : 0;
			} else {
				// A NULL text column leaves the variable empty with len -1.
				hostVar.set("");
				len = -1;
			}
		}

		// wasNull reports on the last getter called, and a NULL overrides len with -1 in the
		// indicator.
		if (esqlInd != null) {
			if (rs.wasNull())
				esqlInd.set(-1);
			else
				esqlInd.set(len);
		} else {
			if (rs.wasNull()) {
				resultNull = true;
			}
		}

		return      len > 0;
	}

	/**
	 * Works like the ResultSet overload but reads output parameters by index; when getMetaData
	 * returns null it still reads the value with getObject.
	 */
	boolean toVar(int col, CallableStatement rs) throws SQLException {
		int len = 0;

		resultNull = false;

		if (hostVar instanceof PicNativeFloat) {
			((PicNativeFloat) hostVar).set(rs.getFloat(col));
			len = 0;
		} else if (hostVar instanceof PicNativeDouble) {
			((PicNativeDouble) hostVar).set(rs.getDouble(col));
			len = 0;
		} else if (hostVar instanceof ObjectVar) {
			Object obj;
			ResultSetMetaData rsmd = rs.getMetaData();

			if (rsmd != null) {
				switch (rsmd.getColumnType(col)) {
				case Types.BLOB:
					Blob blob = rs.getBlob(col);
					len = (int) blob.length();
					obj = blob.getBytes(1, len);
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
					((ObjectVar) hostVar).setId(obj);
				}
				len = 0;
			} else {
				len = -1;
			}
		} else if (hostVar instanceof NumericVar) {
			Object obj;
			if ((obj = rs.getObject(col)) != null) {
				if (obj instanceof BigDecimal) {
					((NumericVar) hostVar).set((BigDecimal) obj);
				} else {
					((NumericVar) hostVar).set(obj.toString());
				}
				len = 0;
			} else {
				((NumericVar) hostVar).set(0);
				len = -1;
			}
		} else {
			Object obj;
			if ((obj = rs.getObject(col)) != null) {
				String str;
				if (timeFormat != null && obj instanceof Time) {
					str = timeFormat.format(obj);
				} else if (timestampFormat != null && obj instanceof Timestamp) {
					str = timestampFormat.format(obj);
				} else if (dateFormat != null && obj instanceof Date) {
					str = dateFormat.format(obj);
				} else if (obj instanceof Clob) {
					str = ((Clob) obj).getSubString(1, (int) ((Clob) obj).length());
				} else {
					str = obj.toString();
				}

				if (esqlLen != null)
					esqlLen.set(str.length());
				hostVar.set(str);
				len = str.length() > hostVar.getLength() ? str.length() : 0;
			} else {
				hostVar.set("");
				len = -1;
			}
		}

		if (esqlInd != null) {
			if (rs.wasNull())
				esqlInd.set(-1);
			else
				esqlInd.set(len);
		} else {
			if (rs.wasNull()) {
				resultNull = true;
			}
		}

		return      len > 0;
	}

	private static String rtrim(CobolVar v, int charToLeave) {
		char[] ca = v.toString().toCharArray();
		int i;
		for (i = ca.length - 1; i >= charToLeave && ca[i] <= ' '; i--);
		return new String(ca, 0, i + 1);
	}

	/**
	 * A negative indicator sends NULL with fSqlType before any class test. Text is trimmed and
	 * then cut to esqlLen: "ABC  " under TRIM_LEAVE1 gives "ABC", with esqlLen 2 gives "AB", and
	 * all blanks give " ".
	 */
	void fromVar(int col, PreparedStatement ps, int trimType)
	throws SQLException {
		if (esqlInd != null && esqlInd.integer() < 0) {
			ps.setNull(col, this.fSqlType);
		} else if (hostVar instanceof PicNativeFloat) {
			ps.setFloat(col, ((PicNativeFloat) hostVar).tofloat());
		} else if (hostVar instanceof PicNativeDouble) {
			ps.setDouble(col, ((PicNativeDouble) hostVar).todouble());
		} else if (hostVar instanceof ObjectVar) {
			Object obj = ((ObjectVar) hostVar).getId();

			if (obj != null) {
				// The parameter is not bound here; the handle is kept so regOutVar and toVar can
				// use it.
				if (obj instanceof EsqlCursorHndl) {
					cursHndl = (EsqlCursorHndl) obj;
				} else if (obj instanceof byte[]) {
					ps.setObject(col, (byte[]) obj);
				} else {
					ps.setObject(col, obj);
				}
			} else {
				ps.setNull(col, this.fSqlType);
			}
		} else if (hostVar instanceof NumericVar) {
			ps.setBigDecimal(col, ((NumericVar) hostVar).num()
					.bigDecimalValue());
		} else {

			switch (trimType) {
			case TRIM_NONE:
				if (esqlLen != null && esqlLen.toint() < hostVar.toString().length())
					ps.setObject(col, hostVar.toString().substring(0,
							esqlLen.toint()));
				else
					ps.setObject(col, hostVar.toString());
				break;

			case TRIM_ALL:
				if (esqlLen != null && esqlLen.toint() < rtrim(hostVar, 0).length())
					ps.setObject(col,
							rtrim(hostVar, 0).substring(0, esqlLen.toint()));
				else
					ps.setObject(col, rtrim(hostVar, 0));
				break;

			default:
				if (esqlLen != null && esqlLen.toint() < rtrim(hostVar, 1).length())
					ps.setObject(col,
							rtrim(hostVar, 1).substring(0, esqlLen.toint()));
				else
					ps.setObject(col, rtrim(hostVar, 1));
				break;
			}
		}
	}

	CobolVar getVar() {
		return hostVar;
	}

	/**
	 * With a cursor handle, the output parameter is registered with the type that handle reports
	 * instead of fSqlType.
	 */
	void regOutVar(int col, CallableStatement ps) throws SQLException {
		if (cursHndl == null) {
			regOutVar(col, ps, fSqlType);
		} else {
			regOutVar(col, ps, cursHndl.getCurSqlType());
		}
	}

	static void regOutVar(int col, CallableStatement ps, int type)
	throws SQLException {
		ps.registerOutParameter(col, type);
	}

	boolean isResultNull() {
		return resultNull;
	}
}
