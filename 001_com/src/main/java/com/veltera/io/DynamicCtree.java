package com.veltera.io;

import com.veltera.intf.Ctree;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.Factory;
import com.veltera.rts.IOUtil;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.KeyDescription;
import com.veltera.rts.MonitorFinalize;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.IOConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * <p>Title: Veltera</p>
 * <p>Description: Invarianti su oggetto Ctree :
 *  1) e' sempre (lasciato) attached al mio conn
 *  2) e' sempre connesso
 *  che possono essere violati nella funzione "finalize"
 *    causa aver invocato ct_attach (connessione rilasciata dal GC)</p>
 *
 */
public class DynamicCtree implements DynamicFile, RuntimeErrorsNumbers, Cloneable {
	public final String rcsid = "$Id: DynamicCtree.java,v 1.16 2009/03/11 10:41:36 devuser Exp $";

	private int		 theFile = -1;
    private MyConn theConn;

	private int		 openMode = 0;
	private KeyDescription[] keys;
	private int maxRecordSize;
	private int minRecordSize;
	private boolean	 inTransaction;
	private String	 path = "";
	private int		 errno;
	private String	 sysError;
	private String	 errMsg;

	private static HashSet threads = new HashSet();

	private static final Object exit = new Object() {
		protected void finalize() {
		}
	};
	private static HashMap issMap = new HashMap();

	private String fileName = "";
	private String issName = "";

	private static byte sign = 'A';

	private static Logger log;
	private static int ctreeVersion = 0;
	private static boolean newConfig = false;
	private static int conf = 0;
    private static int numConnection = 0;

	/** Inizializzazione statica: legge la versione di Ctree e imposta
	 * le variabili globali di classe (una volta sola)
	 */
	static {
		byte name[] = new byte[255];
		byte fileVersion[] = new byte[255];
		byte intVersion[] = new byte[255];
        int i;
        int ctreeVersion = 0;

		// Library init is done once here only to read the file version, then shut down with
		// ct_exit; per-thread connections are opened later in the constructor.
		if (Ctree.ct_init() == 1) {
			Ctree.ct_version(name, fileVersion, intVersion, 0, null);
			// Length of the NUL-terminated version text; stays 0 when the library returns nothing,
			// and then the parse below is skipped.
			for (i = 0; i < fileVersion.length && fileVersion[i] != 0; i++);
			if (i != 0) {
				String cv= new String(fileVersion, 0, i);
                // Drops everything after the first '-' and takes the third dotted field, e.g.
                // "9.5.49800-x" gives 49800; a version with fewer than three fields throws here.
                String sp[] = cv.split("\\-");
                sp = sp[0].split("\\.");
                ctreeVersion = Integer.parseInt(sp[2]);
            }

			Ctree.ct_exit();
            // Only versions above 49790 can use the configuration API; below that newConfig stays
            // false and the constructor falls back to ct_init.
            if(ctreeVersion > 49790){
                newConfig = true;
                if(Config.getProperty(".ctree.new_config", true))
                    newConfig = true;
                else 
                    newConfig =false;
            }

        }
		log = LoggerFactory.get(LoggerFactory.TR_IO);

		// The mapping table and naming convention are read only when the sqlserver.iss option is
		// on; otherwise issMap stays empty and sign stays 'A'.
		if(Config.getProperty(".sqlserver.iss",false)){

			String s = Config.getProperty(".sqlserver.convention","A").trim();
			// An empty convention value falls back to 'A'; otherwise only its first character is
			// kept as a byte.
			if(s.equals(""))
				sign = 'A';
			else
				sign = (byte)s.charAt(0);

			Properties props = Config.getVelteraProperties();
			String propName;
			String propValue;
			Enumeration num = props.propertyNames();
			String[] temp;

			while(num.hasMoreElements()){
				propName = num.nextElement().toString();
				if(propName.startsWith("sqlserver.iss.mapping")){
					propValue = (String)props.get(propName);
					temp = propName.split("\\.");
					// Only keys with exactly four dotted parts are used, e.g.
					// "sqlserver.iss.mapping.cust*" maps the pattern "cust.*" to its value; '*'
					// becomes the regex ".*" so setFileName can match with String.matches.
					if(temp.length==4){	
						issMap.put(temp[3].replaceAll("\\*",".*"),propValue);
					}
				}
			}
		}
        // limit max instance from 1 to 99 (default 2)
        if(newConfig) {
            int maxInstance = Config.getProperty(".file.index.maxinstance",2);
            // Values outside 1..99 fall back to 2 instead of failing, so the item array always has
            // at least one slot.
            if (maxInstance < 1 || maxInstance > 99)
                maxInstance = 2;
                
            int item[] = new int[maxInstance + 1];

            // conf is the configuration handle shared by every instance and later passed to
            // ct_init2 and to the final ct_config(8, ...) removal.
            conf = Ctree.ct_config(4,-1,-1,"","","","","");
            if(log != null)
                log.info("ct_config adding");
            // Slot 0 is always configured from the unnumbered properties; slots 1..maxInstance are
            // configured only when their numbered server property is present.
            SetInstance(item,0);
            // The loop runs up to maxInstance inclusive, so item has maxInstance + 1 slots.
            for (i=1; i<=maxInstance; i++){
                if ((Config.getProperty(".file.index."+i+".server", null))!= null){
                    // A failed instance is only logged, and the password is masked as "****"; the
                    // logged values are the numbered properties, the same ones SetInstance used.
                    if (SetInstance(item,i) == -1){
                        if(log != null)
                            log.info("Instance ["+i+"] failed : "+ 
                                 Config.getProperty(".file.index."+i+".server", "FAIRCOMS").trim()+","+
                                 Config.getProperty(".file.index."+i+".user", "").trim()+","+
                                 "****"+","+
                                 Config.getProperty(".file.index."+i+".connect", true)+","+
                                 Config.getProperty(".file.index."+i+".versioncheck", true));
                    }
                }
            }  
       }
    }

