/*
 * Builds the text for debugger failures and success notices from two static tables keyed by the
 * numeric codes in DebuggerConstants. Error messages start with the failure mark "-" and info
 * messages start with the success mark "+", so the first character of a reply shows the outcome.
 * The code passed to a constructor is kept in errorId so callers can branch on it without parsing
 * the text.
 */
package com.veltera.debugger;

import java.util.Hashtable;

public class DebuggerException extends Exception {
    public final String rcsid="$Id: DebuggerException.java,v 1.3 2008/01/28 10:35:54 devel Exp $";
    /**
     * Defaults to 1, whose description is empty, when a constructor is given no code.
     */
    private int errorId = 1;
    
    /**
     * Filled once by the static block, with error codes boxed as Integer keys.
     */
    private static Hashtable errorDesc = new Hashtable();
    /**
     * Kept apart from errorDesc because the I_ and W_ message codes reuse small numbers (1 to 20)
     * that also serve as error codes.
     */
    private static Hashtable infoDesc = new Hashtable();
    static{
	errorDesc.put(new Integer(26),"Internal error");
	errorDesc.put(new Integer(DebuggerConstants.UNKNOWN_COMMAND),"unknown command");
	errorDesc.put(new Integer(34),"ambiguous command");
	errorDesc.put(new Integer(9),"program is not running");
	errorDesc.put(new Integer(27),"environment variable not found");
	errorDesc.put(new Integer(7),"data-item not found");
	errorDesc.put(new Integer(19),"thread not found");
	errorDesc.put(new Integer(2),"no verb at line");
	errorDesc.put(new Integer(8),"Error: ambiguous identifier");
	errorDesc.put(new Integer(6),"Error: subscript required");
	errorDesc.put(new Integer(25),"Error: index out of bounds");
	errorDesc.put(new Integer(10),"program is already running");
	errorDesc.put(new Integer(23),"no such program");
	errorDesc.put(new Integer(3),"no such paragraph");
	errorDesc.put(new Integer(28),"not found breakpoint in paragraph");
	errorDesc.put(new Integer(29),"not found breakpoint at line");
	errorDesc.put(new Integer(30),"not found monitor on environment variable");
	errorDesc.put(new Integer(13),"this is a level 78 data-item");
	errorDesc.put(new Integer(24),"boolean value required (true|false)");
	errorDesc.put(new Integer(21),"numeric variable required");
	errorDesc.put(new Integer(22),"property required");
	errorDesc.put(new Integer(11),"not found monitor");
	errorDesc.put(new Integer(5),"Syntax error");
	errorDesc.put(new Integer(15),"not a Cobol variable");
	errorDesc.put(new Integer(31),"variable not linked");
	errorDesc.put(new Integer(32),"hexadecimal value required");
	errorDesc.put(new Integer(17),"tracing not started");
	errorDesc.put(new Integer(16),"tracing already started");
	errorDesc.put(new Integer(4),"no such file");
	errorDesc.put(new Integer(35),"evaluation error");
	// Codes 14 and 1 map to empty text, so their message is just "- " followed by any detail.
	errorDesc.put(new Integer(14),"");
	errorDesc.put(new Integer(1),"");
	errorDesc.put(new Integer(36),"JUMP command not supported for this program. Please recompile with -dx option");
	errorDesc.put(new Integer(37),"Cannot jump from a not DECLARATIVES paragraph to a DECLARATIVES paragraph");
	errorDesc.put(new Integer(38),"Cannot jump from a DECLARATIVES paragraph to a not DECLARATIVES paragraph");
	
	infoDesc.put(new Integer(DebuggerConstants.I_MON_CHANGE),"changed variables:");
	infoDesc.put(new Integer(DebuggerConstants.I_HIT_PAR_BP),"hit breakpoint in paragraph");
	infoDesc.put(new Integer(DebuggerConstants.I_HIT_LINE_BP),"hit breakpoint at line");
	infoDesc.put(new Integer(DebuggerConstants.I_GC_DONE),"garbage collector done.");
	infoDesc.put(new Integer(DebuggerConstants.W_DBG_INFO_NOT_FOUND),"warning: debugger information not found in program");
	infoDesc.put(new Integer(DebuggerConstants.I_B0_SET),"set breakpoint at the first line of program");
	infoDesc.put(new Integer(DebuggerConstants.I_LINE_BP_SET),"set breakpoint at line");
	infoDesc.put(new Integer(DebuggerConstants.I_PAR_BP_SET),"set breakpoint in paragraph");
	infoDesc.put(new Integer(DebuggerConstants.I_PAR_BP_CLEAR),"clear breakpoint in paragraph");
	infoDesc.put(new Integer(DebuggerConstants.I_LINE_BP_CLEAR),"clear breakpoint at line");
	infoDesc.put(new Integer(DebuggerConstants.I_ALL_BP_CLEAR),"clear all breakpoints");
	infoDesc.put(new Integer(DebuggerConstants.I_ENV_MON_CLEAR),"clear monitor on environment variable");
	infoDesc.put(new Integer(DebuggerConstants.I_MON_ADD),"add monitor on");
	infoDesc.put(new Integer(DebuggerConstants.I_MON_CLEAR),"clear monitor on");
	infoDesc.put(new Integer(DebuggerConstants.I_ALL_MON_CLEAR),"clear all monitors");
	infoDesc.put(new Integer(DebuggerConstants.I_TREE_BUILT),"built tree of");
	infoDesc.put(new Integer(DebuggerConstants.I_START_TRACING),"start tracing");
	infoDesc.put(new Integer(DebuggerConstants.I_STOP_TRACING),"stop tracing");
	infoDesc.put(new Integer(DebuggerConstants.I_ENV_MON_ADD),"add monitor on environment variable");
	infoDesc.put(new Integer(DebuggerConstants.I_JUMP_INSIDE_BLOCK),"Warning: cannot jump to a line inside a block");
    }
    
    public DebuggerException(){
	this(1);
    }
    
    public DebuggerException(int id){
	// A code with no entry makes the lookup return null, and string concatenation turns that into
	// the word null.
	super("- "+errorDesc.get(new Integer(id)));
	errorId= id;
    }
    
    public DebuggerException(String s){
	this(1,s);
    }
    
    public DebuggerException(int id,String s){
	// The detail follows the description after one space. For example, the ambiguous-command case
	// built in DebugTM for the input "st" gives "- ambiguous command st: step, stop".
	super("- "+errorDesc.get(new Integer(id))+" "+s);
	errorId= id;
    }
    
    /**
     * A null s adds nothing, so code 4 with null gives "+ garbage collector done.". Otherwise s is
     * appended after a single space.
     */
    public static String getInfoMessage(int code, String s) {
	return "+ "+infoDesc.get(new Integer(code))+
	(s!=null?" "+s:"");
    }
    
    public int getErrorId() { return errorId; }
    
}
