/*
 * Interface for compile-time numeric expressions that render as Java source through getAsString
 * and can be stored in a register. Arithmetic, comparison, conversion and min/max methods return
 * WHNumber or WHBoolean expressions. Many overloads take either an Accuracy or an ArgumentType to
 * describe the result.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

import java.math.RoundingMode;

public interface WHNumber {

	ArgumentType getArgumentType();
	Accuracy getAccuracy();
	
	String getAsString();
	WHNumberRegister registerize();
	
	WHBoolean equalTo(WHNumber other);
	WHBoolean lessThan(WHNumber other);
	WHBoolean greaterThan(WHNumber other);
	
	/**
	 * Unlike the three relational methods, this returns a number rather than a WHBoolean.
	 */
	WHNumber compareTo(WHNumber other);
	
	WHNumber truncate(Accuracy storeAccuracy);
	/**
	 * Unlike truncate, rounding takes a flag that controls overflow checking.
	 */
	WHNumber round(Accuracy storeAccuracy, boolean checkOverflow);
	
	WHNumber cast(ArgumentType AT);
	WHNumber convert(ArgumentType AT, Accuracy ACC);
	
	WHNumber abs();
	
	WHNumber add(WHNumber other, Accuracy accuracy);
	WHNumber add(WHNumber other, ArgumentType argumentType);
	WHNumber subtract(WHNumber other, Accuracy accuracy);
	WHNumber subtract(WHNumber other, ArgumentType argumentType);
	WHNumber multiply(WHNumber other, Accuracy accuracy);
	WHNumber multiply(WHNumber other, ArgumentType argumentType);
	WHNumber negate();
	WHNumber divide(WHNumber other, Accuracy accuracy, RoundingMode roundingMode);
	WHNumber divide(WHNumber other, ArgumentType argumentType);
	WHNumber power(WHNumber other, Accuracy accuracy);
	
	WHNumber max(WHNumber other);
	WHNumber max(WHNumber other, ArgumentType argumentType);
	WHNumber min(WHNumber other);
	WHNumber min(WHNumber other, ArgumentType argumentType);

	Formula getAsNarrowedFormula();
}
