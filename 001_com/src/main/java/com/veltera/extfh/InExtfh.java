package com.veltera.extfh;

import com.veltera.io.CobolFile;
import com.veltera.io.CobolIOException;
import com.veltera.io.FileTypeManager;
import com.veltera.io.IndexFile;
import com.veltera.io.LineSeqFile;
import com.veltera.io.LineSequentialDFile;
import com.veltera.io.RelativeDFile;
import com.veltera.io.SequentialDFile;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.HandlesManager;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

public class InExtfh extends ExtfhBase implements ExtfhConstants {
	
	public final String rcsid = "$Id: InExtfh.java,v 1.7 2009/04/28 09:17:32 devuser Exp $";
	
	private static HandlesManager handles = new HandlesManager(100); 
	private static Logger log = LoggerFactory.get(LoggerFactory.TR_IO);
	
	// the instance handle is kept big-endian in bytes 28..31 of the FCD
	private static int getHandle(byte fcd[]) {
		int rv = (((int)fcd[28]&0xff) << 24);
		rv	|= (((int)fcd[29]&0xff) << 16);
		rv	|= (((int)fcd[30]&0xff) << 8);
		rv	|= ((int)fcd[31]&0xff);
		return rv;
	}
	
	private static InExtfh newInExtfh(byte fcd[], String fn, byte kdb[]) {
		InExtfh rv = new InExtfh(fcd, fn, kdb);
		int hndl = handles.newHandle(rv);
		fcd[28] = (byte)((hndl>>>24) & 0xff);
		fcd[29] = (byte)((hndl>>>16) & 0xff);
		fcd[30] = (byte)((hndl>>>8) & 0xff);
		fcd[31] = (byte)((hndl>>>0) & 0xff);
		return rv;
	}
	
	public static void setFileStatus(byte fcd[], String fs) {
		char cs[] = fs.toCharArray();
		fcd[0] = (byte)fs.charAt(0); 
		fcd[1] = (byte)fs.charAt(1); 
	}
	
	// bit 0x80 of FCD byte 33 selects the ANSI'85 status table, otherwise ANSI'74
	public static void setFileStatus(byte fcd[],int idx) {
		if ((fcd[33]&(byte)0x80) != 0) {
			fcd[0] = ansi85fs[idx][0];	
			fcd[1] = ansi85fs[idx][1];
		} else {
			fcd[0] = ansi74fs[idx][0];	
			fcd[1] = ansi74fs[idx][1];
		}
	}
		
