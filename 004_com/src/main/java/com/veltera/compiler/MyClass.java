/*
 * Gives the compiler one description of a type, whether it is a JVM class reached by reflection or
 * a class being compiled (a Pcc with an array dimension count). Constructors, methods and fields
 * of a compiled class come from the Pcc's own methods and from the reflected members of the class
 * it inherits from, with java.lang.Object used when no parent is named. getConstructors and
 * getFields build their arrays once and cache them, and getMethods caches only for reflected
 * classes. Assignability checks combine Class.isAssignableFrom, primitive widening and a looser
 * rule between primitives or String and the CobolVar types. Class lookups go through forName,
 * which retries nested-class spellings, or through classForName, which turns a missing class into
 * an Error.
 */
package com.veltera.compiler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

public class MyClass {
	public final String rcsid = "$Id: MyClass.java,v 1.26 2008/06/25 07:07:08 jdoe Exp $";

	private Class  extClass;     // external if not null, otherwise internal class
	/**
	 * Holds the caller's spelling or Class.getName(), so an array class is in JVM form such as
	 * "[[I", which getConstructors scans for leading '['.
	 */
	private String extClassName;
	/**
	 * Each constructor sets exactly one of extClass and intClass, and the other stays null.
	 */
	private Pcc    intClass;
	private MyMethod[] ctors;
	private MyMethod[] methods;
	private MyField[]  fields;
	/**
	 * Used only with intClass: the array depth of the compiled class, 0 for a plain class.
	 */
	private int dimensions;

	public MyClass(String className) throws ClassNotFoundException {
		// forName also finds a nested class written with dots, yet extClassName keeps the spelling
		// given here, not the resolved binary name.
		extClass = forName(className);
		extClassName = className;
	}

	public MyClass(Class clazz) {
		extClass     = clazz;
		extClassName = clazz.getName();
	}

	public MyClass(Pcc pcc, int dim) {
		intClass = pcc;
		if (intClass == null) {
			throw new NullPointerException();
		}
		dimensions = dim;
	}

	public String getName() {
		if (intClass != null) {
			if (dimensions > 0) {
				String r = "";
				for (int i = 0; i < dimensions; i++) {
					r += "[";
				}
				// Builds a JVM-style array name, e.g. dimensions 2 and full name "x.Y" give
				// "[[Lx.Y;".
				return r + 'L' + intClass.getFullClassName () + ';';
			} else {
				return intClass.getFullClassName();
			}
		} else {
			return extClassName;
		}
	}

	/**
	 * Arrays get one synthetic static "new" per dimension count, so ctors[k-1] takes k int
	 * parameters; "[[I" yields new(int) and new(int,int). Reflected non-arrays wrap their public
	 * constructors, and compiled non-arrays reuse methods named like the class.
	 */
	public MyMethod[] getConstructors () {
		if (ctors == null) {
			if (extClass != null) {
				if (isArray ()) {
					String cName = extClassName;
					int i;
					// Counting the leading '[' gives the dimension count, which sizes the array.
					for (i = 0; cName.charAt (i) == '['; i++);

					ctors = new MyMethod[i];
					for (; i > 0; i--) {
						MyClass[] mc = new MyClass[i];
						for (int j = i - 1; j >= 0; j--) {
							mc[j] = new MyClass (Integer.TYPE); // int.class
						}
						ctors[i - 1] = new MyMethod ("new", this, mc, Modifier.PUBLIC | Modifier.STATIC, null);
					}

				} else { 
					Constructor[] c = extClass.getConstructors ();
					ctors = new MyMethod[c.length];
					for (int i = 0; i < c.length; i++) {
						ctors[i] = new MyMethod (c[i]);
					}
				}

			} else {
				if (isArray ()) {
					ctors = new MyMethod[dimensions];

					// Create as many ctors as the number of dimensions
					for (int i = dimensions; i > 0; i--) {
						MyClass[] mc = new MyClass[i];
						for (int j = i - 1; j >= 0; j--) {
							mc[j] = new MyClass (Integer.TYPE); // int.class
						}
						ctors[i - 1] = new MyMethod ("new", this, mc, Modifier.PUBLIC | Modifier.STATIC, null);
					}

				} else {
					// Methods named like the class act as constructors;
					// without any, a single no-argument constructor is used
					MyMethod mm[] = getMethods (true);
					// The first pass counts matches so the second pass can fill an array of the
					// exact size.
					int nCtors = 0;
					for (int i = 0; i < mm.length; i++) {
						if (mm[i].getName ().equals (getName ())) {
							nCtors++;
						}
					}
					if (nCtors > 0) {
						ctors = new MyMethod[nCtors];
						for (int i = 0, j = 0; i < mm.length; i++) {
							if (mm[i].getName ().equals (getName ())) {
								// The object is renamed rather than copied, so the matching entry
								// in the array getMethods just returned now reads "new" as well.
								mm[i].setName ("new");
								ctors[j++] = mm[i];
							}
						}
					} else {
						ctors = new MyMethod[1];
						MyClass[] noParams = new MyClass[0];
						ctors[0] = new MyMethod ("new", this, noParams, Modifier.PUBLIC | Modifier.STATIC, null);
					}
				}
			}
		}
		return ctors;
	}


