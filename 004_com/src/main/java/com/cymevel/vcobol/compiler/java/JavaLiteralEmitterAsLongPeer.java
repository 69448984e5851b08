/*
 * Supplies the Java fragments for emitting a literal as a private static method that declares a
 * final long array b and copies it into a chunk at a fixed position with putLongArray.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.peer.LiteralEmitterAsLongPeer;

public class JavaLiteralEmitterAsLongPeer implements LiteralEmitterAsLongPeer {
    public String getMethodTag(String methodName) {
        return "private static void " + methodName;
    }

    public String getArrayInitializer() {
        return "final long[] b";
    }

    public String getPutToChunkMethod(String chunkName, int position, int numLongs) {
        return chunkName + ".putLongArray(" + position + ", b);";
    }
}
