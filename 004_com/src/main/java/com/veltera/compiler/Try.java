/*
 * Parses a TRY statement into a protected block, one or more catch clauses and an optional finally
 * block, then checks the catch list and writes the matching Java try/catch/finally text. The
 * constructor builds the try block, calls doCatch once per catch clause and attaches an EndTry
 * verb to the last catch block. check() reads the catch types gathered during parsing, and
 * getCode() walks the same vectors. Typed catches are kept in catchClass and catchBlocks in step,
 * while the catch-all clause lives only in defException and is emitted after every typed catch.
 */
package com.veltera.compiler;

import java.util.Vector;

public class Try extends Verb implements CobolToken, ErrorsNumbers
{
	public final String rcsid =
		"$Id: Try.java,v 1.3 2007/04/24 09:44:54 dev1 Exp $";

	private Block tryBlock;

	/**
	 * Caught type names, one per typed catch clause, kept index-aligned with catchBlocks so
	 * getCode can pair each type with its block.
	 */
	private Vector catchClass = new Vector();
	private Vector catchBlocks = new Vector();
	private Block finallyBlock;

	/**
	 * Most recently parsed catch block, typed or catch-all; null after the catch loop means no
	 * catch clause was seen.
	 */
	private Block lastExBlock;
	/**
	 * Catch-all clause typed as java.lang.Exception; at most one is allowed and it must follow
	 * every typed catch.
	 */
	private BlockException defException;
	/**
	 * Resolved lazily through classForName and then shared by every instance.
	 */
	static Class exceptionClass;
	static Class throwableClass;

