/*
 * Declares the Java side of a native indexed-file library: flag and code constants, plus static
 * native methods that mostly take an int fCon argument and a caller-owned byte buffer. The static
 * initializer loads one of two native libraries on first use of the class. In the service variant
 * it also runs ct_initsrv and registers a shutdown hook for ct_exitsrv. Calls return an int
 * status, and further error detail is read afterwards through the get_f_* methods.
 */
package com.veltera.intf;

import com.veltera.rts.Config;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

public class Ctree implements RuntimeErrorsNumbers {
	public final String rcsid = "$Id: Ctree.java,v 1.8 2008/06/11 14:57:46 devuser Exp $";

	/* ISAM file open modes */
	public static final int Finput = 0;
	public static final int Foutput = 1;
	public static final int Fio = 2;
	public static final int Fextend = 3;
	/**
	 * The four open modes occupy the low two bits, so mode & Fopen_mask picks the mode out of a
	 * combined value: Fio | Fread_lock is 2 | 256 = 258, and 258 & 3 gives back 2.
	 */
	public static final int Fopen_mask = 3;

	/**
	 * Ftext is bit 2, which lies outside Fopen_mask, so it combines with any open mode; Fbinary is
	 * 0 and means only that Ftext is absent.
	 */
	public static final int Ftext = 4;
	public static final int Fbinary = 0;

	/* file lock modes */
	public static final int Flocal_only = 8;
	/**
	 * Each option flag from here down is its own power of two, so flags can be ORed together and
	 * tested with & without overlapping.
	 */
	public static final int Fmulti_lock = 16;
	public static final int Fmulti_records = 32;
	public static final int Ftruncate = 64;
	public static final int Fread_lock = 256;
	public static final int Fwrite_lock = 512;
	public static final int Fbuffered = 1024;
	/**
	 * Fmass_update is 1024 | 512 = 1536, and Flock_mask below is 256 | 512 | 1024 = 1792, so
	 * masking a mode with Flock_mask keeps all of Fmass_update.
	 */
	public static final int Fmass_update = Fbuffered | Fwrite_lock; /*
																	 * Faster
																	 * write
																	 */
	// access for single user.
	public static final int Flock_mask = (Fread_lock | Fwrite_lock | Fbuffered);
	public static final int Fis_device = 2048;
	public static final int Fopt_lock = 4096;
	public static final int Fappend = 8192;
	public static final int Ftrans = 16384;
	public static final int Fbulk_addition = 32768;

	/* key relationships */
	public static final int F_EQUALS = 0;
	public static final int F_NOT_LESS = 1;
	public static final int F_GREATER = 2;
	public static final int F_LESS = 3;
	public static final int F_NOT_GREATER = 4;

	/* error returns */
	public static final int E_SYS_ERR = 1;
	/**
	 * Error codes run from 1 to 22, and the two warnings start at 100, so a warning never shares a
	 * value with an error.
	 */
	public static final int E_PARAM_ERR = 2;
	public static final int E_TOO_MANY_FILES = 3;
	public static final int E_MODE_CLASH = 4;
	public static final int E_REC_LOCKED = 5;
	public static final int E_BROKEN = 6;
	public static final int E_DUPLICATE = 7;
	public static final int E_NOT_FOUND = 8;
	public static final int E_UNDEF_RECORD = 9;
	public static final int E_DISK_FULL = 10;
	public static final int E_FILE_LOCKED = 11;
	public static final int E_REC_CHANGED = 12;
	public static final int E_MISMATCH = 13;
	public static final int E_NO_MEMORY = 14;
	public static final int E_MISSING_FILE = 15;
	public static final int E_PERMISSION = 16;
	public static final int E_NO_SUPPORT = 17;
	public static final int E_NO_LOCKS = 18;
	public static final int E_INTERFACE = 19;
	public static final int E_LICENSE_ERR = 20;
	public static final int E_UNKNOWN_ERR = 21;
	public static final int E_TRANSACTION = 22;

	/* warning returns */
	public static final int W_NO_SUPPORT = 100;
	public static final int W_DUP_OK = 101;

	/**
	 * These methods have no Java bodies and bind to the library loaded in the static block, which
	 * always runs first because calling a static method triggers class initialization.
	 */
	public static native int ct_init();

	public static native void ct_init_cfg();

	public static native void ct_exit();

