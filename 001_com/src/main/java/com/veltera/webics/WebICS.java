package com.veltera.webics;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.types.CobolNum;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runtime of the code that the compiler generates for EXEC CICS (option -exec=cics). Each command
 * is a chain: WebICS.read(DFHEIBLK).file(..).into(..).go(); go() runs the command against the
 * region held in this JVM (keyed files, temporary storage and transient data queues, the terminal
 * on standard input/output) and reports the outcome in the EIB: EIBRESP, EIBRCODE and EIBDS,
 * laid out as in the DFHFIX copy. Without RESP a failing command raises its condition: EIBRCODE
 * is set, then the HANDLE CONDITION handle (DFH-HANDLE) gives the paragraph to go to, or abend
 * stops the program.
 */
public class WebICS {

	/* EIBRESP values */
	static final int NORMAL = 0, NOTFND = 13, DUPREC = 14, INVREQ = 16, ENDFILE = 20,
			LENGERR = 22, QZERO = 23, ITEMERR = 26, QIDERR = 44;

	/* offsets (from 1) and lengths of the EIB fields in DFHFIX */
	static final int EIBRCODE = 30, EIBRCODE_LEN = 6, EIBDS = 36, EIBDS_LEN = 8,
			EIBRESP = 72, EIBRESP2 = 76;

	/**
	 * All region state is static and shared by every program in this JVM; commands touch it only
	 * under the lock on files taken in go().
	 */
	private static final Map files = new HashMap();		// name -> TreeMap key -> record
	private static final Map locks = new HashMap();		// name -> key read for update
	private static final Map browses = new HashMap();	// name/reqid -> Browse
	private static final Map tsQueues = new HashMap();	// name -> ArrayList of items
	private static final Map tsNext = new HashMap();	// name -> next item for ITEM NEXT
	private static final Map tdQueues = new HashMap();	// name -> LinkedList of records
	private static BufferedReader terminal;
	private static String nextTransid;
	private static byte[] commarea;

	/** The HANDLE CONDITION table: condition code (EIBRCODE) -> paragraph number. */
	public static class Handle {
		private final ICobolVar eib;
		/**
		 * codes and pars are parallel lists: entry i of one belongs to entry i of the other.
		 */
		private final ArrayList codes = new ArrayList();
		private final ArrayList pars = new ArrayList();

		Handle(ICobolVar eib, Handle prev) {
			this.eib = eib;
			if (prev != null) {
				// A new handle starts from the previous table, so each HANDLE CONDITION adds to
				// the conditions already in force.
				codes.addAll(prev.codes);
				pars.addAll(prev.pars);
			}
		}

		public Handle addCond(int par, byte[] code) {
			// Entries go in front, so a later HANDLE for the same condition is found before an
			// earlier one.
			codes.add(0, code);
			pars.add(0, new Integer(par));
			return this;
		}

		/**
		 * The paragraph of the condition raised by the last command, 0 if none was raised or none
		 * is handled. ERROR (0,0,0,1,0,0) stands for any condition.
		 */
		public int jump() {
			byte[] rc = rcode(eib);
			if (isZero(rc))
				return 0;
			// Exact conditions are searched first and ERROR only as a fallback, so a specific
			// handler wins over ERROR in any order.
			for (int i = 0; i < codes.size(); i++)
				if (java.util.Arrays.equals((byte[]) codes.get(i), rc))
					return ((Integer) pars.get(i)).intValue();
			for (int i = 0; i < codes.size(); i++)
				if (java.util.Arrays.equals((byte[]) codes.get(i), new byte[] { 0, 0, 0, 1, 0, 0 }))
					return ((Integer) pars.get(i)).intValue();
			return 0;
		}
	}

	private static class Browse {
		String key;
		boolean started;
	}

	public static Handle handle(ICobolVar eib, Handle prev) {
		return new Handle(eib, prev);
	}

	/** Ends the program when the last command raised a condition that nothing handled. */
	public static void abend(ICobolVar eib) {
		// An all-zero EIBRCODE means the last command raised nothing, or that the EIB is too short
		// to hold one.
		byte[] rc = rcode(eib);
		if (!isZero(rc))
			throw new VelteraRuntimeException(new Exception("EXEC CICS condition not handled: EIBRESP "
					+ getResp(eib) + ", EIBRCODE " + hex(rc)));
	}

