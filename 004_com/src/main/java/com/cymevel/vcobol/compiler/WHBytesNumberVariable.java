/*
 * Presents a numeric variable as bytes. It emits a runtime conversion of the variable's absolute
 * value, cast to SFD160, into a chunk whose length is the variable's integer digit count, so the
 * sign is dropped.
 */
package com.cymevel.vcobol.compiler;

public class WHBytesNumberVariable extends WHBytesBase {

	private final WHNumber num;
	private final int digits;
	
	public WHBytesNumberVariable(WHNumberVariable nv) {
		this.num = nv.abs().cast(ArgumentType.SFD160);
		this.digits = nv.getStoreAccuracy().getIntDigits();
	}

	@Override
	public String getAsString() {
		// getAsString and getChunkName produce the same call text; with 5 digits the text ends in
		// ",5)", and the size is 5.
		return "VCobolRuntime.convertNumberToChunk(" + num.getAsString() + "," + digits + ")";
	}
	
	@Override
	public String getChunkName() {
		return "VCobolRuntime.convertNumberToChunk(" + num.getAsString() + "," + digits + ")";
	}

	@Override
	public WHNumber getPosition() {
		return new WHNumberConstant(0);
	}

	@Override
	public WHNumber getSize() {
		return new WHNumberConstant(digits);
	}
}
