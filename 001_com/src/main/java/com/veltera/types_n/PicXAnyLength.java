/*
 * Models an alphanumeric variable whose length follows its content: each set call first resizes
 * the backing buffer to the source length, and length queries read the current buffer. Storage is
 * either a dynamic slot of the shared memory, chosen by ppos, or, for tables, an array of
 * per-element MemMan buffers chosen by index. The subscript methods compute a row-major index into
 * that array, and getMemory and allocMemory then act on the chosen element. dynLink shares another
 * instance's storage, while dynGroupSet copies its contents.
 */
package com.veltera.types_n;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.Memory;

// Object that manages picXAnyLength vars

public class PicXAnyLength extends PicX {

	public static final String rcsid = "$Id: PicXAnyLength.java,v 1.8 2009/04/16 13:14:38 devone Exp $";

	
	/**
	 * One buffer per table element plus a spare; null for a non-table variable or when the first
	 * dimension is zero.
	 */
	private MemMan[] memoryArray;
	/**
	 * Element of memoryArray used by getMemory and allocMemory; set by the subscript methods.
	 */
	private int index;
	/**
	 * Dynamic slot in memory used when memoryArray is null; -1 when built on a Memory or when
	 * memoryArray exists.
	 */
	private int ppos;
	private static final long serialVersionUID = 123L;

    
	public PicXAnyLength(Memory mem, int offset, int length, 
			    int[] dimSize, int[] dim, 
			    String varName, boolean pComma, boolean isJust) {
	super(mem, offset, 0, dimSize, dim, varName, pComma, isJust);
	init();
	ppos=-1;
    }
    
    public PicXAnyLength(CobolVar par, int offset, int length, 
			    int[] dimSize, int[] dim, 
			    String varName, boolean pComma, boolean isJust) {
	super(par, offset, 0, dimSize, dim, varName, pComma, isJust);
	init();
	if (memoryArray == null)
	    ppos = memory.addDynamic();
	else
	    ppos=-1;
    }
    
    /**
     * Registers the variable as dynamic and, for tables, sizes memoryArray to the product of the
     * dimensions plus one, so dimensions {3,4} give 13 buffers, each starting on
     * Memory.getMemory(0).
     */
    private void init(){
        curOffset = 0;
        addDynamicVar(this);
        if (dimensions!=null && dimensions.length>0 && dimensions[0]>0) {
	    int totSize=1;
            int i;
            for (i= 0;i<dimensions.length;i++)
		totSize*=dimensions[i];
	    // one extra slot receives out-of-range subscripts
	    totSize++;
            memoryArray=new MemMan[totSize];
	    
		for (i=0;i<totSize;i++) {
		    memoryArray[i] = new MemMan(Memory.getMemory(0));
		}
        }
    }
    
    /**
     * After the base link, a PicXAnyLength source also hands over its dynamic slot number, so both
     * select the same slot.
     */
    public CobolVar link(CobolVar src) {
	super.link(src);
	if (src instanceof PicXAnyLength)
	    ppos = ((PicXAnyLength)src).ppos;
	return this;
    }
    
    
    
    public Memory getMemory() {
        Memory Return;
        if (memoryArray ==null)
	    Return= memory.getMemory(ppos);
        else
	    Return=memoryArray[index].getMemory();
        
        // A missing buffer falls back to Memory.getMemory(0), so this method never returns null.
        if (Return==null)
	    Return = Memory.getMemory(0);
        return Return;
    }
    
    public void allocMemory(int dim) {
        if (memoryArray ==null)
	    memory.allocMemory(ppos,dim);
        else
	    memoryArray[index].allocMemory(ppos,dim);
    }
    
    /**
     * Length is that of the current buffer, so getMaxLength reports the current content length.
     */
    int getLen(){
	return getMemory().length;
    }
    
    public int getMaxLength(){
	return getLen();
    }
    
    /**
     * Clears by resizing the buffer to zero length rather than filling it with spaces.
     */
    public void setSpace(){
	allocMemory(0);
    }
    
    
    
    public ICobolVar intIAt(int idxs) {
        return intAt(idxs);
    }
    
    public CobolVar intAt(int idx) {
        return intAt (new int[] {idx});
    }
    
    public ICobolVar intIAt(int[] idxs) {
        return intAt(idxs);
    }
    
    public CobolVar intAt(int[] idxs) {
	if (inDynamicTable) {
	    return intDyAt(idxs);
	}
        if (dimensions == null || dimensions.length != idxs.length)
	    throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
	PicXAnyLength Return;
        try {
	    // The clone carries its own index, so this instance keeps its current element.
	    Return  = (PicXAnyLength)clone();
        } catch (CloneNotSupportedException e) {
	    System.out.println(e);
	    Return = this;
        }
        // Row-major offset with the last subscript varying fastest: for dimensions {3,4} and
        // subscripts {2,3}, ix = (3-1)*1 + (2-1)*4 = 6.
        int ix = 0;
        int glob = 1;
        for(int i = idxs.length-1;i >= 0;i--) {
	    if (arrayCheck && (idxs[i] < 1 || idxs[i] > dimensions[i]))
		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
	    ix += (idxs[i]-1)*glob;
	    glob *= dimensions[i];
        }
	Return.index=ix;
	// Offsets below 0 or beyond the real elements go to the spare last slot unless array checking
	// is on.
	if (ix < 0 || ix >= memoryArray.length-1) {
		if (arrayCheck)
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
		Return.index = memoryArray.length -1; 
	}
        return Return;
    }
    
