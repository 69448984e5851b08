/*
 * Builds single Java statements, as source text, that fill a run of bytes in a named chunk with
 * one byte value. The caller picks the variant: a one-byte put, a fill method whose name carries
 * the size, or small, medium or large fill calls that take the size as an argument. Position and
 * chunk name arrive as ready-made source text.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.FillCodeGeneratorPeer;

public class JavaFillCodeGeneratorPeer implements FillCodeGeneratorPeer {
    public String getFill1String(String chunkName, String positionString, byte val) {
        // The byte is concatenated as a signed decimal, so 0xFF appears as (byte)-1, and the cast
        // keeps the emitted literal typed as byte.
        return chunkName + ".putByte(" + positionString + ", (byte)" + val + ");";
    }

    public String getFillNString(String chunkName, String positionString, int fillSize, byte val) {
        // The size is part of the emitted method name, so fillSize 4 gives chunk.fill4(pos,
        // (byte)v).
        return chunkName + ".fill" + fillSize + "(" + positionString + ", (byte)" + val + ");";
    }

    public String getFillSmallString(String chunkName, String positionString, int fillSize, byte val) {
        return chunkName + ".fillSmall(" + positionString + ", " + fillSize + ", (byte)" + val + ");";
    }

    public String getFillMediumString(String chunkName, String positionString, int fillSize, byte val) {
        return chunkName + ".fillMedium(" + positionString + ", " + fillSize + ", (byte)" + val + ");";
    }

    public String getFillLargeString(String chunkName, String positionString, int fillSize, byte val) {
        return chunkName + ".fillLarge(" + positionString + ", " + fillSize + ", (byte)" + val + ");";
    }

    /**
     * Overload for a size known only as source text, such as an expression evaluated at run time,
     * which is spliced in unchanged.
     */
    public String getFillLargeString(String chunkName, String positionString, String fillSizeString, byte val) {
        return chunkName + ".fillLarge(" + positionString + ", " + fillSizeString + ", (byte)" + val + ");";
    }
}
