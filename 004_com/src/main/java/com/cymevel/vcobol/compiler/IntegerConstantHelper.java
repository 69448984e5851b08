/*
 * Formats a string as a signed 64-bit constant for generated code, delegating to the peer found
 * through Lookup when the helper is constructed.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.IntegerConstantHelperPeer;

public class IntegerConstantHelper {
    private final IntegerConstantHelperPeer peer = Lookup.getDefault().lookup(IntegerConstantHelperPeer.class);

    public String getSINT64Constant(String s) {
        return peer.getSINT64Constant(s);
    }
}
