/*
 * Builds C statements that set a run of chunk bytes to one value. The target address comes from
 * chunk name and position. A one-byte fill becomes a pointer assignment, and every other fill
 * becomes memset. The size variants share the same text, and one overload takes the size as a C
 * expression.
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.peer.FillCodeGeneratorPeer;

public class CFillCodeGeneratorPeer implements FillCodeGeneratorPeer {
  /**
   * Position "0" gives the bare chunk name; any other position gives "(chunk + pos)".
   */
  private String pointer(final String chunkName, final String positionString) {
    if (positionString.equals("0")) {
      return chunkName;
    } else {
      return "(" + chunkName + " + " + positionString + ")";
    }
  }

  public String getFill1String(final String chunkName, final String positionString, final byte val) {
    // The byte prints in Java's signed decimal form, so 0x20 gives "*(ws + 3) = 32;" and 0xFF
    // gives "= -1;".
    return "*" + pointer(chunkName, positionString) + " = " + val + ";";
  }

  public String getFillNString(final String chunkName, final String positionString,
      final int fillSize, final byte val) {
    // memset converts its value argument to unsigned char, so a negative byte such as -1 still
    // fills with 0xFF.
    return "memset(" + pointer(chunkName, positionString) +
        ", " + val + ", " + fillSize + ");";
  }

  public String getFillSmallString(final String chunkName, final String positionString,
      final int fillSize, final byte val) {
    return "memset(" + pointer(chunkName, positionString) +
        ", " + val + ", " + fillSize + ");";
  }

  public String getFillMediumString(final String chunkName, final String positionString,
      final int fillSize, final byte val) {
    return "memset(" + pointer(chunkName, positionString) +
        ", " + val + ", " + fillSize + ");";
  }

  public String getFillLargeString(final String chunkName, final String positionString,
      final int fillSize, final byte val) {
    return "memset(" + pointer(chunkName, positionString) +
        ", " + val + ", " + fillSize + ");";
  }

  /**
   * Same as the int overload, but the fill length is a C expression string.
   */
  public String getFillLargeString(final String chunkName, final String positionString,
      final String fillSizeString, final byte val) {
    return "memset(" + pointer(chunkName, positionString) +
        ", " + val + ", " + fillSizeString + ");";
  }
}
