/*
 * Gives the runtime indexed-file access, and relative-key access when a relative key is declared,
 * by forwarding every operation to a DynamicFile backend picked per file. key(), relativeKey() and
 * collatingSequence() describe the layout before peerOpen, which chooses the backend, opens or
 * builds the file and checks record size and key count against it. Reads, writes, starts and
 * deletes pass the record buffer to the backend and turn a zero return into a COBOL exception
 * through mapError. The static begin, commit, rollback and sync walk every backend class
 * registered in the per-runtime MyProperties.
 */
package com.veltera.io;

import com.veltera.logger.LoggerFactory;
import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.File;
import java.util.Vector;

public class IndexFile extends BaseFile implements CobolFile, RuntimeErrorsNumbers {

    public static final String rcsid = "$Id: IndexFile.java,v 1.39 2008/09/10 12:01:21 devel Exp $";


	// when set, a read that fails on a locked record still copies the record into the buffer
	private static final boolean updBuffWithLock=Config.getProperty(".file.index.read_lock_test", false)||Config.getProperty(".file.index.lock_read_anyhow", false);

	/**
	 * Backend for the currently open file; set by peerOpen and deleteFile and cleared by
	 * peerClose.
	 */
	protected DynamicFile theFile;
	private INumericVar relativeKey;

	/**
	 * Declared keys in declaration order; only the first nKeys entries are live, and the array
	 * grows one slot at a time in key().
	 */
	private KeyDescription[] keys = new KeyDescription[1];
	/**
	 * Number of live entries in keys, which is also the count compared with the backend's key
	 * count after open.
	 */
	private int nKeys = 0;
	private byte[] collatingSeq;
	/**
	 * Backend chosen for this file: null, a Class, or any object whose trimmed toString() names a
	 * class; resolved by getClazz().
	 */
	protected Object _clazz;

    /**
     * Shared lock-manager handler that wraps backends before they are used for locking-sensitive
     * calls.
     */
    private static final LockManagerHandler lmh = LockManagerHandler.get();
    
	
    /**
     * Lazily filled caches so each class name is resolved through classForName only once.
     */
    static Class dynamicJIsamClass;

    static Class myPropertiesClass;

	/**
	 * Per-runtime holder of the default backend, kept in VelteraSystem so each runtime instance
	 * sees its own default and backend list; created lazily on first use.
	 */
	private static MyProperties get() {
        // The holder is keyed by its own Class object, which is cached in myPropertiesClass on
        // first use.
        MyProperties result = (MyProperties)VelteraSystem.get(myPropertiesClass == null? (myPropertiesClass = classForName("com.veltera.io.IndexFile$MyProperties")): myPropertiesClass);
        if (result == null) {
            VelteraSystem.set(myPropertiesClass == null? (myPropertiesClass = classForName("com.veltera.io.IndexFile$MyProperties")): myPropertiesClass, result = new MyProperties());
        }
        return result;
    }
    
    /**
     * Resolves the backend named by the ".file.index" property of the given configuration,
     * defaulting to the descriptor "jisam".
     */
    public static DynamicFile getDefaultDynamicFile(Config prop) {
		return getDynamic(Config.getProperty(prop,".file.index","jisam"));
	}

    public static DynamicFile getDefaultDynamicFile(String osName) {
		return getDefaultDynamicFile(osName,FileTypeManager.getIndex(),false);
	}
   
