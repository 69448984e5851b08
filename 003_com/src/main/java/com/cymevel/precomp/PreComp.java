/*
 * Reads an embedded-SQL COBOL program through the compiler's preprocessor and writes a rewritten
 * copy of it to a file ending in .isc. main parses the options and calls run for each source
 * named. run builds the preprocessor, a compiler context (isPcc) and the token managers. start
 * then walks the tokens and hands the data division to loadDataDiv and the procedure division to
 * loadProcDiv; these split the token stream into parts, one per stretch of a single file, and
 * record which declared variables are used as host variables. completePart pairs each copy part
 * with its COPY or EXEC SQL INCLUDE text, and writeOut replays the tokens against the main source
 * lines; static fields such as parts, fileName and isPcc carry the state between these steps.
 */
package com.cymevel.precomp;

import com.veltera.compiler.CobolToken;
import com.veltera.compiler.EndOfProgramException;
import com.veltera.compiler.Errors;
import com.veltera.compiler.GeneralErrorException;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.PreProcessor;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenManager;
import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.CompilerProperties;
import com.cymevel.vcobol.compiler.VCobolProduct;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

/** Emulates Embedded preprocessor
 * to extract variables between EXEC SQL <statement> END-EXEC
 */
public class PreComp implements CobolToken {

	/** Revision id. */
	public final String rcsid = "$Id: PreComp.java,v 1.9 2009/04/23 14:58:56 devuser Exp $";
	
	private static Vector lines = new Vector();

	/** TokenManager on the input file */
	protected TokenManager tm;

	/**
	 * Option list given to the second constructor; run passes each PreComp a clone of the
	 * command-line list.
	 */
	protected PreCompOptionList options;

	/** OptionList on the input file */
	protected static OptionList olIs;

	/** Errors object of the precompiler */
	protected com.veltera.compiler.Errors error;

	/** Parent of the current precomp */
	protected PreComp parent = null;

	/** Out directory */
	protected String outDir;

	/** Source directory */
	protected String sourceDir;

	/** Out file name */
	protected String outName;

	/** Pcc for the input file. */
	protected static Pcc isPcc;

	/** OptionList for PreComp. */
	protected static PreCompOptionList ol;

	public final static String ID = "com.veltera.precomp.PreComp";

	/**
	 * Parts of the source in token order. Index 0 is the main file starting at line 1. run()
	 * clears it for each file.
	 */
	protected static Vector parts = new Vector();
	/**
	 * Part currently being filled. start, loadDataDiv and loadProcDiv all close it and open a new
	 * one in parts when the token's file changes.
	 */
	protected PartOfSource partSou;
	/**
	 * Source path exactly as given on the command line, set by main before run. Tokens whose
	 * getFileName equals it count as main-file tokens, and completePart and writeOut open it to
	 * read raw lines.
	 */
	protected static String fileName;
	
	/**
	 * dataInCopy and procedureInCopy record whether the division header's token came from a file
	 * other than fileName. loadProcDiv reads procedureInCopy: when it is false, no new parts are
	 * added for the procedure division.
	 */
	boolean dataInCopy = false;
	boolean procedureInCopy = false;
	/**
	 * Set from -cmip and -cmcp in main. Only with the matching flag on does getHostVar file
	 * indicator or count variables separately; otherwise they become plain host fields.
	 */
	static boolean hasCMIP = false;
	static boolean hasCMCP = false;
	
	/**
	 * Token that start took as the data or procedure division header, set back to null when the
	 * token after it is not code 406.
	 */
	protected Token dataDiv;
	protected Token procDiv;
	/**
	 * One SqlDeclareInf per EXEC SQL BEGIN found by loadDataDiv; a later END sets the end line of
	 * the most recent one.
	 */
	protected Vector declSql = new Vector();
	protected boolean debugAllCopy = false;
	/**
	 * Copied from the options in main; turns on the trace output printed throughout.
	 */
	protected static boolean debug = false;
	/**
	 * Main-source line where parts stop. loadProcDiv sets it to the line of the first main-file
	 * procedure token, and writeOut copies every line from there unchanged; the large default
	 * keeps that cutoff from firing before it is set.
	 */
	protected int lineEndParts = 999999999;

	/**
	 * Creates a new PreComp object.
	 */
	public PreComp() {

		error = new Errors();
		// Replaces the shared static ol, which main otherwise fills from argv.
		ol = new PreCompOptionList();

	}

		/** Runs the precompiler like a command line application
		 *
		 * <p>Usage: vsqlpre -help|[options] source_file</p>
		 *
		 * @param argv command line plus source file
		 */
		public static void main(String []argv) {

			int i;
			PreCompOptionList ol;
			String outDir;
			String intName;

			VCobolProduct.configure();
	
			// Any argument at all passes this check; the test for a real source name comes after
			// the options are stripped.
			if (argv.length < 1) {

				System.err.println("Usage: vsqlpre -help|[options] source_file");
				System.exit(-3);

			}

			// Two parsers read the same arguments: ol holds the precompiler options, and olIs
			// holds the compiler options that run passes to PreProcessor and Pcc.
			PreComp.ol = ol = new PreCompOptionList(argv);
			debug = PreCompOptionList.isDebug();
			olIs = new com.veltera.compiler.OptionList(argv);

			// -help, -v and option errors each end the process before any source is read, with
			// exit codes 0, 0 and -4.
			if (ol.getOption("-help") != null) {

				ol.help();
				System.exit(0);

			}
			else if (ol.getOption("-v") != null) {
				
				System.err.println(CompilerProperties.getProductDisplayName() + 
			  						  "_" + CompilerProperties.getFullVersionNumber() + " vsqlpre build #15");
				System.err.println(CompilerProperties.getProductCopyright());
				System.exit(0); 
					
			}
			else if (ol.hasErrors()) {

				System.err.println("" + PreCompErrors.errorDesc.get(
								new Integer(ol.getErrorNum())) + ol.getErrors());

				System.exit(-4);

			}
			
			// From here argv holds only the arguments left over after option parsing.
			argv = ol.getArgs();

			// A trailing separator is added, so -od=out becomes out followed by File.separator.
			if ((outDir = ol.getOption("-od=")) != null) {

				if (!outDir.endsWith(java.io.File.separator)) {

					outDir += java.io.File.separator;

				}

			}
			if (ol.getOption("-cmip") != null) {
				hasCMIP = true;
			}
			if (debug && ol.getOption("-cmip") != null) {
				System.out.println("Found CMIP option");
			}
			if ((ol.getOption("-cmcp")) != null) {
				hasCMCP = true;
			}
			if (debug && ol.getOption("-cmcp") != null) {
				System.out.println("Found CMCP option");
			}
			// argv was replaced by the leftover arguments from the option list; with no file
			// arguments it is empty and the else branch reports the missing source.
			if (argv.length > 0 && argv[0] != null) {

				// Each source is processed in turn with its own clone of the options and a fresh
				// Errors. A run returning null exits with -5 and skips the later sources, while an
				// exception is only printed and the loop moves on.
				for (i = 0 ; i < argv.length ; i++) {
				
					try {
					
						intName = argv[i];

						// Names shorter than 5 characters are refused because writeOut drops the
						// last four characters to form the .isc name; e.g. A.cbl (5 characters)
						// becomes A.isc.
						if (intName.length() < 5) {

							System.err.println("Invalid source_name " + argv[i]);
							System.exit(-3);

						}
						// Must be set before run, because start, completePart and writeOut read it
						// statically.
						fileName = argv[i];
						
						if (run(argv[i], outDir, (PreCompOptionList) ol.clone(), new Errors(),null, true) == null) {

							System.exit(-5);

						}
					} catch (Exception ex) {
						
						System.out.print("Exception first------------------------>\n" + ex);
					
				}

			}
			
			}
			else {

					System.err.println("Missing source_file");
					System.err.println("Usage: vsqlpre -help|[options] source_file");
					System.exit(-3);

			}

		}

