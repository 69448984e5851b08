package com.veltera.gui;

import com.veltera.rmi.Remote;

import java.io.IOException;

/**
 * The interface that application façades must implement.
 */
public interface AppFactory extends Remote {

    /**
     * Creates the GUI factory instance.
     *
     * @return a remote instance of a GuiFactory implementation.
     */
    public GuiFactory newGuiFactory() throws IOException;

    /**
     * Performs the application cleanup and exit.
     *
     * @param exitFrom the COBOL application that invoked the exit action.
     */
    public void exit(String exitFrom) throws IOException;

    /**
     * Returns the value of the NO-EXIT configuration property.
     *
     * @return true if the NO-EXIT configuration property is set.
     */
    public boolean getNoexit() throws IOException;

    /**
     * Returns the startup configuration values as an array of parameters.
     *
     * @return an array of configuration parameters.
     */
    public String [][] getIsconfig() throws IOException;
}
