/*
 * Base class for runtime data items that each view a byte range of a shared Memory: the range
 * starts at curOffset and spans getLen bytes, and it is reached through a MemMan. Items form a
 * tree. Children share their parent's MemMan object, and linkRecur and setAddressRecur move a
 * whole subtree onto new memory while keeping each item's declared distance from the start. Tables
 * are read through cloned, cached element views (intAt) or by moving the item itself (atNoClone,
 * intAtNC); depending tables shrink getLen through containedDepending, and dynamic tables keep
 * each element's bytes apart in DynamicTableMemory, reached by intDyAt. The remaining code moves
 * bytes with space padding and justification, compares with space padding or a collating table,
 * and performs INSPECT/EXAMINE/TRANSFORM and STRING in a decoded-char form and an in-place byte
 * form. It also supplies SEARCH loops and a hex dump, while subclasses provide set(String),
 * internalSet and the numeric conversions.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.CobValue;
import com.veltera.rts.Config;
import com.veltera.rts.Handle;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.IXMLAttributes;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.VarType;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public abstract class CobolVar implements ICobolVar,RuntimeErrorsNumbers,CobValue,Cloneable, Handle, Serializable {
	private static final long serialVersionUID = 123;

	/**
	 * Callback for search and searchAll, which change the index variables; the callback reads the
	 * element at the current index. evaluate returns -1 for no match, or any other value that
	 * search hands back to its caller. compareTo returns a positive value to make searchAll search
	 * the lower half and a negative value for the upper half.
	 */
	public interface SearchObject {
		public int evaluate();
		public int compareTo();
	}

	public final static int ALPHABETIC         = 1;
	public final static int ALPHANUMERIC       = 2;
	public final static int ALPHANUMERIC_EDITED= 3;
	public final static int NUMERIC            = 4;
	public final static int NUMERIC_EDITED     = 5;

	/**
	 * Mode selectors for examine, examineByte and the tallying and replacing inspect methods: ALL
	 * takes every match, LEADING only an unbroken run at the start of the region, FIRST only the
	 * first match (in the replacing paths) and CHARACTERS every position.
	 */
	public final static int INSP_ALL           = 1;
	public final static int INSP_LEADING       = 2;
	public final static int INSP_FIRST         = 3;
	public final static int INSP_CHARACTERS    = 4;

	/**
	 * Mode selectors for the replacing examine methods; UNTIL_FIRST rewrites every position before
	 * the first occurrence of the target, or the whole field when the target is empty.
	 */
	public final static int EXAM_ALL           = 1;
	public final static int EXAM_LEADING       = 2;
	public final static int EXAM_FIRST         = 3;
	public final static int EXAM_UNTIL_FIRST   = 4;

	public final static String rcsid = "$Id: CobolVar.java,v 1.18 2009/04/16 13:14:38 devuser Exp $";

	public final static String FILLER = "FILLER";

	/**
	 * Relative name of the item; the constructors store null or "FILLER" as the literal FILLER
	 * string, and initialize relies on that by comparing names by reference.
	 */
	protected String name;
	/**
	 * Start of occurrence 1 in the current memory; linkRecur sets it to offsetOrig plus the
	 * source's offset, and the element lookups add index steps to it.
	 */
	private int offset;
	/**
	 * Declared start relative to the record; it keeps its value, so relinking can recompute offset
	 * for each descendant.
	 */
	private int offsetOrig;
	/**
	 * Shared holder of the backing Memory; a child holds the very object its parent holds, so a
	 * change inside the holder reaches the whole group, while assigning a new holder to one item
	 * does not.
	 */
	protected MemMan memory;
	private CobolVar parent;
	/**
	 * When set on a link source, link copies it first with intCopy, so the linked item points at a
	 * private copy.
	 */
	protected boolean byValue;

	/**
	 * è la variabile referenziata attualmente. a seconda che sia una variabile
	 * ridefedita, array, o altro root incluso è questa ad essere gestita.
	 */
	protected int curOffset;
	/**
	 * Declared maximum length; getLen subtracts from it the bytes left unused by depending tables
	 * inside this item.
	 */
	private int varLen;
	/**
	 * Occurrence count per table level; the last entry is overwritten with the depending value
	 * each time an element is looked up.
	 */
	protected int[] dimensions;
	/**
	 * Byte step per table level, which the element lookups multiply by the zero-based index.
	 */
	protected int[] dimensionsSize;
    protected boolean isDecPointComma;

	/**
	 * Decimal separator byte for subclasses; the constructors set it to a comma when decPointComma
	 * is true.
	 */
	protected byte DPOINT= EncBytes.C_POINT;

	/**
	 * Subordinate items in declaration order; linkRecur, setAddressRecur, initialize and redump
	 * walk this list.
	 */
	private Vector children;
	/**
	 * Items moved here by setAsRedefines; relinking and setAddress still reach them, but
	 * initialize and redump walk only children.
	 */
	private Vector redefines;
	/**
	 * Every dynamic table registered at or below this item, in registration order; link and dynSet
	 * pair these lists by position with the source's list.
	 */
	private Vector dynamicVars;
	/**
	 * When true, the set methods and moveTo(CobolVar) into this item return without writing.
	 */
	protected boolean isFinal;

	/**
	 * Item whose int value is the live count of the last table level; it is read on each element
	 * lookup and by getDependingDelta.
	 */
	private CobolVar dependingOn;
	/**
	 * Descendants (or this item) holding depending tables; when non-null, getLen subtracts their
	 * unused bytes.
	 */
	private Vector containedDepending;
	/**
	 * Declared count of the last level, kept because dimensions is overwritten with the live
	 * depending value.
	 */
	private int maxDimension;

	/**
	 * Read once when the class loads; index and substring checks stay off unless their properties
	 * enable them.
	 */
	protected static final boolean arrayCheck;
	protected static final boolean substringCheck;
	protected static final boolean substr0lenAll;
	public static final String encoding;

	private DynamicTableMemory dyMem;
	protected boolean inDynamicTable;

	/**
	 * Indexes of the element this object views at the moment; initialize uses them to descend into
	 * subordinate tables.
	 */
	private int[] curIdxs;

	private XMLAttributes xml;
	
	/**
	 * Element views made by intAt, keyed by flat index; linkRecur clears it because cached views
	 * hold offsets into the old memory.
	 */
	private ArrayCache cacheArray;

	static {
		arrayCheck=Config.getProperty("veltera.array_check",false);
		substringCheck=Config.getProperty("veltera.substring_check",
			"veltera.substring.check",false);
		// Defaults to true: sub treats a zero or negative length as "to the end of the field".
		substr0lenAll=Config.getProperty("veltera.substring.zero_len_all",true);
		// Falls back to the platform default charset, as OutputStreamWriter reports it, when the
		// property is absent.
		encoding=Config.getProperty("veltera.encoding",
			(new OutputStreamWriter(new ByteArrayOutputStream())).
			getEncoding());
	}

	/**
	 * Space byte in the configured encoding, used to pad moves and to stand in for the missing
	 * tail in comparisons. Static blocks run in textual order, so this block must stay after the
	 * one that sets encoding.
	 */
	static final byte fill;
	static {
		fill=getEncByte(" ");
	}
	
	/**
	 * Returns only the first byte of c's encoded form; an unknown encoding is rethrown as a
	 * runtime exception.
	 */
	public static byte getEncByte(String c) {
		try {
			return c.getBytes(encoding)[0];
		} catch(java.io.UnsupportedEncodingException uee) {
			throw new VelteraRuntimeException(uee);
		}
	}
	
	/**
	 * Half-open range [offs,end) over a Memory with absolute positions; len is fixed at
	 * construction, so later changes to offs or end do not update it.
	 */
	static class ByteBuffer {
		Memory buf;
		int offs,end,len;
		ByteBuffer(Memory buf,int offs,int end) {
			this.buf=buf;
			this.offs=offs;
			this.end=end;
			len=end-offs;
		}
	}

	/**
	 * Holder for one dynamic table element; obj stays null until intDyAt first touches the
	 * element.
	 */
	private static class Element implements Serializable {
		public MemMan obj;
	}

	/**
	 * Storage of one dynamic table: memory is a tree of Vectors with one level per dimension, and
	 * its leaves are Elements, each with its own memory of length bytes. capacity is a one-slot
	 * array so that dynLink can share it between two tables, and capacityVar, when present,
	 * mirrors capacity[0].
	 */
	private static class DynamicTableMemory implements Serializable {
		Vector memory;
		final int length;
		int[] capacity;
		final CobolVar capacityVar;
		final int upperLimit;
		final boolean initialized;
		int[] dimensions;

		DynamicTableMemory(int len,CobolVar cap,
			int uLimit,boolean init,int[] dim) {
			capacity=new int[] {0};
			length=len;
			capacityVar=cap;
			upperLimit=uLimit;
			initialized=init;
			dimensions=dim;
			initialize(null);
		}

		/**
		 * A null idxs empties the whole table and resets capacity to 0; otherwise only the
		 * addressed element is cleared.
		 */
		void initialize(int[] idxs) {
			if (idxs==null) {
				if (memory!=null)
					memory.clear();
				else
					memory=new Vector();
				capacity[0]=0;
				if (capacityVar!=null && capacityVar.getMemory()!=null)
					capacityVar.set(capacity[0]);
			} else {
				initialize(memory,0,idxs);
			}
		}

		/**
		 * Descends one index per level. At the last level it drops the element only if its index
		 * is below capacity. Capacity shrinks only for a one-dimensional table whose last element
		 * was removed: with capacity 5, clearing index 5 gives 4, while clearing index 3 leaves 5
		 * with a gap.
		 */
		private void initialize(Vector m,int d,int[] idxs) {
			int idx=idxs[d]-1;
			if (idxs.length==++d) {
				if (capacity[0]>idx) {
					m.set(idx,null);
					if (dimensions.length==1 &&
						idx==capacity[0]-1) {
						capacity[0]--;
						if (capacityVar!=null &&
							capacityVar.getMemory()!=null)
							capacityVar.set(capacity[0]);
					}
				}
			} else {
				Vector n;
				// A missing intermediate Vector means nothing below it exists, so the walk stops
				// there.
				if ((n=(Vector)m.elementAt(idx))!=null)
					initialize(n,d,idxs);
			}
		}

		/**
		 * Deep-copies the structure of src into dest. It reuses dest's Elements and Vectors where
		 * present, allocates Elements of length bytes elsewhere, and copies null slots as null.
		 * dimensions[dix] ends up holding the size of the last Vector visited at that depth.
		 */
		void moveTo(Vector src,Vector dest,int dix) {
			int size=src.size();
			Object o;
			Element e;
			Vector v;
			dest.setSize(size);
			int i;
			for (i=0;i<size;i++) {
				o=src.elementAt(i);
				if (o==null) {
					dest.set(i,null);
				} else if (o instanceof Vector) {
					if ((v=(Vector)dest.elementAt(i))==null) {
						v=new Vector();
					}
					dest.set(i,v);
					moveTo((Vector)o,v,dix+1);
				} else {
					if ((e=(Element)dest.elementAt(i))==null) {
						e=new Element();
						e.obj=new MemMan(Memory.getMemory(length));
						dest.set(i,e);
					}
					((Element)o).obj.getMemory().copy(0,
						e.obj.getMemory(),0,length);
				}
			}
			dimensions[dix]=i;
		}

		void moveTo(DynamicTableMemory dest) {
			// Copies only between tables whose element lengths match; otherwise dest is left
			// untouched.
			if (length==dest.length) {
				moveTo(memory,dest.memory,0);
				for (int i=0;i<dimensions.length;i++)
					dest.dimensions[i]=dimensions[i];
			}
		}
	}

	private byte[] extraArrayMemory;
	/**
	 * Right-justified moves: shorter sources are padded on the left and longer ones lose their
	 * leftmost bytes.
	 */
	protected final boolean isJustified;

	/**
	 * Decodes getLen bytes from curOffset with the configured encoding, so a depending group shows
	 * only its shrunk length.
	 */
	public String basicToString() {
		try {
			int offs=getOffset();
			int len=getLen();
			return new String(getMemory().toByteArray(offs,len),0,len,
				encoding);
		} catch(java.io.UnsupportedEncodingException uee) {
			throw new VelteraRuntimeException(uee);
		}
	}

        public String toString() {
                return basicToString();
        }

	public CobolVar(CobolVar parent,int startOffset,int varLength,
		int[] dimSize,int[] dim,String varName,boolean decPointComma) {
		this(parent,startOffset,varLength,dimSize,dim,varName,
			decPointComma,false);
	}

	/**
	 * Costruisce una variabile che è un sottoinsieme di un altro oggetto.
	 *
	 * @param parent oggetto contenitore di cui questo è parte
	 * @param varLength lunghezza della variabile effettuando (se è una
	 * struttura complessa si calcola facendo i MAX)
	 * @param dim se è un array è il numero di occorrenze
	 * @param dimSize dimensione di ogni occorrenza
	 */
	public CobolVar(CobolVar parent,int startOffset,int varLength,
		int[] dimSize,int[] dim,String varName,boolean decPointComma,
		boolean justified) {
		// The private constructor runs first. The item is then registered with the parent and
		// given the parent's MemMan object itself, which is what later lets relinking the parent
		// carry this child along.
		this(startOffset,varLength,dimSize,dim,varName,decPointComma,justified);
		this.parent=parent;
		parent.addChild(this);
		this.memory=parent.memory;
	}

	public CobolVar(Memory mem,int startOffset,int varLength,
		int[] dimSize,int[] dim,String varName,boolean decPointComma) {
		this(mem,startOffset,varLength,dimSize,dim,varName,
			decPointComma,false);
	}

	public CobolVar(Memory mem,int startOffset,int varLength,
		int[] dimSize,int[] dim,String varName,boolean decPointComma,
		boolean justified) {
		this(startOffset,varLength,dimSize,dim,varName,decPointComma,justified);
		// Root item: wraps the given Memory in a fresh MemMan that is not shared with any other
		// item.
		memory=new MemMan(mem);
	}

	private CobolVar(int startOffset,int varLength,
		int[] dimSize,int[] dim,String varName,boolean decPointComma,
		boolean justified) {
		isJustified=justified;
		offsetOrig=offset=curOffset=startOffset;
		varLen=varLength;
		dimensionsSize=dimSize;
		dimensions=dim;
		// One cache slot per element plus one, so dimensions {3,4} give 13 slots while intAt
		// produces flat indexes 0 to 11.
		if (dimensions != null) {
			int totSize = 1;
			for (int j = 0; j < dimensions.length; j++) {
				totSize *= dimensions[j];
			}
			totSize++;
			cacheArray = new ArrayCache(totSize);
		}
		// Storing the FILLER literal instead of varName lets the reference comparison in
		// initialize match even when the caller passed a different String object.
		if (varName==null || varName.equals("FILLER"))
			name="FILLER";
		else
			name=varName;

		this.isDecPointComma=decPointComma;
		if (isDecPointComma) DPOINT=EncBytes.C_COMMA;
	}

	/**
	 * Literal item: the memory is exactly the encoded text, offsets stay 0 and there are no
	 * dimensions.
	 */
	public CobolVar(String value) {
		try {
			Memory mem = new MemoryFast(value.getBytes(encoding));
			this.memory = new MemMan(mem);
			this.varLen = mem.length;
			this.name = "$literal$";
			isJustified=false;
		} catch(java.io.UnsupportedEncodingException uee) {
			throw new VelteraRuntimeException(uee);
		}
	}

	public CobolVar(byte[] bytes) {
		Memory mem = new MemoryFast(bytes);
		this.memory = new MemMan(mem);
		this.varLen = mem.length;
		this.name = "$literal$";
		isJustified=false;
	}

	/**
	 * One-byte item holding the low 8 bits of ch.
	 */
	public CobolVar(int ch) {
		memory=new MemMan(new MemoryFast(new byte[] {(byte)ch}));
		this.varLen=1;
		this.name = "$all$";
		isJustified=false;
	}

	/**
	 * Takes cv's MemMan object itself, not its contents, and keeps this item's own offsets.
	 */
	public void useMemoryOf(CobolVar cv) {
		this.memory=cv.memory;
	}

	/**
	 * View over native memory at address; offsets are 0 and the length is size.
	 */
	public CobolVar(long address,int size) {
		memory=new MemMan(Memory.getMemory(address,size));
		curOffset=offsetOrig=offset=0;
		this.varLen=size;
		this.name = "$c$";
		isJustified=false;
	}

	/**
	 * Substring view used by sub: it shares the given MemMan and gets a plain length without
	 * dimensions.
	 */
	protected CobolVar(MemMan mem,int startOffset,int varLength,
		boolean decPointComma) {
		this.memory=mem;
		curOffset=offsetOrig=offset=startOffset;
		this.varLen=varLength;
		this.name = "$sub$";
		isJustified=false;
		this.isDecPointComma=decPointComma;
		if (isDecPointComma) DPOINT=EncBytes.C_COMMA;
	}

	/**
	 * Registers dv here and on every ancestor, so a group's dynamicVars lists all the dynamic
	 * tables beneath it in the order they were set up.
	 */
	protected void addDynamicVar(CobolVar dv) {
		if (dynamicVars==null)
			dynamicVars=new Vector();
		dynamicVars.addElement(dv);
		if (parent!=null)
			parent.addDynamicVar(dv);
	}

	protected void addChild(CobolVar child) {
		if (children==null) {
			children=new Vector();
		}
		children.addElement(child);
	}

	/**
	 * With containedDepending set, the length drops by the bytes unused by depending tables; e.g.
	 * a 70-byte group whose 10-entry table of 6-byte elements holds 4 reports 70-36=34.
	 */
	int getLen() {
		// giochino fatto nel caso di occurs depending on groupitem con
		// il rimpicciolimento della variabile
		if (containedDepending!=null)
			return varLen-getDependingDelta(null);
		return varLen;
	}

	public int getMaxLength() {
		return varLen;
	}

	protected void updateEnd() {
	}

	/**
	 * Exclusive end of the current view, used as the fill and scan limit throughout.
	 */
	int getEnd() {
		return curOffset+getLen();
	}
	
	public CobolVar setFinal(boolean isF) {
		this.isFinal=isF;
		return this;
	}

	public ICobolVar intICopy() {
		return intCopy();
	}

	/**
	 * Makes a standalone item of the current getLen bytes: offset 0, no parent, no dimensions, and
	 * its own MemMan holding a copy of the bytes. It returns null if cloning is refused.
	 */
	public CobolVar intCopy() {
		CobolVar Return=null;
		try {
			Memory mem=getMemory();
			Return=(CobolVar)clone();
			Return.name=name+"$copy";
			Return.parent=null;
			Return.offset=Return.curOffset=Return.offsetOrig=0;
			Return.updateEnd();
			Return.dimensionsSize=null;
			Return.dimensions=null;
			if (mem!=null) {
				int len=getLen();
				Return.memory=new MemMan(this.memory,len);
				mem.copy(curOffset,Return.memory.getMemory(),Return.curOffset,
					len);
			}
		} catch(CloneNotSupportedException cnse) {
			Return=null;
		}
		return Return;
	}

	/**
	 * A byte array becomes the new backing memory with offsets unchanged; null installs a MemMan
	 * with no Memory, after which getLength and getMemoryLength report 0. Any other type raises
	 * RTE_INTERNAL_ERROR.
	 */
	public CobolVar link(Object obj) {
		if (obj instanceof byte[]) {
			memory.getMemory();
			memory = new MemMan(new MemoryFast((byte[])obj));
		} else if (obj instanceof CobolVar) {
			return link((CobolVar)obj);
		} else if (obj!=null) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
				"Unsupported SET: "+obj.getClass().getName());
		} else {
			memory.getMemory();
			memory=new MemMan((Memory)null);
		}
		return this;
	}

	/**
	 * Points this subtree at src's memory at offsetOrig plus src's current offset, skipping the
	 * relink when memory and both offsets already match. Dynamic tables are then paired by
	 * position. The returned value is src, or its copy when src was by value.
	 */
	public CobolVar link(CobolVar src) {
		if (src!=null) {
			if (src.byValue)
				src = src.intCopy();
			if (src.memory.getMemory() != memory.getMemory() ||
				offset != offsetOrig + src.curOffset ||
				curOffset != offsetOrig + src.curOffset)
				linkRecur(src);
		}
		// Dynamic tables are paired in registration order, and pairing stops at the end of the
		// shorter list.
		if (src!=null && dynamicVars!=null && src.dynamicVars!=null) {
			Enumeration ed=dynamicVars.elements();
			Enumeration es=src.dynamicVars.elements();
			Object o;
			while(ed.hasMoreElements() && es.hasMoreElements()) {
				o=ed.nextElement();
				if (!((CobolVar)o).dynLink((CobolVar)es.nextElement()))
					System.out.println("false="+o);
			}
		}
		return src;
	}

	public ICobolVar link(ICobolVar src) {
		return link((CobolVar)src);
	}

	/**
	 * Each descendant gets its own offsetOrig plus src.curOffset; e.g. a child declared at 10
	 * linked to a source positioned at 100 lands at 110.
	 */
	protected void linkRecur(CobolVar src) {
		memory= src.memory;
		offset = offsetOrig + src.curOffset;
		curOffset = offsetOrig + src.curOffset;
		if (cacheArray != null) {
			cacheArray.clear();
		}
		updateEnd();
		if (children!=null) {
			for (int i=0,size=children.size();i<size;i++)
				((CobolVar)children.elementAt(i)).linkRecur(src);
		}
		if (redefines!=null) {
			for (int i=0,size=redefines.size();i<size;i++)
				((CobolVar)redefines.elementAt(i)).linkRecur(src);
		}
	}

	/**
	 * Shares the source's capacity array and element Vector, so both tables see the same elements
	 * afterwards. offset returns to 0 because each element has its own memory. It returns false
	 * when either side is not dynamic or the element lengths differ.
	 */
	protected boolean dynLink(CobolVar src) {
		if (dyMem==null || src.dyMem==null ||
			dyMem.length!=src.dyMem.length)
			return false;
		offset=0;
		dyMem.capacity=src.dyMem.capacity;
		if (dyMem.capacityVar!=null && src.dyMem.capacityVar!=null) {
			dyMem.capacityVar.link(src.dyMem.capacityVar);
		}
		dyMem.memory=src.dyMem.memory;
		return true;
	}

	public Memory getMemory() {
		return memory.getMemory();
	}

	/**
	 * Native base address plus the current offset, or 0 when no memory is linked.
	 */
	public long getAddressAsLong() {
		Memory mem=memory.getMemory();
		if (mem!=null)
			return mem.getBaseAddress()+getOffset();
		else
			return 0;
	}

	public int getAddressAsInt() {
		return (int)getAddressAsLong();
	}

	public long getAddress() {
		return getAddressAsLong();
	}

	/**
	 * Maps getMaxLength bytes at addr and shifts the whole subtree by the current offset, so this
	 * item starts at 0 and descendants keep their relative distance; e.g. an item at 40 with a
	 * child at 48 ends at 0 and 8.
	 */
	public void setAddress(long addr) {
		setAddressRecur(new MemMan(
			Memory.getMemory(addr,getMaxLength())),getOffset());
	}

	protected void setAddressRecur(MemMan mem,int od) {
		memory=mem;
		offset-=od;
		curOffset-=od;
		if (children!=null) {
			CobolVar cv;
			for (int i=0,size=children.size();i<size;i++) {
				cv=(CobolVar)children.elementAt(i);
				cv.setAddressRecur(mem,od);
			}
		}
		if (redefines!=null) {
			CobolVar cv;
			for (int i=0,size=redefines.size();i<size;i++) {
				cv=(CobolVar)redefines.elementAt(i);
				cv.setAddressRecur(mem,od);
			}
		}
	}

	public boolean set(Memory src) {
		return set(src,0,src.length,true);
	}

	/**
	 * Copies this item's possibly shrunk getLen bytes into dest's full maximum length, padding the
	 * remainder with spaces.
	 */
	public CobolVar moveToDepOnGroupItem(CobolVar dest) {
		dest.set(getMemory(),getOffset(),getLen(),dest.getMaxLength(),true);
		return this;
	}

	public boolean set(Memory src,int srcStart,int srcLen,
		boolean filling) {
		return set(src,srcStart,srcLen,getLen(),filling);
	}

	/**
	 * Copies srcLen bytes into a destLen-byte destination. When the source is longer it is
	 * truncated: a justified item skips the first -diff source bytes and keeps the rightmost ones.
	 * When it is shorter, e.g. destLen 5 and srcLen 3, a plain item gets 3 bytes and then 2
	 * spaces, and a justified item gets 2 spaces and then 3 bytes; the padding happens only when
	 * filling is true.
	 */
	public boolean set(Memory src,int srcStart,int srcLen,int destLen,
		boolean filling) {
		Memory mem=getMemory();
		int offs=getOffset();
		int end=offs+destLen;
		int diff=destLen-srcLen;

		if (isFinal)
			return false;

		if (diff<=0) {
			if (isJustified)
				src.copy(srcStart-diff,mem,offs,destLen);
			else
				src.copy(srcStart,mem,offs,destLen);
		} else {
			if (isJustified) {
				src.copy(srcStart,mem,offs+diff,srcLen);
				if (filling)
					mem.fill(offs,end-srcLen,fill);
			} else {
				src.copy(srcStart,mem,offs,srcLen);
				if (filling)
					mem.fill(offs+srcLen,end,fill);
			}
		}
		return false;
	}

	/**
	 * Takes at most getLen bytes, but the overload below writes and pads up to getMaxLength, so a
	 * shrunk depending group is padded over its full declared size.
	 */
	public boolean set(byte[] src) {
		int len=Math.min(src.length,getLen());
		return set(src,0,len,true);
	}

	public boolean setUsingMaxLen(byte[] src) {
		return set(src,0,src.length,true);
	}

	/**
	 * The destination length here is getMaxLength, not getLen, unlike the Memory overload.
	 */
	public boolean set(byte[] src,int srcStart,int srcLen,boolean filling) {
		Memory mem=getMemory();
		int len=getMaxLength();
		int offs=getOffset();
		int end=offs+len;
		int diff=len-srcLen;

		if (isFinal)
			return false;

		if (diff<=0) {
			if (isJustified)
				mem.set(offs,src,srcStart-diff,len);
			else
				mem.set(offs,src,srcStart,len);
		} else {
			if (isJustified) {
				mem.set(offs+diff,src,srcStart,srcLen);
				if (filling)
					mem.fill(offs,end-srcLen,fill);
			} else {
				mem.set(offs,src,srcStart,srcLen);
				if (filling)
					mem.fill(offs+srcLen,end,fill);
			}
		}
		return false;
	}

	public abstract boolean set(String value);
	public boolean set(CobolNum value) {
		return set(value.toString());
	}

	public boolean moveConv(CobolVar dest) {
		moveTo(dest);
		return false;
	}

	public boolean moveConv(NumericVar dest) {
		moveTo(dest);
		return false;
	}

	void setBytes(Memory src,int srcStart,int srcLen) {
		set(src,srcStart,srcLen,true);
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
	abstract void updateMemory(Memory mem);

	public com.veltera.types.CobolVar eval() {
		return null;
	}

	public ICobolVar ieval() {
		return this;
	}

	public boolean set(char[] chars,boolean filling) {
		return set(new String(chars),filling);
	}

	/**
	 * Encodes with the configured encoding and stores through the byte-array set; filling decides
	 * whether a short value is padded.
	 */
	public boolean set(String value,boolean filling) {
		try {
			byte[] src=value.getBytes(encoding);
			return set(src,0,src.length,filling);
		} catch(java.io.UnsupportedEncodingException uee) {
			throw new VelteraRuntimeException(uee);
		}
	}

	/**
	 * Copies the contents of src's dynamic tables into this item's, paired by registration order
	 * up to the shorter list.
	 */
	public void dynSet(CobolVar src) {
		if (dynamicVars!=null && src.dynamicVars!=null) {
			Enumeration ed=dynamicVars.elements();
			Enumeration es=src.dynamicVars.elements();
			while(ed.hasMoreElements() && es.hasMoreElements()) {
				((CobolVar)ed.nextElement()).
					dynGroupSet((CobolVar)es.nextElement());
			}
		}
	}

	/**
	 * After the deep copy, dimensions holds the copied sizes, and updateCapacity raises this
	 * table's and its dynamic ancestors' capacities to match.
	 */
	public void dynGroupSet(CobolVar src) {
		if (dyMem!=null && src.dyMem!=null &&
			dyMem.length==src.dyMem.length) {
			src.dyMem.moveTo(dyMem);
			updateCapacity(dimensions,dimensions.length-1);
		}
	}

	/* serve per i confronti */
	public int compareTo(CobolVar val) {
		return compareTo(val.getMemory(),val.getOffset(),val.getLen());
	}

	/**
	 * Compares byte by byte and treats the shorter side as padded with spaces, so "AB" equals "AB
	 * ". The first difference is returned as a char difference, e.g. "AB" against "ABC" gives the
	 * space minus 'C', i.e. -35. Casting a byte to char sign-extends, so bytes from 0x80 up sort
	 * above every ASCII byte.
	 */
	final int compareTo(Memory val_mem,int c2,int val_len) {
		int len = getLen();
		int minLen = len < val_len ? len : val_len;
		int c1 = getOffset();
		int i;
		int d;
		Memory mem=getMemory();
		for (i = 0; i < minLen; i++, c1++, c2++)
			if ((d = mem.get(c1) - val_mem.get(c2)) != 0)
				return (char)mem.get(c1) - (char)val_mem.get(c2);
		if (len < val_len) {
			for (; i < val_len; i++, c2++)
				if ((d = fill - val_mem.get(c2)) != 0)
					return (char)fill - (char)val_mem.get(c2);
		} else {
			for (; i < len; i++, c1++)
				if ((d = mem.get(c1) - fill) != 0)
					return (char)mem.get(c1) - (char)fill;
		}
		return 0;
	}

	public int compareTo(PicN val) {
		return -val.compareTo(this);
	}

	public abstract int compareTo(NumericVar var);

	/* serve per i confronti */
	public int compareTo(CobolNum cfrt) {
		// Compares numerically when the text parses as a decimal (a decimal comma is turned into a
		// point first); otherwise it compares the two strings.
		try {
			String s=toString();
			if (isDecPointComma) s=s.replace(',','.');
			BigCobolDec bd=new BigCobolDec(s);
			return bd.compareTo(cfrt.bigCobDecValue());
		} catch (java.lang.NumberFormatException nfe) {
			return toString().compareTo(cfrt.toString());
		}
	}

	public int compareTo(LiteralAll cfrt) {
		return -cfrt.compareTo(this);
	}

	public int compareTo(NumericLiteralAll cfrt) {
		return -cfrt.compareTo(this);
	}

	public int compareTo(CobolVar val,int[] collSeq) {
		return compareTo(val.getMemory(),val.getOffset(),
			val.getLen(),collSeq);
	}

	/**
	 * Maps each byte, taken unsigned, through collSeq before subtracting, and compares the missing
	 * tail as mapped spaces.
	 */
	final int compareTo(Memory val_mem,int c2,int val_len,int[] collSeq) {
		int len = getLen();
		int minLen = len < val_len ? len : val_len;
		int c1 = getOffset();
		int i;
		int d;
		Memory mem = getMemory();
		for (i = 0; i < minLen; i++, c1++, c2++)
			if ((d = collSeq[mem.get(c1)&0xff]-
				collSeq[val_mem.get(c2)&0xff]) != 0)
				return d;

		int f=collSeq[fill];
		if (len < val_len) {
			for (; i < val_len; i++, c2++)
				if ((d = f- collSeq[val_mem.get(c2)&0xff]) != 0)
					return d;
		} else {
			for (; i < len; i++, c1++)
				if ((d = collSeq[mem.get(c1)&0xff] - f) != 0)
					return d;
		}
		return 0;
	}

	public int compareTo(PicN val,int[] collSeq) {
		return -val.compareTo(this,collSeq);
	}

	public abstract int compareTo(NumericVar var,int[] collSeq);

	public int compareTo(LiteralAll cfrt,int[] collSeq) {
		return -cfrt.compareTo(this,collSeq);
	}

	public int compareTo(NumericLiteralAll cfrt,int[] collSeq) {
		return -cfrt.compareTo(this,collSeq);
	}

	public PicN subN(int start) {
		return null;
	}

	public PicN subN(int start,int subLen) {
		return null;
	}

	/**
	 * serve quando ha' a che fare coi riferimenti
	 * a caratteri come REF F(8:)
	 */
	public ICobolVar intISub(int start) {
		return sub(start);
	}

	/**
	 * serve quando ha' a che fare coi riferimenti
	 * a caratteri come REF F(8:8)
	 */
	public ICobolVar intISub(int start,int subLen) {
		return sub(start,subLen);
	}

	/**
	 * Length runs from the 1-based start to the end; e.g. a 10-byte field with start 8 yields 3
	 * bytes.
	 */
	public PicX sub(int start) {
		return sub(start,getLen()-start+1);
	}

	public int length() {
		return getLen();
	}

	/**
	 * start is 1-based. Bounds are checked only when substringCheck is on. With substr0lenAll a
	 * zero or negative length means "to the end", e.g. a 10-byte field, start 4, length 0 gives 7
	 * bytes. When the MemMan reports dynamic, the result gets its own MemMan around the Memory
	 * current at this moment instead of sharing this item's MemMan.
	 */
	public PicX sub(int start,int subLen) {
		if (substringCheck &&
			(start<1 || subLen<1 || (start+subLen-1)>getLen()))
		{
			throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,name);
		}
		if (substr0lenAll && subLen<=0)
			subLen=getLen()-(start-1);
		PicX Return=new PicX(memory,getOffset()+start-1,subLen,isDecPointComma);
		if (memory.isDynamic()) {
			Return.memory=new MemMan(getMemory());
		}
		return Return;
	}

	public int compare(ICobolVar value) {
		return internalCompare(value);
	}

	abstract int internalCompare(ICobolVar value);

	public ICobolVar intIAt(int idx) {
		return intAt(idx);
	}

	/**
	 * Returns a cached clone for a one-dimensional table, or a new one positioned at offset plus
	 * (idx-1) times the element size; e.g. offset 100, size 12, idx 3 gives 124. The clone drops
	 * its depending links so its length is the full element. An index beyond the cache surfaces as
	 * RTE_INDEX_OUT_OF_BOUND with the name and the index.
	 */
	public CobolVar intAt(int idx) {
		if (inDynamicTable)
			return intDyAt(new int[] {idx});

		int ix = idx - 1;
		if (dimensions != null && dimensions.length == 1) {
			CobolVar Return;
			if (dependingOn!=null) {
				// The live depending count replaces the stored last dimension before any bounds
				// check.
				int dod=dependingOn.toint();
				dimensions[dimensions.length-1]=dod;
			}
			try {
				if ((Return = cacheArray.get(ix)) != null)
					return Return;
				Return = (CobolVar)clone();
				cacheArray.put(Return, ix);
				Return.curIdxs=new int[] {idx};
				Return.memory=new MemManAt(this);
				Return.curOffset = offset;
				if (arrayCheck && (idx < 1 || idx > dimensions[0]))
					throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,name);
				Return.curOffset += ix * dimensionsSize[0];
				Return.dependingOn=null;
				Return.containedDepending=null;
				Return.updateEnd();
			} catch (CloneNotSupportedException cnse) {
				Return = null;
			} catch (IndexOutOfBoundsException aioobe) {
				String msg = name+"("+idx+")";
				throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,msg);
			}
			return Return;
		} else
			throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,name);
	}

	// positions this variable on the element without cloning it
	protected CobolVar intAtNC(int idx) {
		if (inDynamicTable)
			return intDyAt(new int[] {idx});
		if (dimensions != null && dimensions.length == 1) {
			if (dependingOn!=null) {
				int dod=dependingOn.toint();
				dimensions[dimensions.length-1]=dod;
			}
			// Checked only when veltera.array_check is on. Without the check, out-of-range indexes
			// are just turned into offsets.
			if (arrayCheck && (idx<1 || idx>dimensions[0]))
				throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,name);
			containedDepending=null;
			return atNoClone(idx);
		} else
			throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,name);
	}

	// positions this variable on the element without cloning it
	protected CobolVar intAtNC(int[] idxs) {
		if (inDynamicTable)
			return intDyAt(idxs);
		if (dimensions != null && dimensions.length==idxs.length) {
			if (dependingOn!=null) {
				int dod=dependingOn.toint();
				dimensions[dimensions.length-1]=dod;
			}
			if (arrayCheck) {
				for (int i=dimensions.length-1;i>=0;i--) {
					if (idxs[i]<1 || idxs[i]>dimensions[i]) {
						throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,
							name);
					}
				}
			}
			containedDepending=null;
			return atNoClone(idxs);
		} else
			throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,name);
	}

	public ICobolVar intIAtNoClone(int[] idxs) {
		return atNoClone(idxs);
	}

	public ICobolVar intIAt(int[] idxs) {
		return intAt(idxs);
	}

	/**
	 * The cache key is row-major: for dimensions {3,4} and indexes {2,3}, the loop gives (3-1)*1
	 * plus (2-1)*4, which is 6. The byte position instead uses dimensionsSize per level. The clone
	 * keeps a reference to the caller's idxs array.
	 */
	public CobolVar intAt(int[] idxs) {
		if (inDynamicTable)
			return intDyAt(idxs);

		CobolVar Return;
		if (dimensions == null || dimensions.length != idxs.length)
			throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,name);

		int ix = 0;
		if (dependingOn!=null) {
			int dod=dependingOn.toint();
			dimensions[dimensionsSize.length-1]=dod;
		}
		int glob = 1;
		for (int i = idxs.length-1; i >= 0; i--) {
			ix += (idxs[i] - 1) * glob;
			glob *= dimensions[i];
		}

		try {
			if ((Return = cacheArray.get(ix)) != null)
				return Return;
			Return = (CobolVar)clone();
			cacheArray.put(Return, ix);

			Return.curIdxs=idxs;
			Return.memory=new MemManAt(this);
			Return.curOffset=offset;
			for (int i=0;i<dimensions.length;i++) {
				if (arrayCheck && (idxs[i]<1 || idxs[i]>dimensions[i]))
					throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,name);
				Return.curOffset += (idxs[i]-1) * dimensionsSize[i];
			}
			Return.dependingOn=null;
			Return.containedDepending=null;
			Return.updateEnd();
		} catch(java.lang.CloneNotSupportedException cnse) {
			Return=null;
		} catch (java.lang.IndexOutOfBoundsException iobe) {
			String msg=name+"(";
			for(int i=0;i<dimensions.length;i++) {
				msg+=idxs[i]+" ";
			}
			msg+=")";
			throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,msg);
		}
		return Return;
	}

	/**
	 * Sets the position without depending refresh or bounds checks and keeps a reference to idxs
	 * as curIdxs.
	 */
	public CobolVar atNoClone(int[] idxs) {
		int newOffset = offset;
		for (int i=0;i<dimensions.length;i++)
			newOffset+=(idxs[i]-1)*dimensionsSize[i];
		curIdxs=idxs;
		curOffset=newOffset;
		updateEnd();
		return this;
	}

	/**
	 * Unlike the array form, this leaves curIdxs unchanged.
	 */
	public CobolVar atNoClone(int idx) {
		int newOffset = offset;
		newOffset+=(idx-1)*dimensionsSize[0];
		curOffset=newOffset;
		updateEnd();
		return this;
	}

	public CobolVar intOffsNC(int newOffset) {
		curOffset=newOffset;
		updateEnd();
		return this;
	}

	/**
	 * Clone viewing the given absolute offset; the original keeps its position.
	 */
	public CobolVar intOffs(int newOffset) {
		CobolVar Return=null;
		try {
			Return=(CobolVar)clone();
			Return.memory=new MemManAt(this);
			Return.curOffset=newOffset;
			Return.updateEnd();
		} catch(java.lang.CloneNotSupportedException cnse) {
			Return=null;
		} catch (java.lang.IndexOutOfBoundsException iobe) {
			String msg=name +"byte=" + newOffset;
			throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,msg);
		}
		return Return;
	}

	/**
	 * Clears containedDepending first so the element is initialized over its full declared length.
	 */
	public final void atDefaultInitialize(int[] idxs) {
		// giochino fatto nel caso di occurs depending on groupitem
		containedDepending=null;
		atNoClone(idxs).defaultInitialize();
	}

	public final void atDefaultInitialize(int idx) {
		// giochino fatto nel caso di occurs depending on groupitem
		containedDepending=null;
		atNoClone(idx).defaultInitialize();
	}

	public boolean isFinal() {
		return isFinal;
	}

	public CobolVar setLitValue(String str) {
		set(str);
		return this;
	}

	/**
	 * Inserts the decimal separator nDec digits from the right: 12345 with 2 decimals gives
	 * "123.45" and 5 with 3 decimals gives "0.005". The padding loop adds one zero per missing
	 * digit, and the result is stored through set(String).
	 */
	public CobolVar setLitValue(long val,int nDec) {
		String str = "" + val;
		String dPoint = (isDecPointComma) ? "," : ".";

		if (nDec>0) {
			int strLen = str.length();
			if (nDec < strLen) {
				str = str.substring(0,strLen - nDec) + dPoint
					+ str.substring(strLen - nDec, strLen);
			} else {
				StringBuffer zeros = new StringBuffer("0");
				zeros.append(dPoint);
				while (nDec > strLen) {
					zeros.append("0");
					nDec--;
				}

				str = zeros.toString() + str;
			}
		}
		set(str);
		return this;
	}

	/**
	 * A destination with children is treated as a group and routed to the PicX overload, which in
	 * this class throws UnsupportedOperationException.
	 */
	public ICobolVar moveTo(ICobolVar dest) {
		if (((CobolVar)dest).children!=null)
			return moveTo((PicX)dest);
		else
			return moveTo((CobolVar)dest);
	}

	public ICobolVar moveTo(INumericVar dest) {
		return moveTo((NumericVar)dest);
	}

	public ICobolVar moveTo(IPicNumEdit dest) {
		return moveTo((PicNumEdit)dest);
	}

	public abstract CobolVar moveTo(PicNumEdit dest);
	public CobolVar moveTo(NumericVar dest) {
		throw new UnsupportedOperationException();
	}
	public CobolVar moveTo(PicX dest) {
		throw new UnsupportedOperationException();
	}
	/**
	 * Plain left-aligned byte move that ignores isJustified: 3 bytes into 5 gives 3 bytes and 2
	 * spaces, and a longer source is cut on the right.
	 */
	public CobolVar moveTo(CobolVar dest) {
		if (dest.isFinal)
			return dest;
		if (getLen() < dest.getLen()) {
			getMemory().copy(getOffset(),dest.getMemory(),
				dest.getOffset(),getLen());

			dest.getMemory().fill(dest.getOffset()+getLen(),
				dest.getEnd(), fill);
		} else
			getMemory().copy(getOffset(),dest.getMemory(),
				dest.getOffset(),dest.getLen());
		return this;
	}

	/**
	 * Stores this value into every element of cv by recursing over nDim; e.g. nDim {2,3} visits
	 * (1,1) to (2,3) in row-major order. idxs is scratch space that this method overwrites, and a
	 * null nDim sets cv once.
	 */
	public void moveToTable(CobolVar cv,int[] idxs,int[] nDim,int dim) {
		if (nDim==null) {
			cv.internalSet(this);
		} else {
			for (int i=1;i<=nDim[dim];i++) {
				idxs[dim]=i;
				if (dim==nDim.length-1)
					cv.atNoClone(idxs).internalSet(this);
				else
					moveToTable(cv,idxs,nDim,dim+1);
			}
		}
	}

	public void setValue(CobolVar cv) {
		internalSet(cv);
	}

	public void setValue(ICobolVar cv) {
		internalSet((CobolVar)cv);
	}

	abstract void internalSet(CobolVar src);
	public abstract void defaultInitialize();

	/**
	 * Copies bytes into a raw Memory: a negative offs becomes 0, the length is clipped to dst, and
	 * nothing is padded.
	 */
	public CobolVar moveTo(Memory dst,int offs,int len) {
		if (offs<0) offs=0;
		if (offs+len>dst.length)
			len=dst.length-offs;
		if (len>0) getMemory().copy(getOffset(),dst,offs,len);
		return this;
	}

	public void setSpace() {
		Memory mem=getMemory();
		mem.fill(curOffset,getEnd(),fill);
	}

	public void setAllZero() {
		Memory mem=getMemory();
		mem.fill(curOffset,getEnd(),(byte)'0');
	}

	/**
	 * One '0' byte followed by spaces up to the end of the view.
	 */
	public void setZero() {
		Memory mem=getMemory();
		mem.put(curOffset,(byte)'0');
		mem.fill(curOffset+1,getEnd(),fill);
	}

	public void setLowValues() {
		Memory mem=getMemory();
		mem.fill(curOffset,getEnd(),(byte)0);
	}

	public final int getOffset() {
		return curOffset;
	}

	/**
	 * 0 when no memory is linked, so callers can size unlinked items without touching the memory.
	 */
	public int getLength() {
		if (getMemory()==null)
			return 0;
		else
			return getLen();
	}

	public int getMemoryLength() {
		Memory m;
		if ((m=getMemory())==null)
			return 0;
		else
			return m.length;
	}

	public String getName() {
		return name;
	}

	public CobolVar getParent() {
		return parent;
	}

	public ICobolVar getIParent() {
		return parent;
	}

	public Enumeration getChildren() {
		if (children!=null)
			return children.elements();
		else
			return new VoidEnumeration();
	}

	public Enumeration getRedefines() {
		if (redefines!=null)
			return redefines.elements();
		else
			return new VoidEnumeration();
	}

	public boolean isInteger(){ return false; }
	public boolean isPositive(){ return false; }
	public boolean isNegative(){ return false; }
	public boolean isNumeric(){ return false; }
	public boolean isAlphabetic(){ return false; }
	public boolean isAlphabeticUpper(){ return false; }
	public boolean isAlphabeticLower(){ return false; }
	public boolean isDecimalPointComma() { return isDecPointComma; }

	/**
	 * Scans from curOffset to getEnd; an empty view counts as low value.
	 */
	public boolean isLowValue() {
		Memory vm = getMemory();
		int vo = getOffset();
		int ve = getEnd();

		for (int i = vo; i < ve; i++) {
			if (vm.get(i) != 0x00)
				return false;
		}
		return true;
	}

	public boolean isHighValue() {
		Memory vm = getMemory();
		int vo = getOffset();
		int ve = getEnd();

		for (int i = vo; i < ve; i++) {
			if (vm.get(i) != (byte)0xff)
				return false;
		}
		return true;
	}

	protected abstract void initialize(int[] categories,CobolVar[] src);

	/**
	 * Requires this item's dyMem to be set; clears the addressed element, or the whole table for
	 * null idxs, and does the same for any child that has its own dynamic storage.
	 */
	public void dynInitialize(int[] idxs) {
		dyMem.initialize(idxs);
		if (children != null && children.size() > 0) {
			CobolVar child;
			for (Enumeration e = children.elements() ; e.hasMoreElements() ;) {
				child = (CobolVar)e.nextElement();
				if (child.dyMem != null)
					child.dynInitialize(idxs);
			}
		}
	}
	
	public void initialize(int[] categories,ICobolVar[] src,boolean withFiller) {
		initialize(categories,(CobolVar[])src,withFiller);
	}

	/**
	 * A dynamic table clears the element it views. A group recurses into each child and skips
	 * FILLER leaves unless withFiller is true; FILLER groups are still entered. An item with no
	 * children falls through to the abstract initialize.
	 */
	public void initialize(int[] categories,CobolVar[] src,boolean withFiller) {
		if (dyMem!=null) {
			dynInitialize(curIdxs);
			return;
		}
		CobolVar child;
		int childrenLen;
		if (children != null &&
			(childrenLen=children.size())!=0)
		{
			for (int i=0;i<childrenLen;i++) {
				child=(CobolVar)children.elementAt(i);
				if (withFiller || (child.children!=null && child.children.size()>0)
					|| child.getName()!="FILLER") {
					// Outside any element, a child table is initialized over every occurrence up
					// to its declared maximum when depending, otherwise over dimensions[0].
					if (curIdxs==null) {
						if (child.dyMem != null) {
							child.dynInitialize(null);
						} else if (child.dimensions!=null) {
							int maxDim;
							int[] newIdxs=new int[1];
							if (child.dependingOn!=null)
								maxDim=child.maxDimension;
							else
								maxDim=child.dimensions[0];
							for (newIdxs[0]=1;newIdxs[0]<=maxDim;newIdxs[0]++)
								child.atNoClone(newIdxs).initialize(categories,src,withFiller);
						} else
							child.initialize(categories,src,withFiller);
					} else {
						// Inside an element, a child with one more dimension than curIdxs is
						// iterated over that extra level; any other child is positioned at the
						// same indexes.
						int[] newIdxs;
						int parDimSize = curIdxs.length;
						if (child.dimensions!=null &&
							child.dimensions.length>parDimSize) {
							newIdxs=new int[parDimSize+1];
							Factory.myArraycopy(curIdxs,0,newIdxs,0,parDimSize);
							for (newIdxs[parDimSize]=1;
								newIdxs[parDimSize]<=child.dimensions[parDimSize];
								newIdxs[parDimSize]++)
								child.atNoClone(newIdxs).
									initialize(categories,src,withFiller);
						} else
							child.atNoClone(curIdxs).
								initialize(categories,src,withFiller);
					}
				}
			}
		} else
			initialize(categories,src);
	}

	/**
	 * Counts on the decoded text using only the first char of the target. E.g. "AAB" with target
	 * "A" gives 2 for LEADING, and with target "B" gives 2 for CHARACTERS. An empty target gives 0
	 * for ALL and LEADING and the full length for CHARACTERS; INSP_FIRST returns 0 here.
	 */
	public int examine(CobolVar target,int type) {
		String s=target.basicToString();
		boolean emptyTarget=s.length()==0;
		char tChar=emptyTarget?0:s.charAt(0);
		char[] source=basicToString().toCharArray();
		int Return=0;

		switch(type) {
			case INSP_ALL:
				if (!emptyTarget) {
					for (int i=0;i<source.length;i++)
						if (source[i]==tChar) Return++;
				}
				break;
			case INSP_LEADING:
				if (!emptyTarget) {
					for (int i=0;i<source.length;i++)
						if (source[i]==tChar)
							Return++;
						else
							break;
				}
				break;
			case INSP_FIRST:
				break;
			case INSP_CHARACTERS:
				if (emptyTarget) {
					Return=source.length;
				} else {
					for (int i=0;i<source.length;i++) {
						if (source[i]==tChar)
							break;
						else
							Return++;
					}
				}
				break;
		}
		return Return;
	}

	/**
	 * Replaces on a decoded copy with the first char of replace (char 0 when replace is empty) and
	 * writes the result back through set(String). E.g. "  12" with LEADING " " and "0" becomes
	 * "0012" with a tally of 2. EXAM_FIRST never adds to the tally.
	 */
	public int examine(CobolVar target,
		CobolVar replace,int type,boolean tallying) {
		String s=target.basicToString();
		boolean emptyTarget=s.length()==0;
		char tChar=emptyTarget?0:s.charAt(0);
		s=replace.basicToString();
		char rChar=(s.length()>0)?s.charAt(0):0;
		char[] source=basicToString().toCharArray();
		int Return=0;

		switch(type) {
			case EXAM_ALL:
				if (!emptyTarget) {
					for (int i=0;i<source.length;i++) {
						if (source[i]==tChar) {
							source[i]=rChar;
							if (tallying) Return++;
						}
					}
				}
				break;
			case EXAM_LEADING:
				if (!emptyTarget) {
					for (int i=0;i<source.length;i++) {
						if (source[i]==tChar) {
							source[i]=rChar;
							if (tallying) Return++;
						} else
							break;
					}
				}
				break;
			case EXAM_FIRST:
				if (!emptyTarget) {
					for (int i=0;i<source.length;i++) {
						if (source[i]==tChar) {
							source[i]=rChar;
							break;
						}
					}
				}
				break;
			case EXAM_UNTIL_FIRST:
				if (emptyTarget) {
					for (int i=0;i<source.length;i++)
						source[i]=rChar;
					if (tallying) Return=source.length;
				} else {
					for (int i=0;i<source.length;i++) {
						if (source[i]==tChar)
							break;
						else {
							source[i]=rChar;
							if (tallying) Return++;
						}
					}
				}
				break;
		}
		set(new String(source));
		return Return;
	}

	/**
	 * Same counting as examine but on the raw bytes between getOffset and getEnd, with no
	 * decoding; an empty target is detected by length 0.
	 */
	public int examineByte(CobolVar target,int type) {
		boolean emptyTarget=target.getLen()==0;
		byte tByte=emptyTarget?0:target.getMemory().get(target.getOffset());
		Memory source=getMemory();
		int offs=getOffset();
		int en=getEnd();
		int Return=0;

		switch(type) {
			case INSP_ALL:
				if (!emptyTarget) {
					for (int i=offs;i<en;i++) {
						if (source.get(i)==tByte) Return++;
					}
				}
				break;
			case INSP_LEADING:
				if (!emptyTarget) {
					for (int i=offs;i<en;i++) {
						if (source.get(i)==tByte)
							Return++;
						else
							break;
					}
				}
				break;
			case INSP_FIRST:
				break;
			case INSP_CHARACTERS:
				if (emptyTarget) {
					Return=en-offs;
				} else {
					for (int i=offs;i<en;i++) {
						if (source.get(i)==tByte)
							break;
						else
							Return++;
					}
				}
				break;
		}
		return Return;
	}

	/**
	 * Rewrites bytes in place, so changes appear directly in the shared memory and no set call or
	 * padding happens.
	 */
	public int examineByte(CobolVar target,
		CobolVar replace,int type,boolean tallying) {
		boolean emptyTarget=target.getLen()==0;
		byte tByte=emptyTarget?0:target.getMemory().get(target.getOffset());
		byte rByte=(replace.getLen()>0)?replace.getMemory().get(replace.getOffset()):0;
		Memory source=getMemory();
		int offs=getOffset();
		int en=getEnd();
		int Return=0;

		switch(type) {
			case EXAM_ALL:
				if (!emptyTarget) {
					for (int i=offs;i<en;i++) {
						if (source.get(i)==tByte) {
							source.put(i,rByte);
							if (tallying) Return++;
						}
					}
				}
				break;
			case EXAM_LEADING:
				if (!emptyTarget) {
					for (int i=offs;i<en;i++) {
						if (source.get(i)==tByte) {
							source.put(i,rByte);
							if (tallying) Return++;
						} else
							break;
					}
				}
				break;
			case EXAM_FIRST:
				if (!emptyTarget) {
					for (int i=offs;i<en;i++) {
						if (source.get(i)==tByte) {
							source.put(i,rByte);
							break;
						}
					}
				}
				break;
			case EXAM_UNTIL_FIRST:
				if (emptyTarget) {
					for (int i=offs;i<en;i++)
						source.put(i,rByte);
					if (tallying) Return=en-offs;
				} else {
					for (int i=offs;i<en;i++) {
						if (source.get(i)==tByte) {
							break;
						} else {
							source.put(i,rByte);
							if (tallying) Return++;
						}
					}
				}
				break;
		}
		return Return;
	}

	/**
	 * Every clause tallies into the same counter; updateInspectCounters then adds their sum with a
	 * single write.
	 */
	public void inspect(NumericVar counter,int[] type,
		CobolVar[] comp_val,CobolVar[] bef_delim,CobolVar[] aft_delim) {
		NumericVar[] counters=new NumericVar[comp_val.length];
		for(int i=0;i<comp_val.length;i++)
			counters[i]=counter;
		inspect(counters,type,comp_val,bef_delim,aft_delim,null);
	}

	public void inspect(NumericVar counter,int[] type,
		CobolVar[] comp_val,CobolVar[] bef_delim,CobolVar[] aft_delim,
		boolean[] isTrailingDelim) {
		NumericVar[] counters=new NumericVar[comp_val.length];
		for(int i=0;i<comp_val.length;i++)
			counters[i]=counter;
		inspect(counters,type,comp_val,bef_delim,aft_delim,isTrailingDelim);
	}

	/**
	 * A position counts for clause j only when it lies strictly between aftIdxs[j] and befIdxs[j].
	 * Clauses are tried in order and the first match wins; a matched target skips the scan past
	 * its text. For LEADING each matched char must sit at aftIdx+1+lead, so "00120" with LEADING
	 * "0" counts 2, while the final '0' fails the position test.
	 */
	public void inspect(NumericVar[] counters,int[] type,
		CobolVar[] comp_val,CobolVar[] bef_delim,
		CobolVar[] aft_delim,boolean[] isTrailingDelim) {
		String src=basicToString();
		char[] source = src.toCharArray();
		int[] counts = new int[counters.length];
		int[] lead=new int[comp_val.length];
		String[] cv=new String[comp_val.length];
		int[] befIdxs=new int[bef_delim.length];
		int[] aftIdxs=new int[aft_delim.length];
		String tmpDatum;
		for (int i=0;i<comp_val.length;i++) {
			boolean trail=isTrailingDelim!=null && isTrailingDelim[i];
			lead[i]=0;
			cv[i]=((comp_val[i]!=null)?comp_val[i].basicToString():null);
			tmpDatum=((bef_delim[i]!=null)?
				bef_delim[i].basicToString():null);
			befIdxs[i]=beforeIndex(src,tmpDatum,trail);
			tmpDatum=((aft_delim[i]!=null)?
				aft_delim[i].basicToString():null);
			aftIdxs[i]=afterIndex(src,tmpDatum,trail);
		}

		boolean match;
		int j,tmpIdx;
		for (int idx = 0; idx < source.length; idx++) {
			match=false;
			for (j = 0; j < comp_val.length && !match; j++) {
				match = idx < befIdxs[j] && idx > aftIdxs[j];
				if (match && type[j]!=INSP_CHARACTERS) {
					tmpIdx = idx;
					for(int i = 0; i < cv[j].length() && match; i++, tmpIdx++){
						match = match && tmpIdx<befIdxs[j] &&
							source[tmpIdx] == cv[j].charAt(i);
						if (type[j]==INSP_LEADING)
							match=match && tmpIdx==aftIdxs[j]+1+lead[j]++;
					}
					if (match)
						idx = tmpIdx - 1;
				}
				if (match) {
					counts[j]++;
				}
			}
		}
		updateInspectCounters(counters,counts);
	}
	
	public void inspectByte(NumericVar counter,int[] type,
		CobolVar[] comp_val,CobolVar[] bef_delim,CobolVar[] aft_delim,
		boolean[] isTrailingDelim) {
		NumericVar[] counters=new NumericVar[comp_val.length];
		for(int i=0;i<comp_val.length;i++)
			counters[i]=counter;
		inspect(counters,type,comp_val,bef_delim,aft_delim,isTrailingDelim);
	}

	public void inspectByte(NumericVar[] counters,int[] type,
		CobolVar[] comp_val,CobolVar[] bef_delim,
		CobolVar[] aft_delim,boolean[] isTrailingDelim) {
		// Byte form of the tallying scan: positions are absolute in memory, and missing delimiters
		// become end and offs-1, which leave the window open.
		ByteBuffer mem=new ByteBuffer(getMemory(),getOffset(),getEnd());
		int[] counts = new int[counters.length];
		int[] lead=new int[comp_val.length];
		ByteBuffer[] cv=new ByteBuffer[comp_val.length];
		int[] befIdxs=new int[bef_delim.length];
		int[] aftIdxs=new int[aft_delim.length];
		for (int i=0;i<comp_val.length;i++) {
			boolean trail=isTrailingDelim!=null && isTrailingDelim[i];
			lead[i]=0;
			cv[i]=((comp_val[i]!=null)?new ByteBuffer(comp_val[i].getMemory(),
				comp_val[i].getOffset(),comp_val[i].getEnd()):null);
			if (bef_delim[i]!=null) {
				befIdxs[i]=beforeIndex(mem,new ByteBuffer(bef_delim[i].getMemory(),
					bef_delim[i].getOffset(),bef_delim[i].getEnd()),trail);
			} else
				befIdxs[i]=mem.end;
			if (aft_delim[i]!=null) {
				aftIdxs[i]=afterIndex(mem,new ByteBuffer(aft_delim[i].getMemory(),
					aft_delim[i].getOffset(),aft_delim[i].getEnd()),trail);
			} else
				aftIdxs[i]=mem.offs-1;
		}

		boolean match;
		int j,tmpIdx;
		for (int idx = mem.offs; idx < mem.end; idx++) {
			match=false;
			for (j = 0; j < comp_val.length && !match; j++) {
				match = idx < befIdxs[j] && idx > aftIdxs[j];
				if (match && type[j]!=INSP_CHARACTERS) {
					tmpIdx = idx;
					for(int i = cv[j].offs ; i< cv[j].end && match; i++, tmpIdx++){
						match = match && tmpIdx<befIdxs[j] &&
							mem.buf.get(tmpIdx) == cv[j].buf.get(i);
						if (type[j]==INSP_LEADING)
							match=match && tmpIdx==aftIdxs[j]+1+lead[j]++;
					}
					if (match)
						idx = tmpIdx - 1;
				}
				if (match) {
					counts[j]++;
				}
			}
		}
		updateInspectCounters(counters,counts);
	}
	
	/**
	 * Adds each clause count to its counter. Adjacent clauses sharing a counter are merged so it
	 * is read and written once: counters {A,A,B} with counts {2,3,1} add 5 to A and 1 to B.
	 * Repeats that are not adjacent are added in separate updates.
	 */
	private static void updateInspectCounters(NumericVar[] counters,
		int[] counts) {
		if (counters.length>0) {
			int i;
			NumericVar counterVar=counters[0];
			int counter=counts[0];
			for (i=1;i<counters.length;i++) {
				if (counters[i]==counterVar) {
					counter+=counts[i];
				} else {
					counterVar.set(counter+counterVar.toint());
					counterVar=counters[i];
					counter=counts[i];
				}
			}
			counterVar.set(counter+counterVar.toint());
		}
	}

	/**
	 * Counts the trailing run of one char, e.g. "12  " with " " adds 2. The comparison value must
	 * decode to exactly one char, otherwise RTE_ILLEGAL_SIZE is thrown.
	 */
	public void inspect(NumericVar counter,CobolVar comp_value) {
		getLen();
		String s=comp_value.basicToString();
		if (s.length()!=1) throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE,s);
		char cv=s.charAt(0);
		int count=counter.toint();
		char[] src=basicToString().toCharArray();
		for(int idx=src.length-1; idx>=0; ) {
			if (src[idx--]==cv)
				count++;
			else
				break;
		}
		counter.set(count);
	}

	public void inspectByte(NumericVar counter,CobolVar comp_value) {
		ByteBuffer mem=new ByteBuffer(getMemory(),getOffset(),getEnd());
		if (comp_value.getLen()!=1)
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE,comp_value.toString());
		byte cv=comp_value.getMemory().get(comp_value.getOffset());
		int count=counter.toint();
		for(int idx=mem.end-1; idx>=mem.offs; ) {
			if (mem.buf.get(idx--)==cv)
				count++;
			else
				break;
		}
		counter.set(count);
	}

	public void inspect(int[] type,
		CobolVar[] targ,CobolVar[] repl,CobolVar[] bef_delim,
		CobolVar[] aft_delim) {
		inspect(type,targ,repl,bef_delim,aft_delim,null);
	}

	/**
	 * Works out each clause's before and after window on the decoded text, then runs the replacing
	 * scan.
	 */
	public void inspect(int[] type,
		CobolVar[]targ,CobolVar[] repl,CobolVar[] bef_delim,
		CobolVar[] aft_delim,boolean[] isTrailingDelim) {
		String src=basicToString();
		char[] source = src.toCharArray();
		String[] t = new String[targ.length];
		String[] r = new String[repl.length];
		int[] befIdxs=new int[bef_delim.length];
		int[] aftIdxs=new int[aft_delim.length];
		String tmpDatum;
		for (int i=0;i<targ.length;i++) {
			boolean trail=isTrailingDelim!=null && isTrailingDelim[i];
			t[i]=((targ[i]!=null)?targ[i].basicToString():null);
			r[i]=((repl[i]!=null)?repl[i].basicToString():null);
			tmpDatum=((bef_delim[i]!=null)?
				bef_delim[i].basicToString():null);
			befIdxs[i]=beforeIndex(src,tmpDatum,trail);
			tmpDatum=((aft_delim[i]!=null)?
				aft_delim[i].basicToString():null);
			aftIdxs[i]=afterIndex(src,tmpDatum,trail);
		}
		inspect(source,type,t,r,befIdxs,aftIdxs,isTrailingDelim);
	}

	/**
	 * The scan returns the first clause whose multi-byte replacement length differs from its
	 * target, and that clause is reported as RTE_ILLEGAL_SIZE after earlier positions have already
	 * been rewritten in memory.
	 */
	public void inspectByte(int[] type,
		CobolVar[] targ,CobolVar[] repl,CobolVar[] bef_delim,
		CobolVar[] aft_delim,boolean[] isTrailingDelim) {
		ByteBuffer mem=new ByteBuffer(getMemory(),getOffset(),getEnd());
		ByteBuffer[] t = new ByteBuffer[targ.length];
		ByteBuffer[] r = new ByteBuffer[repl.length];
		int[] befIdxs=new int[bef_delim.length];
		int[] aftIdxs=new int[aft_delim.length];
		for (int i=0;i<targ.length;i++) {
			boolean trail=isTrailingDelim!=null && isTrailingDelim[i];
			t[i]=((targ[i]!=null)?new ByteBuffer(targ[i].getMemory(),
				targ[i].getOffset(),targ[i].getEnd()):null);
			r[i]=((repl[i]!=null)?new ByteBuffer(repl[i].getMemory(),
				repl[i].getOffset(),repl[i].getEnd()):null);
			if (bef_delim[i]!=null) {
				befIdxs[i]=beforeIndex(mem,new ByteBuffer(bef_delim[i].getMemory(),
					bef_delim[i].getOffset(),bef_delim[i].getEnd()),trail);
			} else
				befIdxs[i]=mem.end;
			if (aft_delim[i]!=null) {
				aftIdxs[i]=afterIndex(mem,new ByteBuffer(aft_delim[i].getMemory(),
					aft_delim[i].getOffset(),aft_delim[i].getEnd()),trail);
			} else
				aftIdxs[i]=mem.offs-1;
		}
		int ret=inspectByte(mem,type,t,r,befIdxs,aftIdxs,isTrailingDelim);
		if (ret>=0)
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE,repl[ret].toString());
	}

	/**
	 * Replacing scan over the decoded chars. The first clause that matches a position wins. FIRST
	 * clauses stop matching once first[j] is cleared after a complete match. A single-char
	 * replacement fills the whole matched length, and longer ones must equal the target length or
	 * RTE_ILLEGAL_SIZE is thrown. The text is written back without padding because its length is
	 * unchanged.
	 */
	private void inspect(char[] source, int[] type,String[] targ,
		String[] repl,int[] befIdxs,int[] aftIdxs,boolean[] isTrailingDelim) {
		getLen();

		int[] lead=new int[targ.length];
		boolean[] first=new boolean[targ.length];
		for (int i=0;i<lead.length;i++) {
			lead[i]=0;
			first[i]=true;
		}

		boolean match;
		int j,tmpIdx;
		for (int idx = 0; idx < source.length; idx++) {
			match=false;
			for (j = 0; j < targ.length && !match; j++) {
				match = idx < befIdxs[j] && idx > aftIdxs[j];
				tmpIdx=idx;
				int tLen=0;
				if (match && type[j]!=INSP_CHARACTERS) {
					int i=0;
					tLen=targ[j].length();
					for(; i<tLen && match; i++, tmpIdx++)
					{
						match = match && tmpIdx<befIdxs[j] &&
							source[tmpIdx] == targ[j].charAt(i);
						if (type[j]==INSP_LEADING)
							match=match && tmpIdx==aftIdxs[j]+1+lead[j]++;
						else if (type[j]==INSP_FIRST) {
							match=match && first[j];
						}
					}
					if (type[j]==INSP_FIRST && i==tLen && match)
						first[j]=false;
				}
				if (match) {
					// A CHARACTERS clause has no target, so it replaces one position at a time.
					if (targ[j]==null)
						tLen=1;
					if (repl[j].length()!=1) {
						if (tLen!=repl[j].length())
							throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE,repl[j]);
						for (int y=0;y<tLen;y++,idx++) {
							source[idx]=repl[j].charAt(y);
						}
						// Steps back one so the loop's increment lands just past the replaced
						// text.
						idx--;
					} else {
						for (int y=0;y<tLen;y++,idx++) {
							source[idx]=repl[j].charAt(0);
						}
						idx--;
					}
				}
			}
		}
		set(new String(source),false);
	}
	
	/**
	 * Same scan as the char form but rewrites memory in place; it returns -1 when every
	 * replacement fitted, or the clause index of a size mismatch.
	 */
	private int inspectByte(ByteBuffer mem,
		int[] type,ByteBuffer[] targ,ByteBuffer[] repl,int[] befIdxs,
		int[] aftIdxs,boolean[] isTrailingDelim) {
		int[] lead=new int[targ.length];
		boolean[] first=new boolean[targ.length];
		for (int i=0;i<lead.length;i++) {
			lead[i]=0;
			first[i]=true;
		}

		boolean match;
		int j,tmpIdx;
		for (int idx = mem.offs; idx < mem.end; idx++) {
			match=false;
			for (j = 0; j < targ.length && !match; j++) {
				match = idx < befIdxs[j] && idx > aftIdxs[j];
				tmpIdx=idx;
				if (match && type[j]!=INSP_CHARACTERS) {
					int i = targ[j].offs;
					for(; i< targ[j].end && match;
						i++, tmpIdx++)
					{
						match = match && tmpIdx<befIdxs[j] &&
							mem.buf.get(tmpIdx) == targ[j].buf.get(i);
						if (type[j]==INSP_LEADING)
							match=match && tmpIdx==aftIdxs[j]+1+lead[j]++;
						else if (type[j]==INSP_FIRST) {
							match=match && first[j];
						}
					}
					if (type[j]==INSP_FIRST && i==targ[j].end && match)
						first[j]=false;
				}
				if (match) {
					if (repl[j].len!=1) {
						// the caller reports the mismatching replacement
						if (targ[j]==null || targ[j].len!=repl[j].len)
							return j;
						for (int y=repl[j].offs; y < repl[j].end; y++,idx++) {
							mem.buf.put(idx,repl[j].buf.get(y));
						}
						idx--;
					} else {
						int tLen=(targ[j]!=null) ? targ[j].len : 1;
						for (int y=0; y < tLen; y++,idx++) {
							mem.buf.put(idx,repl[j].buf.get(repl[j].offs));
						}
						idx--;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Replaces the trailing run of one char scanning from the right, e.g. "AB  " with ' ' into '0'
	 * gives "AB00"; target and replacement must each decode to one char.
	 */
	public void inspect(CobolVar target,CobolVar replace) {
		String s=target.basicToString();
		String r=replace.basicToString();
		if (s.length()==1 && r.length()==1) {
			char targ=s.charAt(0);
			char repl=r.charAt(0);
			char[] src=basicToString().toCharArray();

			for (int idx = src.length-1; idx >= 0; ) {
				if (src[idx]==targ)
					src[idx--]=repl;
				else
					break;
			}
			set(new String(src),false);
		} else {
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE,r);
		}
	}
	
	public void inspectByte(CobolVar target,CobolVar replace) {
		byte t=target.getMemory().get(target.getOffset());
		byte r=replace.getMemory().get(replace.getOffset());
		if (target.getLen()==1 && replace.getLen()==1) {
			Memory mem=getMemory();
			int offs=getOffset();
			int end=getEnd();
			for (int idx = end-1; idx >= offs; ) {
				if (mem.get(idx)==t)
					mem.put(idx--,r);
				else
					break;
			}
		} else {
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE,replace.toString());
		}
	}
	
	public void inspect(CobolVar comp_chars,CobolVar conv_chars,
		CobolVar bef_delim,CobolVar aft_delim) {
		inspect(comp_chars,conv_chars,bef_delim,aft_delim,false);
	}
	
	public void inspect(CobolVar comp_chars,CobolVar conv_chars,
		CobolVar bef_delim,CobolVar aft_delim,boolean isTrailingDelim) {
		inspect(comp_chars,conv_chars,bef_delim,aft_delim,isTrailingDelim,
			false);
	}

	/**
	 * Converting without delimiters or the length check; comp chars past the end of conv map to
	 * conv[0].
	 */
	public void transform(CobolVar comp_chars,CobolVar conv_chars) {
		inspect(comp_chars,conv_chars,null,null,false,true);
	}
	
	/**
	 * Each position inside the window takes the conv char paired with the first comp char it
	 * equals. E.g. comp "ABC" and conv "xyz" turn "CAB" into "zxy", and a converted char is not
	 * converted again.
	 */
	private void inspect(CobolVar comp_chars,CobolVar conv_chars,
		CobolVar bef_delim,CobolVar aft_delim,boolean isTrailingDelim,
		boolean transform) {
		if (!transform && conv_chars.getLength()>1 && 
			comp_chars.getLength()!=conv_chars.getLength())
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE,
				conv_chars.basicToString());
		String src=basicToString();
		char[] source=src.toCharArray();
		String s = comp_chars.basicToString();
		char[] comp=s.toCharArray();
		s = conv_chars.basicToString();
		char[] conv=s.toCharArray();
		int befIdx=beforeIndex(src,
			bef_delim!=null ? bef_delim.basicToString() : null, isTrailingDelim);
		int aftIdx=afterIndex(src,
			aft_delim!=null ? aft_delim.basicToString() : null, isTrailingDelim);
		int j;
		boolean match;
		int srcLen = src.length();
		for (int idx = 0; idx < srcLen; idx++) {
			match=false;
			for (j = 0; j < comp.length && !match; j++) {
				match = idx < befIdx && idx > aftIdx && source[idx] == comp[j];
				if (match) {
					if (j<conv.length)
						source[idx]=conv[j];
					else if (conv.length>0)
						source[idx]=conv[0];
				}
			}
		}
		set(new String(source),false);
	}

	public void transformByte(CobolVar comp_chars,CobolVar conv_chars) {
		inspectByte(comp_chars,conv_chars,null,null,false,true);
	}
	
	public void inspectByte(CobolVar comp_chars,CobolVar conv_chars,
		CobolVar bef_delim,CobolVar aft_delim,boolean isTrailingDelim) {
		inspectByte(comp_chars,conv_chars,bef_delim,aft_delim,isTrailingDelim,false);
	}
	
	/**
	 * Byte form of converting, rewritten in place with absolute positions; missing delimiters
	 * leave the window open.
	 */
	private void inspectByte(CobolVar comp_chars,CobolVar conv_chars,
		CobolVar bef_delim,CobolVar aft_delim,boolean isTrailingDelim,
		boolean transform) {
		ByteBuffer targ = new ByteBuffer(comp_chars.getMemory(),
			comp_chars.getOffset(),comp_chars.getEnd());
		ByteBuffer repl = new ByteBuffer(conv_chars.getMemory(),
			conv_chars.getOffset(),conv_chars.getEnd());
		if (!transform && repl.len>1 && targ.len!=repl.len)
			throw new VelteraRuntimeException(RTE_ILLEGAL_SIZE,
				conv_chars.toString());
		ByteBuffer mem=new ByteBuffer(getMemory(),getOffset(),getEnd());
		int befIdx;
		if (bef_delim!=null) {
			befIdx=beforeIndex(mem,
				new ByteBuffer(bef_delim.getMemory(),bef_delim.getOffset(),
				bef_delim.getEnd()),isTrailingDelim);
		} else
			befIdx=mem.end;
		int aftIdx;
		if (aft_delim!=null) {
			aftIdx=afterIndex(mem,
				new ByteBuffer(aft_delim.getMemory(),aft_delim.getOffset(),
				aft_delim.getEnd()),isTrailingDelim);
		} else
			aftIdx=mem.offs-1;
		boolean match;
		int j;
		for (int idx = mem.offs; idx < mem.end; idx++) {
			match=false;
			for (j = 0; j < targ.len && !match; j++) {
				match = idx < befIdx && idx > aftIdx && mem.buf.get(idx) == targ.buf.get(j+targ.offs);
				if (match) {
					if (j<repl.len)
						mem.buf.put(idx,repl.buf.get(j+repl.offs));
					else if (repl.len>0)
						mem.buf.put(idx,repl.buf.get(repl.offs));
				}
			}
		}
	}

	/**
	 * Builds the new text: the part before the 1-based pointer is kept, then each source is
	 * appended, cut at its first delimiter or at the start of its trailing delimiter run. A
	 * pointer outside 1..length returns true with nothing changed. The text is stored without
	 * padding, so bytes past it stay. E.g. "XXXXXXXX" with pointer 3 and "AB*C" delimited by "*"
	 * becomes "XXABXXXX" with pointer 5. The result is true when the built text is longer than the
	 * field.
	 */
	public boolean string(CobolVar[] src,CobolVar[] delims,
		boolean[] trailing, NumericVar pointer) {
		StringBuffer source=new StringBuffer();
		int ptr=0;
		String str=basicToString();
		String dlm;
		String s;
		int idx;
		int len=str.length();
		if (pointer != null) {
			ptr = pointer.integer();
			if (ptr < 1 || ptr > len)
				return true;
			source.append(str.substring(0,ptr-1));
		}
		for (int i=0;i<src.length;i++) {
			dlm=(delims[i]!=null)?delims[i].basicToString():null;
			s=src[i].basicToString();
			if (dlm==null) {
				source.append(s);
			} else {
				if (trailing[i]) {
					idx=trailIndexOf(s,dlm);
				} else {
					idx=s.indexOf(dlm);
				}
				if (idx!=-1) {
					source.append(s.substring(0,idx));
				} else {
					source.append(s);
				}
			}
		}
		ptr = Math.min(len,source.length())+1;
		if (pointer != null)
			pointer.set(ptr);
		set(source.toString(),false);
		return len < source.length();
	}

	/**
	 * Byte form writing in place. ptr is 1-based and offset by mem.offs, so writes start at ptr-1;
	 * with no pointer, writing starts at the first byte. Each piece is clipped to the room left
	 * (end-ptr+1) and clipping sets overflow, but later pieces are still tried. The pointer ends
	 * relative to the field.
	 */
	public boolean stringByte(CobolVar[] src,CobolVar[] delims,
		boolean[] trailing, NumericVar pointer) {
		ByteBuffer mem=new ByteBuffer(getMemory(),getOffset(),getEnd());
		int ptr;
		if (pointer != null) {
			ptr = pointer.toint();
			if (ptr < 1 || ptr > mem.len)
				return true;
			ptr += mem.offs;
		} else {
			ptr = mem.offs+1;
		}
		int idx;
		boolean overflow=false;
		for (int i=0;i<src.length;i++) {
			ByteBuffer s=new ByteBuffer(src[i].getMemory(),src[i].getOffset(),
				src[i].getEnd());
			int copyLen;
			if (delims[i]==null) {
				int tmp=mem.end-ptr+1;
				if (s.len<=tmp) {
					copyLen=s.len;
				} else {
					copyLen=tmp;
					overflow=true;
				}
				s.buf.copy(s.offs,mem.buf,ptr-1,copyLen);
				ptr+=copyLen;
			} else {
				if (trailing[i]) {
					// The trailing form uses only the delimiter's first byte.
					idx=trailIndexOf(s,delims[i].getMemory().get(delims[i].getOffset()));
				} else {
					idx=indexOf(s,new ByteBuffer(delims[i].getMemory(),
						delims[i].getOffset(),delims[i].getEnd()));
				}
				if (idx!=-1) {
					// Number of bytes before the delimiter, i.e. the delimited part of the source.
					int tmp1=idx-s.offs;
					int tmp2=mem.end-ptr+1;
					if (tmp1<=tmp2) {
						copyLen=tmp1;
					} else {
						copyLen=tmp2;
						overflow=true;
					}
					s.buf.copy(s.offs,mem.buf,ptr-1,copyLen);
				} else {
					int tmp=mem.end-ptr+1;
					if (s.len<=tmp) {
						copyLen=s.len;
					} else {
						copyLen=tmp;
						overflow=true;
					}
					s.buf.copy(s.offs,mem.buf,ptr-1,copyLen);
				}
				ptr+=copyLen;
			}
		}
		if (pointer != null)
			pointer.set(ptr-mem.offs);
		return overflow;
	}

	/**
	 * Start of the trailing run of target bytes, e.g. "AB  " with a space gives 2; -1 when the
	 * last byte is not the target.
	 */
	private static int trailIndexOf(ByteBuffer mem, byte target) {
		int i=mem.end-1;
		if (mem.buf.get(i--)!=target)
			return -1;
		for (;i>=mem.offs;i--) {
			if (mem.buf.get(i)==target) {
			} else
				break;
		}
		return i+1;
	}

	/**
	 * String form using only the delimiter's first char; -1 for an empty string or when the last
	 * char is not that char.
	 */
	private static int trailIndexOf(String s,String dlm) {
		char[] src=s.toCharArray();
		int idx=src.length-1;

		char targ=dlm.charAt(0);
		if (idx>=0 && src[idx]==targ) {
			for (idx--; idx >= 0; ) {
				if (src[idx]==targ) {
					idx--;
				} else
					break;
			}
			return idx+1;
		}
		return -1;
	}

	/**
	 * Earliest occurrence among all delimiters, with its index in delimIdx[0]. On a tie the
	 * earlier delimiter wins because the test is strict; when none is found it returns -1 with
	 * delimIdx[0] set to 0.
	 */
	static int indexOf(String source, String[] delims, int[] delimIdx) {
		int j;
		int Return=-1;
		int tmp;
		delimIdx[0]=0;
		for (j=0; j<delims.length; j++) {
			if ((tmp=source.indexOf(delims[j]))>=0) {
				if (tmp<Return || Return==-1) {
					Return=tmp;
					delimIdx[0]=j;
				}
			}
		}
		return Return;
	}

	/**
	 * Same selection over byte buffers starting at fromIdx; positions returned are absolute.
	 */
	static int indexOf(ByteBuffer mem, int fromIdx,
		ByteBuffer[] delims, int[] delimIdx) {
		int j;
		int Return=-1;
		int tmp;
		delimIdx[0]=0;
		for (j=0; j<delims.length; j++) {
			if ((tmp=indexOf(mem,fromIdx,delims[j]))>=fromIdx) {
				if (tmp<Return || Return==-1) {
					Return=tmp;
					delimIdx[0]=j;
				}
			}
		}
		return Return;
	}

	/**
	 * True when dlm matches at fromIdx; too few remaining bytes give false and an empty dlm gives
	 * true.
	 */
	static boolean startsWith(ByteBuffer mem, int fromIdx,ByteBuffer dlm) {
		if ((mem.end-fromIdx)<dlm.len)
			return false;
		for(int i=dlm.offs,j=fromIdx;i < dlm.end && j<mem.end; i++,j++) {
			if (mem.buf.get(j)!=dlm.buf.get(i))
				return false;
		}
		return true;
	}

	static int indexOf(ByteBuffer mem,ByteBuffer dlm) {
		return indexOf(mem,mem.offs,dlm);
	}

	/**
	 * First absolute position at or after fromIdx where dlm starts; an empty dlm gives -1, and a
	 * match that would run past end fails through the i1<mem.end test.
	 */
	static int indexOf(ByteBuffer mem,int fromIdx,ByteBuffer dlm) {
		int i,j,i1;
		boolean match;
		if (dlm.len==0)
			return -1;
		for (i = fromIdx ; i < mem.end; i++) {
			match = mem.buf.get(i) == dlm.buf.get(dlm.offs);
			for(i1 = i+1,j=dlm.offs+1; match && j < dlm.end; j++,i1++)
				match &= i1<mem.end && mem.buf.get(i1) == dlm.buf.get(j);
			
			if (match)
				return i;
		}
		return -1;
	}

	/**
	 * Returns the last index of the delimiter text; positions above it are "after". Not found
	 * gives the string length so no position qualifies, and null gives -1 so every position
	 * qualifies. E.g. "AB*CD" with "*" gives 2, so the window starts at 3.
	 */
	private static int afterIndex(String str,String dlm,boolean trailing) {
		int Return;
		if (dlm!=null) {
			if (trailing) {
				Return=trailIndexOf(str,dlm);
			} else {
				Return=str.indexOf(dlm);
			}
			if (Return==-1) {
				Return=str.length();
			} else {
				Return+=dlm.length()-1;
			}
		} else {
			Return=-1;
		}
		return Return;
	}

	/**
	 * Returns the index where the delimiter starts; only positions below it are "before". Not
	 * found or null gives the full length, so the limit never applies.
	 */
	private static int beforeIndex(String str,String dlm,boolean trailing) {
		int Return;
		if (dlm!=null) {
			if (trailing) {
				Return=trailIndexOf(str,dlm);
			} else {
				Return=str.indexOf(dlm);
			}
			if (Return==-1) {
				Return=str.length();
			}
		} else {
			Return=str.length();
		}
		return Return;
	}

	/**
	 * Byte form with absolute positions; a missing delimiter gives mem.end, which excludes every
	 * position.
	 */
	private static int afterIndex(ByteBuffer mem,ByteBuffer dlm,
		boolean trailing) {
		int Return;
		if (trailing) {
			Return=trailIndexOf(mem,dlm.buf.get(dlm.offs));
		} else {
			Return=indexOf(mem,dlm);
		}
		if (Return==-1) {
			Return=mem.end;
		} else {
			Return+=dlm.end-dlm.offs-1;
		}
		return Return;
	}

	private static int beforeIndex(ByteBuffer mem,ByteBuffer dlm,
		boolean trailing) {
		int Return;
		if (trailing) {
			Return=trailIndexOf(mem,dlm.buf.get(dlm.offs));
		} else {
			Return=indexOf(mem,dlm);
		}
		if (Return==-1) {
			Return=mem.end;
		}
		return Return;
	}

	/**
	 * For a dynamic table it returns a new array filled from the innermost level outward with each
	 * dynamic level's current capacity; otherwise it returns the stored array, not a copy.
	 */
	public int[] getDimensions() {
		if (inDynamicTable && dimensions!=null) {
			int[] Return=new int[dimensions.length];
			getDyDimensions(Return,Return.length-1);
			return Return;
		}
		return dimensions;
	}

	public int getLastDimension() {
		if (inDynamicTable && dimensions!=null) {
			int[] Return=new int[dimensions.length];
			getDyDimensions(Return,Return.length-1);
			return Return[Return.length-1];
		}
		// The depending refresh applies only to one-dimensional tables.
		if (dimensions.length==1 && dependingOn!=null) {
			int dod=dependingOn.toint();
			dimensions[dimensionsSize.length-1]=dod;
		}
		return dimensions[dimensions.length-1];
	}

	public boolean isByVal() {
		return byValue;
	}

	/**
	 * @return true se la memoria dall'offset copre tutta la lunghezza
	 */
	public boolean isMemoryAllocated() {
		return (getActualSize()-getLen())>=0;
	}

	/**
	 * Bytes available from curOffset to the end of the linked memory, with 0 when unlinked or
	 * positioned past the end.
	 */
	public int getActualSize() {
		Memory m=getMemory();
		int Return;
		if (m==null) {
			Return = 0;
		} else {
			Return = m.length - getOffset();
			if (Return<0) Return=0;
		}
		return Return;
	}

	/**
	 * Copies getMaxLength bytes from the current offset, so a shrunk depending group still yields
	 * its full declared size.
	 */
	public byte[] getBytes() {
		int len = getMaxLength();
		byte[] Return = new byte[len];
		Memory mem=getMemory();
		for (int i = 0, l=getOffset() ; i < len; i++,l++)
			Return[i] = mem.get(l);
		return Return;
	}

	/**
	 * sposta la variabile dai figli del parent alle sue redefines
	 */
	public CobolVar setAsRedefines() {
		if (parent!=null) {
			if (parent.children!=null) {
				Enumeration e=parent.children.elements();
				CobolVar cv;
				int i=0;
				while(e.hasMoreElements()) {
					cv=(CobolVar)e.nextElement();
					if (cv==this) {
						parent.children.removeElementAt(i);
						break;
					}
					i++;
				}
			}
			if (parent.redefines==null) {
				parent.redefines=new Vector();
			}
			parent.redefines.addElement(this);
		}
		return this;
	}

	/**
	 * @return offset di inizio record della variabile origianria
	 */
	public int getStartOffset() {
		// The root item's current offset, i.e. the start of the record.
		if (parent==null)
			return curOffset;
		else
			return parent.getStartOffset();
	}

	public NumericVar getRecordPosition() {
		// 1-based position inside the record, e.g. an item at 15 in a record starting at 0 gives
		// 16.
		return NumericVar.literal(curOffset-getStartOffset()+1,10,0,false);
	}

	public int type() {
		return 8;
	}

	/**
	 * Return value:
	 * -1=not found
	 * otherwise the value returned by evaluate()
	 */
	public static int search(int length,
		NumericVar index,NumericVar index2,SearchObject searchObject) {
		int i=index.toint();
		int i2=(index2!=null)?index2.toint():0;
		while (i<=length) {
			int retVal=searchObject.evaluate();
			if (retVal>-1)
				return retVal;
			index.set(++i);
			if (index2!=null)
				index2.set(++i2);
		}
		return -1;
	}
    
	/**
	 * Return value:
	 * false=not found
	 * true=found
	 */
	public static boolean searchAll(int length,
		NumericVar index,SearchObject searchObject) {
		int low = 1;
		int high = length;
		int mid = (low + high) / 2;
		index.set(mid);
		while (low <= high) {
			int retVal=searchObject.compareTo();
			if (retVal == 0)
				return true;
			if (retVal > 0)
				high = mid - 1;
			else if (retVal < 0)
				low = mid + 1;
			mid=(low + high) / 2;
			index.set(mid);
		}
		return false;
   	}

	/**
	 * Bytes left unused by depending tables. For a depending table this is (max-count) times the
	 * element size plus count times the unused bytes inside each element; e.g. max 10, count 4,
	 * 6-byte elements gives 36. A fixed table nested one level deeper than its parent multiplies
	 * its children's total by its occurrence count. The top call (par null) only sums.
	 */
	private int getDependingDelta(CobolVar par) {
		int Return=0;
		if (containedDepending!=null) {
			for (int i=0,end=containedDepending.size();i<end;i++) {
				Return+=((CobolVar)containedDepending.elementAt(i)).
					getDependingDelta(this);
			}
		}
		if (par!=null) {
			// A depending item without memory is not read, so only the inner unused bytes are
			// passed on.
			if (dependingOn!=null && dependingOn.memory.memory!=null) {
				int dod=dependingOn.toint();
				Return=(maxDimension-dod)*dimensionsSize[dimensionsSize.length-1]+
					dod*Return;
			} else if (dimensions!=null && (par.dimensions==null ||
				par.dimensions.length!=dimensions.length)) {
				Return*=dimensions[dimensions.length-1];
			}
		}
		return Return;
	}

	/**
	 * Adds cd once and repeats the registration on every ancestor, so each level lists the child
	 * on the path to the depending table.
	 */
	private void setContainedDepending(CobolVar cd) {
		if (containedDepending==null) {
			containedDepending=new Vector();
			containedDepending.addElement(cd);
		} else {
			int i=containedDepending.size()-1;
			for (;i>=0;i--)
				if (cd==containedDepending.elementAt(i))
					break;
			if (i<0) containedDepending.addElement(cd);
		}
		if (parent!=null)
			parent.setContainedDepending(this);
	}

	/**
	 * Keeps the declared last dimension as the maximum. Registering an empty containedDepending on
	 * the item itself makes its getLen go through getDependingDelta. Items without dimensions are
	 * left unchanged.
	 */
	public CobolVar intSetDepending(CobolVar depOn) {
		if (dimensions!=null && dimensions.length>0) {
			maxDimension=dimensions[dimensionsSize.length-1];
			dependingOn=depOn;
			if (containedDepending==null)
				containedDepending=new Vector();
			if (parent!=null)
				parent.setContainedDepending(this);
		}
		return this;
	}

	/**
	 * Each element gets its own memory of the current getLen bytes, so offsets restart at 0; the
	 * table is also registered on this item and every ancestor.
	 */
	public void setDynamic(CobolVar cap,int uLimit,boolean init) {
		dyMem=new DynamicTableMemory(getLen(),cap,uLimit,init,dimensions);
		offset=curOffset=0;
		setInDynamic();
		addDynamicVar(this);
	}

	public void setInDynamic() {
		inDynamicTable=true;
	}

	private DynamicTableMemory getDynMem() {
		if (dyMem!=null)
			return dyMem;
		else if (parent!=null)
			return parent.getDynMem();
		return null;
	}

	/**
	 * Grows the Vectors as needed and creates missing intermediate Vectors and leaf Elements; e.g.
	 * idxs {2,3} fills slot 1 at the top and slot 2 below it.
	 */
	private static Element get(Vector b,int d,int[] idxs) {
		Vector n;
		Element Return=null;
		int idx=idxs[d]-1;
		if (b.size()<=idx)
			b.setSize(idx+1);
		if (idxs.length-1==d) {
			if ((Return=(Element)b.elementAt(idx))==null) {
				b.set(idx,Return=new Element());
			}
		} else {
			if ((n=(Vector)b.elementAt(idx))==null) {
				b.set(idx,n=new Vector());
			}
			Return=get(n,d+1,idxs);
		}
		return Return;
	}

	/**
	 * Returns a clone viewing the element's own memory. The element is created on first access and
	 * initialized if the table was declared initialized. The capacities are then raised to cover
	 * idxs, and exceeding a positive upper limit throws only when arrayCheck is on, after the
	 * element already exists.
	 */
	protected CobolVar intDyAt(int[] idxs) {
		DynamicTableMemory myDyMem=getDynMem();
		CobolVar Return;
		try {
			Element e=get(myDyMem.memory,0,idxs);
			Return=(CobolVar)clone();
			Return.curIdxs=idxs;
			boolean isNew;
			if (e.obj==null) {
				isNew=true;
				e.obj=new MemMan(memory);
			} else {
				isNew=false;
			}
			Return.memory=e.obj;
			Return.curOffset=offset;
			Return.updateEnd();
			if (isNew && myDyMem.initialized)
				Return.initialize(null,(CobolVar[])null);
			boolean outOfBound=updateCapacity(idxs,idxs.length-1);
			if (arrayCheck && outOfBound)
				throw new VelteraRuntimeException(RTE_INDEX_OUT_OF_BOUND,name);
		} catch(java.lang.CloneNotSupportedException cnse) {
			Return=null;
		}
		return Return;
	}

	/**
	 * Walks up the parents; each dynamic level consumes one index from the end of idxs, so for
	 * {3,7} the inner table sees 7 and its dynamic ancestor sees 3. Capacity only grows. The
	 * result is true when any level's index exceeds its positive upper limit.
	 */
	private boolean updateCapacity(int[] idxs,int idx) {
		boolean Return=false;
		int dim=idxs[idx];
		if (dyMem!=null) {
			if (dyMem.capacity[0]<dim) {
				dyMem.capacity[0]=dim;
				if (dyMem.capacityVar!=null) {
					dyMem.capacityVar.set(dyMem.capacity[0]);
				}
			}
			if (dyMem.upperLimit>0 && dyMem.upperLimit<dim)
				Return=true;
			idx--;
		}
		if (idx>=0 && parent!=null)
			return Return|parent.updateCapacity(idxs,idx);
		return Return;
	}

	/**
	 * Fills idxs from the innermost dynamic level outward with each level's capacity; items
	 * without dynamic storage consume no slot.
	 */
	protected void getDyDimensions(int[] idxs,int idx) {
		if (dyMem!=null) {
			idxs[idx]=dyMem.capacity[0];
			idx--;
		}
		if (idx>=0 && parent!=null)
			parent.getDyDimensions(idxs,idx);
	}

	public Object getOId() {
		return ObjectVar.getId(toint());
	}

	public void setOId(Object obj) {
		set((long)ObjectVar.ssetId(obj));
	}

	/**
	 * Nearest namespace set on this item or an ancestor.
	 */
	private CobolVar getNamespace() {
		if (xml!=null && xml.namespace!=null)
			return xml.namespace;
		else if (parent!=null)
			return parent.getNamespace();
		else
			return null;
	}

	/**
	 * Must be called before setNamespace, setCount, setAttribute or setRaw, which write into the
	 * xml object created here; it inherits the nearest namespace.
	 */
	public void setIdentifier(CobolVar cv,boolean using) {
		xml=new XMLAttributes(cv,using);
		xml.namespace=getNamespace();
	}

	public void setNamespace(CobolVar cv,boolean using) {
		xml.namespace=cv;
		xml.nsUsing=using;
	}

	public void setCount(CobolVar cv) {
		xml.count=cv;
	}

	public void setAttribute(boolean isAttr) {
		xml.attribute=isAttr;
	}

	public void setRaw(boolean isRaw) {
		xml.raw=isRaw;
	}

	public XMLAttributes getXMLAttributes() {
		return xml;
	}

	public IXMLAttributes getIXMLAttributes() {
		return (IXMLAttributes)xml;
	}

	/**
	 * Appends a text dump of every leaf item, expanding each table over all its occurrences.
	 */
	public void dump(StringBuffer out,String eol) {
		if (dimensions!=null)
			redump(out,eol,0,new int[dimensions.length]);
		else
			redump(out,eol,0,null);
	}

	/**
	 * Groups pass the index array on to their children, replacing it with a larger one when a
	 * child has more dimensions. Groups do not iterate themselves; each leaf loops over its own
	 * dimensions from level d and dumps each element by repositioning itself.
	 */
	public void redump(StringBuffer out,String eol,int d,int[] idxs) {
		if (children==null) {
			if (idxs==null)
				dumpMem(idxs,this,out,eol);
			else if (d==idxs.length) {
				dumpMem(idxs,atNoClone(idxs),out,eol);
			} else {
				for (int i=0;i<dimensions[d];i++) {
					idxs[d]=i+1;
					redump(out,eol,d+1,idxs);
				}
			}
		} else {
			CobolVar cv;
			for (int i=0;i<children.size();i++) {
				cv=(CobolVar)children.elementAt(i);
				if (cv.dimensions!=null && (idxs==null ||
					idxs.length<cv.dimensions.length))
					idxs=new int[cv.dimensions.length];
				cv.redump(out,eol,d,idxs);
			}
		}
	}

	/**
	 * Two lowercase hex digits for the unsigned byte value.
	 */
	private static String toHex(byte b) {
		char c=(char)(b&0xff);
		if (c<0x10)
			return "0"+Integer.toHexString(c);
		else
			return Integer.toHexString(c);
	}

	/**
	 * Writes a header with a level arrow, name, indexes, offset, length and, for numeric items,
	 * the value. Below it the bytes follow 16 per line in hex with their chars, where control
	 * chars show as '.'. A short last line is padded with three spaces per missing byte, and an
	 * item without memory prints "Unassigned LINKAGE" only.
	 */
	private static void dumpMem(int[] idxs,CobolVar cv,StringBuffer out,
		String eol) {
		level(cv,out);
		out.append(cv.name);
		if (idxs!=null) {
			out.append("(");
			int i;
			for (i=0;i<idxs.length-1;i++) {
				out.append(idxs[i]);
				out.append(" ");
			}
			out.append(idxs[i]);
			out.append(")");
		}
		int len=cv.getLen();
		int offs=cv.getOffset();
		out.append(",offset=");
		out.append(offs);
		out.append(",length=");
		out.append(len);
		StringBuffer chars=new StringBuffer(16);
		Memory mem=cv.getMemory();
		if (mem==null) {
			out.append(" Unassigned LINKAGE");
			out.append(eol);
			return;
		}
		if (cv instanceof NumericVar) {
			out.append(", value=");
			out.append(cv.toString());		
		}
		out.append(eol);
		int i;
		char c;
		int j;
		for(i=0,j=offs ; i < len; i++,j++) {
			out.append(toHex(mem.get(j)));
			out.append(" ");
			c=(char)(mem.get(j)&0xff);
			chars.append(Character.isISOControl(c)?'.':c);
			
			if((i+1)%16==0) {
				out.append("\"");
				out.append(chars);
				out.append("\"");
				chars.setLength(0);
				out.append(eol);
			}
		}
		if (i%16!=0) {
			while(i++%16!=0) {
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
	 * The root is level 1; e.g. an item two levels below the root writes "--->03 ".
	 */
	public static void level(CobolVar cv,StringBuffer out) {
		int lev=1;
		while(cv.parent!=null) {
			cv=cv.parent;
			lev++;
		}
		out.append("-");
		for(int i=1;i<lev;i++) {
			out.append("-");
		}
		out.append(">");
		if (lev<10) out.append("0");
		out.append(lev);
		out.append(" ");
	}

	/*
	 * Numeric type code of the variable; 16 for anything not handled.
	 */
	public int getType(){
	    // Floating and native binary types are tested before the signed check, so an unsigned
	    // native binary still maps to UNSIGNED_NATIVE, while every other unsigned numeric maps to
	    // ALPHANUMERIC.
	    if ( (this instanceof NumericVar) == false) return VarType.ALPHANUMERIC;
		NumericVar n = (NumericVar) this;
		if ( (n instanceof PicNativeDouble) || (n instanceof PicNativeFloat) )
		    return VarType.FLOATING_POINT;
		
		if (n instanceof PicNativeBinary) {
			if (n.isSigned())
			    return VarType.SIGNED_NATIVE;
			return VarType.UNSIGNED_NATIVE;
		}

		if (!n.isSigned())
		    return VarType.ALPHANUMERIC;

		// For display numerics the code depends on where the sign sits (leading or trailing) and
		// whether it has its own byte.
		if (n instanceof PicDisplay) {
			if (((PicDisplay)n).isSignLeading()) {
				if (((PicDisplay)n).isSignSeparated())
					return VarType.DISPLAY_EXTERNAL_LEADING;
				else
					return VarType.DISPLAY_INTERNAL_LEADING;
			} else {
				if (((PicDisplay)n).isSignSeparated())
					return VarType.DISPLAY_EXTERNAL_TRAILING;
				else
					return VarType.DISPLAY_INTERNAL_TRAILING;
			}
		}
		if (n instanceof Pic9Comp_2)
			return VarType.SIGNED_COMP_2;
		if (n instanceof Pic9Comp_3)
			return VarType.SIGNED_COMP_3;
		if ( (n instanceof PicBinary) || (n instanceof PicShort)
				|| (n instanceof PicInt) || (n instanceof PicLong) )
			return VarType.SIGNED_BINARY;
        return VarType.ALPHANUMERIC;
		
	}	
	
	/**
	 * This class raises RTE_INTERNAL_ERROR naming the runtime class.
	 */
	public CobolVar moveToX2UD(NumericVar dest) {
		throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
				"Unsupported moveToX2UD: "+getClass().getName());	}
	
}
