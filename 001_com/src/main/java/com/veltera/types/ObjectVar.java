/*
 * Stores the int handle of a Java object in four bytes of a record buffer, so that a data item can
 * point at an object kept in the UserHandles table. Setting the value writes the handle in the
 * byte order that isBigEndian() reports, and reading rebuilds the int from the same four bytes.
 * The static helpers pass objects and handles straight to UserHandles, and free() releases the
 * stored handle before it zeroes the item.
 */
package com.veltera.types;

import com.veltera.rts.IObjectVar;
import com.veltera.rts.UserHandles;

/** 
 * Variable holding the handle of a Java object
 */
public class ObjectVar extends PicNativeBinary implements IObjectVar {
	public static final String rcsid = "$Id: ObjectVar.java,v 1.6 2009/04/16 13:14:37 devuser Exp $";
	private static final long serialVersionUID = 123L;

	public ObjectVar(CobolVar par, int offs, int[] dimSize, 
			int[] dim, String name) {
		// Four bytes, unsigned, nine integer digits and no decimals, in the same argument order
		// that Pic9Comp_5 uses for PicNativeBinary.
		super(par, offs, 4, false, 9, 0, dimSize, dim, name, false);
		lenInBytes = true;
	}
	
	public ObjectVar(byte[] mem, int offs, int[] dimSize, 
			int[] dim, String name) {
		super(mem, offs, 4, false, 9, 0, dimSize, dim, name, false);
		lenInBytes = true;
	}
	
	void updateMemory(byte[] mem, CobolNum cn) {
		// The cast keeps only the low 32 bits of the unscaled value.
		internalSet(mem, (int)cn.getUnscaledLong());
	}
	
	void updateMemory(byte[] mem) {
		internalSet(mem, (int)num().getUnscaledLong());
	}

	/**
	 * Example: handle 0x01020304 is written from curOffset as 01 02 03 04 when big-endian, and as
	 * 04 03 02 01 otherwise.
	 */
	private void internalSet(byte[] buf, int ref) {
		int start = curOffset;
		if (isBigEndian()) {
			buf[start++] = (byte)(ref >>> 24);
			buf[start++] = (byte)(ref >>> 16);
			buf[start++] = (byte)(ref >>> 8);
			buf[start] = (byte) ref;
		} else {
			buf[start++] = (byte)ref;
			buf[start++] = (byte)(ref >>> 8);
			buf[start++] = (byte)(ref >>> 16);
			buf[start] = (byte)(ref >>> 24);
		}
	}

	void updateCache(byte[] mem, CobolNum cn) {
		cn.set(getFromMem(mem), 0);
	}

	private int getFromMem(byte[] buf) {
		int result;
		int start = curOffset;
		if (isBigEndian()) {
			// Masking with 0xFF stops a byte such as 0x80 from sign-extending into the upper bits.
			result = (buf[start++] & 0xFF) << 24;
			result |= (buf[start++] & 0xFF) << 16;
			result |= (buf[start++] & 0xFF) << 8;
			result |= buf[start] & 0xFF;
		} else {
			result = buf[start++] & 0xFF;
			result |= (buf[start++] & 0xFF) << 8;
			result |= (buf[start++] & 0xFF) << 16;
			result |= (buf[start] & 0xFF) << 24;
		}
		return result;
	}

	/** 
	 *	Inserts the specified object in the table
	 */
	static int ssetId(Object obj) {
		return UserHandles.ssetId(obj);
	}

	/** 
	 * Gets the instance of the object with the given id
	 */
	static Object getId(int oi) {
		return UserHandles.getId(oi);
	}
	
	/**
	 * Frees this object
	 */
	public void free() {
		// The handle is read before set() clears the item, so swapping these two steps would free
		// handle 0 instead.
		UserHandles.free((int)getLong());
		set(0L, 0, false, false);
	}

	/**
	 * Frees an object
	 */
	static void free(int handle) {
		UserHandles.free(handle);
	}
	
	/**
	 * Frees an object
	 */
	static void free(Object obj) {
		UserHandles.free(obj);
	}
	
	public static void main(String argv[]) {
		// Each test variable has its own 4-byte buffer at offset 0 and no dimensions.
		new ObjectVar(new byte[4], 0, 
			null, null, 
			"pippo");
		
		ObjectVar[] ova = {
			new ObjectVar(new byte[4], 0, null, null, "pippo"),
			new ObjectVar(new byte[4], 0, null, null, "pippo"),
			new ObjectVar(new byte[4], 0, null, null, "pippo"),
			new ObjectVar(new byte[4], 0, null, null, "pippo"),
			new ObjectVar(new byte[4], 0, null, null, "pippo")
		};
		
		ova[0].setId("Jane ");
		ova[1].setId("Doe ");
		ova[2].setId("Main ");
		ova[3].setId("Street ");
		ova[4].setId("42");

		System.out.println("["+ova[0].getId() + ova[1].getId() + ova[2].getId() + ova[3].getId() + ova[4].getId() +"]");
		
	}
}
