/*
 * Declares the Java side of another native indexed-file library, loaded from runcbl. It has the
 * same open-mode, lock, relation, error and warning values as Ctree except that there is no
 * Fbulk_addition bit, and its static natives take an int vCon connection. Unlike Ctree, it loads
 * one library unconditionally and registers no shutdown hook, so i_exit is reached through exit().
 * Error detail comes from the f_errno, f_int_errno and f_log_errno getters, and the set_* methods
 * pass settings into the library.
 */
package com.veltera.intf;

public class Vision {
	public final String rcsid = "$Id: Vision.java,v 1.3 2006/02/07 15:30:13 devuser Exp $";

	/* VISION file open modes */
	public static final int Finput = 0;
	public static final int Foutput = 1;
	public static final int Fio = 2;
	public static final int Fextend = 3;
	/**
	 * Fopen_mask again extracts the open mode: Fextend | Fappend is 3 | 8192 = 8195, and 8195 & 3
	 * gives 3.
	 */
	public static final int Fopen_mask = 3;

	public static final int Ftext = 4;
	public static final int Fbinary = 0;

	/* file lock modes */
	public static final int Flocal_only = 8;
	public static final int Fmulti_lock = 16;
	public static final int Fmulti_records = 32;
	public static final int Ftruncate = 64;
	public static final int Fread_lock = 256;
	public static final int Fwrite_lock = 512;
	public static final int Fbuffered = 1024;
	/**
	 * 1024 | 512 = 1536, which lies wholly inside Flock_mask (1792), so masking with Flock_mask
	 * keeps it intact.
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

	/* key relationships */
	public static final int F_EQUALS = 0;
	/**
	 * Relation values 0 to 4 are plain codes, not bits; i_start is the method with a relation
	 * argument, reltype.
	 */
	public static final int F_NOT_LESS = 1;
	public static final int F_GREATER = 2;
	public static final int F_LESS = 3;
	public static final int F_NOT_GREATER = 4;

	/* error returns */
	public static final int E_SYS_ERR = 1;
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

	public static native int i_init();

	public static native void i_init_cfg();

	public static native void i_exit();

	public static native int i_make(String path, String logpath, String extfront, String register, String licence,  byte[] key);

	public static native int i_open(String fname, int pmode, String session);

	public static native int i_close(int vCon);

	/**
	 * The argument order differs from Ctree's: here the length comes before the position (buffer,
	 * len, rpos), whereas ct_read takes (recbuf, roffset, rlock), so a call cannot be ported by
	 * renaming alone.
	 */
	public static native int i_read(int vCon, byte[] buffer, int len, int rpos);

	public static native int i_next(int vCon, byte[] buffer, int len);

	public static native int i_previous(int vCon, byte[] buffer, int len);

	public static native int i_start(int vCon, byte[] buffer, int len, int reltype, int wtime, int op_timeout);

	public static native int i_write(int vCon, byte[] buffer, int len, int rpos);

	public static native int i_rewrite(int vCon, byte[] buffer, int len, int rpos);

	public static native int i_delete(int vCon, byte[] buffer, int len);

	public static native int i_unlock(int vCon);

	public static native int i_info(int vCon, int len, byte[] info);

	public static native void i_sync(int vCon);

	public static native int i_remove(String fname);

	public static native int i_rename(String oldfn, String newfn);

	/**
	 * Arrays pass by reference, so the native side can fill product_name, product_ver,
	 * product_build and fver in place.
	 */
	public static native int i_version(byte[] product_name,
			byte[] product_ver, byte[] product_build, int stsbuff_size, int[] fver);

	public static native int i_abilities(long rule);

	public static native int i_execute(String fname, String front_name);

	public static native int i_copy(String oldfn, String newfn);

	public static native int i_begin();

	public static native int i_commit(int vCon);

	public static native int i_rollback();

	public static native int i_recover();

	/**
	 * These error getters return int, unlike Ctree's short and long getters.
	 */
	public static native int f_errno();

	public static native int f_int_errno();

	public static native int f_log_errno();

	public static native void set_f_no_lock(int no);

	public static native void set_f_maxfiles(int maxf);

	public static native void set_f_maxlocks(int maxloc);

	public static native void set_f_locks_per_file(int Vlpf);

	public static native void set_i_buffers(int b);

	public static native void set_f_trace(int t);

	public static native void set_f_log_file(String fname);

	public static native void set_f_logdir(String logdir);

	public static native void set_f_log_buffer_size(int sz);

	public static native void set_f_log_device(int dev);

	public static native void set_f_log_encrypt(int enc);

	public static native void set_f_logging(int rswtch);

	public static native void set_f_version(int rswtch);
	
	/**
	 * Set once the library loads; exit() clears it before i_exit, so a repeated exit() call does
	 * nothing.
	 */
	private static boolean loaded = false;
	
	static
	{
		// Loads the library with no init call and no shutdown hook, in contrast to Ctree's service
		// branch.
		String dll = "runcbl";
		System.loadLibrary(dll);
		loaded = true;
	}
	
	/**
	 * Without a hook, this is the path by which i_exit is reached.
	 */
	public static void exit() {
		if (loaded) {
			loaded = false;
			i_exit();
		}
	}	
}