    /**
     * Creates one configuration instance in conf and applies optional settings to it; returns -1
     * without applying anything when creation gives a negative handle, 0 otherwise.
     */
    private static int SetInstance(int item[], int i){
        String s = null;
        // Slot 0 reads the unnumbered ".file.index.*" properties; slot i reads the numbered
        // ".file.index.<i>.*" ones for server, user, password, connect and versioncheck.
        String p = (i == 0) ? ".file.index." : ".file.index." + i + ".";
        item[i] = Ctree.ct_config(5,conf,-1, 
                                    Config.getProperty(p + "server", "FAIRCOMS").trim(),
                                    Config.getProperty(p + "user", "").trim(),
                                    Config.getProperty(p + "password", "").trim(),
                                    (Config.getProperty(p + "connect", true)?"yes":"no"),
                                    (Config.getProperty(p + "versioncheck", true)?"yes":"no"));
        // A negative handle means the instance was not created, so no option must be applied to
        // it.
        if(item[i] < 0)
            return -1;
        // log
        if((s = Config.getProperty(".file.index.log.file", null))!= null){
            Ctree.ct_config(1,conf,item[i],"log", "yes","","","");
            Ctree.ct_config(1,conf,item[i],"log.file",s.trim(),"","","");
            // Each boolean option is sent only when true, so the sent value is always "yes"; a
            // false property leaves the library default in place.
            if(Config.getProperty(".file.index.log.error", false))
                Ctree.ct_config(1,conf,item[i],"log.error",(Config.getProperty(".file.index.log.error", false)?"yes":"no"),"","","");
            if(Config.getProperty(".file.index.log.info", false))
                Ctree.ct_config(1,conf,item[i],"log.info",(Config.getProperty(".file.index.log.info", false)?"yes":"no"),"","","");
            if(Config.getProperty(".file.index.log.profile", false))
                Ctree.ct_config(1,conf,item[i],"log.profile",(Config.getProperty(".file.index.log.profile", false)?"yes":"no"),"","","");
            if(Config.getProperty(".file.index.log.debug", false)){
                Ctree.ct_config(1,conf,item[i],"log.debug",(Config.getProperty(".file.index.log.debug", false)?"yes":"no"),"","","");
                if(Config.getProperty(".file.index.log.debug.config", false))
                    Ctree.ct_config(1,conf,item[i],"log.debug.config",(Config.getProperty(".file.index.log.debug.config", false)?"yes":"no"),"","","");
                if(Config.getProperty(".file.index.log.debug.config.full", false))
                    Ctree.ct_config(1,conf,item[i],"log.debug.config.full",(Config.getProperty(".file.index.log.debug.config.full", false)?"yes":"no"),"","","");
            }
        }

        // datacompress
        if(Config.getProperty(".file.index.datacompress", false)){
            Ctree.ct_config(1,conf,item[i],"datacompress",(Config.getProperty(".file.index.datacompress", false)?"yes":"no"),"","","");
            if((s = Config.getProperty(".file.index.datacompress.type", null))!= null)
                Ctree.ct_config(1,conf,item[i],"datacompress.type",s.trim(),"","","");
            if((s = Config.getProperty(".file.index.datacompress.level", null))!= null)
                Ctree.ct_config(1,conf,item[i],"datacompress.level",s.trim(),"","","");
            if((s = Config.getProperty(".file.index.datacompress.strategy", null))!= null)
                Ctree.ct_config(1,conf,item[i],"datacompress.strategy",s.trim(),"","","");
        }

        // keycompress
        if(Config.getProperty(".file.index.keycompress", false)){
            Ctree.ct_config(1,conf,item[i],"keycompress",(Config.getProperty(".file.index.keycompress", false)?"yes":"no"),"","","");
            if(Config.getProperty(".file.index.keycompress.leading", false))
                Ctree.ct_config(1,conf,item[i],"keycompress.leading",(Config.getProperty(".file.index.keycompress.leading", false)?"yes":"no"),"","","");
            if(Config.getProperty(".file.index.keycompress.padding", false))
                Ctree.ct_config(1,conf,item[i],"keycompress.padding",(Config.getProperty(".file.index.keycompress.padding", false)?"yes":"no"),"","","");
        }

        if(Config.getProperty(".file.index.encrypt", false)) 
            Ctree.ct_config(1,conf,item[i],"encrypt",(Config.getProperty(".file.index.encrypt", false)?"yes":"no"),"","","");
        if(Config.getProperty(".file.index.memoryfile", false))
            Ctree.ct_config(1,conf,item[i],"memoryfile",(Config.getProperty(".file.index.memoryfile", false)?"yes":"no"),"","","");
        // The ".ctree" suffix property takes precedence; the ".file.index.index" one is consulted
        // only when the first is absent.
        if ((s=Config.getProperty(".ctree.data_suffix", null)) != null) {
            Ctree.ct_config(1,conf,item[i], "datafilesuffix", s.trim(), "", "", "");
        } else if((s = Config.getProperty(".file.index.index.data_suffix", null))!= null) 
            Ctree.ct_config(1,conf,item[i],"datafilesuffix",s.trim(),"","","");
        if ((s=Config.getProperty(".ctree.index_suffix", null)) != null) {
            Ctree.ct_config(1,conf,item[i], "indexfilesuffix", s.trim(), "", "", "");
        } else if((s = Config.getProperty(".file.index.index.index_suffix", null))!= null) 
            Ctree.ct_config(1,conf,item[i],"indexfilesuffix",s.trim(),"","","");
        if(Config.getProperty(".file.index.fixed_length", false))
            Ctree.ct_config(1,conf,item[i],"ctfixed",(Config.getProperty(".file.index.fixed_length", false)?"yes":"no"),"","","");
        if(Config.getProperty(".file.index.transaction", false)) {
            Ctree.ct_config(1,conf,item[i],"transaction",(Config.getProperty(".file.index.transaction", false)?"yes":"no"),"","","");
            if(Config.getProperty(".file.index.transaction.logging", false))
                Ctree.ct_config(1,conf,item[i],"transaction.logging",(Config.getProperty(".file.index.transaction.logging", false)?"yes":"no"),"","","");
        }
        if(Config.getProperty(".file.index.rpc", false)) {
            Ctree.ct_config(1,conf,item[i],"rpc",(Config.getProperty(".file.index.rpc", false)?"yes":"no"),"","","");
            if(Config.getProperty(".file.index.rcp.crc", false))
                Ctree.ct_config(1,conf,item[i],"rcp.crc",(Config.getProperty(".file.index.rcp.crc", false)?"yes":"no"),"","","");
        }
        if(Config.getProperty(".file.index.lock_wait", false)) 
            Ctree.ct_config(1,conf,item[i],"retrylock",(Config.getProperty(".file.index.lock_wait", false)?"yes":"no"),"","","");
        if(Config.getProperty(".file.index.lock_read_anyhow", false))
            Ctree.ct_config(1,conf,item[i],"ignorelock",(Config.getProperty(".file.index.lock_read_anyhow", false)?"yes":"no"),"","","");
        if(Config.getProperty(".file.index.skiplock", false))
            Ctree.ct_config(1,conf,item[i],"skiplock",(Config.getProperty(".file.index.skiplock", false)?"yes":"no"),"","","");
        if(Config.getProperty(".file.index.autolock_allowed", false)) 
            Ctree.ct_config(1,conf,item[i],"runitlockdetect",(Config.getProperty(".file.index.autolock_allowed", false)?"yes":"no"),"","","");
        if(Config.getProperty(".file.index.read_lock_test", false)) 
            Ctree.ct_config(1,conf,item[i],"locktype",(Config.getProperty(".file.index.read_lock_test", false)?"yes":"no"),"","","");
        if(Config.getProperty(".file.index.bulkaddition", false))
            Ctree.ct_config(1,conf,item[i],"bulkaddition",(Config.getProperty(".file.index.bulkaddition", false)?"yes":"no"),"","","");
        if(Config.getProperty(".file.index.batchaddition", false)) {
            Ctree.ct_config(1,conf,item[i],"batchaddition",(Config.getProperty(".file.index.batchaddition", false)?"yes":"no"),"","","");
            if((s = Config.getProperty(".file.index.batchaddition.records", null))!= null)
                Ctree.ct_config(1,conf,item[i],"batchaddition.records",s.trim(),"","","");
        }
        if(Config.getProperty(".file.index.prefetch", false)) {
            Ctree.ct_config(1,conf,item[i],"prefetch",(Config.getProperty(".file.index.prefetch", false)?"yes":"no"),"","","");
            if((s = Config.getProperty(".file.index.prefetch.records", null))!= null)
                Ctree.ct_config(1,conf,item[i],"prefetch.records",s.trim(),"","","");
        }
        // This call comes last so the instance is bound to its name and directory pattern only
        // after all its options are set; both default to "*".
        Ctree.ct_config(7,conf,item[i],Config.getProperty(".file.index.name","*").trim(),Config.getProperty(".file.index.dir","*").trim(),"","","");
        return 0;
    }

