package com.veltera.compiler;

import com.veltera.compiler.bincode.BinaryCodeGeneratorFactory;
import com.veltera.compiler.phases.Phases;
import com.veltera.compiler.phases.PhasesFactory;
import com.veltera.compiler.remote.Constants;
import com.veltera.compiler.remote.OutputData;
import com.veltera.compiler.remote.PPFileOutput;
import com.veltera.compiler.remote.RemoteFile;
import com.veltera.compiler.remote.client.Client;
import com.veltera.rts.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The PCC: the compilation of one source. The root object holds the symbol table, the paragraph
 * and line tables for the debugger and the options; CobolProgram, CobolClass and CobolMethod are
 * the parts of a source and hand most requests to the root (their parent).
 */
public class Pcc implements CobolToken, ErrorsNumbers {

	public static final String TYPES_PACKAGE = "com.veltera.types";
	public static final int MAX_PARAGRAPHS = 2000;
	public static final int MAX_CONSTANTS = 2000;
	public static boolean GUI_WD2_UNSUPPORTED_LOG = false;

	private static InvokeNotifier invokeNotifier;

	/** Runtime classes the generated code uses that only the classic runtime has. */
	private static final String[] RTS_ONLY = { "AcceptException", "CallOverflowException", "CobValue",
			"Handle", "ICobolVar", "Memory", "Monitor", "StopRunException", "ThreadException", "VelteraCall",
			"VelteraClass", "VelteraModule", "Version", "WithEntryPoints", "WrapperException", "IsInitial", "IsResident" };

	public TokenManager tm;
	public Errors error;
	public Pcc parent;
	public OptionList options;
	public DataDivision data;
	public ProcedureDivision procedure;
	public EnvironmentDivision gEnvironment;
	public VariableDeclarationList fixedVars = new VariableDeclarationList();
	public BlockList allBlocks = new BlockList();
	public Vector calls = new Vector();
	public Vector entryPoints = new Vector();
	public Vector sqlCursorMethodsCode = new Vector();
	public boolean useScreen;
	public boolean inDeclaratives;
	public boolean consoleIsCrt;
	public String declInput;
	public String declOutput;
	public String declIO;
	public String declExtend;
	public String declTransaction;
	public SqlWhenever warning;
	public SqlWhenever werror;
	public SqlWhenever notFound;
	public StringBuffer finalizeCode = new StringBuffer();
	public String outDir;
	public String outName;
	public String sourceDir;
	public int progClass;

	private Phases phases;
	private String className;
	private String progName;
	private IdentificationDivision identification;
	private Pcc program;
	private MyMethod[] myMethods = new MyMethod[0];
	private VariableDeclarationList vars = new VariableDeclarationList();
	private Vector paragraphs = new Vector();
	private Vector lines = new Vector();
	private Vector blockStack = new Vector();
	private Hashtable declaratives = new Hashtable();
	private Hashtable mnemonics = new Hashtable();
	private Hashtable snFuncs = new Hashtable();
	private Hashtable specialNamesClasses = new Hashtable();
	private Hashtable sqlCursors = new Hashtable();
	private Vector sqlDatabases = new Vector();
	private Vector imports = new Vector();
	private StringBuffer beanCode = new StringBuffer();
	private VariableDeclaration snCursor, snCrtStatus, snEventObject, snEventSource, snEventStatus, snScreenControl;
	private boolean numericSignTrailingSeparate;
	private boolean hasSort;
	private boolean splitFlag;

	/**
	 * Root of a compilation.
	 *
	 * @param name the source name without extension
	 * @param srcDir the directory of the source (with a trailing separator, or empty)
	 * @param outDir the output directory (with a trailing separator, or empty)
	 * @param t the token manager on the source
	 * @param ol the options
	 * @param err the errors
	 * @param par the parent PCC, null for the root
	 */
	public Pcc(String name, String srcDir, String outDir, TokenManager t, OptionList ol, Errors err, Pcc par) {
		tm = t;
		options = ol;
		error = err;
		parent = par;
		outName = name;
		sourceDir = srcDir;
		this.outDir = outDir == null ? "" : outDir;
	}

	/**
	 * Part of a compilation: shares the token manager, errors, options and output of the parent.
	 */
	public Pcc(Pcc p) {
		parent = p;
		if (p != null) {
			tm = p.tm;
			error = p.error;
			options = p.options;
			outDir = p.outDir;
			outName = p.outName;
			sourceDir = p.sourceDir;
			phases = p.phases;
			gEnvironment = p.gEnvironment;
		}
	}

	// ------------------------------------------------------------------
	// start
	// ------------------------------------------------------------------

	/**
	 * Compiler start: the options as on the command line, then the sources.
	 * The exit status is the one of the first compilation that fails.
	 */
	public static void main(String[] args) {
		OptionList ol = new OptionList(args);
		if (ol.getOption("-helpx") != null) {
			ol.help(true);
			System.exit(0);
		} else if (ol.getOption("-help") != null) {
			ol.help(false);
			System.exit(0);
		} else if (ol.getOption("-v") != null) {
			System.err.println(Version.getRelease());
			System.err.println(getCopyrightInfo());
			System.exit(0);
		} else if (ol.hasErrors()) {
			System.err.println(Errors.getErrorDescription(ol.getErrorNum()) + ol.getErrors());
			System.exit(-4);
		}
		String outDir = ol.getOption("-od=");
		if (outDir != null && !outDir.endsWith(File.separator)) {
			outDir += File.separator;
		}
		args = ol.getArgs();
		if (args.length > 0 && args[0] != null) {
			final boolean stopIfErrorsOccur = args.length == 1 || ol.getOption("-es") != null;
			final Phases phases = PhasesFactory.create(ol);
			int status = 0;
			for (int i = 0; i < args.length && args[i] != null; i++) {
				try {
					run(args[i], outDir, (OptionList) ol.clone(), phases, new Errors(), null, true);
				} catch (ErrorInCompilationException ex) {
					if (stopIfErrorsOccur) {
						System.exit(ex.exitStatus);
					}
					if (status == 0) {
						status = ex.exitStatus;
					}
				}
			}
			System.exit(status);
		} else {
			ol.help(false);
			System.err.println("No source file specified");
			System.exit(-3);
		}
	}

