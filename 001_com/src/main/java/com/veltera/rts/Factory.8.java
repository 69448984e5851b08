package com.veltera.rts;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Factory implements RuntimeErrorsNumbers, Serializable {

	/**
	 * The space byte comes from the runtime's literal conversion rather than a fixed constant, so
	 * it follows whatever that conversion produces.
	 */
	public static final byte SPACE = getStrLiteral(" ").tobyte();
	
	public static byte[] spaces = new byte[1024];
	public static byte[] lowValues = new byte[1024];
	public static byte[] highValues = new byte[1024];

	/**
	 * Right-justified copy: fills the first <code>diff</code> bytes of the
	 * destination with spaces, then copies <code>srcLen</code> bytes.
	 */
	public static final void cpj(byte[] src, int srcOffs, byte[] dst, int dstOffs, int srcLen, int diff) {
		// From here on diff is an end index, not a count: with dstOffs 10 and diff 3, spaces go to
		// 10..12 and copying starts at 13.
		diff += dstOffs;
		while (dstOffs < diff) {
			dst[dstOffs++] = Factory.SPACE;
		}
		// Fall-through is intentional: case N copies N bytes one at a time, so lengths 0..16 avoid
		// an arraycopy call. Longer lengths take the default branch, and a negative length reaches
		// arraycopy and throws.
		switch (srcLen) {
		case 16:
			dst[dstOffs++] = src[srcOffs++];
		case 15:
			dst[dstOffs++] = src[srcOffs++];
		case 14:
			dst[dstOffs++] = src[srcOffs++];
		case 13:
			dst[dstOffs++] = src[srcOffs++];
		case 12:
			dst[dstOffs++] = src[srcOffs++];
		case 11:
			dst[dstOffs++] = src[srcOffs++];
		case 10:
			dst[dstOffs++] = src[srcOffs++];
		case 9:
			dst[dstOffs++] = src[srcOffs++];
		case 8:
			dst[dstOffs++] = src[srcOffs++];
		case 7:
			dst[dstOffs++] = src[srcOffs++];
		case 6:
			dst[dstOffs++] = src[srcOffs++];
		case 5:
			dst[dstOffs++] = src[srcOffs++];
		case 4:
			dst[dstOffs++] = src[srcOffs++];
		case 3:
			dst[dstOffs++] = src[srcOffs++];
		case 2:
			dst[dstOffs++] = src[srcOffs++];
		case 1:
			dst[dstOffs++] = src[srcOffs++];
		case 0:
			break;
		default :
			System.arraycopy(src, srcOffs, dst, dstOffs, srcLen);
			dstOffs += srcLen;
			break;
		}
	}

	public static final void cp(byte[] src, byte[] dst, int dstOffs) {
		dst[dstOffs] = src[0];
	}

	public static final void cp(byte[] arg, byte[] data, int dstOffs, int dstLen) {
		int diffLen = dstLen - arg.length;
		if (diffLen <= 0) {
			cp(arg, 0, data, dstOffs, dstLen);
		} else {
			cp(arg, 0, data, dstOffs, arg.length, diffLen);
		}
	}

	public static final void cpj(byte[] arg, byte[] data, int dstOffs, int dstLen) {
		int diffLen = dstLen - arg.length;
		if (diffLen <= 0) {
			// The source is longer, so its leading bytes are skipped and its rightmost dstLen
			// bytes are kept. A 5-byte arg into dstLen 3 gives diffLen -2 and copies arg[2..4].
			cp(arg, -diffLen, data, dstOffs, dstLen);
		} else {
			cpj(arg, 0, data, dstOffs, arg.length, diffLen);
		}
	}

	public static final void cp(byte[] data, int src, int dst) {
		data[dst] = data[src];
	}

	public static final void cp(byte[] data, int src, int dst, int len) {
		cp(data, src, data, dst, len);
	}

	public static final void cp(byte[] data, int src, int dst, int len, int diffLen) {
		cp(data, src, data, dst, len, diffLen);
	}

	public static final void cpj(byte[] data, int src, int dst, int len, int diffLen) {
		cpj(data, src, data, dst, len, diffLen);
	}

	public static final void cp(CobolVar arg, CobolVar data) {
		data.getMemory()[data.getOffset()] = arg.getMemory()[arg.getOffset()];
	}

	public static final void cp(CobolVar arg, CobolVar data, int argLen) {
		cp(arg.getMemory(), arg.getOffset(), data.getMemory(), data.getOffset(), argLen);
	}

	public static final void cp(CobolVar arg, CobolVar data, int argLen, int diffLen) {
		cp(arg.getMemory(), arg.getOffset(), data.getMemory(), data.getOffset(), argLen, diffLen);
	}

	public static final void cpj(CobolVar data, CobolVar arg, int argLen, int diffLen) {
		if (diffLen <= 0) {
			// Source longer than target: skip -diffLen leading source bytes and copy argLen +
			// diffLen bytes. With argLen 5 and diffLen -2, it copies 3 bytes starting 2 bytes in.
			cp(data.getMemory(), data.getOffset() - diffLen, arg.getMemory(), arg.getOffset(), argLen + diffLen);

		} else {
			cpj(data.getMemory(), data.getOffset(), arg.getMemory(), arg.getOffset(), argLen, diffLen);
		}
	}

	public static final void cp(byte[] arg, CobolVar data) {
		data.getMemory()[data.getOffset()] = arg[0];
	}

	public static final void cp(byte[] arg, CobolVar data, int argLen) {
		int diffLen = argLen - arg.length;
		if (diffLen <= 0) {
			cp(arg, 0, data.getMemory(), data.getOffset(), argLen);
		} else {
			cp(arg, 0, data.getMemory(), data.getOffset(), arg.length, diffLen);
		}
	}

	public static final void cpj(byte[] arg, CobolVar data, int argLen) {
		int diffLen = argLen - arg.length;
		if (diffLen <= 0) {
			cp(arg, -diffLen, data.getMemory(), data.getOffset(), argLen);
		} else {
			cpj(arg, 0, data.getMemory(), data.getOffset(), arg.length, diffLen);
		}
	}

	public static final void sps(byte[] data, int src) {
		data[src] = Factory.SPACE;
	}

	public static final void sps(byte[] data, int startPos, int len) {
		len += startPos;
		for (; startPos < len; startPos++) {
			data[startPos] = Factory.SPACE;
		}
	}

	public static final void sps(CobolVar data) {
		data.getMemory()[data.getOffset()] = Factory.SPACE;
	}

	public static final void sps(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();
		startPos += pos;
		for (; pos < startPos; pos++) {
			d[pos] = Factory.SPACE;
		}
	}

	public static final void spl(byte[] temp, int startPos, int len) {
		// The spaces buffer holds 1024 bytes, so fills are done in chunks of at most 1024. The
		// test is "> 1024" so an exact 1024 remainder is left to the final copy.
		while (len > 1024) {
			System.arraycopy(spaces, 0, temp, startPos, 1024);
			len -= 1024;
			startPos += 1024;
		}
		System.arraycopy(spaces, 0, temp, startPos, len);
	}

	public static final void spl(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();

		// The second argument is a byte count from the variable's offset, copied in chunks no
		// larger than the 1024-byte spaces buffer.
		while (startPos > 1024) {
			System.arraycopy(spaces, 0, d, pos, 1024);
			startPos -= 1024;
			pos += 1024;
		}
		System.arraycopy(spaces, 0, d, pos, startPos);
	}

	public static final void lvs(byte[] data, int pos, int len) {
		len += pos;
		for (; pos < len; pos++) {
			data[pos] = 0;
		}
	}

	public static final void lvs(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();
		startPos += pos;
		for (; pos < startPos; pos++) {
			d[pos] = 0;
		}
	}

	public static final void lvl(byte[] temp, int startPos, int len) {
		while (len > 1024) {
			System.arraycopy(lowValues, 0, temp, startPos, 1024);
			len -= 1024;
			startPos += 1024;
		}
		System.arraycopy(lowValues, 0, temp, startPos, len);
	}

	public static final void lvl(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();

		while (startPos > 1024) {
			System.arraycopy(lowValues, 0, d, pos, 1024);
			startPos -= 1024;
			pos += 1024;
		}
		System.arraycopy(lowValues, 0, d, pos, startPos);
	}

	public static final void hvs(byte[] data, int pos, int len) {
		len += pos;
		for (; pos < len; pos++) {
			data[pos] = (byte) 255;
		}
	}

	public static final void hvs(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();
		startPos += pos;
		for (; pos < startPos; pos++) {
			d[pos] = (byte) 255;
		}
	}

	public static final void hvl(byte[] temp, int startPos, int len) {
		while (len > 1024) {
			System.arraycopy(highValues, 0, temp, startPos, 1024);
			len -= 1024;
			startPos += 1024;
		}
		System.arraycopy(highValues, 0, temp, startPos, len);
	}

	public static final void hvl(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();

		while (startPos > 1024) {
			System.arraycopy(highValues, 0, d, pos, 1024);
			startPos -= 1024;
			pos += 1024;
		}
		System.arraycopy(highValues, 0, d, pos, startPos);
	}

	public static final void fl(byte[] data, int start, byte[] arg) {
		data[start] = arg[0];
	}

	public static final void fl(byte[] data, int pos, byte[] arg, int len) {
		int len2 = arg.length;
		len += pos;
		// The pattern in arg repeats cyclically: arg "AB" with len 5 writes "ABABA". An empty arg
		// with len > 0 throws on arg[0].
		for (int i = 0; pos < len; pos++) {
			data[pos] = arg[i];
			if (++i == len2) {
				i = 0;
			}
		}
	}

	public static final void fl(CobolVar data, byte[] arg) {
		data.getMemory()[data.getOffset()] = arg[0];
	}

	public static final void fl(CobolVar data, byte[] arg, int len) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();
		int len2 = arg.length;
		len += pos;
		for (int i = 0; pos < len; pos++) {
			d[pos] = arg[i];
			if (++i == len2) {
				i = 0;
			}
		}
	}

	public static final void fl(byte[] data, int pos, byte arg) {
		data[pos] = arg;
	}

	public static final void fl(byte[] data, int pos, byte arg, int len) {
		len += pos;
		for (; pos < len; pos++) {
			data[pos] = arg;
		}
	}

	public static final void fl(CobolVar data, byte arg) {
		data.getMemory()[data.getOffset()] = arg;
	}

	public static final void fl(CobolVar data, byte arg, int len) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();
		len += pos;
		for (; pos < len; pos++) {
			d[pos] = arg;
		}
	}

	public static void setErrorProc(int pType, String pName) {
		FactoryData d = getd();
		ThreadDependingData tdd = d.getTdd();
		// Type 0 installs the procedure. Type 1 clears it only if the name matches the current
		// one, and other types do nothing. A null name with type 1 throws.
		if (pType == 0) {
			tdd.errorProc = pName;
		} else if (pType == 1 && pName.equals(tdd.errorProc)) {
			tdd.errorProc = null;
		}
	}

	/**
	 * This always returns true. When no error procedure handles the error, it is shown directly
	 * instead.
	 */
	public static boolean errorShow(Throwable e, boolean stopRun) {
		LayoutExceptionCobol le = new LayoutExceptionCobol(e);
		if (!errorShow(le, stopRun)) {
			ErrorBox.showDirect(le, false);
		}
		return true;
	}

	public static boolean errorShow(LayoutExceptionCobol p_excp) {
		return errorShow(p_excp, true);
	}

	public static boolean errorShow(LayoutExceptionCobol p_excp, boolean stopRun) {
		FactoryData d = getd();
		ThreadDependingData tdd = d.getTdd();
		if (tdd.errorProc != null) {
			try {
				PicX[] argv = new PicX[1];
				// The ERROR record is 325 bytes: MESG takes the first 324 bytes and STOPPER the
				// last one.
				PicX error = getVarAlphanum(Factory.getMem(225 + 100), 0, 225 + 100, false, null, null, null,
						"ERROR", false, false);
				PicX mesg = getVarAlphanum(error, 0, 225 + 99, false, null, null, null, "MESG",
						false, false);
				PicX stopper = getVarAlphanum(error, 225 + 99, 1, false, null, null, null, "STOPPER",
						false, false);
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				p_excp.printStackTrace(pw);

				// keep only the first two lines of the stack trace
				StringBuffer sb = sw.getBuffer();
				int i = sb.indexOf("\n");
				if (i >= 0) {
					i = sb.indexOf("\n", i + 1);
					// If the trace has no second newline, it is kept whole.
					if (i > 0) {
						sb.delete(i, sb.length());
					}
				}

				mesg.set(sw.getBuffer().toString());
				// STOPPER is always passed as a single zero byte.
				byte[] fsStp = { 0 };
				stopper.set(fsStp);

				argv[0] = error;
				// A failure inside the error procedure is only shown; it does not skip the stopRun
				// below.
				Factory.call(tdd.errorProc, (VelteraCall) null, argv);
			} catch (Exception e) {
				ErrorBox.showDirect(e);
			}
			if (stopRun) {
			    stopRun(255);
			}
			// With an error procedure installed, this returns true unless the .exception.dump
			// property is set.
			return !Config.getProperty(".exception.dump",false);
		}
		return false;
	}

	public static void setExitProc(int pType, String pName, int pPriority) {
		FactoryData d = getd();
		ThreadDependingData tdd = d.getTdd();
		// Type 0 installs, type 1 clears only on a matching name. pPriority is not used here.
		if (pType == 0) {
			tdd.exitProc = pName;
		} else if (pType == 1 && pName.equals(tdd.exitProc)) {
			tdd.exitProc = null;
		}
	}

	public static Hashtable getCalls() {
		return getd().getTdd().calls;
	}

	public static final String rTrimSpc(String s) {
		int i;
		// The string is compared against the SPACE byte, and an all-space string yields "".
		for (i = s.length() - 1; i >= 0 && s.charAt(i) == Factory.SPACE; i--) {
			;
		}
		return s.substring(0, i + 1);
	}

	public static final int cmp(byte[] l, int loffs, byte r, int len) {
		for (int i = 0; i < len; i++, loffs++) {
			if (l[loffs] != r) {
				// Bytes are compared unsigned, so 0xFF sorts above 0x20. The result is the
				// difference at the first mismatch, and len 0 gives 0.
				return (l[loffs] & 0xff) - (r & 0xff);
			}
		}
		return 0;
	}

	public static final int cmp(byte l, byte[] r, int roffs, int len) {
		for (int i = 0; i < len; ++i, ++roffs) {
			if (l != r[roffs]) {
				return (l & 0xff) - (r[roffs] & 0xff);
			}
		}
		return 0;
	}

	public static final int cmp(byte[] l, int loffs, byte[] r, int roffs, int len) {
		for (int i = 0; i < len; i++, loffs++, roffs++) {
			if ((l[loffs]) != (r[roffs])) {
				return (l[loffs] & 0xff) - (r[roffs] & 0xff);
			}
		}
		return 0;
	}

	public static void checkCompileFlags(String[] pArgv) {
		String p = Config.getProperty(".runtime.compile_flags.mandatory", (String) null);
		if (p != null){
			for (StringTokenizer st = new StringTokenizer(p); st.hasMoreTokens();) {
				String t = st.nextToken();

				int i;
				// pArgv[0] is never searched, only reported in the message. The loop ends with i
				// == 0 exactly when the token is not found among the later entries.
				for (i = pArgv.length - 1; i > 0; i--) {
					if (pArgv[i].equals(t)) {
						break;
					}
				}
				if (i == 0) {
					throw new VelteraRuntimeException(26,t+", "+pArgv[0]);
				}
			}
		}

		p = Config.getProperty(".runtime.compile_flags.prohibited", (String) null);
		if (p != null){
			for (StringTokenizer st = new StringTokenizer(p); st.hasMoreTokens();) {
				String t = st.nextToken();

				int i;
				// A prohibited token fails on its first match in pArgv[1..].
				for (i = pArgv.length - 1; i > 0; i--) {
					if (pArgv[i].equals(t)) {
						throw new VelteraRuntimeException(27, t+", "+pArgv[0]);
					}
				}
			}
		}
	}

	private class Switches {
	}
}
