/*
 * Wraps the exception that stopped an XML parse so parse() can rethrow it as a runtime error.
 */
package com.cymevel.vcobol;

import com.cymevel.vcobol.api.VCobolRuntimeException;

/**
 * Support class for XML verb.
 */
public class XMLException extends VCobolRuntimeException {

  public final String rcsid = "$Id$";

  public XMLException(Exception cause) {
    super(cause);
  }
}
