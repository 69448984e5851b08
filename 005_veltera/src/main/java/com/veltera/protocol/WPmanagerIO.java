/*
 * Converts the debugger's command objects into protocol messages that are written to the debugged
 * application, and converts the protocol responses read back into DebugResponse objects for the
 * debugger. writeMessage sends each command through isTOwh, and readResponse sends each reply
 * through whTOis, which in turn uses readThreads, readParagraph and the watch and tree builders.
 * Both directions share state: the last selected thread, whose name is stamped on outgoing
 * commands; the program name of each thread from the latest thread list; and the class name of the
 * last get-info request. Program names travel in two spellings, hyphenated for the messages and
 * underscored for the debugger, and file numbers are turned into file names through
 * DebuggerInvoker.getInfo.
 */
package com.veltera.protocol;

import com.veltera.debugger.Breakpoint;
import com.veltera.debugger.Condition;
import com.veltera.debugger.DebugCopyFile;
import com.veltera.debugger.DebugLine;
import com.veltera.debugger.DebugParagraph;
import com.veltera.debugger.DebugResponse;
import com.veltera.debugger.DebugUtilities;
import com.veltera.debugger.DebuggerConstants;
import com.veltera.debugger.DebuggerException;
import com.veltera.debugger.DebuggerInvoker;
import com.veltera.debugger.Expression;
import com.veltera.debugger.Filename;
import com.veltera.debugger.ParagraphObject;
import com.veltera.debugger.ThreadObject;
import com.veltera.debugger.VarName;
import com.veltera.debugger.WPmanager;
import com.veltera.debugger.Watch;
import com.veltera.debugger.commands.ClearBreakpointCommand;
import com.veltera.debugger.commands.ClearMonitorCommand;
import com.veltera.debugger.commands.DebugCommand;
import com.veltera.debugger.commands.DisplayCommand;
import com.veltera.debugger.commands.GetInfoCommand;
import com.veltera.debugger.commands.GetThreadsCommand;
import com.veltera.debugger.commands.JumpCommand;
import com.veltera.debugger.commands.LetCommand;
import com.veltera.debugger.commands.ProgramBreakpointCommand;
import com.veltera.debugger.commands.SetBreakpointCommand;
import com.veltera.debugger.commands.SetMonitorCommand;
import com.veltera.debugger.commands.StepIntoCommand;
import com.veltera.debugger.commands.StepToCommand;
import com.veltera.debugger.commands.ThreadCommand;
import com.veltera.debugger.tree.Tree;
import com.veltera.debugger.tree.TreeNode;
import com.cymevel.debugger.protocol.BreakPoint;
import com.cymevel.debugger.protocol.CommandClearBreakPoint;
import com.cymevel.debugger.protocol.CommandClearMonitor;
import com.cymevel.debugger.protocol.CommandConnect;
import com.cymevel.debugger.protocol.CommandContinue;
import com.cymevel.debugger.protocol.CommandDisplay;
import com.cymevel.debugger.protocol.CommandGetInfo;
import com.cymevel.debugger.protocol.CommandGetThreads;
import com.cymevel.debugger.protocol.CommandJump;
import com.cymevel.debugger.protocol.CommandLet;
import com.cymevel.debugger.protocol.CommandListBreakPoints;
import com.cymevel.debugger.protocol.CommandQuit;
import com.cymevel.debugger.protocol.CommandSetBreakPoint;
import com.cymevel.debugger.protocol.CommandSetMonitor;
import com.cymevel.debugger.protocol.CommandStep;
import com.cymevel.debugger.protocol.CommandStepOutParagraph;
import com.cymevel.debugger.protocol.CommandStepOutProgram;
import com.cymevel.debugger.protocol.CommandStepOver;
import com.cymevel.debugger.protocol.CommandStepTo;
import com.cymevel.debugger.protocol.CommandSuspend;
import com.cymevel.debugger.protocol.CopyFile;
import com.cymevel.debugger.protocol.DebuggableThread;
import com.cymevel.debugger.protocol.LineIdentifier;
import com.cymevel.debugger.protocol.Message;
import com.cymevel.debugger.protocol.Monitor;
import com.cymevel.debugger.protocol.NumericConstant;
import com.cymevel.debugger.protocol.NumericOperation;
import com.cymevel.debugger.protocol.NumericOperator;
import com.cymevel.debugger.protocol.Operand;
import com.cymevel.debugger.protocol.ParagraphIdentifier;
import com.cymevel.debugger.protocol.Position;
import com.cymevel.debugger.protocol.Response;
import com.cymevel.debugger.protocol.ResponseClearBreakPoint;
import com.cymevel.debugger.protocol.ResponseClearMonitor;
import com.cymevel.debugger.protocol.ResponseDisplay;
import com.cymevel.debugger.protocol.ResponseGetInfo;
import com.cymevel.debugger.protocol.ResponseJump;
import com.cymevel.debugger.protocol.ResponseLet;
import com.cymevel.debugger.protocol.ResponseListBreakPoints;
import com.cymevel.debugger.protocol.ResponseListMonitors;
import com.cymevel.debugger.protocol.ResponseSetBreakPoint;
import com.cymevel.debugger.protocol.ResponseSetMonitor;
import com.cymevel.debugger.protocol.ResponseStepTo;
import com.cymevel.debugger.protocol.ResponseThread;
import com.cymevel.debugger.protocol.ServerStatus;
import com.cymevel.debugger.protocol.ThreadState;
import com.cymevel.debugger.protocol.TreeElementDisplay;
import com.cymevel.debugger.protocol.VariableIdentifier;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The class to write and read debug commands from the debugged
 * application using the java io stream classes.  
 */
public class WPmanagerIO implements WPmanager {

	/** The RCS identifier */
	public final static String rcsid = 
	"$Id$";
	
	/**
	 * Line separator of the platform, or "\n" when the property is not set; it ends every message
	 * text built in this class.
	 */
	public final static String eol =
		System.getProperty("line.separator","\n");
		
	
	/**
	 * The thread whose name goes into thread-bound commands; while it is null those commands carry
	 * an empty thread name. It is set by thread-selection commands, by get-threads responses and
	 * by stepping responses, and readThreads uses it to pick the current thread.
	 */
	private ThreadObject lastThreadObject;   /* ThreadObject of last DebuggableThread executed */
	
	/**
	 * Class name given by the last get-info command, used as the program name of the DebugInfo
	 * built from the get-info response; readResponse clears it after every read, so it only
	 * applies to the next response read.
	 */
	private String lastCommandGetInfoProgramName;

	// Inner class to store last threadInfo
	private class ThreadInfo {
		/**
		 * Program name in underscored form as passed by readThreads; null when the server could
		 * not report the thread's program.
		 */
		private String prgName = null;
		private int state = 0;
		private ThreadObject thobj  = null;
		
		public ThreadInfo(String n,int st, ThreadObject to) {
			prgName = n;
			state = st;
			thobj = to;	
		}
		public String getProgramName() {
			return prgName;
		}
		public int getState() {
			return state;
		}
		public ThreadObject getThreadObject() {
			return thobj;
		}
	}
	
	/**
	 * ThreadInfo entries for every thread of the latest thread list; readThreads empties and
	 * refills it each time, and the lookups by thread name scan it whole, so when two entries
	 * share a name the later one wins.
	 */
	private Vector currThreadInfo = new Vector(); // Vector of last ThreadObject and last prgName
	

    /**
     * Writes a command
     * @param dc
     * @param out
     */
    public void writeMessage(DebugCommand dc, DataOutputStream out) {
    	// Nothing is written for a null command, nor for a command that isTOwh turns into no
    	// message, such as a thread selection, a step-to without a line number or an unknown
    	// command id.
    	if(dc == null) return;
    	// The conversion can change shared state even when nothing is sent: a thread selection
    	// replaces the last thread, and a get-info command records its class name.
    	Message obj = isTOwh(dc);
    	if(obj == null) return;
		// A NotSerializableException has its stack trace printed; any other IOException is caught
		// with no action, and the method returns normally in both cases.
		try {
			obj.writeMessage(out);			
		} catch (NotSerializableException e) {
			e.printStackTrace();			
		} catch (IOException e) {
		}
    }

    /**
     * Reads response from the debugged application
     * @param in
     * @return the converted response
     */
    public DebugResponse readResponse(DataInputStream in) throws Exception {
		DebugResponse result = null;
	    // Reads exactly one message; exceptions from Message.readMessage propagate to the caller,
	    // and a message that is not a Response fails the cast with a ClassCastException.
	    Message m = Message.readMessage(in);
	    result = whTOis((Response) m);
	    // Cleared after the conversion that used it, so a later get-info response not preceded by
	    // a get-info command falls back to the program of the current thread.
	    lastCommandGetInfoProgramName = null;
		return result;
    }