	/** Costruttore, inizializza (o riusa) la connessione Ctree del thread corrente
	 */
	public DynamicCtree() {
		// Every native call is serialized on the single static exit lock, so only one thread at a
		// time uses the library.
		synchronized (exit) {
			// One MyConn is kept per thread in VelteraSystem; the class object is resolved once
			// and cached in myConnClass.
			if ((theConn = (MyConn)VelteraSystem.get(myConnClass == null ? myConnClass
					= classForName("com.veltera.io.DynamicCtree$MyConn") : myConnClass)) == null) {
                // Only the first object created on a thread opens a connection; later objects on
                // the same thread reuse it via attachTh.
                if(newConfig)
                    Ctree.ct_init2(conf);
                else
                    Ctree.ct_init();
                // Counts live connections so the shared configuration is removed only when the
                // last one exits.
                numConnection ++;

                MyConn c = new MyConn(Ctree.ct_threadid(), Thread.currentThread());
				// A negative id means initialization failed: the connection is not registered and
				// no finalizer is queued, so the next constructor on this thread tries again.
				if ((theConn = c).conn >= 0) {
					VelteraSystem.set(myConnClass == null ? myConnClass
								= classForName("com.veltera.io.DynamicCtree$MyConn") : myConnClass, c);
					Factory.getCurrentMonitor().addObjToFinalize(
							new MonitorFinalize() {
								public void monitorFinalize() {
                                    synchronized (exit) {
                                        // Cleanup runs only on the owning thread, because exit
                                        // must be called from the thread that opened the
                                        // connection.
                                        if (Thread.currentThread() == getThread()) {
                                            numConnection --;
                                            if(log != null)
                                                log.info("ct_exit cth: " + getConn() + " ith: " +Thread.currentThread()+
                                                     " connection n: "+numConnection);
                                            if(newConfig){
                                                Ctree.ct_exit2();
                                                // The shared configuration is removed only after the
                                                // last connection has exited, since others still use
                                                // conf.
                                                if(numConnection <= 0){
                                                    if(log != null)
                                                        log.info("ct_config remove cth: " + getConn() + " ith: " +Thread.currentThread()+
                                                                     " connection n: "+numConnection);
                                                    Ctree.ct_config(8,conf,-1,"","","","","");
                                                }
                                            }
                                            else
                                                Ctree.ct_exit();
											// Marks the connection as closed so later calls see a
											// negative id and fail with mapError(1, 5510).
											c.conn = -1;
										}
									}
								}
							});
				}
				if(log != null)
					log.info("ct_init cth: " + getConn() + " ith: " +Thread.currentThread()+
                                     " connection n: "+numConnection);
			} else {
				// This thread already owns a connection; the call is made for consistency, since
				// attachTh attaches only when the thread is not the owner.
				attachTh("init");
			}
		}
	}

