/*
 * Static entry points unpack positional argument arrays and pass them to the EsqlRuntime singleton
 * for embedded SQL work: connections, cursor declaration and fetching, statements, parameters,
 * transactions and result-set updates. BLOB is separate and moves raw bytes between a file and an
 * ObjectVar handle. When argv is null, every method skips the runtime call. Most methods return a
 * one-digit zero literal. ALLOCATE and the DECLARE family return the runtime's id as an 18-digit
 * literal, and BLOB returns a byte count.
 */
package com.veltera.rts_n;

import com.veltera.rts.Config;
import com.veltera.rts.File;
import com.veltera.rts.VelteraClass;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// Each entry point picks up its optional arguments through a fall-through
// switch on the argument count, then calls the runtime.
public class Esql {

	public final String rcsid = "$Id: Esql.java,v 1.5 2009/01/26 16:26:58 builder Exp $";

	/**
	 * Operation codes that BLOB reads from argv[0].
	 */
	private static final int GET_BLOB_FROM_FILE = 1;
	private static final int PUT_BLOB_INTO_FILE = 2;
	private static final int FREE_BLOB_HANDLE = 3;

	/**
	 * Layout is handle at 0, owner at 1 and type at 2. With two entries the switch lands on case
	 * 1, so TYPE stays null and the allocation type comes from configuration.
	 */
	public static NumericVar ALLOCATE(Object argv[]) {
		long objId = 0L;
		ObjectVar HNDL = null;
		CobolVar TYPE = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			// The switch is on the last index, so an empty array (-1) assigns nothing but still
			// reaches the runtime call with all nulls. Any length past the highest named case
			// enters default, reads the last slot and falls through to fill the earlier ones.
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				TYPE = (CobolVar) argv[2];
			case 1:
				OWNER = (VelteraClass) argv[1];
			case 0:
				HNDL = (ObjectVar) argv[0];
				break;
			}
			// Both property keys are passed to Config.getProperty, and -16 is the fallback when
			// neither is set.
			objId = EsqlRuntime.get().allocate(
					HNDL,
					OWNER,
					TYPE == null ? Config
							.getProperty(".jdbc.allocate_type",
									".jdbc.allocate.type",
									-16)
							: TYPE.toint());
		}
		// objId stays 0 when argv is null.
		return Factory.getNumLiteral(objId, 18, 0, false);
	}

	/**
	 * Layout is handle, value, type, order, length, decimals, indicator at positions 0 to 6.
	 */
	public static NumericVar BIND_COL(Object argv[]) {
		ObjectVar HNDL = null;
		CobolVar VALUE = null;
		NumericVar TYPE = null;
		NumericVar ORDER = null;
		NumericVar LEN = null;
		NumericVar DEC = null;
		NumericVar IND = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				IND = (NumericVar) argv[6];
			case 5:
				DEC = (NumericVar) argv[5];
			case 4:
				LEN = (NumericVar) argv[4];
			case 3:
				ORDER = (NumericVar) argv[3];
			case 2:
				TYPE = (NumericVar) argv[2];
			case 1:
				VALUE = (CobolVar) argv[1];
			case 0:
				HNDL = (ObjectVar) argv[0];
				break;
			}
			// TYPE and ORDER are dereferenced here, so the array needs at least four entries. Only
			// IND and LEN of the trailing values reach the runtime.
			EsqlRuntime.get().bindCol(HNDL, VALUE, TYPE.integer(),
					ORDER.integer(), IND, LEN);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * argv[0] selects the operation and argv[1] must be an ObjectVar handle. The file operations
	 * also take a file name at argv[2]. The result is the byte count as a 10-digit literal, or a
	 * one-digit zero when nothing was done.
	 */
	public static CobolVar BLOB(CobolVar argv[]) {
		if (argv != null && argv.length > 1 && argv[1] instanceof ObjectVar) {
			Object obj;
			int flen;
			// An unknown operation code matches no case and falls to the zero result at the end.
			switch (argv[0].toint()) {
			case GET_BLOB_FROM_FILE: {
				if (argv.length > 2) {
					try {
						FileInputStream blobStream = new FileInputStream(File
								.get(argv[2].toString().trim()));
						try {
							// The buffer size comes from available() on the freshly opened stream,
							// and a single read fills it. A 2048-byte file gives a 2048-byte array
							// stored in the handle.
							flen = blobStream.available();
							byte[] blob = new byte[flen];
							blobStream.read(blob, 0, flen);
							((ObjectVar) argv[1]).setId(blob);

							return Factory.getNumLiteral(flen, 10, 0, false);
						} finally {
							// The stream is closed in finally, so the early return still releases
							// it.
							blobStream.close();
						}
					} catch (IOException e) {
					}
				}
				// An IOException from open, read or close is swallowed, and the caller gets the
				// zero result.
				break;
			}
			case PUT_BLOB_INTO_FILE: {
				if (argv.length > 2) {
					// Writing only happens when the handle currently holds a byte array.
					if ((obj = ((ObjectVar) argv[1]).getId()) instanceof byte[]) {
						try {
							java.io.File blobFile = File.get(argv[2].toString().trim());
							// An existing file is deleted first so createNewFile can succeed. If
							// it still returns false, nothing is written and zero is returned.
							blobFile.delete();
							if (blobFile.createNewFile()) {
								FileOutputStream blobStream = new FileOutputStream(
										blobFile);
								try {
									flen = ((byte[]) obj).length;
									blobStream.write((byte[]) obj, 0, flen);
									((ObjectVar) argv[1]).setId(obj);

									return Factory.getNumLiteral(flen, 10, 0,
											false);
								} finally {
									blobStream.close();
								}
							}
						} catch (IOException e) {
						}
					}
				}
				break;
			}
			case FREE_BLOB_HANDLE: {
				if (argv.length > 1) {
					// The length is taken before free() so the count of the released array can
					// still be reported.
					if ((obj = ((ObjectVar) argv[1]).getId()) instanceof byte[]) {
						flen = ((byte[]) obj).length;
						((ObjectVar) argv[1]).free();

						return Factory.getNumLiteral(flen, 10, 0, false);
					}
				}
				break;
			}
			}
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * argv[0] is the SQLCA and argv[1] the handle. A one-entry call closes with a null handle.
	 */
	public static NumericVar CLOSE_HNDL(Object argv[]) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().closeCursor(SQLCA, HNDL);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * Case 2 shares case 1, so a three-entry call reads only the name and argv[2] is never used.
	 * The owner comes from argv[3] only with four or more entries.
	 */
	public static NumericVar CLOSE(Object argv[]) {
		CobolVar SQLCA = null;
		Object NAME = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				OWNER = (VelteraClass) argv[3];
			case 2:
			case 1:
				NAME = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			// NAME is dereferenced, so at least two entries are required.
			EsqlRuntime.get().closeCursor(SQLCA, NAME.toString().trim(),
					OWNER);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * Every non-empty array takes only argv[0] as the SQLCA. Extra entries are ignored.
	 */
	public static NumericVar COMMIT(Object argv[]) {
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().commit(SQLCA);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * After the SQLCA, positions 1 to 8 hold value/length pairs for data source, user, password
	 * and connection id.
	 */
	public static NumericVar CONNECT(Object argv[]) {
		CobolVar SQLCA = null;
		CobolVar DSN = null;
		CobolVar USR = null;
		CobolVar PWD = null;
		CobolVar CID = null;

		CobolVar DSN_LEN = null;
		CobolVar USR_LEN = null;
		CobolVar PWD_LEN = null;
		CobolVar CID_LEN = null;

		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				CID_LEN = (CobolVar) argv[8];
			case 7:
				CID = (CobolVar) argv[7];
			case 6:
				PWD_LEN = (CobolVar) argv[6];
			case 5:
				PWD = (CobolVar) argv[5];
			case 4:
				USR_LEN = (CobolVar) argv[4];
			case 3:
				USR = (CobolVar) argv[3];
			case 2:
				DSN_LEN = (CobolVar) argv[2];
			case 1:
				DSN = (CobolVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			String dsn;
			// A positive length cuts the text to that many characters before trimming, so "mydb
			// " with length 4 gives "mydb". Zero or negative uses the whole trimmed text. The
			// three length fields read here make seven entries the minimum.
			if (DSN_LEN.toint() > 0) {
				dsn = DSN.toString().substring(0, DSN_LEN.toint()).trim();
			} else {
				dsn = DSN.toString().trim();
			}
			String usr;
			if (USR_LEN.toint() > 0) {
				usr = USR.toString().substring(0, USR_LEN.toint()).trim();
			} else {
				usr = USR.toString().trim();
			}
			String pwd;
			if (PWD_LEN.toint() > 0) {
				pwd = PWD.toString().substring(0, PWD_LEN.toint()).trim();
			} else {
				pwd = PWD.toString().trim();
			}
			String cid;
			// With fewer than eight entries the connection id is "DEFAULT". Once CID is given, its
			// length at position 8 is read as well.
			if (CID != null) {
				if (CID_LEN.toint() > 0) {
					cid = CID.toString().substring(0, CID_LEN.toint())
							.trim();
				} else {
					cid = CID.toString().trim();
				}
			} else {
				cid = "DEFAULT";
			}
			EsqlRuntime.get().connect(SQLCA, dsn, usr, pwd, cid);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * Name is at 1, prepared statement at 3, hold at 5 and owner at 6. The empty cases skip
	 * positions 2 and 4.
	 */
	public static NumericVar DECLARE(Object argv[]) {
		long objId = 0L;
		CobolVar SQLCA = null;
		Object NAME = null;
		Object PREP = null;
		Object HOLD = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				OWNER = (VelteraClass) argv[6];
			case 5:
				HOLD = argv[5];
			case 4:
			case 3:
				PREP = argv[3];
			case 2:
			case 1:
				NAME = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			// A missing name is passed as null rather than trimmed. PREP and HOLD go through as
			// raw objects.
			objId = EsqlRuntime.get().declare(
					SQLCA,
					NAME == null ? null : NAME.toString().trim(),
					PREP, HOLD, OWNER);
		}
		return Factory.getNumLiteral(objId, 18, 0, false);
	}

	/**
	 * Same layout as DECLARE with the query text at 3. The query is dereferenced, so four entries
	 * are required.
	 */
	public static NumericVar DECLARE_STMT(Object argv[]) {
		long objId = 0L;
		CobolVar SQLCA = null;
		Object NAME = null;
		Object QUERY = null;
		Object HOLD = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				OWNER = (VelteraClass) argv[6];
			case 5:
				HOLD = argv[5];
			case 4:
			case 3:
				QUERY = argv[3];
			case 2:
			case 1:
				NAME = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			objId = EsqlRuntime.get().declareStmt(
					SQLCA,
					NAME == null ? null : NAME.toString().trim(),
					QUERY.toString().trim(), HOLD, OWNER, false);
		}
		return Factory.getNumLiteral(objId, 18, 0, false);
	}

	/**
	 * Identical to DECLARE_STMT except that true is passed as the final runtime argument.
	 */
	public static NumericVar DECLARE_UPDT(Object argv[]) {
		long objId = 0L;
		CobolVar SQLCA = null;
		Object NAME = null;
		Object QUERY = null;
		Object HOLD = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				OWNER = (VelteraClass) argv[6];
			case 5:
				HOLD = argv[5];
			case 4:
			case 3:
				QUERY = argv[3];
			case 2:
			case 1:
				NAME = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			objId = EsqlRuntime.get().declareStmt(
					SQLCA,
					NAME == null ? null : NAME.toString().trim(),
					QUERY.toString().trim(), HOLD, OWNER, true);
		}
		return Factory.getNumLiteral(objId, 18, 0, false);
	}

	/**
	 * argv[0] is the SQLCA, argv[1] a numeric all-flag and argv[2] a connection id.
	 */
	public static NumericVar DISCONNECT(Object argv[]) {
		CobolVar SQLCA = null;
		CobolVar CID = null;
		NumericVar ALL = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				CID = (CobolVar) argv[2];
			case 1:
				ALL = (NumericVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			String connId;
			// A non-blank id wins and selects that connection. Otherwise the flag decides: {sqlca,
			// 1, "   "} has a blank id and a flag of 1, so it calls disconnect(SQLCA, true). The
			// assignment to connId only runs when CID is non-null, because of the short-circuit.
			if (CID == null
					|| (connId = CID.toString().trim()).length() == 0) {
				if (ALL == null) {
					EsqlRuntime.get().disconnect(SQLCA);
				} else {
					EsqlRuntime.get().disconnect(SQLCA, ALL.toint() != 0);
				}
			} else {
				EsqlRuntime.get().disconnect(SQLCA, connId);
			}
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	public static NumericVar EXECUTE(Object argv[]) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().execute(SQLCA, HNDL);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * TYPE.integer() requires the type at argv[2], so three entries are needed. FETCH below
	 * follows the same layout.
	 */
	public static NumericVar FETCH_INTO(Object argv[]) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		NumericVar TYPE = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				TYPE = (NumericVar) argv[2];
			case 1:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().fetchInto(SQLCA, HNDL, TYPE.integer());
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	public static NumericVar FETCH(Object argv[]) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		NumericVar TYPE = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				TYPE = (NumericVar) argv[2];
			case 1:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().fetch(SQLCA, HNDL, TYPE.integer());
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * Any non-empty array frees the handle in argv[0]. An empty one passes null.
	 */
	public static NumericVar FREE(Object argv[]) {
		ObjectVar HNDL = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				HNDL = (ObjectVar) argv[0];
				break;
			}
			EsqlRuntime.get().free(HNDL);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * Name is at 0, the target numeric at 2 and owner at 3, and argv[1] is skipped. The handle is
	 * written into argv[2] rather than returned, so the returned literal is zero.
	 */
	public static NumericVar GETCURSORHANDLE(Object argv[]) {
		NumericVar HNDL = null;
		Object NAME = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				OWNER = (VelteraClass) argv[3];
			case 2:
				HNDL = (NumericVar) argv[2];
			// One or two entries read only the name, and then HNDL is null at the set call.
			case 0:
			case 1:
				NAME = argv[0];
				break;
			}
			HNDL.set(EsqlRuntime.get().getCursorHandle(
					NAME.toString().trim(), OWNER));
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	public static NumericVar OPEN(Object argv[]) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().open(SQLCA, HNDL);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * NAME and STAT start as empty strings. A two- or three-entry call prepares an empty statement
	 * text, and the statement is read from argv[3] only with four or more entries.
	 */
	public static NumericVar PREPARE(Object argv[]) {
		CobolVar SQLCA = null;
		Object NAME = "";
		Object STAT = "";
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				STAT = argv[3];
			case 2:
			case 1:
				NAME = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			// NAME is passed as the raw object, untrimmed, unlike the statement text.
			EsqlRuntime.get().prepare(SQLCA, NAME, STAT.toString().trim());
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * Query is at 1 and position 2 is unused. Every entry from index 3 onward becomes a procedure
	 * argument.
	 */
	public static NumericVar PROCEDURE(Object argv[]) {
		CobolVar SQLCA = null;
		Object QUERY = null;
		CobolVar args[] = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				QUERY = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			// Five entries give a two-element args array from argv[3] and argv[4]. Three or fewer
			// leave args null.
			if (argv.length > 3) {
				args = new CobolVar[argv.length - 3];
				for (int i = 3; i < argv.length; i++) {
					args[i - 3] = (CobolVar) argv[i];
				}
			}
			EsqlRuntime.get().procedure(SQLCA, QUERY.toString().trim(), args);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	public static NumericVar ROLLBACK(Object argv[]) {
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().rollback(SQLCA);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * The connection id at argv[1] is dereferenced, so two entries are required.
	 */
	public static NumericVar SET_CONNECTION(Object argv[]) {
		CobolVar SQLCA = null;
		CobolVar CID = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				CID = (CobolVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().setConnection(SQLCA, CID.toString().trim());
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * Same positional layout and minimum of four entries as BIND_COL, forwarded to setParam
	 * instead.
	 */
	public static NumericVar SET_PARAM(Object argv[]) {
		ObjectVar HNDL = null;
		CobolVar VALUE = null;
		NumericVar TYPE = null;
		NumericVar ORDER = null;
		NumericVar LEN = null;
		NumericVar DEC = null;
		NumericVar IND = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				IND = (NumericVar) argv[6];
			case 5:
				DEC = (NumericVar) argv[5];
			case 4:
				LEN = (NumericVar) argv[4];
			case 3:
				ORDER = (NumericVar) argv[3];
			case 2:
				TYPE = (NumericVar) argv[2];
			case 1:
				VALUE = (CobolVar) argv[1];
			case 0:
				HNDL = (ObjectVar) argv[0];
				break;
			}
			EsqlRuntime.get().setParam(HNDL, VALUE, TYPE.integer(),
					ORDER.integer(), IND, LEN);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * Unlike BIND_COL, the SQLCA comes first. The column name at 2 is cast to String, so it must
	 * be a String object rather than a CobolVar.
	 */
	public static NumericVar RS_UPDATE_COL(Object argv[]) {
		ObjectVar HNDL = null;
		String NAME = null;
		CobolVar VALUE = null;
		NumericVar TYPE = null;
		NumericVar ORDER = null;
		NumericVar LEN = null;
		NumericVar DEC = null;
		NumericVar IND = null;
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				IND = (NumericVar) argv[8];
			case 7:
				DEC = (NumericVar) argv[7];
			case 6:
				LEN = (NumericVar) argv[6];
			case 5:
				ORDER = (NumericVar) argv[5];
			case 4:
				TYPE = (NumericVar) argv[4];
			case 3:
				VALUE = (CobolVar) argv[3];
			case 2:
				NAME = (String) argv[2];
			case 1:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			// TYPE and ORDER at positions 4 and 5 are dereferenced, so six entries are the
			// minimum.
			EsqlRuntime.get().rsUpdateCol(SQLCA, HNDL, NAME, VALUE,
					TYPE.integer(), ORDER.integer(), IND, LEN);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	public static NumericVar RS_UPDATE_ROW(Object argv[]) {
		ObjectVar HNDL = null;
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().rsUpdateRow(SQLCA, HNDL);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * The column name at argv[2] is a String. With fewer than three entries the runtime receives a
	 * null name.
	 */
	public static NumericVar RS_UPDATE_NULL(Object argv[]) {
		String NAME = null;
		ObjectVar HNDL = null;
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				NAME = (String) argv[2];
			case 1:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().rsUpdateNull(SQLCA, HNDL, NAME);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * argv[0] is the SQLCA and argv[1] the result-set handle, the same layout as RS_UPDATE_ROW.
	 */
	public static NumericVar RS_DELETE_ROW(Object argv[]) {
		ObjectVar HNDL = null;
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			case -1:
				break;
			default:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			}
			EsqlRuntime.get().rsDeleteRow(SQLCA, HNDL);
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}
}
