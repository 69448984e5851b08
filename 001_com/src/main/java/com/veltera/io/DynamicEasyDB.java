/*
 * Adapts indexed-file operations (open, keyed and sequential reads, start, write, rewrite, delete,
 * close) to calls on a separately loaded subroutine, passing a one-letter operation code, a
 * 424-byte control block and a record area. Each operation fills fields of the control block,
 * copies the caller's record into the record area, calls the subroutine, and turns the code it
 * returns in EDBI-RCOP into a runtime error number and a 1/0 result through mapError. searchPath,
 * called from open, build and remove, must run first: it derives the table name, prefix and
 * subroutine name from the path and loads the subroutine. After a successful open, the record
 * buffers and key arrays are sized from dictionary data that the subroutine returns in EDBI-TABL.
 * lastReadNx records whether a sequential read must first position the cursor with a start call.
 */
package com.veltera.io;

import IT.gallaza.isam.DictInfo;
import IT.gallaza.isam.Isam;
import IT.gallaza.isam.IsamException;
import IT.gallaza.isam.KeyDesc;

import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.rts.CallLoader;
import com.veltera.rts.CallOverflowException;
import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.IOConstants;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

import java.util.Enumeration;

/**
 * Each instance serves one file and keeps its own subroutine, control block and buffers; commit
 * and rollback instead load a separate routine on every call.
 */
public class DynamicEasyDB implements com.veltera.rts.DynamicFile, RuntimeErrorsNumbers, Cloneable
{
	public final String rcsid = "$Id: DynamicEasyDB.java,v 1.50 2009/04/14 12:24:17 devuser Exp $";

	/**
	 * Used only when non-null, by the record-number accessors and by setLock.
	 */
	private /*---------*/ Isam 				/*----*/ theFile;
	/**
	 * Zero means closed; it takes the open type only after a successful open and returns to zero
	 * only after a successful close, and isOpen tests it.
	 */
	private /*---------*/ int					/*----*/ openMode = 0;
	private /*---------*/ boolean				/*----*/ inTrans = false;
	/**
	 * Null until getNumKeys first runs, which allocates both arrays at the dictionary key count;
	 * getKey then fills entries of this one on demand.
	 */
	private /*---------*/ KeyDescription []		/*----*/ keys;
	private /*---------*/ KeyDesc []			/*----*/ isamKeys;
	private /*---------*/ DictInfo 			/*----*/ dict = new DictInfo();	
	/**
	 * Both limits are set to the same dictionary record size, so records are treated as fixed
	 * length.
	 */
	private /*---------*/ int					/*----*/ maxRecordSize;
	private /*---------*/ int					/*----*/ minRecordSize;
	private /*---------*/ Logger				/*----*/ log;
	/**
	 * Both lock flags are only ever set to true, by mapOpen, and setLock reads them.
	 */
	private /*---------*/ boolean				/*----*/ lockMulti;
	private /*---------*/ boolean				/*----*/ exclLock;
	/**
	 * Holds "EDBI-" plus the last path component, or plus a mapped name; it is the base of the
	 * subroutine class name, the description and the connection-name key.
	 */
	private /*---------*/ String               /*----*/ intPath = "";
	private /*---------*/ String               /*----*/ tableName = "";
	private /*---------*/ String               /*----*/ tablePrefix = "";
	private /*---------*/ String 				/*----*/ errMsg = "";
	private /*---------*/ String 				/*----*/ connName = "DEFAULT";		//Nome della connessione
	private /*---------*/ int					/*----*/ errno;					
	private /*---------*/ Exception 			/*----*/ errio;
	/**
	 * Staging copy of the caller's record, allocated at the dictionary record size on the first
	 * successful open.
	 */
	private /*---------*/ byte []				/*----*/ recInt;				//Buffer area record interno
	/**
	 * Twice the record size: recIn views the first half and recOut the second half of recUsr, and
	 * results are read back from recOut.
	 */
	private /*---------*/ byte []				/*----*/ recUsrMem;				//Buffer area record file utente
	private /*---------*/ PicX					/*----*/ recUsr = null;			
	private /*---------*/ PicX					/*----*/ recIn = null;
	private /*---------*/ PicX					/*----*/ recOut = null;
	/**
	 * Operation letters sent here are I (count), K (key description), X (build), O (open), C
	 * (close), W, M, D, S, R, U and Y.
	 */
	private /*---------*/ byte []				/*----*/ codOperMem = Factory.getMem( 1 );            // codice operazione dbinterface
	private /*---------*/ PicX					/*----*/ codOper = 
		                                                          Factory.getVarAlphanum( codOperMem, 0, 1,
				                                                                                false, null, null, null, 
				                                                                                "codOper", true, false );
	/**
	 * One display digit: 0 means no position yet, so next and previous issue a start first; read
	 * and start store key number + 1 here.
	 */
	private /*---------*/ byte []				/*----*/ lastReadNxMem = Factory.getMem( 1 );
	private /*---------*/ NumericVar			/*----*/ lastReadNx = 
		                                                          Factory.getVarDisplayAcu(lastReadNxMem, 0, 1,
		                	 					                                                             false, null, null,
		                	 					                                                             null, "LAST-READ-NEXT", true, 10, 0, true, false, false);
	/**
	 * Control block shared with the subroutine; every edbi field below is a view at a fixed offset
	 * into these 424 bytes.
	 */
	private /*---------*/ byte []				/*----*/ checkFileMem = Factory.getMem( 424 );         
	private /*---------*/ PicX					/*----*/ checkFile = Factory.getVarAlphanum(checkFileMem, 0, 424,
            																					 false, null, null, null, "checkFile", true, false);

	/**
	 * Fetch direction letter; S, N, P, g, l, L, G, F, Z and E are the values used here.
	 */
	private /*---------*/ PicX                  /*----*/ edbiFETC  =     Factory.getVarAlphanum( checkFile, 0, 1,                false, null, null, null, 
                                																														"EDBI-FETC", true, false );

	/**
	 * Set to 1 for an exclusive open, and to 3 or 0 for reads with or without a lock.
	 */
	private /*---------*/ NumericVar            /*----*/ edbiLOCK =         Factory.getVarDisplayAcu( checkFile, 1, 1,   false, null, null, null,  
     																																						"EDBI-LOCK", true, 1, 0, true, false, false);
	
	/**
	 * Database status code; it is logged as SQLCODE, and commit and rollback succeed only when it
	 * is zero.
	 */
	private /*---------*/ NumericVar            /*----*/ edbiRCDB =         Factory.getVarDisplayAcu( checkFile, 2, 10,   false, null, null, null, 
                                       																															"EDBI-RCDB", true, 10, 0, true, false, false);
		