	/** Ottiene il codice di errore di sistema
	 * @return  Il codice di errore di sistema
	 */
	public String getSysErrno() {
		return sysError;
	}

	/** Ottiene il messaggio di errore
	 * @return  Il messaggio di errore
	 */
	public String getErrMsg() {
		return errMsg;
	}

	/** Ottiene il codice di errore cobol
	 * @return  Il codice di errore
	 */
	public int getCobErrno() {
		// Maps library error codes to COBOL status numbers; 1 and 20 both give 133, 2 and 13 both
		// give 102, and any unlisted code, 21 included, gives 134.
		switch (errno) {
			case 0:
				return 0;
			case 1:
				return RTE_SYSTEM_ERROR;
			case 2:
				return RTE_ILLEGAL_ARGUMENT;
			case 3:
				return RTE_TOO_MANY_FILES;
			case 4:
				return RTE_OPEN_MODE;
			case 5:
				return RTE_RECORD_LOCKED;
			case 6:
				return RTE_BAD_FILE_FORMAT;
			case 7:
				return RTE_DUPLICATE_RECORD;
			case 8:
				return RTE_NO_RECORD;
			case 9:
				return RTE_NO_CURRENT_RECORD;
			case 10:
				return RTE_DISK_FULL;
			case 11:
				return RTE_FILE_LOCKED;
			case 12:
				return RTE_RECORD_CHANGED;
			case 13:
				return RTE_ILLEGAL_ARGUMENT;
			case 14:
				return RTE_NO_MEMORY;
			case 15:
				return RTE_MISSING_FILE;
			case 16:
				return RTE_INVALID_PERMISSION;
			case 17:
				return RTE_NOT_SUPPORTED;
			case 18:
				return RTE_NO_MORE_LOCKS;
			case 19:
				return 140;
			case 20:
				return RTE_SYSTEM_ERROR;
			case 22:
				return RTE_NOT_IN_TRANSACTION;
			case 100:
				return 204;
			case 101:
				return 200;
			default:
				return RTE_UNKNOWN_ERROR;
		}
	}

	/**
	 * Turns the caller's lock level (-1..2) into the library no-lock flag, in reverse order; any
	 * other value leaves the previous flag unchanged.
	 */
	private void setLock(int lock) {
		switch (lock) {
			case -1:
				Ctree.set_f_no_lock((short)2);
				break;
			case 0:
				Ctree.set_f_no_lock((short)1);
				break;
			case 1:
				Ctree.set_f_no_lock((short)0);
				break;
			case 2:
				Ctree.set_f_no_lock((short)-1);
		}
	}

	/**
	 * Lets a thread other than the owner use the owner's connection: it attaches once per thread
	 * and queues a detach for when that thread's monitor ends.
	 */
	private int attachTh(String text) {
		// threads.add returns false when the thread is already registered, so attach and the
		// detach hook happen only once per thread.
		if (Thread.currentThread() != getThread()
				&& threads.add(Thread.currentThread())) {
			Factory.getCurrentMonitor().addObjToFinalize(new MonitorFinalize() {
				public void monitorFinalize() {
					synchronized (exit) {
						Ctree.ct_detach();
						threads.remove(Thread.currentThread());
					}
				}
			});
			Ctree.ct_attach(getConn());
		}
		// Returns the connection id even for the owning thread; a negative value tells callers the
		// connection was closed.
		return getConn();
	}

	private int getConn() {
        return theConn.conn;
    }
	private Thread getThread() {
        return theConn.cont;
    }

	/** Ritorna il numero di record del file (solo la parte dati)
	 * @return Il numero di record del file
	 */
	public long getNumRecords() {
		synchronized (exit) {
			// The record count comes back as text; the first ten characters are parsed, so a blank
			// or non-digit result throws NumberFormatException.
			byte result[] = new byte[11];
			Ctree.ct_info(theFile, -4, result);
			return Long.parseLong((new String(result, 0, 10)));
		}
	}
	/** Consente di ottenere il numero di chiavi configurate per il file
	 * @return Il numero di chiavi configurate per il file
	 */
	public int getNumKeys() {
		synchronized (exit) {
			// keys also serves as the cache marker: max/min record sizes and the key count are
			// loaded together on the first call and reset by close.
			if (keys == null) {
				byte info[] = new byte[256];
				int rc = Ctree.ct_info(theFile, -1, info);
				if (rc == 0) {
					// On failure this returns 0 keys with errno set, and keys stays null so the
					// next call asks again.
					return mapError();
				}
				// The info text is comma-separated: max record size, min record size, key count.
				int keyInfo[] = IOUtil.csv2Int(info);
				maxRecordSize = keyInfo[0];
                minRecordSize = keyInfo[1];
				keys = new KeyDescription[keyInfo[2]];
			}
			return keys.length;
		}
	}

	/** Consente di ottenere la dimensione massima del record
	 * @return La dimensione massima del record
	 */
	public int getMaxRecordSize() {
		if (keys == null) {
			getNumKeys();
		}
		return maxRecordSize;
	}

    /** Consente di ottenere la dimensione minima del record
     * @return La dimensione minima del record
     */
    public int getMinRecordSize() {
        if (keys == null) {
            getNumKeys();
        }
        return minRecordSize;
    }

