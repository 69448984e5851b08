/*
 * Emits source text that reads a chunk's base address, cast to int when the compiler settings
 * select 32-bit pointers. The settings are fetched from the default Lookup on every call.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHNumberAddressPeer;

public class JavaWHNumberAddressPeer implements WHNumberAddressPeer {
    public String getBaseAddressAsString(WHBytes b) {
        StringBuilder sb = new StringBuilder();

        final CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
        // With any other pointer type, the value is left as getBaseAddress returns it.
        if (compilerDirectives.getPointerType() == CompilerSettings.PointerType.POINTER_32_BIT) {
            sb.append("(int)");
        }

        sb.append(b.getChunkName());
        sb.append(".getBaseAddress()");

        return sb.toString();
    }
}
