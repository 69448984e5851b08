/*
 * Keeps one menu manager per runtime, stored in VelteraSystem under its class object as the key.
 * The manager is created on first request, using the GUI environment and a menu manager peer taken
 * from the GUI factory. The key's class object is resolved by name once and then cached in
 * _localClass.
 */
package com.veltera.gui.server;

import com.veltera.gui.ScreenUtility;
import com.veltera.rts.VelteraSystem;

import java.io.IOException;

/**
 * Menu manager shared per runtime through VelteraSystem; its window methods stay the NullWindow
 * no-ops.
 */
public class ServerMenuManager extends NullWindow {
    public static final String rcsid = "$Id: ServerMenuManager.java,v 1.1 2008/04/18 07:57:11 devone Exp $";
    
    /**
     * An IOException from the factory goes to handleIOException, and controlPeer is not assigned.
     */
    private ServerMenuManager(CobolGUIEnvironment env) {
        this.env = env;
        try {
            controlPeer = ScreenUtility.getGuiFactory().getMenuManager();
        } catch (IOException e) {
            ScreenUtility.handleIOException(e);
        }
    }
    
    /**
     * Returns the stored manager, or creates and stores one on the first call, so later calls in
     * the same runtime get that same object.
     */
    public static ServerMenuManager getDefault() {
        ServerMenuManager manager = 
                (ServerMenuManager) VelteraSystem.get(
                        _localClass != null ? _localClass : (_localClass = 
                            classForName("com.veltera.gui.server.ServerMenuManager")));
        if (manager == null) {
            manager = new ServerMenuManager(ScrFactory.getGUIEnviroment());
            VelteraSystem.set(
                    _localClass != null ? _localClass : (_localClass = 
                        classForName("com.veltera.gui.server.ServerMenuManager")), 
                        manager);
        }
        return manager;
    }
    /**
     * classForName - get a Class object with the given name<br>
     * substitute for the form: Class.forName(ServerMenuManager.class.getName());
     * @param name name
     * @return Class
     */
    static Class    classForName(String name) {
        // A ClassNotFoundException is turned into a NoClassDefFoundError that keeps the original
        // as its cause; the outer catch then rethrows any throwable unchanged through rethrow.
        try {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }
    
    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
     * declared RuntimeException return type only lets callers write throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T)ex;
    }
    /**
     * Cache of the class object used as the VelteraSystem key, filled in on first use.
     */
    static Class    _localClass;
    /*primary value == ServerMenuManager.class*/
}