    /** Consente di ottenere la descrizione di una chiave
	 * @param num Numero di chiave
	 * @return La classe descrittiva della chiave
     */
	public KeyDescription getKey(int num) {
		synchronized (exit) {
			KeyDescription result;
			if (num >= 0 && num < getNumKeys()) {
				// Each key description is fetched lazily and cached in its slot; after a failed
				// fetch the slot stays null and null is returned.
				if (keys[num] == null) {
					byte info[] = new byte[256];
					int rc = Ctree.ct_info(theFile, num, info);
					if (rc == 0) {
						result = null;
						mapError();
					} else {
						keys[num] = new KeyDescription(info);
					}
				}
				result = keys[num];
			} else {
				result = null;
				// An index outside 0..numKeys-1 returns null with error 2 (COBOL status 102).
				mapError(2);
			}
			return result;
		}
	}

	/**
	 * Returns the first index whose description equals key; returns numKeys when none matches, and
	 * -1 when key is null.
	 */
	private int findKey(KeyDescription key) {
		synchronized (exit) {
			int nKeys = getNumKeys();
			int idx;
			try {
				for (idx = 0; idx < nKeys && !key.equals(getKey(idx)); idx++);
			} catch (NullPointerException e) {
				idx = -1;
			}
			return idx;
		}
	}

	/**
	 * All mapError forms return 0 so callers can return their result directly as the failure
	 * value.
	 */
	private int mapError(int err, int sys) {
		errno = err;
		sysError = "" + sys;
		errMsg = "";
		return 0;
	}

	private int mapError(int err) {
		errno = err;
		sysError = "";
		errMsg = "";
		return 0;
	}

	private int mapError() {
		// Reads the library's last error, so this must run before any other library call
		// overwrites it.
		errno = Ctree.get_f_errno();
		sysError = "" + Ctree.get_f_int_errno();
		errMsg = "" + Ctree.get_f_errmsg();
		return 0;
	}

	/** Consente di ottenere il file mode per l'apertura del file
	 * @param mode Modalita' di apertura
	 * @param lockType tipo di lock
	 * @return Il file mode
	 */
	int mapOpen(int mode, int lockType) {
		int result;
		switch (mode) {
			case 2:
				result = 1;
				break;
			case 3:
				result = 2;
				break;
			case 6:
				result = 3;
				break;
			default:
				result = 0;
				break;
		}
		// For example mode 3 with lockType 0x104 gives 2 | 0x200 | 0x10 = 0x212.
		switch (lockType & 0xf) {
			case 1:
			case 6:
				result |= 0x300;
				break;
			case 3:
			case 5:
				result |= 0x100;
				break;
			case 4:
				result |= 0x200;
				break;
		}

		if ((lockType & 0x100) != 0) {
			result |= 0x10;
		}
		if ((lockType & 0x200) != 0) {
			result |= 0x600;
		}
		if ((lockType & 0x400) != 0) {
			result |= 0x8000;
		}
		if ((lockType & 0x800) != 0) {
			result |= 0x4000;
		}
		return result;
	}
	/** Consente di creare un nuovo file Ctree
	 * @param path Nome del file
	 * @param comment Commento del file
	 * @param blockingFactor Dimensioni del blocco record (indica quanti record
	 *                       compongono un blocco)
	 * @param preAllocate Numero di blocchi da allocare
	 * @param extensionFactor Numero di blocchi da allocare in estensione
	 * @param compressionFactor Flag compresso
	 * @param ecryptionFlag Flag criptato
	 * @param maxRecordSize Dimensione del record piu' lungo
	 * @param minRecordSize Dimensione del record piu' corto
	 * @param keys Array di chiavi configurate per il file
	 * @param collating Sequenza di collating
	 * @param assignExt Flag per l'assegnazione delle estensioni logiche
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public int build(String path, String comment, int blockingFactor,
			int preAllocate, int extensionFactor, int compressionFactor,
			int ecryptionFlag, int maxRecordSize, int minRecordSize,
			KeyDescription keys[], byte collating[], boolean assignExt) {
		synchronized (exit) {
			if (assignExt) {
				path = BaseFile.expandFileName(path);
			}
			// A negative connection id means the thread's connection was closed; failure is
			// reported as error 1 with system code 5510.
			if (attachTh("make") < 0) {
				return mapError(1, 5510);
			}
			// File parameters are passed as comma-separated text; the second array gives the width
			// of each field, and the compression factor gets 3.
			String p_params = new String(IOUtil.int2Csv(
					new int[] {
					blockingFactor, preAllocate, extensionFactor,
					compressionFactor, ecryptionFlag},
					new int[] {1, 1, 1, 3, 1}));
			String l_params = maxRecordSize + ","+minRecordSize+","+keys.length;
			StringBuffer ks = new StringBuffer();
			// Joins key descriptions with commas; keys must contain at least one element, or
			// keys[0] throws.
			for (int i = 0; ;) {
				ks.append(keys[i].toString());
				if (++i>=keys.length) {
					break;
				}
				ks.append(',');
			}
			attachTh("make");
			if (Ctree.ct_make(path, comment, p_params, l_params, ks
					.toString(), collating) == 0) {
				return mapError();
			}

			// After a successful make, SQL linking is attempted only when the iss option is on, an
			// iss path is set and a matching .iss file is found; any failure here is only logged,
			// and build still returns 1.
			if(Config.getProperty(".sqlserver.iss",false)) {
				String issPath = Config.getProperty(".sqlserver.isspath","").trim();

				if(!issPath.equals("")){

					if(setFileName(path,issPath)){
						File tFile = new File(issPath+File.separator+issName+".iss");
						if(tFile.exists()) {
							if(log != null)
								log.info("OPENING: "+issPath+File.separator+issName+".iss successful");
							// The new file is opened only to register its SQL description and is
							// closed right after, before the link; theFile is left holding the
							// closed handle.
							theFile = Ctree.ct_open(path, 1, l_params);
							if( theFile >= 0){
								try {

									Reader r = new InputStreamReader(new FileInputStream(issPath+File.separator+issName+".iss"));
									StringWriter w = new StringWriter();

									char buffer[] = new char[1024];
									int len;

									while((len = r.read(buffer)) != -1)
										w.write(buffer, 0, len);								
									int result;	
									result = Ctree.ct_sqlinfo(theFile,w.toString(),sign);

									Ctree.ct_close(theFile);
	
									// The link uses the file name derived by setFileName, so it
									// must run after setFileName.
									result = Ctree.ct_sqllink(path,Config.getProperty(".sqlserver.database", "ctreeSQL").trim(),fileName,Config.getProperty(".sqlserver.password", "ADMIN").trim());
									if(log != null) {
										if(result == 0)
											log.info("SQLLINK failed");
										else
											log.info("SQLLINK successful: "+path+" "+fileName);
									}
									r.close();
								}
								catch (FileNotFoundException e) {
								}
								catch (IOException e) {
								}
							}
						} else {
							if(log != null)
								log.info("OPENING: "+issPath+File.separator+fileName.toLowerCase()+".iss failed");
						}
					} else {
						if(log != null)
							log.info("OPENING: "+issPath+File.separator+fileName.toLowerCase()+".iss failed");
					}
				}
			}
			return 1;
		}
	}

	/**
	 * Derives fileName from the last path component, with '.' and '-' turned into '_', and
	 * optionally prefixes parent directory names; sets issName from the first matching mapping,
	 * else from an existing lower-case .iss file.
	 */
	private boolean setFileName(String path, String issPath){
		String dirlevel = Config.getProperty(".sqlserver.dirlevel","").trim();
		int i, j, level;

		path = path.replace('\\','/');
		path = path.replace('.','_');
		path = path.replace('-','_');

		fileName = path.substring(path.lastIndexOf("/")+1);
		// With dirlevel 1, "/a/b/c.dat" gives "b" + "c_dat" = "bc_dat"; directories are joined
		// with no separator, and a non-numeric dirlevel throws.
		if (dirlevel.length() != 0 && !dirlevel.equals("0")) {			
			j = path.lastIndexOf("/")-1;
			level = Integer.parseInt(dirlevel);
			for(i = j;i >= 0; i--) {
				if(path.charAt(i) == '/') {
					fileName = path.substring(i+1,j+1)+fileName;
					level--;
					j = i-1;
					if(level == 0) {
						break;
					}
				}
			}
			if(log != null)
				log.info("DIRLEVEL: "+path+" to "+fileName);
		}

		Iterator it = issMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			// The mapping is matched in the map's iteration order, so when several patterns match,
			// which one wins is not defined.
			if(fileName.toLowerCase().matches((String)entry.getKey())) {    
				issName = (String)entry.getValue();
				return true;
			}
		}