    /**
     * It transforms an Istruction Set message in Wrapper message
     * @param dc
     * @return the protocol message, or null if the command has none
     */
    private Message isTOwh(DebugCommand dc) {
    	// Returns null unless a case below builds a message; command stays null for the thread
    	// case and for ids without a case.
    	Message command = null;
    	String thname = "";
    	String prgname = "";
    	VarName vn = null;
		VariableIdentifier vi = null;
    	// Every thread-bound command below is addressed to the last selected thread by name, or to
    	// "" when none is selected.
    	if(getLastThreadObject() != null)
    		thname = getLastThreadObject().getName();
    	switch(dc.getId()) {
    		// Both run and connect become a connect message; neither carries a thread or program
    		// name.
    		case DebuggerConstants.RUN_COMMAND: // connect
    		case DebuggerConstants.CONNECT_COMMAND:
    			command = new CommandConnect();
    			break;
    		case DebuggerConstants.GET_THREADS_COMMAND: // get threads
    			GetThreadsCommand gt = (GetThreadsCommand) dc;
    			command = new CommandGetThreads(gt.getWait());
    			break;
    		case DebuggerConstants.THREAD_COMMAND: // thread
    			ThreadCommand tc = (ThreadCommand) dc;
	   			// Produces no message: it only selects, by name, a thread from the latest thread
	   			// list. A name not in that list sets the selection to null, so later commands
	   			// carry an empty thread name until a get-threads response selects again.
	   			setLastThreadObject(tc.getThreadName()); // Search thread and set as last
				break;
    		// Besides the breakpoint itself, a set-breakpoint command may carry a monitor command;
    		// getCommandSetMonitor turns it into a CommandSetMonitor attached to the breakpoint
    		// message, or null when there is none.
    		case DebuggerConstants.SET_BREAKPOINT_COMMAND: // set breakpoint
    			SetBreakpointCommand sb = (SetBreakpointCommand) dc;
    			// A listing request ignores all other fields and becomes a list-breakpoints
    			// message.
    			if(sb.isListing())
    				command = new CommandListBreakPoints();
    			else {
    				// An explicit program name is used as given; otherwise the program of the
    				// selected thread is taken in hyphenated form, or "" if the thread is unknown.
    				if (sb.getProgName() != null)
    					prgname = sb.getProgName();
    				else
    					prgname = getPrgNameOfThread(thname);
    				// A nonzero line number means a line breakpoint and zero means a paragraph
    				// breakpoint. A file index of -1 means unspecified: it becomes 0 unless a file
    				// name is given, in which case the name is looked up, ignoring case, in the
    				// program's file list. If it is not found, file 0 of the program named after
    				// the file is used; for example a file whose base name is pay_calc.cbl yields
    				// program PAY-CALC.
    				if(sb.getLineNumber() != 0) {
    					int fi = (sb.getFileIndex() == -1) ? 0 : sb.getFileIndex();
    					if (sb.getFileIndex() == -1 && sb.getFilename() != null && sb.getFilename().length() > 0) {
    						// getInfo is queried with the underscored name, hence
    						// restoreISClassName on the hyphenated program name.
    						fi = getFileIndex(restoreISClassName(prgname),sb.getFilename());
    					}
    					if (fi == -1) {
    						fi = 0;
    						prgname = getWPClassName(sb.getFilename());
    					}
    					command = new CommandSetBreakPoint(prgname,fi,sb.getLineNumber(),sb.getPath(),sb.isEnabled());
    				}
    				else {
    					// For a paragraph breakpoint the program name always comes from the file
    					// name, replacing any name resolved above; a null file name gives a null
    					// program name.
    					prgname = getWPClassName(sb.getFilename());
    					command = new CommandSetBreakPoint(prgname,sb.getParagraph(),sb.getPath(),sb.isEnabled());
    				}
    				((CommandSetBreakPoint)command).setCommandSetMonitor(getCommandSetMonitor(thname,sb.getMonitorCommand()));
    			}
    			break;
    		// A program breakpoint sends the program name twice: converted with getWPClassName,
    		// and exactly as the user gave it.
    		case DebuggerConstants.SET_PROGRAM_BREAKPOINT_COMMAND: // program breakpoint
    			ProgramBreakpointCommand pb = (ProgramBreakpointCommand) dc;
    			prgname = getWPClassName(pb.getProgName());
    			command = new CommandSetBreakPoint(prgname,pb.getProgName(),pb.isEnabled());
    			break;
    		case DebuggerConstants.CLEAR_BRAKPOINT_COMMAND: // clear breakpoint
    			ClearBreakpointCommand cb = (ClearBreakpointCommand) dc;
				// The program name is resolved before the clear-all test, but only the
				// single-breakpoint forms use it.
				if (cb.getProgName() != null)
					prgname = cb.getProgName();
				else
					prgname = getPrgNameOfThread(thname);
    			if(cb.isClearAll())
    				command = new CommandClearBreakPoint();
    			else {
					// Same line/paragraph and file-index resolution as for setting a breakpoint,
					// so a breakpoint is cleared under the same program, file and line it was set
					// with.
					if (cb.getLineNumber() != 0) {
						int fi = (cb.getFileIndex() == -1) ? 0 : cb.getFileIndex();
						if (cb.getFileIndex() == -1 && cb.getFilename() != null && cb.getFilename().length() > 0) {
							fi = getFileIndex(restoreISClassName(prgname),cb.getFilename());
						}
						if (fi == -1) {
							fi = 0;
							prgname = getWPClassName(cb.getFilename());
						}
						command = new CommandClearBreakPoint(prgname,fi,cb.getLineNumber());
					}
					else {
						prgname = getWPClassName(cb.getFilename());
						command = new CommandClearBreakPoint(prgname,cb.getParagraph());
					}
    			}
    			break;
    		case DebuggerConstants.CONTINUE_COMMAND: // continue
    			// Continue, step over, both step-outs and suspend carry only the thread name; the
    			// server applies them to that thread.
    			command = new CommandContinue(thname);
    			break;
    		case DebuggerConstants.STEP_INTO_COMMAND: // step into
    			StepIntoCommand si = (StepIntoCommand) dc;
    			// The step count comes from the command and is sent unchanged.
    			command = new CommandStep(thname,si.getStepNumber());
    			break;
    		case DebuggerConstants.STEP_OVER_COMMAND: // step over
    			command = new CommandStepOver(thname);
    			break;
    		case DebuggerConstants.STEP_TO_COMMAND: // step to
    			StepToCommand st = (StepToCommand) dc;
    			// Step-to always targets the program of the selected thread unless the file name
    			// cannot be found there, in which case, as with breakpoints, file 0 of the program
    			// named after the file is used.
    			prgname = getPrgNameOfThread(thname);
    			// With a zero line number no message is built and writeMessage sends nothing.
    			if(st.getLineNumber() != 0) {
    				int fi = (st.getFileIndex() == -1) ? 0 : st.getFileIndex();
    				if (st.getFileIndex() == -1 && st.getFilename() != null && st.getFilename().length() > 0) {
    					fi = getFileIndex(restoreISClassName(prgname),st.getFilename());
    				}
    				if (fi == -1) {
    					fi = 0;
    					prgname = getWPClassName(st.getFilename());
    				}
    				command = new CommandStepTo(thname,prgname,fi,st.getLineNumber());
    			}
				break;
    		case DebuggerConstants.STEP_OUT_PARAGRAPH_COMMAND: // step out paragraph
    			command = new CommandStepOutParagraph(thname);
    			break;
    		case DebuggerConstants.STEP_OUT_PROGRAM_COMMAND: // step out program
    			command = new CommandStepOutProgram(thname);
    			break;
    		case DebuggerConstants.DISPLAY_COMMAND: // display
				DisplayCommand dctmp = (DisplayCommand) dc;
				prgname = getPrgNameOfThread(thname);
				// An environment name takes precedence; otherwise the variable reference is
				// converted to a VariableIdentifier, and a missing variable name sends a null
				// identifier. The hex flag selects byte display and the tree flag a structured
				// display.
				if (dctmp.getEnvName() != null) {
					command = new CommandDisplay(thname,prgname,dctmp.getEnvName(),dctmp.displayAsHex());
				}
				else {
					vn = dctmp.getVarName();
					if(vn != null)
						vi = (VariableIdentifier) ConvertVN(vn);
					command = new CommandDisplay(thname,prgname,vi,dctmp.displayAsHex(),dctmp.displayAsTree());
				}
				break;
    		case DebuggerConstants.LET_COMMAND: // let
				LetCommand lctmp = (LetCommand) dc;
				prgname = getPrgNameOfThread(thname);
				byte[] bytesvalue = null;
				String strvalue = null;
				// hexvalue starts as the command's flag but is cleared below when the empty-string
				// fallback is used, so the flag always matches which of the two values is sent.
				boolean hexvalue = lctmp.acceptAsHex();
				if (lctmp.acceptAsHex()) {
					// In hex mode the typed text is turned into bytes by
					// DebugUtilities.toStringHex and only bytesvalue is sent; otherwise only
					// strvalue is sent.
					bytesvalue = DebugUtilities.toStringHex(lctmp.getNewValue());
				}
				else
					strvalue = lctmp.getNewValue();
				// If neither value is available, for example a null new value in text mode or a
				// hex conversion that returns null, an empty text value is sent instead, with the
				// hex flag off.
				if (strvalue == null && bytesvalue == null) { // Use empty string
					strvalue = "";
					hexvalue = false;
				}
				// As with display, an environment name wins over a variable name.
				if (lctmp.getEnvName() != null) {
					command = new CommandLet(thname,prgname,lctmp.getEnvName(),hexvalue,strvalue,bytesvalue);
				}
				else {
					vn = lctmp.getVarName();
					if(vn != null)
						vi = (VariableIdentifier) ConvertVN(vn);
					command = new CommandLet(thname,prgname,vi,hexvalue,strvalue,bytesvalue);
				}
    			break;
    		case DebuggerConstants.SET_MONITOR_COMMAND: // set monitor
    			command = getCommandSetMonitor(thname,(SetMonitorCommand) dc);
    			break;
    		case DebuggerConstants.CLEAR_MONITOR_COMMAND: // clear monitor
    			ClearMonitorCommand clmtmp = (ClearMonitorCommand) dc;
				prgname = getPrgNameOfThread(thname);
				// Three forms: clear every monitor of the class, clear one variable, or clear one
				// environment name. When none applies, command stays null and nothing is sent.
				if (clmtmp.isClearAll()) {
					command = new CommandClearMonitor(thname,prgname,clmtmp.getClassName());
				}
				else if (clmtmp.getVarName() != null) {
					vn = clmtmp.getVarName();
					if(vn != null)
						vi = (VariableIdentifier) ConvertVN(vn);
					command = new CommandClearMonitor(thname,prgname,clmtmp.getClassName(),vi);
				}
				else if (clmtmp.getEnvName() != null) {
					command = new CommandClearMonitor(thname,prgname,clmtmp.getClassName(),clmtmp.getEnvName());
				}
    			break;
    		case DebuggerConstants.QUIT_COMMAND: // quit
    			prgname = getPrgNameOfThread(thname);
    			// The quit message names both the selected thread and its program.
    			command = new CommandQuit(thname,prgname);
    			break;
    		case DebuggerConstants.SUSPEND_COMMAND: // suspend
    			command = new CommandSuspend(thname);
    			break;    			
    		case DebuggerConstants.JUMP_COMMAND: // jump
    			JumpCommand jc = (JumpCommand) dc;
				prgname = getPrgNameOfThread(thname);
				// A jump goes by paragraph name when one is given, otherwise by line number. A
				// negative file index is resolved from the file name in the current program and,
				// if still negative, becomes 0; unlike breakpoints, the program is never switched.
				if (jc.getParagraphName() != null) { // by Paragraph
					command = new CommandJump(thname,prgname,jc.getParagraphName());
				}
				else { // by line
					int f = jc.getFileIndex();
					if(f < 0 && jc.getFilename() != null  && jc.getFilename().length() > 0)
						f = getFileIndex(restoreISClassName(prgname),jc.getFilename());
					if(f < 0) f = 0;
					command = new CommandJump(thname,prgname,jc.getLineNumber(),f);
				}
    			break;    			
    		case DebuggerConstants.GET_INFO_COMMAND: /* get info of the selected program */
    			GetInfoCommand gic = (GetInfoCommand) dc;
				// The message carries the hyphenated class name, while the name exactly as given
				// is kept for the DebugInfo built from the response.
				prgname = getWPClassName(gic.getClassName());
				lastCommandGetInfoProgramName = gic.getClassName();
    			command = new CommandGetInfo(thname,prgname);
    			break;
    		default: 
    	}
    	return command;
    }

