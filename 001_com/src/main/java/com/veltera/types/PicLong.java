/*
 * Holds a binary numeric item as an eight-byte big-endian signed integer at curOffset, and keeps a
 * decimal copy of it in theValue. Sets change only that cached copy and mark the shared memory as
 * out of step with it. Arithmetic first reloads the cache from the bytes when another item was the
 * last to use the memory, so each operation starts from the current stored value. The byte order
 * lives only in internalSet and getLongFromMem, which subclasses override to change the layout.
 */
package com.veltera.types;

import com.veltera.rts.Factory;

public class PicLong extends NumericVar {

	public static final String rcsid =
		"$Id: PicLong.java,v 1.6 2009/04/16 13:14:37 devuser Exp $";


	//******************************************************************//
	//                       Instance Variables                         //
	//******************************************************************//

	CobolNum value;
	private static final long serialVersionUID = 123L;
	long u_max = 9223372036854775807L;

	//******************************************************************//
	//                       Constructors                               //
	//******************************************************************//

	public PicLong(
		byte[] mem, 
		int offs,
		int il, 
		int[] dimSize, 
		int[] dim, 
		String name, 
		boolean pComma) {
		
		super(mem,offs,bDigits(8,il,0),0,true,8,dimSize,dim,name,pComma);
	}

	public PicLong(
		CobolVar par, 
		int offs, 
		int il, 
		int[] dimSize,
		int[] dim,
		String name, 
		boolean pComma) {
		
		super(par,offs,bDigits(8,il,0),0,true,8,dimSize,dim,name,pComma);
	}


	int			   getAlphaBuffSize(){
		return XLEN[8]+1;
	}

	void		   updateMemory(byte[] mem, CobolNum cn){
		// Only the unscaled integer is stored; the scale is not written, and updateCache restores
		// it from decLen.
		internalSet(mem, cn.getUnscaledLong());
	}

	void		   updateMemory(byte[] mem){
		internalSet(mem, num().getUnscaledLong());
	}

	/**
	 * Stores the most significant byte first, so 1 becomes 00 00 00 00 00 00 00 01. A null buffer
	 * leaves nothing written.
	 */
	protected void internalSet(byte[] buf, long unscaled) {
		if (buf != null) {
			int start = curOffset;
			buf[start++] = (byte)(unscaled >>> 56);
			buf[start++] = (byte)(unscaled >>> 48);
			buf[start++] = (byte)(unscaled >>> 40);
			buf[start++] = (byte)(unscaled >>> 32);
			buf[start++] = (byte)(unscaled >>> 24);
			buf[start++] = (byte)(unscaled >>> 16);
			buf[start++] = (byte)(unscaled >>> 8);
			buf[start] = (byte)(unscaled);
		}
	}

	void		   updateCache(byte[] mem, CobolNum cn){
		// Rebuilds the cached number from the stored integer, with decLen as its scale; 12345 with
		// decLen 2 reads as 123.45.
		cn.set(getLongFromMem(mem),decLen);
	}

	public void defaultInitialize(){
		byte[] mem = getMemory();
		// All-zero bytes decode to the value 0 in this format.
		Factory.myFill(mem,curOffset,end,(byte)0);
	}

	protected long getLongFromMem(byte[] buf) {
		long unscaled;
		// Without a buffer, the value comes from the value field if it is set, and is zero
		// otherwise.
		if (buf != null) {
			int start = curOffset;
			unscaled  = ((long)buf[start++] & 0xFF) << 56;
			unscaled |= ((long)buf[start++] & 0xFF) << 48;
			unscaled |= ((long)buf[start++] & 0xFF) << 40;
			unscaled |= ((long)buf[start++] & 0xFF) << 32;
			unscaled |= ((long)buf[start++] & 0xFF) << 24;
			unscaled |= ((long)buf[start++] & 0xFF) << 16;
			unscaled |= ((long)buf[start++] & 0xFF) << 8;
			unscaled |= ((long)buf[start] & 0xFF);
		} else if (value != null) {
			unscaled = value.getUnscaledLong();
		} else {
			unscaled = 0l;
		}
		return unscaled;
	}
	
	public boolean set(long unscaled, int scale, boolean rounded,  boolean checkOverflow){
		// Only the cache changes here; setUnsync marks the memory as out of step with it. The
		// method always returns false.
		theValue.set(unscaled,scale);
		memory.setUnsync(this);
		return false;
	}

	public boolean set(CobolNum d, boolean rounded,  boolean checkOverflow){
		theValue.set(d,rounded);
		memory.setUnsync(this);
		return false;
	}

	public void	addToMe(long i){
		// Reloads the cache first when another item last used the shared memory, since the bytes
		// may no longer match the cached number.
		if (!memory.isLastUsed(this)){
			updateCache(memory.getMemory(this),theValue);
		}
		theValue.addToMe(i);
		memory.setUnsync(this);
	}

	public void	subFromMe(long i){
		// Follows the same order as addToMe: refresh if needed, update the cache, then mark the
		// memory out of step.
		if (!memory.isLastUsed(this)){
			updateCache(memory.getMemory(this),theValue);
		}
		theValue.subFromMe(i);
		memory.setUnsync(this);
	}

	public void	multiplyByMe(long i){
		if (!memory.isLastUsed(this)){
			updateCache(memory.getMemory(this),theValue);
		}
		theValue.multiplyByMe(i);
		memory.setUnsync(this);
	}

	public void	divideIntoMe(boolean checkdivbyzero, long i){
		if (!memory.isLastUsed(this)){
			updateCache(memory.getMemory(this),theValue);
		}
		theValue.divideIntoMe(checkdivbyzero,i);
		memory.setUnsync(this);
	}
}
