/*
 * Builds the table of remote operations that the file server exposes through the IT.gallaza.iiop
 * layer. Each table entry pairs an operation name with a static array of CorbaArg entries, one
 * entry per argument of that operation. The constructor fills the table by calling the inherited
 * put once per operation. Most argument lists start with the same three entries (status,
 * cobol_error, status2), followed by the arguments specific to the operation. The FileServerImpl
 * given to the constructor is kept for the life of the table.
 */
package com.veltera.as.fileserver;

import IT.gallaza.iiop.Corba;
import IT.gallaza.iiop.CorbaArg;
import IT.gallaza.iiop.CorbaMethod;
import IT.gallaza.iiop.MethodTable;

/**
 * TCD_long, TCD_short, TCD_string, TCD_boolean and TCD_Principal are not declared or imported
 * here, so they come through MethodTable or Corba. That lets the static arrays below use them
 * unqualified.
 */
public class Methods extends MethodTable implements Corba
{

private boolean shutdown;
/**
 * This is final and set once by the constructor. With the no-argument constructor it holds null.
 */
private final FileServerImpl fsi;

/**
 * Delegates with a null server, so this builds the same full set of entries as the other
 * constructor.
 */
public Methods()
{
    this(null);
}

/**
 * The parameter arrays are static fields, so they are initialized when the class is initialized.
 * That happens before any constructor body runs, so every put here sees a filled array even though
 * the fields are declared further down.
 */
public Methods(FileServerImpl fs)
{
    shutdown = false;
    fsi = fs;
    // Each put gets a new CorbaMethod object. The parameter arrays themselves are shared by every
    // Methods instance, so changing an element of one array changes it for every table built from
    // it.
    put(new CorbaMethod("A_make",	make_params));
    put(new CorbaMethod("B_open",	open_params));
    put(new CorbaMethod("C_close",	close_params));
    put(new CorbaMethod("D_init",	init_params));
    put(new CorbaMethod("E_exit",	exit_params));
    put(new CorbaMethod("F_write",	write_params));
    put(new CorbaMethod("G_rewrite",	rewrite_params));
    put(new CorbaMethod("H_delete",	delete_params));
    put(new CorbaMethod("I_next",	next_params));
    put(new CorbaMethod("J_previous",	previous_params));
    put(new CorbaMethod("K_read",	read_params));
    put(new CorbaMethod("L_start",	start_params));
    put(new CorbaMethod("M_unlock",	unlock_params));
    put(new CorbaMethod("N_sync",	sync_params));
    put(new CorbaMethod("O_remove",	remove_params));
    put(new CorbaMethod("P_rename",	rename_params));
    put(new CorbaMethod("Q_info",	info_params));
    put(new CorbaMethod("R_begin",	begin_params));
    put(new CorbaMethod("S_commit",	commit_params));
    put(new CorbaMethod("T_rollback",	rollback_params));
    put(new CorbaMethod("U_recover",	recover_params));
    put(new CorbaMethod("V_version",	version_params));
    put(new CorbaMethod("W_login",	login_params));
}

/**
 * In every array, the order of entries is the order of the operation's arguments, as the index
 * comments show. Inserting or reordering an entry shifts all later positions for that operation.
 */
private static CorbaArg[] make_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		    // 0) status
    new CorbaArg( TCD_short, 0, 2 ),		    // 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		    // 2) status2
    new CorbaArg( TCD_string, 0, 1 ),		    // 3) file_name
    new CorbaArg( TCD_string, 0, 1 ),		    // 4) record_format
    new CorbaArg( TCD_string, 0, 1 ),		    // 5) keys_format
    new CorbaArg( TCD_string, 0, 1 ),		    // 6) comment
    new CorbaArg( TCD_string, 0, 1 ),		    // 7) collating
    new CorbaArg( TCD_Principal, 0, 1 )		    // 8) owner
};

private static CorbaArg[] open_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_string, 0, 1  ),		// 3) server_map
    new CorbaArg( TCD_short, 0, 1  ),		// 4) mode
    new CorbaArg( TCD_short, 0, 1  ),		// 5) option
    new CorbaArg( TCD_string, 0, 1  )		// 6) file_name
};

private static CorbaArg[] close_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1 )		// 3) do_abort
};

/**
 * write_params and rewrite_params have identical layouts but are separate arrays. Changing one
 * does not change the other.
 */
private static CorbaArg[] write_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1  ),		// 3) rec_len
    new CorbaArg( TCD_Principal, 0, 1  ),		// 4) record
    new CorbaArg( TCD_boolean, 0, 1  )		// 5) do_lock
};

