/*
 * Wraps another Chunk and checks positions and lengths before forwarding each call to it, throwing
 * IllegalArgumentException instead of letting an out-of-range access reach the wrapped chunk. Most
 * methods first call check or checkPos against this chunk's length and then delegate. Methods that
 * take a second chunk and check it cast that operand to ChunkRobust and check its range against
 * its own length; copies and fills then hand its inner chunk to the delegate. Slices are wrapped
 * again, so views keep being checked. A class-wide mode, read once from configuration, decides how
 * slice with a base chunk and a length treats a base shorter than requested.
 */
package com.cymevel.vcobol.memory.impl;

import com.veltera.rts.Config;
import com.cymevel.vcobol.api.VCobolRuntimeException;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigInteger;

/**
 * Any chunk passed as the operand of a method that checks that operand must itself be a
 * ChunkRobust, because those methods cast it; a plain Chunk there fails with ClassCastException
 * before any memory is touched.
 */
public class ChunkRobust implements Chunk {
	
	/**
	 * The wrapped chunk that performs every actual read and write; set only by the constructor,
	 * and read directly by other ChunkRobust instances when this one is the source operand of a
	 * copy or fill.
	 */
	private Chunk c;
	
	/**
	 * Configuration key read once during class initialization; when it is absent the default value
	 * unchecked is used.
	 */
	private static final String VCOBOL_RUNTIME_MEMORY_CHECKING_LINKAGE
	= ".runtime.memory.checking.linkage";
	
	/**
	 * Mode codes stored in linkageChecking; of all the methods, only slice(Chunk,int) consults
	 * them.
	 */
	private static final int VCOBOL_RUNTIME_MEMORY_CHECKING_LINKAGE_UNCHECKED = 0;
	private static final int VCOBOL_RUNTIME_MEMORY_CHECKING_LINKAGE_CORRECTING = 1;
	private static final int VCOBOL_RUNTIME_MEMORY_CHECKING_LINKAGE_FATAL = 2;
	
	/**
	 * Static, so every instance shares it; it is assigned only in the static block, so later
	 * changes to the property do not affect an already initialized class.
	 */
	private static int linkageChecking;
	
	static {
		// Only the exact strings correcting and fatal select those modes; any other value,
		// including a different case or extra spaces, falls back to unchecked.
		String s = Config.getProperty(VCOBOL_RUNTIME_MEMORY_CHECKING_LINKAGE, "unchecked");
		if(s.equals("correcting")) {
			linkageChecking = VCOBOL_RUNTIME_MEMORY_CHECKING_LINKAGE_CORRECTING;
		} else if(s.equals("fatal")) {
			linkageChecking = VCOBOL_RUNTIME_MEMORY_CHECKING_LINKAGE_FATAL;
		} else {
			linkageChecking = VCOBOL_RUNTIME_MEMORY_CHECKING_LINKAGE_UNCHECKED;
		}
	}

	/**
	 * No validation happens here; the given chunk's length becomes the bound for every later check
	 * on this wrapper.
	 */
	public ChunkRobust(Chunk c) {
		this.c = c;
	}
	
	@Override
	public int getLength() {
		return c.getLength();
	}

	@Override
	public Chunk slice(int p, int l) {
		// The requested view is checked against this chunk's bounds, and the result is wrapped
		// again so that accesses through it are bounded by the slice's own length.
		check(p, l);
		return new ChunkRobust(c.slice(p,l));
	}

	@Override
	public byte getByte(int p) {
		// Single-byte access needs only the position to lie in 0..getLength()-1.
		checkPos(p);
		return c.getByte(p);
	}
	
	@Override
	public void putByte(int p, byte v) {
		checkPos(p);
		c.putByte(p,v);
	}

	@Override
	public void fill2(int p, byte v) {
		// Fixed-width fills check exactly the number of bytes named; on a 10-byte chunk, fill8 at
		// 3 would end at 10 and throws, while at 2 it ends at 9 and passes.
		check(p, 2);
		c.fill2(p,v);
	}

	@Override
	public void fill3(int p, byte v) {
		check(p, 3);
		c.fill3(p,v);
	}

	@Override
	public void fill4(int p, byte v) {
		check(p, 4);
		c.fill4(p,v);
	}

	@Override
	public void fill5(int p, byte v) {
		check(p, 5);
		c.fill5(p,v);
	}

	@Override
	public void fill6(int p, byte v) {
		check(p, 6);
		c.fill6(p,v);
	}

	@Override
	public void fill7(int p, byte v) {
		check(p, 7);
		c.fill7(p,v);
	}

