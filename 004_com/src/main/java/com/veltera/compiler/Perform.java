/*
 * Parses one COBOL PERFORM statement and generates the Java code that runs it. The constructor
 * reads tokens in order: an optional thread prefix and handle, an optional paragraph or section
 * range, then either a repeat count or an optional test position with a VARYING or UNTIL clause,
 * and finally an inline block when no range was named. check() must run before getCode(), because
 * it resolves the range to paragraph id numbers and picks the Java method that the generated call
 * targets. getCode() then wraps either a call to that range or the inline block's code in a thread
 * launcher, a loop or both.
 */
package com.veltera.compiler;

import java.io.File;

/**
 * "Perform" verb.
 */
public class Perform extends Verb
	implements CobolToken, ErrorsNumbers {  

	public final String rcsid = 
		"$Id: Perform.java,v 1.30 2009/03/10 15:00:30 devuser Exp $";
	
	private LabelName startLabel;
	private LabelName endLabel;
	private Token startName;
	private Token endName;
	private int startNum = -1;
	private int endNum = -1;
	private Token timesTk;
	private VariableName timesVar;
	private Block block;
	boolean testAfter;
	private VerbList afters;
	Condition until;
	private boolean untilExit;
	private boolean isInDeclaratives;
	private String javaMethodName;
	private boolean thread;
	private VariableName threadHandle;
	/**
	 * False when either the -big or the -dx option is present; getPerformCode only inlines
	 * paragraph calls while this is true.
	 */
	final boolean optimize;

	public Perform(Token kw, Block par, Pcc p, TokenManager t, Errors err)
	throws GeneralErrorException, EndOfProgramException {  

		super(kw, par, p, t, err);

		// con -big o -dx viene disabilitata l'ottimizzazione del perform
		optimize = (tm.getOptionList().getOption("-big") == null && 
				tm.getOptionList().getOption("-dx") == null);

		Token tk;
		isInDeclaratives = pc.inDeclaratives;

		// Sintassi intera:
		// [THREAD [handle]]
		// [label1 THRU label2]
		// [var TIMES] [test] [VARYING | UNTIL]
		// block END-PERFORM

		if ((tk = tm.getToken()).getToknum() == 518)
		{
			tk = tm.getToken();
			if (tk.getToknum() != 778)
				throw new ExpectedFoundException(tk, error, "'THREAD'");
		}

		if (tk.getToknum() == 778)
		{
			thread = true;
			tk = tm.getToken();
			// A handle may follow the thread keyword here, or it may follow the range at the
			// second handle check further down.
			if (tk.getToknum() == 502)
			{
				handle();
				tk = tm.getToken();
			}
		}

		// A leading name or number is taken as a start label for now; if the count keyword follows
		// it, the block after this one reinterprets it as the repeat count.
		if (tk.getToknum() == Token.VARIABLE
				|| tk.getToknum() == Token.INTEGER)
		{
			startName = tk;
			tm.ungetToken();

			if (tk.getToknum() == Token.VARIABLE)
			{
				// A name is parsed twice from the same tokens: once as a label, which is then
				// rewound, and once as a variable, so whichever reading is later kept is ready.
				if ((startLabel = LabelName.get(parent, tm, error, pc)) != null)
					startLabel.rewind();
				timesVar = VariableName.get(tm, error, pc, true, false);
			}
			else
			{
				startLabel = LabelName.get(parent, tm, error, pc);
			}

			// Either of the two separator tokens introduces an end label, which must be a name or
			// an integer.
			if ((tk = tm.getToken()).getToknum() == 781
					|| tk.getToknum() == 780)
			{
				if (((tk = tm.getToken()).getToknum() == Token.VARIABLE)
						|| (tk.getToknum() == Token.INTEGER))
				{
					endName = tk;
					tm.ungetToken();
					endLabel = LabelName.get(parent, tm, error, pc);
					tk = tm.getToken();
				}
				else
				{
					throw new GeneralErrorException(
							E_IDENTIFIER_EXPECTED,
							S_S_ERROR,
							tk, tk.getWord(),
							error);
				}
			}

			if (thread && tk.getToknum() == 502)
			{
				handle();
				tk = tm.getToken();
			}
		}

		// With "PERFORM 3 TIMES" the 3 was stored as startName, and the next token is the count
		// keyword. That keyword is pushed back, tk is reset to the 3, and the label is dropped, so
		// the count branch below reads the count and the keyword again. A count after a full range
		// is rejected.
		if (tk.getToknum() == 783)
		{
			if (startName == null
					|| endName != null)
				throw new UnexpectedTokenException(tk, error);
			// non posso avere label e TIMES,
			// ungetto tutto, quello che ho letto fin'ora e' parte di una espressione
			tm.ungetToken();
			tk = startName;
			startName = null;
			startLabel = null;
		}

		if (tk.getToknum() == Token.VARIABLE || tk.getToknum() == Token.INTEGER)
		{
			timesTk = tk;
			if (tk.getToknum() == Token.VARIABLE)
			{
				// A name read after a label has not been parsed as a variable yet; otherwise
				// timesVar already holds the name parsed during the label step and only needs
				// checking.
				if (startName != null)
				{
					tm.ungetToken();
					timesVar = VariableName.get(tm, error, pc);
				}
				else
				{
					timesVar.check(pc);
				}

				// A numeric, non-edited variable that is not an integer only draws a warning; a
				// non-numeric or edited one is an error.
				if (! timesVar.getVarDecl().isInteger())
				{
					if (! timesVar.getVarDecl().isNumeric()
							|| timesVar.getVarDecl().isEdited())
						throw new GeneralErrorException(E_INTEGER_VAR_EXPECTED, 
								S_S_ERROR,
								keyWord, timesVar.getName(),
								error);
					else
						error.print(E_INTEGER_VAR_EXPECTED, 
								S_WARNING,
								tk, timesVar.getName());
				}
			}
			if ((tk = tm.getToken()).getToknum() != 783)
				throw new ExpectedFoundException(tk, error, "'TIMES'");
		}
		else
		{
			// optional test position, then VARYING or UNTIL
			if (tk.getToknum() == Token.WITH)
				tk = tm.getToken();
			// An optional test-position clause sets testAfter for one of its two accepted tokens;
			// any other token after it is an error.
			if (tk.getToknum() == 775)
			{
				if ((tk = tm.getToken()).getToknum() == 261)
					testAfter = true;
				else if (tk.getToknum() != 298)
					throw new ExpectedFoundException(tk, error, "'AFTER'");
				tk = tm.getToken();
			}
			if (tk.getToknum() == 820)
				varying();
			else if (tk.getToknum() == 804)
				until();
			else
				tm.ungetToken();
		}

		// Only a statement without a paragraph range has an inline body. The body is parsed
		// between enterLoop and exitLoop, and a missing END-PERFORM is reported with the token
		// pushed back.
		if (startName == null)
		{
			parent.parent.enterLoop(thread);
			block = new Block(parent, parent.parent, this, pc, 
					tm, error, parent.nesting + 1, testAfter);
			parent.parent.exitLoop(thread);
			if ((tk = tm.getToken()).getToknum() != 435)
			{
				error.print(W_MISSING_END, 
						S_R_ERROR, 
						tk, "END-PERFORM");
				tm.ungetToken();
			}
		}
	}

	/**
	 * Shared by all instances; getCode increments it for each generated numbered perform call, and
	 * resetCounters sets it back to zero.
	 */
	private static int uniqueId;
	public static void resetCounters()
	{
		uniqueId = 0;
	}
	
	/*
	 **********
	 * HANDLE *
	 **********
	 */
	private void handle()
	throws GeneralErrorException, EndOfProgramException {

		Token	tk;

		// An optional prefix token before the handle name is skipped, and any other token is
		// pushed back.
		if ((tk = tm.getToken()).getToknum() != 518)
			tm.ungetToken();

		threadHandle = VariableName.get(tm, error, pc);
		if (threadHandle == null)
			throw new UnexpectedTokenException(tk = tm.getToken(), error);
		// The handle variable must be declared as a valid thread handle.
		if (! threadHandle.getVarDecl().isValidThreadHandle())
			throw new ClauseClashException(tk, error, threadHandle.getName());
	}


	/*
	 ***********
	 * VARYING *
	 ***********
	 */
	private void varying()
	throws GeneralErrorException, EndOfProgramException {

		// Each repeated continuation token adds another VaryingAfter, kept in source order;
		// getCode emits their loop headers in this order and their closing code in reverse.
		afters = new VerbList();
		afters.addItem(new VaryingAfter(keyWord, parent, pc, tm, error, testAfter));

		while (tm.getToken().getToknum() == 261)
			afters.addItem(new VaryingAfter(keyWord, parent, pc, tm, error, testAfter));

		tm.ungetToken();
	}


	/*
	 *********
	 * UNTIL *
	 *********
	 */
	private void until()
	throws GeneralErrorException, EndOfProgramException {

		// One token after UNTIL sets untilExit and needs no condition. Otherwise the condition is
		// parsed and must be a full condition.
		if (tm.getToken().getToknum() == 469)
		{
			untilExit = true;
		}
		else
		{
			tm.ungetToken();
			until = new Condition(keyWord, parent, pc, tm, error);

			if (! until.isFullCondition())
				throw new IllegalConditionException(keyWord, error);
		}
	}


	/*
	 ******************************
	 * findParagraphs (caution: *
	 * function can change the  * 
	 * value of parNum)         *
	 ******************************
	 */
	private static GeneralErrorInfo findParagraphs(
			LabelName startLabel, 
			LabelName endLabel, 
			int parNum[], 
			boolean inDecl)
	{
		// parNum[0] gets the start paragraph's id. parNum[1] gets the id of the section's last
		// paragraph when the start is a section, or else the start's own id. An end label then
		// overrides parNum[1] in the same way. For a section whose paragraphs have ids 5 to 8, the
		// result is {5, 8}. A null start label leaves parNum untouched, and the method returns
		// null.
		if (startLabel != null)
		{
			GeneralErrorInfo	Return;
			Paragraph p;

			if ((Return = startLabel.check(inDecl)) != null)
				return Return;

			p = startLabel.getParagraph();
			parNum[0] = p.getIdNumber();
			if (p.isSection)
			{
				p = p.getLastParagraphInSameSection();
				parNum[1] = p.getIdNumber();
			}
			else
				parNum[1] = parNum[0];

			if (endLabel != null)
			{
				if ((Return = endLabel.check(inDecl)) != null)
					return Return;

				p = endLabel.getParagraph();
				if (p.isSection)
					p = p.getLastParagraphInSameSection();

				parNum[1] = p.getIdNumber();
			}
		}

		return null;
	}

	/*
	 *********
	 * check *
	 *********	
	 */
	static String check(
			LabelName startLabel, 
			LabelName endLabel, 
			int parNum[], 
			boolean isInDeclaratives,
			Pcc pc)
	throws GeneralErrorException
	{
		return check(startLabel,endLabel,parNum,isInDeclaratives,false,pc);
	}
	
	static String check(
			LabelName startLabel, 
			LabelName endLabel, 
			int parNum[], 
			boolean isInDeclaratives,
			boolean thread,
			Pcc pc)
	throws GeneralErrorException
	{
		String		Return;
		GeneralErrorInfo	gi;

		// Labels are first looked up in the area the statement sits in. If that fails with error
		// type 105 and the lookup succeeds in the other area, the error is cleared and the method
		// name switches to that area's runner. Any remaining error is thrown.
		if (isInDeclaratives)
		{
			Return = "declaratives";
			gi = findParagraphs(startLabel, endLabel, parNum, true);
			if (gi != null && gi.type == 105)
			{
				if (null == findParagraphs(startLabel, endLabel, parNum, false))
				{
					gi = null;
					Return = "perform";
				}
			}
		}
		else
		{
			// Inside a CobolMethod, a non-threaded perform uses "methodPerform", while a threaded
			// one still uses "perform".
			Return = (pc instanceof CobolMethod) 
			? (thread ? "perform" : "methodPerform")
					: "perform";

			gi = findParagraphs(startLabel, endLabel, parNum, false);
			if (gi != null && gi.type == 105)
			{
				if (null == findParagraphs(startLabel, endLabel, parNum, true))
				{
					gi = null;
					Return = "declaratives";
				}
			}
		}

		if (gi != null)
			throw new GeneralErrorException(gi);
		return Return;
	}

	public void check()
	throws GeneralErrorException {

		// parNum is passed in and out so that the static check can write back both resolved ids.
		int parNum[] = { getStartNum(), getEndNum() };
		javaMethodName = check(startLabel, endLabel, parNum, isInDeclaratives, thread, pc);
		startNum = parNum[0];
		endNum = parNum[1];

		if (startLabel != null)
		{
			// The start paragraph must not merge with the one before it, and the range's last
			// paragraph, or the last paragraph of a section, must not merge with the one after it,
			// so neither end of the range is merged into a neighbour.
			startLabel.getParagraph().setMergeableWithPreviousParagraph(false);
			if (endLabel == null)
			{
				if (startLabel.getParagraph().isSection)
					startLabel.getParagraph().getLastParagraphInSameSection().
					setMergeableWithNextParagraph(false);
				else
					startLabel.getParagraph().
					setMergeableWithNextParagraph(false);
			}
			else
			{
				if (endLabel.getParagraph().isSection)
					endLabel.getParagraph().getLastParagraphInSameSection().
					setMergeableWithNextParagraph(false);
				else
					endLabel.getParagraph().
					setMergeableWithNextParagraph(false);
			}
		}
	}

	/**
	 * Appends the code for calling paragraphs startNum through endNum and returns true only when
	 * it inlined direct calls instead of emitting jMethodName(start,end). Inlining happens only
	 * while optimize is on and the runner is "perform".
	 */
	static boolean getPerformCode(Pcc pcc, int startNum, int endNum, String myIndent, StringBuffer Return, String jMethodName, LabelName start, boolean optimize){
		Paragraph p;
		boolean declarat = start.isInDeclaratives();
		Return.append(eol);
		Return.append(myIndent);
		// Evaluating special cases
		if (optimize && "perform".equals(jMethodName))
		{
			// check if the perform involves only one paragraph without GO TO
			// operations
			p = start.getParagraph();
			// A single paragraph without any GO TO becomes a plain call to its Java method.
			if (startNum == endNum && ! p.hasGoto())
			{
				Return.append(p.getJavaName());
				Return.append("();");
				return true;
			}
			// check if the perform involves 2 or more paragraphs without GO TO
			// operations
			if (endNum > startNum && p.hasGoOnlyNextPar()
					&& ! pcc.getParagraphById(endNum, declarat).hasGoto())
			{
				int i = startNum;
				for (;i < endNum; i++)
				{
					p = pcc.getParagraphById(i, declarat);
					if (! p.hasGoOnlyNextPar())
						break;
				}
				if (i == endNum)
				{
					Return.append("{");
					Return.append(eol);
					Return.append(myIndent);
					for (i = startNum; i <= endNum; i++)
					{
						p = pcc.getParagraphById(i, declarat);
						Return.append(p.getJavaName());
						Return.append("();");
						Return.append(eol);
						Return.append(myIndent);
					}
					Return.append("}");
					Return.append(eol);
					return true;
				}
			}
		}
		Return.append(jMethodName);
		Return.append(" (");
		Return.append(startNum);
		Return.append(",");
		Return.append(endNum);
		Return.append(");");
		return false;
	}
	
	protected void getCodeDebug(StringBuffer buff) {
		// Only range performs get this special marker, since it reports the range end; inline
		// performs use the inherited debug code.
		if (startName != null){
			if (pc.getOption("-d") != null){
				// in debug mode we want to be able to assign a verb to a statement  
				int idx = keyWord.getFileIndex();
				boolean dx = pc.getOption("-dx") != null;
				// With -dx the debugger call becomes the condition of an if whose opening brace is
				// emitted here.
				if (dx) buff.append("if(");
				buff.append("Debugger.outlinePerform");
				if (dx) buff.append("Ext"); 
				buff.append(" (");
				buff.append(keyWord.getFLN());
				buff.append(", \"");
				String fn = keyWord.getFileName();
				// File names are written with '/' separators on every platform before being
				// escaped into the Java string literal.
				if (File.separatorChar != '/')
					fn = fn.replace(File.separatorChar, '/');
				buff.append(Pcc.escapeString(fn));
				buff.append("\", ");
				buff.append(idx);
				buff.append(", ");
				buff.append(getEndNum());
				buff.append(")");
				if (dx)
					buff.append(") {");
				else
					buff.append(";");
				buff.append(eol);
				/* Adding the statement to a list of statements to detect the cobol statement() 
				 * for a given Java code debugging 
				 */
				if (parent != null)
					buff.append(parent.getIndent());
				// go up to the parent program
				Pcc rootPcc = pc;
				// The statement is registered on the enclosing CobolProgram, or on the top Pcc if
				// none. A paragraph id is recorded only when this perform has no parent verb.
				while (rootPcc.parent != null && ! (rootPcc instanceof CobolProgram))
					rootPcc = rootPcc.parent;
				// get the paragraph id only if the parent verb is null 
				// meaning that is the first verb declared in a paragraph
				int parId = 0;
				boolean dec = false; 
				if (parent != null && parent.getParent() != null && parent.getParentVerb() == null){
					parId = parent.getParent().getIdNumber();
					dec = parent.getParent().isDeclaratives();
				}
				rootPcc.addLine(new StatementDesc (idx, keyWord.getFLN(), parId, dec)); 
			}
			// With -g a marker comment holding the source line and file is emitted.
			if (pc.getOption("-g") != null){
				buff.append("/*!#");
				buff.append(keyWord.getFLN());
				buff.append(",\"");
				String fn = keyWord.getFileName();
				if (File.separatorChar != '/')
					fn = fn.replace(File.separatorChar, '/');
				buff.append(Pcc.escapeString(fn));
				buff.append("\"*/");
			}
		} else{
			// normal case
			super.getCodeDebug(buff);
		}
	}
	
	public String getCode() {
		String myIndent = parent.getIndent();
		StringBuffer Return = new StringBuffer();
		// The enclosing block's active-perform label is saved here and restored after the code is
		// built, so nested performs do not leave their label behind.
		String oldPerf = "";
		if (getBlock() != null && getBlock().getParent() != null)
			oldPerf = getBlock().getParent().getActPerf();

		Return.append(parent.getIndent());
		// debug mode
		getCodeDebug(Return);

		boolean debug = pc.getOption("-d") != null;

		String newThread = null;
		// A threaded perform becomes an anonymous Monitor subclass whose launch() runs the body.
		// The current call's object and arguments are captured into $this and $argv when the
		// monitor is created, and pushed as active calls inside the thread.
		if (thread)
		{
			/*
 				new Monitor (<handle>, Factory.getCurrentMonitor()) {
			        public void launch() { <block> }
			    }.start();
			 */
			Return.append(eol);
			Return.append(myIndent);
			Return.append("new Monitor (");
			if (threadHandle != null)
			{
				Return.append(threadHandle.getCode());
			}
			else
				Return.append("null");

			Return.append(", Factory.getCurrentMonitor()) {");

			Return.append(eol);
			Return.append(myIndent);
			Return.append("final Object $this = Factory.peekCall(1);");
			Return.append(eol);
			Return.append(myIndent);
			Return.append("final Object[] $argv = Factory.peekCallParams();");
			Return.append(eol);

			if (debug)
			{
				Return.append(myIndent); Return.append("final Debugger $dbg = Debugger.newThread();"); Return.append(eol);
			}

			Return.append(myIndent); Return.append("   public void launch () {"); Return.append(eol);

			if (debug)
			{
				Return.append(myIndent + "Debugger.enterThread($dbg);"); Return.append(myIndent);
			}

			Return.append(eol);
			Return.append(myIndent).append("try {").append(eol);
			
			Return.append(myIndent);
			Return.append("Factory.activeCallsPush($this, $argv);");
		}

		// non posso usare eventuali varying/until da perform annidate
		if (getBlock() != null && getBlock().getParent() != null)
			getBlock().getParent().setActPerf("");

		if (timesTk != null)
		{
			// "PERFORM 3 TIMES" gives for (long i$N = 3; i$N > 0; i$N--). The count is read once
			// at loop entry, so a zero or negative count runs the body zero times.
			String idxVar = "i$" + getUniqueId();

			Return.append(parent.getIndent());
			myIndent += " ";
			Return.append("for (long "); Return.append(idxVar);
			Return.append(" = ");
			if (timesVar != null && timesVar.getVarDecl() != null)
				Return.append(timesVar.getCode() + ".num().longValue()");
			else
				Return.append(timesTk.getAsLong());
			Return.append("; ");
			Return.append(idxVar); Return.append(" > 0; ");
			Return.append(idxVar); Return.append("--)");
		}
		else if (afters != null)
		{
			// VARYING emits a Java label named _isPerf_N and stores it as the enclosing block's
			// active perform while the body is generated. It then emits each VaryingAfter's loop
			// header in source order.
			String namePerf = "_isPerf_" + getUniqueId();

			VaryingAfter	va;
			Return.append(eol);
			Return.append("    ");
			Return.append(namePerf);
			Return.append(":   ");

			if (getBlock() != null && getBlock().getParent() != null)
				getBlock().getParent().setActPerf(" " + namePerf);

			for (va = (VaryingAfter) afters.getFirst(); va != null; 
			va = (VaryingAfter) afters.getNext())
				Return.append(va.getCodeBefore());
		}
		else if (until != null)
		{
			Return.append(parent.getIndent());
			Return.append("for ( ; ; ) {");
			// With the test before, the UNTIL condition is checked at the top of an endless loop;
			// with the test after, it is checked after the body, in the closing part below.
			if (! testAfter)
			{
				Return.append(parent.getIndent());
				Return.append("if (");
				Return.append(until.getCode());
				Return.append(") break;");
				Return.append(eol);
			}
		}
		else if (untilExit)
		{
			// For the UNTIL form without a condition, the loop header emits no usable exit test.
			Return.append(parent.getIndent());
			Return.append("for ( ; ; ) {");
			Return.append("if (null != null) break;");
			Return.append(eol);
		}
		else if (startName == null)
		{
			// An inline perform with no count or condition is wrapped in a loop that runs exactly
			// once.
			String idxVar = "i$" + getUniqueId();
			Return.append(parent.getIndent());
			myIndent += " ";
			Return.append("for (int "); Return.append(idxVar);
			Return.append(" = 0;");
			Return.append(idxVar); Return.append(" < 1;");
			Return.append(idxVar); Return.append("++)");
		}

		if (startName != null)
		{
			// Under -pt0 or -pt2, a call to the "perform" runner also gets a fresh number from the
			// shared counter as a third argument.
			if ((pc.getOption("-pt0") != null || pc.getOption("-pt2") != null)
					&& "perform".equals(javaMethodName))
			{
				Return.append(eol);
				Return.append(myIndent);
				Return.append("perform (");
				Return.append(getStartNum());
				Return.append(",");
				Return.append(getEndNum());
				Return.append(",");
				Return.append(++uniqueId);
				Return.append(");");
			}
			else
				getPerformCode(pc, getStartNum(), getEndNum(), myIndent, Return, javaMethodName, startLabel, optimize);
		}
		else
		{
			Return.append(getBlock().getCode());
		}

		Return.append(eol);

		// VaryingAfter closing code is emitted from last to first, so the innermost loop closes
		// first.
		if (afters != null)
		{
			VaryingAfter	va;
			for (va = (VaryingAfter) afters.getLast(); va != null;
			va = (VaryingAfter) afters.getPrevious())
				Return.append(va.getCode());
		}
		else if (until != null)
		{
			if (testAfter)
			{
				Return.append(parent.getIndent());
				Return.append("if (");
				Return.append(until.getCode());
				Return.append(") break;");
				Return.append(eol);
			}
			Return.append(parent.getIndent());
			Return.append("}");
			Return.append(eol);
		}
		else if (untilExit)
		{
			Return.append(parent.getIndent());
			Return.append("}");
			Return.append(eol);
		}
		else if (untilExit)
		{
			Return.append(parent.getIndent());
			Return.append("}");
			Return.append(eol);
		}

		if (getBlock() != null && getBlock().getParent() != null)
			getBlock().getParent().setActPerf(oldPerf);    

		// Closes the thread body: pops the active call, ignores StopRunException, shows any other
		// Throwable, leaves the debugger thread under -d, and starts the monitor.
		if (thread)
		{
			/*
 				Factory.activeCallsPop();
 				...
 				}.start();
			 */
			Return.append(eol);

			Return.append(parent.getIndent());
			Return.append("Factory.activeCallsPop();");

			Return.append(eol);
			Return.append(myIndent).append("} catch(StopRunException srex) {").append(eol);
			Return.append(myIndent).append("} catch(Throwable ex) { ErrorBox.show(ex); }").append(eol);
			if (debug)
			{
				Return.append(myIndent + "Debugger.exitThread();"); Return.append(eol);
			}

			Return.append(myIndent); Return.append("   }"); Return.append(eol);
			Return.append(parent.getIndent());
			Return.append("}.start();");
			Return.append(eol);
		}
		getCodeDebugEnd(Return);
		return Return.toString();
	}	

	public Block getBlock() {
		return block;
	}

	public int getStartNum() {
		return startNum;
	}

	public int getEndNum() {
		return endNum;
	}

	public Token getTimesToken() {
		return timesTk;
	}

	public VariableName getTimesVariable() {
		// Returns null when the count is a literal or its variable has no declaration.
		if (timesVar != null && timesVar.getVarDecl() != null)
			return timesVar;
		return null;
	}

	public String getJavaMethodName() {
		return javaMethodName;
	}

	public boolean isTestAfter() {
		return testAfter;
	}

	public Condition getUntil() {
		return until;
	}

	public VerbList getAfters() {
		return afters;
	}

	public boolean isUntilExit() {
		return untilExit;
	}

	public LabelName getStartLabelName() {
		return startLabel;
	}

	public LabelName getEndLabelName() {
		return endLabel;
	}

}