		File tFile = new File(issPath+File.separator+fileName.toLowerCase()+".iss");
		if(tFile.exists()) {
			issName = fileName.toLowerCase();
			return true;
		} else { 
			return false;
		}
	}

	/**
	 * @param path Nome del file
	 * @param openType Modalita' di apertura
	 * @param lockType tipo di lock
	 * @param k Classe descrittiva delle chiavi del file
	 * @param maxRec Numero di record piu' grande
	 * @param minRec Numero di record piu' piccolo
	 * @param nKeys Numero di chiavi configurate per il file
	 * @param accesMode Modalita' di accesso
	 * @param optional puo' non esistere
	 * @param assignExt Flag per l'assegnazione delle estensioni logiche
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public int open(String path, int openType, int lockType, KeyDescription k[],
			int maxRec, int minRec, int nKeys, int accesMode, boolean optional,
			boolean assignExt) {
		synchronized (exit) {
			if (assignExt) {
				path = BaseFile.expandFileName(path);
			}
			if (attachTh("open") < 0) {
				return mapError(1, 5510);
			}
			String l_params = "" + maxRec + "," + minRec + "," + nKeys;
			// Only modes 1, 2, 3 and 6 are accepted; any other mode throws a runtime exception
			// instead of returning an error code.
			switch (openType) {
				case IOConstants.OPEN_INPUT:
				case IOConstants.OPEN_OUTPUT:
				case IOConstants.OPEN_IO:
				case IOConstants.OPEN_EXTEND:
					theFile = Ctree.ct_open(path, mapOpen(openType, lockType),
							l_params);
					if (theFile < 0) {
						return mapError();
					}
					this.openMode = openType;
					this.path = path;
					break;
				default:
					throw new VelteraRuntimeException(
							3,
							new IllegalArgumentException("OPEN").toString());
			}
			return 1;
		}

	}

	/**
	 * @param nRec none
	 */
	public void setCurrentRecord(long nRec) {
	}

	/** Ritorna sempre 0
	 * @return 0
	 */
	public long getCurrentRecord() {
		return 0l;
	}

	/** Controlla se il file e' stato aperto oppure no
	 * @return True sta aperto <br> False non e' stato aperto
	 */
	public boolean isOpen() {
		return openMode != 0;
	}

	/** Ritorna il percorso del file
	 * @return Il percorso del file
	 */
	public String getDescription() {
		return path;
	}

	/** Chiude il file ripulendo le variabili di ambiente
	 * @return 1
	 */
	public int close() {
		synchronized (exit) {
			if (isOpen()) {
				// openMode is cleared before closing, so after a failed ct_close the object counts
				// as closed even though theFile and keys are kept.
				openMode = 0;
				// With a closed connection the native close is skipped but the fields are still
				// reset.
				if (attachTh("close") >= 0) {
					if (Ctree.ct_close(theFile) == 0) {
						return mapError();
					}
				}
				theFile = -1;
				keys = null;
				path = "";
			}
			return 1;
		}
	}

	/** Consente di inserire un record nel file
	 * @param record Il buffer di input
	 * @param offs Offset all'interno del buffer
	 * @param size Dimensione del buffer
	 * @param lock True lock attivo <br> False lock non attivo
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public long write(byte record[], int offs, int size, boolean lock) {
		synchronized (exit) {
			if (attachTh("write") < 0) {
				return mapError(1, 5510);
			}
			// Writes and rewrites only ever use lock levels 1 or 0; the full range is available on
			// reads.
			if (lock) {
				setLock(1);
			} else {
				setLock(0);
			}
			if (Ctree.ct_write(theFile, record, offs, size) == 0) {
				return mapError();
			}
			return 1l;
		}
	}

	/** Consente di riscrivere un record nel file
	 * @param record Il buffer di output
	 * @param offs Offset all'interno del buffer
	 * @param size Dimensione del buffer
	 * @param lock True lock attivo <br> False lock non attivo
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public long rewrite(byte record[], int offs, int size, boolean lock) {
		synchronized (exit) {
			if (attachTh("rewrite") < 0) {
				return mapError(1, 5510);
			}
			if (lock) {
				setLock(1);
			} else {
				setLock(0);
			}
			if (Ctree.ct_rewrite(theFile, record, offs, size) == 0) {
				return mapError();
			}
			return 1l;
		}
	}

	/** Consente di cancellare un record
	 * @param record Buffer del record
	 * @param offs Offset all'interno del buffer
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public long delete(byte record[], int offs) {
		synchronized (exit) {
			if (attachTh("delete") < 0) {
				return mapError(1, 5510);
			}
			if (Ctree.ct_delete(theFile, record, offs) == 0) {
				return mapError();
			}
			return 1l;
		}
	}

	/** Consente la lettura sequenziale record per record
	 * @param record Buffer di lettura dei dati
	 * @param offs Offset all'interno del buffer
	 * @param lock Tipo di lock
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public long next(byte record[], int offs, int lock) {
		synchronized (exit) {
			if (attachTh("next") < 0) {
				return mapError(1, 5510);
			}
			setLock(lock);
			int result = Ctree.ct_next(theFile, record, offs);
			// A nonzero result still counts as a failure when the library reports an error number,
			// which covers reads that return data together with an error.
			if (result == 0 || Ctree.get_f_errno() != 0) {
				return mapError();
			} else {
				return result;
			}
		}
	}

	/** Consente di leggere sequenzialmente all'indietro
	 * @param record Buffer di lettura dei dati
	 * @param offs Offset all'interno del buffer
	 * @param lock Tipo di lock
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public long previous(byte record[], int offs, int lock) {
		synchronized (exit) {
			if (attachTh("previous") < 0) {
				return mapError(1, 5510);
			}
			setLock(lock);
			int result = Ctree.ct_previous(theFile, record, offs);
			if (result == 0 || Ctree.get_f_errno() != 0) {
				return mapError();
			} else {
				return result;
			}
		}
	}

	/** Consente la lettura random
	 * @param record Buffer di lettura dei dati
	 * @param offs Offset all'interno del buffer
	 * @param keyNum Numero di chiave (chiave di selezione del record)
	 * @param lock Tipo di lock
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public long read(byte record[], int offs, int keyNum, int lock) {
		synchronized (exit) {
			if (attachTh("read") < 0) {
				return mapError(1, 5510);
			}
			setLock(lock);
			int result = Ctree.ct_read(theFile, record, offs, keyNum);
			if (result == 0 || Ctree.get_f_errno() != 0) {
				return mapError();
			} else {
				return result;
			}
		}
	}

	/** Consente la lettura random
	 * @param record Buffer di lettura dei dati
	 * @param offs Offset all'interno del buffer
	 * @param key Chiave di selezione del record
	 * @param lock Tipo di lock
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public long read(byte record[], int offs, KeyDescription key, int lock) {
		// An unknown key gives index numKeys or -1, which is passed on to the library, and the
		// library reports the error.
		return read(record, offs, findKey(key), lock);
	}

	/** Posiziona il cursore ad un record del file
	 * @param record Buffer di lettura/scrittura dei dati
	 * @param offs Offset all'interno del buffer
	 * @param kNum Numero di chiave
	 * @param kSize Dimensione della chiave
	 * @param mode Modalita' di posizionamento
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public long start(byte record[], int offs, int kNum, int kSize, int mode) {
		synchronized (exit) {
			if (attachTh("start") < 0) {
				return mapError(1, 5510);
			}
			int rc;
			byte tmpBuf[];
			// COBOL start modes are translated into library comparison codes; modes 0 and 1
			// position at the first or last record using an all-0x00 or all-0xFF key buffer the
			// size of record.
			switch (mode) {
				case 5:
					rc = Ctree.ct_start(theFile, record, offs, kNum, kSize,
							0);
					break;
				case 6:
					rc = Ctree.ct_start(theFile, record, offs, kNum, kSize,
							2);
					break;
				case 7:
					rc = Ctree.ct_start(theFile, record, offs, kNum, kSize,
							1);
					break;
				case 8:
					rc = Ctree.ct_start(theFile, record, offs, kNum, kSize,
							3);
					break;
				case 9:
					rc = Ctree.ct_start(theFile, record, offs, kNum, kSize,
							4);
					break;
				case 0:
					tmpBuf = new byte[record.length];
					for (int i = tmpBuf.length - 1; i >= 0; --i) {
						tmpBuf[i] = (byte)0;
					}
					rc = Ctree.ct_start(theFile, tmpBuf, 0, kNum, kSize,
							1);
					break;
				case 1:
					tmpBuf = new byte[record.length];
					for (int i = tmpBuf.length - 1; i >= 0; --i) {
						tmpBuf[i] = (byte)255;
					}
					rc = Ctree.ct_start(theFile, tmpBuf, 0, kNum, kSize,
							4);
					break;
				default:
					throw new VelteraRuntimeException(
							3,
							new IllegalArgumentException("START").toString());
			}
			// Only success or failure is reported; the library's own nonzero result value is not
			// returned.
			if (rc == 0) {
				return mapError();
			}
			return 1l;
		}
	}

	/** Posiziona il cursore ad un record del file
	 * @param record Buffer di lettura/scrittura dei dati
	 * @param offs Offset all'interno del buffer
	 * @param k Chiave di posizionamento
	 * @param kSize Dimensione della chiave
	 * @param mode Modalita' di posizionamento
	 * @return Zero = errno settato Non Zero = successo
	 */
	public long start(byte record[], int offs, KeyDescription k, int kSize,
			int mode) {
		return start(record, offs, findKey(k), kSize, mode);
	}

	/** Rilascia i lock del file
	 * @return Zero = errno settato Non Zero = successo
	 */
	public int unlock() {
		synchronized (exit) {
			if (attachTh("unlock") < 0) {
				return mapError(1, 5510);
			}
			int result = Ctree.ct_unlock(theFile);
			// The result is returned without calling mapError, so on failure errno keeps the value
			// from an earlier call.
			return result;
		}
	}

	/** immediate write data to disk (one or all files)
	 */
	public void sync(int allFiles) {
		synchronized (exit) {
			if (attachTh("sync") >= 0) {
				Ctree.ct_sync(allFiles);
			}
		}
	}

	/** Rimuove un file fisico
	 * @param name Nome del file
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public int remove(String name) {
		synchronized (exit) {
			if (attachTh("remove") < 0) {
				return mapError(1, 5510);
			}
			return Ctree.ct_remove(name);
		}
	}

	/** Rinomina un file
	 * @param src Nome del file da rinominare
	 * @param dst Nuovo nome del file
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public int rename(String src, String dst) {
		synchronized (exit) {
			if (attachTh("rename") < 0) {
				return mapError(1, 5510);
			}
			return Ctree.ct_rename(src, dst);
		}
	}

	/** Inizio di transazione
	 * @return Zero = errno settato Non Zero = successo
	 */
	public int begin() {
		int result = 0;

		synchronized (exit) {
			if (attachTh("begin") < 0) {
				return mapError(1, 5510);
			}
			if ((result = Ctree.ct_begin()) != 0) {
				inTransaction = true;
			} else {
				// Error 22 maps to COBOL status 122 through getCobErrno; the exception from
				// TransactionException.get is not thrown here.
				errno = 22;
				TransactionException.get(getCobErrno(), "98",
										 13);
			}
			return result;
		}
	}

	/** Esegue le operazioni effettuate da quando si e' fatta la begin
	 * @param ctx Parametro passato a ct_commit
	 * @return Zero = errno settato <br> Non Zero = successo
	 */
	public int commit(int ctx) {
		int result = 0;

		synchronized (exit) {
			if (attachTh("commit") < 0) {
				return mapError(1, 5510);
			}
			if ((result = Ctree.ct_commit(ctx)) != 0) {
				inTransaction = false;
			} else {
				errno = 22;
				TransactionException.get(getCobErrno(), "98",
						13);
			}
		}
		// commit returns outside the synchronized block, unlike begin and rollback; result is
		// already fixed by then.
		return result;
	}

	/** Annulla le operazioni effettuate da quando si e' fatta la begin
	 * @return Zero = errno settato Non Zero = successo
	 */
	public int rollback( ) {
		int result = 0;

		synchronized (exit) {
			if (attachTh("rollback") < 0) {
				return mapError(1, 5510);
			}
			if ((result = Ctree.ct_rollback()) != 0) {
				inTransaction = false;
			} else {
				errno = 22;
				TransactionException.get(getCobErrno(), "98",
										 14);
			}
			return result;
		}
	}

    /** Richiama il recupero delle transazioni di Ctree
     * @return Zero = errno settato Non Zero = successo
     */
    public int recover( ) {
        int result = 0;

        synchronized (exit) {
            if (attachTh("recover") < 0) {
                return mapError(1, 5510);
            }
            // Only a successful recover clears the flag; a failure leaves errno untouched.
            if ((result = Ctree.ct_recover()) != 0) {
                inTransaction = false;
            }
            return result;
        }
    }

    /** Controlla se si e' in una transazione o no
	 * @return True sta attivo <br> False non sta attivo
	 */
	public boolean inTransaction() {
		return inTransaction;
	}
	/** Ottiene la versione di Ctree
	 * @return Nome, versione file e versione interfaccia separati da ';'
	 */
	public String getVersion() {
		synchronized (exit) {
			byte name[] = new byte[255];
			byte fileVersion[] = new byte[255];
			byte intVersion[] = new byte[255];
			int i;
			Ctree.ct_version(name, fileVersion, intVersion, 0, null);
			for (i = 0; i < name.length && name[i] != 0; i++);
			int j;
			for (j = 0; j < fileVersion.length && fileVersion[j] !=0; j++);
			int k;
			for (k = 0; k < intVersion.length && intVersion[k] !=0; k++);
			return new String(name, 0, i)+";"+new String(fileVersion, 0, j)+";"+new String(intVersion, 0, k);
		}
	}

	public boolean isKeySelectedByNum() {
		return false;
	}

	/**
	 * Closing from the garbage collector thread can make attachTh attach that thread, breaking the
	 * class rule that each object stays attached to its own connection.
	 */
	public void finalize() {
        if(log != null)
    		log.info("FINALIZE:  " + getConn() + " ith: " +Thread.currentThread()+
                                     " connection n: "+numConnection);
		close();
	}

	/** Metodo utilizzato per ottenere la classe
	 * @return La classe
	 */
	static Class classForName(String name) { try { try { return Class.forName(name); } catch (ClassNotFoundException e) { throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e); } } catch (Throwable t) { throw t;}}
	static Class myConnClass;

    /**
     * Holds a thread's connection id and its owning thread; conn is set to -1 once the connection
     * has exited.
     */
    private static class MyConn {
        int conn;
        Thread cont;

        MyConn(int c, Thread t) {
            conn = c;
            cont = t;
        }
    }
}
