/*
 * Runs one client session of the application server on its own daemon thread group. It records the
 * client in VelteraSystem and Config and builds a GuiFactory from the AppFactory. It then either
 * serves an administrative "ASA$" command (info, kill, debug) or loads and runs the requested
 * program. VelteraCall programs run in a loop that follows NewRunUnitException hand-offs, between
 * the shared enter and exit hooks; other classes are started through a static main(String[]). Most
 * exit paths end with AppServerImpl.cleanUp for this id.
 */
package com.veltera.as;

import com.veltera.gui.AppFactory;
import com.veltera.gui.GuiFactory;
import com.veltera.logger.LoggerFactory;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rts.CallLoader;
import com.veltera.rts.CommunicationException;
import com.veltera.rts.Config;
import com.veltera.rts.ErrorBox;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.NewRunUnitException;
import com.veltera.rts.StopRunException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

/**
 * Handle the application server service.
 */
public class ClientThread extends AbstractClientThread {
	public final String rcsid = "$Id: ClientThread.java,v 1.16 2009/04/15 15:41:50 jdoe Exp $";

	/**
	 * Credentials file handed to Login.login whenever run requires a login.
	 */
	public static final String AUTH_FILE = "password.properties";
	/**
	 * Values of veltera.as.authentication: AUTH_NONE skips login, AUTH_ADMINONLY (the default in
	 * run) requires it only for ASA$ commands, and AUTH_ALL requires it for every program.
	 */
	public static final int AUTH_NONE = 0;
	public static final int AUTH_ADMINONLY = 1;
	public static final int AUTH_ALL = 2;

	/**
	 * Default for veltera.gui.cscompress, registered with RemoteRegistry as the session's compress
	 * level.
	 */
	static final int NO_COMPRESS = 0;

	private AppFactory af;
	private String prog;
	private String[] args;
	/**
	 * Optional client data: index 0 is a properties source loaded into Config before the program
	 * class is loaded, and index 1 becomes the .user.name property.
	 */
	private final String[] clData;
	/**
	 * Arguments joined with a leading space each, e.g. {"A","B"} gives " A B"; used in log lines
	 * and the arguments property.
	 */
	private String arglog = "";
	/**
	 * Created at the start of run; getClientInfo, info and the hook helpers dereference it, so
	 * they need run to have started.
	 */
	private ClientInfo clInfo;

	ClientThread(int id, AppFactory af, String prog, String host, int port,
			 String[] args, String[] clData) {
		// Each client gets its own AsThreadGroup keyed by id; as a daemon group it is destroyed
		// once its last thread ends.
		super(new AsThreadGroup(id), id, host, port);
		getThreadGroup().setDaemon(true);
		this.af = af;
		this.prog = prog;
		this.args = args;
		this.clData = clData;
		if (args != null && args.length > 0)
			for (int i = 0; i < args.length; i++)
				arglog += " " + args[i];
	}


	/**
	 * get client info.
	 */
	public ClientInfo getClientInfo() {
		// The start program is refreshed first because run can replace prog, either for
		// ASA$DEBUG_AUTO or on a NewRunUnitException hand-off.
		clInfo.setStartProgram(prog);
		return clInfo;
	}

	/**
	 * called before entering and exiting the program
	 * put info on the environment
	 */
	private void environment() {
		// Publishes the session identity to Config so the hook, which is called with no arguments,
		// can read it; the user id is concatenated with "" to make it a string.
		Config.setProperty("veltera.as.info.userid", clInfo.getUserId() + "");
		Config.setProperty("veltera.as.info.username", clInfo.getUserName());
		Config.setProperty("veltera.as.info.program", prog);
		Config.setProperty("veltera.as.info.arguments", arglog);
		Config.setProperty("veltera.as.info.host", hostaddress);
	}

