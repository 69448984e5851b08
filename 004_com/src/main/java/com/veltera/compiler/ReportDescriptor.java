/*
 * Parses one report description from the token stream and builds its runtime declaration code. The
 * constructor reads the report name and creates a group 01 variable holding three counter fields.
 * It then reads clauses until token 10006 and collects the level-1 ReportGroup entries that
 * follow. check must run after parsing: it resolves the control names and checks each group. It
 * also finds the FD that owns the report and validates the page layout. getCode emits declaration
 * text and appends the construction statements to the caller's dynPart buffer.
 */
package com.veltera.compiler;

import java.util.List;
import java.util.Vector;

public class ReportDescriptor implements CobolToken, ErrorsNumbers {
	public final static String rcsid = "$Id$";
	
	private Pcc pc;
	private TokenManager tm;
	private Errors error;
	
	final Token reportName;
	final VariableName reportVar;
	final ReportSection repoSec;
	final VariableDeclaration vParent;
	final VariableDeclaration lineCnt;
	final VariableDeclaration pageCnt;
	final VariableDeclaration printSw;
	
	/**
	 * Stays null until check finds the owning FD.
	 */
	FileDescriptor fd;
	
	private boolean isGlobal;
	private boolean isControlsFinal;
	
	/**
	 * VariableName entries from the control clause, kept in source order.
	 */
	private Vector controls = new Vector ();
	public final int pageLimit;
	private int lineLimit;
	private int heading;
	private int firstDetail;
	private int lastDetail;
	final int footing;
	
	/**
	 * Every ReportGroup parsed after the clauses, in source order.
	 */
	private Vector reportGroups = new Vector ();
	
