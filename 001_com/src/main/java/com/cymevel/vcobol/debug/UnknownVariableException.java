package com.cymevel.vcobol.debug;

/**
 * Declares no constructor or field, so it carries no message or cause.
 */
public class UnknownVariableException extends Exception {
}
