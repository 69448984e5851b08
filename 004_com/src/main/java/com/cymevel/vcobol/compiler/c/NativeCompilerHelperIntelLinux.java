package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.OptionList;
import com.veltera.compiler.bincode.BinaryCodeGeneratorException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NativeCompilerHelperIntelLinux extends NativeCompilerHelper {

    private static final String SUFFIX = ".vcn";

    private final OptionList optionList;

    public NativeCompilerHelperIntelLinux(OptionList optionList) {
        this.optionList = optionList;
    }

    public ProcessBuilder getProcessBuilder(String sourceFileName) throws IOException, BinaryCodeGeneratorException {
        File sourceFile = new File(sourceFileName);
        // The output name replaces the last extension, for example prog.cpp becomes prog.vcn; a
        // name without a dot makes substring throw.
        File targetFile = new File(sourceFileName.substring(0, sourceFileName.lastIndexOf('.')) + SUFFIX);

        List<String> ret = new ArrayList<String>();
        ret.add("cc"); //invoke the C compiler
        ret.add("-fPIC"); //Position Independent Code as it is a shared library
        ret.add("-shared"); //create a shared library
        ret.add("-O3"); //optimization level 3
        // The -d64 option selects 64-bit code and the matching platform macro; without it the
        // build is 32-bit.
        if (optionList.getOption("-d64") != null) {
            ret.add("-m64");
            ret.add("-DVCOBOL_PLATFORM_LINUX_64");
        } else {
            ret.add("-m32");
            ret.add("-DVCOBOL_PLATFORM_LINUX_32");
        }
        // Libraries come after the input file, because the linker resolves symbols left to right.
        ret.add(sourceFile.getAbsolutePath()); //input
        ret.add("-I" + getNativeIncludeDir()); //add the vCOBOL include dir
        ret.add("-o"); //output
        ret.add(targetFile.getAbsolutePath());
        ret.add("-L" + getNativeLibDir()); //add the vCOBOL lib dir
        ret.add("-lvcoboln"); //link it with the vCOBOL native run-time
        showCommand(ret);
        return new ProcessBuilder(ret);
    }

    /**
     * The compiler writes the output directly and leaves no temporary files, so there is nothing
     * to delete.
     */
    public void cleanUp() {

    }
    
}
