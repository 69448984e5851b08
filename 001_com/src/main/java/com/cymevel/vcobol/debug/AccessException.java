/*
 * Checked exception type that adds no fields, constructors or methods to Exception.
 */
package com.cymevel.vcobol.debug;

public class AccessException extends Exception {
}