	/**
	 * handle exitHook when exiting program.
	 */
	private void exitProgram() {
		// Both hook helpers set the entering flag and call the hook while holding its lock, so
		// concurrent sessions cannot interleave flag and call.
		if (AppServerImpl.hook != null) {
			synchronized (AppServerImpl.hook) {
				environment();
				// 0 marks an exit; enterProgram sets 1 before the same hook call.
				Config.setProperty("veltera.as.info.entering", "0");
				try {
					// Hook failures are only logged, so they never end the session.
					AppServerImpl.hook.call(null);
				} catch (Exception e) {
					Logger log = AppServerImpl.getLogger();
					log.warning("Exit hook failed: " + e);
				}
			}
		}
	}

	/**
	 * handle enterHook when (re)entering the program.
	 */
	private void enterProgram() {
		environment();
		if (AppServerImpl.hook != null) {
			synchronized (AppServerImpl.hook) {
				Config.setProperty("veltera.as.info.entering", "1");
				try {
					AppServerImpl.hook.call(null);
				} catch (Exception e) {
					Logger log = AppServerImpl.getLogger();
					log.warning("Entering hook failed: " + e);
				}
			}
		}
	}


	/**
	 * Return information on this thread
	 *
	 * @param eol is not used
	 */
	public String info(String eol) {
		String Return = "UserId "
			+ clInfo.getUserId() + ", User=" + clInfo.getUserName()
			+ ", prog=" + prog + " (" + arglog + ")"
			+ ", clienthost=" + hostaddress;
		return Return;
	}


