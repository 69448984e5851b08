package com.veltera.io;

import IT.gallaza.isam.IsamException;
import IT.gallaza.isam.OSFile;

public class BufferedOSFile extends OSFile {
	public static final String rcsid = "$Id: BufferedOSFile.java,v 1.2 2008/12/05 15:57:29 devel Exp $";
	
	private static int DEFAULT_CACHE_SIZE = 8192;
	/**
	 * Shared zero buffer used to blank the cache; it grows with the largest cache in use.
	 */
	private static byte[] cacheFiller = new byte[DEFAULT_CACHE_SIZE];
	private int CACHE_SIZE = DEFAULT_CACHE_SIZE;
	private byte cache[] = new byte[CACHE_SIZE];
	private long cacheStart;
	private int  cacheEnd;
	private int  cachePos;	
	private boolean cacheRead;
	private boolean cacheWrite;
	private long filePos; // fake file pointer, used in reading
	private long fileLen; // the file length (maintained also when writing)
	private byte b4[] = new byte[4];

	public synchronized void open(String path, int mode) throws IsamException {
		super.open(path, mode);
		cachePos = 0;
		filePos = 0; 
		// cacheEnd is CACHE_SIZE here while neither cache flag is set; the first read refills the
		// cache because cacheRead is still false.
		cacheEnd = CACHE_SIZE;
		fileLen = super.length();
	}
		
	/**
	 * Pending written bytes are flushed at cacheStart, or the real file pointer is moved to the
	 * logical read position, before the cache is emptied.
	 */
	private void resetCache(boolean clean) throws IsamException {
		if (cacheWrite) {
			super.seek(cacheStart);
			if (cachePos > 0) {
				super.write(cache, 0, cachePos);
				filePos = cacheStart + cachePos;
			}
			cacheWrite = false;
		} else if (cacheRead) {
			super.seek(filePos = cacheStart + cachePos);
			cacheRead = false;
		}
		cacheEnd = 0; // nothing in cache
		cachePos = 0; // nothing in cache
		cacheStart = filePos;
		if (clean)
			System.arraycopy(cacheFiller, 0, cache, 0, cache.length);
	}
	
	private int fillCache() throws IsamException {
		// After a seek inside the cache the logical position differs from filePos, so the real
		// pointer is moved before reading on.
		if (cacheRead && cacheStart + cachePos != filePos) {
			filePos = cacheStart + cachePos;	// adjust the fake file pointer
			super.seek(filePos);
		}
		int result = super.read(cache, 0, CACHE_SIZE);
		if (result >= 0) {
			cacheStart = filePos; 	// the cache starts at the current file position
			filePos += result;
			cacheEnd = result;	// number of valid bytes in cache
			cachePos = 0;		// reset cache position
			cacheRead = true;
		} else {
			cacheEnd = 0;		// end of file found
			cachePos = 0;		// reset cache position
		}
		return result;
	}
	/**
	 * The cache is flushed before it is replaced, so no pending write is lost when a record is
	 * larger than the cache.
	 */
	private void resizeCache(int len) throws IsamException {
		resetCache(false);
		CACHE_SIZE = len;
		cache = new byte[len];
		if (len > cacheFiller.length) {
			cacheFiller = new byte[len];
		}
	}
	
	public int read(byte[] b) throws IsamException {
		return read(b, 0, b.length);
	}
	synchronized public int read(byte[] b, int offset, int len) throws IsamException {
		if (len > CACHE_SIZE) {
			resizeCache(len);
		}
		if (cacheWrite) { // drop the write cache
			resetCache(true);
		}
		// if record goes beyond cache then fill the cache in any case
		if (!cacheRead || cachePos + len > cacheEnd) {
			fillCache();
		}
		if (cachePos >= cacheEnd) {
			return -1;	// end of file
		}
		// Near end of file fewer bytes than asked are returned.
		if (len > (cacheEnd-cachePos)) {
			len = (cacheEnd-cachePos);
		}
		System.arraycopy(cache, cachePos, b, offset, len);
		cachePos += len;
		return len;
	}
	