		/** Translates a source
		 *
		 * @param filename source file
		 * @param outDir out dir; if null then the source dir is used instead
		 * @param ol PreCompOptionList filled with options
		 * @param err global Error object
		 * @param reader input source reader; may be null
		 * @param generateCode passed on to start
		 *
		 * @return PreComp just translated, or null on error
		 */
		public static PreComp run(String filename, String outDir, PreCompOptionList ol, Errors err, Reader reader, boolean generateCode)
		throws Exception {

			// Never reassigned, so the preprocessor's start always receives a null listing file.
			File listing = null;
			int returnCode = 0;
			int lastFileSep;
			String srcDir;
			String name;
			String dir;
			PreProcessor pp;
			PreComp pcc = null;
			Boolean ok;

			/* Find source dir */
			if ((lastFileSep = filename.lastIndexOf(File.separator)) >= 0) {

				// For src/PROG.cbl with '/' as separator, srcDir is src/ (separator kept) and name
				// is PROG.cbl; without a separator srcDir is empty and name is the whole path.
				srcDir = filename.substring(0, lastFileSep + 1);
				name = filename.substring(lastFileSep + 1, filename.length());

			}
			else {

				srcDir = "";
				name = filename;

			}

			// dir goes to the preprocessor and Pcc. writeOut receives the raw outDir instead, so
			// with no -od the .isc file is written next to the path in fileName.
			if (outDir == null) {

				dir = srcDir;

			}
			else {

				dir = outDir;

			}

			// remove extension
			int dot = name.lastIndexOf('.');
			// dot > 0 leaves a name starting with its only dot whole: .cbl stays .cbl, while
			// PROG.cbl becomes PROG.
			if (dot > 0) {

				name = name.substring(0, dot);

			}


			// The preprocessor and every token manager report into errIs, kept apart from err,
			// which Pcc and PreComp use.
			Errors errIs = new Errors();
			// parts is static and shared by every PreComp method, so it is emptied before each
			// source.
			parts.clear();
			Class [] ppConstructorParameters = new Class[] {
												String.class,
												String.class,
												OptionList.class,
												Errors.class,
										};
										
			// The (String, String, OptionList, Errors) constructor and start(Reader, File) are
			// reached through reflection with setAccessible(true); if either is missing, the
			// lookup throws, and main prints the exception and moves to the next source.
			Constructor ppConstructor = PreProcessor.class.getDeclaredConstructor(ppConstructorParameters);
			 
			
			ppConstructor.setAccessible(true);
			pp = (PreProcessor) ppConstructor.newInstance(filename, dir, olIs, errIs);
			 
			returnCode = 0;
			Class [] classParameters = new Class[]{Reader.class, File.class};
			Method startMethod = pp.getClass().getDeclaredMethod("start", classParameters);
			startMethod.setAccessible(true);
			ok=true;
			if (startMethod != null ) {
					
				 // This first start result decides whether a Pcc is built at all; false gives
				 // return code 1.
				 ok = (Boolean)startMethod.invoke(pp, reader, listing);
					
			}
			if (ok) {

				// isPcc is the compiler context that loadDataDiv registers each
				// VariableDeclaration with; its Errors later decide whether any output is written.
				isPcc = new com.veltera.compiler.Pcc(name, srcDir, dir, 
				new TokenManager(pp,
                        olIs,
                        errIs), 
						olIs, err, null);
						if (startMethod != null ) {
							// ok ends as the result of the third start call combined with
							// PreComp.start's result. If it is false, return code 2 replaces any
							// code 3.
							ok = (Boolean)startMethod.invoke(pp, reader, listing);
						}
						// PreComp gets its own TokenManager on the same preprocessor, separate
						// from the one inside isPcc.
						pcc = new PreComp(name, srcDir, dir, new TokenManager(pp, olIs, errIs), ol, err);
						ok=pcc.start(generateCode,pp);
					if (startMethod != null ) {
						ok = (Boolean)startMethod.invoke(pp, reader, listing) && ok;
						}
				// Parts are completed and the output written only when printEndMessage returns
				// false; otherwise the result is return code 3.
				if (!isPcc.getErrors().printEndMessage()) {
					// Order matters: completePart needs the parts that start built,
					// completeHostVars runs on each part once its copy text is set, and writeOut
					// needs both. writeOut gets a new TokenManager of its own.
					pcc.completePart();
					for (int i= 0; i < parts.size(); i++) {
						((PartOfSource) parts.get(i)).completeHostVars();
						PartOfSource mypart = ((PartOfSource) parts.get(i));
						if (debug)  System.out.println("After CompleteHostVar " + i + mypart.getName() + "," + mypart.getInitLine() + "," + mypart.getEndLine() + "," + mypart.hasHostVar() + ",[" + mypart.getStringCopyInclude());

					}
					pcc.writeOut(pp,new TokenManager(pp, olIs, errIs),outDir);
					
				}
				else {

					returnCode = 3;

				}
			if (!ok) {

					returnCode = 2;

				}

			}
			else {

				returnCode = 1;

			}
			// Only code 0 returns the PreComp; codes 1, 2 and 3 all become null, which main turns
			// into exit -5.
			if (returnCode == 0) {

			return pcc;

			}else {
			
				return null;
			}
		}

	/** Creates a PreComp on a source file.
	 *
	 * @param name source file name
	 * @param srcDir source directory
	 * @param dir out directory
	 * @param t TokenManager on the input source
	 * @param ol PreCompOptionList filled with options
	 * @param err global Error object
	 */
	public PreComp(String name, String srcDir, String dir, TokenManager t,

	PreCompOptionList ol, Errors err)

	throws Exception {

		// run() has already removed the extension.
		outName = name;
		sourceDir = srcDir;
		outDir = dir;
		tm = t;
		options = ol;
		error = err;

	}

	/** Initialize the structure that stores the data coming from the input file
	 *
	 * @param generateCode not used here
	 * @param pp current Pre Processor instance  
	 */
	boolean start(boolean generateCode, PreProcessor pp) {

		Token tk;
		Token tkOld = null;
	
		try {
			partSou = new PartOfSource(fileName, debug);
			partSou.setInitLine(1);
			parts.add(partSou);
			// Store the main source file 
			while ((tk = tm.getToken()) != null) {

				if (!tk.getFileName().equalsIgnoreCase(partSou.getName())) {

					if (tkOld != null)
						partSou.setEndLine(tkOld.getFLN());
					partSou = new PartOfSource(tk.getFileName(), debug);
					partSou.setInitLine(tk.getFLN());
					parts.add(partSou);
					if (debug) System.out.println("Added part of source " + tk.getFileName()+ " line " + tk.getFLN());
						
				}
				switch ( tk.getToknum() ) {

							// Token 384 counts as the data division only when codes 406 and 10006
							// follow. The 10006 token is pushed back so that loadDataDiv reads it
							// first as lastTk, which lets a following 10002 token start a data
							// item.
							case 384 :
							// Store the data div
							dataDiv = tk;
							if ( (tk = tm.getToken()).getToknum() == 406 ) {

								if (tm.getToken().getToknum() == 10006) {

									// tk is the 406 token here, so the copy check uses that
									// token's file.
									if ( !tk.getFileName().equalsIgnoreCase(fileName))
										dataInCopy = true;

									tm.ungetToken(); 
									loadDataDiv(pp);

								}
							}
							else {

								dataDiv = null;
							}
							break;

							// Token 640 followed by 406 and then 10006 or 815 hands the procedure
							// division to loadProcDiv.
							case 640 :
							// Store the procedure div
							procDiv = tk;
							if ( (tk = tm.getToken()).getToknum() == 406 ) {
								
								if ((tk = tm.getToken()).getToknum() == 10006
								|| tk.getToknum() == 815) {

									if(!tk.getFileName().equalsIgnoreCase(fileName))
									procedureInCopy = true;
									// Pushing back all three tokens lets loadProcDiv read the 640
									// token first and use its line.
									tm.ungetToken(); tm.ungetToken(); tm.ungetToken(); //to unget the three tokens just read
									loadProcDiv(pp);

								}
							}
							else
								procDiv = null;
							break;

							default:
							break;

						}
						tkOld = tk;
			}
		} catch ( com.veltera.compiler.EndOfProgramException ex ) {}
		catch (Exception ee ) {
						// EndOfProgramException is the normal end of input and returns true. Any
						// other exception returns false, which run turns into return code 2.
						System.out.print("Exception start------------------------>\n" + ee);
						return false;
		}
		return true;

	}

