/*
 * Emits a private static method that packs each four characters into one int literal, with the
 * first character as the most significant byte, and passes the array to putIntArray at the given
 * position. hasLiterals is a plain flag.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class LiteralEmitterAsInt implements LiteralEmitter {

    boolean hasLiterals = false;

    @Override
    public int getBlockSize() {
        return 4;
    }

    @Override
    public void emit(String methodName, ChunkDescriptor cd, int position, CharSequence cs) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        ctx.println("private static void " + methodName + "() {");
        ctx.println("final int[] b = {");
        for (int i = 0; i < cs.length(); i++) {
            // Each group of four characters opens a new literal, so "ABCD" becomes 0x41424344.
            if(i % 4 == 0)
                ctx.print("0x");
            char c = cs.charAt(i);
            byte b = (byte) c;
            int v = b & 0xFF;
            String hex = Integer.toHexString(v);
            if(hex.length() == 1)
                ctx.print("0");
            ctx.print(hex);
            // The comma comes only after a completed group and never after the final character.
            if(i % 4 == 3 && i != cs.length()-1)
                ctx.print(", ");
            // After 32 characters, which is eight ints, a new output line starts.
            if(i % 32 == 31)
                ctx.println("");
        }
        ctx.println("");
        ctx.println("};");
        ctx.println(cd.getName() + ".putIntArray(" + position + ", b);");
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
