/*
 * Declares the operations a COBOL file handler offers on top of the status, naming and logging
 * accessors it inherits from DataStream. These cover init and open, key, relative-key and
 * collating setup, writes with advancing and linage control, rewrite and delete, sequential and
 * keyed reads, start, locking and deleting the file. Most operations come as a pair of overloads,
 * one taking ICobolVar and one taking CobolVar arguments. The setup methods key, relativeKey,
 * collatingSequence, setLinage and setAssignExt return CobolFile, so calls to them can be chained.
 */
package com.veltera.io;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

/**
 * 
 * Core structure used for indexed, sequential and relative files
 */
public interface CobolFile extends DataStream 
{
    public static final String rcsid = "$Id: CobolFile.java,v 1.13 2008/10/08 15:22:30 devuser Exp $";
    
    /**
     * The two init overloads differ in the type of np and in the name of the last int, which is
     * fmode here and faccess in the CobolVar form.
     */
    public void init(String ln, ICobolVar np, int fo, boolean fo2, int fmode);
    public void init(String ln, CobolVar np, int fo, boolean fo2, int faccess);
    
    /*----------------------------------------------------------------------------*/
    /**
     * @param fo2
     * @return this file
     */
    public CobolFile setAssignExt(boolean fo2);
    
    /**
     * Open a file
     * @param np
     * @param mode
     * @param fmode 
     */
    public void open(ICobolVar np, int mode, int fmode);
    public void open(CobolVar np, int mode, int fmode);
    
    /**
     * Close a file
     */
    public void close();
    public void setCloseLock();
    
    /**
     * Set a key
     * @param ks
     * @param duplicates
     * @return this file
     */
    public CobolFile key(ICobolVar ks[], boolean duplicates);
    public CobolFile key(CobolVar ks[], boolean duplicates);
    public void keyReset();
    
    public CobolFile relativeKey(INumericVar rk);
    public CobolFile relativeKey(NumericVar rk);
    
    /**
     * Only a byte array form exists here; there is no overload that takes a variable.
     */
    public CobolFile collatingSequence(byte cs[]);

    /**
     * Three write entry points coexist: a plain write taking a lock flag and a line count, an
     * advancing write taking two option ints, and a write whose relative argument is an int rather
     * than a boolean.
     */
    public boolean write(boolean lock, int numLines);
    public boolean writeAdvancing(int fo, int fo2, boolean relative, int opt1, int opt2);
    public boolean write(boolean fo2, int relative, int opt1);
    public boolean advance(int fo, int fo2);
    public boolean page(int opt1);
    public CobolFile setLinage(ICobolVar ev);
    public CobolFile setLinage(CobolVar ev);
    public CobolFile setLinage(ICobolVar ev, ICobolVar ev2, ICobolVar ev3, ICobolVar ev4);
    public CobolFile setLinage(CobolVar ev, CobolVar ev2, CobolVar ev3, CobolVar ev4);
    /**
     * The linage counter can be read either as a NumericVar or as a plain int.
     */
    public NumericVar getLinageCounter();
    public int linageCounter();
    
    public void rewrite(boolean lock, int options);
    public void delete();
    
    public int readNext(boolean lock, ICobolVar dst);
    public int readNext(boolean lock, CobolVar dst);
    public int readPrev(boolean lock, ICobolVar dst);
    public int readPrev(boolean lock, CobolVar dst);
    public int readKey(ICobolVar keys2[], boolean lock, ICobolVar into);
    public int readKey(CobolVar keys2[], boolean lock, CobolVar into);
    
    /**
     * These read forms take the lock as an int rather than a boolean and have no CobolVar
     * overload.
     */
    public int readNext(int lock, ICobolVar v);
    public int readPrev(int lock, ICobolVar v);
    public int readKey(ICobolVar[] keys2, int lock, ICobolVar dst);
    
    public void start(ICobolVar keys2[], int cond, int info);
    public void start(CobolVar keys2[], int cond, int info);
    
    public void unlock();
    public void deleteFile(ICobolVar np);
    public void deleteFile(CobolVar np);
    
    public boolean isOpen();
    public int getOpenMode();
    
    public boolean isMultilock();
    
    public Object getResourceUniqueId();
    
    public void updateBuffer(byte[] rec);
    
}
