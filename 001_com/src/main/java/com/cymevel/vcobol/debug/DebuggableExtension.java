package com.cymevel.vcobol.debug;

/**
 * Marker of programs compiled with the extended debug code: they support the jump command.
 */
public interface DebuggableExtension {
}