	public static void extfh(char func, 
						     byte fcd[],
						     byte rec[],
						     int recLen,
						     int recOffset,
						     String fileName,
						     byte kdb[])
	{
		if (log != null)
			log.info("EXTFH:"+fileName+", OP="+Integer.toHexString(func)+", REC-LEN="+recLen+", REC-OFFSET="+recOffset+", BUF-LEN="+(rec != null ? rec.length : -1)+", OTH-FLG=0x"+Integer.toHexString(fcd[25]&0xff));
		if (rec == null) {
			rec = dummyRecord;
		}
		try {
			int hndl;
			InExtfh theFile;
			switch(func) {
			// file info: a temporary instance whose handle is released at once
			case '\u0006':
				theFile = newInExtfh(fcd, fileName,kdb);
				theFile.info(fcd);
				if ((hndl = getHandle(fcd)) != 0)
					handles.removeHandle(hndl);
				break;
			// open
			case '\ufa00':
			case '\ufa01':
			case '\ufa02':
			case '\ufa03':
			case '\ufa04':
			case '\ufa05':
			case '\ufa08':
				theFile = newInExtfh(fcd, fileName,kdb);
				theFile.open(fcd, func);
				if (fcd[0] != (byte)'0' && (hndl = getHandle(fcd)) != 0)
					handles.removeHandle(hndl);
				break;
			// unlock
			case '\ufa0e':
				theFile = (InExtfh)handles.getObject(getHandle(fcd));
				if (theFile != null) 
					theFile.unlock(fcd);
				else
					setFileStatus(fcd, 35);
				break;
			// close
			case '\ufa80':
			case '\ufa81':
			case '\ufa82':
			case '\ufa84':
			case '\ufa85':
			case '\ufa86':
				hndl = getHandle(fcd);
				theFile = (InExtfh)handles.getObject(hndl);
				if (theFile != null) {
					theFile.close(fcd, func);
					handles.removeHandle(hndl);
				} else
					setFileStatus(fcd, 35);
				break;
			// read previous
			case '\ufa8c':
			case '\ufade':
			case '\ufadf':
			case '\ufaf9':
				theFile = (InExtfh)handles.getObject(getHandle(fcd));
				if (theFile != null) 
					theFile.prev(fcd, func, rec);
				else
					setFileStatus(fcd, 35);
				break;
			// read next
			case '\ufa8d':
			case '\ufad8':
			case '\ufad9':
			case '\ufaf5':	
				theFile = (InExtfh)handles.getObject(getHandle(fcd));
				if (theFile != null) 
					theFile.next(fcd, func, rec);
				else
					setFileStatus(fcd, 35);
				break;
			// keyed read
			case '\ufa8e':
			case '\ufa8f':
			case '\ufac9':
			case '\ufad6':
			case '\ufad7':
			case '\ufada':
			case '\ufadb':
			case '\ufaf6':
				theFile = (InExtfh)handles.getObject(getHandle(fcd));
				if (theFile != null) 
					theFile.read(fcd, func, rec);
				else
					setFileStatus(fcd, 35);
				break;
			case '\ufa90':
			case '\ufa92':
			case '\ufaca':
			case '\ufacc':
			case '\ufad0':
			case '\ufad1':
			case '\ufad4':
			case '\ufad5':
				setFileStatus(fcd, 35);
				break;
			case '\ufadc':
				IndexFile.commit(0);
				setFileStatus(fcd, 0);
				break;
			case '\ufadd':
				IndexFile.rollback();
				setFileStatus(fcd, 0);
				break;
			// write
			case '\ufae1':
			case '\ufae2':
			case '\ufae5':
			case '\ufae6':
			case '\ufaf3':
				theFile = (InExtfh)handles.getObject(getHandle(fcd));
				if (theFile != null) 
					theFile.write(fcd, func, rec);
				else
					setFileStatus(fcd, 35);
				break;
			case '\ufae3':
			case '\ufae4':
			case '\ufaec':
			case '\ufaed':
				setFileStatus(fcd, 35);
				break;
			// start
			case '\ufae8':
			case '\ufae9':
			case '\ufaea':
			case '\ufaeb':
			case '\ufafe':
			case '\ufaff':
				theFile = (InExtfh)handles.getObject(getHandle(fcd));
				if (theFile != null) 
					theFile.start(fcd, func, rec);
				else
					setFileStatus(fcd, 35);
				break;
			case '\ufaf1':
				setFileStatus(fcd, 35);
				break;
			// rewrite
			case '\ufaf4':
				theFile = (InExtfh)handles.getObject(getHandle(fcd));
				if (theFile != null) 
					theFile.rewrite(fcd, func, rec);
				else
					setFileStatus(fcd, 35);
				break;
			// delete record
			case '\ufaf7':
				theFile = (InExtfh)handles.getObject(getHandle(fcd));
				if (theFile != null) 
					theFile.delete(fcd, rec);
				else
					setFileStatus(fcd, 35);
				break;
			// delete file
			case '\ufaf8':
				theFile = (InExtfh)handles.getObject(getHandle(fcd));
				if (theFile != null) 
					theFile.deleteFile(fcd, fileName);
				else
					setFileStatus(fcd, 35);
				break;					
			default:
				setFileStatus(fcd, 35);
				break;
			}
		} catch(Exception e) {
			setFileStatus(fcd, 35);
			if (log != null)
				log.info("EXTFH Exception caught! "+e);
		}
		if (log != null)
			log.info("EXTFH exit FS=["+(char)fcd[0]+","+(char)fcd[1]+"]");
	}
	
	
    private static byte dummyRecord[] = new byte[0];
    
    
    private final String fileName;
    private CobolFile file;
    private byte recMem[];
    private CobolVar record;
    private int lockType;
    private CobolVar keys[][];

    
    private static final byte dummyKdb[] = new byte[40];
     