	public void run() {

		// Set only for ASA$DEBUG_AUTO, which is rewritten to ASA$DEBUG and then asks
		// stopDebugListener to close the current connection.
		boolean closeCurrentConnection = false;

		UserData ud = null;
		Logger log = AppServerImpl.getLogger();

		// Falls back to AUTH_ADMINONLY when the property is unset.
		int auth = Config.getProperty("veltera.as.authentication", ClientThread.AUTH_ADMINONLY);
			
		VelteraSystem.set(ClientInfo.class, 
				clInfo = new ClientInfo(hostaddress, id, prog));
		VelteraSystem.set(AppFactory.class, af);

		GuiFactory gf = null;
		boolean noexit = false;
		if (clData != null && clData.length > 1 && clData[1] != null)
			Config.setProperty(".user.name", clData[1]);
		try {
			gf = af.newGuiFactory();
			noexit = af.getNoexit();
			VelteraSystem.set(GuiFactory.class, gf);

			// set isconfig
			String[][] isconfig = af.getIsconfig();
			// Each isconfig row is a name/value pair stored under the veltera. prefix, e.g.
			// {"x","1"} sets veltera.x=1.
			if (isconfig != null) {
				int lenisconfig = isconfig.length;
				for (int i=0; i<lenisconfig; i++) {
					Config.setProperty("veltera."+isconfig[i][0], 
						isconfig[i][1]);
				}
			}

		} catch (IOException ioe) {
			// Without a GuiFactory nothing can run, so the client is told through the AppFactory
			// instead.
			log.severe("Cannot create GuiFactory");
			try {
				af.exit("Cannot create GuiFactory");
			} catch (IOException n) {
				log.info("Exception " + n + ", prog '" + prog + "'");
			}
			return;
		}

		// ASA$ names are administrative commands served inside this thread; the mandatory and
		// prohibited compile flags are cleared for them.
		if (prog.startsWith("ASA$")) {
			Config.setProperty("veltera.runtime.compile_flags.mandatory", "");
			Config.setProperty("veltera.runtime.compile_flags.prohibited", "");
			if ("ASA$DEBUG_AUTO".equals(prog)) {
				prog = "ASA$DEBUG";
				closeCurrentConnection = true;
			}
			// Admin commands need a login unless authentication is off; a failed login or missing
			// credentials ends the session.
			if (auth != AUTH_NONE) {
				Login l = new Login();
				try {
					ud = l.login(AUTH_FILE);
				} catch (IOException e) {
					log.severe("" + e);
				}
			
				if (ud == null) {
					try {
						gf.exit("login failed" + prog + " (" + arglog + ")");
					} catch (IOException ioe) {
						log.info("Exception " + ioe + ", prog '" + prog + "'");
					}
					AppServerImpl.cleanUp(id, log);
					return;
				} else {
					clInfo.setUserId(ud.id);
					clInfo.setUserName(ud.name);
					log.info("user=[" + ud.name + "],id=" + ud.id);
				}

				// Only user id 0 may run admin commands; any other authenticated user is refused.
				if (ud.id != 0) {
					try {
						gf.exit("Operation not permitted " + prog + " (" + arglog + ")");
					} catch (IOException ioe) {
						log.info("Exception " + ioe + ", prog '" + prog + "'");
					}
					AppServerImpl.cleanUp(id, log);
					return;
				}
			}

			if ("ASA$INFO".equals(prog)) {
				AppServerImpl.info();
				exit(gf, log);
				return;
			} else if ("ASA$KILL".equals(prog)) {
				// Each argument is either a numeric client id to kill with code 253 or AS to stop
				// the whole server; other strings are ignored.
				if (args != null && args.length > 0) {
					for (int i = 0; i < args.length; i++) {
						try {
							int k = Integer.parseInt(args[i]);
							AppServerImpl.kill(k, 253);
						} catch (NumberFormatException n) {
							if (args[i].equalsIgnoreCase("AS")) {
								AppServerImpl.stop(253);
							}
						}
					}
				}
				exit(gf, log);
				return;
			} else if ("ASA$DEBUG".equals(prog)) {
				// Syntax is start [rundebug [port [redirect]]] or stop. Absent arguments take the
				// defaults 1, 9999 and true; a present but unparsable one reads the matching
				// Config property with that default.
				if (args != null && args.length > 0) {
					if (args[0].equalsIgnoreCase("start")) {
						int rundebug = 1;
						if(args.length > 1) {
							try {
								rundebug = Integer.parseInt(args[1]);
							} catch (NumberFormatException n) {
								rundebug = Config.getProperty("veltera.rundebug" , rundebug);
							}
						}
						int debugport = 9999;
						if(args.length > 2) {
							try {
								debugport = Integer.parseInt(args[2]);
							} catch (NumberFormatException n) {
								debugport = Config.getProperty("veltera.debug.port" , debugport);
							}
						}
						boolean redirectStreams = true;
						if(args.length > 3) {
							if(args[3].equalsIgnoreCase("true")) {
								redirectStreams = true;
							} else if(args[3].equalsIgnoreCase("false")) {
								redirectStreams = false;
							} else { 
								redirectStreams = Config.getProperty("veltera.redirect_streams" , redirectStreams);
							}
						}					
						Config.startDebugListener(rundebug, debugport, redirectStreams);
					} else if (args[0].equalsIgnoreCase("stop")) {
						Config.stopDebugListener(closeCurrentConnection);
					}
				}
				exit(gf, log);
				return;
			}
		} else if (auth == AUTH_ALL) {
			Login l = new Login();
			try {
				ud = l.login(AUTH_FILE);
			} catch (IOException e) {
				log.severe("" + e);
			}
			
			if (ud == null) {
				try {
					gf.exit("login failed");
				} catch (IOException ioe) {
					log.info("Exception " + ioe + ", prog '" + prog + "'");
				}
				AppServerImpl.cleanUp(id, log);
				return;
			} else {
				clInfo.setUserId(ud.id);
				clInfo.setUserName(ud.name);
				log.info("user=[" + ud.name + "],id=" + ud.id);
			}
		}

		// Client properties are loaded before loadClass, so they can supply veltera.code_prefix.
		if (clData != null && clData.length > 0 && clData[0] != null)
			Config.loadProperties(clData[0]);
		Class cls = null;
		try {
			cls = loadClass(Config.getProperty("veltera.code_prefix", null), prog);
		} catch (ClassNotFoundException e) {
			try {
				log.severe("Cannot load program '" + prog + "'");
				af.exit("Cannot load program '" + prog + "'");
			} catch (IOException ioe) {
				log.info("Exception " + ioe + ", prog '" + prog + "'");
			}
			AppServerImpl.cleanUp(id, log);
			return;
		} catch (Throwable e) {
			try {
				log.severe("Error loading '" + prog + "': " + e);
				af.exit("Error loading '" + prog + "', " + e);
			} catch (IOException ioe) {
				log.info("Exception " + ioe + ", prog '" + prog + "'");
			}
			AppServerImpl.cleanUp(id, log);
			return;
		}

		// VelteraCall programs run through the runtime's active-call stack; any other class must
		// offer a public static main(String[]).
		if (VelteraCall.class.isAssignableFrom(cls)) {
			VelteraCall pc = null;
			try {
				pc = (VelteraCall)cls.newInstance();
			} catch (Exception e) {
				try {
					log.severe("Cannot load program '" + prog + "'");
					af.exit("Cannot load program '" + prog + "'");
				} catch (IOException ioe) {
					log.info("Exception " + ioe + ", prog '" + prog + "'");
				}
				AppServerImpl.cleanUp(id, log);
				return;
			}
			try {
				// Starts as the client arguments; a NewRunUnitException later replaces both the
				// program and its linkage.
				Object[] linkage = args;
				
				// Each of these loggers may be null, and the null checks below then skip that
				// output.
				com.veltera.logger.Logger traceLog = LoggerFactory.get(2);
				
				com.veltera.logger.Logger problemLog = LoggerFactory.get(64);
				com.veltera.logger.Logger rpcCallLog = LoggerFactory.get(128);
				// The problem and RPC loggers and the compression level are registered under this
				// thread group's session id.
				int sessionId = ((AsThreadGroup) getThreadGroup()).getSessionId();
				RemoteRegistry.setProblemLogger(sessionId, problemLog);
				RemoteRegistry.setRpcCallLogger(sessionId, rpcCallLog);
				RemoteRegistry.setCompressLevel(sessionId, Config.getProperty("veltera.gui.cscompress", NO_COMPRESS));
				
				if (problemLog != null) {
					problemLog.info(ClientThread.class.getName() + ": accepted client connection from " + getRemoteHost() + " on port " + getRemotePort());
				}
				
				enterProgram();
				
				// Each pass pushes the program and calls it; a NewRunUnitException pops it and
				// loops, and a normal return breaks out. Example: program A throws with call B, so
				// B runs next with the exception's argv, and prog becomes B's class name.
				while (true) {
					log.info("Starting [" + id + "] " + prog + " ("
						 + arglog + ")," + Thread.currentThread());
					
					Factory.activeCallsPush(pc, linkage);
					try {
						if (traceLog != null) {
							traceLog.info("ENTER PROGRAM '" + prog + "' {");
						}
						pc.call(linkage);
					} catch (NewRunUnitException sre) {
						log.info("End program  [" + prog + "]");
						Factory.activeCallsPop();
						pc = sre.call;
						linkage = sre.argv;
						prog = pc.getClass().getName();
						continue;
					} finally {
						if (traceLog != null) {
							traceLog.info("EXIT PROGRAM '" + prog + "' }");
						}
					}
					break;
				}
				// On normal completion the run unit is stopped with code 0, and the client is sent
				// exit code "0".
				Factory.stopRun(0);
				log.info("End program  [" + prog + "]");
				try {
					af.exit("0");
				} catch (IOException ioe) {
					log.info("Exception " + ioe + ", prog '" + prog + "'");
				}
			} catch (StopRunException sre) {
				log.info("Caught StopRunException exit code=" + sre.getExitCode());
				try {
					af.exit(sre.getExitCode() + "");
				} catch (IOException ioe) {
					log.info("Exception " + ioe + ", prog '" + prog + "'");
				}
			} catch (CommunicationException t) {
				// A communication failure stops the run with 254 and logs the whole cause chain,
				// e.g. "A: B: C"; no exit message is sent to the client here.
				Factory.stopRun(254);
				String msg = t.toString();
				Throwable ex = t;
				while (ex.getCause() != null) {
					msg += ": " + (ex = ex.getCause());
				}
				log.warning(msg + ", prog '" + prog + "'");
			} catch (Throwable t) {
				log.info("Exception " + t + ", prog '" + prog + "'");
				exit(t);
			} finally {
				// The GUI is closed and the exit hook called after every outcome of the
				// VelteraCall path, including the catches above.
				exitGUI(gf, log, noexit);
				exitProgram();
			}
		} else {
			Method main = null;
			try {
				// getMethod finds only public methods, so a non-public main ends the session here.
				main = cls.getMethod("main", new Class[] { String[].class });
			} catch (Exception e) {
				log.severe("Cannot load program '" + prog + "'");
				AppServerImpl.cleanUp(id, log);
				return;
			}
			try {
				log.info("Starting " + prog + " (" + arglog + ")");
				main.invoke(null, new Object[] { args });
			} catch (Throwable t) {
				log.info("Exception " + t + ", prog '" + prog + "'");
				exit(t);
			}
		}
		// Reached after the VelteraCall path or main returns; the early returns above call cleanUp
		// themselves.
		AppServerImpl.cleanUp(id, log);
		log.info("Exiting " + prog + " (" + arglog + ")");
	}

