/*
 * Shows a message box, with text from argv[0], title from argv[1] and a numeric style code from
 * argv[2]. The style code is decoded into a button set, a default button and an icon, and
 * DisplayMessageBox.show writes the result into RETURN_CODE. With fewer than three arguments, or
 * text that is not PicX, the box is not shown and RETURN_CODE is 0.
 */
package com.veltera.lib_n;

import com.veltera.gui.server.CobolGUIEnvironment;
import com.veltera.gui.server.DisplayMessageBox;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;

public class W$MESSAGEBOX implements VelteraCall, GuiDef {
	public final String rcsid = "$Id: W$MESSAGEBOX.java,v 1.2 2007/01/31 10:27:30 asmith Exp $";
	Memory returnCodeMemory = Factory.getNotOptmzdMem(4);
	NumericVar RETURN_CODE = Factory.getVarDisplayAcu(returnCodeMemory, 0, 4,
			false, null, null, null, 
			"RETURN-CODE", false, 4, 0, true, false, false);
	CobolGUIEnvironment env = ScrFactory.getGUIEnviroment();

	public Object call(Object[] argv) {
		CobolVar argv2[] = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) {
			argv2[i] = (CobolVar) argv[i];
		}
		return call(argv2);
	}

	private CobolVar call(CobolVar argv[]) {
		int guiMode = -1;
		int Return = -1;
		if (argv == null || argv.length <= 1 || !(argv[0] instanceof PicX)) {
			RETURN_CODE.set(Factory.getNumLiteral(0L, 1, 0, false));
			return RETURN_CODE;
		}

		if (argv.length < 3) {
			RETURN_CODE.set(Factory.getNumLiteral(0L, 1, 0, false));
		} else {
			DisplayMessageBox dmb = new DisplayMessageBox(env);
			dmb.setText(((PicX) argv[0]).toString());
			dmb.setTitle(((PicX) argv[1]).toString());
			guiMode = ((NumericVar) argv[2]).integer();
			int defaultButton = -1;
			int messageType = 1;
			int buttonType = 1;
			// guiMode packs default button, icon and button set as additive flags
			if (guiMode >= 8192) {
				guiMode -= 8192;
				defaultButton = 3;
			} else if (guiMode >= 4096) {
				guiMode -= 4096;
				defaultButton = 2;
			}
			if (guiMode >= 512) {
				guiMode -= 512;
				messageType = 3;
			} else if (guiMode >= 256) {
				guiMode -= 256;
				messageType = 2;
			}
			// Example: 4353 takes 4096 (default button 2) and 256 (icon 2), leaving 1, which gives
			// button set 2. Without a high flag, the tens digit picks the default, so 21 gives
			// default button 2.
			if (defaultButton == -1) {
				defaultButton = guiMode / 10;
			}
			// A remaining value of 0 keeps button set 1.
			if (guiMode > 0) {
				buttonType = guiMode % 10;
				buttonType++;
			}
			dmb.setType(buttonType);
			dmb.setDefault(defaultButton);
			dmb.setIcon(messageType);
			dmb.show(RETURN_CODE);
		}
		return RETURN_CODE;
	}

	public void finalize() {
	}

	public void perform(int begin, int end) {
	}

}
