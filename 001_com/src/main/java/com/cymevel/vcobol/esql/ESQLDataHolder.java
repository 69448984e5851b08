/*
 * Holds one host-variable value tagged by a Type that says which field is live. Typed setters such
 * as setLong or setChunk choose the type, while the set overloads convert an incoming value into
 * the type already chosen and never change it. In CHUNK mode the value lives in a region of a
 * memory chunk with a fixed maximum length; it is written as bytes padded with spaces, and a
 * current length marks the text. toString and toShort read the value back in any mode, and every
 * set overload throws NullPointerException while the type is still UNDEFINED.
 */
package com.cymevel.vcobol.esql;

import com.cymevel.vcobol.memory.Chunk;

import java.math.BigDecimal;

public class ESQLDataHolder {
	/**
	 * These replace null arguments in set(String), set(BigDecimal) and set(BigInteger).
	 */
	private static final String VOID_STRING = "";
	private static final java.math.BigInteger VOID_BIG_INTEGER = new java.math.BigInteger("0");
	private static final java.math.BigDecimal VOID_BIG_DECIMAL = new java.math.BigDecimal("0");

	public static enum Type {
	/** initial state, before any value or type has been set */
	UNDEFINED,

	BIG_DECIMAL,

	BIG_INTEGER,

	DOUBLE, FLOAT, LONG, INT,

	/** no java correspondence */
	HANDLE,

	/** value stored directly in a memory chunk */
	CHUNK
	};

	private Type type = Type.UNDEFINED;

	private BigDecimal bigDecimal;

	private java.math.BigInteger bigInteger;

	private double doubleVal;
	private float floatVal;
	private long longVal;
	/** also used for handles */
	private int intVal;

	private Chunk chunk;
	private int chunkPos;
	private int chunkCurrentLength;
	private int chunkMaximumLength;

	/**
	 * Original length of the last string that did not fit the chunk in set(String); 0 after one
	 * that fit.
	 */
	private int truncatedLength;

	public Type getType() {
		return type;
	}

	public void setBigDecimal(java.math.BigDecimal bd) {
		type = Type.BIG_DECIMAL;
		this.bigDecimal = bd;
	}

	/**
	 * The integer is stored as BIG_DECIMAL, not BIG_INTEGER, so getBigInteger is unaffected.
	 */
	public void setBigDecimal(java.math.BigInteger bi) {
		type = Type.BIG_DECIMAL;
		bigDecimal = new BigDecimal(bi);
	}

	public java.math.BigDecimal getBigDecimal() {
		return bigDecimal;
	}

	public void setBigInteger(java.math.BigInteger bi) {
		type = Type.BIG_INTEGER;
		this.bigInteger = bi;
	}

	public java.math.BigInteger getBigInteger() {
		return bigInteger;
	}

	public void setDouble(double d) {
		type = Type.DOUBLE;
		this.doubleVal = d;
	}

	public double getDouble() {
		return doubleVal;
	}

	public void setFloat(float f) {
		type = Type.FLOAT;
		this.floatVal = f;
	}

	public float getFloat() {
		return floatVal;
	}

	public void setLong(long value) {
		type = Type.LONG;
		longVal = value;
	}

	public long getLong() {
		return longVal;
	}

	public void setInteger(int i) {
		type = Type.INT;
		this.intVal = i;
	}

	public void setInt(int i) {
		type = Type.INT;
		this.intVal = i;
	}

	/**
	 * Only the tag differs from setInt; every conversion below treats HANDLE like INT.
	 */
	public void setHandle(int i) {
		type = Type.HANDLE;
		this.intVal = i;
	}

	public int getInteger() {
		return intVal;
	}

	public int getInt() {
		return intVal;
	}

	public String getString() {
		return toString();
	}

	/**
	 * Points the holder at pos within the chunk; no bytes are written until a set call.
	 */
	public void setChunk(Chunk c, int pos, int currentLength, int maximumLength) {
		this.chunk = c;
		this.chunkPos = pos;
		this.chunkCurrentLength = currentLength;
		this.chunkMaximumLength = maximumLength;
		this.type = Type.CHUNK;
	}

	public Chunk getChunk() {
		return chunk;
	}

	public int getChunkPos() {
		return chunkPos;
	}

	public int getChunkCurrentLength() {
		return chunkCurrentLength;
	}

	public int getChunkMaximumLength() {
		return chunkMaximumLength;
	}

	/**
	 * Changes only how much of the region toString reads, not the bytes.
	 */
	public void setChunkCurrentLength(int currentLength) {
		this.chunkCurrentLength = currentLength;
	}

