/*
 * Collects compiler diagnostics. Each report becomes one text line built from a numeric message
 * code, a severity level, an optional detail string and a source position, and that line is
 * written to standard error, stored and counted by level. The static errorDesc table supplies the
 * text for each code, and print may replace the caller's level with a configured one before
 * formatting. Identical text lines are kept only once, so a repeat at the same place neither
 * prints nor counts again. At the end printEndMessage writes the per-level totals and reports
 * whether any severe error occurred, while ignoreFurtherErrors, or the boolean constructor given
 * true, silences every later print call.
 */
package com.veltera.compiler;

import com.veltera.rts.Config;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implementing ErrorsNumbers supplies the level constants S_DO_NOT_SHOW, S_INFO, S_WARNING,
 * S_R_ERROR and S_S_ERROR used unqualified below. Being Serializable, an instance carries its
 * collected messages, dedup set, counters and silencing flag, while the static errorDesc table is
 * not part of the serialized state.
 */
public class Errors implements ErrorsNumbers
                                ,Serializable {
    public final String rcsid = "$Id: Errors.java,v 1.66 2009/03/04 12:56:17 devuser Exp $";
    /**
     * Formatted lines in the order they were accepted, followed by any summary lines that
     * printEndMessage appends; getAllMessages hands out this same Vector.
     */
    protected Vector allMessages = new Vector();
    /**
     * Every formatted line accepted so far. Position and file name are part of the text, so the
     * same code and detail at another line or file still counts as new.
     */
    protected HashSet msgHash = new HashSet();
    /**
     * Per-level counters, each raised once per distinct message at the level finally chosen in
     * print; messages at S_DO_NOT_SHOW or at an unrecognized level raise none of them.
     */
    protected int info = 0;
    protected int warning = 0;
    protected int rErrors = 0;
    protected int sErrors = 0;
    /**
     * When true, print returns at once, so nothing is shown, stored or counted; it stays false
     * with the no-argument constructor.
     */
    protected boolean ignoreErrors;

    /**
     * Written as an octal literal, this is zero, so every key below is just the number shown.
     */
    private final static int BASE =              000000;
    /**
     * Maps a message code to its fixed text. Many texts end in a colon or space because print
     * appends a space and the caller's detail after them: code 66 with detail WS-NAME gives
     * 'String variable expected: WS-NAME'. Codes 100000 to 100004 are the summary headings
     * printEndMessage uses. Keys are boxed Integers, which compare by value, so lookups elsewhere
     * box the code the same way.
     */
    protected static Hashtable errorDesc = new Hashtable();
    static {
        errorDesc.put(new Integer(BASE +   0), "No errors"); 
        errorDesc.put(new Integer(BASE +   1), "Incorrect string literal"); 
        errorDesc.put(new Integer(BASE +   2), "Unknown token"); 
        errorDesc.put(new Integer(BASE +   3), "Cannot open file"); 
        errorDesc.put(new Integer(BASE +   4), "Unexpected compiler directive"); 
        errorDesc.put(new Integer(BASE + 100), "Wrong compiler directive"); 
        errorDesc.put(new Integer(BASE +   5), "Unsupported compiler directive"); 
        errorDesc.put(new Integer(BASE + 111), "Undefined constant"); 
        errorDesc.put(new Integer(BASE + 112),"User defined error:"); 
        errorDesc.put(new Integer(BASE +   6), "Incomplete copy statement"); 
        errorDesc.put(new Integer(BASE +   7), "Incomplete replace statement"); 
        errorDesc.put(new Integer(BASE +   8), "Wrong copy statement"); 
        errorDesc.put(new Integer(BASE +   9), "Wrong replace statement"); 
        errorDesc.put(new Integer(BASE +  10), "File not found"); 
        errorDesc.put(new Integer(BASE +  11), "Syntax error"); 
        errorDesc.put(new Integer(BASE +  12), "Unexpected end of program"); 
        errorDesc.put(new Integer(BASE +  73), "Missing Procedure Division"); 
        errorDesc.put(new Integer(BASE +  13), "Missing dot"); 
        errorDesc.put(new Integer(BASE +  14), "Missing SECTION keyword"); 
        errorDesc.put(new Integer(BASE +  15), "Unexpected token"); 
        errorDesc.put(new Integer(BASE +  16), "Invalid currency sign"); 
        errorDesc.put(new Integer(BASE +  17), "Identifier expected, found "); 
        errorDesc.put(new Integer(BASE +  18), "Missing keyword "); 
        errorDesc.put(new Integer(BASE +  19), "Unsupported feature "); 
        errorDesc.put(new Integer(BASE +  20), "Malformed variable name"); 
        errorDesc.put(new Integer(BASE +  21), "String value expected found"); 
        errorDesc.put(new Integer(BASE +  22), "Integer value expected found"); 
        errorDesc.put(new Integer(BASE +  23), "Numeric value expected found"); 
        errorDesc.put(new Integer(BASE +  24), "Data name expected found"); 
        errorDesc.put(new Integer(BASE +  25), "Missing clause "); 
        errorDesc.put(new Integer(BASE +  26), "Undefined file "); 
        errorDesc.put(new Integer(BASE +  27), "Invalid level number"); 
        errorDesc.put(new Integer(BASE +  28), "Missing picture clause"); 
        errorDesc.put(new Integer(BASE +  29), "Invalid clause "); 
        errorDesc.put(new Integer(BASE + 196), "Invalid host variable: "); 
        errorDesc.put(new Integer(BASE +  30), "Invalid value:"); 
        errorDesc.put(new Integer(BASE +  31), "Expected/found token mismatch:"); 
        errorDesc.put(new Integer(BASE +  32), "Illegal picture:"); 
        errorDesc.put(new Integer(BASE +  90), "'S' ignored:"); 
        errorDesc.put(new Integer(BASE +  33), "Missing");
        errorDesc.put(new Integer(BASE +  34), "Picture too big"); 
        errorDesc.put(new Integer(BASE +  35), "Undefined data item"); 
        errorDesc.put(new Integer(BASE +  36), "Ambiguous identifier"); 
        errorDesc.put(new Integer(BASE +  37), "Must be a GROUP item:"); 
        errorDesc.put(new Integer(BASE +  38), "Invalid file name:"); 
        errorDesc.put(new Integer(BASE +  39), "Cannot open file:"); 
        errorDesc.put(new Integer(BASE +  40), "Cannot write file:"); 
        errorDesc.put(new Integer(BASE +  41), "Subscript required:"); 
        errorDesc.put(new Integer(BASE +  55), "Subscript not allowed here:"); 
        errorDesc.put(new Integer(BASE +  42), "Program id differs from source name:"); 
        errorDesc.put(new Integer(BASE +  43), "Illegal condition"); 
        errorDesc.put(new Integer(BASE +  44), "Unbalanced parenthesis"); 
        errorDesc.put(new Integer(BASE +  45), "Unmatched"); 
        errorDesc.put(new Integer(BASE +  46), "Integer variable expected:"); 
        errorDesc.put(new Integer(BASE +  68), "Usage must be DISPLAY:"); 
        errorDesc.put(new Integer(BASE +  47), "Procedure name required"); 
        errorDesc.put(new Integer(BASE +  48), "Clause clash "); 
        errorDesc.put(new Integer(BASE +  49), "Numeric expression expected"); 
        errorDesc.put(new Integer(BASE +  50), "Invalid THRU clause"); 
        errorDesc.put(new Integer(BASE +  51), "Missing FD for file:"); 
        errorDesc.put(new Integer(BASE +  52), "Picture should be XX:"); 
        errorDesc.put(new Integer(BASE +  53), "Missing SELECT for file:"); 
        errorDesc.put(new Integer(BASE +  54), "Invalid open mode:"); 
        errorDesc.put(new Integer(BASE +  56), "Invalid key:"); 
        errorDesc.put(new Integer(BASE +  57), "Missing relative key"); 
        errorDesc.put(new Integer(BASE +  58), "Missing primary key"); 
        errorDesc.put(new Integer(BASE +  59), "Illegal receiver from source type:"); 
        errorDesc.put(new Integer(BASE +  61), "Internal error"); 
        errorDesc.put(new Integer(BASE +  62), "Object wrong type for subject"); 
        errorDesc.put(new Integer(BASE +  63), "Class already specified:"); 
        errorDesc.put(new Integer(BASE +  64), "a USE phrase cannot be here"); 
        errorDesc.put(new Integer(BASE +  65), "duplicate USE phrase"); 
        errorDesc.put(new Integer(BASE +  66), "String variable expected:"); 
        errorDesc.put(new Integer(BASE +  67), "Duplicate procedure name:"); 
        errorDesc.put(new Integer(BASE +  69), "Must be size 1 in this context:"); 
        errorDesc.put(new Integer(BASE +  70), "Illegal size:"); 
        errorDesc.put(new Integer(BASE +  71), "Unknown OBJECT value"); 
        errorDesc.put(new Integer(BASE +  72), "Positive integer required"); 
        errorDesc.put(new Integer(BASE +  74), "Class not found"); 
        errorDesc.put(new Integer(BASE +  75), "Type clash"); 
        errorDesc.put(new Integer(BASE +  76), "Invalid constructor"); 
        errorDesc.put(new Integer(BASE +  77), "Method not found"); 
        errorDesc.put(new Integer(BASE + 113), "Function not found"); 
        errorDesc.put(new Integer(BASE +  78), "Exception block required"); 
        errorDesc.put(new Integer(BASE +  79), "Invalid return type"); 
        errorDesc.put(new Integer(BASE +  80), "Invalid arguments"); 
        errorDesc.put(new Integer(BASE +  81), "Object reference variable expected"); 
        errorDesc.put(new Integer(BASE +  82), "Invalid class name"); 
        errorDesc.put(new Integer(BASE +  83), "Invalid method name"); 
        errorDesc.put(new Integer(BASE +  84), "Cannot invoke an instance method from a factory method"); 
        errorDesc.put(new Integer(BASE +  85), "EXIT PERFORM outside of PERFORM"); 
        errorDesc.put(new Integer(BASE +  86), "Invalid Program/Class Id"); 
        errorDesc.put(new Integer(BASE +  87), "REDEFINES too long"); 
        errorDesc.put(new Integer(BASE +  88), "SUPER not allowed here"); 
        errorDesc.put(new Integer(BASE +  89), "Invoke with SUPER must be the first statement"); 
        errorDesc.put(new Integer(BASE +  91), "Duplicate statement:"); 
        errorDesc.put(new Integer(BASE +  92), "Repeated or conflicting option:"); 
        errorDesc.put(new Integer(BASE +  93), "Undeclared cursor:"); 
        errorDesc.put(new Integer(BASE +  94), "Undeclared prepare:"); 
        errorDesc.put(new Integer(BASE +  95), "Unsupported fetch:"); 
        errorDesc.put(new Integer(BASE +  96), "Handle variable expected:"); 
        errorDesc.put(new Integer(BASE +  97), "String literal expected, found "); 
        errorDesc.put(new Integer(BASE +  98), "Statement not allowed here"); 
        errorDesc.put(new Integer(BASE +  99), "Record len is not equal to declared size:"); 
        errorDesc.put(new Integer(BASE + 101), "Missing record for file:"); 
        errorDesc.put(new Integer(BASE + 102), "Wrong SELECT for sort file"); 
        errorDesc.put(new Integer(BASE + 103), "Invalid operation on sort file"); 
        errorDesc.put(new Integer(BASE + 104), "Not a sort file"); 
        errorDesc.put(new Integer(BASE + 105), "Procedure name not found:"); 
        errorDesc.put(new Integer(BASE + 109), "Numeric variable required, found:"); 
        errorDesc.put(new Integer(BASE + 110), "Statement not allowed on pointer:"); 
        errorDesc.put(new Integer(BASE + 198), "Source literal not numeric:"); 
        errorDesc.put(new Integer(BASE + 106), "Directive ignored:"); 
        errorDesc.put(new Integer(BASE + 107), "Parameters differs from ACU's:"); 
        errorDesc.put(new Integer(BASE + 114), "VALUE in REDEFINES ignored:"); 
        errorDesc.put(new Integer(BASE + 115), "Clause not allowed here:"); 
        errorDesc.put(new Integer(BASE + 116), "Incompatible options:"); 
        errorDesc.put(new Integer(BASE + 117), "Missing linage clause"); 
        errorDesc.put(new Integer(BASE + 118), "WHEN OTHER not last"); 
        errorDesc.put(new Integer(BASE + 119), "$EFD directive required:"); 
        errorDesc.put(new Integer(BASE + 120), "$EFD directive in wrong format:"); 
        errorDesc.put(new Integer(BASE + 121), "Only levels 01 & 77 allowed in this context:"); 
        errorDesc.put(new Integer(BASE + 122), "Illegal expression"); 
        errorDesc.put(new Integer(BASE + 123), "Conflicting phrases:"); 
        errorDesc.put(new Integer(BASE + 124), "Invalid resource name"); 
        errorDesc.put(new Integer(BASE + 125), "Illegal DEPENDING ON"); 
        errorDesc.put(new Integer(BASE + 126), "OCCURS DEPENDING must be last in group: "); 
        errorDesc.put(new Integer(BASE + 108), "Variable not used:"); 
        errorDesc.put(new Integer(BASE + 127), "Only 2 level of OCCURS allowed."); 
        errorDesc.put(new Integer(BASE + 128), "USAGE conflict:"); 
        errorDesc.put(new Integer(BASE + 129), "Different number of SYMBOLIC names and values"); 
        errorDesc.put(new Integer(BASE + 130), "Missing method name"); 
        errorDesc.put(new Integer(BASE + 131), "Exception already caught:"); 
        errorDesc.put(new Integer(BASE + 132), "Exception not raised:"); 
        errorDesc.put(new Integer(BASE + 133), "EXCEPTION not last"); 
        errorDesc.put(new Integer(BASE + 134), "OPEN INPUT with LOCK may not work!"); 
        errorDesc.put(new Integer(BASE + 135), "Procedure name not unique"); 
        errorDesc.put(new Integer(BASE + 136), "ESQL statement not allowed here:"); 
        errorDesc.put(new Integer(BASE + 137), "ESQL cursor already declared:"); 
        errorDesc.put(new Integer(BASE + 164), "ESQL invalid STRLITERAL:"); 
        errorDesc.put(new Integer(BASE + 197), "ESQL invalid end statement:"); 
        errorDesc.put(new Integer(BASE + 138), "Dynamic-capacity tables and standards tables cannot be mixed:"); 
        errorDesc.put(new Integer(BASE + 139), "Symbol not in linkage:"); 
        errorDesc.put(new Integer(BASE + 140), "Invalid XML structure:"); 
        errorDesc.put(new Integer(BASE + 141), "Numeric literal too large:"); 
        errorDesc.put(new Integer(BASE + 142), "Operation not permitted on:"); 
        errorDesc.put(new Integer(BASE + 144), "Invalid name:"); 
        errorDesc.put(new Integer(BASE + 145), "Duplicate method signature:"); 
        errorDesc.put(new Integer(BASE + 146), "Unsupported option:"); 
        errorDesc.put(new Integer(BASE + 147), "Option(s) requires WORKING-STORAGE SECTION. on a single line"); 
        errorDesc.put(new Integer(BASE + 148), "Behavior differs from ACU's:"); 
        errorDesc.put(new Integer(BASE + 149), "'void' type not allowed here:"); 
        errorDesc.put(new Integer(BASE + 150), "Static context: expression evaluated only once!"); 
        errorDesc.put(new Integer(BASE + 151), "National with -b option may not work!"); 
        errorDesc.put(new Integer(BASE + 152), "Variable has zero length:"); 
        errorDesc.put(new Integer(BASE + 153), "File in multiple areas:"); 
        errorDesc.put(new Integer(BASE + 154), "End statement required"); 
        errorDesc.put(new Integer(BASE + 155), "Duplicate"); 
        errorDesc.put(new Integer(BASE + 156), "Missing receiver:"); 
        errorDesc.put(new Integer(BASE + 157), "Constant already defined:"); 
        errorDesc.put(new Integer(BASE + 191), "Constant already defined with different value:"); 
        errorDesc.put(new Integer(BASE + 158), "Invalid concatenation:"); 
        errorDesc.put(new Integer(BASE + 159), "Option has no effect:"); 
        errorDesc.put(new Integer(BASE + 160), "SIZE or LINES phrase required"); 
        errorDesc.put(new Integer(BASE + 161), "Attempting to override a method "); 
        errorDesc.put(new Integer(BASE + 162), "Attempting to use incompatible return type:"); 
        errorDesc.put(new Integer(BASE + 163), "Only one-dimensional table allowed here:"); 
        errorDesc.put(new Integer(BASE + 165), "Screen name not allowed in this context:"); 
        errorDesc.put(new Integer(BASE + 166), "Stack overflow:"); 
        errorDesc.put(new Integer(BASE + 143), "Native character specified twice:"); 
        errorDesc.put(new Integer(BASE + 167), "Redefines not allowed as key:"); 
        errorDesc.put(new Integer(BASE + 168), "RECORD KEY not in FD:"); 
        errorDesc.put(new Integer(BASE + 169), "LOCK not supported:"); 
        errorDesc.put(new Integer(BASE + 170), "VALUE size error"); 
        errorDesc.put(new Integer(BASE + 171), "variable record len not supported for relative file:"); 
        errorDesc.put(new Integer(BASE + 173), "Reference modifier out of range"); 
        errorDesc.put(new Integer(BASE + 174), "Incomplete statement:"); 
        errorDesc.put(new Integer(BASE + 175), "Duplicate primary key"); 
        errorDesc.put(new Integer(BASE + 176), "Duplicate attribute"); 
        errorDesc.put(new Integer(BASE + 177), "Invalid OCCURS KEY"); 
        errorDesc.put(new Integer(BASE + 178), "RECORD KEY outside smallest record:"); 
        errorDesc.put(new Integer(BASE + 180), "Variable not allowed here:"); 
        errorDesc.put(new Integer(BASE + 181), "Operand not declared:"); 
        errorDesc.put(new Integer(BASE + 182), "Not a detail group:"); 
        errorDesc.put(new Integer(BASE + 183), "Invalid line: "); 
        errorDesc.put(new Integer(BASE + 184), "Invalid column: "); 
        errorDesc.put(new Integer(BASE + 185), "Not a CONTROL:"); 
        errorDesc.put(new Integer(BASE + 186), "Not with CONTROL FOOTING group:"); 
        errorDesc.put(new Integer(BASE + 187), "Missing clause in RD:");
        errorDesc.put(new Integer(BASE + 188), "Period missing. Period Assumed.");
        errorDesc.put(new Integer(BASE + 189), "Wrong subscript(s):");
        errorDesc.put(new Integer(BASE + 190), "Undeclared database:");
        errorDesc.put(new Integer(BASE + 192), "Directive not closed:");
        errorDesc.put(new Integer(BASE + 193), "With decimal point comma, comma can not be separator between two digits:");
        errorDesc.put(new Integer(BASE + 194), "The ALTER statement encourages the use of unstructured programming practices.");
        errorDesc.put(new Integer(BASE + 195), "The ALTER statement is only supported with the -aa compiler option.");
        errorDesc.put(new Integer(BASE + 199), "Illegal redefines.");
        errorDesc.put(new Integer(BASE + 200), "Maybe a directive:");
        errorDesc.put(new Integer(BASE + 201), "Reference modification not allowed here:");
        errorDesc.put(new Integer(BASE + 202), "Data item too long:");
        errorDesc.put(new Integer(BASE + 203), "Malformed option:");
        errorDesc.put(new Integer(BASE + 100000), "Compiling result"); 
        errorDesc.put(new Integer(BASE + 100001), "Informational(s)"); 
        errorDesc.put(new Integer(BASE + 100002), "Warning(s)"); 
        errorDesc.put(new Integer(BASE + 100003), "Error(s)"); 
        errorDesc.put(new Integer(BASE + 100004), "Severe error(s)"); 
        errorDesc.put(new Integer(BASE + 179), "WD2: Unsupported "); 
    }

    public Errors() {
    }

    /**
     * Despite its parameter name, the flag is stored in ignoreErrors, so passing true yields an
     * instance whose print calls have no effect. The counters start at zero either way.
     */
    Errors(boolean initCounters)
    {
        ignoreErrors = initCounters;
    }
    
    /**
     * One-way switch: nothing here sets the flag back to false. Messages already collected and the
     * counts stay as they are, while later reports are dropped.
     */
    public void ignoreFurtherErrors()
    {
        ignoreErrors = true;
    }

    public void print(int msgId, int toMsgLev,
                      Token token,
                      String other)
    {
        // Takes the position from the token, with getFLN() as the line, getOffset() as the column
        // and getFileName() as the file, and attaches no exception. The token must not be null,
        // since its methods are called directly.
        print(msgId, toMsgLev,
                     token.getFLN(), token.getOffset(), other,
                      null, token.getFileName());
    }

	/**
	 * Formats and reports a message; levels: 0 none, 1 informational,
	 * 2 warning, 3 error, 4 severe error.
	 */
	public void print(int msgId, int toMsgLev,
			          int line, int col,
                      String other,
                      Exception e, String fileName)
    {
        // Checked first, so a silenced instance skips even the configuration lookup.
        if (ignoreErrors) {
            return;
        }
        // A per-code setting named .compiler.messagelevel.<msgId> is consulted, with the caller's
        // level as the fallback. For example, .compiler.messagelevel.108 can change how 'Variable
        // not used' is reported, including hiding it. The level returned decides both the prefix
        // and which counter grows.
        toMsgLev = Config.getProperty(".compiler.messagelevel."+msgId,
                                      toMsgLev);
        String mess = null;
        switch(toMsgLev) {
        // Hidden messages leave before formatting and dedup, so they are neither stored nor
        // counted.
        case S_DO_NOT_SHOW:
            return;
        case S_INFO:
            mess = "--I: ";
            break;
        case S_WARNING:
            mess = "--W: ";
            break;
        case S_R_ERROR:
            mess = "--E: ";
            break;
        case S_S_ERROR:
            mess = "--S: ";
            break;
        // An unrecognized level still prints and stores the line with a question-mark prefix, but
        // the counting switch below has no case for it.
        default:
            mess = "--?: ";
            break;
        }
        mess += "#" + msgId + " ";
        // An unregistered code yields null from the table, and string concatenation renders that
        // as the text null rather than failing.
        mess += (String) errorDesc.get(new Integer(msgId));
        if (other != null) {
            mess += " " + other;
        }
        mess += "; file = " + fileName;
		// Line or column values of zero or below are left out of the text, which also makes them
		// drop out of the dedup key.
		if (line > 0) {
			mess += ", line = " + line;
		}
		if (col > 0) {
			mess += ", col " + col;
		}
        if (e != null) {
			// The exception is rendered through its toString, so its class name and message become
			// part of the text and of the dedup key.
			mess += "( "+e+")";
		}

		// each distinct message is reported and counted only once
		if (msgHash.add(mess)) {
			// Output, storage and counting happen only for a first occurrence, so a repeated line
			// neither prints again nor raises a counter. Storing comes before the counter
			// increase.
			addMessage(msgId, toMsgLev, line, col, mess, other, fileName);
        	switch (toMsgLev) {
            case S_INFO: info++; break;
            case S_WARNING: warning++; break;
            case S_R_ERROR: rErrors++; break;
            case S_S_ERROR: sErrors++; break;
			}
        }
    }

    /**
     * Called from print only after dedup has accepted a line. It writes the finished line to
     * standard error and appends it to allMessages in arrival order.
     */
    protected void addMessage(int msgId, int toMsgLev, int line, int col,
                              String mess, String other, String fileName) {
	    System.err.println(mess);
		allMessages.addElement(mess);
    }

    /**
     * Returns the counter for one of the four counted levels; any other value, including
     * S_DO_NOT_SHOW, gives 0.
     */
    public int getErrorCount(int msgLev) {
        switch (msgLev) {
        case S_INFO: return(info);
        case S_WARNING: return(warning);
        case S_R_ERROR: return(rErrors);
        case S_S_ERROR: return(sErrors);
        }
        return(0);
    }

	/**
  	 * @return true if there were severe errors
     */
    public boolean printEndMessage()
    {
    	// Writes five lines to standard error: the heading, then one 'label - count' line per
    	// level, such as 'Warning(s) - 2'. Each line is appended to allMessages directly,
    	// bypassing msgHash and addMessage, so calling this again appends the whole summary a
    	// second time.
    	String mess;
        System.err.println(mess = (String)errorDesc.get(new Integer(BASE+100000)));
        allMessages.addElement(mess);
        System.err.println(mess = (String)errorDesc.get(new Integer(BASE+100001))+" - "+info);
        allMessages.addElement(mess);
        System.err.println(mess = (String)errorDesc.get(new Integer(BASE+100002))+" - "+warning);
        allMessages.addElement(mess);
        System.err.println(mess = (String)errorDesc.get(new Integer(BASE+100003))+" - "+rErrors);
        allMessages.addElement(mess);
        System.err.println(mess = (String)errorDesc.get(new Integer(BASE+100004))+" - "+sErrors);
        allMessages.addElement(mess);
        // Only severe errors make the result true. A compile that counted recoverable errors in
        // rErrors but no severe ones still returns false.
        return sErrors > 0;
    }

    /**
     * Sums all four counters, informational and warning messages included, so a nonzero total does
     * not by itself mean an error was reported.
     */
    public int getTotalErrorCount() {
		return info+warning+rErrors+sErrors;
	}
 
	/**
	 * Returns the Vector itself rather than a copy, so messages added later appear in it and
	 * changes made by the caller alter this instance's record.
	 */
	public Vector getAllMessages() {
		return allMessages;
	}
	
	/**
	 * Static lookup in the shared table with no formatting or prefix. It needs no instance,
	 * returns null for a code without an entry, and gives the bare heading text for the summary
	 * codes.
	 */
	public static String getErrorDescription(int error) {
		return (String)errorDesc.get(new Integer(error));
		
	}

}
