package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

/**
 * Swaps fixed-length records held in a chunk.
 * <p>
 * Record n starts at n * recordLength + recordOffset in the chunk c.
 */
public class VCobolSwapBytes implements VCobolSwap {
    private final Chunk c;

    private final Chunk tempChunk;

    private final int recordOffset;

    private final int recordLength;

    /**
     * @param c            the chunk holding the records
     * @param recordOffset the offset of the first record in the chunk
     * @param recordLength the length of each record
     */
    public VCobolSwapBytes(Chunk c, int recordOffset, int recordLength) {
        this.c = c;
        this.recordOffset = recordOffset;
        this.recordLength = recordLength;
        // The scratch chunk is sized to one record and reused by every swap, so one instance
        // should not swap from two threads at once.
        this.tempChunk = VCobolRuntime.getChunkFactory().getChunk(recordLength);
    }

    /**
     * Swaps records index1 and index2 through tempChunk, so the chunk needs no spare room; equal
     * indexes leave the record unchanged.
     */
    public void swap(int index1, int index2) {
        // Offset of a record, for example index 3, length 10 and offset 4 give 3 * 10 + 4 = 34.
        int o1 = index1 * recordLength + recordOffset;
        int o2 = index2 * recordLength + recordOffset;
        // Record 2 is saved first because the next copy overwrites it with record 1.
        tempChunk.copyLarge(0, c, o2, recordLength);
        c.copyLarge(o2, c, o1, recordLength);
        c.copyLarge(o1, tempChunk, 0, recordLength);
    }
}
