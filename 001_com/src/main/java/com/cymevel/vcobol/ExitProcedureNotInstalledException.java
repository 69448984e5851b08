package com.cymevel.vcobol;

import com.cymevel.vcobol.api.VCobolRuntimeException;

/**
 * No exit procedure of that name is installed.
 */
public class ExitProcedureNotInstalledException extends VCobolRuntimeException {

    /**
     * The message is the name of the procedure.
     */
    public ExitProcedureNotInstalledException(String name) {
        super(name);
    }
}