	public static native int ct_make(String fnfdm, String dnfdm, String pathc,
			String logpathc, String extfrontc, byte[] fnf);

	public static native int ct_open(String fnf, int omode, String session);

	public static native int ct_close(int fCon);

	public static native int ct_read(int fCon, byte[] recbuf, int roffset,
			int rlock);

	public static native int ct_next(int fCon, byte[] recbuf, int roffset);

	public static native int ct_previous(int fCon, byte[] recbuf, int roffset);

	public static native int ct_start(int fCon, byte[] keybuf, int klen,
			int krel, int keynum, int nokeylock);

	public static native int ct_write(int fCon, byte[] recbuf, int roffset,
			int nolift);

	public static native int ct_rewrite(int fCon, byte[] recbuf, int roffset,
			int nolift);

	public static native int ct_delete(int fCon, byte[] recbuf, int roffset);

	public static native int ct_unlock(int fCon);

	public static native int ct_info(int fCon, int mode, byte[] outbuf);

	public static native void ct_sync(int fCon);

	public static native int ct_remove(String fname);

	public static native int ct_rename(String fname, String destfn);

	/**
	 * Java passes arrays by reference, so the native side can fill product_name, ver_arr, date_arr
	 * and flags in place.
	 */
	public static native int ct_version(byte[] product_name,
			byte[] ver_arr, byte[] date_arr, int len, int[] flags);

	public static native int ct_abilities(long flags);

	public static native int ct_execute(String arg1, String arg2);

	public static native int ct_copy(String fname, String destfn);

	public static native int ct_begin();

	public static native int ct_commit(int fCon);

	public static native int ct_rollback();

	public static native int ct_recover();

	/**
	 * Error state is held on the native side and read through these getters or changed through the
	 * setters below; the plain errno and no_lock values are short, the two int variants long.
	 */
	public static native short get_f_errno();

	public static native long get_f_int_errno();

	public static native long get_f_int2_errno();

	public static native short get_f_no_lock();

	public static native String get_f_errmsg();

	public static native void set_f_errno(short no);

	public static native void set_f_int_errno(long no);

	public static native void set_f_int2_errno(long no);

	public static native void set_f_no_lock(short lock);

	public static native void set_f_errmsg(String msg);

	public static native int ct_exitsrv();

	public static native int ct_initsrv();

	public static native int ct_attach(int tid);

	public static native int ct_threadid();

	public static native int ct_detach();

	public static native int ct_sqlinfo(int mode, String inbuff, byte count);

	public static native int ct_sqllink(String dbname, String ipaddr,
			String user, String passw);

	public static native int ct_config(int brows, int mbytes, int lng,
			String database, String user, String password, String host,
			String host_ip);

	public static native int ct_init2(int flag);

	public static native void ct_exit2();

	/**
	 * Set only after a library has loaded; exit() clears it before calling ct_exit, so a repeated
	 * exit() call does nothing.
	 */
	private static boolean loaded = false;

	static {
		// The veltera.ctree.ace property chooses between two native libraries. Only the service
		// variant needs ct_initsrv and a shutdown hook.
		if (Config.getProperty("veltera.ctree.ace", false)) {
		// A result other than 1 from ct_initsrv throws an unchecked exception out of the static
		// initializer, which aborts class initialization and leaves Ctree unusable for the rest of
		// the JVM's life.
		final String dll = "ctreedbs";
			System.loadLibrary(dll);
			// ct_initsrv is a native of the library just loaded, so it has to come after
			// loadLibrary.
			if (ct_initsrv() != 1) {
				throw new VelteraRuntimeException(RTE_FILE_MANAGER,
						" ctree service error: " + get_f_errno() + "," + get_f_int_errno());
			}
			// The hook calls ct_exitsrv at JVM shutdown whatever the state of the loaded flag and
			// whether or not exit() has already run.
			Runtime.getRuntime().addShutdownHook(new Thread() {
			      public void run() {
			          Ctree.ct_exitsrv();
			      }
			    });
			} else
				System.loadLibrary("ctree");
			// Despite the indentation, the else covers only the loadLibrary call above it, so this
			// line runs after either branch.
			loaded = true;
	}

	/**
	 * Calls ct_exit, not ct_exitsrv, even in the service variant; shutting down the service is
	 * left to the hook.
	 */
	public static void exit() {
		if (loaded) {
			loaded = false;
			ct_exit();
		}
	}
}
