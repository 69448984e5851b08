/*
 * For the load operation code, loads a named image into a FileImage and returns a handle to it;
 * each other code is passed unchanged to w$bitmap. The name is resolved as a class resource of the
 * program two frames up the runtime call stack. On success, the handle goes into the optional
 * third argument and is copied into RESULT; on failure, RESULT holds a bitmap error code.
 */
package com.veltera.lib;

import com.veltera.rts.BitmapNotFoundException;
import com.veltera.rts.Factory;
import com.veltera.rts.FileImage;
import com.veltera.rts.GuiDef;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;

import java.net.URL;

public class W$LOADIMAGE implements VelteraCall, GuiDef, RuntimeErrorsNumbers {

    public final String rcsid = "$Id: W$LOADIMAGE.java,v 1.5 2007/09/03 07:41:04 dev2 Exp $";

    byte[] resultBytes = Factory.getMem(8);
    NumericVar RESULT = Factory.getVarBinary(resultBytes, 0, 8, false,
                                      null, null, null, "RETURN-CODE", false, 18, 0, true, false, false);
        
    public Object call(Object[] argv) {
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i=0; i < argv.length; i++)
            argv2[i] = (CobolVar)argv[i];

        return call(argv2);
    }

    private CobolVar call(CobolVar[] argv) {
        if (argv == null || argv.length == 0 || !(argv[0] instanceof NumericVar)) {
            RESULT.set(new CobolNum(0, 0), false, false); // return-code `0' means unsuccessful:
            return RESULT;                  // invalid number of parameters
        }
        switch(((NumericVar)argv[0]).integer()){
        case WBITMAP_LOAD:
            // Load takes two or three arguments; the optional third one receives the handle.
            if (argv.length != 3 && argv.length != 2) {
                RESULT.set(new CobolNum(0, 0), false, false); // return-code `0' means unsuccessful:
                break;
            }
            String fileName = argv[1].toString().trim();

            // the image is looked up among the calling program's resources
            Object call = Factory.peekCall(2);
            // Without that caller frame there is no class to resolve the resource against, so a
            // runtime error is raised instead of a return code.
            if (call == null)
                throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid call stack (build < 297?)");
            // Class.getResource resolves a relative name against the caller class's package, and a
            // name starting with / from the classpath root; it yields null when nothing matches.
            URL url = call.getClass().getResource(fileName);

            ObjectVar BITMAP_HANDLE;  
            if (argv.length == 3)
                BITMAP_HANDLE = Factory.getVarObject(argv[2], 0, 4, false,
                                               null, null, null, "BITMAP_HANDLE", false, 0, 0, false, false, false);
            else 
                BITMAP_HANDLE = Factory.getVarObject(new byte[4], 0, 4, false,
                                               null, null, null, "BITMAP_HANDLE", false, 0, 0, false, false, false);

            try {
                FileImage img = new FileImage(url);
                // A resource that does not decode to an image gives WBERR_NOT_BITMAP, and no
                // handle is set.
                if (img.getImage() == null) {
                    RESULT.set(new CobolNum(WBERR_NOT_BITMAP, 0), false, false);
                } else {
                    VelteraSystem.set(com.veltera.rts.FileImage.class, img);
                    BITMAP_HANDLE.setId(img);
                    BITMAP_HANDLE.moveTo(RESULT);
                }
            } catch (BitmapNotFoundException bnf) {
                RESULT.set(new CobolNum(WBERR_FILE_ERROR, 0), false, false);
            }
            break;
        default:
            // Other operations bypass RESULT and return whatever w$bitmap returns.
            return (CobolVar)com.veltera.rts.Factory.call("w$bitmap", null, argv);
        }
        return RESULT;
    }

    public void perform(int begin, int end) { }

    public void finalize() { }
}