	public static Command read(ICobolVar eib) { return new Command(eib, "READ"); }
	public static Command readnext(ICobolVar eib) { return new Command(eib, "READNEXT"); }
	public static Command readprev(ICobolVar eib) { return new Command(eib, "READPREV"); }
	/* a browse starts at the first key at or after RIDFLD (GTEQ) unless EQUAL is given */
	public static Command startbr(ICobolVar eib) { return new Command(eib, "STARTBR").gteq(); }
	/**
	 * RESETBR also repositions with GTEQ unless EQUAL follows.
	 */
	public static Command resetbr(ICobolVar eib) { return new Command(eib, "RESETBR").gteq(); }
	public static Command endbr(ICobolVar eib) { return new Command(eib, "ENDBR"); }
	public static Command write(ICobolVar eib) { return new Command(eib, "WRITE"); }
	public static Command rewrite(ICobolVar eib) { return new Command(eib, "REWRITE"); }
	public static Command delete(ICobolVar eib) { return new Command(eib, "DELETE"); }
	public static Command unlock(ICobolVar eib) { return new Command(eib, "UNLOCK"); }
	public static Command readQTS(ICobolVar eib) { return new Command(eib, "READQ TS"); }
	public static Command readQTD(ICobolVar eib) { return new Command(eib, "READQ TD"); }
	public static Command writeQTS(ICobolVar eib) { return new Command(eib, "WRITEQ TS"); }
	public static Command writeQTD(ICobolVar eib) { return new Command(eib, "WRITEQ TD"); }
	public static Command deleteQTS(ICobolVar eib) { return new Command(eib, "DELETEQ TS"); }
	public static Command deleteQTD(ICobolVar eib) { return new Command(eib, "DELETEQ TD"); }
	public static Command sendMap(ICobolVar eib) { return new Command(eib, "SEND MAP"); }
	public static Command sendText(ICobolVar eib) { return new Command(eib, "SEND TEXT"); }
	public static Command receiveMap(ICobolVar eib) { return new Command(eib, "RECEIVE MAP"); }
	public static Command _return(ICobolVar eib) { return new Command(eib, "RETURN"); }

	/** One command: the options set by the chain, run by go(). */
	public static class Command {
		private final ICobolVar eib;
		private final String op;
		/**
		 * Without REQID the browse is keyed "FILE/", so each file has one browse without REQID.
		 */
		private String file, queue, map, transid, reqid = "";
		private ICobolVar into, from, ridfld, resp, length, item, numitems, numrec;
		private Object lengthIn, keylengthIn, itemIn, commareaIn;
		private boolean generic, gteq, update, itemNext, rewriteItem, erase;

		Command(ICobolVar eib, String op) {
			this.eib = eib;
			this.op = op;
		}

		public Command file(Object v) { file = name(v); return this; }
		public Command queue(Object v) { queue = name(v); return this; }
		public Command map(Object v) { map = name(v); return this; }
		public Command mapset(Object v) { return this; }
		public Command transid(Object v) { transid = name(v); return this; }
		public Command sysid(Object v) { return this; }
		public Command reqid(Object v) { reqid = name(v); return this; }
		public Command into(Object v) { into = (ICobolVar) v; return this; }
		public Command from(Object v) { from = (ICobolVar) v; return this; }
		public Command set(Object v) { return this; }
		public Command ridfld(Object v) { ridfld = (ICobolVar) v; return this; }
		public Command resp(Object v) { resp = (ICobolVar) v; return this; }
		public Command commarea(Object v) { commareaIn = v; return this; }
		public Command length(Object v) {
			lengthIn = v;
			if (v instanceof ICobolVar)
				length = (ICobolVar) v;
			return this;
		}
		public Command keylength(Object v) { keylengthIn = v; return this; }
		public Command numrec(Object v) { numrec = (ICobolVar) v; return this; }
		public Command numitems(Object v) { numitems = (ICobolVar) v; return this; }
		public Command item(Object v, boolean nextOrRewrite) {
			itemIn = v;
			if (v instanceof ICobolVar)
				item = (ICobolVar) v;
			// One flag covers both: ITEM NEXT on READQ TS and REWRITE ITEM on WRITEQ TS.
			itemNext = rewriteItem = nextOrRewrite;
			return this;
		}
		public Command cursor(Object v) { return this; }
		public Command ldc(Object v) { return this; }
		public Command asis(Object v) { return this; }
		public Command equal() { gteq = false; return this; }
		public Command gteq() { gteq = true; return this; }
		public Command generic() { generic = true; return this; }
		public Command update() { update = true; return this; }
		public Command massinsert() { return this; }
		public Command main(boolean b) { return this; }
		public Command noSuspend(boolean b) { return this; }
		public Command maponly() { return this; }
		public Command dataonly() { return this; }
		public Command eraseup() { return this; }
		public Command frset() { return this; }
		public Command erase() { erase = true; return this; }
		public Command formfeed() { return this; }
		public Command print() { return this; }
		public Command freekb() { return this; }
		public Command alarm() { return this; }
		public Command nleom() { return this; }
		public Command terminal() { return this; }

