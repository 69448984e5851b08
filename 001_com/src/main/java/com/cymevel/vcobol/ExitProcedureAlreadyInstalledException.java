package com.cymevel.vcobol;

import com.cymevel.vcobol.api.VCobolRuntimeException;

/**
 * The exit procedure is already installed with the same priority.
 */
public class ExitProcedureAlreadyInstalledException extends VCobolRuntimeException {

    /**
     * The message is the name of the procedure.
     */
    public ExitProcedureAlreadyInstalledException(String name) {
        super(name);
    }
}
