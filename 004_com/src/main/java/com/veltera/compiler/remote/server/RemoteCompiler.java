/*
 * Receives client files over a remote session, writes them into a per-session folder tree, runs
 * them through a chain of configured preprocessors and then, when a compiler runnable was
 * supplied, through the compiler. Translated sources, listings, error files, Java and class files
 * are returned in the client's OutputData. The constructor reads every setting from one XML
 * element and builds the working folder; a static instance and a static session-to-callback table
 * are shared with the RPC handlers. compile is the entry point: it generates sources, builds the
 * option list, picks preprocessors, then loops over input files, with each stage's output feeding
 * the next.
 */
package com.veltera.compiler.remote.server;

import com.veltera.compiler.ErrorInCompilationException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.FileFinder;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.remote.FileData;
import com.veltera.compiler.remote.InputData;
import com.veltera.compiler.remote.OutputData;
import com.veltera.compiler.remote.PPFileOutput;
import com.veltera.compiler.remote.PccRunnable;
import com.veltera.compiler.remote.RemoteErrors;
import com.veltera.compiler.remote.RemoteFile;
import com.veltera.compiler.remote.XmlParseException;
import com.veltera.rpc.dualrpc.server.IServerCallbackHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Server side remote compiler: runs the configured preprocessors and the
 * compiler on the files sent by a client.
 */
public class RemoteCompiler {
	/**
	 * Preprocessors in the order of their preProcessor child elements; both "ALL" and an empty
	 * selection use this order.
	 */
	private ArrayList preProcessors = new ArrayList();
	/**
	 * Kept when the portNumber attribute is missing or not an integer; the value also becomes part
	 * of the working folder name.
	 */
	private int portNumber = 11999;
	private String hostName;
	private String outputFolder;
	private String deploymentFolder;
	/**
	 * Working folder actually used: the configured or temp folder plus a per-port subfolder, set
	 * by the constructor.
	 */
	private File outputFolderFile;
	private boolean cleanOutputFolderWhenExit = true;
	/**
	 * Compiler runnable; when null, compile runs only the preprocessors.
	 */
	private PccRunnable ipcc;

	private static RemoteCompiler instance;

	/**
	 * Maps a session id to the handler told when that session's connection breaks; it is static,
	 * so every handler instance shares it.
	 */
	private static Hashtable serverCallbackHandlers = new Hashtable();

	public RemoteCompiler(Element compilerDef) throws XmlParseException {
		this(compilerDef, null);
	}

	public RemoteCompiler(Element compilerDef, PccRunnable ipcc)
			throws XmlParseException {
		this(compilerDef, ipcc, true);
	}

