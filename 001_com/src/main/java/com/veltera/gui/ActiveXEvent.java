package com.veltera.gui;

import java.lang.reflect.Method;
import java.util.EventObject;

/**
 * A <B>ActiveXEvent</B> can be thought of as a generic event, fired from a COM control and submitted to
 * objects interested in receiving notices to that event. These events can optionally have arguments
 * attached to them.
 */
public class ActiveXEvent extends EventObject {
	public static final String rcsid = "$Id: ActiveXEvent.java,v 1.4 2007/12/21 09:12:26 jdoe Exp $";

	private static final long serialVersionUID = 132132314233L;
	
	/**
	 * The wrapper types are looked up by name so this class still loads without that library; each
	 * constant is then null and its type test never matches.
	 */
	private final static Class INTBOOL = getClass ("com.jniwrapper.IntBool");
	private final static Method INTBOOL_GETVALUE = getMethod (INTBOOL, "getBooleanValue", new Class [] {});
	
	private final static Class INT8 = getClass ("com.jniwrapper.Int8");
	private final static Method INT8_GETVALUE = getMethod (INT8, "getValue", new Class [] {});
	private final static Class UINT8 = getClass ("com.jniwrapper.UInt8");
	private final static Method UINT8_GETVALUE = getMethod (UINT8, "getValue", new Class [] {});
	
	private final static Class INT16 = getClass ("com.jniwrapper.Int16");
	private final static Method INT16_GETVALUE = getMethod (INT16, "getValue", new Class [] {});
	private final static Class UINT16 = getClass ("com.jniwrapper.UInt16");
	private final static Method UINT16_GETVALUE = getMethod (UINT16, "getValue", new Class [] {});
	
	private final static Class INT32 = getClass ("com.jniwrapper.Int32");
	private final static Method INT32_GETVALUE = getMethod (INT32, "getValue", new Class [] {});
	private final static Class UINT32 = getClass ("com.jniwrapper.UInt32");
	private final static Method UINT32_GETVALUE = getMethod (UINT32, "getValue", new Class [] {});
	
	private final static Class INT64 = getClass ("com.jniwrapper.Int64");
	private final static Method INT64_GETVALUE = getMethod (INT64, "getValue", new Class [] {});
	private final static Class UINT64 = getClass ("com.jniwrapper.UInt64");
	private final static Method UINT64_GETVALUE = getMethod (UINT64, "getValue", new Class [] {});
	
	private final static Class SINGLEFLOAT = getClass ("com.jniwrapper.SingleFloat");
	private final static Method SINGLEFLOAT_GETVALUE = getMethod (SINGLEFLOAT, "getValue", new Class [] {});
	private final static Class DOUBLEFLOAT = getClass ("com.jniwrapper.DoubleFloat");
	private final static Method DOUBLEFLOAT_GETVALUE = getMethod (DOUBLEFLOAT, "getValue", new Class [] {});
	
	private final static Class CHAR = getClass ("com.jniwrapper.Char");
	private final static Method CHAR_GETVALUE = getMethod (CHAR, "getValue", new Class [] {});
	
	private final static Class BSTR = getClass ("com.jniwrapper.win32.automation.types.BStr");
	private final static Method BSTR_GETVALUE = getMethod (BSTR, "getValue", new Class [] {});
	
	/**
	 * Returns null for any failure, including a missing class, instead of throwing.
	 */
	private static Class getClass (final String name) {
		try {
			return Class.forName (name);
		} catch (final Throwable t) {
			return null;
		}
	}

	/**
	 * Returns null when the method is absent or when c is null, since the resulting exception is
	 * caught.
	 */
	private static Method getMethod (final Class c, final String name, final Class [] pt) {
		try {
			return c.getMethod (name, pt);
		} catch (final Throwable t) {
			return null;
		}
	}
	/**
	 * Any failure, including a null method, yields null; callers that unbox this result then throw
	 * a NullPointerException.
	 */
	private static Object invokeMethod (final Method m, final Object o, final Object [] args) {
		try {
			return m.invoke (o, args);
		} catch (final Throwable t) {
			return null;
		}
	}
	/**
	 * Return the event parameter.
	 *
	 * @param idx the parameter index from 0 to {@link #getParamCount()}.
	 * @return the event parameter represented by a non-combined type.
	 */
	public Object getParam (final int idx) throws ArrayIndexOutOfBoundsException {
		// Indices outside 0 to getParamCount() minus one throw ArrayIndexOutOfBoundsException.
		return parameters [idx];
	}

	/**
	 * Returns the list of the event parameters represented by non-combined types.
	 *
	 * @return the array with the parameters.
	 */
	public Object []getParameters () {
		// Returns the internal array itself, so changes by the caller are seen by this event.
		return parameters;
	}