    public InExtfh(byte fcd[], String fname, byte kdb[]) {
    	super(fcd);
    	fileName = fname;
    	recMem = new byte[FCD_MAX_REC_LENGTH.toint()];
    	record = new PicX(recMem, 0, recMem.length, null, null, "", false, false);
    	if (kdb != null && kdb.length >= 40) { 
    		buildKey(kdb);
    	} else {
    		buildKey(dummyKdb);
    	}
    }

    private void buildKey(byte kbd[]) {
		GLOBAL_INFORMATION_AREA = 	Factory.getVarAlphanum(kbd,0,kbd.length,false,null,null,null,"GLOBAL-INFORMATION-AREA",false,false);
		KEY_DEFINITION_BLOCK_LENGTH = Factory.getVarCompX(GLOBAL_INFORMATION_AREA,0,2,false,null,null,null,"KEY-DEFINITION-BLOCK-LENGTH",false,2,0,false,false,false);
		NUMBER_OF_KEY = Factory.getVarCompX(GLOBAL_INFORMATION_AREA,6,2,false,null,null,null,"NUMBER-OF-KEY",false,2,0,false,false,false);
		
		int nKeys = NUMBER_OF_KEY.toint();
		
		KEY_DEFINITION_BLOCK = Factory.getVarAlphanum(GLOBAL_INFORMATION_AREA,14,16,false,null,new int[] {16},new int[] {nKeys},"KEY-DEFINITION-BLOCK",false,false);
		COMPONENT_COUNT =           Factory.getVarCompX(KEY_DEFINITION_BLOCK,14, 2,false,null,new int[] {16},new int[] {nKeys},"COMPONENT-COUNT",false,2,0,false,false,false);
		FIRST_COMPONENT_OFFSET =    Factory.getVarCompX(KEY_DEFINITION_BLOCK,16, 2,false,null,new int[] {16},new int[] {nKeys},"FIRST-COMPONENT-OFFSET",false,2,0,false,false,false);
		KEY_FLAGS =                 Factory.getVarCompX(KEY_DEFINITION_BLOCK,18, 1,false,null,new int[] {16},new int[] {nKeys},"KEY-FLAGS",false,1,0,false,false,false);
		COMPRESSIONS_FLAGS =        Factory.getVarCompX(KEY_DEFINITION_BLOCK,19, 1,false,null,new int[] {16},new int[] {nKeys},"COMPRESSIONS-FLAGS",false,1,0,false,false,false);
		SPARSE_CHARACTER =          Factory.getVarCompX(KEY_DEFINITION_BLOCK,20, 1,false,null,new int[] {16},new int[] {nKeys},"SPARSE-CHARACTER",false,1,0,false,false,false);
		
		int sSegs = 14 + 16*nKeys;
		int nSegs = (kbd.length - sSegs)/10;
		
		COMPONENTS = 	            Factory.getVarAlphanum(GLOBAL_INFORMATION_AREA,sSegs, 10,false,null,new int[] {10},new int[] {nSegs},"COMPONENTS",false,false);
		COMPONENT_OFFSET =          Factory.getVarCompX(COMPONENTS,sSegs+ 2,  4,false,null,new int[] {10},new int[] {nSegs},"COMPONENT-OFFSET",false,4,0,false,false,false);
		COMPONENT_LENGTH =          Factory.getVarCompX(COMPONENTS,sSegs+ 6,  4,false,null,new int[] {10},new int[] {nSegs},"COMPONENT-LENGTH",false,4,0,false,false,false);
    }
    