	public ReportDescriptor (ReportSection rs,Token tk,Pcc p,
			TokenManager t,Errors err) 
	throws GeneralErrorException, EndOfProgramException {
		
		// Locals collect the page and footing values because pageLimit and footing are final. Java
		// lets a final field be assigned only once, and the parse loop could set these repeatedly.
		int	lpageLimit	= 0;
		int	lfooting	= 0;
		
		repoSec = rs;
		pc = p;
		error = err;
		tm = t;
		
		// The name must be a VARIABLE token. It is kept as reportName, then put back so
		// VariableName.get reads it again to build reportVar.
		if ((tk = tm.getToken ()).getToknum () != Token.VARIABLE)
			throw new GeneralErrorException (E_IDENTIFIER_EXPECTED,S_S_ERROR,tk,tk.getWord (), error);
		reportName = tk;
		tm.ungetToken ();
		reportVar = VariableName.get (tm,error);
		// aggiungo il gruppo 01 della REPORT
		vParent = VariableDeclaration.getGroup01 (pc,tm,reportName);
		vParent.setUsed ();
		// aggiungo il field LINE-COUNTER e lo setto used
		tk = new Token (Token.VARIABLE,"LINE-COUNTER",0,0,tm.getFileName ());
		lineCnt = VariableDeclaration.getPicDefaultNum (pc,tm,tk,false);
		lineCnt.setUsed ();
		// Level 2 and the parent link hang each counter under vParent. getCode and the counter
		// getters later set parent back to null.
		lineCnt.level = 2;
		lineCnt.parent = vParent;
		vParent.addChild (lineCnt);
		pc.loadVariable (lineCnt);
		// aggiungo il field PAGE-COUNTER e lo setto used
		tk = new Token (Token.VARIABLE,"PAGE-COUNTER",0,0,tm.getFileName ());
		pageCnt = VariableDeclaration.getPicDefaultNum (pc,tm,tk,false);
		pageCnt.setUsed ();
		pageCnt.level = 2;
		pageCnt.parent = vParent;
		vParent.addChild (pageCnt);
		pc.loadVariable (pageCnt);
		// aggiungo il field PRINT-SWITCH e lo setto used
		tk = new Token (Token.VARIABLE,"PRINT-SWITCH",0,0,tm.getFileName ());
		printSw = VariableDeclaration.getPicDefaultNum (pc,tm,tk,false);
		printSw.setUsed ();
		printSw.level = 2;
		printSw.parent = vParent;
		vParent.addChild (printSw);
		pc.loadVariable (printSw);
		
		// Each clause ends with continue, which restarts the read. Token 10006 breaks the switch,
		// and the break below it then leaves the loop. Any token without a case throws
		// UnexpectedTokenException.
		for (;;) {
			switch ((tk = tm.getToken ()).getToknum ()) {
				// Token 495 only sets isGlobal, and 537 is skipped wherever it appears.
				case 495:
					isGlobal = true;
					continue;
				case 537:
					continue;
				case 369:
				case 370:
					Token t1;
					// One optional 537 or 277 is skipped. A following 480 sets isControlsFinal,
					// and anything else is put back. Names are then read until VariableName.get
					// returns null. Without 480, an empty name list throws E_INVALID_CLAUSE.
					if ((t1 = tm.getToken ()).getToknum () == 537 ||
						t1.getToknum () == 277)
						t1 = tm.getToken ();
					if (t1.getToknum () == 480)
						isControlsFinal = true;
					else
						tm.ungetToken ();
					VariableName vn;
					while ((vn = VariableName.get (tm,error)) != null)
						controls.add (vn);
					if (!isControlsFinal)
						if (controls.size () == 0)
							throw new GeneralErrorException (
									E_INVALID_CLAUSE,S_S_ERROR,tk,tk.getWord (), error);
					continue;
				case 555:
					// An optional 552 or 553 and an optional 537 or 277 come before a required
					// integer. That integer must be positive, so 0 or a negative value throws
					// E_INVALID_VALUE.
					if ((tk = tm.getToken ()).getToknum () == 552 ||
						tk.getToknum () == 553)
						tk = tm.getToken ();
					if (tk.getToknum () == 537 ||
						tk.getToknum () == 277)
						tk = tm.getToken ();
					if (tk.getToknum () != Token.INTEGER)
						throw new GeneralErrorException (
								E_INT_VALUE_EXPECTED,S_S_ERROR,tk,tk.getWord (), error);
					lineLimit = tk.longValue ();
					if (lineLimit <= 0)
						throw new GeneralErrorException (
								E_INVALID_VALUE,S_S_ERROR,tk,tk.getWord (), error);
					continue;
				case 618:
					if ((tk = tm.getToken ()).getToknum () == 552 ||
						tk.getToknum () == 553)
						tk = tm.getToken ();
					if (tk.getToknum () == 537 ||
						tk.getToknum () == 277)
						tk = tm.getToken ();
					if (tk.getToknum () != Token.INTEGER)
						throw new GeneralErrorException (
								E_INT_VALUE_EXPECTED,S_S_ERROR,tk,tk.getWord (), error);
					lpageLimit = tk.longValue ();
					if (lpageLimit <= 0)
						throw new GeneralErrorException (
								E_INVALID_VALUE,S_S_ERROR,tk,tk.getWord (), error);
					// After the page number, one 555 or 556 token is read and dropped. Any other
					// token is put back.
					if ((tk = tm.getToken ()).getToknum () != 555 &&
						tk.getToknum () != 556)
						tm.ungetToken ();
					// clausole HEADING / FIRST DETAIL / LAST DETAIL / FOOTING
					while ((tk = tm.getToken ()).getToknum () != 10006) {
						switch (tk.getToknum ()) {
							case 503:
								if ((tk = tm.getToken ()).getToknum () == 537)
									tk = tm.getToken ();
								if (tk.getToknum () != Token.INTEGER)
									throw new GeneralErrorException (
											E_INT_VALUE_EXPECTED,S_S_ERROR,tk,tk.getWord (), error);
								heading = tk.longValue ();
								// Only heading is checked here, and it must be at least 1. First
								// detail, last detail and footing accept any integer. check treats
								// 0 as unset for all of them.
								if (heading < 1)
									throw new GeneralErrorException (
												E_INVALID_VALUE,S_S_ERROR,tk,tk.getWord (), error);
								continue;
							case 482:
								if ((tk = tm.getToken ()).getToknum () != 400)
									throw new ExpectedFoundException (tk,error,"DETAIL");
								if ((tk = tm.getToken ()).getToknum () == 537)
									tk = tm.getToken ();
								if (tk.getToknum () != Token.INTEGER)
									throw new GeneralErrorException (
											E_INT_VALUE_EXPECTED,S_S_ERROR,tk,tk.getWord (), error);
								firstDetail = tk.longValue ();
								continue;
							case 545:
								if ((tk = tm.getToken ()).getToknum () != 400)
									throw new ExpectedFoundException (tk,error,"DETAIL");
								if ((tk = tm.getToken ()).getToknum () == 537)
									tk = tm.getToken ();
								if (tk.getToknum () != Token.INTEGER)
									throw new GeneralErrorException (
											E_INT_VALUE_EXPECTED,S_S_ERROR,tk,tk.getWord (), error);
								lastDetail = tk.longValue ();
								continue;
							case 486:
								if ((tk = tm.getToken ()).getToknum () == 537)
									tk = tm.getToken ();
								if (tk.getToknum () != Token.INTEGER)
									throw new GeneralErrorException (
											E_INT_VALUE_EXPECTED,S_S_ERROR,tk,tk.getWord (), error);
								lfooting = tk.longValue ();
								continue;
							default:
								break;
						}
						break;
					}
					tm.ungetToken ();
					continue;
				case 10006:
					break;
				default:
					throw new UnexpectedTokenException (tk,err);
			}
			break;
		}
		pageLimit = lpageLimit;
		footing = lfooting;
		// Each following integer token equal to 1 starts a new ReportGroup that parses its own
		// entry. The first non-integer, or any integer other than 1, is put back for the caller.
		while ((tk = tm.getToken ()).getToknum () == Token.INTEGER)
			if (tk.longValue () == 1) {
				ReportGroup rg = new ReportGroup (this,tk,pc,tm,error);
				reportGroups.add (rg);
			} else
				break;
		tm.ungetToken ();
	}

