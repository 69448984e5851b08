package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Reply to a clear-monitor, with message ID 28: what was cleared (3 = variable, 4 = environment
 * name, 5 = all monitors, as in CommandClearMonitor) and the monitors that remain.
 */
public class ResponseClearMonitor extends ResponseListMonitors {

    private int type;

    private VariableIdentifier variableIdentifier;

    private String envName;

    /**
     * The constructors do not tie type to the data given. writeData sends the identifier only for
     * type 3 and envName only for type 4. For other types, such as 5, it sends neither.
     */
    public ResponseClearMonitor(int returnCode, ServerStatus serverStatus,
            VariableIdentifier variableIdentifier, String threadName, int threadState,
            List positionStack, int type, List monitors) {
        super(Message.ID_RESPONSE_CLEAR_MONITOR, returnCode, serverStatus, threadName, threadState, positionStack, monitors);
        this.type = type;
        this.variableIdentifier = variableIdentifier;
    }

    public ResponseClearMonitor(int returnCode, ServerStatus serverStatus,
            String envName, String threadName, int threadState,
            List positionStack, int type, List monitors) {
        super(Message.ID_RESPONSE_CLEAR_MONITOR, returnCode, serverStatus, threadName, threadState, positionStack, monitors);
        this.type = type;
        this.envName = envName;
    }

    public ResponseClearMonitor(int returnCode, ServerStatus serverStatus,
            String threadName, int threadState,
            List positionStack, int type, List monitors) {
        super(Message.ID_RESPONSE_CLEAR_MONITOR, returnCode, serverStatus, threadName, threadState, positionStack, monitors);
        this.type = type;
    }

    protected ResponseClearMonitor() {
        super(Message.ID_RESPONSE_CLEAR_MONITOR);
    }

    /**
     * These fields follow everything ResponseListMonitors writes, and readData reads them back at
     * the same point.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
        dos.writeInt(type);
        // Type 3 needs a non-null identifier here.
        if (type == 3)
            variableIdentifier.writeData(dos);
        else if (type == 4)
            writeUTF(dos, envName);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
        // Cleared first so that a reused object keeps no identifier or name from an earlier read.
        // For type 5, both stay null.
        variableIdentifier = null;
        envName = null;
        type = dis.readInt();
        if (type == 3) {
            variableIdentifier = new VariableIdentifier();
            variableIdentifier.readData(dis);
        } else if (type == 4)
            envName = readUTF(dis);
    }

    public int getType() {
        return type;
    }

    public VariableIdentifier getVariableIdentifier() {
        return variableIdentifier;
    }

    public String getEnvName() {
        return envName;
    }
}
