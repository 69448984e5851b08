package com.cymevel.vcobol;

import com.cymevel.vcobol.memory.Chunk;

/**
 * A named piece of a program's storage, as listed by {@link VCobolProgram#getStorage()}.
 */
public class StorageHolder {

    /**
     * The section the storage belongs to.
     */
    public enum Type {
        WORKING_STORAGE, LINKAGE, FILE, IMPLICIT
    }

    /**
     * All fields are final, so a holder never changes after construction.
     */
    private final String name;
    private final Chunk chunk;
    private final Type type;

    /**
     * The chunk is stored as given, not copied, so it shares storage with the program.
     */
    public StorageHolder(String name, Chunk chunk, Type type) {
        this.name = name;
        this.chunk = chunk;
        this.type = type;
    }
}
