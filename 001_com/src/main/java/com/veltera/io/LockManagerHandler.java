/*
 * Tracks record locks shared by every open of the same physical file. A static registry keyed by
 * canonical path hands out one FileUnique per file. Each FileUnique maps every file object to a
 * Records set of locked keys, and maps every locked key back to its owner. Blocking lock requests
 * wait on the FileUnique monitor until a release calls notifyAll. A per-system handler can also
 * wrap each file in a configured LockManager class.
 */
package com.veltera.io;

import com.veltera.rts.Config;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.KeyValue;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Handle the lock manager among the files instances.
 */

public class LockManagerHandler {

    public final String rcsid = "$Id$"; 

    /**
     * Registry of FileUnique entries keyed by canonical path; guarded by the static synchronized
     * methods, which lock on the class.
     */
    public final static HashMap files = new HashMap();

    public final Class theLockManager;
    /**
     * Lock manager class named by configuration, or null when none applies.
     */
    final LinkedList openFiles = new LinkedList();

    /**
     * One handler per VelteraSystem context, created lazily on first request.
     */
    public static LockManagerHandler get() {
        // The handler is stored in VelteraSystem under its own Class object, which is loaded once
        // and cached in a static field; the first call in a context creates and stores it.
        LockManagerHandler result = (LockManagerHandler)VelteraSystem.get(
                lockManagerHandlerClass == null ? (lockManagerHandlerClass = loadClass("com.veltera.io.LockManagerHandler")) : lockManagerHandlerClass); //$NON-NLS-1$
        if (result == null) {
            VelteraSystem.set(lockManagerHandlerClass == null ? (lockManagerHandlerClass = loadClass("com.veltera.io.LockManagerHandler")) : lockManagerHandlerClass,
                result = new LockManagerHandler());
        }

        return result;
    }

    private LockManagerHandler() {
        // Only when isAS() reports true is the .file.lock_manager property consulted; in every
        // other case files are returned unwrapped.
        if (VelteraSystem.isAS()) {
            String lm = Config.getProperty(".file.lock_manager", null); //$NON-NLS-1$
            if (lm != null) {
                try {
                    theLockManager = Class.forName(lm);
                    // A configured class that does not implement LockManager is rejected at
                    // construction; this, and a class that cannot be found, surfaces as
                    // VelteraRuntimeException.
                    if (!(lockManagerClass == null ? (lockManagerClass = loadClass("com.veltera.io.LockManager")) : lockManagerClass).isAssignableFrom(theLockManager))
                        throw new InstantiationException(lm+"!="+(lockManagerClass == null ? (lockManagerClass = loadClass("com.veltera.io.LockManager")) : lockManagerClass)); //$NON-NLS-1$ //$NON-NLS-2$
                } catch (Exception ex) {
                    throw new VelteraRuntimeException(ex);
                }
            } else
                theLockManager = null;
        } else
            theLockManager = null;

    }

    /**
     * Each call creates a fresh manager, through the class's accessible no-argument constructor,
     * and initializes it with the file; the manager replaces the file for the caller. Without a
     * configured class the argument is returned unchanged.
     */
    public DynamicFile get(DynamicFile theFile) {
        if (theLockManager != null) {
            try {
                LockManager lm = (LockManager)theLockManager.newInstance();
                lm.init(theFile);
                return lm;
            } catch (IllegalAccessException ex) {
                throw new VelteraRuntimeException(ex);
            } catch (InstantiationException ex) {
                throw new VelteraRuntimeException(ex);
            }
        } else
            return theFile;
    }

    public static synchronized FileUnique getFileUnique(String name, boolean ext) {
        // The key is the canonical path, so different spellings of one file share an entry. If
        // canonicalisation fails, only the last name component is used. The entry keeps the name
        // given by its first caller, and getInfo matches on that name.
        File uId = ext ? new File(BaseFile.expandFileName(name)) : new File(name);
        String canonicalPath;
        try {
            canonicalPath = uId.getCanonicalPath();
        } catch (IOException ex) {
            canonicalPath = uId.getName();
        }
        FileUnique result = (FileUnique)files.get(canonicalPath);
        if (result == null) {
            result = new FileUnique(name);
            files.put(canonicalPath, result);
        }

        return result;
    }

