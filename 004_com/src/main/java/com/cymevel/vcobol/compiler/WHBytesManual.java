/*
 * A byte range made from a chunk name, position and size supplied by the caller and returned
 * unchanged; none of the three is checked for null.
 */
package com.cymevel.vcobol.compiler;

public class WHBytesManual extends WHBytesBase {

	private final String chunkName;
	private final WHNumber position;
	private final WHNumber size;
	
	public WHBytesManual(String chunkName, WHNumber position, WHNumber size) {
		this.chunkName = chunkName;
		this.position = position;
		this.size = size;
	}

	@Override
	public String getChunkName() {
		return chunkName;
	}

	@Override
	public WHNumber getPosition() {
		return position;
	}

	@Override
	public WHNumber getSize() {
		return size;
	}
}
