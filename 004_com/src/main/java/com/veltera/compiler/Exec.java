/*
 * Dispatches an EXEC block to a parser chosen by the word that follows EXEC. With -noexec set it
 * builds a NoExec placeholder, for SQL an ExecSql, and when the word matches the -exec= option a
 * class loaded by reflection; any other word raises an unsupported-feature error. The chosen Verb
 * is kept in statement, and check and getCode delegate to it.
 */
package com.veltera.compiler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Exec
extends Verb
implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Exec.java,v 1.7 2008/06/19 15:37:19 rroe Exp $";

	Verb statement;
	/**
	 * Set only on the -noexec path, where it is the same object as statement; isUnknown tests it.
	 */
	private NoExec unknownExec;

	public Exec(Token kw, Block par, Pcc p, TokenManager t, Errors err)
	throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);

		Token tk = tm.getToken();
		String type = tk.getWord().toLowerCase();
		if ( tk.getToknum() == Token.VARIABLE ) {
			if ( p.options.getOption("-noexec") != null )
				statement = unknownExec = new NoExec(kw, tk, par, p, t, err);
			else if ( "sql".equals(type) ) {
				statement = new ExecSql(kw, par, p, t, err);
			}
			else if ( type.equals(p.options.getOption("-exec=")) ) {
				// The class name is this package, then the lowercased word, then .Exec; for
				// example, the word CICS gives com.veltera.compiler.cics.Exec. That class needs a
				// public constructor taking the same five types as this one.
				String clazz = getClass().getPackage().getName()
				+ "." + tk.getWord().toLowerCase() + ".Exec";
				try {
					Class cls = Class.forName(clazz);
					// Each Class object is looked up once and then cached in the static fields
					// below.
					Constructor ctor = cls.getConstructor(
							new Class[]{tokenClass == null
											? (tokenClass = classForName("com.veltera.compiler.Token"))
											: tokenClass,
											blockClass == null
											? (blockClass = classForName("com.veltera.compiler.Block"))
											: blockClass,
											pccClass == null
											? (pccClass = classForName("com.veltera.compiler.Pcc"))
											: pccClass,
											tokenManagerClass == null
											? (tokenManagerClass = classForName("com.veltera.compiler.TokenManager"))
											: tokenManagerClass,
											errorsClass == null
											? (errorsClass = classForName("com.veltera.compiler.Errors"))
											: errorsClass});
					statement = (Verb)ctor.newInstance(
							new Object[]{kw, par, p, t, err});
				} catch(InvocationTargetException ite) {
					// Errors thrown inside the loaded constructor are unwrapped, so parse errors
					// and end of program reach the caller unchanged; any other cause becomes an
					// internal error.
					if ( ite.getTargetException() instanceof GeneralErrorException )
						throw (GeneralErrorException)ite.getTargetException();
					else if ( ite.getTargetException() instanceof EndOfProgramException )
						throw (EndOfProgramException)ite.getTargetException();
					else {
						throw new InternalErrorException(ite.getTargetException());
					}
				} catch (Exception ex) {
					// A missing class, a missing constructor or any other reflection failure is
					// reported as an unexpected token at the word after EXEC.
					throw new UnexpectedTokenException(tk, error);
				}
			}
			else {
				throw new GeneralErrorException(E_UNSUPPORTED_FEATURE, S_S_ERROR, tk,
						"EXEC " + tk.getWord(), error);
			}
		}
		else {
			throw new UnexpectedTokenException(tk, error);
		}
	}

	public NoExec getUnknownExec() {
		return unknownExec;
	}

	public boolean isUnknown() {
		return unknownExec != null;
	}

	public Verb getStatement() {
		return statement;
	}

	public void check() throws GeneralErrorException {
		if ( statement != null )
			statement.check();
	}

	public String getCode() {
		if ( statement != null )
			return statement.getCode();
		else
			return "";
	}
	static Class tokenClass;
	static Class pccClass;
	static Class tokenManagerClass;
	static Class errorsClass;
	static Class blockClass;
	/**
	 * A ClassNotFoundException becomes a NoClassDefFoundError with the cause attached, and rethrow
	 * then throws it without a checked declaration.
	 */
	static Class classForName(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	/**
	 * The unchecked cast lets any Throwable escape undeclared. The RuntimeException return type
	 * only lets callers write throw rethrow(t); the method never returns normally.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
	throws T {
		throw (T)t;
	}
}
