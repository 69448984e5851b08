/*
 * Extends the national text item with storage whose size follows the value assigned. Each set
 * reallocates the bytes to exactly the data's length, and reads use the whole current block from
 * offset zero. A scalar item keeps its bytes in a dynamic slot of the shared memory manager,
 * identified by ppos. A table keeps one MemMan per occurrence in memoryArray, and index selects
 * the block that getMemory, allocMemory and the setters act on. Subscripting computes that index,
 * dynLink makes two compatible items share storage, and dynGroupSet copies one item's contents
 * into another.
 */
package com.veltera.types;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

/**
 * Variabile Cobol di tipo national any length
 * tipo di variabile candidata anche per il naz-format.
 *
 */
public class PicNAnyLength extends PicN {

	public static final String rcsid =
		"$Id: PicNAnyLength.java,v 1.10 2009/04/16 13:14:37 devuser Exp $";


	//******************************************************************//
	//                       Instanze variable                          //
	//******************************************************************//

	private MemMan [] memoryArray;
	/**
	 * Position of the selected occurrence in memoryArray. intAt sets it on a clone, while intAtNC
	 * sets it on this item itself.
	 */
	private int index;

	/**
	 * Slot of this item in the shared dynamic memory. It is -1 for tables and for items built with
	 * the byte-array constructor.
	 */
	private final int ppos;
   private static final long serialVersionUID = 123L;
	//******************************************************************//
	//                              Constructors                        //
	//******************************************************************//
   public PicNAnyLength(byte[] m,
	  int i,
	  int l,
	  int[] dimSize,
	  int[] dim,
	  String n,
	  boolean pComma,
	  boolean isJust)  {
	  // The given array and length are not used; the item starts empty at offset 0.
	  super(new byte[]{}, i, 0, dimSize, dim, n, pComma, isJust);
	  init();
	  ppos=-1;
   }
   /**
	* constructor
	*/
   public PicNAnyLength(CobolVar par,
		 int i,
		 int l,
		 int[]  dimSize,
		 int[]  dim,
		 String n,
		 boolean pComma,
		 boolean isJust)  {
	   super(par,i,0,dimSize,dim,n,pComma,isJust);
	   init();
	   // Only scalar items take a slot in the shared memory, since tables keep their bytes in
	   // memoryArray.
	   if (memoryArray==null)
			   ppos=memory.addDynamic();
		else
			ppos=-1;
   }
   /**
	* Registers the item as dynamic and, for tables, allocates one memory
	* block per occurrence plus a spare one.
	*/
	private void init() {
		this.curOffset=0;
		this.addDynamicVar(this);
       // Dimensions {3,2} give 3*2+1 = 7 blocks, with the spare at index 6. A first dimension of
       // zero or less leaves memoryArray null.
       if (this.dimensions!=null&&this.dimensions.length>0&&this.dimensions[0]>0){
		  int totSize=1;
		  for (int i=0; i<this.dimensions.length; i++)
			 totSize*=this.dimensions[i];
		  totSize++;
		   this.memoryArray = new MemMan[totSize];
		  for (int i=0; i<totSize; i++)
			   this.memoryArray[i]=new MemMan(new byte[]{});
	   }
	}
	/**
	 * returns memory dynamic references
	 */
	@Override
	public byte[] getMemory(){
		   byte [] result;
		   if (memoryArray==null)
				   result=memory.getMemory(ppos);
		   else
				   result= memoryArray[index].getMemory();
		   // Never returns null, so getLen and the decoders see an empty block as having length
		   // zero.
		   if (result==null)
				   result= new byte[]{};
		   return result;
   }
	public void allocMemory(int dim){
		if (memoryArray==null)
			memory.allocMemory(ppos,dim);
		else
			memoryArray[index].allocMemory(ppos,dim);
	}

