/*
 * Unbounded FIFO of objects whose methods all synchronize on the queue itself: put() wakes waiting
 * readers, get() waits for an item, and noBlockingGet() returns null when empty.
 */
package com.veltera.rpc.messageserver.common;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Implements a threadsafe general queue.
 */
public class ThreadsafeQueue {
    public static final String rcsid = "$Id: ThreadsafeQueue.java,v 1.2 2007/06/25 13:30:28 alice Exp $";

    private LinkedList queue = new LinkedList();
    private boolean closed = false;
    
    public synchronized void put(Object item) {
        queue.addLast(item);
        notifyAll();
    }
    
    public synchronized Object noBlockingGet() {
        if (!queue.isEmpty()) {
            return queue.removeFirst();
        }
        return null;
    }

    /**
     * Wakes a get() waiting on the empty queue for good; it then throws NoSuchElementException.
     */
    public synchronized void close() {
        closed = true;
        notifyAll();
    }
            
    /**
     * Waits while the queue is empty and open; once closed or interrupted on an empty queue,
     * removeFirst throws NoSuchElementException, while items already queued are still returned
     * first. The interrupt status is restored before leaving.
     */
    public synchronized Object get() throws NoSuchElementException {
        while (queue.isEmpty() && !closed) {
            try {
                wait();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return queue.removeFirst();
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

}
