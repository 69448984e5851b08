package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * operand0 operator operand1; the operator travels as its type.
 */
public class NumericOperation extends Operand {

    private Operand operand0;

    private NumericOperator operation;

    private Operand operand1;

    public NumericOperation(Operand operand0, NumericOperator operation, Operand operand1) {
        super(KIND_NUMERIC_OPERATION);
        this.operand0 = operand0;
        this.operation = operation;
        this.operand1 = operand1;
    }

    protected NumericOperation() {
        super(KIND_NUMERIC_OPERATION);
    }

    /**
     * Operand.write turns a null operand into a NullOperand, so a later read gives back a
     * NullOperand, not null. The operation itself must be non-null.
     */
    protected void writeBody(DataOutputStream dos) throws IOException {
        write(dos, operand0);
        dos.writeInt(operation.getType());
        write(dos, operand1);
    }

    protected void readBody(DataInputStream dis) throws IOException {
        operand0 = read(dis);
        // The int is taken as is. A type outside 0 to 3 is not rejected at this point.
        operation = new NumericOperator(dis.readInt());
        operand1 = read(dis);
    }

    public Operand getOperand0() {
        return operand0;
    }

    public Operand getOperand1() {
        return operand1;
    }

    public NumericOperator getOperation() {
        return operation;
    }
}
