/*
 * Same 16-bit binary field as PicShort, but with the low byte stored first.
 */
package com.veltera.types;

public class PicShortLE extends PicShort {
	public static final String rcsid = "$Id$";

	private static final long serialVersionUID = 123;

	public PicShortLE( byte[] mem, int offs, int il, int[] dimSize, int[] dim, String name, boolean pComma ) {
	    super( mem, offs, il, dimSize, dim, name, pComma );
	}

	public PicShortLE( CobolVar par, int offs, int il, int[] dimSize, int[] dim, String name, boolean pComma ) {
	    super( par, offs, il, dimSize, dim, name, pComma );
	}

	/**
	 * 300 (0x012C) is written as 0x2C then 0x01; reading shifts the second byte up eight bits.
	 */
	protected void internalSet( byte[] buf, long unscaled ) {
	    int start = curOffset;
	    buf[ start++ ] = ( byte )unscaled;
	    buf[ start ] =  ( byte )( unscaled >>> 8 );
	}

	protected long getLongFromMem( byte[] buf ) {
	    int start = curOffset;
	    short unscaled = ( short )( ( buf[ start++ ] & 0x0ff ) );
	    unscaled = ( short )( unscaled | ( ( buf[ start ] & 0x0ff ) << 8 ) );
	    return ( long )unscaled;
	}
}
