/*
 * Adapts a native ISAM library, reached through static PicoIsam calls, to the runtime's
 * DynamicFile interface. Every native call runs inside a block synchronized on PicoIsam.class, so
 * all instances share one lock. On failure, mapError copies the library's error number into errno,
 * and most methods then return 0; success returns 1 or the record size. getCobErrno later
 * translates errno into a runtime error code. Key and record-size metadata are read lazily from
 * the open handle isfd and cached until close.
 */
package com.veltera.io;

import com.veltera.intf.DictInfo;
import com.veltera.intf.KeyDesc;
import com.veltera.intf.KeyPart;
import com.veltera.intf.PicoIsam;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.MonitorFinalize;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.IOConstants;

import java.util.HashSet;

public class DynamicNativePicoisam implements DynamicFile,
                                              RuntimeErrorsNumbers,
                                              Cloneable,MonitorFinalize {

	public final String rcsid="$Id: DynamicNativePicoisam.java,v 1.10 2008/09/10 12:01:21 jdoe Exp $";

	/**
	 * Native file handle; -1 means no file is open, and close resets it to -1.
	 */
	private int isfd = -1;
	/**
	 * Open type passed to open; 0 means closed, and isOpen relies on that.
	 */
	private int openMode = 0;
	/**
	 * Parallel caches indexed from zero: entry n describes native key n+1. A null keys array means
	 * the metadata has not been loaded yet.
	 */
	private KeyDescription[] keys;
	private KeyDesc[] isamKeys;
	private int maxRecordSize;
	private int minRecordSize;
	/**
	 * Set from lockType bit 0x100 in mapOpen; when set, setLock keeps earlier record locks instead
	 * of releasing them.
	 */
	private boolean lockMulti;
	/**
	 * Set when the file is opened with lock type 1 or 6; setLock then adds no record-lock bit.
	 */
	private boolean exclLock;
	private String path = "";
	private String sysError;
	private int errno;
	private int errio;
	/**
	 * Static set shared by all instances, holding threads that have already registered an instance
	 * with their monitor.
	 */
	private static HashSet threads = new HashSet();
	
	public DynamicNativePicoisam(){		
		// add returns true only for the first instance created in this thread since the last
		// monitorFinalize, so only that instance is registered.
		if (threads.add(Thread.currentThread())){
			Factory.getCurrentMonitor().addObjToFinalize(this);
		}
	}
	
	public void monitorFinalize() {
		// Removing the thread lets the next instance created in it register again.
		threads.remove(Thread.currentThread());
	}	

	public String getSysErrno() {
		// Without system text the number is shown in parentheses, for example errno 107 gives
		// "(107)".
		if (sysError == null) {
			return "("+errno+")";
		}
		return sysError;
	}

	public String getErrMsg() {
		return PicoIsam.getErrMess(errno);
	}
	
	/**
	 * Ignores rc, sets only errno (not errio) and returns 0.
	 */
	int mapError(int rc) {
		errno = PicoIsam.pIsGetErrno();
		return 0;
	}

	public int getCobErrno() {
		// For example, native 110 becomes RTE_END_OF_FILE; any number not listed becomes
		// RTE_UNKNOWN_ERROR.
		switch(errno) {
			case 0:
				return 0;
			case 102:
				return RTE_ILLEGAL_ARGUMENT;
			case 104:
				return RTE_TOO_MANY_FILES;
			case 105:
				return RTE_BAD_FILE_FORMAT;
			case 116:
				return RTE_NO_MEMORY;
			case 110:
				return RTE_END_OF_FILE;
			case 107:
				return RTE_RECORD_LOCKED;
			case 133:
				return RTE_SYSTEM_ERROR;
			case 131:
				return RTE_INVALID_PERMISSION;
			case 100:
				return RTE_DUPLICATE_RECORD;
			case 108:
				return RTE_KEY_EXISTS;
			case 122:
				return RTE_NOT_IN_TRANSACTION;
			case 113:
				return RTE_FILE_LOCKED;
			case 111:
				return RTE_NO_RECORD;
			case 126:
				return RTE_NOT_SUPPORTED;
			case 112:
				return RTE_NO_CURRENT_RECORD;
			case 130:
				return RTE_MISSING_FILE;
			case 128:
				return RTE_RECORD_CHANGED;
			case 129:
				return RTE_NO_MORE_LOCKS;
			case 125:
				return RTE_OPEN_MODE;
			case 127:
				return RTE_DISK_FULL;
			default:
				return RTE_UNKNOWN_ERROR;
		}
	}

  	/**
  	 * On failure the error is recorded and 0 is returned, the same value as an empty file, so
  	 * callers must check errno to tell them apart.
  	 */
  	public long getNumRecords(){
		DictInfo dict = new DictInfo();
		synchronized(PicoIsam.class){
			if (PicoIsam.pIsindexinfo(isfd, dict)<0) {
				return mapError();
			}
		}
		return (long)dict.di_nrecords;
	}

	public int getNumKeys() {
		// The first call loads the metadata; both arrays are sized by di_nkeys and then filled one
		// entry at a time by getKey.
		if (keys == null) {
			DictInfo dict = new DictInfo();
			synchronized(PicoIsam.class){
				if (PicoIsam.pIsindexinfo(isfd, dict)<0) {
					// On failure keys stays null and 0 is returned, so the next call retries the
					// lookup.
					return mapError();
				}
			}
			// Both limits come from di_recsize, so records are treated as fixed-length.
			maxRecordSize = minRecordSize = dict.di_recsize;
			keys = new KeyDescription[dict.di_nkeys];
			isamKeys = new KeyDesc[dict.di_nkeys];
		}
		return keys.length;
	}

	public int getMaxRecordSize() {
		if (keys == null)
			getNumKeys();
		return maxRecordSize;
	}

	public int getMinRecordSize() {
		if (keys == null)
			getNumKeys();
		return minRecordSize;
	}

	public KeyDescription getKey(int num){
		KeyDescription k = null;

		// getNumKeys runs first so that both arrays exist before they are indexed.
		if (num >= 0 && num < getNumKeys()) {
			if (keys[num] == null) {
				isamKeys[num] = new KeyDesc();
				synchronized(PicoIsam.class){
					if (PicoIsam.pIsindexinfo(isfd, isamKeys[num], num+1)<0) {
						mapError();
						// keys[num] stays null here, so a later call for the same key asks the
						// library again.
						return null;
					}
				}
				// bit 1 of k_flags marks a key that allows duplicates
				keys[num] = new KeyDescription(isamKeys[num].k_nparts,
							((isamKeys[num].k_flags & 1) == 1));
				// Segment i takes its length and start offset from native part i.
				for (int i=0;  i<isamKeys[num].k_nparts; i++) {
					keys[num].setSegment(i,isamKeys[num].k_part[i].kp_leng,
							isamKeys[num].k_part[i].kp_start);
				}
			}
			k = keys[num];
		} else {
			k = null;
			// 102 maps to RTE_ILLEGAL_ARGUMENT in getCobErrno.
			errno = 102;
			errio = 102;
		}
		return k;
	}

	/**
	 * getKey fills isamKeys[num] as a side effect; when num is out of range getKey sets error 102
	 * and null is returned here.
	 */
	private KeyDesc findKey(int num) {
		if (getKey(num) == null)
			return null;
		return isamKeys[num];
	}

	/**
	 * Linear search comparing the given description with equals against each loaded key, returning
	 * the native descriptor at the matching index. A null key makes equals throw, and the catch
	 * turns that into a null result.
	 */
	private KeyDesc findKey(KeyDescription key) {
		int nKeys = getNumKeys();
		try {
			for(int i = 0;i < nKeys;i++) {
				if (key.equals(getKey(i)))
					return isamKeys[i];
			}
		} catch(NullPointerException ex) {
			return null;
		}
		return null;
	}

	/**
	 * Returns 0 so callers can pass it straight back as their failure value.
	 */
	private int mapError() {
		errno = PicoIsam.pIsGetErrno();
		errio = PicoIsam.pIsGetErrno();
		return 0;
	}

	/**
	 * Builds native open flags. Open type 2 gives 1, types 3 and 6 give 2, and any other type
	 * gives 0. A lock nibble of 1 or 6 adds 0x800 and sets exclLock; any other nibble adds 0x400.
	 * lockType bit 0x800 adds 4. Example: mode 3 with lockType 0x101 gives 2|0x800 = 0x802 and
	 * sets both lockMulti and exclLock.
	 */
	int mapOpen(int mode, int lockType) {
		int mappedmode = 0;
		switch(mode) {
			case 2:
				mappedmode |= 1;
				break;
			case 3:
			case 6:
				mappedmode |= 2;
				break;
		}
		if ((lockType & 0x100) != 0) {
			lockMulti = true;
		}
		switch(lockType & 0x0F){
			case 1:
			case 6:
				mappedmode |= 0x800;
				exclLock = true;
				break;
			case 3:
			case 4:
			case 5:
				mappedmode |= 0x400;
				break;
			default:
				mappedmode |= 0x400;
				break;
		}
		if ((lockType & 0x800) != 0) {
			mappedmode |= 4;
		}
		return mappedmode;
	}

	/**
	 * Creates the file with the first key as its primary index, adds each later key through
	 * pIsaddindex on the handle that pIsbuild returned, then closes that handle. Returns 1 on
	 * success or 0 with errno set.
	 */
	public int build(String path, String comment, int blockingFactor,
		int preAllocate, int extensionFactor, int compressionFactor,
		int ecryptionFlag, int maxRecordSize, int minRecordSize,
		KeyDescription[] keys, byte[] collating, boolean assignExt){
		if (assignExt){
			path = BaseFile.expandFileName(path);
		}
		KeyDesc kdi = new KeyDesc();
		// With no usable first key, the file is built with a zero-part key.
		if (keys != null && keys.length > 0 && keys[0] != null){
			kdi.k_flags = keys[0].isDup() ? (short)1 : (short)0;
			kdi.k_nparts = (short)keys[0].getNumSegments();
			// At most 8 parts are copied, each with type 0.
			for (int i=0; i<kdi.k_nparts && i<8;i++){
				kdi.k_part[i] = new KeyPart();
				kdi.k_part[i].kp_leng = (short)keys[0].segment[i].size;
				kdi.k_part[i].kp_start = (short)keys[0].segment[i].offset;
				kdi.k_part[i].kp_type = 0;
			}
		} else {
				kdi.k_flags = 0;
				kdi.k_nparts = 0;
		}
		// Any existing file at the path is erased first, outside the lock, whatever the result of
		// that erase.
		PicoIsam.pIserase(path);
		synchronized(PicoIsam.class) {
			int rc = PicoIsam.pIsbuild(path,(short)maxRecordSize, kdi,
								2049);
			if (rc < 0)
				return mapError();
			// The same kdi is reused for each further key; null entries are skipped.
			if (keys != null && keys.length > 1){
				for (int j=1; j<keys.length;j++){
					if (keys[j] != null){
						 kdi.k_flags = keys[j].isDup() ?
								 		(short)1 :
								 		(short)0;
						 kdi.k_nparts = (short)keys[j].getNumSegments();
						 for (int i=0; i<kdi.k_nparts && i<8;i++){
							 kdi.k_part[i] = new KeyPart();
							 kdi.k_part[i].kp_leng = (short)keys[j].segment[i].size;
							 kdi.k_part[i].kp_start = (short)keys[j].segment[i].offset;
							 kdi.k_part[i].kp_type = 0;
						 }
						 if (PicoIsam.pIsaddindex(rc,kdi) <0)
							 return mapError();	
					} 
				}
			}
			PicoIsam.pIsclose(rc);
		}
		return 1;
	}

	/**
	 * Only the four listed open types are accepted; any other type throws. On success isfd,
	 * openMode and path are stored, and 1 is returned.
	 */
	public int open(String path, int openType, int lockType,
		KeyDescription[] k, int maxRec, int minRec, int nKeys,
		int accessMode, boolean optional, boolean assignExt){
		if (assignExt){
			path = BaseFile.expandFileName(path);
		}
		switch(openType) {
			case IOConstants.OPEN_EXTEND:
			case IOConstants.OPEN_IO:
			case IOConstants.OPEN_OUTPUT:
			case IOConstants.OPEN_INPUT:
				synchronized(PicoIsam.class) {
					// mapOpen sets lockMulti and exclLock even when the open then fails.
					isfd = PicoIsam.pIsopen(path, mapOpen(openType, lockType));
					if( isfd < 0 ) {
						return mapError();
					}
					openMode = openType;
				}
				this.path = path;
				break;
			default:
				throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
						new IllegalArgumentException("OPEN").toString());
		}
		return 1;
	}


	/**
	 * Record positions are not tracked, so getCurrentRecord always returns 0.
	 */
	public void setCurrentRecord(long nRec){
		//do nothing
	}

    public long getCurrentRecord()    {
     	//do nothing
    	return 0;
	}

	public String getDescription() {
		return path;
	}

	public int close() {
		// Clearing keys makes the next opened file reload its own metadata; close returns 1
		// whether or not a file was open.
		if (isfd >= 0) {
			synchronized(PicoIsam.class) {
				PicoIsam.pIsclose(isfd);
				isfd = -1;
				keys = null;
				exclLock = lockMulti = false;
				openMode = 0;
				path = "";
			}
		}
		return 1;
	}

	public boolean isOpen() {
		return openMode != 0;
	}

	/**
	 * Only the record array and offset reach the library; size and lock are not passed.
	 */
	public long write(byte[] record, int offs, int size, boolean lock) {
		synchronized(PicoIsam.class) {
			if (PicoIsam.pIswrite(isfd, record, offs) < 0)
				return mapError();
		}
		return 1;
	}

	public long rewrite(byte[] record, int offs, int size, boolean lock) {
		synchronized(PicoIsam.class) {
			if (PicoIsam.pIsrewrite(isfd, record, offs) < 0)
				return mapError();
		}
		return 1;
	}

	public long delete(byte[] record, int offs) {
		synchronized(PicoIsam.class) {
			if (PicoIsam.pIsdelete(isfd, record, offs) < 0)
				return mapError();
		}
		return 1;
	}

	/**
	 * Adds the record-lock bit 0x100 when a lock is requested and the file is not exclusively
	 * locked; for example, mode 2 gives 0x102. Without lockMulti, locks already held are released
	 * first. Returns -1 if that release fails.
	 */
	private int setLock(int mode, boolean lock) {
		int lockMode = mode;
		if (lock && !exclLock) {
			lockMode |= 0x100;
			if (!lockMulti && PicoIsam.pIsrelease(isfd) <0 ) {
				mapError();
				return -1;
			}
		}
		return lockMode;
	}

	/**
	 * Reads in mode 2, the mode previous replaces with 3; on success returns the fixed record
	 * size.
	 */
	public long next(byte[] record, int offs, int lock) {
		synchronized(PicoIsam.class) {
			int mode = setLock(2, lock > 0);
			if (mode < 0 || PicoIsam.pIsread(isfd, record, offs, mode) < 0)
				return mapError();
		}
		return getMaxRecordSize();
	}

	public long previous(byte[] record, int offs, int lock) {
		synchronized(PicoIsam.class) {
			int mode = setLock(3, lock > 0);
			if (mode < 0 || PicoIsam.pIsread(isfd, record, offs, mode) < 0)
				return mapError();
		}
		return getMaxRecordSize();
	}

	/**
	 * First positions on the key with mode 5 and key size 0, taking the key value from the record
	 * buffer, then reads the record into that same buffer.
	 */
	private int read(byte[] record, int offs, KeyDesc key, int lock) {
		synchronized(PicoIsam.class) {
			if (PicoIsam.pIsstart(isfd, key, 0, record, offs, 5) < 0) {
				return mapError();
			}
			// The read uses mode 2 with the lock bit; the start call above only positions.
			int mode = setLock(2, lock > 0);
			if (mode < 0 || PicoIsam.pIsread(isfd, record, offs, mode) < 0) {
				return mapError();
			}
		}
		return getMaxRecordSize();
	}

	/**
	 * An out-of-range key number returns 0 with errno set to 102.
	 */
	public long read(byte[] record, int offs, int keyNum, int lock) {
		KeyDesc k = findKey(keyNum);
		if (k == null)
			return 0;
		return read(record, offs, k, lock);
	}

	public long read(byte[] record, int offs, KeyDescription key, int lock) {
		// findKey may return null, and that null is passed on to the private read.
		return read(record, offs, findKey(key), lock);
	}

	/**
	 * Accepted modes 0, 1 and 5 to 9 reach pIsstart unchanged; any other mode throws. kSize is
	 * passed as the key length.
	 */
	private int start(byte[] record, int offs, KeyDesc key, int kSize, int mode) {
		synchronized(PicoIsam.class) {
			switch (mode) {
				case 0:
					if (PicoIsam.pIsstart(isfd, key, kSize, record, offs, 0) < 0)
						return mapError();
					break;
				case 1:
					if (PicoIsam.pIsstart(isfd, key, kSize, record, offs, 1) < 0)
						return mapError();
					break;
				case 5:
					if (PicoIsam.pIsstart(isfd, key, kSize, record, offs, 5) < 0)
						return mapError();
					break;
				case 6:
					if (PicoIsam.pIsstart(isfd, key, kSize, record, offs, 6) < 0)
						return mapError();
					break;
				case 7:
					if (PicoIsam.pIsstart(isfd, key, kSize, record, offs, 7) < 0)
						return mapError();
					break;
				case 8:
					if (PicoIsam.pIsstart(isfd, key, kSize, record, offs, 8) < 0)
						return mapError();
					break;
				case 9:
					if (PicoIsam.pIsstart(isfd, key, kSize, record, offs, 9) < 0)
						return mapError();
					break;
				default:
					throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
								new IllegalArgumentException("START").toString());
			}
		}
		return 1;
	}

	public long start(byte[] record, int offs, int kNum,  int kSize, int mode) {
		KeyDesc k = findKey(kNum);
		if (k == null)
			return 0;
		return start(record, offs, k, kSize, mode);
	}

	public long start(byte[] record, int offs, KeyDescription k, int kSize, int mode) {
		return start(record, offs, findKey(k), kSize, mode);
	}

	/**
	 * A failed release is recorded in errno, yet 1 is still returned.
	 */
	public int unlock() {
		synchronized(PicoIsam.class) {
			if (PicoIsam.pIsrelease(isfd) <0 )
				mapError();
		}
		return 1;
	}

	public void sync(int allFiles) {
	}

	/**
	 * Returns 1 only when the library returns 0; failures leave errno unchanged.
	 */
	public int remove (String name) {
		synchronized(PicoIsam.class) {
			if (PicoIsam.pIserase(name) == 0) {
				return 1;
			}
		}
		return 0;
	}

	public int rename (String src, String dst){
		synchronized(PicoIsam.class) {
			if (PicoIsam.pIsrename(src, dst) == 0) {
				return 1;
			}
		}
		return 0;
	}

	// transactions are not supported: these calls always succeed
	public int begin() {
		return 1;
	}

	public int commit(int ctx) {
		return 1;
	}

	public int rollback() {
		return 1;
	}

	public int recover() {
		return 1;
	}

	public boolean inTransaction(){
		return false;
	}

	/**
	 * The text is fixed and reads nothing from the open file.
	 */
	public String getVersion() {
		String ver = "native picoIsam";
		ver += ";file version unknown";
		ver += ";internal version unknown";
		return ver;
	}

	public boolean isKeySelectedByNum (){
		return false;
	}

	/**
	 * Closes the native handle if the instance is collected while a file is still open.
	 */
	public void finalize(){
		close();
	}

}