		public void go() {
			int r;
			// Commands are serialised on files; this one lock also guards locks, browses, the
			// queues and the terminal.
			synchronized (files) {
				r = run();
			}
			int rc = r == NORMAL ? 0 : rcodeOf(r);
			if (resp != null) {
				// With RESP the condition is not raised: the program tests the value itself.
				resp.set(r);
				rc = 0;
			}
			// EIBDS gets the file name, or the queue name when no file was given.
			setEib(eib, r, rc, file != null ? file : queue);
		}

		private int run() {
			if (op.startsWith("READQ"))
				return readQ();
			if (op.startsWith("WRITEQ"))
				return writeQ();
			if (op.equals("DELETEQ TS")) {
				tsNext.remove(queue);
				// Deleting a TS queue also drops its ITEM NEXT position. A missing TS queue gives
				// QIDERR, while a missing TD queue is not an error.
				return tsQueues.remove(queue) == null ? QIDERR : NORMAL;
			}
			if (op.equals("DELETEQ TD")) {
				tdQueues.remove(queue);
				return NORMAL;
			}
			if (op.equals("SEND TEXT") || op.equals("SEND MAP")) {
				if (erase)
					System.out.println();
				if (from != null)
					System.out.println(new String(data(from, num(lengthIn, from.getLength())), ISO));
				else
					System.out.println(map);
				System.out.flush();
				return NORMAL;
			}
			if (op.equals("RECEIVE MAP"))
				return receive();
			if (op.equals("RETURN")) {
				nextTransid = transid;
				// A COMMAREA that is not a variable leaves no commarea for the next transaction.
				commarea = commareaIn instanceof ICobolVar
						? data((ICobolVar) commareaIn, num(lengthIn, ((ICobolVar) commareaIn).getLength()))
						: null;
				return NORMAL;
			}
			TreeMap recs = (TreeMap) files.get(file);
			// A file comes into being on first use, so a command on an unknown name acts on an
			// empty file.
			if (recs == null)
				files.put(file, recs = new TreeMap());
			if (op.equals("READ"))
				return read(recs);
			if (op.equals("WRITE")) {
				String k = key(ridfld, keylengthIn);
				// WRITE never replaces an existing record.
				if (recs.containsKey(k))
					return DUPREC;
				recs.put(k, data(from, num(lengthIn, from.getLength())));
				return NORMAL;
			}
			if (op.equals("REWRITE")) {
				// REWRITE needs an earlier READ UPDATE on this file. The lock is used up, so a
				// second REWRITE gives INVREQ.
				String k = (String) locks.remove(file);
				if (k == null)
					return INVREQ;
				recs.put(k, data(from, num(lengthIn, from.getLength())));
				return NORMAL;
			}
			if (op.equals("DELETE"))
				return delete(recs);
			if (op.equals("UNLOCK")) {
				locks.remove(file);
				return NORMAL;
			}
			if (op.equals("STARTBR") || op.equals("RESETBR")) {
				String k = find(recs, key(ridfld, keylengthIn));
				Browse b = (Browse) browses.get(file + "/" + reqid);
				// Only STARTBR creates a browse. On NOTFND an existing browse keeps its old
				// position.
				if (op.equals("RESETBR") && b == null)
					return INVREQ;
				if (k == null)
					return NOTFND;
				if (b == null)
					browses.put(file + "/" + reqid, b = new Browse());
				b.key = k;
				b.started = false;
				return NORMAL;
			}
			if (op.equals("ENDBR"))
				return browses.remove(file + "/" + reqid) == null ? INVREQ : NORMAL;
			// READNEXT, READPREV: the first call reads the record the browse starts at.
			Browse b = (Browse) browses.get(file + "/" + reqid);
			if (b == null)
				return INVREQ;
			String k = b.key;
			// This moves strictly past b.key after the first read, or when the start record is
			// gone. For example, with keys A and C, STARTBR at B sits on C; the first READNEXT
			// returns C and the next gives ENDFILE.
			if (b.started || k == null || !recs.containsKey(k))
				k = (String) (op.equals("READNEXT") ? recs.higherKey(b.key) : recs.lowerKey(b.key));
			if (k == null)
				return ENDFILE;
			b.key = k;
			b.started = true;
			// RIDFLD receives the key of the record just read.
			ridfld.set(k.getBytes(ISO), 0, k.length(), false);
			return give((byte[]) recs.get(k));
		}