    /**
     * Drops every lock held by the thread id in every registered file, for example when that
     * thread ends its work.
     */
    public static synchronized void release(int tid) {
        for (Iterator i = files.values().iterator(); i.hasNext();) {
            FileUnique fu = (FileUnique)i.next();
            fu.release(tid);
        }
    }

    /**
     * A null file matches all entries and a tid of 0 or less matches all threads. Each FileUnique
     * is locked while it is read, after the class monitor, and the snapshot is sorted through
     * Info.compareTo.
     */
    public static synchronized Vector getInfo(String file, int tid) {
        Vector result = new Vector();

        for (Iterator i = files.values().iterator(); i.hasNext();) {
            FileUnique fu = (FileUnique)i.next();
            synchronized (fu) {
                if (file == null || file.equals(fu.name) )
                    for (Iterator j = fu.files.values().iterator(); j.hasNext();) {
                        Records recs = (Records)j.next();
                        if (tid <= 0 || tid == recs.threadId)
                            for (Iterator k = recs.recs.iterator(); k.hasNext();) {
                                KeyValue kv = (KeyValue)k.next();
                                result.addElement(new Info(fu.name, recs.threadId,
                                    recs.openMode, recs.lockMode, kv));
                            }
                    }
    		}
    	}

        Collections.sort(result);
        return result;
    }

    public static class Info implements Comparable {
        public final String fileName;
        public final int threadId;
        public final int openMode;
        public final int lockMode;
        public final KeyValue key;

        public Info(String name, int tid, int om, int lm, KeyValue k) {
            this.fileName = name;
            this.threadId = tid;
            this.openMode = om;
            this.lockMode = lm;
            this.key = k;
        }

        /**
         * Orders by file name, then thread id, open mode, lock mode and finally key, so getInfo
         * groups the entries of each file and thread together.
         */
        public int compareTo(Object c) {
            int result;
            Info cfrt = (Info)c;
            if ((result = fileName.compareTo(cfrt.fileName)) != 0)
                return result;
            if ((result = threadId - cfrt.threadId) != 0)
                return result;
            if ((result = openMode - cfrt.openMode) != 0)
                return result;
            if ((result = lockMode - cfrt.lockMode) != 0)
                return result;
            return key.compareTo(cfrt.key);
        }

        public boolean equals(Object c) {
            return (c instanceof Info) ? compareTo(c) == 0 : false;
        }

        public int hashCode() {
            // Bitwise OR of the field hashes; lockMode is left out, so entries that differ only in
            // lock mode share a hash.
            return fileName.hashCode() | threadId | openMode | key.hashCode();
        }

        public String toString() {
            return "["+fileName+","+threadId+","+openMode+","+lockMode+","+key+"]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        }
    }

    public static class FileUnique {
        private String name;
        /**
         * Maps each file object to its Records; pkeys maps each locked key to the Records that
         * owns it, which makes a lookup by key direct.
         */
        private volatile HashMap files = new HashMap();
        private volatile HashMap pkeys = new HashMap();
        private boolean exclLock;
        private int openedCnt;

        FileUnique(String name) {
            this.name = name;
        }

        public synchronized boolean isLockExcl() {
            return exclLock;
        }

        public synchronized boolean tryLockExcl(int tid, DynamicFile f, int openMode, int lockMode, KeyValue val,
                                                int type) {
            // An exclusive lock is granted only when none is held and the open counter is zero or
            // below; the key passed is then recorded like any other lock.
            if (!exclLock && openedCnt <= 0) {
                exclLock = true;
                lock(tid, f, openMode, lockMode, val, type);
                return true;
            } else
                return false;
        }

