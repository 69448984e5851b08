package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.OptionList;
import com.veltera.compiler.bincode.BinaryCodeGeneratorException;
import com.veltera.rts.Config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class NativeCompilerHelperWindows extends NativeCompilerHelper {

    private static final String VCN_SUFFIX = ".vcn";

    private static final String DLL_SUFFIX = ".dll";

    private static final String BAT_SUFFIX = ".bat";

    private static final String EXP_SUFFIX = ".exp";

    private static final String LIB_SUFFIX = ".lib";

    private static final String OBJ_SUFFIX = ".obj";

    private static final String MANIFEST_SUFFIX = DLL_SUFFIX + ".manifest";

    private static final String LOCAL_ERROR_LEVEL_VAR = "VCOBOL_ERROR_LEVEL";

    private final OptionList optionList;

    private File batFile;

    private ProcessBuilder batchPB;

    public NativeCompilerHelperWindows(OptionList optionList) {
        this.optionList = optionList;
    }

    public ProcessBuilder getProcessBuilder(String sourceFileName) throws IOException, BinaryCodeGeneratorException {
        createBuildBatchFile(sourceFileName);
        return batchPB;
    }

    private void conditionalDelete(PrintWriter pw, String fileName) {
        pw.println("if exist \"" + fileName + "\" del \"" + fileName + "\"");
    }

    private void createBuildBatchFile(String sourceFileName) throws IOException, BinaryCodeGeneratorException {
        int lastBackSlashIndex = sourceFileName.lastIndexOf(File.separatorChar);
        int lastDotIndex = sourceFileName.lastIndexOf('.');
        File dllFile = new File(sourceFileName.substring(0, sourceFileName.lastIndexOf('.')) + DLL_SUFFIX);
        File vcnFile = new File(sourceFileName.substring(0, sourceFileName.lastIndexOf('.')) + VCN_SUFFIX);
        String dirName = sourceFileName.substring(0, lastBackSlashIndex);
        String baseName = sourceFileName.substring(lastBackSlashIndex + 1, lastDotIndex);
        String batFileName = dirName + File.separator + "vcbuild_" + baseName + BAT_SUFFIX;
        String rootName = dirName + File.separator + baseName;
        batFile = new File(batFileName);
        if (batFile.exists()) {
            batFile.delete();
        }
        String msvcInstallDir = Config.getProperty(".msvc_install_dir", "");
        if (msvcInstallDir.equals("")) {
            System.err.println("ERROR: Location of Microsoft Visual C++ Compiler could not be determined");
            System.err.println("       Please set the vcobol.msvc_install_dir property");
            throw new BinaryCodeGeneratorException("Configuration error");
        }

        String arch;
        String bits;
        if (optionList.getOption("-d64") != null) {
            arch = "x64";
            bits = "64";
        } else {
            arch = "x86";
            bits = "32";
        }
        FileWriter fw = new FileWriter(batFile);
        BufferedWriter bw = new BufferedWriter(fw);
        PrintWriter pw = new PrintWriter(bw);

        pw.println("@echo off");
        pw.println("rem:");
        pw.println("rem: vCOBOL build batch file for program");
        pw.println("rem: " + sourceFileName);
        pw.println("rem: This file is machine-generated. Do not edit.");
        pw.println("rem:");
        pw.println();

        pw.println("rem: Establish the environment for Visual C++");
        pw.println("call \"" + msvcInstallDir + "\\vcvarsall.bat\" " + arch);
        pw.println();

        pw.println("rem:");
        pw.println("rem: Remove any existing output file");
        pw.println("rem:");
        conditionalDelete(pw, rootName + VCN_SUFFIX);
        pw.println();

        pw.println("rem:");
        pw.println("rem: Invoke the compile step");
        pw.println("rem:");
        pw.println("SET " + LOCAL_ERROR_LEVEL_VAR + "=0");
        String clCmd = "CL.EXE "
                + "-DVCOBOL_PLATFORM_WINDOWS_" + bits + " "
                + "-nologo "
                + "-MD "
                + "-LD "
                + "-EHsc "
                + "-Ox "
                + "\"" + sourceFileName + "\" "
                + "-I\"" + getNativeIncludeDir() + "\" "
                + "-Fo\"" + dirName + File.separator + baseName + OBJ_SUFFIX + "\" "
                + "-Fe\"" + dllFile.getAbsolutePath() + "\" "
                + "\"" + getNativeLibDir() + "\\vcoboln.lib\"";
        pw.println(clCmd);
        pw.println();

        //we can only continue when the compilation has been entirely successful.
        pw.println("SET " + LOCAL_ERROR_LEVEL_VAR + "=%ERRORLEVEL%");
        pw.println("IF %" + LOCAL_ERROR_LEVEL_VAR + "% NEQ 0 GOTO TIDYUP");

        pw.println("rem:");
        pw.println("rem: Embed the manifest");
        pw.println("rem:");
        String mtCmd = "MT.exe "
                + "-nologo "
                + "-manifest "
                + "\"" + dllFile.getAbsolutePath() + ".manifest\" "
                + "-outputresource:\"" + dllFile.getAbsolutePath() + ";2\"";
        pw.println(mtCmd);
        pw.println();

        //we can only continue when the manifest has been embedded successfully.
        pw.println("SET " + LOCAL_ERROR_LEVEL_VAR + "=%ERRORLEVEL%");
        pw.println("IF %" + LOCAL_ERROR_LEVEL_VAR + "% NEQ 0 GOTO TIDYUP");
        pw.println("rem:");
        pw.println("rem: Rename the DLL");
        pw.println("rem:");
        pw.println("rename \"" + rootName + DLL_SUFFIX + "\" \"" + baseName + VCN_SUFFIX + "\"");
        pw.println();

        pw.println("SET " + LOCAL_ERROR_LEVEL_VAR + "=%ERRORLEVEL%");
        pw.println("rem:");
        pw.println("rem: Clean up the intermediate files");
        pw.println("rem:");
        pw.println(":TIDYUP");
        conditionalDelete(pw, rootName + MANIFEST_SUFFIX);
        conditionalDelete(pw, rootName + OBJ_SUFFIX);
        conditionalDelete(pw, rootName + EXP_SUFFIX);
        conditionalDelete(pw, rootName + LIB_SUFFIX);

        pw.println("exit %" + LOCAL_ERROR_LEVEL_VAR + "%");
        pw.println();
        pw.close();
        bw.close();
        fw.close();
        List<String> args = new ArrayList<String>();
        args.add("cmd.exe");
        args.add("/C");
        args.add(batFileName);

        batchPB = new ProcessBuilder(args);
    }

    public void cleanUp() {
    }

}