	/**
	 * Return code of the last operation; mapError translates it.
	 */
	private /*---------*/ NumericVar            /*----*/ edbiRCOP =         Factory.getVarDisplayAcu( checkFile, 12, 10,   false, null, null, null, 
                                       																															"EDBI-RCOP", true, 10, 0, true, false, false);
			
	private /*---------*/ PicX	                 /*----*/ edbiRCIS =         Factory.getVarAlphanum( checkFile, 22, 2,   false, null, null, null, 
                                           																															"EDBI-RCIS", true, false);
	
	/**
	 * One-based key index: key number 0 is sent as 1.
	 */
	private /*---------*/ NumericVar              /*----*/ edbiINDX =         Factory.getVarDisplayAcu( checkFile, 24, 10,   false, null, null, null, 
                                        																															"EDBI-INDX", true, 10, 0, true, false, false);
			
	/**
	 * Receives the record count for "I", and start reuses it to pass the key size.
	 */
	private /*---------*/ NumericVar              /*----*/ edbiNROW =         Factory.getVarDisplayAcu( checkFile, 34, 10,    false, null, null, null, 
                               																																"EDBI-NROW", true, 10, 0, true, false, false);

	private /*---------*/ PicX                    /*----*/ edbiWARN =         Factory.getVarAlphanum( checkFile, 44, 10,    false, null, null, null, 
                                       																															    "EDBI-WARN", true, false);
	
	private /*---------*/ PicX                    /*----*/ edbiTYPE =         Factory.getVarAlphanum( checkFile, 54, 1,    false, null, null, null, 
                                       																															    "EDBI-TYPE", true, false);
	
	/**
	 * Its first bytes are moved into DICT_INFO after open and before remove so the dictionary
	 * numbers can be decoded.
	 */
	private /*---------*/ PicX                    /*----*/ edbiTABL =         Factory.getVarAlphanum( checkFile, 55, 18,    false, null, null, null, 
                                       																															    "EDBI-TABL", true, false);

	private /*---------*/ PicX                    /*----*/ edbiTEFF =         Factory.getVarAlphanum( checkFile, 73, 95,    false, null, null, null, 
                                       																															    "EDBI-TEFF", true, false);

	/**
	 * Message text that the subroutine returns; getKey parses a key description from it and
	 * mapError copies it to errMsg.
	 */
	private /*---------*/ PicX                    /*----*/ edbiERMC =         Factory.getVarAlphanum( checkFile, 168, 256,    false, null, null, null, 
                                      																															    "EDBI-ERMC", true, false);
	
	/**
	 * Overlays the start of EDBI-ERMC, and the prefix and prefix-length fields overlay the rest of
	 * it, so these inputs are set again before each call that needs them.
	 */
	private /*---------*/ PicX                    /*----*/ edbiCONA =         Factory.getVarAlphanum( checkFile, 168, 100,    false, null, null, null, 
                                       																															    "EDBI-CONA", true, false);		
				
	private /*---------*/ PicX                    /*----*/ edbiPREF =         Factory.getVarAlphanum( checkFile, 268, 95,    false, null, null, null, 
                                       																															    "EDBI-PREF", true, false);

	/**
	 * Two-digit prefix length; a length over 9 is written as both digits here, while a shorter one
	 * goes only to the units digit, so a length of 12 stores "12" and a length of 7 stores '7' in
	 * the second byte.
	 */
	private /*---------*/ NumericVar              /*----*/ edbiLPRE =         Factory.getVarDisplayAcu( checkFile, 363, 2, false, null, null, null, 
 	                                																																  "EDBI-LPRE", true, 2, 0, true, false, false); 

	/**
	 * Tens digit of EDBI-LPRE.
	 */
	private /*---------*/ NumericVar              /*----*/ edbiLPRE1 =         Factory.getVarDisplayAcu( checkFile, 363, 1, false, null, null, null, 
 																																					  "EDBI-LPRE1", true, 1, 0, true, false, false); 	

	/**
	 * Units digit of EDBI-LPRE; used alone for prefix lengths of 0 to 9.
	 */
	private /*---------*/ NumericVar              /*----*/ edbiLPRE2 =         Factory.getVarDisplayAcu( checkFile, 364, 1, false, null, null, null, 
 																																					  "EDBI-LPRE2", true, 1, 0, true, false, false); 	
	
	private /*---------*/ byte []				/*----*/ DICT_INFOMem = Factory.getMem( 15 ); 
	/**
	 * Decoded after open: NKEY (3 digits) gives the key count and RSIZ (6 digits) the record size,
	 * so leading text "002000120" yields 2 keys of a 120-byte record.
	 */
	private /*---------*/ PicX					/*----*/ DICT_INFO = Factory.getVarAlphanum(DICT_INFOMem, 0, 12,
            																					   false, null, null, null, "DICT-INFO", true, false);
	private /*---------*/ NumericVar              /*----*/ DICT_NKEY =         Factory.getVarDisplayAcu( DICT_INFO, 0, 3, false, null, null, null, 
 																																					  "DICT-NKEY", true, 3, 0, false, false, false);

	private /*---------*/ NumericVar              /*----*/ DICT_RSIZ =         Factory.getVarDisplayAcu( DICT_INFO, 3, 6, false, null, null, null, 
	                                 																																  "DICT-RSIZ", true, 6, 0, false, false, false);

	private /*---------*/ NumericVar              /*----*/ DICT_IDXS =         Factory.getVarDisplayAcu( DICT_INFO, 9, 3, false, null, null, null, 
	                                 																																  "DICT-IDXS", true, 3, 0, false, false, false);

	private /*---------*/ NumericVar              /*----*/ DICT_NREC =         Factory.getVarDisplayAcu( DICT_INFO, 12, 3, false, null, null, null, 
	                                 																																  "DICT-NREC", true, 3, 0, false, false, false);
	
