/*
 * Static entry points that turn embedded-SQL calls into calls on the shared runtime returned by
 * EsqlRuntime.get(). Each method unpacks a positional argument array with a switch on argv.length
 * - 1 whose cases fall through, so a longer array also fills every lower slot, and the default
 * case serves the longest form and ignores extra elements. A null argv skips the runtime call,
 * while an empty array reaches it with every argument null. Most methods return a fixed zero
 * literal. ALLOCATE and the three DECLARE variants return the runtime's object id, and BLOB
 * returns a byte count.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Esql {
	public final String rcsid = "$Id: Esql.java,v 1.6 2009/01/26 16:23:12 devuser Exp $";
	/**
	 * Operation codes for BLOB, compared against argv[0].toint().
	 */
	private static final int GET_BLOB_FROM_FILE = 1;
	private static final int PUT_BLOB_INTO_FILE = 2;
	private static final int FREE_BLOB_ID = 3;

	/**
	 * Slots are handle, owner and type, in that order. When no type is passed, the type comes from
	 * Config, which is given two property keys and a fallback of -16. The runtime's object id is
	 * returned, or 0 when argv is null.
	 */
	public static NumericVar ALLOCATE(Object[] argv) {
		long objId = 0;
		ObjectVar HNDL = null;
		CobolVar TYPE = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			// Traced: a 2-element array enters case 1, sets OWNER, then falls into case 0 and sets
			// HNDL, leaving TYPE null so the configured type is used. A 1-element array sets only
			// HNDL.
			switch (argv.length - 1) {
			default:
				TYPE = (CobolVar) argv[2];
			case 1:
				OWNER = (VelteraClass) argv[1];
			case 0:
				HNDL = (ObjectVar) argv[0];
				break;
			case -1:
				break;
			}
			// ALLOCATE (statement)
			objId = EsqlRuntime.get().allocate(HNDL, OWNER, 
				TYPE == null ? 
					Config.getProperty(".jdbc.allocate_type", ".jdbc.allocate.type", -16) :
					TYPE.toint());
		}
		return Factory.getNumLiteral(objId, 18, 0, false);
	}

	/**
	 * Slot order is handle, value, type, order, length, decimals, indicator. TYPE and ORDER are
	 * dereferenced without a null check, so callers must pass at least four elements. The length
	 * and indicator variables reach the runtime as objects, and may be null for shorter arrays.
	 */
	public static NumericVar BIND_COL(Object[] argv) {
		ObjectVar HNDL = null;
		CobolVar VALUE = null;
		NumericVar TYPE = null;
		NumericVar ORDER = null;
		NumericVar LEN = null;
		NumericVar DEC = null;
		NumericVar IND = null;
		if (argv != null) {
			switch (argv.length - 1) {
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
			case -1:
				break;
			}
			// BIND_COL (statement)
			EsqlRuntime.get().bindCol(HNDL, VALUE, TYPE.integer(), ORDER.integer(), IND, LEN);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * argv[0] selects the operation, argv[1] must be an ObjectVar whose id carries the byte array,
	 * and argv[2] is a file name, trimmed and resolved through File.get. A byte count is returned
	 * as a width-10 literal. Any unknown code, missing argument, wrong id type or IOException ends
	 * in the width-1 zero literal, so callers cannot tell these failures apart from an empty blob.
	 */
	public static CobolVar BLOB(CobolVar[] argv) {
		Object obj;
		byte[] blobId;
		if (argv != null && argv.length > 1 && argv[1] instanceof ObjectVar) {
			switch(argv[0].toint()) {
			case GET_BLOB_FROM_FILE:
				if (argv.length > 2) {
					try (FileInputStream blobStream = new FileInputStream(File.get(argv[2].toString().trim()))) {
						// The file length is taken from available() and used both to size the
						// array and as the result. For example, a 1024-byte file yields a
						// 1024-byte id and a return of 1024.
						int flen = blobStream.available();
						blobId = new byte[flen];
						blobStream.read(blobId, 0, flen);
						((ObjectVar) argv[1]).setId(blobId);
						return Factory.getNumLiteral(flen, 10, 0, false);
					} catch (IOException e) {}
				}
				break;

			case PUT_BLOB_INTO_FILE:
				// The id must already hold a byte[]; any other id falls to the break and returns
				// zero.
				if (argv.length > 2 && (obj = ((ObjectVar) argv[1]).getId()) instanceof byte[]) {
					try {
						java.io.File blobFile = File.get(argv[2].toString().trim());
						// An existing file is deleted first so createNewFile can succeed. If
						// createNewFile still returns false, nothing is written and zero is
						// returned.
						blobFile.delete();
						if (blobFile.createNewFile()) {
							try (FileOutputStream blobStream = new FileOutputStream(blobFile)) {
								int flen = ((byte[])obj).length;
								blobStream.write((byte[])obj, 0, flen);
								((ObjectVar) argv[1]).setId(obj);
								return Factory.getNumLiteral(flen, 10, 0, false);
							}
						}
					} catch (IOException e) {}
				}
				break;

			case FREE_BLOB_ID:
				// The length is read before free() so the result reports the size that was
				// released.
				if (argv.length > 1 && (obj = ((ObjectVar) argv[1]).getId()) instanceof byte[]) {
					int flen = ((byte[])obj).length;
					((ObjectVar) argv[1]).free();
					return Factory.getNumLiteral(flen, 10, 0, false);
				}
				break;
			}
		}
		return Factory.getNumLiteral(0L, 1, 0, false);
	}

	/**
	 * Slots are SQLCA then handle; this closes by handle rather than by cursor name.
	 */
	public static NumericVar CLOSE_HNDL(Object[] argv) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// CLOSE_HNDL (statement)
			EsqlRuntime.get().closeCursor(SQLCA, HNDL);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Slot 2 is never read: cases 1 and 2 both take the name from argv[1], and the owner comes
	 * from argv[3] only when four or more elements are passed. The name is dereferenced
	 * unconditionally, so at least two elements are required.
	 */
	public static NumericVar CLOSE(Object[] argv) {
		CobolVar SQLCA = null;
		Object NAME = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				OWNER = (VelteraClass) argv[3];
			case 1:
			case 2:
				NAME = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// CLOSE (statement)
			EsqlRuntime.get().closeCursor(SQLCA, NAME.toString().trim(), OWNER);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Any non-empty array supplies argv[0] as SQLCA.
	 */
	public static NumericVar COMMIT(Object[] argv) {
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// COMMIT (statement)
			EsqlRuntime.get().commit(SQLCA);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Slot order is SQLCA, data source, its length, user, its length, password, its length,
	 * connection id, its length. The first seven are dereferenced unconditionally.
	 */
	public static NumericVar CONNECT(Object[] argv) {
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
			case -1:
				break;
			}
			// CONNECT
			String dsn;
			// A positive length cuts the text before trimming; zero or a negative value trims the
			// whole text. For example, "abc  xyz" with length 3 gives "abc". A length beyond the
			// text makes substring throw.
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
			// With fewer than eight elements there is no connection id, and the name "DEFAULT" is
			// used.
			if (CID != null) {
				if (CID_LEN.toint() > 0) {
					cid = CID.toString().substring(0, CID_LEN.toint()).trim();
				} else {
					cid = CID.toString().trim();
				}
			} else {
				cid = "DEFAULT";
			}
			EsqlRuntime.get().connect(SQLCA, dsn, usr, pwd, cid);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * The name is read from slot 1, the prepared statement from slot 3, hold from slot 5 and the
	 * owner from slot 6; slots 2 and 4 are never read. Arrays of lengths 2 and 3, or 4 and 5,
	 * share cases. A missing name reaches the runtime as null rather than failing.
	 */
	public static NumericVar DECLARE(Object[] argv) {
		long objId = 0;
		CobolVar SQLCA = null;
		Object NAME = null;
		Object PREP = null;
		Object HOLD = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				OWNER = (VelteraClass) argv[6];
			case 5:
				HOLD = argv[5];
			case 3:
			case 4:
				PREP = argv[3];
			case 1:
			case 2:
				NAME = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// DECLARE (statement)
			objId = EsqlRuntime.get().declare(SQLCA, NAME == null ? null : NAME.toString().trim(), PREP, HOLD, OWNER);
		}
		return Factory.getNumLiteral(objId, 18, 0, false);
	}

	/**
	 * The layout is the same as DECLARE, but slot 3 holds query text. It is trimmed and must be
	 * present, so at least four elements are needed.
	 */
	public static NumericVar DECLARE_STMT(Object[] argv) {
		long objId = 0;
		CobolVar SQLCA = null;
		Object NAME = null;
		Object QUERY = null;
		Object HOLD = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				OWNER = (VelteraClass) argv[6];
			case 5:
				HOLD = argv[5];
			case 3:
			case 4:
				QUERY = argv[3];
			case 1:
			case 2:
				NAME = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// DECLARE_STMT (statement)
			// con DECLARE_STMT NON sarà possibile fare WHERE CURRENT OF
			objId = EsqlRuntime.get().declareStmt(
					SQLCA, NAME == null ? null : NAME.toString().trim(), QUERY.toString().trim(), HOLD, OWNER, false);
		}
		return Factory.getNumLiteral(objId, 18, 0, false);
	}

	/**
	 * Differs from DECLARE_STMT only in passing true as the last argument to declareStmt.
	 */
	public static NumericVar DECLARE_UPDT(Object[] argv) {
		long objId = 0;
		CobolVar SQLCA = null;
		Object NAME = null;
		Object QUERY = null;
		Object HOLD = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				OWNER = (VelteraClass) argv[6];
			case 5:
				HOLD = argv[5];
			case 3:
			case 4:
				QUERY = argv[3];
			case 1:
			case 2:
				NAME = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// DECLARE_UPDT (statement)
			objId = EsqlRuntime.get().declareStmt(
					SQLCA, NAME == null ? null : NAME.toString().trim(), QUERY.toString().trim(), HOLD, OWNER, true);
		}
		return Factory.getNumLiteral(objId, 18, 0, false);
	}

	/**
	 * Slots are SQLCA, an all-connections flag and a connection id.
	 */
	public static NumericVar DISCONNECT(Object[] argv) {
		CobolVar SQLCA = null;
		CobolVar CID = null;
		NumericVar ALL = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				CID = (CobolVar) argv[2];
			case 1:
				ALL = (NumericVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// DISCONNECT
			String connId;
			// connId is assigned only when CID is non-null, and it is read only in the else branch
			// where that holds. An id of "   " trims to empty and falls back to the flag: a
			// missing flag disconnects the current connection, otherwise the flag's nonzero test
			// is passed on.
			if (CID == null || (connId = CID.toString().trim()).length() == 0) {
				if (ALL == null) {
					// Disconnettere la connessione corrente
					EsqlRuntime.get().disconnect(SQLCA);
				} else {
					// Disconnettere tutte le connessioni SQL aperte
					EsqlRuntime.get().disconnect(SQLCA, ALL.toint() != 0);
				}
			} else {
				// Disconnettere la connessione con l'id indicato
				EsqlRuntime.get().disconnect(SQLCA, connId);
			}
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Slots are SQLCA then handle.
	 */
	public static NumericVar EXECUTE(Object[] argv) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// EXECUTE
			EsqlRuntime.get().execute(SQLCA, HNDL);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Slots are SQLCA, handle and fetch type. The type is dereferenced, so three elements are
	 * required.
	 */
	public static NumericVar FETCH_INTO(Object[] argv) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		NumericVar TYPE = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				TYPE = (NumericVar) argv[2];
			case 1:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// FETCH_INTO (statement)
			EsqlRuntime.get().fetchInto(SQLCA, HNDL, TYPE.integer());
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Same layout and requirement as FETCH_INTO, but routed to the runtime's fetch.
	 */
	public static NumericVar FETCH(Object[] argv) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		NumericVar TYPE = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				TYPE = (NumericVar) argv[2];
			case 1:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// FETCH (statement)
			EsqlRuntime.get().fetch(SQLCA, HNDL, TYPE.integer());
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Only argv[0] is read; an empty array passes a null handle.
	 */
	public static NumericVar FREE(Object[] argv) {
		ObjectVar HNDL = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				HNDL = (ObjectVar) argv[0];
				break;
			case -1:
				break;
			}
			// FREE
			EsqlRuntime.get().free(HNDL);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * There is no SQLCA here: the cursor name is argv[0], argv[1] is never read, and argv[2] is an
	 * output variable that receives the runtime's handle. The result travels through that
	 * variable, not through the fixed return value. Fewer than three elements leaves HNDL null
	 * when it is set.
	 */
	public static NumericVar GETCURSORHANDLE(Object[] argv) {
		NumericVar HNDL = null;
		Object NAME = null;
		VelteraClass OWNER = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				OWNER = (VelteraClass) argv[3];
			case 2:
				HNDL = (NumericVar) argv[2];
			case 0:
			case 1:
				NAME = argv[0];
				break;
			case -1:
				break;
			}
			// GETCURSORHANDLE (statement)
			HNDL.set(EsqlRuntime.get().getCursorHandle(
					NAME.toString().trim(), OWNER));
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	public static NumericVar OPEN(Object[] argv) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// OPEN
			EsqlRuntime.get().open(SQLCA, HNDL);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * The name and statement start as empty strings rather than null. With two or three elements
	 * the statement stays "" and is still passed to prepare. The name is passed as the raw object,
	 * untrimmed, unlike the other methods.
	 */
	public static NumericVar PREPARE(Object[] argv) {
		CobolVar SQLCA = null;
		Object NAME = "";
		Object STAT = "";
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				STAT = argv[3];
			case 1:
			case 2:
				NAME = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// PREPARE
			EsqlRuntime.get().prepare(SQLCA, NAME, STAT.toString().trim());
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Slot 1 holds the call text, slot 2 is never read, and every element from index 3 on becomes
	 * a procedure argument.
	 */
	public static NumericVar PROCEDURE(Object[] argv) {
		CobolVar SQLCA = null;
		Object QUERY = null;
		CobolVar[] args = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				QUERY = argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// Example: a 5-element array gives args of length 2 holding argv[3] and argv[4]. With
			// three or fewer elements, args stays null.
			if (argv.length > 3) {
				args = new CobolVar[argv.length - 3];
				for (int i = 3; i < argv.length; ++i) {
					args[i - 3] = (CobolVar) argv[i];
				}
			}
			// PROCEDURE
			EsqlRuntime.get().procedure(SQLCA, QUERY.toString().trim(), args);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Any non-empty array supplies argv[0] as SQLCA.
	 */
	public static NumericVar ROLLBACK(Object[] argv) {
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// ROLLBACK (statement)
			EsqlRuntime.get().rollback(SQLCA);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * The connection id in argv[1] is dereferenced, so two elements are required.
	 */
	public static NumericVar SET_CONNECTION(Object[] argv) {
		CobolVar SQLCA = null;
		CobolVar CID = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				CID = (CobolVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// SET CONNECTION (statement)
			EsqlRuntime.get().setConnection(SQLCA, CID.toString().trim());
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Same slot layout and minimum of four elements as BIND_COL, but the values go to setParam.
	 */
	public static NumericVar SET_PARAM(Object[] argv) {
		ObjectVar HNDL = null;
		CobolVar VALUE = null;
		NumericVar TYPE = null;
		NumericVar ORDER = null;
		NumericVar LEN = null;
		NumericVar DEC = null;
		NumericVar IND = null;
		if (argv != null) {
			switch (argv.length - 1) {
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
			case -1:
				break;
			}
			// SET_PARAM (statement)
			EsqlRuntime.get().setParam(HNDL, VALUE, TYPE.integer(), ORDER.integer(), IND, LEN);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Here SQLCA comes first, followed by handle, column name, value, type, order, length,
	 * decimals and indicator. The name is cast to String, so slot 2 must hold a Java String rather
	 * than a CobolVar. Type and order are dereferenced, so at least six elements are required.
	 */
	public static NumericVar RS_UPDATE_COL(Object[] argv) {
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
			case -1:
				break;
			}
			// RS_UPDATE_COL
			EsqlRuntime.get().rsUpdateCol(SQLCA, HNDL, NAME, VALUE, TYPE.integer(), ORDER.integer(), IND, LEN);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Slots are SQLCA then handle.
	 */
	public static NumericVar RS_UPDATE_ROW(Object[] argv) {
		ObjectVar HNDL = null;
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// RS_UPDATE_ROW
			EsqlRuntime.get().rsUpdateRow(SQLCA, HNDL);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Slots are SQLCA, handle and column name; the name must be a Java String.
	 */
	public static NumericVar RS_UPDATE_NULL(Object[] argv) {
		String NAME = null;
		ObjectVar HNDL = null;
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				NAME = (String) argv[2];
			case 1:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// RS_UPDATE_NULL
			EsqlRuntime.get().rsUpdateNull(SQLCA, HNDL, NAME);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}

	/**
	 * Slots are SQLCA then handle.
	 */
	public static NumericVar RS_DELETE_ROW(Object[] argv) {
		ObjectVar HNDL = null;
		CobolVar SQLCA = null;
		if (argv != null) {
			switch (argv.length - 1) {
			default:
				HNDL = (ObjectVar) argv[1];
			case 0:
				SQLCA = (CobolVar) argv[0];
				break;
			case -1:
				break;
			}
			// RS_DELETE_ROW
			EsqlRuntime.get().rsDeleteRow(SQLCA, HNDL);
		}
		return Factory.getNumLiteral(0, 1, 0, false);
	}
}