	/**
	 * An outputFolder or deploymentFolder that is missing or not a directory aborts construction
	 * with XmlParseException, after the fields read before it have already been set.
	 */
	public RemoteCompiler(Element compilerDef, PccRunnable ipcc, boolean velteRa)
			throws XmlParseException {
		this.ipcc = ipcc;
		//Read the host name if defined
		String hn = compilerDef.getAttribute("hostName");
		if (hn != null && hn.length() > 0) {
			hostName = hn;
		}

		// Parse failures are ignored so the default port stays.
		try {
			portNumber = Integer.parseInt(compilerDef.getAttribute("portNumber"));
		} catch (Exception ex) {
		}

		try {
			// Boolean.valueOf yields true only for "true" in any letter case; any other text gives
			// false.
			cleanOutputFolderWhenExit = Boolean.valueOf(compilerDef
					.getAttribute("cleanOutputFolderWhenExit"));
		} catch (Exception ex) {
		}

		//Read the output folder if defined
		outputFolder = compilerDef.getAttribute("outputFolder");
		if (outputFolder != null && outputFolder.length() > 0) {
			outputFolderFile = new File(outputFolder);
			if (!outputFolderFile.exists()) {
				throw new XmlParseException("Invalid output folder: '"
						+ outputFolder + "'");
			} else if (!outputFolderFile.isDirectory()) {
				throw new XmlParseException("Invalid output folder: '"
						+ outputFolder + "'");
			}
		} else {
			outputFolderFile = new File(System.getProperty("java.io.tmpdir"));
		}

		if (velteRa) {
			// The port is part of the folder name so servers on different ports keep separate
			// files, e.g. temp folder /tmp and port 11999 give /tmp/veltera-remote-compiler-11999.
			outputFolderFile = new File(outputFolderFile.getAbsolutePath()
					+ "/veltera-remote-compiler-" + portNumber);
		} else {
			outputFolderFile = new File(outputFolderFile.getAbsolutePath()
					+ "/vcobol-remote-compiler-" + portNumber);
		}

		// mkdir creates only the last level; its parent was either checked above or is the temp
		// folder.
		if (!outputFolderFile.exists()) {
			outputFolderFile.mkdir();
		}

		//Read the deployment folder if defined
		String d = compilerDef.getAttribute("deploymentFolder");
		if (d != null && d.length() > 0) {
			deploymentFolder = d;
			File f = new File(deploymentFolder);
			if (!f.exists()) {
				throw new XmlParseException("Invalid deployment folder: '"
						+ deploymentFolder + "'");
			} else if (!f.isDirectory()) {
				throw new XmlParseException("Invalid deployment folder: '"
						+ deploymentFolder + "'");
			}
		}

		//Load preprocessors for this compiler
		NodeList compilers = compilerDef.getChildNodes();
		// Only element children named preProcessor are used; text and comment nodes are skipped.
		for (int i = 0; i < compilers.getLength(); i++) {
			Node n = compilers.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& n.getNodeName().equals("preProcessor")) {
				preProcessors.add(new PreProcessor((Element) n));
			}
		}
	}

	/**
	 * The first handler registered for a session is kept; later registrations for the same id are
	 * ignored until it is removed.
	 */
	public static void addServerCallbackHandler(int sessionId,
			IServerCallbackHandler scbh) {
		Integer i = new Integer(sessionId);
		if (!serverCallbackHandlers.containsKey(i)) {
			serverCallbackHandlers.put(i, scbh);
		}
	}

	/**
	 * Removes by session id alone; the handler argument is not compared.
	 */
	public static void removeServerCallbackHandler(int sessionId,
			IServerCallbackHandler scbh) {
		serverCallbackHandlers.remove(new Integer(sessionId));
	}

	/**
	 * Does nothing when no handler is registered for the session.
	 */
	public static void dispatchBrokenConnection(int sessionId) {
		IServerCallbackHandler scbh = (IServerCallbackHandler) serverCallbackHandlers
				.get(new Integer(sessionId));
		if (scbh != null)
			scbh.brokenConnection();
	}

	/**
	 * Sets the {@link RemoteCompiler} instance currently in use.
	 * 
	 * @param i
	 */
	public static void setInstance(RemoteCompiler i) {
		instance = i;
	}

	/**
	 * Returns the {@link RemoteCompiler} instance currently in use.
	 * 
	 * @return an instance of RemoteCompiler.
	 */
	public static RemoteCompiler getInstance() {
		return instance;
	}

	public boolean getCleanOutputFolderWhenExit() {
		return cleanOutputFolderWhenExit;
	}

	/**
	 * Returns the folder in which every compiled file is deployed.
	 */
	public String getDeploymentFolder() {
		return deploymentFolder;
	}

	/**
	 * Returns the folder where intermediary files will be available.
	 */
	public String getOutputFolder() {
		return outputFolder;
	}

	/**
	 * Returns the preprocessors defined on this compiler.
	 */
	public PreProcessor[] getPreProcessors() {
		PreProcessor[] result = new PreProcessor[preProcessors.size()];
		preProcessors.toArray(result);
		return result;
	}

	/**
	 * Gets the port number on which the remote compiler is listening.
	 */
	public int getPortNumber() {
		return portNumber;
	}

	/**
	 * Gets the host name of the remote compiler.
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * Finds a preprocessor given its name.
	 * 
	 * @param name
	 */
	public PreProcessor getPreProcessor(String name) {
		PreProcessor result = null;
		// Returns the first match by exact, case-sensitive name, or null when none matches.
		for (int i = 0; i < preProcessors.size() && result == null; i++) {
			PreProcessor p = (PreProcessor) preProcessors.get(i);
			if (p.getName().equals(name)) {
				result = p;
			}
		}
		return result;
	}

	/**
	 * Deletes a file or, recursively, a directory.
	 */
	static void deleteFile(File f) {
		// Children are deleted first because File.delete does not remove a non-empty directory.
		if (f.isDirectory()) {
			File[] list = f.listFiles();
			for (int i = 0; i < list.length; i++) {
				deleteFile(list[i]);
			}
		}
		f.delete();
	}

	/**
	 * Deletes the output folder if it has to be cleaned.
	 */
	public void deleteOutputFolder() {
		// Nothing is deleted when cleanOutputFolderWhenExit is false; otherwise the whole per-port
		// folder goes, including every session's subfolder.
		if (outputFolderFile != null && cleanOutputFolderWhenExit) {
			deleteFile(outputFolderFile);
		}
	}

	/**
	 * Generates a file in the remote compiler given its content.
	 * 
	 * @param file
	 * @param outputFolder
	 * @throws IOException
	 */
	static File genFile(RemoteFile file, File outputFolder) throws IOException {
		// The client path is rebuilt under outputFolder, e.g. "cpy/A.cpy" under /w/src becomes
		// /w/src/cpy/A.cpy.
		File path = new File(file.getPath());
		//FILE SYSTEM FILE.SEPARATORCHAR DEPENDENT
		String newDirPath = outputFolder.getAbsolutePath();
		if (path.getParentFile() != null) {
			newDirPath += "/" + path.getParentFile().getPath();
		}
		File newDir = new File(newDirPath);
		File newFile = new File(newDir.getAbsolutePath() + "/" + path.getName());
		// The canonical form resolves ".." and links; a target whose canonical path does not start
		// with the base folder plus a separator is rejected with IOException before any folder is
		// made or byte written.
		String basePath = outputFolder.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!newFile.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file path: '" + file.getPath()
					+ "'");
		}
		newDir.mkdirs();
		FileOutputStream fos = new FileOutputStream(newFile);
		fos.write(file.getContent());
		fos.close();
		return newFile;
	}

	/**
	 * Creates a {@link RemoteFile} given a local file
	 * 
	 * @param filename
	 * @throws IOException
	 */
	static RemoteFile createRemoteFile(String filename, String path)
			throws IOException {
		File file = new File(filename);
		// Returns null rather than throwing when the local file does not exist; path is the name
		// reported to the client, not the local name.
		if (file.exists()) {
			RemoteFile rf = new RemoteFile();
			rf.setPath(path);
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			in.close();
			rf.setContent(bytes);
			return rf;
		}
		return null;
	}

	/**
	 * The main compile method.
	 * 
	 * @param input
	 * @param output
	 * @throws IOException
	 * @throws ErrorInCompilationException
	 */
	public void compile(InputData input, OutputData output, int sessionId)
			throws IOException, ErrorInCompilationException {
		// Each session gets its own folder named by its numeric id, with src, lst, err, trs and
		// cls subfolders that later calls of the same session reuse.
		File outDir = new File(outputFolderFile.getAbsolutePath() + "/"
				+ sessionId);
		if (!outDir.exists()) {
			outDir.mkdir();
		}

		//Generate the source files
		File srcDir = new File(outDir.getAbsolutePath() + "/" + "src");
		if (!srcDir.exists()) {
			srcDir.mkdir();
		}
		RemoteFile[] copyBooks = input.getCopyBooks();
		String[] copyBookFilenames = new String[copyBooks.length];
		// A copybook whose path genFile rejects leaves a null entry, which the file finder skips.
		for (int i = 0; i < copyBooks.length; i++) {
			try {
				copyBookFilenames[i] = genFile(copyBooks[i], srcDir)
						.getAbsolutePath();
			} catch (IOException ex) {
			}
		}

		RemoteFile[] inputFiles = input.getInputFiles();
		String[] inputFileNames = new String[inputFiles.length];
		// A rejected input file leaves a null name at its index in inputFileNames.
		for (int i = 0; i < inputFiles.length; i++) {
			try {
				inputFileNames[i] = genFile(inputFiles[i], srcDir)
						.getAbsolutePath();
			} catch (IOException ex) {
			}
		}

		File lstDir = new File(outDir.getAbsolutePath() + "/" + "lst");
		if (!lstDir.exists()) {
			lstDir.mkdir();
		}
		File errDir = new File(outDir.getAbsolutePath() + "/" + "err");
		if (!errDir.exists()) {
			errDir.mkdir();
		}

		File trsDir = new File(outDir.getAbsolutePath() + "/" + "trs");
		if (!trsDir.exists()) {
			trsDir.mkdir();
		}
		File clsDir = new File(outDir.getAbsolutePath() + "/" + "cls");
		if (!clsDir.exists()) {
			clsDir.mkdir();
		}

		com.veltera.compiler.OptionList optionList = null;
		Hashtable compileOptions = null;
		// Client options are used only when compilation is requested and at least one option is
		// given; otherwise an empty OptionList is built and the server folder options are not
		// added either.
		if (input.getCompile()
				&& (compileOptions = input.getCompileOptions()) != null
				&& compileOptions.size() > 0) {
			ArrayList argList = new ArrayList();
			int i = 0;
			Iterator it = compileOptions.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next().toString();
				// source path, output dir and -ze are always set by the server
				if (!key.equals("-sp=") && !key.equals("-od=")
						&& !key.equals("-ze")) {
					// Listing and error options are reduced to their bare flags, so any output
					// folder the client names for them is dropped.
					if (key.equals("-lf") || key.equals("-lo=")) {
						argList.add("-lf");
					} else if (key.equals("-ef") || key.equals("-eo=")) {
						argList.add("-ef");
					} else {
						// Other options are the key followed by its value, e.g. key "-v=" with
						// value "2" gives "-v=2".
						argList.add(key + compileOptions.get(key));
					}
				}
				i++;
			}
			// Source path and class output always point at this session's src and cls folders.
			argList.add("-sp=" + srcDir.getAbsolutePath());
			argList.add("-od=" + clsDir.getAbsolutePath() + File.separator);
			String[] options = new String[argList.size()];
			argList.toArray(options);
			optionList = new com.veltera.compiler.OptionList(options);
		} else {
			optionList = new com.veltera.compiler.OptionList(new String[0]);
		}

		//Get the preprocessors to use
		PreProcessor[] pps;
		String[] ppNames = input.getPreProcessorsNames();
		// An empty name list selects every configured preprocessor.
		if (ppNames.length > 0) {
			pps = new PreProcessor[ppNames.length];
			for (int i = 0; i < pps.length; i++) {
				// "ALL" or "NONE" anywhere in the list replaces any names resolved before it and
				// ends the scan; "NONE" also forces compilation on.
				if (ppNames[i].equalsIgnoreCase("ALL")) {
					pps = new PreProcessor[preProcessors.size()];
					preProcessors.toArray(pps);
					break;
				} else if (ppNames[i].equalsIgnoreCase("NONE")) {
					pps = new PreProcessor[0];
					input.setCompile(true);
					break;
				} else {
					pps[i] = getPreProcessor(ppNames[i]);
					// An unknown name aborts the whole request with exit code -1 before any file
					// is processed and before stdout or file outputs are set.
					if (pps[i] == null) {
						output.setStdErr("PreProcessor not found: '"
								+ ppNames[i] + "'");
						output.setExitCode(-1);
						return;
					}
				}
			}
		} else {
			pps = new PreProcessor[preProcessors.size()];
			preProcessors.toArray(pps);
		}

		StringBuffer out = new StringBuffer();
		StringBuffer err = new StringBuffer();
		ArrayList compileUnits = new ArrayList();

		// Resolves a copy file name by comparing it with each copybook path relative to srcDir,
		// e.g. srcDir /w/src and copybook /w/src/cpy/A.cpy match "cpy/A.cpy"; returns null when
		// nothing matches.
		FileFinder fileFinder = new FileFinder() {
			public File findFile(String name) {
				// recherche dans les fichiers src
				for (int i = 0; i < copyBookFilenames.length; i++) {
					// enleve le nom du repertoire de base
					if (copyBookFilenames[i] != null
							&& copyBookFilenames[i].substring(
									srcDir.getAbsolutePath().length() + 1)
									.equals(name))
						return new File(copyBookFilenames[i]);
				}
				return null;
			}
		};

		//Iterate over the input streams
		for (int i = 0; i < inputFileNames.length; i++) {
			String inputFileName = inputFiles[i].getPath();
			File inputFileDir = srcDir;
			PPFileOutput cu = new PPFileOutput(inputFiles[i].getPath());
			compileUnits.add(cu);
			String translatedFileName = null;
			// Preprocessors run as a chain: each one's output file in trsDir becomes the next
			// one's input, so only the first reads from srcDir.
			for (int j = 0; j < pps.length; j++) {
				FileData fd = new FileData();
				fd.setInputFile(inputFileName);
				boolean isLast = j == pps.length - 1;
				// Listing and error files are requested only from the last preprocessor, and only
				// if the client asked for them.
				fd.setListing(input.getListing() && isLast);
				fd.setError(input.getError() && isLast);
				pps[j].compile(fd, inputFileDir, lstDir, errDir, trsDir,
						sessionId);
				out.append(fd.getStdOut());
				err.append(fd.getStdErr());

				//If error, end compilation for this input file
				int exitCode = fd.getExitCode();
				// A nonzero exit code stops the chain for this file only; the outer loop moves on
				// to the next input file and the code stays on output.
				if (exitCode != 0) {
					output.setExitCode(exitCode);
					break;
				} else {
					//Save the preprocessor output if needed
					if (isLast) { //Save only the output of the last preprocess
						// The last stage's files are returned with paths relative to their folder,
						// e.g. /w/trs/A.cbl is reported as "A.cbl".
						translatedFileName = new File(fd.getOutputFile())
								.getAbsolutePath();
						cu.setTranslatedFile(createRemoteFile(fd
								.getOutputFile(), fd.getOutputFile().substring(
								trsDir.getAbsolutePath().length() + 1)));
						if (input.getListing() && fd.getListingFile() != null) {
							cu.setListingFile(createRemoteFile(fd
									.getListingFile(), fd.getListingFile()
									.substring(
											lstDir.getAbsolutePath().length()
													+ 1)));
						}
						if (input.getError() && fd.getErrorFile() != null) {
							cu.setErrorFile(createRemoteFile(fd.getErrorFile(),
									fd.getErrorFile().substring(
											errDir.getAbsolutePath().length() + 1)));
						}
					} else {
						// The next stage's input name is made relative to trsDir, which becomes
						// its base folder.
						inputFileName = fd.getOutputFile().substring(
								trsDir.getAbsolutePath().length() + 1);
						inputFileDir = trsDir;
					}
				}
			}
			// When no preprocessor ran or the chain stopped early, the client's own file is
			// returned as the translated file and the generated copy in src is what gets compiled.
			if (translatedFileName == null) {
				cu.setTranslatedFile(inputFiles[i]);
				translatedFileName = inputFileNames[i];
			}

			//If the input has to be compiled and the IPCC is installed run the compiler.
			if (input.getCompile() && ipcc != null) {
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				PrintStream stdOut = new PrintStream(bOut);
				ByteArrayOutputStream bErr = new ByteArrayOutputStream();
				PrintStream stdErr = new PrintStream(bErr);
				Errors errs;
				Pcc pcc = null;
				// The compiler writes to the process-wide System.out and System.err, so they are
				// redirected into buffers for this run and restored afterwards; concurrent
				// compiles are serialized around this redirection.
				synchronized (RemoteCompiler.class) {
					PrintStream systemOut = System.out;
					PrintStream systemErr = System.err;
					System.setOut(stdOut);
					System.setErr(stdErr);
					try {
						errs = new RemoteErrors(input.getShowMessagesOnSysErr());
						try {
							pcc = ipcc.run(translatedFileName, clsDir.getAbsolutePath()
									+ File.separator, optionList, (String) null, errs,
									(Reader) null, true, fileFinder);
						} catch (ErrorInCompilationException ecex) {
							// A compilation error still carries the Pcc, so class name, errors and
							// copy file names are collected below.
							pcc = ecex.pcc;
						} catch (Exception ex) {
							// Any other failure sets exit code -1 and leaves pcc null, so no files
							// are collected for this input.
							ex.printStackTrace();
							output.setExitCode(-1);
						}
					} finally {
						System.setOut(systemOut);
						System.setErr(systemErr);
					}
				}
				// Captured compiler output is appended after the preprocessors' output for this
				// file.
				out.append(bOut.toString());
				err.append(bErr.toString());
				stdOut.close();
				stdErr.close();

				if (pcc != null && pcc.getClassName() != null) {
					//save the java file if needed. 
					File javaFile = new File(clsDir.getAbsolutePath() + "/"
							+ pcc.getClassName() + ".java");
					// The generated Java file is read into the result, optionally deployed, then
					// deleted so a later compile in the same session does not pick it up.
					if (javaFile.exists()) {
						String absPath = javaFile.getAbsolutePath();
						String relPath = absPath.substring(clsDir
								.getAbsolutePath().length() + 1);
						cu.setJavaFile(createRemoteFile(absPath, relPath));
						if (deploymentFolder != null) {
							copyToDeploymentFolder(javaFile, relPath);
						}
						javaFile.delete();
					}

					//Save the class files
					final Pcc fpcc = pcc;
					// Matches every class file whose name starts with the class name, e.g.
					// Foo.class and Foo$1.class for class Foo.
					File[] classes = clsDir.listFiles(new FilenameFilter() {
						public boolean accept(File dir, String name) {
							return name.endsWith(".class")
									&& name.startsWith(fpcc.getClassName());
						}
					});
					RemoteFile[] clsFiles = new RemoteFile[classes.length];
					for (int c = 0; c < classes.length; c++) {
						String absPath = classes[c].getAbsolutePath();
						String relPath = absPath.substring(clsDir
								.getAbsolutePath().length() + 1);
						clsFiles[c] = createRemoteFile(absPath, relPath);
						if (deploymentFolder != null) {
							copyToDeploymentFolder(classes[c], relPath);
						}
						// Deleted after reading so the next compile's filter in this shared cls
						// folder does not see them.
						classes[c].delete();
					}
					cu.setClassFiles(clsFiles);
					cu.setErrors(errs);
					cu.setCopyFileNames(pcc.getCopyFilesNames());
					cu.setFullClassName(pcc.getFullClassName());

					//save the .list and .err file only if present
					String basefilename = translatedFileName;
					// Compiler listing and error files sit beside the compiled file with its
					// extension replaced, e.g. /w/trs/A.cbl gives /w/trs/A.list and /w/trs/A.err;
					// a name without a dot just gets the suffix appended.
					int idx = basefilename.lastIndexOf('.');
					if (idx >= 0) {
						basefilename = basefilename.substring(0, idx);
					}
					File velteraListFile = new File(basefilename + ".list");
					if (velteraListFile.exists()) {
						String filePath = velteraListFile.getAbsolutePath();
						cu
								.setVelteraListingFile(createRemoteFile(
										filePath, filePath.substring(trsDir
												.getAbsolutePath().length() + 1)));
						velteraListFile.delete();
					}
					File velteraErrFile = new File(basefilename + ".err");
					if (velteraErrFile.exists()) {
						String filePath = velteraErrFile.getAbsolutePath();
						cu.setVelteraErrorFile(createRemoteFile(filePath,
								filePath.substring(trsDir.getAbsolutePath()
										.length() + 1)));
						velteraErrFile.delete();
					}
				}
			}
		}

		// Results are set once after every input file, in input order; an exit code set earlier
		// for one file is not reset by later files.
		PPFileOutput[] ppfo = new PPFileOutput[compileUnits.size()];
		compileUnits.toArray(ppfo);
		output.setPreProcessorFilesOutput(ppfo);
		output.setStdErr(err.toString());
		output.setStdOut(out.toString());
	}

	/**
	 * Copies a file to the deployment folder.
	 * 
	 * @param src
	 * @param path
	 * @throws IOException
	 */
	private void copyToDeploymentFolder(File src, String path)
			throws IOException {
		String filepath = deploymentFolder;
		//FILE SYSTEM FILE.SEPARATORCHAR DEPENDENT
		int idx = path.lastIndexOf(File.separator);
		if (idx >= 0) {
			path = path.substring(0, idx);
			if (path != null && path.length() > 0) {
				filepath += File.separator + path;
			}
		}
		// mkdirs creates any missing intermediate folders and returns false without error when
		// they already exist.
		new File(filepath).mkdirs();
		filepath += File.separator + src.getName();
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(filepath);
		byte b[] = new byte[in.available()];
		in.read(b);
		out.write(b);
		in.close();
		out.close();
	}

}
