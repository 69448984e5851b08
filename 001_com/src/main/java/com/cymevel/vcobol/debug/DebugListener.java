/*
 * Serves a remote source-level debugger over a TCP socket for COBOL programs running in this
 * runtime. A listener thread accepts one client at a time, reads command messages and dispatches
 * each one to a handler, while a separate responder thread drains responseQueue and writes the
 * replies. Program threads call the enterProgram, enterParagraph, statement, exitParagraph and
 * exitProgram hooks, and blockDebugThreadIfNecessary uses each thread's DebugThreadInfo state to
 * decide whether to pause, queue the matching response and park the thread on that object until a
 * handler changes its state and notifies it. While a thread is paused, handlers borrow it through
 * requestDebuggableFromThread to find a Debuggable, then read or write variables through
 * reflective accessor methods. syncObject guards mainState, threadMap, breakPoints and
 * theJumpPoint, and where both locks are nested, syncObject is taken before a DebugThreadInfo.
 */
package com.cymevel.vcobol.debug;

import com.veltera.rts.Config;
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
import com.cymevel.debugger.protocol.NullOperand;
import com.cymevel.debugger.protocol.NumericConstant;
import com.cymevel.debugger.protocol.NumericOperation;
import com.cymevel.debugger.protocol.NumericOperator;
import com.cymevel.debugger.protocol.Operand;
import com.cymevel.debugger.protocol.ParagraphIdentifier;
import com.cymevel.debugger.protocol.Position;
import com.cymevel.debugger.protocol.Response;
import com.cymevel.debugger.protocol.ResponseClearBreakPoint;
import com.cymevel.debugger.protocol.ResponseClearMonitor;
import com.cymevel.debugger.protocol.ResponseConnect;
import com.cymevel.debugger.protocol.ResponseContinue;
import com.cymevel.debugger.protocol.ResponseDisplay;
import com.cymevel.debugger.protocol.ResponseGetInfo;
import com.cymevel.debugger.protocol.ResponseGetThreads;
import com.cymevel.debugger.protocol.ResponseJump;
import com.cymevel.debugger.protocol.ResponseLet;
import com.cymevel.debugger.protocol.ResponseListBreakPoints;
import com.cymevel.debugger.protocol.ResponseListMonitors;
import com.cymevel.debugger.protocol.ResponseQuit;
import com.cymevel.debugger.protocol.ResponseSetBreakPoint;
import com.cymevel.debugger.protocol.ResponseSetMonitor;
import com.cymevel.debugger.protocol.ResponseStep;
import com.cymevel.debugger.protocol.ResponseStepOutParagraph;
import com.cymevel.debugger.protocol.ResponseStepOutProgram;
import com.cymevel.debugger.protocol.ResponseStepOver;
import com.cymevel.debugger.protocol.ResponseStepTo;
import com.cymevel.debugger.protocol.ResponseSuspend;
import com.cymevel.debugger.protocol.ServerStatus;
import com.cymevel.debugger.protocol.TreeElementDisplay;
import com.cymevel.debugger.protocol.VariableIdentifier;
import com.cymevel.debugger.protocol.CymevelMessageProtocolVersionException;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.api.VCobolRuntimeException;
import com.cymevel.vcobol.ru.RunUnit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * One Runnable serves two threads with different jobs; run() picks the role from the thread name
 * given in start() and handleClient(), so those names and the check in run() must stay in step.
 */
public class DebugListener implements Runnable {
  /**
   * Holds the requested port until the constructor binds; a request for 0 is then replaced by the
   * port the system actually chose, which is what getPort and the listening message report.
   */
  private int port;
  /**
   * A value of 2 makes threads pause at their first intercept while no client is connected, so
   * they wait for a debugger. tidy() lowers it to 1 after a client leaves, so later threads run on
   * until a new client connects.
   */
  private int runDebug;
  
	/**
	 * Bound once in the constructor and reused for every accept, so a new client can attach after
	 * the previous one disconnects.
	 */
	private ServerSocket serverSocket;
	/**
	 * The current client connection. It is closed by the listener's finally block, by the
	 * responder's finally block and by terminate, so whichever side fails first also ends the
	 * other.
	 */
	private Socket socket;
	
	/**
	 * Input chain read only by the listener thread through Message.readMessage; a new chain is
	 * built for each accepted socket.
	 */
	private InputStream is;
	private BufferedInputStream bis;
	private DataInputStream dis;
	/**
	 * Output chain built by the responder thread when it starts and written only from
	 * processResponses.
	 */
	private OutputStream os;
	private BufferedOutputStream bos;
	private DataOutputStream dos;
	
	/**
	 * Loop flag for the responder. It is cleared when the client connection ends or on terminate,
	 * and the responder must then be woken through responseQueue, because it may be waiting there.
	 */
	private boolean runResponder = true;
	/**
	 * Pending replies in FIFO order. The list is also the monitor that sendResponse notifies and
	 * processResponses waits on, so every access must hold its lock.
	 */
	private final ArrayList<Response> responseQueue = new ArrayList<Response>();
	
  /**
   * Set only by terminate; once true, runListener stops accepting new clients after the current
   * one ends.
   */
  private boolean terminated = false;
  /**
   * Set by the quit command so that the end-of-stream that follows is not reported as a connection
   * error; handleClient resets it for each new client.
   */
  private boolean quitted = false;
  
	/**
	 * State of the command channel as a whole, separate from each thread's state.
	 * PERFORMING_COMMAND_GET_THREADS_WAIT means a get-threads reply is held back until a thread
	 * registers.
	 */
	private enum MainState {
	  AWAITING_CONNECTION,
	  AWAITING_COMMAND,
	  PERFORMING_COMMAND_GET_THREADS_WAIT
	}
	
	/**
	 * Kind of hook that reached blockDebugThreadIfNecessary. Breakpoint and jump keys are only
	 * built for STATEMENT, ENTER_PARAGRAPH and (for breakpoints) ENTER_PROGRAM; the other kinds
	 * never match.
	 */
	private enum InterceptPoint {
	  ENTER_PROGRAM,
	  EXIT_PROGRAM,
	  ENTER_PARAGRAPH,
	  EXIT_PARAGRAPH,
	  STATEMENT
	}
	
	/**
	 * Lock for mainState, threadMap, breakPoints and theJumpPoint. Handlers take it first and then
	 * a thread's DebugThreadInfo, in that order.
	 */
	private final Object syncObject = new Object();
	/**
	 * Starts as AWAITING_CONNECTION, so until a client connects the runDebug rule alone decides
	 * whether threads pause.
	 */
	private MainState mainState = MainState.AWAITING_CONNECTION;
	/**
	 * Breakpoints keyed by DebugBreakPoint.getKey, one key per program line, paragraph or program;
	 * storing a second breakpoint with the same key replaces the first. The whole map is replaced
	 * by clear-all and by tidy().
	 */
	private Map<String,DebugBreakPoint> breakPoints = new HashMap<String,DebugBreakPoint>();
	/**
	 * Monitors of every thread in one map; each DebugMonitor carries its thread name and readers
	 * filter on it. Clear-all-monitors replaces the map for all threads at once.
	 */
	private Map<String,DebugMonitor> monitors = new HashMap<String,DebugMonitor>();
	/**
	 * The single pending jump target; a new jump replaces it. It is read by hasHitJumpPoint and
	 * the jump response, and cleared once the thread pauses at it.
	 */
	private DebugJumpPoint theJumpPoint;
	/**
	 * Keyed by Thread.getName, so each debugged thread needs a distinct name; a second thread with
	 * the same name shares the first one's entry.
	 */
	private final Map<String,DebugThreadInfo> threadMap = new HashMap<String,DebugThreadInfo>();
	
	// Value of a level 88 condition together with the value of its parent item
	private static class Level88Result {
	  /**
	   * Truth value of the condition and the text of the item it belongs to; both are expected to
	   * be non-null when the getters run.
	   */
	  Boolean bvalue;
	  String svalue;
	  
	  Level88Result(Boolean bvalue, String svalue) {
	    this.bvalue = bvalue;
	    this.svalue = svalue;
	  }
	  
	  /**
	   * Gives "true" or "false"; this is the value stored in a DebugMonitor for a condition name.
	   */
	  public String getBValue() {
	    return bvalue.toString();
	  }
	  
	  public String getSValue() {
	    return svalue.toString();
	  }
	  
	  /**
	   * Combined form shown to the client, e.g. true with parent "A" gives "true [A]".
	   */
	  public String getValues() {
	    return getBValue() + " [" + getSValue() + "]";
	  }
	}
	
	/**
	 * Binding here, before start(), makes the real port known to the caller at once. An
	 * IOException, for example a port already in use, means no listener is created.
	 */
	public DebugListener(int port, int runDebug) throws IOException {
		this.port = port;
		this.runDebug = runDebug;
		
		serverSocket = new ServerSocket(port);
		
		// With port 0 the system picks a free port, e.g. 51234, and that value replaces 0 for
		// getPort and the listening message.
		if (this.port == 0) this.port = serverSocket.getLocalPort();
	}
	
	/**
	 * The thread is a daemon so that it never keeps the JVM alive after the COBOL program
	 * finishes; its name makes run() take the listener role.
	 */
	public void start() {
		Thread tl = new Thread(this,"vCOBOL-DebugListener");
		tl.setDaemon(true);
		tl.start();
	}
	
	/**
	 * Any thread name other than the listener's means the responder role, so a thread started with
	 * another name through this Runnable would also become a responder.
	 */
	public void run() {
		String tName = Thread.currentThread().getName();
		
		if (tName.equals("vCOBOL-DebugListener")) runListener();
		else                                      runResponder();
	}
	
	/**
	 * Serves clients one after another until terminate() is called. Every exit from handleClient
	 * runs the socket close and tidy(), so paused threads are released and breakpoints dropped
	 * before the next accept.
	 */
	private void runListener() {
		while (!terminated) {
			try {
				handleClient();
			} catch (EOFException ioe) {
        if (!quitted) System.err.println("vCOBOL Runtime: Error on debugger client connection");

	      // Shutdown the responder, which will be waiting on the response queue
        runResponder = false;
        synchronized (responseQueue) {
          responseQueue.notify();
        }
      } catch (IOException ioe) {
        // A protocol version mismatch is reported with both version numbers before the connection
        // is dropped like any other I/O failure.
        if (ioe instanceof CymevelMessageProtocolVersionException) {
          CymevelMessageProtocolVersionException pe = (CymevelMessageProtocolVersionException) ioe;
          
          System.err.println("vCOBOL Runtime: Protocol version error");
          System.err.println("  Expected protocol version : " + pe.getExpectedProtocolVersion());
          System.err.println("  Received protocol version : " + pe.getActualProtocolVersion());
          System.err.println("  Please ensure that the vCOBOL runtime and the Debugger GUI are at matching versions");
        }
        if (!quitted) System.err.println("vCOBOL Runtime: Exit on debugger client connection");

	      // Shutdown the responder, which will be waiting on the response queue
        runResponder = false;
        synchronized (responseQueue) {
          responseQueue.notify();
        }
      } finally {
        // Closing here makes any pending write in the responder fail, and frees the connection
        // before accept is called again.
        try {
          if (socket!=null) socket.close();
        } catch (IOException ioe) {
          // Ignore
        }
			}
			
			// Runs after each client, including after a clean quit, so no thread stays paused
			// without a debugger.
			tidy();
		}
	}
	
	/**
	 * Blocks in accept, then starts the responder before reading, so replies can be sent while
	 * commands arrive. Commands are read and handled one by one on this thread; the loop only ends
	 * through an exception from readMessage or from the state check.
	 */
	private void handleClient() throws IOException {
		System.err.println("vCOBOL Runtime: Listening for debugger client on port " + port);
		socket = serverSocket.accept();
		System.err.println("vCOBOL Runtime: Debugger client connected");
		// Reset for the new client so an unexpected disconnect of this client is reported.
		quitted = false;
		
		// The responder reads the socket field when it starts, so the socket must be assigned
		// before this thread is started.
		Thread tr = new Thread(this,"vCOBOL-DebugResponder");
		tr.setDaemon(true);
		tr.start();
		
		is = socket.getInputStream();
		bis = new BufferedInputStream(is);
		dis = new DataInputStream(bis);
		
		// From here on, intercepts use each thread's state instead of the runDebug rule.
		synchronized (syncObject) {
			mainState = MainState.AWAITING_COMMAND;
		}
		
		for (;;) {
		  Message m = Message.readMessage(dis);
		  
		  synchronized (syncObject) {
		    // Sanity check, should never happen
		    if (mainState != MainState.AWAITING_COMMAND) {
		      throw new IllegalStateException("Received a main command before previous main command completed. " + mainState);
		    }
		  }
		  
		  try {
		    handleMessage(m);
		  } catch (RuntimeException re) {
		    System.err.println("vCOBOL Runtime: Debugger command failed: " + re);
		  }
		}
	}
	
	/**
	 * Each handler either queues its reply at once or changes a thread's state so that the thread
	 * queues the reply later, when it next pauses.
	 */
	private void handleMessage(Message m) {
	  switch (m.getId()) {
  	  case Message.ID_COMMAND_DISPLAY: {
  	    CommandDisplay cd = (CommandDisplay) m;
  	    handleCommandDisplay(cd);
  	    break;
  	  }
  	  
  	  case Message.ID_COMMAND_STEP: {
  	    CommandStep cs = (CommandStep) m;
  	    handleCommandStep(cs);
  	    break;
  	  }
  	  
  	  case Message.ID_COMMAND_CONNECT: {
  	    CommandConnect cc = (CommandConnect) m;
  	    handleCommandConnect(cc);
  	    break;
  	  }
  	  
  	  case Message.ID_COMMAND_GET_THREADS: {
  	    CommandGetThreads cgt = (CommandGetThreads) m;
  	    handleCommandGetThreads(cgt);
  	    break;
  	  }
  	  
  	  case Message.ID_COMMAND_GET_INFO: {
  	    CommandGetInfo cgi = (CommandGetInfo) m;
  	    handleCommandGetInfo(cgi);
  	    break;
  	  }
  	  
  	  case Message.ID_COMMAND_STEP_OVER: {
  	    CommandStepOver cso = (CommandStepOver) m;
  	    handleCommandStepOver(cso);
  	    break;
  	  }
  	  
          case Message.ID_COMMAND_STEP_OUT_PARAGRAPH: {
            CommandStepOutParagraph csop = (CommandStepOutParagraph) m;
            handleCommandStepOutParagraph(csop);
            break;
          }

          case Message.ID_COMMAND_STEP_OUT_PROGRAM: {
            CommandStepOutProgram csopg = (CommandStepOutProgram) m;
            handleCommandStepOutProgram(csopg);
            break;
          }

          case Message.ID_COMMAND_SET_BREAK_POINT: {
            CommandSetBreakPoint csbp = (CommandSetBreakPoint) m;
            handleCommandSetBreakPoint(csbp);
            break;
          }

          case Message.ID_COMMAND_CLEAR_BREAK_POINT: {
            CommandClearBreakPoint ccbp = (CommandClearBreakPoint) m;
            handleCommandClearBreakPoint(ccbp);
            break;
          }

          case Message.ID_COMMAND_CONTINUE: {
            CommandContinue ccon = (CommandContinue) m;
            handleCommandContinue(ccon);
            break;
          }

          case Message.ID_COMMAND_LIST_BREAK_POINTS: {
            CommandListBreakPoints clbp = (CommandListBreakPoints) m;
            handleCommandListBreakPoints(clbp);
            break;
          }

          case Message.ID_COMMAND_SET_MONITOR: {
            CommandSetMonitor cm = (CommandSetMonitor) m;
            handleCommandSetMonitor(cm);
            break;
          }

          case Message.ID_COMMAND_CLEAR_MONITOR: {
            CommandClearMonitor clm = (CommandClearMonitor) m;
            handleCommandClearMonitor(clm);
            break;
          }

          case Message.ID_COMMAND_LET: {
            CommandLet cl = (CommandLet) m;
             handleCommandLet(cl);
             break;
           }

          case Message.ID_COMMAND_STEP_TO: {
            CommandStepTo cst = (CommandStepTo) m;
             handleCommandStepTo(cst);
             break;
           }

          case Message.ID_COMMAND_SUSPEND: {
	    CommandSuspend csp = (CommandSuspend) m;
	    handleCommandSuspend(csp);
    	    break;
  	  }

          case Message.ID_COMMAND_QUIT: {
            CommandQuit cq = (CommandQuit) m;
            handleCommandQuit(cq);
            break;
          } 

          case Message.ID_COMMAND_JUMP: {
            CommandJump cj = (CommandJump) m;
            handleCommandJump(cj);
            break;
          }

  	  // Unknown IDs are logged and get no reply, so the client must not wait for one.
  	  default: {
  	    // Ignore unrecognized messages
  	    System.err.println("Debugger received unrecognized message with ID: " + m.getId());
  	  }
	  }
	}
	