	/**
	 * Picks a backend in priority order: a per-file property, then the explicit class (which also
	 * becomes the runtime default and is registered), then the current default descriptor.
	 */
	static DynamicFile getDefaultDynamicFile(String osName,Class clazz,boolean isRelative) {
		// Relative files skip the per-file property; for others only the base name counts, so
		// "/data/Cust.DAT" looks up ".file.index.cust.dat".
		if (osName!=null&&!isRelative) {
			osName=(new File(osName)).getName();
			String propVal=Config.getProperty(".file.index."+osName.toLowerCase(),null);
			if (propVal!=null)
				return getDynamic(propVal);
		}
		if (clazz!=null) {
			try {
				// Each call creates a new backend instance; a class that cannot be instantiated or
				// is not a DynamicFile is reported as RTE_CLASS_NOT_OF_TYPE.
				DynamicFile result= (DynamicFile)clazz.newInstance();
				MyProperties myProp = get();				
				myProp.defIdxFileDesc=clazz.getName();
				myProp.defIdxFileClass=clazz;
				myProp.putClass();
				return result;
			} catch (InstantiationException e) {
				throw new VelteraRuntimeException(RTE_CLASS_NOT_OF_TYPE, clazz.getName()+" ("+e+")");
			} catch (IllegalAccessException e) {
				throw new VelteraRuntimeException(RTE_CLASS_NOT_OF_TYPE, clazz.getName()+" ("+e+")");
			} catch (ClassCastException e) {
				throw new VelteraRuntimeException(RTE_CLASS_NOT_OF_TYPE, clazz.getName()+" ("+e+")");
			}
		}
		return getDynamic(null);
	}

	/**
	 * Re-resolves the backend class only when the descriptor changes or is null, then returns a
	 * new instance of the current default class.
	 */
	private static DynamicFile getDynamic(String desc) {
		MyProperties myProp = get();		
		if (desc== null||!desc.equals(myProp.defIdxFileDesc)) {
			myProp.defIdxFileDesc=desc;
			myProp.defIdxFileClass = FileTypeManager.getIndex(desc);
			myProp.putClass();
		}

		try {
			return (DynamicFile)myProp.defIdxFileClass.newInstance();
		} catch (IllegalAccessException e) {
			throw new VelteraRuntimeException(e);
		} catch (InstantiationException e) {
			throw new VelteraRuntimeException(e);
		}
	}
	