    public CobolVar intAtNC(int idx){
	return intAtNC(new int[] {idx});
    }
    
    /**
     * Unlike intAt, this sets index on this instance and returns it, so the chosen element stays
     * selected for later calls on the same object.
     */
    public CobolVar intAtNC(int[] idxs){
	if (inDynamicTable) {
	    return intDyAt(idxs);
	}
        PicXAnyLength Return = this;
        if (dimensions == null || dimensions.length != idxs.length)
	    throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
        int ix = 0;
        int glob = 1;
        for(int i = idxs.length-1;i >= 0;i--) {
	    if (arrayCheck && (idxs[i] < 1 || idxs[i] > dimensions[i]))
		throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
	    ix += (idxs[i]-1)*glob;
	    glob *= dimensions[i];
        }
	Return.index = ix;
	if (ix < 0 || ix >= memoryArray.length-1) {
		if (arrayCheck)
			throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
		Return.index = memoryArray.length -1; 
	}
        return Return;    
    }
    
    /**
     * True only for another PicXAnyLength with the same number and sizes of dimensions, or with no
     * dimensions on either side.
     */
    private boolean check(CobolVar src) {
        if (src instanceof PicXAnyLength) {
            PicXAnyLength s = (PicXAnyLength)src;
	    if (dimensions != null) {
		if (s.dimensions == null) return false;
		if (dimensions.length != s.dimensions.length)
		    return false;
		for (int i = 0; i < dimensions.length;i++)
		    if (dimensions[i] != s.dimensions[i])
			return false;
	    } else {
		if (s.dimensions != null) return false;
	    }
	    return true;
        }
        return false;
        
    }
    /**
     * Shares rather than copies the source's storage, so later writes through either variable are
     * seen by both.
     */
    public boolean dynLink(CobolVar src) {
        if (check(src)) {
	    memory=((PicXAnyLength)src).memory;
	    memoryArray=((PicXAnyLength)src).memoryArray;
	    curOffset = 0;
	    super.dynLink(src);
	    return true;
	} else
	    return false;
    }
    
    /**
     * A plain variable copies its memory, a table with per-element buffers copies every buffer
     * including the spare, and a table without them moves each element up to the source's current
     * dynamic dimensions.
     */
    public void dynGroupSet(CobolVar src) {
	if (check(src)) {
	    if (memoryArray == null) 
		if (dimensions == null)
		    memory.copyFrom(src.memory);
		else {
		    int[] dyDim = new int[dimensions.length];
		    int[] idxs = new int[dimensions.length];
		    ((PicXAnyLength)src).getDyDimensions(dyDim,dyDim.length-1);
		    setAll(dyDim,idxs,0,src);
		}
	    else {
		for (int i = 0;i < memoryArray.length;i++) 
		    memoryArray[i].copyFrom(((PicXAnyLength)src).memoryArray[i]);
	    }
	}
    }
    
    /**
     * Walks every subscript combination like an odometer; for dyDim {2,3} it visits
     * (1,1),(1,2),(1,3),(2,1) and so on, moving each source element into the matching element
     * here.
     */
    private void setAll(int[] dyDim,int[] idxs,int idx,CobolVar src) {
	if (idx < dyDim.length){
	    for (int i = 0; i < dyDim[idx];i++) {
		idxs[idx] = i +1;
		setAll(dyDim,idxs,idx+1,src);
	    }
	} else {
	    ((PicXAnyLength)src).intAt(idxs).moveTo(intAt(idxs));
	}
    }
    
    public boolean stringByte(CobolVar[] src, CobolVar[] delims, 
			      boolean[] trailing, NumericVar pointer) {
	return super.string(src, delims, trailing, pointer);
    }
    
    /**
     * Resizes the buffer to the source length before the move.
     */
    public PicX set(CobolVar value) {
	allocMemory(value.getLen());
	value.moveTo(this);
	return this;
    }
    
    public boolean set (byte[] src,int srcStart,
			int srcLen,boolean filling) {
	allocMemory(srcLen);
	return super.set(src,srcStart,srcLen,filling);
    }
    
    public boolean set (Memory src,int srcStart,
			int srcLen,boolean filling) {
	allocMemory(srcLen);
	return super.set(src,srcStart,srcLen,filling);
    }
    
    
    protected void updateEnd() {
	curOffset = 0;
    }
    
    /**
     * Returns a 1-based substring view; with substringCheck off, start is clamped to 1 and the
     * length cut to what remains, so len 10, start 4, subLen 20 covers 7 bytes from position 4. A
     * zero or negative subLen takes the rest only when substr0lenAll is set, otherwise an empty
     * PicX is returned.
     */
    public PicX sub(int start, int subLen) {
	int len = getLen();
	int offs = getOffset();
	int end = offs+len;
	if (substringCheck &&
	    (start < 1 || subLen < 1 || start + subLen - 1 > len))
	    throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND, name);
	if (start < 1)
	    start = 1;
	int maxLen = len - (start - 1);
	PicX Return;
	if (offs + start <= end &&
	    (subLen > 0 || substr0lenAll)) {
	    if (subLen <= 0 || subLen > maxLen)
		subLen = maxLen;
	    Return = new PicX(memory,offs+start-1,
			      subLen,isDecPointComma);
	    // For dynamic storage the view is pointed at a MemMan over getMemory(), the buffer of the
	    // current slot or element.
	    if (memory.isDynamic()) {
		Return.memory = new MemMan(getMemory());
	    }
	} else
	    Return = new PicX("");
	return Return;
    }
    
}
