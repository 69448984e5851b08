/*
 * Formats calls into the runtime Chunk class for reading and writing COBOL-format numbers. The
 * caller supplies a get or put fragment naming the routine. Load strings are expressions without a
 * semicolon, so they can nest inside other code, while store strings are complete statements. The
 * position is always spliced as "chunk + position", even when it is "0".
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.WHNumberCOBOLFormatPeer;

public class CWHNumberCOBOLFormatPeer implements WHNumberCOBOLFormatPeer {
  public String getLoadString(String chunkName,
                              String getFragment,
                              String position) {
    // Example: ("ws","getX","4") gives "Chunk::getX(ws + 4)".
    return "Chunk::" + getFragment + "(" + chunkName + " + " + position + ")";
  }

  public String getLoadString(String chunkName,
      String getFragment,
      String position,
      String length) {
    return "Chunk::" + getFragment + "(" + chunkName + " + " + position + ", " + length + ")";
  }

  public String getStoreString(String chunkName,
                               String putFragment,
                               String position,
                               String value) {
    // Example: ("ws","putX","4","v") gives "Chunk::putX(ws + 4, v);", with the value written last.
    return "Chunk::" + putFragment + "(" + chunkName + " + " + position + ", " + value + ");";
  }

  public String getStoreString(String chunkName,
      String putFragment,
      String position,
      String length,
      String value) {
    // The length comes between position and value, matching the four-argument load form.
    return "Chunk::" + putFragment + "(" + chunkName + " + " + position + ", " + length + ", " + value + ");";
  }

  public String getStaticMethodInvocation(String className, String methodName, String param1) {
    // on C, this will be just: className::methodName(param1)
    return className + "::" + methodName + "(" + param1 + ")";
  }

  public String getStaticMethodInvocation(String className, String methodName, String param1, String param2) {
    // on C, this will be just: className::methodName(param1, param2)
    return className + "::" + methodName + "(" + param1 + ", " + param2 + ")";
  }
}
