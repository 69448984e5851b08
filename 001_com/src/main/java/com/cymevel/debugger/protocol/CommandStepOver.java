/*
 * Encodes a step-over request for one named thread, and the only payload is the inherited thread
 * name, so both serialization methods just call super.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Command sent to the Listener to execute "step over".
 */
public class CommandStepOver extends CommandThread {
    public CommandStepOver(String threadName) {
        super(Message.ID_COMMAND_STEP_OVER, threadName);
    }
    
    /**
     * Decoding constructor, filled in by readData.
     */
    protected CommandStepOver() {
        super(Message.ID_COMMAND_STEP_OVER);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
    }
}
