/*
 * Base class for platform helpers that build the native compiler command for one source file and
 * clean up after it. It also supplies the shared parts: echoing a command and finding the
 * runtime's include and library directories. These come from the install's native folder when the
 * product is properly installed, and from the development tree otherwise.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.bincode.BinaryCodeGeneratorException;
import com.cymevel.vcobol.impl.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class NativeCompilerHelper {
    
    public abstract ProcessBuilder getProcessBuilder(String sourceFileName) throws IOException, BinaryCodeGeneratorException;

    public abstract void cleanUp();
    
    
    public void showCommand(List<String> command) {

        // Each argument goes on its own line after ">> ", so the echoed command shows exactly
        // where arguments split.
        for (String s : command) {
            System.out.println(">> " + s);
        }
    }
    
      public String getNativeIncludeDir()  throws IOException {
        String ret;
        if (Utilities.isProperlyInstalled()) {
            ret = new File(Utilities.getInstallationDir(), "native" + File.separator + "include").getAbsolutePath();
        } else {
            // Outside a proper install the headers come from the runtime's source tree, while
            // getNativeLibDir points at its build output.
            ret = Utilities.getDevRoot().getAbsolutePath() + File.separator + "vcobol-native-runtime" + File.separator + "src" + File.separator + "vcobol";
        }
        return ret;
    }

    public String getNativeLibDir()  throws IOException {
        String ret;
        if (Utilities.isProperlyInstalled()) {
            ret = new File(Utilities.getInstallationDir(), "native" + File.separator + "lib").getAbsolutePath();
        } else {
            ret = Utilities.getDevRoot().getAbsolutePath() + File.separator + "vcobol-native-runtime" + File.separator + "build" + File.separator + "lib";
        }
        return ret;
    }
}
