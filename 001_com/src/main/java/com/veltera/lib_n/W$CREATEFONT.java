/*
 * Reads a font file named by the first argument, registers its bytes with the GUI factory, and
 * returns a result of 1 on success or 0 otherwise. The registered font name is written back into
 * the second argument only when that argument is an alphanumeric item not passed by value.
 */
package com.veltera.lib_n;

import com.veltera.gui.ScreenUtility;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;
import com.veltera.types_n.ObjectVar;
import com.veltera.types_n.PicX;

import java.io.FileInputStream;
import java.io.IOException;

public class W$CREATEFONT
	implements VelteraCall
{
	public final String rcsid = "$Id: W$CREATEFONT.java,v 1.1 2005/09/26 11:52:51 gallaZa Exp $";

	Memory resultMem = Factory.getNotOptmzdMem(4);
	ObjectVar RESULT = Factory.getVarObject(resultMem,0,4,false,null,null,null,"RESULT",false,0,0,false,false,false);

	public Object call(Object[] argv) {			
		// The result variable is shared across calls, so it is reset to 0 first.
		RESULT.set(new CobolNum(0L,0),false,false);
		if (argv.length>0) {
			try {
				FileInputStream is = new FileInputStream(argv[0].toString().trim());
				// The buffer is sized from available() and filled with a single read.
				byte[] fontStream = new byte[is.available()];
				is.read(fontStream,0,fontStream.length);
				String name = ScreenUtility.getGuiFactory().createFont(0,fontStream);
				is.close();
				if (name != null) {
					if (argv.length>1 && argv[1] instanceof PicX) {
						PicX n = (PicX)argv[1];
						// A by-value argument is left unchanged.
						if (!n.isByVal())
							n.set(name);
					}
					RESULT.set(new CobolNum(1L,0),false,false);
				}
			} catch (IOException e) {			
				// I/O errors go to the screen utility handler, and the result stays 0.
				ScreenUtility.handleIOException(e);			
			}
		}			
		return RESULT;
	}

	public void perform(int from,int to){}

	public void finalize(){}
	

}