		private int read(TreeMap recs) {
			String k = key(ridfld, keylengthIn);
			// With EQUAL and no GENERIC the key must match exactly; otherwise find chooses the
			// record.
			String f = generic || gteq ? find(recs, k) : (recs.containsKey(k) ? k : null);
			if (f == null)
				return NOTFND;
			if (update)
				locks.put(file, f);
			return give((byte[]) recs.get(f));
		}

		private int delete(TreeMap recs) {
			// Without RIDFLD, DELETE removes the record held by READ UPDATE and releases it.
			if (ridfld == null) {
				String k = (String) locks.remove(file);
				if (k == null)
					return INVREQ;
				recs.remove(k);
				return NORMAL;
			}
			String k = key(ridfld, keylengthIn);
			int n = 0;
			// The scan starts at k and stops at the first key that does not match. GENERIC "AB"
			// removes "AB1" and "AB2" and stops at "AC"; NUMREC gets the count.
			for (Iterator i = recs.tailMap(k).keySet().iterator(); i.hasNext();) {
				String s = (String) i.next();
				if (generic ? !s.startsWith(k) : !s.equals(k))
					break;
				i.remove();
				n++;
			}
			if (numrec != null)
				numrec.set(n);
			return n == 0 ? NOTFND : NORMAL;
		}

		/** The first key equal to k, or (GTEQ, GENERIC) the first key at or after it. */
		private String find(TreeMap recs, String k) {
			String f = (String) recs.ceilingKey(k);
			// With EQUAL, a key that only starts with k is still accepted: "AB" finds "ABC", but
			// not "AC".
			if (f != null && !gteq && !f.startsWith(k))
				return null;
			return f;
		}

		private int readQ() {
			if (op.endsWith("TD")) {
				LinkedList q = (LinkedList) tdQueues.get(queue);
				// A missing queue and an empty one both give QZERO; each read removes the record.
				if (q == null || q.isEmpty())
					return QZERO;
				return give((byte[]) q.removeFirst());
			}
			ArrayList q = (ArrayList) tsQueues.get(queue);
			if (q == null)
				return QIDERR;
			Integer next = (Integer) tsNext.get(queue);
			// An ITEM without NEXT reads that item. Otherwise the read follows the last one,
			// starting at 1, and either way the next position becomes n + 1.
			int n = itemIn != null && !itemNext ? num(itemIn, 1) : (next == null ? 1 : next.intValue());
			// Items are numbered from 1.
			if (n < 1 || n > q.size())
				return ITEMERR;
			tsNext.put(queue, new Integer(n + 1));
			if (numitems != null)
				numitems.set(q.size());
			return give((byte[]) q.get(n - 1));
		}

		private int writeQ() {
			// Every WRITEQ needs FROM; LENGTH can only shorten the record.
			byte[] d = data(from, num(lengthIn, from.getLength()));
			if (op.endsWith("TD")) {
				LinkedList q = (LinkedList) tdQueues.get(queue);
				if (q == null)
					tdQueues.put(queue, q = new LinkedList());
				q.addLast(d);
				return NORMAL;
			}
			ArrayList q = (ArrayList) tsQueues.get(queue);
			if (rewriteItem) {
				int n = num(itemIn, 0);
				if (q == null)
					return QIDERR;
				if (n < 1 || n > q.size())
					return ITEMERR;
				q.set(n - 1, d);
				return NORMAL;
			}
			if (q == null)
				tsQueues.put(queue, q = new ArrayList());
			q.add(d);
			// ITEM gets the new item's number, which is the queue size after the add: 3 for the
			// third item.
			if (item != null)
				item.set(q.size());
			return NORMAL;
		}

