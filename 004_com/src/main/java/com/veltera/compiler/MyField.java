/*
 * Describes a field for the compiler, either by wrapping a reflected Field or by holding a given
 * name, type and modifiers. Values are read from the Field on first request and kept.
 */
package com.veltera.compiler;

import java.lang.reflect.Field;

public class MyField {
	public final String rcsid = "$Id: MyField.java,v 1.1 2005/09/26 10:02:44 asmith Exp $";

	private Field   fld;
	private String  name;
	private MyClass type;
	private Integer modifiers;

	public MyField(Field f) {
		fld = f;
		if (fld == null) {
			throw new NullPointerException();
		}
	}

	public MyField(String name, MyClass type, int modifiers) {
		this.name = name;
		this.type = type;
		this.modifiers = new Integer(modifiers);
	}

	public String getName() {
		if (name == null && fld != null) {
			name = fld.getName();
		}
		return name;
	}

	public MyClass getType() {
		if (type == null && fld != null) {
			type = new MyClass (fld.getType());
		}
		return type;
	}

	public int getModifiers() {
		// Modifiers are boxed so that null means not yet read, and a field with neither source
		// reports 0.
		if (modifiers == null) {
			if (fld != null) {
				modifiers = new Integer (fld.getModifiers());
			} else {
				modifiers = new Integer (0);
			}
		}
		return modifiers.intValue();
	}
}