    /**
     * Transform a Response Istruction Set in Debug Response
     * @param m
     * @return the converted response
     */
    private DebugResponse whTOis(Response m) {
    	
    	// fileIndex stays -1 when the response has no current position.
    	int fileIndex = -1; // Stays -1 if there is no current position
    	ResponseThread rt = null;
    	Position p = null;
    	String fname = "";
    	Response response = m;
    	DebugResponse dResp = null;
    	DebugResponse.DebugInfo dInfo = null;
    	String pname = "";
    			
    	// For ready message 
        DebugResponse result = new DebugResponse(m.getReturnCode(),"");
        // Always set jump command allowed
        result.setJumpCommandAllowed(true);
        
        
        // The response returns before the server status is read, so it holds only the return code,
        // an empty message and the jump flag, with no memory, thread or position data.
        if(m.getReturnCode() == 103) { // server timed out
        	return result;
        }
        // Every other response copies the server's memory figures into the result, whatever its
        // id.
        ServerStatus ss = response.getServerStatus();
        result.setTotalMemory(ss.getTotalMemory());
        result.setFreeMemory(ss.getFreeMemory());

        // The thread list of the server status; only the get-info branch reads it directly, the
        // others go through readThreads.
        List dtas = ss.getDebuggableThreads();
        
        String[] filenames = null;
        String dsp = "";
        VariableIdentifier vi = null;
        VarName vn = null;
        ResponseListMonitors rlm = null;
        Monitor mn = null;
        String msg = "";
        
		ParagraphObject[] parStack = null;
        
        // Ids without a case return the result with only the return code, memory figures and jump
        // flag set.
        switch(m.getId()) {
        	case Message.ID_RESPONSE_CONNECT: // connect
				// A connect response is reported as a run command with an empty DebugInfo.
				result.setLastCmd(DebuggerConstants.RUN_COMMAND);
				result.setInfo(new DebugResponse.DebugInfo(""));
                   break;
            case Message.ID_RESPONSE_SET_BREAK_POINT: // set breakpoint
            	ResponseSetBreakPoint rsbp = (ResponseSetBreakPoint) response;
            	// Return codes -1, -2 and -3 name the rejected program, paragraph or line; other
            	// nonzero codes leave the message empty.
            	if(m.getReturnCode() == -1) {
            		result.setMessage("- Invalid PROGRAM [" + rsbp.getProgramName() +"] breakpoint" + eol);
            	} else if(m.getReturnCode() == -2) {
            		result.setMessage("- Invalid PARAGRAPH [" + rsbp.getParagraphName() +"] breakpoint" + eol);
            	} else if(m.getReturnCode() == -3) {
            		result.setMessage("- Invalid LINE [" + rsbp.getLineNumber() +"] breakpoint" + eol);
            	} else if(m.getReturnCode() == 0){
            		// Code 0 means the breakpoint was accepted, but a monitor attached to it may
            		// still have failed; in that case only the monitor error is reported and no
            		// breakpoint list is returned.
            		ResponseSetMonitor rsm = rsbp.getResponseSetMonitor();
            		if (rsm != null && rsm.getReturnCode() != 0) {
                		msg = "- data item"; 
                		// -6 means an unknown item for a variable monitor but replaces the whole
                		// text for an environment monitor; any code without a case reads as not
                		// found.
                		switch(rsm.getReturnCode()){
                			case -7:
                				msg += " is unavailable ";
                				break;
                			case -6:
                				if(rsm.getType() == Monitor.TYPE_VARIABLE)
                					msg += " is unknown ";
                				else {
                					msg = "- environment variable not found '" + rsm.getEnvName() + "'";
                				}
                				break;
                			case -5: // Ambiguous name
                				msg += " is ambiguous ";
                				break;
                			case -4:
                				msg += " could not be accessed ";
                				break;
                			default:
                				msg += " not found ";
                				break;
                		}
                		// For a variable monitor the full variable name ends the message, e.g. "-
                		// data item is ambiguous " followed by the name.
                		if(rsm.getType() == Monitor.TYPE_VARIABLE) {
                			vi = rsm.getVariableIdentifier();
	                		result.setMessage(msg + vi.getFullName() + eol);
                		} else {
	                		result.setMessage(msg + eol);
                		}
                		
            		} else {
		            	// The response carries the full breakpoint list, not only the new
		            	// breakpoint; each entry is converted below.
		            	result.setLastCmd(DebuggerConstants.SET_BREAKPOINT_COMMAND);            	
				        List bps = rsbp.getBreakPoints();
				        Vector b = new Vector();
				        BreakPoint bp = null;
				        for(int i = 0; i < bps.size(); i++) {
				        	fname = null;
				        	bp = (BreakPoint) bps.get(i);
				        	// The file name is looked up by the breakpoint's file number in the
				        	// file list that getInfo returns for its program; when there is no
				        	// list or the number is outside it, the breakpoint's full path is
				        	// used. For example, file number 2 against a list of two names falls
				        	// back to the full path.
				        	dResp = DebuggerInvoker.getInfo(restoreISClassName(bp.getProgramName()),true);
							if(dResp != null && dResp.getInfo() != null && dResp.getInfo().getFilenames() != null) {
								dInfo = dResp.getInfo();
								if(dInfo != null && dInfo.getFilenames() != null) {
									String[] tmpfilenames = dInfo.getFilenames();
									if(tmpfilenames != null && bp.getFileNumber() >= 0 &&
											tmpfilenames.length > bp.getFileNumber())
										fname = tmpfilenames[bp.getFileNumber()];
								}
							}
							if(fname == null)
								fname = bp.getFullPath();
				        	// Program names are stored in underscored form; the attached monitor,
				        	// if any, becomes a Watch through getWatchElement.
				        	b.addElement(new Breakpoint(bp.getLineNumber(),
				        			fname,
				        			bp.getFileNumber(),
				        			restoreISClassName(bp.getProgramName()),
				        			getWatchElement(bp.getMonitor(),bp.getProgramName()),
				        			bp.isEnabled()));
				        }
				        // The breakpoint array is only set when at least one breakpoint came back.
				        if(b.size() > 0) {
				        	Breakpoint[] breakpoints = new Breakpoint[b.size()];
				        	b.toArray(breakpoints);
				        	result.setBreakpoints(breakpoints);
				        }
				        msg = "+ set breakpoint at";
				        if(rsbp.getType() == BreakPoint.TYPE_LINE) {
				        	msg = msg + " line " + rsbp.getLineNumber();
				        }
				        else if(rsbp.getType() == BreakPoint.TYPE_PARAGRAPH) {
				        	msg = msg + " paragraph " + rsbp.getParagraphName();
				        }
				        msg = msg + " program " + rsbp.getProgramName();
				        msg = msg + eol;
				        result.setMessage(msg);
            		}
            	}
           	    break;
            case Message.ID_RESPONSE_STEP_TO: // step to
            	ResponseStepTo rst = (ResponseStepTo) response;
            	// Handles return codes and the breakpoint list like a set-breakpoint response, but
            	// without the monitor check or a confirmation message.
            	if(m.getReturnCode() == -1) {
            		result.setMessage("- Invalid PROGRAM [" + rst.getProgramName() +"] breakpoint" + eol);
            	} else if(m.getReturnCode() == -2) {
            		result.setMessage("- Invalid PARAGRAPH [" + rst.getParagraphName() +"] breakpoint" + eol);
            	} else if(m.getReturnCode() == -3) {
            		result.setMessage("- Invalid LINE [" + rst.getLineNumber() +"] breakpoint" + eol);
            	} else if(m.getReturnCode() == 0){
            		result.setLastCmd(DebuggerConstants.STEP_TO_COMMAND);
            		List bps = rst.getBreakPoints();
            		Vector b = new Vector();
            		BreakPoint bp = null;
            		for(int i = 0; i < bps.size(); i++) {
            			fname = null;
            			bp = (BreakPoint) bps.get(i);
            			dResp = DebuggerInvoker.getInfo(restoreISClassName(bp.getProgramName()),true);
            			if(dResp != null && dResp.getInfo() != null && dResp.getInfo().getFilenames() != null) {
            				dInfo = dResp.getInfo();
            				if(dInfo != null && dInfo.getFilenames() != null) {
            					String[] tmpfilenames = dInfo.getFilenames();
            					if(tmpfilenames != null && bp.getFileNumber() >= 0 &&
            							tmpfilenames.length > bp.getFileNumber())
            						fname = tmpfilenames[bp.getFileNumber()];
            				}
            			}
            			if(fname == null)
            				fname = bp.getFullPath();
            			b.addElement(new Breakpoint(bp.getLineNumber(),
            					fname,
            					bp.getFileNumber(),
            					restoreISClassName(bp.getProgramName()),
            					getWatchElement(bp.getMonitor(),bp.getProgramName()),
            					bp.isEnabled()));
            		}
            		if(b.size() > 0) {
            			Breakpoint[] breakpoints = new Breakpoint[b.size()];
            			b.toArray(breakpoints);
            			result.setBreakpoints(breakpoints);
            		}
            	}
            	break;
            case Message.ID_RESPONSE_CLEAR_BREAK_POINT: // clear breakpoint
            	ResponseClearBreakPoint rcbp = (ResponseClearBreakPoint) response;
            	// The remaining breakpoint list is converted whatever the return code; only the
            	// confirmation message depends on it being 0.
            	result.setLastCmd(DebuggerConstants.CLEAR_BRAKPOINT_COMMAND);            	
		        List bpsc = rcbp.getBreakPoints();
		        Vector bc = new Vector();
		        BreakPoint bpc = null;
		        for(int i = 0; i < bpsc.size(); i++) {
		        	fname = null;
		        	bpc = (BreakPoint) bpsc.get(i);
		        	dResp = DebuggerInvoker.getInfo(restoreISClassName(bpc.getProgramName()),true);
					if(dResp != null && dResp.getInfo() != null && dResp.getInfo().getFilenames() != null) {
						dInfo = dResp.getInfo();
						if(dInfo != null && dInfo.getFilenames() != null) {
							String[] tmpfilenames = dInfo.getFilenames();
							// As in the other breakpoint lists, a negative file number is
							// guarded here.
							if(tmpfilenames != null && bpc.getFileNumber() >= 0 &&
									tmpfilenames.length > bpc.getFileNumber())
								fname = tmpfilenames[bpc.getFileNumber()];
						}
					}
					if(fname == null)
						fname = bpc.getFullPath();
		        	bc.addElement(new Breakpoint(bpc.getLineNumber(),
		        			fname,
		        			bpc.getFileNumber(),
		        			restoreISClassName(bpc.getProgramName()),
		        			getWatchElement(bpc.getMonitor(),bpc.getProgramName()),
		        			bpc.isEnabled()));
		        }
		        if(bc.size() > 0) {
		        	Breakpoint[] breakpoints = new Breakpoint[bc.size()];
		        	bc.toArray(breakpoints);
		        	result.setBreakpoints(breakpoints);
		        }
               	if(m.getReturnCode() == 0){
               		result.setMessage("+ clear breakpoint ok " + eol);
                  }
                 break;
            case Message.ID_RESPONSE_LIST_BREAK_POINTS: // list breakpoints
            	// Only a successful listing fills the result; each breakpoint's own string form
            	// becomes one line of the message.
            	if(m.getReturnCode() == 0){
            		StringBuffer ret = new StringBuffer();
                	ResponseListBreakPoints rlbp = (ResponseListBreakPoints) response;
                	result.setLastCmd(DebuggerConstants.SET_BREAKPOINT_COMMAND);            	
        	        List bps = rlbp.getBreakPoints();
        	        Vector b = new Vector();
        	        BreakPoint bp = null;
        	        Breakpoint bpl = null;
        	        for(int i = 0; i < bps.size(); i++) {
        	        	fname = null;
        	        	bp = (BreakPoint) bps.get(i);
        	        	dResp = DebuggerInvoker.getInfo(restoreISClassName(bp.getProgramName()),true);
						if(dResp != null && dResp.getInfo() != null && dResp.getInfo().getFilenames() != null) {
							dInfo = dResp.getInfo();
							if(dInfo != null && dInfo.getFilenames() != null) {
								String[] tmpfilenames = dInfo.getFilenames();
								if(tmpfilenames != null && bp.getFileNumber() >= 0 &&
										tmpfilenames.length > bp.getFileNumber())
									fname = tmpfilenames[bp.getFileNumber()];
							}
						}
						if(fname == null)
							fname = bp.getFullPath();
        	        	bpl = new Breakpoint(bp.getLineNumber(),
        	        			fname,
        	        			bp.getFileNumber(),
        	        			restoreISClassName(bp.getProgramName()),
        	        			getWatchElement(bp.getMonitor(),bp.getProgramName()),
        	        			bp.isEnabled());
        	        	b.addElement(bpl);
        	        	ret.append(bpl + eol);
        	        }
        	        // An empty list leaves both the breakpoint array and the message unset.
        	        if(b.size() > 0) {
        	        	Breakpoint[] breakpoints = new Breakpoint[b.size()];
        	        	b.toArray(breakpoints);
        	        	result.setBreakpoints(breakpoints);
			        	result.setMessage(ret.toString());
        	        }
            	}
                   break;
            case Message.ID_RESPONSE_SET_MONITOR: // set monitor
            	ResponseSetMonitor rm = (ResponseSetMonitor) response;
				result.setLastCmd(DebuggerConstants.SET_MONITOR_COMMAND);
                     // On success the VarName carries an empty display value, and the program
                     // shown in the confirmation comes from the response's current position, or ""
                     // without one.
                     if(m.getReturnCode() == 0){
                        if(rm.getType() == Monitor.TYPE_VARIABLE) {
                			vi = rm.getVariableIdentifier();
                			vn = new VarName(vi.getFullName(),dsp);
                        }
                        else if (rm.getType() == Monitor.TYPE_ENV_NAME) {
                			vn = new VarName(rm.getEnvName(),dsp);
                        }
        			    // These casts expect a set-monitor response to also be a thread response
        			    // and a monitor list; otherwise they throw ClassCastException.
        			    rt = (ResponseThread) rm;
					    p = rt.getCurrentPosition();
					    if (p != null) {
					    	pname = restoreISClassName(p.getProgramName());
					    }
                        if(rm.getType() == Monitor.TYPE_VARIABLE) {
                			result.setMessage(DebuggerException.getInfoMessage(12,
                					eol + " " + vi.getFullName() + " [" + pname + "] " + eol));
                        } else {
                			result.setMessage(DebuggerException.getInfoMessage(19,
                					"'" + rm.getEnvName() + "'" + eol));
                        }
                     } else {
		                msg = "- data item"; 
                	   	// Same message rules as for a breakpoint's monitor, plus -14 for an index
                	   	// out of bounds.
                	   	switch(m.getReturnCode()){
                		   	case -14:
                		   		msg +=  " error: index out of bounds ";
                		   		break;
                		   	case -7:
		                		msg +=  " is unavailable ";
		                		break;
                		   	case -6:
                		   		if(rm.getType() == Monitor.TYPE_VARIABLE)
			                		msg +=  " is unknown ";
			                	else {
	                				msg = "- environment variable not found '" + rm.getEnvName() + "'";
			                	}
		                		break;
		                	case -5: // Ambiguous name
		                		msg +=  " is ambiguous ";
		                		break;
		                	case -4: // Cannot be accessed in its scope
	                			msg +=  " could not be accessed ";
		                		break;
		                	default:
		                		msg +=  " not found ";
		                		break;
	                	}
                		if(rm.getType() == Monitor.TYPE_VARIABLE) {
                			vi = rm.getVariableIdentifier();
	                		result.setMessage(msg + vi.getFullName() + eol);
                		} else {
	                		result.setMessage(msg + eol);
                		}
                	}
	           	    // On failure vn is still null and pname still "", since the position is only
	           	    // read on success; the monitor list is refreshed in both cases.
	           	    result.setVarName(vn);
					Watch[] otherm = getWatch((ResponseListMonitors) response,pname);
					result.setMonitors(otherm);
					break;
            case Message.ID_RESPONSE_CLEAR_MONITOR: // clear monitor
            	ResponseClearMonitor rcm = (ResponseClearMonitor) response;
				result.setLastCmd(DebuggerConstants.CLEAR_MONITOR_COMMAND);
                if(m.getReturnCode() == 0){
                	// Types 3 and 4 select the variable and environment-name messages; any other
                	// type gets the message with no argument.
                	if(rcm.getType() == 3) {
                		vi = rcm.getVariableIdentifier();
                		vn = new VarName(vi.getFullName(),dsp);
               			result.setMessage(DebuggerException.getInfoMessage(13,
            					eol + " " + vi.getFullName() + " [" + pname + "] " + eol));
                	} else if(rcm.getType() == 4) {
               			result.setMessage(DebuggerException.getInfoMessage(11,
            					"'" + rcm.getEnvName() + "'" + eol));
              		} else {
               			result.setMessage(DebuggerException.getInfoMessage(14,
            					(String)null));
                	}
	                // Only a successful clear refreshes the monitor list, using the program of the
	                // current position.
	                rt = (ResponseThread) rcm;
				    p = rt.getCurrentPosition();
				    if (p != null) {
				    	pname = restoreISClassName(p.getProgramName());
				    }
				    result.setMonitors(getWatch((ResponseListMonitors) response,pname));
                }
                break;

                 
            case Message.ID_RESPONSE_LIST_MONITORS: // list monitors
                 // Each watch's own string form becomes one line of the message; the monitors are
                 // set even when there are none, in which case getWatch yields null.
                 if(m.getReturnCode() == 0){
                       rlm = (ResponseListMonitors) response;
            	        rt = (ResponseThread) rlm;
				    	p = rt.getCurrentPosition();
					    if (p != null) {
					    	pname = restoreISClassName(p.getProgramName());
					    }
            	        Watch[] watchs = getWatch((ResponseListMonitors) response,pname);
            	        if(watchs != null && watchs.length > 0) {
				        	StringBuffer ret = new StringBuffer();
            	        	for(int i = 0; i < watchs.length; i++) {
            	        		ret.append(watchs[i] + eol);
            	        	}
				        	result.setMessage(ret.toString());
            	        }
            	        result.setMonitors(watchs);
                  }
                 break;
              
            case Message.ID_RESPONSE_LET: // let
                 	ResponseLet rl = (ResponseLet) response;
				    result.setLastCmd(DebuggerConstants.LET_COMMAND);
	                // The variable identifier is read before the return code is checked because
	                // both the success and the failure message name it.
	                if(rl.getType() == CommandLet.TYPE_VARIABLE) {
                  		vi = rl.getVariableIdentifier();
	                }
        	        if(m.getReturnCode() == 0){
                    	// The new value is shown as a hex string of its bytes in hex mode, or as
                    	// the text otherwise.
                    	if (rl.isHex()) {
                    		dsp = DebugUtilities.toHexString(rl.getNewByteValue(),rl.getNewByteValue().length);
                    	}
                    	else
                    		dsp = rl.getNewValue();
                    	if(rl.getType() == CommandLet.TYPE_VARIABLE) {
		                    result.setMessage("+ new value of " + vi.getFullName() + " is " + dsp + eol);
                    	} else {
		                    result.setMessage("+ new value of " + rl.getEnvName() + " is " + dsp + eol);
                    	}
	                 }else{
		             	msg = "- data item"; 
                    	// -13 occurs only here among the responses; any code without a case reads
                    	// as not found, and for an environment name the name itself ends the
                    	// message.
                    	switch(m.getReturnCode()){
                    		case -13:
                    			msg +=  " boolean \"true\" value required ";
                    			break;
                    		case -7:
                    			msg +=  " is unavailable ";
                    			break;
                    		case -6:
                    			msg +=  " is unknown ";
                    			break;
                    		case -5:
                    			msg +=  " is ambiguous ";
                    			break;
                    		case -4:
                    			msg +=  " could not be accessed ";
                    			break;
                    		default:
                    			msg +=  " not found ";
                    			break;
                    	}
                    	if(rl.getType() == CommandLet.TYPE_VARIABLE) {
		                    result.setMessage(msg + vi.getFullName() + eol);
                    	} else {
		                    result.setMessage(msg + rl.getEnvName() + eol);
                    	}
                    }
                    break;
            
            case Message.ID_RESPONSE_JUMP: // jump
            	ResponseJump rj = (ResponseJump) response;
            	// Each known nonzero code gets its own message and the case ends; an unlisted code
            	// leaves msg empty, so the message is only a line end.
            	if(rj.getReturnCode() != 0) {
            		switch(rj.getReturnCode()){
            			case -1: // Not supported
            				msg = "- JUMP command not supported for this program. Please recompile with -dx option";
            				break;
            			case -2:
            				msg = "- Invalid paragraph";
            				break;
            			case -3:
            				msg = "- Invalid line";
            				break;
            			case -12:
            				msg = "- Cannot jump from a DECLARATIVES paragraph to a not DECLARATIVES paragraph";
            				break;
            			case -11:
            				msg = "- Cannot jump from a not DECLARATIVES paragraph to a DECLARATIVES paragraph";
            				break;
           			case -9: 
           				msg = "- JUMP command not allowed from the 'program-id' location.";
           				break;
           			case -10: // Only a warning: the jump is still done
           				msg = "- Warning: cannot jump to a line inside a block";
           				// The return code is reset to 0 and, since the case does not break for
           				// -10, control falls into the stepping handling below, so the new position
           				// and threads are reported.
           				result.setReturnCode(0);
           				break;
            			default:
            				break;
            		}
                    result.setMessage(msg + eol);
            		// A zero return code skips this block and also falls through, so a successful
            		// jump is handled like a step.
            		if(rj.getReturnCode() != -10)
            			break;
            	}
            case Message.ID_RESPONSE_STEP: // step into
            case Message.ID_RESPONSE_STEP_OVER: // step over
            case Message.ID_RESPONSE_STEP_OUT_PARAGRAPH: // step out paragraph
            case Message.ID_RESPONSE_STEP_OUT_PROGRAM: // step out program
            case Message.ID_RESPONSE_CONTINUE: // continue
            case Message.ID_RESPONSE_SUSPEND: // suspend
            	// The last command reflects the response id; the jump test catches responses that
            	// fell through from the jump case.
            	if(m.getId() == Message.ID_RESPONSE_STEP)
					result.setLastCmd(DebuggerConstants.STEP_INTO_COMMAND);
            	else if(m.getId() == Message.ID_RESPONSE_STEP_OVER)
					result.setLastCmd(DebuggerConstants.STEP_OVER_COMMAND);
            	else if(m.getId() == Message.ID_RESPONSE_STEP_OUT_PARAGRAPH)
					result.setLastCmd(DebuggerConstants.STEP_OUT_PARAGRAPH_COMMAND);
            	else if(m.getId() == Message.ID_RESPONSE_STEP_OUT_PROGRAM)
					result.setLastCmd(DebuggerConstants.STEP_OUT_PROGRAM_COMMAND);
            	else if(m.getId() == Message.ID_RESPONSE_CONTINUE)
            		result.setLastCmd(DebuggerConstants.CONTINUE_COMMAND);
            	else if(m.getId() == Message.ID_RESPONSE_SUSPEND)
            		result.setLastCmd(DebuggerConstants.SUSPEND_COMMAND);
            	else if(m.getId() == Message.ID_RESPONSE_JUMP)
            		result.setLastCmd(DebuggerConstants.JUMP_COMMAND);
            	/* Change current line and file */
            	rt = (ResponseThread) response;
			    // Line, file index and underscored program name come from the current position;
			    // without one they stay unset, -1 and "".
			    p = rt.getCurrentPosition();
			    if (p != null) {
			    	result.setLine(p.getLineNumber());
	            	fileIndex = p.getFileNumber();
			    	pname = restoreISClassName(p.getProgramName());
			    }
			    result.setLastFileIndex(fileIndex);
            	/* Change thread status */
		    	readThreads(result,response);
			    // readThreads has just rebuilt the thread list and picked the current thread; that
			    // thread's paragraph stack is now filled from the response's position stack.
			    if(result != null) {
					ThreadObject currThread = result.getCurrentThread();
					if(currThread != null) {
						readParagraph(currThread,response);
			        }
		        }
            	/* Change current File index */
       		    dResp = DebuggerInvoker.getInfo(pname,true);
		 		// When getInfo returns a file list, the last program is its first entry and the
		 		// last file is the entry at the current file index. Without a file list, the
		 		// current thread becomes the last selected thread instead.
		 		if(dResp != null && dResp.getInfo() != null && dResp.getInfo().getFilenames() != null) {
    				dInfo = dResp.getInfo();
					if(dInfo != null && dInfo.getFilenames() != null) {
						String[] tmpfilenames = dInfo.getFilenames();
						if(tmpfilenames != null && tmpfilenames.length > fileIndex) {
            				result.setLastProgram(tmpfilenames[0]);
							result.setLastFile(tmpfilenames[fileIndex]);
						}
					}
				}
				else {
					setLastThreadObject(result.getCurrentThread());
				}

	            // Only responses that also carry monitors refresh the watches; the first monitor
	            // flagged as changed is named in an info message.
	            if(response instanceof ResponseListMonitors) {
	            	result.setMonitors(getWatch((ResponseListMonitors) response,pname));
	            	if((mn = isWatchChanged((ResponseListMonitors) response)) != null) {
		            	if(mn.getType() == Monitor.TYPE_VARIABLE) {
		            		result.setMessage(DebuggerException.getInfoMessage(1,
		            				eol + " " + mn.getVariableIdentifier().getFullName() + " [" + pname + "] " + eol));
		            	} else {
		            		result.setMessage(DebuggerException.getInfoMessage(1,
		            				"'" + mn.getEnvName() + "'" + eol));
		            	}
	            	}
	            }
        		break;
        	case Message.ID_RESPONSE_QUIT: // quit
            	result.setLastCmd(DebuggerConstants.QUIT_COMMAND);
                // The confirmation is only set on success; the last command is set either way.
                if(m.getReturnCode() == 0){
            			result.setMessage("+ quit debugger ok " + eol);
                  }
        	    break;
            case Message.ID_RESPONSE_GET_THREADS: // thread
            	result.setLastCmd(DebuggerConstants.THREAD_COMMAND);
				// Refreshes the thread list and makes its current thread the selected one; when no
				// thread is current the previous selection stays, since setLastThreadObject
				// ignores null.
				readThreads(result,response);
				// Set last thread selected
				setLastThreadObject(result.getCurrentThread());
				break;
			case Message.ID_RESPONSE_GET_INFO: // get info
            	result.setLastCmd(DebuggerConstants.GET_INFO_COMMAND);
      		    // Only a successful get-info is converted further; otherwise only the last command
      		    // and the server data are set.
      		    if(m.getReturnCode() == 0){
      		    	
      		    	ResponseGetInfo rgi = (ResponseGetInfo) response;
      		    	
      		    	rt = (ResponseThread) rgi;
      		    	String[] compilerOptions = null;
      		    	DebugLine[] lines = null;
      		    	DebugParagraph[] paragraphs = null;
      		    	DebugCopyFile[] copyfiles = null;
      		    	String sourcefile = null;
      		    	long timestamp = -1;
      		    	DebuggableThread dt = null;
      		    	
					boolean currprogset = false;
      		    	// Finds the program of the current thread: the selected thread by name or,
      		    	// when none is selected, the first paused thread. Its underscored program name
      		    	// becomes the last program and the fallback name for the DebugInfo.
      		    	for(int i=0; dtas != null && i < dtas.size(); i++) {
      		    		dt = (DebuggableThread) dtas.get(i);
						// && binds tighter than ||, so the test reads (no selection and paused) or
						// (selection with the same name); currprogset keeps the first match.
						if(!currprogset && (lastThreadObject == null && dt.getState() == ThreadState.STATE_PAUSED || 
							lastThreadObject != null && lastThreadObject.getName().equals(dt.getName()))){
							currprogset = true;
							fname = restoreISClassName(dt.getProgramName());
							result.setLastProgram(fname);
						}
      		    	}
      		    	// When the inspected thread is not paused, the result returns with only the
      		    	// last program set, before threads, position or file lists are read.
      		    	if(rgi.getThreadState() != ThreadState.STATE_PAUSED) // not suspended
      		    		return result;
        	        /* Change thread status */
        	    	readThreads(result,response);
        		    // As for stepping: refresh the threads and the current thread's paragraph
        		    // stack, then take the line and file index from the current position.
        		    if(result != null) {
    					ThreadObject currThread = result.getCurrentThread();
    					if(currThread != null) {
    						readParagraph(currThread,response);
    			        }
    		        }
      		    		p = rt.getCurrentPosition();
      		    		if(p != null) {
      		    			result.setLine(p.getLineNumber());
      		    			fileIndex = p.getFileNumber();
      		    		}
      		    		result.setLastFileIndex(fileIndex);
      		    		
      		    	// File names are copied into a String array; the file at the current index,
      		    	// when in range, becomes both the last file and the source file.
      		    	if(rgi.getFileNames() != null) {
      		    		Object[] tmp = rgi.getFileNames().toArray();
      		    		filenames = new String[tmp.length];
      		    		for(int i=0; i < tmp.length; i++) {
      		    			filenames[i] = (String) tmp[i];
      		    		}
      		    		if (tmp.length > 0 && fileIndex >= 0 && fileIndex < tmp.length) {
      		    			result.setLastFile(filenames[fileIndex]);
      		    			sourcefile = filenames[fileIndex];
      		    		}
      		    	}
      		    	if(rgi.getCompilerOptions() != null) {
      		    		List tmp = rgi.getCompilerOptions();
      		    		compilerOptions = new String[tmp.size()];
      		    		tmp.toArray(compilerOptions);
      		    	}
      		    	// Line, copy-file and paragraph identifiers are copied one for one into the
      		    	// debugger's types, keeping their order; a list the response lacks stays null.
      		    	if(rgi.getLineIdentifiers() != null) {
      		    		List tmp = rgi.getLineIdentifiers();
      		    		LineIdentifier li = null;
      		    		lines = new DebugLine[tmp.size()];
      		    		for(int i=0; i < tmp.size(); i++) {
      		    			li = (LineIdentifier) tmp.get(i);
      		    			lines[i] = new DebugLine(
      		    					li.getLineNumber(), 
      		    					li.getFileNumber(), 
      		    					li.getParagraphId());
      		    		}
      		    	}
      		    	if(rgi.getCopyFiles() != null) {
      		    		List tmp = rgi.getCopyFiles();
      		    		CopyFile dcf = null;
      		    		copyfiles = new DebugCopyFile[tmp.size()];
      		    		for(int i=0; i < tmp.size(); i++) {
      		    			dcf = (CopyFile) tmp.get(i);
      		    			copyfiles[i] = new DebugCopyFile(
      		    					dcf.getFileName(),
      		    					dcf.getLineNumber(),
      		    					dcf.getCopyFileName());
      		    		}
      		    	}
      		    	if(rgi.getParagraphIdentifiers() != null) {
      		    		List tmp = rgi.getParagraphIdentifiers();
      		    		ParagraphIdentifier pi = null;
      		    		paragraphs = new DebugParagraph[tmp.size()];
      		    		for(int i=0; i < tmp.size(); i++) {
      		    			pi = (ParagraphIdentifier) tmp.get(i);
      		    			paragraphs[i] = new DebugParagraph(
      		    					pi.getLabelName(),
      		    					pi.getLineNumber(),
      		    					pi.getFileNumber(),
      		    					pi.isDeclaratives(),
      		    					pi.getId());
      		    		}
      		    	}
					timestamp = rgi.getTimeStamp();
				    // The program name is the one from the preceding get-info command when
				    // present, else the current thread's program found above, or "" if no thread
				    // matched.
				    result.setInfo(new DebugResponse.DebugInfo(lastCommandGetInfoProgramName != null ? 
				    		lastCommandGetInfoProgramName : fname, filenames,lines,paragraphs,copyfiles, sourcefile,"", timestamp, rgi.isSupportingJumpCommand(), compilerOptions));
				    p = rgi.getCurrentPosition();
				    if (p != null) {
				    	pname = restoreISClassName(p.getProgramName());
				    }
				    // The watches are built against the program of the current position rather
				    // than the name given to the DebugInfo.
				    result.setMonitors(getWatch((ResponseListMonitors) response,pname));
      		    }
				break;
        	case Message.ID_RESPONSE_DISPLAY: // display
        		ResponseDisplay rd = (ResponseDisplay) response;
            	result.setLastCmd(DebuggerConstants.DISPLAY_COMMAND);
        	   	if(m.getReturnCode() == 0){
        	   		// A tree display builds a Tree from the flat element list and leaves dsp
        	   		// empty, so the message shows no value; otherwise the value is shown as hex or
        	   		// as text.
        	   		if(rd.displayAsTree()) {
				    	result.setTree(buildTree(rd.getTreeValues(),rd.isHex()));
        	   		} else {
	                    if (rd.isHex()) {
	                    	dsp = DebugUtilities.toHexString(rd.getByteValue(),
	                    			rd.getByteValue().length);
	                    }
	                    else
	                    	dsp = rd.getStringValue();
        	   		}
                    // Environment values are shown as "+ NAME = value"; for variables the VarName
                    // holding the shown value is also returned through setVarName.
                    if (rd.getEnvName() != null) {
	                    result.setMessage("+ " + rd.getEnvName() + " = " + dsp + eol);
                    }
                    else {
                    	msg = "+ data item";
	                    vi = rd.getVariableIdentifier();
                    	vn = new VarName(vi.getFullName(),dsp);
	                    result.setMessage("+ " + vi.getFullName() + " = " + dsp + eol);
                    }
        	   	} else {
                 	msg = "- data item"; 
               	   	// Same code-to-text mapping as for set monitor, including -14.
               	   	switch(m.getReturnCode()){
                   	case -7:
                   		msg +=  " is unavailable ";
                   		break;
                   	case -6:
                   		if(rd.getType() == CommandDisplay.TYPE_VARIABLE)
	                		msg +=  " is unknown ";
	                	else {
	                		msg = "- environment variable not found '" + rd.getEnvName() + "'";
	                	}
	               	    break;
                   	case -5: // Ambiguous name
                   		msg +=  " is ambiguous ";
                   		break;
                   	case -4:
               			msg +=  " could not be accessed ";
               			break;
                   	case -14:
               			msg +=  " error: index out of bounds ";
               			break;
                   	default:
                   		msg +=  " not found ";
                   		break;
                 	}
                 	if(rd.getType() == CommandDisplay.TYPE_VARIABLE) {
       					vi = rd.getVariableIdentifier();
    	               	result.setMessage(msg + vi.getFullName() + eol);
                 	} else {
    	               	result.setMessage(msg + eol);
                 	}
                  }
        	   	// vn is null for environment displays and for failures.
        	   	result.setVarName(vn);
				break;
           default: 
        }
        return result;
    }

