package com.cymevel.vcobol.compiler.datamodel;

/**
 * Describes a storage chunk by name and records whether its name has been
 * requested.
 */
public class ChunkDescriptor {
	private boolean used = false;
	private String name;
	
	public ChunkDescriptor(String name) {
		this.name = name;
	}
	
	public String getName() {
		// Reading the name is what marks the chunk as used, so callers that only need the mark
		// call this and drop the result.
		used = true;
		return name;
	}
	
	public boolean isUsed() {
		return used;
	}
}
