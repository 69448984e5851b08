/*
 * Drives a command-line compile: options are parsed, and help, version and bad options end the run
 * early. The parsed settings are then registered in the default Lookup. Sources are compiled
 * through a remote preprocessing host when one is configured, and otherwise one by one through
 * Pcc.run, each with its own cloned options and fresh Errors.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.ErrorInCompilationException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.phases.Phases;
import com.veltera.compiler.phases.PhasesFactory;
import com.veltera.compiler.remote.PPFileOutput;
import com.veltera.rts.Config;
import com.cymevel.vcobol.compiler.lookup.ConcreteItem;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.io.File;
import java.util.ResourceBundle;

public final class Main {
    
    private Main() {
    }

    /**
     * Entry point. Help and version are handled first and end the process with status 0; option
     * and settings errors end with -4, and a missing source file ends with -3.
     */
    public static void main(String[] args) {
        VCobolProduct.configure();
        OptionList ol = new OptionList(args);
        // Checked in this order, so -helpx beats -help, either beats -v, and all three work even
        // when the options hold errors.
        if(ol.getOption("-helpx") != null) {
            ol.help(true);
            System.exit(0);
        }
        else if(ol.getOption("-help") != null) {
            ol.help(false);
            System.exit(0);
        }
        else if(ol.getOption("-v") != null) {
            System.err.println(CompilerProperties.getProductDisplayName()+"_"+CompilerProperties.getFullVersionNumber());
            System.err.println(CompilerProperties.getProductCopyright());
            System.exit(0);
        }
        else if(ol.hasErrors()) {
            System.err.println(
                    Errors.getErrorDescription(ol.getErrorNum()) + ol.getErrors());
            System.exit(-4);
        }

        // "out" becomes "out/" on Unix; an absent -od= leaves it null.
        String outDir = ol.getOption("-od=");
        if(outDir != null && !outDir.endsWith(File.separator)) {
            outDir += File.separator;
        }

        // Registered under the CompilerSettings class so later compiler code can fetch the
        // settings from the shared Lookup.
        Lookup lookup = Lookup.getDefault();
        try {
            CompilerSettings cs = new CompilerSettings(ol);
            lookup.addItem(ConcreteItem.create(CompilerSettings.class, cs));
        } catch(CompilerSettingsException cse) {
            System.err.println(cse.getMessage());
            System.exit(-4);
        }


        // A null first entry means no source file was named.
        args = ol.getArgs();
        if(args[0] != null) {
            // With one file or -es, the first failure exits at once; with three files and no -es,
            // a failure in the first still lets the other two compile.
            final boolean stopIfErrorsOccur = args.length == 1 || ol.getOption("-es") != null;
            final Phases phases = PhasesFactory.create(ol);
            // The local loop runs only when no remote host is configured.
            if (!executeRemoteCompilation(args, ol, outDir, phases, stopIfErrorsOccur)) {
                int status = 0;
                for (int i = 0; i < args.length; i++) {
                    try {
                        // A cloned option list and new Errors per file keep one file's run from
                        // affecting the next.
                        Pcc.run(args[i], outDir, (OptionList) ol.clone(),
                                phases, new Errors(), null, true);
                    } catch (ErrorInCompilationException ex) {
                        if (stopIfErrorsOccur) {
                            System.exit(ex.exitStatus);
                        }
                        if (status == 0) {
                            status = ex.exitStatus;
                        }
                    }
                }
                // The run ends with the status of the first file that failed.
                if (status != 0) {
                    System.exit(status);
                }
            }
        }
        else {
            ResourceBundle rb = ResourceBundle.getBundle("com.cymevel.vcobol.compiler.resources");
            System.err.println(rb.getString("message.usage"));
            System.err.println(rb.getString("message.nosourcefilespecified"));
            System.exit(-3);
        }
    }

    /**
     * With no Config host it returns false; otherwise Pcc preprocesses every source remotely, and
     * each translated file is then compiled locally with the same stop-or-continue rule as main.
     */
    private static boolean executeRemoteCompilation(final String[] sourceFiles,
                                                    final OptionList ol,
                                                    String outDir,
                                                    final Phases phases,
                                                    final boolean stopIfErrorsOccur) {
        final String remoteHost = Config.getProperty("vcobol.remotecompiler.host", null);
        final String preprocNames = Config.getProperty("vcobol.remotecompiler.preprocnames", null);
        final String translatedFolder = Config.getProperty("vcobol.remotecompiler.translateddir", (String) null);
        if (remoteHost != null) {
            final PPFileOutput[] ppfo = Pcc.executeRemoteCompilation(remoteHost, preprocNames, translatedFolder, sourceFiles, ol);
            if (ppfo != null) {
                // Only this path defaults the output directory to the current one.
                if (outDir == null) {
                    outDir = "." + File.separator;
                }
                int status = 0;
                for (int i = 0; i < ppfo.length; i++) {
                    // The translated file's name is placed in the source's directory ("." if it
                    // has none) or in the configured translated folder: source "src/p1" and
                    // translated "work/p1x" give "src/p1x".
                    final String sourceFilePath = new File(ppfo[i].getSourceFileName()).getParent();
                    String dir = sourceFilePath == null ? "." : sourceFilePath;
                    dir = translatedFolder != null ? translatedFolder : dir;
                    final String filename = new File(ppfo[i].getTranslatedFile().getPath()).getName();
                    try {
                        Pcc.run(dir + File.separator + filename, outDir,
                                (OptionList) ol.clone(), phases, new Errors(),
                                null, true);
                    } catch (ErrorInCompilationException ex) {
                        if (stopIfErrorsOccur) {
                            System.exit(ex.exitStatus);
                        }
                        if (status == 0) {
                            status = ex.exitStatus;
                        }
                    }
                }
                if (status != 0) {
                    System.exit(status);
                }
            }
            // True whenever a host is set, even if the remote step returns null and nothing
            // compiles.
            return true;
        }
        return false;
    }

}