	/**
	 * Null becomes VOID_STRING; numeric types parse the text, so a malformed value throws
	 * NumberFormatException.
	 */
	public void set(String s) {
		if (s == null)
			s = VOID_STRING;

		switch (type) {
		case BIG_DECIMAL:
			this.bigDecimal = new BigDecimal(s);
			break;
		case BIG_INTEGER:
			bigInteger = new java.math.BigInteger(s);
			break;
		case DOUBLE:
			this.doubleVal = Double.parseDouble(s);
			break;
		case FLOAT:
			floatVal = Float.parseFloat(s);
			break;
		case LONG:
			longVal = Long.parseLong(s);
			break;
		case INT:
		case HANDLE:
			this.intVal = Integer.parseInt(s);
			break;
		case CHUNK:
			final int sl = s.length();
			// With maximum 5, "AB" writes two bytes, pads three spaces and sets the current length
			// to 2; "ABCDEFG" writes the first five bytes, sets the current length to 5 and
			// records 7 in truncatedLength.
			if (sl <= chunkMaximumLength) {
				chunk.putByteArray(chunkPos, sl, s.getBytes());
				if (sl < chunkMaximumLength)
					chunk.fillLarge(chunkPos + sl, chunkMaximumLength - sl, (byte) ' ');
				setChunkCurrentLength(sl);
				truncatedLength = 0;
			} else {
				truncatedLength = sl;
				chunk.putByteArray(chunkPos, chunkMaximumLength, s.getBytes());
				setChunkCurrentLength(chunkMaximumLength);
			}
			break;
		case UNDEFINED:
			throw new NullPointerException();
		default:
			throw new UnsupportedOperationException();
		}
	}

	public void set(java.math.BigDecimal n) {
		if (n == null)
			n = VOID_BIG_DECIMAL;

		switch (type) {
		case BIG_DECIMAL:
			this.bigDecimal = n;
			break;
		case BIG_INTEGER:
			// toBigInteger drops the fraction, so 2.9 becomes 2.
			bigInteger = n.toBigInteger();
			break;
		case DOUBLE:
			this.doubleVal = n.doubleValue();
			break;
		case FLOAT:
			this.floatVal = n.floatValue();
			break;
		case LONG:
			this.longVal = n.longValue();
			break;
		case INT:
		case HANDLE:
			this.intVal = n.intValue();
			break;
		case CHUNK:
			set(n.toString());
			break;
		case UNDEFINED:
			throw new NullPointerException();
		default:
			throw new UnsupportedOperationException();
		}
	}

	public void set(java.math.BigInteger n) {
		if (n == null)
			n = VOID_BIG_INTEGER;

		switch (type) {
		case BIG_DECIMAL:
			this.bigDecimal = new BigDecimal(n);
			break;
		case BIG_INTEGER:
			this.bigInteger = n;
			break;
		case DOUBLE:
			this.doubleVal = n.doubleValue();
			break;
		case FLOAT:
			this.floatVal = n.floatValue();
			break;
		case LONG:
			this.longVal = n.longValue();
			break;
		case INT:
		case HANDLE:
			this.intVal = n.intValue();
			break;
		case CHUNK:
			set(n.toString());
			break;
		case UNDEFINED:
			throw new NullPointerException();
		default:
			throw new UnsupportedOperationException();
		}
	}

	public void set(Double n) {
		if (n == null)
			set(0.);
		else
			set(n.doubleValue());
	}

	public void set(double n) {
		switch (type) {
		case BIG_DECIMAL:
			// new BigDecimal(double) keeps the exact binary value, so 0.1 is stored with many
			// extra digits rather than as 0.1.
			this.bigDecimal = new BigDecimal(n);
			break;
		// WARNING: _may imply prior conversion_! IT MAY PRODUCE
		// ERROR!
		case BIG_INTEGER:
			this.set(new BigDecimal(n));
			break;
		case DOUBLE:
			this.doubleVal = n;
			break;
		case FLOAT:
			this.floatVal = (float) n;
			break;
		case LONG:
			// The casts truncate toward zero and clamp at the target's range; NaN becomes 0.
			this.longVal = (long) n;
			break;
		case INT:
		case HANDLE:
			this.intVal = (int) n;
			break;
		case CHUNK:
			set("" + n);
			break;
		case UNDEFINED:
			throw new NullPointerException();
		default:
			throw new UnsupportedOperationException();
		}
	}

	public void set(Float n) {
		if (n == null)
			set(0.f);
		else
			set(n.floatValue());
	}

	public void set(float n) {
		switch (type) {
		case BIG_DECIMAL:
			this.bigDecimal = new BigDecimal(n);
			break;
		// WARNING: _may imply prior conversion_! IT MAY PRODUCE
		// ERROR!
		case BIG_INTEGER:
			this.set(new BigDecimal(n));
			break;
		case DOUBLE:
			this.doubleVal = n;
			break;
		case FLOAT:
			this.floatVal = n;
			break;
		case LONG:
			this.longVal = (long) n;
			break;
		case INT:
		case HANDLE:
			this.intVal = (int) n;
			break;
		case CHUNK:
			set("" + n);
			break;
		case UNDEFINED:
			throw new NullPointerException();
		default:
			throw new UnsupportedOperationException();
		}
	}

	public void set(Long n) {
		if (n == null)
			set(0L);
		else
			set(n.longValue());
	}