	/**
	 * Scans tokens up to the next 640 token. It collects EXEC SQL declare-section bounds and host
	 * variable references, and builds a VariableDeclaration for each data item, filing each under
	 * the part whose file it was read from.
	 */
	void loadDataDiv(PreProcessor pp) {
		
		Token tk;
		Token lastTk = null;
		VariableDeclaration varDecl = null;
		VariableDeclaration parent = null;
		SqlDeclareInf sqlDecl = null;
		// Line of the previous token in the current part, used to notice when the line number
		// drops within the same file.
		int lastLine = 0;
		
		try {
			
			/* search for all EXEC SQL BEGIN/END DECLARE SECTION
			* declarations and host variables
			* and then create Variable Declarations for all variables */
			
			while ( (tk = tm.getToken()) != null  && tk.getToknum() != 640 ) {
				if (!tk.getFileName().equals(partSou.getName()) ||
				(tk.getFileName().equals(partSou.getName()) && tk.getFLN() < lastLine)) {

					lastLine = 0;
					if (lastTk != null)
						partSou.setEndLine(lastTk.getFLN());
					partSou = new PartOfSource(tk.getFileName(), debug);
					partSou.setInitLine(tk.getFLN());
					parts.add(partSou);
					if (debug) System.out.println("Added part of source Data Div" + tk.getFileName() + " line " + tk.getFLN());
				}

				// Code 468 followed by the word SQL: BEGIN opens a SqlDeclareInf at the current
				// part and line, END closes the most recent one, and any other statement is
				// scanned up to code 428 for host variable references.
				if ( tk.getToknum() == 468) {
					
					if ( (tk = tm.getToken()) != null && tk.getWord().equalsIgnoreCase("SQL")) {

						if ( (tk = tm.getToken()) != null && tk.getWord().equalsIgnoreCase("BEGIN") ) {

							sqlDecl = new SqlDeclareInf(partSou.getName(), tk.getFLN());
							declSql.add(sqlDecl);

						}
						else if ( tk.getWord().equalsIgnoreCase("END")) {

							if (sqlDecl != null)
								sqlDecl.setEndLine(tk.getFLN());
						}
						else  {
							
							// Inside the statement a 58 token introduces a host variable name. A
							// second 58 right after the name introduces its indicator, which goes
							// to getHostVar with isIndicator true; any other token is pushed back.
							while ( tk != null && tk.getToknum() != 428) {
								tk = tm.getToken();

								if ( tk.getToknum() == 58 ) {

									tk = tm.getToken();
									if (tk != null) {
										// getHostVar only finds variables already added to parts,
										// so only items declared before this statement can match.
										varDecl = getHostVar(tk.getWord(), false, false);
									
									}
									lastTk =tk;
									tk = tm.getToken();
									if (tk.getToknum() == 58 ) {
										tk = tm.getToken();
										if (tk != null) {

											varDecl = getHostVar(tk.getWord(), true, false);

										}
										lastTk = tk;

									}
									else
										tm.ungetToken();
								}
								else
									lastTk = tk;

							}
						}
					}
				}
				
				/* create the datadiv variable declarations*/
				if ( lastTk != null && 
				(lastTk.getToknum() == 10006 || lastTk.getToknum() == 428)
				&&
				tk.getToknum() == 10002 ) {

					// A 10002 token right after a 10006 or 428 token starts a data item: it is
					// pushed back and a marker is set so that VariableDeclaration parses the item
					// from that token.
					tm.ungetToken();
					TokenManager.Marker marker = tm.getMarker();
					tm.setMarker(marker);
					
					try {
						varDecl = new VariableDeclaration(isPcc, tm, error,
						                            parent);
					} catch (GeneralErrorException ef) {}
					if (varDecl != null) {
						// The item is registered with isPcc and added to the current part's
						// fields, where getHostVar later finds it by name.
						isPcc.loadVariable(varDecl);

					}
					if (varDecl != null) {
					
						partSou.addField(varDecl);
						if ( debug) System.out.println ("-----> Added varDecl " + varDecl.getName() + " at part of source "+ partSou.getName());
						// Reading back the last token the declaration consumed gives markerTk. The
						// stream is then rewound and walked again up to markerTk, so file changes
						// inside the item also open new parts.
						tm.ungetToken();
						Token markerTk = tm.getToken(); 
						tm.rewindToMarker(marker);
						lastTk=tm.getToken();
						lastLine = tk.getFLN();
						while (lastTk != null && lastTk != markerTk) {
							if (!lastTk.getFileName().equals(partSou.getName())  ||
							(lastTk.getFileName().equals(partSou.getName()) && lastTk.getFLN() < lastLine)) {
									
									lastLine = 0;
									partSou = new PartOfSource(lastTk.getFileName(), debug);
									partSou.setInitLine(lastTk.getFLN());
									parts.add(partSou);
									if (debug) System.out.println("-----> Added part of source in varDecl " + varDecl.getName() +", "+ lastTk.getFileName() + " line " + lastTk.getFLN());
									
							}
							lastLine = lastTk.getFLN();
							lastTk = tm.getToken();
						}
						
					}
					// Pushing markerTk back makes it the next token read, so it becomes lastTk and
					// a 10002 token that follows it directly starts the next item.
					tm.ungetToken();
					tm.removeMarker(marker);
				}
				lastTk = tk;
			}
			// The 640 token that ended the loop is pushed back so that start's loop reads it and
			// dispatches the procedure division.
			tm.ungetToken(); //to unget the PROCEDURE token for procdiv
		} catch (Exception ee) {
			System.out.print("Exception DATADIV------------------------>\n" + ee);
		}
	}