    /**
     * Read the threads and set them
     * @param resp
     * @param response
     */
    private void readThreads(DebugResponse resp, Response response) {
        // Converts every thread of the server status into a ThreadObject described by its
        // underscored program name, records each in currThreadInfo, and marks one as current in
        // resp. The current thread is the first whose name matches the selected thread or, when no
        // thread is selected, the first paused one.
        ThreadObject[] threads = null;
        ThreadObject to = null;
        Vector vectorThreads = new Vector();
    	
        ServerStatus ss = response.getServerStatus();
        List dts = ss.getDebuggableThreads();
        DebuggableThread dt = null;
		boolean currprogset = false;
		String dtname = null;
		
		// The list is rebuilt from scratch, so name lookups only see threads of this response.
		removeAllThreadInfo();
		
        for(int i=0;i < dts.size(); i++) {
    		dt = (DebuggableThread) dts.get(i);
    		to = new ThreadObject(dt.getName(),dt.getState());
    		// A thread whose program name cannot be read is kept, with a null description and
    		// program name.
    		try {
    			dtname = dt.getProgramName();
    		} catch(IllegalStateException ise) {
    			dtname = null;
    		}
    		to.setDescription(restoreISClassName(dtname));
    		vectorThreads.addElement(to);
    		addThreadInfo(restoreISClassName(dtname),dt.getState(),to);
			if(!currprogset && (lastThreadObject == null && dt.getState() == ThreadState.STATE_PAUSED || 
					(lastThreadObject != null && lastThreadObject.getName() != null && lastThreadObject.getName().equals(dt.getName())))){
				currprogset = true;
	          	// For the current thread the index, the last program (if known) and a DebugInfo
	          	// holding only the program name are set; that DebugInfo replaces any set earlier
	          	// on resp.
	          	resp.setCurThreadIdx(i);
				if (dtname != null)
					resp.setLastProgram(restoreISClassName(dtname));
				resp.setInfo(new DebugResponse.DebugInfo(restoreISClassName(dtname),null,null,null,null,"","",-1,false, null));
			}
        }
		// With no threads the thread array is left unset.
		if(vectorThreads.size() > 0) {
			threads = new ThreadObject[vectorThreads.size()];
			vectorThreads.toArray(threads);
			resp.setThreads(threads);

		}
    }