	/**
	 * Return the number of event parameters.
	 *
	 * @return the number of event parameters.
	 */
	public int getParamCount () {
		return parameters.length;
	}

	/**
	 * Returns the string value of the parameter. If the parameter is not a String,
	 * a ClassCastException is raised.
	 *
	 * @param idx index of the parameter from 0 to {@link #getParamCount()}.
	 * @return the string parameter, null if the parameter holds a null value.
	 * @exception ClassCastException if the parameter is not a string.
	 */
	public String getStringParam (final int idx)
							throws ArrayIndexOutOfBoundsException, ClassCastException {
		final Object param = getParam (idx);
		if (param != null) {
			// Wrapped string values are unwrapped reflectively; any other non-string parameter
			// fails the cast below.
			if (param.getClass () == BSTR) {
				return (String)invokeMethod (BSTR_GETVALUE, param, new Object [] {});
			}
			return (String)param;
		}
		return null;
	}

	/**
	 * Returns the byte value of the parameter. If the parameter is not a byte,
	 * a ClassCastException is raised.
	 *
	 * @param idx index of the parameter from 0 to {@link #getParamCount()}.
	 * @return the byte parameter, 0 if the parameter holds a null value.
	 * @exception ClassCastException if the parameter is not a byte.
	 */
	public byte getByteParam (final int idx)
							throws ArrayIndexOutOfBoundsException, ClassCastException {
		final Object param = getParam (idx);
		if (param != null) {
			if (param.getClass () == INT8) {
				// The wrapper value is read as a Long and narrowed, so values outside the byte
				// range wrap, e.g. an unsigned 200 becomes -56.
				return ((Long)invokeMethod (INT8_GETVALUE, param, new Object [] {})).byteValue ();
			} else if (param.getClass () == UINT8) {
				return ((Long)invokeMethod (UINT8_GETVALUE, param, new Object [] {})).byteValue ();
			}
			return ((Byte)param).byteValue ();
		}
		return 0;
	}

	/**
	 * Returns the short value of the parameter. If the parameter is not a short,
	 * a ClassCastException is raised.
	 *
	 * @param idx index of the parameter from 0 to {@link #getParamCount()}.
	 * @return the short parameter, 0 if the parameter holds a null value.
	 * @exception ClassCastException if the parameter is not a short.
	 */
	public short getShortParam (final int idx)
							throws ArrayIndexOutOfBoundsException, ClassCastException {
		final Object param = getParam (idx);
		if (param != null) {
			if (param.getClass () == INT16) {
				// Narrowing from Long wraps values above 32767, e.g. an unsigned 40000 becomes
				// -25536.
				return ((Long)invokeMethod (INT16_GETVALUE, param, new Object [] {})).shortValue ();
			} else if (param.getClass () == UINT16) {
				return ((Long)invokeMethod (UINT16_GETVALUE, param, new Object [] {})).shortValue ();
			}
			return ((Short)param).shortValue ();
		}
		return 0;
	}

	/**
	 * Returns the int value of the parameter. If the parameter is not an int,
	 * a ClassCastException is raised.
	 *
	 * @param idx index of the parameter from 0 to {@link #getParamCount()}.
	 * @return the int parameter, 0 if the parameter holds a null value.
	 * @exception ClassCastException if the parameter is not an int.
	 */
	public int getIntParam (final int idx)
							throws ArrayIndexOutOfBoundsException, ClassCastException {
		final Object param = getParam (idx);
		if (param != null) {
			if (param.getClass () == INT32) {
				return ((Long)invokeMethod (INT32_GETVALUE, param, new Object [] {})).intValue ();
			} else if (param.getClass () == UINT32) {
				// Unsigned values above Integer.MAX_VALUE come back negative, e.g. 4294967295
				// becomes -1.
				return ((Long)invokeMethod (UINT32_GETVALUE, param, new Object [] {})).intValue ();
			}
			return ((Integer)param).intValue ();
		}
		return 0;
	}

	/**
	 * Returns the long value of the parameter. If the parameter is not a long,
	 * a ClassCastException is raised.
	 *
	 * @param idx index of the parameter from 0 to {@link #getParamCount()}.
	 * @return the long parameter, 0 if the parameter holds a null value.
	 * @exception ClassCastException if the parameter is not a long.
	 */
	public long getLongParam (final int idx)
							throws ArrayIndexOutOfBoundsException, ClassCastException {
		final Object param = getParam (idx);
		if (param != null) {
			if (param.getClass () == INT64) {
				return ((Long)invokeMethod (INT64_GETVALUE, param, new Object [] {})).longValue ();
			} else if (param.getClass () == UINT64) {
				// Unsigned values above Long.MAX_VALUE cannot be represented and are returned as
				// read.
				return ((Long)invokeMethod (UINT64_GETVALUE, param, new Object [] {})).longValue ();
			}
			return ((Long)param).longValue ();
		}
		return 0;
	}