        /**
         * Releases every key of the given file, clears the flag and wakes waiters; returns false
         * when no exclusive lock was held.
         */
        public synchronized boolean unlockExcl(DynamicFile f) {
            if (exclLock) {
                release(f);
                exclLock = false;
                return true;
            } else
                return false;
        }

        public synchronized void addOpened() {
            ++openedCnt;
        }

        public synchronized void removeOpened() {
            --openedCnt;
        }

        /**
         * Does no conflict check of its own. The Records for a file is created on its first lock
         * and keeps the tid and modes of that call. A repeated key collapses in the set, and pkeys
         * is overwritten with this owner.
         */
        public synchronized void lock(int tid, DynamicFile f, int openMode, int lockMode, KeyValue val, int type) {
            Records recs;
            if ((recs = (Records)files.get(f)) == null)
                files.put(f, recs = new Records(tid, f, openMode, lockMode));
            recs.recs.add(val);
            pkeys.put(val, recs);
        }

        /**
         * Wakes all waiters so that a blocked tryLock can recheck its key; a file with no Records
         * is ignored.
         */
        public synchronized void release(DynamicFile f, KeyValue val) {
            Records recs;
            if ((recs = (Records)files.get(f)) != null) {
                recs.recs.remove(val);
                pkeys.remove(val);
                notifyAll();
            }
        }

        public synchronized void release(DynamicFile f) {
            Records recs;
            if ((recs = (Records)files.remove(f)) != null) {
                for (Iterator i = recs.recs.iterator(); i.hasNext();) {
                    KeyValue k = (KeyValue)i.next();
                    pkeys.remove(k);
                }
                notifyAll();
            }
        }

        public synchronized void release(int tid) {
            // Iterates over a copy because release(recs.file) removes entries from the map during
            // the walk.
            Object[] fileArray = files.values().toArray();
            for (int i = fileArray.length - 1; i >= 0; --i) {
                if (fileArray[i] != null) {
                    Records recs = (Records)fileArray[i];
                    if (tid == recs.threadId)
                        release(recs.file);
                }
            }
        }

        public synchronized int getLockTid(KeyValue val) {
            Records recs = (Records)pkeys.get(val);
            // 0 means the key is not locked by anyone.
            return recs != null ? recs.threadId : 0;
        }

        public synchronized boolean isLocked(KeyValue val) {
            return pkeys.containsKey(val);
        }

        public synchronized boolean tryLock(int tid, DynamicFile f, int openMode, int lockMode, KeyValue val,
                                            int type) {
            // A key held by anyone, including the caller, counts as taken. For example, type 0x11
            // waits, while type 0x01 returns false at once.
            if (pkeys.containsKey(val)) {
                // without the wait flag, a held lock fails immediately
                if ((type & 0x10) == 0)
                    return false;
                else {
                    try {
                        do {
                            // Loops to handle spurious wakeups and releases of other keys; an
                            // interrupt stops the wait and the lock is not taken.
                            wait();
                        } while (pkeys.containsKey(val));
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                        return false;
                    }
                    lock(tid, f, openMode, lockMode, val, type);
                }
            } else {
                lock(tid, f, openMode, lockMode, val, type);
            }

            // True once the key is recorded; the wait path reaches this only after the key is
            // free.
            return pkeys.containsKey(val);
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Locks held through one file object: the thread and modes from its first lock, plus the set
     * of locked keys.
     */
    public static class Records {

        private int threadId;
        private DynamicFile file;
        private int openMode;
        private int lockMode;
        private HashSet recs = new HashSet();

        public Records(int tid, DynamicFile f, int oMode, int lMode) {
            file = f;
            openMode = oMode;
            lockMode = lMode;
            threadId = tid;
        }
    }

    static Class lockManagerHandlerClass;
    static Class lockManagerClass;

    /**
     * A missing class becomes a NoClassDefFoundError with the original cause, and any throwable is
     * passed on unchanged through rethrow.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
            }
        } catch(Throwable t) {throw rethrow(t);}
    }
    /**
     * The unchecked generic cast lets a checked throwable escape without being declared; the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }


}
