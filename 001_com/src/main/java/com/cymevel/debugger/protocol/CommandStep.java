package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Command sent to the Listener to execute "step into" for a given number of statements.
 */
public class CommandStep extends CommandThread {

    /** Number of statements to be executed */
    private int numberOfSteps;

    /**
     * numberOfSteps is sent unchanged; no range check is made here, so zero or negative values
     * reach the Listener as given.
     */
    public CommandStep(String threadName, int numberOfSteps) {
        super(ID_COMMAND_STEP, threadName);
        this.numberOfSteps = numberOfSteps;
    }
    
    protected CommandStep() {
        super(ID_COMMAND_STEP);
    }

    /**
     * Only the step count follows the thread name written by CommandThread.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
        dos.writeInt(numberOfSteps);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
        numberOfSteps = dis.readInt();
    }

    /**
     * Returns the number of statements to be executed.
     * 
     * @return int number of statements
     */
    public int getNumberOfSteps() {
        return numberOfSteps;
    }
}