	/**
	 * The Class for java.lang.Object, loaded once through classForName and shared by all
	 * instances.
	 */
	private static Class objectClass;
	public MyClass getSuperclass() {
		MyClass Return;

		if (extClass != null) {
			Return = new MyClass (extClass.getSuperclass());

		} else {
			// A compiled class whose parent name is absent or cannot be resolved is treated as
			// extending java.lang.Object.
			String parClass = intClass.getInheritsClass ();
			if (parClass != null) {
				try {
					Return = new MyClass (forName (parClass));
				} catch (ClassNotFoundException ex) {
					Return = new MyClass (objectClass == null
										  ? (objectClass = classForName ("java.lang.Object"))
										  : objectClass);
				}
			} else {
				Return = new MyClass (objectClass == null
									  ? (objectClass = classForName ("java.lang.Object"))
									  : objectClass);
			}
		}
		return Return;
	}


	/**
	 * With prot true, protected members are taken along with public ones. A reflected class
	 * collects methods from itself and every superclass. A compiled class is rebuilt on each call
	 * from the parent's methods, then the Pcc's CobolMethods, then its ready MyMethods, in that
	 * order, and an unresolvable parent adds nothing.
	 */
	public MyMethod[] getMethods (boolean prot) {
		if (extClass != null) {
			if (this.methods == null) {

				Method[] m = getAllMethods (extClass, prot);
				MyMethod[] methods = new MyMethod[m.length];
				for (int i = 0; i < m.length; i++) {
					methods[i] = new MyMethod (m[i]);
				}
				this.methods = methods;
			}
		} else {
			String parClass = intClass.getInheritsClass ();
			Method[] parMeth;
			if (parClass != null) {
				try {
					Class c = forName (parClass);
					parMeth = getAllMethods (c, prot);
				} catch (ClassNotFoundException ex) {
					parMeth = new Method[0];
				}
			} else {
				parMeth = new Method[0];
			}
			CobolMethod[] cm = intClass.getMethods ();
			MyMethod[] mm = intClass.getMyMethods();
			// The array is sized to the sum of the three sources, and i carries over between the
			// loops so each section follows the previous one.
			MyMethod[] methods = new MyMethod[parMeth.length + cm.length + mm.length];
			int i, j;
			for (i = 0; i < parMeth.length; i++) {
				methods[i] = new MyMethod (parMeth[i]);
			}
			for (j = 0; j < cm.length; j++) {
				// The procedure's raising list becomes the exception types of the new entry.
				methods[i++] = new MyMethod (cm[j].getMethodName (),
											 cm[j].getReturnType (),
											 cm[j].getParameterTypes (),
											 cm[j].getModifiers (),
											 cm[j].procedure.raising);
			}
			for (j = 0; j < mm.length; j++) {
				methods[i++] = mm[j];
			}
			this.methods = methods;
		}
		return methods;
	}

