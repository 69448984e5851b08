/*
 * Compiles a statement that throws the object named after its keyword. The constructor reads that
 * operand, and check requires it to be a non-factory value whose type is assignable to Throwable.
 * getCode then emits a Java throw of it between the debug wrappers.
 */
package com.veltera.compiler;

public class Raise extends Verb
    implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: Raise.java,v 1.5 2007/04/24 09:44:54 jdoe Exp $";

    private VariableName exception;
    
    public Raise(
        Token kw,
        Block par,
        Pcc p,
        TokenManager t,
        Errors err)
        throws GeneralErrorException, EndOfProgramException
    {
        super(kw, par, p, t, err);
        // check reports a null result as a missing identifier.
        exception = VariableName.getObject(tm, error, parent, pc);
    }

    public void check() throws GeneralErrorException {
    
        if (exception == null)
            throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, keyWord, "", error); 
        // The Class for Throwable is loaded once and then cached in throwableClass.
        if (!exception.getType().isAssignableTo(throwableClass == null ?
            (throwableClass = classForName("java.lang.Throwable")) : throwableClass)
            || exception.getVarDecl().isFactory)
            throw new GeneralErrorException(E_TYPE_CLASH, S_S_ERROR, keyWord, exception.getType().getName(), error);
    }

    public String getCode() {

        StringBuffer ret = new StringBuffer();
        getCodeDebug(ret);
        
        // The if (true) guard keeps any statements generated after the throw reachable for the
        // Java compiler.
        ret.append(parent.getIndent()).
        	append("if (true) throw ").append(exception.getCode()).append(";").append(eol);

        getCodeDebugEnd(ret);
        return ret.toString();
    }

    /******************* Utility Methods ***********************/
    private static Class throwableClass;

	/**
	 * Rethrows ClassNotFoundException as a NoClassDefFoundError that keeps it as the cause.
	 */
	static Class classForName(String name) {
	    try {
	      return Class.forName(name);
	    } catch(ClassNotFoundException e) { 
	        throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
	    }
	  }
}
