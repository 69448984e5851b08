/*
 * Emits a method, with the header, array declaration and store call all supplied by the peer, that
 * holds the characters as 64-bit constants. Each eight characters are written as "0x" plus sixteen
 * hex digits, and IntegerConstantHelper turns that text into the constant, four per line.
 * hasLiterals is a plain flag.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.LiteralEmitterAsLongPeer;

public class LiteralEmitterAsLong implements LiteralEmitter {
    private final LiteralEmitterAsLongPeer peer = Lookup.getDefault().lookup(LiteralEmitterAsLongPeer.class);
    boolean hasLiterals = false;

    @Override
    public int getBlockSize() {
        return 8;
    }

    @Override
    public void emit(String methodName, ChunkDescriptor cd, int position, CharSequence cs) {
        final Coder coder = Lookup.getDefault().lookup(Coder.class);

        coder.println(peer.getMethodTag(methodName) + "() {");

        // At most getMethodMaxSize characters, 65536, are written by one call, and characters
        // beyond that are not emitted here.
        int amount = Math.min(cs.length(), getMethodMaxSize());

        coder.println(peer.getArrayInitializer() + " = {");
        StringBuilder sb = null;
        for (int i = 0; i < amount; i++) {
            // Each group of eight characters starts a new builder that begins with "0x".
            if (i % 8 == 0) {
                sb = new StringBuilder();
                sb.append("0x");
            }
            char c = cs.charAt(i);
            byte b = (byte) c;
            int v = b & 0xFF;
            String hex = Integer.toHexString(v);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
            if (i % 8 == 7) {
                // The constant is printed only once its eighth byte has been appended.
                IntegerConstantHelper ich = new IntegerConstantHelper();
                coder.print(ich.getSINT64Constant(sb.toString()));
            }
            if (i % 8 == 7 && i != amount - 1) {
                coder.print(", ");
            }
            if (i % 32 == 31) {
                coder.println("");
            }
        }

        coder.println("");
        coder.println("};");
        // The element count is amount / 8, so 24 characters give 3 longs.
        coder.println(peer.getPutToChunkMethod(cd.getName(), position, (amount / 8)));
        coder.println("}");
    }

    @Override
    public int getMethodMaxSize() {
        return 65536;
    }

    @Override
    public void setHasLiterals(boolean b) {
        hasLiterals = b;
    }

    @Override
    public boolean getHasLiterals() {
        return hasLiterals;
    }
}