	/**
	 * Walks from clazz through each superclass until getSuperclass gives null, so the subclass's
	 * own fields come before inherited ones. Same-named fields are all kept, and an interface
	 * yields only its own fields.
	 */
	private static Field[] getAllFields (Class clazz, boolean prot) {
		Vector allFields = new Vector ();
		Field[] Return;
		do {
			Return = clazz.getDeclaredFields ();

			if (prot) {
				for (int i = 0; i < Return.length; i++) {
					if (Modifier.isPublic(Return[i].getModifiers()) ||
						Modifier.isProtected(Return[i].getModifiers())) {
						allFields.addElement (Return[i]);
					}
				}
			} else {
				for (int i = 0; i < Return.length; i++) {
					if (Modifier.isPublic(Return[i].getModifiers())) {
						allFields.addElement (Return[i]);
					}
				}
			}


		} while ((clazz = clazz.getSuperclass ()) != null);

		// Copies the Vector into a typed array for callers.
		Return = new Field[allFields.size ()];
		for (int i = 0; i < Return.length; i++) {
			Return[i] = (Field)allFields.elementAt (i);
		}
		return Return;
	}
    
	/**
	 * Appends the methods of m that pass the filter, so package-private and private methods are
	 * never added.
	 */
	private static void fillMethod (Method[] m,
                                    Vector am, 
                                    boolean prot) {
        if (prot) {
            for (int i = 0; i < m.length; i++) {
                if (Modifier.isPublic(m[i].getModifiers()) ||
                    Modifier.isProtected(m[i].getModifiers())) {
                    am.addElement (m[i]);
                }
            }
        } else {
            for (int i = 0; i < m.length; i++) {
                if (Modifier.isPublic(m[i].getModifiers())) {
                    am.addElement (m[i]);
                }
            }
        }
	}

	/**
	 * Interfaces have no superclass chain, so this recurses through getInterfaces; a
	 * superinterface reached along two paths is added twice.
	 */
	private static void fillInterface (Class clazz,
                                       Vector am,
                                       boolean prot) {
		fillMethod (clazz.getDeclaredMethods (), am, prot);
		Class[] sup = clazz.getInterfaces ();
		for (int i = 0; i < sup.length; i++) {
			fillInterface (sup[i], am, prot);
		}
	}

	/**
	 * For a class, an overridden method appears once for each class that declares it, with
	 * subclass entries first.
	 */
	private static Method[] getAllMethods (Class clazz,
                                           boolean prot) {
		Vector allMethods = new Vector ();
		if (clazz.isInterface ()) {
			fillInterface (clazz, allMethods, prot);
		} else {
			do {
				fillMethod (clazz.getDeclaredMethods(), allMethods, prot);
			} while ((clazz = clazz.getSuperclass ()) != null);
		}

		Method[] Return = new Method[allMethods.size ()];

		for (int i = 0; i < Return.length; i++) {
			Return[i] = (Method)allMethods.elementAt (i);
		}
		return Return;
	}

	/**
	 * A compiled class gets only the fields of its parent, or of Object when none is named. An
	 * unresolvable parent gives an empty array, whereas getSuperclass falls back to Object.
	 */
	public MyField[] getFields (boolean prot) {
		if (fields == null) {

			if (extClass != null) {
				Field[] f = getAllFields (extClass, prot);
				fields = new MyField[f.length];
				for (int i = 0; i < f.length; i++) {
					fields[i] = new MyField (f[i]);
				}
			} else {
				String parClass = intClass.getInheritsClass ();
				if (parClass == null) {
					Class c = objectClass == null 
										  ? (objectClass = classForName ("java.lang.Object"))
										  : objectClass;
					Field[] parField = getAllFields (c, prot);
					fields = new MyField[parField.length];
					for (int i = 0; i < fields.length; i++) {
						fields[i] = new MyField (parField[i]);
					}

				} else {
					try {
						Class c = forName (parClass);
						Field[] parField = getAllFields (c, prot);
						fields = new MyField[parField.length];
						for (int i = 0; i < fields.length; i++) {
							fields[i] = new MyField (parField[i]);
						}
					} catch (ClassNotFoundException ex) {
						fields = new MyField[0];
					}
				}
			}
		}
		return fields;
	}

