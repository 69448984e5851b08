/*
 * Base runtime model of a COBOL data item: each variable is a window, made of a current offset and
 * a length, into a byte buffer held by a MemMan, and items form a parent/child tree in which
 * children share the parent's memory. Subscripting either returns a cached clone placed at the
 * element's offset or moves the item itself in place; DEPENDING ON shortens table and group
 * lengths; dynamic tables keep each element in its own buffer inside nested Vectors. link repoints
 * a whole subtree, redefines included, at other storage. Byte- and char-based INSPECT, STRING,
 * padded comparison, SEARCH helpers and a hex dump are built on these offsets, while subclasses
 * supply value conversions.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.CobValue;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.IXMLAttributes;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.VarType;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Title: CobolVar Description: Base Class for all COBOL variables
 * 
 * 
 */

public abstract class CobolVar implements CobValue, ICobolVar,
		RuntimeErrorsNumbers, Cloneable, Handle, Serializable {

	private static final long serialVersionUID = 123L;

	/**
	 * Data category codes offered to callers; nothing in this class compares against them.
	 */
	public static final int ALPHABETIC = 1;
	public static final int ALPHANUMERIC = 2;
	public static final int ALPHANUMERIC_EDITED = 3;
	public static final int NUMERIC = 4;
	public static final int NUMERIC_EDITED = 5;

	/**
	 * Modes for the multi-target inspect methods: INSP_LEADING and INSP_FIRST restrict matching,
	 * INSP_CHARACTERS skips the target comparison so every position inside the window matches, and
	 * INSP_ALL takes the plain matching path.
	 */
	public static final int INSP_ALL = 1;
	public static final int INSP_LEADING = 2;
	public static final int INSP_FIRST = 3;
	public static final int INSP_CHARACTERS = 4;

	/**
	 * Modes for examine and examineByte; EXAM_FIRST is handled only by the replacing forms, so the
	 * count-only forms return 0 for it.
	 */
	public static final int EXAM_ALL = 1;
	public static final int EXAM_LEADING = 2;
	public static final int EXAM_FIRST = 3;
	public static final int EXAM_UNTIL_FIRST = 4;

	public static final String rcsid = "$Id: CobolVar.java,v 1.104 2009/04/23 13:50:13 jdoe Exp $";

	/**
	 * Padding byte, the encoding's byte for a space. It is assigned in the static block once
	 * encoding is known, and set, moveTo and the comparisons use it to pad short values.
	 */
	final static byte fill;

	/**
	 * Returns the first byte of c in the runtime encoding; an encoding failure is rethrown as
	 * VelteraRuntimeException, and an empty c fails on the [0] index.
	 */
	public static byte getEncByte(String c) {
		try {
			return (c.getBytes(encoding)[0]);
		} catch (UnsupportedEncodingException exc) {
			throw new VelteraRuntimeException(exc);
		}
	}

	/**
	 * Name given to unnamed items; initialize compares names against this exact reference, not by
	 * equals.
	 */
	public static final String FILLER = "FILLER";

	/**
	 * A byte range [offs, end) inside buf, used by the byte-level INSPECT and STRING code. len is
	 * computed once as end - offs, so it does not follow later changes to offs or end.
	 */
	static class ByteBuffer {
		byte[] buf;
		int offs;
		int end;
		int len;

		ByteBuffer(byte[] buf, int offs, int end) {
			this.buf = buf;
			this.offs = offs;
			this.end = end;
			this.len = end - offs;
		}
	}

	/**
	 * Decodes exactly the current length from the current offset, so a DEPENDING ON shortening is
	 * reflected and no trimming is done.
	 */
	public String basicToString() {
		try {
			return new String(getMemory(), getOffset(), getLen(), encoding);
		} catch (UnsupportedEncodingException exc) {
			throw new VelteraRuntimeException(exc);
		}
	}

	public String toString() {
		return basicToString();
	}

	protected String name;
	/**
	 * offset is the item's base after linking (element 1 for a table), offsetOrig the declared
	 * offset used to rebase on link, and curOffset the start of the current element or view, which
	 * getOffset reports.
	 */
	private int offset;
	private int offsetOrig;
	protected MemMan memory;
	private CobolVar parent;
	protected boolean byValue;

	protected int curOffset;
	/**
	 * Declared, maximum length; getLen subtracts the DEPENDING ON shortfall from it.
	 */
	private int varLen;
	/**
	 * Occurrence count per dimension, outermost first, with dimensionsSize holding each
	 * dimension's byte stride. Subscripting overwrites dimensions[0] with the DEPENDING ON
	 * counter's value.
	 */
	protected int[] dimensions;
	protected int[] dimensionsSize;
	protected boolean isDecPointComma;
	/**
	 * Decimal point byte, switched to comma by the constructors when the comma flag is set.
	 */
	protected byte DPOINT = EncBytes.C_POINT;

	/**
	 * children holds items sharing this memory in declaration order; redefines holds items moved
	 * out of children by setAsRedefines, and linking follows both. dynamicVars lists dynamic
	 * tables at or below this item in registration order, so two groups can be paired by position.
	 */
	private Vector children;
	private Vector redefines;
	private Vector dynamicVars;
	/**
	 * When true, the core set and moveTo(CobolVar) leave the destination bytes unchanged.
	 */
	protected boolean isFinal;
	private byte[] extraArrayMemory;

	/**
	 * Right justification: set keeps the rightmost bytes when truncating and pads on the left when
	 * the value is short.
	 */
	protected final boolean isJustified;

	/**
	 * Counter for OCCURS DEPENDING ON. containedDepending is set on the table and each ancestor so
	 * their lengths shrink with the counter, and maxDimension keeps the declared occurrence count.
	 */
	private CobolVar dependingOn;
	private CobolVar containedDepending;
	private int maxDimension;

	/**
	 * Read once at class load: arrayCheck turns on subscript range checks, substringCheck
	 * reference-modification range checks, and substr0lenAll makes a zero or negative substring
	 * length mean the rest of the field instead of an empty result.
	 */
	protected static final boolean arrayCheck = Config.getProperty(
			"veltera.array_check", false);
	protected static final boolean substringCheck = Config.getProperty(
			"veltera.substring_check", "veltera.substring.check", false);
	protected static final boolean substr0lenAll = Config.getProperty(
			"veltera.substring.zero_len_all", true);

	/**
	 * Charset for every string/byte conversion here; when the property is unset it falls back to
	 * the platform default writer encoding.
	 */
	public final static String encoding = Config.getProperty("veltera.encoding",
			(new OutputStreamWriter(new ByteArrayOutputStream())).getEncoding());

	// must run after 'encoding' has been initialized
	static {
		fill = getEncByte(" ");
	}

	/**
	 * Holder for one dynamic-table element's memory; obj stays null until intDyAt first touches
	 * the element.
	 */
	private static class Element implements Serializable {
		public MemMan obj;
	}

	/**
	 * Storage of a dynamic table: memory is a Vector of Elements for one dimension or nested
	 * Vectors for more, and length is the byte size of one element. capacity is a one-element
	 * array so dynLink can share the same count between linked tables; it is mirrored into
	 * capacityVar whenever that has memory.
	 */
	private static class DynamicTableMemory implements Serializable {
		Vector memory;
		final int length;
		int[] capacity = new int[] { 0 };
		final CobolVar capacityVar;
		final int upperLimit;
		final boolean initialized;
		int[] dimensions;

		DynamicTableMemory(int length, CobolVar capacityVar, int upperLimit,
				boolean init, int[] dim) {
			this.length = length;
			this.capacityVar = capacityVar;
			this.upperLimit = upperLimit;
			this.initialized = init;
			this.dimensions = dim;
			// A new table starts empty with capacity 0.
			initialize(null);
		}

		/**
		 * With null indices the whole table is cleared and capacity reset to 0; otherwise only the
		 * element addressed by idxs is dropped.
		 */
		void initialize(int[] idxs) {
			if (idxs == null) {
				if (memory != null) {
					memory.clear();
				} else {
					memory = new Vector();
				}
				capacity[0] = 0;
				if (capacityVar != null
						&& capacityVar.getMemory() != null) {
					capacityVar.set(capacity[0]);
				}
			} else {
				initialize(memory, 0, idxs);
			}
		}

		/**
		 * Walks the nested Vectors to the addressed slot and nulls it, so the next access
		 * recreates the element. Capacity shrinks only for a one-dimensional table, only when the
		 * last element is cleared, and only by one: with capacity 5, clearing index 5 gives 4,
		 * while clearing index 3 keeps 5.
		 */
		private void initialize(Vector vec, int depth, int[] idxs) {
			int idx = idxs[depth] - 1;
			if (idxs.length == (++depth)) {
				if (capacity[0] > idx) {
					vec.set(idx, null);
					if (dimensions.length == 1) {
						if (idx == capacity[0] - 1) {
							capacity[0]--;
							if (capacityVar != null
									&& capacityVar.getMemory() != null) {
								capacityVar.set(capacity[0]);
							}
						}
					}
				}
			} else {
				// No inner Vector means nothing is stored below this index, so there is nothing to
				// clear.
				Vector n = (Vector) vec.elementAt(idx);
				if (n != null) {
					initialize(n, depth, idxs);
				}
			}
		}

		/**
		 * Copies src into dest in place: dest is resized to src's size, inner Vectors are reused
		 * or created, element bytes go into existing or new buffers, and null slots stay null.
		 * dimensions[dimIdx] ends with the size of the last Vector copied at that depth.
		 */
		void moveTo(Vector src, Vector dest, int dimIdx) {
			int size = src.size();
			dest.setSize(size);
			int i = 0;
			for (; i < size; i++) {
				Object o = src.elementAt(i);
				if (o == null) {
					dest.set(i, null);
				} else if (o instanceof Vector) {
					Vector v;
					if ((v = (Vector) dest.elementAt(i)) == null) {
						v = new Vector();
					}
					dest.set(i, v);
					moveTo((Vector) o, v, dimIdx + 1);
				} else {
					Element e;
					if ((e = (Element) dest.elementAt(i)) == null) {
						e = new Element();
						e.obj = new MemMan(new byte[length]);
						dest.set(i, e);
					}
					Factory.myArraycopy(((Element) o).obj.getMemory(), 0, e.obj
							.getMemory(), 0, length);
				}
			}
			dimensions[dimIdx] = i;
		}

		/**
		 * Copies only between tables with equal element length, otherwise does nothing; the
		 * dimension counts recorded during the copy are then copied into dest.
		 */
		void moveTo(DynamicTableMemory dest) {
			if (this.length == dest.length) {
				moveTo(this.memory, dest.memory, 0);
				for (int i = 0; i < dimensions.length; i++) {
					dest.dimensions[i] = dimensions[i];
				}
			}
		}
	}

	/**
	 * Set only on the item declared dynamic; inDynamicTable routes subscripting to intDyAt, and
	 * curIdxs keeps the subscripts of the element a clone or repositioned item stands for, which
	 * initialize reads.
	 */
	private DynamicTableMemory dyMem;
	protected boolean inDynamicTable;
	private int[] curIdxs;

	private XMLAttributes xml;

	/**
	 * Clones made by intAt, keyed by linear element index; cleared whenever the item is relinked
	 * so stale offsets are not reused.
	 */
	private ArrayCache cacheArray;

	public CobolVar(CobolVar parentVar, int off, int len, int[] dimSize,
			int[] dim, String n, boolean dComma) {
		this(parentVar, off, len, dimSize, dim, n, dComma, false);
	}

	/**
	 * Child constructor: parentVar must not be null, since the item registers itself in the
	 * parent's children and shares the parent's MemMan.
	 */
	public CobolVar(CobolVar parentVar, int off, int len, int[] dimSize,
			int[] dim, String n, boolean dComma, boolean isJust) {
		this(off, len, dimSize, dim, n, dComma, isJust);
		this.parent = parentVar;
		parent.addChild(this);
		memory = parentVar.memory;
	}

	public CobolVar(byte[] mem, int off, int len, int[] dimSize, int[] dim,
			String n, boolean dComma) {
		this(mem, off, len, dimSize, dim, n, dComma, false);
	}

	public CobolVar(byte[] mem, int off, int len, int[] dimSize, int[] dim,
			String n, boolean dComma, boolean isJust) {
		this(off, len, dimSize, dim, n, dComma, isJust);
		memory = new MemMan(mem);
	}

	/**
	 * Shared field setup for the table-aware constructors.
	 */
	private CobolVar(int off, int len, int[] dimSize, int[] dim, String n,
			boolean dComma, boolean isJust) {
		isJustified = isJust;
		this.offsetOrig = this.offset = this.curOffset = off;
		this.varLen = len;
		this.dimensionsSize = dimSize;
		this.dimensions = dim;

		// The cache holds the product of all occurrence counts plus one; dimensions {3, 4} give 13
		// slots.
		if (dimensions != null) {
			int totSize = 1;
			for (int j = 0; j < dimensions.length; j++) {
				totSize *= dimensions[j];
			}
			totSize++;
			cacheArray = new ArrayCache(totSize);
		}

		// Any name equal to FILLER, or null, is stored as the FILLER constant itself, so the
		// reference test in initialize works.
		this.name = (n == null || n.equals(FILLER)) ? FILLER : n;
		this.isDecPointComma = dComma;
		if (this.isDecPointComma) {
			this.DPOINT = EncBytes.C_COMMA;
		}
	}

	/**
	 * Literal built from the string's encoded bytes, at offset 0 with no parent.
	 */
	public CobolVar(String str) {
		try {
			byte[] mem = str.getBytes(encoding);
			memory = new MemMan(mem);
			varLen = mem.length;
			name = "$literal$";
		} catch (UnsupportedEncodingException exc) {
			throw new VelteraRuntimeException(exc);
		}
		isJustified = false;
	}

	public CobolVar(byte[] mem) {
		memory = new MemMan(mem);
		varLen = mem.length;
		name = "$literal$";
		isJustified = false;
	}

	/**
	 * Single-byte item named $all$ holding the low 8 bits of ch.
	 */
	public CobolVar(int ch) {
		memory = new MemMan(new byte[] { (byte) ch });
		varLen = 1;
		name = "$all$";
		isJustified = false;
	}

	/**
	 * Shares cv's MemMan only; offsets, children and redefines are left as they were.
	 */
	public void useMemoryOf(CobolVar cv) {
		memory = cv.memory;
	}

	/**
	 * Reference-modification view over an existing MemMan, as created by sub through PicX.
	 */
	protected CobolVar(MemMan mm, int off, int len, boolean dComma) {
		memory = mm;
		this.offset = this.curOffset = off;
		this.offsetOrig = off;
		this.varLen = len;
		this.name = "$sub$";
		isJustified = false;
		isDecPointComma = dComma;
		if (isDecPointComma) {
			DPOINT = EncBytes.C_COMMA;
		}
	}

	/**
	 * Registers dv here and in every ancestor, so each group's dynamicVars lists all dynamic
	 * tables beneath it in declaration order.
	 */
	protected void addDynamicVar(CobolVar dv) {
		if (dynamicVars == null) {
			dynamicVars = new Vector();
		}
		dynamicVars.addElement(dv);
		if (parent != null) {
			parent.addDynamicVar(dv);
		}
	}

	protected void addChild(CobolVar ch) {
		if (children == null) {
			children = new Vector();
		}
		children.addElement(ch);
	}

	/**
	 * Declared length minus the bytes cut by DEPENDING ON: a group containing a table of 10
	 * occurrences of 5 bytes with its counter at 7 loses (10 - 7) * 5 = 15 bytes.
	 */
	int getLen() {
		if (containedDepending != null) {
			return varLen - containedDepending.getDependingDelta();
		} else {
			return varLen;
		}
	}

	public int getMaxLength() {
		return varLen;
	}

	/**
	 * Hook run after every offset change; empty at this level.
	 */
	protected void updateEnd() {
	}

	/**
	 * Exclusive end of the current window.
	 */
	int getEnd() {
		return (curOffset + getLen());
	}

	public CobolVar setFinal(boolean isF) {
		this.isFinal = isF;
		return this;
	}

	public ICobolVar intICopy() {
		return intCopy();
	}

	/**
	 * Shallow clone detached from the tree: no parent, offset 0, no dimensions, and its own MemMan
	 * holding a copy of the current getLen bytes. Children and redefines Vectors are still the
	 * same objects as the original's. When there is no backing array the clone keeps this MemMan;
	 * a failed clone returns null.
	 */
	public CobolVar intCopy() {
		CobolVar Return;
		try {
			byte[] mem = getMemory();
			Return = (CobolVar) this.clone();
			Return.name = name + "$copy";
			Return.parent = null;
			Return.offsetOrig = 0;
			Return.curOffset = 0;
			Return.offset = 0;
			Return.updateEnd();
			Return.dimensionsSize = null;
			Return.dimensions = null;

			if (mem != null) {
				int len = getLen();
				Return.memory = new MemMan(this.memory, len);
				Factory.myArraycopy(mem, curOffset, Return.memory.getMemory(),
						Return.curOffset, len);
			}

		} catch (CloneNotSupportedException e) {
			Return = null;
		}

		return Return;
	}

	/**
	 * A byte array becomes a fresh MemMan that the whole subtree views from its declared offsets;
	 * a CobolVar goes to link(CobolVar); null replaces only this item's MemMan with one holding no
	 * array; any other type throws RTE_INTERNAL_ERROR.
	 */
	public CobolVar link(Object src) {
		if (src instanceof byte[]) {
			this.memory.getMemory();
			linkRecur(new MemMan((byte[]) src));
		} else if (src instanceof CobolVar) {
			return link((CobolVar) src);
		} else if (src != null) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Unsupported SET: "
					+ src.getClass().getName());
		} else {
			this.memory.getMemory();
			this.memory = new MemMan((byte[]) null);
		}
		return this;
	}

	/**
	 * Resets offsets to the declared values, drops cached element clones, and recurses into
	 * children and redefines so the whole group views mm.
	 */
	private void linkRecur(MemMan mm) {
		memory = mm;
		offset = offsetOrig;
		curOffset = offsetOrig;
		if (cacheArray != null) {
			cacheArray.clear();
		}
		updateEnd();
		if (children != null) {
			int size = children.size();
			for (int i = 0; i < size; i++) {
				((CobolVar) children.elementAt(i)).linkRecur(mm);
			}
		}
		if (redefines != null) {
			int size = redefines.size();
			for (int i = 0; i < size; i++) {
				((CobolVar) redefines.elementAt(i)).linkRecur(mm);
			}
		}
	}

	/**
	 * A by-value source is first copied with intCopy so the link does not alias the caller's
	 * storage. Relinking is skipped when the memory array and offsets already match. Dynamic
	 * tables below both items are then paired by position and share storage through dynLink.
	 * Returns the source actually linked, which is the copy for a by-value source.
	 */
	public CobolVar link(CobolVar src) {
		if (src != null) {
			if (src.byValue) {
				src = src.intCopy();
			}
			if (src.memory.getMemory() != this.memory.getMemory()
					|| offset != this.offsetOrig + src.curOffset
					|| curOffset != this.offsetOrig + src.curOffset) {
				linkRecur(src);
			}
		}
		if (src != null && dynamicVars != null && src.dynamicVars != null) {
			Enumeration ed = dynamicVars.elements();
			Enumeration es = src.dynamicVars.elements();
			CobolVar cd;
			while (ed.hasMoreElements() && es.hasMoreElements()) {
				if (!(cd = (CobolVar) ed.nextElement())
						.dynLink((CobolVar) es.nextElement())) {
					System.out.println("false=" + cd);
				}
			}
		}
		return src;
	}

	public ICobolVar link(ICobolVar src) {
		return link((CobolVar) src);
	}

	/**
	 * Each item lands at its declared offset plus the source's current offset: a child declared at
	 * 4 linked to a source at 100 ends at 104.
	 */
	protected void linkRecur(CobolVar src) {
		memory = src.memory;
		offset = this.offsetOrig + src.curOffset;
		curOffset = this.offsetOrig + src.curOffset;
		if (cacheArray != null) {
			cacheArray.clear();
		}
		updateEnd();
		if (children != null) {
			int size = children.size();
			for (int i = 0; i < size; i++) {
				((CobolVar) children.elementAt(i)).linkRecur(src);
			}
		}
		if (redefines != null) {
			int size = redefines.size();
			for (int i = 0; i < size; i++) {
				((CobolVar) redefines.elementAt(i)).linkRecur(src);
			}
		}
	}

	/**
	 * Shares the source's element Vector and capacity array when element lengths match and links
	 * their capacity counters; returns false when either side is not dynamic or lengths differ.
	 */
	protected boolean dynLink(CobolVar src) {
		if (dyMem != null && src.dyMem != null
				&& dyMem.length == src.dyMem.length) {
			offset = 0;
			dyMem.capacity = src.dyMem.capacity;
			if (dyMem.capacityVar != null && src.dyMem.capacityVar != null) {
				dyMem.capacityVar.link(src.dyMem.capacityVar);
			}
			dyMem.memory = src.dyMem.memory;
			return true;
		}
		return false;
	}

	public byte[] getMemory() {
		return memory.getMemory();
	}

	/* memory assumed non null */
	public boolean set(byte[] src) {
		if (src == getMemory()) {
			return true;
		}
		return set(src, 0, src.length, true);
	}

	/**
	 * Like set(byte[]) but writes the declared length, ignoring any DEPENDING ON shortening.
	 */
	public boolean setUsingMaxLen(byte[] src) {
		if (src == getMemory()) {
			return true;
		}
		return set(src, 0, src.length, getMaxLength(), true);
	}

	/* memory assumed non null */
	void setBytes(byte[] src, int srcStart, int srcLen) {
		set(src, srcStart, srcLen, true);
	}

	/**
	 * Copies this item's current bytes into dest's full declared length, padding the remainder
	 * with spaces, so a variable-length group can be filled; returns this.
	 */
	public CobolVar moveToDepOnGroupItem(CobolVar dest) {
		dest.set(getMemory(), getOffset(), getLen(), dest.getMaxLength(), true);
		return this;
	}

	/* memory assumed non null */
	public boolean set(byte[] src, int srcStart, int srcLen, boolean filling) {
		// Writes to the current length, so a DEPENDING ON shortening limits how much is stored.
		return set(src, srcStart, srcLen, getLen(), filling);
	}

	/* memory assumed non null */
	private boolean set(byte[] src, int srcStart, int srcLen, int destLen,
			boolean filling) {
		byte[] mem = getMemory();
		int offs = getOffset();
		int end = offs + destLen;
		int diff = destLen - srcLen;
		if (!isFinal) {
			if (diff <= 0) {
				if (isJustified) {
					Factory.myArraycopy(src, srcStart - diff, mem, offs,
							destLen);
				} else {
					Factory.myArraycopy(src, srcStart, mem, offs, destLen);
				}
			} else {
				if (isJustified) {
					Factory.myArraycopy(src, srcStart, mem, offs + diff, srcLen);
					if (filling) {
						Factory.myFill(mem, offs, end - srcLen, fill);
					}
				} else {
					Factory.myArraycopy(src, srcStart, mem, offs, srcLen);
					if (filling) {
						Factory.myFill(mem, offs + srcLen, end, fill);
					}
				}
			}
		} else
			return false;
		return false;
	}

	public abstract boolean set(String value);

	public boolean set(CobolNum value) {
		return set(value.toString());
	}

	/**
	 * Plain move; the false result is fixed.
	 */
	public boolean moveConv(CobolVar dest) {
		moveTo(dest);
		return false;
	}

	public boolean moveConv(NumericVar dest) {
		moveTo(dest);
		return false;
	}

	public abstract boolean set(Object value);

	public abstract boolean set(boolean value);

	public abstract boolean set(byte value);

	public abstract boolean set(char value);

	public abstract boolean set(short value);

	public abstract boolean set(int value);

	public abstract boolean set(long value);

	public abstract boolean set(float value);

	public abstract boolean set(double value);

	public abstract boolean toboolean();

	public abstract byte tobyte();

	public abstract char tochar();

	public abstract short toshort();

	public abstract int toint();

	public abstract long tolong();

	public abstract float tofloat();

	public abstract double todouble();

	abstract void updateMemory(byte[] mem);

	public CobolVar eval() {
		return this;
	}

	public ICobolVar ieval() {
		return this;
	}

	public boolean set(char[] c, boolean filling) {
		return set(new String(c), filling);
	}

	/**
	 * Encodes in the runtime encoding and stores at the current length; with filling false, bytes
	 * past a short value keep their old contents.
	 */
	public boolean set(String value, boolean filling) {
		try {
			byte[] src = value.getBytes(encoding);
			return set(src, 0, src.length, filling);
		} catch (UnsupportedEncodingException e) {
			throw new VelteraRuntimeException(e);
		}
	}

	/**
	 * Pairs the dynamic tables below this group and src by position and copies each table's
	 * contents; unmatched extra tables on either side are ignored.
	 */
	public void dynSet(CobolVar src) {
		if (dynamicVars != null && src.dynamicVars != null) {
			Enumeration ed = dynamicVars.elements();
			Enumeration es = src.dynamicVars.elements();
			while (ed.hasMoreElements() && es.hasMoreElements()) {
				((CobolVar) ed.nextElement())
						.dynGroupSet((CobolVar) es.nextElement());
			}
		}
	}

	/**
	 * Copies src's elements into this table when element lengths match, then raises the capacity
	 * of this table and its dynamic ancestors toward the copied dimension counts; capacity is
	 * never lowered here.
	 */
	public void dynGroupSet(CobolVar src) {
		if (dyMem != null && src.dyMem != null
				&& dyMem.length == src.dyMem.length) {
			src.dyMem.moveTo(dyMem);
			updateCapacity(dimensions, dimensions.length - 1);
		}
	}

	/* memory assumed non null */
	public int compareTo(CobolVar val) {
		return compareTo(val.getMemory(), val.getOffset(), val.getLen());
	}

	/* memory assumed non null */
	final int compareTo(byte[] val_mem, int c2, int val_len) {
		int i = 0;
		int c1 = 0;
		int len = getLen();
		int minLen = len < val_len ? len : val_len;
		c1 = getOffset();
		byte[] mem = getMemory();
		for (; i < minLen; c1++, c2++, i++) {
			if (mem[c1] != val_mem[c2])
				return ((char) mem[c1] - (char) val_mem[c2]);
		}

		if (len < val_len) {
			for (; i < val_len; i++, c2++) {
				if (fill != val_mem[c2])
					return ((char) fill - (char) val_mem[c2]);
			}
		} else {
			for (; i < len; i++, c1++) {
				if (mem[c1] != fill)
					return ((char) mem[c1] - (char) fill);
			}
		}
		return 0;
	}

	/**
	 * Delegates to PicN and negates the result so the sign is from this item's side; the
	 * LiteralAll and NumericLiteralAll forms below work the same way.
	 */
	public int compareTo(PicN val) {
		return -val.compareTo(this);
	}

	public abstract int compareTo(NumericVar val);

	/**
	 * Parses the displayed text as a decimal, after turning a decimal comma into a point, and
	 * compares numerically; text that does not parse falls back to plain string comparison.
	 */
	public int compareTo(CobolNum cfrt) {
		try {
			String s = toString();
			if (isDecPointComma) {
				s = s.replace(',', '.');
			}
			BigCobolDec bd = new BigCobolDec(s);
			return (bd.compareTo(cfrt.bigCobDecValue()));
		} catch (NumberFormatException e) {
			return (this.toString().compareTo(cfrt.toString()));
		}
	}

	public int compareTo(LiteralAll cfrt) {
		return (-cfrt.compareTo(this));
	}

	public int compareTo(NumericLiteralAll cfrt) {
		return (-cfrt.compareTo(this));
	}

	public int compareTo(CobolVar val, int[] collSeq) {
		return compareTo(val.getMemory(), val.getOffset(), val.getLen(),
				collSeq);
	}

	/* memory assumed non null */
	final int compareTo(byte[] val_mem, int c2, int val_len, int[] collSeq) {
		int d, i = 0;
		int c1 = 0;
		int len = getLen();
		int minLen = len < val_len ? len : val_len;

		c1 = getOffset();
		byte[] mem = getMemory();
		for (; i < minLen; c1++, c2++, i++) {
			if ((d = collSeq[mem[c1] & 0xff] - collSeq[val_mem[c2] & 0xff]) != 0)
				return d;
		}

		int f = collSeq[fill];
		if (len < val_len) {
			for (; i < val_len; i++, c2++) {
				if ((d = f - collSeq[val_mem[c2] & 0xff]) != 0)
					return d;
			}
		} else {
			for (; i < len; i++, c1++) {
				if ((d = collSeq[mem[c1] & 0xff] - f) != 0)
					return d;
			}
		}
		return 0;
	}

	public int compareTo(PicN val, int[] collSeq) {
		return -(val.compareTo(this, collSeq));
	}

	public abstract int compareTo(NumericVar val, int[] collSeq);

	public int compareTo(LiteralAll cfrt, int[] collSeq) {
		return (-cfrt.compareTo(this, collSeq));
	}

	public int compareTo(NumericLiteralAll cfrt, int[] collSeq) {
		return (-cfrt.compareTo(this, collSeq));
	}

	/**
	 * No numeric substring at this level: both subN forms return null.
	 */
	public PicN subN(int start) {
		return null;
	}

	public PicN subN(int start, int subLen) {
		return null;
	}

	public int length() {
		return getLen();
	}

	public ICobolVar intISub(int start) {
		return sub(start);
	}

	public ICobolVar intISub(int start, int subLen) {
		return sub(start, subLen);
	}

	public int compare(ICobolVar value) {
		return internalCompare(value);
	}

	abstract int internalCompare(ICobolVar value);

	/**
	 * Substring from start (1-based) to the end of the current length.
	 */
	public PicX sub(int start) {
		return sub(start, getLen() - start + 1);
	}

	/**
	 * Reference modification returning a PicX view on this memory at offset + start - 1. With
	 * checking off, start below 1 becomes 1, a start past the end gives an empty PicX, and a
	 * length that is too long, or zero or negative when substr0lenAll is on, is cut to the rest.
	 * Example: length 10, sub(4, 20) gives 7 bytes from offset + 3.
	 */
	public PicX sub(int start, int subLen) {
		int len = getLen();
		int offs = getOffset();
		int end = offs + len;
		if (substringCheck
				&& (start < 1 || subLen < 1 || start + subLen - 1 > len)) {
			throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, name);
		}
		if (start < 1) {
			start = 1;
		}
		int maxLen = len - (start - 1);
		PicX Return;
		if (offs + start > end || (subLen <= 0 && !substr0lenAll)) {
			Return = new PicX("");
		} else {
			if (subLen <= 0 || subLen > maxLen) {
				subLen = maxLen;
			}
			Return = new PicX(memory, offs + start - 1, subLen, isDecPointComma);
			// For dynamic memory the view gets a new MemMan over the array current at this moment.
			if (memory.isDynamic()) {
				Return.memory = new MemMan(this.getMemory());
			}
		}
		return Return;
	}

	/**
	 * Returns the sub element specified by index (1-based)
	 * 
	 * @param idx
	 *            index of the sub element to return (1-based)
	 * @return the sub element specified by index (1-based)
	 * @exception VelteraRuntimeException
	 *                if the index is out of bounds or not an array
	 */
	public ICobolVar intIAt(int idxs) {
		return intAt(idxs);
	}

	/**
	 * One-dimensional subscript returning a separate object per element; dynamic tables go to
	 * intDyAt and a DEPENDING ON counter first overwrites dimensions[0]. The clone is cached by
	 * zero-based index and returned unchanged on later calls. It gets a MemManAt over this item
	 * and loses its depending links, so getLen gives the element size. With offset 100 and stride
	 * 8, idx 3 lands at 116.
	 */
	public CobolVar intAt(int idx) {
		if (inDynamicTable) {
			return intDyAt(new int[] { idx });
		}
		int ix = idx - 1;
		if (dimensions != null && dimensions.length == 1) {
			if (dependingOn != null) {
				int dod = dependingOn.toint();
				dimensions[0] = dod;
			}
			CobolVar Return;
			try {
				if ((Return = cacheArray.get(ix)) != null) {
					return Return;
				} else {
					cacheArray.put(Return = (CobolVar) this.clone(), ix);
				}
				Return.curIdxs = new int[] { idx };
				Return.memory = new MemManAt(this);

				Return.curOffset = offset;
				if (arrayCheck && (idx < 1 || idx > dimensions[0])) {
					throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, name);
				}
				Return.curOffset += ix * dimensionsSize[0];
				Return.dependingOn = null;
				Return.containedDepending = null;
				Return.updateEnd();
			} catch (CloneNotSupportedException e) {
				Return = null;
			} catch (IndexOutOfBoundsException e) {
				// An IndexOutOfBoundsException while filling the clone is reported as
				// RTE_INDEX_OUT_OF_BOUND with the subscript in the message.
				String msg = name + "(" + idx + ")";
				throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, msg);
			}
			return Return;
		}
		throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, name);
	}

	public ICobolVar intIAt(int[] idxs) {
		return intAt(idxs);
	}

	/**
	 * Multi-dimensional form: the cache key is row-major with the last subscript varying fastest,
	 * so dimensions {3, 4} and subscripts (2, 3) give (3 - 1) + (2 - 1) * 4 = 6. The byte offset
	 * adds (subscript - 1) * stride per dimension. idxs is kept by reference as the clone's
	 * curIdxs, so later changes to that array show through.
	 */
	public CobolVar intAt(int[] idxs) {
		if (inDynamicTable) {
			return intDyAt(idxs);
		}
		if (dimensions != null && dimensions.length == idxs.length) {
			int ix = 0;
			if (dependingOn != null) {
				int dod = dependingOn.toint();
				dimensions[0] = dod;
			}

			int glob = 1;
			int i;
			for (i = idxs.length - 1; i >= 0; i--) {
				ix += (idxs[i] - 1) * glob;
				glob *= dimensions[i];
			}

			CobolVar Return;
			try {
				if ((Return = cacheArray.get(ix)) != null) {
					return Return;
				} else {
					cacheArray.put(Return = (CobolVar) this.clone(), ix);
				}
				Return.curIdxs = idxs;
				Return.memory = new MemManAt(this);

				Return.curOffset = offset;
				for (i = 0; i < dimensions.length; i++) {
					if (arrayCheck && (idxs[i] < 1 || idxs[i] > dimensions[i])) {
						throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, name);
					}
					Return.curOffset += (idxs[i] - 1) * dimensionsSize[i];
				}
				Return.dependingOn = null;
				Return.containedDepending = null;
				Return.updateEnd();
			} catch (CloneNotSupportedException e) {
				Return = null;
			} catch (IndexOutOfBoundsException e) {
				String msg = name + "(";
				for (i = 0; i < dimensions.length; i++) {
					msg += idxs[i] + " ";
				}
				msg += ")";
				throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, msg);
			}
			return Return;
		}
		throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, name);
	}

	/**
	 * Non-cloning subscript: this object itself is moved to the element and returned, so the next
	 * call repositions any earlier result. Its containedDepending is cleared, after which getLen
	 * returns the declared element length.
	 */
	protected CobolVar intAtNC(int idx) {
		if (inDynamicTable) {
			return intDyAt(new int[] { idx });
		}
		if (dimensions != null && dimensions.length == 1) {
			if (dependingOn != null) {
				int dod = dependingOn.toint();
				dimensions[0] = dod;
			}
			if (arrayCheck && (idx < 1 || idx > dimensions[0])) {
				throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, name);
			}
			containedDepending = null;
			return atNoClone(idx);

		}
		throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, name);

	}

	protected CobolVar intAtNC(int[] idxs) {
		if (inDynamicTable) {
			return intDyAt(idxs);
		}
		if (dimensions != null && dimensions.length == idxs.length) {
			if (dependingOn != null) {
				int dod = dependingOn.toint();
				dimensions[0] = dod;
			}
			if (arrayCheck) {
				for (int i = dimensions.length - 1; i >= 0; i--) {
					if (idxs[i] < 1 || idxs[i] > dimensions[i]) {
						throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, name);
					}
				}
			}
			containedDepending = null;
			return atNoClone(idxs);

		}
		throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, name);

	}

	public boolean isFinal() {
		return isFinal;
	}

	public ICobolVar intIAtNoClone(int[] idxs) {
		return atNoClone(idxs);
	}

	/**
	 * Offset is the base plus (subscript - 1) * stride per dimension, with no range check and no
	 * DEPENDING ON refresh; idxs is stored by reference as curIdxs.
	 */
	public CobolVar atNoClone(int idxs[]) {
		int newOffset = offset;
		for (int i = 0; i < dimensions.length; i++) {
			newOffset += (idxs[i] - 1) * dimensionsSize[i];
		}
		if (newOffset != curOffset) {
			getMemory();
		}
		curIdxs = idxs;
		curOffset = newOffset;
		updateEnd();
		return this;
	}

	/**
	 * Single-subscript form; curIdxs keeps its previous value.
	 */
	public CobolVar atNoClone(int idx) {
		int newOffset = offset;
		newOffset += (idx - 1) * dimensionsSize[0];
		if (newOffset != curOffset) {
			getMemory();
		}
		curOffset = newOffset;
		updateEnd();
		return this;
	}

	/**
	 * Clears the depending link, moves this item to the element, then resets that element to its
	 * default value.
	 */
	public final void atDefaultInitialize(int idxs[]) {
		containedDepending = null;
		atNoClone(idxs).defaultInitialize();
	}

	public final void atDefaultInitialize(int idx) {
		containedDepending = null;
		atNoClone(idx).defaultInitialize();
	}

	public CobolVar setLitValue(String str) {
		set(str);
		return this;
	}

	/*
	 * for instance #1234 with nDec=2 will become 12.34 if isDecPointComma
	 * becomes 12,34
	 */

	public CobolVar setLitValue(long val, int nDec) {
		String str = "" + val;
		String dPoint = isDecPointComma ? "," : ".";
		if (nDec > 0) {
			int strLen = str.length();
			if (nDec < strLen) {
				str = str.substring(0, strLen - nDec) + dPoint
						+ str.substring(strLen - nDec, strLen);
			} else {
				StringBuffer zeros = new StringBuffer("0");
				zeros.append(dPoint);
				for (; nDec > strLen; nDec--) {
					zeros.append("0");
				}
				str = zeros.toString() + str;
			}
		}
		set(str);
		return this;
	}

	/**
	 * A destination with children is a group and is handled as PicX; any other goes to the
	 * CobolVar move.
	 */
	public ICobolVar moveTo(ICobolVar dest) {
		if (((CobolVar) dest).children != null) {
			return moveTo((PicX) dest);
		} else {
			return moveTo((CobolVar) dest);
		}
	}

	public ICobolVar moveTo(INumericVar dest) {
		return moveTo((NumericVar) dest);
	}

	public ICobolVar moveTo(IPicNumEdit dest) {
		return moveTo((PicNumEdit) dest);
	}

	public abstract CobolVar moveTo(PicNumEdit dest);

	public CobolVar moveTo(NumericVar dest) {
		throw new UnsupportedOperationException();
	}

	public CobolVar moveTo(PicX dest) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Alphanumeric move: a left-aligned copy cut to the destination's current length or padded
	 * with spaces. Returns dest unchanged when it is final, otherwise this.
	 */
	public CobolVar moveTo(CobolVar dest) {
		if (dest.isFinal) {
			return dest;
		}
		if (getLen() < dest.getLen()) {
			Factory.myArraycopy(getMemory(), getOffset(), dest.getMemory(),
					dest.getOffset(), getLen());
			Factory.myFill(dest.getMemory(), dest.getOffset() + getLen(), dest
					.getEnd(), fill);
		} else {
			Factory.myArraycopy(getMemory(), getOffset(), dest.getMemory(), dest
					.getOffset(), dest.getLen());
		}
		return this;
	}

	/**
	 * Stores this value into every element of cv: with nDim null into cv itself, otherwise
	 * recursively over each dimension from 1 to nDim[dim], using idxs as a shared subscript buffer
	 * and repositioning cv in place; nDim {2, 3} gives 6 stores.
	 */
	public void moveToTable(CobolVar cv, int[] idxs, int[] nDim, int dim) {
		if (nDim == null) {
			cv.internalSet(this);
		} else {
			for (int i = 1; i <= nDim[dim]; i++) {
				idxs[dim] = i;
				if (dim == nDim.length - 1)
					cv.atNoClone(idxs).internalSet(this);
				else
					moveToTable(cv, idxs, nDim, dim + 1);
			}
		}
	}

	public void setValue(CobolVar cv) {
		internalSet(cv);
	}

	public void setValue(ICobolVar cv) {
		internalSet((CobolVar) cv);
	}

	abstract void internalSet(CobolVar src);

	public abstract void defaultInitialize();

	/**
	 * Copies into dst with a negative offs clamped to 0 and len cut to fit dst; the bytes are read
	 * from this item's current offset without a check against this item's length.
	 */
	public CobolVar moveTo(byte[] dst, int offs, int len) {
		if (offs < 0) {
			offs = 0;
		}
		if (offs + len > dst.length) {
			len = dst.length - offs;
		}
		if (len > 0) {
			Factory.myArraycopy(getMemory(), getOffset(), dst, offs, len);
		}
		return this;
	}

	/**
	 * Hands the current window to Factory.sps for fewer than 8 bytes and to Factory.spl otherwise.
	 */
	public void setSpace() {
		int len = getLen();
		if (len < 8) {
			Factory.sps(getMemory(), curOffset, len);
		} else {
			Factory.spl(getMemory(), curOffset, len);
		}
	}

	/**
	 * Fills the current window with the byte value 48.
	 */
	public void setAllZero() {
		byte[] mem = getMemory();
		Factory.myFill(mem, curOffset, getEnd(), (byte) 48);
	}

	/**
	 * Writes byte 48 to the first position and spaces to the rest of the current window.
	 */
	public void setZero() {
		byte[] mem = getMemory();
		mem[curOffset] = 48;
		Factory.myFill(mem, curOffset + 1, getEnd(), fill);
	}

	public void setLowValues() {
		byte[] mem = getMemory();
		Factory.myFill(mem, curOffset, getEnd(), (byte) 0);
	}

	/**
	 * Current element or view offset, not the declared one.
	 */
	public final int getOffset() {
		return curOffset;
	}

	/**
	 * An item with no backing array reports length 0.
	 */
	public int getLength() {
		if (getMemory() == null) {
			return 0;
		} else {
			return getLen();
		}
	}

	public int getMemoryLength() {
		byte[] m;
		if ((m = getMemory()) == null) {
			return 0;
		} else {
			return m.length;
		}
	}

	public String getName() {
		return name;
	}

	public CobolVar getParent() {
		return parent;
	}

	/**
	 * Returns the parent variable of this class.
	 * 
	 * @return the parent variable of this class or null if this is the root
	 *         variable.
	 */
	public ICobolVar getIParent() {
		return parent;
	}

	/**
	 * With no children an empty enumeration is returned, never null.
	 */
	public Enumeration getChildren() {
		if (children != null) {
			return children.elements();
		} else {
			return new VoidEnumeration();
		}
	}

	public Enumeration getRedefines() {
		if (redefines != null) {
			return redefines.elements();
		} else {
			return new VoidEnumeration();
		}
	}

	/**
	 * Class conditions all answer false at this level.
	 */
	public boolean isInteger() {
		return false;
	}

	public boolean isPositive() {
		return false;
	}

	public boolean isNegative() {
		return false;
	}

	public boolean isNumeric() {
		return false;
	}

	public boolean isAlphabetic() {
		return false;
	}

	public boolean isAlphabeticUpper() {
		return false;
	}

	public boolean isAlphabeticLower() {
		return false;
	}

	public boolean isDecimalPointComma() {
		return isDecPointComma;
	}

	/* memory assumed non null */
	public boolean isLowValue() {
		byte[] vm = getMemory();
		int vo = getOffset();
		int ve = getEnd();
		for (int i = vo; i < ve; i++) {
			if (vm[i] != 0)
				return false;
		}
		return true;
	}

	/* memory assumed non null */
	public boolean isHighValue() {
		byte[] vm = getMemory();
		int vo = getOffset();
		int ve = getEnd();
		for (int i = vo; i < ve; i++) {
			if (vm[i] != (byte) 0xff)
				return false;
		}
		return true;
	}

	protected abstract void initialize(int[] categories, CobolVar[] src);

	/**
	 * Clears the addressed element, or the whole table for null idxs, in this dynamic table and in
	 * each direct child that is dynamic, each of which repeats this for its own children; dyMem
	 * must be set.
	 */
	public void dynInitialize(int[] idxs) {
		dyMem.initialize(idxs);
		if (children != null && children.size() > 0) {
			Enumeration e = children.elements();
			CobolVar child;
			while (e.hasMoreElements()) {
				child = (CobolVar) e.nextElement();
				if (child.dyMem != null) {
					child.dynInitialize(idxs);
				}
			}
		}
	}

	public void initialize(int[] categories, ICobolVar[] src,
			boolean withFiller) {
		initialize(categories, (CobolVar[]) src, withFiller);
	}

	/**
	 * INITIALIZE: a dynamic table is cleared instead. Otherwise each child is visited unless it is
	 * a FILLER without children and withFiller is false, and a leaf gets the subclass initialize
	 * with categories and src.
	 */
	public void initialize(int[] categories, CobolVar[] src, boolean withFiller) {
		if (dyMem != null) {
			dynInitialize(curIdxs);
		} else {
			int childrenLen;
			CobolVar child;
			if (children != null && (childrenLen = children.size()) != 0) {
				for (int i = 0; i < childrenLen; i++) {
					child = (CobolVar) children.elementAt(i);
					if (withFiller
							|| (child.children != null && child.children.size() > 0)
							|| child.getName() != FILLER) {
						// At top level, with no current subscripts, a table child is initialized
						// element by element over its first dimension, using the maximum count
						// when it has DEPENDING ON, repositioning the child in place.
						if (curIdxs == null) {
							if (child.dyMem != null) {
								child.dynInitialize(null);
							} else if (child.dimensions != null) {
								int[] newIdxs = new int[1];
								int maxDim = (child.dependingOn != null) ? child.maxDimension
										: child.dimensions[0];
								for (newIdxs[0] = 1; newIdxs[0] <= maxDim; newIdxs[0]++) {
									child.atNoClone(newIdxs).initialize(
											categories, src, withFiller);
								}
							} else {
								child.initialize(categories, src, withFiller);
							}
						} else {
							// Inside an element, a child with more dimensions than the current
							// subscripts loops over the next dimension with the parent's
							// subscripts as prefix: a parent at (2) and a child of 5 occurrences
							// visits (2,1) to (2,5). Otherwise the child is placed at the parent's
							// subscripts.
							int parDimSize = curIdxs.length;
							if (child.dimensions != null
									&& child.dimensions.length > parDimSize) {
								int[] newIdxs = new int[parDimSize + 1];
								Factory.myArraycopy(curIdxs, 0, newIdxs, 0,
										parDimSize);
								for (newIdxs[parDimSize] = 1; newIdxs[parDimSize] <= child.dimensions[parDimSize]; newIdxs[parDimSize]++) {
									child.atNoClone(newIdxs).initialize(
											categories, src, withFiller);
								}
							} else {
								child.atNoClone(curIdxs).initialize(categories,
										src, withFiller);
							}
						}
					}
				}
			} else {
				initialize(categories, src);
			}
		}
	}

	/* Methods needed by INSPECT verb */

	public int examine(CobolVar target, int type) {
		String s = target.basicToString();
		boolean emptyTarget = s.length() == 0;
		char tChar = emptyTarget ? 0 : s.charAt(0);
		char[] source = basicToString().toCharArray();
		int Return = 0;
		switch (type) {
		case EXAM_ALL:
			if (!emptyTarget) {
				for (int i = 0; i < source.length; i++) {
					if (source[i] == tChar) {
						Return++;
					}
				}
			}
			break;
		case EXAM_LEADING:
			if (!emptyTarget) {
				for (int i = 0; i < source.length; i++) {
					if (source[i] == tChar) {
						Return++;
					} else {
						break;
					}
				}
			}
			break;
		case EXAM_UNTIL_FIRST:
			if (emptyTarget) {
				Return = source.length;
			} else {
				for (int i = 0; i < source.length; i++) {
					if (source[i] != tChar) {
						Return++;
					} else {
						break;
					}
				}
			}
			break;
		}
		return Return;
	}

	/**
	 * Same scans on a char copy, replacing each counted character with replace's first character,
	 * or char 0 when replace is empty, and storing the result through set(String). EXAM_FIRST
	 * replaces only the first occurrence and never counts; the count is returned only when
	 * tallying is set.
	 */
	public int examine(CobolVar target, CobolVar replace, int type,
			boolean tallying) {
		String s = target.basicToString();
		boolean emptyTarget = s.length() == 0;
		char tChar = emptyTarget ? 0 : s.charAt(0);
		s = replace.basicToString();
		char rChar = s.length() > 0 ? s.charAt(0) : 0;
		char[] source = basicToString().toCharArray();
		int Return = 0;
		switch (type) {
		case EXAM_ALL:
			if (!emptyTarget) {
				for (int i = 0; i < source.length; i++) {
					if (source[i] == tChar) {
						source[i] = rChar;
						if (tallying) {
							Return++;
						}
					}
				}
			}
			break;
		case EXAM_LEADING:
			if (!emptyTarget) {
				for (int i = 0; i < source.length; i++) {
					if (source[i] == tChar) {
						source[i] = rChar;
						if (tallying) {
							Return++;
						}
					} else {
						break;
					}
				}
			}
			break;
		case EXAM_FIRST:
			if (!emptyTarget) {
				for (int i = 0; i < source.length; i++) {
					if (source[i] == tChar) {
						source[i] = rChar;
						break;
					}
				}
			}
			break;
		case EXAM_UNTIL_FIRST:
			if (emptyTarget) {
				for (int i = 0; i < source.length; i++) {
					source[i] = rChar;
				}
				if (tallying) {
					Return = source.length;
				}
			} else {
				for (int i = 0; i < source.length; i++) {
					if (source[i] != tChar) {
						source[i] = rChar;
						if (tallying) {
							Return++;
						}
					} else {
						break;
					}
				}
			}
			break;
		}
		set(new String(source));
		return Return;
	}

	/**
	 * Byte form working on the current window, comparing target's first byte; a target of length 0
	 * makes EXAM_UNTIL_FIRST count the whole window.
	 */
	public int examineByte(CobolVar target, int type) {
		boolean emptyTarget = target.getLen() == 0;
		byte tByte = emptyTarget ? 0 : target.getMemory()[target.getOffset()];
		byte[] source = getMemory();
		int offs = getOffset();
		int en = getEnd();
		int Return = 0;
		switch (type) {
		case EXAM_ALL:
			if (!emptyTarget) {
				for (int i = offs; i < en; i++) {
					if (source[i] == tByte) {
						Return++;
					}
				}
			}
			break;
		case EXAM_LEADING:
			if (!emptyTarget) {
				for (int i = offs; i < en; i++) {
					if (source[i] == tByte) {
						Return++;
					} else {
						break;
					}
				}
			}
			break;
		case EXAM_UNTIL_FIRST:
			if (emptyTarget) {
				Return = en - offs;
			} else {
				for (int i = offs; i < en; i++) {
					if (source[i] != tByte) {
						Return++;
					} else {
						break;
					}
				}
			}
			break;
		}
		return Return;
	}

	/**
	 * Replaces directly in the backing array, so there is no write-back step.
	 */
	public int examineByte(CobolVar target, CobolVar replace, int type,
			boolean tallying) {
		boolean emptyTarget = target.getLen() == 0;
		byte tByte = emptyTarget ? 0 : target.getMemory()[target.getOffset()];
		byte rByte = replace.getLen() > 0 ? replace.getMemory()[replace
				.getOffset()] : 0;
		byte[] source = getMemory();
		int offs = getOffset();
		int en = getEnd();
		int Return = 0;
		switch (type) {
		case EXAM_ALL:
			if (!emptyTarget) {
				for (int i = offs; i < en; i++) {
					if (source[i] == tByte) {
						source[i] = rByte;
						if (tallying) {
							Return++;
						}
					}
				}
			}
			break;
		case EXAM_LEADING:
			if (!emptyTarget) {
				for (int i = offs; i < en; i++) {
					if (source[i] == tByte) {
						source[i] = rByte;
						if (tallying) {
							Return++;
						}
					} else {
						break;
					}
				}
			}
			break;
		case EXAM_FIRST:
			if (!emptyTarget) {
				for (int i = offs; i < en; i++) {
					if (source[i] == tByte) {
						source[i] = rByte;
						break;
					}
				}
			}
			break;
		case EXAM_UNTIL_FIRST:
			if (emptyTarget) {
				for (int i = offs; i < en; i++) {
					source[i] = rByte;
				}
				if (tallying) {
					Return = en - offs;
				}
			} else {
				for (int i = offs; i < en; i++) {
					if (source[i] != tByte) {
						source[i] = rByte;
						if (tallying) {
							Return++;
						}
					} else {
						break;
					}
				}
			}
			break;
		}
		return Return;
	}

	/**
	 * Every comparison value adds to the same counter; updateInspectCounters then merges their
	 * counts into one update.
	 */
	public void inspect(NumericVar counter, int[] type, CobolVar[] comp_val,
			CobolVar[] bef_delim, CobolVar[] aft_delim) {
		NumericVar[] counters = new NumericVar[comp_val.length];
		for (int i = 0; i < comp_val.length; i++) {
			counters[i] = counter;
		}
		inspect(counters, type, comp_val, bef_delim, aft_delim, null);
	}

	public void inspect(NumericVar counter, int[] type, CobolVar[] comp_val,
			CobolVar[] bef_delim, CobolVar[] aft_delim, boolean[] isTrailingDelim) {
		NumericVar[] counters = new NumericVar[comp_val.length];
		for (int i = 0; i < comp_val.length; i++) {
			counters[i] = counter;
		}
		inspect(counters, type, comp_val, bef_delim, aft_delim, isTrailingDelim);
	}

	/**
	 * INSPECT TALLYING over the decoded text. type, bef_delim and aft_delim need one entry per
	 * comparison value, with null delimiters meaning no limit. Entry j only counts positions above
	 * its AFTER index and below its BEFORE index. At each position the entries are tried in order
	 * and the first match counts; a matched string moves the position past it, while CHARACTERS
	 * counts one position.
	 */
	public void inspect(NumericVar[] counters, int[] type, CobolVar[] comp_val,
			CobolVar[] bef_delim, CobolVar[] aft_delim, boolean[] isTrailingDelim) {
		String src = basicToString();
		char[] source = src.toCharArray();
		int[] counts = new int[counters.length];
		int[] lead = new int[comp_val.length];
		String[] cv = new String[comp_val.length];
		int[] befIdxs = new int[bef_delim.length];
		int[] aftIdxs = new int[aft_delim.length];
		for (int i = 0; i < comp_val.length; i++) {
			boolean trail = isTrailingDelim != null && isTrailingDelim[i];
			lead[i] = 0;
			cv[i] = comp_val[i] != null ? comp_val[i].basicToString() : null;
			befIdxs[i] = beforeIndex(src, bef_delim[i] != null ? bef_delim[i]
					.basicToString() : null, trail);
			aftIdxs[i] = afterIndex(src, aft_delim[i] != null ? aft_delim[i]
					.basicToString() : null, trail);
		}

		for (int idx = 0; idx < source.length; idx++) {
			boolean match = false;
			for (int j = 0; j < comp_val.length && !match; j++) {
				match = idx < befIdxs[j] && idx > aftIdxs[j];
				if (match && type[j] != CobolVar.INSP_CHARACTERS) {
					int tmpIdx = idx;
					for (int i = 0; i < cv[j].length() && match; i++, tmpIdx++) {
						match = match && tmpIdx < befIdxs[j]
								&& source[tmpIdx] == cv[j].charAt(i);
						// LEADING requires each matched character to sit right after the AFTER
						// point plus the characters already matched for this entry: 'AAB' with
						// leading 'A' and no AFTER matches at 0 and 1, then fails at 'B', for a
						// count of 2.
						if (type[j] == CobolVar.INSP_LEADING) {
							match = match && (tmpIdx == aftIdxs[j] + 1 + lead[j]++);
						}
					}
					if (match) {
						idx = tmpIdx - 1;
					}
				}
				if (match) {
					counts[j]++;
				}
			}
		}
		updateInspectCounters(counters, counts);
	}

	/**
	 * Adds counts to counters, summing consecutive entries that share one counter so it is read
	 * and set once per run: counters {c, c, d} with counts {1, 2, 4} add 3 to c and 4 to d. A
	 * counter that reappears after a different one is updated again.
	 */
	private static void updateInspectCounters(NumericVar[] counters, int[] counts) {
		if (counters.length > 0) {
			NumericVar counterVar = counters[0];
			int counter = counts[0];
			for (int i = 1; i < counters.length; i++) {
				if (counters[i] == counterVar) {
					counter += counts[i];
				} else {
					counterVar.set(counter + counterVar.toint());
					counterVar = counters[i];
					counter = counts[i];
				}
			}
			counterVar.set(counter + counterVar.toint());
		}
	}

	public void inspectByte(NumericVar counter, int[] type,
			CobolVar[] comp_val, CobolVar[] bef_delim, CobolVar[] aft_delim,
			boolean[] isTrailingDelim) {
		NumericVar[] counters = new NumericVar[comp_val.length];
		for (int i = 0; i < comp_val.length; i++) {
			counters[i] = counter;
		}
		inspectByte(counters, type, comp_val, bef_delim, aft_delim,
				isTrailingDelim);
	}

	/**
	 * Byte form using absolute array positions: with no BEFORE the limit is the window end, and
	 * with no AFTER it is one below the window start.
	 */
	public void inspectByte(NumericVar[] counters, int[] type,
			CobolVar[] comp_val, CobolVar[] bef_delim, CobolVar[] aft_delim,
			boolean[] isTrailingDelim) {
		ByteBuffer mem = new ByteBuffer(getMemory(), getOffset(), getEnd());
		int[] counts = new int[counters.length];
		int[] lead = new int[comp_val.length];
		ByteBuffer[] cv = new ByteBuffer[comp_val.length];
		int[] befIdxs = new int[bef_delim.length];
		int[] aftIdxs = new int[aft_delim.length];
		for (int i = 0; i < comp_val.length; i++) {
			boolean trail = isTrailingDelim != null && isTrailingDelim[i];
			lead[i] = 0;
			cv[i] = comp_val[i] != null ? new ByteBuffer(comp_val[i]
					.getMemory(), comp_val[i].getOffset(), comp_val[i].getEnd())
					: null;
			if (bef_delim[i] != null) {
				befIdxs[i] = beforeIndex(mem, new ByteBuffer(bef_delim[i]
						.getMemory(), bef_delim[i].getOffset(), bef_delim[i]
						.getEnd()), trail);
			} else {
				befIdxs[i] = mem.end;
			}
			if (aft_delim[i] != null) {
				aftIdxs[i] = afterIndex(mem, new ByteBuffer(aft_delim[i]
						.getMemory(), aft_delim[i].getOffset(), aft_delim[i]
						.getEnd()), trail);
			} else {
				aftIdxs[i] = mem.offs - 1;
			}
		}

		for (int idx = mem.offs; idx < mem.end; idx++) {
			boolean match = false;
			for (int j = 0; j < comp_val.length && !match; j++) {
				match = idx < befIdxs[j] && idx > aftIdxs[j];
				if (match && type[j] != CobolVar.INSP_CHARACTERS) {
					int tmpIdx = idx;
					for (int i = cv[j].offs; i < cv[j].end && match; i++, tmpIdx++) {
						match = match && tmpIdx < befIdxs[j]
								&& mem.buf[tmpIdx] == cv[j].buf[i];
						if (type[j] == CobolVar.INSP_LEADING) {
							match = match && (tmpIdx == aftIdxs[j] + 1 + lead[j]++);
						}
					}
					if (match) {
						idx = tmpIdx - 1;
					}
				}
				if (match) {
					counts[j]++;
				}
			}
		}
		updateInspectCounters(counters, counts);
	}

	/**
	 * Counts the trailing run of a single character and adds it to counter; a comparison value
	 * that is not exactly one character throws RTE_ILLEGAL_SIZE. 'AB  ' with ' ' adds 2.
	 */
	public void inspect(NumericVar counter, CobolVar comp_value) {
		String s = comp_value.basicToString();
		if (s.length() != 1) {
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE, s);
		}
		char cv = s.charAt(0);
		int count = counter.toint();
		char[] src = basicToString().toCharArray();
		int idx = src.length - 1;
		while (idx >= 0 && src[idx--] == cv)
			count++;
		counter.set(count);
	}

	/**
	 * Byte form of the trailing count, using the value's first byte after the length check.
	 */
	public void inspectByte(NumericVar counter, CobolVar comp_value) {
		ByteBuffer mem = new ByteBuffer(getMemory(), getOffset(), getEnd());
		if (comp_value.getLen() != 1) {
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE, comp_value.toString());
		}
		byte cv = comp_value.getMemory()[comp_value.getOffset()];
		int count = counter.toint();
		int idx = mem.end - 1;
		while (idx >= mem.offs && mem.buf[idx--] == cv)
			count++;
		counter.set(count);
	}

	public void inspect(int[] type, CobolVar[] targ, CobolVar[] repl,
			CobolVar[] bef_delim, CobolVar[] aft_delim) {
		inspect(type, targ, repl, bef_delim, aft_delim, null);
	}

	/**
	 * Resolves targets, replacements and delimiter windows to strings and positions, then replaces
	 * on a char copy in the private worker.
	 */
	public void inspect(int[] type, CobolVar[] targ, CobolVar[] repl,
			CobolVar[] bef_delim, CobolVar[] aft_delim, boolean[] isTrailingDelim) {
		String src = basicToString();
		char[] source = src.toCharArray();
		String[] t = new String[targ.length];
		String[] r = new String[repl.length];
		int[] befIdxs = new int[bef_delim.length];
		int[] aftIdxs = new int[aft_delim.length];
		for (int i = 0; i < targ.length; i++) {
			boolean trail = isTrailingDelim != null && isTrailingDelim[i];
			t[i] = targ[i] != null ? targ[i].basicToString() : null;
			r[i] = repl[i] != null ? repl[i].basicToString() : null;
			befIdxs[i] = beforeIndex(src, bef_delim[i] != null ? bef_delim[i]
					.basicToString() : null, trail);
			aftIdxs[i] = afterIndex(src, aft_delim[i] != null ? aft_delim[i]
					.basicToString() : null, trail);
		}
		inspect(source, type, t, r, befIdxs, aftIdxs, isTrailingDelim);
	}

	/**
	 * Replaces in place in the backing array; the worker returns the index of an entry whose
	 * replacement length does not fit, which is reported as RTE_ILLEGAL_SIZE, and replacements
	 * made before that point stay.
	 */
	public void inspectByte(int[] type, CobolVar[] targ, CobolVar[] repl,
			CobolVar[] bef_delim, CobolVar[] aft_delim, boolean[] isTrailingDelim) {
		ByteBuffer mem = new ByteBuffer(getMemory(), getOffset(), getEnd());
		ByteBuffer[] t = new ByteBuffer[targ.length];
		ByteBuffer[] r = new ByteBuffer[repl.length];
		int[] befIdxs = new int[bef_delim.length];
		int[] aftIdxs = new int[aft_delim.length];
		for (int i = 0; i < targ.length; i++) {
			boolean trail = isTrailingDelim != null && isTrailingDelim[i];
			t[i] = targ[i] != null ? new ByteBuffer(targ[i].getMemory(),
					targ[i].getOffset(), targ[i].getEnd()) : null;
			r[i] = repl[i] != null ? new ByteBuffer(repl[i].getMemory(),
					repl[i].getOffset(), repl[i].getEnd()) : null;
			if (bef_delim[i] != null) {
				befIdxs[i] = beforeIndex(mem, new ByteBuffer(bef_delim[i]
						.getMemory(), bef_delim[i].getOffset(), bef_delim[i]
						.getEnd()), trail);
			} else {
				befIdxs[i] = mem.end;
			}
			if (aft_delim[i] != null) {
				aftIdxs[i] = afterIndex(mem, new ByteBuffer(aft_delim[i]
						.getMemory(), aft_delim[i].getOffset(), aft_delim[i]
						.getEnd()), trail);
			} else {
				aftIdxs[i] = mem.offs - 1;
			}
		}
		int ret = inspectByte(mem, type, t, r, befIdxs, aftIdxs, isTrailingDelim);
		if (ret >= 0) {
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE, repl[ret].toString());
		}
	}

	/**
	 * At each position the entries are tried in order; the first match is replaced and the
	 * position jumps past it. A one-character replacement is repeated over the matched length,
	 * while a longer one must equal the target length or RTE_ILLEGAL_SIZE is thrown. 'ABAB' with
	 * ALL 'AB' by 'X' becomes 'XXXX'. FIRST entries stop matching after their first full match.
	 */
	private void inspect(char[] source, int[] type, String[] targ,
			String[] repl, int[] befIdxs, int[] aftIdxs,
			boolean[] isTrailingDelim) {
		int[] lead = new int[targ.length];
		boolean[] first = new boolean[targ.length];
		for (int i = 0; i < lead.length; i++) {
			lead[i] = 0;
			first[i] = true;
		}

		for (int idx = 0; idx < source.length; idx++) {
			boolean match = false;
			for (int j = 0; j < targ.length && !match; j++) {
				match = idx < befIdxs[j] && idx > aftIdxs[j];
				int y, tLen, tmpIdx;
				tmpIdx = idx;
				tLen = 0;
				if (match && type[j] != CobolVar.INSP_CHARACTERS) {
					tLen = targ[j].length();
					for (y = 0; y < tLen && match; y++, tmpIdx++) {
						match = match && tmpIdx < befIdxs[j]
								&& source[tmpIdx] == targ[j].charAt(y);
						if (type[j] == CobolVar.INSP_LEADING) {
							match = match && (tmpIdx == aftIdxs[j] + 1 + lead[j]++);
						} else if (type[j] == CobolVar.INSP_FIRST) {
							match = match && first[j];
						}
					}
					if (type[j] == CobolVar.INSP_FIRST && y == tLen && match) {
						first[j] = false;
					}
				}
				if (match) {
					// A CHARACTERS entry has no target and replaces exactly one position.
					if (targ[j] == null) {
						tLen = 1;
					}
					if (repl[j].length() != 1) {
						if (tLen != repl[j].length())
							throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE, repl[j]);
						for (y = 0; y < tLen; y++, idx++) {
							source[idx] = repl[j].charAt(y);
						}
						idx--;
					} else {
						for (y = 0; y < tLen; y++, idx++) {
							source[idx] = repl[j].charAt(0);
						}
						idx--;
					}
				}
			}
		}
		set(new String(source), false);
	}

	/**
	 * Byte worker with the same matching as the char form; instead of throwing it returns the
	 * failing entry's index, and -1 when every replacement fitted.
	 */
	private int inspectByte(ByteBuffer mem, int[] type, ByteBuffer[] targ,
			ByteBuffer[] repl, int[] befIdxs, int[] aftIdxs,
			boolean[] isTrailingDelim) {
		int[] lead = new int[targ.length];
		boolean[] first = new boolean[targ.length];
		for (int i = 0; i < lead.length; i++) {
			lead[i] = 0;
			first[i] = true;
		}

		for (int idx = mem.offs; idx < mem.end; idx++) {
			boolean match = false;
			for (int j = 0; j < targ.length && !match; j++) {
				match = idx < befIdxs[j] && idx > aftIdxs[j];
				int y, tLen, tmpIdx;
				tmpIdx = idx;
				tLen = 0;
				if (match && type[j] != CobolVar.INSP_CHARACTERS) {
					for (y = targ[j].offs; y < targ[j].end && match; y++, tmpIdx++) {
						match = match && tmpIdx < befIdxs[j]
								&& mem.buf[tmpIdx] == targ[j].buf[y];
						if (type[j] == CobolVar.INSP_LEADING) {
							match = match && (tmpIdx == aftIdxs[j] + 1 + lead[j]++);
						} else if (type[j] == CobolVar.INSP_FIRST) {
							match = match && first[j];
						}
					}
					if (type[j] == CobolVar.INSP_FIRST && y == targ[j].end
							&& match) {
						first[j] = false;
					}
				}
				if (match) {
					if (repl[j].len != 1) {
						if (targ[j] == null || targ[j].len != repl[j].len)
							return j;
						for (y = repl[j].offs; y < repl[j].end; y++, idx++) {
							mem.buf[idx] = repl[j].buf[y];
						}
						idx--;
					} else {
						tLen = targ[j] == null ? 1 : targ[j].len;
						for (y = 0; y < tLen; y++, idx++) {
							mem.buf[idx] = repl[j].buf[repl[j].offs];
						}
						idx--;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Replaces the trailing run of one character by another, working back from the end; both
	 * operands must be one character long or RTE_ILLEGAL_SIZE is thrown. 'AB--' with '-' and '*'
	 * gives 'AB**'.
	 */
	public void inspect(CobolVar target, CobolVar replace) {
		String s = target.basicToString();
		String r = replace.basicToString();
		if (s.length() == 1 && r.length() == 1) {
			char targ = s.charAt(0);
			char repl = r.charAt(0);
			char[] src = basicToString().toCharArray();
			int idx = src.length - 1;
			while (idx >= 0 && src[idx] == targ)
				src[idx--] = repl;
			set(new String(src), false);
		} else {
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE, r);
		}
	}

	/**
	 * Reads the first byte of both operands before their lengths are checked.
	 */
	public void inspectByte(CobolVar target, CobolVar replace) {
		byte t = target.getMemory()[target.getOffset()];
		byte r = replace.getMemory()[replace.getOffset()];
		if (target.getLen() == 1 && replace.getLen() == 1) {
			byte[] mem = getMemory();
			int offs = getOffset();
			int end = getEnd();
			int idx = end - 1;
			while (idx >= offs && mem[idx] == t)
				mem[idx--] = r;
		} else {
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE, replace.toString());
		}
	}

	public void inspect(CobolVar comp_chars, CobolVar conv_chars,
			CobolVar bef_delim, CobolVar aft_delim) {
		inspect(comp_chars, conv_chars, bef_delim, aft_delim, false);
	}

	public void inspect(CobolVar comp_chars, CobolVar conv_chars,
			CobolVar bef_delim, CobolVar aft_delim, boolean isTrailingDelim) {
		inspect(comp_chars, conv_chars, bef_delim, aft_delim, isTrailingDelim,
				false);
	}

	/**
	 * Converts characters by position in comp_chars and conv_chars, with no delimiters and no
	 * length check.
	 */
	public void transform(CobolVar comp_chars, CobolVar conv_chars) {
		inspect(comp_chars, conv_chars, null, null, false, true);
	}

	/**
	 * Each character inside the window is looked up in comp; the first matching position j selects
	 * conv[j], or conv[0] when conv is shorter. Outside transform the lengths must match unless
	 * conv is one character. Converting 'ABC' with 'AB' to 'xy' gives 'xyC'; a character repeated
	 * in comp uses its first mapping, and a converted character is not rescanned.
	 */
	private void inspect(CobolVar comp_chars, CobolVar conv_chars,
			CobolVar bef_delim, CobolVar aft_delim, boolean isTrailingDelim,
			boolean transform) {
		if (!transform && conv_chars.getLength() > 1
				&& comp_chars.getLength() != conv_chars.getLength()) {
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE, conv_chars
					.basicToString());
		}
		String src = basicToString();
		char[] source = src.toCharArray();
		String s = comp_chars.basicToString();
		char[] comp = s.toCharArray();
		s = conv_chars.basicToString();
		char[] conv = s.toCharArray();
		int befIdx = beforeIndex(src,
				bef_delim != null ? bef_delim.basicToString() : null,
				isTrailingDelim);
		int aftIdx = afterIndex(src,
				aft_delim != null ? aft_delim.basicToString() : null,
				isTrailingDelim);
		int srcLen = src.length();
		for (int idx = 0; idx < srcLen; idx++) {
			boolean match = false;
			for (int j = 0; j < comp.length && !match; j++) {
				match = idx < befIdx && idx > aftIdx && source[idx] == comp[j];
				if (match) {
					if (j < conv.length) {
						source[idx] = conv[j];
					} else if (conv.length > 0) {
						source[idx] = conv[0];
					}
				}
			}
		}
		set(new String(source), false);
	}

	public void transformByte(CobolVar comp_chars, CobolVar conv_chars) {
		inspectByte(comp_chars, conv_chars, null, null, false, true);
	}

	public void inspectByte(CobolVar comp_chars, CobolVar conv_chars,
			CobolVar bef_delim, CobolVar aft_delim, boolean isTrailingDelim) {
		inspectByte(comp_chars, conv_chars, bef_delim, aft_delim,
				isTrailingDelim, false);
	}

	/**
	 * Same conversion in place on the backing array; missing delimiters make the whole window
	 * eligible.
	 */
	private void inspectByte(CobolVar comp_chars, CobolVar conv_chars,
			CobolVar bef_delim, CobolVar aft_delim, boolean isTrailingDelim,
			boolean transform) {
		ByteBuffer targ = new ByteBuffer(comp_chars.getMemory(), comp_chars
				.getOffset(), comp_chars.getEnd());
		ByteBuffer repl = new ByteBuffer(conv_chars.getMemory(), conv_chars
				.getOffset(), conv_chars.getEnd());
		if (!transform && repl.len > 1 && targ.len != repl.len) {
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE, conv_chars.toString());
		}
		ByteBuffer mem = new ByteBuffer(getMemory(), getOffset(), getEnd());
		int befIdx;
		if (bef_delim != null) {
			befIdx = beforeIndex(mem, new ByteBuffer(bef_delim.getMemory(),
					bef_delim.getOffset(), bef_delim.getEnd()), isTrailingDelim);
		} else {
			befIdx = mem.end;
		}
		int aftIdx;
		if (aft_delim != null) {
			aftIdx = afterIndex(mem, new ByteBuffer(aft_delim.getMemory(),
					aft_delim.getOffset(), aft_delim.getEnd()), isTrailingDelim);
		} else {
			aftIdx = mem.offs - 1;
		}
		for (int idx = mem.offs; idx < mem.end; idx++) {
			boolean match = false;
			for (int j = 0; j < targ.len && !match; j++) {
				match = idx < befIdx && idx > aftIdx
						&& mem.buf[idx] == targ.buf[j + targ.offs];
				if (match) {
					if (j < repl.len) {
						mem.buf[idx] = repl.buf[j + repl.offs];
					} else if (repl.len > 0) {
						mem.buf[idx] = repl.buf[repl.offs];
					}
				}
			}
		}
	}

	// Methods needed by STRING verb

	public boolean string(CobolVar[] src, CobolVar[] delims,
			boolean[] trailing, NumericVar pointer) {
		StringBuffer source = new StringBuffer();
		int ptr = 0;
		String str = basicToString();
		int len = str.length();
		if (pointer != null) {
			ptr = pointer.integer();
			if (ptr < 1 || ptr > len) {
				return true; // overflow
			}
			source.append(str.substring(0, ptr - 1));
		}
		for (int i = 0; i < src.length; i++) {
			String dlm = delims[i] != null ? delims[i].basicToString() : null;
			String s = src[i].basicToString();
			if (dlm == null) {
				source.append(s);
			} else {
				int idx;
				if (trailing[i]) {
					idx = trailIndexOf(s, dlm);
				} else {
					idx = s.indexOf(dlm);
				}
				if (idx != -1) {
					source.append(s.substring(0, idx));
				} else {
					source.append(s);
				}
			}
		}
		// The pointer becomes one past the last stored character, capped at length + 1: a 10-byte
		// field, pointer 3 and sources 'ABC' and 'DE' give 8. The text is stored without padding,
		// so bytes after it keep their old contents.
		ptr = Math.min(len, source.length()) + 1;
		if (pointer != null) {
			pointer.set(ptr);
		}
		set(source.toString(), false);
		return len < source.length(); // overflow
	}

	/**
	 * Byte form writing straight into the backing array. ptr is an absolute index plus one:
	 * pointer value p becomes offs + p, and writing starts at ptr - 1, so offs 20 and p 3 write
	 * from index 22. Each copy is cut to the room left, mem.end - ptr + 1, which sets overflow.
	 */
	public boolean stringByte(CobolVar[] src, CobolVar[] delims,
			boolean[] trailing, NumericVar pointer) {
		ByteBuffer mem = new ByteBuffer(getMemory(), getOffset(), getEnd());
		int ptr;
		if (pointer != null) {
			ptr = pointer.toint();
			if (ptr < 1 || ptr > mem.len) {
				return true; // overflow
			}
			ptr += mem.offs;
		} else {
			ptr = mem.offs + 1;
		}
		boolean overflow = false;
		for (int i = 0; i < src.length; i++) {
			int idx, tmp, copyLen;
			ByteBuffer s = new ByteBuffer(src[i].getMemory(),
					src[i].getOffset(), src[i].getEnd());
			if (delims[i] == null) {
				tmp = mem.end - ptr + 1;
				if (s.len <= tmp) {
					copyLen = s.len;
				} else {
					copyLen = tmp;
					overflow = true;
				}
				Factory.myArraycopy(s.buf, s.offs, mem.buf, ptr - 1, copyLen);
				ptr += copyLen;
			} else {
				if (trailing[i]) {
					idx = trailIndexOf(s, delims[i].getMemory()[delims[i]
							.getOffset()]);
				} else {
					idx = indexOf(s, new ByteBuffer(delims[i].getMemory(),
							delims[i].getOffset(), delims[i].getEnd()));
				}
				// idx is absolute, so idx - s.offs is the number of bytes before the delimiter.
				if (idx != -1) {
					tmp = idx - s.offs;
					int tmp2 = mem.end - ptr + 1;
					if (tmp <= tmp2) {
						copyLen = tmp;
					} else {
						copyLen = tmp2;
						overflow = true;
					}
					Factory.myArraycopy(s.buf, s.offs, mem.buf, ptr - 1,
							copyLen);
				} else {
					tmp = mem.end - ptr + 1;
					if (s.len <= tmp) {
						copyLen = s.len;
					} else {
						copyLen = tmp;
						overflow = true;
					}
					Factory.myArraycopy(s.buf, s.offs, mem.buf, ptr - 1,
							copyLen);
				}
				ptr += copyLen;
			}
		}
		// Converts the absolute ptr back to the 1-based position of the next free byte.
		if (pointer != null) {
			pointer.set(ptr - mem.offs);
		}
		return overflow; // overflow
	}

	/**
	 * Absolute start of the trailing run of target, or -1 when the last byte differs: 'AB--' at
	 * offs 0 with '-' gives 2. The first read is at end - 1, so an empty range reads the byte
	 * before offs.
	 */
	private static int trailIndexOf(ByteBuffer mem, byte target) {
		int i = mem.end - 1;
		if (mem.buf[i--] != target) {
			return -1;
		}
		while (i >= mem.offs && mem.buf[i] == target) {
			i--;
		}
		return i + 1;
	}

	/**
	 * Only the delimiter's first character is used; an empty dlm fails in charAt.
	 */
	private static int trailIndexOf(String s, String dlm) {
		int idx;
		char[] src = s.toCharArray();
		idx = src.length - 1;
		char targ = dlm.charAt(0);
		if (idx >= 0 && src[idx] == targ) {
			idx--;
			while (idx >= 0 && src[idx] == targ) {
				idx--;
			}
			return idx + 1;
		}
		return -1;
	}

	// Methods needed by UNSTRING verb

	static int indexOf(String source, String[] delims, int[] delimIdx) {
		int Return = -1;
		delimIdx[0] = 0;
		for (int j = 0; j < delims.length; j++) {
			int tmp = source.indexOf(delims[j]);
			if (tmp >= 0 && (tmp < Return || Return == -1)) {
				Return = tmp;
				delimIdx[0] = j;
			}
		}
		return Return;
	}

	/**
	 * Byte form searching from fromIdx, with the same tie rule.
	 */
	static int indexOf(ByteBuffer mem, int fromIdx, ByteBuffer[] delims,
			int[] delimIdx) {
		int Return = -1;
		delimIdx[0] = 0;
		for (int j = 0; j < delims.length; j++) {
			int tmp = indexOf(mem, fromIdx, delims[j]);
			if (tmp >= fromIdx && (tmp < Return || Return == -1)) {
				Return = tmp;
				delimIdx[0] = j;
			}
		}
		return Return;
	}

	/**
	 * True when dlm's bytes appear at fromIdx and fit before end.
	 */
	static boolean startsWith(ByteBuffer mem, int fromIdx, ByteBuffer dlm) {
		if (mem.end - fromIdx < dlm.len)
			return false;
		int j = fromIdx;
		for (int i = dlm.offs; i < dlm.end && j < mem.end; i++, j++) {
			if (mem.buf[j] != dlm.buf[i])
				return false;
		}
		return true;
	}

	static int indexOf(ByteBuffer mem, ByteBuffer dlm) {
		return indexOf(mem, mem.offs, dlm);
	}

	/**
	 * Straight scan from fromIdx returning the absolute index of the first full match; a match
	 * that would run past end fails, and an empty delimiter gives -1.
	 */
	static int indexOf(ByteBuffer mem, int fromIdx, ByteBuffer dlm) {
		if (dlm.len == 0)
			return -1;
		for (int i = fromIdx; i < mem.end; i++) {
			boolean match = mem.buf[i] == dlm.buf[dlm.offs];
			for (int j = dlm.offs + 1, i1 = i + 1; match && j < dlm.end; j++, i1++) {
				match = match && i1 < mem.end && mem.buf[i1] == dlm.buf[j];
			}
			if (match) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Absolute index of the delimiter's last byte, which positions must exceed: range 'AB-CD' at
	 * offs 0 with '-' gives 2, so positions 3 and 4 qualify. With trailing the run start is used
	 * instead of the first match. No match gives end, leaving no position after it.
	 */
	private static int afterIndex(ByteBuffer mem, ByteBuffer dlm,
			boolean trailing) {
		int Return;
		if (trailing) {
			Return = trailIndexOf(mem, dlm.buf[dlm.offs]);
		} else {
			Return = indexOf(mem, dlm);
		}
		if (Return == -1) {
			Return = mem.end;
		} else {
			Return += dlm.end - dlm.offs - 1;
		}
		return Return;
	}

	/**
	 * Absolute start of the delimiter, which positions must stay below; no match gives end, so the
	 * whole window qualifies.
	 */
	private static int beforeIndex(ByteBuffer mem, ByteBuffer dlm,
			boolean trailing) {
		int Return;
		if (trailing) {
			Return = trailIndexOf(mem, dlm.buf[dlm.offs]);
		} else {
			Return = indexOf(mem, dlm);
		}
		if (Return == -1) {
			Return = mem.end;
		}
		return Return;
	}

	/**
	 * A null delimiter gives -1, so every position qualifies; a delimiter that is not found gives
	 * the length, so none does.
	 */
	private static int afterIndex(String str, String dlm, boolean trailing) {
		int Return;
		if (dlm != null) {
			if (trailing) {
				Return = trailIndexOf(str, dlm);
			} else {
				Return = str.indexOf(dlm);
			}
			if (Return == -1) {
				Return = str.length();
			} else {
				Return += dlm.length() - 1;
			}
		} else {
			Return = -1;
		}
		return Return;
	}

	/**
	 * A null delimiter or one not found gives the length, so no position is cut off.
	 */
	private static int beforeIndex(String str, String dlm, boolean trailing) {
		int Return;
		if (dlm != null) {
			if (trailing) {
				Return = trailIndexOf(str, dlm);
			} else {
				Return = str.indexOf(dlm);
			}
			if (Return == -1) {
				Return = str.length();
			}
		} else {
			Return = str.length();
		}
		return Return;
	}

	/**
	 * For a dynamic table a fresh array is filled with the current capacities of this table and
	 * its dynamic ancestors, last dimension first; otherwise the live dimensions array is
	 * returned.
	 */
	public int[] getDimensions() {
		int[] Return;
		if (inDynamicTable && dimensions != null) {
			Return = new int[dimensions.length];
			getDyDimensions(Return, Return.length - 1);
		} else {
			Return = dimensions;
		}
		return Return;
	}

	/**
	 * For a one-dimensional table with DEPENDING ON, dimensions[0] is refreshed from the counter
	 * first; a non-dynamic item needs dimensions set.
	 */
	public int getLastDimension() {
		int[] dim;
		if (inDynamicTable && dimensions != null) {
			dim = new int[dimensions.length];
			getDyDimensions(dim, dim.length - 1);
		} else {
			if (dimensions.length == 1) {
				if (dependingOn != null) {
					int dod = dependingOn.toint();
					dimensions[0] = dod;
				}
			}
			dim = dimensions;
		}
		return dim[dim.length - 1];
	}

	public boolean isByVal() {
		return byValue;
	}

	/**
	 * Also true when the MemMan holds no array, as after link(null).
	 */
	public boolean isMemoryAllocated() {
		return memory != null;
	}

	public byte[] getBytes() {
		int offs = getOffset();
		int len = getMaxLength();
		byte[] mem = getMemory();
		// At offset 0, with the field's current length filling it, the backing array itself is
		// returned, so writes to it change this variable. Otherwise a copy of the maximum length
		// is made.
		if (offs == 0 && getLength() == mem.length) {
			return mem;
		} else {
			byte[] Return = new byte[len];
			Factory.myArraycopy(mem, offs, Return, 0, len);
			return Return;
		}
	}

	/**
	 * Moves this item from the parent's children to the parent's redefines, so INITIALIZE, dump
	 * and getChildren skip it while linking still repositions it; only the first identical
	 * reference is removed.
	 */
	public CobolVar setAsRedefines() {
		if (parent != null) {
			if (parent.children != null) {
				Enumeration e = parent.children.elements();
				CobolVar cv;
				int i = 0;
				while (e.hasMoreElements()) {
					cv = (CobolVar) e.nextElement();
					if (cv == this) {
						parent.children.removeElementAt(i);
						break;
					}
					i++;
				}
			}
			if (parent.redefines == null) {
				parent.redefines = new Vector();
			}
			parent.redefines.addElement(this);
		}
		return this;
	}

	/**
	 * Current offset of the root of this item's tree.
	 */
	public int getStartOffset() {
		if (parent == null) {
			return curOffset;
		} else {
			return parent.getStartOffset();
		}
	}

	/**
	 * 1-based position inside the record: an item at 104 in a record starting at 100 gives 5.
	 */
	public NumericVar getRecordPosition() {
		return NumericVar
				.literal((curOffset - getStartOffset() + 1), 10, 0, false);
	}

	/**
	 * From ICobolVar interface.
	 */
	public int type() {
		return 8;
	}

	/**
	 * Callback for the SEARCH helpers: a non-negative evaluate result stops the serial search, and
	 * compareTo returns 0 for a hit, positive to look lower and negative to look higher.
	 */
	public static interface SearchObject {
		public int evaluate();

		public int compareTo();
	}

	/**
	 * Serial search from the index's current value up to length: evaluate runs at each step and
	 * each miss advances index, and index2 alongside it. Returns evaluate's value on a hit or -1
	 * at the end, when index is left at length + 1.
	 */
	public static int search(int length, NumericVar index, NumericVar index2,
			SearchObject searchObject) {
		int i = index.toint();
		int idx2 = (index2 != null) ? index2.toint() : 0;
		for (; i <= length; i++) {
			int retVal = searchObject.evaluate();
			if (retVal > -1) {
				return retVal;
			}
			index.set(i + 1);
			if (index2 != null) {
				index2.set(++idx2);
			}
		}
		return -1;
	}

	/**
	 * Binary search over 1 to length, setting index to the midpoint before each compareTo, so
	 * length 10 starts at 5. Returns false once the range empties, with index left at the last
	 * midpoint computed.
	 */
	public static boolean searchAll(int length, NumericVar index,
			SearchObject searchObject) {
		int retVal, low = 1, high = length, mid = (low + high) / 2;
		index.set(mid);

		while (low <= high) {
			retVal = searchObject.compareTo();
			if (retVal == 0) {
				return true;
			} else if (retVal > 0) {
				high = mid - 1;
			} else if (retVal < 0) {
				low = mid + 1;
			}
			mid = (low + high) / 2;
			index.set(mid);
		}
		return false;
	}

	// Methods for data elements with DEPENDING ON ------

	int getDependingDelta() {
		int Return;
		if (dependingOn != null) {
			int dod = dependingOn.toint();
			Return = (maxDimension - dod) * dimensionsSize[0];
		} else {
			Return = 0;
		}
		return Return;
	}

	/**
	 * Marks this item and each ancestor, so all of their lengths follow the counter.
	 */
	private void setContainedDepending(CobolVar cd) {
		containedDepending = cd;
		if (parent != null) {
			parent.setContainedDepending(cd);
		}
	}

	/**
	 * Records the declared first-dimension count as the maximum and links the counter; an item
	 * without dimensions is left unchanged.
	 */
	public CobolVar intSetDepending(CobolVar depOn) {
		if (dimensions != null && dimensions.length > 0) {
			maxDimension = dimensions[0];
			dependingOn = depOn;
			setContainedDepending(this);
		}
		return this;
	}

	// Methods for data elements with DYNAMIC ------

	public void setDynamic(CobolVar capacityVar, int upperLimit, boolean init) {
		dyMem = new DynamicTableMemory(getLen(), capacityVar, upperLimit, init,
				dimensions);
		curOffset = 0;
		offset = 0;
		setInDynamic();
		addDynamicVar(this);
	}

	public void setInDynamic() {
		inDynamicTable = true;
	}

	/**
	 * Nearest DynamicTableMemory on this item or an ancestor, so a field inside a dynamic element
	 * uses the table's storage.
	 */
	private DynamicTableMemory getDynMem() {
		if (dyMem != null) {
			return dyMem;
		} else if (parent != null) {
			return parent.getDynMem();
		} else {
			return null;
		}
	}

	/**
	 * Walks or grows the nested Vectors to the slot for the 1-based idxs, creating missing Vectors
	 * and an empty Element at the leaf; never returns null.
	 */
	private static Element get(Vector vec, int depth, int[] idxs) {
		int idx = idxs[depth] - 1;
		Element Return = null;
		if (vec.size() <= idx) {
			vec.setSize(idx + 1);
		}
		if (idxs.length - 1 == depth) {
			if ((Return = (Element) vec.elementAt(idx)) == null)
				vec.set(idx, Return = new Element());
		} else {
			Vector n;
			if ((n = (Vector) vec.elementAt(idx)) == null)
				vec.set(idx, n = new Vector());
			Return = get(n, depth + 1, idxs);
		}
		return Return;
	}

	/**
	 * Returns a new clone on every call. The element's MemMan is built from this item's MemMan on
	 * first access, and the clone sits at this item's offset inside it; a new element in an
	 * initialized table is initialized through the subclass. Capacity grows to cover the
	 * subscripts, and exceeding the upper limit throws only when arrayCheck is on.
	 */
	protected CobolVar intDyAt(int idxs[]) {
		DynamicTableMemory myDyMem = getDynMem();
		CobolVar Return;
		try {
			Element e = get(myDyMem.memory, 0, idxs);
			Return = (CobolVar) this.clone();
			Return.curIdxs = idxs;

			boolean isNew;
			if (e.obj == null) {
				isNew = true;
				e.obj = new MemMan(memory);
			} else {
				isNew = false;
			}
			Return.memory = e.obj;
			Return.curOffset = this.offset;
			Return.updateEnd();
			if (isNew && myDyMem.initialized) {
				Return.initialize(null, null);
			}
			boolean outOfBound = updateCapacity(idxs, idxs.length - 1);
			if (arrayCheck && outOfBound) {
				throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND, name);
			}
		} catch (CloneNotSupportedException e) {
			Return = null;
		}
		return Return;
	}

	/**
	 * Walks up from this item, consuming one subscript per dynamic table from the last: each
	 * raises its capacity to the subscript when that is larger and reports whether the subscript
	 * exceeds its positive upper limit. Non-dynamic ancestors pass the same subscript position
	 * upward.
	 */
	private boolean updateCapacity(int[] idxs, int idx) {
		boolean Return = false;
		int dim = idxs[idx];
		if (dyMem != null) {
			if (dyMem.capacity[0] < dim) {
				dyMem.capacity[0] = dim;
				if (dyMem.capacityVar != null) {
					dyMem.capacityVar.set(dyMem.capacity[0]);
				}
			}
			if (dyMem.upperLimit > 0 && dyMem.upperLimit < dim) {
				Return = true;
			}
			idx--;
		}
		if (idx >= 0 && parent != null) {
			return (parent.updateCapacity(idxs, idx) | Return);
		} else {
			return Return;
		}
	}

	/**
	 * Fills idxs from the end with the capacity of each dynamic table found walking up the
	 * parents.
	 */
	protected void getDyDimensions(int[] idxs, int idx) {
		if (dyMem != null) {
			idxs[idx] = dyMem.capacity[0];
			idx--;
		}
		if (idx >= 0 && parent != null) {
			parent.getDyDimensions(idxs, idx);
		}
	}

	/**
	 * Treats this item's integer value as an object id resolved by ObjectVar; setOId stores the id
	 * ObjectVar.ssetId returns.
	 */
	public Object getOId() {
		return ObjectVar.getId(toint());
	}

	public void setOId(Object obj) {
		set((long) ObjectVar.ssetId(obj));
	}

	/**
	 * Nearest namespace set on this item or an ancestor.
	 */
	private CobolVar getNamespace() {
		if (xml != null && xml.namespace != null) {
			return xml.namespace;
		} else if (parent != null) {
			return parent.getNamespace();
		} else {
			return null;
		}
	}

	/**
	 * Creates the XML attributes and inherits the nearest namespace; setNamespace, setCount,
	 * setAttribute and setRaw dereference xml, so this call must come first.
	 */
	public void setIdentifier(CobolVar cv, boolean using) {
		this.xml = new XMLAttributes(cv, using);
		this.xml.namespace = getNamespace();
	}

	public void setNamespace(CobolVar cv, boolean using) {
		xml.namespace = cv;
		xml.nsUsing = using;
	}

	public void setCount(CobolVar cv) {
		xml.count = cv;
	}

	public void setAttribute(boolean isAttr) {
		xml.attribute = isAttr;
	}

	public void setRaw(boolean isRaw) {
		xml.raw = isRaw;
	}

	/**
	 * Gets the XML attributes set for this variable.
	 * 
	 * @return the XML attributes
	 */
	public XMLAttributes getXMLAttributes() {
		return xml;
	}

	public IXMLAttributes getIXMLAttributes() {
		return xml;
	}

	/**
	 * Appends a hex dump of this item or, for a group, of each leaf beneath it; table leaves are
	 * dumped once per element.
	 */
	public void dump(StringBuffer out, String eol) {
		if (dimensions != null) {
			redump(out, eol, 0, new int[dimensions.length]);
		} else {
			redump(out, eol, 0, null);
		}
	}

	/**
	 * d is the next dimension to loop and idxs collects the subscripts. A child with more
	 * dimensions than the current array gets a new array of its own size.
	 */
	public void redump(StringBuffer out, String eol, int d, int[] idxs) {
		CobolVar cv;
		if (children == null) {
			if (idxs == null) {
				dumpMem(idxs, this, out, eol);
			} else {
				if (d == idxs.length) {
					cv = this.atNoClone(idxs);
					dumpMem(idxs, cv, out, eol);
				} else {
					for (int i = 0; i < dimensions[d]; i++) {
						idxs[d] = i + 1;
						redump(out, eol, d + 1, idxs);
					}
				}
			}
		} else {
			for (int i = 0; i < children.size(); i++) {
				cv = (CobolVar) children.elementAt(i);

				if (cv.dimensions != null
						&& (idxs == null || idxs.length < cv.dimensions.length)) {
					idxs = new int[cv.dimensions.length];
				}
				cv.redump(out, eol, d, idxs);
			}
		}
	}

	/**
	 * Two lowercase hex digits for the unsigned byte value.
	 */
	private static String toHex(byte b) {
		char c = (char) (b & 0xff);
		if (c < 0x10) {
			return "0" + Integer.toHexString(c);
		} else {
			return Integer.toHexString(c);
		}
	}

	/**
	 * Writes a header with level arrows, name, subscripts, offset and length, plus the value for
	 * numeric items, then 16 bytes per line as hex followed by the characters in quotes, with
	 * control characters shown as '.'. A short last line gets three spaces per missing byte so the
	 * quoted text aligns; null memory prints only 'Unassigned LINKAGE'.
	 */
	private static void dumpMem(int idxs[], CobolVar cv, StringBuffer out,
			String eol) {
		level(cv, out);
		out.append(cv.name);
		if (idxs != null) {
			out.append("(");
			int i = 0;
			for (i = 0; i < idxs.length - 1; i++) {
				out.append(idxs[i]);
				out.append(" ");
			}
			out.append(idxs[i]);
			out.append(")");
		}
		int len = cv.getLen();
		int offs = cv.getOffset();
		out.append(",offset=");
		out.append(offs);
		out.append(",length=");
		out.append(len);
		StringBuffer chars = new StringBuffer(0x10);
		byte[] mem = cv.getMemory();
		if (mem == null) {
			out.append(" Unassigned LINKAGE");
			out.append(eol);
			return;
		} else if (cv instanceof NumericVar) {
			out.append(", value=");
			out.append(cv.toString());
		}
		out.append(eol);
		for (int i = 0, j = offs; i < len; i++, j++) {
			out.append(toHex(mem[j]));
			out.append(" ");
			char c = (char) (mem[j] & 0xff);
			chars.append(Character.isISOControl(c) ? '.' : c);
			if ((i + 1) % 0x10 == 0) {
				out.append("\"");
				out.append(chars);
				out.append("\"");
				chars.setLength(0);
				out.append(eol);
			}
		}
		int r;
		if ((r = (len % 0x10)) != 0) {
			while ((r++ % 0x10) != 0) {
				out.append("   ");
			}
			out.append("\"");
			out.append(chars);
			out.append("\"");
			out.append(eol);
		}
		out.append(eol);
	}

	/**
	 * Prefix from the depth in the tree: one dash per level, then '>' and the level as at least
	 * two digits, so a grandchild gives '--->03 '.
	 */
	public static void level(CobolVar cv, StringBuffer out) {
		int lev = 1;
		while (cv.parent != null) {
			cv = cv.parent;
			lev++;
		}
		out.append("-");
		for (int i = 1; i < lev; i++) {
			out.append("-");
		}
		out.append(">");
		if (lev < 10) {
			out.append("0");
		}
		out.append(lev);
		out.append(" ");
	}

	/**
	 * Maps the concrete class and sign layout to a VarType code; anything not matched, including
	 * non-numeric items, unsigned items other than native binary and floating point, and signed
	 * items of other classes, maps to ALPHANUMERIC.
	 */
	public int getType() {
		int Return;
		if (this instanceof NumericVar) {
			NumericVar n = (NumericVar) this;
			if (n instanceof PicNativeDouble || n instanceof PicNativeFloat) {
				Return = VarType.FLOATING_POINT;
			} else if (n instanceof PicNativeBinary) {
				if (n.isSigned()) {
					Return = VarType.SIGNED_NATIVE;
				} else {
					Return = VarType.UNSIGNED_NATIVE;
				}
			} else if (n.isSigned()) {
				if (n instanceof PicDisplay) {
					if (((PicDisplay) n).isSignLeading()) {
						if (((PicDisplay) n).isSignSeparated()) {
							Return = VarType.DISPLAY_EXTERNAL_LEADING;
						} else {
							Return = VarType.DISPLAY_INTERNAL_LEADING;
						}
					} else {
						if (((PicDisplay) n).isSignSeparated()) {
							Return = VarType.DISPLAY_EXTERNAL_TRAILING;
						} else {
							Return = VarType.DISPLAY_INTERNAL_TRAILING;
						}
					}
				} else if (n instanceof Pic9Comp_2) {
					Return = VarType.SIGNED_COMP_2;
				} else if (n instanceof Pic9Comp_3) {
					Return = VarType.SIGNED_COMP_3;
				} else if (n instanceof PicBinary ||
				n instanceof PicShort || n instanceof PicInt
						|| n instanceof PicLong) {
					Return = VarType.SIGNED_BINARY;
				} else {
					Return = VarType.ALPHANUMERIC;
				}
			} else {
				Return = VarType.ALPHANUMERIC;
			}
		} else {
			Return = VarType.ALPHANUMERIC;
		}
		return Return;
	}

	public CobolVar moveToX2UD(NumericVar dest) {
		throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Unsupported moveToX2UD: "
				+ getClass().getName());
	}
}