		private int receive() {
			if (from != null)	// RECEIVE MAP FROM: the data area stands in for the terminal
				return give(data(from, from.getLength()));
			try {
				if (terminal == null)
					terminal = new BufferedReader(new InputStreamReader(System.in, ISO));
				String s = terminal.readLine();
				// End of input is reported as INVREQ.
				if (s == null)
					return INVREQ;
				return give(s.getBytes(ISO));
			} catch (IOException e) {
				return INVREQ;
			}
		}

		/** Moves a record into INTO and its length into LENGTH; LENGERR when INTO is shorter. */
		private int give(byte[] d) {
			if (into == null)
				return INVREQ;	// SET (a pointer to the data) is not served here
			int max = into.getLength();
			// The record is cut to fit INTO while LENGTH gets its full length. A 100-byte record
			// into 80 bytes moves 80 bytes, sets LENGTH to 100 and gives LENGERR.
			into.set(d, 0, Math.min(d.length, max), false);
			if (length != null)
				length.set(d.length);
			return d.length > max ? LENGERR : NORMAL;
		}
	}

	private static final java.nio.charset.Charset ISO = java.nio.charset.StandardCharsets.ISO_8859_1;

	static String name(Object v) {
		// v must not be null.
		return v.toString().trim();
	}

	static int num(Object v, int dflt) {
		if (v instanceof ICobolVar)
			return ((ICobolVar) v).toint();
		if (v instanceof CobolNum)
			return ((CobolNum) v).intValue();
		if (v instanceof Number)
			return ((Number) v).intValue();
		// null gives dflt; text is trimmed and parsed, and anything that is not a number throws
		// NumberFormatException.
		return v == null ? dflt : Integer.parseInt(v.toString().trim());
	}

	static byte[] data(ICobolVar v, int len) {
		// The copy never exceeds v's length, so a larger LENGTH copies only the area.
		byte[] b = new byte[Math.min(len, v.getLength())];
		System.arraycopy(v.getBytes(), 0, b, 0, b.length);
		return b;
	}

	/** The key of RIDFLD, cut to KEYLENGTH when given. */
	static String key(ICobolVar ridfld, Object keylength) {
		return new String(data(ridfld, num(keylength, ridfld.getLength())), ISO);
	}

	static int rcodeOf(int resp) {
		switch (resp) {
		case NOTFND: return 0x81;
		case DUPREC: return 0x82;
		case INVREQ: return 0xE0;
		case LENGERR: return 0xE1;
		case ENDFILE: return 0x0F;
		case QIDERR: return 0x02;
		default: return 0x01;	// QZERO, ITEMERR
		}
	}

	static void setEib(ICobolVar eib, int resp, int rc, String ds) {
		// An EIB shorter than 75 bytes cannot hold EIBRESP, so it is left untouched.
		if (eib.getLength() < EIBRESP2 - 1)
			return;
		byte[] b = new byte[EIBRCODE_LEN];
		// Only the first byte carries the code; NOTFND gives 81 00 00 00 00 00.
		b[0] = (byte) rc;
		eib.intISub(EIBRCODE, EIBRCODE_LEN).set(b, 0, b.length, false);
		eib.intISub(EIBDS, EIBDS_LEN).set(ds == null ? "" : ds);
		// EIBRESP is a 4-byte big-endian binary: 13 gives 00 00 00 0D.
		eib.intISub(EIBRESP, 4).set(new byte[] { (byte) (resp >> 24), (byte) (resp >> 16),
				(byte) (resp >> 8), (byte) resp }, 0, 4, false);
	}

	static byte[] rcode(ICobolVar eib) {
		if (eib.getLength() < EIBRESP2 - 1)
			return new byte[EIBRCODE_LEN];
		return data(eib.intISub(EIBRCODE, EIBRCODE_LEN), EIBRCODE_LEN);
	}

	static int getResp(ICobolVar eib) {
		byte[] b = data(eib.intISub(EIBRESP, 4), 4);
		// Rebuilds the big-endian EIBRESP written by setEib.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	static boolean isZero(byte[] b) {
		for (int i = 0; i < b.length; i++)
			if (b[i] != 0)
				return false;
		return true;
	}

	static String hex(byte[] b) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			s.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
		return s.toString();
	}
}
