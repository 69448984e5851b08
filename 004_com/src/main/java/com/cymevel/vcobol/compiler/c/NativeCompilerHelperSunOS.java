/*
 * Builds the Sun Studio CC command that compiles one generated source file into a multi-threaded
 * shared library. The library is linked against the vCOBOL native runtime. The output sits beside
 * the source with its extension replaced by .vcn, and cleanUp has nothing to remove.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.OptionList;
import com.veltera.compiler.bincode.BinaryCodeGeneratorException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NativeCompilerHelperSunOS extends NativeCompilerHelper {

    private static final String SUFFIX = ".vcn";

    private final OptionList optionList;

    public NativeCompilerHelperSunOS(OptionList optionList) {
        this.optionList = optionList;
    }

    public ProcessBuilder getProcessBuilder(String sourceFileName) throws IOException, BinaryCodeGeneratorException {
        File sourceFile = new File(sourceFileName);
        // Everything from the last '.' on is replaced, so /work/prog.cpp becomes /work/prog.vcn; a
        // name without '.' makes substring throw.
        File targetFile = new File(sourceFileName.substring(0, sourceFileName.lastIndexOf('.')) + SUFFIX);

        List<String> ret = new ArrayList<String>();
        ret.add("/site_tools/studio9/SUNWspro/bin/CC"); //invoke the Sun Studio compiler
        ret.add("-mt"); //multi-thread
        ret.add("-G"); //create a shared library
        ret.add("-xO3"); //optimization level 3
        // The -d64 option selects the 64-bit v9 architecture with pic32 code; without it only the
        // 32-bit platform macro is added and the compiler defaults apply.
        if (optionList.getOption("-d64") != null) {
            ret.add("-DVCOBOL_PLATFORM_SUNOS_64");
            ret.add("-xarch=v9");
            ret.add("-xcode=pic32");
        } else {
            ret.add("-DVCOBOL_PLATFORM_SUNOS_32");
        }
        ret.add(sourceFile.getAbsolutePath()); //input
        ret.add("-I" + getNativeIncludeDir()); //add the vCOBOL include dir
        ret.add("-o"); //output
        ret.add(targetFile.getAbsolutePath());
        ret.add("-L" + getNativeLibDir()); //add the vCOBOL lib dir
        ret.add("-lvcoboln"); //link it with the vCOBOL native run-time
        showCommand(ret);
        return new ProcessBuilder(ret);
    }

    public void cleanUp() {

    }
    
}
