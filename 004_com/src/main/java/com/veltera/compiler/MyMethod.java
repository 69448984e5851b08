/*
 * Describes a method or constructor in one form, wrapping a reflected Method, a reflected
 * Constructor, or a synthetic signature built from a name, return type, parameters, modifiers and
 * a raising list. Each getter fills its field on first call from whichever reflected member is
 * present and keeps it, so the values of a synthetic signature are returned as given. setName lets
 * callers rename an entry, as getConstructors does with "new".
 */
package com.veltera.compiler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MyMethod {
	public final String rcsid = "$Id: MyMethod.java,v 1.3 2006/03/16 16:32:28 bwhite Exp $";

	private Method      method;
	private Constructor ctor;
	private String      name;
	private Integer     modifiers;
	private MyClass     retType;
	private MyClass[]   params;
	private MyClass[]   exTypes;



	public MyMethod(Method m) {
		method = m;
		if (method == null) {
			throw new NullPointerException();
		}
	}

	public MyMethod(Constructor c) {
		ctor = c;
		if (ctor == null) {
			throw new NullPointerException();
		}
	}

	//
	// name, returnType, ParameterType, modifiers, exceptions
	//
	public MyMethod(String name, MyClass retType, MyClass[] params, int modifiers, VariableNameList raising) {
		// Only this constructor fills exTypes directly, so getExceptionTypes never goes to
		// reflection for a synthetic signature, and no raising list gives an empty array.
		this.name = name;
		this.retType = retType;
		this.params = params;
		this.modifiers = new Integer(modifiers);
		if (raising == null) {
			this.exTypes = new MyClass[0];
		} else {
			this.exTypes = new MyClass[raising.getItemNum ()];
			int i = 0;
			for (VariableName vn = raising.getFirst();
				 vn != null;
				 vn = raising.getNext ()) {

				// The list is read through getFirst/getNext into an array sized by getItemNum.
				exTypes[i] = vn.getType ();
				i++;
			}
		}
		if (name == null || retType == null || params == null) {
			throw new NullPointerException();
		}
	}

	public void setName (String n) {
		name = n;
	}

	public String getName() {
		if (name == null) {
			if (method != null) {
				name = method.getName();
			} else if (ctor != null) {
				// A reflected constructor's name is its class name, not "new".
				name = ctor.getName();
			}
		}
		return name;
	}

	public MyClass getReturnType() {
		if (retType == null) {
			if (method != null) {
				retType = new MyClass(method.getReturnType());
			} else if (ctor != null) {
				// A constructor reports its declaring class as its return type.
				retType = new MyClass(ctor.getDeclaringClass());
			}
		}
		return retType;
	}

	public MyClass[] getParameterTypes () {
		if (params == null) {
			if (method != null) {
				Class[] cParams = method.getParameterTypes();
				params = new MyClass[cParams.length];
				for (int j = 0; j < params.length; j++) {
					params[j] = new MyClass(cParams[j]);
				}
			} else if (ctor != null) {
				Class[] cParams = ctor.getParameterTypes();
				params = new MyClass[cParams.length];
				for (int j = 0; j < params.length; j++) {
					params[j] = new MyClass(cParams[j]);
				}
			}
		}
		return params;
	}

	public MyClass[] getExceptionTypes() {
		if (exTypes == null) {
			if (method != null) {
				Class[] cParams = method.getExceptionTypes ();
				exTypes = new MyClass[cParams.length];
				for (int j = 0; j < exTypes.length; j++) {
					exTypes[j] = new MyClass(cParams[j]);
				}
			} else if (ctor != null) {
				Class[] cParams = ctor.getExceptionTypes();
				exTypes = new MyClass[cParams.length];
				for (int j = 0; j < exTypes.length; j++) {
					exTypes[j] = new MyClass(cParams[j]);
				}
			}
		}
		return exTypes;
	}

	public int getModifiers() {
		if (modifiers == null) {
			if (method != null) {
				modifiers = new Integer(method.getModifiers());
			} else if (ctor != null) {
				modifiers = new Integer(ctor.getModifiers());
			} else {
				modifiers = new Integer(0);
			}
		}
		return modifiers.intValue();
	}

	/**
	 * Builds, e.g. for int foo(String), "MyClass::int  foo(MyClass::java.lang.String)", with two
	 * spaces because both appends add one.
	 */
	public String toString() {
		StringBuffer Return = new StringBuffer();

		Return.append(getReturnType().toString());
		Return.append(" ");
		Return.append(" " + getName());
		Return.append("(");
		MyClass[] params = getParameterTypes();
		if (params != null && params.length > 0) {
			int i = 0;
			// All parameters but the last are followed by a comma, and the last one is appended
			// alone so no trailing comma appears.
			for (; i < params.length - 1; i++) {
				Return.append(params[i].toString());
				Return.append(",");
			}
			Return.append(params[i].toString());
		}
		Return.append(")");

		return Return.toString();
	}
}
