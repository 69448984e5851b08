package com.veltera.extfh3;

import com.veltera.extfh.ExtfhConstants;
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
	private static HandlesManager handles;
	static {
		handles = new HandlesManager(100);
	}
	private static Logger log = LoggerFactory.get(LoggerFactory.TR_IO);
	
	// the handle is stored big-endian in bytes 152..155 of the FCD
	private static int getHandle(byte[] fcd) {
		int handle;
		handle  = ((int)fcd[152] & 0xFF) << 24;
		handle |= ((int)fcd[153] & 0xFF) << 16;
		handle |= ((int)fcd[154] & 0xFF) << 8;
		handle |= ((int)fcd[155] & 0xFF) << 0;
		return handle;
	}
	private static InExtfh newInExtfh(byte[] fcd,
			String fileName,byte[] kdb) {
		
		InExtfh inFile = new InExtfh(fcd,fileName,kdb);
		int handle = handles.newHandle(inFile);
		fcd[152] = (byte)((handle >>> 24) & 0xFF);
		fcd[153] = (byte)((handle >>> 16) & 0xFF);
		fcd[154] = (byte)((handle >>> 8) & 0xFF);
		fcd[155] = (byte)(handle & 0xFF);
		fcd[156] = 0;
		fcd[157] = 0;
		fcd[158] = 0;
		fcd[159] = 0;
		return inFile;
	}
	
	public static void setFileStatus(byte[] fcd, String fs) {
		char[] chars = fs.toCharArray();
		fcd[0] = (byte)fs.charAt(0);
		fcd[1] = (byte)fs.charAt(1);
	}
	public static void setFileStatus(byte[] fcd, int idx) {
		if((fcd[20] & 0x80) != 0) {			
			fcd[0] = ansi85fs[idx][0];
			fcd[1] = ansi85fs[idx][1];
		}
		else {
			fcd[0] = ansi74fs[idx][0];
			fcd[1] = ansi74fs[idx][1];
		}
	}
	private static byte dummyRecord[] = new byte[0];
	public static void extfh(char op,
			byte[] fcd,
			byte[] record,int recLen,int recOffs,
			String fileName,byte[] keyDefBlock)
			 {		
		if(log != null) {
			log.info("EXTFH:"+fileName
					+", OP="+Integer.toHexString(op)
					+", REC-LEN="+recLen
					+", REC-OFFSET="+recOffs
					+", BUF-LEN="+(record!=null?record.length:-1)
					+", OTH-FLG=0x"+Integer.toHexString(((int)fcd[25]) & 0xff));
		}
		if(record == null) 
			record = dummyRecord;
		
		InExtfh theFile;		
		try {
			int handle;
			switch(op) {
			case '\u0006':
				theFile = newInExtfh(fcd,fileName,keyDefBlock);
				theFile.info(fcd);
				if((handle = getHandle(fcd)) != 0)
					handles.removeHandle(handle);
				break;
			case '\ufa00':
			case '\ufa01':
			case '\ufa02':
			case '\ufa03':
			case '\ufa04':
			case '\ufa05':
			case '\ufa08':
				theFile = newInExtfh(fcd,fileName,keyDefBlock);
				theFile.open(fcd,op);
				if(fcd[0] != (byte)'0' && (handle = getHandle(fcd)) != 0)
					handles.removeHandle(handle);
				break;
			case '\ufa80':
			case '\ufa81':
			case '\ufa82':
			case '\ufa84':
			case '\ufa85':
			case '\ufa86':
				if((theFile = (InExtfh)handles.getObject(
						handle = getHandle(fcd)))
						!= null) {
					theFile.close(fcd, op);
					handles.removeHandle(handle);
				}
				else
					setFileStatus(fcd,35);				
				break;
			case '\ufa8d':
			case '\ufad8':
			case '\ufad9':
			case '\ufaf5':
				if((theFile = (InExtfh)handles.getObject(
						getHandle(fcd))) != null) {
					theFile.next(fcd, op, record);
				}
				else
					setFileStatus(fcd,35);					
				break;
			case '\ufa8c':
			case '\ufade':
			case '\ufadf':
			case '\ufaf9':
				if((theFile = (InExtfh)handles.getObject(
						getHandle(fcd))) != null) {
					theFile.prev(fcd, op,record);
					
				}
				else
					setFileStatus(fcd,35);					
				break;
				
			case '\ufa8e':
			case '\ufa8f':
			case '\ufac9':
			case '\ufad6':
			case '\ufad7':
			case '\ufada':
			case '\ufadb':
			case '\ufaf6':
				if((theFile = (InExtfh)handles.getObject(
						getHandle(fcd))) != null) {
					theFile.read(fcd, op,record);
				}
				else
					setFileStatus(fcd,35);					
				break;

			case '\ufae8':
			case '\ufae9':
			case '\ufaea':
			case '\ufaeb':
			case '\ufafe':
			case '\ufaff':
				if((theFile = (InExtfh)handles.getObject(
						getHandle(fcd))) != null) {
					theFile.start(fcd, op,record);
				}
				else
					setFileStatus(fcd,35);					
				break;
				
			case '\ufae3':
			case '\ufae4':
			case '\ufaec':
			case '\ufaed':
				setFileStatus(fcd,35);
				break;
				
			case '\ufae1':
			case '\ufae2':
			case '\ufae5':
			case '\ufae6':
			case '\ufaf3':
				if((theFile = (InExtfh)handles.getObject(
						getHandle(fcd))) != null) {
					theFile.write(fcd, op, record);
				}
				else
					setFileStatus(fcd,35);					
				break;
			case '\ufa90':
			case '\ufa92':
			case '\ufaca':
			case '\ufacc':
			case '\ufad0':
			case '\ufad1':
			case '\ufad4':
			case '\ufad5':
				setFileStatus(fcd,35);
				break;

			case '\ufaf4':
				if((theFile = (InExtfh)handles.getObject(
						getHandle(fcd))) != null) {
					theFile.rewrite(fcd, op, record);
				}
				else
					setFileStatus(fcd,35);					
				break;

			case '\ufaf7':
				if((theFile = (InExtfh)handles.getObject(
						getHandle(fcd))) != null) {
					theFile.delete(fcd,record);
				}
				else
					setFileStatus(fcd,35);					
				break;
			case '\ufaf8':
				if((theFile = (InExtfh)handles.getObject(
						getHandle(fcd))) != null) {
					theFile.deleteFile(fcd,fileName);
				}
				else
					setFileStatus(fcd,35);					
				break;
			
			case '\ufa0e':				
				if((theFile = (InExtfh)handles.getObject(
						getHandle(fcd))) != null) {
					theFile.unlock(fcd);
				}
				else
					setFileStatus(fcd,35);					
				break;
			case '\ufaf1':
				setFileStatus(fcd,35);
				break;
			case '\ufadc':
				IndexFile.commit(0);
				setFileStatus(fcd,0);
				break;	
			case '\ufadd':
				IndexFile.rollback();					
				setFileStatus(fcd,0);
				break;
			default:
				setFileStatus(fcd,35);					
			}
			
		}
		catch(Exception ex) {
			setFileStatus(fcd,35);
			if(log != null)
				log.info("EXTFH Exception caught! "+ex);
		}
		if(log != null)
			log.info("EXTFH exit FS=["
					+(char)fcd[0]+","+(char)fcd[1]
					+"]");
		
	}
	
	private static final byte[] dummyKdb = new byte[40];
	private final String fileName;
	private CobolFile file;
	private byte[] recMem;
	private CobolVar record;
	private int lockType;
	private CobolVar[][] keys;

	public InExtfh(byte[] fcd, String name,byte[] kdb) { 
		super(fcd);
		fileName = name;
		recMem = new byte[FCD_MAX_REC_LENGTH.toint()];
		record = new PicX(recMem,0,recMem.length,null,null,"",false,false);
		if(kdb == null || kdb.length < 40) {
			buildKey(dummyKdb);
		}
		else {
			buildKey(kdb);
		}
	}

	private void buildKey(byte[] kdb) {
		
		GLOBAL_INFORMATION_AREA = Factory.getVarAlphanum(kdb,0,kdb.length,
				false /*signed*/,
				null,null,null /*occurs*/,
				"GLOBAL-INFORMATION-AREA", 
				false /*group*/,false /*picU*/);
		KEY_DEFINITION_BLOCK_LENGTH = Factory.getVarCompX(GLOBAL_INFORMATION_AREA,
				0,2 /*len*/,
				false /*signed*/,
				null,null,null /*occurs*/,
				"KEY-DEFINITION-BLOCK-LENGTH", 
				false,
				2 /*comp-x*/,0 /*scale*/,
				false /*scalep*/,false /*sync*/,false /*native*/);
		NUMBER_OF_KEY = Factory.getVarCompX(GLOBAL_INFORMATION_AREA,
				6,2 /*len*/,
				false /*signed*/,
				null,null,null /*occurs*/,
				"NUMBER-OF-KEY", 
				false,
				2 /*comp-x*/,0 /*scale*/,
				false /*scalep*/,false /*sync*/,false /*native*/);
		int nKeys = NUMBER_OF_KEY.toint();
		KEY_DEFINITION_BLOCK = Factory.getVarAlphanum(
				GLOBAL_INFORMATION_AREA,
				14,16 /*len*/,
				false /*signed*/,
				null,
				new int[]{16},new int[]{nKeys} /*occurs*/,
				"KEY-DEFINITION-BLOCK", 
				false /*group*/,false /*picU*/);
		COMPONENT_COUNT = Factory.getVarCompX(
				KEY_DEFINITION_BLOCK,
				14,2 /*len*/,
				false /*signed*/,
				null,
				new int[]{16},new int[]{nKeys} /*occurs*/,
				"COMPONENT-COUNT", 
				false,
				2 /*comp-x*/,0 /*scale*/,
				false /*scalep*/,false /*sync*/,false /*native*/);
		FIRST_COMPONENT_OFFSET = Factory.getVarCompX(
				KEY_DEFINITION_BLOCK,
				16,2 /*len*/,
				false /*signed*/,
				null,
				new int[]{16},new int[]{nKeys} /*occurs*/,
				"FIRST-COMPONENT-OFFSET", 
				false,
				2 /*comp-x*/,0 /*scale*/,
				false /*scalep*/,false /*sync*/,false /*native*/);
		KEY_FLAGS = Factory.getVarCompX(
				KEY_DEFINITION_BLOCK,
				18,1 /*len*/,
				false /*signed*/,
				null,
				new int[]{16},new int[]{nKeys} /*occurs*/,
				"KEY-FLAGS", 
				false,
				1 /*comp-x*/,0 /*scale*/,
				false /*scalep*/,false /*sync*/,false /*native*/);
		COMPRESSIONS_FLAGS = Factory.getVarCompX(
				KEY_DEFINITION_BLOCK,
				19,1 /*len*/,
				false /*signed*/,
				null,
				new int[]{16},new int[]{nKeys} /*occurs*/,
				"COMPRESSIONS-FLAGS", 
				false,
				1 /*comp-x*/,0 /*scale*/,
				false /*scalep*/,false /*sync*/,false /*native*/);
		SPARSE_CHARACTER = Factory.getVarCompX(
				KEY_DEFINITION_BLOCK,
				20,1 /*len*/,
				false /*signed*/,
				null,
				new int[]{16},new int[]{nKeys} /*occurs*/,
				"SPARSE-CHARACTER", 
				false,
				1 /*comp-x*/,0 /*scale*/,
				false /*scalep*/,false /*sync*/,false /*native*/);
		int segStart = 14+16*nKeys;
		int segCount = (kdb.length-segStart)/10;
		COMPONENTS = Factory.getVarAlphanum(
				GLOBAL_INFORMATION_AREA,
				segStart,10 /*len*/,
				false /*signed*/,
				null,
				new int[]{10},new int[]{segCount} /*occurs*/,
				"COMPONENTS", 
				false /*group*/,false /*picU*/);
		COMPONENT_OFFSET = Factory.getVarCompX(
				COMPONENTS,
				segStart+2,4 /*len*/,
				false /*signed*/,
				null,
				new int[]{10},new int[]{segCount} /*occurs*/,
				"COMPONENT-OFFSET", 
				false,
				4 /*comp-x*/,0 /*scale*/,
				false /*scalep*/,false /*sync*/,false /*native*/);
		COMPONENT_LENGTH = Factory.getVarCompX(
				COMPONENTS,
				segStart+6,4 /*len*/,
				false /*signed*/,
				null,
				new int[]{10},new int[]{segCount} /*occurs*/,
				"COMPONENT-LENGTH", 
				false,
				4 /*comp-x*/,0 /*scale*/,
				false /*scalep*/,false /*sync*/,false /*native*/);
	}
	
	private void open(byte[] fcd, char mode) {
		
		boolean optional;
		if(mode != '\ufa00' && mode != '\ufa04'
				&& mode != '\ufa08') 
			optional = (FCD_OTHER_FLAGS.toint() & 0x20) == 0;
		else 
			optional = (FCD_OTHER_FLAGS.toint() & 0x80) != 0;
		
		int access;			
		switch(FCD_ACCESS_MODE.toint() & 0x0C) {
		case 4:access = 2;break;
		case 8:access = 3;break;
		default:access = 1;break;
		}
		
		lockType = 0;
		if((FCD_LOCK_MODE.toint() & 1) != 0)
			lockType = 1;
		if((FCD_LOCK_MODE.toint() & 2) != 0)
			lockType |= 0x80;
		if((FCD_LOCK_MODE.toint() & 0x80) != 0)
			lockType |= 0x100;
		
		boolean intrinsicFm = Config.getProperty(".extfh.intrinsic_file_manager",
				true);

		Class fileClass;
		int minRecLen = FCD_MIN_REC_LENGTH.toint();
		int maxRecLen = FCD_MAX_REC_LENGTH.toint();
		switch(FCD_ORGANIZATION.toint()) {
		case 1:
			if(minRecLen==0 || minRecLen == maxRecLen)
				fileClass = intrinsicFm ? FileTypeManager.DEF_Sequential : 
					FileTypeManager.getSequentialIn(false /*variable*/);
			else
				fileClass = intrinsicFm ? FileTypeManager.DEF_VarSeq : 
					FileTypeManager.getSequentialIn(true /*variable*/);
			file = new SequentialDFile(fileName,record,
					maxRecLen,minRecLen,optional,
					1,fileClass);
			break;
		case 0:{
			Class customClass;
			if(!intrinsicFm && (customClass = FileTypeManager.getLineSequentialIn())
					!= FileTypeManager.DEF_LineSequential) {
				file = new LineSequentialDFile(fileName,record,minRecLen,optional,
						1,customClass);
			}
			else if(mode == '\ufa00') {
				Class inClass = intrinsicFm ? 
						FileTypeManager.DEF_Input : FileTypeManager.getInputIn();
				file = new LineSeqFile(fileName,record,
						minRecLen,optional,inClass);
			}
			else if(mode == '\ufa01' || mode == '\ufa03') {
				Class outClass = intrinsicFm ? 
						FileTypeManager.DEF_Output : FileTypeManager.getOutputIn();
				file = new LineSeqFile(fileName,record,
						minRecLen,optional,outClass);
			}
			else if(mode == '\ufa02') {
				Class lineSeqClass = intrinsicFm ? 
						FileTypeManager.DEF_LineSequential : 
						FileTypeManager.getLineSequentialIn();
				file = new LineSequentialDFile(fileName,record,minRecLen,optional,
						1,lineSeqClass);
			}
			else {
				setFileStatus(fcd,35);	
				return;	
			}
			break;
		}
		case 2:{
			fileClass = intrinsicFm ? FileTypeManager.DEF_Index : 
				FileTypeManager.getIndexIn();
			file = new IndexFile(fileName,record,minRecLen,optional,access,fileClass);
			int nKeys = NUMBER_OF_KEY.toint();
			keys = new CobolVar[nKeys][];
			for(int i = 1,comp=1; i <= nKeys; i++) {
				CobolVar[] keySegs
					= new CobolVar[COMPONENT_COUNT.at(i).toint()];
				for(int j = 0; j < keySegs.length; j++, comp++) {
					keySegs[j] = new PicX(record,
							COMPONENT_OFFSET.at(comp).toint(),
							COMPONENT_LENGTH.at(comp).toint(),
							null,null,"",false /*_group*/,false /*picU*/);
				}
				keys[i-1] = keySegs;
				// key flag 0x40: duplicates allowed
				file.key(keySegs, (KEY_FLAGS.at(i).toint() & 0x40) != 0);
			}
			break;
		}
		case 3:
			fileClass = intrinsicFm ? FileTypeManager.DEF_Relative : 
				FileTypeManager.getRelativeIn();
			file = new RelativeDFile(fileName,record,minRecLen,
					optional,access,fileClass);
			break;
		default:
			setFileStatus(fcd,35);	
			return;
		}
		file.setAssignExt((FCD_OTHER_FLAGS.toint() & 0x10) != 0);
		
		try {
			switch(mode) {
			case '\ufa00':
				file.open(new PicX(fileName),
						1,
						lockType);
				FCD_OPEN_MODE.set(0);
				break;
			case '\ufa01':
				file.open(new PicX(fileName),
						2,
						lockType);
				FCD_OPEN_MODE.set(1);
				break;
			case '\ufa02':
				file.open(new PicX(fileName),
						3,
						lockType);
				FCD_OPEN_MODE.set(2);
				break;
			case '\ufa03':
				file.open(new PicX(fileName),
						6,
						lockType);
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
			setFileStatus(fcd,0);
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}
	}
	
	private void close(byte[] fcd, char mode) {
		try {	
			file.close();
			setFileStatus(fcd,0);
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}	
	}
	
	private void write(byte[] fcd, char mode, byte[] rec) {
		record.set(rec);
		XFHFCD.set(fcd);
		try {
			int wrType=0;
			switch(FCD_ORGANIZATION.toint()) {
			case 0:
			case 1:
				int advType;
				switch(mode) {
				case '\ufae1':
					advType = 2;
					break;
				case '\ufae2':
					advType = 1;
					break;
				case '\ufae5':
					advType = 4;
					break;
				case '\ufae6':
					advType = 3;
					break;
				default:
					advType = 0;
					wrType = 3;
					break;
				}
				file.writeAdvancing(advType, FCD_LINE_COUNT.toint(),
						false /*noSpacing*/,FCD_CURRENT_REC_LEN.toint(), wrType);
				setFileStatus(fcd,0);
				break;
			case 2:
				file.write(false,FCD_CURRENT_REC_LEN.toint());
				setFileStatus(fcd,0);
				break;
			case 3:
				file.relativeKey(FCD_RELATIVE_KEY);
				file.write(false,FCD_CURRENT_REC_LEN.toint());
				setFileStatus(fcd,0);
				break;
			default:
				setFileStatus(fcd,35);
				break;
			}
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}
	}

	private void rewrite(byte[] fcd, char mode, byte[] rec) {
		record.set(rec);
		XFHFCD.set(fcd);
		try {
			switch(FCD_ORGANIZATION.toint()) {
			case 0:
			case 1:
			case 2:
				file.rewrite(false,FCD_CURRENT_REC_LEN.toint());
				setFileStatus(fcd,0);
				break;
			case 3:
				file.relativeKey(FCD_RELATIVE_KEY);
				file.rewrite(false,FCD_CURRENT_REC_LEN.toint());
				setFileStatus(fcd,0);
				break;
			default:
				setFileStatus(fcd,35);
				break;
			}
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}
	}

	private void next(byte[] fcd, char mode, byte[] rec) {
		int minLen = rec.length < recMem.length ? rec.length : recMem.length;
		record.set(rec);
		XFHFCD.set(fcd);		
		boolean lock;
		if(mode == '\ufaf5') {
			lockType |= 0x80;
			lock = (lockType != 0);
		}
		else if(mode == '\ufa8d')
			lock = false;
		else
			lock = true;
		try {
			int len = file.readNext(lock,null);
			FCD_CURRENT_REC_LEN.link(fcd);
			FCD_CURRENT_REC_LEN.set(len);
			FCD_CURRENT_REC_LEN.getMemory();
			System.arraycopy(recMem,0,rec,0,minLen);
			setFileStatus(fcd,0);
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}	
	}
	private void prev(byte[] fcd, char mode, byte[] rec) {
		int minLen = rec.length < recMem.length ? rec.length : recMem.length;
		record.set(rec);
		XFHFCD.set(fcd);		
		boolean lock;
		if(mode == '\ufaf9') {
			lockType |= 0x80;
			lock = (lockType != 0);
		}
		else if(mode == '\ufa8c')
			lock = false;
		else
			lock = true;
		try {
			int len = file.readPrev(lock,null);
			FCD_CURRENT_REC_LEN.link(fcd);
			FCD_CURRENT_REC_LEN.set(len);
			FCD_CURRENT_REC_LEN.getMemory();
			System.arraycopy(recMem,0,rec,0,minLen);
			setFileStatus(fcd,0);
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}	
	}

	private void read(byte[] fcd, char mode, byte[] rec) {
		
		int minLen = rec.length < recMem.length ? rec.length : recMem.length;
		record.set(rec);
		XFHFCD.set(fcd);
		
		boolean lock;
		if(mode == '\ufaf6' || mode == '\ufac9') {
			lockType |= 0x80;
			lock = (lockType != 0);
		}
		else if(mode == '\ufa8e' || mode == '\ufa8f')
			lock = false;
		else
			lock = true;
		try {
			int len,nKey=0;
			if(FCD_ORGANIZATION.toint() == 3) {
				file.relativeKey(FCD_RELATIVE_KEY);
				len = file.readKey(null,lock,null);
				System.arraycopy(recMem,0,rec,0,minLen);
				setFileStatus(fcd,0);
			}
			else if((nKey = FCD_KEY_ID.toint()) >= 0 && nKey < keys.length) {
				len = file.readKey(keys[nKey],lock,null);
				System.arraycopy(recMem,0,rec,0,minLen);
				setFileStatus(fcd,0);
			}
			else {
				len = 0;
				setFileStatus(fcd,35);
			}
			FCD_CURRENT_REC_LEN.link(fcd);
			FCD_CURRENT_REC_LEN.set(len);
			FCD_CURRENT_REC_LEN.getMemory();
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}
	}
	
	private void start(byte[] fcd, char mode, byte[] rec) {
		int startType;
		record.set(rec);
		XFHFCD.set(fcd);
		int nKey = FCD_KEY_ID.toint();
		int keyLen = FCD_KEY_LENGTH.toint();
		switch(mode) {
		case '\ufae9':
			startType = 5;
			break;
		case '\ufaea':
			startType = 6;
			break;
		case '\ufaeb':
			startType = 7;
			break;
		case '\ufafe':
			startType = 8;
			break;
		case '\ufaff':
			startType = 9;
			break;
		default:
			startType = 5;
			nKey = 0;
			keyLen = recMem.length;
			break;
		}
		try {
			if(FCD_ORGANIZATION.toint() == 3) {
				file.relativeKey(FCD_RELATIVE_KEY);
				file.start(null,startType,keyLen);
				setFileStatus(fcd,0);
				
			}
			else if(nKey >= 0 && nKey < keys.length) {
				file.start(keys[nKey],startType,keyLen);
				setFileStatus(fcd,0);
			}
			else 
				setFileStatus(fcd,35);
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}
	}
	
	private void delete(byte[] fcd,byte[] rec) {
		record.set(rec);
		XFHFCD.set(fcd);
		try {
			if(FCD_ORGANIZATION.toint() == 3) 
				file.relativeKey(FCD_RELATIVE_KEY);
			file.delete();
			setFileStatus(fcd,0);
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}
	}
	
	private void deleteFile(byte[] fcd,String path) {
		XFHFCD.set(fcd);
		try {
			file.deleteFile(new PicX(path));
			setFileStatus(fcd,0);
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}
	}

	private void unlock(byte[] fcd) {
		XFHFCD.set(fcd);
		try {
			file.unlock();
			setFileStatus(fcd,0);
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}
	}

	private void info(byte[] fcd) {
		XFHFCD.set(fcd);
		try {
			setFileStatus(fcd,0);
		}
		catch(CobolIOException ex) {
			setFileStatus(fcd,file.getFileStatus());
		}
	}
}
