/*
 * Unchecked exception with no message, cause or fields of its own.
 */
package com.cymevel.vcobol.bridge;

public class SortAbort extends RuntimeException {
}
