package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A response about one thread: its name, its state and its stack of positions (outermost first,
 * so the last one is where the thread is).
 */
public abstract class ResponseThread extends Response {

    private String threadName;

    /** One of the ThreadState values; 1 means paused */
    private int threadState;

    /** List of Position, outermost call first */
    private List positionStack;

    public ResponseThread(int id) {
        super(id);
    }

    public ResponseThread(int id, int returnCode, ServerStatus serverStatus,
            String threadName, int threadState, List positionStack) {
        super(id, returnCode, serverStatus);
        this.threadName = threadName;
        this.threadState = threadState;
        this.positionStack = positionStack;
    }

    /**
     * A null thread name is sent as "" and a null stack as a count of 0.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);
        writeUTF(dos, threadName == null ? "" : threadName);
        dos.writeInt(threadState);
        // Every element must be a Position. The count sent is the list size at the moment of
        // writing.
        int n = positionStack == null ? 0 : positionStack.size();
        dos.writeInt(n);
        for (int i = 0; i < n; i++)
            ((Position) positionStack.get(i)).writeData(dos);
    }

    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);
        // A null thread name was sent as "", so a reader cannot tell a missing name from an empty
        // one.
        threadName = readUTF(dis);
        threadState = dis.readInt();
        int n = dis.readInt();
        // This is always a new list, empty when the count is 0 or negative, so getPositionStack is
        // non-null after a read.
        positionStack = new ArrayList();
        for (int i = 0; i < n; i++) {
            Position p = new Position();
            p.readData(dis);
            positionStack.add(p);
        }
    }

    public String getThreadName() {
        return threadName;
    }

    public int getThreadState() {
        return threadState;
    }

    public List getPositionStack() {
        return positionStack;
    }

    /**
     * @return the innermost position (the last of the stack), or null when the stack is empty
     */
    public Position getCurrentPosition() {
        // A null stack, possible when null was passed and nothing was read, counts as empty. With
        // three positions, index 2 is returned.
        if (positionStack == null || positionStack.size() == 0)
            return null;
        return (Position) positionStack.get(positionStack.size() - 1);
    }
}
