package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An operand of a debugger expression (subscripts, reference modification). On the wire it is
 * an int kind followed by the data of that kind; read() picks the class from the kind.
 */
public abstract class Operand {

    public static final int KIND_NULL = 0;
    public static final int KIND_NUMERIC_CONSTANT = 1;
    public static final int KIND_NUMERIC_OPERATION = 2;
    public static final int KIND_VARIABLE = 3;

    private int kind;

    protected Operand(int kind) {
        this.kind = kind;
    }

    /** Body of the operand, after its kind */
    protected abstract void writeBody(DataOutputStream dos) throws IOException;

    protected abstract void readBody(DataInputStream dis) throws IOException;

    public void writeData(DataOutputStream dos) throws IOException {
        // The kind goes first so that read() can choose the subclass before any body is read.
        dos.writeInt(kind);
        writeBody(dos);
    }

    /**
     * Reads an operand written by writeData into this object; the kind read must be this one's.
     */
    public void readData(DataInputStream dis) throws IOException {
        int k = dis.readInt();
        // This is for a caller that already holds an object of the right class. When the kind is
        // not known in advance, use read().
        if (k != kind)
            throw new IOException("Operand kind " + k + " found, " + kind + " expected");
        readBody(dis);
    }

    /** Writes op, or a NullOperand when op is null */
    protected static void write(DataOutputStream dos, Operand op) throws IOException {
        if (op == null)
            op = new NullOperand();
        op.writeData(dos);
    }

    /**
     * Reads the kind itself and builds the matching subclass through its protected no-argument
     * constructor, then reads only the body. An unknown kind throws after the kind int has already
     * been consumed.
     */
    public static Operand read(DataInputStream dis) throws IOException {
        int k = dis.readInt();
        Operand op;
        switch (k) {
        case KIND_NULL:
            op = new NullOperand();
            break;
        case KIND_NUMERIC_CONSTANT:
            op = new NumericConstant();
            break;
        case KIND_NUMERIC_OPERATION:
            op = new NumericOperation();
            break;
        case KIND_VARIABLE:
            op = new VariableIdentifier();
            break;
        default:
            throw new IOException("Unknown operand kind: " + k);
        }
        op.readBody(dis);
        return op;
    }
}
