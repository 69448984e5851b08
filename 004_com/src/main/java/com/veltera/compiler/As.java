/*
 * Parses the type named after an AS keyword into a type code and a Java type name, then serves
 * that type to code generation. getCode emits it as a Java cast prefix, getType resolves it to a
 * MyClass, and check tests the cast against the type of the attached object. The constructor reads
 * the type token and fills asType and as, so it must run before the other methods, which read
 * those fields.
 */
package com.veltera.compiler;

/**
 * This AS element is always attached to another Cobol element.
 */
public class As extends Verb
	implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: As.java,v 1.10 2008/04/09 14:42:32 devuser Exp $";

    /**
     * Type codes stored in asType; each value is also the index of its name in DESC, so the
     * numbering and the array order must stay aligned.
     */
    final static int NULL = 0;
    final static int STRING = 1;
    final static int BOOLEAN = 2;
    final static int BYTE = 3;
    final static int CHAR = 4;
    final static int SHORT = 5;
    final static int INT = 6;
    final static int LONG = 7;
    final static int FLOAT = 8;
    final static int DOUBLE = 9;
    final static int OBJECT = 10;
    final static int BYTE_ARRAY = 11;
    final static int COBOLVAR = 12;
     
    /**
     * Java type names indexed by the codes above, e.g. DESC[INT] is DESC[6], which is "int".
     */
    final static String[] DESC = new String[] {
	"null",			/* NULL */
	"java.lang.String",	/* STRING */
	"boolean",		/* BOOLEAN */
	"byte",			/* BYTE */
	"char",			/* CHAR */
	"short",		/* SHORT */
	"int",			/* INT */
	"long",			/* LONG */
	"float",		/* FLOAT */
	"double",		/* DOUBLE */
	"java.lang.Object",	/* OBJECT */
	"byte[]",		/* BYTE_ARRAY */
	"com.veltera.types.CobolVar"/* COBOLVAR */
    };

    /**
     * asType holds one of the codes above, chosen by the constructor; as holds the Java type name
     * used for the cast text and for class lookup.
     */
    int asType;
    String as;
    
    /**
     * Object the AS is attached to; when it is null, check does nothing.
     */
    GenericObject nameObj;

    /**
     * Class objects loaded on first use by getType and reused on later calls.
     */
    static Class classJavaLangString;
    static Class byteArrayClass;

	/**
	 * This AS constructor.
	 * The Token, used to parse the "AS" element has already
	 * been taken (is keyWord).
	 */
	public As (Token kw, Block par, Pcc p, TokenManager t, Errors err,
		GenericObject no)
		throws GeneralErrorException, EndOfProgramException {

		super (kw, par, p, t, err);
		nameObj = no;
		Token tk;
		// Each simple type is accepted either as a bare keyword in any case or as the exact quoted
		// Java name, e.g. int, INT or "int"; BYTES has only the keyword form.
		String cl = (tk = tm.getToken()).getWord();
		if ("STRING".equalsIgnoreCase(cl) || "\"java.lang.String\"".equals(cl)) {
			asType = STRING;
			as = "java.lang.String";
		} else if ("BOOLEAN".equalsIgnoreCase(cl)
				|| "\"boolean\"".equals(cl)) {
			asType = BOOLEAN;
			as = "boolean";
		} else if ("BYTE".equalsIgnoreCase(cl)
				|| "\"byte\"".equals(cl)) {
			as = "byte";
			asType = BYTE;
		} else if ("CHAR".equalsIgnoreCase(cl)
				|| "\"char\"".equals(cl)) {
			as = "char";
			asType = CHAR;
		} else if ("SHORT".equalsIgnoreCase(cl)
				|| "\"short\"".equals(cl)) {
			asType = SHORT;
			as = "short";
		} else if ("INT".equalsIgnoreCase(cl)
				|| "\"int\"".equals(cl)) {
			as = "int";
			asType = INT;
		} else if ("LONG".equalsIgnoreCase(cl)
				|| "\"long\"".equals(cl)) {
			as = "long";
			asType = LONG;
		} else if ("FLOAT".equalsIgnoreCase(cl)
				|| "\"float\"".equals(cl)) {
			as = "float";
			asType = FLOAT;
		} else if ("DOUBLE".equalsIgnoreCase(cl)
				|| "\"double\"".equals(cl)) {
			as = "double";
			asType = DOUBLE;
		} else if ("BYTES".equalsIgnoreCase(cl)) {
			as = "byte[]";
			asType = BYTE_ARRAY;
		} else {
			// Any other token names a class: a quoted literal gives the name directly, e.g.
			// "java.util.Date" becomes java.util.Date, while an unquoted word is parsed as a
			// variable whose declaration must be a factory, and its type name is used; anything
			// else raises MissingClassException.
			asType = OBJECT;
			if (tk.getToknum() == Token.NONNUMERIC) {
				// quoted class name: strip the quotes
				as = tk.getWord().substring(1, tk.getWord().length() - 1);				
			} else {
				// The word is put back so VariableName.getObject can parse it from its first
				// token.
				tm.ungetToken();
				VariableName vn = VariableName.getObject(tm, error, parent, pc);
				if (vn != null && vn.getVarDecl().isFactory) {
					as = vn.getVarDecl().getTypeName();
				} else {
					throw new MissingClassException(tk.getWord(), tk, error);
				}
			}
		}
	}

	/**
	 * Primitive codes map straight to the wrapper TYPE constants, while OBJECT and COBOLVAR leave
	 * the switch and are looked up by name through pc.existsClass, a missing class giving null
	 * instead of an exception; NULL and unknown codes also return null.
	 */
	MyClass getType() {
		switch (asType) {
		case OBJECT:
			break;
		case STRING:
			return new MyClass(classJavaLangString != null ? classJavaLangString
					: (classJavaLangString = classForName("java.lang.String")));
		case BOOLEAN:
			return new MyClass(Boolean.TYPE);
		case BYTE:
			return new MyClass(Byte.TYPE);
		case CHAR:
			return new MyClass(Character.TYPE);
		case SHORT:
			return new MyClass(Short.TYPE);
		case INT:
			return new MyClass(Integer.TYPE);
		case LONG:
			return new MyClass(Long.TYPE);
		case FLOAT:
			return new MyClass(Float.TYPE);
		case DOUBLE:
			return new MyClass(Double.TYPE);
		case BYTE_ARRAY:
			return new MyClass(byteArrayClass != null ? byteArrayClass
					: (byteArrayClass = classForName("[B")));
		// Sets as to the CobolVar class in Pcc.TYPES_PACKAGE, then lets it be looked up like an
		// object type.
		case COBOLVAR:
			as = new StringBuffer().append(Pcc.TYPES_PACKAGE).append(
					".CobolVar").toString();
			break;

		default:
			return null;
		}
		try {
			if (as != null) {
				return pc.existsClass(as);
			} else {
				// With no name at all, builds a MyClass from the CobolVar class name directly.
				return new MyClass(new StringBuffer().append(
						Pcc.TYPES_PACKAGE).append(".CobolVar").toString());
			}
		} catch (ClassNotFoundException ex) {
			return null;
		}
	}

    public void check () throws GeneralErrorException {
	if (nameObj != null) {
	    // first of all, the base object must be already defined
	    nameObj.check ();
	    MyClass origClass, castClass;
	    try {
		// The cast is accepted only when the class named in as is assignable to the attached
		// object's type; a failing test reports E_INVALID_ARGUMENTS at the AS keyword, and an
		// unknown class becomes MissingClassException.
		origClass = nameObj.getType ();
		castClass = pc.existsClass (as);
		if (!castClass.isAssignableTo (origClass, false)) {
		    throw new GeneralErrorException (
			E_INVALID_ARGUMENTS, S_S_ERROR, keyWord,
			keyWord.getWord(), error);
		}
	    } catch (ClassNotFoundException e) {
		throw new MissingClassException (e.getMessage(), keyWord, error);
	    }
	}
    }

    /**
     * True for STRING through DOUBLE; NULL, OBJECT, BYTE_ARRAY and COBOLVAR give false.
     */
    boolean isPrimitiveOrString () {
	switch (asType) {
	case STRING:
	case BOOLEAN:
	case BYTE:
	case CHAR:
	case SHORT:
	case INT:
	case LONG:
	case FLOAT:
	case DOUBLE:
	    return true;
	}
	return false;
    }

	/**
	 * Emits a cast prefix from as, e.g. INT gives (int) and a quoted class "java.util.Date" gives
	 * (java.util.Date).
	 */
	public String getCode() {
		return new StringBuffer().append("(").append(as).append(")").toString();
	}

	/**
	 * Wraps the checked ClassNotFoundException in a NoClassDefFoundError that carries it as cause,
	 * so the lazy lookups in getType need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