	synchronized public char readChar() throws IsamException {
		if (read(b4, 0, 2) == 2) {
			return (char) (((b4[0] & 0xFF) << 8) | (b4[1] & 0xFF));
		} else {
			throw new IsamException(IsamException.EENDFILE);
		}
	}
	
	synchronized public int readInt() throws IsamException {
		if (read(b4, 0, 4) == 4) {
			// Bytes are read big-endian: 00 00 01 02 gives 258.
			return  ((b4[0] << 24) | 
			 		  ((b4[1] & 0xFF) << 16) | 
			 		  ((b4[2] & 0xFF) <<  8) | 
			 		   (b4[3] & 0xFF));
		} else {
			throw new IsamException(IsamException.EENDFILE);
		}
	}

	synchronized public long tell() throws IsamException {
		if (cacheRead || cacheWrite) { // position inside the cache
			return cacheStart + cachePos;
		} else {
			return filePos = super.tell();
		}
	}

	/**
	 * The length is tracked here and grows with buffered writes not yet flushed.
	 */
	synchronized public long length() throws IsamException {
		return fileLen;
	}

	synchronized public void seek(long newPos) throws IsamException {
		if (cacheRead) {
			if (newPos >= cacheStart && newPos < (cacheStart + cacheEnd)) {
				cachePos = (int)(newPos - cacheStart);
			} else {
				cacheRead = false;
				super.seek(newPos);
				filePos = newPos;
			}
		} else if (cacheWrite) {
			// A write-cache seek may land past the written bytes but inside the buffer; the gap
			// stays as the filler zeros. A seek back into the written bytes flushes them first.
			if (newPos >= cacheStart + cachePos && newPos < (cacheStart + CACHE_SIZE)) {
				cachePos = (int)(newPos - cacheStart);
			} else {
				resetCache(true);
				super.seek(newPos);
				filePos = newPos;
			}		
		} else { // nothing is cached
			super.seek(newPos);
			filePos = newPos;
		}
	}

	synchronized public void write(byte[] b, int offsetb, int len) throws IsamException {
		if (len > CACHE_SIZE) { // verify if the cache is large enough
			resizeCache(len);
		}
		if (cacheRead) { // drop the read buffer
			resetCache(true);
		}
		// When the record does not fit after cachePos the cache is flushed and writing restarts at
		// its start.
		if (cacheWrite) { // if more space is needed then drop the write cache
			if (cachePos + len > CACHE_SIZE) {
				resetCache(true);
			}
			cacheWrite = true;
		} else {
			cacheStart = filePos;
			cachePos   = 0;
			cacheWrite = true; 
		}
		// now we are sure we have enough space
		System.arraycopy(b, offsetb, cache, cachePos, len);
		cachePos += len;
		// Writing past the known end extends fileLen at once, before the bytes reach the disk.
		if (cacheStart + cachePos > fileLen) {
			fileLen = cacheStart + cachePos;
		}
	}
	
	synchronized public void writeChar(int char_value) throws IsamException {
		// Values are written big-endian, matching readChar and readInt.
		b4[0] = (byte)((char_value & 0xFF00) >>> 8);
		b4[1] = (byte)( char_value & 0xFF       );
		write(b4,0,2);
	}

	synchronized public void writeInt(int int_value) throws IsamException {
		b4[0] = (byte)((int_value & 0xFF000000) >>> 24);
		b4[1] = (byte)((int_value & 0x00FF0000) >>> 16);
		b4[2] = (byte)((int_value & 0x0000FF00) >>>  8);
		b4[3] = (byte)( int_value & 0x000000FF        );
		write(b4,0,4);
	}

	synchronized public void close() throws IsamException {
		// Buffered writes are flushed here; closing without this would lose them.
		resetCache(true);	// this resets all variables
		super.close();
	}
}