	/**
	 * Chooses among three paths. A request whose class name differs from its program name (and
	 * whose type is not 2) creates the monitor without evaluating anything. Type 2 lists this
	 * thread's monitors. Otherwise the variable is evaluated in the paused thread's program before
	 * the monitor is stored.
	 */
	private void handleCommandSetMonitor(CommandSetMonitor cm) {
    DebugMonitor dbm = null;
	  String threadName = cm.getThreadName();
	  ResponseSetMonitor rm = null;

	  if (cm.getType() != 2 && cm.getClassName() != null && !cm.getClassName().equalsIgnoreCase(cm.getProgramName())) {
          rm = handleSetMonitorElement((DebuggableHelper) null,  cm, false);
          sendResponse(rm);	
	  } else {
	    // Obtained before taking syncObject because this call waits for the paused thread; it
	    // returns null when the thread is not paused or the program is not found.
	    Debuggable d = requestDebuggableFromThread(cm.getThreadName(), cm.getProgramName());
	    synchronized (syncObject) {
	      // The thread must be registered; for an unknown name dti is null, the synchronized
	      // statement throws, handleClient logs it and no reply is sent.
	      DebugThreadInfo dti = threadMap.get(threadName);

	      synchronized (dti) {
	        List positionStack = dti.getPositionStack();

	        if (cm.getType() == 2) {
            cm.getVariableIdentifier();
          
	          ServerStatus ss = new ServerStatus(this.getDebuggableThreads());
          
            int threadState = dti.getState().getProtocolState();
          
            // Reports the thread's monitors with their current values without changing any.
            ResponseListMonitors rlm = new ResponseListMonitors(Message.ID_RESPONSE_LIST_MONITORS,0,ss,threadName,threadState,positionStack,getMonitors(dti));
            sendResponse(rlm);
	        } else {
	      boolean check = false;
	      Position currpos = null;
  
	      // The top of the position stack is the current position of the paused thread.
	      if (positionStack != null && positionStack.size() > 0){
	        currpos = (Position)positionStack.get(positionStack.size() - 1);
	      }

	      DebuggableHelper dh = new DebuggableHelper(d);
	      List<DebugLine> debugLines = dh.getLines();
  
	      // check becomes true only when the current line is at or after the first debug line of
	      // the program; only then is the variable read when the monitor is set.
	      if ((debugLines != null) && (debugLines.size() > 0)){
	        DebugLine dl = debugLines.get(0);
	        if ((currpos != null) && (dl != null)){
	          check = currpos.getLineNumber() >= dl.getLineNumber();
	        }
	      }

              // The helper wraps d, which may be null when the thread was not paused.
              rm = handleSetMonitorElement(dh,cm,check);
              sendResponse(rm);                
	        }
	      }
	    }
    }
	}
	
    /**
     * Uses a one-element array as an out-parameter so addSetMonitorElement can return both the
     * monitor and the response. When a monitor is created, its current element is appended to the
     * response's list (getMonitors left it out on purpose) and the monitor is stored, replacing
     * any with the same key. Returns the response, or null when the command was null.
     */
    private ResponseSetMonitor handleSetMonitorElement(DebuggableHelper dh,CommandSetMonitor cm,boolean check) {
          ResponseSetMonitor[] ret = new ResponseSetMonitor[1];
          DebugMonitor dbm = addSetMonitorElement(dh,cm, ret, check);
          if (dbm != null) {
            // A response built with a code other than 0 never comes with a monitor, so ret[0] is
            // set whenever this branch runs.
            ArrayList monlist = (ArrayList)ret[0].getMonitors();
            if (monlist == null) {
              monlist = new ArrayList();
            }

            monlist.add(getMonitorsElement(dh,dbm));
            if (ret[0] != null) {
              ret[0].setMonitors(monlist);
            } 

            Object obj = null;
            // Any earlier monitor with the same key is dropped, so one variable or environment
            // name per program and thread has at most one monitor.
            if ((obj = monitors.get(dbm.getKey())) != null) {
                monitors.remove(dbm.getKey());
              }
              monitors.put(dbm.getKey(),dbm);
          }
          return ret[0];
    }            
    
    /**
     * Used when a breakpoint carries a condition; with no helper nothing is evaluated and
     * environment values read as an empty string.
     */
    private DebugMonitor addSetMonitorElement(CommandSetMonitor cm,ResponseSetMonitor[] rm,boolean check) {
        return addSetMonitorElement((DebuggableHelper)null,cm,rm,check);             
    }

    /**
     * Builds a DebugMonitor and its ResponseSetMonitor without storing the monitor. Response
     * codes: 0 for success, -4 for access failures or a hex request that gave no bytes, -5 for an
     * ambiguous name, -6 for an unknown name, -7 for a null value and -14 for a subscript out of
     * range. Every code other than 0 leaves the result null. A null command yields null in both
     * outputs.
     */
    private DebugMonitor addSetMonitorElement(DebuggableHelper dh,CommandSetMonitor cm,ResponseSetMonitor[] rm,boolean check) {
                  DebugMonitor dbm = null;
                  if (cm != null) {
                    String threadName = cm.getThreadName();
                    DebugThreadInfo dti = threadMap.get(threadName);

                    ServerStatus ss = new ServerStatus(this.getDebuggableThreads());
                    List positionStack = dti.getPositionStack();
                    int threadState = dti.getState().getProtocolState();
            
                    VariableIdentifier vi = cm.getVariableIdentifier();
  
                    // Type 1 is an environment setting. Its key is the Config prefix plus the
                    // trimmed, lower-cased name with hyphens turned into underscores; e.g. "
                    // RUN-MODE " becomes the prefix plus "run_mode". A missing setting, or no
                    // helper, gives an empty string.
                    if (cm.getType() == 1) {
                      String envval = null;
                      
                      if (dh != null )envval = Config.getProperty(Config.getPrefix() + cm.getEnvName().trim().toLowerCase().replace('-', '_'), null);
                      if (envval == null) envval = "";
	      					dbm = new DebugMonitor(
	      												cm.getEnvName(), 
	      											  cm.getClassName() == null ? cm.getProgramName() : cm.getClassName(), 
 	      											  cm.getThreadName(), 
  	      											envval,
  	      											cm.getTypeCond(),
  	      											cm.getValueCond(),
  	      											cm.isEnabled());
                      // Passing the new monitor to getMonitors keeps it out of the listed
                      // monitors, because handleSetMonitorElement appends it itself.
                      rm[0] = new ResponseSetMonitor(0,ss,(VariableIdentifier)null,cm.getEnvName(),threadName,threadState,positionStack,envval,cm.isEnabled(),getMonitors(dti, dbm));
                    } else if (vi!= null){
                      try {
			  						Object o = null;
			  						// The variable is read only when a helper exists and check is
			  						// set; a null value ends with code -7 and no monitor.
			  						if (dh != null && check) {
			  							o = evaluateVariableIdentifier(vi,cm.isHex(),false,dh, true);
			  							if (o == null) {
			  		  	    		rm[0] = new ResponseSetMonitor(-7, ss, vi,(String)null, threadName, threadState, positionStack,"",cm.isEnabled(),getMonitors(dti));
			  						  }
			  						}	

			  						// Reached when nothing was read (no helper, or check false) or
			  						// when a value was found; in the first case o is still null.
			  						if (dh == null || o !=null || !check ) {

			  						// A hex monitor needs a byte array, so an unread (null) value
			  						// also ends with -4 and no monitor.
			  						if (cm.isHex()) {
			  		  						if (o instanceof byte[]) {		 
		  	      								dbm = new DebugMonitor(
		  	      											vi, 
		  	      											cm.getClassName() == null ? cm.getProgramName() : cm.getClassName(), 
		  	      											cm.getThreadName(), 
		  	      											(byte[])o,
		  	      											cm.getTypeCond(),
		  	      											cm.getValueCond(),
		  	      											cm.isEnabled());
		  	      								rm[0] = new ResponseSetMonitor(0, ss, vi,(String)null, threadName, threadState, positionStack,(byte[])o,cm.isEnabled(),getMonitors(dti,dbm));
		  	      							} else {
		  	      					 			rm[0] = new ResponseSetMonitor(-4, ss, vi,(String)null, threadName, threadState, positionStack,"",false,getMonitors(dti));
		  	      							}
	  	      						} else {
	  	                                                        String strdbg = null;
								String strresp = null;;
	  	      								// A condition name yields its truth value for the
	  	      								// stored monitor and "value [parent]" for the client;
	  	      								// a null value is kept as null in both.
	  	      								if (o == null || o instanceof String) {
								          strdbg = (String)o;
                                                                          strresp = (String)o;
								        } else if (o instanceof Level88Result)  {
								          strdbg = ((Level88Result)o).getBValue();
	  	      											  strresp = ((Level88Result)o).getValues();
		  	      			} 
		  	      								dbm = new DebugMonitor(
		  	      													vi, 
  	      															cm.getClassName() == null ? cm.getProgramName() : cm.getClassName(), 
	      																cm.getThreadName(), 
  	      															strdbg,
  	      															cm.getTypeCond(),
  	      															cm.getValueCond(),
  	      															cm.isEnabled());
		  	      								rm[0] = new ResponseSetMonitor(0, ss, vi,(String)null, threadName, threadState, positionStack,strresp,cm.isEnabled(),getMonitors(dti,dbm));
	  	      						}
			  					}
                      } catch (AccessException ae) {
  	  	  				rm[0] = new ResponseSetMonitor(-4, ss, vi,(String)null, threadName, threadState, positionStack,"",false,getMonitors(dti));
  	      		} catch (AmbiguousVariableException ave) {	      
   	    		  	rm[0] = new ResponseSetMonitor(-5, ss, vi,(String)null, threadName, threadState, positionStack,"",false,getMonitors(dti));
	      		} catch (UnknownVariableException uve) {
	    		    	rm[0] = new ResponseSetMonitor(-6, ss, vi,(String)null, threadName, threadState, positionStack,"",false,getMonitors(dti));
			  		} catch (ArrayIndexOutOfBoundsException aiob) {
		    				rm[0] = new ResponseSetMonitor(-14, ss, vi,(String)null, threadName, threadState, positionStack,"",false,getMonitors(dti));
		  			}
            }
                  } else {
                      // No command, no response: the breakpoint path then attaches no condition.
                      rm[0] = null;
                  }
                    
	  			return dbm;
    }
	
	/**
	 * Types 3, 4 and 5 clear a variable monitor, an environment monitor or all monitors. The reply
	 * code is 0 even when nothing matched the key, and any other type throws before a reply is
	 * queued.
	 */
	private void handleCommandClearMonitor(CommandClearMonitor clm) {
	  ResponseClearMonitor rcm = null;
	  String threadName = clm.getThreadName();
	  
    Debuggable d = requestDebuggable(clm.getProgramName());
    DebuggableHelper dh = new DebuggableHelper(d);
	  String pn = clm.getProgramName();
	  int type = clm.getType();
  
	  synchronized (syncObject) {
	    DebugThreadInfo dti = threadMap.get(threadName);
  
	    synchronized (dti) {
	      int rc = 0;
  
	      VariableIdentifier vi = clm.getVariableIdentifier();
  	        
	      ServerStatus ss = new ServerStatus(this.getDebuggableThreads());
	      
	      List positionStack = dti.getPositionStack();
	      
	      int threadState = dti.getState().getProtocolState();
  
	      switch (clm.getType()) {
  	      case 3:
  	        // Proactively remove from pending list, if necessary
  	        monitors.remove(DebugMonitor.getKey(clm.getClassName() == null ? clm.getProgramName() : clm.getClassName(),clm.getThreadName(),vi.getFullName()));
  	        rcm = new ResponseClearMonitor(rc,ss,clm.getVariableIdentifier(),threadName,threadState,positionStack,clm.getType(),getMonitors(dti));
  	        break;
    
  	      case 4:
  	        // Proactively remove from pending list, if necessary
  	        monitors.remove(DebugMonitor.getKey(clm.getProgramName(),clm.getThreadName(),clm.getEnvName()));
  	        rcm = new ResponseClearMonitor(rc,ss,clm.getEnvName(),threadName,threadState,positionStack,clm.getType(),getMonitors(dti));
  	        break;
    
  	      case 5:
  	        // Replacing the map clears the monitors of every thread, not only this one.
  	        monitors = new HashMap<String,DebugMonitor>();
  	        rcm = new ResponseClearMonitor(rc,ss,threadName,threadState,positionStack,clm.getType(),getMonitors(dti));
  	        break;
    
  	      default:
  	        throw new UnsupportedOperationException();
  	      }
      }
      sendResponse(rcm);
	  }
	}
	
	/**
	 * Reads one environment setting or one variable of the paused thread's current program and
	 * queues a ResponseDisplay. The codes match those of the set-monitor path: -4 access or hex
	 * failure, -5 ambiguous, -6 unknown or missing setting, -7 null value, -14 subscript out of
	 * range.
	 */
	private void handleCommandDisplay(CommandDisplay cd) {
	  String threadName = cd.getThreadName();
	  
    Debuggable d = requestDebuggableFromThread(cd.getThreadName(), cd.getProgramName());
	  
	  synchronized (syncObject) {
	    DebugThreadInfo dti = threadMap.get(threadName);
	    
	    synchronized (dti) {
	      DebuggableHelper dh = new DebuggableHelper(d);
        
	      VariableIdentifier vi = cd.getVariableIdentifier();
	      
	      ServerStatus ss = new ServerStatus(this.getDebuggableThreads());
	      
	      List positionStack = dti.getPositionStack();
        
        int threadState = dti.getState().getProtocolState();
        
	      ResponseDisplay rd = null;
	      
	      if (cd.getType() == CommandDisplay.TYPE_ENV_NAME) {
	        String envval = null;
	        
	        // The same key rule as for monitors: prefix plus trimmed, lower-cased name with
	        // hyphens turned into underscores.
	        if ((envval = Config.getProperty(Config.getPrefix() + cd.getEnvName().trim().toLowerCase().replace('-', '_'), null))!=null) {
	          rd = new ResponseDisplay(0, ss, (VariableIdentifier) null, cd.getEnvName(), threadName, threadState,positionStack,envval);
	        } else {
	          rd = new ResponseDisplay(-6, ss, (VariableIdentifier) null, cd.getEnvName(), threadName, threadState, positionStack,"");
	        }
  		  } else  {
  	  		try {
  	  			// Passing true asks for the parent item's value as well when the name is a
  	  			// condition, so the client sees e.g. "true [A]".
  	  			Object o = evaluateVariableIdentifier(vi,cd.isHex(),cd.displayAsTree(),dh, true);
  		    		if (o == null) {
	    	  		rd = new ResponseDisplay(-7, ss, vi,(String)null, threadName, threadState, positionStack,"");
  		    		} else if (cd.displayAsTree()) {
  		    			// In tree mode evaluateVariableIdentifier returns a list of
  		    			// TreeElementDisplay nodes instead of a single value.
  		    			rd = new ResponseDisplay(0, ss, vi,(String)null, threadName, threadState, positionStack,(java.util.List)o, cd.isHex());         		
  		    		} else if (cd.isHex()) {
  	  				if (o instanceof byte[]) {
  	    	  				rd = new ResponseDisplay(0, ss, vi,(String)null, threadName, threadState, positionStack,(byte[])o);           	
  	  				} else {
  	    	  				rd = new ResponseDisplay(-4, ss, vi,(String)null, threadName, threadState, positionStack,"");
  	  				}
			} else {
                                String strresp = null;;
  	  			if (o == null || o instanceof String) {
				   strresp = (String)o;
				} else if (o instanceof Level88Result)  {
				  strresp = ((Level88Result)o).getValues();
			} 
  	    	  				rd = new ResponseDisplay(0, ss, vi,(String)null, threadName, threadState, positionStack,strresp);
  	  			}
		    } catch (AccessException ae) {
			    rd = new ResponseDisplay(-4, ss, vi,(String)null, threadName, threadState, positionStack,"");
		    } catch (AmbiguousVariableException ave) {	      
   	    			rd = new ResponseDisplay(-5, ss, vi,(String)null, threadName, threadState, positionStack,"");
	      	} catch (UnknownVariableException uve) {
	    	    		rd = new ResponseDisplay(-6, ss, vi,(String)null, threadName, threadState, positionStack,"");
		  	} catch (ArrayIndexOutOfBoundsException aiob) {
                rd = new ResponseDisplay(-14, ss, vi,(String)null, threadName, threadState, positionStack,"");
            }
	      }
	        
        sendResponse(rd);
	    }
	  }
	}
	