    private void open(byte fcd[], char func) {
    	boolean opt;
    	
    	if (func == '\ufa00' || func == '\ufa04' || func == '\ufa08') {
    		opt = (FCD_OTHER_FLAGS.toint()&0x80) != 0;
    	} else {
    		opt = (FCD_OTHER_FLAGS.toint()&0x20) == 0;
    	}
    	
    	int acc;
    	
    	switch(FCD_ACCESS_MODE.toint()&0x0c) {
    		case 0x4: acc = 2;	break;
    		case 0x8: acc = 3;	break;
    		case 0x0: default: acc = 1; break;
    	}
    	
    	lockType = 0;
    	
    	if ((FCD_LOCK_MODE.toint()&0x01) != 0) {
    		lockType = 1;
    	}
    	
    	if ((FCD_LOCK_MODE.toint()&0x02) != 0) {
    		lockType |= 0x80;
    	}
    	
    	if ((FCD_LOCK_MODE.toint()&0x80) != 0) {
    		lockType |= 0x100;
    	}
    	
    	boolean ifm = Config.getProperty(".extfh.intrinsic_file_manager", true);
    	
    	int lrecLen = FCD_MIN_REC_LENGTH.toint();
    	int urecLen = FCD_MAX_REC_LENGTH.toint();
    	
    	Class cls;
    	switch(FCD_ORGANIZATION.toint()) {
    		case 1:
    			if (lrecLen != 0 && lrecLen != urecLen) {
    				cls = ifm ? FileTypeManager.DEF_VarSeq : FileTypeManager.getSequentialIn(true);
    			} else {
    				cls = ifm ? FileTypeManager.DEF_Sequential : FileTypeManager.getSequentialIn(false);
    			}
    			file = new SequentialDFile(fileName, record, urecLen, lrecLen, opt, 1, cls);
    			break;		
    		case 3:
    			cls = ifm ? FileTypeManager.DEF_Relative : FileTypeManager.getRelativeIn();    				
    			file = new RelativeDFile(fileName, record, lrecLen, opt, acc, cls);
    			break;
    		case 2:
    			cls = ifm ? FileTypeManager.DEF_Index : FileTypeManager.getIndexIn();
    			file = new IndexFile(fileName, record, lrecLen, opt, acc, cls );
    			int nKeys = NUMBER_OF_KEY.toint();
		    	
    			keys = new CobolVar[nKeys][];
    			
    			// key segments are consecutive entries of the components table
    			for (int i=1,coidx=1; i <= nKeys; i++) {
    				int compCnt = COMPONENT_COUNT.at(i).toint();
    				CobolVar kSegs[] = new CobolVar[compCnt];
    				for (int j=0; j < compCnt; j++, coidx++) {
    					kSegs[j] = new PicX(record, COMPONENT_OFFSET.at(coidx).toint(), COMPONENT_LENGTH.at(coidx).toint(),null,null,"",false,false);
    				}
    				keys[i-1] = kSegs;
    				file.key(kSegs, (KEY_FLAGS.at(i).toint()&0x40) != 0);
    			}
    			break;
    		case 0:
    			if (!ifm && (cls = FileTypeManager.getLineSequentialIn()) != FileTypeManager.DEF_LineSequential) {
    				file = new LineSequentialDFile(fileName, record, lrecLen, opt, 1, cls);
    			} else {
    				if (func == '\ufa00') {
    					cls = ifm ? FileTypeManager.DEF_Input : FileTypeManager.getInputIn();
    					file = new LineSeqFile(fileName, record, lrecLen, opt, cls);
    				} else if (func == '\ufa01' || func == '\ufa03') {
    					cls = ifm ? FileTypeManager.DEF_Output : FileTypeManager.getOutputIn();
    					file = new LineSeqFile(fileName, record, lrecLen, opt, cls);
    				} else if (func == '\ufa02') {
    					cls = ifm ? FileTypeManager.DEF_LineSequential : FileTypeManager.getLineSequentialIn();
    					file = new LineSequentialDFile(fileName, record, lrecLen, opt, 1, cls);
    				} else {
    					setFileStatus(fcd, 35);
    					return;
    				}
    			}
    			break;
    		default:
    			setFileStatus(fcd, 35);
    			return;
    	}
    	file.setAssignExt((FCD_OTHER_FLAGS.toint()&0x10) != 0);
    	try {
    		switch(func) {
    			case '\ufa00':
    				file.open(new PicX(fileName), 1, lockType);
    				FCD_OPEN_MODE.set(0); 
    				break;
    			case '\ufa01':
    				file.open(new PicX(fileName), 2, lockType);
    				FCD_OPEN_MODE.set(1); 
    				break;
    			case '\ufa02':
    				file.open(new PicX(fileName), 3, lockType);
    				FCD_OPEN_MODE.set(2); 
    				break;
    			case '\ufa03':
    				file.open(new PicX(fileName), 6, lockType);
    				FCD_OPEN_MODE.set(3); 
    				break;
    			case '\ufa04':
    			case '\ufa05':
    			case '\ufa08':
    				setFileStatus(fcd, 35);
    				return;
    			default:
    				break;
    		}
    		FCD_OPEN_MODE.getMemory();
    		setFileStatus(fcd, 0);
    	} catch(CobolIOException cioe) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }
    
