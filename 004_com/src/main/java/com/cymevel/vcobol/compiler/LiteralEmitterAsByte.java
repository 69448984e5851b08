/*
 * Emits a private static method that declares the characters as a byte array literal and stores
 * them with putByteArray at the given position and length. hasLiterals is a plain flag that is
 * only set and read here.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class LiteralEmitterAsByte implements LiteralEmitter {

    boolean hasLiterals = false;
    @Override
    public int getBlockSize() {
        return 1;
    }

    @Override
    public void emit(String methodName, ChunkDescriptor cd, int position, CharSequence cs) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        ctx.println("private static void "+methodName+"() {");
        ctx.println("final byte[] b = {");
        for(int i = 0; i < cs.length(); i++) {
            char c = cs.charAt(i);
            // The cast keeps the low 8 bits, and masking with 0xFF makes the value 0..255 with no
            // sign extension. For example, 'é' (0xE9) becomes (byte)-23, then 233, then "e9".
            byte b = (byte)c;
            int v = b & 0xFF;
            ctx.print("(byte)0x");
            String hex = Integer.toHexString(v);
            // Pads to two hex digits, so a newline character is written as 0x0a.
            if(hex.length() == 1)
                ctx.print("0");
            ctx.print(hex);
            if(i != cs.length()-1)
            	ctx.print(", ");
            // Starts a new output line after every eighth byte.
            if(i % 8 == 7) ctx.println("");
        }
        ctx.println("");
        ctx.println("};");
        ctx.println(cd.getName() + ".putByteArray(" + position + ", " + cs.length() + ", b);");
        ctx.println("}");
    }

    @Override
    public int getMethodMaxSize() {
        return 32768;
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