	@Override
	public void fill8(int p, byte v) {
		check(p, 8);
		c.fill8(p,v);
	}

	@Override
	public void fillLarge(int p, int l, byte v) {
		// Variable-width fills check the caller's l as given; a negative l is rejected by check.
		check(p, l);
		c.fillLarge(p,l,v);
	}

	@Override
	public void fillSmall(int p, int l, byte v) {
		check(p, l);
		c.fillSmall(p,l,v);
	}
	
	/**
	 * Validates that p..p+l-1 lies inside this chunk. The start is tested first through checkPos,
	 * so even a zero length needs a valid p, and on an empty chunk every call throws. With length
	 * 10, p=7 and l=3 give endPos 9 and pass, while p=7 and l=4 give endPos 10 and throw.
	 */
	private void check(int p, int l) {
		checkPos(p);
		int endPos = p+l-1;
		if(l < 0 || endPos > getLength()-1) {
			throw new IllegalArgumentException("Bad position,length: "+p+","+l);
		}
	}

	private void alignCheck(int p, int m) {
		//make sure the data is aligned as well as present
		checkPos(p);
		// checkPos has already rejected a negative p, so the remainder is never negative; with
		// m=8, p=16 passes and p=12 leaves 4 and throws.
		if((p%m)!=0) {
			throw new IllegalArgumentException("Invalid attempt to access unaligned data as aligned");
		}
	}

	private void checkPos(int p) {
		// The upper bound is read through getLength from the wrapped chunk on each call, not
		// cached in this object.
		if(p < 0 || p > getLength()-1) {
			throw new IllegalArgumentException("Bad position "+p);
		}
	}