    /**
     * Read all the parStack in response and add it to ThreadVector
     * @param thread
     * @param response
     */
    private void readParagraph(ThreadObject thread, Response response) {
    	// Builds one ParagraphObject per entry of the response's position stack, in list order,
    	// and stores them as the thread's paragraph stack. Each entry gets its file name from the
    	// file list that getInfo returns for its program, when the file number is below that
    	// list's length.
    	ParagraphObject[] phobjects = null;
    	Vector pobj = null;
    	   	
		ResponseThread rt = (ResponseThread) response;

	    DebugResponse dResp = null;
	    DebugResponse.DebugInfo dInfo = null;
        ParagraphObject po = null;			        	 
	        
    	List l = rt.getPositionStack();
    	// A null thread, a missing position stack or an empty one leaves the thread's existing
    	// stack in place.
    	if (thread != null && l != null) {	
			int s = l.size();
	    	if(s > 0) {
	    		pobj = new Vector();
	 	    	Position p = null;
	 	    	String pname = null;
		    	for(int i = 0;i < s; i++) {
		    		p = (Position) l.get(i);
		    		pname = restoreISClassName(p.getProgramName());
			        po = new ParagraphObject(
			        		pname,
			        		p.getParagraphName(),
			        		p.getFileNumber(),
			        		p.getLineNumber(),
			        		false);
				    pobj.addElement(po);
			        dResp = DebuggerInvoker.getInfo(pname,true);
				 	if(dResp != null && dResp.getInfo() != null && dResp.getInfo().getFilenames() != null) {
	    				dInfo = dResp.getInfo();
						if(dInfo != null && dInfo.getFilenames() != null) {
							String[] tmpfilenames = dInfo.getFilenames();
							if(tmpfilenames != null && tmpfilenames.length > p.getFileNumber())
			            		po.setFile(tmpfilenames[p.getFileNumber()]);
						}
					}
		        }
				if(pobj.size() > 0) {
					phobjects = new ParagraphObject[pobj.size()];
					pobj.toArray(phobjects);
					thread.setParStack(phobjects);
				}
	    	}
        }
    }

