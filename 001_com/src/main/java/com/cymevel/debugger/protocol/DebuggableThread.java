package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class which models a thread that can be debugged.
 * State 1 means the thread is paused; only then is a program name carried.
 */
public class DebuggableThread implements ThreadState {
    /** Name which identifies the thread */
    private String name;

    /** State of the thread */
    private int state;

    /** Program which is running in paused state. Only valid if state is paused (1) */
    private String programName;

    /**
     * programName must be non-null when state is 1, since only then is it written; it is ignored
     * otherwise.
     */
    public DebuggableThread(String name, int state, String programName) {
        this.name = name;
        this.state = state;
        this.programName = programName;
    }
    
    protected DebuggableThread() {}

    /**
     * The program name is sent only for state 1, and readData reads it only in that case.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        Message.writeUTF(dos, name);
        dos.writeInt(state);
        if (state == STATE_PAUSED)
            Message.writeUTF(dos, programName);
    }

    /**
     * Clears programName for any other state so a reused object never keeps a stale name.
     */
    public void readData(DataInputStream dis) throws IOException {
        name = Message.readUTF(dis);
        state = dis.readInt();
        if (state == STATE_PAUSED)
            programName = Message.readUTF(dis);
        else
            programName = null;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    /**
     * Throws rather than returning null so that asking for the program of a running thread is
     * caught at once.
     */
    public String getProgramName() {
        if (state != STATE_PAUSED)
            throw new IllegalStateException("Program name may only be queried when state is STATE_PAUSED");
        return programName;
    }
}