	/**
	 * Instance of the loaded subroutine, cast to VelteraCall for each call; null until searchPath
	 * loads it.
	 */
	private /*---------*/ Object				/*----*/ subCall = null;				
	private /*---------*/ String				/*----*/ subName = null;
	/**
	 * Bytes moved in and out by the last read, next, previous or start: the smaller of the
	 * caller's array length and the dictionary record size.
	 */
	private /*---------*/ int					/*----*/ tempLen = 0;


/**
 * Returns the same message text as getErrMsg.
 */
public /*----*/ String getSysErrno() {
return errMsg;
}


public /*----*/ String getErrMsg() {
return errMsg;
}

public /*----*/ int getCobErrno() {
return errno;
}


/**
 * Sends "I" and returns the count the subroutine puts in EDBI-NROW; its return code is not passed
 * to mapError.
 */
public /*----*/ long getNumRecords() {
codOper.set( "I");
((VelteraCall)subCall).call( new CobolVar[] { 
codOper, checkFile, recUsr });
return edbiNROW.toint();
}


/**
 * Sizes come from DICT_INFO, which open fills, so the first call must follow a successful open;
 * later calls return the cached array length.
 */
public /*----*/ int getNumKeys()
//---------------------------------------------------------------------------------------------------------------------------------------
{if( keys == null )
{ 
 dict.di_recsize = (short) DICT_RSIZ.toint();
 dict.di_nkeys = (short) DICT_NKEY.toint();
 maxRecordSize = dict.di_recsize;
 minRecordSize = dict.di_recsize;
 keys = new KeyDescription[dict.di_nkeys];
 isamKeys = new KeyDesc[dict.di_nkeys];
 }
return keys.length;
} // getNumKeys



/**
 * Triggers the dictionary read when the key arrays are not allocated yet.
 */
public /*----*/ int getMaxRecordSize()
//---------------------------------------------------------------------------------------------------------------------------------------
{if( keys == null )
 getNumKeys();
return maxRecordSize;
} // getMaxRecordSize



public /*----*/ int getMinRecordSize()
//---------------------------------------------------------------------------------------------------------------------------------------
{if( keys == null )
 getNumKeys();
return minRecordSize;
} // getMinRecordSize




/**
 * Asks the subroutine once per key with "K" and caches the KeyDescription built from the returned
 * message bytes; for num outside 0..count-1 no call is made and the array access throws
 * ArrayIndexOutOfBoundsException.
 */
public /*----*/ KeyDescription getKey( int num )
//---------------------------------------------------------------------------------------------------------------------------------------
{if( num >= 0 && num < getNumKeys() && keys[num] == null )
 {codOper.set("K");
  edbiINDX.set( num+1 );
  ((VelteraCall)subCall).call( new CobolVar[] { 
                               codOper, checkFile, recUsr });	
  String text = edbiERMC.toString();
  keys[num] = new KeyDescription( text.getBytes() );}
return keys[num];
} // getKey





//---------------------------------------------------------------------------------------------------------------------------------------
private /*----*/ int mapError( int err )
//---------------------------------------------------------------------------------------------------------------------------------------
{int result = 0;
// The message is refreshed on every call, success included.
errMsg = edbiERMC.toString();
switch( err )
{ case 0:
   result = 1;
   errno = 0;
  break;
  case 1: errno = RTE_ALREADY_OPEN; break;
  case 2: errno = RTE_FILE_LOCKED; break;
  case 3: errno = RTE_FILE_NOT_OPEN; break;
  case 4: errno = RTE_FILE_NOT_OPEN; break;
  case 5: errno = RTE_NO_RECORD; break;
  case 6: errno = RTE_DUPLICATE_RECORD; break;
  case 7: errno = RTE_END_OF_FILE; break;
  case 8: errno = RTE_END_OF_FILE; break;
  case 9: errno = RTE_NO_CURRENT_RECORD; break;
  case 10: errno = RTE_ILLEGAL_ARGUMENT; break;
  case 11: errno = RTE_ILLEGAL_ARGUMENT; break;
  case 12: errno = RTE_ILLEGAL_ARGUMENT; break;
  case 13: errno = RTE_NO_CURRENT_RECORD; break;
  case 14: errno = 0;
    		  result = 1;
    		  break;
  case 15: errno = RTE_TOO_MANY_FILES; break;
  case 16: errno = RTE_RECORD_LOCKED; break;
  case 17: errno = RTE_ILLEGAL_ARGUMENT; break;
  case 19: errno = RTE_MISSING_FILE; break;
  case 22: 
  case 99: errno = 140; break;
  	  
  default:
    errno = RTE_UNKNOWN_ERROR; 
   
  }

//Scrive sul log errori
if (log != null) {

	StringBuffer msg = new StringBuffer( "EasyDB connectionName[" ).append( connName ).append( "] table:");

			msg.append( edbiTABL.toString() ).append( ", ").append(tableName).append( ", prefixName=").append( tablePrefix ).append( ", subroutine=" ).append( intPath ).append( ", oper=" ).append( codOper.toString() )
			   .append( ", SQLCODE=" ).append( edbiRCDB.toString() ).append( ", SQLERRMC[" ).append(edbiERMC.toString() ).append( "]" );


	log.info( msg.toString() );

}

return result;

} // mapError



//---------------------------------------------------------------------------------------------------------------------------------------
 int mapOpen( int mode, int lockType )
//---------------------------------------------------------------------------------------------------------------------------------------
{int result;
  switch( mode)
  {case 2:
    result = 1;
    break;
   case 3:
   case 6:
    result = 2;
    break;
   default:
    result = 0;
   }
// Bit 0x100 of the lock type allows several record locks, so setLock does not release earlier
// ones.
if( (lockType & 0x100) != 0 )
 lockMulti = true;
switch( lockType & 0xf )
{case 1:
 case 6:
  exclLock = true;
  result |= 0x800;
  break;
 case 3:
 case 4:
 case 5:
  result |= 0x400;
  break;
 default:
  result |= 0x400;
  }
if( (lockType & 0x800) != 0 )
 result |= 4;
return result;
} // mapOpen

/**
 * Creates the table with operation "X" and returns mapError's 1 or 0; of the arguments, only path
 * and assignExt are read.
 */
public /*----*/ int build( String path, String comment, int blockingFactor, int preAllocate,
	                      int extensionFactor, int compressionFactor, int ecryptionFlag,
	                      int maxRecordSize, int minRecordSize, KeyDescription keys[], byte[] collating,
	                      boolean assignExt )
	            {
			// Expansion comes before name derivation, so table name, prefix and subroutine all
			// follow the expanded name.
			if( assignExt )
			{path = BaseFile.expandFileName( path );}
			// searchPath must come first: it sets tableName, tablePrefix and intPath and loads
			// subCall, and searchConnectionName builds its key from intPath.
			searchPath( path );

			searchConnectionName();  //Cerco il nome della connessione da usare se esiste
			
			  int size = 0;
			  edbiTEFF.set( tableName ); 
			  edbiCONA.set( connName );
			  edbiPREF.set( tablePrefix );

				if (tablePrefix.length() > 9) {
					edbiLPRE.set( tablePrefix.length() );	
				} else {
					edbiLPRE2.set( tablePrefix.length() );
				}

			  // Reset so that the first sequential read after this issues its own start.
			  lastReadNx.set( 0 );
			  codOper.set( "X" );
			  edbiINDX.set(  1 );
			  ((VelteraCall)subCall).call( new CobolVar[] {codOper, checkFile, recUsr});
				size = mapError( edbiRCOP.toint() ) ;
			
			/* Ritorna se ha un errore */
			return size;
	
	}


	
	
	
/**
 * Accepts only the four open types; any other type throws. It returns 1 or 0, and fills openMode,
 * the dictionary-based buffers and the key arrays only on success.
 */
public /*----*/ int open
                    ( String path, int openType, int lockType,
                      KeyDescription[] k,
                      int maxRec, int minRec, int nKeys, int accessMode,
                      boolean optional, boolean assignExt )
//---------------------------------------------------------------------------------------------------------------------------------------
{
if( assignExt )
	{path = BaseFile.expandFileName( path );}
searchPath(path);
searchConnectionName();  //Cerco il nome della connessione da usare se esiste
switch( openType )
 {case IOConstants.OPEN_INPUT :
  case IOConstants.OPEN_OUTPUT :
  case IOConstants.OPEN_IO :
  case IOConstants.OPEN_EXTEND :
    lastReadNx.set( 0 );
	int result = 0;

	try {
		// For openType 2 the table is first created with "X"; that call's code is not checked, and
		// the "O" call that follows decides the result.
		if( openType == 2)  {
	    codOper.set( "X");
		edbiINDX.set( 1 );
		edbiTEFF.set( tableName );
		edbiPREF.set( tablePrefix);

	    if (tablePrefix.length() > 9) {
	    	edbiLPRE.set( tablePrefix.length());
	    } else {
	    	edbiLPRE2.set( tablePrefix.length() );
	    }
	    edbiCONA.set( connName );
	    // On the first open recUsr is not allocated yet, so the create call passes only the
	    // operation code and the control block.
	    if (recUsr != null && recUsr.length() > 0) {

	    	
	    	((VelteraCall)subCall).call( new CobolVar[] { codOper, checkFile, recUsr });
	    } else {
	    	((VelteraCall)subCall).call( new CobolVar[] {codOper, checkFile});
	    }
	    
	}			
	
		// Lock types 1 and 6, the same ones mapOpen treats as exclusive, ask the subroutine for an
		// exclusive open through EDBI-LOCK.
		if ( ((lockType & 0xF) == 1 ) 
		  || ((lockType & 0xF) == 6))  {
			edbiLOCK.set( "1" );
		

		}

		

	    
	    codOper.set( "O");
		edbiINDX.set( 1 );
		edbiCONA.set( connName );
		edbiTEFF.set( tableName );
		edbiPREF.set( tablePrefix);

	    if (tablePrefix.length() > 9) {
	    	edbiLPRE.set( tablePrefix.length());
	    } else {
	    	edbiLPRE2.set( tablePrefix.length() );
	    }



	    ((VelteraCall)subCall).call( new CobolVar[] { 
		  		       		       	   codOper, checkFile,recUsr});

		result = 1;

		//Operazione andata a buon fine
		
		// This overwrites the provisional result, so the return value depends only on the code the
		// subroutine returned. openMode is set only when the open succeeded.
		result = mapError( edbiRCOP.toint() ) ;
		if (result == 1)
			openMode = openType;

	
	} catch ( VelteraRuntimeException ex ) {
	
		// An exception thrown by the subroutine becomes code 17, so errno is RTE_ILLEGAL_ARGUMENT
		// and the result is 0.
		result = mapError( 17 );		
			 	
	} 
	
	// Copies the dictionary data for getNumKeys; it runs even when the open failed.
	edbiTABL.moveTo(DICT_INFO);
	// Buffers are allocated only once; with RSIZ 120 recUsr is 240 bytes, recIn covers 0-119,
	// recOut covers 120-239 and recInt is 120 bytes, and a later reopen keeps these sizes.
	if (recUsr == null && result == 1) {
		recUsrMem = Factory.getMem( DICT_RSIZ.toint() * 2);
		recUsr = Factory.getVarAlphanum(recUsrMem, 0, DICT_RSIZ.toint() * 2,
													    	                                                false, null, null, null, "recUsr", true, false);
		recIn = Factory.getVarAlphanum(recUsr, 0, DICT_RSIZ.toint(),
			    	                                                false, null, null, null, "REC-IN", true, false);

		recOut = Factory.getVarAlphanum(recUsr, DICT_RSIZ.toint(), DICT_RSIZ.toint(),
			    	                                                false, null, null, null, "REC-OUT", true, false);
		recInt = new byte[DICT_RSIZ.toint()];

	}
// Reads the dictionary now, so record sizes and key arrays are ready before the first I/O.
if (result == 1)
	getNumKeys();
	
return result;

default:
 throw new VelteraRuntimeException( RTE_INTERNAL_ERROR, new IllegalArgumentException( "OPEN" ).toString() );
}
} // open


/**
 * The record number is narrowed to int before being passed on.
 */
public /*----*/ void setCurrentRecord( long nRec )
//---------------------------------------------------------------------------------------------------------------------------------------
{if( theFile != null )
 theFile.setRecNum( (int) nRec );
} // setCurrentRecord




public /*----*/ long getCurrentRecord()
//---------------------------------------------------------------------------------------------------------------------------------------
{return theFile != null ? theFile.getRecNum() : 0;
} // getCurrentRecord




public /*----*/ String getDescription()
//---------------------------------------------------------------------------------------------------------------------------------------
{return intPath;
} // getDescription



/**
 * Sends "C" and returns mapError's 1 or 0; without a loaded subroutine, code 4 is forced, which
 * gives RTE_FILE_NOT_OPEN and 0.
 */
public /*----*/ int close()
//---------------------------------------------------------------------------------------------------------------------------------------
{int result = 0;

// Clears the sequential position so a reopened file starts with a fresh start call.
lastReadNx.set( 0);	
codOper.set( "C" );
if (subCall != null) {
	((VelteraCall)subCall).call( new CobolVar[] { codOper, checkFile, recUsr });
} else {
	edbiRCOP.set(4);
}


result = mapError(edbiRCOP.toint());
if (result == 1)
	openMode = 0;
//Controllo il codice di ritorno del db
if ( result == 0) {
	if (subCall != null) {

		((VelteraCall)subCall).finalize();
		subCall = null;
		
	}
	
}
return result;
} // close




public /*----*/ boolean isOpen()
{return openMode != 0;
}



/**
 * Copies size bytes, or maxRecordSize bytes when size is 0 or negative, into the output half and
 * sends "W"; it returns mapError's 1 or 0, not a byte count.
 */
public /*----*/ long write( byte[] record, int offs, int size, boolean lock )
//---------------------------------------------------------------------------------------------------------------------------------------
{ long result = 0;
  codOper.set( "W" );
  System.arraycopy(record, offs, recInt, 0, size > 0 ? size : maxRecordSize );
  recOut.set( new PicX(recInt) );
  ((VelteraCall)subCall).call( new CobolVar[] { 
                               codOper, checkFile, recUsr });
  result = mapError( edbiRCOP.toint() );

  
   
return result;
} // write




/**
 * The record goes into both halves of the area, and fetch "S" is sent with operation "M"; the
 * result is mapError's 1 or 0.
 */
public /*----*/ long rewrite( byte[] record, int offs, int size, boolean lock )
//---------------------------------------------------------------------------------------------------------------------------------------
{long result = 0;
 codOper.set( "M" );
 edbiFETC.set( "S" );
 System.arraycopy(record, offs, recInt, 0, size > 0 ? size : maxRecordSize );
 recOut.set( new PicX( recInt ));
 recIn.set( new PicX( recInt));

 ((VelteraCall)subCall).call( new CobolVar[] { 
                              codOper, checkFile, recUsr });
 
 
 result = mapError( edbiRCOP.toint() );





return result;
} // rewrite




/**
 * Copies no more than the smaller of the array length and maxRecordSize, places it in both halves
 * and sends "D" with fetch "S".
 */
public /*----*/ long delete( byte[] record, int offs )
//---------------------------------------------------------------------------------------------------------------------------------------
{ long result = 0;
  codOper.set( "D" );
  edbiFETC.set( "S" );
  System.arraycopy(record, offs, recInt, 0, record.length < maxRecordSize ? record.length : maxRecordSize );
  recOut.set( new PicX( recInt ));
  recIn.set( new PicX( recInt));
  ((VelteraCall)subCall).call( new CobolVar[] { codOper, checkFile, recUsr });


 result = mapError( edbiRCOP.toint() );
  



return result;
} // delete


//---------------------------------------------------------------------------------------------------------------------------------------
private /*----*/ int setLock( int mode, boolean lock )
//---------------------------------------------------------------------------------------------------------------------------------------
		throws IsamException
{int result = mode;
if( lock && !exclLock )
 {result |= 0x100;
  if( !lockMulti )
   theFile.release();
 }
return result;
} // setLock




/**
 * With no position yet, it clears the record area and positions on key 1 with start fetch "g"; it
 * then reads with "R"/"N" and copies up to the dictionary record size back from recOut.
 */
public /*----*/ long next( byte[] record, int offs, int lock)
//---------------------------------------------------------------------------------------------------------------------------------------
{if( lastReadNx.toint() == 0 )  {
recUsr.initialize( null,null,false);	
codOper.set( "S" );
edbiINDX.set( 1 );
edbiFETC.set( "g");
lastReadNx.set( 1 );
((VelteraCall)subCall).call( new CobolVar[] { 
                             codOper, checkFile, recUsr });
 }

codOper.set( "R" );
edbiFETC.set( "N" );
// A positive lock argument asks for a locked read through EDBI-LOCK 3; zero or negative reads
// without a lock.
if (lock > 0 ) {
	edbiLOCK.set(3);
} else {
	edbiLOCK.set(0);
}

// With RSIZ 120, a 200-byte array moves 120 bytes and an 80-byte array moves 80 bytes.
if ( record.length <= DICT_RSIZ.toint() ) {
	tempLen = record.length;
} else {
	tempLen = DICT_RSIZ.toint();
}

System.arraycopy(record, offs, recInt, 0, tempLen);
recOut.set( new PicX( recInt ));
recIn.set( new PicX( recInt));
((VelteraCall)subCall).call( new CobolVar[] { 
                             codOper, checkFile, recUsr });

// The returned bytes are copied back even when the read failed.
System.arraycopy(recOut.getBytes(), 0, record, offs, tempLen);
int result;
// Success returns the record size rather than 1, while a failure returns mapError's 0.
if (edbiRCOP.toint() == 0) {
	
	result = getMaxRecordSize();
}else {

	result = mapError( edbiRCOP.toint() );
}

return result;
} // next


/**
 * Mirror of next: it first positions with start fetch "l", then reads with "R"/"P".
 */
public /*----*/ long previous( byte[] record, int offs, int lock )
//---------------------------------------------------------------------------------------------------------------------------------------
{if( lastReadNx.toint() == 0 ) 
{ recUsr.initialize( null,null,false);	
codOper.set( "S" );
edbiINDX.set( 1 );
edbiFETC.set( "l");
lastReadNx.set( 1 );

((VelteraCall)subCall).call( new CobolVar[] { 
                             codOper, checkFile, recUsr });
}
codOper.set( "R" );
edbiFETC.set( "P" );
if (lock > 0 ) {
	edbiLOCK.set(3);
} else {
	edbiLOCK.set(0);
}

if ( record.length <= DICT_RSIZ.toint() ) {
	tempLen = record.length;
} else {
	tempLen = DICT_RSIZ.toint();
}
System.arraycopy(record, offs, recInt, 0, tempLen);

recOut.set( new PicX( recInt ));
recIn.set( new PicX( recInt));
((VelteraCall)subCall).call( new CobolVar[] { 
                             codOper, checkFile, recUsr });
System.arraycopy(recOut.getBytes(), 0, record, offs, tempLen);
int result;

if (edbiRCOP.toint() == 0) {
	result = getMaxRecordSize();
} else {
	result = mapError( edbiRCOP.toint() );
}

return result;
} // previous



//---------------------------------------------------------------------------------------------------------------------------------------
private /*----*/ int read( byte[] record, int offs, KeyDesc key, int lock )
//---------------------------------------------------------------------------------------------------------------------------------------
{
edbiRCOP.set( 99 );
int result = 0;
result = mapError( edbiRCOP.toint() );

return result;
} // read




/**
 * Keyed read with fetch "S" on the one-based key index; keyNum 0 sends index 1.
 */
public /*----*/ long read( byte[] record, int offs, int keyNum, int lock )
//---------------------------------------------------------------------------------------------------------------------------------------
{codOper.set( "R" );
edbiFETC.set( "S" );
if (lock > 0 ) {
	edbiLOCK.set(3);
} else {
	edbiLOCK.set(0);
}
edbiINDX.set( keyNum+1 );

// Keeps the key as the current position, so a following next or previous continues without a new
// start.
lastReadNx.set( keyNum+1 );

if ( record.length <= DICT_RSIZ.toint() ) {
	tempLen = record.length;
} else {
	tempLen = DICT_RSIZ.toint();
}
System.arraycopy(record, offs, recInt, 0, tempLen);

recOut.set( new PicX( recInt ));
recIn.set( new PicX( recInt));
((VelteraCall)subCall).call( new CobolVar[] { 
                             codOper, checkFile, recUsr });
System.arraycopy(recOut.getBytes(), 0, record, offs,tempLen);

int result;

// Like next, success returns the record size and failure returns mapError's 0.
if (edbiRCOP.toint() == 0) {
	result = getMaxRecordSize();
} else {
	result = mapError( edbiRCOP.toint() );
}

return result;
} // read




/**
 * Reads by KeyDescription are refused the same way, with code 99.
 */
public /*----*/ long read( byte[] record, int offs, KeyDescription key, int lock )
//---------------------------------------------------------------------------------------------------------------------------------------
{

edbiRCOP.set(99);

return mapError( edbiRCOP.toint() );
} // read




//---------------------------------------------------------------------------------------------------------------------------------------
private /*----*/ int start( byte[] record, int offs, KeyDesc key, int kSize, int mode )
//---------------------------------------------------------------------------------------------------------------------------------------
{
// Starts by key descriptor are refused with code 99.
edbiRCOP.set(99);

return mapError( edbiRCOP.toint() );
} // start




/**
 * Positions the cursor on key kNum+1, passing kSize through EDBI-NROW, and returns mapError's 1 or
 * 0.
 */
public /*----*/ long start( byte[] record, int offs, int kNum, int kSize, int mode )
//---------------------------------------------------------------------------------------------------------------------------------------
{codOper.set( "S" );
edbiINDX.set( kNum+1 );

lastReadNx.set( kNum+1 );
edbiNROW.set( kSize );

if ( record.length <= DICT_RSIZ.toint() ) {
	tempLen = record.length;
} else {
	tempLen = DICT_RSIZ.toint();
}

System.arraycopy(record, offs, recInt, 0, tempLen);

// The key values travel in the record, so it is placed in both halves.
recOut.set( new PicX( recInt ));
recIn.set( new PicX( recInt));

// Mode numbers map to fetch letters as follows: 0 F, 1 Z, 5 E, 6 G, 7 g, 8 L and 9 l; any other
// mode throws before the subroutine is called.
switch( mode )
{case 9:
  edbiFETC.set( "l" );
  break;
 case 7:
 edbiFETC.set( "g" );
 break;
 case 8:
  edbiFETC.set( "L" );
  break;
 case 6:
	 edbiFETC.set( "G" );
   break;

 case 0:
	 edbiFETC.set( "F" );
	 break;
 case 1:
	 edbiFETC.set( "Z" );
	 break;
 case 5:
	 edbiFETC.set( "E" );
	 break;
 default:
 throw new VelteraRuntimeException( RTE_INTERNAL_ERROR, new IllegalArgumentException( "START" ).toString() );
}
((VelteraCall)subCall).call( new CobolVar[] { 
                             codOper, checkFile, recUsr });
return mapError( edbiRCOP.toint() );
} // start




/**
 * Starts by KeyDescription are refused with code 99.
 */
public /*----*/ long start( byte[] record, int offs, KeyDescription k, int kSize, int mode )
//---------------------------------------------------------------------------------------------------------------------------------------
{

edbiRCOP.set(99);

return mapError( edbiRCOP.toint() );
} // start




/**
 * Sends "U" and returns mapError's 1 or 0.
 */
public /*----*/ int unlock()
{
codOper.set( "U" );
((VelteraCall)subCall).call( new CobolVar[] { 
                             codOper, checkFile, recUsr });
return mapError( edbiRCOP.toint() );
}

/**
 * Does nothing.
 */
public void sync(int allFiles)
{
}


/**
 * Sends "Y" after deriving the names again from path, and returns mapError's 1 or 0; the
 * subroutine is reloaded only if none is held.
 */
public /*----*/ int remove( String path )
{
searchPath( path );
searchConnectionName();  //Cerco il nome della connessione da usare se esiste
edbiCONA.set( connName );
edbiTEFF.set( tableName ); 
edbiPREF.set( tablePrefix );

	if (tablePrefix.length() > 9) {
		edbiLPRE.set( tablePrefix.length() );	
	} else {
		edbiLPRE2.set( tablePrefix.length() );
	}

lastReadNx.set( 0 );	
codOper.set( "Y" );
edbiINDX.set( 1 );
// DICT_INFO is refreshed from the current EDBI-TABL before the call.
edbiTABL.moveTo( DICT_INFO );

((VelteraCall)subCall).call( new CobolVar[] { 
                             codOper, checkFile, recUsr });
return mapError( edbiRCOP.toint() );
}




/**
 * Always throws RTE_OPERATION_NOT_PERMITTED.
 */
public /*----*/ int rename( String src, String dst )
//---------------------------------------------------------------------------------------------------------------------------------------
{throw new VelteraRuntimeException(RTE_OPERATION_NOT_PERMITTED, "RENAME");
}


/**
 * Only sets the flag; no call reaches the subroutine.
 */
public /*----*/ int begin()
//---------------------------------------------------------------------------------------------------------------------------------------
{
    inTrans = true;
	return 1;
}



/**
 * Commit and rollback each load a separate routine by name, "EDBI_COMMIT" or "EDBI_ROLLBACK", on
 * every call. They pass only the SQLCODE and message fields, and return 1 only when the
 * database answers with SQLCODE 0.
 */
public /*----*/ int commit( int ctx )
//---------------------------------------------------------------------------------------------------------------------------------------
{
   
	String 				name = "EDBI_COMMIT";
	Object				sCall = null;
		
	    try
	    {
	     CallLoader ld;
	     // With no CallLoader from Factory, the class is loaded by name through Class.forName; a
	     // missing class becomes CallOverflowException.
	     if( ( ld = Factory.getLoader() ) == null )
	      sCall = Class.forName( name ).newInstance();
	     else
	      sCall = ld.loadClass( name ).newInstance();
	     // An instance that is not a VelteraCall becomes RTE_CALL_NOT_FOUND.
	     if( (sCall instanceof VelteraCall) && sCall != null )
	      {
	     } else
	      throw new VelteraRuntimeException( RTE_CALL_NOT_FOUND, name );
	    }
	    catch( ClassNotFoundException ex )
	    {
	     throw new CallOverflowException( name, ex );
	    }
	    catch( InstantiationException ex )
	    {
	     throw new VelteraRuntimeException( RTE_CLASS_NOT_OF_TYPE,
	                                        name + " (" + ex + ")" );
	    }
	    catch( IllegalAccessException ex )
	    {
	     throw new VelteraRuntimeException( RTE_CLASS_NOT_OF_TYPE,
	                                        name + " (" + ex + ")" );
	    }
	    
		((VelteraCall)sCall).call(new CobolVar[] { edbiRCDB, edbiERMC  });		
    
    // The flag is cleared before the status is checked, so a failed commit also ends the
    // transaction; on failure, code 99 gives errno 140 and a log line.
    inTrans = false;
	return edbiRCDB.toint() == 0 ? 1 : mapError( 99 );
}



public /*----*/ int rollback()
//---------------------------------------------------------------------------------------------------------------------------------------
{
	String 				name = "EDBI_ROLLBACK";
	Object				sCall = null;
		
    try
    {
     CallLoader ld;
     if( ( ld = Factory.getLoader() ) == null )
      sCall = Class.forName( name ).newInstance();
     else
      sCall = ld.loadClass( name ).newInstance();
     // Same type check as commit.
     if( (sCall instanceof VelteraCall) && sCall != null )
      {
     } else
      throw new VelteraRuntimeException( RTE_CALL_NOT_FOUND, name );
    }
    catch( ClassNotFoundException ex )
    {
     throw new CallOverflowException( name, ex );
    }
    catch( InstantiationException ex )
    {
     throw new VelteraRuntimeException( RTE_CLASS_NOT_OF_TYPE,
                                        name + " (" + ex + ")" );
    }
    catch( IllegalAccessException ex )
    {
     throw new VelteraRuntimeException( RTE_CLASS_NOT_OF_TYPE,
                                        name + " (" + ex + ")" );
    }
 
	((VelteraCall)sCall).call(new CobolVar[] { edbiRCDB, edbiERMC  });		

    inTrans = false;
    // EDBI-RCOP is left at zero after a rollback, so it no longer holds the code of the last file
    // operation.
    edbiRCOP.set( 0 );
	return edbiRCDB.toint() == 0 ? 1 : mapError( 99 );
}



/**
 * Always returns 1 with no action.
 */
public /*----*/ int recover()
//---------------------------------------------------------------------------------------------------------------------------------------
{
	return 1;
}



public /*----*/ boolean inTransaction()
{
	return inTrans;
}


public /*----*/ String getVersion()
{
	return "EasyDB for velteRa version 2.0";
}


/**
 * Reports key selection by number; the int-key read and start are the overloads here that call the
 * subroutine.
 */
public /*----*/ boolean isKeySelectedByNum()
{
return true;
}

/**
 * Delegates to close, so an instance still holding a subroutine sends "C" when it is finalized.
 */
public void finalize() {
	
	
	close();
	
	
	
}

//---------------------------------------------------------------------------------------------------------------------------------------
void setIntPath( String path )
//---------------------------------------------------------------------------------------------------------------------------------------
{
	String intpath = path;

	// crea il tableName
	String dirlevel = Config.getProperty( ".easydb.dirlevel", ".easydb_dirlevel", "" ).trim();
	String primaParte = "";
	
	tablePrefix="";
	// Backslashes and colons become '/' and dots and hyphens become '_', so "data\\arc\\cli.dat"
	// becomes "data/arc/cli_dat".
	path = path.replace( '\\', '/' );
	path = path.replace( '.', '_' );
	path = path.replace( '-', '_' );
	path = path.replace( ':', '/' );

	
	if( path.lastIndexOf("/") >= 0 ) {
	  primaParte = path.substring(0,path.lastIndexOf("/")); 
	} 
	// With no dirlevel, or dirlevel "0", the table name is only the last component and the prefix
	// stays empty.
	if( dirlevel.length() == 0 || dirlevel.equals( "0" ) ) {    // non uso la prima parte del path come pre suffisso

		  if (primaParte.length() != 0) {

		  // primaParte is reused here to hold the last component.
		  primaParte = path.substring(path.lastIndexOf("/")+1); 
		  tableName = primaParte;
		} 
		else {
			tableName = path;
		}

	}  else {                                                  // uso i suffix determinati dai parametri di dirlevel
		
		int livello = Integer.parseInt(dirlevel);
		if (primaParte.length() != 0) {
			String resto  = primaParte;
			resto = resto.replace('.', '_');
			resto = resto.replace('-', '_');
			resto = resto.replace(':', '/');
			resto = resto.replace('\\', '/');
	  		tableName = path.substring(path.lastIndexOf("/")+1); 
	  		// Prepends directory names nearest first until the level count runs out: with dirlevel
	  		// 1, "data/arc/cli_dat" gives table "arccli_dat" and prefix "arc".
	  		while (livello > 0 && resto.length() > 0) {
	  			
	  			if (resto.lastIndexOf("/") > -1) {
	  				String pref  =  resto.substring(resto.lastIndexOf("/")+1);	  				
	  				
	  				// A directory that is only "_", such as one that was ".", adds nothing and
	  				// does not use up a level.
	  				if (pref.equals("_")) {
	  					livello ++;
	  				} else {
		  				tableName = pref + tableName;
		  				
		  				tablePrefix = pref + tablePrefix;
	  				}
	  				resto  = resto.substring(0,resto.lastIndexOf("/"));
	  			} else {
	  				// When no slash is left, the rest is taken whole and the loop ends.
	  				tableName = resto + tableName;
	  				tablePrefix = resto + tablePrefix;
	  				
	  				resto = "";
	  			}
	  			
	  			livello --;
	  		}	  	
		} else {
			tableName  = path;
			
		}
		}
		
 	

	
	
	// The logger is set here, which is what turns on mapError's log lines.
	log = LoggerFactory.get( LoggerFactory.TR_IO );
	
	
	//Ricerca intPath
	if( path.lastIndexOf("/") >= 0 ) 
	  {intpath = ("EDBI-" + path.substring(path.lastIndexOf("/")+1)); } 
	else
	 {intpath = ("EDBI-" + path);} 
	
	intPath = intpath;	
}




//---------------------------------------------------------------------------------------------------------------------------------------
 void searchPath( String path )
//---------------------------------------------------------------------------------------------------------------------------------------
{String ric = "";
 String nomePgmEasyDB="";
 String newPath = "";
 setIntPath(path); //crea tablename e internalname
 
 // Names longer than 30 characters are rejected before anything is loaded.
 if( tableName.length() > 30 ) {
  throw new VelteraRuntimeException( RTE_NAME_TOO_LONG, tableName ); // Il nome del file è troppo lungo
	}
 
	// Loading happens only while no subroutine is held; once loaded, later paths reuse it.
	if (subCall == null) {
		// The first try uses the derived name and ignores load failures, so a missing class leads
		// on to the mapping lookup.
		nomePgmEasyDB = Factory.prepareCallName(intPath );
		try {


			CallLoader ld;
			if( ( ld = Factory.getLoader() ) == null )
				subCall = Class.forName( nomePgmEasyDB ).newInstance();
			else
				subCall = ld.loadClass( nomePgmEasyDB ).newInstance();

		}
		catch( ClassNotFoundException ex )
		{
		}
		catch( InstantiationException ex )
		{
		}
		catch( IllegalAccessException ex )
		{
		}

		String globalProp;
		String prop;
		String chiave, valore;
		if (tableName.length() != 0) { 
			tableName.toLowerCase();
		}
		globalProp = Config.getProperty( ".easydb.mapping", "" ).trim();
		chiave = "";
		valore = "";


		// The single ".easydb.mapping" property wins when set; only otherwise are the per-name
		// mapping properties scanned.
		if (subCall == null && ! globalProp.equals(""))
		{
			while ( ! globalProp.equals("") && newPath.length() == 0 )
			{
				prop = "";
				// Entries are separated by spaces: "cust*=CUSTSUB ord*=ORDSUB" is read as two
				// entries, and with table "cust_dat" the first one matches.
				if (globalProp.indexOf( ' ') >= 0)	{
					prop = globalProp.substring(0,globalProp.indexOf( ' '));
					globalProp = globalProp.substring(globalProp.indexOf( ' ')+1);	
					globalProp = globalProp.trim();
				} 
				else  {
					prop = globalProp;
					globalProp = "";
				}

				// An entry without '=' is skipped; the loop stops at the first entry whose pattern
				// matches.
				if( prop.indexOf( '=' ) >= 0 )
				{
					chiave = prop.substring( 0, prop.indexOf( '=' ) ).trim();
					valore = prop.substring( prop.indexOf( '=' )+1 ).trim();
					newPath = matchPath(chiave.toLowerCase(),valore);
				} //if
			} //while
		}  else if ( subCall == null ) {
			String PREFIX1 = Config.getPrefix() + "filename.mapping.";
			int PREFIX1_LEN = PREFIX1.length();
			String PREFIX2 = Config.getPrefix() + "easydb.filename_mapping.";
			int PREFIX2_LEN = PREFIX2.length();
			Enumeration e = Config.getAllProperties().propertyNames();
			String k;
			int kLen;
			while((newPath.equals("")) && e.hasMoreElements()) {
				k = e.nextElement().toString();
				kLen = k.length();
				// Only property names longer than either prefix and starting with it are
				// considered; others are skipped.
				if( !(kLen > PREFIX1_LEN && k.substring(0,PREFIX1_LEN).equals(PREFIX1))  &&
						!(kLen > PREFIX2_LEN && k.substring(0,PREFIX2_LEN).equals(PREFIX2))) 
					continue;

				// The pattern is the text after the last dot, so "...filename.mapping.cust*"
				// contributes "cust*" and patterns cannot contain dots.
				chiave = 	k.substring(k.lastIndexOf('.')+1);
				valore = Config.getProperty(k,"");
				newPath = matchPath(chiave.toLowerCase(), valore);
			}

		}

		// A match replaces intPath, which also changes the connection-name key; "CUSTSUB" gives
		// "EDBI-CUSTSUB".
		if (newPath.length() > 0) {
			intPath="EDBI-" + newPath;
			intPath = intPath.trim();

			if (subCall == null) {
				nomePgmEasyDB = Factory.prepareCallName(intPath );
				try
				{


					CallLoader ld;
					if( ( ld = Factory.getLoader() ) == null )
						subCall = Class.forName( nomePgmEasyDB ).newInstance();
					else
						subCall = ld.loadClass( nomePgmEasyDB ).newInstance();
					// Unlike the first try, load or type failures here throw at once.
					if( (subCall instanceof VelteraCall) && subCall != null )
					{
					} 
					else
						throw new VelteraRuntimeException( RTE_CALL_NOT_FOUND, nomePgmEasyDB );
				}
				catch( ClassNotFoundException ex )
				{
					throw new CallOverflowException( nomePgmEasyDB, ex );
				}
				catch( InstantiationException ex )
				{
					throw new VelteraRuntimeException( RTE_CLASS_NOT_OF_TYPE,
							nomePgmEasyDB + " (" + ex + ")" );
				}
				catch( IllegalAccessException ex )
				{
					throw new VelteraRuntimeException( RTE_CLASS_NOT_OF_TYPE,
							nomePgmEasyDB + " (" + ex + ")" );
				}

			}
		}

		// After every attempt, a missing subroutine, or one that is not an VelteraCall, is runtime
		// error 2 with the last name tried.
		if (subCall == null || (! (subCall instanceof VelteraCall))) {
			throw new VelteraRuntimeException( RTE_CALL_NOT_FOUND, nomePgmEasyDB );
		}
	}

} // searchPath

/**
 * Wildcard match of the lowercased table name: '?' is turned into '*', and '*' matches any run of
 * characters, including none; it returns prop on a match and "" otherwise.
 */
private String matchPath(String chiave,String prop) {

	String tmpname = tableName.toLowerCase();
	chiave = chiave.replace( '?', '*' );
	
	// case standard - no asterisk
	if (chiave.equals(tableName.toLowerCase())) return prop;
	while( chiave.indexOf('*') >= 0) {
		String tmp;
		  // After a leading '*', the next literal part may occur anywhere, and the name is
		  // consumed up to its end; "cu*_dat" against "cust_dat" leaves "st_dat" to match "*_dat".
		  if ( chiave.indexOf('*') == 0 ) {
		          // asterisk at beginning
			  while (chiave.indexOf('*') == 0) {
                        	chiave=chiave.substring(1);
                	  }
			  // A pattern made only of '*' matches every name.
			  if (chiave.length() == 0 ) return prop;
			  
			  
			  if ( chiave.indexOf('*') >= 0 ) {
                		    tmp = chiave.substring(0, chiave.indexOf('*')); 
                		    if( tmpname.indexOf( tmp ) >= 0)  {
						tmpname = tmpname.substring(tmpname.indexOf(tmp)+tmp.length());
                		        chiave = chiave.substring(chiave.indexOf('*') );
					} else return "";
			  } else {
			  	if (chiave.equals(tmpname)) return prop;
		          	// A final literal part is found with indexOf, and the rest of the name from
		          	// there must equal it; "st_dat" holds "_dat" at index 2, so it matches.
		          	if( tmpname.indexOf( chiave ) >= 0) {
					tmpname = tmpname.substring(tmpname.indexOf(chiave));
					if (tmpname.equals(chiave))
						return prop;
					else
						return "";
				} else {
					return "";
				}
			  } 
		  } else { 
			  // asterisk not at the beginning
			  if (chiave.indexOf('*') > 0 ) {   
			         tmp = chiave.substring(0, chiave.indexOf('*'));
			          if( tmpname.indexOf( tmp ) == 0) {
					tmpname = tmpname.substring(tmpname.indexOf(tmp)+tmp.length());
                		        chiave = chiave.substring(chiave.indexOf('*') );
				  } else return "";
			  } else {
				if (chiave.equals(tmpname)) return prop;
			        else
			        	return "";
			  }
			
			
		  }
		
		
	}
 	// Reached once all '*' have been consumed; what is left of the pattern must equal what is left
 	// of the name.
 	if (chiave.equals(tmpname ))
        	return prop;
	return "";

}


/** Search connection name in config file
 * 
 ***/
 
void searchConnectionName() { 
	String key="";
	
	// Depends on intPath, which searchPath sets: "EDBI-CUSTSUB" looks up
	// ".easydb.connection_name.custsub", and when the property is missing the connection is
	// "DEFAULT".
	key = ".easydb.connection_name."+intPath.substring("EDBI-".length()).toLowerCase();
	connName = Config.getProperty( key, "DEFAULT" ).trim(); 
	
	
}


} // class DynamicEasyDB