    /**
     * Convert a VarName to a Operand
     * @param vn
     * @return the variable identifier
     */
    private Operand ConvertVN(VarName vn) {
		// Builds the protocol identifier for a variable reference: the qualified name, the
		// subscript operands, and an optional reference-modification start and length.
		List subscripts = new ArrayList();
		Operand subvalue0 = null;
		Operand subvalue1 = null;
    	String ofName = vn.getName();
    	// Each ancestor is appended with " OF "; e.g. name A with ancestors B and C gives "A OF B
    	// OF C".
    	if(vn.hasAncestor() && vn.getNAncestors() > 0){
			Enumeration eOf = vn.getAncestors();
			while(eOf.hasMoreElements())
				ofName += (" OF " + eOf.nextElement().toString());
    	}
    	if(vn.hasSubscript()) {
			Enumeration en = vn.getSubscripts();
			Object elem = null;
			Operand op = null;
			while(en.hasMoreElements()) {
				elem = en.nextElement();
				// A subscript that converts to null, such as an empty expression, is dropped, so
				// the list can be shorter than the subscripts given.
				op = convertExpressionTOOperand((Expression) elem);
				if(op!= null)
					subscripts.add(op);
			}
    	}
    	if(vn.hasSubvalue()) {
			// The start position is always converted when a sub-value is present; the length only
			// when given, otherwise subvalue1 stays null.
			subvalue0 = convertExpressionTOOperand(vn.getLeftPos());
			if(vn.getSubLen() != null)
				subvalue1 = convertExpressionTOOperand(vn.getSubLen());
    	}		
		VariableIdentifier result = new	VariableIdentifier(
				ofName,vn.getFullName(),subscripts,subvalue0,subvalue1);
		return result;
	}
    
