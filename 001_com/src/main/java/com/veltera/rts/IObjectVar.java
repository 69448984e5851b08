package com.veltera.rts;

/**
	Tagging interface that categorizes the properties of an object referenced by a cobol reference.
	Numeric variables can reference an object.<br>
	In this case the numeric value of the variable is interpreted as a pointer to an object, and its limits must be tredered
	from the limits of the object itself.
	For example a PIC 99 variable that references an object interprets its value as a 32/64 bit pointer value.
	Its size is 32/64 bit and it is unsigned. If the algebra is set to native or unsigned the layer contained in the implementation must treat
	the passed long value as an unsigned value.
	<br>When converting a number that references an object to another ColbolVar, values are taken from the object,
	and temporary object variables must be cleared releasing the object when the COBOL reference created to execute the statement is no more valid.
	<br>When a temporary object variable is assigned to a non temporary numeric variable the object is attached to the new variable
	and could be freed later by the owner variable.<br>
	When a non temporary object variable is assigned to another non temporary variable the must be no loss of the referenced object and
	the new variable must refer to a copy of the passed object.
*/
public interface IObjectVar extends INumericVar {

	/** CVS revision number. */
	public static final String rcsid = "$Id$";

	/**
		Free referenced resources.
		Must be called just before the variable is deleted from the contex.
	*/
	public void free();
}
