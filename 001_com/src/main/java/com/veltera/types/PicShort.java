/*
 * Stores a signed 16-bit binary number in two bytes, high byte first, with theValue as the cached
 * value. Writes and arithmetic update theValue and mark memory stale; updateMemory writes the low
 * 16 bits, and updateCache reads the bytes back as a sign-extended short. PicShortLE reverses the
 * byte order by overriding internalSet and getLongFromMem.
 */
package com.veltera.types;

import com.veltera.rts.Factory;

public class PicShort extends NumericVar {
	public static final String rcsid = "$Id: PicShort.java,v 1.6 2009/04/16 13:14:37 devuser Exp $";

	private static final long serialVersionUID = 123;

	public PicShort( byte[] mem, int offs, int il, int[] dimSize, int[] dim, String name, boolean pComma ) {
	    super( mem, offs, bDigits( 2, il, 0 ), 0, true, 2, dimSize, dim, name, pComma );
	}

	public PicShort( CobolVar par, int offs, int il, int[] dimSize, int[] dim, String name, boolean pComma ) {
	    super( par, offs, bDigits( 2, il, 0 ), 0, true, 2, dimSize, dim, name, pComma );
	}

	int getAlphaBuffSize() {
		return XLEN[ 2 ] + 1;
	}

	void updateMemory( byte[] mem, CobolNum cn ) {
	    internalSet( mem, cn.getUnscaledLong() );
	}

	void updateMemory( byte[] mem ) {
	    internalSet( mem, num().getUnscaledLong() );
	}

	/**
	 * 300 (0x012C) is written as 0x01 then 0x2C; bits above the low 16 are dropped.
	 */
	protected void internalSet( byte[] buf, long unscaled ) {
	
	    int start = curOffset;
	    buf[ start++ ] = ( byte )( unscaled >>> 8 );
	    buf[ start ] = ( byte )unscaled;
	}

	void updateCache( byte[] mem, CobolNum cn ) {
	    cn.set( getLongFromMem( mem ), decLen );
	}
    
	public void defaultInitialize() {
	    byte[] mem = getMemory();
	    Factory.myFill( mem, curOffset, end, ( byte )0 );
	}
    
	/**
	 * Each byte is masked before shifting, and the cast to short restores the sign, so 0xFF, 0xFE
	 * reads as -2.
	 */
	protected long getLongFromMem( byte[] buf ) {
	    int start = curOffset;
	    short unscaled = ( short )( ( buf[ start++ ] & 0x0ff ) << 8 );
    
	    unscaled = ( short )( unscaled | ( buf[ start ] & 0x0ff ) );
	    return ( long )unscaled;
	}

	/**
	 * checkOverflow is not consulted, and the result is false either way.
	 */
	public boolean set( long unscaled, int scale, boolean rounded, boolean checkOverflow ) {
	    // The value is reduced to an integer at its scale, then cut to a short.
	    theValue.set( unscaled, scale, rounded );
	    theValue.set( theValue.shortValue( rounded ), 0 );
	    memory.setUnsync( this );
	    return false;
	}
    
	public boolean set( CobolNum d, boolean rounded, boolean checkOverflow ) {
	    theValue.set( d.shortValue( rounded ), 0 );
	    memory.setUnsync( this );
	    return false;
	}
    
	/**
	 * Each arithmetic step first reloads theValue when memory is not marked as last used by this
	 * field, then applies the operand cut to 16 bits, so 70000 acts as 4464.
	 */
	public void addToMe( long i ) {

	    if( ! memory.isLastUsed( this ) )
	        updateCache( memory.getMemory( this ), theValue );
    
	    theValue.addToMe( ( short )i );
	    memory.setUnsync( this );
	}

	public void subFromMe( long i ) {
	    if( ! memory.isLastUsed( this ) )
	        updateCache( memory.getMemory( this ), theValue );

	    theValue.subFromMe( ( short )i );
	    memory.setUnsync( this );
	}


	public void multiplyByMe( long i ) {
	    if( ! memory.isLastUsed( this ) )
	        updateCache( memory.getMemory( this ), theValue );

	    theValue.multiplyByMe( ( short )i );
	    memory.setUnsync( this );
	}


	public void divideIntoMe( boolean checkdivbyzero, long i ) {
	    
	    if( ! memory.isLastUsed( this ) )
	        updateCache( memory.getMemory( this ), theValue );

	    theValue.divideIntoMe( checkdivbyzero, ( short )i );
	    memory.setUnsync( this );
	}
}
