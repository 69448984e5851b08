package com.veltera.logger;

/**
 * Logging facilities.
 */
public interface Logger
{

    /**
     * Implementations are expected to accept a null file name to mean that no file is set.
     */
    public static final String rcsid = "$Id: Logger.java,v 1.3 2006/09/25 08:06:11 devuser Exp $";


    /**
     * Associate the log file to the specified name.<br>
     * 
     * @param logFile the log file name
     */
    public void setFileName(String logFile);

    /**
     * Associate the log file to the specified name.<br>
     * 
     * @param logFile the log file name
     * @param append - <code>true</code> will append to existing file, <code>false</code> will overwrite existing file
     */
    public void setFileName(String logFile, boolean append);


    /**
     * Return the name of the log file.
     * Null means no file name set.
     */
    public String getFileName();

    /**
     * Log severe messages.
     * 
     * @param msg the message to log
     */
    public void severe(String msg);

    /**
     * Log info messages.
     * 
     * @param msg the message to log
     */
    public void info(String msg);

    /**
     * Log warning messages.
     * 
     * @param msg the message to log
     */
    public void warning(String msg);

}
