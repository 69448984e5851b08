/*
 * Owns one ByteBuffer, heap or direct, in a chosen byte order, and hands out views of byte ranges
 * in it.
 */
package com.cymevel.vcobol.memory.impl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SlabBB implements Slab {

    private final ByteBuffer bb;

    public SlabBB(int capacity, boolean direct, ByteOrder bo) {
        if (direct) {
            bb = ByteBuffer.allocateDirect(capacity);
        }
        else {
            bb = ByteBuffer.allocate(capacity);
        }
        bb.order(bo);
    }

    protected ByteBuffer getView(int position, int length) {
        // duplicate leaves the shared buffer's position and limit untouched; the slice indexes the
        // range from 0.
        ByteBuffer copy = bb.duplicate();
        copy.position(position);
        copy.limit(position + length);
        return copy.slice();
    }

    protected ByteBuffer getByteBuffer() {
        return bb;
    }
}
