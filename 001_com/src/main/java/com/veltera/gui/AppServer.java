/*
 * Declares the remote server interface that clients use. It lets them read the server version,
 * start an application with a client id and configuration, kill a session with an exit code,
 * request info, and obtain ServerCall objects. Every method declares IOException.
 */
package com.veltera.gui;

import com.veltera.rmi.Remote;

import java.io.IOException;

public interface AppServer extends Remote {
    static final String rcsid = "$Id: AppServer.java,v 1.7 2008/06/18 15:19:15 jdoe Exp $";
    static final String MSG_RELEASE_NO_MATCH = "ERROR: Client release is incompatible with Veltera Application Server";
    static final String MSG_MAX_NUMBER_OF_CONNECTIONS_REACHED = "Max number of connections reached";

    /**
     * CLDATA_CONF and CLDATA_USER are positions 0 and 1, and CLDATA_SIZE, 2, is the number of
     * positions they cover.
     */
    static final int CLDATA_CONF = 0;
    static final int CLDATA_USER = 1;
    static final int CLDATA_SIZE = 2;

    String getCsVersion() throws IOException;

    /**
     * The start overloads differ in what they pass: a user, a program name, an environment, and
     * either a GuiFactory or an AppFactory.
     */
    int start(String clientId, String[] conf, GuiFactory guiFactory) throws IOException;

    int start(String clientId, String user, String[] conf, GuiFactory guiFactory) throws IOException;

    int start(String clientId, String user, String[] conf, String pgm,
             GuiFactory guiFactory) throws IOException;

    int start(String clientId, String[] env, String user,
             AppFactory guiFactory) throws IOException;

    int start(String clientId, String[] env, String[] conf,
             AppFactory guiFactory) throws IOException;

    void kill(int sessionId, int exitCode) throws IOException;

    void info() throws IOException;

    ServerCall getServerCall(String serverId, int appServerId) throws IOException;

    ServerCall getServerCall(String serverId, int appServerId, String user) throws IOException;

    ServerCall getServerCall(String serverId, int appServerId, String[] clientData) throws IOException;
}
