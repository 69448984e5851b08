package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A watched item as reported by the server: a program variable (type 0) or an environment
 * variable (type 1), its current value (text, or bytes when hex), whether it is enabled, whether
 * it changed since the last report, and its condition.
 */
public class Monitor {

    public static final int TYPE_VARIABLE = 0;
    public static final int TYPE_ENV_NAME = 1;

    private int type;

    private String programName;

    private VariableIdentifier variableIdentifier;

    private String envName;

    private boolean hex;

    private String stringValue;

    private byte[] byteValue;

    private boolean enabled;

    private boolean changed;

    private ConditionM cond;

    public Monitor() {
    }

    public Monitor(String programName, VariableIdentifier variableIdentifier, String envName,
            String stringValue, boolean enabled, boolean changed, int typeCond, String valueCond) {
        this(programName, variableIdentifier, envName, enabled, changed, typeCond, valueCond);
        this.hex = false;
        this.stringValue = stringValue;
    }

    public Monitor(String programName, VariableIdentifier variableIdentifier, String envName,
            byte[] byteValue, boolean enabled, boolean changed, int typeCond, String valueCond) {
        this(programName, variableIdentifier, envName, enabled, changed, typeCond, valueCond);
        this.hex = true;
        this.byteValue = byteValue;
    }

    /** A non-null envName makes it an environment monitor, as in ResponseSetMonitor */
    private Monitor(String programName, VariableIdentifier variableIdentifier, String envName,
            boolean enabled, boolean changed, int typeCond, String valueCond) {
        // The type depends on envName alone. A monitor given both an identifier and an envName is
        // written as an environment monitor, and its identifier is not sent.
        this.type = envName != null ? TYPE_ENV_NAME : TYPE_VARIABLE;
        this.programName = programName;
        this.variableIdentifier = variableIdentifier;
        this.envName = envName;
        this.enabled = enabled;
        this.changed = changed;
        this.cond = new ConditionM(typeCond, valueCond);
    }

    /**
     * The field order must match readData: type, program name, identifier or envName, hex flag,
     * value, enabled, changed, condition.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        dos.writeInt(type);
        Message.writeUTF(dos, programName);
        // TYPE_VARIABLE needs a non-null identifier here. Any other type writes envName instead.
        if (type == TYPE_VARIABLE)
            variableIdentifier.writeData(dos);
        else
            Message.writeUTF(dos, envName);
        dos.writeBoolean(hex);
        if (hex) {
            // A null byte value is sent as length 0, so the reader gets an empty array, not null.
            byte[] b = byteValue == null ? new byte[0] : byteValue;
            dos.writeInt(b.length);
            dos.write(b);
        } else
            Message.writeUTF(dos, stringValue == null ? "" : stringValue);
        dos.writeBoolean(enabled);
        dos.writeBoolean(changed);
        cond.writeData(dos);
    }

    public void readData(DataInputStream dis) throws IOException {
        // Clearing first means a reused object keeps no value from an earlier read of the other
        // variant.
        variableIdentifier = null;
        envName = null;
        stringValue = null;
        byteValue = null;
        type = dis.readInt();
        programName = Message.readUTF(dis);
        if (type == TYPE_VARIABLE) {
            variableIdentifier = new VariableIdentifier();
            variableIdentifier.readData(dis);
        } else
            envName = Message.readUTF(dis);
        hex = dis.readBoolean();
        if (hex) {
            int len = dis.readInt();
            // A negative length would fail at array creation with a runtime exception. Rejecting
            // it here keeps it an IOException.
            if (len < 0)
                throw new IOException("Invalid value length: " + len);
            byteValue = new byte[len];
            dis.readFully(byteValue);
        } else
            stringValue = Message.readUTF(dis);
        enabled = dis.readBoolean();
        changed = dis.readBoolean();
        // Each read builds a fresh ConditionM instead of refilling the old one.
        cond = new ConditionM();
        cond.readData(dis);
    }

    public int getType() {
        return type;
    }

    public String getProgramName() {
        return programName;
    }

    public VariableIdentifier getVariableIdentifier() {
        return variableIdentifier;
    }

    public String getEnvName() {
        return envName;
    }

    public boolean isHex() {
        return hex;
    }

    public String getStringValue() {
        return stringValue;
    }

    public byte[] getByteValue() {
        return byteValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChanged() {
        return changed;
    }

    public int getTypeCond() {
        return cond.getTypeCond();
    }

    public String getValueCond() {
        return cond.getValueCond();
    }
}
