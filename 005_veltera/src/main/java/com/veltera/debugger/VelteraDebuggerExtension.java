package com.veltera.debugger;

/**
 * Marker interface of programs compiled with -dx: their statements are guarded by
 * Debugger.statementExt, so the debugger can jump (skip statements).
 */
public interface VelteraDebuggerExtension {
}
