/*
 * Encodes the step-out-of-program request, which has no fields of its own, so its serialized form
 * is just CommandThread's data under this message ID.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Command sent to the Listener to execute "step out of program".
 */
public class CommandStepOutProgram extends CommandThread {
    public CommandStepOutProgram(String threadName) {
        super(Message.ID_COMMAND_STEP_OUT_PROGRAM, threadName);
    }
    
    /**
     * Decoding constructor; the thread name stays null until readData runs.
     */
    protected CommandStepOutProgram() {
        super(Message.ID_COMMAND_STEP_OUT_PROGRAM);
    }

    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
    }
}
