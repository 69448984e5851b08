/*
 * Gives a chunk's base address as a C vsintptr integer, ignoring the field's position.
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.peer.WHNumberAddressPeer;

public class CWHNumberAddressPeer implements WHNumberAddressPeer {
  public String getBaseAddressAsString(WHBytes b) {
    return "((vsintptr)" + b.getChunkName() + ")";
  }
}
