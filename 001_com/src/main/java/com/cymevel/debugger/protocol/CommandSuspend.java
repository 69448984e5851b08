/*
 * Encodes a request to suspend the named thread, and it carries nothing beyond the thread name
 * that CommandThread writes and reads.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Command sent to the Listener to suspend a thread.
 */
public class CommandSuspend extends CommandThread {

    public CommandSuspend(String threadName) {
        super(Message.ID_COMMAND_SUSPEND, threadName);
    }

    /**
     * Empty instance for readMessage to fill through readData.
     */
    protected CommandSuspend() {
        super(Message.ID_COMMAND_SUSPEND);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
    }
}