	/**
	 * Do exit work.
	 *
	 * @param gf  the GuiFactory
	 */
	private void exit(GuiFactory gf, Logger log) {
		// Used after ASA$ commands: it tells the client through the GuiFactory, then releases the
		// session.
		try {
			gf.exit("Exiting " + prog + " (" + arglog + ")");
		} catch (IOException ioe) {
			log.info("Exception " + ioe + ", prog '" + prog + "'");
		}
		AppServerImpl.cleanUp(id, log);
	}

	/**
	 * Do exit work.
	 *
	 * @param t  the caught Throwable
	 */
	private void exit(Throwable t) {
		// Both steps swallow their own failures, so reporting one error cannot raise another out
		// of run.
		try {
			ErrorBox.show(t);
		} catch (Throwable tt) {
		}
		try {
			af.exit(null);
		} catch (IOException ioe) {
		}
	}

	/**
	 * Load a class.
	 *
	 * @param codePrefix If not empty or null, {@link com.veltera.rts.CallLoader} will be used,
	 * otherwise {@link Class#forName(String)}
	 * @param progName The name of the class to load
	 * @return The loaded class
	 */
	private static Class loadClass(String codePrefix, String progName)
		throws ClassNotFoundException {
		// ASA$ commands always load through Class.forName, so a code prefix cannot shadow them.
		if (codePrefix == null || codePrefix.length() <= 0
			|| progName.startsWith("ASA$"))
			return Class.forName(progName);
		return CallLoader.getInstance(codePrefix).loadClass(progName);
	}

	/**
	 * Exit GUI.
	 *
	 * @param gf  the GuiFactory
	 * @param noexit  flag to use the GuiFactory.exitGUI() call
	 */
	private void exitGUI(GuiFactory gf, Logger log, boolean noexit) {
		try {
			// exitGUI is called only when the AppFactory reported noexit; an IOException from it
			// is ignored.
			if (gf != null && noexit) {
				gf.exitGUI();
				log.info("ExitGUI , prog '" + prog + "'");
			}
		} catch (IOException ioe) {
		}
	}
	/**
	 * Return this AS The AppFactory.
	 */
	public AppFactory getAppFactory() {
		return af;
	}

}