	/**
	 * <p>
	 * Constructs a new TRY object.
	 * </p>
	 */
	public Try(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException
	{
		super(kw, par, p, t, err);
		p.notSupportedInVCobol();

		// Parses the protected statements as a nested block one level deeper than the enclosing
		// block.
		tryBlock = new Block(parent, parent.parent, this, pc, tm, error,
				parent.nesting + 1);

		Token tk;
		// Each token 313 starts another catch clause; the first other token ends the loop and has
		// already been consumed.
		for (; (tk = tm.getToken()).getToknum() == 313;)
		{
			doCatch();
		}

		// At least one catch clause is required, otherwise the stray token is reported where CATCH
		// was expected; when there is one, the token is pushed back for the finally check.
		if (lastExBlock == null)
		{
			throw new ExpectedFoundException(tk, error, "'CATCH'");
		}
		else
		{
			tm.ungetToken();
		}

		// An optional token 481 opens the finally block; anything else is pushed back for the
		// END-TRY check.
		if ((tk = tm.getToken()).getToknum() == 481)
		{
			finallyBlock = new Block(parent, parent.parent, this, pc, tm,
					error, parent.nesting + 1);
		}
		else
		{
			tm.ungetToken();
		}
		// Any token other than 445 is reported as a missing END-TRY.
		if ((tk = tm.getToken()).getToknum() != 445)
		{
			throw new ExpectedFoundException(tk, error, "'END-TRY'");
		}
		// The EndTry verb goes into the last catch block and receives the typed catch blocks.
		lastExBlock.verbs.addItem(new EndTry(tk, lastExBlock, pc, tm, error,
				catchBlocks));
	}

	void doCatch() throws GeneralErrorException, EndOfProgramException
	{
		BlockException be;
		// Any token other than 466 starts a typed catch, so it is pushed back and parsed as a
		// variable name that names the caught type.
		if (tm.getToken().getToknum() != 466)
		{
			tm.ungetToken();
			// A typed catch after the catch-all is rejected, which keeps the catch-all last.
			if (defException != null)
			{
				throw new GeneralErrorException(E_EXCPT_NOT_LAST,
						S_S_ERROR, keyWord, "", error);
			}
			VariableName vn = VariableName.getObject(tm, error, parent, pc);
			if (vn == null)
			{
				throw new UnexpectedTokenException(tm.getToken(), error);
			}
			catchClass.addElement(vn);
			lastExBlock = be = new BlockException(parent, parent.parent, this,
					pc, tm, error, parent.nesting + 1, vn.getType());
			// catchClass and catchBlocks grow together here, which keeps their indexes aligned for
			// getCode.
			tryBlock.setCatchBlock(be);
			catchBlocks.addElement(be);
		}
		else
		{
			// A second catch-all clause is reported as already caught.
			if (defException != null)
			{
				throw new GeneralErrorException(E_ALREADY_CAUGHT,
						S_S_ERROR, keyWord, "EXCEPTION", error);
			}
			// The catch-all block is typed as java.lang.Exception and is not added to catchBlocks,
			// so getCode emits it separately.
			lastExBlock = defException = new BlockException(parent,
					parent.parent, this, pc, tm, error, parent.nesting + 1,
					new MyClass(exceptionClass == null ? exceptionClass = classForName("java.lang.Exception")
							: exceptionClass));
			tryBlock.setCatchBlock(defException);
		}
	}

	/**
	 * Resolves a class by name, turning the checked ClassNotFoundException into an unchecked
	 * NoClassDefFoundError that carries it as the cause.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException err)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(err);
		}
	}

	/**
	 * Checks the typed catches in declaration order: a type assignable to the immediately
	 * preceding catch's type is rejected, as is a duplicate of any later entry.
	 */
	public void check() throws GeneralErrorException
	{
		int nCatch = catchClass.size();
		MyClass lastException = null;
		for (int i = 0; i < nCatch; i++)
		{
			VariableName vn = (VariableName) catchClass.elementAt(i);
			// For example, catching java.io.IOException and then java.io.FileNotFoundException
			// fails at the second entry, because the first type is assignable from the second.
			if (lastException != null
					&& lastException.isAssignableFrom(vn.getType()))
			{
				throw new GeneralErrorException(E_ALREADY_CAUGHT,
						S_S_ERROR, keyWord, vn.getType().getName(), error);
			}
			lastException = vn.getType();
			for (int j = i + 1; j < nCatch; j++)
			{
				if (vn.getType().equals(((VariableName) catchClass.elementAt(j)).getType()))
				{
					throw new GeneralErrorException(
							E_ALREADY_CAUGHT,
							S_S_ERROR,
							keyWord,
							vn.getType().getName(),
							error);
				}
			}
			// Each caught type must be assignable to java.lang.Throwable and its declaration must
			// have isFactory set; either failure is a type clash.
			if (!vn.getType().isAssignableTo(
					throwableClass == null ? throwableClass = classForName("java.lang.Throwable")
							: throwableClass)
					|| !vn.getVarDecl().isFactory)
			{
				throw new GeneralErrorException(E_TYPE_CLASH, S_S_ERROR,
						keyWord, vn.getType().getName(), error);
			}
		}
		// With a catch-all present, an explicit catch of exactly java.lang.Exception duplicates it
		// and is rejected.
		if (defException != null)
		{
			MyClass excpt = new MyClass(
					exceptionClass == null ? (exceptionClass = classForName("java.lang.Exception"))
							: exceptionClass);
			for (int i = 0; i < nCatch; i++)
			{
				if (excpt.equals(((VariableName) catchClass.elementAt(i)).getType()))
				{
					throw new GeneralErrorException(
							E_ALREADY_CAUGHT,
							S_S_ERROR,
							keyWord,
							excpt.getName(),
							error);
				}
			}
		}
	}

	/**
	 * <p>
	 * Write java code corresponding to a TRY.
	 * </p>
	 */
	public String getCode()
	{
		String indent = parent.getIndent();
		StringBuffer Return = new StringBuffer();
		Return.append(indent);
		Return.append("try ");
		Return.append(eol);
		Return.append(tryBlock.getCode());
		// Typed catches are written in declaration order, each bound to the exception name the
		// parent block supplies.
		for (int i = 0; i < catchBlocks.size(); i++)
		{
			VariableName vn = (VariableName) catchClass.elementAt(i);
			Return.append(" catch (");
			Return.append(vn.getType().getName());
			Return.append(" ");
			Return.append(parent.getExceptName());
			Return.append(")");
			Return.append(eol);
			Return.append(((Block) catchBlocks.elementAt(i)).getCode());
		}
		// The catch-all comes after all typed catches, so the more specific handlers precede it in
		// the generated Java.
		if (defException != null)
		{
			Return.append(" catch (java.lang.Exception ");
			Return.append(parent.getExceptName());
			Return.append(")");
			Return.append(eol);
			Return.append(defException.getCode());
		}
		if (finallyBlock != null)
		{
			Return.append(" finally ");
			Return.append(finallyBlock.getCode());
			Return.append(eol);
		}
		Return.append(eol);
		return Return.toString();
	}
}