	ReportGroup getDetail (Token name)
	throws GeneralErrorException {
		// Returns the named group only if its type is 4. A found group of any other type throws
		// E_NOT_DETAIL_GROUP, and an unknown name gives null.
		ReportGroup rg = getReportGroup (name);
		if (rg != null) {
			if (rg.type == 4)
				return rg;
			throw new GeneralErrorException (	
					E_NOT_DETAIL_GROUP,S_S_ERROR,name,name.getWord (), error);
		}
		return null;
	}

	ReportGroup getReportGroup (Token name) {
		String n = name.getWord ();
		// Searches from the last group backward, so with duplicate names the later group wins.
		// Groups without a name are skipped.
		for (int i = reportGroups.size () - 1;i >= 0 ;i--) {
			ReportGroup rg = (ReportGroup)reportGroups.elementAt (i);
			if (rg.getName () != null)
				if (n.equals (rg.getName ().getWord ()))
					return rg;
		}
		return null;
	}
	
	public void check ()
	throws GeneralErrorException {
		for (int i = controls.size () - 1;i >= 0;i --) {
			VariableName vn = (VariableName)controls.elementAt (i);
			// Each control is resolved against pc before its declaration is marked used.
			vn.check (pc);
			vn.getVarDecl ().setUsed ();
		}
		for (int i = reportGroups.size () - 1;i >= 0 ;i--) {
			ReportGroup rg = (ReportGroup)reportGroups.elementAt (i);
			rg.check ();
		}
		// A missing FD for this report name throws E_MISSING_FD. defineReportVar then gets
		// lineLimit as it stands now, so a later setLen does not reach the FD.
		fd = pc.getFdByReport (reportName.getWord ());
		if (fd == null)
			throw new GeneralErrorException (	
					E_MISSING_FD,S_S_ERROR,reportName,reportName.getWord (), error);
		fd.defineReportVar (reportName,lineLimit);
		// Unset (0) values take the next value down the chain: footing takes page, last detail
		// takes footing, first detail takes last detail, and heading takes first detail. The rule
		// is hd <= fd <= ld <= ft <= pg. For example, with PAGE 60 and FIRST DETAIL 70, ld becomes
		// 60 and fd 70 exceeds it, so the error is "FIRST DETAIL 70". Inside this block, the local
		// fd hides the field fd.
		if (pageLimit > 0) {
			int pg = pageLimit;
			int ft = footing > 0 ? footing : pg;
			int ld = lastDetail > 0 ? lastDetail : ft;
			int fd = firstDetail > 0 ? firstDetail : ld;
			int hd = heading > 0 ? heading : fd;
			if (ft > pg)
				throw new GeneralErrorException (
						E_INVALID_VALUE,S_S_ERROR,reportName,"FOOTING " + ft, error);
			if (ld > ft)
				throw new GeneralErrorException (
						E_INVALID_VALUE,S_S_ERROR,reportName,"LAST DETAIL " + ld, error);
			if (fd > ld)
				throw new GeneralErrorException (
						E_INVALID_VALUE,S_S_ERROR,reportName,"FIRST DETAIL " + fd, error);
			if (hd > fd)
				throw new GeneralErrorException (
						E_INVALID_VALUE,S_S_ERROR,reportName,"HEADING " + hd, error);
		}
	}
	
	public String getName () {
		// The generated variable name is "rw$" followed by the code of the report name token.
		return "rw$" + reportName.getCode ();
	}
	