private static CorbaArg[] rewrite_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1  ),		// 3) rec_len
    new CorbaArg( TCD_Principal, 0, 1  ),		// 4) record
    new CorbaArg( TCD_boolean, 0, 1  )		// 5) do_lock
};

/**
 * This list has the same first five entries as write_params. It stops after record and has no
 * trailing boolean.
 */
private static CorbaArg[] delete_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1  ),		// 3) rec_len
    new CorbaArg( TCD_Principal, 0, 1 )		// 4) record
};

/**
 * This matches next_params and previous_params except that the record entry here uses 3 as its
 * third value where they use 2.
 */
private static CorbaArg[] read_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1),		// 3) rec_len
    new CorbaArg( TCD_Principal, 0, 3 ),	// 4) record
    new CorbaArg( TCD_long, 0, 1  ),		// 5) no_lock
    new CorbaArg( TCD_short, 0, 1  )		// 6) mode
};

private static CorbaArg[] next_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1  ),		// 3) rec_len
    new CorbaArg( TCD_Principal, 0, 2  ),	// 4) record
    new CorbaArg( TCD_long, 0, 1  ),		// 5) no_lock
    new CorbaArg( TCD_short, 0, 1  )		// 6) mode
};

private static CorbaArg[] previous_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1  ),		// 3) rec_len
    new CorbaArg( TCD_Principal, 0, 2  ),	// 4) record
    new CorbaArg( TCD_long, 0, 1  ),		// 5) no_lock
    new CorbaArg( TCD_short, 0, 1  )		// 6) mode
};

/**
 * Unlike the read lists, mode here is declared TCD_long, and two more entries follow it:
 * key_length and key_ind.
 */
private static CorbaArg[] start_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1 ),		// 3) rec_len
    new CorbaArg( TCD_Principal, 0, 1 ),	// 4) record
    new CorbaArg( TCD_long, 0, 1  ),		// 5) mode
    new CorbaArg( TCD_long, 0, 1  ),		// 6) key_length
    new CorbaArg( TCD_short, 0, 1  )		// 7) key_ind
};

private static CorbaArg[] unlock_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1 )		// 3) do_abort
};

private static CorbaArg[] sync_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1 )		// 3) do_sync
};

private static CorbaArg[] remove_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_string, 0, 1  )		// 3) file_name
};

private static CorbaArg[] rename_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_string, 0, 1 ),		// 3) from
    new CorbaArg( TCD_string, 0, 1 )		// 4) to
};

/**
 * The record entry is named _record here. It sits at index 5, after rec_number and rec_size, so
 * its position differs from the other record-carrying lists.
 */
private static CorbaArg[] info_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1 ),		// 3) rec_number
    new CorbaArg( TCD_long, 0, 1 ),		// 4) rec_size
    new CorbaArg( TCD_Principal, 0, 2 ),		// 5) _record
    new CorbaArg( TCD_long, 0, 1 )		// 6) flags
};

/**
 * begin_params and rollback_params hold only the three shared leading entries and no
 * operation-specific arguments.
 */
private static CorbaArg[] begin_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 )		// 2) status2
};

private static CorbaArg[] commit_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1  )		// 3) commit_async
};

private static CorbaArg[] rollback_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 )		// 2) status2
};

private static CorbaArg[] recover_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_long, 0, 1 )		// 3) do_transaction
};

/**
 * version_params, init_params and exit_params do not follow the three-entry prefix. Each of them
 * has a single entry.
 */
private static CorbaArg[] version_params =
{
    new CorbaArg( TCD_string, 0, 2 )		// 0) version
};

private static CorbaArg[] init_params =
{
    new CorbaArg( TCD_Principal, 0, 2 )	// 0) _self
};

/**
 * The login list uses the same three-entry prefix, followed by a string (uname) and a
 * TCD_Principal entry (pwd).
 */
private static CorbaArg[] login_params =
{
    new CorbaArg( TCD_long, 0, 2 ),		// 0) status
    new CorbaArg( TCD_short, 0, 2 ),		// 1) cobol_error
    new CorbaArg( TCD_long, 0, 2 ),		// 2) status2
    new CorbaArg( TCD_string, 0, 1 ),		// 3) uname
    new CorbaArg( TCD_Principal, 0, 1 )		// 4) pwd
};

private static CorbaArg[] exit_params =
{
    new CorbaArg( TCD_long, 0, 2 )		// 0) status
};

}
