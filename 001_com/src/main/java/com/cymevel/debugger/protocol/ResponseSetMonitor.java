/*
 * Holds the reply to setting a monitor on a program variable or an environment variable. It
 * carries the monitored value, as a string or raw bytes, and an enabled flag, placed after the
 * thread data and monitor list of its superclasses. The body is split out into writeBody and
 * readBody, so ResponseSetBreakPoint can embed it without the header. writeData and readData run
 * the superclass part first, then the body. The int-only constructor builds an instance for that
 * embedded case, with every superclass field other than the return code null or 0.
 */
package com.cymevel.debugger.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class ResponseSetMonitor extends ResponseListMonitors {

    /* 1: environment variable, 0: program variable */
    private int type;

    private VariableIdentifier variableIdentifier;

    private String envName;

    private boolean hex;

    private String stringValue;

    private byte[] byteValue;

    private boolean enabled;

    public ResponseSetMonitor(int returnCode, ServerStatus serverStatus,
            VariableIdentifier variableIdentifier, String envName,
            String threadName, int threadState, List positionStack,
            String stringValue, boolean enabled, List monitors) {
        super(Message.ID_RESPONSE_SET_MONITOR, returnCode, serverStatus, threadName,
                threadState, positionStack, monitors);

        // A non-null envName selects TYPE_ENV_NAME; the variableIdentifier is then stored but not
        // written.
        if (envName != null) {
            type = Monitor.TYPE_ENV_NAME;
        } else {
            type = Monitor.TYPE_VARIABLE;
        }

        this.variableIdentifier = variableIdentifier;
        this.envName = envName;

        this.hex = false;
        this.stringValue = stringValue;
        this.byteValue = null;

        this.enabled = enabled;
    }

    public ResponseSetMonitor(int returnCode, ServerStatus serverStatus,
            VariableIdentifier variableIdentifier, String envName,
            String threadName, int threadState, List positionStack,
            byte[] byteValue, boolean enabled, List monitors) {
        super(Message.ID_RESPONSE_SET_MONITOR, returnCode, serverStatus, threadName,
                threadState, positionStack, monitors);

        if (envName != null) {
            type = Monitor.TYPE_ENV_NAME;
        } else {
            type = Monitor.TYPE_VARIABLE;
        }

        this.variableIdentifier = variableIdentifier;
        this.envName = envName;

        this.hex = true;
        this.stringValue = null;
        this.byteValue = byteValue;

        this.enabled = enabled;
    }

    protected ResponseSetMonitor() {
        super(Message.ID_RESPONSE_SET_MONITOR);
    }

    /**
     * Used by ResponseSetBreakPoint.readData, which reads only the body into the result.
     */
    protected ResponseSetMonitor(int returnCode) {
        super(Message.ID_RESPONSE_SET_MONITOR, returnCode, null, null, 0, null, null);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);

        writeBody(dos);
    }

    /**
     * Body layout: int type; the VariableIdentifier for TYPE_VARIABLE, or the UTF env name
     * otherwise; boolean hex; an int length plus bytes, or a UTF string; boolean enabled. A null
     * value is replaced by an empty array or "" and stored back into the field, so later getters
     * return that empty value.
     */
    protected void writeBody(DataOutputStream dos) throws IOException {
        dos.writeInt(type);
        if (type == Monitor.TYPE_VARIABLE) {
            variableIdentifier.writeData(dos);
        } else {
            writeUTF(dos, envName);
        }
        
        dos.writeBoolean(hex);
        if (hex) {
            if (byteValue == null) byteValue = new byte[0];
            
            dos.writeInt(byteValue.length);
            dos.write(byteValue);
        } else {
            if (stringValue == null) stringValue = "";
            
            writeUTF(dos, stringValue);
        }

        dos.writeBoolean(enabled);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);

        readBody(dis);
    }

    /**
     * Both targets are reset so that only the one matching the type just read is non-null.
     */
    protected void readBody(DataInputStream dis) throws IOException {
        variableIdentifier = null;
        envName = null;

        type = dis.readInt();
        if (type == Monitor.TYPE_VARIABLE) {
            variableIdentifier = new VariableIdentifier();
            variableIdentifier.readData(dis);
        } else {
            envName = readUTF(dis);
        }
        
        hex = dis.readBoolean();
        if (hex) {
            int len = dis.readInt();
            // A length of 0 or below reads no bytes and leaves byteValue as it was (null on an
            // object from the protected constructors). So an empty array sent by writeBody arrives
            // as null.
            if (len > 0) {
                byteValue = readBytes(dis, len);
            }
        } else {
            stringValue = readUTF(dis);
        }
        
        enabled = dis.readBoolean();
    }

    /**
     * Reads exactly len bytes in chunks of at most 8192, so the first allocation stays bounded.
     * For example, len 10000 reads 8192 and then 1808 bytes.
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
     * @return the byteValue
     */
    public byte[] getByteValue() {
        // Returns the internal array itself, not a copy.
        return byteValue;
    }

    /**
     * @return Returns the hex.
     */
    public boolean isHex() {
        return hex;
    }

    /**
     * @return Returns the enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

	/**
	 * @return the stringValue
	 */
	public String getStringValue() {
		return stringValue;
	}
}