	/**
	 * Runs begin on each registered backend, newest first, stopping at the first result other than
	 * 1; with no backends, or if every one succeeds, the result is 1.
	 */
	public static int begin() {
		int result=1;
		MyProperties myProp = get();		
		// A class that cannot be instantiated is skipped and leaves result unchanged, so the loop
		// goes on to the next class.
		for (int i=myProp.allDynamicClasses.size()-1; result==1&&i>=0;i--)
			try {
				DynamicFile df=(DynamicFile)((Class)myProp.allDynamicClasses.elementAt(i)).newInstance();
				df = lmh.get(df);
				result=df.begin();
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {}
		return result;
	}
	
	/**
	 * Same newest-first walk as begin, forwarding the commit mode and stopping at the first result
	 * other than 1.
	 */
	public static int commit(int mode) {
		int result=1;
		MyProperties myProp = get();		
		for (int i=myProp.allDynamicClasses.size()-1; result==1&&i>=0;i--)
			try {
				DynamicFile df=(DynamicFile)((Class)myProp.allDynamicClasses.elementAt(i)).newInstance();
				df = lmh.get(df);
				result=df.commit(mode);
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {}
		return result;
	}
	
	/**
	 * Same newest-first walk as begin, stopping at the first rollback result other than 1.
	 */
	public static int rollback() {
		int result=1;
		MyProperties myProp = get();		
		for (int i=myProp.allDynamicClasses.size()-1; result==1&&i>=0;i--)
			try {
				DynamicFile df=(DynamicFile)((Class)myProp.allDynamicClasses.elementAt(i)).newInstance();
				df = lmh.get(df);
				result=df.rollback();
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {}
		return result;
	}

	/**
	 * Unlike begin, commit and rollback, there is no result to check, so every registered backend
	 * is synced.
	 */
	public static void sync(int type) {
		MyProperties myProp = get();		
		for (int i=myProp.allDynamicClasses.size()-1; i>=0;i--)
			try {
				DynamicFile df=(DynamicFile)((Class)myProp.allDynamicClasses.elementAt(i)).newInstance();
				df = lmh.get(df);
				df.sync(type);
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {}
	}
	
	/**
	 * The four constructors differ only in how the backend choice is supplied; it is stored
	 * unresolved and resolved at open or delete time.
	 */
	public IndexFile(String osName, ICobolVar memBuf, int isVariableSize, boolean optional,
			int accessMode, Class clazz) {
		super(osName, memBuf, isVariableSize, optional, accessMode);
		_clazz = clazz;
	}

	public IndexFile(String osName, ICobolVar memBuf, int isVariableSize, boolean optional,
			int accessMode, ICobolVar clazz) {
		super(osName, memBuf, isVariableSize, optional, accessMode);
		_clazz = clazz;
	}

	public IndexFile(String osName, ICobolVar memBuf, int isVariableSize, boolean optional,
			int accessMode, String clazz) {
		super(osName, memBuf, isVariableSize, optional, accessMode);
		_clazz = clazz;
	}

	public IndexFile(String osName, ICobolVar memBuf, int isVariableSize, boolean optional,
			int accessMode) {
		super(osName, memBuf, isVariableSize, optional, accessMode);
		_clazz = null;
	}




	/**
	 * With no choice, the index type from FileTypeManager is used; a string-like value is trimmed
	 * first, so a padded name such as "pkg.MyIdx   " still loads.
	 */
	protected Class getClazz() {
		if (_clazz == null)
		    return FileTypeManager.getIndex();		    
		else if (_clazz instanceof Class)
			return (Class) _clazz;
		else
			try {
				return Class.forName(_clazz.toString().trim());
			} catch (ClassNotFoundException e) {
				throw new VelteraRuntimeException(RTE_CLASS_NOT_FOUND, _clazz+" ("+e+")");
			} 
	}


	/**
	 * Returns the position of the declared key whose description equals the one built from the
	 * fields, scanning from the last key, or -1 when no key matches.
	 */
	private int findKeyNum(ICobolVar[] key) {
		KeyDescription kd=findKey(key);
		int i=nKeys-1;
		while (i>=0) {
			if (keys[i].equals(kd))
				break;
			i--;
		}
		return i;
	}

	/**
	 * Builds a non-duplicate key description from each field's length and offset in the record,
	 * one segment per field; a null key gives null.
	 */
	private KeyDescription findKey(ICobolVar[] key) {
		final KeyDescription result;

		if (key!=null) {
			result = new KeyDescription(key.length,false);
			for (int i = 0; i < key.length; i++) {
				result.setSegment(i,key[i].length(),key[i].getOffset());
			}
		} else 
			result=null;

		return result;
	}

	/**
	 * Turns a backend error number into the file's exception; op identifies the operation (1 for
	 * open, 2 for close, 6 and 7 for sequential reads), and 0 means no error.
	 */
	private void mapError(int err, String efs, int op) {
		switch (err) {
			case 0 :
				break;
			case RTE_DUPLICATE_RECORD :
				invDupl.throwMe();
				break;
			case RTE_NO_RECORD :
				// sequential reads report a missing record as end of file
				if (op == 7 
				        || op == 6) {
					atEnd.throwMe();
				} else {
					invNoRec.throwMe();
				}
				break;
			case RTE_END_OF_FILE :
				atEnd.throwMe();
				break;
			default :
				CobolIOException.get(err, efs, this, op);
		}
	}

	/**
	 * Creates the physical file from the declared keys, record lengths and collating sequence; a
	 * zero return from build is mapped as an open error.
	 */
	private void buildFile(String osName){
		if (theFile.build(osName, "", 0, 0, 0, 0, 0,
				getBufferLength(), getMinRecordLen(), keys,
				collatingSeq, assignExt) == 0) {
			mapError(
				theFile.getCobErrno(),
				theFile.getSysErrno(),
				1);
		}
	}

	/**
	 * Open sequence: choose backend, wrap it for locking if at least one key is declared, open
	 * according to openType, then validate the opened file against the declaration.
	 */
	public void peerOpen(String osName, int openType, int lockType) {
		if (relativeKey == null) 
			theFile=getDefaultDynamicFile(osName,getClazz(),false);
		else
			theFile=getDefaultDynamicFile(osName,getClazz(),true);
		
		if (keys!=null&&keys.length>0&&keys[0]!=null)			
			theFile = lmh.get(theFile);
		
		// Input fails on a missing file; Output always builds before opening; I-O and Extend build
		// and retry once if the file is missing and optional.
		switch (openType) {
			case OPEN_INPUT :
				if (theFile.open(osName, openType, lockType, keys, getBufferLength(),
					getMinRecordLen(), nKeys, accessMode,isOptional(openType), assignExt) == 0) {
					if (theFile.getCobErrno()==RTE_MISSING_FILE) {
						if (!isOptional(openType))
							mapError(RTE_MISSING_FILE,"",1);
						else 
							mapError(203,"",1);
					} else
						mapError(theFile.getCobErrno(), theFile.getSysErrno(),1);
				}
				break;
			case OPEN_OUTPUT :
				buildFile(osName);
				if (theFile.open(osName, openType, lockType, keys,
					getBufferLength(), getMinRecordLen(), nKeys, 
					accessMode,isOptional(openType), assignExt) == 0) {
					mapError(	theFile.getCobErrno(),theFile.getSysErrno(),1);
				}
				break;
			case OPEN_IO :
			case OPEN_EXTEND :
				if (theFile.open(osName, openType, lockType, keys, getBufferLength(),
					getMinRecordLen(), nKeys, accessMode,isOptional(openType), assignExt) == 0) {
					if (theFile.getCobErrno()==RTE_MISSING_FILE) {
						// The status is reported through CobolIOException.get before the file is
						// built and opened a second time.
						if (isOptional(openType)) {
							// optional file missing: create it and open again
							CobolIOException.get(202, "",
							this,1);
							buildFile(osName);
							if (theFile.open(osName, openType, lockType, keys, getBufferLength(),
								getMinRecordLen(), nKeys, accessMode,isOptional(openType),assignExt) == 0) 
								mapError(theFile.getCobErrno(), theFile.getSysErrno(),1);
						} else {
							mapError(RTE_MISSING_FILE,theFile.getSysErrno(),1);
						}
					} else
						mapError(theFile.getCobErrno(), theFile.getSysErrno(),1);
				}
				break;
            default:
                throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, new IllegalArgumentException("OPEN").toString());
		}
		// Record size must equal the buffer length, and the program must not declare more keys
		// than the file has; fewer is also rejected unless ".file.extra_keys_ok" is set. With 3
		// keys in the file, declaring 2 or 4 fails by default.
		if (theFile.isOpen ()) {
		    int foundKeys = theFile.getNumKeys();
			if (getBufferLength() != theFile.getMaxRecordSize()) {
                // The file is closed before reporting, so a mismatched file is not left open.
                theFile.close();
                mapError(RTE_ILLEGAL_ARGUMENT,"02",1);
            } else if (foundKeys > 0 
                    && nKeys > foundKeys) {
                theFile.close();
                mapError(RTE_ILLEGAL_ARGUMENT,"04",1);
            } else if (!Config.getProperty(".file.extra_keys_ok",false)
                    && foundKeys > 0 
                    && nKeys < foundKeys) {
                theFile.close();
                mapError(RTE_ILLEGAL_ARGUMENT,"04",1);
            } else {
			    setOpenMode(openType);
            }
		} else {
		    setOpenMode(openType);
		}
		// Relative files are not logged here; otherwise the log shows the explicit backend choice
		// or the runtime default class.
		if (getLogger()!=null) {
			if (!(theFile instanceof DynamicRelative))
				if (_clazz!=null)
					getLogger().info("OPEN:["+osName+"]AS["+_clazz+"]");
				else {
                    IndexFile.MyProperties myProp = get();
					getLogger().info("OPEN:["+osName+"]AS["+myProp.defIdxFileClass+"]");			
				}
		}
	}

	/**
	 * After closing, the backend reference is dropped and the open mode reset to 0, so a later
	 * operation reopens through peerOpen.
	 */
	protected void peerClose() {
		if (theFile!=null&&theFile.close() == 0)
			mapError(theFile.getCobErrno(),theFile.getSysErrno(),2);
		theFile=null;
		setOpenMode(0);
	}
	
	/**
	 * Only the count is reset; old array entries are overwritten by the next key() calls.
	 */
	public void keyReset() {
		nKeys = 0;
	}

	/**
	 * Appends one key description built from the fields' lengths and offsets; must be called
	 * before open for the key to be passed to the backend.
	 */
	public CobolFile key(ICobolVar[] key, boolean dup) {
		if (nKeys == keys.length) {
			KeyDescription[] newKeys = new KeyDescription[keys.length + 1];
			System.arraycopy(keys, 0, newKeys, 0, keys.length);
			keys = newKeys;
		}
		keys[nKeys] = new KeyDescription(key.length,dup);
		for (int i = 0; i < key.length; i++) {
			keys[nKeys].setSegment(i,key[i].length(),key[i].getOffset());
		}
		nKeys++;
		return this;
	}

	public CobolFile relativeKey (INumericVar key) {
		this.relativeKey = key ;
		return this;
	}

	public CobolFile collatingSequence (byte[] key) {
		this.collatingSeq = key ;
		return this;
	}
	
	/**
	 * With a relative key and access mode other than 1, the key selects the record slot; after a
	 * successful write the key receives the backend's current record number.
	 */
	public boolean write(boolean lck, int len) {
		super.write(lck, len);
		if(relativeKey != null) {
			if(accessMode != 1)
			  theFile.setCurrentRecord(relativeKey.tolong());
			long rc = theFile.write(getBufferRO(), 0, len, lck);
			if(rc == 0)
				mapError(theFile.getCobErrno(),theFile.getSysErrno(),3);
			else 
				relativeKey.set(theFile.getCurrentRecord());
		}
		else {
			// Key logging needs both the file logger and the key-trace logger; it always logs the
			// primary key.
			if ((getLogger()!=null)&&(LoggerFactory.get(LoggerFactory.TR_IO_KEY)!=null)) {
				java.lang.StringBuffer msg=new java.lang.StringBuffer("key 1");
				writeLogKey(msg,0);
				getLogger().info(msg.toString());			
			}
			if (theFile.write(getBufferRO(), 0, len, lck) == 0)
				mapError(theFile.getCobErrno(),theFile.getSysErrno(),3);
		}
		// The result is always false.
		return false;
	}

	public boolean writeAdvancing(int target, int value, boolean lck,
		int isVariableSize, int optVal) {
		return write(lck, isVariableSize);
	}

	/**
	 * Follows the same relative and keyed paths as write, reporting failures with op 3 on the
	 * relative path and op 4 on the keyed one.
	 */
	public void rewrite(boolean lck, int len) {
		super.rewrite(lck, len);
		if (relativeKey != null) {
			if(accessMode != 1)
			  theFile.setCurrentRecord(relativeKey.tolong());
			long rc = theFile.rewrite(getBufferRO(), 0, len, lck);
			if(rc == 0L){
				this.mapError(theFile.getCobErrno(),theFile.getSysErrno(),3);
			} else {
				relativeKey.set(theFile.getCurrentRecord());
			}
		} else {
			if ((getLogger()!=null)&&(LoggerFactory.get(LoggerFactory.TR_IO_KEY)!=null)) {
				java.lang.StringBuffer msg=new java.lang.StringBuffer("key 1");
				writeLogKey(msg,0);
				getLogger().info(msg.toString());			
			}
			if (theFile.rewrite(getBufferRO(), 0, len, lck) == 0)
				this.mapError(theFile.getCobErrno(),
					theFile.getSysErrno(),4);
		}
	}

	/**
	 * On the relative path the key selects the record and is refreshed afterwards; on the keyed
	 * path the record is identified by the buffer contents.
	 */
	public void delete() {
		super.delete();
		if(relativeKey != null){
			if(accessMode != 1)
			  theFile.setCurrentRecord(relativeKey.tolong());
			long rc = theFile.delete(getBufferRO(), 0);
			if(rc == 0L){
				mapError(theFile.getCobErrno(),theFile.getSysErrno(),3);
			}
			else {
				relativeKey.set(theFile.getCurrentRecord());
			}
		}
		else {
			if (theFile.delete(getBufferRO(), 0) == 0)
				mapError(theFile.getCobErrno(),theFile.getSysErrno(),5);
		}
	}

	/**
	 * Reading on a file whose backend is not open reports at end; otherwise the next record fills
	 * the buffer and, when given, the INTO item.
	 */
	public int readNext(int lck, ICobolVar into) {
		long result = 0;
		super.readNext(lck, into);
		if (!theFile.isOpen())
			AtEndException.get(this,6);
		else {
			byte[] in;
			if ((result = theFile.next(in=getBufferRO(), 0, lck)) == 0){
				int err=theFile.getCobErrno();
				// With the lock-read setting on, a locked record is copied into the buffer before
				// the error is raised.
				if (updBuffWithLock && err==RTE_RECORD_LOCKED) updateBuffer(in);
				mapError(err, theFile.getSysErrno(),6);
			}
			updateBuffer(in);
			if (into != null) {
				into.setUsingMaxLen(in);
			}
			if(relativeKey != null)
				relativeKey.set(theFile.getCurrentRecord());
		}
		return (int) result;
	}


	/**
	 * Mirror of readNext using the backend's previous, with op 7 so a missing record is also
	 * reported as at end.
	 */
	public int readPrev(int lck, ICobolVar into) {
		long result = 0;
		super.readPrev(lck, into);
		if (!theFile.isOpen())
			AtEndException.get(this,7);
		else {
			byte[] in;
			if ((result = theFile.previous(in=getBufferRO(), 0, lck)) == 0){
				int err=theFile.getCobErrno();
				if (updBuffWithLock && err==RTE_RECORD_LOCKED) updateBuffer(in);
				mapError(err, theFile.getSysErrno(),7);				
			}
			updateBuffer(in);
			if (into != null) {
				into.setUsingMaxLen(in);
			}
			if(relativeKey != null)
				relativeKey.set(theFile.getCurrentRecord());	
		}
		return (int) result;
	}

	/**
	 * A relative file reads the slot named by the relative key; an indexed file reads by the key
	 * matching the given fields.
	 */
	public int readKey(ICobolVar[] key, int lck, ICobolVar into) {
		long result = 0;
		super.readKey(key, lck, into);
		if (!theFile.isOpen())
			InvalidKeyException.get (RTE_NO_RECORD , "", this,8);
		else {
			byte[] in;
			if(relativeKey != null){
				theFile.setCurrentRecord(relativeKey.tolong());
				result = theFile.read(in=getBufferRO(), 0, findKey(key), lck);
				if (result==0)
					mapError(theFile.getCobErrno(),theFile.getSysErrno(),3);
				else
					relativeKey.set(theFile.getCurrentRecord());
			}
			else {
				if ((getLogger()!=null)&&(LoggerFactory.get(LoggerFactory.TR_IO_KEY)!=null)) {
					java.lang.StringBuffer msg=new java.lang.StringBuffer("key ");
					// Logged key numbers start at 1; an unmatched key logs 0 with no key value.
					msg.append(findKeyNum(key)+1);
					writeLogKey(msg,findKeyNum(key));
					getLogger().info(msg.toString());			
				}
				// Some backends select keys by position in the declaration, others by description;
				// the backend decides which form it receives.
				if (theFile.isKeySelectedByNum()) {
					result = theFile.read(in=getBufferRO(), 0, findKeyNum(key), lck);
				} else { 
					result = theFile.read(in=getBufferRO(), 0, findKey(key), lck);
				}
				if (result==0) {
					int err=theFile.getCobErrno();
					if (updBuffWithLock && err==RTE_RECORD_LOCKED) updateBuffer(in);
					mapError(err ,theFile.getSysErrno(),8);	
				}
			}
			updateBuffer(in);
			if (into != null) {
				into.setUsingMaxLen(in);
			}
		}
		return (int) result;
	}

	/**
	 * Positions the file for later sequential reads using the key, the comparison test and refMod,
	 * with the same relative and keyed paths as readKey.
	 */
	public void start(ICobolVar[] key, int test, int refMod) {

		super.start(key, test, refMod);
		if (!theFile.isOpen())
			InvalidKeyException.get (RTE_NO_RECORD , "", this,9);
		else {
			if(relativeKey != null){
				theFile.setCurrentRecord(relativeKey.tolong());
				long rc = theFile.start(getBufferRO(), 0, findKey(key), refMod, test);
				if(rc == 0)
					mapError(theFile.getCobErrno(),theFile.getSysErrno(),3);
				else
					relativeKey.set(theFile.getCurrentRecord());
			}
			else{
				long rc;
				if ((getLogger()!=null)&&(LoggerFactory.get(LoggerFactory.TR_IO_KEY)!=null)) {
					java.lang.StringBuffer msg=new java.lang.StringBuffer("key ");
					msg.append(findKeyNum(key)+1);
					writeLogKey(msg,findKeyNum(key));
					getLogger().info(msg.toString());			
				}
				if (theFile.isKeySelectedByNum()) { 
					rc = theFile.start(getBufferRO(), 0, findKeyNum(key),  refMod, test);
				} else {
					rc = theFile.start(getBufferRO(), 0, findKey(key),  refMod, test);
				}
				if (rc == 0)
					mapError(theFile.getCobErrno(),theFile.getSysErrno(),9);
			}
		}
	}

	/**
	 * Releases locks only while the backend is open; otherwise only the base-class unlock runs.
	 */
	public void unlock() {
		super.unlock();
		if (theFile.isOpen()) {
			int rc = theFile.unlock();
			if (rc == 0)
        mapError(theFile.getCobErrno(),theFile.getSysErrno(),10);
		}
	}

	/**
	 * Resolves a backend from the given name, as peerOpen does, then asks it to remove the file at
	 * getOsPath().
	 */
	public void deleteFile(ICobolVar osName) {
		super.deleteFile(osName);
		
		if ((getLogger()!=null)&&(LoggerFactory.get(LoggerFactory.TR_IO_KEY)!=null)) {
			java.lang.StringBuffer msg=new java.lang.StringBuffer("key 0");
			writeLogKey(msg,0);
			getLogger().info(msg.toString());			
		}
		
		if (relativeKey == null) 
			theFile=getDefaultDynamicFile(osName.toString().trim(),getClazz(),false);	
		else 
			theFile=getDefaultDynamicFile(osName.toString().trim(),getClazz(),true);
		
		if (theFile.remove (getOsPath())==0) 
			mapError(203,theFile.getSysErrno(),11);
	}

	/**
	 * Appends the key's value by slicing each segment out of the record shown as a string; for a
	 * segment at offset 4 with size 6 this appends characters 4 to 9. A negative key number
	 * appends no value.
	 */
	private void writeLogKey(java.lang.StringBuffer msg,int numKey) {
		KeyDescription keyd=numKey>=0?keys[numKey]:null;
		msg.append(", key-value=");
		if (keyd!=null)
			for (int i=0; i<keyd.getNumSegments(); i++) 
			{
				msg.append((getBufferAsVar().toString()).substring(keyd.getSegment(i).offset,keyd.getSegment(i).offset+keyd.getSegment(i).size));
			}
	}
	
   
	/**
	 * Per-runtime default backend description and class, plus every backend class used so far,
	 * which the transaction methods walk.
	 */
	static class MyProperties{
        
        private String defIdxFileDesc = "jisam";        
        private Class  defIdxFileClass = (dynamicJIsamClass == null 
                ? dynamicJIsamClass = 
                    classForName("com.veltera.io.DynamicJIsam") 
                : dynamicJIsamClass);
        /**
         * Holds distinct backend classes in first-use order, starting with the default class.
         */
        private Vector allDynamicClasses = new Vector();
        
        private MyProperties() {
            allDynamicClasses.addElement(defIdxFileClass);
        }
      
        /**
         * Adds the current default class unless the same Class object is already listed.
         */
        private void putClass() {
            int dim=allDynamicClasses.size();
            int i=0;
            for (;i<dim;i++)
                if (allDynamicClasses.elementAt(i)==defIdxFileClass)
                    break;
            if (i==dim)
                allDynamicClasses.addElement(defIdxFileClass);			
        }
	}
    
    /**
     * Turns a missing class into NoClassDefFoundError with the original exception as its cause, so
     * callers need no checked-exception handling.
     */
    static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
    }
}
