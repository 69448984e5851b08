package com.veltera.dci;

/**
 * JNI binding to the DCI library, which maps indexed files and the DCI_* routines onto a
 * relational database. Connection calls give a value &gt;= 0 on success; file calls give 0 on
 * failure, then f_errno and f_int_errno tell why.
 */
public class Dci {

	/* library */
	public static native int i_init();

	public static native void exit();

	/* connection */
	public static native int c_connect(String database, String user, String password);

	/**
	 * conn is a value returned by c_connect.
	 */
	public static native int c_disconn(int conn);

	/**
	 * @return the file handle, &lt; 0 on error
	 */
	public static native int c_open(int conn, String name, int mode, String lParams);

	/**
	 * fd is a handle returned by c_open.
	 */
	public static native int c_close(int conn, int fd);

	public static native int c_make(int conn, String name, String descr, String pParams,
			String lParams, String keys, byte[] collating);

	public static native int c_remove(int conn, String name);

	public static native int c_begin(int conn);

	public static native int c_commit(int conn, int ctx);

	public static native int c_rollback(int conn);

	/* file */
	/**
	 * @param mode -1 "max,min,nkeys", -4 number of records (10 digits), k the text of key k
	 */
	public static native int i_info(int fd, int mode, byte[] out);

	/**
	 * record and offs locate the record buffer; as with the other file calls, 0 means failure.
	 */
	public static native int i_read(int fd, byte[] record, int offs, int keyNum);

	public static native int i_next(int fd, byte[] record, int offs);

	public static native int i_previous(int fd, byte[] record, int offs);

	public static native int i_start(int fd, byte[] record, int offs, int keyNum, int kSize,
			int mode);

	/**
	 * Writes size bytes of record starting at offs.
	 */
	public static native int i_write(int fd, byte[] record, int offs, int size);

	public static native int i_rewrite(int fd, byte[] record, int offs, int size);

	public static native int i_delete(int fd, byte[] record, int offs);

	public static native int i_unlock(int fd);

	public static native void i_sync(int fd);

	public static native int i_rename(String from, String to);

	public static native int i_recover();

	public static native int i_version(byte[] application, byte[] cobol, byte[] dci,
			int size, int[] fver);

	public static native void set_f_no_lock(int noLock);

	/**
	 * Meaningful after a file call has returned 0.
	 */
	public static native int f_errno();

	public static native int f_int_errno();

	public static native String f_errmsg();

	/* routines */
	public static native int dci__blob_error(short[] errno, short[] intErrno);

	public static native int dci__blob_get(byte[] column, byte[] file, byte[] size);

	public static native int dci__blob_put(byte[] column, byte[] file);

	public static native int dci__disconnect(byte[] cdb);

	public static native int dci__free_xfd();

	public static native int dci__get_table_name(byte[] name);

	public static native int dci__get_table_serial_value(int[] value);

	public static native int dci__getenv(byte[] key, byte[] value);

	public static native int dci__setenv(byte[] key, byte[] value);

	public static native int dci__set_table_cache(byte[] table, byte[] size, byte[] mode);
}