	/**
	 * Returns the float value of the parameter. If the parameter is not a float,
	 * a ClassCastException is raised.
	 *
	 * @param idx index of the parameter from 0 to {@link #getParamCount()}.
	 * @return the float parameter, 0 if the parameter holds a null value.
	 * @exception ClassCastException if the parameter is not a float.
	 */
	public float getFloatParam (final int idx)
							throws ArrayIndexOutOfBoundsException, ClassCastException {
		final Object param = getParam (idx);
		if (param != null) {
			if (param.getClass () == SINGLEFLOAT) {
				// The single float wrapper is read as a Double and narrowed, which can lose
				// precision.
				return ((Double)invokeMethod (SINGLEFLOAT_GETVALUE, param, new Object [] {})).floatValue ();
			}
			return ((Float)param).floatValue ();
		}
		return (float)0.0;
	}

	/**
	 * Returns the double value of the parameter. If the parameter is not a double,
	 * a ClassCastException is raised.
	 *
	 * @param idx index of the parameter from 0 to {@link #getParamCount()}.
	 * @return the double parameter, 0 if the parameter holds a null value.
	 * @exception ClassCastException if the parameter is not a double.
	 */
	public double getDoubleParam (final int idx)
							throws ArrayIndexOutOfBoundsException, ClassCastException {
		final Object param = getParam (idx);
		if (param != null) {
			if (param.getClass () == DOUBLEFLOAT) {
				return ((Double)invokeMethod (DOUBLEFLOAT_GETVALUE, param, new Object [] {})).doubleValue ();
			}
			return ((Double)param).doubleValue ();
		}
		return 0.0;
	}

	/**
	 * Returns the boolean value of the parameter. If the parameter is not a boolean,
	 * a ClassCastException is raised.
	 *
	 * @param idx index of the parameter from 0 to {@link #getParamCount()}.
	 * @return the boolean parameter, false if the parameter holds a null value.
	 * @exception ClassCastException if the parameter is not a boolean.
	 */
	public boolean getBooleanParam (final int idx)
				throws ArrayIndexOutOfBoundsException, ClassCastException {
		final Object param = getParam (idx);
		if (param != null) {
			if (param.getClass () == INTBOOL) {
				return ((Boolean)invokeMethod (INTBOOL_GETVALUE, param, new Object [] {})).booleanValue ();
			}
			return ((Boolean)param).booleanValue ();
		}
		return false;
	}

	/**
	 * Returns the char value of the parameter. If the parameter is not a character,
	 * a ClassCastException is raised.
	 *
	 * @param idx index of the parameter from 0 to {@link #getParamCount()}.
	 * @return the character parameter, 0 if the parameter holds a null value.
	 * @exception ClassCastException if the parameter is not a char.
	 */
	public char getCharParam (final int idx)
							throws ArrayIndexOutOfBoundsException, ClassCastException {
		final Object param = getParam (idx);
		if (param != null) {
			if (param.getClass () == CHAR) {
				return ((Character)invokeMethod (CHAR_GETVALUE, param, new Object [] {})).charValue ();
			}
			return ((Character)param).charValue ();
		}
		return 0;
	}

	/** Returns true if this parameter is of type String.
	 *
	 * @param index index of the parameter from 0 to {@link #getParamCount()}.
	 * @return true if this parameter is of type String.
	 */
	public boolean isString (final int index) throws ArrayIndexOutOfBoundsException {
		final Object p = getParam (index);
		// The standard class is resolved lazily on first use and cached in a static field, so
		// later calls compare by identity only.
		return p != null && (p.getClass () == (stringClass == null ? stringClass = classForName ("java.lang.String") : stringClass) || p.getClass () == BSTR);
	}

	/** Returns true if this parameter is of type Boolean or combined equivalents.
	 *
	 * @param index index of the parameter from 0 to {@link #getParamCount()}.
	 * @return true if this parameter is of type Boolean or combined equivalents.
	 */
	public boolean isBoolean (final int index) throws ArrayIndexOutOfBoundsException {
		final Object p = getParam (index);
		return p != null && (p.getClass () == (booleanClass == null ? booleanClass = classForName ("java.lang.Boolean") : booleanClass) || p.getClass () == INTBOOL);
	}

	/** Returns true if this parameter is of type Character or combined equivalents.
	 *
	 * @param index index of the parameter from 0 to {@link #getParamCount()}.
	 * @return true if this parameter is of type Character or combined equivalents.
	 */
	public boolean isChar (final int index) throws ArrayIndexOutOfBoundsException {
		final Object p = getParam (index);
		return p != null && (p.getClass () == (characterClass == null ? characterClass = classForName ("java.lang.Character") : characterClass) || p.getClass () == CHAR);
	}

