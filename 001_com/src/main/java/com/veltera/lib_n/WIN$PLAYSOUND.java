/*
 * Plays a sound for a COBOL caller and returns numeric 1 when GuiFactory.playSound reports success
 * and 0 otherwise. The first argument names the sound and the optional numeric second argument
 * carries option bits, which are turned into play flags. The name is tried first as a class
 * resource of the calling program and then as a file, and the sound is read fully into memory
 * before it is played.
 */
package com.veltera.lib_n;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.File;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WIN$PLAYSOUND implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid = "$Id: WIN$PLAYSOUND.java,v 1.5 2007/09/03 07:41:04 devuser Exp $";
	public static final int SND_SYNC = 0x0000; /* play synchronously (default) */
	public static final int SND_ASYNC = 0x0001; /* play asynchronously */
	public static final int SND_LOOP = 0x0008; /* loop the sound */
	public static final int SND_NOSTOP = 0x0010; /* don't stop any currently playing sound */

	public Object call(Object[] argv) {
		CobolVar[] argv2 = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) {
			argv2[i] = (CobolVar) argv[i];
		}
		return call(argv2);
	}

	public CobolVar call(CobolVar[] argv) {
		if (argv != null && argv.length > 0) {
			int options = 0;
			if (argv.length > 1 && argv[1] instanceof NumericVar) {
				options = argv[1].toint();
			}
			// translate the caller options into the GUI factory play flags
			int playFlags = 0;
			// A clear SND_ASYNC bit asks for synchronous play. Example: options 9 (ASYNC plus
			// LOOP) gives playFlags 2, and options 0 gives playFlags 1.
			if ((options & WIN$PLAYSOUND.SND_ASYNC) == 0) {
				playFlags |= 1;
			}
			if ((options & WIN$PLAYSOUND.SND_LOOP) != 0) {
				playFlags |= 2;
			}
			if ((options & WIN$PLAYSOUND.SND_NOSTOP) != 0) {
				playFlags |= 4;
			}
			try {
				String fileName = argv[0].toString().trim();
				byte[] sound = new byte[0];
				GuiFactory gf = ScreenUtility.getGuiFactory();
				// A blank name skips the lookup, so playSound receives an empty byte array.
				if (fileName.length() > 0) {
					Object caller = Factory.peekCall(2);
					if (caller == null) {
						// This exception is not an IOException, so it reaches the caller instead
						// of producing a 0 result.
						throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid call stack (build < 297?)");
					}
					// Class.getResourceAsStream resolves a relative name against the caller's
					// package. On a miss it falls back to the file system, where a missing file
					// raises an IOException that yields 0.
					InputStream stream = caller.getClass().getResourceAsStream(fileName);
					if(stream == null) {
						stream = new FileInputStream(File.get(fileName));
					}
					// The stream is read to its end, so the bytes passed on are the whole sound.
					try {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = stream.read(buf)) != -1) {
							bos.write(buf, 0, n);
						}
						sound = bos.toByteArray();
					} finally {
						stream.close();
					}
				}
				if (gf.playSound(sound, playFlags)) {
					return NumericVar.literal(1.0, false);
				} else {
					return NumericVar.literal(0.0, false);
				}
			} catch (IOException e) {
				return NumericVar.literal(0.0, false);
			}
		} else {
			return NumericVar.literal(0.0, false);
		}
	}

	public void perform(int begin, int end) {
	}

	public void finalize() {
	}
}