	/**
	 * Scans the procedure division from its header token for EXEC SQL statements. Each name after
	 * a 58 token is recorded through getHostVar in the part that declared it, and parts are added
	 * for files met before the main source resumes.
	 */
	void loadProcDiv(PreProcessor pp) {
		
		Token tk = null;
		Token lastTk = null;
		VariableDeclaration varDecl = null;
		boolean isCount = false;
		boolean isToAdd = true;
		
		try {
			/* 
			*   Search into the statements for host variable
			*/
			if ((tk = tm.getToken()) != null && procedureInCopy == false) {
				
				isToAdd = false;
				lineEndParts = tk.getFLN();
				if (debug) System.out.println("Set lineEndParts not in copy " + tk.getFileName() + " line " + tk.getFLN());
			}
			tm.ungetToken();
			while ( (tk = tm.getToken()) != null ) {
			
				// Every file change ends the current part. New parts open only while isToAdd
				// holds, which stops at the first return to the main file, and that return's line
				// becomes lineEndParts.
				if (tk.getFileName().equalsIgnoreCase(partSou.getName()) == false)  {

					if (lastTk != null) {
						partSou.setEndLine(lastTk.getFLN());
					}
					if (isToAdd == true) {
						partSou = new PartOfSource(tk.getFileName(), debug);
						if (debug) System.out.println("Added part of source Proc" + tk.getFileName()+ " line " + tk.getFLN());
						if (partSou.getName().equals(fileName)) {
							isToAdd = false;
							lineEndParts = tk.getFLN();
							if (debug) System.out.println("Set lineEndParts on " + tk.getFileName() + " line " + tk.getFLN());
						}
						
						partSou.setInitLine(tk.getFLN());
						parts.add(partSou);
					}
				}
				// Tokens of code 10021 are skipped between 468 and SQL, after code 700, and before
				// a possible second 58, so they do not break the pattern match.
				if ( tk.getToknum() == 468 ) {
					
					while ((tk = tm.getToken()) != null && tk.getToknum() == 10021) ;
					
					if (tk != null && tk.getWord().equalsIgnoreCase("SQL")) {
						
						if (debug) System.out.println("Found EXEC SQL in file " + tk.getFileName() + " at line " + tk.getFLN());
						tk = tm.getToken();
						if (tk != null && tk.getToknum() == 700 ) {
							
							if (debug) System.out.println("Found EXEC SQL SELECT in file " + tk.getFileName() + " at line " + tk.getFLN());
							while((tk = tm.getToken()) != null && tk.getToknum() == 10021) ; 
							// After code 700, a 378 or 10002 token sets isCount, so only the
							// statement's first host variable is passed as a count. E.g. 700, 378,
							// then names A and B: A is a count and B is not.
							if (tk != null && (tk.getToknum() == 378 || tk.getToknum()==10002)) {
								if (debug) {
									if (tk.getToknum() == 378) System.out.println("Found EXEC SQL SELECT COUNT in file " + tk.getFileName() + " at line " + tk.getFLN()) ;
									else
										System.out.println("Found EXEC SQL SELECT <num> in file " + tk.getFileName() + " at line " + tk.getFLN());
								}	
								tk = tm.getToken();
								isCount = true;
							
							}
						}
						else {
							tm.ungetToken();
						}
						// As in the data division, names after 58 are looked up up to code 428;
						// reportUndefined flags those that no part declares.
						while ( tk != null && tk.getToknum() != 428) {
							tk = tm.getToken();

							if ( tk.getToknum() == 58 ) {

								tk = tm.getToken();
								if (tk != null) {

									varDecl = getHostVar(tk.getWord(), false, isCount);
									reportUndefined(varDecl, tk);

								}
								isCount = false;
								lastTk =tk;
								// The indicator lookahead uses a marker: getAllToken reads past
								// 10021 tokens, and when the next token is not 58 the stream is
								// rewound so the outer loop reads that token again.
								TokenManager.Marker mk = tm.getMarker();
								tm.setMarker(mk);
								while ((tk = tm.getAllToken()) != null && tk.getToknum() == 10021);
								if (tk.getToknum() == 58 ) {
									tk = tm.getToken();
									if (tk != null) {
										varDecl = getHostVar(tk.getWord(), true, isCount);
										reportUndefined(varDecl, tk);
									}
									lastTk = tk;
								}
								else
									tm.rewindToMarker(mk);
								tm.removeMarker(mk);
							}
							else
								lastTk = tk;
						}
					}
				}
			}

		} catch ( com.veltera.compiler.EndOfProgramException ex ) {
		}
		catch (Exception ee ) {
			System.out.print("Exception loadProc------------------------>\n" + ee);		
		}
	}

	/**
	 * Searches parts in order and returns the first variable named name, or null. If the declaring
	 * token's file matches that part, the variable is filed as an indicator (isIndicator with
	 * -cmip), a count (isCount with -cmcp) or a host field. Otherwise it is filed as a plain host
	 * field in the first part from that index on whose name is the declaring file.
	 */
	VariableDeclaration getHostVar(String name, boolean isIndicator, boolean isCount) {
		int i, j;
		boolean notFound;
		VariableDeclaration vRet = null;
		PartOfSource actPart = null;
		for (i = 0; i < parts.size() && vRet == null; i++) {
			actPart = (PartOfSource) parts.get(i);
			vRet = actPart.getVarByName(name);
			if (vRet != null) {
				
				if (vRet.getNameToken().getFileName().equals(actPart.getName())){
					if (hasCMIP == true && isIndicator) {
						actPart.addHostIndicator(vRet);
					}
					else if (hasCMCP == true && isCount) {
							actPart.addHostCount(vRet);
							
					}
					else{
						actPart.addHostField(vRet);
					}
				}
				else {
					notFound = true;
					for (j = i; j < parts.size() && notFound; j++) {
						
						actPart = (PartOfSource) parts.get(j);
						if (vRet.getNameToken().getFileName().equals(actPart.getName())) {
							actPart.addHostField(vRet);
							if (debug && vRet!=null) System.out.println("Found host var " + vRet.getName() + " with partOf source not equal at parent's part of sources");
							notFound = false;

						}
					}
				}
				
			}
		}
		if (debug && vRet!=null) System.out.println("Found host var " + vRet.getName());
		return vRet;
	}

	/**
	 * Reports a host variable of the procedure division that no part declares. The error makes
	 * run() write no output.
	 */
	void reportUndefined(VariableDeclaration varDecl, Token tk) {
		if (varDecl == null) {
			error.print(com.veltera.compiler.ErrorsNumbers.E_UNDEFINED,
					com.veltera.compiler.ErrorsNumbers.S_S_ERROR, tk, tk.getWord());
		}
	}

