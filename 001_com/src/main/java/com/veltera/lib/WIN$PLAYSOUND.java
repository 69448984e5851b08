/*
 * Plays a sound for a COBOL CALL: the first argument names a class resource or file, and the
 * optional second argument is a numeric flag word. The COBOL flags are remapped to the bit layout
 * GuiFactory.playSound expects, and the named data is read fully into a byte array. The result is
 * numeric 1 when playSound reports success, and 0 otherwise, on a read failure, or when no
 * argument is given.
 */
package com.veltera.lib;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Factory;
import com.veltera.rts.File;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of Win32 library routine named PLAYSOUND which is called through the
 * CALL WIN$PLAYSOUND cobol syntax
 * 
 */
public class WIN$PLAYSOUND implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid = "$Id: WIN$PLAYSOUND.java,v 1.5 2007/09/03 07:41:04 devuser Exp $";

	/**
	 * COBOL-side flag bits; SND_SYNC is simply the absence of SND_ASYNC and is never tested
	 * itself.
	 */
	public static final int SND_SYNC = 0;
	public static final int SND_ASYNC = 1;
	public static final int SND_LOOP = 8;
	public static final int SND_NOSTOP = 16;

	public Object call(Object[] argv) {
		CobolVar[] argv2 = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++)
			argv2[i] = (CobolVar) argv[i];
		return call(argv2);
	}

	public CobolVar call(CobolVar[] argv) {
		if (argv != null && argv.length > 0) {
			int cobolFlags = 0;
			// A missing or non-numeric second argument leaves the flags at 0, which means
			// synchronous play with no loop.
			if (argv.length > 1 && argv[1] instanceof NumericVar) {
				cobolFlags = argv[1].toint();
			}

			// translate the COBOL flags into the flag bits of GuiFactory.playSound
			int soundFlags = 0;
			// Example: cobolFlags 9 (ASYNC plus LOOP) sets no sync bit and sets 2, giving
			// soundFlags 2; cobolFlags 0 gives 1.
			if ((cobolFlags & SND_ASYNC) == 0) {
				soundFlags |= 1;
			}
			if ((cobolFlags & SND_LOOP) != 0) {
				soundFlags |= 2;
			}
			if ((cobolFlags & SND_NOSTOP) != 0) {
				soundFlags |= 4;
			}

			try {
				String fileName = argv[0].toString().trim();
				byte[] sound = new byte[0];
				GuiFactory gf = ScreenUtility.getGuiFactory();
				// A blank name skips loading, so playSound receives an empty array.
				if (fileName.length() > 0) {
					// The object from Factory.peekCall(2) supplies the class whose resources are
					// searched first; only when none is found is the name opened as a file through
					// File.get.
					Object call = Factory.peekCall(2);
					if (call == null) {
						throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
								"Invalid call stack (build < 297?)");
					}
					InputStream is = call.getClass().getResourceAsStream(
							fileName);
					if (is == null) {
						is = new FileInputStream(File.get(fileName));
					}
					// The stream is read to its end into the buffer and then closed.
					try {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = is.read(buf)) != -1) {
							bos.write(buf, 0, n);
						}
						sound = bos.toByteArray();
					} finally {
						is.close();
					}
				}
				if (gf.playSound(sound, soundFlags)) {
					return NumericVar.literal(1.0, false);
				} else {
					return NumericVar.literal(0.0, false);
				}
			} catch (IOException e) {
				return NumericVar.literal(0.0, false);
			}
		}
		return NumericVar.literal(0.0, false);
	}

	public void finalize() {
	}

	public void perform(int begin, int end) {
	}
}
