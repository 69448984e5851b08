package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the debugged runtime sent with every response: its debuggable threads and the
 * memory of its JVM at the time the status was built.
 */
public class ServerStatus {

    /** List of DebuggableThread */
    private List debuggableThreads;

    private long freeMemory;

    private long totalMemory;

    /** Used before readData */
    public ServerStatus() {
        debuggableThreads = new ArrayList();
    }

    public ServerStatus(ArrayList<DebuggableThread> debuggableThreads) {
        // A null list becomes an empty one, so writeData can always call size().
        this.debuggableThreads = debuggableThreads == null ? new ArrayList() : debuggableThreads;
        // Memory is sampled once, when the status is built. Every later write sends these same
        // figures.
        Runtime rt = Runtime.getRuntime();
        this.freeMemory = rt.freeMemory();
        this.totalMemory = rt.totalMemory();
    }

    public void writeData(DataOutputStream dos) throws IOException {
        // Each element must be a DebuggableThread, or the cast fails after the count has already
        // been written.
        dos.writeInt(debuggableThreads.size());
        for (int i = 0; i < debuggableThreads.size(); i++)
            ((DebuggableThread) debuggableThreads.get(i)).writeData(dos);
        dos.writeLong(freeMemory);
        dos.writeLong(totalMemory);
    }

    public void readData(DataInputStream dis) throws IOException {
        int n = dis.readInt();
        debuggableThreads = new ArrayList();
        for (int i = 0; i < n; i++) {
            DebuggableThread dt = new DebuggableThread();
            dt.readData(dis);
            debuggableThreads.add(dt);
        }
        // The two longs follow the threads, in the same order writeData sends them.
        freeMemory = dis.readLong();
        totalMemory = dis.readLong();
    }

    public List getDebuggableThreads() {
        return debuggableThreads;
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }
}
