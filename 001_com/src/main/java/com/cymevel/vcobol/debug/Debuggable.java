package com.cymevel.vcobol.debug;

/**
 * Implemented by vCOBOL programs compiled with debug (see DebugCobolProgramCodeGenerator). The
 * debug tables (time stamp, PROGRAM-ID location, file names, copy files, lines, paragraphs) and the
 * debugGet/debugSet accessors live in the DebugInfo objects; a long table is split over several
 * of them. DebuggableHelper reads them.
 */
public interface Debuggable {

    /**
     * May return null; DebuggableHelper then answers as if the program had no debug tables.
     */
    DebugInfo[] getDebugInfoArray();
}