	/**
	 * Calls getFields to fill the cache, then searches it linearly. The first match wins, so a
	 * subclass field hides an inherited one of the same name.
	 */
	public MyField getField(String n, boolean prot) throws NoSuchFieldException {
		getFields (prot);
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equals(n)) {
				return fields[i];
			}
		}
		throw new NoSuchFieldException(n);
	}

	/**
	 * The Class for java.lang.String, loaded on first use and shared by all instances.
	 */
	private static Class stringClass;

	public boolean isString(Class c) {
		return c.equals (stringClass == null ? (stringClass = classForName ("java.lang.String")) :
							stringClass);
	}

	public boolean isString() {
		return isString(extClass);
	}

	public boolean isBoolean(Class c) {
		return c.equals(Boolean.TYPE);
	}

	public boolean isBoolean() {
		return isBoolean(extClass);
	}

	public boolean isPrimitiveOrString (Class c) {
		return c.equals (stringClass == null ? (stringClass = classForName ("java.lang.String")) :
							 stringClass) || c.isPrimitive ();
	}

	public boolean isPrimitiveOrString() {
		// For a compiled class extClass is null, so both checks are false and the result is false.
		if (isClass (stringClass == null ? (stringClass = classForName ("java.lang.String")) :
							stringClass)) {
			return true;
		}
		return isPrimitive ();
	}

	public boolean isPrimitive() {
		if (extClass != null) {
			return extClass.isPrimitive();
		}
		return false;
	}

	// Widening rules between primitive types
	public static boolean isPrimitiveAssignableFrom (Class dst, Class src) {
		// The first primitive that dst matches decides the result, and for primitives
		// isAssignableFrom means the same type. Thus dst long with src char gives true, dst short
		// with src char gives false, dst double accepts every type except boolean, and a
		// non-primitive dst falls through to false.
		if (dst.isAssignableFrom (Boolean.TYPE)) {
			if (src.isAssignableFrom (Boolean.TYPE)) {
				return true;
			} else {
				return false;
			}
		}

		if (dst.isAssignableFrom (Byte.TYPE)) {
			if (src.isAssignableFrom (Byte.TYPE)) {
				return true;
			} else {
				return false;
			}
		}

		if (dst.isAssignableFrom (Character.TYPE)) {
			if (src.isAssignableFrom (Character.TYPE)) {
				return true;
			} else {
				return false;
			}
		}

		if (dst.isAssignableFrom (Short.TYPE)) {
			if (src.isAssignableFrom (Byte.TYPE) || src.isAssignableFrom (Short.TYPE)) {
				return true;
			} else {
				return false;
			}
		}

		if (dst.isAssignableFrom (Integer.TYPE)) {
			if (src.isAssignableFrom (Byte.TYPE) || src.isAssignableFrom (Character.TYPE) ||
				src.isAssignableFrom (Short.TYPE) || src.isAssignableFrom (Integer.TYPE)) {
				return true;
			} else {
				return false;
			}
		}

		if (dst.isAssignableFrom (Long.TYPE)) {
			if (src.isAssignableFrom (Byte.TYPE) || src.isAssignableFrom (Character.TYPE) ||
				src.isAssignableFrom (Short.TYPE) || src.isAssignableFrom (Integer.TYPE) ||
				src.isAssignableFrom (Long.TYPE)) {
				return true;
			} else {
				return false;
			}
		}

		if (dst.isAssignableFrom (Float.TYPE)) {
			if (src.isAssignableFrom (Byte.TYPE) || src.isAssignableFrom (Character.TYPE) ||
				src.isAssignableFrom (Short.TYPE) || src.isAssignableFrom (Integer.TYPE) ||
				src.isAssignableFrom (Long.TYPE) || src.isAssignableFrom (Float.TYPE)) {
				return true;
			} else {
				return false;
			}
		}

		if (dst.isAssignableFrom (Double.TYPE)) {
			if (! src.isAssignableFrom (Boolean.TYPE)) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	public boolean isAssignableFrom(Class c) {
		return isAssignableFrom (c, true);
	}

	/**
	 * Checks are tried in order: a compiled target gives false, and a null source gives true. Then
	 * come reflection and primitive widening. Only when not strict may a CobolVar target take a
	 * primitive or String. A primitive or String target takes a CobolVar source even when strict,
	 * e.g. an int target from a CobolVar gives true.
	 */
	public boolean isAssignableFrom(Class c, boolean strict) {

		if (extClass == null) {
			return false;
		}
		if (c == null) {
			return true;
		}

		if (extClass.isAssignableFrom(c)) {
			return true;

		} else if (extClass.isPrimitive() && c.isPrimitive()) {
			return isPrimitiveAssignableFrom (extClass, c);

		} else if (! strict && isPrimitiveOrString(c) && velteRaVar()) {
			return true;

		} else if (isPrimitiveOrString() && velteRaVar(c)) {
			return true;
		}
		return false;
	}

	/////
	// Need remove dimension from a class that is an array
	/////
	public static MyClass removeDimension(MyClass clazz, int dim) {
		// Works on the wrapped reflected class.
		return new MyClass(removeDimension(clazz.extClass, dim));
	}

	/**
	 * Sentinel class returned when more dimensions are removed than the type has.
	 */
	private static Class wrongDimensionClass;

	/**
	 * db is the count of leading '[' minus dim. "[[I" with dim 1 gives db 1 and the name "[I",
	 * "[I" with dim 1 gives db 0 and int.class, and "[I" with dim 2 gives db -1 and the sentinel.
	 */
	private static Class removeDimension(final Class clazz, final int dim) {
		String nc;
		
		int db = -dim;
		String oc = clazz.getName();
		int i;
		for(i = 0 ; i < oc.length() ; i++) {
			if(oc.charAt(i) != '[')
				break;
			db++;
		}
		if(db < 0) 
			return wrongDimensionClass == null ? 
				(wrongDimensionClass =
					classForName("com.veltera.compiler.MyClass$WrongDimension")) :
						wrongDimensionClass;
		String nbraces = "";
		String braces = "";
		for(int j = 0; j < db ; j++) {
			braces += "[]";
			nbraces += "[";
		}

		if(i < oc.length() && oc.charAt(i) == 'L') {
			// Object element types with dimensions left keep the JVM form, e.g.
			// "[[Ljava.lang.String;" with dim 1 becomes "[Ljava.lang.String;". With none left,
			// nested-class '$' is turned into '.' so forName can restore it.
			nc = db > 0 ? nbraces + oc.substring(i)
					: oc.substring(i + 1, oc.length() - 1).replace('$','.') + braces;
		} else {
			if(nbraces.equals("")) {
				// consider primitives
				switch(oc.charAt(i)){
				case 'I':
					return int.class;
				case 'S':
					// short
					return short.class;
				case 'Z':
					// boolean.
					return boolean.class;
				case 'J':
					// long
					return long.class;
				case 'D':
					// double
					return double.class;
				case 'B':
					// byte
					return byte.class;
				case 'F':
					// float 
					return float.class;
				case 'C':
					// char.
					return char.class;
				} 
			}
			// A primitive element with dimensions left keeps its JVM code letter, e.g. "[" plus
			// 'I' gives "[I".
			nc = nbraces + oc.charAt(i);
		}
		
		// If the computed name cannot be loaded, the input class is returned unchanged.
		try {
			return forName(nc);
		} catch(final ClassNotFoundException e) {
		}
		return clazz;
	}

    /**
     * Marker type, loaded by its binary name with '$' through classForName.
     */
    private static class WrongDimension {}

	public boolean isAssignableFrom(MyClass c) {
		return isAssignableFrom (c, true);
	}

	/**
	 * A compiled source is equal to the target when the names match. Otherwise its superclass
	 * chain is climbed until a reflected ancestor decides.
	 */
	public boolean isAssignableFrom(MyClass c, boolean strict) {

		if (extClass == null) {
			return true;
		} else if (c == null) {
			return true;
		} else if (c.extClass != null) {
			return isAssignableFrom(c.extClass, strict);
		} else {
			if (c.getName().equals(getName())) {
				return true;
			} else {
				return isAssignableFrom(c.getSuperclass(), strict);
			}
		}
	}
    
    /**
     * A failure to resolve or to initialize the class gives false rather than an exception.
     */
    public static boolean isNumericVar(String clazz) {
            try {
                    return isNumericVar(forName(clazz));
            } catch(NoClassDefFoundError ex) {
                    // Could not be initialized
                    return false;
            } catch (ClassNotFoundException ex) {
                    return false;
            }
    }
    
    public static boolean isNumericVar(Class c) {
        try {
            // A missing NumericVar type in the types package is treated as an internal error.
            return forName(Pcc.TYPES_PACKAGE + ".NumericVar").isAssignableFrom(c);
        } catch(ClassNotFoundException ex) {
            throw new InternalErrorException(""+ex);
        }
    }

    public boolean isNumericVar() {
        return extClass != null && isNumericVar(extClass);
    }

    public static boolean velteRaVar(String clazz) {
        try {
            // Unlike isNumericVar(String), this catches only ClassNotFoundException.
            return velteRaVar(forName(clazz));
        } catch(ClassNotFoundException ex) {
            return false;
        }
    }
    
    public static boolean velteRaVar(Class c) {
        try {
            return forName(Pcc.TYPES_PACKAGE + ".CobolVar").isAssignableFrom(c);
        } catch(ClassNotFoundException ex) {
            throw new InternalErrorException(""+ex);
        }
    }
    
    public boolean velteRaVar() {
        return extClass != null && velteRaVar(extClass);
    }

	public boolean isAssignableTo(MyClass c, boolean strict) {
		return c.isAssignableFrom(this, strict);
	}

	public boolean isAssignableTo(MyClass c) {
		return c.isAssignableFrom(this, true);
	}

	/**
	 * A name that cannot be resolved is an internal error here, not false.
	 */
	public boolean isAssignableTo(String clazz) {
	   try {
			  Class c = forName(clazz);
			  return isAssignableTo(c);
	   } catch(ClassNotFoundException ex) {
			  throw new InternalErrorException(""+ex);
	   }
	}

	/**
	 * A compiled class has no Class object, so its parent answers for it.
	 */
	public boolean isAssignableTo(Class c) {
		if (extClass != null) {
			return c.isAssignableFrom(extClass);
		} else {
			return getSuperclass().isAssignableTo(c);
		}
	}

	public boolean isClass(Class c) {
		if (extClass != null && extClass.equals(c)) {
			return true;
		}
		return false;
	}

	public boolean isArray() {
		if (extClass != null) {
			return extClass.isArray();
		} else {
			return dimensions > 0;
		}
	}

	public int getDimensions() {
		if (extClass != null) {
			if (extClass.isArray()) {
				// Counts the leading '[' in the JVM name, e.g. "[[I" gives 2.
				String n = extClass.getName();
				for(int i = 0 ; i < n.length() ; i++)
					if(n.charAt(i) != '[') {
						return i;
					}
				return n.length();
			} else {
				return 0;
			}
		} else {
			return dimensions;
		}
	}

	public String toString() {
	   return "MyClass::"+getName();
	}

	public boolean equals(Object c) {
		// A reflected wrapper compares its Class with a Class argument or with another wrapper's
		// Class. Any other object gets the call reversed.
		if (c instanceof Class) {
			if (extClass != null) {
				return extClass.equals((Class)c);
			} else {
				return false;
			}

		} else if (c instanceof MyClass) {
			if (extClass != null) {
				if (((MyClass)c).extClass != null) {
					return extClass.equals(((MyClass)c).extClass);
				} else {
					return false;
				}
			} else {
				if (((MyClass)c).extClass == null) {
					return true;
				} else {
					return false;
				}
			}

		} else {
			return c.equals(this);
		}
	}

	/**
	 * Loads without initializing, through the context class loader. After each failure the last
	 * '.' becomes '$', so "a.b.Outer.Inner" tries "a.b.Outer$Inner", then "a.b$Outer$Inner" and so
	 * on. When no '.' is left the first exception is thrown, which names the original spelling.
	 */
	private static Class forName (String className) throws ClassNotFoundException {
		ClassNotFoundException fe = null;
		while (true) {
			try {
				return Class.forName (className,
						      false,
						      Thread.currentThread ().getContextClassLoader ());
			} catch (ClassNotFoundException ex) {
				if (fe == null) {
					fe = ex;
				}
				int i = className.lastIndexOf ('.');
				if (i >= 0) { // look for inner classes
					className = className.substring (0, i) +
								'$' +
								className.substring (i + 1);
				} else {
					throw fe;
				}
			}
		}
	}
	
	/**
	 * Uses Class.forName(String), which initializes the class. A missing class becomes an
	 * unchecked NoClassDefFoundError with the cause attached, so this suits classes that must
	 * exist.
	 */
	static Class classForName (String string) {

	   try {
		  return Class.forName (string);

	   } catch (ClassNotFoundException ex) {
		  throw (NoClassDefFoundError) new NoClassDefFoundError ().initCause (ex);
	   }
	}
}
