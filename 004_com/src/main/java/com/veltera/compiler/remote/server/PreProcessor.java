/*
 * Describes one external preprocessor configured from XML and runs it on a single input file. The
 * constructor checks the executable and reads file extensions plus an optional environment and
 * option list. compile builds the command line from options and placeholders, and derives output,
 * listing and error paths under the given directories. It then runs the process in a working
 * directory under parentDir, drains stdout and stderr on two threads, and stores the results in
 * the FileData. A callback registered for the session kills the process if the connection breaks,
 * and it is removed once the wait ends.
 */
package com.veltera.compiler.remote.server;

import com.veltera.compiler.remote.FileData;
import com.veltera.compiler.remote.XmlParseException;
import com.veltera.rpc.dualrpc.server.IServerCallbackHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PreProcessor {

	private String                name     = "";
	private File                  executable; 
	private Environment           environment;
	private OptionList            optionList;
	private String                outExt   = "cbl";
	private String                listExt    = "list";
	private String                errExt     = "err";
	
	PreProcessor(Element n) throws XmlParseException {
		name = n.getAttribute("name");
		String s = n.getAttribute("executable");
		if (s != null && s.length() > 0) {
			executable = new File(s);
			// A missing path or a directory is rejected while the configuration is read, not later
			// when compile runs.
			if (!executable.exists() || executable.isDirectory()) {
				throw new XmlParseException("Invalid executable name: '" + s + "'");				
			}
		} else {
			throw new XmlParseException("Invalid executable name: '" + s + "'");
		}
		s = n.getAttribute("outputFileExt");
		if (s != null && s.length() > 0) {
			outExt = s;
		}
		s = n.getAttribute("errorFileExt");
		if (s != null && s.length() > 0) {
			errExt = s;
		}
		s = n.getAttribute("listFileExt");
		if (s != null && s.length() > 0) {
			listExt = s;
		}
		// If several environment or optionList elements appear, the last of each kind is kept.
		NodeList nl = n.getChildNodes();
		for (int i=0;i<nl.getLength();i++) {
			Node no = nl.item(i);
			if (no.getNodeType() == Node.ELEMENT_NODE && no.getNodeName().equals("environment")) { 
				environment = new Environment((Element)no);
			} else if (no.getNodeType() == Node.ELEMENT_NODE && no.getNodeName().equals("optionList")) {
				optionList = new OptionList((Element)no);				
			}
		}
	}

	public String getOutputFileExtension() {
		return outExt;
	}
	public String getListingFileExtension() {
		return listExt;
	}
	public String getErrorFileExtension() {
		return errExt;
	}
	
	public String getName() {
		return name;
	}

	public File getExecutable() {
		return executable;
	}
	
	public Environment getEnvironment() {
		return environment;
	}

	public OptionList getOptionList() {
		return optionList;
	}
	
	public void compile(final FileData fileData, File parentDir, File lstDir, File errDir, File trsDir, int sessionId) throws IOException {
		final String inputFile = fileData.getInputFile();
		final StringWriter stdOutStr = new StringWriter();
		final StringWriter stdErrStr = new StringWriter();
		final PrintWriter stdOut = new PrintWriter(stdOutStr);
		final PrintWriter stdErr = new PrintWriter(stdErrStr);
		Process process;
		int exitCode = -1;
	    final File inFile = new File(inputFile);
	    List runArgs = new ArrayList();
	    runArgs.add(executable.getPath());
	    // Without an optionList the executable runs with no arguments.
	    Option[] opts = optionList != null ? optionList.getOptions() : new Option[0];
    	for (int o=0; o<opts.length; o++) {
    		// An option with no condition is always used, and a "listing" or "error" option only
    		// when the file data asks for that output. Any other condition value drops the option.
    		// The value is then split on whitespace into separate arguments.
    		if (opts[o].getIf() == null ||
    			(opts[o].getIf().equals("listing") && fileData.getListing()) ||
    			(opts[o].getIf().equals("error") && fileData.getError())) {
    			StringTokenizer st = new StringTokenizer(String.valueOf(opts[o].getValue()));
    			while (st.hasMoreTokens()) {
    				runArgs.add(st.nextToken());
    			}
    		}
		}
    	// Only the last dot is cut and directories stay, so "src/a.b.cob" becomes "src/a.b", and
    	// the output becomes "<trsDir>/src/a.b.cbl" with the default extension.
    	String baseFilename = inFile.getPath();
    	int idx = baseFilename.lastIndexOf('.');
    	if (idx >= 0) {
    		baseFilename = baseFilename.substring(0,idx);
    	}
		String outputFile = trsDir.getAbsolutePath() + "/" + baseFilename + "." + outExt;
		String listingFile = lstDir.getAbsolutePath() + "/" + baseFilename + "." + listExt;
		String errorFile = errDir.getAbsolutePath() + "/" + baseFilename + errExt;
		// Each path is made canonical and must stay inside its directory, so a base name whose
		// ".." climbs out throws IOException before anything is created or run.
		checkInside(trsDir, outputFile);
		checkInside(lstDir, listingFile);
		checkInside(errDir, errorFile);
    	{
    		// Parent directories are created so the tool can write into subdirectories that follow
    		// the input's relative path.
    		final File f = new File(outputFile);
    		if (f.getParentFile() != null) {
    			f.getParentFile().mkdirs();
    		}
    	}
		{
			final File f = new File(errorFile);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
		}
		{
			final File f = new File(listingFile);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
		}
	    String[] cmdArray = new String[runArgs.size()];
	    for (int a=0; a<cmdArray.length; a++) {
	    	StringBuffer arg = new StringBuffer((String)runArgs.get(a));
	    	// The input becomes a bare file name because the process runs in that file's
	    	// directory; the other placeholders get absolute paths.
	    	replace(arg,"${inputfile}",new File(inputFile).getName());
	    	replace(arg,"${listfile}",listingFile);
	    	replace(arg,"${errorfile}",errorFile);
	    	replace(arg,"${outputfile}",outputFile);
	    	cmdArray[a] = arg.toString();
	    }
	    // A null envp makes Runtime.exec inherit this process's environment.
	    String[] envp = null;
		if (environment != null) {
			envp = environment.toStringArray();
		}
		// For example, parentDir "/work" and input "src/a.cob" give the working directory
		// "/work/src".
		String wrkDir = parentDir.getAbsolutePath();
		if (inFile.getParent() != null) {
			wrkDir = wrkDir + "/" + inFile.getParent();
		}
		checkInside(parentDir, wrkDir);
		process = Runtime.getRuntime().exec(cmdArray,envp,new File(wrkDir));
		// Both streams are drained at the same time, so the child cannot stall on a full pipe
		// while waitFor is pending.
		Thread outThread = new Thread() {
			public void run() {
				BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
				try {
					String s = r.readLine();
					while (s != null) {
						stdOut.println(s);
						s = r.readLine();
					}
				} catch  (IOException ie) {
					// Do nothing
				} finally {
					try {
						r.close();
					} catch (IOException ie) {
						// Do nothing
					}
				}
			}
		};
		outThread.start();
		Thread errThread = new Thread() {
			public void run() {
				BufferedReader r = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				try {
					String s = r.readLine();
					while (s != null) {
						stdErr.println(s);
						s = r.readLine();
					}
				} catch  (IOException ie) {
					// Do nothing
				} finally {
					try {
						r.close();
					} catch (IOException ie) {
						// Do nothing
					}
				}
			}
		};
		errThread.start();
	  	// The handler kills the process if the session's connection drops while the process is
	  	// running.
	  	IServerCallbackHandler scbh = new IServerCallbackHandler() {
			public void brokenConnection() {
				process.destroy();
			}
	  	};
	  	RemoteCompiler.addServerCallbackHandler(sessionId,scbh);
		try {
			// On interruption exitCode may stay -1, and the captured output may still be incomplete.
			exitCode = process.waitFor();
			outThread.join();
			errThread.join();
		} catch (InterruptedException ie) {
			// Do nothing
		}
		// The handler is removed after the wait even when it was interrupted.
		RemoteCompiler.removeServerCallbackHandler(sessionId,scbh);
		fileData.setStdErr(stdErrStr.toString());
		fileData.setStdOut(stdOutStr.toString());
		fileData.setExitCode(exitCode);
		// Stdout, stderr and the exit code are always stored; the output paths are stored only on
		// success.
		if (exitCode == 0) {
			fileData.setOutputFile(outputFile);
			fileData.setErrorFile(errorFile);
			fileData.setListingFile(listingFile);
		}
	}
	
	/**
	 * The separator in the prefix keeps a sibling directory out: with base "/srv/trs",
	 * "/srv/trs/x.cbl" passes but "/srv/trs2/x.cbl" throws.
	 */
	private static void checkInside(File base, String path) throws IOException {
		String b = base.getCanonicalPath();
		String p = new File(path).getCanonicalPath();
		String prefix = b.endsWith(File.separator) ? b : b + File.separator;
		if (!p.equals(b) && !p.startsWith(prefix)) {
			throw new IOException("Invalid file name: '" + path + "'");
		}
	}
	
	/**
	 * Rewrites buff in place; an empty buffer skips the loop entirely.
	 */
	private void replace(StringBuffer buff, String oldStr, String newStr) {
		int i = 0;
		int idx = 0;
		while (i < buff.length() && ((idx = buff.indexOf(oldStr,i)) >= 0) ) {
			buff.replace(idx,idx + oldStr.length(),newStr);			
			i += newStr.length();
		};
	}
	
}
