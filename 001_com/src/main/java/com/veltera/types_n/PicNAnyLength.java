/*
 * Gives a national field a length that follows whatever was last stored: each set reallocates the
 * buffer to the exact byte count and writes from offset zero. A plain variable uses one dynamic
 * slot (ppos) of its memory manager. A table variable keeps one MemMan per element plus a spare,
 * and intAt or intAtNC selects the element through index. getMemory, getLen and toString all read
 * the selected buffer, so moving index changes what each of them sees. dynLink shares another
 * instance's storage, while dynGroupSet copies it.
 */
package com.veltera.types_n;

import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.Memory;

public class PicNAnyLength extends PicN {
	public static final String rcsid = "$Id: PicNAnyLength.java,v 1.4 2009/04/16 13:14:38 jdoe Exp $";

	/**
	 * One MemMan per table element plus a trailing spare that takes out-of-range indexes when
	 * arrayCheck is off; null for non-table variables.
	 */
	private MemMan[] memoryArray;
	/**
	 * Zero-based flat position of the selected element in memoryArray.
	 */
	private int index;
	/**
	 * Dynamic slot used by a plain variable; -1 when built from a Memory or when memoryArray
	 * exists.
	 */
	private final int ppos;
	private static final long serialVersionUID = 123L;

	/**
	 * Same encoding as PicN's helper, but it writes into a Memory and stops at that Memory's
	 * length.
	 */
	static void charToByte(char[] c, Memory b, int offset, int len) { 
		int i, minLen, j;
		minLen = len <= c.length ? len : c.length;
		for (i=0,j=offset; i<minLen && j<b.length; i++) {
			b.put(j++,(byte)((c[i] & 0xFF00) >> 8)); 
			b.put(j++,(byte)(c[i] & 0xFF));
		} 
	}
	
	public PicNAnyLength(Memory m, int i, int l, int[] dimSize,
			                            int[] dim, String n, boolean pComma, boolean isJust) {
		super(m, i, 0, dimSize, dim, n, pComma, isJust);
		init();
		ppos = -1;
	}

	public PicNAnyLength(CobolVar par, int i, int l, int[] dimSize, int[] dim, 
			String n, boolean pComma, boolean isJust) {
		super(par, i, 0, dimSize, dim, n, pComma, isJust);
		init();
		if (memoryArray == null) {
			ppos = memory.addDynamic();
		} else {
			ppos = -1;
		}
	}
	
	private void init() {
		int i;
		curOffset = 0; 

		addDynamicVar(this);
		// The array size is the product of the dimensions plus one spare, so dimensions {3,4} give
		// 13 MemMans, each built from the manager's slot-0 buffer.
		if (dimensions!=null && dimensions.length>0 && dimensions[0]>0) {
			int totSize = 1;
			for (i=0; i<dimensions.length; i++) {
				totSize *= dimensions[i];
			}
			totSize++; // One item for all exception cases
			memoryArray = new MemMan[totSize];
			for (i=0; i<totSize; i++) { 
				memoryArray[i] = new MemMan(memory.getMemory(0));
			}
		}
	}

	public Memory getMemory() { 
		Memory Return;
		if (memoryArray==null) {
			// STANDARD VAR
			Return = memory.getMemory(ppos);
		} else {
			// ARRAY VAR
			Return = memoryArray[index].getMemory();
		}
		// An element or slot with no buffer yet reads slot 0.
		if (Return == null) {
			Return = memory.getMemory(0);
		}
		return Return;
	}

	public void allocMemory(int dim) {
		if (memoryArray==null) { 
			// STANDARD VAR
			memory.allocMemory(ppos,dim);
		} else {
			// ARRAY VAR
			memoryArray[index].allocMemory(ppos,dim);
		}
	}

	public int getMaxLength() {
		return getLen();
	}

	int getLen() {
		return getMemory().length;
	}

	public void setSpace() {
		allocMemory(0);
	}