	/**
	 * The reply carries the current thread list, so the client learns at once which threads exist
	 * and which are paused.
	 */
	private void handleCommandConnect(CommandConnect cc) {
	  // Send connect response
    ServerStatus ss = new ServerStatus(this.getDebuggableThreads());
	  ResponseConnect rc = new ResponseConnect(0,ss);
	  sendResponse(rc);
	}
	
	/**
	 * When no thread is registered and the client asked to wait, no reply is sent now; mainState
	 * records the wait and notifyNewDebuggableThread sends the list when the first thread
	 * registers.
	 */
	private void handleCommandGetThreads(CommandGetThreads cgt) {
	  // Taken before the lock because getDebuggableThreads locks syncObject itself.
	  ArrayList<DebuggableThread>  dts = getDebuggableThreads();

	  synchronized (syncObject) {
  	  if (dts.size() <= 0 && cgt.isWait()) {
  	    mainState = MainState.PERFORMING_COMMAND_GET_THREADS_WAIT;
  	  } else {
        ServerStatus ss = new ServerStatus(dts);
    
  	    ResponseGetThreads rgt = new ResponseGetThreads(0,ss);
  	    sendResponse(rgt);
  	  }
	  }
	}
	
	@SuppressWarnings("unchecked")
  private void handleCommandGetInfo(CommandGetInfo cgi) {
	  String threadName = cgi.getThreadName();
	  
    Debuggable d = requestDebuggableFromThread(cgi.getThreadName(), cgi.getProgramName());
    
	  synchronized (syncObject) {
	    DebugThreadInfo dti = threadMap.get(threadName);
  
	    synchronized (dti) {
        int threadState = dti.getState().getProtocolState();

        ServerStatus serverStatus = new ServerStatus(this.getDebuggableThreads());
        List positionStack = dti.getPositionStack();
        ResponseGetInfo rgi;
  
        if (d == null) {
          rgi = new ResponseGetInfo(-1,serverStatus,threadName,threadState,positionStack,null,null,null,null,0L,(List)null,false,null);
        } else {
          DebuggableHelper dh = new DebuggableHelper(d);
    
  	      List<String> fileNames = dh.getFileNames();
    
  	      List<DebugCopyFile> debugCopyFiles = dh.getCopyFiles();
  	      List<CopyFile> copyFiles = new ArrayList<CopyFile>();
  	      for (DebugCopyFile dcf : debugCopyFiles) {
  	        copyFiles.add(new CopyFile(dcf.getFileName(),dcf.getLineNumber(),dcf.getCopyFileName()));
  	      }
    
  	      List<DebugParagraph> debugParagraphs = dh.getParagraphs();
  	      List<ParagraphIdentifier> pis = new ArrayList<ParagraphIdentifier>();
  	      for (DebugParagraph dp : debugParagraphs) {
  	        pis.add(new ParagraphIdentifier(dp.getLabelName(),dp.getFileNumber(),dp.getLineNumber()));
  	      }
    
  	      List<DebugLine> debugLines = dh.getLines();
  	      List<LineIdentifier> lis = new ArrayList<LineIdentifier>();
    
  	      long ts = dh.getTimeStamp();
  	      
          for (DebugLine dl : debugLines) {
            lis.add(new LineIdentifier(dl.getFileNumber(),dl.getLineNumber()));
          }
    
          List<String> compilerOptions = dh.getCompilerOptions();
          rgi = new ResponseGetInfo(0,
                                    serverStatus,threadName,threadState,positionStack,
                                    fileNames,copyFiles,pis,lis,ts,getMonitors(dti), d instanceof DebuggableExtension,compilerOptions
                                   );
        }
        sendResponse(rgi);
      }
	  }    
	}
	
