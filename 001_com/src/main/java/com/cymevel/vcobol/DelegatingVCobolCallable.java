package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

/**
 * Wraps a callable to count its calls and time them (run-unit instrumentation, see
 * {@link com.cymevel.vcobol.jmx.RunUnitStatistics}).
 */
public class DelegatingVCobolCallable implements VCobolCallable {

    private final VCobolCallable delegate;
    /**
     * Count and time add up over every call through this wrapper, whichever overload was used.
     */
    private int callCount;
    private long totalElapsedNanoTime;

    public DelegatingVCobolCallable(VCobolCallable delegate) {
        this.delegate = delegate;
    }

    public VCobolCallable getDelegate() {
        return delegate;
    }

    public int getCallCount() {
        return callCount;
    }

    public long getTotalElapsedNanoTime() {
        return totalElapsedNanoTime;
    }

    @Override
    public long call(CallParameter[] parameters) {
        // Counted before the call, so a call that throws still counts.
        callCount++;
        long start = System.nanoTime();
        try {
            return delegate.call(parameters);
        } finally {
            // In finally, so time spent in a call that throws is included too.
            totalElapsedNanoTime += System.nanoTime() - start;
        }
    }

    @Override
    public long call(Chunk[] parameters) {
        callCount++;
        long start = System.nanoTime();
        try {
            return delegate.call(parameters);
        } finally {
            totalElapsedNanoTime += System.nanoTime() - start;
        }
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    /**
     * Delegated, so the root is the wrapped program, never this wrapper.
     */
    @Override
    public VCobolCallable getRootCallable() {
        return delegate.getRootCallable();
    }

    @Override
    public boolean isRecursive() {
        return delegate.isRecursive();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }
}
