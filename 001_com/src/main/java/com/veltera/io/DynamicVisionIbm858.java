/*
 * Wraps DynamicVision so that records are held in IBM 858 in the file while callers work in
 * Windows-1252. Data going in is converted into a new buffer of the same length at the same
 * offset, so the caller's array is never the target of that conversion. Data coming back is
 * converted from that buffer into the caller's array.
 */
package com.veltera.io;

import com.veltera.rts.DosConverter;
import com.veltera.rts.KeyDescription;

public class DynamicVisionIbm858 extends DynamicVision
{

	public final String rcsid ="$Id: DynamicVisionIbm858.java,v 1.1 2005/11/08 16:22:51 builduser Exp $"; 

    /**
     * Write and rewrite convert only the size bytes being stored; the other operations convert
     * everything from offs to the end of the array.
     */
    public long write (byte [] record, int offs, int size, boolean lock)
    {
        byte [] locBuf = new byte [record.length];
        DosConverter.cp1252_ibm858 (record, locBuf, offs, size);
        return super.write (locBuf, offs, size, lock);
    }

    public long rewrite (byte [] record, int offs, int size, boolean lock)
    {
        byte [] locBuf = new byte [record.length];
        DosConverter.cp1252_ibm858 (record, locBuf, offs, size);
        return super.rewrite (locBuf, offs, size, lock);
    }

    public long delete (byte [] record, int offs)
    {
        byte [] locBuf = new byte [record.length];
        DosConverter.cp1252_ibm858 (record, locBuf, offs, record.length - offs);
        return super.delete (locBuf, offs);
    }

    public long start (byte [] record, int offs, int kNum, int kSize, int mode)
    {
        byte [] locBuf = new byte [record.length];
        DosConverter.cp1252_ibm858 (record, locBuf, offs, record.length - offs);
        return super.start (locBuf, offs, kNum, kSize, mode);
    }

    public long start (byte [] record, int offs, KeyDescription k, int kSize,
        int mode)
    {
        byte [] locBuf = new byte [record.length];
        DosConverter.cp1252_ibm858 (record, locBuf, offs, record.length - offs);
        return super.start (locBuf, offs, k, kSize, mode);
    }

    /**
     * Reads convert the whole tail of the buffer back after the call, whether or not it succeeded,
     * so the caller's bytes from offs on are replaced either way.
     */
    public long next (byte [] record, int offs, int lock)
    {
        byte [] locBuf = new byte [record.length];
        long ret = super.next (locBuf, offs, lock);
        DosConverter.ibm858_cp1252 (locBuf, record, offs, record.length - offs);
        return ret;
    }

    public long previous (byte [] record, int offs, int lock)
    {
        byte [] locBuf = new byte [record.length];
        long ret = super.previous (locBuf, offs, lock);
        DosConverter.ibm858_cp1252 (locBuf, record, offs, record.length - offs);
        return ret;
    }

    /**
     * The key in the caller's record is converted first, so the lookup gets it in the file's
     * encoding; the result is then converted back over the same range.
     */
    public long read (byte [] record, int offs, int keyNum, int lock)
    {
        byte [] locBuf = new byte [record.length];
        DosConverter.cp1252_ibm858 (record, locBuf, offs, record.length - offs);
        long ret = super.read (locBuf, offs, keyNum, lock);
        DosConverter.ibm858_cp1252 (locBuf, record, offs, record.length - offs);
        return ret;
    }
    public long read (byte [] record, int offs, KeyDescription key, int lock)
    {
        byte [] locBuf = new byte [record.length];
        DosConverter.cp1252_ibm858 (record, locBuf, offs, record.length - offs);
        long ret = super.read (locBuf, offs, key, lock);
        DosConverter.ibm858_cp1252 (locBuf, record, offs, record.length - offs);
        return ret;
    }
}