	/** Returns true if this parameter is of type Byte or combined equivalents.
	 *
	 * @param index index of the parameter from 0 to {@link #getParamCount()}.
	 * @return true if this parameter is of type Byte or combined equivalents.
	 */
	public boolean isByte (final int index) throws ArrayIndexOutOfBoundsException {
		final Object p = getParam (index);
		// Signed and unsigned byte wrappers both count as bytes.
		return p != null && (p.getClass () == (byteClass == null ? byteClass = classForName ("java.lang.Byte") : byteClass) ||
												p.getClass () == INT8 || p.getClass () == UINT8);
	}

	/** Returns true if this parameter is of type Short or combined equivalents.
	 *
	 * @param index index of the parameter from 0 to {@link #getParamCount()}.
	 * @return true if this parameter is of type Short or combined equivalents.
	 */
	public boolean isShort (final int index) throws ArrayIndexOutOfBoundsException {
		final Object p = getParam (index);
		return p != null && (p.getClass () == (shortClass == null ? shortClass = classForName ("java.lang.Short") : shortClass) ||
												p.getClass () == INT16 || p.getClass () == UINT16);
	}

	/** Returns true if this parameter is of type Integer or combined equivalents.
	 *
	 * @param index index of the parameter from 0 to {@link #getParamCount()}.
	 * @return true if this parameter is of type Integer or combined equivalents.
	 */
	public boolean isInt (final int index) throws ArrayIndexOutOfBoundsException {
		final Object p = getParam (index);
		return p != null && (p.getClass () == (integerClass == null ? integerClass = classForName ("java.lang.Integer") : integerClass) ||
												p.getClass () == INT32 || p.getClass () == UINT32);
	}

	/** Returns true if this parameter is of type Long or combined equivalents.
	 *
	 * @param index index of the parameter from 0 to {@link #getParamCount()}.
	 * @return true if this parameter is of type Long or combined equivalents.
	 */
	public boolean isLong (final int index) throws ArrayIndexOutOfBoundsException {
		final Object p = getParam (index);
		return p != null && (p.getClass () == (longClass == null ? longClass = classForName ("java.lang.Long") : longClass) ||
											p.getClass () == INT64 || p.getClass () == UINT64);
	}

	/** Returns true if this parameter is of type Float or combined equivalents.
	 *
	 * @param index index of the parameter from 0 to {@link #getParamCount()}.
	 * @return true if this parameter is of type Float or combined equivalents.
	 */
	public boolean isFloat (final int index) throws ArrayIndexOutOfBoundsException {
		final Object p = getParam (index);
		return p != null && (p.getClass () == (floatClass == null ? floatClass = classForName ("java.lang.Float") : floatClass) ||
												p.getClass () == SINGLEFLOAT);
	}

	/** Returns true if this parameter is of type Double or combined equivalents.
	 *
	 * @param index index of the parameter from 0 to {@link #getParamCount()}.
	 * @return true if this parameter is of type Double or combined equivalents.
	 */
	public boolean isDouble (final int index) throws ArrayIndexOutOfBoundsException {
		final Object p = getParam (index);
		return p != null && (p.getClass () == (doubleClass == null ? doubleClass = classForName ("java.lang.Double") : doubleClass) ||
												p.getClass () == DOUBLEFLOAT);
	}

	/** Returns true if this parameter is of the passed in type.
	 *
	 * @param index index of the parameter from 0 to {@link #getParamCount()}.
	 * @param type the class to compare with.
	 * @return true if this parameter is of the passed in type.
	 */
	public boolean isInstanceOf (final int index, final Class type) throws ArrayIndexOutOfBoundsException {
		final Object p = getParam (index);
		// Unlike the other type tests this accepts subclasses and ignores wrapper equivalents.
		return p != null && type.isInstance (p);
	}

	private final Object [] parameters;

	/**
	 * Constructs a ActiveXEvent object.
	 *
	 * @param src the object where the event originated.
	 * @param params an object array of parameters or null.
	 */
	public ActiveXEvent (final Object src, final Object [] params) {
		super (src);
    // A null parameter list is stored as an empty array so getParamCount returns 0 rather than
    // failing.
    if (params == null) {
      parameters = new Object [0];
    } else {
      parameters = params;
    }
	}

	static Class stringClass;
	static Class booleanClass;
	static Class characterClass;
	static Class byteClass;
	static Class shortClass;
	static Class integerClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;

  /**
   * A missing core class is turned into a NoClassDefFoundError with the original exception as its
   * cause.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException x) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
    }
  }

}