	  /**
	   * Gives each copy part the COPY or EXEC SQL INCLUDE text from the main source and sets the
	   * end line of each main-file part. The main source is read line by line; for each statement
	   * found, the text goes to the current copy part and the pending main part ends on the line
	   * before the statement.
	   */
	  void completePart() {

		int i;
		PartOfSource actPart = (PartOfSource) parts.get(0);
		PartOfSource lastPart = null;
		BufferedReader source = null;
		int actIdx = 0;
		int sourceLine = 0;
		boolean foundCopy;
		String s = "";
		int endLine = 0;
		String myCopyString = "";
		String tmpS = "";
		PartOfSource lastOnFileName = null;
		int iLastOnFileName = 0;
		boolean endGame = false;
		
		try {
			source = new BufferedReader(
            		 new FileReader (fileName));
			// Leading main-file parts are skipped and marked with end line -1; lastOnFileName ends
			// as the last of them, and actPart as the first part from another file.
			for (i = 0, actPart =  (PartOfSource) parts.get(i); i < parts.size() - 1 && actPart.getName().equals(fileName); actPart =  (PartOfSource) parts.get(i))  {
							
				iLastOnFileName = i;
				lastOnFileName = (PartOfSource) parts.get(i);
				i++;
				lastOnFileName.setEndLine(-1);
			}
			sourceLine = 0;
			foundCopy = false;
           	while ((s = source.readLine()) != null) {
				sourceLine++;

				tmpS = s.toUpperCase();
				// Only columns 1-72 are examined. indexOf > 5 requires a match to start at index 6
				// or later, outside the first six columns.
				if (tmpS.length() > 72) {
					tmpS = tmpS.substring (0,72);
				}
				// Blank lines are skipped, and lines of 6 characters or fewer, or with '*' in
				// column 7, take part in no detection.
				if(tmpS.length()> 6 && tmpS.charAt(6)!='*' && tmpS.trim().equals("")) {
						continue;
				}
				if (!endGame && tmpS.length()> 6 && tmpS.charAt(6)!='*') {

					// COPY or EXEC SQL INCLUDE complete on a single line
					if (((5 < tmpS.indexOf(" COPY ")) && tmpS.trim().endsWith("."))
					 || (5 < tmpS.indexOf(" EXEC ") && 5 < tmpS.indexOf(" SQL ") && 5 < tmpS.indexOf(" INCLUDE ") && 5 < tmpS.indexOf(" END-EXEC")))
					 {
						 
						if (endLine == 0) {

							endLine = sourceLine - 1;
						}
						myCopyString = s;
						if(debug)System.out.println("Inserted strCopyInclude " + actPart.getName() + endLine + "," + myCopyString);
						foundCopy = true;
						// If the current part does not accept the text (setStringCopyInclude
						// returns false), it is offered to the following parts, never going past
						// the second-to-last index.
						while (actPart.setStringCopyInclude(myCopyString) == false && i < parts.size() - 2) {
							actPart =  (PartOfSource) parts.get(++i);
						}
					}
					else if (5 < tmpS.indexOf(" EXEC ") && (tmpS.indexOf(" END-EXEC") < 0)) {
						// tokenInc starts at 1 and gains 1 for each line containing " SQL" and 1
						// for each containing " INCLUDE", through the END-EXEC line; 3 or more
						// marks an include. E.g. EXEC SQL / INCLUDE X / END-EXEC gives 3, while an
						// EXEC SQL DECLARE statement gives 2 and resets endLine.
						int tokenInc = 1;
						boolean foundEnd = false;
						if (endLine == 0)
							endLine = sourceLine - 1;
						myCopyString = s;
						
						while (!foundEnd) {
							if (5 < tmpS.indexOf(" SQL"))
								tokenInc++;
							if (5 < tmpS.indexOf(" INCLUDE"))
								tokenInc++;
							s = source.readLine();
							myCopyString += "\n" + s;
							tmpS = s.toUpperCase();
							sourceLine++;
							if ( (5 < tmpS.indexOf(" END-EXEC")))
								foundEnd = true;
						}
						if (5 < tmpS.indexOf(" SQL"))
							tokenInc++;
						if (5 < tmpS.indexOf(" INCLUDE"))
							tokenInc++;
						if (tokenInc >= 3) {

							foundCopy = true;
						}
						if (debug && foundCopy)
							System.out.println("Inserted strCopyInclude INCLUDE SPLIT" + actPart.getName() + endLine + "," + myCopyString);
						else 
							System.out.println("Other EXEC " + actPart.getName() + endLine + "," + sourceLine + "," + myCopyString);
						if (!foundCopy)
							endLine = 0;
						if (foundCopy) {
							while (actPart.setStringCopyInclude(myCopyString) == false && i < parts.size()-2) {
								actPart =  (PartOfSource) parts.get(++i);
							}
						}
					}
					else if ((5 < tmpS.indexOf(" COPY "))) {
						// A COPY statement whose line lacks the final period continues: lines are
						// appended until one whose first 72 columns, trimmed, end with a period.
						foundCopy = true;
						if (endLine == 0) {

							endLine = sourceLine - 1;
						}
						myCopyString = s;
						foundCopy = true;
						boolean foundEnd = false;
						while (foundCopy && !foundEnd) {
						      s = source.readLine();
						      sourceLine++;
							  myCopyString += "\n" +s;
							if (s.length() > 72) {
								s = s.substring (0, 72);
							}
			 				if (s.trim().endsWith("."))
								foundEnd = true;
						}
						if (debug)System.out.println("Inserted strCopyInclude COPY SPLIT"  + actPart.getName() + endLine+ "," + myCopyString);
						while (actPart.setStringCopyInclude(myCopyString) == false && i < parts.size()-2) {
						actPart =  (PartOfSource) parts.get(++i);
						}
					}
				}
				// After a statement, actPart moves to the next part and the pending main part
				// takes endLine if it has none yet. Following main-file parts are marked -1 with
				// endLine reset, so the next statement ends the latest of them.
				if (foundCopy) {
					foundCopy = false;
					myCopyString = "";
					actPart =  (PartOfSource) parts.get(++i);
					if (endLine != 0 && lastOnFileName.getEndLine() == -1) {
						if (debug)System.out.println("setEndLine " + lastOnFileName.getName() + "," + iLastOnFileName + "," + endLine);
						lastOnFileName.setEndLine(endLine);
						
					}
					while (i< parts.size()-1 && actPart.getName().equals(fileName)) {
							
							iLastOnFileName = i;
							lastOnFileName = (PartOfSource) parts.get(i);
							i++;
							lastOnFileName.setEndLine(-1);
							actPart =  (PartOfSource) parts.get(i);
							endLine = 0;
					}
					// Reaching the last part sets endGame, which stops statement detection for the
					// rest of the file while lines are still counted.
					if (i==parts.size()-1 ) endGame = true;
					}
				}
			} catch (Exception ee) {
				System.out.println("Exception in completePart " + ee);
			}
		// A main-file part left at the end runs to the last source line, sourceLine being the
		// count of lines read.
		if (actPart.getName().equals(fileName)) {
			actPart.setEndLine(sourceLine);
		}
	}

	/**
	 * Copies one EXEC ... END-EXEC statement unchanged from its own file into line; writeOut uses
	 * it inside copy parts that have host variables. The first line is blanked up to index
	 * exec.getOffset()+6, and the last line is cut after endExec.getOffset()+7 characters; e.g.
	 * offset 4 gives 10 spaces followed by the line's text from index 10.
	 */
	void addExec(StringBuffer line, Token exec, Token endExec) {
		BufferedReader source = null;
		int sourceLine = 0;
		int i ;
		String s = "";
		
	    try {
			if (debug) System.out.println("addExec " + " exec " + exec.getWord() + "," + exec.getFileName() + "," + exec.getFLN() + " endExec "  + endExec.getWord() + "," + endExec.getFileName() + "," + endExec.getFLN());
			source = new BufferedReader(
                        			 new FileReader (exec.getFileName()));
				
			// Reading getFLN lines leaves s holding the EXEC token's own line, counting from 1.
			for (i = 0; s != null && i  < exec.getFLN(); i++) {
				s = source.readLine();
				
			}
			if (s == null) {
				System.out.print("Unexpected end of file  ------------------------>\n"+ exec.getFileName());
			}
			else {
				line.append("\n");
				int j;
				for (j = 0; j < exec.getOffset()+6; j++) {
					line.append(" ");

				}
				line.append(s.substring(exec.getOffset()+6)+ "\n");
				// i carries on from the EXEC line, so lines after it up to the one before END-EXEC
				// are copied whole.
				for (; s != null && i  < endExec.getFLN()-1; i++) {
					
					s = source.readLine();
					line.append(s+ "\n");
				
				}
				if (s == null) {
					System.out.print("Unexpected end of file  ------------------------>\n" + exec.getFileName());
				}
				else {
					s = source.readLine();
					line.append(s.substring(0, endExec.getOffset()+7));
				}
			}

		} catch (Exception ee) {
		   System.out.print("Add EXEC exception  ------------------------>\n" + ee);
		}
	}

