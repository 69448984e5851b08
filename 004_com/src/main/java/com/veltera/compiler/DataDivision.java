/*
 * Parses a COBOL data division by reading tokens and handing each recognised section header to the
 * matching section parser, which reads that section's own tokens. The constructor stops at one of
 * three specific token numbers or at any token it does not know, and pushes that token back for
 * the caller. The screen section is parsed separately through scanScreenSection. After parsing,
 * check, getCode and getDataMap walk whichever sections exist. getCode builds the Java text for
 * the sections, the syncMemory method and the screen setup.
 */
package com.veltera.compiler;

public class DataDivision implements CobolToken, ErrorsNumbers {

	public final String rcsid =
		"$Id: DataDivision.java,v 1.9 2008/04/15 12:41:32 gianni Exp $";

	TokenManager tm;
	Errors error;

	/**
	 * Each section stays null until its header is parsed; check, getCode and getDataMap skip the
	 * null ones.
	 */
	FileSection fileSec;
	WorkingStorageSection wsSec;
	ScreenSection screenSec;
	LinkageSection linkSec;
	ReportSection repoSec;

	Pcc pc;
	private Token firstToken;
	private Token lastToken;

	public DataDivision(Pcc p, TokenManager t, Errors err)
		throws GeneralErrorException, EndOfProgramException {
		this(p, t, err, null);
	}
	public DataDivision(Pcc p, TokenManager t, Errors err, Token tk)
		throws GeneralErrorException, EndOfProgramException {
		// firstToken is the header token passed by the caller; the three-argument constructor
		// leaves it null.
		firstToken = tk;
		boolean goOn = true;
		pc = p;
		error = err;
		tm = t;
		while (
			goOn
				&& (tk = tm.getToken()).getToknum() != 640
				&& tk.getToknum() != 693
				&& tk.getToknum() != 418) {
			switch (tk.getToknum()) {
				case 475 :
					try {
						fileSec = new FileSection(pc, tm, error, tk);
					} catch (GeneralErrorException e) {
						// When a section's parser fails, the tokens up to the next dot are skipped
						// and parsing goes on with the next section, so one bad section does not
						// end the division.
						tm.skipToDot();
					}
					break;
				case 558 :
					try {
						linkSec = new LinkageSection(pc, tm, error, tk);
					} catch (GeneralErrorException e) {
						tm.skipToDot();
					}
					break;
				case 672 :
					// A second working-storage or report section header raises
					// UnexpectedTokenException; a repeated file or linkage section replaces the
					// earlier object.
					if (repoSec != null) {
						throw new UnexpectedTokenException(tk, error);
					}
					try {
						repoSec = new ReportSection(pc, tm, error);
					} catch (GeneralErrorException e) {
						tm.skipToDot();
					}
					break;
				case 827 :
					if (wsSec != null) {
						throw new UnexpectedTokenException(tk, error);
					}
					try {
						wsSec = new WorkingStorageSection(pc, tm, error, tk);
					} catch (GeneralErrorException e) {
						tm.skipToDot();
					}
					break;
				default :
					goOn = false;
			}
		}
		// lastToken is the token that ended the loop; it is pushed back so that the caller reads
		// it next.
		lastToken = tk;
		tm.ungetToken();
	}

	void check() {
		if (repoSec != null) {
			repoSec.check();
		}
		if (fileSec != null) {
			fileSec.check();
		}
	}

	public void scanScreenSection(Token tk) throws GeneralErrorException, EndOfProgramException {
		try {
			// On a parse error the screen section object may still be assigned, but lastToken
			// keeps its earlier value.
			screenSec = new ScreenSection(pc, tm, error, tk);
			screenSec.loadSS();
			lastToken = screenSec.getLastToken();
		} catch (GeneralErrorException e) {
		}
		tm.ungetToken();
	}

	public String getCode(StringBuffer dynPart) {
		return getCode(dynPart, null);
	}