	public Token getTokenName() {
		return reportName;
	}

	public String getCode (final StringBuffer dynPart) {
		StringBuffer Return = new StringBuffer ();
		Return.append ("/* class = [" + getClass ().getName () + "] */" + eol);
		Return.append ("/* isGlobal = " + isGlobal + " */" + eol);
		Return.append ("   ReportWriter ");
		Return.append (getName ());
		Return.append (";");
		Return.append (eol);
		// Each counter's parent is cleared before its code is generated and stays null afterward.
		lineCnt.parent = null;
		Return.append (lineCnt.getCode (dynPart));
		pageCnt.parent = null;
		Return.append (pageCnt.getCode (dynPart));
		printSw.parent = null;
		Return.append (printSw.getCode (dynPart));
		// dynPart always receives the constructor call with lineLimit. A second chained statement
		// follows only when there is a page limit or a control. For example, PAGE 60 with no
		// controls and no other values adds the name, then .setPage(60), then a semicolon.
		dynPart.append (getName ());
		dynPart.append ("=new ReportWriter (");
		dynPart.append (lineLimit);
		dynPart.append (");");
		dynPart.append (eol);
		if (pageLimit > 0 || controls.size () > 0) {
			dynPart.append (getName ());
			for (int i = 0; i < controls.size ();i++) {
				dynPart.append (".setControl(");
				dynPart.append (((VariableName)controls.elementAt (i)).getCode ());
				dynPart.append (")");
			}
			if (pageLimit > 0) {
				dynPart.append (".setPage(");
				dynPart.append (pageLimit);
				dynPart.append (")");
				// Layout setters appear only under a page limit, and each one only when its value
				// is above 0. The defaults that check applies are not emitted.
				if (heading > 0) {
					dynPart.append (".setHeading(");
					dynPart.append (heading);
					dynPart.append (")");
				}
				if (firstDetail > 0) {
					dynPart.append (".setFirstDetail(");
					dynPart.append (firstDetail);
					dynPart.append (")");
				}
				if (lastDetail > 0) {
					dynPart.append (".setLastDetail(");
					dynPart.append (lastDetail);
					dynPart.append (")");
				}
				if (footing > 0) {
					dynPart.append (".setFooting(");
					dynPart.append (footing);
					dynPart.append (")");
				}
			}
			dynPart.append (";");
			dynPart.append (eol);
		}
		// Each group's declaration goes into the returned text, and its getCode also gets dynPart
		// to append to.
		for (int i = 0; i < reportGroups.size ();i++) {
			ReportGroup rg = (ReportGroup)reportGroups.elementAt (i);
			Return.append (rg.getCode (dynPart));
		}
		return Return.toString ();
	}

	void setLen (int l) {
		// lineLimit only grows. Starting from 80, setLen(132) raises it to 132, and a later
		// setLen(100) leaves it at 132.
		if (l > lineLimit)
			lineLimit = l;
	}
	
	public int getLen() {
	    return lineLimit;
	}
	
	boolean isControl (VariableName vn) {
		// Matches by declaration identity, so a different name that resolves to the same
		// declaration still counts as a control.
		VariableDeclaration vd = vn.getVarDecl ();
		for (int i = controls.size () - 1; i >= 0;i --) {
			if (((VariableName)controls.elementAt (i)).getVarDecl () == vd)
				return true;
		}
		return false;
	}

	public VariableDeclaration getLineCountVariable() {
	    // Each of these getters clears the counter's parent link before returning it.
	    lineCnt.parent = null;
	    return lineCnt;
	}
	
	public VariableDeclaration getPageCountVariable() {
	    pageCnt.parent = null;
	    return pageCnt;
	}
	
	public VariableDeclaration getPrintSwitchVariable() {
	    printSw.parent = null;
	    return printSw;
	}

	public VariableDeclaration getVirtualParent() {
	    return vParent;
	}
	
	public List getReportGroups() {
        // Returns the internal Vector itself, so changes made through the result affect this
        // descriptor.
        return reportGroups;
    }

    public List getControls() {
        // Also the internal Vector itself, holding VariableName entries.
        return controls;
    }

    public int getHeading() {
        return heading;
    }

    public int getFirstDetail() {
        return firstDetail;
    }

    public int getLastDetail() {
	    return lastDetail;
    }
    
    public int getFooting() {
        return footing;
    }
    
    public FileDescriptor getFileDescriptor() {
        return fd;
    }
}
