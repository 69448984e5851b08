/*
 * Wraps a ready-made Java expression that yields a chunk, used only to copy that expression into a
 * register. The static registerize builds the wrapper and calls the inherited registerize, which
 * prints "reg = <sliceCommand>;". The three range accessors throw, so callers must work with the
 * returned register.
 */
package com.cymevel.vcobol.compiler;

public class WHBytesSlice extends WHBytesBase {

	public static WHBytes registerize(String sliceCommand) {
		return new WHBytesSlice(sliceCommand).registerize(); 
	}

	private String sliceCommand;
	
	private WHBytesSlice(String sliceCommand) {
		this.sliceCommand = sliceCommand;
	}

	@Override
	public String getAsString() {
		return sliceCommand;
	}
	
	@Override
	public String getChunkName() {
		throw new UnsupportedOperationException("WHBytesSlice cannot be used directly. It must be registerized first");
	}

	@Override
	public WHNumber getPosition() {
		throw new UnsupportedOperationException("WHBytesSlice cannot be used directly. It must be registerized first");
	}

	@Override
	public WHNumber getSize() {
		throw new UnsupportedOperationException("WHBytesSlice cannot be used directly. It must be registerized first");
	}
	
}
