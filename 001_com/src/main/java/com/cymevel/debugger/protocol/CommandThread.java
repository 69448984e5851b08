/*
 * Adds a thread name to each command that targets a thread, writing it right after Command's
 * fields and reading it back from the same place.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base class for all commands that affect/query a thread.
 *
 */
public abstract class CommandThread extends Command {
    private String threadName;

    public CommandThread(int messageID, String threadName) {
        super(messageID);
        this.threadName = threadName;
    }

    /**
     * Leaves the thread name null until readData fills it, which happens when a message is
     * decoded.
     */
    protected CommandThread(int messageID) {
        super(messageID);
    }

    @Override
    protected void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
        writeUTF(dos, threadName);
    }

    @Override
    protected void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
        threadName = readUTF(dis);
    }

    public String getThreadName() {
        return threadName;
    }
}
