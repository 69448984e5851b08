/*
 * A boolean node that tests one byte operand for a class condition. Rendering is delegated to a
 * WHBooleanBytesUnaryPeer obtained from Lookup.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHBooleanBytesUnaryPeer;

public class WHBooleanBytesUnary extends WHBooleanBase {

    public static enum Operation {

        ALPHABETIC,
        ALPHABETIC_LOWER,
        ALPHABETIC_UPPER,
        SPECIAL_NAMES_CLASS,
        NUMERIC
    };

    private final WHBytes b;
    private final Operation op;
    /**
     * Set only by the constructor that takes a name; it is null for every other operation.
     */
    private final String sncName;

    public WHBooleanBytesUnary(WHBytes b, Operation op) {
        if (b == null) {
            throw new NullPointerException();
        }
        this.b = b;
        this.op = op;
        this.sncName = null;
    }

    /**
     * Fixes the operation to SPECIAL_NAMES_CLASS. Unlike the other constructor, it does not reject
     * a null operand.
     */
    public WHBooleanBytesUnary(WHBytes b, String name) {
        this.b = b;
        this.op = Operation.SPECIAL_NAMES_CLASS;
        this.sncName = name;
    }

    @Override
    public String getAsString() {
        WHBooleanBytesUnaryPeer peer = Lookup.getDefault().lookup(WHBooleanBytesUnaryPeer.class);
        return peer.getAsString(b, op, sncName);
    }
}
