package com.cymevel.vcobol.debug;

/**
 * Implemented by vCOBOL programs compiled with debug: the debug tables the code generator emits
 * (see DebugCobolProgramCodeGenerator). The debugGet/debugSet accessors live in the DebugInfo
 * objects.
 */
public interface Debuggable {

    long getDebugTimeStamp();

    DebugLine getDebugProgramIDLocation();

    DebugInfo[] getDebugInfoArray();

    String[] getDebugFileNames();

    DebugCopyFile[] getDebugCopyFiles();

    DebugLine[] getDebugLineArray();

    DebugParagraph[] getDebugParagraphArray();
}