	int getLen(){
		// The length is the current size of the data in bytes, not a declared size.
		return getMemory().length;
	}
   /**
	* Initializes the PicNAnyLength field as empty.
	*/
   public void setSpace(){
		allocMemory(0);
   }
   /**
	* Returns access to a PicNAnyLength item.
	*/
   public CobolVar intAt(int idx) {
	   return intAt(new int[]{idx});
   }
   /**
	* Returns access to a PicNAnyLength item.
	*/
   public CobolVar intAt(int[] idxs) {
	   if (inDynamicTable) return intDyAt(idxs);
	   // The number of subscripts must equal the number of dimensions; otherwise the call throws.
	   if (this.dimensions!=null && this.dimensions.length==idxs.length) {
		   PicNAnyLength result;
		   try {
			   // Works on a clone so that setting index does not change the selection held by this
			   // item.
			   result= (PicNAnyLength) clone();
		   } catch (CloneNotSupportedException ex) {
			   System.out.println(ex);
			   result= this;
		   }
		   int ix = 0;
		   int glob = 1;
		   // Flattens the subscripts in row-major order, with the last subscript varying fastest.
		   // Dimensions {3,2} with subscripts (2,1) give (1-1)*1 + (2-1)*2 = 2.
		   for (int i = idxs.length-1; i >= 0; --i) {
			   if (arrayCheck && (idxs[i]<1 || idxs[i]>this.dimensions[i]))
				   throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND,this.name);
			   ix += (idxs[i]-1) * glob;
			   glob *= this.dimensions[i];
		   }
		   result.index = ix;
		  // Below the first or past the last real occurrence, arrayCheck raises error 1; without
		  // it, the spare block is used.
		  if (ix<0 || ix>=this.memoryArray.length-1){
			  if (arrayCheck)
				  throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND,this.name);
			  else
				  result.index=this.memoryArray.length-1;
		  }
		   return result;
	   } else {
		   throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND,this.name);
	   }
   }

   /**
	* Returns access to a PicNAnyLength item.
	*/
   public CobolVar intAtNC(int idx) {
	  return intAt(new int[]{idx});
   }
   /**
	* Returns access to a PicNAnyLength item.
	*/
   public CobolVar intAtNC(int[] idxs) {
	   if (inDynamicTable) return intDyAt(idxs);
	   PicNAnyLength result;
	   // Unlike intAt, this sets index on this item itself and returns it, replacing any earlier
	   // selection.
	   result=this;
	   if (this.dimensions!=null && this.dimensions.length==idxs.length) {
		   int ix = 0;
		   int glob = 1;
		   for (int i = idxs.length-1; i >= 0; --i) {
			   if (arrayCheck && (idxs[i]<1 || idxs[i]>this.dimensions[i]))
				   throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND,this.name);
			   ix += (idxs[i]-1) * glob;
			   glob *= this.dimensions[i];
		   }
		   result.index = ix;
		  if (ix<0 || ix>=this.memoryArray.length-1){
			  if (arrayCheck)
				  throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND,this.name);
			  else
				  result.index=this.memoryArray.length-1;
		  }
		   return result;
	   } else {
		   throw new VelteraRuntimeException(RuntimeErrorsNumbers.RTE_INDEX_OUT_OF_BOUND,this.name);
	   }
   }

	private boolean check(CobolVar src){
		// Items are compatible when both are PicNAnyLength and either their dimension arrays are
		// equal element by element or neither has dimensions.
		if (src instanceof PicNAnyLength) {
			PicNAnyLength s = (PicNAnyLength)src;
			if (this.dimensions != null) {
				if (s.dimensions == null) return false;
				if (this.dimensions.length != s.dimensions.length) return false;
				for (int i = 0; i < this.dimensions.length; i++) {
					if (this.dimensions[i] != s.dimensions[i]) return false;
				}
			} else if(s.dimensions != null) return false;
			return true;
		}
		return false;
	}

	/**
	 * Link memory references, restituisce false se i
	 * tipi non sono compatibili
	 */
	public boolean dynLink(CobolVar src){
		if (check(src)) {
			// After linking, both items use the same memory manager and block array, so a set on
			// either one is seen by the other.
			this.memory = ((PicNAnyLength)src).memory;
			this.memoryArray = ((PicNAnyLength)src).memoryArray;
			this.curOffset = 0;
			return true;
		} 
		return false;
	}

	public void dynGroupSet(CobolVar src){
		if (check(src)) {
			if(this.memoryArray == null) {
				// Copies the contents rather than sharing the storage.
				if(this.dimensions == null) this.memory.copyFrom(src.memory);
				else {
					// Without per-occurrence blocks, the occurrences are copied one at a time,
					// using the source's dynamic sizes.
					int[] dyDim = new int[this.dimensions.length];
					int[] idxs = new int[this.dimensions.length];
					((PicNAnyLength)src).getDyDimensions(dyDim,dyDim.length-1);
					setAll(dyDim,idxs,0,src);
				}
			} else {
				// Copies every block, the spare included.
				for (int i = 0; i < this.memoryArray.length; i++)
					this.memoryArray[i].copyFrom(((PicNAnyLength)src).memoryArray[i]);
			}
		}
	}

	private void setAll(int[] dyDim, int[] idxs, int idx, CobolVar src) {
		// Recurses one dimension per level with 1-based subscripts. Sizes {2,3} visit (1,1),
		// (1,2), (1,3), (2,1) and so on, moving each source occurrence into the matching
		// occurrence here.
		if (idx < dyDim.length) {
			for (int i=0; i < dyDim[idx]; i++) {
				idxs[idx] = i+1;
				setAll(dyDim,idxs,idx+1,src);
			}
		} else {
			((PicNAnyLength)src).intAt(idxs).moveTo(this.intAt(idxs));
		}
	}

	/**
	 * in ogni caso imposta len caratteri
	 *
	 */
	public boolean set(char[] value, boolean filling) {
		int bLen = value.length*2;
		// Resizes to two bytes per char, so nothing is padded or truncated and filling has no
		// effect.
		allocMemory(bLen);
		charToByte(value,getMemory(),0,bLen);
		return false;
	}

	public boolean set(byte[] src,int srcStart, int srcLen,boolean filling) {
		// The block takes exactly srcLen bytes, copied to position 0.
		allocMemory(srcLen);
		Factory.myArraycopy(src, srcStart, getMemory(), 0,srcLen);
		return false;
	}

	public void set(PicX px) {
    	set(px.toString(),false);
	}
	public void set(PicNAnyLength px) {
    	// Copies the whole current block of the other item.
    	byte[] src=px.getMemory();
		set(src,0,src.length,false);
	}

	public CobolVar moveTo(PicX dest){
		dest.set(toString());
		return this;
	}

	public String toString(){
		byte [] b =getMemory();
		// Decodes the whole block, since the item has no fixed offset or length.
		return  new String(byteToChar(b,0,b.length));
	}

	public int getLength(){
		return getMemory().length/2;
	}

	public String basicToString(){
		return toString();
   }

   public boolean stringByte(
		   CobolVar []src,
		   CobolVar[]delims,
		   boolean[]allLen,
		   NumericVar pointer) {
	   return super.string(src,delims,allLen,pointer);

   }

	protected void updateEnd(){
		// The item always starts at 0 in its own block, so updating the end only resets the
		// offset.
		this.curOffset=0;
	}

}
