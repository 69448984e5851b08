package com.veltera.logger;

import com.veltera.rts.Config;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Version;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

/**
 * Logging Factory.<br>
 * The factory look for log messages settings in Veltera configuration,<br>
 * if some settings are satisfied, return the Logger instance.<br>
 * <br>
 * The trace level is read from ".tracelevel" and the log file name from ".logfile".
 */
public class LoggerFactory
{

    public final String rcsid = "$Id: LoggerFactory.java,v 1.6 2009/03/02 14:10:31 devuser Exp $";

    private Logger logger;

    private boolean firstTime = true;

    public static final int TR_NONE = 0;
    public static final int TR_ENV = 1;

    public static final int TR_C_STACK = 2;
    public static final int TR_P_STACK = 4;

    public static final int TR_IO = 8;
    public static final int TR_IO_KEY = 16;
    public static final int TR_IO_RECORD = 32;
    
    public static final int TR_TC_PROBLEMS = 64;
    public static final int TR_TC_RPC_CALL = 128;

    private PropertyChangeSupport changeListeners;
    private Hashtable logFiles = new Hashtable();
    private int traceLevel = TR_NONE;

    /**
     * Add a PropertyChangeListener to the listener list.
     * The listener is notified whenever the trace level changes.
     * If listener is <code>null</code> no exception is thrown
     * and no action is performed.
     * 
     * @param l  The PropertyChangeListener to be added
     * 
     * @see #removePropertyChangeListener(PropertyChangeListener)
     */
    public static void addPropertyChangeListener(PropertyChangeListener l)
    {
        if (l == null) {
            return;
        }
        LoggerFactory lf = get();
        synchronized (lf) {
	        if (lf.changeListeners
	                == null) {
	        	lf.changeListeners
	                = new PropertyChangeSupport(lf);
	        }
	        lf.changeListeners
	                .addPropertyChangeListener(l);
        }
    }

    /**
     * Remove a PropertyChangeListener from the listener list.
     * If listener is <code>null</code> no exception is thrown
     * and no action is performed.
     * 
     * @param l  The PropertyChangeListener that was to be removed
     * 
     * @see #addPropertyChangeListener(PropertyChangeListener)
     */
    public static void removePropertyChangeListener(PropertyChangeListener l)
    {
        if (l == null) {
            return;
        }
        LoggerFactory lf = get();
        if (lf.changeListeners
                != null) {
            synchronized (lf) {
	            lf.changeListeners
	                    .removePropertyChangeListener(l);
            }
        }
    }

    private static LoggerFactory get()
    {
        // One factory is kept per VelteraSystem context, keyed by this class, and created lazily
        // on first use.
        LoggerFactory Return = (LoggerFactory) VelteraSystem.get(loggerFactoryClass == null ? (loggerFactoryClass = classForName("com.veltera.logger.LoggerFactory")) : loggerFactoryClass);
        if (Return == null) {
            VelteraSystem.set(loggerFactoryClass == null ? (loggerFactoryClass = classForName("com.veltera.logger.LoggerFactory")) : loggerFactoryClass, Return = new LoggerFactory());
        }
        return Return;
    }

    /**
     * Create the logger from conf
     * 
     * @param cf the config file
     */
    private static void createLogger(Config cf, LoggerFactory lf)
    {
        createLogger(cf, lf, TR_NONE);
    }

