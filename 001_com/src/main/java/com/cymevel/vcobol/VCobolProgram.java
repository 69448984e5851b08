package com.cymevel.vcobol;

import java.util.List;

/**
 * A COBOL program: the callable whose entry points the run unit registers.
 */
public interface VCobolProgram extends VCobolCallable {

    /**
     * Redeclared without a body, so every program must implement CANCEL itself.
     */
    @Override
    void cancel();

    /**
     * Entry 0 is the program itself, then one callable for each ENTRY statement.
     */
    VCobolCallable[] getEntryPoints();

    List<StorageHolder> getStorage();
}