	public String getCode(StringBuffer dynPart, StringBuffer syncMemory) {
		StringBuffer Return = new StringBuffer();
		// Without a separate buffer, the syncMemory method is written into the returned code; with
		// one, the caller receives it in its own buffer.
		if (syncMemory == null) {
			syncMemory = Return;
		}
		Return.append("/* class = [" + getClass().getName() + "] */" + eol);
		if (fileSec != null) {
			Return.append(fileSec.getCode(dynPart));
		}
		if (wsSec != null) {
			Return.append(wsSec.getCode(dynPart));
		}
		if (linkSec != null) {
			Return.append(linkSec.getCode(dynPart));
		}
		if (repoSec != null) {
			Return.append(repoSec.getCode(dynPart));
		}

		// The syncMemory method is generated only when the program is a CobolProgram; for any
		// other Pcc nothing is written to syncMemory.
		if (pc instanceof CobolProgram) {
			syncMemory.append("   public void syncMemory() {");
			if (wsSec != null) {
				for (	VariableDeclaration v = wsSec.vars.getFirst();
						v != null;
						v = wsSec.vars.getNext()) {
					// Only variables that are used, not primitive and not object references get a
					// getMemory() call, in working-storage order and then linkage order.
					if (v.isUsed() && !v.isPrimitive() && !v.isObjectReference()) {
						syncMemory.append("      ");
						syncMemory.append(v.getUnivoqueName());
						syncMemory.append(".getMemory();");
						syncMemory.append(eol);
					}
				}
			}
			if (linkSec != null) {
				for (	VariableDeclaration v = linkSec.vars.getFirst();
						v != null;
						v = linkSec.vars.getNext()) {
					if (v.isUsed() && !v.isPrimitive() && !v.isObjectReference()) {
						syncMemory.append("      ");
						syncMemory.append(v.getUnivoqueName());
						syncMemory.append(".getMemory();");
						syncMemory.append(eol);
					}
				}
			}
			syncMemory.append("   }");
			syncMemory.append(eol);
		}
		
		// The program name is set on the GUI environment in the dynamic part whenever a screen
		// section exists or the program is flagged as using screens.
		if (screenSec != null || pc.useScreen) {
			dynPart.append("ScrFactory.getGUIEnviroment()");
			dynPart.append(	".setProgName(\"" + pc.getClassName() + "\");" + eol);
		}
		
		if (screenSec != null) {
			Return.append(screenSec.getCode(pc, dynPart));
			Return.append(eol);
		}
		return Return.toString();
	}
	/**
	 * Emits data-map lines in a fixed order: FD records, report records, working storage, linkage
	 * and screen, each tagged with its two-letter section code and ended with the caller's eol.
	 */
	public StringBuffer getDataMap(String eol) {
		StringBuffer dataMap = new StringBuffer();
		if (fileSec != null) {
			for (	FileDescriptor fd = fileSec.fdArray.getFirst();
					fd != null;
					fd = fileSec.fdArray.getNext()) {
				for (	VariableDeclaration vd = fd.recordDesc.getFirst();
						vd != null;
						vd = fd.recordDesc.getNext()) {
					dataMap.append(vd.getLineDatamap("FD", " ", eol).toString());
				}
			}
		}
		if (repoSec != null) {
			// Reports are walked from the last in the list to the first.
			for (int i = repoSec.getRdList().size() - 1; i >= 0; i--) {
				ReportDescriptor rd = (ReportDescriptor) repoSec.getRdList().elementAt(i);

				for (	VariableDeclaration vd = rd.fd.recordDesc.getFirst();
						vd != null;
						vd = rd.fd.recordDesc.getNext()) {
					dataMap.append(vd.getLineDatamap("RD", " ", eol).toString());
				}
			}
		}
		if (wsSec != null) {
			for (	VariableDeclaration vd = wsSec.vars.getFirst();
					vd != null;
					vd = wsSec.vars.getNext()) {
				dataMap.append(vd.getLineDatamap("WS", " ", eol).toString());
			}
		}
		if (linkSec != null) {
			for (	VariableDeclaration vd = linkSec.vars.getFirst();
					vd != null;
					vd = linkSec.vars.getNext()) {
				dataMap.append(vd.getLineDatamap("LS", " ", eol).toString());
			}
		}
		if (screenSec != null) {
			for (	VariableDeclaration vd = screenSec.vars.getFirst();
					vd != null;
					vd = screenSec.vars.getNext()) {
				dataMap.append(vd.getLineDatamap("SS", " ", eol).toString());
			}
		}
		return dataMap;
	}
	public WorkingStorageSection getWorkingStorageSection() {
		return wsSec;
	}
	public LinkageSection getLinkageSection() {
		return linkSec;
	}
	public FileSection getFileSection() {
		return fileSec;
	}
	public ReportSection getReportSection() {
		return repoSec;
	}
	public ScreenSection getScreenSection() {
		return screenSec;
	}
	public Token getFirstToken() {
		return firstToken;
	}
	public Token getLastToken() {
		return lastToken;
	}
}