    private void close(byte fcd[], char func) {
    	try {
			file.close();
			setFileStatus(fcd, 0);
		} catch (CobolIOException e) {
			setFileStatus(fcd, file.getFileStatus());
		}
    }
    
	private void write(byte fcd[], char func, byte rec[]) {
    	record.set(rec);
    	XFHFCD.set(fcd);
    	try {
    		int opts = 0;
    		switch(FCD_ORGANIZATION.toint()) {
    			case 1:
    			case 0:
    				int afadv;
    				switch(func) {
    					case '\ufae1':
    						afadv = 2; break;
    					case '\ufae2':
    						afadv = 1; break;
    					case '\ufae5':
    						afadv = 4; break;
    					case '\ufae6':
    						afadv = 3; break;
    					default:
    						afadv = 0; 
    						opts = 3;
    						break;
    				}
    				file.writeAdvancing(afadv, FCD_LINE_COUNT.toint(), false, FCD_CURRENT_REC_LEN.toint(), opts);
    				setFileStatus(fcd, 0);
    				break;
    			case 2:
    				file.write(false,FCD_CURRENT_REC_LEN.toint());
    				setFileStatus(fcd, 0);
					break;
    			case 3:
    				file.relativeKey(FCD_RELATIVE_KEY);
    				file.write(false,FCD_CURRENT_REC_LEN.toint());
    				setFileStatus(fcd, 0);
    				break;
    			default:
    				setFileStatus(fcd, 35);
    				break;
    		}
    	} catch (CobolIOException e) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }
    
    private void rewrite(byte fcd[], char func, byte rec[]) {
    	record.set(rec);
    	XFHFCD.set(fcd);
    	try {
    		switch(FCD_ORGANIZATION.toint()) {
    			case 1:
    			case 0:	
    			case 2:
    				file.rewrite(false, FCD_CURRENT_REC_LEN.toint());
    				setFileStatus(fcd, 0);
    				break;
    			case 3:
    				file.relativeKey(FCD_RELATIVE_KEY);
    				file.rewrite(false, FCD_CURRENT_REC_LEN.toint());
    				setFileStatus(fcd, 0);
    				break;
    			default:
    				setFileStatus(fcd, 35);
    				break;
    		}
    	} catch (CobolIOException e) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }
    
    
    private void next(byte fcd[], char func, byte rec[]) {
    	int minLen = rec.length < recMem.length ? rec.length : recMem.length;
    	
    	record.set(rec);
    	XFHFCD.set(fcd);
    	boolean lock;
    	if (func == '\ufaf5') {
			lockType |= 0x80;
			lock = lockType != 0 ? true : false;
    	} else {
    		lock = func == '\ufa8d' ? false : true;
    	}
    	try {
    		int len = file.readNext(lock, null);
    			FCD_CURRENT_REC_LEN.link(fcd);
    			FCD_CURRENT_REC_LEN.set(len);
    			FCD_CURRENT_REC_LEN.getMemory();
    		System.arraycopy(recMem,0,rec,0,minLen);
    		setFileStatus(fcd, 0);
    	} catch (CobolIOException e) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }
    