	/**
	 * Returns the CobolVar at index "idx" in an array of CobolVars.
	 * 
	 * @param      idx                  the array index
	 * @return     CobolVar             the CobolVar at desired index
	 */
	public CobolVar intAt(int idx) {
		return intAt(new int[] {idx});
	}
	/**
	 * Returns the CobolVar at index "idxs" in an array of CobolVars.
	 * 
	 * @param      idxs                 the array indexes
	 * @return     CobolVar             the CobolVar at desired index
	 */
	public CobolVar intAt(final int idxs[]) {
		if (inDynamicTable) {
			return intDyAt(idxs);
		}
		if (dimensions == null || dimensions.length!=idxs.length) {
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
		}
		PicNAnyLength Return;
		try {
			// Working on a clone gives the result its own index while it shares memory and
			// memoryArray; if cloning fails, this instance is positioned instead.
			Return = (PicNAnyLength)clone();
		} catch (final CloneNotSupportedException cfe) {
			System.out.println(cfe);
			Return = this;
		}
		int i,ix,glob; 
		// Walks the indexes from last to first, so the last dimension varies fastest: for
		// dimensions {3,4} and idxs {2,3}, ix = (3-1)*1 + (2-1)*4 = 6.
		for (ix=0,glob=1,i=idxs.length-1; i>=0; i--) {
			if (arrayCheck && (idxs[i] < 1 || idxs[i] > dimensions[i])) {
				throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
			}
			ix  += (idxs[i]-1)*glob;
			glob *= dimensions[i];
		}
		Return.index = ix; 
		// An index below zero or at or past the spare slot throws if arrayCheck is set; otherwise
		// it is redirected to the spare.
		if (ix < 0 || ix >= memoryArray.length-1) {
			if (arrayCheck) {
				throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
			}
			Return.index = memoryArray.length -1;
		}
		return Return;
	}

	/**
	 * Same as intAt(int).
	 * 
	 * @param      idx                  the array index
	 * @return     CobolVar             the CobolVar at desired index
	 */
	public CobolVar intAtNC(int idx) {
		return intAt(new int[] {idx});
	}
	
	/**
	 * Like intAt(int[]), but positions this instance
	 * instead of returning a copy.
	 * 
	 * @param      idxs                  the array indexes
	 * @return     CobolVar              the CobolVar at desired index
	 */
	public CobolVar intAtNC(final int idxs[]) {
		if (inDynamicTable) {
			return intDyAt(idxs);
		}
		PicNAnyLength Return = this;
		if (dimensions == null || dimensions.length!=idxs.length) {
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
		}
		int i,ix,glob; 
		for (ix=0,glob=1,i=idxs.length-1; i>=0; i--) {
			if (arrayCheck && (idxs[i] < 1 || idxs[i] > dimensions[i])) {
				throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
			}
			ix  += (idxs[i]-1)*glob;
			glob *= dimensions[i];
		}
		Return.index = ix; 
		if (ix < 0 || ix >= memoryArray.length-1) {
			if (arrayCheck) {
				throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
			}
			Return.index = memoryArray.length -1;
		}
		return Return;
	}

	/**
	 * Matches only another PicNAnyLength with the same count and sizes of dimensions, or with none
	 * on both sides.
	 */
	private boolean check(CobolVar src) { 
		int i;
		if (!(src instanceof PicNAnyLength))
			return false;

		PicNAnyLength s = (PicNAnyLength)src;

		if (dimensions != null) {
			if (s.dimensions == null) {
				return false;
			}
			if (dimensions.length != s.dimensions.length) {
				return false;
			}
			for (i=0; i<dimensions.length; i++) {
				if (dimensions[i] != s.dimensions[i]) {
					return false;
				}
			}
		} else if (s.dimensions != null) {
			return false;
		}

		return true;
	}
    
	/**
	 * Afterwards both variables use the same manager and element buffers, so a write through
	 * either one is seen by the other.
	 */
	public boolean dynLink(CobolVar src) {
		if (check(src)) {
			memory = ((PicNAnyLength)src).memory;
			memoryArray = ((PicNAnyLength)src).memoryArray;
			curOffset = 0;
			return true;
		}
		return false;
    }

