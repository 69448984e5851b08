package com.cymevel.vcobol.impl;

import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.memory.Chunk;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the EXTERNAL data items of a run unit: the first program that names one creates it, the
 * others share the same storage.
 */
public class ExternalVariableManager {

    private final Map<String, Chunk> variables = new HashMap<>();

    public ExternalVariableManager() {
    }

    /**
     * Only the first call for a name uses chunkSize; later calls get the existing chunk whatever
     * size they pass. Names are compared exactly, and the map is not synchronized.
     */
    public Chunk getExternalVariable(String variableName, int chunkSize) {
        Chunk ret = variables.get(variableName);
        if (ret == null) {
            ret = VCobolRuntime.getChunkFactory().getChunk(chunkSize);
            variables.put(variableName, ret);
        }
        return ret;
    }
}