    private void prev(byte fcd[], char func, byte rec[]) {
    	int minLen = rec.length < recMem.length ? rec.length : recMem.length;
    	
    	record.set(rec);
    	XFHFCD.set(fcd);
    	boolean lock;
    	if (func == '\ufaf9') {
			lockType |= 0x80;
			lock = lockType != 0 ? true : false;
    	} else {
    		lock = func == '\ufa8c' ? false : true;
    	}
    	try {
    		int len = file.readPrev(lock, null);
    			FCD_CURRENT_REC_LEN.link(fcd);
    			FCD_CURRENT_REC_LEN.set(len);
    			FCD_CURRENT_REC_LEN.getMemory();
    		System.arraycopy(recMem,0,rec,0,minLen);
    		setFileStatus(fcd, 0);
    	} catch (CobolIOException e) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }
    
    private void read(byte fcd[], char func, byte rec[]) {
    	int minLen = rec.length < recMem.length ? rec.length : recMem.length;
    	
    	record.set(rec); 
    	XFHFCD.set(fcd);
    	boolean lock;
    	if (func == '\ufaf6' || func == '\ufac9') {
			lockType |= 0x80;
			lock = lockType != 0 ? true : false;
    	} else {
    		lock = func == '\ufa8e' || func == '\ufa8f'  ? false : true;
    	}
    	try {
    		int len;
    		int nKey = 0;
    		if (FCD_ORGANIZATION.toint() == 3) {
    			file.relativeKey(FCD_RELATIVE_KEY);
    			len = file.readKey(null, lock, null);
    			System.arraycopy(recMem, 0, rec, 0, minLen);
    			setFileStatus(fcd, 0);
    		} else if ((nKey = FCD_KEY_ID.toint()) >= 0 && nKey < keys.length) {
    			len = file.readKey(keys[nKey], lock, null);
    			System.arraycopy(recMem, 0, rec, 0, minLen);
    			setFileStatus(fcd, 0);
    		} else {
    			len = 0;
    			setFileStatus(fcd, 35);
    		}
    		FCD_CURRENT_REC_LEN.link(fcd);
    		FCD_CURRENT_REC_LEN.set(len);
    		FCD_CURRENT_REC_LEN.getMemory();
    	} catch (CobolIOException e) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }

    private void start(byte fcd[], char func, byte rec[]) {
    	record.set(rec); 
    	XFHFCD.set(fcd);
    	int nKey = FCD_KEY_ID.toint();
    	int keyLen = FCD_KEY_LENGTH.toint();
    	int type;
    	switch(func) {
			default:
				nKey = 0;
				keyLen = recMem.length;
			case '\ufae9':	
				type = 5;
				break;
			case '\ufaea':
				type = 6;
				break;
			case '\ufaeb':
				type = 7;
				break;
			case '\ufafe':
				type = 8;
				break;
			case '\ufaff':
				type = 9;
				break;
    	}
    	try {
    		if (FCD_ORGANIZATION.toint() == 3) {
    			file.relativeKey(FCD_RELATIVE_KEY);
    			file.start(null, type, keyLen);
    			setFileStatus(fcd, 0);
    		} else if (nKey >= 0 && nKey < keys.length) {
    			file.start(keys[nKey], type, keyLen);
    			setFileStatus(fcd, 0);
    		} else {
    			setFileStatus(fcd, 35);
    		}
    	} catch (CobolIOException e) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }
    
    private void delete(byte fcd[], byte rec[]) {
    	record.set(rec);
    	XFHFCD.set(fcd);
    	try {
    		if (FCD_ORGANIZATION.toint() == 3) {
    			file.relativeKey(FCD_RELATIVE_KEY);
    		}
    		file.delete();
    		setFileStatus(fcd, 0);
    	} catch (CobolIOException e) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }
    
    private void deleteFile(byte fcd[],String fname) {
    	XFHFCD.set(fcd);
    	try {
    		file.deleteFile(new PicX(fname));
    		setFileStatus(fcd, 0);
    	} catch (CobolIOException e) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }
    
    private void unlock(byte fcd[]) {
    	XFHFCD.set(fcd);
    	try {
    		file.unlock();
    		setFileStatus(fcd, 0);
    	} catch (CobolIOException e) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }
    
    private void info(byte fcd[]) {
    	XFHFCD.set(fcd);
    	try {
    		setFileStatus(fcd, 0);
    	} catch (CobolIOException e) {
    		setFileStatus(fcd, file.getFileStatus());
    	}
    }
}