	@Override
	public void copyMedium(int p, Chunk oc, int op, int l) {

		check(p,l);
		// The source range is checked against the source's own length, and its inner chunk, not
		// the wrapper, is what the delegate receives.
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,l);
		c.copyMedium(p,ocr.c,op,l);
	}

	@Override
	public void copyLarge(int p, Chunk oc, int op, int l) {

		check(p,l);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,l);
		c.copyLarge(p,ocr.c,op,l);
	}

	@Override
	public void copy1(int p, Chunk oc, int op) {

		// Each fixed-width copy checks the same byte count on both sides, here one byte at p and
		// one at op.
		check(p,1);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,1);
		c.copy1(p,ocr.c,op);
	}

	@Override
	public void copy2(int p, Chunk oc, int op) {

		check(p,2);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,2);
		c.copy2(p,ocr.c,op);
	}

	@Override
	public void copy3(int p, Chunk oc, int op) {

		check(p,3);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,3);
		c.copy3(p,ocr.c,op);
	}

	@Override
	public void copy4(int p, Chunk oc, int op) {

		check(p,4);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,4);
		c.copy4(p,ocr.c,op);
	}

	@Override
	public void copy5(int p, Chunk oc, int op) {

		check(p,5);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,5);
		c.copy5(p,ocr.c,op);
	}

	@Override
	public void copy6(int p, Chunk oc, int op) {

		check(p,6);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,6);
		c.copy6(p,ocr.c,op);
	}

	@Override
	public void copy7(int p, Chunk oc, int op) {

		check(p,7);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,7);
		c.copy7(p,ocr.c,op);
	}

	@Override
	public void copy8(int p, Chunk oc, int op) {

		check(p,8);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,8);
		c.copy8(p,ocr.c,op);
	}

	@Override
	public void putByteArray(int p, int l, byte[] b) {
		// Only the destination range is checked here; the array's own length is not compared with
		// l.
		check(p,l);
		c.putByteArray(p,l,b);
	}

	@Override
	public void fillRepeat(int p, int l, Chunk oc, int op, int ol) {
		// The destination and pattern ranges are checked separately, so l and ol need not match;
		// l=10 with ol=3 is accepted when both ranges fit.
		check(p,l);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op, ol);
		c.fillRepeat(p, l, ocr.c, op, ol);
	}

	@Override
	public long getBaseAddress() {
		// Forwarded without any check.
		return c.getBaseAddress();
	}

	@Override
	public void put_BigInteger_DU(int p, int d, BigInteger v) {
		// d is checked as a byte count starting at p, the same way the other forms check l.
		check(p,d);
		c.put_BigInteger_DU(p, d, v);
	}

	@Override
	public void put_Int_DU(int p, int d, int v) {
		check(p,d);
		c.put_Int_DU(p, d, v);
	}

	@Override
	public void put_Long_DU(int p, int d, long v) {
		check(p,d);
		c.put_Long_DU(p, d, v);
	}

	@Override
	public void put_Int_DSITA(int p, int l, int v) {
		// The encode and decode forms from here on check only the byte range p..p+l-1; the value
		// itself is not examined here.
		check(p,l);
		c.put_Int_DSITA(p, l, v);
	}

	@Override
	public void put_Int_DSITI(int p, int l, int v) {
		check(p,l);
		c.put_Int_DSITI(p, l, v);
	}

	@Override
	public void put_Int_DSITM(int p, int l, int v) {
		check(p,l);
		c.put_Int_DSITM(p, l, v);
	}

	@Override
	public void put_Long_DSITA(int p, int l, long v) {
		check(p,l);
		c.put_Long_DSITA(p, l, v);
	}

	@Override
	public void put_Long_DSITI(int p, int l, long v) {
		check(p,l);
		c.put_Long_DSITI(p, l, v);
	}

	@Override
	public void put_Long_DSITM(int p, int l, long v) {
		check(p,l);
		c.put_Long_DSITM(p, l, v);
	}

	@Override
	public void put_BigInteger_DSITA(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_DSITA(p, l, v);
	}

	@Override
	public void put_BigInteger_DSITI(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_DSITI(p, l, v);
	}

	@Override
	public void put_BigInteger_DSITM(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_DSITM(p, l, v);
	}

	@Override
	public void put_Int_DSILA(int p, int l, int v) {
		check(p,l);
		c.put_Int_DSILA(p, l, v);
	}

	@Override
	public void put_Int_DSILI(int p, int l, int v) {
		check(p,l);
		c.put_Int_DSILI(p, l, v);
	}

	@Override
	public void put_Int_DSILM(int p, int l, int v) {
		check(p,l);
		c.put_Int_DSILM(p, l, v);
	}

	@Override
	public void put_Long_DSILA(int p, int l, long v) {
		check(p,l);
		c.put_Long_DSILA(p, l, v);
	}

	@Override
	public void put_Long_DSILI(int p, int l, long v) {
		check(p,l);
		c.put_Long_DSILI(p, l, v);
	}

	@Override
	public void put_Long_DSILM(int p, int l, long v) {
		check(p,l);
		c.put_Long_DSILM(p, l, v);
	}

	@Override
	public void put_BigInteger_DSILA(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_DSILA(p, l, v);
	}

	@Override
	public void put_BigInteger_DSILI(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_DSILI(p, l, v);
	}

	@Override
	public void put_BigInteger_DSILM(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_DSILM(p, l, v);
	}

	@Override
	public int get_DU_Int(int p, int l) {
		// Reads check the same range as writes, so a length that would be refused for a put is
		// refused for the matching get.
		check(p,l);
		return c.get_DU_Int(p, l);
	}

	@Override
	public long get_DU_Long(int p, int l) {
		check(p,l);
		return c.get_DU_Long(p, l);
	}

	@Override
	public BigInteger get_DU_BigInteger(int p, int l) {
		check(p,l);
		return c.get_DU_BigInteger(p, l);
	}

	@Override
	public int get_DSITA_Int(int p, int l) {
		check(p,l);
		return c.get_DSITA_Int(p, l);
	}

	@Override
	public int get_DSITI_Int(int p, int l) {
		check(p,l);
		return c.get_DSITI_Int(p, l);
	}

	@Override
	public int get_DSITM_Int(int p, int l) {
		check(p,l);
		return c.get_DSITM_Int(p, l);
	}

	@Override
	public long get_DSITA_Long(int p, int l) {
		check(p,l);
		return c.get_DSITA_Long(p, l);
	}

	@Override
	public long get_DSITI_Long(int p, int l) {
		check(p,l);
		return c.get_DSITI_Long(p, l);
	}

	@Override
	public long get_DSITM_Long(int p, int l) {
		check(p,l);
		return c.get_DSITM_Long(p, l);
	}

	@Override
	public BigInteger get_DSITA_BigInteger(int p, int l) {
		check(p,l);
		return c.get_DSITA_BigInteger(p, l);
	}

	@Override
	public BigInteger get_DSITI_BigInteger(int p, int l) {
		check(p,l);
		return c.get_DSITI_BigInteger(p, l);
	}

	@Override
	public BigInteger get_DSITM_BigInteger(int p, int l) {
		check(p,l);
		return c.get_DSITM_BigInteger(p, l);
	}

	@Override
	public int get_DSILA_Int(int p, int l) {
		check(p,l);
		return c.get_DSILA_Int(p, l);
	}

	@Override
	public int get_DSILI_Int(int p, int l) {
		check(p,l);
		return c.get_DSILI_Int(p, l);
	}

	@Override
	public int get_DSILM_Int(int p, int l) {
		check(p,l);
		return c.get_DSILM_Int(p, l);
	}

	@Override
	public long get_DSILA_Long(int p, int l) {
		check(p,l);
		return c.get_DSILA_Long(p, l);
	}

	@Override
	public long get_DSILI_Long(int p, int l) {
		check(p,l);
		return c.get_DSILI_Long(p, l);
	}

	@Override
	public long get_DSILM_Long(int p, int l) {
		check(p,l);
		return c.get_DSILM_Long(p, l);
	}

	@Override
	public BigInteger get_DSILA_BigInteger(int p, int l) {
		check(p,l);
		return c.get_DSILA_BigInteger(p, l);
	}

	@Override
	public BigInteger get_DSILI_BigInteger(int p, int l) {
		check(p,l);
		return c.get_DSILI_BigInteger(p, l);
	}

	@Override
	public BigInteger get_DSILM_BigInteger(int p, int l) {
		check(p,l);
		return c.get_DSILM_BigInteger(p, l);
	}
	
	@Override
	public void put_Int_C4S(int p, int l, int v) {
		check(p,l);
		// Besides the bounds check, the length is capped per form: 4 bytes for C4S and C5S ints, 8
		// for C4S and C5S longs, and 3 and 7 for the C4U and C5U int and long stores. So l=4
		// passes here but put_Int_C4U rejects it.
		if(l > 4) {
			throw new IllegalArgumentException("bad length for storing int");
		}
		c.put_Int_C4S(p, l, v);
	}

	@Override
	public void put_Long_C4S(int p, int l, long v) {
		check(p,l);
		if(l > 8) {
			throw new IllegalArgumentException("bad length for storing long");
		}
		c.put_Long_C4S(p, l, v);
	}

	@Override
	public void put_Int_C4U(int p, int l, int v) {
		check(p,l);
		if(l > 3) {
			throw new IllegalArgumentException("bad length for storing int");
		}
		c.put_Int_C4U(p, l, v);
	}

	@Override
	public void put_Long_C4U(int p, int l, long v) {
		check(p,l);
		if(l > 7) {
			throw new IllegalArgumentException("bad length for storing long");
		}
		c.put_Long_C4U(p, l, v);
	}

	@Override
	public void put_Long_C4U4(int p, long v) {
		// Fixed-width forms check exactly 4 or 8 bytes regardless of any length argument.
		check(p,4);
		c.put_Long_C4U4(p, v);
	}

	@Override
	public void put_Long_C4U4_Aligned(int p, long v) {
		check(p,4);
		// The _Aligned variants also require p to be a multiple of the width; p=6 with width 4 is
		// rejected even when bytes 6..9 are in range.
		alignCheck(p,4);
		c.put_Long_C4U4_Aligned(p, v);
	}

	@Override
	public int get_C4S_Int(int p, int l) {
		check(p,l);
		if(l > 4) {
			throw new IllegalArgumentException("bad length for loading int");
		}
		return c.get_C4S_Int(p, l);
	}

	@Override
	public int get_C4U_Int(int p, int l) {
		check(p,l);
		if(l > 3) {
			throw new IllegalArgumentException("bad length for loading int");
		}
		return c.get_C4U_Int(p, l);
	}

	@Override
	public long get_C4S_Long(int p, int l) {
		check(p,l);
		if(l > 8) {
			throw new IllegalArgumentException("bad length for loading long");
		}
		return c.get_C4S_Long(p, l);
	}

	@Override
	public long get_C4U_Long(int p, int l) {
		check(p,l);
		if(l > 7) {
			throw new IllegalArgumentException("bad length for loading long");
		}
		return c.get_C4U_Long(p, l);
	}

	/**
	 * As with the other BigInteger forms, lengths up to 16 bytes pass.
	 */
	@Override
	public void put_BigInteger_C4S(int p, int l, BigInteger v) {
		check(p,l);
		if(l > 16) {
			throw new IllegalArgumentException("bad length for storing BigInteger");
		}
		c.put_BigInteger_C4S(p, l, v);
	}

	@Override
	public void put_BigInteger_C4U(int p, int l, BigInteger v) {
		check(p,l);
		if(l > 16) {
			throw new IllegalArgumentException("bad length for storing BigInteger: "+l);
		}
		c.put_BigInteger_C4U(p, l, v);
	}

	@Override
	public BigInteger get_C4S_BigInteger(int p, int l) {
		check(p,l);
		if(l > 16) {
			throw new IllegalArgumentException("bad length for loading BigInteger");
		}
		return c.get_C4S_BigInteger(p, l);
	}

	@Override
	public BigInteger get_C4U_BigInteger(int p, int l) {
		check(p,l);
		if(l > 16) {
			throw new IllegalArgumentException("bad length for loading BigInteger");
		}
		return c.get_C4U_BigInteger(p, l);
	}

	@Override
	public BigInteger get_C4U8_BigInteger(int p) {
		check(p,8);
		return c.get_C4U8_BigInteger(p);
	}

	@Override
	public BigInteger get_C4U8_BigInteger_Aligned(int p) {
		check(p,8);
		// Same rule with width 8: p=8 passes, while p=4 throws even though the range fits.
		alignCheck(p,8);
		return c.get_C4U8_BigInteger_Aligned(p);
	}

	@Override
	public void put_Int_C5S(int p, int l, int v) {
		check(p,l);
		if(l > 4) {
			throw new IllegalArgumentException("bad length for storing int");
		}
		c.put_Int_C5S(p, l, v);
	}

	@Override
	public void put_Long_C5S(int p, int l, long v) {
		check(p,l);
		if(l > 8) {
			throw new IllegalArgumentException("bad length for storing long");
		}
		c.put_Long_C5S(p, l, v);
	}

	@Override
	public void put_Int_C5U(int p, int l, int v) {
		check(p,l);
		if(l > 3) {
			throw new IllegalArgumentException("bad length for storing int");
		}
		c.put_Int_C5U(p, l, v);
	}

	@Override
	public void put_Long_C5U(int p, int l, long v) {
		check(p,l);
		if(l > 7) {
			throw new IllegalArgumentException("bad length for storing long");
		}
		c.put_Long_C5U(p, l, v);
	}

	@Override
	public int get_C5S_Int(int p, int l) {
		check(p,l);
		if(l > 4) {
			throw new IllegalArgumentException("bad length for loading int");
		}
		return c.get_C5S_Int(p, l);
	}

	@Override
	public int get_C5U_Int(int p, int l) {
		check(p,l);
		if(l > 3) {
			throw new IllegalArgumentException("bad length for loading int");
		}
		return c.get_C5U_Int(p, l);
	}

	@Override
	public long get_C5S_Long(int p, int l) {
		check(p,l);
		if(l > 8) {
			throw new IllegalArgumentException("bad length for loading long");
		}
		return c.get_C5S_Long(p, l);
	}

	@Override
	public long get_C5U_Long(int p, int l) {
		check(p,l);
		if(l > 8) {
			throw new IllegalArgumentException("bad length for loading long");
		}
		return c.get_C5U_Long(p, l);
	}

	@Override
	public void put_BigInteger_C5S(int p, int l, BigInteger v) {
		check(p,l);
		if(l > 16) {
			throw new IllegalArgumentException("bad length for storing BigInteger");
		}
		c.put_BigInteger_C5S(p, l, v);
	}

	@Override
	public void put_BigInteger_C5U(int p, int l, BigInteger v) {
		check(p,l);
		if(l > 16) {
			throw new IllegalArgumentException("bad length for storing BigInteger");
		}
		c.put_BigInteger_C5U(p, l, v);		
	}

	@Override
	public BigInteger get_C5S_BigInteger(int p, int l) {
		check(p,l);
		if(l > 16) {
			throw new IllegalArgumentException("bad length for loading BigInteger");
		}
		return c.get_C5S_BigInteger(p, l);
	}

	@Override
	public BigInteger get_C5U_BigInteger(int p, int l) {
		check(p,l);
		if(l > 16) {
			throw new IllegalArgumentException("bad length for loading BigInteger");
		}
		return c.get_C5U_BigInteger(p, l);
	}

	@Override
	public int get_C4S4_Int(int p) {
		check(p,4);
		return c.get_C4S4_Int(p);
	}

	@Override
	public int get_C4S4_Int_Aligned(int p) {
		check(p,4);
		alignCheck(p,4);
		return c.get_C4S4_Int_Aligned(p);
	}

	@Override
	public void put_Int_C4S4(int p, int v) {
		check(p,4);
		c.put_Int_C4S4(p, v);
	}

	@Override
	public void put_Int_C4S4_Aligned(int p, int v) {
		check(p,4);
		alignCheck(p,4);
		c.put_Int_C4S4_Aligned(p, v);
	}

	@Override
	public long get_C4S8_Long(int p) {
		check(p,8);
		return c.get_C4S8_Long(p);
	}

	@Override
	public long get_C4S8_Long_Aligned(int p) {
		check(p,8);
		alignCheck(p,8);
		return c.get_C4S8_Long_Aligned(p);
	}

	@Override
	public void put_Long_C4S8(int p, long v) {
		check(p,8);
		c.put_Long_C4S8(p, v);
	}

	@Override
	public void put_Int_PU(int p, int l, int v) {
		// The PU, PSA and PSI forms check only that l bytes from p fit; unlike the C4 and C5
		// forms, no upper cap on l is applied here.
		check(p,l);
		c.put_Int_PU(p, l, v);
	}

	@Override
	public void put_Int_PSA(int p, int l, int v) {
		check(p,l);
		c.put_Int_PSA(p, l, v);
	}

	@Override
	public void put_Int_PSI(int p, int l, int v) {
		check(p,l);
		c.put_Int_PSI(p, l, v);
	}

	@Override
	public int get_PU_Int(int p, int l) {
		check(p,l);
		return c.get_PU_Int(p, l);
	}

	@Override
	public int get_PSI_Int(int p, int l) {
		check(p,l);
		return c.get_PSI_Int(p, l);
	}

	@Override
	public int get_PSA_Int(int p, int l) {
		check(p,l);
		return c.get_PSA_Int(p, l);
	}

	@Override
	public void put_Long_PU(int p, int l, long v) {
		check(p,l);
		c.put_Long_PU(p, l, v);
	}

	@Override
	public void put_Long_PSA(int p, int l, long v) {
		check(p,l);
		c.put_Long_PSA(p, l, v);
	}

	@Override
	public void put_Long_PSI(int p, int l, long v) {
		check(p,l);
		c.put_Long_PSI(p, l, v);
	}

	@Override
	public long get_PU_Long(int p, int l) {
		check(p,l);
		return c.get_PU_Long(p, l);
	}

	@Override
	public long get_PSI_Long(int p, int l) {
		check(p,l);
		return c.get_PSI_Long(p, l);
	}

	@Override
	public long get_PSA_Long(int p, int l) {
		check(p,l);
		return c.get_PSA_Long(p, l);
	}

	@Override
	public void put_BigInteger_PU(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_PU(p, l, v);
	}

	@Override
	public void put_BigInteger_PSA(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_PSA(p, l, v);
	}

	@Override
	public void put_BigInteger_PSI(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_PSI(p, l, v);
	}

	@Override
	public BigInteger get_PU_BigInteger(int p, int l) {
		check(p,l);
		return c.get_PU_BigInteger(p, l);
	}

	@Override
	public BigInteger get_PSI_BigInteger(int p, int l) {
		check(p,l);
		return c.get_PSI_BigInteger(p, l);
	}

	@Override
	public BigInteger get_PSA_BigInteger(int p, int l) {
		check(p,l);
		return c.get_PSA_BigInteger(p, l);
	}

	@Override
	public void putIntArray(int p, int[] b) {
		// The byte range is the array length times 4, so three ints at p=0 need a chunk of at
		// least 12 bytes. An empty array still requires p itself to be valid, and a null array
		// fails with NullPointerException on b.length before any check.
		check(p,b.length*4);
		c.putIntArray(p, b);		
	}

	@Override
	public void putLongArray(int p, long[] b) {
		// Eight bytes per element; two longs at p=4 need bytes 4..19.
		check(p,b.length*8);
		c.putLongArray(p, b);		
	}

	@Override
	public void put_Float_C1S(int p, float v) {
		// Four bytes, the size of a Java float.
		check(p,4);
		c.put_Float_C1S(p, v);		
	}

	@Override
	public float get_C1S_Float(int p) {
		check(p,4);
		return c.get_C1S_Float(p);		
	}

	@Override
	public void put_Double_C2S(int p, double v) {
		// Eight bytes, the size of a Java double.
		check(p,8);
		c.put_Double_C2S(p, v);		
	}

	@Override
	public double get_C2S_Double(int p) {
		check(p,8);
		return c.get_C2S_Double(p);		
	}

	@Override
	public void clearSign_DUA(int p) {
		// The sign operations check only the single position p, not a field length.
		checkPos(p);
		c.clearSign_DUA(p);
	}

	@Override
	public void clearSign_DUI(int p) {
		checkPos(p);
		c.clearSign_DUI(p);
	}

	@Override
	public void clearSign_DUM(int p) {
		checkPos(p);
		c.clearSign_DUM(p);
	}

	@Override
	public void put_BigInteger_C4S8(int p, BigInteger v) {
		check(p,8);
		c.put_BigInteger_C4S8(p, v);
	}

	@Override
	public void put_BigInteger_C4U8(int p, BigInteger v) {
		check(p,8);
		c.put_BigInteger_C4U8(p, v);
	}

	@Override
	public void put_BigInteger_C4U8_Aligned(int p, BigInteger v) {
		check(p,8);
		alignCheck(p,8);
		c.put_BigInteger_C4U8_Aligned(p, v);
		
	}

	@Override
	public BigInteger get_C4S8_BigInteger(int p) {
		check(p,8);
		return c.get_C4S8_BigInteger(p);
	}

	@Override
	public void fillMedium(int p, int l, byte v) {
		check(p,l);
		c.fillMedium(p, l, v);		
	}

	@Override
	public void put_Int_DSST(int p, int l, int v) {
		// The DSST and DSSL forms, both put and get, check only the p..p+l-1 range.
		check(p,l);
		c.put_Int_DSST(p, l, v);

	}

	@Override
	public void put_Long_DSST(int p, int l, long v) {
		check(p,l);
		c.put_Long_DSST(p, l, v);

	}

	@Override
	public void put_BigInteger_DSST(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_DSST(p, l, v);

	}

	@Override
	public void put_Int_DSSL(int p, int l, int v) {
		check(p,l);
		c.put_Int_DSSL(p, l, v);

	}

	@Override
	public void put_Long_DSSL(int p, int l, long v) {
		check(p,l);
		c.put_Long_DSSL(p, l, v);

	}

	@Override
	public void put_BigInteger_DSSL(int p, int l, BigInteger v) {
		check(p,l);
		c.put_BigInteger_DSSL(p, l, v);

	}

	@Override
	public int get_DSST_Int(int p, int l) {
		check(p,l);
		return c.get_DSST_Int(p, l);
	}

	@Override
	public long get_DSST_Long(int p, int l) {
		check(p,l);
		return c.get_DSST_Long(p, l);
	}

	@Override
	public BigInteger get_DSST_BigInteger(int p, int l) {
		check(p,l);
		return c.get_DSST_BigInteger(p, l);
	}

	@Override
	public int get_DSSL_Int(int p, int l) {
		check(p,l);
		return c.get_DSSL_Int(p, l);
	}

	@Override
	public long get_DSSL_Long(int p, int l) {
		check(p,l);
		return c.get_DSSL_Long(p, l);
	}

	@Override
	public BigInteger get_DSSL_BigInteger(int p, int l) {
		check(p,l);
		return c.get_DSSL_BigInteger(p, l);
	}

	@Override
	public void add_DU_DU(int p, int l, Chunk oc, int op, int ol) {
		check(p,l);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,ol);
		// Unlike the copy methods, this passes the wrapper oc itself to the delegate rather than
		// its inner chunk; the operand's range is still checked first.
		c.add_DU_DU(p, l, oc, op, ol);
	}

	@Override
	public int compareAlphaNum(int p, Chunk oc, int op, int l) {
		check(p,l);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,l);
		// Also passes oc unchanged after checking it.
		return c.compareAlphaNum(p, oc, op, l);
	}

	@Override
	public int compareAlphaNum(int p, int l, Chunk oc, int op, int ol) {
		check(p,l);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,ol);
		return c.compareAlphaNum(p, l, oc, op, ol);
	}

	@Override
	public int compareAlphaNumRightAll(int p, int l, Chunk oc, int op, int ol) {
		check(p,l);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,ol);
		return c.compareAlphaNumRightAll(p, l, oc, op, ol);
	}

	@Override
	public int compareAlphaNumLeftAll(int p, int l, Chunk oc, int op, int ol) {
		check(p,l);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,ol);
		return c.compareAlphaNumLeftAll(p, l, oc, op, ol);
	}

	@Override
	public int compareAlphaNumAllByte(int p, int l, byte rightByte) {
		// Only this chunk's range is checked; the other operand is a single byte value.
		check(p,l);
		return c.compareAlphaNumAllByte(p, l, rightByte);
	}

	@Override
	public int compareAlphaNumLeftAllRightAll(int p, int l, Chunk oc, int op,int ol) {
		check(p,l);
		ChunkRobust ocr = (ChunkRobust)oc;
		ocr.check(op,ol);
		return c.compareAlphaNumLeftAllRightAll(p, l, oc, op, ol);
	}

	@Override
	public void put_Long_C4S4(int p, long v) {
		check(p,4);
		c.put_Long_C4S4(p, v);
	}

	@Override
	public void put_Long_C4S4_Aligned(int p, long v) {
		check(p,4);
		// Width 4 here: p must be in range for 4 bytes and divisible by 4.
		alignCheck(p,4);
		c.put_Long_C4S4_Aligned(p, v);
	}

	@Override
	public long get_C4S4_Long(int p) {
		check(p,4);
		return c.get_C4S4_Long(p);
	}

	@Override
	public long get_C4U4_Long_Aligned(int p) {
		check(p,4);
		alignCheck(p,4);
		return c.get_C4U4_Long_Aligned(p);
	}

	@Override
	public long get_C4U4_Long(int p) {
		check(p,4);
		return c.get_C4U4_Long(p);
	}

	@Override
	public long get_C4S4_Long_Aligned(int p) {
		check(p,4);
		alignCheck(p,4);
		return c.get_C4S4_Long_Aligned(p);
	}

	@Override
	public void put_Long_C4S8_Aligned(int p, long v) {
		check(p,8);
		alignCheck(p,8);
		c.put_Long_C4S8_Aligned(p, v);
	}

	@Override
	public void slice(Chunk baseChunk, int p, int l) {
		// No range check is made on p or l; the base must be a ChunkRobust, and its inner chunk is
		// what the delegate slices.
		c.slice(((ChunkRobust)baseChunk).c, p, l);
	}

	@Override
	public void makeNull() {
		// Forwarded without checking; isNull likewise reports the wrapped chunk's state.
		c.makeNull();
	}

	@Override
	public void slice(Chunk baseChunk, int length) {

		// A negative length is rejected in every mode, before the mode is consulted.
		if (length < 0) {
			throw new IllegalArgumentException("Bad length: "+length);
		}
		
		final int newLength;
		
		// a linkage item shorter than expected is either clipped or rejected, depending on configuration
		if (linkageChecking == VCOBOL_RUNTIME_MEMORY_CHECKING_LINKAGE_CORRECTING) {
			// A 20-byte base with length 30 yields a 20-byte view; with length 12 the view stays
			// 12 bytes.
			newLength = Math.min(baseChunk.getLength(), length);
		} else if (linkageChecking == VCOBOL_RUNTIME_MEMORY_CHECKING_LINKAGE_FATAL) {
			// In fatal mode the same 30-versus-20 case throws VCobolRuntimeException rather than
			// the IllegalArgumentException used by the range checks.
			if (baseChunk.getLength() < length) {
				throw new VCobolRuntimeException("Program was passed unexpectedly short linkage item");
			}
			newLength = length;
		} else {
			// Unchecked mode passes the requested length through even when it exceeds the base
			// chunk's length.
			newLength = length;
		}
		// The cast comes after the mode logic, so the base's length is compared first, and a base
		// that is not a ChunkRobust then fails with ClassCastException.
		c.slice(((ChunkRobust)baseChunk).c, newLength);
	}

	@Override
	public byte[] getAsByteArray(int p, int l) {
		// The requested range is checked before the bytes are copied out.
		check(p,l);
		return c.getAsByteArray(p, l);
	}

	@Override
	public boolean isNull() {
		return c.isNull();
	}

	@Override
	public int compareAlphaNum(int p, Chunk oc, int op, int l, int[] collatingSequence) {
		// The collating-sequence overloads forward with no range check on either chunk and pass oc
		// unchanged.
		return c.compareAlphaNum(p, oc, op, l, collatingSequence);
	}

	@Override
	public int compareAlphaNum(int p, int l, Chunk oc, int op, int ol, int[] collatingSequence) {
		return c.compareAlphaNum(p, l, oc, op, ol, collatingSequence);
	}

	@Override
	public int compareAlphaNumRightAll(int p, int l, Chunk oc, int op, int ol, int[] collatingSequence) {
		return c.compareAlphaNumRightAll(p, l, oc, op, ol, collatingSequence);
	}

	@Override
	public int compareAlphaNumLeftAll(int p, int l, Chunk oc, int op, int ol, int[] collatingSequence) {
		return c.compareAlphaNumLeftAll(p, l, oc, op, ol, collatingSequence);
	}

	@Override
	public int compareAlphaNumAllByte(int p, int l, byte otherByte, int[] collatingSequence) {
		return c.compareAlphaNumAllByte(p, l, otherByte, collatingSequence);
	}

	@Override
	public int compareAlphaNumLeftAllRightAll(int p, int l, Chunk oc, int op, int ol, int[] collatingSequence) {
		return c.compareAlphaNumLeftAllRightAll(p, l, oc, op, ol, collatingSequence);
	}

	@Override
	public void fixSign_PSI(int p) {
		// Like clearSign, this checks only the single position p.
		checkPos(p);
		c.fixSign_PSI(p);
	}

	@Override
	public void fixSign_PU(int p) {
		checkPos(p);
		c.fixSign_PU(p);
	}
}