	/**
	 * Compiles one source with the given phases.
	 *
	 * @return the root Pcc of the compilation
	 * @throws ErrorInCompilationException with exit status 1 (source not read), 2 (parse
	 * errors) or 3 (binary code not generated)
	 */
	public static Pcc run(String fileName, String outDir, OptionList ol, Phases phases, Errors err,
			Reader reader, boolean generateCode) throws ErrorInCompilationException {
		int lastFileSep = Math.max(fileName.lastIndexOf(File.separatorChar), fileName.lastIndexOf('/'));
		String srcDir = lastFileSep >= 0 ? fileName.substring(0, lastFileSep + 1) : "";
		String name = fileName.substring(lastFileSep + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		String dir = outDir != null ? outDir : srcDir;
		if (dir.length() > 0) {
			new File(dir).mkdirs();
		}
		PreProcessor pp = new PreProcessor(fileName, dir, ol, err);
		if (ol.getOption("-sa") != null) {
			pp.setSourceFormatAnsi();
		} else if (ol.getOption("-st") != null) {
			pp.setSourceFormatTerminal();
		} else if (ol.getOption("-sf") != null) {
			pp.setSourceFormatFree();
		}
		GUI_WD2_UNSUPPORTED_LOG = ol.getOption("-wd2") != null;
		File listing = null;
		if (ol.getOption("-lf") != null || ol.getOption("-lo=") != null) {
			listing = new File(ol.getOption("-lo=") != null ? ol.getOption("-lo=") : srcDir.length() > 0 ? srcDir : null,
					name + ".list");
		}
		try {
			if (!pp.start(reader, listing)) {
				err.printEndMessage();
				throw new ErrorInCompilationException(null, 1);
			}
			Pcc pcc = new Pcc(name, srcDir, dir, new TokenManager(pp, ol, err), ol, err, null);
			pcc.phases = phases;
			String exec = ol.getOption("-exec=");
			if (exec != null) {
				// the EXEC plug-in prepares the compile (cics: the DFHFIX copy in working storage)
				try {
					Class.forName(Pcc.class.getPackage().getName() + "." + exec.toLowerCase() + ".Exec")
							.getMethod("init", Pcc.class, TokenManager.class).invoke(null, pcc, pcc.tm);
				} catch (ClassNotFoundException | NoSuchMethodException e) {
					// a plug-in without init
				} catch (ReflectiveOperationException e) {
					throw new InternalErrorException(e);
				}
			}
			if (!pcc.start(generateCode)) {
				throw new ErrorInCompilationException(pcc, 2);
			}
			if (generateCode && phases.generateBinaryCode(pcc) != 0) {
				throw new ErrorInCompilationException(pcc, 3);
			}
			return pcc;
		} finally {
			writeErrorFile(ol, srcDir, name, err);
		}
	}

	/**
	 * -ef: the messages go to a .err file beside the source (where the remote compile server
	 * reads it, like the listing), or into the -eo= directory.
	 */
	private static void writeErrorFile(OptionList ol, String srcDir, String name, Errors err) {
		if (ol.getOption("-ef") != null || ol.getOption("-eo=") != null) {
			String eo = ol.getOption("-eo=") != null ? ol.getOption("-eo=") : srcDir.length() > 0 ? srcDir : null;
			try (PrintWriter ef = new PrintWriter(new java.io.FileWriter(new File(eo, name + ".err")))) {
				for (Enumeration e = err.getAllMessages().elements(); e.hasMoreElements();) {
					ef.println(e.nextElement());
				}
			} catch (IOException e) {
				System.err.println(e.getMessage());
			}
		}
	}

	/**
	 * Compiles one source with the phases chosen by the options and the given Java compiler.
	 */
	public static Pcc run(String fileName, String outDir, OptionList ol, String javac, Errors err,
			Reader reader, boolean generateCode, FileFinder ff) throws ErrorInCompilationException {
		if (javac != null) {
			Config.setProperty(".compiler.javac", javac);
		}
		return run(fileName, outDir, ol, PhasesFactory.create(ol), err, reader, generateCode);
	}

	/**
	 * Sends the sources and their copy files to the remote compiler at host (port
	 * .remotecompiler.port). Without preprocNames the server compiles them and the class files
	 * come back into the output directory; otherwise it runs the named preprocessors and the
	 * translated files are written to translatedDir (or beside the sources) and returned, to be
	 * compiled here. Returns null if the remote compilation could not be done.
	 */
	public static PPFileOutput[] executeRemoteCompilation(String host, String preprocNames, String translatedDir,
			String[] files, OptionList ol) {
		Client client = new Client(host, Config.getProperty(".remotecompiler.port", 11999));
		client.setPreprocessorNames(preprocNames != null ? preprocNames.trim().split("[,\\s]+")
				: new String[] { Constants.DO_NOT_USE_PREPROCESSORS });
		client.setCompileOnServer(preprocNames == null);
		client.setSourceFiles(files);
		client.setOptionList(ol);
		client.setCreateListingFile(ol.getOption("-lf") != null);
		client.setCreateErrorFile(ol.getOption("-ef") != null);
		client.setShowMessagesOnSysErr(true);
		OutputData out;
		try {
			client.connect();
			try {
				client.compile();
			} finally {
				if (client.isConnected()) {
					client.disconnect();
				}
			}
			out = client.getOutput();
		} catch (Exception ex) {
			System.err.println("Remote compiler not available: " + host + ": " + ex);
			return null;
		}
		if (out.getStdOut() != null) {
			System.out.print(out.getStdOut());
		}
		if (out.getStdErr() != null) {
			System.err.print(out.getStdErr());
		}
		PPFileOutput[] ppfo = out.getPreProcessorFilesOutput();
		if (ppfo == null) {
			return null;
		}
		try {
			for (int i = 0; i < ppfo.length; i++) {
				// the server names an absolute source by its last part only
				ppfo[i].setSourceFileName(files[i]);
				String srcDir = new File(files[i]).getParent();
				String dir = ol.getOption("-od=") != null ? ol.getOption("-od=") : srcDir;
				RemoteFile[] cls = ppfo[i].getClassFiles();
				for (int c = 0; cls != null && c < cls.length; c++) {
					writeRemoteFile(dir, cls[c]);
				}
				writeRemoteFile(dir, ppfo[i].getJavaFile());
				writeRemoteFile(dir, ppfo[i].getVelteraListingFile());
				writeRemoteFile(dir, ppfo[i].getVelteraErrorFile());
				if (preprocNames != null) {
					dir = translatedDir != null ? translatedDir : srcDir;
					RemoteFile trs = ppfo[i].getTranslatedFile();
					writeRemoteFile(dir, new RemoteFile(trs.getContent(), new File(trs.getPath()).getName()));
					writeRemoteFile(dir, ppfo[i].getListingFile());
					writeRemoteFile(dir, ppfo[i].getErrorFile());
				}
			}
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
			return null;
		}
		// what the server compiled is done; translated files are compiled here
		return preprocNames != null ? ppfo : new PPFileOutput[0];
	}

	private static void writeRemoteFile(String dir, RemoteFile rf) throws IOException {
		if (rf != null) {
			File f = new File(dir, rf.getPath());
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(rf.getContent());
			fos.close();
		}
	}

	/**
	 * Parses the source: identification, environment, then the program or the class; with
	 * generateCode the source code is written too.
	 */
	boolean start(boolean generateCode) {
		Token tk;
		try {
			tk = tm.getToken();
			if (tk.getToknum() == 514 || tk.getToknum() == 513) {
				if ((tk = tm.getToken()).getToknum() != 406) {
					throw new UnexpectedTokenException(tk, error);
				}
				if (tm.getToken().getToknum() != 10006) {
					error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
					tm.ungetToken();
				}
			} else {
				tm.ungetToken();
			}
			identification = new IdentificationDivision(this, tm, error);
			if (identification.getClassId() != null) {
				return startClass(generateCode);
			}
			EnvironmentDivision env = null;
			if ((tk = tm.getToken()).getToknum() == 452) {
				if ((tk = tm.getToken()).getToknum() != 406) {
					throw new UnexpectedTokenException(tk, error);
				}
				if (tm.getToken().getToknum() != 10006) {
					error.print(E_PERIOD_ASSUMED, S_R_ERROR, tk, "'.'");
					tm.ungetToken();
				}
				env = new EnvironmentDivision(this, tm, error);
			} else {
				tm.ungetToken();
			}
			CobolProgram prog = new CobolProgram(this, identification, env);
			program = prog;
			boolean ok = prog.start(generateCode);
			if (!generateCode) {
				return ok && !error.printEndMessage();
			}
			return ok;
		} catch (GeneralErrorException e) {
			error.printEndMessage();
			return false;
		} catch (EndOfProgramException e) {
			error.print(E_UNEXPECTED_END, S_S_ERROR, tm.getLineNumber(), 0, null, null, tm.getFileName());
			error.printEndMessage();
			return false;
		}
	}

	boolean start() {
		return start(true);
	}

	/**
	 * A CLASS-ID source: [ENVIRONMENT DIVISION], the FACTORY and OBJECT parts, END CLASS. The
	 * methods are collected first (FindAllMethods), so that a method can invoke one declared after
	 * it; then the parts are parsed, and the class is written.
	 */
	private boolean startClass(boolean generateCode) throws GeneralErrorException, EndOfProgramException {
		Token tk;
		if ((tk = tm.getToken()).getToknum() == 452) {
			if ((tk = tm.getToken()).getToknum() != 406) {
				throw new UnexpectedTokenException(tk, error);
			}
			if (tm.getToken().getToknum() != 10006) {
				tm.ungetToken();
			}
			gEnvironment = new EnvironmentDivision(this, tm, error);
		} else {
			tm.ungetToken();
		}
		TokenManager.Marker mk = tm.getMarker();
		tm.setMarker(mk);
		myMethods = new FindAllMethods(this).getMyMethods();
		tm.rewindToMarker(mk);
		CobolClass factory = null;
		CobolClass object = null;
		boolean ok = true;
		while ((tk = tm.getToken()).getToknum() == 514 || tk.getToknum() == 513) {
			tm.ungetToken();
			CobolClass part = new CobolClass(this, identification, factory);
			ok &= part.start();
			if (part.isFactory()) {
				factory = part;
			} else {
				object = part;
			}
			program = part;
		}
		// END CLASS name.
		if (tk.getToknum() == 418) {
			tm.getToken();
			while ((tk = tm.getToken()).getToknum() != 10006 && tk.getToknum() != 10005) {
				;
			}
		} else {
			tm.ungetToken();
		}
		if (error.printEndMessage() || !ok) {
			return false;
		}
		if (!generateCode) {
			return true;
		}
		setClassName(identification.getClassName());
		checkClassName(getClassName());
		setProgName(outDir + getClassName() + ".java");
		PrintWriter out;
		try {
			out = new PrintWriter(new java.io.FileWriter(getProgName()));
		} catch (java.io.IOException ex) {
			throw new GeneralErrorException(E_CANNOT_OPEN, S_S_ERROR, 0, 0, getClassName(), tm.getFileName(), ex, error);
		}
		commonHeader(out);
		if (identification.getDoc() != null) {
			out.println(identification.getDoc());
		}
		out.print("public class " + getClassName());
		if (getInheritsClass() != null) {
			out.print(" extends " + getInheritsClass());
		}
		if (identification.getImplements() != null) {
			out.print(" implements " + identification.getImplements());
		}
		out.println(" {");
		// the body is written first, since it names the literals; the literals go before it,
		// as the static data of the factory uses them
		java.io.StringWriter sw = new java.io.StringWriter();
		PrintWriter body = new PrintWriter(sw);
		if (factory != null) {
			factory.doCode(body);
			factory.writeLiterals(body);
		}
		if (object != null) {
			object.doCode(body);
		}
		body.close();
		writeLiterals(out);
		out.print(sw.toString());
		writeResources(out);
		writeTrailer(out);
		out.close();
		return true;
	}

	protected void doCheck() throws GeneralErrorException {
	}

	protected void doCode(PrintWriter progFile) {
	}

	protected void loadVariablesScreenSec() throws GeneralErrorException {
	}

	/**
	 * Compiles the generated source; returns the compiler's exit code.
	 */
	public int generateBinaryCode() {
		Pcc root = getRoot();
		String ext = getOption("-sqlj") != null ? ".sqlj" : ".java";
		String src = root.outDir + root.getClassName() + ext;
		try {
			Object ret = BinaryCodeGeneratorFactory.create(options).getCompilationTask(src).call();
			return ret instanceof Integer ? ((Integer) ret).intValue() : 0;
		} catch (Exception e) {
			System.err.println(e);
			return 1;
		}
	}

	// ------------------------------------------------------------------
	// options
	// ------------------------------------------------------------------

	public String getOption(String key) {
		return options == null ? null : options.getOption(key);
	}

	public OptionList getOptions() {
		return options;
	}

	public Errors getErrors() {
		return error;
	}

	public TokenManager getTokenManager() {
		return tm;
	}

	public DataDivision getDataDivision() {
		return data;
	}

	public Phases getPhases() {
		return parent != null && phases == null ? parent.getPhases() : phases;
	}

	/**
	 * Reports a feature that the vCOBOL flavour does not support.
	 */
	public void notSupportedInVCobol() {
		notSupportedInVCobol(null);
	}

	public void notSupportedInVCobol(String what) {
		if (options != null && options.isVCobol()) {
			try {
				tm.ungetToken();
				Token tk = tm.getToken();
				error.print(E_UNSUPPORTED_FEATURE, S_R_ERROR, tk, what != null ? what + tk.getWord() : tk.getWord());
			} catch (EndOfProgramException e) {
			} catch (GeneralErrorException e) {
			}
		}
	}

	/**
	 * Reports a feature that the classic flavour does not support.
	 */
	public void notSupportedInVelteRa() {
		notSupportedInVelteRa(null);
	}

	public void notSupportedInVelteRa(String what) {
		if (options == null || !options.isVCobol()) {
			try {
				tm.ungetToken();
				Token tk = tm.getToken();
				error.print(E_UNSUPPORTED_FEATURE, S_R_ERROR, tk, what != null ? what + tk.getWord() : tk.getWord());
			} catch (EndOfProgramException e) {
			} catch (GeneralErrorException e) {
			}
		}
	}

	// ------------------------------------------------------------------
	// symbols
	// ------------------------------------------------------------------

	public void loadVariable(VariableDeclaration vd) {
		if (parent != null) {
			parent.loadVariable(vd);
		} else {
			vars.addItem(vd);
		}
	}

	public void loadProgVariable(VariableDeclaration vd) {
		loadVariable(vd);
	}

	/**
	 * Finds the data item named by vn (with its qualifiers) among the loaded items and their
	 * children: error 35 if there is none, 36 if there is more than one.
	 */
	public VariableDeclaration getVar(VariableName vn) throws GeneralErrorException {
		return getVar(vn, true);
	}

	public VariableDeclaration getVar(VariableName vn, boolean checkDimension) throws GeneralErrorException {
		VariableDeclaration result = getAny(vn, checkDimension, true);
		if (result == null) {
			throw new GeneralErrorException(E_UNDEFINED, S_S_ERROR, vn.getNameToken(), vn.getName(), error);
		}
		return result;
	}

	VariableDeclaration getAny(VariableName vn, boolean checkDimension) throws GeneralErrorException {
		return getAny(vn, checkDimension, true);
	}

	/**
	 * As getVar, but null when the item does not exist; with uniq, error 36 if the name is
	 * ambiguous.
	 */
	public VariableDeclaration getAny(VariableName vn, boolean checkDimension, boolean uniq)
			throws GeneralErrorException {
		if (parent != null) {
			return parent.getAny(vn, checkDimension, uniq);
		}
		VariableDeclaration result = null;
		int cnt = 0;
		String name = vn.getName();
		for (int i = 0; i < vars.getItemNum(); i++) {
			VariableDeclaration vd = vars.getAt(i);
			if (result == null) {
				result = findVar(vd, name, vn);
			}
			cnt += countAll(vd, name, vn);
		}
		if (cnt > 1 && uniq) {
			throw new GeneralErrorException(E_AMBIGUOUS, S_S_ERROR, vn.getNameToken(), name, error);
		}
		return result;
	}

	private static VariableDeclaration findVar(VariableDeclaration vd, String name, VariableName vn) {
		if (vd.level > 0 && vd.name != null && name.equalsIgnoreCase(vd.getName()) && vd.isVar(vn)) {
			return vd;
		}
		VariableDeclarationList ch = vd.children;
		if (ch != null) {
			for (int i = 0; i < ch.getItemNum(); i++) {
				VariableDeclaration r = findVar(ch.getAt(i), name, vn);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private static int countAll(VariableDeclaration vd, String name, VariableName vn) {
		int cnt = 0;
		if (vd.level > 0 && vd.name != null && name.equalsIgnoreCase(vd.getName()) && vd.isVar(vn)) {
			cnt++;
		}
		VariableDeclarationList ch = vd.children;
		if (ch != null) {
			for (int i = 0; i < ch.getItemNum(); i++) {
				cnt += countAll(ch.getAt(i), name, vn);
			}
		}
		return cnt;
	}

	public Select getSelect(String fileName) {
		return parent != null ? parent.getSelect(fileName) : null;
	}

	public SelectList getSelectList() {
		return parent != null ? parent.getSelectList() : null;
	}

	public Select getLinageSelect(Token tk, Errors err) throws GeneralErrorException {
		return parent != null ? parent.getLinageSelect(tk, err) : null;
	}

	/**
	 * Returns the FD that holds the record vd, or null.
	 */
	public FileDescriptor getFdByRecord(VariableDeclaration vd) {
		if (data != null && data.fileSec != null) {
			FileDescriptorList l = data.fileSec.getFileDescriptorList();
			for (FileDescriptor fd = l.getFirst(); fd != null; fd = l.getNext()) {
				if (fd.hasRecord(vd)) {
					return fd;
				}
			}
		}
		return parent != null ? parent.getFdByRecord(vd) : null;
	}

	public FileDescriptor getFdByReport(String name) {
		if (data != null && data.fileSec != null) {
			FileDescriptorList l = data.fileSec.getFileDescriptorList();
			for (FileDescriptor fd = l.getFirst(); fd != null; fd = l.getNext()) {
				if (fd.hasReport(name)) {
					return fd;
				}
			}
		}
		return parent != null ? parent.getFdByReport(name) : null;
	}

	public Alphabet getAlphabet(Token name) {
		return parent != null ? parent.getAlphabet(name) : null;
	}

	public Alphabet getProgramCollatingSeq() {
		return parent != null ? parent.getProgramCollatingSeq() : null;
	}

	// ------------------------------------------------------------------
	// structure
	// ------------------------------------------------------------------

	public Pcc getRoot() {
		Pcc p = this;
		while (p.parent != null) {
			p = p.parent;
		}
		return p;
	}

	public String getClassName() {
		return parent != null ? parent.getClassName() : className;
	}

	public String getFullClassName() {
		return getClassName();
	}

	protected void setClassName(String s) {
		if (parent != null) {
			parent.setClassName(s);
		} else {
			className = s;
		}
	}

	public void setProgName(String s) {
		if (parent != null) {
			parent.setProgName(s);
		} else {
			progName = s;
		}
	}

	protected String getProgName() {
		return parent != null ? parent.getProgName() : progName;
	}

	public String getInheritsClass() {
		return identification != null ? identification.getInheritsClass() : null;
	}

	public String[] getImplementsClass() {
		return identification != null ? identification.getImplementsClass() : null;
	}

	public boolean isThisClass(String s) {
		String c = getClassName();
		return c != null && c.equals(s);
	}

	protected boolean isFactory() {
		return false;
	}

	public boolean isConstructor() {
		return false;
	}

	public MyClass existsClass(String name) throws ClassNotFoundException {
		if (parent != null) {
			return parent.existsClass(name);
		}
		return new MyClass(name);
	}

	public CobolMethod[] getMethods() {
		return program instanceof CobolClass ? ((CobolClass) program).getAllMethods() : new CobolMethod[0];
	}

	public MyMethod[] getMyMethods() {
		return parent != null ? parent.getMyMethods() : myMethods;
	}

	public EnvironmentDivision getEnvironmentDivision() {
		return parent != null ? parent.getEnvironmentDivision() : gEnvironment;
	}

	public IdentificationDivision getIdentificationDivision() {
		return parent != null ? parent.getIdentificationDivision() : identification;
	}

	public ProcedureDivision getProcedureDivision() {
		return procedure;
	}

	// ------------------------------------------------------------------
	// paragraphs and blocks
	// ------------------------------------------------------------------

	public Paragraph getParagraph(String name, Paragraph from) {
		return getParagraph(name, from, inDeclaratives);
	}

	/**
	 * Finds a paragraph by name: first in the section of from, then in the whole procedure.
	 */
	public Paragraph getParagraph(String name, Paragraph from, boolean inDecl) {
		ProcedureDivision pd = getProcedureDivision();
		if (pd == null && parent != null) {
			return parent.getParagraph(name, from, inDecl);
		}
		if (pd == null) {
			return null;
		}
		return pd.getParagraph(name, from, inDecl);
	}

	public Paragraph getParagraph(String name, String section, boolean inDecl) {
		ProcedureDivision pd = getProcedureDivision();
		if (pd == null && parent != null) {
			return parent.getParagraph(name, section, inDecl);
		}
		return pd == null ? null : pd.getParagraph(name, section, inDecl);
	}

	public Paragraph getParagraphById(int id, boolean inDecl) {
		ProcedureDivision pd = getProcedureDivision();
		if (pd == null && parent != null) {
			return parent.getParagraphById(id, inDecl);
		}
		return pd == null ? null : pd.getParagraphById(id, inDecl);
	}

	public void addParagraph(ParagraphDesc pd) {
		getRoot().paragraphs.addElement(pd);
	}

	/** The root keeps the lines, wherever they are added (Perform adds them on its program). */
	public void addLine(StatementDesc sd) {
		getRoot().lines.addElement(sd);
	}

	public void addBlock(Block b) {
		allBlocks.addItem(b);
		blockStack.addElement(b);
	}

	public void popBlock() {
		if (blockStack.size() > 0) {
			blockStack.removeElementAt(blockStack.size() - 1);
		}
	}

	public Block getCurrentBlock() {
		return blockStack.size() > 0 ? (Block) blockStack.lastElement() : null;
	}

	boolean getSplitFlag() {
		return parent != null ? parent.getSplitFlag() : splitFlag;
	}

	/**
	 * Records a CALL of a constant program name: the program gets a field with an instance of it.
	 */
	public void setCall(Token tk) {
		if (parent != null && !(this instanceof CobolProgram || this instanceof CobolClass)) {
			parent.setCall(tk);
			return;
		}
		for (Enumeration e = calls.elements(); e.hasMoreElements();) {
			if (((Token) e.nextElement()).getWord().equals(tk.getWord())) {
				return;
			}
		}
		calls.addElement(tk);
	}

	/**
	 * Adds an ENTRY point; false if one with the same name exists.
	 */
	public boolean setEntryPoint(Entry en) {
		for (Enumeration e = entryPoints.elements(); e.hasMoreElements();) {
			if (((Entry) e.nextElement()).getName().equals(en.getName())) {
				return false;
			}
		}
		entryPoints.addElement(en);
		return true;
	}

	// ------------------------------------------------------------------
	// declaratives
	// ------------------------------------------------------------------

	public String getDeclarative(Select sel) {
		return sel == null ? null : (String) declaratives.get(sel);
	}

	public void putDeclarative(Select sel, String parName) {
		declaratives.put(sel, parName);
	}

	public Paragraph getDeclParagraph(String name, Paragraph from) {
		return getParagraph(name, from, true);
	}

	// ------------------------------------------------------------------
	// special names
	// ------------------------------------------------------------------

	public void putMnemonicSystem(String mnemonic, String system) {
		getRoot().mnemonics.put(mnemonic.toUpperCase(), system);
	}

	/**
	 * Returns the system name of a mnemonic name, or the word itself.
	 */
	public String getMnemonicSystem(String mnemonic) {
		String s = (String) getRoot().mnemonics.get(mnemonic.toUpperCase());
		return s != null ? s : mnemonic;
	}

	public void putSNFunc(String name, String func) {
		getRoot().snFuncs.put(name.toUpperCase(), func);
	}

	public String getSNFunc(String name) {
		return (String) getRoot().snFuncs.get(name.toUpperCase());
	}

	public boolean putSpecialNamesClass(SpecialNamesClass snc) {
		Hashtable h = getRoot().specialNamesClasses;
		if (h.get(snc.getName()) != null) {
			return false;
		}
		h.put(snc.getName(), snc);
		return true;
	}

	public SpecialNamesClass getSpecialNamesClass(String name) {
		return (SpecialNamesClass) getRoot().specialNamesClasses.get(name);
	}

	public Hashtable getSpecialNamesClasses() {
		return getRoot().specialNamesClasses;
	}

	public void setSNCursor(VariableDeclaration vd) {
		getRoot().snCursor = vd;
	}

	public void setSNCrtStatus(VariableDeclaration vd) {
		getRoot().snCrtStatus = vd;
	}

	public void setSNEventObject(VariableDeclaration vd) {
		getRoot().snEventObject = vd;
	}

	public void setSNEventSource(VariableDeclaration vd) {
		getRoot().snEventSource = vd;
	}

	public void setSNEventStatus(VariableDeclaration vd) {
		getRoot().snEventStatus = vd;
	}

	public void setSNScreenControl(VariableDeclaration vd) {
		getRoot().snScreenControl = vd;
	}

	public VariableDeclaration getSNEventObject() {
		return getRoot().snEventObject;
	}

	public VariableDeclaration getSNEventSource() {
		return getRoot().snEventSource;
	}

	public VariableDeclaration getSNEventStatus() {
		return getRoot().snEventStatus;
	}

	public void setNumericSignTrailingSeparate(boolean b) {
		getRoot().numericSignTrailingSeparate = b;
	}

	/**
	 * The leading arguments of the screen calls: CRT STATUS, SCREEN CONTROL and EVENT STATUS
	 * items of SPECIAL-NAMES and the bean container, each followed by ", ".
	 */
	public String getCodeScreenSpecialNames() {
		Pcc r = getRoot();
		return (r.snCrtStatus != null ? r.snCrtStatus.getUnivoqueName() : "null") + ", "
				+ (r.snScreenControl != null ? r.snScreenControl.getUnivoqueName() : "null") + ", "
				+ (r.snEventStatus != null ? r.snEventStatus.getUnivoqueName() : "null") + ", "
				+ (r.snEventObject != null || r.snEventSource != null ? getClassName() + ".this" : "null") + ", ";
	}

	/**
	 * The CURSOR item of SPECIAL-NAMES, or null.
	 */
	public String getCodeCursorSpecialNames() {
		Pcc r = getRoot();
		return r.snCursor != null ? r.snCursor.getUnivoqueName() : null;
	}

	/**
	 * The EVENT STATUS item of SPECIAL-NAMES, or "null".
	 */
	public String getCodeScreenEventStatusSpecialNames() {
		Pcc r = getRoot();
		return r.snEventStatus != null ? r.snEventStatus.getUnivoqueName() : "null";
	}

	// ------------------------------------------------------------------
	// SQL
	// ------------------------------------------------------------------

	public boolean addSqlCursor(SqlDeclareCursor scd) {
		Hashtable h = getRoot().sqlCursors;
		String n = scd.getName().toUpperCase();
		if (h.get(n) != null) {
			return false;
		}
		h.put(n, scd);
		return true;
	}

	public SqlDeclareCursor getCursor(String name) {
		return (SqlDeclareCursor) getRoot().sqlCursors.get(name.toUpperCase());
	}

	public boolean checkCursor(String name) {
		return getCursor(name) != null;
	}

	public void addSqlDatabase(String name) {
		getRoot().sqlDatabases.addElement(name.toUpperCase());
	}

	public boolean isValidDatabase(String name) {
		return getRoot().sqlDatabases.contains(name.toUpperCase());
	}

	public boolean hasAnySqlDatabase() {
		return getRoot().sqlDatabases.size() > 0;
	}

	public boolean checkPrepStat(String name) {
		return true;
	}

	// ------------------------------------------------------------------
	// reports
	// ------------------------------------------------------------------

	private ReportSection getReportSection() {
		Pcc p = this;
		while (p != null) {
			if (p.data != null && p.data.getReportSection() != null) {
				return p.data.getReportSection();
			}
			p = p.parent;
		}
		return null;
	}

	public ReportDescriptor getReport(Token name) throws GeneralErrorException {
		ReportSection rs = getReportSection();
		return rs == null ? null : rs.getReport(name);
	}

	public ReportGroup getReportGroup(Token name) throws GeneralErrorException {
		ReportSection rs = getReportSection();
		return rs == null ? null : rs.getReportGroup(name);
	}

	public ReportGroup getDetail(Token name) throws GeneralErrorException {
		ReportSection rs = getReportSection();
		return rs == null ? null : rs.getDetail(name);
	}

	// ------------------------------------------------------------------
	// code
	// ------------------------------------------------------------------

	/**
	 * Writes the package and the imports of the generated source: the classic runtime, or the
	 * pointer one (rts_n, types_n) under -xms.
	 */
	public void commonHeader(PrintWriter out) {
		String pkg = getOption("-jp=");
		if (pkg != null) {
			out.println("package " + pkg + ";");
		}
		boolean xms = getOption("-xms") != null;
		out.println("import java.util.*;");
		out.println("import java.math.*;");
		if (xms) {
			// the pointer runtime, with the classes of the classic one it does not have
			out.println("import com.veltera.rts_n.*;");
			out.println("import com.veltera.types_n.*;");
			for (int i = 0; i < RTS_ONLY.length; i++) {
				out.println("import com.veltera.rts." + RTS_ONLY[i] + ";");
			}
			out.println("import com.veltera.types.CobolNum;");
		} else {
			out.println("import com.veltera.rts.*;");
			out.println("import com.veltera.types.*;");
		}
		out.println("import com.veltera.io.*;");
		out.println("import com.veltera.gui.*;");
		out.println("import com.veltera.gui.server.*;");
		out.println("import com.veltera.gui.server.ScrFactory;");
		if (getOption("-d") != null) {
			out.println("import com.veltera.debugger.*;");
		}
		for (Enumeration e = getRoot().imports.elements(); e.hasMoreElements();) {
			out.println(e.nextElement());
		}
		out.println();
	}

	public void addImport(String s) {
		Vector v = getRoot().imports;
		if (!v.contains(s)) {
			v.addElement(s);
		}
	}

	/**
	 * Writes the fields of the fixed variables and the constructor, which builds the dynamic
	 * part (items that depend on others) and names the program for the runtime. Returns the
	 * number of inner classes.
	 */
	public int writeDeclaration(PrintWriter out, StringBuffer dynPart, StringBuffer fixedVarPart, boolean factory,
			int innerClassCount, String innerPrefix, boolean debug, boolean debugExt) {
		if (factory) {
			out.println("   static {");
		} else if (this instanceof CobolMethod) {
			out.println("   public " + ((CobolMethod) this).getLocalDataClass() + "() {");
		} else {
			out.println("   public " + getClassName() + "() {");
			out.println("      ScrFactory.getGUIEnviroment().setProgName(\"" + getClassName() + "\");");
		}
		if (fixedVarPart != null) {
			out.print(fixedVarPart);
		}
		if (dynPart != null) {
			out.print(dynPart);
		}
		out.println("   }");
		return innerClassCount;
	}

	/**
	 * Writes the literal constants; returns the index of the last constant class.
	 */
	protected int writeLiterals(PrintWriter out) {
		int[] count = new int[1];
		out.print(tm.declareLiterals(getClassName(), getSplitFlag(), count));
		return count[0];
	}

	public void writeResources(PrintWriter out) {
		out.print(tm.declareResources());
	}

	public void writeTrailer(PrintWriter out) {
		if (getOption("-d") != null) {
			writeDebugInfo(out);
		}
		out.println("}");
	}

	/**
	 * Writes the methods through which the debugger (com.veltera.debugger.DebugUtilities) reads
	 * the source files, statement lines, paragraphs and copy files of the program and the time
	 * of its compilation. The lines go in strings of numbers, so that a large program keeps its
	 * methods small.
	 */
	private void writeDebugInfo(PrintWriter out) {
		Pcc root = getRoot();
		Vector pps = tm.pp.getAllPreProcessors();
		out.println("   public static String get$Sourcefile() {");
		out.println("      return \"" + escapeString(debugFileName(tm.pp.getFileName())) + "\";");
		out.println("   }");
		out.print("   public static String[] get$Filenames() {" + eol + "      return new String[] {");
		for (int i = 0; i < pps.size(); i++) {
			out.print((i > 0 ? ", " : "") + "\""
					+ escapeString(debugFileName(((PreProcessor) pps.elementAt(i)).getFileName())) + "\"");
		}
		out.println("};" + eol + "   }");
		out.print("   public static DebugLine[] get$DebugLines() {" + eol + "      String[] s = {\"");
		for (int i = 0; i < root.lines.size(); i++) {
			StatementDesc sd = (StatementDesc) root.lines.elementAt(i);
			out.print((i == 0 ? "" : i % 1000 == 0 ? "\", \"" : " ") + sd.getLineNumber() + " " + sd.getFileIndex()
					+ " " + sd.getParId() + " " + (sd.isDeclaratives() ? 1 : 0));
		}
		out.println("\"};");
		out.println("      Vector v = new Vector();");
		out.println("      for (int i = 0; i < s.length; i++) {");
		out.println("         StringTokenizer st = new StringTokenizer(s[i]);");
		out.println("         while (st.hasMoreTokens()) {");
		out.println("            v.addElement(new DebugLine(Integer.parseInt(st.nextToken()), "
				+ "Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()), st.nextToken().equals(\"1\")));");
		out.println("         }");
		out.println("      }");
		out.println("      return (DebugLine[]) v.toArray(new DebugLine[v.size()]);");
		out.println("   }");
		out.print("   public static DebugParagraph[] get$DebugParagraphs() {" + eol
				+ "      return new DebugParagraph[] {");
		for (int i = 0; i < root.paragraphs.size(); i++) {
			ParagraphDesc pd = (ParagraphDesc) root.paragraphs.elementAt(i);
			out.print((i > 0 ? "," : "") + eol + "         new DebugParagraph(\"" + escapeString(pd.getLabelName())
					+ "\", " + pd.getLineNumber() + ", " + pd.getFileIndex() + ", " + pd.isDeclaratives() + ", "
					+ pd.getId() + ")");
		}
		out.println("};" + eol + "   }");
		out.print("   public static DebugCopyFile[] get$DebugCopyfiles() {" + eol
				+ "      return new DebugCopyFile[] {");
		Vector copies = tm.getCopyFiles();
		for (int i = 0; i < copies.size(); i++) {
			CopyBookDesc cd = (CopyBookDesc) copies.elementAt(i);
			out.print((i > 0 ? "," : "") + eol + "         new DebugCopyFile(\""
					+ escapeString(debugFileName(cd.getParentName())) + "\", " + cd.getParentLineNumber() + ", \""
					+ escapeString(debugFileName(cd.getName())) + "\")");
		}
		out.println("};" + eol + "   }");
		out.println("   public static long get$Timestamp() {");
		out.println("      return " + System.currentTimeMillis() + "L;");
		out.println("   }");
		// the helper that CALL THREAD/RUN hand to the debugger (Call), also read by DebugUtilities;
		// under -xms the one over the pointer runtime
		out.println("   static com.veltera.rts.IDebuggerHelper debugger$helper = new com.veltera."
				+ (getOption("-xms") != null ? "rts_n" : "rts") + ".DebuggerHelper();");
		out.println("   public static com.veltera.rts.IDebuggerHelper get$DebuggerHelper() {");
		out.println("      return debugger$helper;");
		out.println("   }");
	}

	/** A file name as the debugger hooks give it, with '/' as separator. */
	private static String debugFileName(String fn) {
		return File.separatorChar != '/' ? fn.replace(File.separatorChar, '/') : fn;
	}

	public void writeBeanCode(PrintWriter out) {
		out.print(getBeanCode());
	}

	public String getBeanCode() {
		return getRoot().beanCode.toString();
	}

	/**
	 * Writes the options of the compilation, which the runtime checks against its own.
	 */
	public void compFlagsCheck(PrintWriter out) {
		out.print("   public final static String $comp_flags$[] = new String[] {\"" + getClassName() + "\"");
		if (options != null) {
			for (Enumeration e = options.getAllKeys(); e.hasMoreElements();) {
				String k = (String) e.nextElement();
				String v = options.getOption(k);
				out.print(", \"" + escapeString(v == null || v.length() == 0 || v.equals(k) ? k : k + v) + "\"");
			}
		}
		out.println("};");
	}

	/**
	 * The methods that give the runtime the version of the program and the one it requires.
	 */
	public String[] getVersionCode() {
		return new String[] {
				"   public int velteraVersion() {",
				"      return " + Version.build + ";",
				"   }",
				"   public int velteraRequired() {",
				"      return " + Version.getRequiredVersion() + ";",
				"   }" };
	}

	public boolean getHasSort() {
		return getRoot().hasSort;
	}

	public void setHasSort() {
		getRoot().hasSort = true;
	}

	/**
	 * With -wu, reports the variables never used (message 108, warning).
	 */
	public void checkUsed() {
		if (parent != null) {
			parent.checkUsed();
			return;
		}
		if (getOption("-wu") == null) {
			return;
		}
		for (int i = 0; i < vars.getItemNum(); i++) {
			VariableDeclaration vd = vars.getAt(i);
			Token n = vd.getNameToken();
			if (!vd.isUsed() && !vd.isFiller() && !vd.isObjectReference() && n != null && n.getFLN() > 0) {
				error.print(W_NOT_USED, S_WARNING, n, n.getWord());
			}
		}
	}

	/**
	 * Checks that need the whole DATA DIVISION; the root has none of its own.
	 */
	public void checkPost() throws GeneralErrorException {
	}

	/**
	 * Error 86 unless the name is a valid Java class name.
	 */
	public void checkClassName(String name) throws GeneralErrorException {
		if (isValidClassName(name) == null) {
			throw new GeneralErrorException(E_INVALID_PROGRAM_ID, S_S_ERROR, 0, 0, name, tm.getFileName(), null, error);
		}
	}

	public Vector getCopyFilesNames() {
		return tm.getCopyFileNames();
	}

	// ------------------------------------------------------------------
	// static helpers
	// ------------------------------------------------------------------

	/**
	 * Escapes a string for a Java string literal.
	 */
	public static String escapeString(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 32 || c > 126) {
					String h = Integer.toHexString(c);
					sb.append("\\u");
					for (int j = h.length(); j < 4; j++) {
						sb.append('0');
					}
					sb.append(h);
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Returns s if it is a valid Java identifier, else null.
	 */
	public static String isValidMethodName(String s) {
		if (s == null || s.length() == 0 || !Character.isJavaIdentifierStart(s.charAt(0))) {
			return null;
		}
		for (int i = 1; i < s.length(); i++) {
			if (!Character.isJavaIdentifierPart(s.charAt(i))) {
				return null;
			}
		}
		return s;
	}

	/**
	 * Returns s if it is a valid (possibly qualified) Java class name, else null.
	 */
	public static String isValidClassName(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		int start = 0;
		for (;;) {
			int dot = s.indexOf('.', start);
			String part = dot < 0 ? s.substring(start) : s.substring(start, dot);
			if (isValidMethodName(part) == null) {
				return null;
			}
			if (dot < 0) {
				return s;
			}
			start = dot + 1;
		}
	}

	public static String getCopyrightInfo() {
		return CompilerProperties.getProductCopyright();
	}

	public static InvokeNotifier getInvokeNotifier() {
		return invokeNotifier;
	}
}