	public void set(long n) {
		switch (type) {
		case BIG_DECIMAL:
			this.bigDecimal = new BigDecimal(n);
			break;
		case BIG_INTEGER:
			this.bigInteger = new java.math.BigInteger("" + n);
			break;
		case DOUBLE:
			this.doubleVal = n;
			break;
		case FLOAT:
			this.floatVal = n;
			break;
		case LONG:
			this.longVal = n;
			break;
		case INT:
		case HANDLE:
			// Only the low 32 bits are kept: 4294967297L becomes 1.
			this.intVal = (int) n;
			break;
		case CHUNK:
			set("" + n);
			break;
		case UNDEFINED:
			throw new NullPointerException();
		default:
			throw new UnsupportedOperationException();
		}
	}

	public void set(Integer n) {
		if (n == null)
			set(0);
		else
			set(n.intValue());
	}

	public void set(int n) {
		switch (type) {
		case BIG_DECIMAL:
			this.bigDecimal = new BigDecimal(n);
			break;
		case BIG_INTEGER:
			this.bigInteger = new java.math.BigInteger("" + n);
			break;
		case DOUBLE:
			this.doubleVal = n;
			break;
		case FLOAT:
			this.floatVal = n;
			break;
		case LONG:
			this.longVal = n;
			break;
		case INT:
		case HANDLE:
			this.intVal = n;
			break;
		case CHUNK:
			set("" + n);
			break;
		case UNDEFINED:
			throw new NullPointerException();
		default:
			throw new UnsupportedOperationException();
		}
	}

	public void set(Chunk source, int pos, int len) {
		switch (type) {
		case BIG_DECIMAL:
			// The chunk bytes are decoded and parsed as text; BigDecimal, BigInteger, Long and
			// Integer parsing reject surrounding spaces, while Double and Float parsing ignore
			// them.
			this.bigDecimal = new BigDecimal(toString(source, pos, len));
			break;
		case BIG_INTEGER:
			this.bigInteger = new java.math.BigInteger(toString(source, pos, len));
			break;
		case DOUBLE:
			this.doubleVal = Double.parseDouble(toString(source, pos, len));
			break;
		case FLOAT:
			this.floatVal = Float.parseFloat(toString(source, pos, len));
			break;
		case LONG:
			this.longVal = Long.parseLong(toString(source, pos, len));
			break;
		case INT:
		case HANDLE:
			this.intVal = Integer.parseInt(toString(source, pos, len));
			break;
		case CHUNK:
			// Copies at most the maximum length, and leaves the rest of the chunk as spaces.
			chunk.fillLarge(chunkPos, chunkMaximumLength, (byte) ' ');
			// Unlike set(String), this path leaves truncatedLength unchanged.
			chunk.copyLarge(chunkPos, source, pos, Math.min(chunkMaximumLength, len));
			setChunkCurrentLength(Math.min(chunkMaximumLength, len));
			break;
		case UNDEFINED:
			throw new NullPointerException();
		default:
			throw new UnsupportedOperationException();
		}
	}

	public static String toString(Chunk source, int pos, int len) {
		// Bytes are decoded with the platform default charset.
		return new String(source.getAsByteArray(pos, len));
	}

	@Override
	public String toString() {
		final String ret;
		switch (type) {
		case BIG_DECIMAL:
			ret = bigDecimal.toString();
			break;
		case BIG_INTEGER:
			ret = bigInteger.toString();
			break;
		case DOUBLE:
			ret = Double.toString(doubleVal);
			break;
		case FLOAT:
			ret = Float.toString(floatVal);
			break;
		case LONG:
			ret = Long.toString(longVal);
			break;
		case INT:
		case HANDLE:
			ret = Integer.toString(intVal);
			break;
		case CHUNK:
			// Only the current length is read, so padding written after a shorter value is
			// excluded.
			ret = toString(chunk, chunkPos, chunkCurrentLength);
			break;
		case UNDEFINED:
			ret = "(null)";
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return ret;
	}

	public void setType(Type type) {
		// Retags without converting: switching INT to LONG makes getLong return whatever longVal
		// last held.
		this.type = type;
	}

	public short toShort() {
		final short ret;

		switch (type) {
		case BIG_DECIMAL:
			ret = bigDecimal.shortValue();
			break;
		case BIG_INTEGER:
			ret = bigInteger.shortValue();
			break;
		case DOUBLE:
			ret = (short) doubleVal;
			break;
		case FLOAT:
			ret = (short) floatVal;
			break;
		case LONG:
			ret = (short) longVal;
			break;
		case INT:
		case HANDLE:
			ret = (short) intVal;
			break;
		case CHUNK:
			// Text that Short.parseShort rejects, such as " 12" or a value above 32767, yields 0
			// instead of throwing.
			short rr;
			try {
				rr = Short.parseShort(toString(chunk, chunkPos, chunkCurrentLength));
			} catch (Exception e) {
				rr = 0;
			}
			ret = rr;
			break;
		case UNDEFINED:
			ret = 0;
			break;
		default:
			throw new UnsupportedOperationException();
		}

		return ret;
	}

	public int getTruncatedLength() {
		return truncatedLength;
	}
}
