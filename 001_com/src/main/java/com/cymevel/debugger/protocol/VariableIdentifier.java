package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A COBOL data item as the user names it: the name with its qualifiers ("A OF B"), the full
 * name, the subscripts and the reference modification (start, length; absent ones are null).
 */
public class VariableIdentifier extends Operand {

    /** Name qualified as typed, e.g. "A OF B" */
    private String partiallyQualifiedName;

    private String fullName;

    private List<Operand> subscripts;

    /** Reference modification start, or null */
    private Operand subvalue0;

    /** Reference modification length, or null */
    private Operand subvalue1;

    /**
     * Null subscripts are allowed and stored as an empty list. Null reference modification parts
     * are kept as null.
     */
    public VariableIdentifier(String partiallyQualifiedName, String fullName, List<Operand> subscripts,
            Operand subvalue0, Operand subvalue1) {
        super(KIND_VARIABLE);
        this.partiallyQualifiedName = partiallyQualifiedName;
        this.fullName = fullName;
        // Never null afterwards, so writeBody can always write the subscript count.
        this.subscripts = subscripts == null ? new ArrayList<Operand>() : subscripts;
        this.subvalue0 = subvalue0;
        this.subvalue1 = subvalue1;
    }

    /**
     * Empty identifier for readBody to fill.
     */
    protected VariableIdentifier() {
        super(KIND_VARIABLE);
    }

    /**
     * Wire order: typed name, full name, subscript count, subscripts, start, length. readBody must
     * follow it exactly.
     */
    protected void writeBody(DataOutputStream dos) throws IOException {
        Message.writeUTF(dos, partiallyQualifiedName);
        // A missing full name is sent as the typed name, so the reader always gets a full name.
        Message.writeUTF(dos, fullName == null ? partiallyQualifiedName : fullName);
        dos.writeInt(subscripts.size());
        for (Operand op : subscripts)
            write(dos, op);
        write(dos, subvalue0);
        write(dos, subvalue1);
    }

    /** Reference modification parts that were null come back as NullOperand */
    protected void readBody(DataInputStream dis) throws IOException {
        partiallyQualifiedName = Message.readUTF(dis);
        fullName = Message.readUTF(dis);
        int n = dis.readInt();
        // A fresh list: any subscripts held before are replaced, not added to.
        subscripts = new ArrayList<Operand>();
        for (int i = 0; i < n; i++)
            subscripts.add(read(dis));
        subvalue0 = read(dis);
        subvalue1 = read(dis);
    }

    public String getPartiallyQualifiedName() {
        return partiallyQualifiedName;
    }

    public String getFullName() {
        return fullName;
    }

    public List<Operand> getSubscripts() {
        return subscripts;
    }

    public Operand getSubvalue0() {
        return subvalue0;
    }

    public Operand getSubvalue1() {
        return subvalue1;
    }
}
