package IT.gallaza.isam;

import java.io.File;
import java.io.RandomAccessFile;

/** wrapper class around RandomAccessFile with pluggable locking
 * 
 */
public class OSFile 
{
	/** cvs tag */
	public final static String rcsid = "$Id: OSFile.java,v 1.6 2008/09/30 07:28:54 devuser Exp $";
	/**
     * Open for reading only.
     */
    public static final int O_RDONLY = 0;

    /**
     * Open for writing only.
     */
    public static final int O_WRONLY = 1;

    /**
     * Open for reading and writing.
     */
    public static final int O_RDWR   = 2;

    /**
     * If the file exists, this flag has no effect except as noted under
     * O_EXCL below. Otherwise, the file shall be created
     */
    public static final int O_CREAT  = 0100;

    /**
     * If O_CREAT and O_EXCL are set, open() will fail if the file exists.
     */
    public static final int O_EXCL   = 0200;

    /**
     * If set together with O_CREAT the existing file is deleted
     * before being created again.
     */
    public static final int O_TRUNC  = 01000;
    
    /**
     * All writes will be done synchronously (Opened for synchronous writes)
     */
    public final static int O_SYNC = 010000;

    
    /** the underlying file */
    private RandomAccessFile osFile;
    /** the locking implementation */
    private ILocking channel;
    
    /** the java mode to open the file */
    private String jMode;
    
    /** the io file */
    private File theFile;
    
    /** handles the way of locking:
     * RealLocking if it can be loaded, DummyLocking otherwise
     */
    public final static Class LOCK_CLASS;
    static {
        // Any Throwable falls back to the dummy class, including a linkage error when java.nio
        // cannot be loaded; if neither class loads, LOCK_CLASS is null and open fails with 133.
        Class clazz;
        try {
            clazz = Class.forName("IT.gallaza.isam.RealLocking");
        } catch (Throwable ex) {
            try {
                clazz = Class.forName("IT.gallaza.isam.DummyLocking");
            } catch (ClassNotFoundException ex1) {
                clazz = null;
            }
        }
        LOCK_CLASS = clazz;
    }
    
    /** check if the file descriptor is valid and re-open the file
     * if not */
    private void checkReopen() throws IsamException
    {
        // The file is reopened only when the lock channel has closed and the descriptor is no
        // longer valid; the lock implementation is re-bound to the current file in either case.
        if (! channel.isOpen()) {
            try {
                if (! osFile.getFD().valid()) {
                    osFile = new RandomAccessFile(theFile,jMode);
                }
                channel.init(osFile);
            } catch (java.io.IOException ex) {
                throw new IsamException(IsamException.ESYSTEM,ex);
            }
        }
    }
    

    /** open a file with the specified mode using java RandomAccessFile
     * 
     * @param name the name of the file to open
     * @param mode the type of open
     * @exception IsamException if the file cannot be opened
     */
    public synchronized void open(String name, int mode) 
        throws IsamException
    {
        // The low two bits select the access mode, and write-only is widened to "rw" because
        // RandomAccessFile has no write-only mode.
        switch ((mode & 03))
        {
            case O_WRONLY :
            case O_RDWR :
                // O_SYNC maps to "rws", which also syncs metadata on every write.
                if ((mode & O_SYNC) != 0)
                {
                    jMode = "rws";
                }
                else
                {
                    jMode = "rw";
                }
                break;
            default:
                jMode = "r";
                break;
        }
        theFile = new File(name);
        try 
        {
            if ((mode & O_CREAT) != 0)
            {
                if ((mode & O_TRUNC) != 0)
                {
                    // The delete result is ignored; if the delete fails, createNewFile returns
                    // false and only O_EXCL turns that into error 132.
                    theFile.delete();
                }
                boolean isNew = theFile.createNewFile();
                if (((mode & O_EXCL) != 0) && (!isNew))
                {
                	throw new IsamException(IsamException.EFILEEXISTS);
                }
            }
            // Without O_CREAT a missing file gives 130 here rather than a FileNotFoundException.
            if (! theFile.exists())
            {
            	throw new IsamException(IsamException.EMISSINGFILE);
            }
            osFile = new RandomAccessFile(theFile,jMode);
            // A null LOCK_CLASS raises the NullPointerException caught below and is reported as
            // 133.
            channel = (ILocking)LOCK_CLASS.newInstance();
            channel.init(osFile);
        }
        catch (java.lang.NullPointerException ex) 
        {
        	throw new IsamException(IsamException.ESYSTEM,ex);
        }
        catch (InstantiationException ex) 
        {
        	throw new IsamException(IsamException.ESYSTEM,ex);
        }
        catch (IllegalAccessException ex) 
        {
        	throw new IsamException(IsamException.ESYSTEM,ex);
        }
        catch (java.io.FileNotFoundException ex) 
        {
            // A FileNotFoundException on a file that exists means it could not be opened, for
            // instance for lack of permission, and gives 131; a missing file gives 130.
            if (theFile.exists())
            {
            	throw new IsamException(IsamException.EPERMISSION,ex);
            }
            else
            {
            	throw new IsamException(IsamException.EMISSINGFILE,ex);
            }
        }
        catch (java.io.IOException ex) 
        {
        	throw new IsamException(IsamException.ESYSTEM,ex);
        }
    }

    /** read a buffer
     * 
     * @param b byte array to read into
     * @exception IsamException if an I/O error occurs
     * @return a num of byte read
     */
    public int read(byte[] b) throws IsamException
    {
        return this.read(b,0,b.length);
    }
    