    /**
     * Builds the whole program in line and then writes it to outName. Main-file tokens are
     * replayed against the main source: lines are copied as read, generated BEGIN/END DECLARE
     * SECTION lines are inserted around declared regions, and indicator and count declarations are
     * rewritten from tokens. Copy parts with host variables are written inline from their tokens,
     * while those without are replaced by their saved COPY or INCLUDE text.
     */
    void writeOut (PreProcessor ppn, TokenManager tmn, String outDir) {

		// Main-file line of the last handled token, so each main line is handled once.
		int numLine = 0;
		int copyNumLine = 0;
        StringBuffer line = new StringBuffer();
		StringBuffer tmpLine = new StringBuffer();
		String oldTmpLine = "";
		PartOfSource actPart = (PartOfSource) parts.get(0);
		String nextPart = "";
        int j;
		Token tk;
		Token exec;
		Token endExec;

		int numPart = 0;
		int endToFound = 0;
		// inExec is true between a generated BEGIN and its END; endToFound is the line where the
		// open section must close, or -1 when none is set.
		boolean inExec = false;
		// lastIsCopy marks that a copy part with host variables was just expanded; noLine is set
		// after the lines before a resumed main part have been skipped, and cleared whenever a
		// source line is written.
		boolean lastIsCopy = false;
		boolean noLine = false;
		String s = null;
		int sourceLine = 0;
		PrintWriter writer = null;
		BufferedReader source = null;
		VariableDeclaration hostVar = null;
		boolean goOn=true;
		int lastLine = 0;

		try {
            // Takes four characters off the full input path given on the command line, which
            // main() requires to be at least 5 characters long. "src/PROG.cbl" becomes
            // "src/PROG.isc"; with outDir only the file name goes under outDir.
            outName = fileName.substring(0, fileName.length() - 4) + ".isc";
			
            if (outDir != null) {

                outName = outDir + "/" + new File(outName).getName();

            }
			source = new BufferedReader(
                         new FileReader (fileName));
			writer = new PrintWriter(
                     new FileWriter(outName, false));
				
			/* Start loop over the input source reading token by token */

		   while ( goOn && (tk = tmn.getToken()) != null) {
				// From lineEndParts on in the main file, any open section is closed and every
				// remaining source line is copied; goOn then stops the token loop.
				if (tk.getFileName().equals(fileName) && tk.getFLN() >=  lineEndParts) {
					if (inExec )
						line.append("vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.\n");
					endToFound = 99999999;
					while (s != null && sourceLine < endToFound ) {
							s = source.readLine();
							if (s != null) {
							   line.append(s);
							}
							line.append("\n");
							noLine = false;
							sourceLine++;
					}					
					goOn = false;
				}
				else {
					// A token from another file starts the next part, so numPart must advance in
					// the same order in which start recorded the parts.
					if (!fileName.equals(tk.getFileName())) {
						numPart++;
						actPart = (PartOfSource) parts.get(numPart);
						if (debug) System.out.println(" Find exec in actPart " + actPart.getName() + "," + actPart.getInitLine() +" tk " + tk.getWord() + "," + tk.getFLN());
						if (!lastIsCopy && noLine) {
							if (debug) System.out.println("   lastIscopy false && noLine true " + actPart.getName() + "," + actPart.getInitLine() +" tk " + tk.getWord() + "," + tk.getFLN());
							s = source.readLine();
							line.append(s);
							line.append("\n");
							noLine = false;
							sourceLine++;
						}
						if ( inExec) {
							line.append("\nvCOBOL EXEC SQL END DECLARE SECTION END-EXEC.\n");
							inExec = false;
							endToFound = -1;
						}
						// A copy with host variables is written out from its tokens rather than as
						// a COPY statement, so its declarations can be wrapped and rewritten.
						if (actPart.hasHostVar()) {
							lastIsCopy = true;
							int numSkip = 0;
							for (j = numPart-1; j > 0 && actPart.getName().equals(((PartOfSource) parts.get(j)).getName()) &&  ((PartOfSource) parts.get(j)).hasHostVar() == false; j++) {
								numSkip++;
							}
							if (debug && numSkip > 0) System.out.println("Found copy/include to skip " + actPart.getName() + " " + numSkip + " times");
							for (int jj = 0; jj < numSkip; jj++) {
								copyNumLine = actPart.getEndLine();
								if (debug) System.out.println(" in for Found copy/include to skip " + actPart.getName() + " " + copyNumLine);
								
								while (tk != null && tk.getFileName().equalsIgnoreCase(actPart.getName()) && tk.getFLN() != copyNumLine)  {
									tk = tmn.getToken();
								}
								while (tk != null && tk.getFileName().equalsIgnoreCase(actPart.getName()) && tk.getFLN() == copyNumLine)  {
									tk = tmn.getToken();
								}
							}
							copyNumLine = 0;
							// copyNumLine starts at 0 so the first token always passes; it then
							// tracks the previous token's line, ending the loop on a file change
							// or a drop in line number, and a new line with a 7-space indent is
							// started whenever the line changes.
							while (tk != null && tk.getFileName().equalsIgnoreCase(actPart.getName()) && tk.getFLN() >= copyNumLine) {
								
								// EXEC SQL blocks in the copy are copied unchanged with addExec
								// instead of token by token.
								if (tk.getToknum() == 468) {
									exec = tk;
									if ((tk = tmn.getToken()) != null && tk.getWord().equalsIgnoreCase("SQL")) {
								
										while ((tk = tmn.getToken()) != null && tk.getToknum() != 428) ;
										endExec = tk;

										addExec(line, exec, endExec);
									
										
									}
									else
										tmn.ungetToken();
								}
								else if (tk.getFLN() != copyNumLine) {
									
									if (tk.getToknum() == 558) {
										
										if ((tk = tmn.getToken()) != null && tk.getToknum() == 697 && inExec) {
											
											line.append("vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.\n");
											inExec=false;
											endToFound = -1;
										}
										else {
											tmn.ungetToken();
										}
										
									}
									if (tk.getToknum() == 640) {
										
										if ((tk = tmn.getToken()) != null && tk.getToknum() == 406 && inExec) {
											line.append("vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.\n");
											inExec=false;
											endToFound = -1;
										}
										else {
											tmn.ungetToken();
										}
										
									}
									if (inExec && endToFound == tk.getFLN()) {
										line.append("\nvCOBOL EXEC SQL END DECLARE SECTION END-EXEC.");
										inExec = false;
										endToFound = -1;
									}
									// A value other than -1 from actPart.getEndLine(line) opens a
									// generated BEGIN; that value, held in endToFound, is the line
									// where the END is written.
									if (!inExec && ((endToFound = actPart.getEndLine(tk.getFLN())) != -1 )) {
										line.append("\nvCOBOL EXEC SQL BEGIN DECLARE SECTION END-EXEC.");
										inExec = true;
									}
									line.append("\n       ");

								}
								// Tokens made from figurative constants are written by name: a
								// figurative ' ' becomes SPACE and a figurative 0 becomes ZERO.
								if (tk.getToknum() == 10001 && tk.getWord().equals("' '") && tk.isFigurative()){
									
									line.append("SPACE");

								}
								else if (tk.getToknum() == 10001){
									/* to avoid lines that exceeds 72 char*/
									line.append("\n           ");
									String intStr = tk.getWord();
									char apo = intStr.charAt(0);
								
									// Literals are placed from column 12. Shorter ones fit on the
									// line whole. Longer ones are split into a 61-character piece
									// and then 60-character pieces, each continued with a '-' in
									// column 7 and the opening quote repeated. For example, 130
									// characters are written as 61 + 60 + 9.
									if (intStr.length() < 59) {
										
										line.append(tk.getWord());
										
									}
									else if (intStr.length() < 62){
										line.append(tk.getWord());
										line.append("\n       ");
									}
									else {
										line.append(intStr.substring(0, 61));
										intStr = intStr.substring(61);
									
										while (intStr.length() > 60) {
											// The first 61 characters placed from column 12 reach
											// column 72; each continuation line has '-' in column
											// 7, the quote in column 12 and 60 characters in
											// columns 13-72.
											line.append("\n      -    " + apo);
											line.append(intStr.substring(0, 60));
											intStr = intStr.substring(60);
										}
										line.append("\n      -    " + apo);
										line.append(intStr);
									
										// A last piece of exactly 60 characters fills column 72,
										// so the next token goes on a fresh line.
										if (intStr.length() == 60) {
											line.append("\n       ");
										}
									}
								}
								
								else if (tk.getToknum() == 10002 && tk.getWord().equals("0") && tk.isFigurative()) {

									line.append("ZERO");

								}
								else if (tk.getToknum() == 10009) {
									
									// A 10009 token naming a host indicator gets its declaration
									// rewritten: the token equal to the variable's picture becomes
									// S9(4), its usage becomes COMP-5 (appended after the picture
									// when there is no usage), and the other tokens are copied up
									// to a 10006 token. done counts the two replacements, and a
									// 10006 token sets it to 3 to end the first loop.
									hostVar = actPart.getIndicator(tk);
									if (debug && hostVar != null) System.out.println("GetIndicator start for " + tk.getWord() + " found " + hostVar.getName());
									if (hostVar != null) {
										
										line.append(" " + tk.getWord() + " ");
										int done = 0;
										if (hostVar.getPicture() != null) {
											while ((tk = tmn.getToken()) != null && done < 2) {
												if (tk.getWord().equals(hostVar.getPicture())) {
													
														line.append("S9(4)");
														done++;
													if (hostVar.getUsage() == null) {
														line.append( " COMP-5");
														done++;
													}
												}
												else if (hostVar.getUsage() != null && tk.getWord().equals(hostVar.getUsage())) {
													
														line.append("COMP-5");
														done++;
												}
												else if (tk.getToknum() == 10002 && tk.getWord().equals("0") && tk.isFigurative())
												{
													line.append("ZERO");
												}
												else {
													line.append(tk.getWord());
												}
												if ( tk.getToknum() == 10006){
													line.append(".");
													done = 3;
												}
												line.append(" ");
											}
											while (tk != null && tk.getToknum() != 10006 && tk.getFileName() .equals(actPart.getName())) {

												if (tk.getToknum() == 10002 && tk.getWord().equals("0") && tk.isFigurative())
												{
													line.append("ZERO ");
												}
												else {
													line.append(tk.getWord() + " ");
												}
												tk = tmn.getToken();
											}
											if (tk != null && tk.getToknum() == 10006 && tk.getFileName().equals(actPart.getName())) {

												line.append(". ");

											}
										 }
										 else {
											 line.append(tk.getWord() + " ");
										 }
									 }
									 else {

										// A count variable is rewritten in the same way, with
										// S9(9) and COMP.
										hostVar = actPart.getCount(tk);
										if (debug && hostVar != null) System.out.println("GetCount start for " + tk.getWord() + " found " + hostVar.getName());
										if (hostVar != null) {
										
											line.append(" " + tk.getWord() + " ");
											int done = 0;
											if (hostVar.getPicture() != null) {
												while ((tk = tmn.getToken()) != null && done < 2) {
													if (tk.getWord().equals(hostVar.getPicture())) {
														
															line.append("S9(9)");
															done++;
														if (hostVar.getUsage() == null) {
															line.append( " COMP");
															done++;
														}
													}
													else if (hostVar.getUsage() != null && tk.getWord().equals(hostVar.getUsage())) {
														
															line.append("COMP");
															done++;
													}
													else if (tk.getToknum() == 10002 && tk.getWord().equals("0") && tk.isFigurative())
													{
														line.append("ZERO");
													}
													else {
														line.append(tk.getWord());
													}
													if ( tk.getToknum() == 10006){
														line.append(".");
														done = 3;
													}
													line.append(" ");
												}
												while (tk != null && tk.getToknum() != 10006 && tk.getFileName() .equals(actPart.getName())) {

													if (tk.getToknum() == 10002 && tk.getWord().equals("0") && tk.isFigurative())
													{
														line.append("ZERO ");
													}
													else {
														line.append(tk.getWord() + " ");
													}
													tk = tmn.getToken();
												}
												if (tk != null && tk.getToknum() == 10006 && tk.getFileName().equals(actPart.getName())) {

													line.append(". ");

												}
											 }
											 else {
												 line.append(tk.getWord() + " ");
											 }
										 }
										 else {

											 line.append(tk.getWord() );

										 }
									}

								  }
								  else {

									  line.append(tk.getWord() );

								  }
								  line.append(" ");
								  copyNumLine = tk.getFLN();
								  tk = tmn.getToken();
							  }
							  line.append("\n");
							  
							  // The token that ended the copy loop is pushed back so the outer
							  // loop reads it as the start of the next part.
							  tmn.ungetToken();
						  }
						  else {
							 // Without host variables, the saved COPY or INCLUDE text is written
							 // and the copy's tokens are skipped up to the next part's file;
							 // nextPart stays fileName when this is the last part.
							 if (debug) System.out.println("   No Host Var " + actPart.getName() + "," + actPart.getInitLine() +" tk " + tk.getWord() + "," + tk.getFLN());
							 line.append(actPart.getStringCopyInclude()+"\n");
							 nextPart = fileName;
							  
							 if (numPart < parts.size()-1) {
								nextPart = ((PartOfSource)parts.get(numPart+1)).getName();
							 }
								
							while (tk != null && !tk.getFileName().equalsIgnoreCase(nextPart)) {
								tk = tmn.getToken();
							}
							if (debug && tk != null && actPart!=null) System.out.println("   ActPartName " + actPart.getName() + "," + actPart.getInitLine() +" tk " + tk.getWord() + "," + tk.getFLN() + "," + tk.getFileName());

							tmn.ungetToken();
						}
						// Back in the main file, the next part is taken, and source lines before
						// its first line, whose text has just been replaced, are read and dropped
						// to keep the source in step with the tokens.
						if (tk.getFileName().equalsIgnoreCase(fileName)) {
								numPart++;
								actPart = (PartOfSource) parts.get(numPart);
								while (sourceLine < actPart.getInitLine() -1) {
									s = source.readLine();
									sourceLine++;
									
								}
								noLine = true;
						}
						}
						else {
							
							if (lastIsCopy && inExec) {
								line.append("vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.\n");
								inExec = false;
							}
							if (tk.getFLN() != 0 && tk.getFLN() != numLine) {

								// When an open section's end line has been reached, source lines
								// up to endToFound-1 are copied and then the END line is written.
								if (inExec && endToFound <= tk.getFLN()) {

									while ( sourceLine < endToFound - 1){
										s = source.readLine();
										sourceLine++;
										line.append(s);
										line.append("\n");
										noLine = false;
									}
									line.append("vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.\n");
									inExec = false;
									endToFound = -1;
								}
								// Codes 558 then 697 close an open section, after which source
								// lines up to the one before that token are copied.
								if (tk.getToknum() == 558) {

									if ((tk = tmn.getToken()) != null && tk.getToknum() == 697 && inExec) {

										line.append("vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.\n");
										inExec = false;
										endToFound = -1;
										while (sourceLine < tk.getFLN() - 1) {
											s = source.readLine();
											sourceLine++;
											line.append(s);
											line.append("\n");
										}
									}
									else {

										tmn.ungetToken();

									}
								}

								/* IF a procedure follow the data, close the DATA DECL SECTION*/
								if (tk.getToknum() == 640) {

									// Lines before a 640 token are always copied first, so a
									// closing END for a following 406 lands just above it.
									while ( sourceLine < tk.getFLN() - 1){
										s = source.readLine();
										sourceLine++;
										line.append(s);
										line.append("\n");
									}

									if ((tk = tmn.getToken()) != null && tk.getToknum() == 406 && inExec) {

										line.append("vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.\n");
										inExec = false;
										endToFound = -1;
									}
									else {

										tmn.ungetToken();

									}
								}
								if (actPart.hasHostVar()) {

									// Source lines up to the one before this token are copied
									// first, so the generated BEGIN lands right above the line
									// that opens the region.
									if (!inExec &&  ( (endToFound = actPart.getEndLine(tk.getFLN())) != -1)) {

										while ( sourceLine < tk.getFLN() - 1){
											s = source.readLine();
											sourceLine++;
											line.append(s);
											line.append("\n");
											noLine = false;
										}
										line.append("vCOBOL EXEC SQL BEGIN DECLARE SECTION END-EXEC.\n");
										inExec = true;
									}
									// A 10002 token followed by a 10009 indicator or count is
									// rewritten from tokens with a 9-space indent, and the source
									// lines through the last token's line are read and dropped
									// because their new text is already in line. Otherwise the
									// 10002 token is restored and the peeked token is pushed back.
									if (tk.getToknum() == 10002){

										Token tkold = tk;
										hostVar = null;
										int done = 0;
										tk = tmn.getToken();

										if (tk.getToknum() == 10009) {

											hostVar = actPart.getIndicator(tk);

										}
										if (debug && hostVar != null) System.out.println("in source GetIndicator start for " + tk.getWord() + " found " + hostVar.getName());
										if (hostVar != null) {

											if (lastIsCopy && inExec) {
												line.append("vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.\n");
												inExec = false;
											}
											line.append("         " + tkold.getWord() + " " + tk.getWord() + " "); 
											if (hostVar.getPicture() != null) {
												while ((tk = tmn.getToken()) != null && done < 2) {
													if (tk.getWord().equals(hostVar.getPicture())) {

														line.append("S9(4)");
														done++;
														if (hostVar.getUsage() == null) {
															line.append( " COMP-5");
															done++;
														}
													}
													else if (hostVar.getUsage() != null && tk.getWord().equals(hostVar.getUsage())) {
														
														line.append("COMP-5");
														done++;
													}
													else if (tk.getToknum() == 10002 && tk.getWord().equals("0") && tk.isFigurative()) {

														line.append("ZERO");
													}
													else {

														line.append(tk.getWord());

													}
													if ( tk.getToknum() == 10006){

														done = 3;
													}
													line.append(" ");
												}
												while (tk != null && tk.getToknum() != 10006 && tk.getFileName().equals(fileName)) {

													if (tk.getToknum() == 10002 && tk.getWord().equals("0") && tk.isFigurative()) {

														line.append("ZERO ");

													}
													else {

														line.append(tk.getWord() + " ");

													}
													tk = tmn.getToken();
												}
												if (tk != null && tk.getToknum() == 10006 && tk.getFileName().equals(fileName)) {

													line.append(". ");

												}
												line.append("\n");
												while ( sourceLine < tk.getFLN()) {
													s = source.readLine();
													sourceLine++;
												}


											}
											else {

												line.append(tk.getWord()  + "   ");

											}
										}
										else {

											if (tk.getToknum() == 10009) {

												hostVar = actPart.getCount(tk);

											}
											if (debug && hostVar != null) System.out.println("in source GetCount start for " + tk.getWord() + " found " + hostVar.getName());
											if (hostVar != null) {

											if (lastIsCopy && inExec) {
												line.append("vCOBOL EXEC SQL END DECLARE SECTION END-EXEC.\n");
												inExec = false;
											}
											line.append("         " + tkold.getWord() + " " + tk.getWord() + " ");
											if (hostVar.getPicture() != null) {
												while ((tk = tmn.getToken()) != null && done < 2) {
													if (tk.getWord().equals(hostVar.getPicture())) {

														line.append("S9(9)");
														done++;
														if (hostVar.getUsage() == null) {
															line.append( " COMP");
															done++;
														}
													}
													else if (hostVar.getUsage() != null && tk.getWord().equals(hostVar.getUsage())) {
														
														line.append("COMP");
														done++;
													}
													else if (tk.getToknum() == 10002 && tk.getWord().equals("0") && tk.isFigurative()) {

														line.append("ZERO");
													}
													else {

														line.append(tk.getWord());

													}
													if ( tk.getToknum() == 10006){

														done = 3;
													}
													line.append(" ");
												}
												while (tk != null && tk.getToknum() != 10006 && tk.getFileName().equals(fileName)) {

													if (tk.getToknum() == 10002 && tk.getWord().equals("0") && tk.isFigurative()) {

														line.append("ZERO ");

													}
													else {

														line.append(tk.getWord() + " ");

													}
													tk = tmn.getToken();
												}
												if (tk != null && tk.getToknum() == 10006 && tk.getFileName().equals(fileName)) {

													line.append(". ");

												}
												line.append("\n");
												while ( sourceLine < tk.getFLN()) {
													s = source.readLine();
													sourceLine++;
												}


											}
											else {

												line.append(tk.getWord()  + "   ");

											}
											}
											else {
												tk = tkold;
												tmn.ungetToken();
											}
										}
									}
									// Source lines through this token's line are copied; if the
									// last one has '*' in column 7, one more line is copied.
									while (sourceLine <= tk.getFLN() - 1){
										s = source.readLine();
										sourceLine++;
										line.append(s);
										line.append("\n");
										noLine = false;
									}
									if (s != null && !noLine && s.length() > 6 && s.charAt(6)=='*' ) {
										
										s = source.readLine();
										line.append(s);
										line.append("\n");
										noLine = false;
										sourceLine++;
									}
								}
								else {
									
									// A main part without host variables is copied from source up
									// to the end line that completePart set, and its remaining
									// tokens are skipped; a null read forces the loop to stop.
									while ( sourceLine < actPart.getEndLine()){
										s = source.readLine();
										if (s==null) {
											sourceLine = actPart.getEndLine() + 1;
										}
										else {
											line.append(s);
											line.append("\n");
											noLine = false;
										}
										sourceLine++;
									}
									if (debug)System.out.println("In source part with no Host Var " + actPart.getName() + actPart.getEndLine());
									while ((tk = tmn.getToken()) != null && tk.getFileName().equals(actPart.getName())) ;
									if (debug && tk!=null) System.out.println(" Positioning after while " + tk.getWord() + " line " + tk.getFLN());
									tmn.ungetToken();
								}
						}




						lastIsCopy = false;
						if ( tk.getFileName().equals(fileName)) {

							// Only main-file tokens update numLine, so tokens from copies do not
							// affect the once-per-line check.
							numLine = tk.getFLN();
						}
					}
				}
		   }

			// The file gets nothing until the whole program has been built in line.
			writer.println(line.toString());
			writer.close();
        	System.err.println("Created source: " + outName);

		 }
		 catch ( com.veltera.compiler.EndOfProgramException ex) {
			// When the token stream ends, the remaining main source lines are appended unchanged
			// before writing.
			try {
			
				while (source != null && (s = source.readLine()) != null) {
					
					line.append(s);
					line.append("\n");
					
				}
			} catch (Exception ee) {
				System.err.print("Exception writeOut ------------------------>\n"+ ee);
				writer.println(line.toString());
				writer.close();
			}
					writer.println(line.toString());
					writer.close();
					System.err.println("Created source: " + outName);
		}
		catch (Exception ee) {
			// Any other failure still writes what was built so far.
			System.err.print("Exception writeOut  ------------------------>\n"+ ee);
			writer.println(line.toString());
			writer.close();
					
			}

    }

}