	/**
	 * Allowed only from PAUSED. The count is decremented at every later intercept, so a count of 3
	 * pauses at the third intercept unless a breakpoint, a STOP or a monitor change pauses it
	 * sooner; the reply is queued by the thread when it pauses.
	 */
	private void handleCommandStep(CommandStep cs) {
	  synchronized (syncObject) {
	    DebugThreadInfo dti = threadMap.get(cs.getThreadName());
  
	    synchronized (dti) {
        if (dti.getState() != DebugThreadInfo.DebugThreadState.PAUSED) {
          throw new UnsupportedOperationException(); 
        }
  
        dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP);
        dti.setStepsRemaining(cs.getNumberOfSteps());
  
        // Signal thread
        dti.notify();
	    }
	  }
	}
	
	/**
	 * Allowed only from PAUSED; the thread then runs until a breakpoint, a STOP intercept or a
	 * monitor change, and queues ResponseContinue when it pauses.
	 */
	private void handleCommandContinue(CommandContinue cc) {
	  synchronized (syncObject) {
	    DebugThreadInfo dti = threadMap.get(cc.getThreadName());
  
	    synchronized (dti) {
        if (dti.getState() != DebugThreadInfo.DebugThreadState.PAUSED) {
          throw new UnsupportedOperationException(); 
        }
  
        dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_CONTINUE);
        dti.notify();
	    }
	  }
	}
	
	/**
	 * Allowed only from PAUSED. The mark on the current paragraph makes the thread pause at the
	 * next intercept where that paragraph is on top again, so paragraphs performed from it run
	 * through; if the paragraph itself ends first, exitParagraph turns the state into
	 * STEP_OVER_PAUSING.
	 */
	private void handleCommandStepOver(CommandStepOver cso) {
	  synchronized (syncObject) {
      DebugThreadInfo dti = threadMap.get(cso.getThreadName());

      synchronized (dti) {
        if (dti.getState() != DebugThreadInfo.DebugThreadState.PAUSED) {
          throw new UnsupportedOperationException(); 
        }

        dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OVER);
        DebugParagraphPosition dpp = dti.getDebugProgramStack().peek().getDebugParagraphStack().peek();

        // Set mark, which is used to indicate when a step over should actually pause the execution
        // and return a response
        dpp.setMark(true);
        
        // Signal thread
        dti.notify();
      }
	  }
	}

        /**
         * Validates a jump target and, on success, stores theJumpPoint and wakes the paused
         * thread, which throws JumpException with the target paragraph id; the reply comes when
         * the thread reaches the target. Codes: -1 no DebuggableExtension, -9 jumps not allowed at
         * this intercept, -2 or -3 target not found, -11 or -12 target on the other side of the
         * declaratives boundary.
         */
        private void handleCommandJump(CommandJump cj) {
          String pn = cj.getProgramName().toUpperCase();
          String tn = cj.getThreadName();
          DebugThreadInfo dti = null;
          
          synchronized (syncObject) {
            dti = threadMap.get(tn);
            // Only the paused state is checked here, under syncObject alone; the thread cannot
            // leave PAUSED without a command, and this listener thread is the one that sends
            // commands.
            if ((dti == null) || (dti.getState() != DebugThreadInfo.DebugThreadState.PAUSED)) {
              throw new UnsupportedOperationException(); 
            }
          }

          int fn = 0;
          int ln = 0;
          String paraName = null;
          DebugJumpPoint djp;
          int returnCode;

          Debuggable d = requestDebuggable(cj.getProgramName());

          if ((d == null) || (!(d instanceof DebuggableExtension))) {
            djp = null;
            returnCode = -1;
          } else if (!dti.isAllowJump()) {
            djp = null;
            returnCode = -9;
          } else {
            //
            // determine if we are in declaratives
            //
            boolean isInDeclaratives = false;
            {
              // A jump must stay within the same kind of code: inside declaratives if the thread
              // is paused in declaratives, outside otherwise.
              Stack<DebugProgram> programStack = dti.getDebugProgramStack();
              if (!programStack.isEmpty()) {
                Stack<DebugParagraphPosition> parStack = programStack.peek().getDebugParagraphStack();
                if (!parStack.isEmpty()) {
                  isInDeclaratives = parStack.peek().isDeclaratives();
                }
              }
            }

            fn = cj.getFileNumber();
            ln = cj.getLineNumber();
            paraName = cj.getParagraphName();
            if (paraName != null) paraName = paraName.toUpperCase();
            
            DebuggableHelper dh = new DebuggableHelper(d);
            DebugLine dl = dh.getLine(fn,ln);
            if (dl != null) {
              if (dl.getParagraphId() <= 0) {
                List<DebugLine> lines = dh.getLines();
                int idx = lines.indexOf(dl);
                dl = null;
                for (int i=idx-1; i>=0; i--) {
                  DebugLine dl2 = lines.get(i);
                  if (dl2.getParagraphId() > 0) {
                    DebugParagraph dp = dh.getParagraphById(dl2.getParagraphId(),dl2.isDeclaratives());
                    // Only the nearest earlier paragraph line is considered; if it lies on the
                    // other side of the declaratives boundary, dl stays null and the result is -3.
                    if ((dp != null) && (dp.isDeclaratives()==isInDeclaratives)) dl = dl2;
                    break;
                  }
                }
                if (dl != null) { 
                  // The requested line is passed as the last argument so that the reply can tell
                  // whether the landing line matches it.
                  djp = new DebugJumpPoint(tn,pn,dl.getFileNumber(),dl.getLineNumber(),dl.getParagraphId(), ln);
                  returnCode = 0;
                } else {
                  djp = null;
                  returnCode = -3;
                }
              } else {
                DebugParagraph dp = dh.getParagraphById(dl.getParagraphId(),dl.isDeclaratives());
                if (dp != null) {
                  if (dp.isDeclaratives() == isInDeclaratives) {
                    djp = new DebugJumpPoint(tn,pn,fn,ln,dl.getParagraphId(), ln);
                    returnCode = 0;
                  } else {
                    djp = null;
                    // -12 when jumping out of declaratives, -11 when jumping into them.
                    if (isInDeclaratives) { 
                      returnCode = -12;
                    } else {
                      returnCode = -11;
                    }
                  }                  
                } else {
                  djp = null;
                  returnCode = -3;
                }
              }
            } else {
              // Without an executable line at the position, the target may be a paragraph header
              // at that line or, failing that, a paragraph named in the command.
              DebugParagraph dp = dh.getParagraphAtLine(fn,ln);
              if (dp != null) {
                if (dp.isDeclaratives() == isInDeclaratives) {
                  paraName = dp.getLabelName();
                  djp = new DebugJumpPoint(tn,pn,paraName,dp.getId());
                  djp.setFileNumber(fn);
                  djp.setLineNumber(ln);
                  returnCode = 0;
                } else {
                  djp = null;
                  returnCode = -2;
                }
              } else {
                dp = dh.getParagraph(paraName);
                if (dp != null) {
                  if (dp.isDeclaratives() == isInDeclaratives) {
                    djp = new DebugJumpPoint(tn,pn,paraName.toUpperCase(),dp.getId());
                    djp.setFileNumber(fn);
                    djp.setLineNumber(ln);
                    returnCode = 0;
                  } else {
                    djp = null;
                    if (isInDeclaratives) {
                      returnCode = -12;
                    } else {
                      returnCode = -11;
                    }
                  }
                } else {
                  djp = null;
                  // A line was given but matched nothing: -3; only a paragraph name was given: -2.
                  returnCode = ln > 0 ? -3 : -2;
                }
              }
            }
          }

          // theJumpPoint is stored under syncObject before the state change so that the woken
          // thread's hasHitJumpPoint sees it.
          synchronized (syncObject) {
            if (djp != null) {
              theJumpPoint = djp;
	            synchronized (dti) {
                dti.setJumpParagraphId(djp.getParagraphId());
                dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_JUMP);
  
                // Signal thread
                dti.notify();
	            }
            } else {
	              // A refused jump is answered at once and the thread stays paused.
	              synchronized (dti) {
        	    ServerStatus ss = new ServerStatus(this.getDebuggableThreads());
        	    List positionStack = dti.getPositionStack();
  
                ResponseJump rsbp = new ResponseJump(returnCode,ss,0,pn,paraName,fn,ln,dti.getName(),dti.getState().getProtocolState(),positionStack,getMonitors(dti));
                sendResponse(rsbp);
              }
            }
          }
        }

	
	/**
	 * Turns a target line, paragraph label line or program-id line into a breakpoint and resumes
	 * the thread as a continue; the thread's own continue reply reports where it stopped. An
	 * invalid target gets ResponseStepTo with -1 (no Debuggable) or -3 (no such line) and leaves
	 * the thread paused.
	 */
	private void handleCommandStepTo(CommandStepTo csbp) {
          String pn = csbp.getProgramName().toUpperCase();
          int fn = csbp.getFileNumber();
          int ln = csbp.getLineNumber();
          DebugBreakPoint dbp;
          int returnCode;
  
          Debuggable d = requestDebuggable(csbp.getProgramName());
    
          if (d == null) {
            dbp = null;
            returnCode = -1;
          } else {
            DebuggableHelper dh = new DebuggableHelper(d);
        
            // The same three-way fallback as a line breakpoint: executable line, then paragraph
            // label at that line, then the program-id line.
            if (dh.isValidLineForBreakPoint(fn,ln)) {
              dbp = new DebugBreakPoint(pn,fn,ln);
              returnCode = 0;
            } else {
              String paraName;
              if ((paraName = dh.getParagraphLabel(fn,ln)) != null) {
                dbp = new DebugBreakPoint(pn,paraName);
                dbp.setFileNumber(fn);
                dbp.setLineNumber(ln);
                returnCode = 0;
              } else {
                DebugLine dl = dh.getProgramIDLocation();
                
                if (dl.getFileNumber() == fn && dl.getLineNumber() == ln) {
                  dbp = new DebugBreakPoint(pn);
                  returnCode = 0;
                  dbp.setFileNumber(fn);
                  dbp.setLineNumber(ln);
                } else {
                  dbp = null;
                  returnCode = -3;
                }
              }
            }
          }
  
          synchronized (syncObject) {
            if (dbp != null) {
              breakPoints.put(dbp.getKey(),dbp);
              // Called while syncObject is held; the lock is reentrant, so the continue handler
              // can take it again.
              handleCommandContinue(new CommandContinue(csbp.getThreadName()));
           } else {
	            ServerStatus ss = new ServerStatus(this.getDebuggableThreads());
    
              ResponseStepTo rsbp = new ResponseStepTo(returnCode,ss,getProtocolBreakPoints(),pn,fn,ln);
              sendResponse(rsbp);
            }
          }

        }
	/**
	 * Only a thread that is registered and not already paused can be suspended. No reply is sent
	 * now; the thread pauses at its next intercept and queues ResponseSuspend there.
	 */
	private void handleCommandSuspend(CommandSuspend csp) {
	  synchronized (syncObject) {
	    DebugThreadInfo dti = threadMap.get(csp.getThreadName());
  
	    if (dti == null || dti.getState() == DebugThreadInfo.DebugThreadState.PAUSED) {
        throw new UnsupportedOperationException(); 
	    }
  
	    dti.setState(DebugThreadInfo.DebugThreadState.SUSPENDING);
	  }
	}
	
	/**
	 * Validates and stores a line, paragraph or program breakpoint, optionally with a monitor
	 * condition, and always replies with the full breakpoint list. Codes: -1 program not found, -2
	 * unknown paragraph, -3 no breakpoint-capable position at the line; any other type throws
	 * before a reply.
	 */
	private void handleCommandSetBreakPoint(CommandSetBreakPoint csbp) {
	  // Breakpoints are stored under the upper-cased program name, which hasHitBreakPoint compares
	  // with the running program's name.
	  String pn = csbp.getProgramName().toUpperCase();
	  int type = csbp.getType();
	  String para = csbp.getParagraphName();
           if (para != null) {
                para = para.toUpperCase();
           }
	  int fn = csbp.getFileNumber();
	  int ln = csbp.getLineNumber();
	  String fp = csbp.getFullPath();
          boolean enabled = csbp.isEnabled();
           
	  Debuggable d = requestDebuggable(csbp.getProgramName());

          if (d == null) {
                // A second lookup with hyphens turned into underscores, e.g. "PAY-CALC" becomes
                // "PAY_CALC", matching the normalized names hasHitBreakPoint also tries.
                d = requestDebuggable(csbp.getProgramName().replace('-', '_'));
          }
	  DebuggableHelper dh = new DebuggableHelper(d);

	  DebugBreakPoint dbp;
	  int returnCode;
  
	  if (d == null) {
	    dbp = null;
	    returnCode = -1;
	  } else {
	    switch (type) {
  	  case BreakPoint.TYPE_LINE:
	      // A line that is not executable still takes a breakpoint if a paragraph label or the
	      // program-id sits there; the breakpoint is then stored as a paragraph or program
	      // breakpoint keeping the requested position for display.
	      if (dh.isValidLineForBreakPoint(fn,ln)) {
	        dbp = new DebugBreakPoint(pn,fn,ln,fp,enabled);
	        returnCode = 0;
	      } else {
	        String paraName;
	        if ((paraName = dh.getParagraphLabel(fn,ln)) != null) {
	          dbp = new DebugBreakPoint(pn,paraName,fp,enabled);
	          dbp.setFileNumber(fn);
	          dbp.setLineNumber(ln);
	          returnCode = 0;
	        } else {
            DebugLine dl = dh.getProgramIDLocation();
            
            if (dl.getFileNumber() == fn && dl.getLineNumber() == ln) {
              dbp = new DebugBreakPoint(pn,fp,enabled);
              returnCode = 0;
              dbp.setFileNumber(fn);
              dbp.setLineNumber(ln);
            } else {
              dbp = null;
              returnCode = -3;            
            }
	        }
	      }
        break;
  	  case BreakPoint.TYPE_PARAGRAPH:
  	    // The file and line of the paragraph are stored so that the client can show where the
  	    // breakpoint sits.
  	    DebugParagraph dp = dh.getParagraph(para);
  	    if (dp != null) {
  	      dbp = new DebugBreakPoint(pn,para,fp,enabled);
  	      returnCode = 0;
  	      dbp.setFileNumber(dp.getFileNumber());
  	      dbp.setLineNumber(dp.getLineNumber());
  	    } else {
  	      dbp = null;
  	      returnCode = -2;
  	    }
	      break;
	    case BreakPoint.TYPE_PROGRAM:
	      // A program breakpoint needs no validation beyond finding the program; it fires at the
	      // enter-program intercept.
	      dbp = new DebugBreakPoint(pn,fp,enabled);
	      returnCode = 0;
	      DebugLine dl = dh.getProgramIDLocation();
	      dbp.setFileNumber(dl.getFileNumber());
	      dbp.setLineNumber(dl.getLineNumber());
	      break;
	    default:
	      throw new UnsupportedOperationException();
	    }
	  }
  
	  synchronized (syncObject) {
      ResponseSetMonitor[] ret = new ResponseSetMonitor[1];
      ret[0] = null;

	    if (dbp != null) {
	      // The condition monitor is created without a helper, so nothing is evaluated now, and it
	      // is not added to the monitors map; it only decides later, through isVerified, whether
	      // the breakpoint stops the thread.
	      DebugMonitor dm = addSetMonitorElement(csbp.getCommandSetMonitor(), ret,false);
	      dbp.setDebugMonitor(dm);
	      breakPoints.put(dbp.getKey(),dbp);
	    }
      
	    ServerStatus ss = new ServerStatus(this.getDebuggableThreads());

	    ResponseSetBreakPoint rsbp = new ResponseSetBreakPoint(returnCode,ss,getProtocolBreakPoints(),type,pn,para,fn,ln);
            rsbp.setResponseSetMonitor(ret[0]);
	    sendResponse(rsbp);
	  }
	}
	
	/**
	 * Lists every non-temporary breakpoint with code 0; it needs no paused thread.
	 */
	private void handleCommandListBreakPoints(CommandListBreakPoints clbp) {
	  synchronized (syncObject) {
        ServerStatus ss = new ServerStatus(this.getDebuggableThreads());
	      ResponseListBreakPoints rlbp = new ResponseListBreakPoints(0,ss,getProtocolBreakPoints());
        sendResponse(rlbp);
	  }
	}
	
	/**
	 * Removes a breakpoint by line, paragraph, program or all, and always replies with the
	 * remaining list. The line type looks for a line key, then a paragraph breakpoint at that
	 * line, then a program breakpoint at the program-id line, in the same order the set command
	 * falls back. Codes: -3 line, -2 paragraph, -1 program when nothing was removed.
	 */
	private void handleCommandClearBreakPoint(CommandClearBreakPoint ccbp) {
    Debuggable d = requestDebuggable(ccbp.getProgramName());
    DebuggableHelper dh = new DebuggableHelper(d);
    String pn =  ccbp.getProgramName();
    String paraName = ccbp.getParagraphName();
    int fn =  ccbp.getFileNumber();
    int ln = ccbp.getLineNumber();
    int type = ccbp.getType();
	  
	  synchronized (syncObject) {
      int rc;
      
      switch (ccbp.getType()) {
  	  case CommandClearBreakPoint.TYPE_LINE:
  	    DebugBreakPoint dbp1 = breakPoints.remove(DebugBreakPoint.getKey(pn,fn,ln));
  	    if (dbp1 == null) {
  	      DebugParagraph dp = dh.getParagraphAtLine(fn,ln);
  	      if (dp != null) {
  	        dbp1 = breakPoints.remove(DebugBreakPoint.getKey(pn,dp.getLabelName()));
  	      }
  	    }
  	    if (dbp1 == null) {
        DebugLine dl = dh.getProgramIDLocation();
        
        if (dl.getFileNumber() == fn && dl.getLineNumber() == ln) {
          dbp1 = breakPoints.remove(DebugBreakPoint.getKey(pn));
	}
      }
	  if (dbp1 == null) {
	    rc = -3;
  	    } else {
  	    rc = 0;
  	    } 
	    break;
  	  
  	  case CommandClearBreakPoint.TYPE_PARAGRAPH:
  	    DebugBreakPoint dbp2 = breakPoints.remove(DebugBreakPoint.getKey(pn,paraName));
  	    if (dbp2 == null) {
  	      rc = -2;
  	    } else {
  	      rc = 0;
  	    }
  	    break;
  
  	  case CommandClearBreakPoint.TYPE_PROGRAM:
  	    DebugBreakPoint dbp3 = breakPoints.remove(DebugBreakPoint.getKey(pn));
  	    if (dbp3 == null) {
  	      rc = -1; 
  	    } else {
  	      rc = 0;
  	    }
      break;
    
  	  case CommandClearBreakPoint.TYPE_ALL:
  	    // Wipe the slate clean.
  	    breakPoints = new HashMap<String,DebugBreakPoint>();
  	    rc = 0;
  	    break;
  	    
    	default:
    	    throw new UnsupportedOperationException();
      }
    
      ServerStatus ss = new ServerStatus(this.getDebuggableThreads());

      ResponseClearBreakPoint rcbp = new ResponseClearBreakPoint(rc,ss,getProtocolBreakPoints());
      sendResponse(rcbp);
	  }
	}
	
	/**
	 * Allowed only from PAUSED. The current paragraph is marked; when that paragraph is popped,
	 * the state becomes STEP_OUT_PARAGRAPH_PAUSING and the next intercept pauses. Breakpoints,
	 * STOP intercepts and monitor changes still pause earlier.
	 */
	private void handleCommandStepOutParagraph(CommandStepOutParagraph csop) {
          synchronized (syncObject) {
            DebugThreadInfo dti = threadMap.get(csop.getThreadName());

            synchronized (dti) {
              if (dti.getState() != DebugThreadInfo.DebugThreadState.PAUSED) {
                throw new UnsupportedOperationException(); 
              }

              dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OUT_PARAGRAPH);
              DebugParagraphPosition dpp = dti.getDebugProgramStack().peek().getDebugParagraphStack().peek();

              // Set mark, which is used to indicate when a step out should actually pause the execution
              // and return a response
              dpp.setMark(true);

              // Signal thread
              dti.notify();
            }
          }
	}
	
	/**
	 * Allowed only from PAUSED. The current program is marked; when exitProgram pops it, the state
	 * becomes STEP_OUT_PROGRAM_PAUSING and the next intercept, normally in the caller, pauses.
	 */
	private void handleCommandStepOutProgram(CommandStepOutProgram csop) {
          synchronized (syncObject) {
            DebugThreadInfo dti = threadMap.get(csop.getThreadName());

            synchronized (dti) {
              if (dti.getState() != DebugThreadInfo.DebugThreadState.PAUSED) {
                throw new UnsupportedOperationException(); 
              }

              dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OUT_PROGRAM);
              DebugProgram dp = dti.getDebugProgramStack().peek();

              // Set mark, which is used to detect when this program has been exited
              dp.setMark(true);

              // Signal thread
              dti.notify();
            }
          }
	}
	
	/**
	 * Builds a snapshot of all registered threads in HashMap order. A program name is given only
	 * for paused threads, because only their program stack is stable while the snapshot is taken.
	 */
	private ArrayList<DebuggableThread> getDebuggableThreads() {
	  ArrayList<DebuggableThread> dts = new ArrayList<DebuggableThread>();
	  synchronized (syncObject) {
	    for (String tName : threadMap.keySet()) {
	      DebugThreadInfo dti = threadMap.get(tName);

	      String programName;
	      if (dti.getState() == DebugThreadInfo.DebugThreadState.PAUSED) {
	        programName = dti.getDebugProgramStack().peek().getProgramName();
	      } else {
	        programName = null;
	      }

	      DebuggableThread dt = new DebuggableThread(tName,dti.getState().getProtocolState(),programName);
	      dts.add(dt); 
	    }
	  }
	  return dts;
	}
	
	/**
	 * May be called from the listener and from program threads; the notify wakes the responder if
	 * it is waiting on an empty queue.
	 */
	private void sendResponse(Response r) {
	  synchronized (responseQueue) {
	    responseQueue.add(r);
	    responseQueue.notify();
	  }
	}
	
	/**
	 * Writes every queued response in arrival order, then waits for more. Writes happen while the
	 * queue lock is held, so sendResponse callers wait during a slow write; the flag is checked
	 * again after every wake.
	 */
	private void processResponses() throws IOException {
    while (runResponder) {
	     synchronized (responseQueue) {
	       try {
	         while (responseQueue.size() > 0) {
	           Response r = responseQueue.remove(0);
        		r.writeMessage(dos);         		
	       }
	       responseQueue.wait();          
	     } catch (InterruptedException ie) {
         // Do nothing
       }
	     }
    }
	}
	
	/**
	 * Builds the output chain on this thread and runs until the flag is cleared or a write fails.
	 * Closing the socket on the way out makes the listener's blocking read fail too, so both
	 * threads end together.
	 */
	private void runResponder() {
	  runResponder = true;
	  
	  try {
  		os = socket.getOutputStream();
  		bos = new BufferedOutputStream(os);
  		dos = new DataOutputStream(bos);
  		
  		processResponses();
	  } catch (IOException ioe) {
	    System.err.println("vCOBOL Runtime: Error on debugger client connection");
	  } finally {
      try {
        if (socket!=null) socket.close();
      } catch (IOException ioe) {
        // Ignore
      }
	  }
	}
	
	/**
	 * Completes a get-threads request that was waiting for threads; in any other main state a new
	 * thread causes no message.
	 */
	public void notifyNewDebuggableThread() {
	  synchronized (syncObject) {
	    if (mainState == MainState.PERFORMING_COMMAND_GET_THREADS_WAIT) {
	      ArrayList<DebuggableThread>  dts = getDebuggableThreads();
        ServerStatus ss = new ServerStatus(dts);
  
    	    ResponseGetThreads rgt = new ResponseGetThreads(0,ss);
    	    sendResponse(rgt);
     	  
    	    // Note how the state is switched back to awaiting command
    	    mainState = MainState.AWAITING_COMMAND;
	    }
	  }
	}
	
	/**
	 * Called on the program thread when a program starts. It pushes the program with a pseudo
	 * paragraph "IDENTIFICATION" so the position stack has an entry and a step command issued here
	 * has a paragraph to mark, then runs the enter-program intercept with jumps disallowed, and
	 * afterwards pops the pseudo paragraph.
	 */
	protected void enterProgram(int fileNumber, int lineNumber) {
          synchronized (syncObject) {
            String tn = Thread.currentThread().getName();
            DebugThreadInfo dti = threadMap.get(tn);

            synchronized (dti) {
              // The top of the call stack is the program being entered; its base callable is the
              // Debuggable used for variable reads.
              RunUnit ru = VCobolRuntime.getRunUnit();
              VCobolCallable vcc = ru.getCallStack().peek();
              Debuggable deb = (Debuggable) ru.getBaseCallable(vcc);
              String programName = vcc.getName();
        
              DebugProgram dp = new DebugProgram(deb,programName);
              dti.getDebugProgramStack().push(dp);
        
              // Make sure ENTER PROGRAM works as expected 
              DebugParagraphPosition dpp = new DebugParagraphPosition("IDENTIFICATION");
              dpp.setFileNumber(fileNumber);
              dpp.setLineNumber(lineNumber);
              
              dti.getDebugProgramStack().peek().getDebugParagraphStack().push(dpp);
              // Makes this program the default target for monitor evaluation by getMonitors and
              // hasMonitorsChanged.
              dti.setRequestDebuggable(dti.getDebugProgramStack().peek().getDebuggable());
            }
          }
          
          // Intercept the ENTER PROGRAM entrypoint
          try {
            blockDebugThreadIfNecessary(InterceptPoint.ENTER_PROGRAM,fileNumber,lineNumber,"IDENTIFICATION",false,false);
          } catch (JumpException ex) { 

            // An attempt to jump the enter program is a no-op
          }

          synchronized (syncObject) {  
            String tn = Thread.currentThread().getName();
            DebugThreadInfo dti = threadMap.get(tn);
  
            synchronized (dti) {
              // If the client stepped out of, or over, the pseudo paragraph while paused here, its
              // mark is found at this pop and turned into a pausing state, so the thread stops at
              // the first intercept inside the program.
              DebugParagraphPosition dpp = dti.getDebugProgramStack().peek().getDebugParagraphStack().pop();
              
              if (dti.getState() == DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OUT_PARAGRAPH && dpp.isMark()) {
                dpp.setMark(false);
                dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OUT_PARAGRAPH_PAUSING);
              }

              if (dti.getState() == DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OVER) {
                if (dpp.isMark()) {
                  dpp.setMark(false);
                  dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OVER_PAUSING);
                }
              }
            }
          }
	}
	
	/**
	 * Pops the finished program. If it was marked by step-out-program, the state becomes
	 * STEP_OUT_PROGRAM_PAUSING so the next intercept pauses; the caller's Debuggable becomes the
	 * monitor target again. With an empty stack the exited program stays the target.
	 */
	protected void exitProgram() {
	  synchronized (syncObject) {
	    String tn = Thread.currentThread().getName();
	    DebugThreadInfo dti = threadMap.get(tn);
  
	    synchronized (dti) {
        DebugProgram dp = dti.getDebugProgramStack().pop();

        if (dti.getState() == DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OUT_PROGRAM &&
            dp.isMark()) {
          dp.setMark(false);
          dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OUT_PROGRAM_PAUSING);
        }

        if (!dti.getDebugProgramStack().isEmpty()) {
          dti.setRequestDebuggable(dti.getDebugProgramStack().peek().getDebuggable());
        }
	    }
	  }
	}
	
  /**
   * Pushes a position for the paragraph, then runs the enter-paragraph intercept with jumps
   * allowed; a JumpException thrown while paused here propagates to the caller, and the return
   * value is that of blockDebugThreadIfNecessary.
   */
  protected boolean enterParagraph(String paragraphName, int fileNumber, int lineNumber, boolean declaratives) throws JumpException {
    synchronized (syncObject) {  
      String tn = Thread.currentThread().getName();
      DebugThreadInfo dti = threadMap.get(tn);

      synchronized (dti) {
        RunUnit ru = VCobolRuntime.getRunUnit();
        VCobolCallable vcc = ru.getCallStack().peek();

        DebugParagraphPosition dpp = new DebugParagraphPosition(paragraphName, declaratives);
        dpp.setFileNumber(fileNumber);
        dpp.setLineNumber(lineNumber);

        dti.getDebugProgramStack().peek().getDebugParagraphStack().push(dpp);
      }
    }

    return blockDebugThreadIfNecessary(InterceptPoint.ENTER_PARAGRAPH,fileNumber,lineNumber,paragraphName,true,false);
  }
	
	/**
	 * Pops the top paragraph without comparing names, so calls must pair with enterParagraph in
	 * nested order. A marked paragraph turns step-out-paragraph and step-over into their pausing
	 * states, so the thread stops at the next intercept after the paragraph.
	 */
	protected void exitParagraph(String paragraphName) {
	  synchronized (syncObject) {
	    String tn = Thread.currentThread().getName();
	    DebugThreadInfo dti = threadMap.get(tn);
      
	    synchronized (dti) {
        DebugProgram dp = dti.getDebugProgramStack().peek();
        DebugParagraphPosition dpp = dti.getDebugProgramStack().peek().getDebugParagraphStack().pop();

        if (dti.getState() == DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OUT_PARAGRAPH &&
            dpp.isMark()) {
          dpp.setMark(false);
          dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OUT_PARAGRAPH_PAUSING);
        }

        if (dti.getState() == DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OVER) {
          if (dpp.isMark()) {
            dpp.setMark(false);
            dti.setState(DebugThreadInfo.DebugThreadState.PERFORMING_COMMAND_STEP_OVER_PAUSING);
          }
        }
	    }
	  }
	}
	
	/**
	 * Passes isstopstmt, which makes every stepping, continue and jump state pause here regardless
	 * of breakpoints; the position is not updated and no breakpoint key is built from the -1
	 * values.
	 */
	protected boolean stop() throws JumpException {
		return blockDebugThreadIfNecessary(InterceptPoint.STATEMENT,-1,-1,null,true,true);
	}
	
	/**
	 * Records the statement's file and line on the top paragraph before the intercept, so the
	 * position stack reported in any reply shows the current statement.
	 */
	protected boolean statement(int fileNumber, int lineNumber) throws JumpException {
	  synchronized (syncObject) {
	    String tn = Thread.currentThread().getName();
	    DebugThreadInfo dti = threadMap.get(tn);
  
	    synchronized (dti) {
        DebugParagraphPosition dpp = dti.getDebugProgramStack().peek().getDebugParagraphStack().peek();
        dpp.setFileNumber(fileNumber);
        dpp.setLineNumber(lineNumber);
	    }
	  }

	  
	  return blockDebugThreadIfNecessary(InterceptPoint.STATEMENT,fileNumber,lineNumber,null,true,false);
	}
	
	/**
	 * Decides from the thread's state whether this intercept pauses and, if so, sets PAUSED and
	 * queues the reply for the pending command before blocking, so the client sees the paused
	 * state. The block happens after all locks are released so handlers can take them. Returns
	 * false only in the jump state when this intercept is not the jump target, without blocking;
	 * otherwise true after any pause.
	 */
	private boolean blockDebugThreadIfNecessary(InterceptPoint ip, int fileNumber, int lineNumber, String paragraphName, boolean allowJump, boolean isstopstmt) throws JumpException {
	  RunUnit ru = VCobolRuntime.getRunUnit();
	  VCobolCallable vcc = ru.getCallStack().peek();
	  String programName = vcc.getName();
  
	  DebugThreadInfo dti;
	  boolean blockNeeded;
	  synchronized (syncObject) {
	    String tn = Thread.currentThread().getName();
	    dti = threadMap.get(tn);

	    synchronized (dti) {
              // Stays set while the thread is paused here, which is what the jump command checks.
              dti.setAllowJump(allowJump);

	      // With no client, runDebug 2 parks every thread at its next intercept until a client
	      // connects and sends commands; otherwise the thread runs.
	      if (mainState == MainState.AWAITING_CONNECTION) {
	        if (runDebug==2) {
	          dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);
	          blockNeeded = true;
	        } else {
	          blockNeeded = false;
	        }
	      } else {
	        ArrayList<DebuggableThread>  dts;
	        ServerStatus ss;
	        List positionStack;
	        boolean monitorChanged;

  	      switch (dti.getState()) {
    	    // A running thread under a connected client pauses at its next intercept without
    	    // queuing a reply; tidy() puts threads into this state when a client leaves.
    	    case RUNNING:
	          dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);
	          blockNeeded = true;
    
	          break;
    
    	    case SUSPENDING:
        	    blockNeeded = true;
	          dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);
    
              dts = getDebuggableThreads();
                 ss = new ServerStatus(dts);

	          positionStack = dti.getPositionStack();
    
                 ResponseSuspend rsp = new ResponseSuspend(ss,0,dti.getName(),dti.getState().getProtocolState(),positionStack,getMonitors(dti));
              sendResponse(rsp);
	          break;

                // A STOP intercept pauses at once; otherwise the thread passes intercepts until
                // one matches theJumpPoint.
                case PERFORMING_COMMAND_JUMP:
                  if (isstopstmt) {
                    blockNeeded = true;
                  } else if (!hasHitJumpPoint(ip,programName,fileNumber,lineNumber,paragraphName)) {
                    return false;
                  } else {
                    blockNeeded = true;
                  }

                  if (blockNeeded) {
                    dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);

                    dts = getDebuggableThreads();
                    ss = new ServerStatus(dts);

                    positionStack = dti.getPositionStack();
                    // 0 when the landing line equals the requested line, -10 when the jump was
                    // moved to an earlier paragraph line.
                    int rc = theJumpPoint.getLineNumber() == theJumpPoint.getOrigLine() ? 0 : -10 ;
                    ResponseJump rj = new ResponseJump(rc,ss,theJumpPoint.getType(),theJumpPoint.getProgramName(), theJumpPoint.getParagraphName(),theJumpPoint.getFileNumber(),theJumpPoint.getLineNumber(),dti.getName(),dti.getState().getProtocolState(),positionStack,getMonitors(dti));
                    sendResponse(rj);
                    theJumpPoint = null;
                 }

                 break;

    	    // Decrementing before the checks means a count of 1 pauses at the very next intercept.
    	    // Breakpoints and STOP take priority, then an exhausted count, then a monitor change.
    	    case PERFORMING_COMMAND_STEP:
        	  int stepsRemaining = dti.getStepsRemaining();

        	stepsRemaining--;
	        dti.setStepsRemaining(stepsRemaining);
                monitorChanged = hasMonitorsChanged(dti, programName);

                if (isstopstmt || hasHitBreakPoint(dti,ip,programName,fileNumber,lineNumber,paragraphName)) {
      	            blockNeeded = true;
                 } else if (stepsRemaining==0) {
        	            blockNeeded = true;
                 } else {
                     blockNeeded = monitorChanged;
                 }

		     if (blockNeeded) {
        	            dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);
    
                      dts = getDebuggableThreads();
                      ss = new ServerStatus(dts);

	              positionStack = dti.getPositionStack();

                      ResponseStep rst = new ResponseStep(ss,0,dti.getName(),dti.getState().getProtocolState(),positionStack,getMonitors(dti));
                      sendResponse(rst);
                  }

	          break;
    
	        // Only breakpoints, STOP intercepts and monitor changes end a continue.
	        case PERFORMING_COMMAND_CONTINUE:
    	          monitorChanged = hasMonitorsChanged(dti,programName);
                  if (isstopstmt || hasHitBreakPoint(dti,ip,programName,fileNumber,lineNumber,paragraphName)) {
		            blockNeeded = true;
                  } else {
                     blockNeeded = monitorChanged;
                  }

      	      if (blockNeeded) {
		            dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);
    	              dts = getDebuggableThreads();
                      ss = new ServerStatus(dts);
	              positionStack = dti.getPositionStack();
    
                      ResponseContinue rc = new ResponseContinue(ss,0,dti.getName(),dti.getState().getProtocolState(),positionStack,getMonitors(dti));
                      sendResponse(rc);
		      }
      	      break;
    
	      // The mark still on the top paragraph means execution is back in the paragraph the step
	      // started from, so the step is over; the mark is cleared so the next step-over starts
	      // fresh.
	      case PERFORMING_COMMAND_STEP_OVER:
    	          DebugParagraphPosition dpp = dti.getDebugProgramStack().peek().getDebugParagraphStack().peek();
    	          monitorChanged = hasMonitorsChanged(dti,programName);
              if (isstopstmt || hasHitBreakPoint(dti,ip,programName,fileNumber,lineNumber,paragraphName)) {
      	            blockNeeded = true;
              } else {
      	        if (dpp.isMark()) {
      	          blockNeeded = true;
      	          dpp.setMark(false);
      	        } else {
                    blockNeeded = monitorChanged;
                }
	      }

	          if (blockNeeded) {
	                dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);
        	          dts = getDebuggableThreads();
                      ss = new ServerStatus(dts);
	              positionStack = dti.getPositionStack();

                      ResponseStepOver rso = new ResponseStepOver(ss,0,dti.getName(),dti.getState().getProtocolState(),positionStack,getMonitors(dti));
                      sendResponse(rso);
              }

              break;
    
      // The marked paragraph or pseudo paragraph has already been popped, so this first intercept
      // after it pauses unconditionally.
      case PERFORMING_COMMAND_STEP_OVER_PAUSING: {
        // Mark is *not* reset here as it was already reset and we hit a paragraph boundary
        dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);
        
        dts = getDebuggableThreads();
        ss = new ServerStatus(dts);
        positionStack = dti.getPositionStack();
        ResponseStepOver rso = new ResponseStepOver(ss,0,dti.getName(),dti.getState().getProtocolState(),positionStack,getMonitors(dti));
        blockNeeded = true;
        sendResponse(rso);

        break;
      }
    
      // Until the marked paragraph is popped, only a breakpoint, a STOP intercept or a monitor
      // change pauses the thread.
      case PERFORMING_COMMAND_STEP_OUT_PARAGRAPH:
                  monitorChanged = hasMonitorsChanged(dti,programName);

                if (isstopstmt || hasHitBreakPoint(dti,ip,programName,fileNumber,lineNumber,paragraphName) || monitorChanged) {
                  dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);

                  ArrayList<DebuggableThread> dts2 = getDebuggableThreads();
                  ServerStatus ss2 = new ServerStatus(dts2);
                  List positionStack2 = dti.getPositionStack();
                  ResponseStepOutParagraph rsopg = new ResponseStepOutParagraph(ss2,0,dti.getName(),dti.getState().getProtocolState(),positionStack2,getMonitors(dti));
                  blockNeeded = true;
                  sendResponse(rsopg);
                } else {
                  blockNeeded = false;
                }

                break;
    
              // Entered from exitParagraph or enterProgram after the marked position was popped;
              // the first following intercept pauses.
              case PERFORMING_COMMAND_STEP_OUT_PARAGRAPH_PAUSING: {
		// Mark is *not* reset here as it was already reset and the stack has been popped.

                dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);

                ArrayList<DebuggableThread> dts3 = getDebuggableThreads();
                    
                ServerStatus ss3 = new ServerStatus(dts3);
                List positionStack3 = dti.getPositionStack();
                ResponseStepOutParagraph rsop = new ResponseStepOutParagraph(ss3, 0,dti.getName(),dti.getState().getProtocolState(),positionStack3,getMonitors(dti));
                blockNeeded = true;
                sendResponse(rsop);
                break;
              }   
              // Until the marked program exits, only a breakpoint, a STOP intercept or a monitor
              // change pauses the thread.
              case PERFORMING_COMMAND_STEP_OUT_PROGRAM: {
                monitorChanged = hasMonitorsChanged(dti,programName);

                if (isstopstmt || hasHitBreakPoint(dti,ip,programName,fileNumber,lineNumber,paragraphName) || monitorChanged) {
                  dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);

                  ArrayList<DebuggableThread> dts2 = getDebuggableThreads();
                  ServerStatus ss2 = new ServerStatus(dts2);

                  List positionStack2 = dti.getPositionStack();
                  ResponseStepOutProgram rsopg = new ResponseStepOutProgram(ss2, 0,dti.getName(),dti.getState().getProtocolState(),positionStack2,getMonitors(dti));
                  blockNeeded = true;
                  sendResponse(rsopg);
                } else {
                  blockNeeded = false;
                }

                break;
              }   
              // Entered from exitProgram; the first intercept after the return, normally in the
              // caller, pauses.
              case PERFORMING_COMMAND_STEP_OUT_PROGRAM_PAUSING: {
                // Mark is *not* reset here as it was already reset and the program stack has been popped.
                dti.setState(DebugThreadInfo.DebugThreadState.PAUSED);

                ArrayList<DebuggableThread> dts2 = getDebuggableThreads();
                ServerStatus ss2 = new ServerStatus(dts2);
                List positionStack2 = dti.getPositionStack();
                ResponseStepOutProgram rsopg = new ResponseStepOutProgram(ss2, 0,dti.getName(),dti.getState().getProtocolState(),positionStack2,getMonitors(dti));
                blockNeeded = true;
                sendResponse(rsopg);
                break;
              }   
              // Any other state, such as PAUSED itself, lets the thread run on.
              default:
                blockNeeded = false;
            }
      	 }           
	    }
	  }
  
	  // Blocking happens outside syncObject and the thread's lock, so handlers can change the
	  // state and notify.
	  if (blockNeeded) {
	    blockDebugThread(dti);
	  }  
	  
	  // Reset allowJump once the thread resumes
	  dti.setAllowJump(false);
	  
	  return true;
	}
	
	/**
	 * Parks the thread on its DebugThreadInfo. A wake with a pending request serves it with
	 * manageRequest and parks again; a wake with a jump paragraph id clears the id and throws
	 * JumpException; any other wake resumes execution.
	 */
	private void blockDebugThread(DebugThreadInfo dti) throws JumpException {
	  synchronized (dti) {
    boolean sleepAgain;

    do {
              sleepAgain = false;

              try {
                dti.wait();
              } catch (InterruptedException ie) {
                // Do nothing
              }

	      	if (dti.isRequestIssued()) {
	        manageRequest(dti);
                sleepAgain = true;
            } else if (dti.getJumpParagraphId() > 0){
                 int paragraphId = dti.getJumpParagraphId();
 	      	 dti.setJumpParagraphId(0);
                 throw new JumpException( paragraphId );
     			}
    } while(sleepAgain);
    }
	}
	
	/**
	 * Runs on the paused program thread inside blockDebugThread, so the runtime lookups are made
	 * from that thread. It finds the base callable of the requested program and stores it only if
	 * it is Debuggable, otherwise null; a runtime error also gives null. Clearing the flag and
	 * notifying releases the waiting handler.
	 */
	private void manageRequest(DebugThreadInfo dti) {
	  try {
      VCobolCallable c1 = VCobolRuntime.getCallable(dti.getRequestDebuggableProgramName());
      RunUnit ru = VCobolRuntime.getRunUnit();
      VCobolCallable c = ru.getBaseCallable(c1);
    
      if (c != null && c instanceof Debuggable) {
      	Debuggable d = (Debuggable) c;
        dti.setRequestDebuggable(d);
      } else {
      	dti.setRequestDebuggable(null);
      }
    } catch (VCobolRuntimeException ex) {
      dti.setRequestDebuggable(null);
    }
	  
	  dti.setRequestDebuggableProgramName(null);
	  dti.setRequestIssued(false);
	  dti.notify();
	}
	
	/**
	 * Called on the program thread; only the first call per thread name adds an entry and can
	 * complete a pending get-threads wait.
	 */
	public void registerThread() {
	  synchronized (syncObject) {
	    String threadName = Thread.currentThread().getName();
	    if (!threadMap.containsKey(threadName)) {
	      threadMap.put(threadName,new DebugThreadInfo(threadName));
	      notifyNewDebuggableThread();
	    }
	  }
	}
	
	/**
	 * The entry is kept while the client is awaiting a response for this thread, so a reply in
	 * progress still finds its DebugThreadInfo.
	 */
	public void unregisterThread() {
    synchronized (syncObject) {
      String threadName = Thread.currentThread().getName();
      
     	if (threadMap.containsKey(threadName)) {
     	  DebugThreadInfo dti = threadMap.get(threadName);
     	  if (!dti.isClientAwaitingResponse()) {
          threadMap.remove(threadName);
     	  }
      }
	  }
	}
	
	/**
	 * Looks up the breakpoint for this intercept, first under the exact program name, then under a
	 * normalized name with everything from the last '.' removed and hyphens turned into
	 * underscores; e.g. "PAY-CALC.X" becomes "PAY_CALC". An enabled breakpoint without a condition
	 * always hits; with a condition, the monitor's current value must satisfy isVerified, and
	 * evaluation errors count as no hit.
	 */
	private boolean hasHitBreakPoint(DebugThreadInfo dti,InterceptPoint ip,String programName,int fileNumber,int lineNumber,String paragraphName) {
	  boolean ret = false;
  
	  synchronized (syncObject) {
	    DebugBreakPoint dbp = null;
	    String keystr = null;
    
	    switch (ip) {
  	  case STATEMENT:
  	    keystr = DebugBreakPoint.getKey(programName,fileNumber,lineNumber);
  	    break;
    
  	  case ENTER_PARAGRAPH:
  	    keystr = DebugBreakPoint.getKey(programName,paragraphName);
  	    break;
    
  	  case ENTER_PROGRAM:
  	    keystr = DebugBreakPoint.getKey(programName);
  	    break;
    
  	  default:
    	    // Nothing to do here
  	    break;
	    }
  
	    if (keystr != null) {
	      dbp = breakPoints.get(keystr);
        if (dbp == null) {
          // Trim off suffix
          int idx;
          if ((idx=programName.lastIndexOf('.')) >= 0) programName = programName.substring(0, idx);

          // Normalize name
          programName = programName.replace('-','_');
          
          switch (ip) {
        	  case STATEMENT:
        	    keystr = DebugBreakPoint.getKey(programName,fileNumber,lineNumber);
        	    break;
        	    
        	  case ENTER_PARAGRAPH:
        	    keystr = DebugBreakPoint.getKey(programName,paragraphName);
        	    break;
        	    
        	  case ENTER_PROGRAM:
        	    keystr = DebugBreakPoint.getKey(programName);
        	    break;
        	    
        	  default:
          	    // Nothing to do here
        	  break;
          }
        }
	      // When the first lookup found nothing this uses the normalized key; otherwise keystr is
	      // unchanged and the same breakpoint is found again.
	      dbp = breakPoints.get(keystr);
	    }
	
	    if (dbp != null && dbp.isEnabled()) {
                if (dbp.getDebugMonitor() == null) ret = true;
                else {
                    try { 
                        Debuggable d = dti.getRequestDebuggable();
                        DebuggableHelper dh = new DebuggableHelper(d);
                        // Get the current Value of the Monitor
                        Object o = null;
                        if (dbp.getDebugMonitor().getType() == Monitor.TYPE_ENV_NAME) {
                            o = Config.getProperty(Config.getPrefix() + dbp.getDebugMonitor().getEnvName().trim().toLowerCase().replace('-', '_'), null);
                        } else if (dbp.getDebugMonitor().getType() == Monitor.TYPE_VARIABLE)  {
                            o = evaluateVariableIdentifier(dbp.getDebugMonitor().getVariableIdentifier(), dbp.getDebugMonitor().isHex(), false, dh);
                        }
                        ret = dbp.getDebugMonitor().isVerified(o);
                    } catch (AccessException ae) {
                    } catch (AmbiguousVariableException ave) {
                    } catch (UnknownVariableException uve) {
                    } catch (ArrayIndexOutOfBoundsException aiob) {
                    }
                }
                // A temporary breakpoint is removed the first time it is reached while enabled,
                // whether or not its condition held.
                if (dbp.isTemporary()) breakPoints.remove(keystr);
	    } else {
	      ret = false;
	    }
	  }
  
	  return ret;	  
	}
	
  /**
   * Compares theJumpPoint's key with the key for this statement or paragraph entry, first under
   * the exact program name and then under the name normalized as for breakpoints. theJumpPoint
   * must be set, which handleCommandJump does before setting the jump state.
   */
  private boolean hasHitJumpPoint(InterceptPoint ip, String programName, int fileNumber, int lineNumber, String paragraphName) {
    boolean ret = false;

    synchronized (syncObject) {
      String keystr = null;

      switch (ip) {
        case STATEMENT:
          keystr = DebugJumpPoint.getKey(programName, fileNumber, lineNumber);
          break;
        case ENTER_PARAGRAPH:
          keystr = DebugJumpPoint.getKey(programName, paragraphName);
          break;
        default:
        // Nothing to do here
      }

      if (keystr != null) {
        ret = (theJumpPoint.getKey().equals(keystr));
        if (!ret) {
          // Trim off suffix
          int idx;
          if ((idx=programName.lastIndexOf('.')) >= 0) programName = programName.substring(0, idx);

          // Normalize name
          programName = programName.replace('-','_');

          switch (ip) {
            case STATEMENT:
              keystr = DebugJumpPoint.getKey(programName,fileNumber,lineNumber);
              break;

            case ENTER_PARAGRAPH:
              keystr = DebugJumpPoint.getKey(programName,paragraphName);
              break;

            default:
              // Nothing to do here
          }

          ret = (theJumpPoint.getKey().equals(keystr));
        }
      }
    }

    return ret;
  }
	
	/**
	 * Converts the stored breakpoints into protocol objects for replies, skipping temporary ones;
	 * each carries its condition monitor built without a helper, so the condition's value is not
	 * read.
	 */
	private List getProtocolBreakPoints() {
	  List ret;
  
	  synchronized (syncObject) {
	    ret = new ArrayList();
    
	    for (DebugBreakPoint dbp : breakPoints.values()) {
	      // Temporary breakpoints are not reported to the client
	      if (!dbp.isTemporary()) {
  	      BreakPoint b;
  
  	      switch (dbp.getType()) {
    		    case BreakPoint.TYPE_LINE:
    		       b = new BreakPoint(dbp.getProgramName(),dbp.getFileNumber(),dbp.getLineNumber(),dbp.getFullPath(),dbp.isEnabled());
    		       break;
    		    case BreakPoint.TYPE_PARAGRAPH:
    		      b = new BreakPoint(dbp.getProgramName(),dbp.getParagraphName(),dbp.getFullPath(),dbp.isEnabled());
    		      b.setFileNumber(dbp.getFileNumber());
    		      b.setLineNumber(dbp.getLineNumber());
    		      break;
    		    case BreakPoint.TYPE_PROGRAM:
    		      b = new BreakPoint(dbp.getProgramName(),dbp.getFullPath(),dbp.isEnabled());
    		      b.setFileNumber(dbp.getFileNumber());
    		      b.setLineNumber(dbp.getLineNumber());
    		      break;
    		    default:
    		      throw new UnsupportedOperationException();
  	      }
  	      b.setMonitor(getMonitorsElement(dbp.getDebugMonitor()));
  	      ret.add(b);
  	    }
	    }
	  }
  
	  return ret;
	}
	
	/**
	 * Lists all of the thread's monitors with current values.
	 */
	private List getMonitors(DebugThreadInfo dti) {
	   return getMonitors(dti, (DebugMonitor)null);
	}

       /**
        * Lists the monitors of the given thread with values read from the thread's current
        * Debuggable, leaving out the one whose key equals newm because the caller appends it.
        * After reporting, the changed flag is cleared on every monitor in the map, including other
        * threads' monitors.
        */
       private List getMonitors(DebugThreadInfo dti, DebugMonitor newm) {
          List ret = new ArrayList();
          Monitor m = null;
          Debuggable d = dti.getRequestDebuggable();
          DebuggableHelper dh = new DebuggableHelper(d);
           
                for (DebugMonitor dbm : monitors.values()) {
		  if (dbm.getThreadName().equals(dti.getName())) {
                       if (newm != null && newm.getKey().equals(dbm.getKey())) continue;
                       // Get the current Value of the Monitor
                      m = getMonitorsElement(dh, dbm);
                      if (m != null)  ret.add(m);
                   }
			  // resets the changed-flag 
        	  dbm.setChanged(false);
			
                }
                
          return ret;
       }
	
	private Monitor getMonitorsElement(DebugMonitor dbm) {
   	 return getMonitorsElement(null, dbm);
    }
    
	/**
	 * Builds the protocol Monitor for one DebugMonitor. Without a helper, environment values read
	 * as an empty string and variable values as null. A hex monitor whose value is not a byte
	 * array, or any access, ambiguity or range error, gives null; an unknown variable still gives
	 * an element, with a null value in the non-hex case.
	 */
	private Monitor getMonitorsElement(DebuggableHelper dh,DebugMonitor dbm) {
		Object o = null;
		Monitor m = null;
		String envval = null;
		if (dbm != null) {
			try { 
		  	  if (dbm.getType() == Monitor.TYPE_ENV_NAME) {
		  		 if (dh != null) envval = Config.getProperty(Config.getPrefix() + dbm.getEnvName().trim().toLowerCase().replace('-', '_'), null);
		  		  if (envval == null) envval = "";
		  		  m =  new Monitor(dbm.getProgramName(),(VariableIdentifier)null,dbm.getEnvName(),envval,dbm.isEnabled(),dbm.isChanged(),dbm.getTypeCond(),dbm.getValueCond());
		  	  } else  if (dbm.getType() == Monitor.TYPE_VARIABLE) {
		  		  if (dh != null )o = evaluateVariableIdentifier(dbm.getVariableIdentifier(), dbm.isHex(), false, dh, true);
		  		  if (dbm.isHex()) {
		  			  if (o instanceof byte[]) {
		  			  	m = new Monitor(dbm.getProgramName(),dbm.getVariableIdentifier(),(String)null,(byte[])o,dbm.isEnabled(),dbm.isChanged(),dbm.getTypeCond(),dbm.getValueCond());
		  			  }
		  		  } else  {
                                     String strresp = null;
		  	  				if (o == null || o instanceof String) {
                                                  strresp = (String)o;
		  	  				} else if (o instanceof Level88Result)  {
		  	  					strresp = ((Level88Result)o).getValues();
		  	  				} 
		  	  				m = new Monitor(dbm.getProgramName(),dbm.getVariableIdentifier(),(String)null,strresp,dbm.isEnabled(),dbm.isChanged(),dbm.getTypeCond(),dbm.getValueCond());	  	  				  
		  		  }
		  	  }
			} catch (AccessException ae) {
			} catch (AmbiguousVariableException ave) {	      
	      	} catch (ArrayIndexOutOfBoundsException aiob) {
	    	} catch (UnknownVariableException uve) {
		  		  if (dbm.isHex()) {
		  			  if (o instanceof byte[]) {
		  			  	m = new Monitor(dbm.getProgramName(),dbm.getVariableIdentifier(),(String)null,(byte[])o,dbm.isEnabled(),dbm.isChanged(),dbm.getTypeCond(),dbm.getValueCond());
		  			  }
		  		  } else  {
                                     String strresp = null;
		  	  				if (o == null || o instanceof String) {
                                                  strresp = (String)o;
		  	  				} else if (o instanceof Level88Result)  {
		  	  					strresp = ((Level88Result)o).getValues();
		  	  				} 
		  	  				m = new Monitor(dbm.getProgramName(),dbm.getVariableIdentifier(),(String)null,strresp,dbm.isEnabled(),dbm.isChanged(),dbm.getTypeCond(),dbm.getValueCond());	  	  				  
		  		  }                                 
			}
          }
		  return m;
    }
        
    /**
     * Returns true at the first enabled monitor of this thread whose value has changed and
     * satisfies its condition. Environment monitors are checked in any program; variable monitors
     * only when their program name equals the running program's name. Failures on one monitor are
     * ignored and the loop goes on.
     */
    private boolean hasMonitorsChanged(DebugThreadInfo dti, String programName) {
        Debuggable d = dti.getRequestDebuggable();
        DebuggableHelper dh = new DebuggableHelper(d);
        // Get the current Value of the Monitor
        Object o = null;
        for (DebugMonitor dbm : monitors.values()) {
            try {
                if (dbm.getThreadName().equals(dti.getName()) && dbm.isEnabled()) {
                    o = null;
                    if (dbm.getType() == Monitor.TYPE_ENV_NAME) {
                        o = Config.getProperty(Config.getPrefix() + dbm.getEnvName().trim().toLowerCase().replace('-', '_'), null);
                    } else if (dbm.getType() == Monitor.TYPE_VARIABLE && dbm.getProgramName().equals(programName))  {
                        o = evaluateVariableIdentifier(dbm.getVariableIdentifier(), dbm.isHex(), false, dh);
                    }
                    //
                    // Value has changed, so check it's 'verified' status.
                    //
                    if (o != null && dbm.isValueChanged(o) && dbm.isVerified(o)) {
                        //
                        // We've been told this has changed, don't need to
                        // continue with the other monitor variables
                        //
                        return true;
                    }
                }
            } catch (AccessException ae) {
            } catch (AmbiguousVariableException ave) {
            } catch (ArrayIndexOutOfBoundsException aiob) {
            } catch (UnknownVariableException uve) {
            }
        }
        return false;
    }
        
    /**
     * Sets an environment setting or a variable of the paused thread's program and replies with
     * the value read back. Codes: -13 when the set accessor returns false, -7 when the read-back
     * value is null, -4 access or hex failure, -5 ambiguous, -6 unknown.
     */
    private void handleCommandLet(CommandLet cd) {
        String threadName = cd.getThreadName();
        Debuggable d = requestDebuggableFromThread(cd.getThreadName(), cd.getProgramName());
        synchronized (syncObject) {
         DebugThreadInfo dti = threadMap.get(threadName);
         
         synchronized (dti) {
          DebuggableHelper dh = new DebuggableHelper(d);
          
          VariableIdentifier vi = cd.getVariableIdentifier();
          
          ServerStatus ss = new ServerStatus(this.getDebuggableThreads());
          
          List positionStack = dti.getPositionStack();
          
          int threadState = dti.getState().getProtocolState();
          
          ResponseLet rd = null;
          
          if (cd.getType() == CommandLet.TYPE_ENV_NAME) {
              // Same key rule as for display and monitors; the value is read back so the client
              // sees what Config now holds.
              String key = Config.getPrefix() + cd.getEnvName().trim().toLowerCase().replace('-', '_');
              Config.setProperty(key, cd.getNewValue());
              String envval = Config.getProperty(key, null);
              if (envval == null) envval = "";
              rd = new ResponseLet(0, ss, threadName, threadState,positionStack, (VariableIdentifier)null,cd.getEnvName(),envval);
          } else {
              try {
                   Object oset = setvalueVariableIdentifier(vi,cd.isHex(),cd.getNewValue(),cd.getNewBytesValue(),dh);
                   
                   // A Boolean false from the set accessor means the new value was rejected, and
                   // the variable is not read back.
                   if (oset != null && oset instanceof Boolean && ((Boolean)oset).booleanValue() == false) {
                      rd = new ResponseLet(-13, ss, threadName, threadState,positionStack, vi,cd.getEnvName(),"");

                   } else {
                    Object o = evaluateVariableIdentifier(vi,cd.isHex(),false,dh, true);
                    if (o == null) {
                      rd = new ResponseLet(-7, ss, threadName, threadState,positionStack, vi,cd.getEnvName(),"");
                    
                    } else if (cd.isHex()) {
                      if (o instanceof byte[]) {
                            rd = new ResponseLet(0, ss, threadName, threadState,positionStack, vi,cd.getEnvName(),(byte[])o);
                      } else {
                            rd = new ResponseLet(-4, ss, threadName, threadState,positionStack,vi,cd.getEnvName(),"");
                      }
                    } else {
                      String strresp = null;
                      if (o == null || o instanceof String) {
                          strresp = (String)o;
                      } else if (o instanceof Level88Result)  {
                          strresp = ((Level88Result)o).getValues();
                      }
                        rd = new ResponseLet(0, ss, threadName, threadState,positionStack, vi,cd.getEnvName(),strresp);
                    }
                   }
              } catch (AccessException ae) {
                rd = new ResponseLet(-4, ss, threadName, threadState,positionStack, vi,cd.getEnvName(),"");
              } catch (AmbiguousVariableException ave) {             
                rd = new ResponseLet(-5, ss, threadName, threadState,positionStack, vi,cd.getEnvName(),"");
              } catch (UnknownVariableException uve) {
                rd = new ResponseLet(-6, ss, threadName, threadState,positionStack, vi,cd.getEnvName(),"");
              }
          }
          
          sendResponse(rd);
         }
        }
       }
 
    /**
     * Replies with the thread's state, or -1 with an empty position stack for an unknown thread,
     * and records the quit so the following end-of-stream is not reported as an error. Threads are
     * released by tidy() when the connection ends, not here.
     */
    private void handleCommandQuit(CommandQuit cq) {
        String threadName = cq.getThreadName();
        
        ResponseQuit rd = null;;
         
        Debuggable d = requestDebuggableFromThread(cq.getThreadName(), cq.getProgramName());
        
        synchronized (syncObject) {
         DebugThreadInfo dti = threadMap.get(threadName);
         
          ServerStatus ss = new ServerStatus(this.getDebuggableThreads());    
          
          if (dti != null ) {
            List positionStack = dti.getPositionStack();
            int threadState = dti.getState().getProtocolState();
            synchronized (dti) {
             DebuggableHelper dh = new DebuggableHelper(d);
            
             rd = new ResponseQuit(0, ss, threadName, threadState,positionStack);
            }
          } else {        
           rd = new ResponseQuit(0, ss, threadName, -1,new ArrayList<>());
          }
          
          sendResponse(rd);
         quitted = true;
         System.err.println("vCOBOL Runtime: Debugger client quitted");
       }
      }
        
        
        
    /**
     * Reads a condition name without its parent's value.
     */
    private Object evaluateVariableIdentifier(VariableIdentifier vi,boolean hex,boolean displayAsTree,DebuggableHelper dh) throws AmbiguousVariableException,UnknownVariableException,AccessException {
          return evaluateVariableIdentifier(vi,hex,displayAsTree,dh,false);
    }
        
    /**
     * Evaluates subscripts and the two sub values, then locates debugGet accessors whose parameter
     * count is 3 plus the number of subscripts. Outside tree mode exactly one accessor is
     * accepted, or two when the first returns Boolean (a condition name with its parent item); the
     * parent is read only if readparentlev88 is set. In tree mode the item and its subordinate
     * items are walked into a list of TreeElementDisplay nodes.
     */
    private Object evaluateVariableIdentifier(VariableIdentifier vi,boolean hex,boolean displayAsTree,DebuggableHelper dh, boolean readparentlev88) throws AmbiguousVariableException,UnknownVariableException,AccessException {
    List<Operand> subscripts = vi.getSubscripts();
    int[] subscriptValues = new int[subscripts.size()];
    int count = 0;
    for (Operand ss:subscripts) {
          // Subscripts may themselves be expressions or variables; intValue drops any fraction,
          // e.g. 2.7 gives 2.
          subscriptValues[count] = evaluateNumericOperand(ss,dh).intValue();
          count++;
          }
    Operand osv0 = vi.getSubvalue0();
    Operand osv1 = vi.getSubvalue1();
    // A NullOperand gives null, so an absent sub value is passed to the accessor as null.
    BigDecimal bd0 = evaluateNumericOperand(osv0,dh);
    Integer sv0;
    if ( bd0 != null ) {
        sv0 = bd0.intValue();
    } else {
        sv0 = null;
    }

    BigDecimal bd1 = evaluateNumericOperand(osv1,dh);
    Integer sv1;
    if ( bd1 != null ) {
        sv1 = bd1.intValue();
    } else {
        sv1 = null;
    }
  List<DebugAccessor> getAccessors = dh.locateAccessors("debugGet",3,vi.getPartiallyQualifiedName(),vi.getSubscripts().size(),displayAsTree);
  DebugAccessor da = null;
  Object result = null;
    // No accessor means the name is unknown in this program.
    if (getAccessors.size() == 0) {
         throw new UnknownVariableException();
      } else if (!displayAsTree) {
         // E.g. two accessors where the first returns Boolean are accepted as a condition name and
         // its parent; two non-Boolean accessors are ambiguous.
         if (getAccessors.size() > 1 && !( (getAccessors.size() == 2 &&  isLevel88((getAccessors.get(0)).getMethod())) ) ) { 
             throw new AmbiguousVariableException();
         } else {
             da = getAccessors.get(0);
             result = invokeMethod(da, vi.getSubscripts().size(),sv0,sv1,subscriptValues,hex,(readparentlev88 && getAccessors.size() == 2)?getAccessors.get(1):null);
         }
      } else {
      	// Two leading accessors whose method names both end with the upper-cased name mean two
      	// items of the same name, which tree mode cannot tell apart.
      	if (getAccessors.size() > 1 
      	&& getAccessors.get(0) != null
      	&& getAccessors.get(0).getMethod() != null
      	&& getAccessors.get(0).getMethod().getName() != null
      	&& getAccessors.get(1) != null
     	&& getAccessors.get(1).getMethod() != null
      	&& getAccessors.get(1).getMethod().getName() != null
      	&& (getAccessors.get(0).getMethod().getName().endsWith(vi.getPartiallyQualifiedName().toUpperCase()))
      	&& (getAccessors.get(1).getMethod().getName().endsWith(vi.getPartiallyQualifiedName().toUpperCase()))) {
      		 throw new AmbiguousVariableException();
       	} else {
        	da = getAccessors.get(0);
        	Class[] paramTypes = da.getMethod().getParameterTypes();
        	Class returnType = da.getMethod().getReturnType();
        	int parnum = paramTypes.length;
        	int diffo = 0;
        	// diffo counts the table dimensions the client left unspecified. Non-Boolean accessors
        	// start with three fixed parameters, so for parameters (Boolean, Integer, Integer,
        	// int, int) and no subscripts given, diffo is 5 - 0 - 3 = 2.
        	if (paramTypes.length > subscriptValues.length) {
                    diffo = paramTypes.length - subscriptValues.length;
        	    if (returnType != java.lang.Boolean.class) diffo -= 3;
        	} 
        	List<TreeElementDisplay> treeresult = new ArrayList<TreeElementDisplay>();
        	{
        		int[]temp = null;
        		// Each unspecified subscript starts at 1 and is advanced until the accessor throws
        		// ArrayIndexOutOfBoundsException, adding one node per occurrence; e.g. a table of
        		// 3 gives nodes "ITEM ( 1 )" to "ITEM ( 3 )" and stops at 4.
        		if (diffo > 0) {
                            temp = new int[diffo + subscriptValues.length];
        	        System.arraycopy(subscriptValues, 0, temp, 0, subscriptValues.length);
        	        for (int i = subscriptValues.length; i < temp.length; i++) temp[i] = 1;
        	        for (int k = subscriptValues.length;k < temp.length && k < Integer.MAX_VALUE; k++) {
                            boolean arrayexcep = false;
        	    			temp[k] = 1;
        	    			while (arrayexcep == false) {
                                    try {
                                        result = invokeMethod(da,temp.length,sv0,sv1,temp,hex,null);
                                        treeresult.add(getTreeElementDisplay(hex, 0, 0, buildTreeName(vi.getPartiallyQualifiedName(), temp),result));
        				// Subordinate items are added under each occurrence; running past a table
        				// end there also ends the loop for this subscript.
        				if (getAccessors.size() > 1) {		      
      		    				try {
        				    			getTreeResult(treeresult,getAccessors,sv0,sv1,temp,hex,da.getMethod().getName(),1);
                                    } catch (ArrayIndexOutOfBoundsException aie) {
                                        arrayexcep = true;
      		    				}
                                }
        			    	} catch (ArrayIndexOutOfBoundsException aie) {
                                    arrayexcep = true;
        			    	}
                                temp[k]++;
                            }
        			}
        		} else {
                        // With all subscripts given, the item and its subordinates are read once;
                        // a range error among the subordinates is ignored.
                        result = invokeMethod(da,subscriptValues.length,sv0,sv1,subscriptValues,hex,null);
                        treeresult.add(getTreeElementDisplay(hex, 0, 0, buildTreeName(vi.getPartiallyQualifiedName(), subscriptValues),result));
                        if (getAccessors.size() > 1) {		      
                            try {
                                getTreeResult(treeresult,getAccessors,sv0,sv1,subscriptValues,hex,da.getMethod().getName(),1);
                            } catch (ArrayIndexOutOfBoundsException aie) {        		    
                            }
                        }
                     }
                                                result = treeresult;            		

                 }
      		}
 	  }
  return result;	  
}

  /**
   * Walks the accessor list, in which an item's accessors are followed by those of its
   * subordinates, and uses the number of '$'-separated tokens in each method name as the nesting
   * depth. Node ids are accessor indexes, so a child's parent id is the index of the accessor it
   * was reached from. Returns the index of the last accessor consumed by this level, so the caller
   * continues after it.
   */
  private int getTreeResult(List<TreeElementDisplay> treeresult, List<DebugAccessor> getAccessors, Integer sv0,
                             Integer sv1, int[] subscriptValues, boolean hex, String pname, int i) throws AccessException,
                             ArrayIndexOutOfBoundsException {
      int handlenum = 0;
      String lastname = pname;
      StringTokenizer stparent = new StringTokenizer(pname, "$");
      int numtokenparent = stparent.countTokens();
      Object result = null;
      int parentid = i;
     for (; i < getAccessors.size(); i++) {
      DebugAccessor da = getAccessors.get(i);
        String mname = da.getMethod().getName();
        StringTokenizer st = new StringTokenizer(mname, "$");
        int numTok = st.countTokens();
        while (st.hasMoreTokens()) {
            mname = st.nextToken();
        }
        // With a parent of 2 tokens, a name of 3 or 4 tokens is a direct child, more than 4 is
        // handled by a deeper call with the last name, and 2 or fewer belongs to an outer level.
        if (numTok > numtokenparent + 2) {
            i = getTreeResult(treeresult, getAccessors, sv0, sv1, subscriptValues, hex, lastname, i);
        } else {
            if (numTok <= numtokenparent) {
               // Returning i - 1 lets the caller's loop increment land back on this accessor.
               return i - 1;
            }
                Class[] paramTypes = da.getMethod().getParameterTypes();
                Class returnType = da.getMethod().getReturnType();
                int parnum = paramTypes.length;
                int diffo = 0;
                // Same dimension count as in evaluateVariableIdentifier: parameters beyond the
                // known subscripts, less the three fixed ones for non-Boolean accessors.
                if (paramTypes.length > subscriptValues.length) {
                    diffo = paramTypes.length - subscriptValues.length;
                    if (returnType != java.lang.Boolean.class) {
                        diffo -= 3;
                    }                    
                }
            int[] temp = null;
            if (diffo > 0) {
                temp = new int[diffo + subscriptValues.length];
                System.arraycopy(subscriptValues, 0, temp, 0, subscriptValues.length);
                for (int f = subscriptValues.length; f < temp.length; f++) {
                    temp[f] = 1;
                }
                int savei = i;
                int[] savesv = temp;
                for (int k = subscriptValues.length; k < temp.length && k < Integer.MAX_VALUE; k++) {
                    boolean arrayexcep = false;
                    temp[k] = 1;
                    while (arrayexcep == false) {
                        i = savei;
                        temp = savesv;
                        try {
                            result = invokeMethod(da, temp.length, sv0, sv1, temp, hex, null);
                            treeresult.add(getTreeElementDisplay(hex, i, parentid-1, buildTreeName(mname, temp), result));
                            lastname = da.getMethod().getName();				    	
                                 
                            try {
                            // The deeper call starts at the next accessor and gets this accessor's
                            // index as its parent.
                            i = getTreeResult(treeresult, getAccessors, sv0, sv1, temp, hex, lastname, i + 1);
                            } catch (ArrayIndexOutOfBoundsException aie) {
                                arrayexcep = true;
                                temp = savesv;
                                // After running past a table end, accessors with more tokens than
                                // the current one are skipped, then i steps back one so the for
                                // loop resumes at the next item of this level.
                                StringTokenizer st1 = new StringTokenizer(da.getMethod().getName(), "$");
                                int numTok1 = st1.countTokens();
                                i++;
                                while (i < getAccessors.size()) {
                                    da = getAccessors.get(i);
                                    StringTokenizer st2 = new StringTokenizer(da.getMethod().getName(), "$");
                                    int numTok2 = st2.countTokens();
                                    if (numTok2 <= numTok1) {  
                                        i--;
                                        break;
                                    }
                                    i++;
                                }                                    					    	 
                            }
                        } catch (ArrayIndexOutOfBoundsException aie) {
                            arrayexcep = true;
                            temp = savesv;
                            StringTokenizer st1 = new StringTokenizer(da.getMethod().getName(), "$");
                            int numTok1 = st1.countTokens();
                            i++;
                            while (i < getAccessors.size()) {
                                da = getAccessors.get(i);
                                StringTokenizer st2 = new StringTokenizer(da.getMethod().getName(), "$");
                                int numTok2 = st2.countTokens();
                                if (numTok2 <= numTok1) {
                                    i--;
                                    break;
                                }
                                i++;
                            }            
                        }
                        temp[k]++;                   
                     }
                }
            } else {
                // A range error on a single read is ignored and the node is still added.
                try {
                    result = invokeMethod(da, subscriptValues.length, sv0, sv1, subscriptValues, hex, null);
                } catch (ArrayIndexOutOfBoundsException aie) {
                }
                treeresult.add(getTreeElementDisplay(hex, i, parentid-1, buildTreeName(mname, subscriptValues), result));
                lastname = da.getMethod().getName();
            }
        }
    }
    return i;
  }

  /**
   * Appends the subscripts to the name, e.g. "ITEM" with {2, 5} gives "ITEM ( 2 5 )"; a null name,
   * null array or empty array returns the name as is.
   */
  private String buildTreeName(String name, int[] subscriptValues) {
    String Return = name;

    if (name != null && subscriptValues != null && subscriptValues.length != 0) {
      Return = Return + " (";
      for (int i = 0; i < subscriptValues.length; i++) {
        Return = Return + " " + subscriptValues[i];
      }
      Return = Return + " )";
    } else {
      return name;
    }

    return Return;
  }

  
  /**
   * Calls a debug accessor by reflection. NORMAL accessors other than Boolean ones take (useHex,
   * sv0, sv1, subscripts...), Boolean condition accessors take only the subscripts, and each
   * subscript is turned from 1-based into 0-based. A range error from the accessor is rethrown as
   * is so callers can detect a table end; any other reflection failure becomes AccessException.
   * Other accessor types take no arguments and return an Integer.
   */
  private Object invokeMethod(DebugAccessor da, int argsnum,Integer sv0,Integer sv1,int[] subscriptValues, boolean hex,DebugAccessor daparentlev88) throws  AccessException,ArrayIndexOutOfBoundsException {
      Object result = null;
      if (da.getType() == DebugAccessor.AccessorType.NORMAL) {
         Object[] args = null;
         if (isLevel88(da.getMethod())) {
            args = new Object[argsnum];
         } else {
            args = new Object[argsnum + 3];
         }
         // A sub value forces byte access even when hex was not requested; the bytes are turned
         // back into a string below.
         boolean useHex = (hex || sv0 != null || sv1 != null) ? true : false;
    
         int base = 0;
    
         if (!isLevel88(da.getMethod())) {
           args[base++] = new Boolean(useHex);
           args[base++] = sv0;
           args[base++] = sv1;
         }
      
         for (int i = 0; i < argsnum; i++) {
           if (subscriptValues != null)
           args[base + i] = new Integer(subscriptValues[i] - 1);
           else 
           args[base + i] = new Integer(0);
           }
    
        try {    
               result = da.getMethod().invoke(da.getDebugInfo(),args);
             } catch (IllegalAccessException iae) {
                 throw new AccessException();

             } catch (IllegalArgumentException iae) {
                 throw new AccessException();

          } catch (InvocationTargetException ite) {
                if (ite.getTargetException() instanceof ArrayIndexOutOfBoundsException) {
                    throw ((ArrayIndexOutOfBoundsException)ite.getTargetException());
    } else {
      throw new AccessException();
    }
          }

         // Each byte becomes one char of the string returned when the caller wanted text but the
         // accessor had to return bytes.
         if (useHex && !hex) {
           StringBuilder sb = new StringBuilder();
           byte[] b = (byte[])result;
           for (int i=0; i<b.length; i++) sb.append((char) b[i]);
           result = sb.toString();
           } else if (isLevel88(da.getMethod())) {
         	 if (daparentlev88 != null) {
         	   args = new Object[argsnum + 3]; 
         	   base = 0;
         	   args[base++] = new Boolean(useHex);
         	   args[base++] = sv0;
         	   args[base++] = sv1;
         	   for (int i = 0; i < argsnum; i++) {
         		args[base + i] = new Integer(subscriptValues[i] - 1);
         	   }
         	   Object resultparent = null;
           
         	   try {    
         			resultparent = daparentlev88.getMethod().invoke(daparentlev88.getDebugInfo(),args);
          		 } catch (IllegalAccessException iae) {
            	         throw new AccessException();

         		} catch (InvocationTargetException ite) {
            	      throw new AccessException();
                     }  finally {   		
                         if (resultparent != null && resultparent instanceof String) {
         		   Level88Result lev88result = new Level88Result((Boolean)result,(String)resultparent);
         		   result= lev88result;
         			}	  
         		  }        	 
            } else {
         	// Other text results are returned through toString.
         	result = result.toString();		  
         	  }
        }
      } else {          
        Object[] args = new Object[0];
    
        try {
          Integer integer = ((Integer)da.getMethod().invoke(da.getDebugInfo(),args));
              int i = integer.intValue();
                 // The integer is split into 4 bytes, most significant first; e.g. 258 gives {0,
                 // 0, 1, 2}.
                 if (hex) {
                    byte[] b = new byte[4];
        
                    b[3] = (byte)(i & 0xFF);
                    i >>>= 8;
                    b[2] = (byte)(i & 0xFF);
                    i >>>= 8;
                    b[1] = (byte)(i & 0xFF);
                    i >>>= 8;
                    b[0] = (byte)(i & 0xFF);
                    result = b;
                 } else {
                    result = Integer.toString(i);
                 }
        } catch (IllegalAccessException iae) {
            throw new AccessException();

        } catch (InvocationTargetException ite) {
            throw new AccessException();

          }
        }
    return result;
  }
    
       /**
        * A boxed Boolean return type marks a condition-name accessor; a primitive boolean does not
        * match.
        */
       private boolean isLevel88(Method m) {
    	 boolean ret = false;
    	 if (m != null && m.getReturnType() == java.lang.Boolean.class) ret =true;
    	   return ret;
    	 }    
        
    /**
     * Writes a variable through the single debugSet accessor whose parameter count is 4 plus the
     * number of subscripts; none is unknown and more than one is ambiguous. Returns the accessor's
     * result, which handleCommandLet treats as a rejection when it is Boolean false.
     */
    private Object setvalueVariableIdentifier(VariableIdentifier vi,boolean hex, String value,byte[] valuebytes, DebuggableHelper dh) throws AmbiguousVariableException,UnknownVariableException,AccessException {
       List<Operand> subscripts = vi.getSubscripts();
       int[] subscriptValues = new int[subscripts.size()];
       int count = 0;
       for (Operand ss:subscripts) {
        subscriptValues[count] = evaluateNumericOperand(ss,dh).intValue();
        count++;
       }
       Operand osv0 = vi.getSubvalue0();
       Operand osv1 = vi.getSubvalue1();
   BigDecimal bd0 = evaluateNumericOperand(osv0,dh);
   Integer sv0;
   if ( bd0 != null ) {
       sv0 = bd0.intValue();
   } else {
       sv0 = null;
   }
   BigDecimal bd1 = evaluateNumericOperand(osv1,dh);
   Integer sv1;
   if ( bd1 != null ) {
       sv1 = bd1.intValue();
   } else {
       sv1 = null;
   }
       List<DebugAccessor> getAccessors = dh.locateAccessors("debugSet",4,vi.getPartiallyQualifiedName(),vi.getSubscripts().size(),false);
       
         if (getAccessors.size() == 0) {
             throw new UnknownVariableException();
         } else if (getAccessors.size() > 1) {
             throw new AmbiguousVariableException();
         } else {
             DebugAccessor da = getAccessors.get(0);
             Object result = null;
          if (da.getType() == DebugAccessor.AccessorType.NORMAL) {
             Object[] args = null;
             if (isLevel88(da.getMethod())) {
                args = new Object[vi.getSubscripts().size() + 1];
             } else {
                 args = new Object[vi.getSubscripts().size() + 4];
             }
             // The value comes after the fixed arguments and before the 0-based subscripts, or
             // first for a condition accessor.
             boolean useHex = (hex || sv0 != null || sv1 != null) ? true : false;

             int base = 0;
             if (!isLevel88(da.getMethod())) {
               args[base++] = new Boolean(useHex);              
               args[base++] = sv0;
               args[base++] = sv1;
              }

                if (hex) {
                args[base++] = valuebytes;
                } else {
                // Text values are turned into bytes with the platform default charset.
                args[base++] = value.getBytes();    
                }

                  for (int i = 0; i < vi.getSubscripts().size(); i++) {
                  args[base + i] = new Integer((subscriptValues[i]- 1));
                  }
          
            try {
               result = da.getMethod().invoke(da.getDebugInfo(),args);
             } catch (IllegalAccessException iae) {
                 throw new AccessException();

            } catch (InvocationTargetException ite) {
                 throw new AccessException();
             }
          } else {
            // Accessors of other types are called with no arguments, so the new value is not
            // passed and the result stays null.
            Object[] args = new Object[0];
            
            try {
             da.getMethod().invoke(da.getDebugInfo(),args);
            } catch (IllegalAccessException iae) {
                 throw new AccessException();
            } catch (InvocationTargetException ite) {
                  throw new AccessException();
                }
           }
         return result;
    } 
}    
  /**
   * Reduces a subscript or sub value expression to a number. NullOperand gives null, constants are
   * converted directly, operations are evaluated recursively and variables are read as text and
   * parsed; any other operand kind throws IllegalArgumentException.
   */
  private BigDecimal evaluateNumericOperand(Operand op,DebuggableHelper dh) throws AmbiguousVariableException,UnknownVariableException,AccessException {
    BigDecimal ret;
    if (op instanceof NullOperand) {
      ret = null;
    } else if (op instanceof NumericConstant) {
      NumericConstant nc = (NumericConstant) op;
      ret = new BigDecimal(nc.getValue());
    } else if (op instanceof NumericOperation) {
      NumericOperation e = (NumericOperation) op;
      
      ret = evaluateNumericOperation(e,dh);
    } else if (op instanceof VariableIdentifier) {
      VariableIdentifier vi = (VariableIdentifier) op;
      
      ret = evaluateNumericVariableIdentifier(vi,dh);
    } else {
      throw new IllegalArgumentException();
    }
    
    return ret;
  }
	
  /**
   * Both sides are truncated to integers before the operation, so 2.9 + 1.5 gives 3. Division
   * truncates toward zero, e.g. 7 / 2 gives 3 and -7 / 2 gives -3, and a zero divisor is reported
   * as AccessException.
   */
  private BigDecimal evaluateNumericOperation(NumericOperation e,DebuggableHelper dh) throws AmbiguousVariableException,UnknownVariableException,AccessException {
    Operand operand0 = e.getOperand0();
    Operand operand1 = e.getOperand1();
    
    BigDecimal bd0 = evaluateNumericOperand(operand0,dh);
    BigDecimal bd1 = evaluateNumericOperand(operand1,dh);
    
    NumericOperator operation = e.getOperation();
    
    BigDecimal ret;
    BigInteger bi0 = bd0.toBigInteger();
    BigInteger bi1 = bd1.toBigInteger();
    
    switch (operation.getType()) {
    	case NumericOperator.ADD:
     		ret = new BigDecimal(bi0.add(bi1));
      	break;
    
    	case NumericOperator.SUBTRACT:
    		ret = new BigDecimal(bi0.subtract(bi1));
     	break;
    	
    	case NumericOperator.DIVIDE:
    		if (bi1.signum() == 0) throw new AccessException();
    		ret = new BigDecimal(bi0.divide(bi1));
     	break;
    	
    	case NumericOperator.MULTIPLY:
    		ret = new BigDecimal(bi0.multiply(bi1));
     	break;
    
    	default:
    		throw new IllegalArgumentException();
    }
    
    return ret;
  }
  
  /**
   * The variable is read as plain text and must parse as a BigDecimal, e.g. "12" or "-3.5"; text
   * that does not parse throws NumberFormatException.
   */
  private BigDecimal evaluateNumericVariableIdentifier(VariableIdentifier vi,DebuggableHelper dh) throws AmbiguousVariableException,UnknownVariableException,AccessException {
	 String val = (String)evaluateVariableIdentifier(vi,false,false,dh);
    return new BigDecimal(val);
  }
	
	/**
	 * Restores the no-client state after a connection ends: runDebug 1 so new threads no longer
	 * wait, breakpoints dropped, monitors kept. Every thread is set to RUNNING and paused ones are
	 * notified, so blockDebugThread returns and they run on.
	 */
	private void tidy() {
    synchronized (syncObject) {
      mainState = MainState.AWAITING_CONNECTION;
      runDebug = 1;
      breakPoints = new HashMap<String,DebugBreakPoint>();

      for (DebugThreadInfo dti : threadMap.values()) {
        synchronized (dti) {
          boolean releaseNeeded = false;

          if (dti.getState() == DebugThreadInfo.DebugThreadState.PAUSED) {
            releaseNeeded = true;
          }

          dti.setState(DebugThreadInfo.DebugThreadState.RUNNING);

          if (releaseNeeded) {
            dti.notify();
          }
        }
      }
    }
	}
	
	/**
	 * Copies the thread names under the lock, then asks each thread in turn outside it, because
	 * each request waits for a paused thread to answer. Returns the first Debuggable found, or
	 * null if no paused thread could resolve the program.
	 */
	private Debuggable requestDebuggable(String programName) {
	  List<String> threadNames = new ArrayList<String>();
	  
	  synchronized (syncObject) {
	    for (String threadName : threadMap.keySet()) {
	      threadNames.add(threadName);
	    }
	  }
	  
	  for (String threadName : threadNames) {
	  	Debuggable d = requestDebuggableFromThread(threadName, programName);
	  	if (d != null) return d;
	  }
	  
	  return null;
	}
		
	/**
	 * Only a registered, paused thread can answer. The request sets the program name, clears the
	 * previous result and raises the flag, then notifies the thread parked in blockDebugThread and
	 * waits until manageRequest clears the flag; the result may still be null.
	 */
	private Debuggable requestDebuggableFromThread(String threadName, String programName) {
	  DebugThreadInfo dti;
	  
	  // Get reference to thread
	  synchronized (syncObject) {
	    dti = threadMap.get(threadName);	    
      if (dti==null || dti.getState() != DebugThreadInfo.DebugThreadState.PAUSED) return null;
	  }
	  
	  Debuggable ret; 
	  
	  synchronized (dti) {
	    // Issue a request to the Debuggable
	    dti.setRequestDebuggableProgramName(programName);
	    dti.setRequestDebuggable(null);
	    dti.setRequestIssued(true);
	    dti.notify();
	    
	    // Wait for completion
	    while (dti.isRequestIssued()) {
	      try {
	        dti.wait();
	      } catch (InterruptedException ie) {
          // Do nothing	        
	      }
	    }
  
	    ret = dti.getRequestDebuggable();
	  }
  
	  return ret;
	}
	
	/**
	 * The bound port, which is the system's choice when 0 was requested.
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * Stops the listener loop and closes both sockets so that a blocking accept or read fails at
	 * once, then wakes the responder so it sees the cleared flag and ends.
	 */
	public void terminate() {
		terminated = true;
		runResponder = false;
		
		if (socket != null) try { socket.close(); } catch (IOException ioe) { /* Ignore */ }
		if (serverSocket != null) try { serverSocket.close(); } catch (IOException ioe) { /* Ignore */ }
		
    synchronized (responseQueue) {
      responseQueue.notify();
    }
	}        
 
    /**
     * Turns one value into a tree node: a condition name shows its parent item's text, a String is
     * shown as is and a byte array is shown as a hex string when hex was requested.
     */
    private TreeElementDisplay getTreeElementDisplay(boolean hex, int id, int parentid, String name, Object o){
    		  TreeElementDisplay Return = null; 
    		  if (o instanceof Level88Result){
    		  		Return =  new TreeElementDisplay(id, parentid, name,((Level88Result)o).getSValue());
    		  }else if (o instanceof String){
    		  		Return =  new TreeElementDisplay(id, parentid, name,(String)o);
    		  }else{
    		  		Return = new TreeElementDisplay(id, parentid, name,hex?DebugUtil.toHexString((byte[])o,((byte[])o).length):(String)o);
    		  }
    		  return Return;
    }   
	
	}
