package com.veltera.lib;

import com.veltera.io.IndexFile;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;

import java.io.File;

public class RENAME implements VelteraCall {

    public final String rcsid = "$Id: RENAME.java,v 1.3 2006/07/26 12:37:16 builder Exp $";

    public void finalize() {
    }

    public Object call(Object[] argv) {
        // Every argument must be a CobolVar; any other type throws ClassCastException here.
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++) {
            argv2[i] = (CobolVar) argv[i];
        }
        return call(argv2);
    }

    public CobolVar call(CobolVar[] argv) {

        if (argv == null || argv.length <= 1) {
            return Factory.getNumLiteral(2L, 1, 0, false);
        }

        // Both names are trimmed of padding before they are resolved.
        File f_from = com.veltera.rts.File.get(argv[0].toString().trim());
        File f_to = com.veltera.rts.File.get(argv[1].toString().trim());

        boolean rcRename = false;

        if (argv.length > 3 && argv[3].toString().equalsIgnoreCase("I")) {

            // The indexed handler is looked up from the source path and reports success as 1.
            rcRename = IndexFile.getDefaultDynamicFile(f_from.getPath()).rename(argv[0].toString().trim(), argv[1].toString().trim()) == 1;

            if (rcRename) {
                if (argv.length > 2)
                    argv[2].set(0);
                return Factory.getNumLiteral(0L, 1, 0, false);
            } else {
                if (argv.length > 2)
                    argv[2].set(1);
                return Factory.getNumLiteral(1L, 1, 0, false);
            }

        }

        rcRename = f_from.renameTo(f_to);

        if (rcRename) {
            if (argv.length > 2)
                argv[2].set(0);
            return Factory.getNumLiteral(0L, 1, 0, false);
        } else {
            if (argv.length > 2)
                argv[2].set(1);
            return Factory.getNumLiteral(1L, 1, 0, false);
        }

    }

    public void perform(int evnt, int ret) {
    }
}