	// Folds the expression elements left to right into a single operand
    private Operand convertExpressionTOOperand(Expression exp) {
		// Folds the elements strictly left to right with no operator precedence: 1, +, 2, *, 3
		// gives (1 + 2) * 3, that is 9 rather than 7. A nested Expression is converted recursively
		// and used as one operand, so it groups. An empty expression returns null.
		Object operand = null;
		Enumeration e = exp.getElements();
		Object elem;
		Object left = null;
		NumericOperator operator = null;
		Object right = null;
		NumericOperation operation = null;
		while(e.hasMoreElements()) {
			elem = e.nextElement();
			// Every operand kind follows the same pattern: the first becomes left, later ones
			// become right, and once an operator is pending left is replaced by the operation and
			// the operator is cleared.
			if(elem instanceof BigDecimal) {
				BigDecimal bd = (BigDecimal) elem;
				if(left == null) {
					left = new NumericConstant(bd.toString());
					operand = left;
				}
				else {
					right = new NumericConstant(bd.toString());
					operand = right;
				}
				if(operator != null) {
					operation = new NumericOperation((Operand)left,operator,(Operand)right);
					left = operation;
					operation = null;
					right = null;
					operator = null;
					operand = left;
				}
			}
			else if(elem instanceof Expression.Op) {
				Expression.Op isop = (Expression.Op) elem;
				String sop = "";
				// Type codes 0 to 3 map to +, -, / and *; any other code gives an operator with an
				// empty symbol.
				switch(isop.getType()) {
					case 0:
						sop = "+";
						break;
					case 1:
						sop = "-";
						break;
					case 2:
						sop = "/";
						break;
					case 3:
						sop = "*";
						break;
				}
				operator = new NumericOperator(sop);
			}
			else if(elem instanceof VarName) {
				if(left == null) {
					left = ConvertVN((VarName)elem);
					operand = left;
				}
				else {
					right = ConvertVN((VarName)elem);
					operand = right;
				}
				if(operator != null) {
					operation = new NumericOperation((Operand)left,operator,(Operand)right);
					left = operation;
					operation = null;
					right = null;
					operator = null;
					operand = left;
				}
			}
			else if(elem instanceof Expression) {
				if(left == null) {
					left = convertExpressionTOOperand((Expression)elem);
					operand = left;
				}
				else {
					right = convertExpressionTOOperand((Expression)elem);
					operand = right;
				}
				if(operator != null) {
					operation = new NumericOperation((Operand)left,operator,(Operand)right);
					left = operation;
					operation = null;
					right = null;
					operator = null;
					operand = left;
				}
			}
		}
		return (Operand) operand;
	}

// Transform a valid filename in a valid Wrapper classname
    private String getWPClassName(String fn) {
		// Example: base name pay_calc.cbl is upper-cased to PAY_CALC.CBL, loses everything from
		// the last dot, and has underscores turned into hyphens, giving PAY-CALC. Null stays null.
		if(fn == null)
			return null;
		String className = fn;
		className = Filename.getBaseName(fn.toUpperCase());
		int idx;
		if((idx = className.lastIndexOf('.')) >= 0)
			className = className.substring(0,idx);
		className = className.replace('_','-');
		return className;
    }

// Transform a valid filename in a valid InStab classname
    private String restoreISClassName(String fn) {
		if(fn == null)
			return null;
		// Only hyphens are turned back into underscores; case is not restored, so PAY-CALC becomes
		// PAY_CALC.
		fn = fn.replace('-','_');
		return fn;
    }

	/**
	 * @return the last selected thread
	 */
	public ThreadObject getLastThreadObject() {
		return lastThreadObject;
	}

	/**
	 * @param tc
	 */
	public void setLastThreadObject(ThreadObject tc) {
		// A null argument is ignored, so this overload can only replace the selection, never clear
		// it; the String overload clears it when no thread has the name.
		if(tc != null)
			lastThreadObject = tc;
	}

	/**
	 * @param n
	 */
	public void setLastThreadObject(String n) {
		// Search threadObject
		lastThreadObject = getNamedThreadObject(n);
	}

	/**
	 * @param n
	 */
	public ThreadObject getNamedThreadObject(String n) {
		ThreadObject result = null;
		ThreadInfo ti = null;
		// Scans every entry; the last thread with that name wins, and null is returned when none
		// matches.
		for(int i=0; currThreadInfo != null && i < currThreadInfo.size(); i++) {
			ti = (ThreadInfo)currThreadInfo.elementAt(i); 
			if(ti.getThreadObject() != null && ti.getThreadObject().getName().equals(n))
				result = ti.getThreadObject(); 
		}
		return result;
	}

	/**
	 * @param n
	 * @param st
	 * @param tc
	 */
	public void addThreadInfo(String n, int st, ThreadObject tc) {
		// Entries are only appended here; removeAllThreadInfo empties the list, which readThreads
		// does before adding.
		currThreadInfo.add(new ThreadInfo(n,st,tc));
	}

