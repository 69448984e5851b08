/*
 * Handles the bitmap-load function of a bitmap call. The first argument is a numeric function
 * code. For WBITMAP_LOAD, the file name in the second argument is resolved as a class resource of
 * the calling program and wrapped in a FileImage. The image is registered with VelteraSystem and
 * given a handle, and that handle is returned in RESULT. Any other function code is passed
 * unchanged to "w$bitmap", and that call's result is returned instead.
 */
package com.veltera.lib_n;

import com.veltera.rts.BitmapNotFoundException;
import com.veltera.rts.FileImage;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts_n.Factory;
import com.veltera.types.CobolNum;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;

import java.net.URL;

public class W$LOADIMAGE implements VelteraCall, GuiDef, RuntimeErrorsNumbers {

	public final String rcsid = "$Id: W$LOADIMAGE.java,v 1.5 2007/09/03 07:41:04 user2 Exp $";

	/**
	 * RESULT is an 8-byte binary return code held by the instance, so every call overwrites and
	 * returns the same variable.
	 */
	Memory resultMemory = Factory.getNotOptmzdMem(8);	
	NumericVar RESULT = 
		Factory.getVarBinary(resultMemory, 0, 8, false, null, null, null, 
				"RETURN-CODE", false, 18, 0, true, false, false); 
	
	//call method
	public Object call(Object[] argv) {
		//convert arguments
		CobolVar[] cobolArgs = new CobolVar[argv.length];
		for (int i=0; i < argv.length; i++){
			cobolArgs[i] = (CobolVar)argv[i];
		}
		return call(cobolArgs);
	}
    	
    private CobolVar call (CobolVar[] argv){
		// A missing argument list, or a first argument that is not numeric, yields 0 without doing
		// anything.
		if(argv == null 
				|| argv.length <= 0
				|| !(argv[0] instanceof NumericVar)
		){
			RESULT.set (new CobolNum (0, 0), false, false);
			return RESULT;
		}		

		switch (((NumericVar)argv[0]).integer ()) {
		case WBITMAP_LOAD: 
			// Only two or three arguments are accepted for a load; any other count returns 0.
			if(argv.length == 3 || argv.length == 2){
				String fileName = argv[1].toString().trim();
				// the image is looked up as a resource of the calling program
				Object call = Factory.peekCall(2); 
				// The resource lookup needs the class of the calling program, so a call stack with
				// no entry at that depth is treated as an internal runtime error.
				if (call == null)
					throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid call stack (build < 297?)");
				URL url = call.getClass().getResource(fileName);
				ObjectVar BITMAP_HANDLE = null;
				// With three arguments the handle is overlaid on the first four bytes of argv[2],
				// so the caller receives it there as well. With two arguments it goes into scratch
				// memory, and RESULT is the only way back.
				if (argv.length == 3) {
					BITMAP_HANDLE = Factory.getVarObject(  
							argv[2],
							0, //parent offset, 
							4, //size,
							false, //useParamMem,
							null,//defVal
							null,  //cls
							null,  //items,
							"BITMAP_HANDLE", //name
							false, //isSigned
							0, //noOfTableElementCoded
							0, //_fillerCounter 
							false, //_redefines 
							false, //_useParamMem
							false //_isExternal
					);
				} else {
					BITMAP_HANDLE = 
						Factory.getVarObject(   
								Factory.getNotOptmzdMem(4),
								0, //parent offset, 
								4, //size,
								false, //useParamMem,
								null,//defVal
								null,  //cls
								null,  //items,
								"BITMAP_HANDLE", //name
								false, //isSigned
								0, //noOfTableElementCoded
								0, //_fillerCounter 
								false, //_redefines 
								false, //_useParamMem
								false //_isExternal
						);
				}
				
				try{
					FileImage img = new FileImage(url);
					// A readable file that yields no image sets WBERR_NOT_BITMAP, while a
					// BitmapNotFoundException sets WBERR_FILE_ERROR. In both cases no handle is
					// stored.
					if (img.getImage()==null) {
						RESULT.set (new CobolNum (WBERR_NOT_BITMAP, 0), false, false);
					} else {
						// The class is looked up once and cached in a static field; VelteraSystem
						// records the image under that class.
						VelteraSystem.set(fileImageClass == null ? (fileImageClass=
							classForName("com.veltera.rts.FileImage")) : fileImageClass, img);
							
						BITMAP_HANDLE.setId(img);
						// Copying the handle into RESULT makes the returned value the bitmap
						// handle instead of a status code.
						BITMAP_HANDLE.moveTo(RESULT);
					}
				} catch(BitmapNotFoundException e){
					RESULT.set (new CobolNum (WBERR_FILE_ERROR, 0), false, false);
				}
			} else {
				RESULT.set (new CobolNum (0, 0), false, false);
			}
			break;
		default :return (CobolVar)Factory.call("w$bitmap", null, argv);
		}
		
		return RESULT;
    }

	public void perform(int begin, int end) {
	}

	public void finalize() {
	}

	static Class fileImageClass;
    /**
     * A ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError that keeps the
     * original exception as its cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new
            NoClassDefFoundError().initCause(ex);
        }
    }


}