    /** read a buffer
     * 
     * @param b byte array to read into
     * @param offs buffer offset
     * @param len byte to read
     * @exception IsamException if an I/O error occurs
     * @return the num of bytes read
     */
    public synchronized int read(byte[] b,int offs,int len) 
        throws IsamException
    {
        try {
            // End of file gives -1 here and not an exception; only the typed reads below raise
            // 110.
            return osFile.read(b,offs,len);
        } catch (java.io.EOFException ex) {
	    throw new IsamException(IsamException.EENDFILE,ex);
        } catch (java.io.IOException ex) {
            throw new IsamException(ex);
        }
    }

    /** read a char
     * @exception IsamException if an I/O error occurs
     * @return char read from osFile
     */
    public synchronized char readChar() throws IsamException
    {
        try {
            return osFile.readChar();
        }
        catch (java.io.EOFException ex) {
	    throw new IsamException(IsamException.EENDFILE,ex);
        }
        catch (java.io.IOException ex) {
            throw new IsamException(ex);
        }
    }
    
    /** read an int
     * @exception IsamException if an I/O error occurs
     * @return int read from osFile
     */
    public synchronized int readInt() throws IsamException
    {
        try {
            return osFile.readInt();
        }
        catch (java.io.EOFException ex) {
	    throw new IsamException(IsamException.EENDFILE,ex);
        }
        catch (java.io.IOException ex) {
            throw new IsamException(ex);
        }
    }

    /** returns the current offset of a file
     * @exception IsamException if an I/O error occurs
     * @return the offset of the file
     */
    public synchronized long tell() throws IsamException
    {
        try {
            return osFile.getFilePointer();
        }
        catch (java.io.EOFException ex) {
	    throw new IsamException(IsamException.EENDFILE,ex);
        }
        catch (java.io.IOException ex) {
            throw new IsamException(ex);
        }
    }

    /** return the length of the file
     * @exception IsamException if an I/O error occurs
     * @return the length of the file
     */
    public synchronized long length() throws IsamException
    {
        try
        {
            return osFile.length();
        }
        catch (java.io.IOException ex) {
            throw new IsamException(ex);
        }
    }
        
    /** seeks to the specified offset
     * @param pos the new position of the file
     * @exception IsamException if an I/O error occurs
     */
    public synchronized void seek(long pos) throws IsamException
    {
        try {
            osFile.seek(pos);
        }
        catch (java.io.EOFException ex) {
	    throw new IsamException(IsamException.EENDFILE,ex);
        }
        catch (java.io.IOException ex) {
            throw new IsamException(ex);
        }
    }

    /** write a buffer
     * @param b the byte to write
     * @exception IsamException if an I/O error occurs
     */
    public void write(byte[] b) throws IsamException
    {
        write(b,0,b.length);
    }

    /** write a buffer at the current position
     * @param b the byte buffer to write
     * @param offset the starting offset in b 
     * @param len the num of byte to write
     * @exception IsamException if an I/O error occurs
     */
    public synchronized void write(byte[] b, int offset, int len) 
        throws IsamException
    {
        try {
            osFile.write(b,offset,len);
        } catch (java.io.IOException ex) {
            throw new IsamException(ex);
        }
    }

    /** write a char
     * @param v the char to write
     * @exception IsamException if an I/O error occurs
     */
    public synchronized void writeChar(int v) throws IsamException
    {
        try {
            osFile.writeChar(v);
        }
        catch (java.io.IOException ex) {
            throw new IsamException(ex);
        }
    }
    
    /** write an int
    * @param v the int to write
    * @exception IsamException if an I/O error occurs
    */
    public synchronized void writeInt(int v) throws IsamException
    {
       try {
           osFile.writeInt(v);
       }
       catch (java.io.IOException ex) {
           throw new IsamException(ex);
       }
    }
    
    /** close the file 
     * @exception IsamException if an I/O error occurs
     */
    public synchronized void close() throws IsamException
    {
        try {
            // Locks are released before the file is closed, since closing the file also closes the
            // channel they belong to.
            channel.close();
            osFile.close();
        }
        catch  (java.io.IOException ex) {
            throw new IsamException(ex);
        }
    }

    /** lock a num of byte of a file
     * @param cmd the lock command (6 try lock, 7 wait for lock)
     * @param arg the FLock info
     * @exception IsamException if the lock fails
     * 
     */
    public synchronized void fcntl(int cmd,FLock arg) throws IsamException
    {
        checkReopen();
        channel.fcntl(cmd,arg);
        // Before and after each lock call the channel is checked and reopened if needed, so a
        // closed channel is caught as soon as locking runs.
        checkReopen();
    }

    /** unlink a filesystem entry (file or dir)
     * @param name the name of the file
     * @exception IsamException if the entry is missing or cannot be deleted
     */
    public static void unlink(String name) throws IsamException
    {
        File f = new File(name);
        if (!f.exists())
        {
            throw new IsamException(IsamException.EMISSINGFILE);
        }
        else if (!f.delete())
        {
            throw new IsamException(IsamException.ESYSTEM);
        }
    }

    /** rename a filesystem entry (file or dir)
     * @param src the current name
     * @param dst the new name of the entry
     * @exception IsamException if the entry is missing or cannot be renamed
     */
    public static void rename(String src, String dst) throws IsamException
    {
        File fs = new File(src);
        File fd = new File(dst);
        if (!fs.exists())
        {
            throw new IsamException(IsamException.EMISSINGFILE);
        }
        else if (!fs.renameTo(fd))
        {
            throw new IsamException(IsamException.ESYSTEM);
        }
    }
}
