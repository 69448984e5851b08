/*
 * Holds the reply that reports a new value for a target. The target is either a program variable,
 * given by a VariableIdentifier, or an environment variable, given by name. The value is either a
 * string or raw bytes. Each public constructor picks the target type from whether envName is null,
 * and sets hex to show which value form is present. After the thread data of ResponseThread,
 * writeData and readData handle the type, the target, the hex flag and the value, in that order.
 */
package com.cymevel.debugger.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class ResponseLet extends ResponseThread {

    /* 1: environment variable, 0: program variable */
    private int type;

    /**
     * Set only for TYPE_VARIABLE; readData leaves it null for any other type.
     */
    private VariableIdentifier variableIdentifier;

    private String envName;

    private boolean hex;

    private String newValue;

    private byte[] newByteValue;

    public ResponseLet(int returnCode, ServerStatus serverStatus,
            String threadName, int threadState, List positionStack,
            VariableIdentifier variableIdentifier, String envName,
            String newValue) {
        super(Message.ID_RESPONSE_LET, returnCode, serverStatus, threadName, threadState,
                positionStack);

        // A non-null envName makes this an environment-variable reply even if a variableIdentifier
        // is also passed; that identifier is then stored but never written.
        if (envName != null) {
            type = CommandLet.TYPE_ENV_NAME;
        } else {
            type = CommandLet.TYPE_VARIABLE;
        }

        this.variableIdentifier = variableIdentifier;
        this.envName = envName;

        // String form: hex is false, so writeData sends newValue as UTF and ignores newByteValue.
        this.hex = false;
        this.newValue = newValue;
        this.newByteValue = null;
    }

    public ResponseLet(int returnCode, ServerStatus serverStatus,
            String threadName, int threadState, List positionStack,
            VariableIdentifier variableIdentifier, String envName,
            byte[] newByteValue) {
        super(Message.ID_RESPONSE_LET, returnCode, serverStatus, threadName, threadState,
                positionStack);

        if (envName != null) {
            type = CommandLet.TYPE_ENV_NAME;
        } else {
            type = CommandLet.TYPE_VARIABLE;
        }

        this.variableIdentifier = variableIdentifier;
        this.envName = envName;

        // Byte form: hex is true, so writeData sends the length and raw bytes of newByteValue,
        // which therefore must not be null.
        this.newValue = null;
        this.hex = true;
        this.newByteValue = newByteValue;
    }

    protected ResponseLet() {
        super(Message.ID_RESPONSE_LET);
    }

    /**
     * Layout: int type; then VariableIdentifier data for TYPE_VARIABLE, or the UTF env name for
     * any other type; boolean hex; then an int length plus raw bytes, or a UTF string.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);

        dos.writeInt(type);
        if (type == CommandLet.TYPE_VARIABLE) {
            variableIdentifier.writeData(dos);
        } else {
            writeUTF(dos, envName);
        }

        dos.writeBoolean(hex);
        if (hex) {
            dos.writeInt(newByteValue.length);
            dos.write(newByteValue);
        } else {
            writeUTF(dos, newValue);
        }
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);

        // Both targets are reset so that, after the read, only the one matching the new type is
        // non-null.
        variableIdentifier = null;
        envName = null;

        type = dis.readInt();

        if (type == CommandLet.TYPE_VARIABLE) {
            variableIdentifier = new VariableIdentifier();
            variableIdentifier.readData(dis);
        } else {
            envName = readUTF(dis);
        }

        hex = dis.readBoolean();

        if (hex) {
            int len = dis.readInt();
            // A negative length is rejected with IOException before any buffer is allocated.
            if (len < 0) {
                throw new IOException("Invalid value length: " + len);
            }
            newByteValue = readBytes(dis, len);
        } else {
            newValue = readUTF(dis);
        }
    }

    /**
     * Reads exactly len bytes in chunks of at most 8192, so the first allocation stays bounded
     * whatever the length header says, and the array only grows as data actually arrives. For len
     * 20000 it reads 8192, 8192, then 3616 bytes. For len 0 the buffer is empty, the loop is
     * skipped and an empty array comes back. readFully throws EOFException if the stream ends
     * early.
     */
    private static byte[] readBytes(DataInputStream dis, int len)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] buf = new byte[Math.min(len, 8192)];
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, buf.length);
            dis.readFully(buf, 0, n);
            bos.write(buf, 0, n);
            remaining -= n;
        }
        return bos.toByteArray();
    }

    /**
     * @return Returns the type.
     */
    public int getType() {
        return type;
    }

    /**
     * @return Returns the variableIdentifier.
     */
    public VariableIdentifier getVariableIdentifier() {
        return variableIdentifier;
    }

    /**
     * @return Returns the envName.
     */
    public String getEnvName() {
        return envName;
    }

    /**
     * @return Returns the hex.
     */
    public boolean isHex() {
        return hex;
    }

    /**
     * @return Returns the newValue.
     */
    public String getNewValue() {
        return newValue;
    }

    /**
     * @return Returns the newByteValue.
     */
    public byte[] getNewByteValue() {
        return newByteValue;
    }
}
