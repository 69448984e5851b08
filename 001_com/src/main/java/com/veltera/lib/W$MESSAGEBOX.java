/*
 * Shows a message box for the W$MESSAGEBOX routine. It takes text, a title and a numeric mode,
 * splits the mode into default button, icon and button set, and lets the box write the user's
 * answer into RETURN_CODE.
 */
package com.veltera.lib;

import com.veltera.gui.server.CobolGUIEnvironment;
import com.veltera.gui.server.DisplayMessageBox;
import com.veltera.gui.server.ScrFactory;
import com.veltera.rts.Factory;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicX;

/**
 * Implements the W$MESSAGEBOX library routine.
 */
public class W$MESSAGEBOX implements VelteraCall, GuiDef {
	public final String rcsid = "$Id: W$MESSAGEBOX.java,v 1.2 2007/01/31 10:27:30 devuser Exp $";
	
    byte returnCodeMem[] = Factory.getMem(4);
    NumericVar RETURN_CODE = Factory.getVarDisplayAcu(returnCodeMem, 0, 4, false, null, null, null, "RETURN-CODE", false, 4, 0, true, false, false);
    CobolGUIEnvironment env = ScrFactory.getGUIEnviroment();
    
	public Object call(Object[] argv) {
		CobolVar[] argv2 = new CobolVar[argv.length];
		for ( int i = 0; i < argv.length; i++ ) {
			argv2[i] = (CobolVar) argv[i];
		}
		return call( argv2 );	
	}

	private CobolVar call( CobolVar[] argv ) {
		int guiMode = -1;
		// Arguments are the message text, the title and the mode flags.
		if ( argv != null && argv.length > 1 && argv[0] instanceof PicX ) {
			// Exactly two arguments return 0 without showing anything; argv[1] must be PicX and
			// argv[2] NumericVar, since the casts below are unchecked.
			if (argv.length < 3) {
				RETURN_CODE.set( Factory.getNumLiteral(0L, 1, 0, false) );
				return RETURN_CODE;
			}
		
			DisplayMessageBox messageBox = new DisplayMessageBox(env);
			messageBox.setText( ((PicX)argv[0]).toString() );
			messageBox.setTitle( ((PicX)argv[1]).toString() );
			guiMode = ((NumericVar)argv[2]).integer();
			int defaultButton = -1;
			int messageType = 1;
			int buttonType = 1;
			// Checks bits from msb to lsb.
			if ( guiMode >= 0x2000 ) {
				guiMode -= 0x2000;
				defaultButton = 3;
			} else if ( guiMode >= 0x1000 ) {
				guiMode -= 0x1000;
				defaultButton = 2;
			} 
			// Checks the icon bits.
			if ( guiMode >= 0x200 ) {
				guiMode -= 0x200;
				messageType = 3;
			} else if ( guiMode >= 0x100 ) {
				guiMode -= 0x100;
				messageType = 2;
			}
			// Without a high default-button flag, the tens digit picks the default and the units
			// digit plus one picks the button type. For example, 0x1100 + 21 gives default 2 from
			// 0x1000, icon 2 from 0x100, and button type 2 from 21; plain 21 gives default 2 and
			// type 2.
			if (defaultButton == -1) {
				defaultButton = guiMode / 10; 
			}
			if (guiMode > 0) {
				buttonType = guiMode % 10;
				buttonType += 1;
			}
			messageBox.setType(buttonType);
			messageBox.setDefault(defaultButton);
			messageBox.setIcon(messageType);
			messageBox.show( RETURN_CODE );
		} else {
			// Fewer than two arguments, or text that is not PicX, returns 0.
			RETURN_CODE.set( Factory.getNumLiteral(0L, 1, 0, false) );
		}		
		return RETURN_CODE;
	}	
	
	public void finalize() {}

	public void perform(int i, int j) {}
}
