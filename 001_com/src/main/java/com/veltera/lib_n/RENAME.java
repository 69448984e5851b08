/*
 * Renames the file named by the first argument to the name in the second, with both trimmed and
 * resolved through the runtime's file lookup. A fourth argument of "I" (in any case) hands the
 * rename to the index-file layer's dynamic file, which reports success as 1; otherwise
 * java.io.File.renameTo is used. The result is 0 for success, 1 for failure and 2 when fewer than
 * two arguments are given. It is also written into the optional third argument.
 */
package com.veltera.lib_n;

import com.veltera.io.IndexFile;
import com.veltera.rts.DynamicFile;
import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

import java.io.File;

public class RENAME implements VelteraCall {
    public final String rcsid = "$Id: RENAME.java,v 1.3 2006/07/26 12:37:16 devuser Exp $";

    public RENAME() {
    }

    /**
     * Casts each argument to CobolVar so the typed overload does the work; a non-CobolVar argument
     * throws ClassCastException here.
     */
    public Object call(Object argv[]) {
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++) {
            argv2[i] = (CobolVar) argv[i];
        }
        return call(argv2);
    }

    public CobolVar call(CobolVar argv[]) {
        File f1;
        File f2;
        if (argv != null) {
            if (argv.length > 1) {
                f1 = com.veltera.rts.File.get(argv[0].toString().trim());
                f2 = com.veltera.rts.File.get(argv[1].toString().trim());
                if (argv.length > 3 && argv[3].toString().equalsIgnoreCase("I")) {
                    DynamicFile theFile;
                    theFile = IndexFile.getDefaultDynamicFile(f1.getPath());
                    if(theFile.rename(f1.getPath(),f2.getPath())==1){
                        if(argv.length>2)
                            argv[2].set(0);
                        return Factory.getNumLiteral(0L,1,0,false);
                    }else{
                        if(argv.length>2)
                            argv[2].set(1);
                        return Factory.getNumLiteral(1L,1,0,false);
                    }
                }else{
                    if (f1.renameTo(f2)) {
                        if(argv.length>2)
                            argv[2].set(0);
                        return Factory.getNumLiteral(0L,1,0,false);
                    }else{
                        if(argv.length>2)
                            argv[2].set(1);
                        return Factory.getNumLiteral(1L,1,0,false);
                    }
                }
            }
        }
        return Factory.getNumLiteral(2L,1,0,false);
    }

    public void finalize() {
    }

    public void perform(int type, int numOfParam) {
    }
}