	public void removeAllThreadInfo() {
		currThreadInfo.removeAllElements();
	}


	/**
	 * @param threadName
	 * @return the program name of the thread, or an empty string
	 */
	public String getPrgNameOfThread(String threadName) {
		String result = null;
		ThreadInfo ti = null;
		// Returns the hyphenated program name of the last entry whose thread has that name; ""
		// when no entry matches or its program name is null, since getWPClassName passes null
		// through.
		for(int i=0; currThreadInfo != null && i < currThreadInfo.size(); i++) {
			ti = (ThreadInfo)currThreadInfo.elementAt(i); 
			if(ti.getThreadObject() != null && ti.getThreadObject().getName().equals(threadName))
				result = getWPClassName(ti.getProgramName()); 
		}
		if(result == null) result = "";
		return result;
	}

	/**
	 * @param prgname
	 * @param fname
	 */
	private int getFileIndex(String prgname, String fname) {
		int result = -1;
		DebugResponse.DebugInfo dInfo = null;
        // Returns the index of the last file in the program's file list that equals fname ignoring
        // case, or -1 when getInfo yields no list or no entry matches. E.g. "MAIN.CBL" against
        // {"main.cbl","copy.cpy"} gives 0.
        DebugResponse dResp = DebuggerInvoker.getInfo(prgname,true);
	 	if(dResp != null && dResp.getInfo() != null && dResp.getInfo().getFilenames() != null) {
			dInfo = dResp.getInfo();
			if(dInfo != null && dInfo.getFilenames() != null) {
				String[] tmpfilenames = dInfo.getFilenames();
				if(tmpfilenames != null) {
					for(int i = 0; i < tmpfilenames.length; i++) {
						if(tmpfilenames[i].equalsIgnoreCase(fname)) {
							result = i;
						}
					}
				}
			}
		}
		return result;
	}


	/**
	 * @param rlm
	 * @param pname
	 * @return the watches, or null if there are none
	 */
	private Watch[] getWatch(ResponseListMonitors rlm, String pname) {
		// Converts every monitor without removing any.
		return getWatch(rlm, pname, (Monitor)null);
	}
	/**
	 * @param rlm
	 * @param pname
	 * @param toremove
	 * @return the watches, or null if there are none
	 */
	private Watch[] getWatch(ResponseListMonitors rlm, String pname,
			Monitor toremove) {
		Watch[] result = null;
		Monitor mn = null;
		List monitors = null;
		
		// A null response or an empty monitor list returns null rather than an empty array.
		if(rlm != null){
			monitors = rlm.getMonitors();
			// toremove is removed from the list obtained from rlm before the watches are built, so
			// it never appears in the result.
			if(monitors != null && toremove != null)
				monitors.remove(toremove);
			if(monitors.size() > 0){
				mn = null;				
		        ListIterator mLI = monitors.listIterator(0);
				result = new Watch[monitors.size()];
				int idx = 0;
				while (mLI.hasNext()){
					mn = (Monitor)mLI.next();	
					// Each monitor becomes a Watch through getWatchElement and is marked active.
					result[idx] = getWatchElement(mn,pname);
					result[idx++].setActive(true);
				}
			}
		}
		return result;
	}

	/**
	 * @param mn
	 * @param pname
	 * @return the watch, or null if mn is null
	 */
	private Watch getWatchElement(Monitor mn, String pname) {
		Watch result = null;
		String dsp = "";
		if( mn != null) {
            // The shown value is the hex string of the bytes in hex mode or the text otherwise,
            // and "" when the chosen value is missing.
            if (mn.isHex()) {
            	if(mn.getByteValue() != null)
            		dsp = DebugUtilities.toHexString(mn.getByteValue(),
            				mn.getByteValue().length);
            }
            else {
            	if (mn.getStringValue() != null)
            		dsp = mn.getStringValue();
            }
            // The watch condition keeps the monitor's condition type and value along with the hex
            // flag.
            Condition cnd = new Condition(mn.getTypeCond(),
            		mn.isHex(),mn.getValueCond());
            // A variable monitor yields a Watch built from the full variable name, the monitor's
            // program name and the shown value; any other monitor yields a Watch keyed by its
            // environment name.
            if(mn.getType() == Monitor.TYPE_VARIABLE) {
            	VariableIdentifier vi = mn.getVariableIdentifier();
            	VarName vn = new VarName(vi.getFullName(),dsp);
            	result = new Watch(vn,cnd,mn.getProgramName(),(String)null,mn.isHex(),mn.isEnabled());
            	result.setValue(dsp);
            }
            else {
            	VarName vn = new VarName(mn.getEnvName(),dsp);
            	result = new Watch(mn.getEnvName(),dsp,cnd,mn.isEnabled());
            } 
          }
		return result;	
	}

	/**
	 * @param rlm
	 * @return the first changed monitor, or null
	 */
	private Monitor isWatchChanged(ResponseListMonitors rlm) {
		Monitor result = null;
		Monitor mn = null;
		List monitors = null;
		
		if((monitors = rlm.getMonitors()) != null && monitors.size() > 0){
	        ListIterator mLI = monitors.listIterator(0);
			// Stops at the first monitor flagged as changed; null when none is, or when the list
			// is empty or null.
			while (mLI.hasNext() && result == null){
				mn = (Monitor)mLI.next();	
				if(mn.isChanged())
					result = mn;
			}
		}
		return result;
	}

	/**
	 * @param thname
	 * @param mctmp
	 * @return the CommandSetMonitor, or null if mctmp is null
	 */
	private CommandSetMonitor getCommandSetMonitor(String thname, SetMonitorCommand mctmp) {
		CommandSetMonitor result = null;
    	String prgname = "";
    	VarName vn = null;
		VariableIdentifier vi = null;
		String valuecond = null;
		int typecond = 0;
		// Returns null when there is no monitor command, as for breakpoints without a monitor.
		if(mctmp != null) {
			prgname = getPrgNameOfThread(thname);
			// Without a condition the type stays 0 and the value null.
			if(mctmp.getCondition() != null) {
				typecond = mctmp.getCondition().getType();
				valuecond = mctmp.getCondition().getValue();
			}
			// A listing request only names the thread, program and class; otherwise an environment
			// name wins over a variable, whose reference is converted with ConvertVN.
			if (mctmp.isListing()) {
				result = new CommandSetMonitor(
						thname,
						prgname,
						mctmp.getClassName());
			} else if (mctmp.getEnvName() != null) {
				result = new CommandSetMonitor(
						thname,
						prgname,
						mctmp.getClassName(),
						mctmp.getEnvName(),
						typecond,
						valuecond,
						mctmp.isHexadecimal(),
						mctmp.isEnabled());
			}
			else {
				vn = mctmp.getVarName();
				if(vn != null)
					vi = (VariableIdentifier) ConvertVN(vn);
				result = new CommandSetMonitor(
						thname,
						prgname,
						mctmp.getClassName(),
						vi,
						typecond,
						valuecond,
						mctmp.isHexadecimal(),
						mctmp.isEnabled());
			}
		}
		return result;	
	}

	/**
	 * @param treevalues
	 * @param hex
	 * @return the tree, or null if there are no values
	 */
	private Tree buildTree(List treevalues, boolean hex) {
    	TreeElementDisplay ted = null;
    	String name = null;
    	TreeNode root = null;
    	Tree tree = null;
    	// The first element names the root, which has a null value, and also becomes the root's
    	// first child through buildNode. buildNode reads the rest of the iterator, so the loop
    	// body runs once; an empty list returns null.
    	ListIterator tdel = treevalues.listIterator(0);
    	boolean first = true;
		while (tdel.hasNext()) {
			ted = (TreeElementDisplay) tdel.next();
			if (first) {
				name = ted.getName();
				root = new TreeNode(name,null);
				tree = new Tree(root,hex);
				first = false;
			}
			buildNode(tdel,root,ted);
		}
		return tree;
	}

	/**
	 * @param tdel
	 * @param p
	 * @param tedfirst
	 */
	private void buildNode(ListIterator tdel, TreeNode p, 
			TreeElementDisplay tedfirst) {
    	// Attaches each remaining element under the node of its parent id, keeping in nodes the
    	// most recent node built for each id. An element with the first element's id is added
    	// directly under p as a new sibling, so repeated groups start new top-level branches. An
    	// element whose parent id has not been seen yet is not attached, but it is still recorded,
    	// so its children go under it and not into the tree.
    	TreeElementDisplay ted = null;
    	TreeElementDisplay pted = null;
    	TreeNode tn = null;
    	TreeNode tnp = null;
    	Hashtable nodes = new Hashtable();
    	
    	tn = new TreeNode(tedfirst.getName(),tedfirst.getValue());
    	p.addNode(tn);
    	nodes.put(new Integer(tedfirst.getId()),tn);
    	
		while (tdel.hasNext()) {
			ted = (TreeElementDisplay) tdel.next();
			tn = new TreeNode(ted.getName(),ted.getValue());
			if(ted.getId() == tedfirst.getId())
				p.addNode(tn);
			else if((tnp = (TreeNode)nodes.get(new Integer(ted.getParentId()))) != null) {
				tnp.addNode(tn);
			}
	    	// Replacing the entry means later children attach to the newest node with that id; for
	    	// example, with ids 1, 2 (parent 1), 1, 2 (parent 1), the second 2 goes under the
	    	// second 1.
	    	if(nodes.containsKey(new Integer(ted.getId())))
	    		nodes.remove(new Integer(ted.getId()));
	    	nodes.put(new Integer(ted.getId()),tn);
		}
	}

}