    private static void createLogger(Config cf, LoggerFactory lf, int level)
    {
        if (level != TR_NONE) {
            lf.traceLevel = level;
        } else if (cf == null) {
            // Without a Config source the trace level comes from the default configuration. Any
            // nonzero level enables logging.
            lf.traceLevel = Config.getProperty(".tracelevel", TR_NONE);
        } else {
            lf.traceLevel = Config.getProperty(cf, ".tracelevel", TR_NONE);
        }
        if (lf.traceLevel != TR_NONE) {
            // Should create the logger
            // Logging enabled, now proceed
            String name = Config.getPrefix();
            int l = 0;
            // A trailing dot is stripped from the configuration prefix, so a prefix such as
            // "veltera." gives the default log name "%t/veltera%g.log" (%t and %g are FileHandler
            // patterns).
            if (name != null
                    && (l = name.length()) > 0) {
                if (name.charAt(l-1) == '.') {
                    name = name.substring(0, l-1);
                }
            } else {
                name = "";
            }
            String logFile;
            if (cf == null) {
                logFile = Config.getProperty(".logfile", "%t/" + name + "%g.log");
            } else {
                logFile = Config.getProperty(cf, ".logfile", "%t/" + name + "%g.log");
            }
            try {
            	// The previous logger's file is closed before it is replaced, so that the handler
            	// is not left open.
            	if (lf.logger != null) {
            		lf.logger.setFileName(null);
            	}
                lf.logger = (Logger)Class.forName("com.veltera.logger.Java14Logger").newInstance();
                // A file already used by this factory is opened in append mode so that later
                // loggers do not truncate it. The header line is written only the first time.
                boolean logFileAlreadyExists = lf.logFiles.containsKey(logFile);
                lf.logger.setFileName(logFile, logFileAlreadyExists);
                if (!logFileAlreadyExists) {
                	lf.logFiles.put(logFile, logFile);
                	// This compares by reference, so the version header appears only when the
                	// prefix is that same interned literal.
                	if (Config.getPrefix() == "veltera.") {
                		lf.logger.info("VELTERA " + Version.getVersion());
                	} else {
                		lf.logger.info(name.toUpperCase());
                	}
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Return the logger instance for the specified trace level,
     * the source used is the current default 
     * 
     * @param type the logger type (only one at time)
     */
    public static Logger get(int type)
    {
        return get(null, type);
    }

    /**
     * Return the logger instance for the specified trace level using
     * the specified config source
     * 
     * @param cf : the config source object
     * @param type : the type of trace
     */
    public static Logger get(Config cf, int type)
    {
        return get(cf, type, false);
    }

    /**
     * The configuration is read on the first call or when createNew is set. Later calls reuse the
     * cached level and logger.
     */
    public static Logger get(Config cf, int type, boolean createNew)
    {
        LoggerFactory lf = get();
        if (createNew || lf.firstTime) {
            createLogger(cf, lf);
        }
        lf.firstTime = false;
        // Every bit of type must be enabled in traceLevel. A type of TR_NONE always matches and
        // returns the logger, which may be null.
        if ((lf.traceLevel & type) == type) {
            return lf.logger;
        }
        return null;
    }
    
    /**
     * Setting TR_NONE closes the file and drops the logger. Any other value creates a logger from
     * the default configuration only if none exists. Listeners are notified after the change.
     */
    public static void setTraceLevel(int value) {
    	LoggerFactory lf = get();
        int oldValue = lf.traceLevel;
        lf.traceLevel = value;
        // A later get() must not read the configured level over this one.
        lf.firstTime = false;
        if (value == TR_NONE) {
        	if (lf.logger != null) {
            	setLogFile(lf, null);
        		lf.logger = null;
        	}
        } else {
        	if (lf.logger == null) {
        		createLogger(null, lf, value);
        	}
        }
        if (lf.changeListeners != null) {
        	lf.changeListeners.firePropertyChange(Config.getPrefix() + "tracelevel", oldValue, value);
        }
    }
    
    public static int getTraceLevel() {
    	return get().traceLevel;
    }

    public static void setLogFile(String value) {
    	setLogFile(get(), value);
    }
    
    private static void setLogFile(LoggerFactory lf, String value) {
    	Logger l = lf.logger;
    	if (l != null) {
    		if (value != null) {
    			// A name seen before is opened for append, and a new one is opened with truncation
    			// and then recorded.
    			l.setFileName(value, lf.logFiles.get(value) != null);
    			lf.logFiles.put(value, value);
    		} else {
    			l.setFileName(null);
    		}
    	}
    }
    
    public static String getLogFile() {
    	Logger l;
    	if ((l = get().logger) != null) {
    		return l.getFileName();
    	}
    	return null;
    }
    /**
     * Class lookup failure is turned into an Error, since this class must always resolve.
     */
    static Class classForName(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
      }
    } static Class loggerFactoryClass;
}
