/*
 * Runs a command on the client side of a GUI session. isASTerminalMode tells SYSTEM when to use
 * this path. system passes the command, the wait flag and an environment built from the runtime
 * properties to the GUI factory, and returns -1 when there is no factory.
 */
package com.veltera.lib;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Config;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class SystemFromClient {

    public static boolean isASTerminalMode() {

        return ScreenUtility.getGuiFactory() != null
                && (Config.getProperty("veltera.veltera_isjcterm", false)
                        || Config.getProperty("veltera.veltera_display", null) != null);
    }

    public static int system(String cmd, boolean wait) {
        String[] nArgv = null;
        String envirom[][] = null;
        int Return;

        GuiFactory gf = ScreenUtility.getGuiFactory();

        if (gf != null) {
            Properties confprops = Config.getVelteraProperties();

            if (confprops != null) {
                Enumeration en = confprops.keys();
                // The array is sized for every property, so rows for dotted keys stay at the end
                // as null pairs; for example, keys home and a.b give one HOME row and one empty
                // row.
                envirom = new String[confprops.size()][2];
                int j = 0;
                // only keys without a dot are passed as environment variables
                while (en.hasMoreElements()) {
                    String key = (String) en.nextElement();
                    String value = (String) confprops.get(key);
                    if (key.indexOf(".") == -1) {
                        envirom[j][0] = key.toUpperCase();
                        envirom[j++][1] = value;
                    }
                }
            }

            try {
                Return = gf.execCmdFromServer(cmd, nArgv, envirom, wait);
            } catch (IOException e) {
                Return = -1;
            }
        } else {
            Return = -1;
        }
        return Return;
    }
}
