package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An absent operand (e.g. a reference modification without length); it has no data.
 */
public class NullOperand extends Operand {

    /**
     * Stands for a null operand on the wire. Only its kind is written, with no body.
     */
    public NullOperand() {
        super(KIND_NULL);
    }

    protected void writeBody(DataOutputStream dos) throws IOException {
    }

    protected void readBody(DataInputStream dis) throws IOException {
    }
}
