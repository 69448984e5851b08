package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base class for server-to-client replies: every response carries a return code (0 = ok,
 * negative = error) and the status of the debugged server.
 */
public abstract class Response extends Message {

    /** 0 on success, a negative error number otherwise */
    private int returnCode;

    /** Threads and memory of the debugged runtime */
    private ServerStatus serverStatus;

    /** Used before readData fills the fields */
    public Response(int id) {
        super(id);
    }

    public Response(int id, int returnCode, ServerStatus serverStatus) {
        super(id);
        this.returnCode = returnCode;
        this.serverStatus = serverStatus;
    }

    /**
     * Writes the return code, then the server status.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        // Subclasses call this first and then append their own fields, so the return code and
        // status always lead the body. serverStatus must be non-null.
        dos.writeInt(returnCode);
        serverStatus.writeData(dos);
    }

    public void readData(DataInputStream dis) throws IOException {
        returnCode = dis.readInt();
        // Each read builds a new ServerStatus instead of reusing the old one.
        serverStatus = new ServerStatus();
        serverStatus.readData(dis);
    }

    public int getReturnCode() {
        return returnCode;
    }

    public ServerStatus getServerStatus() {
        return serverStatus;
    }
}