	/**
	 * A plain variable copies the source's memory. A table without memoryArray visits every
	 * position in the source's current dimensions. Otherwise each MemMan, including the spare, is
	 * copied in pairs.
	 */
	public void dynGroupSet(CobolVar src) {
		int i;
		if (check(src)) {
			if (memoryArray==null) { 
                if (dimensions==null) {
                    memory.copyFrom(src.memory);
                } else { 
                    int[] dyDim = new int[dimensions.length];
                    int[] idxs = new int[dimensions.length];
                    ((PicNAnyLength)src).getDyDimensions(dyDim,dyDim.length-1);
                    setAll(dyDim,idxs,0,src);
                }
            } else {
				for (i=0; i<memoryArray.length; i++) {
					memoryArray[i].copyFrom(((PicNAnyLength)src).memoryArray[i]);
				}
			}
		}
	}

    /**
     * Fills idxs recursively with every 1-based combination up to dyDim, one level per dimension,
     * and at the innermost level moves that source element into this one.
     */
    private void setAll(int[] dyDim, int[] idxs, int idx, CobolVar src) { 
		int i;
		if (idx<dyDim.length) {
			for (i=0; i<dyDim[idx]; i++) {
				idxs[idx] = i+1;
				setAll(dyDim,idxs,idx+1,src);
			}
		} else {
			((PicNAnyLength)src).intAt(idxs).moveTo(intAt(idxs));
		}
	}
    
	/**
	 * Reallocates to exactly two bytes per char before encoding, so the field's new length is
	 * value.length chars.
	 */
	public boolean set(char[] value, boolean filling) {
		int bLen;
		bLen = value.length*2;
		allocMemory(bLen);
		charToByte(value, getMemory(), 0, bLen);
		return false;
	}

	public boolean set(final Memory src, int srcStart, int srcLen, boolean filling) {
		allocMemory(srcLen);
		src.copy(srcStart, getMemory(), 0, srcLen);
		return false;
	}
    
	public void set(PicX px) {
		set(px.toString(), false);	
	}

	public void set(PicNAnyLength px) {
		final Memory src = px.getMemory();
		set(src, 0, src.length, false);	
	}

	public CobolVar moveTo(PicX dest) {
		dest.set(toString());
		return this;
	}


	public String toString() {
		final Memory b = getMemory();
		return new String(byteToChar(b, 0, b.length));
	}

	public int getLength() {
		return getMemory().length / 2;
	}

	public String basicToString() {
		return toString();
	}

	public boolean stringByte(CobolVar[] src, CobolVar[] delims, boolean[] trailing, NumericVar pointer) {
		return super.string(src, delims, trailing, pointer);
	}

    protected void updateEnd() {
        curOffset = 0;
    }

	/**
	 * Where the parent would take raw offsets, this version clamps: a start below 1 becomes 1, a
	 * start past the end gives an empty literal, and an oversized length is cut to the rest; for 5
	 * chars, start 4 and subLen 10 give 2 chars.
	 */
	public PicN subN(int start, int subLen) {
        final char[] c = byteToChar(getMemory(), getOffset(), getLen());
		if (substringCheck && (start < 1 || subLen < 1 || start + subLen - 1 > c.length)) {
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
		}
		if (start < 1) {
			start = 1;
		}
		int maxLen = c.length - (start - 1);
		PicN Return;
		// A non-positive length gives an empty result unless substr0lenAll is set, in which case
		// it runs to the end.
		if (start > c.length || subLen<=0 && !substr0lenAll) {
			Return = new PicN("");
		} else {
			if (subLen <= 0 || subLen > maxLen) {
				subLen = maxLen;
			}
			Return = new PicN(getMemory(), 
					getOffset() + (start - 1) * 2, subLen * 2, null, null, name,
	                isDecPointComma, isJustified);		
            if (memory.isDynamic()) {
                Return.memory = new MemMan(getMemory());
            } else {
                Return.memory = memory;
            }
		}
		return Return;
	}
}
