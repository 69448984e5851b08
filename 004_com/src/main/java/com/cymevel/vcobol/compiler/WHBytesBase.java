/*
 * Describes a byte range for generated code, given as a chunk name, a start position and a size,
 * and turns it into Java source text. Subclasses supply getChunkName, getPosition and getSize.
 * This class builds on those three to produce the slice expression, the address, the comparison
 * expressions and MAX/MIN results. The static create methods choose a subclass from either a
 * variable name or a literal token. registerize looks up the current Coder through Lookup and
 * prints an assignment at the moment it is called, so code is emitted in call order.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public abstract class WHBytesBase implements WHBytes {

	@Override
	public String getAsString() {
		// Renders text such as "C1.slice(4, 10)", where position and size use their own
		// getAsString; subclasses not backed by a named chunk override this.
		return getChunkName() + ".slice(" + getPosition().getAsString() + ", " + getSize().getAsString() + ")";
	}
	
	//From here you need to get a chunk and a slice of that chunk
	
	@Override
	public abstract String getChunkName();
	@Override
	public abstract WHNumber getPosition();
	@Override
	public abstract WHNumber getSize();
	@Override
	public WHNumber getTargetSize() {
		return getSize();
	}
	
	@Override
	public WHNumber getAddress() {
		// The base address of the chunk plus the position, added using the base address's own
		// argument type.
		WHNumber baseAddress = new WHNumberAddress(this);
		return baseAddress.add(getPosition(), baseAddress.getArgumentType());
	}
	@Override
	public WHNumber compareTo(WHBytes other, CollatingSequence collatingSequence) {
		// Returns an expression object that holds both operands and the collating sequence; the
		// boolean variants below differ only in their Operation constant.
		return new WHNumberBytesCompare(this, other, collatingSequence);
	}
	@Override
	public WHBoolean equalTo(WHBytes other, CollatingSequence collatingSequence) {
		return new WHBooleanBytesComparison(this, other, WHBooleanBytesComparison.Operation.EQUAL_TO, collatingSequence);
	}
	@Override
	public WHBoolean lessThan(WHBytes other, CollatingSequence collatingSequence) {
		return new WHBooleanBytesComparison(this, other, WHBooleanBytesComparison.Operation.LESS_THAN, collatingSequence);
	}
	@Override
	public WHBoolean lessThanOrEqualTo(WHBytes other, CollatingSequence collatingSequence) {
		return new WHBooleanBytesComparison(this, other, WHBooleanBytesComparison.Operation.LESS_THAN_OR_EQUAL_TO, collatingSequence);
	}
	@Override
	public WHBoolean greaterThan(WHBytes other, CollatingSequence collatingSequence) {
		return new WHBooleanBytesComparison(this, other, WHBooleanBytesComparison.Operation.GREATER_THAN, collatingSequence);
	}
	@Override
	public WHBoolean greaterThanOrEqualTo(WHBytes other, CollatingSequence collatingSequence) {
		return new WHBooleanBytesComparison(this, other, WHBooleanBytesComparison.Operation.GREATER_THAN_OR_EQUAL_TO, collatingSequence);
	}
	@Override
	public WHBoolean startsWith(WHBytes other, CollatingSequence collatingSequence) {
		return new WHBooleanBytesComparison(this, other, WHBooleanBytesComparison.Operation.STARTS_WITH, collatingSequence);
	}
	
	/**
	 * Appends chunk, position and size of this range, then of the other, then the closing
	 * parenthesis; the caller supplies the opening "VCobolRuntime.max(" or "VCobolRuntime.min(".
	 */
	private void buildMinMax(StringBuilder builder, WHBytes other) {
		builder.append(getChunkName());
		builder.append(",");
		builder.append(getPosition().getAsString());
		builder.append(",");
		builder.append(getSize().getAsString());
		builder.append(",");
		builder.append(other.getChunkName());
		builder.append(",");
		builder.append(other.getPosition().getAsString());
		builder.append(",");
		builder.append(other.getSize().getAsString());
		builder.append(")");
	}
	@Override
	public WHBytes max(WHBytes other) {
		// For example, this yields "VCobolRuntime.max(A,0,5,B,3,5)", which is registerized at
		// once, so a register assignment is printed before this returns.
		StringBuilder builder = new StringBuilder("VCobolRuntime.max(");
		buildMinMax(builder, other);
		return WHBytesSlice.registerize(builder.toString());
	}
	@Override
	public WHBytes min(WHBytes other) {
		StringBuilder builder = new StringBuilder("VCobolRuntime.min(");
		buildMinMax(builder, other);
		return WHBytesSlice.registerize(builder.toString());
	}	
	//Static factories things
	
	public static WHBytes create(VariableName vn, Token t, boolean coerceFigurateConstantsToAll) {
		if (vn == null && t == null) {
			throw new IllegalArgumentException("Need a non-null argument");
		}
		// This is a reference comparison, so an equal but distinct token object counts as
		// conflicting.
		if (vn != null && t != null && t != vn.getNameToken()) {
			throw new IllegalArgumentException("Conflicting arguments");
		}
		WHBytes ret;
		if (vn != null) {
			ret = create(vn);
		} else {
			ret = create(t, coerceFigurateConstantsToAll);
		}
		return ret;
	}

	/**
	 * With coercion on, a figurative token is marked ALL on the token itself, so later isAll
	 * checks on that token also return true.
	 */
	public static WHBytesConstant create(Token t, boolean coerceFigurateConstantsToAll) {
		if (coerceFigurateConstantsToAll && t.isFigurative()) {
			t.setAll(true);
		}
		if (t.isAll()) {
			return new WHBytesConstantAll(t);
		}
		return new WHBytesConstant(t);
	}

	public static WHBytes create(VariableName vn) {
		return WHVariable.reduce_WHBytes(vn);
	}
	
	@Override
	public WHBytesRegister registerize() {
		// Each call allocates a fresh CHUNK register, prints "reg = <getAsString()>;" and returns
		// a handle to that register.
		Coder coder   = Lookup.getDefault().lookup(Coder.class);
		
		Register r   = coder.allocateRegister(ArgumentType.CHUNK);
		
		WHBytesRegister ret = new WHBytesRegister(r);
		coder.println(r.getName() + " = " + getAsString() + ";");
		return ret;
	}
	
}
