package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A numeric literal, kept as its decimal text.
 */
public class NumericConstant extends Operand {

    private String value;

    public NumericConstant(String value) {
        super(KIND_NUMERIC_CONSTANT);
        this.value = value;
    }

    /**
     * Used by Operand.read, which fills the value through readBody. The text is carried as is and
     * never parsed.
     */
    protected NumericConstant() {
        super(KIND_NUMERIC_CONSTANT);
    }

    protected void writeBody(DataOutputStream dos) throws IOException {
        Message.writeUTF(dos, value);
    }

    protected void readBody(DataInputStream dis) throws IOException {
        value = Message.readUTF(dis);
    }

    public String getValue() {
        return value;
    }
}
